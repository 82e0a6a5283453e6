package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's OnekeyShare (the share panel of a share service, not rebuilt): show()
 * logs (tag "OnekeyShare") what it would share and reports it shared to WeChat through the
 * callback's onComplete, on the main thread.
 */
public class OnekeyShare {
    private String title = "", titleUrl = "", text = "", imageUrl = "", url = "", site = "", siteUrl = "";
    private boolean ssoDisabled;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Log.i("OnekeyShare", "share to " + platform.getName() + " (sso " + (ssoDisabled ? "off" : "on") + "): title=" + title
                + " titleUrl=" + titleUrl + " text=" + text + " imageUrl=" + imageUrl + " url=" + url
                + " site=" + site + " siteUrl=" + siteUrl);
        final PlatformActionListener l = callback;
        if (l != null) {
            final HashMap<String, Object> res = new HashMap<>();
            res.put("url", url);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(platform, Platform.ACTION_SHARE, res);
                }
            });
        }
    }
}
