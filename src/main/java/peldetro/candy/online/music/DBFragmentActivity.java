package peldetro.candy.online.music;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the music screens: typefaces, toasts, int preferences and a loading dialog.
 * onCreate sets no content, so a subclass can still request window features after it.
 */
public class DBFragmentActivity extends AppCompatActivity {

	public Typeface mTypefaceNormal;
	public Typeface mTypefaceBold;
	public Typeface mTypefaceLight;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTypefaceNormal = Typeface.create("sans-serif", Typeface.NORMAL);
		mTypefaceBold = Typeface.create("sans-serif", Typeface.BOLD);
		mTypefaceLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void saveSharedPreferences(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	// 0 when the key was never saved.
	public int getSharedPref(String key) {
		return getPreferences().getInt(key, 0);
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	// Shows one loading dialog; a second call while it shows changes nothing.
	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.info_loading));
			mProgressDialog.setCancelable(true);
		}
		if (!mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.show();
		}
	}

	public void dimissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	// Called once when the screen is left for good (finishing, not a configuration change), to
	// release what the screen shared with the rest of the app.
	public void onDestroyData() {
	}

	@Override
	protected void onDestroy() {
		dimissProgressDialog();
		super.onDestroy();
		if (isFinishing()) {
			onDestroyData();
		}
	}

}
