/*
 * Fills a fixed list of categories in onCreateView, shows them as cover pages in a ViewPager, and
 * passes a tapped category to the host's listener. The host gets it either at once or after a
 * Facebook or AdMob interstitial closes. The tapped index is kept in the static POSITION, so the
 * ad callbacks, which run later, can look up the same entry in categoryItemList. Both ad objects
 * are created each time the view is built, and their listeners and loads are set up only while
 * Peldetro_Const.is_Ads_Active is true. The presenter created in onActivityCreated reports back
 * through the GenresListContract.View methods, which switch the retry button and the empty-state
 * text.
 */
package peldetro.candy.floatingplayer.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PageItemClickListener;
import me.crosswall.lib.coverflow.core.PagerContainer;

import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;
import peldetro.candy.floatingplayer.model.youtube.category.Snippet;
import peldetro.candy.floatingplayer.ui.adapter.CategoryAdapter;
import peldetro.candy.floatingplayer.ui.adapter.CategoryListAdapter;
import peldetro.candy.floatingplayer.ui.contract.GenresListContract;
import peldetro.candy.floatingplayer.ui.activity.GenresListPresenter;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.R;

/**
 * Genre picker that shows a fixed list of categories as a cover-flow pager. Tapping a cover may
 * show an interstitial ad first, and then hands the chosen item to the host activity. The host
 * must implement CategoryFragment.OnListFragmentInteractionListener, because onAttach casts to it.
 */
@SuppressLint({"WrongConstant", "ResourceType", "NewApi", "StaticFieldLeak"})
public class CategoryCoverFlowFragment extends Fragment implements GenresListContract.View, CategoryAdapter.Callback {
    // Set in onAttach and cleared in onDetach. Every path that delivers a category checks it for
    // null first, so a late ad callback after detach delivers nothing.
    private CategoryFragment.OnListFragmentInteractionListener mListener;
    // Built in onActivityCreated and released in onDetach, so it exists only between those two
    // callbacks.
    private GenresListContract.Presenter presenter;
    private  CategoryListAdapter adapter;
    // Both views are looked up in onCreateView, so the presenter's View callbacks below need the
    // view to have been created first.
    private Button retryButton1;
    private TextView noItemsFoundTextView1;
    // Shared by the pager adapter, the click listener and both ad listeners. Each of them reads it
    // by index, so its order must not change while the pager is shown.
    List<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();
    // Facebook interstitial. The click listener checks it before the AdMob one, so it wins when
    // both are loaded.
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;
    private TextSwitcher mTitle;
    // Index of the last cover tapped through the PagerContainer listener. It is written before an
    // ad is shown and read when that ad closes. It is static, so all instances of this fragment
    // share it. For example, tapping page 3 stores 3, and closing the ad then delivers
    // categoryItemList.get(3).
    private static int POSITION = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView=  inflater.inflate(R.layout.fragment_genres_list_test, container, false);

        retryButton1 = rootView.findViewById(R.id.retryButton1);
        noItemsFoundTextView1=rootView.findViewById(R.id.noItemFoundTextView1);

