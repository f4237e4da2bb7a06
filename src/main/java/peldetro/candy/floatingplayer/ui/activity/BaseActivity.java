/*
 * Base for the themed screens. On creation it registers a light and a dark theme configuration
 * with the app theme engine, each only until it counts as configured. It then reads the user's
 * dark-theme preference and reports the matching key through getATEKey. Subclasses call
 * setupToolbar after setting their content view and before setupBackButton, because the
 * back-button helpers use the toolbar field that setupToolbar fills.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.ATEActivity;

import peldetro.candy.floatingplayer.util.AppPreference;
import peldetro.candy.online.music.R;

public abstract class BaseActivity extends ATEActivity {
    /**
     * Version number checked by isConfigured before each theme configuration is committed.
     */
    private static final int ATE_CONFIG_VERSION = 1;

    private boolean isDarkTheme;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // We only want to config/create the themes once!
        if(!ATE.config(this, getString(R.string.theme_light)).isConfigured(ATE_CONFIG_VERSION)) {
            // set theme configuration for light theme
            ATE.config(this,  getString(R.string.theme_light))
                    .activityTheme(R.style.AppThemeLight)
                    .primaryColorRes(R.color.colorPrimary)
                    .accentColorRes(R.color.colorAccent)
                    .coloredNavigationBar(false)
                    .coloredStatusBar(true)
                    .autoGeneratePrimaryDark(true)
                    .commit();
        }

        if(!ATE.config(this, getString(R.string.theme_dark)).isConfigured(ATE_CONFIG_VERSION)) {
            // set theme configuration for dark theme
            ATE.config(this, getString(R.string.theme_dark))
                    .activityTheme(R.style.AppThemeDark)
                    .primaryColorRes(R.color.colorPrimaryDarkTheme)
                    .accentColorRes(R.color.colorAccentDarkTheme)
                    .coloredNavigationBar(false)
                    .autoGeneratePrimaryDark(true)
                    .coloredStatusBar(true)
                    .commit();
        }

        // isDarkTheme must be set before super.onCreate, where ATEActivity applies the theme for
        // the key that getATEKey returns.
        isDarkTheme = new AppPreference(this.getApplicationContext()).getGeneralSettings().isDarkTheme();

        super.onCreate(savedInstanceState);
    }

    void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    void setupBackButton() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping the navigation icon goes through onBackPressed, so a subclass that overrides it
        // gets the same behaviour from the toolbar.
        toolbar.setNavigationOnClickListener(new BackNavigationListener());
    }

    /**
     * Calls setupBackButton first, then replaces the navigation icon with the given drawable
     * resource.
     */
    void setupBackButton(int icon) {
        setupBackButton();
        toolbar.setNavigationIcon(icon);
    }

    /**
     * Declared final so subclasses cannot pick another key; the choice follows the preference read
     * in onCreate.
     */
    @Override
    public final String getATEKey() {
        return isDarkTheme ? getString(R.string.theme_dark) : getString(R.string.theme_light);
    }

    class BackNavigationListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
