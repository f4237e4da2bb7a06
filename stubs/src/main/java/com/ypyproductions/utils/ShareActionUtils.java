// Stand-in for the ypyproductions sharing helper: e-mail compose and open-a-link intents.
package com.ypyproductions.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts mailto compose or view-link intents, logging instead of throwing when no activity can
 * handle.
 */
public class ShareActionUtils {

    public static void shareViaEmail(Activity activity, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(activity, intent);
    }

    public static void goToUrl(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DBLog.d("ShareActionUtils", "no activity for " + intent);
        }
    }
}
