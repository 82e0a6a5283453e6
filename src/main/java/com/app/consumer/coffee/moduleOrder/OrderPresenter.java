/*
 * Sends signed order requests and routes each response to the view. Each method builds a parameter
 * map, signs it through ToolUtil, and calls HttpApi. The request runs on the IO scheduler and the
 * result is delivered on the Android main thread, so view callbacks may touch widgets. A response
 * code of "1" counts as success; anything else shows the server's msgBox text.
 */
package com.app.consumer.coffee.moduleOrder;

import android.util.Log;

import com.app.consumer.coffee.bean.JSONOrderBean;
import com.app.consumer.coffee.bean.JSONOrderDetailBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderPresenter implements OrderInterface.OrderPresenterInterface {

    /**
     * The screen receiving the results. It also supplies the Context used to read stored
     * preferences.
     */
    private OrderInterface.OrderViewInterface view;

    public OrderPresenter(OrderInterface.OrderViewInterface view) {
        this.view = view;
    }

    @Override
    public void getOrderList(String state, final int page) {
        Map<String, String> map = new HashMap<>();
        String userID = ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UserID);
        map.put("cID", userID);
        map.put("currIndex", page + "");
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);
        // isOver is added after signing, so the sign covers only cID and currIndex.
        map.put("isOver", state);
        HttpApi.getOrderList(map.get("cID"), map.get("currIndex"), map.get("sign"), map.get("isOver"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONOrderBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing error closes the refresh and shows a generic toast
                        // text.
                        view.closeRefresh();
                        view.showToast("访问异常");
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONOrderBean result) {
                        Log.i("onNext", "onNext");
                        // Code "1" means success. Otherwise the refresh stops and the server's msgBox
                        // text is shown as a toast.
                        if ("1".equals(result.getCode())) {
                            // Of the successes, only the first page closes the refresh indicator.
                            // Later pages are just passed on through setList.
                            if (page == 1) {
                                view.closeRefresh();
                            }
                            view.setList(result.getTable());
                        } else {
                            view.closeRefresh();
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }

    @Override
    public void getOrderDetail(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);
        HttpApi.getOrderDetail(map.get("orderId"), map.get("sign"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONOrderDetailBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only a generic toast is shown, so the detail views keep their
                        // layout text.
                        view.showToast("访问异常");
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONOrderDetailBean result) {
                        Log.i("onNext", "onNext");
                        if ("1".equals(result.getCode())) {
                            view.drawView(result);
                        } else {
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }


}
