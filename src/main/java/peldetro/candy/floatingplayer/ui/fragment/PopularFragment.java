/*
 * Shows a list of popular feed items and hands every user action to a presenter that drives
 * loading and the list state, using an AdMob or Facebook interstitial as a gate before playback.
 * onCreateView builds the list, the state views and the ads. onActivityCreated creates the
 * presenter and starts it, and the presenter then calls back into loadData and the show/hide
 * methods. onDetach tears the presenter down. A tapped item is stored in a static field so that an
 * interstitial's close callback can play it later; menu actions and the playlist dialogs forward
 * the user's choices to the same presenter.
 */
package peldetro.candy.floatingplayer.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.adapter.PopularFeedAdapter;
import peldetro.candy.floatingplayer.ui.adapter.PopularFeedAdapterMain;
import peldetro.candy.floatingplayer.ui.contract.PopularFeedContract;
import peldetro.candy.floatingplayer.ui.presenter.PopularFeedPresenter;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.R;

public class PopularFragment extends BaseFragment implements PopularFeedContract.View,
        PopularFeedAdapter.Callback, PopularFeedAdapterMain.Callback {

    public interface OnListFragmentInteractionListener {
    }

    private PopularFeedAdapterMain adapter;
    /**
     * Holds the item tapped in onClickItem so the interstitial close callbacks, which fire later,
     * know what to play. Because it is static, every instance of this fragment shares it.
     */
    private static FeedItem FEED_ITEM;
    public static final String TAG = PopularFragment.class.getName();
    /**
     * Preselected row in the playlist chooser dialog; 0 selects the first playlist.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0; // First item

    /**
     * Written when a playlist is picked in the chooser and read only inside that same selection
     * callback.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;

    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;
    /**
     * Set in onActivityCreated and nulled in onDetach. Dialog and ad callbacks can run after
     * detach, which is why each of them checks for null before using it.
     */
    private PopularFeedContract.Presenter presenter;

    private AdView adView;
    private Banner startAppBanner;
    private RelativeLayout mAdView;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;
    private InterstitialAd interstitialAd;

    public static PopularFragment newInstance() {
        return new PopularFragment();
    }

    public PopularFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_popular_list, container, false);
        Context context = view.getContext();
        RequestManager glide = Glide.with(this);

        progressBar1 = view.findViewById(R.id.progressBar1);
        retryButton1 = view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = view.findViewById(R.id.list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with an empty list and is filled through loadData. Passing this as
        // the callback routes taps to onClickItem and menu picks to onClickFeedMenu.
        adapter = new PopularFeedAdapterMain(getActivity(), new ArrayList<FeedItem>(), this, glide);
        recyclerView.setAdapter(adapter);

        retryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onClickRetryView();
                }
            }
        });
        // The Facebook interstitial is created even when ads are inactive. The null check in
        // onClickItem therefore passes, but isAdLoaded stays false, so taps fall through to direct
        // playback.
        interstitialAd = new InterstitialAd(getActivity(), Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_1);
        if (Peldetro_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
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
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (presenter != null) {
                            presenter.onClickPlayNow(FEED_ITEM);
                        }
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } catch (Exception e) {
            }
        }

        // The AdMob interstitial is also constructed unconditionally, because onClickItem calls
        // isLoaded on it without a null check.
        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(getActivity());
        if (Peldetro_Const.is_Ads_Active) {
            try {
                // set the ad unit ID
                mInterstitialAd1.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);

                // Prepare an Interstitial Ad Listener
                mInterstitialAd1.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    // Mirrors the Facebook dismiss handler: plays the stored item, then requests a
                    // fresh ad for the next tap.
                    public void onAdClosed() {
                        if (presenter != null) {
                            presenter.onClickPlayNow(FEED_ITEM);
                        }
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }

        if (Peldetro_Const.is_Ads_Active) {
            // Banner fallback: an AdMob banner is added to the container and the StartApp banner
            // starts hidden. If AdMob fails to load, the StartApp banner is shown, and it is
            // hidden again on a later successful load.
            final Banner startAppBanner = view.findViewById(R.id.startAppBanner1);
            final RelativeLayout bannerContainer = view.findViewById(R.id.banner_container1);

            final com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(getActivity());
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Peldetro_Const.AD_MOB_BANNER_AD_PUB_ID);
            mAdView.loadAd(new AdRequest.Builder().build());
            bannerContainer.addView(mAdView);
            startAppBanner.hideBanner();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    startAppBanner.showBanner();
                }
            });
        }
        return view;
    }

    /**
     * Builds a request and loads it into the AdMob interstitial. It runs once during setup and
     * again after each close, so an ad is normally ready for the next tap.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd1.loadAd(adRequest);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created only once the activity exists, with this fragment as its view. onStart is the
        // first call made on the presenter.
        presenter = new PopularFeedPresenter(getActivity(), this);
        presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // onDestroy runs first, and the field is then cleared so that late callbacks skip the
        // presenter.
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void loadData(List<FeedItem> feedItemList) {
        // Skips the update if the view hierarchy, and with it the adapter, has not been built yet.
        if (adapter == null) {
            return;
        }
        adapter.addItems(feedItemList);
    }

    @Override
    public void showProgressView() {
        // Each of the four view-state methods sets all three views, so the result never depends on
        // the previous state; at most one of progress, retry and empty message is visible.
        progressBar1.setVisibility(View.VISIBLE);
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingViews() {
        progressBar1.setVisibility(View.GONE);
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void showNoItemsFoundView() {
        progressBar1.setVisibility(View.GONE);
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetryView() {
        progressBar1.setVisibility(View.GONE);
        retryButton1.setVisibility(View.VISIBLE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPlaylistChooserDialog(final FeedItem feedItem,
                                          final List<PlaylistItem> playlistItemList) {
        // With no playlists there is nothing to choose from, so only the create dialog makes
        // sense.
        if (playlistItemList.size() == 0) {
            showDialogNewPlaylist(feedItem);
            return; // If the playlist list is empty, we directly trigger the New Playlist dialog
        }

        // Names are copied in list order so the dialog's index matches playlistItemList. For
        // example, with playlists [A, B], picking B gives which = 1, and get(1) returns B.
        CharSequence[] items = new CharSequence[playlistItemList.size()];
        int i = 0;
        for (PlaylistItem item : playlistItemList) {
            items[i++] = item.getName();
        }

        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_add_to_playlist)
                .items(items)
                .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which,
                                                       CharSequence text) {
                                // With the presenter gone, nothing is added and false is returned.
                                if (presenter == null) {
                                    return false;
                                }
                                selectedPlaylistItemIndex = which;
                                PlaylistItem selectedPlaylist = playlistItemList
                                        .get(selectedPlaylistItemIndex);

                                presenter.onClickAddToSelectedPlaylist(feedItem, selectedPlaylist);
                                return true;
                            }
                        })
                .positiveText(R.string.dialog_button_add)
                .negativeText(R.string.dialog_button_cancel)
                .neutralText(R.string.dialog_buton_create)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        if (presenter != null) {
                            showDialogNewPlaylist(feedItem);
                        }
                    }
                })
                .show();
    }

    @Override
    public void startPopupVideoPlayer() {
        // Starts ChatHeadService with the hosting activity, which the presenter uses to open the
        // floating player.
        ChatHeadService.startService(getActivity());
    }

    /**
     * Builds an AlertDialog around the single-input layout. The positive button validates the name
     * and hands it to the presenter; the negative button only closes the dialog.
     */
    private void showDialogNewPlaylist(final FeedItem feedItem) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.dialog_title_new_playlist));

        View view = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        final EditText nameEditText = view.findViewById(R.id.nameEditText);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            // The input is trimmed, so a name made only of spaces counts as empty,
                            // shows the error toast and creates nothing.
                            String playlistName = nameEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(playlistName)) {
                                showToast(getString(R.string.toast_error_empty_playlist_name));
                            } else {
                                presenter.onClickAddToNewPlaylist(feedItem, playlistName);
                            }
                        }
                    }
                });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });

        dialog.setView(view);
        dialog.show();
    }

    @Override
    public void onClickItem(FeedItem feedItem, int position) {
        // Stored before any ad is shown, because playback of this item may happen later in an ad's
        // close callback.
        this.FEED_ITEM = feedItem;
        // Priority order is a loaded AdMob interstitial, then a loaded Facebook one, and otherwise
        // immediate playback plus a StartApp ad. In the two ad branches, playback waits for the ad
        // to close.
        if (mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
        } else if ((interstitialAd != null) && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            if (presenter != null) {
                presenter.onClickPlayNow(feedItem);
            }
            StartAppAd.showAd(getActivity());
        }
    }

    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, FeedItem feedItem, int parentPosition) {
        if (presenter == null) {
            return false;
        }

        // Each known menu id maps to exactly one presenter call and returns true as handled.
        // Unknown ids return false so other menu handlers can process them.
        switch (menuItem.getItemId()) {
            case R.id.addToFavorite:
                presenter.onClickAddToFavorite(feedItem);
                return true;
            case R.id.addToPlayList:
                presenter.onClickAddToPlayList(feedItem);
                return true;
            case R.id.addToQueue:
                presenter.onClickAddToQueue(feedItem);
                return true;
            case R.id.playNext:
                presenter.onClickPlayNext(feedItem);
                return true;
            case R.id.playNow:
                presenter.onClickPlayNow(feedItem);
                return true;
            default:
                return false;
        }
    }
}
