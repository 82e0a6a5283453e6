/*
 * Declares the recharge-record contracts: the view receives each fetched page through setList and
 * stops its refresh indicator through closeRefresh, and the presenter loads one page at a time by
 * its number.
 */
package com.app.consumer.coffee.moduleMoney;

import com.app.consumer.coffee.base.BaseViewInterface;
import com.app.consumer.coffee.bean.RecordBean;

import java.util.ArrayList;

public class MoneyRecordInterface {

    /**
     * 充值明细view接口
     */
    public interface MoneyRecordViewInterface extends BaseViewInterface {
        //设置list
        void setList(ArrayList<RecordBean> list);

        //关闭刷新
        void closeRefresh();
    }

    /**
     * 充值明细presenter接口
     */
    public interface MoneyRecordPresenterInterface {
        //获取充值明细
        void getRecordList(int page);
    }

}
