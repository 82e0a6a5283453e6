/*
 * Drives the coupon screen: each call reads the value stored under C.UserID in C.fileconfig, signs
 * its request fields, runs the HttpApi request on an IO thread and reports back through the view
 * on the main thread. Both methods show the loading dialog before the request and dismiss it in
 * onCompleted or onError, since an Rx stream ends with exactly one of the two. A response counts
 * as successful only when its code is "1".
 */
package com.app.consumer.coffee.moduleCoupon;

import android.util.Log;

import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.bean.JSONCouponBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CouponPresenter implements CouponInterface.CouponPresenterInterface {
    /**
     * The presenter's only state; every callback reaches the screen through it, and no
     * subscription is kept, so nothing here cancels a request that is still running.
     */
    private CouponInterface.CouponViewInterface view;

    public CouponPresenter(CouponInterface.CouponViewInterface v){
        view = v;
    }



    @Override
    public void getCouponList(String state,String isUse,final  int page) {
        view.showDialog();

        Map<String,String> map = new HashMap<String,String>();
        map.put("cID",ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        map.put("state",state);
        map.put("isUse",isUse);
        map.put("currIndex",page+"");
        map.put("exchgType","");
        // The sign is computed before the sign entry is put, so it covers only the request fields;
        // the empty exchgType entry takes part in it although it is not among the values handed to
        // HttpApi.
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign",sign);

        Observable<JSONCouponBean> couponListObservable =
                HttpApi.getCouponList(map.get("cID"),map.get("state"),map.get("isUse"),map.get("currIndex"),map.get("sign"));

        couponListObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONCouponBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted","onCompleted");
                        view.dismissDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        // A network failure gets a fixed message rather than anything from the
                        // server, and the refresh is stopped as well.
                        view.closeRefresh();
                        view.showToast("访问异常");
                        Log.i("Throwable",""+e.toString());
                    }

                    @Override
                    public void onNext(JSONCouponBean r) {
                        Log.i("onNext","onNext");
                        // Only code "1" counts as success. Any other code stops the refresh and
                        // shows the server's message instead of touching the list.
                        if ("1".equals(r.getCode())){
                            view.reLoadList(r.getTable());
                            // reLoadList has already run, even with zero rows. Only page 1 calls
                            // closeRefresh here; a successful later page does not, and an empty
                            // later page, e.g. page 3 with zero rows, gets the end-of-list toast
                            // instead.
                            if(page==1) {
                                view.closeRefresh();
                            }

                            if(page>1) {
                                if (r.getTable().size() == 0) {
                                    view.showToast("已经到底了");
                                }
                            }
                        }else {
                            view.closeRefresh();
                            view.showToast(r.getMsgBox());
                        }
                    }
                });
    }




    @Override
    public void addCouponList(String exchgCode) {
        view.showDialog();
        Map<String,String> map = new HashMap<String,String>();
        map.put("consumerID",ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        map.put("exCode",exchgCode);
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign",sign);
        Observable<JSONBean> observable =
                HttpApi.addCoupon(map.get("consumerID"),map.get("exCode"),map.get("sign"));

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted","onCompleted");
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error only dismisses the dialog and logs; unlike getCouponList
                        // no toast is shown and no refresh is stopped.
                        view.dismissDialog();
                        Log.i("Throwable",""+e.toString());
                    }

                    @Override
                    public void onNext(JSONBean r) {
                        Log.i("onNext","onNext");
                        // Both outcomes toast the server's msgBox; only success calls reLoad so
                        // the view can fetch the list again.
                        if ("1".equals(r.getCode())){
                            view.showToast(r.getMsgBox());
                            view.reLoad();
                        }else {
                            view.showToast(r.getMsgBox());
                        }
                    }
                });
    }
}
