/*
 * Hosts the offline video list by placing a new OneFragment into the container view on each
 * creation. The back button goes to Ads_FirstActivity instead of finishing this activity.
 */
package peldetro.candy.floatingplayer.offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import peldetro.candy.online.music.Peldetro_Ads.Ads_FirstActivity;
import peldetro.candy.online.music.R;

public class Offline_MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline__main);

		OneFragment fragment = new OneFragment();
		FragmentManager fragmentManager= getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.container, fragment);
		fragmentTransaction.commit();

	}

	@Override
	public void onBackPressed() {
		Intent in = new Intent(this, Ads_FirstActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing Ads_FirstActivity in the
		// task instead of stacking a new one on top.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}
}
