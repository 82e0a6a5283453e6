package com.app.consumer.coffee.moduleCoupon;

import com.app.consumer.coffee.base.BaseViewInterface;
import com.app.consumer.coffee.bean.CouponBean;

import java.util.ArrayList;

/**
 * Coupon MVP contract. CouponActivity implements the view side, and the presenter calls back into
 * it with list pages, refresh closing and reload requests.
 */
public class CouponInterface {

    //MVP View 和Presenter的接口

    /** View层接口 */
    public interface CouponViewInterface extends BaseViewInterface {

        /** 关闭刷新 */
        void closeRefresh();

        /** 加载列表 */
        void reLoadList(ArrayList<CouponBean> list);

        /** 重新加载数据 */
        void reLoad();

    }

    /** Presenter层接口 */
    public interface CouponPresenterInterface {

        /** 获取优惠券列表
         * @param page 页码
         * @param state “1”查询未过期卡券,“0”查询已过期卡券
         * @param isUse "0"查询未使用卡券(state填“1”),"1"查询已使用卡券(state填“1”),"-1"查询过期卡券(state填“0”)
         * */
        void getCouponList(String state, String isUse, int page);

        /** 添加优惠券
         * @param exchgCode 兑换码
         * */
        void addCouponList(String exchgCode);

    }

}
