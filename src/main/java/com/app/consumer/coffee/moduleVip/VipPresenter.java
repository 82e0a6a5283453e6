/*
 * Loads member data for the screen: it signs the stored consumer ID, requests the tier list off
 * the main thread and hands the response back to the view. The loading dialog opens before the
 * request and closes on either completion or error.
 */
package com.app.consumer.coffee.moduleVip;

import android.util.Log;

import com.app.consumer.coffee.bean.JSONVipBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VipPresenter implements VipInterface.VipPresenterInterface {

    /**
     * The screen that results go to; set once in the constructor.
     */
    private VipInterface.VipViewInterface view;

    public VipPresenter(VipInterface.VipViewInterface view) {
        this.view = view;
    }

    @Override
    public void getVipData() {
        view.showDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("consumerID", ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UserID));
        String params = ToolUtil.sortMapByKey2(map);
        // The signature is computed before "sign" is added, so it covers only the sorted
        // consumerID parameter.
        String sign = ToolUtil.encryptedParam(params);
        map.put("sign", sign);
        HttpApi.getVipList(map.get("consumerID"), map.get("sign"))
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中更新UI
                .subscribe(new Subscriber<JSONVipBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                        view.dismissDialog();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Rx delivers either onCompleted or onError, so each path must close the
                        // dialog itself.
                        view.dismissDialog();
                        Log.i("Throwable", e.toString());
                    }
                    @Override
                    public void onNext(JSONVipBean result) {
                        Log.i("onNext", "onNext");
                        // Comparing from the literal side also treats a null code as failure
                        // instead of throwing.
                        if ("1".equals(result.getCode())) {
                            view.drawView(result);
                        } else {
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }
}
