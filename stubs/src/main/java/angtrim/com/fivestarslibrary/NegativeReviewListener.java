// Stand-in for the five-stars rating dialog's listener for low ratings.
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {

    void onNegativeReview(int stars);
}
