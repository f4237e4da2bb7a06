// Stand-in for App Theme Engine's activity: takes the stored theme of getATEKey() before it is
// created, colours its bars once the content is set, and re-creates itself after markChanged.
package com.afollestad.appthemeengine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ATEActivity extends AppCompatActivity {

    private int seenChanges;

    // The configuration key this activity uses; null is the default configuration.
    public String getATEKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String key = getATEKey();
        int theme = Config.activityTheme(this, key);
        if (theme != 0)
            setTheme(theme);
        seenChanges = Config.changes(this, key);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ATE.apply(this, getATEKey());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Config.changes(this, getATEKey()) != seenChanges)
            recreate();
    }
}
