package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of a Platform (see Platform for where
 * the stand-in takes it from). Empty strings while nobody is signed in.
 */
public class PlatformDb {
    private volatile String userId = "", userName = "", userIcon = "", userGender = "", token = "";

    void fill(String userId, String userName, String userIcon, String userGender, String token) {
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
        this.token = token;
        this.userId = userId;
    }

    void clear() {
        fill("", "", "", "", "");
    }

    public boolean isValid() {
        return !"".equals(userId);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getToken() {
        return token;
    }
}
