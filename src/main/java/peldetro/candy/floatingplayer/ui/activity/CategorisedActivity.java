/*
 * Shows the feed for one category. getNewActivityIntent packs the category id and title as extras,
 * and onCreate reads them back, puts the title on the toolbar and adds a CategorisedFeedFragment
 * for that id. The fragment is created only when the container is empty, so a fragment restored
 * after recreation is kept.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import peldetro.candy.floatingplayer.ui.fragment.CategorisedFeedFragment;
import peldetro.candy.online.music.R;

public class CategorisedActivity extends BaseActivity implements CategorisedFeedFragment.OnFragmentInteractionListener {
    private static final String ARG_CATEGORY_ID = "arg_category_id";
    private static final String ARG_CATEGORY_TITLE = "arg_category_title";

    public static Intent getNewActivityIntent(Context context,
                                              String categoryId,
                                              String categoryTitle) {
        Intent intent = new Intent(context, CategorisedActivity.class);
        intent.putExtra(ARG_CATEGORY_ID, categoryId);
        intent.putExtra(ARG_CATEGORY_TITLE, categoryTitle);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorised);
        setupToolbar();
        setupBackButton();
        String categoryId = getIntent().getStringExtra(ARG_CATEGORY_ID);
        final String categoryTitle = getIntent().getStringExtra(ARG_CATEGORY_TITLE);
        // An empty or missing title leaves the toolbar's default title in place.
        if (!TextUtils.isEmpty(categoryTitle)) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(categoryTitle);
        }

        // Looking in the container first avoids adding a second fragment on recreation, when the
        // fragment manager has already restored one.
        CategorisedFeedFragment categorisedFeedFragment = (CategorisedFeedFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (categorisedFeedFragment == null) {
            // String.valueOf turns a null title into the text "null" for the fragment, although
            // the toolbar check above skips it.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentContainer,
                            CategorisedFeedFragment.newInstance(categoryId, String.valueOf(categoryTitle))
                    ).commit();
        }
    }

    /**
     * Plays a fade transition whenever the activity closes, including when it closes through the
     * toolbar's back button.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


}
