/*
 * Builds a fixed list of 21 music genres and hands it to the view. Each genre is a CategoryItem
 * whose snippet holds only a localized title and a drawable used as its thumbnail. Nothing is
 * fetched and nothing runs in the background, so onStart and onClickRetryView both rebuild the
 * same list on the calling thread. onDestroy drops the view, and the null check in loadGenres then
 * turns every later call into a no-op.
 */
package peldetro.candy.floatingplayer.ui.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;
import peldetro.candy.floatingplayer.model.youtube.category.Snippet;
import peldetro.candy.floatingplayer.ui.contract.GenresListContract;
import peldetro.candy.online.music.R;

public class GenresListPresenter implements GenresListContract.Presenter {
    private final Context context;
    /**
     * Not final because onDestroy sets it to null. loadGenres checks it before touching the view
     * or the context.
     */
    private GenresListContract.View view;

    /**
     * Only stores its arguments. The list is not built until onStart is called.
     */
    public GenresListPresenter(Context mContext, GenresListContract.View view) {
        this.view = view;
        this.context = mContext;
    }

    @Override
    public void onStart() {
        // Delivers the data before returning, because loadGenres does all its work synchronously.
        loadGenres();
    }

    /**
     * Gets each title from the context's string resources, so the titles follow the device locale.
     * The thumbnail is stored as a resource id for the view to resolve, and no image is loaded
     * here.
     */
    private void loadGenres() {
        // After onDestroy this whole block is skipped, so no strings are resolved and the view
        // receives nothing.
        if (view != null) {
            List<CategoryItem> items = new ArrayList<>();
            // The order of these adds is the order of the list passed to loadData. Each item gets
            // only a snippet, with no id or other fields set.
            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_pop))
                            .setCustomThumbResId(R.drawable.genre_pop)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_rock))
                            .setCustomThumbResId(R.drawable.genre_rock)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_hip_hop))
                            .setCustomThumbResId(R.drawable.genre_hiphop)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_electro))
                            .setCustomThumbResId(R.drawable.genre_electro)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_rap))
                            .setCustomThumbResId(R.drawable.genre_rap)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_reggaeton))
                            .setCustomThumbResId(R.drawable.genre_reggaeton)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_trance))
                            .setCustomThumbResId(R.drawable.genre_trance_music)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_hardcore))
                            .setCustomThumbResId(R.drawable.genre_hardcore)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_african_music))
                            .setCustomThumbResId(R.drawable.genre_african_music)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_latin_pop))
                            .setCustomThumbResId(R.drawable.genre_latin_pop)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_meditation))
                            .setCustomThumbResId(R.drawable.genre_meditation_music)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_jazz))
                            .setCustomThumbResId(R.drawable.genre_jazz)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_asian_music))
                            .setCustomThumbResId(R.drawable.genre_asian_music)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_disco))
                            .setCustomThumbResId(R.drawable.genre_disco)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_indie))
                            .setCustomThumbResId(R.drawable.genre_indie_rock)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_christian))
                            .setCustomThumbResId(R.drawable.genre_christian_music)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_alternative))
                            .setCustomThumbResId(R.drawable.genre_alternative_rock)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_classical))
                            .setCustomThumbResId(R.drawable.genre_classical_music)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_heavy_metal))
                            .setCustomThumbResId(R.drawable.genre_heavy_metal)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_country))
                            .setCustomThumbResId(R.drawable.genre_country)));

            items.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_blues))
                            .setCustomThumbResId(R.drawable.genre_blues)));

            // Clears the loading state before the data arrives. This also covers the retry path,
            // where the view may still be showing a previous state when the same list is delivered
            // again.
            view.hideLoadingViews();
            view.loadData(items);
        }
    }


    @Override
    public void onDestroy() {
        // Later calls become no-ops through the null check in loadGenres. The context
        // reference is kept.
        view = null;
    }

    @Override
    public void onClickRetryView() {
        // Produces exactly the same 21 items as onStart, because the input never changes.
        loadGenres();
    }
}
