/*
 * Declares the callbacks OrderPresenter makes to order screens and the two requests a presenter
 * offers: fetching a page of orders and fetching one order's details.
 */
package com.app.consumer.coffee.moduleOrder;

import com.app.consumer.coffee.base.BaseViewInterface;
import com.app.consumer.coffee.bean.JSONOrderDetailBean;
import com.app.consumer.coffee.bean.OrderBean;

import java.util.ArrayList;

public class OrderInterface {
    public interface OrderViewInterface extends BaseViewInterface {
        void closeRefresh();

        void setList(ArrayList<OrderBean> list);

        void drawView(JSONOrderDetailBean bean);
    }

    public interface OrderPresenterInterface {
        void getOrderList(String state, int page);

        void getOrderDetail(String orderId);
    }
}
