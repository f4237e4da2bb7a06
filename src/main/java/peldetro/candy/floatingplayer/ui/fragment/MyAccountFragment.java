/*
 * Shows the user's library screen: a RecyclerView of MyAccountItem rows filled by a
 * MyAccountPresenter, plus banner and interstitial ads. The fragment is the presenter's view: the
 * presenter pushes rows through loadData and switches the progress, retry and empty-state widgets,
 * while row taps and row menu picks come back through the adapter callbacks and go to the
 * presenter or open other activities. The presenter is created in onActivityCreated, started in
 * onStart, and released and nulled in onDetach, so most callbacks check it for null first. When an
 * interstitial is loaded, it is shown before the play-queue screen opens, and its close handler
 * opens that screen and loads the next ad.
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
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.MyAccountItem;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.activity.FavListActivity;
import peldetro.candy.floatingplayer.ui.activity.PlayingQueueActivity;
import peldetro.candy.floatingplayer.ui.activity.PlaylistActivity;
import peldetro.candy.floatingplayer.ui.adapter.MyAccountAdapter;
import peldetro.candy.floatingplayer.ui.contract.MyAccountContract;
import peldetro.candy.floatingplayer.ui.presenter.MyAccountPresenter;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.R;

/**
 * Serves both as the contract view for the presenter and as the adapter's Callback for row taps
 * and row menus; the adapter is built with this fragment passed as that callback.
 */
public class MyAccountFragment extends Fragment implements MyAccountContract.View, MyAccountAdapter.Callback {

    public static final String TAG = "peldetro.candy.floatingplayer.ui.fragment.MyAccountFragment";
    /**
     * Index preselected in the playlist chooser dialog and the starting value of
     * selectedPlaylistItemIndex; 0 is the first playlist in the list given to the dialog.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;
    private MyAccountContract.Presenter presenter;
    private MyAccountAdapter adapter;
    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;
    private AdView adView;
    /**
     * Set to the row chosen in the chooser dialog just before that playlist is handed to the
     * presenter.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;
    /**
     * Created on every onCreateView even when ads are off, so the queue title tap in onClickItem
     * always finds an instance; it only gets an ad unit and a listener when
     * Peldetro_Const.is_Ads_Active is true.
     */
    private InterstitialAd mInterstitialAd1;// Ads
    private RelativeLayout mAdView;
    private Banner startAppBanner;

