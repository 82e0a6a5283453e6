/*
 * Contracts between the pay screen and its presenter. The view shows progress, coupon
 * availability, payment and order detail, and the presenter loads data, creates orders and checks
 * payment status.
 */
package com.app.consumer.coffee.modulePay;

import android.app.Activity;

import com.app.consumer.coffee.base.BaseViewInterface;
import com.app.consumer.coffee.bean.JSONMoney;

/**
 * 支付
 */
public class PayInterface {
    public interface PayViewInterface extends BaseViewInterface{
        Activity getActivity();
        void goPay(JSONMoney bean);
        void setResult();
        void setCoupon(String num);//显示是否有可用优惠券
        void enterDetail(String orderId);//跳至订单详情
    }

    public interface PayPresenterInterface {
        void getBalance();
        /**
         * amount is the discounted sum charged, and totalAmount is the undiscounted total.
         */
        void createOrder(String deviceID,String amount,String totalAmount,String payType,String score, String coupon,String goods);
        void payZFB(String orderString,String orderId);
        void checkOrder(String orderID);
    }
}
