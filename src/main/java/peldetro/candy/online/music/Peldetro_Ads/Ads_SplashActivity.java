/*
 * Shows a splash screen with a dotted progress animation while a background task posts the package
 * name to a remote service and copies the ad unit IDs from its JSON reply into the shared static
 * fields of Peldetro_Const, then initializes StartAppSDK. When that task ends, including after a
 * caught I/O or JSON error, nextActivity waits two seconds and opens Ads_FirstActivity or
 * SplashMain_Activity, depending on AD_SCREEN_VISIBLE. On the first launch only, judged by a flag
 * in SharedPreferences, a second background task posts the package name to a download counter
 * endpoint. The fetch must finish before navigation, because AD_SCREEN_VISIBLE is read only
 * afterwards.
 */
package peldetro.candy.online.music.Peldetro_Ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import peldetro.candy.online.music.R;
import peldetro.candy.online.music.SplashMain_Activity;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import static peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const.*;

@SuppressLint("NewApi")
public class Ads_SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the next screen opens; it starts only after the ad fetch
     * finishes, so the splash lasts for the network time plus 2000 ms.
     */
    private static int SPLASH_TIME_OUT = 2000;

    private DilatingDotsProgressBar mDilatingDotsProgressBar;

    /**
     * SharedPreferences key for the first-launch flag; nothing here clears it, so the counter
     * request runs once per install's stored data.
     */
    private static String INSTALL_PREF = "install_pref_infius";
    /**
     * Holds the reply's "success" value; only 1 causes the ad IDs to be copied, and it stays 0 if
     * the request or parsing fails first.
     */
    private int success;
    /**
     * Raw response body of the download counter request.
     */
    String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, since the platform
        // rejects them once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ads_activity_splash);
        // The completion of this task is what triggers navigation, so the splash stays until the
        // request returns or fails.
        new AdIDExitFetch().execute();
        mDilatingDotsProgressBar = findViewById(R.id.progress);
        mDilatingDotsProgressBar.showNow();
        // checkInstalledBefore also records the install, so any later call returns true.
        boolean installedBefore = checkInstalledBefore();
        if (!installedBefore) {
            new UpdateDownloadCounter().execute();
        }
    }

    //check whether fresh install
    private boolean checkInstalledBefore() {
        String packageName = this.getPackageName();
        SharedPreferences prefs = this.getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
        // The default false covers a missing key on a fresh install; the method returns the value
        // read before writing, so the first call gives false and later ones true, and commit
        // writes synchronously before returning.
        boolean installedBefore = prefs.getBoolean(INSTALL_PREF, false);
        if (!installedBefore) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(INSTALL_PREF, true);
            editor.commit();
        }
        return installedBefore;
    }

    /**
     * On API 23+ returns whether the app may write system settings and, when it may not, opens the
     * system screen for granting that to this package; below 23 it returns true.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= 23) {
            retVal = Settings.System.canWrite(this);
            if (!retVal) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivity(intent);
            }
        }
        return retVal;
    }

    public void nextActivity() {
        // Called from onPostExecute on the main thread, so this Handler runs the Runnable on the
        // main thread after SPLASH_TIME_OUT.
        new Handler().postDelayed(new Runnable() {

            // Showing splash screen with a timer.

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                if(AD_SCREEN_VISIBLE.equals("YES")){
                    // AD_SCREEN_VISIBLE is assigned only when success is 1, so after a failed
                    // fetch this choice depends on the field's initial value in Peldetro_Const.
                    Intent intent = new Intent(Ads_SplashActivity.this,Ads_FirstActivity.class);
                    startActivity(intent);
                    // finish removes the splash from the back stack so Back does not return to it.
                    finish();
                }
                else {
                    Intent i;
                    i = new Intent(Ads_SplashActivity.this, SplashMain_Activity.class);
                    startActivity(i);
                    // close this activity
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    private void updateDownloadCounter() {

        // Runs on the AsyncTask's background thread; making this request on the main thread would
        // throw NetworkOnMainThreadException.
        String apiUrl = HOST_URL + "updatedownloadcount.php";
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(apiUrl);
        HttpResponse response = null;
        try {
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("packagename", this.getPackageName()));
            // Sends a single URL-encoded form field, packagename.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            response = httpClient.execute(httpPost);
            result = EntityUtils.toString(response.getEntity());
            Log.i("updateDownloadCounter: ", this.getPackageName() + "");
        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        }
        // Reached both after success and after a caught exception, releasing the client's
        // connections either way.
        httpClient.getConnectionManager().shutdown();
    }


    /**
     * Its onPostExecute does nothing, so the counter's outcome never affects navigation.
     */
    private class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            updateDownloadCounter();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }


    public class AdIDExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            String apiUrl = HOST_URL + "getalladswithadid.php";
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(apiUrl);
            HttpResponse response = null;
            try {
                // Capacity 3 is only a hint; one pair is added.
                List nameValuePairs = new ArrayList(3);
                nameValuePairs.add(new BasicNameValuePair("packagename", Ads_SplashActivity.this.getPackageName()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpClient.execute(httpPost);
                String response_exit = EntityUtils.toString(response.getEntity());
                Log.i("getAdDataExit:", Ads_SplashActivity.this.getPackageName() + "");
                Log.i("Response AdPopup: ", response_exit + "");
                // A body that is not a JSON object throws JSONException here, skipping every
                // assignment below.
                JSONObject json = new JSONObject(response_exit);
                success = json.getInt("success");
                if (success == 1) {
                    JSONObject jsonResponse = json.getJSONObject("ad_data");

                    // Each getString throws if its key is missing, which stops the sequence:
                    // fields set before it keep the new values, later ones keep old values, and
                    // StartAppSDK.init and AD_SCREEN_VISIBLE are skipped.
                    FB_NATIVE_PUB_ID_1 = jsonResponse.getString("f_native_ad_id1");
                    FB_NATIVE_PUB_ID_2 = jsonResponse.getString("f_native_ad_id2");
                    FB_INTRESTITIAL_AD_PUB_ID_1 = jsonResponse.getString("f_interstial_ad_id1");
                    FB_INTRESTITIAL_AD_PUB_ID_2 = jsonResponse.getString("f_interstial_ad_id2");
                    FB_BANNER_PUB_ID = jsonResponse.getString("f_banner_ad_id");
                    REWARD_VIDEO = jsonResponse.getString("g_reward_ad_id");
                    AD_MOB_NATIVE_PUB_ID_1 = jsonResponse.getString("g_native_ad_id1");
                    AD_MOB_NATIVE_PUB_ID_2 = jsonResponse.getString("g_native_ad_id2");
                    AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = jsonResponse.getString("g_interstial_ad_id1");
                    AD_MOB_INTRESTITIAL_AD_PUB_ID_2 = jsonResponse.getString("g_interstial_ad_id2");
                    AD_MOB_BANNER_AD_PUB_ID = jsonResponse.getString("g_banner_ad_id");
                    START_APP_ID = jsonResponse.getString("start_app_id");

                    StartAppSDK.init(Ads_SplashActivity.this, START_APP_ID, true);
                    // Read from the top-level object, not from ad_data.
                    AD_SCREEN_VISIBLE = json.getString("is_ad_screen_active");
                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            } catch (JSONException e) {

            }
            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Runs on the main thread after doInBackground returns, whatever the fetch result.
            nextActivity();
        }
    }

}
