/*
 * Runs a phone-number login screen with an SMS code, and an alternate login that first authorizes
 * through WeChat or QQ using ShareSDK. Clicks and text edits go to a LoginPresenter, which calls
 * back through the LoginInterfaceView methods for dialogs, toasts, the resend countdown and
 * navigation. ShareSDK callbacks and the countdown task do not touch views themselves. They fill
 * userInfo or post coded messages to the handler, which updates the layout and calls
 * presenter.checkLogin. While userInfo is set, the login button sends a third-party binding
 * request instead of a plain phone login.
 */
package com.app.consumer.coffee.moduleLogin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.UserInfoBean;
import com.app.consumer.coffee.moduleHome.HomeActivity;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.view.DelEditText;
import com.app.consumer.coffee.view.MyTextView;
import com.app.consumer.coffee.view.RoundImageView;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements LoginInterface.LoginInterfaceView,DelEditText.OnEditTextDataChanged,View.OnClickListener,PlatformActionListener {

    private ImageView iconIV;
    private RoundImageView photoIV;
    private DelEditText phoneET,codeET;
    private LinearLayout topLayout,centerLayout,bottomLayout;
    private MyTextView sendBtnTV,loginBtnTV;

    private LoginPresenter presenter;
    private boolean sendEnable,loginEnable;
    private Timer mtimer;
    /**
     * Counts seconds elapsed in the current resend countdown. startTimer's task increments it, and
     * the handler resets it to 0.
     */
    private int index = 0;
    /**
     * Holds the access token from a WeChat authorization and stays empty until one arrives.
     */
    private String token = "";

    private UserInfoBean userInfo;
    /**
     * Dispatches on msg.what. Positive values are the seconds left in the resend countdown and 0
     * ends it. Negative values are third-party login events posted from the ShareSDK callbacks.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what==0){
                // Reached when index has counted up to 60. Resetting it lets the next countdown
                // start again at 59.
                mtimer.cancel();
                index = 0;
                sendBtnTV.setEnabled(true);
                sendBtnTV.setText("获取验证码");
                sendBtnTV.invalidate();
            }else if(msg.what>0){
                sendBtnTV.setEnabled(false);
                sendBtnTV.setText(msg.what+"s后可重发");
                sendBtnTV.invalidate();
            }else if(msg.what==-1){//第三方登录成功
                loginBtnTV.setText("绑定手机号码并验证");
                // Sizes the avatar at 174/720 of the screen width. For example, a 1080-pixel-wide
                // screen gives 1080*174/720 = 261 pixels.
                int sw = getResources().getDisplayMetrics().widthPixels;
                int w = (sw*174)/720;
                photoIV.setDrawCircle();
                Glide.with(LoginActivity.this).load(msg.obj.toString()).override(w,w).centerCrop().into(photoIV);
                bottomLayout.setVisibility(View.GONE);
                iconIV.setVisibility(View.GONE);
                photoIV.setVisibility(View.VISIBLE);
            }else if(msg.what==-2){//第三方登录取消或失败
                loginBtnTV.setText("验证手机号码");
                bottomLayout.setVisibility(View.VISIBLE);
                iconIV.setVisibility(View.VISIBLE);
                photoIV.setVisibility(View.GONE);
            }else if(msg.what==-3){//QQ登录成功
                // Passes type code "2", which matches the openIdType that onComplete stores for
                // QQ. Only the WeChat branch assigns token, so this sends whatever token currently
                // holds.
                presenter.checkLogin(userInfo.getOpenId(),"2",token);
            }else if(msg.what==-4){//微信登录成功
                // Passes type code "3" to checkLogin, although onComplete stores openIdType "1"
                // for WeChat. The token comes from the platform database captured in onComplete.
                presenter.checkLogin(userInfo.getOpenId(),"3",token);
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_coffee);
        initView();
        setListener();
    }

    /**
     * Creates the presenter before any click can reach it. Sizes the top and center blocks as
     * fractions of a 1280-pixel-tall design. For example, a 1920-pixel screen gives a top of
     * 1920*424/1280 = 636 and a center of 1920*608/1280 = 912 pixels.
     */
    private void initView() {
        presenter = new LoginPresenter(this);
        iconIV = this.findViewById(R.id.login_top_image);
        photoIV = this.findViewById(R.id.login_photo);
        topLayout = this.findViewById(R.id.login_top_layout);
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        int sw = getResources().getDisplayMetrics().widthPixels;
        int sh = getResources().getDisplayMetrics().heightPixels;
        params.width = sw;
        params.height = (sh*424)/1280;
        topLayout.setLayoutParams(params);
        centerLayout = this.findViewById(R.id.login_center_layout);
        ViewGroup.LayoutParams params2 = centerLayout.getLayoutParams();
        params2.height = (sh*608)/1280;
        centerLayout.setLayoutParams(params2);

        phoneET = this.findViewById(R.id.login_phone);
        phoneET.setHint("输入手机号码");
        phoneET.setInputType(InputType.TYPE_CLASS_PHONE);
        // Both fields report edits to this activity, which recomputes sendEnable and loginEnable
        // from their contents.
        phoneET.setOnEditTextDataChanged(this);
        codeET = this.findViewById(R.id.login_code);
        codeET.setHint("输入验证码");
        codeET.setInputType(InputType.TYPE_CLASS_PHONE);
        codeET.setOnEditTextDataChanged(this);
        sendBtnTV = this.findViewById(R.id.login_code_send);
        sendBtnTV.setOnClickListener(this);
        loginBtnTV = this.findViewById(R.id.login_btn);
        loginBtnTV.setOnClickListener(this);
        this.findViewById(R.id.login_wx_layout).setOnClickListener(this);
        this.findViewById(R.id.login_qq_layout).setOnClickListener(this);
        bottomLayout = this.findViewById(R.id.login_bottom_layout);
    }

    private void setListener() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_code_send://发送验证码
                // sendEnable is true only while the phone field has text. The phone number's
                // format is not checked here.
                if(sendEnable) {
                    presenter.sendCode(phoneET.getText());
                }
                break;
            case R.id.login_btn://登录
                // Requires both fields to be non-empty. Without a third-party profile this is a
                // plain phone login. Otherwise the openIdType stored in onComplete picks the
                // WeChat or QQ binding call, and any other type does nothing.
                if(sendEnable&&loginEnable) {
                    if (null==userInfo) {
                        presenter.login(phoneET.getText(),codeET.getText());
                    }else if("1".equals(userInfo.getOpenIdType())){//微信登录
                        presenter.loginByWeChat(phoneET.getText(),userInfo.getNickName(),userInfo.getSex(),userInfo.getHeadImgUrl(),
                                userInfo.getOpenId(),codeET.getText(),token);
                    }else if("2".equals(userInfo.getOpenIdType())){//QQ登录
                        presenter.loginByQQ(phoneET.getText(),userInfo.getNickName(),userInfo.getSex(),userInfo.getHeadImgUrl(),
                                userInfo.getOpenId(),codeET.getText());
                    }
                }
                break;
            case R.id.login_wx_layout://微信登录
                Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                // Removes any existing valid authorization before authorizing again with this
                // activity as the listener.
                if (weChat.isAuthValid()){
                    weChat.removeAccount(true);
                }
                weChat.setPlatformActionListener(this);
                weChat.authorize();
                weChat.showUser(null);
                break;
            case R.id.login_qq_layout://QQ登录
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (qq.isAuthValid()){
                    qq.removeAccount(true);
                }
                // Results of showUser come back through onComplete, onError or onCancel.
                qq.SSOSetting(false);
                qq.setPlatformActionListener(this);
                qq.showUser(null);
                break;
        }
    }

    /**
     * Only clears the flags of fields that are now empty and does not set either flag;
     * onTextChanged does that.
     */
    @Override
    public void onTextIsEmpty() {
        if("".equals(phoneET.getText())){
            sendEnable=false;
        }
        if("".equals(codeET.getText())){
            loginEnable=false;
            loginBtnTV.setBackgroundResource(R.drawable.shape_login_btn_style);
        }
    }

    @Override
    public void onTextChanged() {
        // Each flag mirrors whether its field has text. Both branches below apply the same
        // background drawable.
        if(!"".equals(phoneET.getText())){
            sendEnable=true;
        }else{
            sendEnable=false;
        }
        if(!"".equals(codeET.getText())){
            loginEnable=true;
            loginBtnTV.setBackgroundResource(R.drawable.shape_login_btn_style);
        }else{
            loginEnable=false;
            loginBtnTV.setBackgroundResource(R.drawable.shape_login_btn_style);
        }
    }

    /**
     * Starts HomeActivity without finishing this one; finishActivity does that separately.
     */
    @Override
    public void enterHome() {
        startActivity(new Intent(this,HomeActivity.class));
    }

    @Override
    public Context getContext() {
        return this;
    }
    /**
     * Created on the first showDialog call and reused after that.
     */
    private Dialog myDialog;
    @Override
    public void showDialog() {
        if(null==myDialog){
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        if(null!=myDialog){
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String txt) {
        MyToast.showToast(this,txt, Toast.LENGTH_SHORT);
    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    public void startTimer() {
        // Each call creates a new Timer. The task fires immediately and then every second, posting
        // 60 minus index. The button shows 59, 58 and so on, and the message with 0 cancels the
        // timer.
        mtimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                index++;
                Message message = new Message();
                message.what = 60 - index;
                handler.sendMessage(message);
            }
        };
        mtimer.schedule(task,0,1000);
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so its task posts no more messages after the activity is
        // destroyed.
        if(null!=mtimer){
            mtimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.i("onComplete","回调成功:"+platform.getName());
        userInfo = new UserInfoBean();
        userInfo.setNickName(platform.getDb().getUserName());
        userInfo.setOpenId(platform.getDb().getUserId());
        userInfo.setHeadImgUrl(platform.getDb().getUserIcon());
        Message msg = new Message();
        msg.what=-1;
        msg.obj = platform.getDb().getUserIcon();
        handler.sendMessage(msg);

        if(QQ.NAME.equals(platform.getName())){
            // Maps gender "m" or "0" to sex "1"; anything else, including null, maps to "2".
            if ("m".equals(platform.getDb().getUserGender())||"0".equals(platform.getDb().getUserGender())){
                userInfo.setSex("1");
            }else{
                userInfo.setSex("2");
            }
            userInfo.setOpenIdType("2");
            Message msg2 = new Message();
            msg2.what=-3;
            handler.sendMessage(msg2);
        }
        if(Wechat.NAME.equals(platform.getName())){
            token = platform.getDb().getToken();
            if ("m".equals(platform.getDb().getUserGender())||"0".equals(platform.getDb().getUserGender())){
                userInfo.setSex("1");
            }else{
                userInfo.setSex("2");
            }
            userInfo.setOpenIdType("1");
            Message msg2 = new Message();
            msg2.what=-4;
            handler.sendMessage(msg2);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.i("onComplete","回调失败:"+throwable.toString());
        // Clearing userInfo makes the login button fall back to a plain phone login, and the -2
        // message restores the default layout.
        userInfo=null;
        Message msg = new Message();
        msg.what=-2;
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.i("onComplete","取消回调");
        userInfo=null;
        Message msg = new Message();
        msg.what=-2;
        handler.sendMessage(msg);
    }
}
