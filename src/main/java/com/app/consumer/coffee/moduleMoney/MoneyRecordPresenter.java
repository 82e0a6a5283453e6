/*
 * Loads one page of recharge records for the stored user and passes it to the view. The four
 * parameters are signed and sent through HttpApi on the io scheduler, and the result is handled on
 * the main thread. There, success, server errors and failures each decide whether to close the
 * refresh indicator and what to toast.
 */
package com.app.consumer.coffee.moduleMoney;

import android.util.Log;

import com.app.consumer.coffee.bean.JSONRecordBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoneyRecordPresenter implements MoneyRecordInterface.MoneyRecordPresenterInterface {

    private MoneyRecordInterface.MoneyRecordViewInterface view;


    public MoneyRecordPresenter(MoneyRecordInterface.MoneyRecordViewInterface view){
        this.view = view;
    }

    @Override
    public void getRecordList(final int page) {
        view.showDialog();

        //业务参数
        Map<String,String> map = new HashMap<>();
        map.put("consumerID", ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        // recordType and state are the same fixed values on every request; only the page number
        // changes between calls.
        map.put("recordType","1");
        map.put("state","2");
        // The page is sent as a decimal string, so page 3 becomes "3", and it is part of the
        // signed parameters.
        map.put("currIndex",""+page);
        //排序获取sign
        String baseUrl = ToolUtil.sortMapByKey2(map);
        String sign = ToolUtil.encryptedParam(baseUrl);
        map.put("sign",sign);

        HttpApi.getRecord(map.get("consumerID"),map.get("recordType"),map.get("state")
                ,map.get("currIndex"),map.get("sign"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONRecordBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted","onCompleted");
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        view.closeRefresh();
                        view.showToast("访问异常");
                        Log.i("Throwable",e.toString());
                    }

                    @Override
                    public void onNext(JSONRecordBean result) {
                        Log.i("onNext","onNext");
                        //返回1执行
                        if("1".equals(result.getCode())){

                            // setList runs for every successful page, even one whose table is
                            // empty.
                            view.setList(result.getTable());

                            // On success only page 1 closes the refresh indicator; later pages
                            // leave it as it is.
                            if(page == 1){
                                view.closeRefresh();
                            }

                            // An empty table on any page after the first, such as page 4 with zero
                            // rows, shows "已经到底了"; an empty page 1 shows no toast.
                            if(page > 1 && result.getTable().size() == 0){
                                view.showToast("已经到底了");
                            }

                        }else {
                            // Server-side failures close the refresh indicator for any page, just
                            // as network errors do in onError.
                            view.closeRefresh();
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }
}
