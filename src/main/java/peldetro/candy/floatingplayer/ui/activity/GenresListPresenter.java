/*
 * Supplies a genre screen with a fixed list of 22 music genres, built locally from string and
 * drawable resources rather than fetched from anywhere. Both onStart and onClickRetryView run the
 * same synchronous load, which creates the entries and hands them to the view on the calling
 * thread. The view reference is the only shared state: onDestroy clears it, and any later load
 * call then does nothing.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;
import peldetro.candy.floatingplayer.model.youtube.category.Snippet;
import peldetro.candy.floatingplayer.ui.contract.GenresListContract;
import peldetro.candy.online.music.R;

public class GenresListPresenter implements GenresListContract.Presenter {
    /**
     * Used only to resolve the localized genre titles from string resources at load time.
     */
    private final Context context;
    /**
     * Not final because onDestroy sets it to null, and null means the presenter is detached from
     * any screen.
     */
    private GenresListContract.View view;

    public GenresListPresenter(Context context, GenresListContract.View view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onStart() {
        // Runs on every start, so each start builds a fresh list and delivers it again, rather
        // than reusing an earlier one.
        loadGenres();
    }

    /**
     * The order of the add calls is the order of the list passed to the view, so reordering them
     * changes the displayed sequence.
     */
    private void loadGenres() {
        // After onDestroy this check fails, so a late start or retry builds nothing and touches
        // neither the context nor the view.
        if (view != null) {
            List<CategoryItem> data = new ArrayList<>();
            // Each entry sets only a snippet title and a drawable resource id for its thumbnail;
            // no other CategoryItem or Snippet fields are filled here.
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_pop)).setCustomThumbResId(R.drawable.genre_pop)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_rock)).setCustomThumbResId(R.drawable.genre_rock)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_hip_hop)).setCustomThumbResId(R.drawable.genre_hiphop)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_electro)).setCustomThumbResId(R.drawable.genre_electro)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_rap)).setCustomThumbResId(R.drawable.genre_rap)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_reggaeton)).setCustomThumbResId(R.drawable.genre_reggaeton)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_trance)).setCustomThumbResId(R.drawable.genre_trance_music)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_hardcore)).setCustomThumbResId(R.drawable.genre_hardcore)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_african_music)).setCustomThumbResId(R.drawable.genre_african_music)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_latin_pop)).setCustomThumbResId(R.drawable.genre_latin_pop)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_meditation)).setCustomThumbResId(R.drawable.genre_meditation_music)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_jazz)).setCustomThumbResId(R.drawable.genre_jazz)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_asian_music)).setCustomThumbResId(R.drawable.genre_asian_music)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_disco)).setCustomThumbResId(R.drawable.genre_disco)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_indie)).setCustomThumbResId(R.drawable.genre_indie_rock)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_christian)).setCustomThumbResId(R.drawable.genre_christian_music)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_alternative)).setCustomThumbResId(R.drawable.genre_alternative_rock)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_classical)).setCustomThumbResId(R.drawable.genre_classical_music)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_heavy_metal)).setCustomThumbResId(R.drawable.genre_heavy_metal)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_country)).setCustomThumbResId(R.drawable.genre_country)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_arabian_music)).setCustomThumbResId(R.drawable.genre_arabian_music)));
            data.add(new CategoryItem().withSnippet(new Snippet().withTitle(context.getString(R.string.genres_blues)).setCustomThumbResId(R.drawable.genre_blues)));

            // Loading views are hidden just before the data arrives; this load has no failure
            // branch, so hiding them is always followed by delivery.
            view.hideLoadingViews();
            view.loadData(data);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the reference keeps the presenter from holding a destroyed view and turns any
        // later load into a no-op.
        view = null;
    }

    @Override
    public void onClickRetryView() {
        // Retrying rebuilds exactly the same fixed list as onStart, as a new list instance.
        loadGenres();
    }

}
