/*
 * Launches SplashActivity from a launcher-style intent under Robolectric and follows the app from
 * screen to screen. Each time the current screen starts another activity with a named component,
 * that activity is built from the intent and becomes the current screen. The loop ends once a
 * quiet window passes with no new start. print and collect list the visible texts of each screen
 * reached, and the last screen's decor view is drawn to a PNG.
 */
package com.app.consumer.coffee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app, not a test: SplashActivity as the launcher intent starts it, against the
 * backend named by coffee.server.url (the README's start command). Prints each screen it reaches
 * with its visible texts and writes the last one to target/app-start.png. Excluded from mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // ACTION_MAIN plus CATEGORY_LAUNCHER gives SplashActivity the same intent a home-screen
        // tap would.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.app.consumer.coffee", SplashActivity.class.getName());
        Activity current = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        print(current);
        // The first screen gets 10 seconds. Each new screen resets the deadline to 5 seconds from
        // its arrival, so the run ends only after a full quiet window.
        long quietUntil = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < quietUntil) {
            // Runs the main-looper tasks due within 100 ms. The sleep gives background threads
            // time to post their answers back to the looper.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // getNextStartedActivity consumes the intent, so one start is never built twice.
            // Intents without a component are skipped.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
                quietUntil = System.currentTimeMillis() + 5000;
                print(current);
            }
        }
        print(current);
        View root = current.getWindow().getDecorView();
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
        // height, as an unlaid-out view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app-start.png");
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so returning here drops
        // the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Children are walked depth-first in index order, so the printed list follows the layout
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
