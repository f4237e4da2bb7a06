/*
 * Root View and Presenter pair that every screen contract extends.
 */
package peldetro.candy.floatingplayer.ui.contract;

public interface BaseContract {

    interface BasePresenter{

        void onStart();

        void onDestroy();
    }

    interface BaseView{

    }

}
