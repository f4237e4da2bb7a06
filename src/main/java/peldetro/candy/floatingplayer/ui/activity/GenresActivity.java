/*
 * Shows one genre. getNewActivityIntent packs a genre id and title under the public ARG_ keys, and
 * onCreate reads them back. It titles the toolbar only with a non-empty title and adds a
 * GenresFragment for the id unless the container already holds one after recreation.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import peldetro.candy.floatingplayer.ui.fragment.GenresFragment;
import peldetro.candy.online.music.R;

public class GenresActivity extends BaseActivity implements GenresFragment.OnFragmentInteractionListener {

    /**
     * Public so other code can read or build the same extras. The values equal the keys used by
     * CategorisedActivity.
     */
    public static final String ARG_CATEGORY_ID = "arg_category_id";
    public static final String ARG_CATEGORY_TITLE = "arg_category_title";

    public static Intent getNewActivityIntent(Context context,
                                              String categoryId,
                                              String categoryTitle) {
        Intent intent = new Intent(context, GenresActivity.class);
        intent.putExtra(ARG_CATEGORY_ID, categoryId);
        intent.putExtra(ARG_CATEGORY_TITLE, categoryTitle);
        return intent;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genres);
        setupToolbar();
        setupBackButton();
        String genreId = getIntent().getStringExtra(ARG_CATEGORY_ID);
        String genreTitle = getIntent().getStringExtra(ARG_CATEGORY_TITLE);
        if (!TextUtils.isEmpty(genreTitle)) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(genreTitle);
        }

        // Skipping the transaction when a fragment is present keeps the one the fragment manager
        // restored instead of adding a duplicate.
        GenresFragment genresFragment = (GenresFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (genresFragment == null) {
            // A null title reaches the fragment as the text "null" through String.valueOf.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentContainer,
                            GenresFragment.newInstance(genreId, String.valueOf(genreTitle))
                    ).commit();
        }
    }
}
