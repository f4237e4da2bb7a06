/*
 * Hosts the favourites list. onCreate sets up the toolbar and back button, then adds a
 * FavListFragment only when the container holds none, so a restored fragment survives recreation.
 * finish adds a fade transition on closing.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import peldetro.candy.floatingplayer.ui.fragment.FavListFragment;
import peldetro.candy.online.music.R;

public class FavListActivity extends BaseActivity implements FavListFragment.OnListFragmentInteractionListener {
    /**
     * No extras are needed, since the fragment is built without arguments.
     */
    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, FavListActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_list);
        setupToolbar();
        setupBackButton();

        FavListFragment favListFragment = (FavListFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (favListFragment == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentContainer, FavListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
