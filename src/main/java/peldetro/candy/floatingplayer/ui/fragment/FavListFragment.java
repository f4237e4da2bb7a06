/*
 * Shows the user's favourite videos as a vertical list and turns each user action into a call on a
 * FavListContract presenter, which fills the list and switches the progress, retry and empty views
 * through the View methods here. The widgets and an empty adapter are bound in onCreateView. The
 * presenter is built later, in onActivityCreated, and is nulled in onDetach, so the callbacks
 * check it before use. Adding a video to a playlist goes through a chooser of existing playlists,
 * falling back to a dialog that names a new one. Deleting removes the row locally at once, then
 * informs the presenter.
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
import peldetro.candy.floatingplayer.ui.contract.FavListContract;
import peldetro.candy.floatingplayer.ui.presenter.FavListPresenter;
import peldetro.candy.online.music.R;

public class FavListFragment extends Fragment implements FavListContract.View,
        VideoFeedAdapter.Callback {

    /**
     * Index preselected in the playlist chooser and the starting value of
     * selectedPlaylistItemIndex.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;

    /**
     * Written by the chooser's selection callback and read straight back to pick the playlist sent
     * to the presenter.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;

    private Button retryButton1;
    private TextView noItemsFoundTextView1;
    private ProgressBar progressBar1;

    /**
     * Built in onCreateView with an empty list; loadData appends to it and the delete action edits
     * its values directly.
     */
    private VideoFeedAdapter adapter;
    /**
     * Null before onActivityCreated and after onDetach; dialog, button and menu callbacks test it
     * before use.
     */
    private FavListContract.Presenter presenter;

    public FavListFragment() {
    }

    public static FavListFragment newInstance() {
        return new FavListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter gets this fragment as its View, and starting it after onCreateView means
        // any View method it calls finds the widgets already bound.
        presenter = new FavListPresenter(getActivity(), this);
        presenter.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_list, container, false);
        Context context = view.getContext();

        progressBar1 = view.findViewById(R.id.progressBar1);
        retryButton1 = view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reports taps and menu choices back to this fragment through the Callback
        // methods onClickItem and onClickFeedMenu.
        adapter = new VideoFeedAdapter(getActivity(), new ArrayList<FeedItem>(), this,
                Glide.with(this), R.menu.menu_favorite_feed);
        recyclerView.setAdapter(adapter);

        retryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap arriving once the presenter has been released does nothing.
                if (presenter != null) {
                    presenter.onClickRetryView();
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dereferenced without a null check, so onActivityCreated must have run first; nulling it
        // afterwards turns later dialog and list callbacks into no-ops.
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void loadData(List<FeedItem> videoFeeds) {
        // Appends to the current rows rather than replacing them, so a second load adds after the
        // first.
        if (adapter != null) {
            adapter.addItems(videoFeeds);
        }
    }

    @Override
    public void startPopupVideoPlayer() {
        ChatHeadService.startService(getActivity());
    }

    /**
     * After any of these four methods at most one of progress bar, retry button and empty text is
     * visible; hideLoadingViews leaves all three hidden so only the list shows.
     */
    @Override
    public void showProgressView() {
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
        // A chooser with no entries would be useless, so an empty list goes straight to naming a
        // new playlist.
        if (playlistItemList.size() == 0) {
            showDialogNewPlaylist(feedItem);
            return;
        }

        // Names are copied in list order, so dialog position which maps to
        // playlistItemList.get(which); with playlists [A, B], picking B gives which = 1 and sends
        // B.
        CharSequence[] playlistNames = new CharSequence[playlistItemList.size()];
        int i = 0;
        for (PlaylistItem playlistItem : playlistItemList) {
            playlistNames[i] = playlistItem.getName();
            i++;
        }

        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_add_to_playlist)
                .items(playlistNames)
                .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which,
                                    CharSequence text) {
                                // Returning false when the presenter is gone means nothing is
                                // sent.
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
                        // The same video is passed to the name dialog so it can be added to the
                        // playlist created there.
                        showDialogNewPlaylist(feedItem);
                    }
                })
                .show();
    }

    /**
     * A plain AlertDialog around the single-input layout; the typed name is read only when Create
     * is pressed.
     */
    private void showDialogNewPlaylist(final FeedItem feedItem) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.dialog_title_new_playlist));

        View layout = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        final EditText nameEditText = layout.findViewById(R.id.nameEditText);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter == null) {
                            return;
                        }

                        // Trimming makes a spaces-only name count as empty: "  " becomes "" and
                        // shows the toast instead of reaching the presenter.
                        String playlistName = nameEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(playlistName)) {
                            showToast(getString(R.string.toast_error_empty_playlist_name));
                        } else {
                            presenter.onClickAddToNewPlaylist(feedItem, playlistName);
                        }
                    }
                }
        );
        // Cancel needs no action of its own; the dialog closes on its own when a button is
        // pressed.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
        dialog.setView(layout);
        dialog.show();
    }

    @Override
    public void onClickItem(FeedItem item, int adapterPosition) {
        // A row tap plays at once, the same as the Play now menu entry.
        if (presenter != null) {
            presenter.onClickPlayNow(item);
        }
    }

    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, FeedItem item, int adapterPosition) {
        // False tells the adapter the menu item was not handled; every handled id below returns
        // true.
        if (presenter == null) {
            return false;
        }

        switch (menuItem.getItemId()) {
            case R.id.playNow:
                presenter.onClickPlayNow(item);
                return true;
            case R.id.playNext:
                presenter.onClickPlayNext(item);
                return true;
            case R.id.addToQueue:
                presenter.onClickAddToQueue(item);
                return true;
            case R.id.addToPlayList:
                presenter.onClickAddToPlayList(item);
                return true;
            case R.id.delete: {
                // The row is removed from the adapter's own list before notifying, so the item
                // count matches the removal; deleting the only row at position 0 leaves size 0 and
                // shows the empty view.
                adapter.getValues().remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                if (adapter.getValues().size() == 0) {
                    showNoItemsFoundView();
                }

                // The presenter gets the item itself, not its position, so it does not depend on
                // the local removal above.
                presenter.onClickDeleteFromFavorite(item);
                return true;
            }
        }

        return false;
    }

    public interface OnListFragmentInteractionListener {

    }
}
