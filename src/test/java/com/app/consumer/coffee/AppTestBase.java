package com.app.consumer.coffee;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import rx.Observable;
import rx.plugins.RxJavaHooks;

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

    private static final PrintStream CONSOLE = System.out;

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

    /**
     * FileProvider keeps the roots it read for the whole JVM, while Robolectric gives every test
     * new app folders: let each test read its own.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void networkAndConsoleBack() {
        RxJavaHooks.reset();
        System.setOut(CONSOLE);
    }

    /** From here to the test's end every call the app makes to a server fails as a lost network does. */
    protected static void networkDown() {
        RxJavaHooks.setOnObservableCreate((Observable.OnSubscribe call) -> call.getClass().getName().startsWith("retrofit2.")
                ? (Observable.OnSubscribe<Object>) subscriber -> subscriber.onError(new IOException("network down")) : call);
    }

    /** Collects the backend's log, a line per request it answers, from here to the test's end. */
    protected static ByteArrayOutputStream backendLog() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        return log;
    }

    /** A pull as the user makes it: the spinner shows and the support library calls the screen's listener. */
    protected static void pull(SwipeRefreshLayout refresh) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A pull whose load fails still ends the spinner, and the user is told why. */
    protected static void pullFails(SwipeRefreshLayout refresh, String told) {
        pull(refresh);
        waitFor("spinner to stop and " + told, () -> !refresh.isRefreshing() && told.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** After the screen's first load is refused: a refresh the server refuses, then one without network, each stop the spinner. */
    protected static void failedRefreshesStop(Activity screen, int refreshId, String refusal) {
        waitFor("refusal", () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        SwipeRefreshLayout refresh = screen.findViewById(refreshId);
        pullFails(refresh, refusal);
        networkDown();
        pullFails(refresh, "访问异常");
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

    /** Signs key/value pairs as the app's presenters sign their maps. */
    protected static String sign(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
    }

    /**
     * Signs up a user of its own for a test that changes state (sendSms, then loginBySmsCode with
     * the code the backend logs), stores it as logged in and returns its consumerID.
     */
    protected static String loginNewUser(String mobile) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            HttpApi.sendCode(mobile, "1", "1", sign("mobile", mobile, "ty", "1", "timeStamp", "1")).toBlocking().first();
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("SMS to " + mobile + ": code (\\d+)").matcher(log.toString());
        if (!code.find()) {
            fail("no SMS code for " + mobile);
        }
        JSONBean user = HttpApi.login(mobile, code.group(1), sign("mobile", mobile, "smsCode", code.group(1)))
                .toBlocking().first();
        loginAs(user.getConsumerID(), user.getUniqueid());
        return user.getConsumerID();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
