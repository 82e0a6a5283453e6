/*
 * Groups the MVP contracts for the brand news list: the presenter fetches a numbered page, and the
 * view receives the loaded list and a signal to stop refreshing.
 */
package com.app.consumer.coffee.moduleBrand;

import com.app.consumer.coffee.base.BaseViewInterface;
import com.app.consumer.coffee.bean.BrandBean;

import java.util.ArrayList;

public class BrandInterface {

    //MVP View 和Presenter的接口

    /** View层接口 */
    public interface BrandViewInterface extends BaseViewInterface {

        /** 关闭刷新 */
        void closeRefresh();

        /** 重新加载 */
        void reLoadList(ArrayList<BrandBean> list);

    }

    /** Presenter层接口 */
    public interface BrandPresenterInterface {

        /** 获取品牌动态列表 */
        void getBrandList(int page);

    }

}
