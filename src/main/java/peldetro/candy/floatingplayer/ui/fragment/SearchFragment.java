/*
 * Shows search results for one keyword as a list and passes the user's actions on them to a
 * SearchPresenter, which calls back through the SearchContract.View methods to fill the list,
 * switch between the progress, retry and empty views, and open the playlist dialogs. The keyword
 * goes from newInstance through the argument Bundle to onCreate. The presenter is built with it in
 * onActivityCreated and exists only until onDetach, so each handler checks it for null. When ads
 * are active, tapping an item first tries to show an interstitial, and the item is played only
 * after that ad is closed.
 */
package peldetro.candy.floatingplayer.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.adapter.PopularFeedAdapter;
import peldetro.candy.floatingplayer.ui.contract.SearchContract;
import peldetro.candy.floatingplayer.ui.presenter.SearchPresenter;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.R;

public class SearchFragment extends Fragment implements
        PopularFeedAdapter.Callback, SearchContract.View
{
    private AdView adView;
    private InterstitialAd interstitialAd;
    private static final String ARG_SEARCH_KEYWORD = "arg_search_keyword";

    private static final int DEFAULT_PLAYLIST_INDEX = 0;

    /**
     * Static, so every SearchFragment instance shares it and the last tap in any of them wins. It
     * holds the tapped item because the ad close listeners receive no item and read it from here
     * to start playback.
     */
    private static FeedItem FEED_ITEM;

    private RelativeLayout mAdView;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;

    private Banner startAppBanner;

    private PopularFeedAdapter adapter;
    private String query;
    private SearchPresenter presenter;
    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;

    /**
     * Written by the playlist chooser. The chooser dialog itself always opens with
     * DEFAULT_PLAYLIST_INDEX preselected, not with this field's value.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;

    public SearchFragment()
    {
    }

    /**
     * Keeps the keyword in the argument Bundle rather than in a field, so the system can recreate
     * the fragment with the same keyword; onCreate reads it back.
     */
    public static SearchFragment newInstance(String keyword)
    {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null when the public constructor is used directly, and then query stays
        // null and the presenter is built with null.
        if (getArguments() != null) {
            query = getArguments().getString(ARG_SEARCH_KEYWORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        Context context = rootView.getContext();
        RequestManager requestManager = Glide.with(this);
        progressBar1 = rootView.findViewById(R.id.progressBar1);
        retryButton1 = rootView.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = rootView.findViewById(R.id.noItemFoundTextView1);
        RecyclerView feedListRecyclerView = rootView.findViewById(R.id.list);
        feedListRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts empty. loadData appends to it and onSubmitSearchQuery clears it.
        adapter = new PopularFeedAdapter(getActivity(), new ArrayList<FeedItem>(),
                this, requestManager);
        feedListRecyclerView.setAdapter(adapter);
        retryButton1.setOnClickListener(new RetryClickListener());

        // Built whether or not ads are active, so onClickItem and onDestroyView always have an
        // object to call. It is loaded only when ads are active, so otherwise isAdLoaded stays
        // false and taps go straight to playback.
        interstitialAd = new InterstitialAd(getActivity(), Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2);
        if (Peldetro_Const.is_Ads_Active) {
            //load Ad
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener()
                {
                    @Override
                    public void onInterstitialDismissed(Ad ad)
                    {
                        // The deferred playback of the item stored in onClickItem. A fresh ad is
                        // then loaded because a shown interstitial is used up.
                        if (presenter != null)
                            presenter.onClickPlayNow(FEED_ITEM);
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onAdClicked(Ad ad)
                    {

                    }

                    @Override
                    public void onAdLoaded(Ad ad)
                    {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError)
                    {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad)
                    {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad)
                    {

                    }
                });
            } catch (Exception e) {
            }
        }
        //Google Ad
        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(getActivity());
        // mInterstitialAd1 is created outside this check so that the isLoaded call in onClickItem
        // never meets null. With ads off it gets no unit id and no request, so it never reports
        // loaded.
        if (Peldetro_Const.is_Ads_Active) {
            try {
                mInterstitialAd1.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd1.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdClosed()
                    {
                        // Same deferred playback as the other interstitial, then another request
                        // so an ad can be ready for the next tap.
                        if (presenter != null)
                            presenter.onClickPlayNow(FEED_ITEM);
                        requestNewInterstitial();
                    }
                });
                // The first request is made only after the listener is attached, so the close
                // callback is in place before this ad can be shown.
                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }

        startAppBanner = rootView.findViewById(R.id.startAppBanner4);
        // The banner view is created just below and loadAd has not yet been called on it when
        // isLoading is checked. The created banner goes into the container and the other banner is
        // hidden; the showBanner branch runs only if isLoading reports true.
        if (Peldetro_Const.is_Ads_Active) {
            mAdView = rootView.findViewById(R.id.banner_container4);
            com.google.android.gms.ads.AdView mAdView1 = new com.google.android.gms.ads.AdView(getActivity());
            mAdView1.setAdSize(AdSize.BANNER);
            mAdView1.setAdUnitId(Peldetro_Const.AD_MOB_BANNER_AD_PUB_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (!mAdView1.isLoading()) {
                mAdView1.loadAd(adRequest);
                mAdView.addView(mAdView1);
                startAppBanner.hideBanner();
            } else
                startAppBanner.showBanner();
        }
        return rootView;
    }

    /**
     * Builds a request and loads it into mInterstitialAd1. It is called once at setup and again
     * after each close, which keeps an ad pending for the next item tap.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd1.loadAd(adRequest);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreate. By now query has been read from the arguments, and
        // the presenter's Activity is available.
        presenter = new SearchPresenter(getActivity(), this, query);
        presenter.onStart();
    }

    /**
     * Entry point for a new keyword. It empties the list before the presenter fetches, so new
     * results are not appended after the old ones. It does nothing before onActivityCreated or
     * after onDetach, when presenter is null.
     */
    public void onSubmitSearchQuery(String query)
    {
        if (presenter != null) {
            adapter.clearItems();
            presenter.onSubmitSearchQuery(query);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The Facebook interstitial built with this view goes with it; a new view builds its own.
        interstitialAd.destroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // presenter is released and set to null, so later dialog, click and ad callbacks see null
        // and skip their work.
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void loadData(List<FeedItem> data)
    {
        // Appends rather than replaces, so successive calls build up the list until
        // onSubmitSearchQuery clears it.
        if (adapter != null) {
            adapter.addItems(data);
        }
    }

    @Override
    public void showProgressView()
    {
        // Each of the four state methods sets all three views, so the result does not depend on
        // which state came before. At most one of them is visible afterwards.
        progressBar1.setVisibility(View.VISIBLE);
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingViews()
    {
        // Hides all three indicators, leaving only the list.
        progressBar1.setVisibility(View.GONE);
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void showNoItemsFoundView()
    {
        progressBar1.setVisibility(View.GONE);
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetryView()
    {
        progressBar1.setVisibility(View.GONE);
        retryButton1.setVisibility(View.VISIBLE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPlaylistChooserDialog(final FeedItem feedItem, final List<PlaylistItem> playlists)
    {
        // With no playlists there is nothing to choose, so the user goes straight to naming a new
        // one.
        if (playlists.size() == 0) {
            showDialogNewPlaylist(feedItem);
        } else {
            // Names are copied in the same order as playlists, so the dialog's which index picks
            // the matching playlist. For example, with playlists [A, B, C], choosing the second
            // row gives which = 1 and playlists.get(1) = B.
            CharSequence[] items = new CharSequence[playlists.size()];
            int i = 0;
            for (PlaylistItem playlist : playlists) {
                items[i] = playlist.getName();
                i++;
            }
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_title_add_to_playlist)
                    .items(items)
                    .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX,
                            new MaterialDialog.ListCallbackSingleChoice()
                            {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView,
                                                           int which, CharSequence text)
                                {
                                    // Returning false reports the choice as not accepted when the
                                    // presenter is gone; true accepts it after the item has been
                                    // handed over.
                                    if (presenter == null)
                                        return false;
                                    selectedPlaylistItemIndex = which;
                                    presenter.onClickAddToSelectedPlaylist(feedItem,
                                            playlists.get(selectedPlaylistItemIndex));
                                    return true;
                                }
                            })
                    .positiveText(R.string.dialog_button_add)
                    .negativeText(R.string.dialog_button_cancel)
                    .neutralText(R.string.dialog_buton_create)
                    .onNeutral(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                        {
                            // The Create button opens the new-playlist dialog for the same item,
                            // so a playlist can be added even when some already exist.
                            if (presenter != null) {
                                showDialogNewPlaylist(feedItem);
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public void startPopupVideoPlayer()
    {
        ChatHeadService.startService(getActivity());
    }

    /**
     * Asks for a playlist name and creates it with the item. The name is trimmed first, so input
     * such as "   " becomes empty and only shows the error toast instead of creating a playlist.
     */
    private void showDialogNewPlaylist(final FeedItem feedItem)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.dialog_title_new_playlist));

        View view = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        final EditText nameEditText = view.findViewById(R.id.nameEditText);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (presenter != null) {
                            String name = nameEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(name)) {
                                showToast(getString(R.string.toast_error_empty_playlist_name));
                            } else {
                                presenter.onClickAddToNewPlaylist(feedItem, name);
                            }
                        }
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.dialog_button_cancel),
                new CancelClickListener());
        alertDialog.setView(view);
        alertDialog.show();
    }

    @Override
    public void onClickItem(FeedItem feedItem, int position)
    {
        // Stored before any ad is shown so the close listeners can play it. The order is the
        // mInterstitialAd1 ad first, then interstitialAd, and direct playback only when neither is
        // loaded. When an ad is shown, playback waits for that ad to close.
        FEED_ITEM = feedItem;
        if (mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
        } else if (interstitialAd != null && interstitialAd.isAdLoaded())
            interstitialAd.show();
        else if (presenter != null)
            presenter.onClickPlayNow(feedItem);
    }

    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, FeedItem feedItem, int position)
    {
        // Returns true only for the five handled menu ids. An unknown id, or a missing presenter,
        // returns false so the menu event counts as not consumed.
        if (presenter == null) return false;
        switch (menuItem.getItemId()) {
            case R.id.playNow:
                presenter.onClickPlayNow(feedItem);
                break;
            case R.id.playNext:
                presenter.onClickPlayNext(feedItem);
                break;
            case R.id.addToQueue:
                presenter.onClickAddToQueue(feedItem);
                break;
            case R.id.addToFavorite:
                presenter.onClickAddToFavorite(feedItem);
                break;
            case R.id.addToPlayList:
                presenter.onClickAddToPlayList(feedItem);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Behind the button that showRetryView makes visible; it asks the presenter to repeat the
     * failed load.
     */
    class RetryClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (presenter != null)
                presenter.onClickRetryView();
        }
    }

    /**
     * Does nothing by design: the dialog button dismisses the dialog on its own, and cancelling
     * needs no presenter call.
     */
    class CancelClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        }
    }

    public interface OnFragmentInteractionListener
    {
    }
}
