/*
 * Contracts between the home screen and its presenter: the presenter loads machines, version info,
 * the activity and coupons, and pushes results back through the view methods, which add to
 * BaseViewInterface's dialog, toast and context calls used by the presenter.
 */
package com.app.consumer.coffee.moduleHome;

import com.app.consumer.coffee.base.BaseViewInterface;
import com.app.consumer.coffee.bean.CouponBean;
import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.bean.MachineBean;

import java.util.ArrayList;

public class HomeInterface {
    public interface HomeInterfaceView extends BaseViewInterface {

        /**
         * 刷新标签
         */
        void drawMark(ArrayList<MachineBean> t);

        /**
         * 关闭提示框
         */
        void dismissErrorDialog();

        void showCoupon(ArrayList<CouponBean> t);

        /**
         * HomePresenter uses this for both the success and the failure message of a free-coupon
         * claim.
         */
        void showErrorDialog(String s);

        void enterHome();

        /**
         * Receives the whole response bean rather than extracted fields.
         */
        void drawActivity(JSONBean r);

        void hideActivity();

        void moveToDefaultPoint();

        /**
         * HomePresenter calls this just before building the download dialog for a newer version.
         */
        void requestStoragePermission();
    }
    public interface HomeInterfacePresenter {

        /**
         * 设备列表查询
         * lng: 0, // 经度
         * lat: 0, // 纬度
         */
        void getMachineList(String lat, String lng);

        /**
         * 获取最新版本
         */
        void getVersion(int isFirst);

        /**
         * 跳转活动页面
         */
        void getActivity();

        /**
         * 领取优惠券
         */
        void getFreeCoupon(String equipmentID);

        /**
         * 获取底部优惠券列表
         */
        void getCoupon();
    }
}
