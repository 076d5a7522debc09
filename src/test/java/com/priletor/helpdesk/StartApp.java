package com.priletor.helpdesk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priletor.helpdesk.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test suite): TestHelpDeskApplication does the host's part and starts the server
 * stand-in, the splash runs, and the screen it lands on is printed and drawn to target/start-NAME.png.
 * With -Dlogin=PHONE:PASSWORD the login screen is filled in and tapped, and the screen after it is shown too; a
 * login it cannot do fails the start.
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=13800000001:123456]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = show(land(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            if (screen.findViewById(R.id.login_btn) == null) {
                throw new AssertionError("-Dlogin: the start landed on " + screen.getLocalClassName() + ", which has no login");
            }
            ((TextView) screen.findViewById(R.id.login_phone)).setText(login.split(":")[0]);
            ((TextView) screen.findViewById(R.id.login_pwd)).setText(login.substring(login.indexOf(':') + 1));
            screen.findViewById(R.id.login_btn).performClick();
            show(land(screen));
        }
    }

    /**
     * Runs the main looper task by task (bounded) until the activity closes for the screen it starts, and starts
     * that screen; others started meanwhile or just after (the update dialog) are named.
     */
    private static Activity land(Activity from) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 30_000; !from.isFinishing(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(from.getLocalClassName() + " started nothing; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (main.isIdle()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        Intent next = shadowOf(from).getNextStartedActivity(); // the newest: the one started as it closed
        Thread.sleep(1000);
        main.idle();
        for (Intent also; (also = shadowOf(from).getNextStartedActivity()) != null; ) {
            System.out.println("also started: " + also.getComponent().getShortClassName());
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        Thread.sleep(1000);
        main.idle();
        return activity;
    }

    private static Activity show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + texts);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText(), hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
            else if (hint != null && hint.length() > 0) texts.add("(" + hint + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
