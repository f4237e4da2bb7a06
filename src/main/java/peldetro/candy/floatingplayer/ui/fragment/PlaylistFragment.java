/*
 * Lists the saved playlists and lets the user open one, play it, queue all of its videos or delete
 * it, passing each action to a presenter that fills the list and switches loading states through
 * the view methods. The presenter is created in onActivityCreated but started in onStart, so its
 * start step runs again each time the fragment is started. onDetach destroys the presenter and
 * sets it to null, and the click handlers check for null first. Deleting a playlist removes its
 * row from the adapter before the presenter is told.
 */
package peldetro.candy.floatingplayer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.activity.PlaylistSubActivity;
import peldetro.candy.floatingplayer.ui.adapter.PlaylistAdapter;
import peldetro.candy.floatingplayer.ui.contract.PlaylistContract;
import peldetro.candy.floatingplayer.ui.presenter.PlaylistPresenter;
import peldetro.candy.online.music.R;

/**
 * A fragment representing a list of items.
 */
public class PlaylistFragment extends Fragment
        implements PlaylistAdapter.Callback, PlaylistContract.View {

    private TextView noItemsFoundTextView1;
    private Button retryButton1;
    private ProgressBar progressBar1;
    /**
     * Starts empty; loadData adds to it and delete edits its backing list directly.
     */
    private PlaylistAdapter adapter;
    /**
     * Exists from onActivityCreated until onDetach; handlers treat null as detached and do
     * nothing.
     */
    private PlaylistContract.Presenter presenter;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PlaylistFragment() {
    }


    public static PlaylistFragment newInstance() {
        PlaylistFragment fragment = new PlaylistFragment();
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only created here; onStart, which runs after this in the lifecycle, starts it.
        presenter = new PlaylistPresenter(getActivity(), this);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Unlike creation, this runs on every start of the fragment, not just the first.
        presenter.onStart();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        presenter.onDestroy();
        presenter = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist,
                container, false);

        // Set the adapter
        Context context = view.getContext();

        progressBar1 = view.findViewById(R.id.progressBar1);
        retryButton1 = view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The fragment is the callback for row taps and row menu picks.
        adapter = new PlaylistAdapter(new ArrayList<PlaylistItem>(),
                this, Glide.with(this));
        recyclerView.setAdapter(adapter);

        retryButton1.setOnClickListener(new RetryClickListener());

        return view;
    }


    @Override
    public void loadData(List<PlaylistItem> feedItemList) {
        // Calls that arrive before the view exists are dropped.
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
        // Each state method sets all three widgets, so exactly one or none of progress, retry and
        // the empty message is visible.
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


    @Override
    public void onClickItem(PlaylistItem item, int position) {
        // Opens the playlist's own screen, passing its id and name; the presenter check only stops
        // this after the fragment is detached.
        if (presenter != null) {
            startActivity(PlaylistSubActivity.getNewActivityIntent(getActivity(),
                    item.getId(), item.getName()));
            // Called right after startActivity so that the fade animations replace the default
            // transition.
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }


    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, final PlaylistItem item, final int position) {
        // Returns true only for the three handled menu ids when a presenter exists; any other case
        // gives false.
        if (presenter == null) {
            return false;
        }

        switch (menuItem.getItemId()) {
            case R.id.playAll:
                presenter.onClickPlayAllFromPlaylist(item.getId());
                return true;

            case R.id.addAllToQueue:
                presenter.onClickAddAllToQueue(item.getId());
                return true;

            case R.id.delete:
                // The row is removed from the list before notifying so positions stay in step;
                // deleting the last playlist leaves size 0 and shows the empty message before the
                // presenter deletes it.
                adapter.getValues().remove(position);
                adapter.notifyItemRemoved(position);
                if (adapter.getValues().size() == 0) {
                    showNoItemsFoundView();
                }
                presenter.onClickDeletePlaylist(item);
                return true;
        }

        return false;
    }


    class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Lets the presenter reload after a failure; ignored once detached.
            if (presenter != null) {
                presenter.onClickRetryView();
            }
        }
    }


    public interface OnListFragmentInteractionListener {
    }
}
