/*
 * Shows video categories in a two-row horizontal grid and, on a tap, tries to show an interstitial
 * ad before passing the category to the host activity. onAttach casts the host to
 * OnFragmentInteractionListener. When Peldetro_Const.is_Ads_Active is set, onCreateView prepares a
 * Facebook and a Google interstitial; onClickItem tries the Facebook one first, then the Google
 * one, otherwise calls the listener at once. The tapped category waits in FEED_ITEM until an ad
 * closes, and each close reloads that ad. A GenresListContract presenter loads the categories and
 * drives the status views.
 */
package peldetro.candy.floatingplayer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;
import peldetro.candy.floatingplayer.ui.adapter.CategoryAdapter;
import peldetro.candy.floatingplayer.ui.contract.GenresListContract;
import peldetro.candy.floatingplayer.ui.activity.GenresListPresenter;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.R;

public class GenresListFragment extends Fragment implements GenresListContract.View,
    CategoryAdapter.Callback {

  public static final String TAG = "peldetro.candy.floatingplayer.ui.fragment.GenresListFragment";

  private Button retryButton1;
  private TextView noItemsFoundTextView1;
  private ProgressBar progressBar1;

  private CategoryAdapter adapter;
  private GenresListContract.Presenter presenter;

  /**
   * Set in onAttach and cleared in onDetach; onClickItem and both ad close callbacks check it for
   * null.
   */
  private OnFragmentInteractionListener mListener;

  private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;
  private com.facebook.ads.InterstitialAd interstitialAd;
  /**
   * Written by onClickItem and read when either interstitial closes; being static, it is shared by
   * every instance of this fragment.
   */
  private static CategoryItem FEED_ITEM;

  public GenresListFragment() {
  }

  public static GenresListFragment newInstance() {
    return new GenresListFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // A host activity that does not implement the listener makes this cast throw
    // ClassCastException.
    mListener = (OnFragmentInteractionListener) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_genres_list, container, false);

    progressBar1 = view.findViewById(R.id.progressBar1);
    retryButton1 = view.findViewById(R.id.retryButton1);
    noItemsFoundTextView1 = view.findViewById(R.id.noItemFoundTextView1);

    RecyclerView recyclerView = view.findViewById(R.id.list);
    // Span count 2 with HORIZONTAL gives two rows scrolling sideways; items fill each column top
    // to bottom, so items 0 and 1 form the first column.
    recyclerView.setLayoutManager(
        new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
    adapter = new CategoryAdapter(new ArrayList<CategoryItem>(), this,
        Glide.with(this));
    recyclerView.setAdapter(adapter);

    retryButton1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (presenter != null) {
          presenter.onClickRetryView();
        }
      }
    });

    // Built even when ads are off, because onClickItem asks it isAdLoaded and onDestroyView
    // destroys it.
    interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(),
        Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2);
    if (Peldetro_Const.is_Ads_Active) {
      interstitialAd.loadAd();

      try {
        interstitialAd.setAdListener(new InterstitialAdListener() {
          @Override
          public void onInterstitialDisplayed(Ad ad) {

          }

          @Override
          public void onInterstitialDismissed(Ad ad) {
            // The ad sits between the tap and navigation, so the stored category is forwarded once
            // the user dismisses it, then the next ad is fetched.
            if (mListener != null) {

              mListener.onClickGenresItem(FEED_ITEM);
            }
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
        });
      } catch (Exception e) {
      }
    }

    // Also built unconditionally; onClickItem calls isLoaded on it, which stays false when ads are
    // off and no request is made.
    mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(getActivity());
    if (Peldetro_Const.is_Ads_Active) {
      try {
        mInterstitialAd1.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);
        mInterstitialAd1.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            // Same hand-off as the Facebook ad: forward the stored category, then request a fresh
            // ad for the next tap.
            if (mListener != null) {

              mListener.onClickGenresItem(FEED_ITEM);
            }
            requestNewInterstitial();
          }

          @Override
          public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
          }

          @Override
          public void onAdLoaded() {

          }
        });
        // The first request happens here; each later one follows an ad close.
        requestNewInterstitial();
      } catch (Exception e) {
        Log.d("ERROR", e.toString());
      }
    }

    return view;
  }

  /**
   * A new request is built for every load, with the test-device entry passed as written.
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

    presenter = new GenresListPresenter(getActivity(), this);
    presenter.onStart();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The interstitial built with this view goes with it; a new view builds its own.
    interstitialAd.destroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // No null check, so onActivityCreated must have run first; clearing mListener keeps later ad
    // closes from reaching the detached host.
    presenter.onDestroy();
    mListener = null;
    presenter = null;
  }

  @Override
  public void loadData(List<CategoryItem> categoryItems) {
    // Appends to the current categories rather than replacing them.
    if (adapter != null) {
      adapter.addItems(categoryItems);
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
  public void onClickItem(CategoryItem item, int adapterPosition) {

    // Stored before any ad shows so the close callback forwards this item. With ads off neither ad
    // is loaded and the listener gets the item at once.
    FEED_ITEM = item;
    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
      interstitialAd.show();
    } else if (mInterstitialAd1.isLoaded()) {
      mInterstitialAd1.show();
    } else if (mListener != null) {

      mListener.onClickGenresItem(item);
    }
  }

  /**
   * The host gets the chosen category either right after the tap or after an interstitial is
   * closed.
   */
  public interface OnFragmentInteractionListener {
    void onClickGenresItem(CategoryItem item);
  }
}
