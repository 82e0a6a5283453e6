/*
 * Fetches the stored user's invite code and invite statistics and passes them to the view. It
 * shows the loading dialog, signs the user id, runs the request on an IO thread and handles the
 * result on the main thread. A reply with code "1" goes to drawView; any other reply or an error
 * becomes a toast.
 */
package com.app.consumer.coffee.moduleShare;

import android.util.Log;

import com.app.consumer.coffee.bean.JSONBean;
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

public class SharePresenter implements ShareInterface.SharePresenterInterface {
    private ShareInterface.ShareViewInterface view;

    public SharePresenter(ShareInterface.ShareViewInterface view) {
        this.view = view;
    }

    @Override
    public void getShareCode() {
        view.showDialog();
        Map<String,String> map = new HashMap<>();
        map.put("cID",ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        // The sign is computed over cID alone, before "sign" itself is added to the map.
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign",sign);
        HttpApi.getShareCode(map.get("cID"),
                map.get("sign"))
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
                        view.dismissDialog();
                        view.showToast("访问异常");
                        Log.i("Throwable",e.toString());
                    }

                    @Override
                    public void onNext(JSONBean result) {
                        Log.i("onNext","onNext");
                        // On success the view receives the invite code, the invite count and the
                        // exchange number in that order; the dialog is closed by onCompleted or
                        // onError, not here.
                        if("1".equals(result.getCode())){
                            view.drawView(result.getInviteCode(),result.getInviteNum(),result.getExchangeNumber());
                        }else{
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }
}
