package peldetro.candy.floatingplayer.ui.presenter;

import android.content.Context;

import peldetro.candy.floatingplayer.model.AppGeneralSettings;
import peldetro.candy.floatingplayer.ui.contract.SettingsContract;
import peldetro.candy.floatingplayer.util.AppPreference;

/**
 * Presenter for the settings screen. Every change is written through AppPreference at once; the
 * players read the stored settings when they start. The settings are read again before each
 * change, so values the players store meanwhile (such as the playback quality) are kept.
 */
public class SettingsPresenter implements SettingsContract.Presenter {

    private final Context context;
    private SettingsContract.View view;
    private AppGeneralSettings generalSettings;

    public SettingsPresenter(Context context, SettingsContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onStart() {
        generalSettings = new AppPreference(context).getGeneralSettings();
        if (view != null) {
            view.loadData(generalSettings);
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onClickWifiOnlyCheckBox(boolean isChecked) {
        readSettings().setWifiOnlyPlay(isChecked);
        saveSettings();
    }

    @Override
    public void onClickAutoPlayCheckBox(boolean isChecked) {
        readSettings().setAutoPlay(isChecked);
        saveSettings();
    }

    /**
     * The theme is chosen when an activity is created, so the screen is recreated to show it.
     */
    @Override
    public void onClickDarkThemeCheckBox(boolean isChecked) {
        readSettings().setDarkTheme(isChecked);
        saveSettings();
        if (view != null) {
            view.recreateUI();
        }
    }

    @Override
    public void onClickFeedbackButton() {
        if (view != null) {
            view.showEmailApp();
        }
    }

    @Override
    public void onClickPopupPlayerSize() {
        if (view != null) {
            view.showPlayerSizeList(readSettings());
        }
    }

    @Override
    public void onClickPrimaryColor() {
        if (view != null) {
            view.showPrimaryColorPicker();
        }
    }

    @Override
    public void onClickAccentColor() {
        if (view != null) {
            view.showAccentColorPicker();
        }
    }

    @Override
    public void onClickAboutUs() {
        if (view != null) {
            view.showAboutUsDialog();
        }
    }

    /**
     * Takes one of ChatHeadService.INDEX_SMALL_WINDOW to INDEX_MAX_WINDOW; it is applied the next
     * time the floating player is created. Stored by saveSettings.
     */
    @Override
    public void setPopupPlayerSize(int size) {
        readSettings().setPopupPlayerSizeSelectedIndex(size);
    }

    @Override
    public void saveSettings() {
        new AppPreference(context).setGeneralSettings(generalSettings).apply();
    }

    private AppGeneralSettings readSettings() {
        generalSettings = new AppPreference(context).getGeneralSettings();
        return generalSettings;
    }
}
