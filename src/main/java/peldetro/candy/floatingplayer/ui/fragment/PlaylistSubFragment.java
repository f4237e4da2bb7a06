/*
 * Shows the videos of one playlist, chosen by an id in the fragment's arguments, and passes taps
 * and menu actions to a presenter built for that id. newInstance stores the id, onCreate reads it
 * back, and onActivityCreated creates and starts the presenter with it; the lifecycle runs these
 * in that order, so the presenter sees the right id. The presenter fills the list through loadData
 * and switches progress, retry and empty states through the show/hide methods. Adding a video to a
 * playlist goes through a chooser or a name dialog, and deleting removes the row on screen before
 * the presenter is told.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.adapter.VideoFeedAdapter;
import peldetro.candy.floatingplayer.ui.contract.PlaylistSubContract;
import peldetro.candy.floatingplayer.ui.presenter.PlaylistSubPresenter;
import peldetro.candy.online.music.R;

/**
 * A fragment representing a list of items.
 */
public class PlaylistSubFragment extends Fragment
        implements PlaylistSubContract.View, VideoFeedAdapter.Callback {

    /**
     * Bundle key under which newInstance stores the playlist id and onCreate reads it.
     */
    public static final String ARG_PLAYLIST_ID = "arg_playlist_id";
    public static final String ARG_PLAYLIST_NAME = "arg_playlist_name";

    /**
     * Position preselected in the playlist chooser, so the first playlist starts checked.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;

    private TextView noItemsFoundTextView1;
    private Button retryButton1;
    private ProgressBar progressBar1;
    private VideoFeedAdapter adapter;
    /**
     * Created in onActivityCreated and cleared in onDetach; every handler checks it for null
     * first.
     */
    private PlaylistSubContract.Presenter presenter;

    /**
     * Holds the chooser index most recently picked, written just before it is used for the lookup.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;

    // View arguments
    private long playlistId;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PlaylistSubFragment() {
    }


    /**
     * The id travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment through the empty constructor.
     */
    public static PlaylistSubFragment newInstance(long playlistId) {
        PlaylistSubFragment fragment = new PlaylistSubFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PLAYLIST_ID, playlistId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments playlistId stays at its default of 0.
        if (getArguments() != null) {
            playlistId = getArguments().getLong(ARG_PLAYLIST_ID);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // playlistId was read in onCreate, which runs before this method.
        presenter = new PlaylistSubPresenter(getActivity(), this, playlistId);
        presenter.onStart();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_sub,
                container, false);

        // Set the adapter
        Context context = view.getContext();

        progressBar1 = view.findViewById(R.id.progressBar1);
        retryButton1 = view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The rows use this screen's own popup menu, whose ids onClickFeedMenu handles; the
        // fragment receives taps and menu picks.
        adapter = new VideoFeedAdapter(getActivity(), new ArrayList<FeedItem>(),
                this, Glide.with(this), R.menu.menu_playlist_feed);
        recyclerView.setAdapter(adapter);


        retryButton1.setOnClickListener(new RetryClickListener());

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is shut down and dropped; later clicks see null and are ignored.
        presenter.onDestroy();
        presenter = null;
    }


    @Override
    public void loadData(List<FeedItem> feedItemList) {
        // Calls made before onCreateView has created the adapter are dropped.
        if (adapter != null) {
            adapter.addItems(feedItemList);
        }
    }


    @Override
    public void startPopupVideoPlayer() {
        ChatHeadService.startService(getActivity());
    }


    @Override
    public void showProgressView() {
        // Each state method sets all three widgets, so at most one of progress, retry and the
        // empty message is visible.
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
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
                .show();
    }


    /**
     * Builds the chooser from the playlist names in list order, so the dialog's index selects the
     * same entry in playlistItemList.
     */
    @Override
    public void showPlaylistChooserDialog(final FeedItem feedItem,
                                          final List<PlaylistItem> playlistItemList) {
        // If there is no playlist item found, just show new dialog
        if (playlistItemList.size() == 0) {
            // With no playlists the user goes straight to naming a new one.
            showDialogNewPlaylist(feedItem);
            return;
        }

        // Else, show choose from existing playlist dialog
        CharSequence[] menuItemList = new CharSequence[playlistItemList.size()];
        // For playlists A, B, C the names sit at 0, 1, 2; choosing C gives which = 2 and
        // playlistItemList.get(2).
        int i = 0;
        for (PlaylistItem item : playlistItemList) {
            menuItemList[i] = item.getName();
            ++i;
        }

        // Single-choice list with Add and Cancel buttons plus a neutral button that switches to
        // the new-playlist dialog.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_add_to_playlist)
                .items(menuItemList)
                .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog,
                                                       View view, int which,
                                                       CharSequence text) {
                                // Returning false rejects the pick once the fragment is detached.
                                if (presenter == null) {
                                    return false;
                                }

                                selectedPlaylistItemIndex = which;
                                presenter.onClickAddToSelectedPlaylist(feedItem,
                                        playlistItemList.get(selectedPlaylistItemIndex));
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
                        if (presenter == null) {
                            return;
                        }
                        // Leaves the chooser and asks for a name; the same feed item is carried
                        // over.
                        showDialogNewPlaylist(feedItem);
                    }
                })
                .show();
    }


    /**
     * Asks for a new playlist name; the input is trimmed, so only-space input becomes empty and
     * shows a toast instead of reaching the presenter.
     */
    private void showDialogNewPlaylist(final FeedItem feedItem) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.dialog_title_new_playlist));
        View dialogView = View.inflate(getActivity(),
                R.layout.dialog_single_input, null);
        final EditText nameEditText = dialogView.findViewById(R.id.nameEditText);

        // Add action buttons
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (presenter == null) {
                            return;
                        }
                        // Trimming makes "  Mix " into "Mix" before the empty check and the
                        // presenter call.
                        String input = nameEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(input)) {
                            showToast(getString(R.string.toast_error_empty_playlist_name));
                        } else {
                            presenter.onClickAddToNewPlaylist(feedItem, input);
                        }
                    }
                });

        // The listener does nothing; pressing an AlertDialog button already dismisses it.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.dialog_button_cancel),
                new CancelClickListener());

        dialog.setView(dialogView);
        dialog.show();
    }


    @Override
    public void onClickItem(FeedItem feedItem, int position) {
        // Tapping a row plays the video at once, the same as the Play now menu action.
        if (presenter != null) {
            presenter.onClickPlayNow(feedItem);
        }
    }


    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, final FeedItem feedItem, final int position) {
        // The result is true only when a presenter exists and the id is one of the six handled;
        // other ids leave it false.
        boolean result = false;

        if (presenter == null) {
            return result;
        }

        switch (menuItem.getItemId()) {
            case R.id.playNow:
                presenter.onClickPlayNow(feedItem);
                result = true;
                break;

            case R.id.playNext:
                // Here only the feed item is passed, without the list or the position.
                presenter.onClickPlayNext(feedItem);
                result = true;
                break;

            case R.id.addToQueue:
                presenter.onClickAddToQueue(feedItem);
                result = true;
                break;

            case R.id.addToPlayList:
                presenter.onClickAddToPlayList(feedItem);
                result = true;
                break;

            case R.id.addToFavorite:
                presenter.onClickAddToFavorite(feedItem);
                result = true;
                break;

            case R.id.delete:
                // The row is removed before notifying so that the adapter and RecyclerView
                // positions agree; removing the last video leaves size 0 and shows the empty
                // message.
                adapter.getValues().remove(position);
                adapter.notifyItemRemoved(position);
                if (adapter.getValues().size() == 0) {
                    showNoItemsFoundView();
                }
                // The presenter is told after the screen has changed, using the feed item rather
                // than its position.
                presenter.onClickDeleteFromPlaylist(feedItem);
                result = true;
                break;

            default:
                break;
        }

        return result;
    }


    class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Lets the presenter reload after a failed load; ignored once detached.
            if (presenter != null) {
                presenter.onClickRetryView();
            }
        }
    }


    class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            // User cancelled the dialog
        }
    }


    public interface OnFragmentInteractionListener {
    }
}
