/*
 * Builds the signed request maps for the login screen's server calls, runs each call on an io
 * thread and handles the reply on the main thread through the view. sendCode and sendLoginData
 * subscribe on their own. The phone, WeChat and QQ logins and checkLogin all go through
 * loginSubscribe, which on code "1" stores the returned profile with saveUserInfo, then opens home
 * and closes the screen. Calls that show the loading dialog dismiss it in onCompleted or onError.
 */
package com.app.consumer.coffee.moduleLogin;

import android.content.Context;
import android.util.Log;

import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for the login screen: SMS code, phone login, WeChat / QQ binding and the check of an
 * authorized openId. Each signed call computes the sign before adding "sign" to the map and
 * delivers results on the main thread.
 */
public class LoginPresenter implements LoginInterface.LoginInterfacePresenter {
    /**
     * Set once in the constructor and never replaced; all screen updates from the reply callbacks
     * go through it.
     */
    private LoginInterface.LoginInterfaceView view;

    public LoginPresenter(LoginInterface.LoginInterfaceView v) {
        view = v;
    }

    /**
     * 发送验证码，成功后开始倒计时
     */
    @Override
    public void sendCode(String mobile) {
        // The dialog is shown before the request and dismissed in onCompleted or onError,
        // whichever ends the stream.
        view.showDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        // ty "1" asks for a login code.
        map.put("ty", "1");
        // Milliseconds since the epoch as a decimal string, included in the signed map.
        map.put("timeStamp", System.currentTimeMillis() + "");
        // The sign is computed over the key-sorted map as it stands, so "sign" itself is not part
        // of its own input and is added afterwards.
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);

        // Arguments are read back from the signed map, so the values sent are exactly the ones
        // that were signed.
        Observable<JSONBean> observable = HttpApi.sendCode(map.get("mobile"), map.get("ty"),
                map.get("timeStamp"), map.get("sign"));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
                    @Override
                    public void onCompleted() {
                        // In RxJava 1 onCompleted follows onNext, so the dialog closes after the
                        // reply has been handled.
                        view.dismissDialog();
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onCompleted, so the dialog has to be
                        // dismissed here as well.
                        view.dismissDialog();
                        Log.i("Throwable", "" + e.toString());
                    }

