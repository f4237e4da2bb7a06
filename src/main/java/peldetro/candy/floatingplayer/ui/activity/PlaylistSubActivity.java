/*
 * Opens a PlaylistSubFragment for one playlist: the intent carries the playlist id and name, the
 * name becomes the toolbar title and the id goes to the fragment.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import peldetro.candy.floatingplayer.ui.fragment.PlaylistSubFragment;
import peldetro.candy.online.music.R;

public class PlaylistSubActivity extends BaseActivity implements PlaylistSubFragment.OnFragmentInteractionListener {

    /**
     * These two extra keys must match the ones onCreate reads back.
     */
    public static Intent getNewActivityIntent(Context context, long playlistId, String playlistName) {
        Intent intent = new Intent(context, PlaylistSubActivity.class);
        intent.putExtra("arg_playlist_id", playlistId);
        intent.putExtra("arg_playlist_name", playlistName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_sub);
        setupToolbar();
        setupBackButton();
        // The title is replaced only when an action bar exists and the name is neither null nor
        // empty; otherwise the default title stays.
        if (getSupportActionBar() != null && !TextUtils.isEmpty(getIntent().getStringExtra("arg_playlist_name")))
            getSupportActionBar().setTitle(getIntent().getStringExtra("arg_playlist_name"));

        PlaylistSubFragment fragment = (PlaylistSubFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (fragment == null) {
            // Added only on first creation; a missing id extra reaches the fragment as -1.
            getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, PlaylistSubFragment.newInstance(getIntent().getLongExtra("arg_playlist_id", -1))).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
