/*
 * Lists the videos of one category given in the fragment arguments and forwards user actions to a
 * GenresContract presenter, which fills the list and switches the progress, retry and empty views
 * through the View methods here. newInstance stores the category id and title, onCreate reads them
 * back, onCreateView binds the widgets and an empty adapter, and onActivityCreated starts the
 * presenter with that category. The presenter is null outside the span from onActivityCreated to
 * onDetach, so callbacks guard against it. Adding to a playlist uses a chooser with a fallback to
 * naming a new playlist.
 */
package peldetro.candy.floatingplayer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.adapter.PopularFeedAdapter;
import peldetro.candy.floatingplayer.ui.contract.GenresContract;
import peldetro.candy.floatingplayer.ui.presenter.GenresPresenter;
import peldetro.candy.online.music.R;

public class GenresFragment extends Fragment implements PopularFeedAdapter.Callback,
        GenresContract.View {

  private static final int DEFAULT_PLAYLIST_INDEX = 0;

  /**
   * Bundle keys shared by newInstance and onCreate; both must use these same constants for the
   * values to round-trip.
   */
  private static final String ARG_CATEGORY_ID = "arg_category_id";
  private static final String ARG_CATEGORY_TITLE = "arg_category_title";

  /**
   * Both stay null if the fragment was made without arguments, and they are passed to the
   * presenter as they are.
   */
  private String categoryId;
  private String categoryTitle;
  private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;

  private Button retryButton1;
  private TextView noItemsFoundTextView1;
  private ProgressBar progressBar1;

  private PopularFeedAdapter adapter;
  private GenresContract.Presenter presenter;

  public GenresFragment() {
  }

  public interface OnFragmentInteractionListener {
  }

  /**
   * The framework keeps the arguments Bundle when it recreates the fragment through the no-arg
   * constructor, so the category survives recreation.
   */
  public static GenresFragment newInstance(String categoryId, String categoryTitle) {
    GenresFragment fragment = new GenresFragment();
    Bundle args = new Bundle();
    args.putString(ARG_CATEGORY_ID, categoryId);
    args.putString(ARG_CATEGORY_TITLE, categoryTitle);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A fragment made with the public constructor has no arguments; then both category fields stay
    // null.
    if (getArguments() != null) {
      categoryId = getArguments().getString(ARG_CATEGORY_ID);
      categoryTitle = getArguments().getString(ARG_CATEGORY_TITLE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_genres, container, false);
    Context context = view.getContext();
    // A RequestManager tied to this fragment, so image loads in the adapter follow the fragment's
    // lifecycle.
    RequestManager glide = Glide.with(this);

    progressBar1 = view.findViewById(R.id.progressBar1);
    retryButton1 = view.findViewById(R.id.retryButton1);
    noItemsFoundTextView1 = view.findViewById(R.id.noItemFoundTextView1);

    RecyclerView recyclerView = view.findViewById(R.id.list);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    // Starts empty; rows arrive later through loadData.
    adapter = new PopularFeedAdapter(getActivity(), new ArrayList<FeedItem>(), this, glide);
    recyclerView.setAdapter(adapter);

    retryButton1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A retry tap after the presenter is released does nothing.
        if (presenter != null) {
          presenter.onClickRetryView();
        }
      }
    });

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // This runs after onCreate, so categoryId and categoryTitle are set. It also runs after
    // onCreateView, so the views the presenter drives already exist. A rebuilt view gets a new
    // presenter, and the one before it is released.
    if (presenter != null) {
      presenter.onDestroy();
    }
    presenter = new GenresPresenter(getActivity(), this, categoryId, categoryTitle);
    presenter.onStart();
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // No null check, so onActivityCreated must have run first; afterwards late dialog and menu
    // callbacks see null and do nothing.
    presenter.onDestroy();
    presenter = null;
  }

  @Override
  public void loadData(List<FeedItem> videoFeeds) {
    // Adds after the existing rows rather than replacing them.
    if (adapter != null) {
      adapter.addItems(videoFeeds);
    }
  }

  /**
   * After any of these four methods at most one status widget is visible; hideLoadingViews leaves
   * all three hidden.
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
    // An empty list makes a chooser pointless, so the new-playlist dialog opens directly.
    if (playlistItemList.size() == 0) {
      showDialogNewPlaylist(feedItem);
      return;
    }

    // Names are copied in list order, so dialog position which maps to
    // playlistItemList.get(which); with three playlists, picking the third gives which = 2.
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
            (dialog, view, which, text) -> {
              // With no presenter the lambda returns false and nothing is sent.
              if (presenter == null) {
                return false;
              }

              selectedPlaylistItemIndex = which;
              presenter.onClickAddToSelectedPlaylist(feedItem,
                  playlistItemList.get(selectedPlaylistItemIndex));
              return true;
            })
        .positiveText(R.string.dialog_button_add)
        .negativeText(R.string.dialog_button_cancel)
        .neutralText(R.string.dialog_buton_create)
        .onNeutral((dialog, which) -> {
          if (presenter == null) {
            return;
          }
          // The video is handed on so it can be added to the playlist named in the next dialog.
          showDialogNewPlaylist(feedItem);
        })
        .show();
  }

  @Override
  public void startPopupVideoPlayer() {
    ChatHeadService.startService(getActivity());
  }

  private void showDialogNewPlaylist(final FeedItem feedItem) {
    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
    dialog.setTitle(getString(R.string.dialog_title_new_playlist));

    View layout = View.inflate(getActivity(), R.layout.dialog_single_input, null);
    final EditText nameEditText = layout.findViewById(R.id.nameEditText);

    // The name is read only on Create; trimming turns a spaces-only entry such as "  " into "" so
    // it shows the toast instead of reaching the presenter.
    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_create),
        (dialog1, which) -> {
          if (presenter == null) {
            return;
          }

          String playlistName = nameEditText.getText().toString().trim();
          if (TextUtils.isEmpty(playlistName)) {
            showToast(getString(R.string.toast_error_empty_playlist_name));
          } else {
            presenter.onClickAddToNewPlaylist(feedItem, playlistName);
          }
        }
    );
    // Cancel does nothing beyond the dialog closing.
    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel),
        (dialog12, which) -> {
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
    if (presenter == null) {
      return false;
    }

    // Each handled id returns true and any other id falls through to false; this list offers
    // add-to-favourite and no delete.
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
      case R.id.addToFavorite:
        presenter.onClickAddToFavorite(item);
        return true;
    }

    return false;
  }
}
