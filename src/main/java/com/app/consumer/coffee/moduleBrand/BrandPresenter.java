/*
 * Fetches one page of the brand news list for the view it was built with and reports the outcome
 * back to it. The request carries the page number plus a sign computed over the key-sorted
 * parameters. It runs on the io scheduler and delivers its callbacks on the Android main thread. A
 * loading dialog is shown before the call and dismissed in onCompleted or onError.
 */
package com.app.consumer.coffee.moduleBrand;

import android.util.Log;

import com.app.consumer.coffee.bean.JSONBrandBean;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrandPresenter implements BrandInterface.BrandPresenterInterface {

    private BrandInterface.BrandViewInterface view;

    public BrandPresenter(BrandInterface.BrandViewInterface view) {
        this.view = view;
    }

    @Override
    public void getBrandList(final int page) {
        view.showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("currIndex", "" + page);
        // The sign is computed while the map holds only currIndex, so it covers the page number
        // and is not itself part of the signed input.
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);
        HttpApi.getBrandList(map.get("currIndex"), map.get("sign")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONBrandBean>() {
            @Override
            public void onCompleted() {
                Log.i("onCompleted", "onCompleted");
                // onError ends the stream without onCompleted, so each terminal path dismisses the
                // dialog itself.
                view.dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissDialog();
                view.closeRefresh();
                view.showToast("访问异常");
                Log.i("Throwable", e.toString());
            }

            @Override
            public void onNext(JSONBrandBean result) {
                Log.i("onNext", "onNext");
                // Code "1" marks success. Any other code shows the server's message text, stops
                // the refresh indicator and leaves the list untouched.
                if ("1".equals(result.getCode())) {
                    view.reLoadList(result.getTable());
                    // Page 1 is a pull-to-refresh load, so a success stops the refresh indicator
                    // only here.
                    if (page == 1) {
                        view.closeRefresh();
                    }
                    // reLoadList has already run with the empty list, so this only adds the
                    // end-of-list toast.
                    if (page > 1 && result.getTable().size() == 0) {
                        view.showToast("已经到底了");
                    }
                } else {
                    view.closeRefresh();
                    view.showToast(result.getMsgBox());
                }
            }
        });
    }

}
