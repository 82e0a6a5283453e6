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
        // The loading dialog shown here is dismissed in both onCompleted and onError.
        view.showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("currIndex", "" + page);
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);
        HttpApi.getBrandList(map.get("currIndex")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONBrandBean>() {
            @Override
            public void onCompleted() {
                Log.i("onCompleted", "onCompleted");
                view.dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissDialog();
                Log.i("Throwable", e.toString());
            }

            @Override
            public void onNext(JSONBrandBean result) {
                Log.i("onNext", "onNext");
                // Code "1" marks success. Any other code shows the server's message text and
                // leaves the list untouched.
                if ("1".equals(result.getCode())) {
                    view.reLoadList(result.getTable());
                    // Page 1 is a pull-to-refresh load, so the refresh indicator is stopped only
                    // here.
                    if (page == 1) {
                        view.closeRefresh();
                    }
                    // An empty page after the first means there are no more entries to load.
                    if (page > 1 && result.getTable().size() == 0) {
                        view.showToast("已经到底了");
                    }
                } else {
                    view.showToast(result.getMsgBox());
                }
            }
        });
    }

}
