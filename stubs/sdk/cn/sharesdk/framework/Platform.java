package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (a third-party sign-in and share service, not rebuilt here).
 * No platform client is reached: the account a platform signs in is the one a run configures for
 * it by Java system properties, named after the platform's NAME ("Wechat", "QQ"):
 * <ul>
 *   <li>{@code sharesdk.NAME.userId}: the openId; unset or empty means no account, so a sign-in is cancelled</li>
 *   <li>{@code sharesdk.NAME.userName}: nickname</li>
 *   <li>{@code sharesdk.NAME.userIcon}: avatar url</li>
 *   <li>{@code sharesdk.NAME.userGender}: "m" or "f" (as the service gives it)</li>
 *   <li>{@code sharesdk.NAME.token}: access token</li>
 * </ul>
 * e.g. {@code -Dsharesdk.Wechat.userId=wx-openid-1 -Dsharesdk.QQ.userName=Tom}.
 * authorize() signs the configured account in (getDb() then holds it) without a report of its
 * own; showUser() signs in if needed and reports the account through onComplete, or onCancel
 * when none is configured, on a background thread as the service does.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** true turns the platform client's own sign-in (SSO) off; the stand-in has no client either way. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in the account configured for this platform, if any. */
    public void authorize() {
        if (!db.isValid()) {
            String key = "sharesdk." + getName() + ".";
            db.fill(System.getProperty(key + "userId", ""), System.getProperty(key + "userName", ""),
                    System.getProperty(key + "userIcon", ""), System.getProperty(key + "userGender", ""),
                    System.getProperty(key + "token", ""));
        }
    }

    /** Reports the signed-in account (signing in first); the account argument is ignored, null means the own one. */
    public void showUser(String account) {
        authorize();
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (db.isValid()) {
                    HashMap<String, Object> res = new HashMap<>();
                    res.put("userId", db.getUserId());
                    res.put("nickname", db.getUserName());
                    res.put("icon", db.getUserIcon());
                    res.put("gender", db.getUserGender());
                    res.put("sso", !ssoDisabled);
                    l.onComplete(Platform.this, ACTION_USER_INFOR, res);
                } else {
                    l.onCancel(Platform.this, ACTION_USER_INFOR);
                }
            }
        }, "sharesdk-" + getName()).start();
    }
}
