/*
 * Groups the login screen's two contracts: the requests the presenter accepts, and the view
 * callbacks it needs beyond BaseViewInterface.
 */
package com.app.consumer.coffee.moduleLogin;

import com.app.consumer.coffee.base.BaseViewInterface;

public class LoginInterface {

    public interface LoginInterfacePresenter {
        void sendCode(String mobile);
        void login(String mobile,String mobileCode);
        void loginByWeChat(String mobile,String nickName,String sex,String headImgUrl,String openId,String mobileCode,String token);
        void loginByQQ(String mobile,String nickName,String sex,String headImgUrl,String openId,String mobileCode);
        void sendLoginData(String openId,String token);
        /**
         * LoginActivity passes userType "2" after a QQ authorization and "3" after a WeChat one.
         */
        void checkLogin(String openId,String userType,String token);
    }
    public interface LoginInterfaceView extends BaseViewInterface{
        void enterHome();
        /**
         * LoginActivity implements this by starting a one-second countdown that disables the
         * resend button.
         */
        void startTimer();
    }
}
