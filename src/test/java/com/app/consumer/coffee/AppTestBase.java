package com.app.consumer.coffee;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.util.ToolSharePerference;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;

/**
 * Starts the backend stand-in once on a free port and points the app's settings at it before
 * the app's classes read them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seeded demo user (stubs/server/data/seed.json). */
    protected static final String DEMO_ID = "C10001";
    protected static final String DEMO_UNIQUE = "a1b2c3d4e5f60718";

    static {
        if (System.getProperty("coffee.server.url") == null) {
            try {
                String url = "http://127.0.0.1:" + BackendServer.start(0) + "/";
                System.setProperty("coffee.server.url", url);
                System.setProperty("coffee.fn.url", url);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds: the backend answers on io threads. */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a logged-in profile the way SplashActivity and LoginPresenter store it. */
    protected static void loginAs(String consumerId, String uniqueId) {
        Context context = RuntimeEnvironment.getApplication();
        ToolSharePerference.putBooleanData(context, C.fileconfig, C.Logined, true);
        ToolSharePerference.putStringData(context, C.fileconfig, C.UserID, consumerId);
        ToolSharePerference.putStringData(context, C.fileconfig, C.UniqueID, uniqueId);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
