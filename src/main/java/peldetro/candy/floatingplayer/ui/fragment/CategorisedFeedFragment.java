/*
 * Shows one category's video feed in a vertical list and sends every user action to a
 * CategorisedFeedPresenter through CategorisedFeedContract. The presenter is created in
 * onActivityCreated with the category id and title from the arguments and any items saved earlier.
 * It is destroyed in onDetach. It drives the fragment back through loadData, the four status-view
 * methods, showToast, the playlist chooser and startPopupVideoPlayer. Row taps and row menu
 * choices come in from PopularFeedAdapter and are forwarded to the presenter only while one
 * exists.
 */
package peldetro.candy.floatingplayer.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.adapter.PopularFeedAdapter;
import peldetro.candy.floatingplayer.ui.contract.CategorisedFeedContract;
import peldetro.candy.floatingplayer.ui.presenter.CategorisedFeedPresenter;
import peldetro.candy.online.music.R;

/**
 * A fragment representing a list of Items.
 */
public class CategorisedFeedFragment extends Fragment implements PopularFeedAdapter.Callback, CategorisedFeedContract.View {

    /**
     * Bundle keys. The first two carry the category through fragment arguments, and ARG_DATA
     * carries the loaded feed through saved instance state.
     */
    private static final String ARG_CATEGORY_ID = "arg_category_id";
    private static final String ARG_CATEGORY_TITLE = "arg_category_title";
    private static final String ARG_DATA = "arg_data";

    /**
     * Row preselected in the playlist chooser, so the first playlist is checked when the dialog
     * opens. selectedPlaylistItemIndex then keeps the last index the user confirmed.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;

    /**
     * Created in onActivityCreated and set back to null in onDetach. Every UI callback checks for
     * null, so taps that arrive after detach do nothing.
     */
    private CategorisedFeedContract.Presenter presenter;
    private PopularFeedAdapter adapter;

    /**
     * Status views found in onCreateView. The show and hide methods below dereference them, so
     * those methods may only run while the view exists.
     */
    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;

    private String categoryId;
    private String categoryTitle;