                    @Override
                    public void onNext(JSONBean r) {
                        Log.i("onNext", "onNext");
                        // Code "1" is success and starts the resend countdown; any other code
                        // shows the server's msgBox text and no countdown starts.
                        if ("1".equals(r.getCode())) {
                            view.startTimer();
                        } else {
                            view.showToast(r.getMsgBox());
                        }
                    }
                });
    }

    /**
     * 手机号加短信验证码登录
     */
    @Override
    public void login(String mobile, String mobileCode) {
        view.showDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("smsCode", mobileCode);
        // Unlike sendCode, no timeStamp is added, so the sign covers only mobile and smsCode.
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);

        // true: a refused code shows the server's message.
        loginSubscribe(HttpApi.login(map.get("mobile"), map.get("smsCode"), map.get("sign")), true);
    }

    /**
     * 微信授权后绑定手机号登录，生日传空
     */
    @Override
    public void loginByWeChat(String mobile, String nickName, String sex, String headImgUrl, String openId, String mobileCode, String token) {
        view.showDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("nickName", nickName);
        map.put("sex", sex);
        map.put("headImgUrl", headImgUrl);
        map.put("openId", openId);
        map.put("smsCode", mobileCode);
        // brithDay is part of both the signed map and the request, so both carry the same empty
        // value.
        map.put("brithDay", "");
        // The WeChat access token is signed along with the profile; the QQ variant below sends no
        // token.
        map.put("accessToken", token);
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);

        loginSubscribe(HttpApi.loginByWeChat(map.get("mobile"), map.get("nickName"), map.get("sex"),
                map.get("headImgUrl"), map.get("sign"), map.get("openId"), map.get("smsCode"),
                map.get("brithDay"), map.get("accessToken")), true);
    }

    /**
     * QQ授权后绑定手机号登录，生日传空
     */
    @Override
    public void loginByQQ(String mobile, String nickName, String sex, String headImgUrl, String openId, String mobileCode) {
        view.showDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("nickName", nickName);
        map.put("sex", sex);
        map.put("headImgUrl", headImgUrl);
        map.put("openId", openId);
        map.put("smsCode", mobileCode);
        map.put("brithDay", "");
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);

        loginSubscribe(HttpApi.loginByQQ(map.get("mobile"), map.get("nickName"), map.get("sex"),
                map.get("headImgUrl"), map.get("sign"), map.get("openId"), map.get("smsCode"),
                map.get("brithDay")), true);
    }

    /**
     * 绑定微信数据获取UnionID. This call carries no sign; the second argument goes out as
     * accessToken.
     */
    @Override
    public void sendLoginData(String openId, String token) {
        // HttpApi.sendData takes the token first and the openId second, the reverse of this
        // method's parameter order.
        HttpApi.sendData(token, openId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
                    @Override
                    public void onCompleted() {
                        // No dialog was shown for this call, so none is dismissed.
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Throwable", "" + e.toString());
                    }

                    @Override
                    public void onNext(JSONBean r) {
                        // On success only the unionID is logged; nothing is stored and the screen
                        // does not change.
                        if ("1".equals(r.getCode())) {
                            Log.i("onNext", "unionID:" + r.getUnionID());
                        } else {
                            view.showToast(r.getMsgBox());
                        }
                    }
                });
    }

    /**
     * 第三方授权后查询该openId是否已绑定账号。已绑定则直接登录；否则页面停留，等待绑定手机号。
     *
     * @param userType "2" QQ, "3" 微信
     */
    @Override
    public void checkLogin(String openId, String userType, String token) {
        view.showDialog();
        Map<String, String> map = new HashMap<String, String>();
        // The openId goes out under the key "code".
        map.put("code", openId);
        map.put("ty", userType);
        map.put("accessToken", token);
        // The sign covers code, ty and accessToken.
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);

        // A refusal means the openId has no account yet: the screen stays on binding a phone
        // number, with no message.
        loginSubscribe(HttpApi.checkLogin(map.get("code"), map.get("ty"), map.get("sign"), map.get("accessToken")), false);
    }

    /**
     * Shared by the three logins and checkLogin: a success stores the profile and opens home, a
     * refusal shows the server's message when showRefusal is set.
     */
    private void loginSubscribe(Observable<JSONBean> observable, final boolean showRefusal) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
                    @Override
                    public void onCompleted() {
                        view.dismissDialog();
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        Log.i("Throwable", "" + e.toString());
                    }

                    @Override
                    public void onNext(JSONBean r) {
                        Log.i("onNext", "onNext");
                        // The profile is written before enterHome opens the next screen, and only
                        // then does this screen finish.
                        if ("1".equals(r.getCode())) {
                            saveUserInfo(r);
                            view.enterHome();
                            view.finishActivity();
                        } else if (showRefusal) {
                            view.showToast(r.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Stores the profile under the same keys SplashActivity stores after an automatic login.
     */
    private void saveUserInfo(JSONBean result) {
        // All values go into the C.fileconfig preferences file through the view's context.
        Context context = view.getContext();
        // Logined is set true on each successful login, together with the ids and profile fields
        // below.
        ToolSharePerference.putBooleanData(context, C.fileconfig, C.Logined, true);
        ToolSharePerference.putStringData(context, C.fileconfig, C.UniqueID, result.getUniqueid());
        ToolSharePerference.putStringData(context, C.fileconfig, C.UserID, result.getConsumerID());
        ToolSharePerference.putStringData(context, C.fileconfig, C.UserName, result.getNickName());
        ToolSharePerference.putStringData(context, C.fileconfig, C.Gander, result.getSex());
        ToolSharePerference.putStringData(context, C.fileconfig, C.Birthday, result.getBirthDay());
        ToolSharePerference.putStringData(context, C.fileconfig, C.Photo, result.getHeadImgUrl());
        ToolSharePerference.putStringData(context, C.fileconfig, C.Mobile, result.getMobile());
        ToolSharePerference.putStringData(context, C.fileconfig, C.Score, result.getMyScore());
        ToolSharePerference.putStringData(context, C.fileconfig, C.Balance, result.getMyBalance());
        ToolSharePerference.putStringData(context, C.fileconfig, C.Vip, result.getVipLv());
        // An empty string means not bound, as SplashActivity reads it.
        ToolSharePerference.putBooleanData(context, C.fileconfig, C.BindQQ, !"".equals(result.getIsBindQQ()));
        ToolSharePerference.putBooleanData(context, C.fileconfig, C.BindWX, !"".equals(result.getIsBindWX()));
    }
}
