// Stand-in for App Theme Engine's entry point: opens a key's configuration and applies its colours.
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

public final class ATE {

    private ATE() {
    }

    public static Config config(Context context, String key) {
        return new Config(context, key);
    }

    // Tints a progress bar with the key's accent colour; other views are left as they are.
    public static void themeView(Context context, View view, String key) {
        if (view instanceof ProgressBar) {
            ColorStateList accent = ColorStateList.valueOf(Config.accentColor(context, key));
            ((ProgressBar) view).setIndeterminateTintList(accent);
            ((ProgressBar) view).setProgressTintList(accent);
        }
    }

    // Colours the toolbar, the status bar and (when asked) the navigation bar of a laid-out activity.
    static void apply(Activity activity, String key) {
        if (!Config.prefs(activity, key).contains(Config.PRIMARY_COLOR))
            return;
        int primary = Config.primaryColor(activity, key);
        Window window = activity.getWindow();
        Toolbar toolbar = findToolbar(window.getDecorView());
        if (toolbar != null)
            toolbar.setBackgroundColor(primary);
        window.setStatusBarColor(Config.coloredStatusBar(activity, key)
                ? Config.primaryColorDark(activity, key) : Color.BLACK);
        if (Config.coloredNavigationBar(activity, key))
            window.setNavigationBarColor(primary);
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar)
            return (Toolbar) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null)
                    return toolbar;
            }
        }
        return null;
    }
}
