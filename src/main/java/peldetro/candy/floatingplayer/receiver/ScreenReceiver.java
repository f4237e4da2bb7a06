package peldetro.candy.floatingplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import peldetro.candy.floatingplayer.service.ChatHeadService;

/**
 * Registered by ChatHeadService for the screen on/off broadcasts, so the context it receives is
 * that service. Only screen-off acts: the floating player pauses; screen-on does not resume it.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && context instanceof ChatHeadService) {
            ((ChatHeadService) context).setPlayWhenReady(false);
        }
    }
}
