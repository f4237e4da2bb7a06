/*
 * Shows the playback queue as a list of feed items and hands each user action to a presenter,
 * which calls back through loadData and the show/hide methods to fill the list and switch between
 * progress, retry and empty states. onCreateView builds the widgets and the empty adapter first.
 * onActivityCreated, which the fragment lifecycle runs later, then creates and starts the
 * presenter, so its early callbacks find those fields set. onDetach destroys the presenter and
 * sets it to null, and the click handlers check for null before using it. Clearing the queue and
 * deleting an item edit the adapter's list on screen first and tell the presenter afterwards.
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
import android.view.Menu;
import android.view.MenuInflater;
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
import peldetro.candy.floatingplayer.ui.contract.PlayingQueueContract;
import peldetro.candy.floatingplayer.ui.presenter.PlayingQueuePresenter;
import peldetro.candy.online.music.R;

/**
 * Fragment that represents the PlayingQueue UI.
 */
public class PlayingQueueFragment extends Fragment
        implements PlayingQueueContract.View, VideoFeedAdapter.Callback {

    /**
     * Position preselected in the playlist chooser dialog, so the first playlist in the list
     * starts checked.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;

    private TextView noItemsFoundTextView1;
    private Button retryButton1;
    private ProgressBar progressBar1;
    /**
     * Owns the rows on screen: it starts empty, loadData adds to it, and clear-queue and delete
     * edit its backing list directly.
     */
    private VideoFeedAdapter adapter;
    /**
     * Set in onActivityCreated and cleared in onDetach; every handler that reaches it first checks
     * it is non-null and otherwise does nothing.
     */
    private PlayingQueueContract.Presenter presenter;

    /**
     * Holds the chooser index most recently picked; it is written just before that index is used
     * to look up the chosen playlist.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;


    public PlayingQueueFragment() {
        // Required empty public constructor
    }


    public static PlayingQueueFragment newInstance() {
        PlayingQueueFragment fragment = new PlayingQueueFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_playing_queue,
                container, false);

        // Set the adapter
        Context context = view.getContext();

        // Without this call onCreateOptionsMenu is never invoked, and the clear-queue action would
        // not appear.
        setHasOptionsMenu(true);

        progressBar1 = view.findViewById(R.id.progressBar1);
        retryButton1 = view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The last argument is the popup menu shown on each row, whose item ids onClickFeedMenu
        // switches on; passing this makes the fragment receive row taps and menu picks.
        adapter = new VideoFeedAdapter(getActivity(), new ArrayList<FeedItem>(),
                this, Glide.with(this), R.menu.menu_playing_queue_item);
        recyclerView.setAdapter(adapter);


        retryButton1.setOnClickListener(new RetryClickListener());

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started right away, so the presenter may call loadData or a state method at once; those
        // rely on the widgets set in onCreateView.
        presenter = new PlayingQueuePresenter(getActivity(), this);
        presenter.onStart();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is shut down and then dropped; later clicks see null and are ignored.
        presenter.onDestroy();
        presenter = null;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_playing_queue, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Clears the screen first, then the presenter's data: the old size is passed to the
            // RecyclerView, the empty message is shown, and only then is the presenter told.
            case R.id.clearQueue:
                if (presenter == null) {
                    break;
                }
                // Read before clear(); with 5 queued items this reports positions 0 to 4 as
                // removed, whereas reading it after clearing would give 0 and leave the
                // RecyclerView with stale rows.
                int count = adapter.getValues().size();
                adapter.getValues().clear();
                adapter.notifyItemRangeRemoved(0, count);
                showNoItemsFoundView();
                presenter.onClickClearQueue();
                return true;

            // Ids this fragment does not handle go to the base class, which returns false for
            // them.
            default:
                return super.onOptionsItemSelected(item);
        }

        return false;
    }


    @Override
    public void loadData(List<FeedItem> feedItemList) {
        // Calls that arrive before onCreateView has created the adapter are dropped.
        if (adapter != null) {
            adapter.addItems(feedItemList);
        }
    }


    @Override
    public void showProgressView() {
        // Each state method sets all three widgets, so the result does not depend on the previous
        // state: at most one of progress, retry and the empty message is visible.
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
     * Opens the chooser from the names of the given playlists; the names are copied in list order,
     * so the dialog's index maps straight back into playlistItemList.
     */
    @Override
    public void showPlaylistChooserDialog(final FeedItem feedItem,
                                          final List<PlaylistItem> playlistItemList) {
        // If there is no playlist item found, just show new dialog
        if (playlistItemList.size() == 0) {
            // With no playlists there is nothing to choose, so the user goes straight to naming a
            // new one.
            showDialogNewPlaylist(feedItem);
            return;
        }

        // Else, show choose from existing playlist dialog
        CharSequence[] menuItemList = new CharSequence[playlistItemList.size()];
        // Fills the array in the same order as the list; for playlists A, B, C the names land at
        // 0, 1, 2, and picking B later gives which = 1 and playlistItemList.get(1).
        int i = 0;
        for (PlaylistItem item : playlistItemList) {
            menuItemList[i] = item.getName();
            ++i;
        }

        // Single-choice list with Add and Cancel buttons plus a neutral button that switches to
        // the new-playlist dialog for the same video.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_add_to_playlist)
                .items(menuItemList)
                .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog,
                                                       View view, int which,
                                                       CharSequence text) {
                                // Returning false rejects the pick when the fragment has already
                                // been detached.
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
                        // Leaves the chooser and asks for a name instead; the same feed item is
                        // carried over.
                        showDialogNewPlaylist(feedItem);
                    }
                })
                .show();
    }


    @Override
    public void startPopupVideoPlayer() {
        // Uses the hosting activity as the context for starting the floating player service.
        ChatHeadService.startService(getActivity());
    }


    @Override
    public void moveViewItem(int fromPosition, int toPosition) {
        // Only the RecyclerView is told the row moved; the adapter's list is not reordered here.
        if (presenter != null && adapter != null) {
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
    }


    /**
     * Asks for a new playlist name. The text is trimmed, so "  Mix " becomes "Mix" and is passed
     * with the feed item to the presenter, while an input of only spaces trims to "" and just
     * shows a toast.
     */
    private void showDialogNewPlaylist(final FeedItem feedItem) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.dialog_title_new_playlist));
        // Inflated without a parent because the dialog supplies its own container through setView.
        View dialogView = View.inflate(getActivity(),
                R.layout.dialog_single_input, null);
        final EditText nameEditText = dialogView.findViewById(
                R.id.nameEditText);

        // Add action buttons
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (presenter == null) {
                            return;
                        }
                        String input = nameEditText.getText().toString().trim();
                        // TextUtils.isEmpty is true for the trimmed empty string, so no playlist
                        // is created with a blank name.
                        if (TextUtils.isEmpty(input)) {
                            showToast(getString(R.string.toast_error_empty_playlist_name));
                        } else {
                            presenter.onClickAddToNewPlaylist(feedItem, input);
                        }
                    }
                });

        // The listener does nothing; pressing an AlertDialog button dismisses the dialog anyway.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.dialog_button_cancel),
                new CancelClickListener());

        dialog.setView(dialogView);
        dialog.show();
    }


    @Override
    public void onClickItem(FeedItem feedItem, int position) {
        // Tapping a row does the same as the Play now menu action.
        if (presenter != null) {
            presenter.onClickPlayNow(feedItem);
        }
    }


    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, final FeedItem feedItem, final int position) {
        // The result is true only when a presenter exists and the menu id is one of the six
        // handled; any other id leaves it false.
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
                // Unlike the other actions, this one also passes the adapter's current list and
                // the row position to the presenter.
                presenter.onClickPlayNext(adapter.getValues(), feedItem, position);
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
                // The row is removed from the backing list before notifying, so the adapter and
                // the RecyclerView agree on the positions; deleting the only item leaves size 0,
                // which shows the empty message.
                adapter.getValues().remove(position);
                adapter.notifyItemRemoved(position);
                if (adapter.getValues().size() == 0) {
                    showNoItemsFoundView();
                }
                // The presenter is told after the screen has already changed, using the feed item
                // rather than its position.
                presenter.onClickDeleteFromQueue(feedItem);
                result = true;
                break;

            default:
                break;
        }

        return result;
    }


    /**
     * Asks the presenter to try again after a failed load; ignored once the fragment is detached.
     */
    class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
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
