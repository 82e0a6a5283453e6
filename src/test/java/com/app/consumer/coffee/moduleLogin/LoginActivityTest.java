/*
 * Robolectric tests of the login screen: the SMS code and its resend countdown, code login that
 * saves the profile and opens home, WeChat and QQ binding, and a request that is refused.
 * requestCode captures System.out while a code is requested and reads the code the backend prints
 * there; loginWithCode types that code in, presses login and waits for HomeActivity. The login
 * field holds the current screen, and both open and the @After stopCountdown end a running
 * countdown before the screen is replaced or the test ends. Third-party sign-in is driven by
 * sharesdk.* system properties that thirdParty sets and clears in a finally block.
 */
package com.app.consumer.coffee.moduleLogin;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.moduleHome.HomeActivity;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.view.DelEditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /**
     * The screen under test; each open() replaces it.
     */
    private LoginActivity login;

    @Test
    public void smsCodeStartsTheResendCountdown() {
        open();
        requestCode("13712340000");
        TextView send = login.findViewById(R.id.login_code_send);
        // The button text is the seconds left followed by a suffix, so stripping the suffix leaves
        // the number: "58s后可重发" gives 58. The bounds allow for ticks that pass while waiting.
        int left = Integer.parseInt(send.getText().toString().replace("s后可重发", ""));
        assertTrue(left > 50 && left < 60);
        // Message 0 on the screen's handler ends the countdown, so sending it directly re-enables
        // the button without waiting out the Timer.
        login.handler.handleMessage(Message.obtain(login.handler, 0));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void smsLoginSavesTheProfileAndOpensHome() {
        open();
        loginWithCode("13712340001");
        assertEquals("13712340001", pref(C.Mobile));
        // The new user's ID must begin with C.
        assertTrue(pref(C.UserID).startsWith("C"));
        assertTrue(ToolSharePerference.getBooleanData(login, C.fileconfig, C.Logined));
    }

    @Test
    public void weChatAccountBindsAPhoneThenLogsInDirectly() {
        // Arguments are the platform name used in the property keys, the button, the phone to
        // bind, the gender the platform reports, the sex code expected in preferences ("m" gives
        // "1", "f" gives "2"), and the preference flag set once bound.
        thirdParty("Wechat", R.id.login_wx_layout, "13712340002", "m", "1", C.BindWX);
    }

    @Test
    public void qqAccountBindsAPhoneThenLogsInDirectly() {
        thirdParty("QQ", R.id.login_qq_layout, "13712340003", "f", "2", C.BindQQ);
    }

    @Test
    public void requestWithAWrongSignShowsTheMsgbox() throws Exception {
        open();
        // loginSubscribe is private, so reflection reaches it. The request is passed straight in,
        // and the backend's refusal must come up as a toast.
        Method subscribe = LoginPresenter.class.getDeclaredMethod("loginSubscribe", Observable.class, boolean.class);
        subscribe.setAccessible(true);
        subscribe.invoke(new LoginPresenter(login), HttpApi.login("13800138000", "000000", "0"), true);
        waitFor("msgbox", () -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void thirdParty(String platform, int button, String mobile, String gender, String sex, String bound) {
        // Keys are built per platform, for example sharesdk.Wechat.userId.
        String key = "sharesdk." + platform + ".";
        System.setProperty(key + "userId", "t1-openid-" + platform);
        System.setProperty(key + "userName", "t1" + platform);
        System.setProperty(key + "userGender", gender);
        System.setProperty(key + "token", "t1-token");
        try {
            open();
            click(login, button);
            // an account with no phone yet: getWxUserByCode is refused and the screen stays to bind one
            waitFor("account check", () -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && !d.isShowing();
            });
            assertNull(shadowOf(login).peekNextStartedActivity());
            assertEquals("绑定手机号码并验证", ((TextView) login.findViewById(R.id.login_btn)).getText().toString());
            assertEquals(View.GONE, login.findViewById(R.id.login_bottom_layout).getVisibility());
            loginWithCode(mobile);
            assertEquals("t1" + platform, pref(C.UserName));
            assertEquals(sex, pref(C.Gander));
            assertTrue(ToolSharePerference.getBooleanData(login, C.fileconfig, bound));
            // now bound: the same account logs in at once
            login.getSharedPreferences(C.fileconfig, Context.MODE_PRIVATE).edit().clear().commit();
            open();
            click(login, button);
            waitHome();
            assertEquals(mobile, pref(C.Mobile));
        } finally {
            for (String k : new String[]{"userId", "userName", "userGender", "token"}) {
                System.clearProperty(key + k);
            }
        }
    }

    private void loginWithCode(String mobile) {
        ((DelEditText) login.findViewById(R.id.login_code)).setText(requestCode(mobile));
        click(login, R.id.login_btn);
        waitHome();
        // A successful login must also finish the login screen after it starts home.
        assertTrue(login.isFinishing());
    }

    /** Asks for a code on the screen; the backend prints it in place of the SMS gateway. */
    private String requestCode(String mobile) {
        ((DelEditText) login.findViewById(R.id.login_phone)).setText(mobile);
        // The code reaches the test only through standard output, so System.out is swapped for a
        // buffer during the request; the finally block restores it and replays the capture so that
        // output is not lost.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            click(login, R.id.login_code_send);
            waitFor("countdown", () -> !login.findViewById(R.id.login_code_send).isEnabled());
        } finally {
            System.setOut(out);
            out.print(log);
        }
        // The mobile number goes into the pattern as-is, which works because digits carry no regex
        // meaning.
        Matcher m = Pattern.compile("SMS to " + mobile + ": code (\\d+)").matcher(log.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    private void waitHome() {
        // peek leaves the intent queued so that getNextStartedActivity can then check its class.
        waitFor("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private String pref(String key) {
        return ToolSharePerference.getStringData(login, C.fileconfig, key);
    }

    private void open() {
        // Ends the previous screen's countdown before that screen is replaced.
        stopCountdown();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The countdown runs on a Timer thread: end it as its last tick does. */
    @After
    public void stopCountdown() {
        // A disabled send button means a countdown is still running.
        if (login != null && !login.findViewById(R.id.login_code_send).isEnabled()) {
            login.handler.handleMessage(Message.obtain(login.handler, 0));
        }
    }
}
