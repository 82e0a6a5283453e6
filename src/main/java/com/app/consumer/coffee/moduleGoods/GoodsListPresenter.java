/*
 * Loads the goods list for one machine and tab: getGoodsList signs eqID and proType, runs the
 * request on an IO thread and hands the hot and full lists to the view on the main thread. Each
 * subscription is kept in a CompositeSubscription that onDestroy unsubscribes, which stops pending
 * callbacks from reaching a destroyed view. The dialog is shown before each request and dismissed
 * in onCompleted or onError.
 */
package com.app.consumer.coffee.moduleGoods;

import android.util.Log;

import com.app.consumer.coffee.bean.JSONGoodsBean;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GoodsListPresenter implements GoodsListInterface.GoodsListPresenterInterface {
    private GoodsListInterface.GoodsListViewInterface view;
    /**
     * Collects every request's subscription; once it has been unsubscribed, RxJava unsubscribes
     * anything added later at once, so a getGoodsList call after onDestroy gets no callbacks.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    public GoodsListPresenter(GoodsListInterface.GoodsListViewInterface v){
        view =v;
    }

    @Override
    public void getGoodsList(String  equipmentID ,String coffeeType) {
        view.showDialog();
        Map<String,String> map = new HashMap<String,String>();
        map.put("eqID",equipmentID);
        map.put("proType",coffeeType);
        // The sign covers eqID and proType only, because it is computed before the sign entry is
        // put.
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign",sign);

        Observable<JSONGoodsBean> goodsListObservable =
                HttpApi.getGoodsList(map.get("eqID"),
                        map.get("proType"),
                        map.get("sign"));

        subscriptions.add(goodsListObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONGoodsBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted","onCompleted");
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        view.closeRefresh();
                        // Network failures show a fixed message; server-side failures show msgBox
                        // instead.
                        view.showToast("访问异常");
                        Log.i("Throwable",""+e.toString());
                    }

                    @Override
                    public void onNext(JSONGoodsBean r) {
                        Log.i("onNext","onNext");
                        // Refresh is stopped on success, on a failure code and on a network error.
                        if ("1".equals(r.getCode())){
                            view.reLoadList(r.getTableHot(),r.getTable());
                            view.closeRefresh();

                        }else {
                            view.closeRefresh();
                            view.showToast(r.getMsgBox());
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // After this the presenter cannot be reused, since its CompositeSubscription stays
        // unsubscribed.
        subscriptions.unsubscribe();
    }
}
