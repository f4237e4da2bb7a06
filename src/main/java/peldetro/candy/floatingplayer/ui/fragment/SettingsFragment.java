/*
 * Settings screen: a SettingsPresenter loads the stored settings into the checkboxes through
 * loadData, and each change or button tap goes back to that presenter. The presenter then calls
 * the View methods to open dialogs, the email chooser or color pickers, or to rebuild the UI. The
 * status bar colour, colour pickers and activity restart go to the host activity, which must
 * implement OnFragmentInteractionListener. The presenter exists from onActivityCreated until
 * onDestroy, and most handlers do nothing outside that window.
 */
package peldetro.candy.floatingplayer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import peldetro.candy.floatingplayer.model.AppGeneralSettings;
import peldetro.candy.floatingplayer.ui.contract.SettingsContract;
import peldetro.candy.floatingplayer.ui.presenter.SettingsPresenter;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.R;

public class SettingsFragment extends Fragment
        implements SettingsContract.View
{
    public static final String TAG = SettingsFragment.class.getCanonicalName();
    private int DELAY_THEME_APPLY = 350;

    private static final String FEEDBACK_EMAIL = "feedback@player.example";
    private static final String FEEDBACK_EMAIL_SUBJECT = "Playback Video Player Feedback";
    private static final String EMAIL_INTENT_TYPE = "message/rfc822";

    private SettingsContract.Presenter mPresenter;
    private OnFragmentInteractionListener mListener;

    private CheckBox mWifiOnlyCheckbox;
    private CheckBox autoPlayCheckBox;
    private CheckBox darkThemeCheckBox;

    private CheckBox coloredStatusbar;

    public static SettingsFragment newInstance()
    {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        mWifiOnlyCheckbox = rootView.findViewById(R.id.wifiOnlyCheckbox);
        autoPlayCheckBox = rootView.findViewById(R.id.autoPlayCheckBox);
        darkThemeCheckBox = rootView.findViewById(R.id.darkThemeCheckBox);

        coloredStatusbar = rootView.findViewById(R.id.coloredStatusbarCheckBox);

        View popupPlayerSizeSettingButton = rootView.findViewById(R.id.settingsPopupPlayerSize);
        popupPlayerSizeSettingButton.setOnClickListener(new PopupPlayerSizeClickListener());
        View feedbackButton = rootView.findViewById(R.id.settingsFeedback);
        feedbackButton.setOnClickListener(new FeedbackClickListener());
        View aboutUsButton = rootView.findViewById(R.id.settingsAboutUs);
        aboutUsButton.setOnClickListener(new AboutUsClickListener());
        View primaryColorButton = rootView.findViewById(R.id.settingsPrimaryColor);
        primaryColorButton.setOnClickListener(new PrimaryColorClickListener());
        View accentColorButton = rootView.findViewById(R.id.settingsAcentColor);
        accentColorButton.setOnClickListener(new AccentColorClickListener());

        // One banner is created and added to the container, and the other is hidden up front. The
        // listener then swaps them: the fallback banner is shown if loading fails and hidden again
        // once an ad loads.
        if (Peldetro_Const.is_Ads_Active) {
            final Banner startAppBanner = rootView.findViewById(R.id.startAppBanner01);
            RelativeLayout mAdView = rootView.findViewById(R.id.banner_container01);
            AdView mAdView1 = new AdView(getActivity());
            mAdView1.setAdSize(AdSize.BANNER);
            mAdView1.setAdUnitId(Peldetro_Const.AD_MOB_BANNER_AD_PUB_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView1.loadAd(adRequest);
            mAdView.addView(mAdView1);
            startAppBanner.hideBanner();

            mAdView1.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    // Code to be executed when an ad finishes loading.
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    super.onAdFailedToLoad(errorCode);
                    // Code to be executed when an ad request fails.
                    startAppBanner.showBanner();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host activity that does not implement OnFragmentInteractionListener makes this cast
        // throw ClassCastException at attach time.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The presenter gets the application context rather than the activity, and is built only
        // once the activity exists.
        mPresenter = new SettingsPresenter(getActivity().getApplicationContext(), this);
        mPresenter.onStart();
    }

    @Override
    public void onDestroy()
    {
        // mListener is cleared only inside this check, so it stays set when no presenter was ever
        // created.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
            mListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void loadData(AppGeneralSettings appGeneralSettings)
    {
        //Prevent onCheckedChanged event listener get triggered when registered programmatically
        coloredStatusbar.setOnCheckedChangeListener(null);
        darkThemeCheckBox.setOnCheckedChangeListener(null);

        mWifiOnlyCheckbox.setChecked(appGeneralSettings.isWifiOnlyPlay());
        darkThemeCheckBox.setChecked(appGeneralSettings.isDarkTheme());
        // The coloured status bar state is read from the theme engine's per-theme Config under the
        // current theme key, not from AppGeneralSettings.
        coloredStatusbar.setChecked(Config.coloredStatusBar(getActivity(), getATEKey(appGeneralSettings)));
        autoPlayCheckBox.setChecked(appGeneralSettings.isAutoPlay());

        // Listeners are attached only after every setChecked above, so restoring saved values does
        // not report them back to the presenter or host as user changes.
        coloredStatusbar.setOnCheckedChangeListener(new ColoredStatusbarCheckedListener());
        mWifiOnlyCheckbox.setOnCheckedChangeListener(new WifiOnlyCheckedListener());
        autoPlayCheckBox.setOnCheckedChangeListener(new AutoPlayCheckedListener());
        darkThemeCheckBox.setOnCheckedChangeListener(new DarkThemeCheckedListener());

    }

    /**
     * Chooses the theme_light or theme_dark string as the Config key from the dark theme setting,
     * so each theme keeps its own values.
     */
    private String getATEKey(AppGeneralSettings appGeneralSettings)
    {
        return getString(appGeneralSettings.isDarkTheme() ? R.string.theme_dark : R.string.theme_light);
    }

    @Override
    public void showPlayerSizeList(AppGeneralSettings appGeneralSettings)
    {
        // The list opens with the saved size index preselected. A selection is stored and saved at
        // once, and a toast is shown; the OK and Cancel buttons only close the dialog.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_popup_player_list)
                .items(R.array.popup_player_size_list)
                .itemsCallbackSingleChoice(appGeneralSettings.getPopupPlayerSizeSelectedIndex(),
                        new MaterialDialog.ListCallbackSingleChoice()
                        {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView,
                                                       int which, CharSequence text)
                            {
                                if (mPresenter != null) {
                                    mPresenter.setPopupPlayerSize(which);
                                    mPresenter.saveSettings();
                                    Toast.makeText(getActivity(), R.string.toast_settings_warning_msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            }
                        })
                .positiveText(R.string.dialog_button_ok)
                .negativeText(R.string.dialog_button_cancel)
                .show();
    }

    @Override
    public void showAboutUsDialog()
    {
        if (mPresenter != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_title_about_us)
                    .setMessage(R.string.dialog_message_about_us)
                    .setPositiveButton(R.string.dialog_button_ok, null)
                    .create();
            alertDialog.show();
        }
    }

    @Override
    public void showEmailApp()
    {
        if (mPresenter != null) {
            ShareCompat.IntentBuilder.from(getActivity())
                    .setType(EMAIL_INTENT_TYPE)
                    .addEmailTo(FEEDBACK_EMAIL)
                    .setSubject(FEEDBACK_EMAIL_SUBJECT)
                    .setChooserTitle(R.string.dialog_title_email_intent)
                    .startChooser();
        }
    }

    @Override
    public void showPrimaryColorPicker()
    {
        if (mPresenter != null) {
            mListener.showPrimaryColorPicker();
        }
    }

    @Override
    public void showAccentColorPicker()
    {
        if (mPresenter != null) {
            mListener.showAccentColorPicker();
        }
    }

    @Override
    public void recreateUI()
    {
        // Marks both theme keys as changed, so either theme rereads its config, then asks the host
        // to restart the activity to apply it.
        if (mPresenter != null) {
            Config.markChanged(getActivity(), getString(R.string.theme_light));
            Config.markChanged(getActivity(), getString(R.string.theme_dark));

            if (mListener != null) {
                mListener.restartActivity();
            }
        }
    }

    /**
     * Host-side actions the fragment cannot do itself. The host gets them through the cast in
     * onAttach.
     */
    public interface OnFragmentInteractionListener
    {
        void updateStatusBarColor(boolean isColored);

        void restartActivity();

        void showPrimaryColorPicker();

        void showAccentColorPicker();
    }

    class PopupPlayerSizeClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mPresenter != null)
                mPresenter.onClickPopupPlayerSize();
        }
    }

    class FeedbackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mPresenter != null)
                mPresenter.onClickFeedbackButton();
        }
    }

    class AboutUsClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mPresenter != null)
                mPresenter.onClickAboutUs();
        }
    }

    class PrimaryColorClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mPresenter != null)
                mPresenter.onClickPrimaryColor();
        }
    }

    class AccentColorClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mPresenter != null)
                mPresenter.onClickAccentColor();
        }
    }

    /**
     * Goes to the host rather than the presenter, which works only while mListener is set.
     */
    class ColoredStatusbarCheckedListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked)
        {
            if (mListener != null) {
                mListener.updateStatusBarColor(isChecked);
            }
        }
    }

    class WifiOnlyCheckedListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked)
        {
            // The new checkbox state goes to the presenter, which decides what is stored. The
            // auto-play and dark theme listeners below follow the same pattern.
            if (mPresenter != null)
                mPresenter.onClickWifiOnlyCheckBox(isChecked);
        }
    }

    class AutoPlayCheckedListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked)
        {
            if (mPresenter != null)
                mPresenter.onClickAutoPlayCheckBox(isChecked);
        }
    }

    class DarkThemeCheckedListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked)
        {
            if (mPresenter != null)
                mPresenter.onClickDarkThemeCheckBox(isChecked);
        }
    }
}
