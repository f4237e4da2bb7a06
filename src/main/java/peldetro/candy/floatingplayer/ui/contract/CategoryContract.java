/*
 * Same view-state methods as the feed contracts, but the View loads CategoryItem lists and the
 * Presenter declares only retry besides its lifecycle calls.
 */
package peldetro.candy.floatingplayer.ui.contract;

import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;

public interface CategoryContract {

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
