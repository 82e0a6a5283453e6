/*
 * Groups the view and presenter contracts for the coupon-selection screen: the view closes its
 * refresh indicator and reloads its list, and the presenter fetches one page of coupons.
 */
package com.app.consumer.coffee.moduleSelect;

import com.app.consumer.coffee.base.BaseViewInterface;
import com.app.consumer.coffee.bean.CouponBean;

import java.util.ArrayList;

public class SelectInterface {
    public interface SelectViewInterface extends BaseViewInterface {
        void closeRefresh();
        void reLoadList(ArrayList<CouponBean> arrayList);
    }

    public interface SelectPresenterInterface {
        void getCouponList(String state,String isUse, int page);
    }
}
