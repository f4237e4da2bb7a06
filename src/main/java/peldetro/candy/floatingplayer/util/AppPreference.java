package peldetro.candy.floatingplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import peldetro.candy.floatingplayer.model.AppGeneralSettings;

/**
 * App settings kept in SharedPreferences. Values are read on every call, so several instances can
 * be used at once. The setters return the editor; the caller applies or commits it.
 */
public class AppPreference {

    private static final String PREFERENCE_NAME = "app_preference";
    private static final String KEY_GENERAL_SETTINGS = "general_settings";
    private static final String KEY_ACTIVE_FEED_ID = "active_feed_id";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public AppPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored settings, or the defaults of AppGeneralSettings when none are stored.
     */
    public AppGeneralSettings getGeneralSettings() {
        AppGeneralSettings settings = gson.fromJson(
                preferences.getString(KEY_GENERAL_SETTINGS, null), AppGeneralSettings.class);
        return settings == null ? new AppGeneralSettings() : settings;
    }

    public SharedPreferences.Editor setGeneralSettings(AppGeneralSettings settings) {
        return preferences.edit().putString(KEY_GENERAL_SETTINGS, gson.toJson(settings));
    }

    /**
     * The video_feed id of the playing video, or -1 when there is none.
     */
    public long getActiveFeedId() {
        return preferences.getLong(KEY_ACTIVE_FEED_ID, -1);
    }

    public SharedPreferences.Editor setActiveFeedId(long activeFeedId) {
        return preferences.edit().putLong(KEY_ACTIVE_FEED_ID, activeFeedId);
    }
}
