/*
 * Pairs the invite screen's view contract, which draws the code and counts, with the presenter
 * contract that fetches them.
 */
package com.app.consumer.coffee.moduleShare;

import com.app.consumer.coffee.base.BaseViewInterface;

/**
 * 分享
 */
public class ShareInterface {
    public interface ShareViewInterface extends BaseViewInterface {
        void drawView(String code,String num,String couponNum);
    }

    public interface SharePresenterInterface {
        void getShareCode();
    }
}
