/*
 * Shows PlaylistFragment in the activity's content container below the shared toolbar, and closes
 * with a fade animation.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import peldetro.candy.floatingplayer.ui.fragment.PlaylistFragment;
import peldetro.candy.online.music.R;

/**
 * Hosts PlaylistFragment with the shared toolbar and back button.
 */
public class PlaylistActivity extends BaseActivity implements PlaylistFragment.OnListFragmentInteractionListener {
    /**
     * Callers start this screen with the intent returned here rather than building one themselves.
     */
    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, PlaylistActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar and the fragment lookup, because both use
        // views and the container defined in it.
        setContentView(R.layout.activity_playlist);
        setupToolbar();
        setupBackButton();

        // A restored fragment is reused, so re-creation does not stack a second copy.
        PlaylistFragment playlistFragment = (PlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (playlistFragment == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentContainer, PlaylistFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the fade animations replace the default exit
        // transition for this close.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
