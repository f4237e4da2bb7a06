// Stand-in for the five-stars rating dialog: counts launches in SharedPreferences and, from the
// given launch on, asks for a rating with five stars until the user has rated. Ratings under the
// upper bound go to the negative-review listener, the others open the store link.
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class FiveStarsDialog {

    private static final String PREFS = "five_stars_dialog";
    private static final String LAUNCHES = "launches";
    private static final String RATED = "rated";

    private final Context context;
    private final String storeUrl;
    private String rateText;
    private String title;
    private boolean forceMode;
    private int upperBound = 4;
    private NegativeReviewListener negativeReviewListener;

    public FiveStarsDialog(Context context, String storeUrl) {
        this.context = context;
        this.storeUrl = storeUrl;
    }

    /**
     * This and the next three setters return nothing in this stub, unlike the library's, which
     * return the dialog so calls can be chained.
     */
    public void setRateText(String rateText) {
        this.rateText = rateText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // In force mode the dialog cannot be put off: no cancel button, not cancelable.
    public void setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
    }

    public void setUpperBound(int upperBound) {
        this.upperBound = upperBound;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener negativeReviewListener) {
        this.negativeReviewListener = negativeReviewListener;
        return this;
    }

    // Counts this launch and shows the dialog once numberOfLaunches launches have been counted.
    public void showAfter(int numberOfLaunches) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int launches = prefs.getInt(LAUNCHES, 0) + 1;
        prefs.edit().putInt(LAUNCHES, launches).apply();
        if (launches >= numberOfLaunches && !prefs.getBoolean(RATED, false))
            show();
    }

    private void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        TextView text = new TextView(context);
        text.setText(rateText);
        content.addView(text);
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        content.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setCancelable(!forceMode)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRated((int) ratingBar.getRating());
                    }
                });
        if (!forceMode)
            builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    private void onRated(int stars) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(RATED, true).apply();
        if (stars < upperBound) {
            if (negativeReviewListener != null)
                negativeReviewListener.onNegativeReview(stars);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        }
    }
}
