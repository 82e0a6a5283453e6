/*
 * Fetches the wallet balance and coupon count for the stored user ID and hands them to the view.
 * Each call first signs its parameters. It then runs the HttpApi request on the io scheduler and
 * delivers the result on the main thread. The subscription is kept in a CompositeSubscription so
 * onDestroy can cancel it.
 */
package com.app.consumer.coffee.moduleMoney;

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
import rx.subscriptions.CompositeSubscription;

public class MoneyPresenter implements MoneyInterface.MoneyPresenterInterface {

    private MoneyInterface.MoneyViewInterface view;
    /**
     * Holds every request started by getMoneyData; after onDestroy unsubscribes it, any
     * subscription added later is unsubscribed at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public MoneyPresenter(MoneyInterface.MoneyViewInterface view){
        this.view = view;
    }

    @Override
    public void getMoneyData() {
        view.showDialog();

        //业务参数
        Map<String,String> map = new HashMap<>();
        map.put("cID", ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        //排序获取sign
        String baseUrl = ToolUtil.sortMapByKey2(map);
        String sign = ToolUtil.encryptedParam(baseUrl);
        map.put("sign",sign);

        subscriptions.add(HttpApi.getMoneyData(map.get("cID"),map.get("sign"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted","onCompleted");
                        // The dialog is closed on completion and on error, since only one of these
                        // terminal callbacks runs for a request.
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
                        //返回1执行
                        if("1".equals(result.getCode())){
                            view.drawView(result.getMyBalance(),result.getMyExchangeNum());
                        }else {
                            view.showToast(result.getMsgBox());
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }


}