        // The list order is the pager order, and both POSITION and the adapter index into it. Id
        // "1" sits after "28", so the order is display order, not id order. A rebuilt view
        // fills the list from empty again.
        categoryItemList.clear();
        // Each entry gets a localized title from resources and a drawable id that
        // MyPagerAdapter.instantiateItem shows as the cover image.
        categoryItemList.add(new CategoryItem().withId("44").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_trailers)).setCustomThumbResId(R.drawable.trailers)));
        categoryItemList.add(new CategoryItem().withId("2").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_autos)).setCustomThumbResId(R.drawable.autos_vehicles)));
        categoryItemList.add(new CategoryItem().withId("10").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_music)).setCustomThumbResId(R.drawable.music)));
        categoryItemList.add(new CategoryItem().withId("15").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_pets)).setCustomThumbResId(R.drawable.pets_animals)));
        categoryItemList.add(new CategoryItem().withId("17").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_sports)).setCustomThumbResId(R.drawable.sports)));
        categoryItemList.add(new CategoryItem().withId("19").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_travel)).setCustomThumbResId(R.drawable.travel_events)));
        categoryItemList.add(new CategoryItem().withId("20").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_gaming)).setCustomThumbResId(R.drawable.gaming)));
        categoryItemList.add(new CategoryItem().withId("21").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_video_blog)).setCustomThumbResId(R.drawable.video_blogging)));
        categoryItemList.add(new CategoryItem().withId("24").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_entertainment)).setCustomThumbResId(R.drawable.entertainmebt)));
        categoryItemList.add(new CategoryItem().withId("25").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_news)).setCustomThumbResId(R.drawable.news_politics)));
        categoryItemList.add(new CategoryItem().withId("26").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_style)).setCustomThumbResId(R.drawable.howto_style)));
        categoryItemList.add(new CategoryItem().withId("28").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_science)).setCustomThumbResId(R.drawable.science_technology)));
        categoryItemList.add(new CategoryItem().withId("1").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_film)).setCustomThumbResId(R.drawable.film_animation)));
        categoryItemList.add(new CategoryItem().withId("32").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_action)).setCustomThumbResId(R.drawable.action_adventure)));
        categoryItemList.add(new CategoryItem().withId("35").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_documentary)).setCustomThumbResId(R.drawable.documentary)));
        categoryItemList.add(new CategoryItem().withId("37").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_family)).setCustomThumbResId(R.drawable.family)));
        categoryItemList.add(new CategoryItem().withId("39").withSnippet(new Snippet().withTitle(getActivity().getString(R.string.category_horror)).setCustomThumbResId(R.drawable.horror)));

        //FaceBook Intertitial Ad
        interstitialAd = new InterstitialAd(getActivity(), Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2);
        // With ads inactive the object is still created but never loaded, so isAdLoaded stays
        // false and a tap falls through to the later checks.
        if(Peldetro_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            // Any exception while setting the listener is dropped. The ad then can still show, but
            // its dismissal would not deliver the category.
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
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
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Opening the item waits until the ad is dismissed. This makes the click
                        // that showed the ad still open the chosen category.
                        if (mListener != null) {
                            mListener.onListFragmentInteraction(
                                    categoryItemList.get(POSITION));
                        }
                        // Loads a new ad right after dismissal, so a later tap can show one again.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } catch (Exception ignored) {}
        }

        //AdMob Intertitial Ad
        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(getActivity());

        // The ad unit id is set before the listener and before the first request, because AdMob
        // needs the unit id before loadAd.
        if(Peldetro_Const.is_Ads_Active) {
            try {
                mInterstitialAd1.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);
                mInterstitialAd1.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Mirrors the Facebook dismissal path: deliver the entry at POSITION, then
                        // request a new ad for the next tap.
                        if (mListener != null) {
                            mListener.onListFragmentInteraction(
                                    categoryItemList.get(POSITION));
                        }
                       requestNewInterstitial();
                    }

                    // No new request is made here, so after a failed load isLoaded stays false and
                    // taps use the branch without an interstitial.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }
                });
                // First load. Later loads happen only from onAdClosed.
                requestNewInterstitial();
            }catch (Exception e){
                Log.d("ERROR", e.toString());
            }
        }

        mTitle = rootView.findViewById(R.id.title);
        // The TextSwitcher asks this factory for its two child views. Each one is a TextView
        // inflated from item_title, and the cast relies on that layout's root being a TextView.
        mTitle.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return (TextView) LayoutInflater.from(getActivity())
                        .inflate( R.layout.item_title, null);
            }
        });
        // The new title slides in from the top while the old one slides out at the bottom whenever
        // the switcher's text changes.
        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        mTitle.setInAnimation(in);
        mTitle.setOutAnimation(out);



        adapter = new CategoryListAdapter(getActivity());
        adapter.setData(categoryItemList);

        final PagerContainer pagerContainer = rootView.findViewById(R.id.pager_container);
        ViewPager pager = pagerContainer.getViewPager();
        pager.setAdapter(new MyPagerAdapter());
        // Lets the neighbouring pages draw outside the pager's own bounds, so the side covers stay
        // visible next to the centre one.
        pager.setClipChildren(false);
        // Keeps up to 15 pages on each side built. With 17 categories only the end pages miss one:
        // on page 0, pages 1 to 15 stay built and page 16 is destroyed.
        pager.setOffscreenPageLimit(15);
        // The order of checks is Facebook interstitial, then AdMob interstitial, then direct
        // delivery. If an ad is shown, delivery waits for that ad's close callback.
        pagerContainer.setPageItemClickListener(new PageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored before any show call, because the close callbacks read POSITION rather
                // than the position argument.
                POSITION = position;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                }
                else{
                    if (mListener != null) {
                        mListener.onListFragmentInteraction(
                                categoryItemList.get(position));
                    }
                    // On the path with no interstitial, the category is delivered first and the
                    // StartApp ad is shown afterwards.
                    StartAppAd.showAd(getActivity());
                }
            }
        });
        // Applies the library's cover-flow transform to this pager. The margin comes from a
        // dimension resource, converted to pixels for the screen's density.
        new CoverFlow.Builder()
                .with(pager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                .spaceSize(0f)
                .build();

        return rootView;
    }

    //Request Intertial Ad
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd1.loadAd(adRequest);
    }


    // Builds one cover view per category. The view itself is the page key, which is why
    // isViewFromObject compares by identity.
    private class MyPagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View layout = inflater.inflate(R.layout.item_cover, null);
            ImageView im = layout.findViewById(R.id.image_cover);
            // Uses the drawable id stored in the Snippet when the list was filled.
            im.setImageResource(categoryItemList.get(position).getSnippet().getCustomThumbResId());

            // This tap on the image sends the category for this page straight to the listener,
            // with no interstitial step and without updating POSITION.
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onListFragmentInteraction(
                                categoryItemList.get(position));
                    }
                }
            });
            // The same view is added to the container and returned as the key, matching the
            // identity test in isViewFromObject.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Called when a page leaves the offscreen window. The key is the page's view, so it
            // can be removed directly.
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            // The list is filled before setAdapter, so the pager sees all 17 entries from its
            // first layout.
            return categoryItemList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    // Takes no arguments. All content is built in onCreateView.
    public static CategoryCoverFlowFragment newInstance() {
        return new CategoryCoverFlowFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (CategoryFragment.OnListFragmentInteractionListener) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter needs both the activity and this View, so it is created once the activity
        // exists. onStart is called straight after construction.
        presenter = new GenresListPresenter(getActivity(), this);
        presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDestroy runs before the field is nulled, so the presenter is released through the same
        // reference.
        presenter.onDestroy();
        mListener = null;
        presenter=null;
    }

    // Hides both the retry button and the empty-state text. This fragment has no progress view of
    // its own.
    @Override
    public void showProgressView() {

        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.GONE);

    }

    @Override
    public void hideLoadingViews() {

        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void loadData(List<CategoryItem> categoryItemList) {
    }

    @Override
    public void showNoItemsFoundView() {

        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.VISIBLE);
    }

    // Shows only the retry button and hides the empty-state text, the reverse of
    // showNoItemsFoundView.
    @Override
    public void showRetryView() {

        retryButton1.setVisibility(View.VISIBLE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickItem(CategoryItem categoryItem, int position) {

    }

    // Declared for hosts, but onAttach casts to CategoryFragment.OnListFragmentInteractionListener
    // rather than to this interface.
    public interface OnFragmentInteractionListener {


        void onClickGenresItem(
                CategoryItem categoryItem);
    }

}
