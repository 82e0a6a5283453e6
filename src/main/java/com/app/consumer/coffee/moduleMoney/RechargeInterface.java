/*
 * Declares the recharge contracts. The view exposes its Activity, starts payment from an order,
 * stores amount hints and finishes on success; the presenter creates orders, fetches hints, pays
 * by ZFB and checks order state.
 */
package com.app.consumer.coffee.moduleMoney;

import android.app.Activity;

import com.app.consumer.coffee.base.BaseViewInterface;
import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.bean.JSONMoney;

public class RechargeInterface {
    /**
     * 充值view接口
     */
    public interface RechargeViewInterface extends BaseViewInterface {

        /**
         * Gives the presenter the hosting Activity itself rather than only a Context.
         */
        Activity getActivity();

        //充值跳转
        void goPay(JSONMoney bean);

        //充值完成
        void setResult();

        void setRemark(JSONBean bean);

    }
    /**
     * 充值presenter接口
     */
    public interface RechargePresenterInterface {
        //充值请求
        void rechargeMoney(String money,String type);

        //获取充值备注
        void getRemark();

        //支付宝充值
        void payZFB(String content,String orderId);

        //检测支付状态
        void checkOrder(String orderId);
    }

}
