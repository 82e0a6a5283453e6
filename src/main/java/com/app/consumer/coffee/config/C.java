/*
 * Holds app-wide constants that other classes read statically: the business server base used by
 * BaseApi, the debug switch, the map fallback point, and the SharedPreferences file name with the
 * keys stored in it.
 */
package com.app.consumer.coffee.config;

/**
 * @description 全局常量：服务器地址、微信AppID、SharedPreferences文件名及其中的键
 */
public class C {

    /**
     * 为true时LogUtil输出日志
     */
    public static final boolean isDebug = true;

    /**
     * 服务器地址，以"/"结尾；由系统属性coffee.server.url设置，默认本机
     */
    public static final String Url_IP = System.getProperty("coffee.server.url", "http://127.0.0.1:8080/");

    /**
     * 微信开放平台AppID
     */
    public static final String W_APPID = "wx7f2c1b9d4e6a3085";

    /**
     * 未取得定位时地图的默认中心点
     */
    public static final double DEFAULT_LAT = 32.0603;
    /**
     * Used together with DEFAULT_LAT; HomeActivity sends both as strings to getMachineList when no
     * provider has a last known location.
     */
    public static final double DEFAULT_LNG = 118.7969;

    /**
     * SharedPreferences文件名
     */
    public static final String fileconfig = "fileconfig";

    //用户信息
    public static final String Logined = "Logined";
    /**
     * These are key names only, read and written inside fileconfig, so renaming one leaves values
     * saved under the old name unreachable.
     */
    public static final String UniqueID = "UniqueID";
    public static final String UserID = "UserID";
    public static final String UserName = "UserName";
    public static final String Gander = "Gander";
    public static final String Birthday = "Birthday";
    public static final String Photo = "Photo";
    public static final String Mobile = "Mobile";
    public static final String Score = "Score";
    public static final String Balance = "Balance";
    public static final String Vip = "Vip";
    public static final String BindQQ = "BindQQ";
    public static final String BindWX = "BindWX";

    //是否已显示过新手引导
    public static final String IsHelp = "IsHelp";

    //新版本下载地址及版本号
    public static final String AppUrl = "AppUrl";
    /**
     * Paired with AppUrl; both keys live in the same fileconfig file.
     */
    public static final String AppVersion = "AppVersion";
}
