package peldetro.candy.online.music;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import peldetro.candy.online.music.Peldetro_Ads.Ads_FirstActivity;
import peldetro.candy.online.music.Peldetro_Ads.Ads_SplashActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): runs the app under Robolectric from its launcher. The splash
 * runs its course and the app's own code opens the next screens; on the main screen (and on the
 * ad screen) the buttons are pressed one by one, as a user would. Each screen reached is drawn to
 * target/screens/NN-Name.png and its visible texts are printed. Not a test of the build: surefire's
 * default includes do not pick this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File dir = new File("target/screens");
    // The process's own stderr: the pom sends System.out of tests to a file, and this must reach the console.
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
    private int count;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // The splash runs its course: its post to the ad service, then 2000 ms.
        for (int i = 0; i < 400 && screen instanceof Ads_SplashActivity; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
            }
        }
        if (screen instanceof Ads_FirstActivity) {
            screen = press(screen, R.id.btn_start);
        }
        if (screen instanceof SplashMain_Activity) {
            press(screen, R.id.btn_online_music);
            press(screen, R.id.btn_video_player);
            press(screen, R.id.btn_offline_videos);
        }
        out.println("screens written to " + dir.getAbsolutePath());
    }

    private Activity press(Activity on, int button) throws Exception {
        out.println("press \"" + ((TextView) on.findViewById(button)).getText() + "\"");
        on.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private Activity open(Intent intent) throws Exception {
        if (intent == null) {
            out.println("no screen was opened");
            return null;
        }
        if (intent.getComponent() == null) {
            out.println("opens " + intent + " (outside the app)");
            return null;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        File png = new File(dir, String.format("%02d-%s.png", ++count, cls.getSimpleName()));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        out.println("== " + cls.getName() + " (" + png.getPath() + ")");
        for (String text : texts) {
            out.println("   " + text);
        }
        // A screen that opens the next one by itself (a splash) is followed, as a device would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? activity : open(next);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
