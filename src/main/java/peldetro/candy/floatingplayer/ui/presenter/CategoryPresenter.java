/*
 * Shows the fixed list of video categories that the category feed screen can open, built in memory
 * with no network or database access. onStart and onClickRetryView both call loadCategories, which
 * pairs each category id with a localised title and a drawable thumbnail and hands the whole list
 * to the view. The ids are the same ones CategorisedFeedPresenter turns into search phrases, so
 * the two lists must change together.
 */
package peldetro.candy.floatingplayer.ui.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;
import peldetro.candy.floatingplayer.model.youtube.category.Snippet;
import peldetro.candy.floatingplayer.ui.contract.CategoryContract;
import peldetro.candy.online.music.R;

public class CategoryPresenter implements CategoryContract.Presenter {

    /**
     * Set to null by onDestroy; loadCategories checks it before building anything.
     */
    private CategoryContract.View view;
    private final Context context;

    public CategoryPresenter(Context context, CategoryContract.View view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onStart() {
        loadCategories();
    }

    /**
     * Builds 17 categories and gives them to the view in the order they are added here. Titles
     * come from string resources, so they follow the device language, while the ids stay fixed.
     */
    private void loadCategories() {
        if (view != null) {

            final List<CategoryItem> items = new ArrayList<>();
            // Each id here has to match a branch in CategorisedFeedPresenter.getSearchText, or the
            // feed for that category gets an empty query string.
            items.add(new CategoryItem().withId("44").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_trailers)).setCustomThumbResId(R.drawable.trailers)));

            items.add(new CategoryItem().withId("2").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_autos)).setCustomThumbResId(R.drawable.autos_vehicles)));

            items.add(new CategoryItem().withId("10").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_music)).setCustomThumbResId(R.drawable.music)));

            items.add(new CategoryItem().withId("15").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_pets)).setCustomThumbResId(R.drawable.pets_animals)));

            items.add(new CategoryItem().withId("17").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_sports)).setCustomThumbResId(R.drawable.sports)));

            items.add(new CategoryItem().withId("19").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_travel)).setCustomThumbResId(R.drawable.travel_events)));

            items.add(new CategoryItem().withId("20").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_gaming)).setCustomThumbResId(R.drawable.gaming)));

            items.add(new CategoryItem().withId("21").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_video_blog)).setCustomThumbResId(R.drawable.video_blogging)));

            items.add(new CategoryItem().withId("24").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_entertainment)).setCustomThumbResId(R.drawable.entertainmebt)));

            items.add(new CategoryItem().withId("25").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_news)).setCustomThumbResId(R.drawable.news_politics)));

            items.add(new CategoryItem().withId("26").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_style)).setCustomThumbResId(R.drawable.howto_style)));

            items.add(new CategoryItem().withId("28").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_science)).setCustomThumbResId(R.drawable.science_technology)));

            items.add(new CategoryItem().withId("1").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_film)).setCustomThumbResId(R.drawable.film_animation)));

            items.add(new CategoryItem().withId("32").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_action)).setCustomThumbResId(R.drawable.action_adventure)));

            items.add(new CategoryItem().withId("35").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_documentary)).setCustomThumbResId(R.drawable.documentary)));

            items.add(new CategoryItem().withId("37").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_family)).setCustomThumbResId(R.drawable.family)));

            items.add(new CategoryItem().withId("39").withSnippet(
                    new Snippet().withTitle(context.getString(R.string.category_horror)).setCustomThumbResId(R.drawable.horror)));
            // The data is loaded before the loading views are hidden, so the view has its items by
            // the time the progress view goes away.
            view.loadData(items);
            view.hideLoadingViews();
        }
    }

    /**
     * Only the view is dropped. A later loadCategories call then does nothing because of its
     * null check.
     */
    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onClickRetryView() {
        loadCategories();
    }

}
