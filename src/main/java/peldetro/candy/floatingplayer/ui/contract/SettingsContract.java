/*
 * Pairs a settings View, which loads an AppGeneralSettings and opens pickers, dialogs and an email
 * app, with a Presenter that receives each toggle and button click.
 */
package peldetro.candy.floatingplayer.ui.contract;

import peldetro.candy.floatingplayer.model.AppGeneralSettings;

public interface SettingsContract {

    interface View extends BaseContract.BaseView{

        void loadData(AppGeneralSettings generalSettings);

        void recreateUI();

        void showPlayerSizeList(AppGeneralSettings generalSettings);

        void showEmailApp();

        void showAboutUsDialog();

        void showPrimaryColorPicker();

        void showAccentColorPicker();

    }

    interface Presenter extends BaseContract.BasePresenter{

        void onClickWifiOnlyCheckBox(boolean isChecked);

        void onClickAutoPlayCheckBox(boolean isChecked);

        void onClickDarkThemeCheckBox(boolean isChecked);

        void onClickFeedbackButton();

        void onClickPopupPlayerSize();

        void onClickPrimaryColor();

        void onClickAccentColor();

        void onClickAboutUs();

        /**
         * Setting the size is separate from onClickPopupPlayerSize, which takes no value;
         * showPlayerSizeList receives the current settings to offer choices from.
         */
        void setPopupPlayerSize(int size);

        void saveSettings();
    }
}
