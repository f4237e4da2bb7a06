/*
 * Runs the main screen: a four-tab bar whose tabs swap fragments inside one container, a toolbar
 * search box, and the theme, overlay-permission, rating and ad handling around them. setupTabs
 * builds the tabs, finds or creates one fragment per tab and restores the chosen tab from the
 * saved bundle or the launching intent. showFragment then hides the active fragment, shows or adds
 * the next one, and records its tag and position in mainActivityState. That state is what
 * onSaveInstanceState saves and what restartActivity hands to a fresh copy of the activity after a
 * colour or status-bar change, so the user returns to the same tab. A submitted search reaches
 * SearchActivity either directly or after an interstitial closes, with the query held in a static
 * field in between.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import peldetro.candy.floatingplayer.model.MainActivityState;
import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;
import peldetro.candy.floatingplayer.net.NetworkUtil;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.fragment.CategoryFragment;
import peldetro.candy.floatingplayer.ui.fragment.GenresListFragment;
import peldetro.candy.floatingplayer.ui.fragment.MyAccountFragment;
import peldetro.candy.floatingplayer.ui.fragment.NewFragment;
import peldetro.candy.floatingplayer.ui.fragment.PopularFragment;
import peldetro.candy.floatingplayer.ui.fragment.SettingsFragment;
import peldetro.candy.online.music.Peldetro_Ads.Ads_FirstActivity;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.R;

public class MainActivity extends BaseActivity implements
        PopularFragment.OnListFragmentInteractionListener,
        TabLayout.OnTabSelectedListener,
        GenresListFragment.OnFragmentInteractionListener,
        MyAccountFragment.OnFragmentInteractionListener,
        CategoryFragment.OnListFragmentInteractionListener,
        SettingsFragment.OnFragmentInteractionListener,
        ColorChooserDialog.ColorCallback,
        SearchView.OnQueryTextListener {

    /**
     * Key used both for the intent extra built in getNewActivityIntent and for the saved-instance
     * bundle, so both restore paths in setupTabs read the same parcelable.
     */
    private static final String ARG_ACTIVITY_STATE = "arg_activity_state";
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    private static final int MAX_TABS = 5;
    private static final int TAB_START_INDEX = 0;
    /**
     * Positions are the tab indexes: POPULAR 0, CATEGORIES 1, MY_ACCOUNT 2, SETTINGS 3. GENRES has
     * no tab of its own.
     */
    private static final int TAB_POPULAR = TAB_START_INDEX;
    private static final int TAB_CATEGORIES = TAB_POPULAR + 1;
    private static final int TAB_GENRES = TAB_CATEGORIES + 1;
    private static final int TAB_MY_ACCOUNT = TAB_CATEGORIES + 1;
    private static final int TAB_SETTINGS = TAB_MY_ACCOUNT + 1;

    /**
     * Request code passed with the overlay settings screen that the permission dialog launches.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 101;

    private LinearLayout mAdView;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * AdMob interstitial that may sit between a search submit and SearchActivity; its close
     * callback is what performs the navigation.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;

    FragmentManager fragmentManager;
    private MainActivityState mainActivityState;
    /**
     * Set by restartActivity just before it calls finish, so finish knows to apply the fade
     * transition, and cleared there afterwards.
     */
    private boolean isRecreating = false;
    private MenuItem searchViewMenuItem;
    private AlertDialog overlayPermissionDialog;
    private Fragment categoryFragment;
    private Fragment popularFragment;
    private Fragment genresListFragment;
    private Fragment myAccountFragment;
    private Fragment settingsFragment;
    /**
     * Static hand-off for the search text: showAd stores it, and the onAdClosed listener
     * registered once in onCreate reads it to start SearchActivity.
     */
    private static String query_string;
    /**
     * True for two seconds after a first back press; a second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    private int AD_ID;

    private Banner startAppBanner;

    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Used by restartActivity, so the new instance reopens the tab recorded in the state.
     */
    public static Intent getNewActivityIntent(Context context, MainActivityState state) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(ARG_ACTIVITY_STATE, state);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar();
        // setupTabs must run after setContentView because it finds the tab bar in the layout, and
        // it initialises mainActivityState, which showFragment needs.
        setupTabs(savedInstanceState);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setIcon(R.drawable.topbar_logo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Facebook interstitial ad
        interstitialAd = new InterstitialAd(MainActivity.this, Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2);
        // With ads active the ad is loaded at once, and after each dismissal the listener loads
        // the next one so another is ready.
        if (Peldetro_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }
                });
            } catch (Exception e) {}
        }

        // AdMob interstitial ad
        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
        if (Peldetro_Const.is_Ads_Active) {
            try {
                // Only this branch gives the AdMob interstitial an ad unit and loads it; with ads
                // off it never loads, so showAd always takes its direct path.
                mInterstitialAd1.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd1.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        // The search text comes from the static field because this listener
                        // outlives any single submit; collapsing the search view and requesting a
                        // fresh ad leave the screen ready for the next query.
                        startActivity(SearchActivity.getNewActivityIntent(MainActivity.this, query_string));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        MenuItemCompat.collapseActionView(searchViewMenuItem);
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }

        // Runs on every creation, including the restarts that follow theme changes.
        showRatingDialog();
    }

    /**
     * Loads the next AdMob interstitial; it is called once at start-up and again after each close,
     * so isLoaded in showAd reflects the most recent request.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd1.loadAd(adRequest);
    }

    private void showRatingDialog() {
            FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, "https://play.google.com/store/apps/details?id=com.videoplayback.floatingplayer");
            fiveStarsDialog.setRateText(getString(R.string.rate_dialog_message));
            fiveStarsDialog.setTitle(getString(R.string.rate_dialog_title));
            fiveStarsDialog.setForceMode(false);
            // Ratings up to this bound count as negative and go to onNegativeReview, which opens
            // the feedback dialog.
            fiveStarsDialog.setUpperBound(3);

            fiveStarsDialog.setNegativeReviewListener(new NegativeReviewListener() {
                @Override
                public void onNegativeReview(int stars) {
                    showFeedbackDialog();
                }
            }).showAfter(2);
    }

    /**
     * Offers a pre-addressed feedback email in a specific mail app after a low rating; because
     * setCancelable is false, the dialog can only be closed with its two buttons.
     */
    private void showFeedbackDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder
                    .setCancelable(false)
                    .setTitle(getString(R.string.rate_dialog_title))
                    .setMessage(getString(R.string.rate_dialog_feedback_text))
                    .setPositiveButton(R.string.dialog_button_open_settings, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setType("plain/text");
                            intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{("feedback@mail.example")});
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.dialog_button_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.show();
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void onDestroy() {
        // Dismissing a still-visible permission dialog here keeps its window from outliving the
        // activity.
        if (overlayPermissionDialog != null && overlayPermissionDialog.isShowing()) {
            overlayPermissionDialog.dismiss();
            overlayPermissionDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {
        final Config config = ATE.config(this, getATEKey());
        //noinspection ResourceType
        switch (dialog.getTitle()) {
            case R.string.dialog_title_pick_primary_color: {
                config.primaryColor(selectedColor);
                break;
            }
            case R.string.dialog_title_pick_accent_color: {
                config.accentColor(selectedColor);
                break;
            }
        }
        //noinspection ResourceType
        config.commit();
        // Restarting rebuilds the screen with the committed colours, while mainActivityState keeps
        // the current tab.
        restartActivity();
    }

    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {

    }

    @Override
    public void finish() {
        super.finish();
        // Only restarts from restartActivity fade; a normal exit keeps the default animation, and
        // the flag is cleared either way.
        if (isRecreating)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        isRecreating = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on each resume also covers the return from the overlay settings screen: if the
        // permission is still missing the dialog comes back, and if it was granted nothing is
        // shown.
        verifyPermissions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu);
        searchViewMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);
        // Registering this activity routes submits to onQueryTextSubmit; searchViewMenuItem is
        // kept so both search paths can collapse the view afterwards.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    private void verifyPermissions() {
        // Before API level M the overlay permission needs no runtime grant, so nothing is checked
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showRequestOverlayPermissionDialog();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showRequestOverlayPermissionDialog() {
        // Skips building a second dialog while one is already showing, since onResume can reach
        // this repeatedly.
        if (overlayPermissionDialog == null || !overlayPermissionDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder
                    .setCancelable(false)
                    .setTitle(R.string.dialog_title_overlay_permission)
                    .setMessage(String.format("%s %s", getString(com.moos.library.R.string.app_name), getString(R.string.dialog_desc_overlay_permission)))
                    .setPositiveButton(R.string.dialog_button_open_settings, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The package URI opens the overlay settings page for this app
                            // directly.
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton(R.string.dialog_button_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining finishes the activity; the dialog gives no way to stay on
                            // the screen without the permission.
                            MainActivity.this.finish();
                        }
                    });
            overlayPermissionDialog = builder.create();
            overlayPermissionDialog.show();
        }
    }

    private void showFragment(Fragment fragment, String tag, int position) {
        // Also sets the field that the colour pickers pass to show(); setupTabs has set it
        // already, so they open on a restored screen too.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hiding and showing instead of replacing keeps each tab's fragment alive, along with its
        // views, between tab switches.
        if (!TextUtils.isEmpty(mainActivityState.getActiveFragmentTag())) {
            Fragment currentFragment = fragmentManager.findFragmentByTag(mainActivityState.getActiveFragmentTag());
            if (currentFragment != null)
                ft.hide(currentFragment);
        }
        // A fragment restored by the FragmentManager or shown earlier is already added, so it is
        // only shown; the FragmentManager rejects adding an already added fragment again.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.contentContainer, fragment, tag);
        }
        ft.commit();
        // The recorded tag is what the next switch hides, and tag and position are what
        // onSaveInstanceState and restartActivity carry over.
        mainActivityState.setActiveFragmentTag(tag);
        mainActivityState.setPosition(position);
    }

    // Only four tabs are shown: tab index 2 is My Account and tab index 3 is Settings.
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions follow the order in which setupTabs added the tabs, and a position with no
        // case does nothing. The categories tab holds a NewFragment, so it uses NewFragment.TAG,
        // the same tag setupTabs looks it up by.
        switch (tab.getPosition()) {
            case TAB_POPULAR: {
                showFragment(popularFragment, PopularFragment.TAG, TAB_POPULAR);
            }
            return;
            case TAB_CATEGORIES: {
                showFragment(categoryFragment, NewFragment.TAG, TAB_CATEGORIES);
            }
            return;
            case TAB_MY_ACCOUNT: {
                showFragment(myAccountFragment, MyAccountFragment.TAG, TAB_MY_ACCOUNT);
            }
            return;
            case TAB_SETTINGS:
                showFragment(settingsFragment, SettingsFragment.TAG, TAB_SETTINGS);
                return;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void showPrimaryColorPicker() {
        // The title resource doubles as the key that onColorSelection switches on; the current
        // theme colour is preselected.
        new ColorChooserDialog.Builder(this, R.string.dialog_title_pick_primary_color)
                .preselect(Config.primaryColor(this, getATEKey()))
                .allowUserColorInput(false)
                .show(fragmentManager);
    }

    @Override
    public void showAccentColorPicker() {
        // accentMode switches the chooser to its accent palette, and the title again tells
        // onColorSelection which colour to set.
        new ColorChooserDialog.Builder(this, R.string.dialog_title_pick_accent_color)
                .preselect(Config.accentColor(this, getATEKey()))
                .allowUserColorInput(false)
                .accentMode(true)
                .show(fragmentManager);
    }

    @Override
    public void updateStatusBarColor(boolean isColored) {
        // Commits the status-bar flag, then restarts on the same tab to apply it.
        Config config = ATE.config(this, getATEKey());
        //noinspection ResourceType
        config.coloredStatusBar(isColored).commit();
        restartActivity();
    }

    @Override
    public void onListFragmentInteraction(CategoryItem item) {
        // Opens the chosen category, passing the item's id and snippet title.
        startActivity(CategorisedActivity.getNewActivityIntent(this, item.getId(), item.getSnippet().getTitle()));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // setupTabs always sets mainActivityState before this can run, and its restore branch
        // reads the value back without a null check.
        outState.putParcelable(ARG_ACTIVITY_STATE, mainActivityState);
    }

    @Override
    public void restartActivity() {
        // The flag is set first because finish reads it to choose the fade. The new instance gets
        // the current state in its intent and, having no saved bundle, restores from that extra:
        // for example, on Settings (tag SettingsFragment.TAG, position 3) it reselects tab 3 and
        // shows settingsFragment.
        isRecreating = true;
        startActivity(getNewActivityIntent(this, mainActivityState));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query_string) {
        // Empty queries are ignored but still consumed, and returning true keeps the SearchView
        // from its own submit handling. With a connection and no floating player running, the
        // interstitial path is tried; otherwise the search opens straight away with no ad.
        if (!TextUtils.isEmpty(query_string)) {
            if (NetworkUtil.isNetworkConnected(this) && !ChatHeadService.isIsRunning()) {
                showAd(query_string);
            } else {
                startActivity(SearchActivity.getNewActivityIntent(MainActivity.this, query_string));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                MenuItemCompat.collapseActionView(searchViewMenuItem);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default behaviour.
        return false;
    }

    private void setupTabs(Bundle savedInstanceState) {
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tabs get positions 0 to 3 in the order they are added, matching the TAB_ constants used
        // by getTabView and onTabSelected.
        for (int i = 0; i < MAX_TABS - 1; i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(i)));
        }
        fragmentManager = getSupportFragmentManager();
        // Looking each fragment up by tag first reuses the instance the FragmentManager restored
        // after recreation, so no second copy is added under the same tag.
        popularFragment = fragmentManager.findFragmentByTag(PopularFragment.TAG);
        if (popularFragment == null)
            popularFragment = PopularFragment.newInstance();

        categoryFragment = fragmentManager.findFragmentByTag(NewFragment.TAG);
        if (categoryFragment == null)
            categoryFragment = NewFragment.newInstance();

        myAccountFragment = fragmentManager.findFragmentByTag(MyAccountFragment.TAG);
        if (myAccountFragment == null)
            myAccountFragment = MyAccountFragment.newInstance();

        settingsFragment = fragmentManager.findFragmentByTag(SettingsFragment.TAG);
        if (settingsFragment == null)
            settingsFragment = SettingsFragment.newInstance();


        // A fresh start reads state from the intent (set by restartActivity) or starts empty; when
        // no active tag is stored (null or empty), Popular is shown.
        if (savedInstanceState == null) {
            mainActivityState = getIntent().getParcelableExtra(ARG_ACTIVITY_STATE);
            if (mainActivityState == null)
                mainActivityState = new MainActivityState();

            if (!TextUtils.isEmpty(mainActivityState.getActiveFragmentTag())) {
                // The listener is not registered yet, so select() only highlights the tab, and the
                // matching fragment has to be shown explicitly below.
                TabLayout.Tab tab = tabLayout.getTabAt(mainActivityState.getPosition());
                if (tab != null)
                    tab.select();
                switch (mainActivityState.getPosition()) {
                    case TAB_POPULAR: {
                        showFragment(popularFragment, PopularFragment.TAG, TAB_POPULAR);
                        break;
                    }
                    case TAB_CATEGORIES: {
                        showFragment(categoryFragment, NewFragment.TAG, TAB_CATEGORIES);
                        break;
                    }
                    case TAB_MY_ACCOUNT: {
                        showFragment(myAccountFragment, MyAccountFragment.TAG, TAB_MY_ACCOUNT);
                        break;
                    }
                    case TAB_SETTINGS: {
                        showFragment(settingsFragment, SettingsFragment.TAG, TAB_SETTINGS);
                        break;
                    }
                }
            } else
                showFragment(popularFragment, PopularFragment.TAG, TAB_POPULAR);
        } else {
            // After recreation from a saved bundle, the FragmentManager has already brought back
            // the fragments and their hidden or shown state, so only the tab highlight is restored
            // here.
            mainActivityState = savedInstanceState.getParcelable(ARG_ACTIVITY_STATE);
            TabLayout.Tab tab = tabLayout.getTabAt(mainActivityState.getPosition());
            if (tab != null)
                tab.select();
        }
        // Registered last, so the programmatic selections above don't trigger another
        // showFragment.
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Builds the icon-and-label view for one tab; a position outside 0 to 3 returns the inflated
     * layout with its default content.
     */
    private View getTabView(int position) {
        View view = View.inflate(this, R.layout.customtab, null);
        ImageView tabIcon = view.findViewById(R.id.tabicon);
        TextView tabText = view.findViewById(R.id.tabtext);
        switch (position) {
            case TAB_POPULAR: {
                tabIcon.setImageResource(R.drawable.drawable_popular);
                tabText.setText(getString(R.string.bottom_nav_popular));
            }
            break;
            case TAB_CATEGORIES: {
                tabIcon.setImageResource(R.drawable.drawable_category);
                tabText.setText(getString(R.string.bottom_nav_categories));
            }
            break;
            case TAB_MY_ACCOUNT: {
                tabIcon.setImageResource(R.drawable.drawable_my_videos);
                tabText.setText(getString(R.string.bottom_nav_my_account));
            }
            break;
            case TAB_SETTINGS:
                tabIcon.setImageResource(R.drawable.drawable_settings);
                tabText.setText(R.string.bottom_nav_settings);
                break;
        }
        return view;
    }

    private void showAd(String query_string) {
        // Stored statically because onAdClosed has no access to this argument and does the
        // navigation once the ad closes.
        MainActivity.query_string = query_string;
        // With no loaded interstitial, the search opens at once and a StartApp ad is shown
        // instead, after the SearchActivity start has been requested.
        if (mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
        } else {
            startActivity(SearchActivity.getNewActivityIntent(MainActivity.this, query_string));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            MenuItemCompat.collapseActionView(searchViewMenuItem);
            StartAppAd.showAd(this);
        }
    }

    @Override
    public void onClickGenresItem(CategoryItem item) {
        // The item's snippet title is passed for both arguments.
        startActivity(GenresActivity.getNewActivityIntent(this, item.getSnippet().getTitle(), item.getSnippet().getTitle()));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {

        // When the ad-screen flag is "YES", back does not exit from here: it starts
        // Ads_FirstActivity with FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above it,
        // this one included, if that activity is already in the task.
        if (Peldetro_Const.AD_SCREEN_VISIBLE.equals("YES"))
        {
            Intent intent = new Intent(MainActivity.this, Ads_FirstActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
        else
        {
            // Double-press exit: a first press arms the flag and shows a toast, and the posted
            // runnable disarms it after 2000 ms. For example, presses at 0 s and 1.5 s exit, while
            // a second press at 2.5 s only arms it again.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