    @SuppressWarnings("unused")
    public static CategorisedFeedFragment newInstance(String categoryId, String categoryDesc) {
        CategorisedFeedFragment fragment = new CategorisedFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_CATEGORY_TITLE, categoryDesc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CategorisedFeedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor, which leaves
        // categoryId and categoryTitle null when they reach the presenter.
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_CATEGORY_ID);
            categoryTitle = getArguments().getString(ARG_CATEGORY_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categorised_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        RequestManager requestManager = Glide.with(this);

        progressBar1 = view.findViewById(R.id.progressBar1);
        retryButton1 = view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = view.findViewById(R.id.noItemFoundTextView1);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts empty and items arrive later through loadData. Glide's request
        // manager is bound to this fragment, so image loads follow the fragment's lifecycle.
        adapter = new PopularFeedAdapter(getActivity(), new ArrayList<FeedItem>(), this, requestManager);
        recyclerView.setAdapter(adapter);

        retryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter does not exist yet while the view is being built and is gone after
                // detach, hence the null check.
                if (presenter != null) {
                    presenter.onClickRetryView();
                }
            }
        });

        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On first creation the presenter starts from an empty list. After recreation it receives
        // the items stored by onSaveInstanceState, together with the category, before onStart is
        // called.
        List<FeedItem> urls = savedInstanceState != null ?
                savedInstanceState.<FeedItem>getParcelableArrayList(ARG_DATA) : new ArrayList<FeedItem>();
        presenter = new CategorisedFeedPresenter(getActivity(), this, categoryId, urls, categoryTitle);
        presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the presenter and drops the reference, so the null checks in the callbacks turn
        // later clicks into no-ops.
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's current items under ARG_DATA, and onActivityCreated passes them back
        // to the presenter on recreation. Nothing is saved if the view was never built.
        if (adapter != null) {
            outState.putParcelableArrayList(ARG_DATA, (ArrayList<? extends Parcelable>) adapter.getValues());
        }
    }

    public interface OnFragmentInteractionListener {
    }

    @Override
    public void loadData(List<FeedItem> newFeedItems) {
        if (adapter != null) {//Just make sure that the view has been created
            adapter.addItems(newFeedItems);
        }
    }

    /**
     * Each status method sets all three views, so at most one of progress, retry and no-items is
     * visible. This one hides all three once data is on screen.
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
    public void showPlaylistChooserDialog(final FeedItem feedItem, final List<PlaylistItem> playlistItemList) {
        // With no playlists there is nothing to choose from, so the user goes straight to the
        // create-playlist dialog.
        if (playlistItemList.size() == 0) {
            showDialogNewPlaylist(feedItem);
            return;
        }
        // Names are copied in list order, so the position the dialog reports indexes the same
        // playlist. With playlists [Rock, Jazz, Pop], choosing the second row gives which = 1, and
        // playlistItemList.get(1) is Jazz.
        CharSequence[] list = new CharSequence[playlistItemList.size()];
        int index = 0;
        for (PlaylistItem item : playlistItemList) {
            list[index] = item.getName();
            index++;
        }


        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_add_to_playlist)
                .items(list)
                .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // After detach there is no presenter to add to, so the selection is
                        // refused by returning false.
                        if (presenter == null) {
                            return false;
                        }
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
                               public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                   // The neutral button opens the new-playlist dialog for the same
                                   // feed item instead of adding it to an existing playlist.
                                   if (presenter != null) {
                                       showDialogNewPlaylist(feedItem);
                                   }
                               }
                           }
                )
                .show();
    }

    @Override
    public void startPopupVideoPlayer() {
        // Launches the floating player service from the host activity.
        ChatHeadService.startService(getActivity());
    }


    /**
     * Asks for a playlist name, then hands the feed item and the trimmed name to the presenter,
     * which creates the playlist and adds the item to it.
     */
    private void showDialogNewPlaylist(final FeedItem feedItem) {

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.dialog_title_new_playlist));

        View view = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        final EditText nameEditText = view.findViewById(R.id.nameEditText);

        //Create Button
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (presenter != null) {
                            // Whitespace is trimmed first, so a name made only of spaces counts as
                            // empty and only triggers the toast. The dialog still closes, because
                            // AlertDialog buttons dismiss after their listener runs.
                            String newItemName = nameEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(newItemName)) {
                                showToast(getString(R.string.toast_error_empty_playlist_name));
                                return;
                            }
                            presenter.onClickAddToNewPlaylist(feedItem, newItemName);
                        }
                    }
                });

        //Cancel Button
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    // Cancel needs no action, since the dialog closes by itself.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    /*do nothing*/
                    }
                });
        dialog.setView(view);
        dialog.show();
    }

    @Override
    public void onClickItem(FeedItem feedItem, int position) {
        if (presenter != null) {
            presenter.onClickPlayNow(feedItem);
        }
    }

    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, FeedItem feedItem, int position) {
        // Returning false leaves the menu event unhandled when the fragment is detached.
        if (presenter == null) {
            return false;
        }

        // Each known menu id forwards the feed item to one presenter action and reports the event
        // as handled. Any other id falls through to false.
        switch (menuItem.getItemId()) {

            case R.id.playNow:
                presenter.onClickPlayNow(feedItem);
                return true;
            case R.id.addToQueue:
                presenter.onClickAddToQueue(feedItem);
                return true;
            case R.id.playNext:
                presenter.onClickPlayNext(feedItem);
                return true;
            case R.id.addToFavorite:
                presenter.onClickAddToFavorite(feedItem);
                return true;
            case R.id.addToPlayList:
                presenter.onClickAddToPlayList(feedItem);
                return true;
        }
        return false;
    }

}
