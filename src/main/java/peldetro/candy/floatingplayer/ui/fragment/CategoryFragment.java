/*
 * Shows video categories in a two-column grid, filled by a CategoryPresenter through
 * CategoryContract.View, and reports the tapped CategoryItem to the host activity. When the global
 * ad flag is on, a gms interstitial is preloaded. If that ad is ready when a category is tapped,
 * it is shown first, and the category is handed to the listener only when the ad closes, through
 * the FEED_ITEM field. Otherwise the listener gets the category at once and a StartApp ad is
 * shown. The presenter lives from onActivityCreated to onDetach, and a com.facebook.ads
 * interstitial is created with each view and destroyed with it.
 */
package peldetro.candy.floatingplayer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;
import peldetro.candy.floatingplayer.ui.adapter.CategoryAdapter;
import peldetro.candy.floatingplayer.ui.contract.CategoryContract;
import peldetro.candy.floatingplayer.ui.presenter.CategoryPresenter;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.R;

public class CategoryFragment extends Fragment implements CategoryContract.View, CategoryAdapter.Callback {
    public static final String TAG = "peldetro.candy.floatingplayer.ui.fragment.CategoryFragment";
    /**
     * Host activity, held only if it implements OnListFragmentInteractionListener. It is null
     * otherwise and after detach, and then category taps reach no one.
     */
    private OnListFragmentInteractionListener mListener;
    private CategoryContract.Presenter presenter;
    private CategoryAdapter adapter;
    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;
    /**
     * com.facebook.ads interstitial created with each view. When ads are active it is loaded, then
     * reloaded each time it is dismissed.
     */
    private InterstitialAd interstitialAd;
    /**
     * Category tapped while the gms interstitial is on screen; onAdClosed forwards it to the
     * listener once the ad closes.
     */
    private CategoryItem FEED_ITEM;
    /**
     * gms interstitial. Its ad unit and listener are set, and an ad is requested, only when ads
     * are active.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd2;

    public CategoryFragment() {
    }

    @SuppressWarnings("unused")
    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);

        // Set the adapter
        Context context = view.getContext();


        progressBar1 = view.findViewById(R.id.progressBar1);
        retryButton1 = view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = view.findViewById(R.id.list);
        // Two-column grid. The adapter starts empty and is filled through loadData.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new CategoryAdapter(new ArrayList<CategoryItem>(), this, Glide.with(this));
        recyclerView.setAdapter(adapter);

        retryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is not created until onActivityCreated and is cleared in onDetach,
                // hence the null check.
                if (presenter != null) {
                    presenter.onClickRetryView();
                }
            }
        });

        interstitialAd = new InterstitialAd(getActivity(), Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2);

        // Ad loading is skipped entirely when the global ad flag is off. The object is still
        // created, and onDestroyView destroys it in either case.
        if (Peldetro_Const.is_Ads_Active) {

            interstitialAd.loadAd();

            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
// Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
// Interstitial dismissed callback

                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
// Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
// Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
// Ad clicked callback

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
// Ad impression logged callback
                    }
                });
            } catch (Exception e) {

            }

        }

        mInterstitialAd2 = new com.google.android.gms.ads.InterstitialAd(getActivity());
        if (Peldetro_Const.is_Ads_Active) {

            try {
                mInterstitialAd2.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd2.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                    }

                    @Override
                    public void onAdClosed() {

                        if (mListener != null) {
                            mListener.onListFragmentInteraction(FEED_ITEM);
                        }
                        requestNewInterstitial();
                    }

                });
                // First ad request, so that an ad can be ready by the time a category is tapped.
                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }
        return view;
    }

    /**
     * Builds a request and loads it into the gms interstitial. It is called once at setup and
     * again after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest2 = new AdRequest.Builder()

                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd2.loadAd(adRequest2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter needs the activity, so it is created once the activity exists and started
        // immediately; onDetach destroys it.
        presenter = new CategoryPresenter(getActivity(), this);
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
        presenter.onDestroy();
        // Clearing the listener stops an onAdClosed that fires late from calling into an activity
        // that is no longer attached.
        mListener = null;
        presenter = null;
    }

    @Override
    public void loadData(List<CategoryItem> newItems) {
        if (adapter != null) {
            adapter.addItems(newItems);
        }
    }

    /**
     * Each status method sets all three views, so at most one of progress, retry and no-items is
     * visible.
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
    public void onClickItem(CategoryItem categoryItem, int position) {
        // Kept for onAdClosed, which runs after the ad and needs to know which category was
        // tapped.
        FEED_ITEM = categoryItem;

        // If an interstitial is ready, it is shown and navigation waits for it to close. Otherwise
        // the listener gets the item at once and a StartApp ad is shown. With ads inactive nothing
        // is ever loaded, so every tap takes the second path.
        if (mInterstitialAd2.isLoaded()) {
            mInterstitialAd2.show();
        } else {
            if (mListener != null) {
                mListener.onListFragmentInteraction(categoryItem);
            }
            StartAppAd.showAd(getActivity());
        }
    }

    /**
     * Implemented by the host activity to receive the category the user picked.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(CategoryItem categoryItem);
    }

}
