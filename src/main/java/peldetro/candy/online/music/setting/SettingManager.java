/*
 * Stores the player's shuffle, repeat, first-time and online flags and the search type as
 * key/value pairs in one private SharedPreferences file named by SETTING_PREFERENCE_NAME. Every
 * setter and getter reopens that file through getPreferences, so this class itself holds no state.
 */
package peldetro.candy.online.music.setting;

import android.content.Context;
import android.content.SharedPreferences;

/** The player settings, kept in the app's SharedPreferences. */
public class SettingManager implements ISettingConstants {

	public static void setShuffle(Context mContext, boolean value) {
		saveSetting(mContext, KEY_SHUFFLE, value);
	}

	public static boolean getShuffle(Context mContext) {
		// An unset shuffle flag reads as false; repeat has the same default.
		return getPreferences(mContext).getBoolean(KEY_SHUFFLE, false);
	}

	public static void setRepeat(Context mContext, boolean value) {
		saveSetting(mContext, KEY_REPEAT, value);
	}

	public static boolean getRepeat(Context mContext) {
		return getPreferences(mContext).getBoolean(KEY_REPEAT, false);
	}

	public static void setFirstTime(Context mContext, boolean value) {
		saveSetting(mContext, KEY_FIRST_TIME, value);
	}

	public static void setOnline(Context mContext, boolean value) {
		saveSetting(mContext, KEY_ONLINE, value);
	}

	// 1 = a normal search, 2 = a return search (started from another page).
	public static void setSearchType(Context mContext, int value) {
		getPreferences(mContext).edit().putInt(KEY_SEARCH_TYPE, value).apply();
	}

	private static void saveSetting(Context mContext, String key, boolean value) {
		// apply changes the in-memory preferences at once and writes to disk in the background,
		// without reporting a failed write.
		getPreferences(mContext).edit().putBoolean(key, value).apply();
	}

	private static SharedPreferences getPreferences(Context mContext) {
		return mContext.getSharedPreferences(SETTING_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

}
