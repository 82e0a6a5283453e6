package com.app.consumer.coffee.moduleGoods;

import com.app.consumer.coffee.base.BaseViewInterface;
import com.app.consumer.coffee.bean.GoodsBean;

import java.util.ArrayList;

/**
 * Holder for the goods-list contracts. The view receives the hot and full lists, and the presenter
 * takes a machine ID and the current tab.
 */
public class GoodsListInterface {
    public interface GoodsListViewInterface extends BaseViewInterface {

        /**
         * 刷新列表
         * @param tableHot 热门
         * @param table 全部
         */
        void reLoadList(ArrayList<GoodsBean> tableHot, ArrayList<GoodsBean> table);

        /**
         * 停止刷新
         */
        void closeRefresh();
    }
    public interface GoodsListPresenterInterface {

        /**
         * 商品列表查询
         * @param equipmentID 当前机器编号
         * @param coffeeType 当前tab选项
         */
        void getGoodsList(String  equipmentID ,String coffeeType);

        /**
         * 页面销毁时取消未完成的请求
         */
        void onDestroy();
    }

}
