/*
 * Holds the contract between the member screen and its presenter: the view renders a response, the
 * presenter fetches it.
 */
package com.app.consumer.coffee.moduleVip;

import com.app.consumer.coffee.base.BaseViewInterface;
import com.app.consumer.coffee.bean.JSONVipBean;

public class VipInterface {

    // 定义一个使用presenter的接口
    public interface VipViewInterface extends BaseViewInterface {

        void drawView(JSONVipBean bean);
    }

    // 定义一个presenter调用的接口
    public interface VipPresenterInterface {

        void getVipData();
    }
}
