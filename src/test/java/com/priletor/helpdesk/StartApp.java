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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test suite): TestHelpDeskApplication does the host's part and starts the server
 * stand-in, the splash runs, and the screen it lands on is printed and drawn to target/start-NAME.png.
 * With -Dlogin=PHONE:PASSWORD the login screen is filled in and tapped, and the screen after it is shown too.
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
        if (!login.isEmpty() && screen.findViewById(R.id.login_btn) != null) {
            ((TextView) screen.findViewById(R.id.login_phone)).setText(login.split(":")[0]);
            ((TextView) screen.findViewById(R.id.login_pwd)).setText(login.substring(login.indexOf(':') + 1));
            screen.findViewById(R.id.login_btn).performClick();
            show(land(screen));
        }
    }

    /** Waits (bounded) for the screen the activity starts next, and starts it; others it starts are named. */
    private static Activity land(Activity from) throws Exception {
        Intent[] next = {null};
        TestHelper.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent also; (also = shadowOf(from).getNextStartedActivity()) != null; ) {
            System.out.println("also started: " + also.getComponent().getShortClassName());
        }
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next[0]).setup().get();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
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
