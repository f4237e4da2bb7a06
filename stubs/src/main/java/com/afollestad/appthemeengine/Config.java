// Stand-in for App Theme Engine's Config: one theme configuration per key, kept in
// SharedPreferences. Instance methods edit it (commit() saves); static methods read it.
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class Config {

    private static final String CONFIGURED_VERSION = "configured_version";
    private static final String ASKED_VERSION = "asked_version";
    private static final String CHANGES = "changes";
    private static final String ACTIVITY_THEME = "activity_theme";
    static final String PRIMARY_COLOR = "primary_color";
    private static final String ACCENT_COLOR = "accent_color";
    private static final String COLORED_STATUS_BAR = "colored_status_bar";
    private static final String COLORED_NAVIGATION_BAR = "colored_navigation_bar";
    private static final String AUTO_GENERATE_PRIMARY_DARK = "auto_generate_primary_dark";

    private final Context context;
    private final String key;
    private final SharedPreferences.Editor editor;

    Config(Context context, String key) {
        this.context = context;
        this.key = key;
        this.editor = prefs(context, key).edit();
    }

    static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences("ate_config_" + (key == null ? "default" : key), Context.MODE_PRIVATE);
    }

    // False until this key has been committed after being asked for this version (or a higher one).
    public boolean isConfigured(int version) {
        SharedPreferences prefs = prefs(context, key);
        if (prefs.getInt(CONFIGURED_VERSION, 0) >= version)
            return true;
        prefs.edit().putInt(ASKED_VERSION, Math.max(version, prefs.getInt(ASKED_VERSION, 0))).apply();
        return false;
    }

    public Config activityTheme(int styleRes) {
        editor.putInt(ACTIVITY_THEME, styleRes);
        return this;
    }

    public Config primaryColor(int color) {
        editor.putInt(PRIMARY_COLOR, color);
        return this;
    }

    @SuppressWarnings("deprecation")
    public Config primaryColorRes(int colorRes) {
        return primaryColor(context.getResources().getColor(colorRes));
    }

    public Config accentColor(int color) {
        editor.putInt(ACCENT_COLOR, color);
        return this;
    }

    @SuppressWarnings("deprecation")
    public Config accentColorRes(int colorRes) {
        return accentColor(context.getResources().getColor(colorRes));
    }

    public Config coloredStatusBar(boolean colored) {
        editor.putBoolean(COLORED_STATUS_BAR, colored);
        return this;
    }

    public Config coloredNavigationBar(boolean colored) {
        editor.putBoolean(COLORED_NAVIGATION_BAR, colored);
        return this;
    }

    public Config autoGeneratePrimaryDark(boolean generate) {
        editor.putBoolean(AUTO_GENERATE_PRIMARY_DARK, generate);
        return this;
    }

    public void commit() {
        SharedPreferences prefs = prefs(context, key);
        int version = Math.max(1, prefs.getInt(ASKED_VERSION, 0));
        editor.putInt(CONFIGURED_VERSION, Math.max(version, prefs.getInt(CONFIGURED_VERSION, 0))).commit();
    }

    // Activities created with this key before the change re-create themselves when they resume.
    public static void markChanged(Context context, String key) {
        SharedPreferences prefs = prefs(context, key);
        prefs.edit().putInt(CHANGES, prefs.getInt(CHANGES, 0) + 1).commit();
    }

    static int changes(Context context, String key) {
        return prefs(context, key).getInt(CHANGES, 0);
    }

    static int activityTheme(Context context, String key) {
        return prefs(context, key).getInt(ACTIVITY_THEME, 0);
    }

    public static int primaryColor(Context context, String key) {
        // With no stored colour this stub gives dark grey, while the library falls back to the
        // theme's colorPrimary attribute.
        return prefs(context, key).getInt(PRIMARY_COLOR, Color.DKGRAY);
    }

    // The status bar colour: the primary colour, darkened when asked to generate a dark variant.
    static int primaryColorDark(Context context, String key) {
        int color = primaryColor(context, key);
        if (!prefs(context, key).getBoolean(AUTO_GENERATE_PRIMARY_DARK, false))
            return color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int accentColor(Context context, String key) {
        // Likewise plain grey here, where the library falls back to the theme's colorAccent
        // attribute.
        return prefs(context, key).getInt(ACCENT_COLOR, Color.GRAY);
    }

    public static boolean coloredStatusBar(Context context, String key) {
        return prefs(context, key).getBoolean(COLORED_STATUS_BAR, true);
    }

    static boolean coloredNavigationBar(Context context, String key) {
        return prefs(context, key).getBoolean(COLORED_NAVIGATION_BAR, false);
    }
}
