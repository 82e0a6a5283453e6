/*
 * Pairs the wallet view contract that MoneyActivity implements with the presenter contract that
 * MoneyPresenter implements; the view also inherits the dialog, toast and context calls of
 * BaseViewInterface.
 */
package com.app.consumer.coffee.moduleMoney;

import com.app.consumer.coffee.base.BaseViewInterface;

public class MoneyInterface {

    /**
     * 钱包view接口
     */
    public interface MoneyViewInterface extends BaseViewInterface {
        /**
         * view绘制方法
         */
        void drawView(String money,String num);
    }

    /**
     * 钱包presenter接口
     */
    public interface MoneyPresenterInterface {
        /**
         * 获取钱包数据
         */
        void getMoneyData();

        /**
         * 页面销毁时取消未完成的请求
         */
        void onDestroy();
    }

}