    public MyAccountFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments and sets none, so the fragment carries no Bundle state.
     */
    public static MyAccountFragment newInstance() {
        MyAccountFragment fragment = new MyAccountFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        Context context = rootView.getContext();

        progressBar1 = rootView.findViewById(R.id.progressBar1);
        retryButton1 = rootView.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = rootView.findViewById(R.id.noItemFoundTextView1);
        RecyclerView recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with an empty list and gets its rows later through loadData;
        // Glide.with(this) ties image loading to this fragment's lifecycle.
        adapter = new MyAccountAdapter(getActivity(), new ArrayList<MyAccountItem>(), this, Glide.with(this));
        recyclerView.setAdapter(adapter);

        retryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // presenter is null until onActivityCreated and again after onDetach, so a tap
                // outside that span does nothing.
                if (presenter != null) {
                    presenter.onClickRetryView();
                }
            }
        });
        //Ads
        mInterstitialAd1 = new InterstitialAd(getActivity());
        if (Peldetro_Const.is_Ads_Active) {

            // The try/catch means a failure in the interstitial setup is only logged, and the rest
            // of the view is still built and returned.
            try {
                mInterstitialAd1.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);
                mInterstitialAd1.setAdListener(new AdListener() {
                    // Runs after the user dismisses the interstitial shown from the queue title
                    // row: it opens the queue screen that the tap asked for, then loads a fresh
                    // ad, since a shown interstitial cannot be shown again.
                    public void onAdClosed() {
                        startActivity(PlayingQueueActivity.getNewActivityIntent(getActivity()));
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                    }

                    public void onAdLoaded() {

                    }
                });
                // First load; isLoaded in onClickItem returns true only after this request
                // finishes.
                requestNewInterstitial();
            } catch (Exception exp) {
                Log.d("ERROR", exp.toString());
            }
        }
        //Ads
        if (Peldetro_Const.is_Ads_Active) {
            /// startApp
            final Banner startAppBanner = rootView.findViewById(R.id.startAppBanner3);
            RelativeLayout container_view = rootView.findViewById(R.id.banner_container3);
            //set banner view
            final com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(getActivity());
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Peldetro_Const.AD_MOB_BANNER_AD_PUB_ID);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            container_view.addView(mAdView);
            startAppBanner.hideBanner(); // to hide the banner until recived
            // The fallback banner is shown only from onAdFailedToLoad; a successful load keeps it
            // hidden.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // show admob banner
                    startAppBanner.hideBanner();// to hide startApp
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // show startApp Banner
                    startAppBanner.showBanner();

                }
            });
        }

        return rootView;

    }

    /**
     * Builds a new request on each call and loads it into the single mInterstitialAd1; it is
     * called once during setup and again after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd1.loadAd(adRequest);


    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here, after the host activity exists, rather than in onCreateView; onStart relies
        // on it being non-null at that point.
        presenter = new MyAccountPresenter(getActivity(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the presenter start its work, and it answers through showProgressView, loadData and
        // the other view methods below.
        presenter.onStart();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        // When the fragment is shown again after being hidden, it reloads through the same
        // presenter call as the retry button.
        if (!hidden) refreshUI();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releasing and nulling the presenter turns later taps, menu picks and dialog buttons into
        // no-ops through their null checks.
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void loadData(final List<MyAccountItem> myAccountItemList) {
        // The adapter exists only after onCreateView, so the call is skipped if rows arrive before
        // that.
        if (adapter != null) adapter.addItems(myAccountItemList);
    }

    @Override
    public void showProgressView() {
        // The four view-state methods set the progress bar, retry button and empty text together,
        // so at most one of them is visible at a time, and none in hideLoadingViews.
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
    public void showToast(final String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickItem(final MyAccountItem myAccountItem, final int position) {
        if (presenter != null) {
            switch (myAccountItem.getType()) {
                // Playlist rows have no tap action; their actions come only from the row menu in
                // onClickFeedMenu.
                case MyAccountItem.TYPE_PLAYLIST:
                    break;
                case MyAccountItem.TYPE_FAVORITE:
                    //Play this video now
                    presenter.onClickPlayNow(myAccountItem.getFeedItem());
                    break;
                case MyAccountItem.TYPE_PLAY_QUEUE:
                    //Play this video now
                    presenter.onClickPlayNow(myAccountItem.getFeedItem());
                    break;
                case MyAccountItem.TYPE_TITLE_PLAYLIST:
                    if (myAccountItem.isShowMore()) {
                        startActivity(PlaylistActivity.getNewActivityIntent(getActivity()));
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }
                    break;

                case MyAccountItem.TYPE_TITLE_FAVORITE:
                    if (myAccountItem.isShowMore()) {
                        startActivity(FavListActivity.getNewActivityIntent(getActivity()));
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                    break;
                case MyAccountItem.TYPE_TITLE_QUEUE:
                    //Open music queue screen, after the interstitial if one is loaded
                    if (myAccountItem.isShowMore()) {
                        // With a loaded ad the queue screen is not opened here but later, from
                        // onAdClosed.
                        if (mInterstitialAd1.isLoaded()) {
                            mInterstitialAd1.show();
                        } else {
                            startActivity(PlayingQueueActivity.getNewActivityIntent(getActivity()));
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onClickFeedMenu(final MenuItem menuItem, final MyAccountItem myAccountItem, final int position) {
        if (presenter == null) return false;
        switch (myAccountItem.getType()) {
            case MyAccountItem.TYPE_PLAYLIST:
                switch (menuItem.getItemId()) {
                    case R.id.playAll:
                        // Playlist actions pass only the playlist id; deletion below passes the
                        // whole PlaylistItem.
                        presenter.onClickPlayAllFromPlaylist(myAccountItem.getPlaylistItem().getId());
                        return true;
                    case R.id.addAllToQueue:
                        presenter.onClickAddAllToQueue(myAccountItem.getPlaylistItem().getId());
                        return true;
                    case R.id.delete:
                        adapter.getValues().remove(position);
                        adapter.notifyItemRemoved(position);
                        presenter.onClickDeletePlaylist(myAccountItem.getPlaylistItem());
                        return true;
                    default:
                        return false;
                }
            // Each inner switch returns on every branch, so no case falls through into the next
            // row type.
            case MyAccountItem.TYPE_FAVORITE:
                switch (menuItem.getItemId()) {
                    case R.id.playNow:
                        presenter.onClickPlayNow(myAccountItem.getFeedItem());
                        return true;
                    case R.id.addToPlayList:
                        presenter.onClickAddToPlayList(myAccountItem.getFeedItem());
                        return true;
                    case R.id.addToQueue:
                        presenter.onClickAddToQueue(myAccountItem.getFeedItem());
                        return true;
                    case R.id.delete:
                        adapter.getValues().remove(position);
                        adapter.notifyItemRemoved(position);
                        presenter.onClickDeleteFromFavorite(myAccountItem.getFeedItem());
                        return true;
                    case R.id.playNext:
                        presenter.onClickPlayNext(myAccountItem.getFeedItem());
                        return true;
                    default:
                        return false;
                }
            // Queue rows offer add-to-favorite where favorite rows offer add-to-queue; the other
            // actions match.
            case MyAccountItem.TYPE_PLAY_QUEUE:
                switch (menuItem.getItemId()) {
                    case R.id.playNow:
                        presenter.onClickPlayNow(myAccountItem.getFeedItem());
                        return true;
                    case R.id.addToPlayList:
                        presenter.onClickAddToPlayList(myAccountItem.getFeedItem());
                        return true;
                    case R.id.addToFavorite:
                        presenter.onClickAddToFavorite(myAccountItem.getFeedItem());
                        return true;
                    case R.id.delete:
                        adapter.getValues().remove(position);
                        adapter.notifyItemRemoved(position);
                        presenter.onClickDeleteFromQueue(myAccountItem.getFeedItem());
                        return true;
                    case R.id.playNext:
                        presenter.onClickPlayNext(myAccountItem.getFeedItem());
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    @Override
    public void showPlaylistChooserDialog(final FeedItem feedItem, final List<PlaylistItem> playlistItemList) {
        // With no playlists the user goes straight to the new-playlist dialog. Otherwise the names
        // are copied in list order, so the dialog index matches playlistItemList; for example,
        // picking the second name gives which = 1 and adds the feed item to
        // playlistItemList.get(1).
        if (playlistItemList.size() == 0) {
            showDialogNewPlaylist(feedItem);
        } else {
            final CharSequence[] items = new CharSequence[playlistItemList.size()];
            int i = 0;
            for (final PlaylistItem item : playlistItemList) {
                items[i] = item.getName();
                i++;
            }
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_title_add_to_playlist)
                    .items(items)
                    .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(final MaterialDialog dialog, final View itemView, final int which, final CharSequence text) {
                            // Returns false and adds nothing when the presenter is gone; returning
                            // true accepts the selection.
                            if (presenter == null) return false;
                            selectedPlaylistItemIndex = which;
                            presenter.onClickAddToSelectedPlaylist(feedItem, playlistItemList.get(selectedPlaylistItemIndex));
                            return true;
                        }
                    })
                    .positiveText(R.string.dialog_button_add)
                    .negativeText(R.string.dialog_button_cancel)
                    .neutralText(R.string.dialog_buton_create)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                            if (presenter != null) showDialogNewPlaylist(feedItem);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void refreshUI() {
        // Reuses the retry path to reload all lists; it is part of the contract, so the presenter
        // side can ask for a reload as well.
        presenter.onClickRetryView();
    }

    @Override
    public void startPopupVideoPlayer() {
        // Starts ChatHeadService with the host activity as the context; the contract exposes this
        // so the presenter can start the popup player.
        ChatHeadService.startService(getActivity());
    }

    private void showDialogNewPlaylist(final FeedItem feedItem) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.dialog_title_new_playlist));
        View dialogView = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        final EditText nameEditText = dialogView.findViewById(R.id.nameEditText);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (presenter != null) {
                            // The name is trimmed before the empty check, so input of only spaces
                            // shows the error toast instead of creating a playlist, and "  Rock "
                            // is stored as "Rock".
                            final String playlistName = nameEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(playlistName)) {
                                showToast(getString(R.string.toast_error_empty_playlist_name));
                            } else {
                                presenter.onClickAddToNewPlaylist(feedItem, playlistName);
                            }
                        }
                    }
                });
        // Cancel needs no code because AlertDialog closes itself when any of its buttons is
        // clicked.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                    }
                });
        // The input layout must be set before show so that the dialog displays the EditText that
        // the positive button reads.
        dialog.setView(dialogView);
        dialog.show();
    }

    public interface OnFragmentInteractionListener {

    }

}
