/*
 * Loads one page of the stored user's coupons and reports the outcome to the view. It shows the
 * loading dialog, signs the request parameters, runs the request on an IO thread and delivers the
 * callbacks on the main thread. On success the list goes to reLoadList; any failure stops the
 * refresh and shows a toast.
 */
package com.app.consumer.coffee.moduleSelect;

import android.util.Log;

import com.app.consumer.coffee.bean.JSONCouponBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter的实现
 */

public class SelectPresenter implements SelectInterface.SelectPresenterInterface {
    private SelectInterface.SelectViewInterface view;

    public SelectPresenter(SelectInterface.SelectViewInterface view) {
        this.view = view;
    }

    @Override
    public void getCouponList(String state,String isUse,final int page) {
        view.showDialog();

        Map<String,String> map = new HashMap<>();
        map.put("cID",ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        map.put("state",state);
        map.put("isUse",isUse);
        map.put("currIndex",page + "");
        // exchgType is part of the signed input but is not passed to HttpApi.getCouponList.
        map.put("exchgType","");

        // The sign covers every key, sorted, and is computed before "sign" is added, so it never
        // covers itself.
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign",sign);

        HttpApi.getCouponList(map.get("cID"),
                map.get("state"),
                map.get("isUse"),
                map.get("currIndex"),
                map.get("sign"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONCouponBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted","onCompleted");
                        // In RxJava 1 a subscriber gets either onCompleted or onError, so each
                        // path closes the dialog on its own.
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        // An error stops the spinner regardless of the page.
                        view.closeRefresh();
                        view.showToast("访问异常");
                        Log.i("Throwable",e.toString());
                    }

                    @Override
                    public void onNext(JSONCouponBean result) {
                        Log.i("onNext","onNext");
                        // Code "1" means success; any other code stops the refresh and shows the
                        // server's message instead.
                        if("1".equals(result.getCode())){
                            view.reLoadList(result.getTable());
                            // Of the successes, only the first page stops the pull-to-refresh spinner.
                            if(page == 1){
                                view.closeRefresh();
                            }
                        }else{
                            view.closeRefresh();
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }
}
