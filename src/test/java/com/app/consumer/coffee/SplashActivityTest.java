/*
 * Starts SplashActivity under different stored login states and checks which screen it opens next,
 * what profile it saves and the toast on a refused login. It also checks that launching fetches
 * the delivery token. Stored state comes from loginAs, and waitFor pumps the main looper while the
 * backend answers.
 */
package com.app.consumer.coffee;

import android.content.Intent;

import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.moduleDelivery.HttpTools;
import com.app.consumer.coffee.moduleHome.HomeActivity;
import com.app.consumer.coffee.moduleLogin.LoginActivity;
import com.app.consumer.coffee.util.ToolSharePerference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void withNothingStoredOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        waitFor("login screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedUniqueIdLogsInAndSavesTheProfile() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        SplashActivity splash = launch(HomeActivity.class);
        // Mobile and balance are not set by loginAs. They can only come from the profile the
        // backend returned for the demo user.
        assertEquals("13800138000", ToolSharePerference.getStringData(splash, C.fileconfig, C.Mobile));
        assertEquals("88.00", ToolSharePerference.getStringData(splash, C.fileconfig, C.Balance));
    }

    @Test
    public void refusedAutoLoginOpensLoginWithTheMsgbox() {
        // An id and unique id that the backend does not accept.
        loginAs("C00000", "0000000000000000");
        launch(LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchFetchesTheDeliveryToken() {
        // token is static and may already be set by an earlier test. Clearing it means the check
        // only passes after this launch fetches a new 32-character lowercase hex value.
        HttpTools.token = "";
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("delivery token", () -> HttpTools.token.matches("[0-9a-f]{32}"));
    }

    /**
     * Waits for SplashActivity to start its next screen, asserts that screen's class and returns
     * the splash so its stored preferences can be read.
     */
    private static SplashActivity launch(Class<?> expected) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(expected.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return splash;
    }
}
