/*
 * Checks the invite screen: for a known user it loads the invite code and counts, and sharing
 * sends a link signed with the MD5 of inviteCode=CODE; for an unknown user the refusal is shown
 * once and no share starts. The shared url is read from the first log line under the OnekeyShare
 * tag, which the share writes.
 */
package com.app.consumer.coffee.moduleShare;

import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.config.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareActivityTest extends AppTestBase {

    @Test
    public void showsCodeAndCountsAndSharesLinkSignedOverInviteCode() throws Exception {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView code = share.findViewById(R.id.share_code);
        waitFor("invite code", () -> "CAFE01".equals(code.getText().toString()));
        assertEquals("已成功邀请1人,累计获得1张优惠券",
                ((TextView) share.findViewById(R.id.share_remark)).getText().toString());

        click(share, R.id.share_btn_layout);
        waitFor("share result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The url is the text after " url=" up to the next space.
        Matcher url = Pattern.compile(" url=(\\S+) ").matcher(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg);
        assertTrue(url.find());
        // The sign is the lowercase hex MD5 of the UTF-8 text inviteCode=CAFE01, padded to 32
        // digits because BigInteger drops leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("inviteCode=CAFE01".getBytes(StandardCharsets.UTF_8))));
        assertEquals(C.Url_IP + "njAutoProject/consumerCollect/userRegisterByInviteCode?inviteCode=CAFE01&sign=" + md5,
                url.group(1));
    }

    @Test
    public void refusedCodeShowsMsgboxAndShareStaysOff() {
        // An account the backend does not know, so the code request is refused.
        loginAs("C99999", "0000000000000000");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitFor("refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(share, R.id.share_btn_layout);
        ShadowLooper.idleMainLooper();
        // Only the refusal toast exists: the share click added no toast and logged no share.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").isEmpty());
    }
}
