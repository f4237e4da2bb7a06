/*
 * Hosts PlayingQueueFragment in its content container and, when ads are active, places an AdMob
 * banner in a layout container with a StartApp banner as fallback; leaving the screen plays a fade
 * transition.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import peldetro.candy.floatingplayer.ui.fragment.PlayingQueueFragment;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.R;

public class PlayingQueueActivity extends BaseActivity implements PlayingQueueFragment.OnFragmentInteractionListener {

    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, PlayingQueueActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_queue);
        setupToolbar();
        setupBackButton();

        PlayingQueueFragment fragment = (PlayingQueueFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // After recreation the FragmentManager restores the fragment into the container, so a new
        // one is added only on first creation and no second copy is stacked.
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, PlayingQueueFragment.newInstance()).commit();
        }

        if (Peldetro_Const.is_Ads_Active) {
            // StartApp banner is the fallback when the AdMob banner fails to load
            final Banner startAppBanner = findViewById(R.id.startAppBanner02);

            RelativeLayout rel = findViewById(R.id.banner_container02);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Peldetro_Const.AD_MOB_BANNER_AD_PUB_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The AdMob view is built in code and added to the container, since only the StartApp
            // banner comes from the layout.
            rel.addView(mAdView);
            // Hidden up front so it stays out of view while the AdMob request is pending; the
            // listener then shows or hides it depending on the result.
            startAppBanner.hideBanner();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    startAppBanner.showBanner();
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, a back press included, ends with the fade transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
