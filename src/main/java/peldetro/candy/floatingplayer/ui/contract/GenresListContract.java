/*
 * Matches CategoryContract method for method: a View for CategoryItem lists and loading, empty and
 * retry states, and a Presenter that adds only onClickRetryView.
 */
package peldetro.candy.floatingplayer.ui.contract;

import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;

public interface GenresListContract {

    interface View extends BaseContract.BaseView{

        void showProgressView();

        void hideLoadingViews();

        void showNoItemsFoundView();

        void showRetryView();

        void loadData(List<CategoryItem> result);

        void showToast(String message);

    }

    interface Presenter extends BaseContract.BasePresenter{

        void onClickRetryView();
    }
}
