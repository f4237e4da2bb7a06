/*
 * Robolectric tests that launch the main video screen and drive it as a user would, by tapping
 * tabs, clicking settings controls, submitting search queries and pressing back. They then check
 * the visible fragments, the stored preferences, the intents the screen starts, and its dialogs
 * and toasts. The private helpers select a tab, return a fragment's view only while that fragment
 * is visible, re-read the general settings, and pop the next started intent. Several tests chain
 * screens: the intent one screen starts is passed to start() to open the next screen, the way a
 * relaunch or a navigation would.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.core.PagerContainer;
import peldetro.candy.floatingplayer.FpTestSupport;
import peldetro.candy.floatingplayer.model.AppGeneralSettings;
import peldetro.candy.floatingplayer.ui.fragment.MyAccountFragment;
import peldetro.candy.floatingplayer.ui.fragment.NewFragment;
import peldetro.candy.floatingplayer.ui.fragment.PopularFragment;
import peldetro.candy.floatingplayer.ui.fragment.SettingsFragment;
import peldetro.candy.floatingplayer.util.AppPreference;
import peldetro.candy.online.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video player's main screen with its four tabs, and search, driven as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends FpTestSupport {

    /**
     * Launches with the intent MainActivity's own factory builds, so every test uses the same
     * launch path as the app.
     */
    private MainActivity main() {
        return start(MainActivity.class, MainActivity.getNewActivityIntent(app));
    }

    /**
     * Clicks the parent of the tab's custom view, which is the tab view TabLayout listens on, then
     * calls idle() so the fragment switch can finish before the caller inspects anything; index
     * must be below getTabCount(), or getTabAt returns null and this throws.
     */
    private static void tab(MainActivity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
        idle();
    }

    /**
     * Returns null both when no fragment has the tag and when it exists but is hidden, so
     * assertNull can prove that a tab is not on screen.
     */
    private static View fragmentView(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible() ? fragment.getView() : null;
    }

    /**
     * A new AppPreference is built on every call, so each read happens after the clicks that
     * preceded it rather than reusing one object.
     */
    private AppGeneralSettings settings() {
        return new AppPreference(app).getGeneralSettings();
    }

    /**
     * Robolectric removes the intent it returns, so a second call gives the next started intent,
     * or null when nothing else was started.
     */
    private static Intent nextActivity(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashOpensTheMainScreen() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Advances the main looper clock by 100 ms so that work the splash posts within that time
        // runs before the handover is checked.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void popularTabListsTheMostViewedVideos() {
        MainActivity activity = main();
        // Popular is the tab shown at launch, so no tap is needed.
        RecyclerView list = rows(fragmentView(activity, PopularFragment.TAG), 5);
        // Starting at Long.MAX_VALUE lets the first row pass; each later count must not exceed the
        // one above it, so 900, 500, 500 passes while 500 then 900 fails.
        long previous = Long.MAX_VALUE;
        for (int i = 0; i < 5; i++) {
            View row = row(list, i);
            assertFalse(text(row, R.id.titleTextView).isEmpty());
            // Drops the " views" suffix, so "1234 views" parses to 1234.
            long views = Long.parseLong(text(row, R.id.viewCountTextView).replace(" views", ""));
            assertTrue(views <= previous);
            previous = views;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoriesTabShowsTheCoverFlowAndTheGenreGrid_tabLabelsWhole() {
        MainActivity activity = main();
        tab(activity, 1);
        View categories = fragmentView(activity, NewFragment.TAG);
        PagerContainer coverFlow = categories.findViewById(R.id.pager_container);
        assertEquals(17, coverFlow.getViewPager().getAdapter().getCount());
        RecyclerView genres = rows(categories.findViewById(R.id.frag_container1), 22);
        assertEquals(22, genres.getAdapter().getItemCount());
        assertEquals("Pop", text(row(genres, 0), R.id.titleTextView));
        // The cover flow is a child fragment of the categories fragment, placed in frag_container,
        // while the genre grid sits in frag_container1.
        Fragment coverFlowPart = activity.getSupportFragmentManager().findFragmentByTag(NewFragment.TAG)
                .getChildFragmentManager().findFragmentById(R.id.frag_container);
        // After the child's view is rebuilt, the cover flow must come back with all 17 pages
        // again.
        rebuildView(coverFlowPart);
        assertEquals(17, ((PagerContainer) coverFlowPart.getView().findViewById(R.id.pager_container))
                .getViewPager().getAdapter().getCount());
        ImageView tile = row(genres, 0).findViewById(R.id.thumbImageView);
        // The tile image loads after the row is bound, so the test polls until the drawable is
        // set.
        waitFor("the genre tile's image", () -> tile.getDrawable() != null);

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Every tab label must fit on one line, and getEllipsisCount(0) must be zero, meaning no
        // characters were cut from that line.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.tabtext);
            // The label text serves as the assertion message, so a failure names the tab.
            assertEquals(label.getText().toString(), 1, label.getLayout().getLineCount());
            assertEquals(label.getText().toString(), 0, label.getLayout().getEllipsisCount(0));
        }
    }

    @Test
    public void myAccountShowsItsThreeSections() {
        MainActivity activity = main();
        tab(activity, 2);
        // Three sections with nothing saved give six rows: a heading followed by an empty-state
        // message for each section.
        RecyclerView list = rows(fragmentView(activity, MyAccountFragment.TAG), 6);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View row = row(list, i);
            // Heading rows carry titleTextView and empty-state rows carry messageTextView, so the
            // row's text is read from whichever view it has.
            TextView text = row.findViewById(R.id.titleTextView) != null
                    ? (TextView) row.findViewById(R.id.titleTextView) : (TextView) row.findViewById(R.id.messageTextView);
            shown.add(text.getText().toString());
        }
        // Comparing the list's toString checks both the texts and their order.
        assertEquals("[Playlists, No playlists yet, Favorites, No favorites yet, Playing Queue, The playing queue is empty]",
                shown.toString());
    }

    /**
     * Settings is the tab at index 3.
     */
    private View settingsTab(MainActivity activity) {
        tab(activity, 3);
        return fragmentView(activity, SettingsFragment.TAG);
    }

    @Test
    public void settings_wifiOnlyAndAutoPlayAreStored() {
        View settings = settingsTab(main());
        // One click flips each checkbox, so the assertions below also show that wifi-only starts
        // off and auto-play starts on.
        settings.findViewById(R.id.wifiOnlyCheckbox).performClick();
        settings.findViewById(R.id.autoPlayCheckBox).performClick();
        assertTrue(settings().isWifiOnlyPlay());
        assertFalse(settings().isAutoPlay());
    }

    @Test
    public void settings_darkThemeBringsTheScreenBackDarkOnTheSettingsTab() {
        MainActivity activity = main();
        // Turning on the dark theme stores the flag and finishes the screen; the test then starts
        // the intent the screen fired, as a relaunch would.
        settingsTab(activity).findViewById(R.id.darkThemeCheckBox).performClick();
        assertTrue(settings().isDarkTheme());
        assertTrue(activity.isFinishing());

        MainActivity restarted = start(MainActivity.class, nextActivity(activity));
        assertEquals(app.getString(R.string.theme_dark), restarted.getATEKey());
        // getThemeResId cannot be called from the test directly, so it is called through
        // reflection.
        assertEquals(R.style.AppThemeDark, (int) ReflectionHelpers.callInstanceMethod(restarted, "getThemeResId"));
        // The restored tab is the one the user left: Settings (index 3), not Popular.
        assertEquals(3, ((TabLayout) restarted.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertTrue(fragmentView(restarted, SettingsFragment.TAG) != null);
        assertNull(fragmentView(restarted, PopularFragment.TAG));
    }

    @Test
    public void settings_colouredStatusBarIsStoredAndTheScreenRestarts() {
        MainActivity activity = main();
        String key = activity.getATEKey();
        // The flag is read before the click, so the check holds whatever the theme engine's
        // default is.
        boolean before = Config.coloredStatusBar(activity, key);
        settingsTab(activity).findViewById(R.id.coloredStatusbarCheckBox).performClick();
        assertEquals(!before, Config.coloredStatusBar(activity, key));
        assertEquals(MainActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void settings_popupPlayerSizeIsChosenFromTheList() {
        View settings = settingsTab(main());
        settings.findViewById(R.id.settingsPopupPlayerSize).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 2 is the size selected before any change; picking 0 and confirming stores 0 and
        // shows the settings warning toast.
        assertEquals(2, dialog.getSelectedIndex());
        dialog.setSelectedIndex(0);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, settings().getPopupPlayerSizeSelectedIndex());
        assertEquals(app.getString(R.string.toast_settings_warning_msg), toast());
    }

    @Test
    public void settings_primaryAndAccentColourPickers() {
        MainActivity activity = main();
        View settings = settingsTab(activity);
        // titles[i] and buttons[i] form pairs: index 0 is the primary colour and index 1 is the
        // accent colour.
        int[] titles = {R.string.dialog_title_pick_primary_color, R.string.dialog_title_pick_accent_color};
        int[] buttons = {R.id.settingsPrimaryColor, R.id.settingsAcentColor};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(buttons[i]).performClick();
            idle();
            ColorChooserDialog picker = null;
            // The chooser is shown as a fragment, so it is found among the activity's fragments
            // and the last match wins; if none is found, picker stays null and getTitle throws.
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof ColorChooserDialog) picker = (ColorChooserDialog) f;
            assertEquals(titles[i], picker.getTitle());
            // The activity's selection callback is called directly, as a pick in the dialog would;
            // the picker is then dismissed and idled away before the next button is tried.
            activity.onColorSelection(picker, Color.RED);
            picker.dismiss();
            idle();
        }
        assertEquals(Color.RED, Config.primaryColor(activity, activity.getATEKey()));
        assertEquals(Color.RED, Config.accentColor(activity, activity.getATEKey()));
    }

    @Test
    public void rotation_oneCoverFlowAndOneGenreGrid_colourPickerOpensBeforeAnyTap() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, MainActivity.getNewActivityIntent(app)).setup();
        tab(controller.get(), 1);
        tab(controller.get(), 3);
        // recreate() destroys the activity and builds a new one from its saved state, as a
        // rotation does.
        MainActivity rotated = controller.recreate().get();
        idle();
        View categories = rotated.getSupportFragmentManager().findFragmentByTag(NewFragment.TAG).getView();
        // Exactly one child in each container means the restored fragments were not added a second
        // time over the ones restored from saved state.
        assertEquals(1, ((ViewGroup) categories.findViewById(R.id.frag_container)).getChildCount());
        assertEquals(1, ((ViewGroup) categories.findViewById(R.id.frag_container1)).getChildCount());

        // After the recreate, the picker must open on the first tap.
        fragmentView(rotated, SettingsFragment.TAG).findViewById(R.id.settingsPrimaryColor).performClick();
        idle();
        assertTrue(rotated.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ColorChooserDialog));
    }

    @Test
    public void settings_feedbackOpensAnEmailChooserAndAboutShowsItsDialog() {
        MainActivity activity = main();
        View settings = settingsTab(activity);
        settings.findViewById(R.id.settingsFeedback).performClick();
        Intent chooser = nextActivity(activity);
        // Feedback wraps an email intent, typed message/rfc822, in a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        settings.findViewById(R.id.settingsAboutUs).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(app.getString(R.string.dialog_message_about_us),
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void overlayPermissionMissing_dialogOpensSettingsOrExits() {
        // Overlay permission is denied before setup, so the permission dialog appears while the
        // activity starts.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, MainActivity.getNewActivityIntent(app)).setup();
        MainActivity activity = controller.get();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // The settings page is started for a result, and its data URI "package:" plus the app's
        // package opens this app's own entry.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Back from the settings without the grant: asked again; Exit leaves.
        controller.pause().resume();
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The search field is the action view of the toolbar menu's search item, so it exists only
     * once the menu has been inflated.
     */
    private static SearchView searchView(android.app.Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
    }

    @Test
    public void search_opensResults_newQueryReplacesThem_emptyQueryDoesNothing() {
        MainActivity activity = main();
        // Submitting an empty query must start nothing; nextActivity returns null only when no
        // intent is queued.
        searchView(activity).setQuery("", true);
        assertNull(nextActivity(activity));
        searchView(activity).setQuery("trailer", true);
        Intent open = nextActivity(activity);
        assertEquals("trailer", open.getStringExtra("query"));

        SearchActivity search = start(SearchActivity.class, open);
        assertEquals("trailer", search.getSupportActionBar().getTitle());
        RecyclerView list = rows(search.findViewById(R.id.contentContainer), 1);
        assertTrue(text(row(list, 0), R.id.titleTextView).toLowerCase().contains("trailer"));

        // A new query on the results screen updates its title and reloads the same list in place,
        // without opening another screen.
        searchView(search).setQuery("vevo", true);
        assertEquals("vevo", search.getSupportActionBar().getTitle());
        waitFor("new results", () -> list.getAdapter().getItemCount() > 0);
        // Every new row is checked so that no result from the earlier "trailer" query remains.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            assertFalse(text(row(list, i), R.id.titleTextView).toLowerCase().contains("trailer"));
    }

    @Test
    public void search_bannerIsRequestedAndShownInPlaceOfTheFallback() {
        SearchActivity search = start(SearchActivity.class, SearchActivity.getNewActivityIntent(app, "trailer"));
        ViewGroup banner = search.findViewById(R.id.banner_container4);
        // The ad view must be the first child of the banner container, and the fallback banner
        // must be hidden.
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.GONE, search.findViewById(R.id.startAppBanner4).getVisibility());
    }

    @Test
    public void search_nothingFoundShowsTheEmptyView_noQueryTheRetryView() {
        // A query that matches nothing shows the empty view, while an intent with no query shows
        // the retry view and a network error toast.
        SearchActivity search = start(SearchActivity.class, SearchActivity.getNewActivityIntent(app, "qqxzv"));
        View empty = search.findViewById(R.id.noItemFoundTextView1);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);

        search = start(SearchActivity.class, new Intent(app, SearchActivity.class));
        View retry = search.findViewById(R.id.retryButton1);
        waitFor("the retry view", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.toast_msg_network_error), toast());
    }

    @Test
    public void backTwiceLeaves_onceShowsTheToast() {
        MainActivity activity = main();
        // The first back press only shows a toast; the second one finishes the screen.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingDialogFromTheSecondLaunch() {
        // The first launch leaves no rating dialog showing, while the second shows it, so the
        // launch count carries over from one MainActivity to the next.
        main();
        Dialog first = ShadowDialog.getLatestDialog();
        main();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(first == null || !first.isShowing());
        assertTrue(rating.isShowing());
    }
}
