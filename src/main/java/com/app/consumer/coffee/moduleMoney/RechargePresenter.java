/*
 * Runs the recharge and Alipay payment steps for the view it was built with, each over a signed
 * HTTP request. rechargeMoney creates the order and hands the server's JSONMoney to view.goPay.
 * payZFB runs the Alipay SDK off the main thread and, on a success or pending status, calls
 * checkOrder. checkOrder asks the server for the order's transaction state and reports success
 * through view.setResult. Every request uses the same pattern: it shows the view's loading dialog,
 * subscribes on the io scheduler, delivers results on the main thread, and closes the dialog in
 * onCompleted or onError.
 */
package com.app.consumer.coffee.moduleMoney;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.bean.JSONMoney;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.PayResult;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RechargePresenter implements RechargeInterface.RechargePresenterInterface {

    /**
     * Every callback reaches the screen only through this view: loading dialog, context, activity,
     * toasts and results.
     */
    private RechargeInterface.RechargeViewInterface view;

    public RechargePresenter(RechargeInterface.RechargeViewInterface view) {
        this.view = view;
    }

    @Override
    public void rechargeMoney(String amount, final String type) {
        // The dialog is closed by onCompleted after a normal reply or by onError on failure;
        // onNext never closes it.
        view.showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("consumerID", ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UserID));
        map.put("amount", amount);
        map.put("opType", type); //交易类型
        // The sign covers only consumerID, amount and opType, sorted by key. It is put into the
        // map after it is computed, so it is never part of its own input, and the request then
        // reads all four values back out of the map.
        String s = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", s);
        HttpApi.rechargeMoney(map.get("consumerID"), map.get("amount"), map.get("opType"), map.get("sign"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONMoney>() {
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
                    public void onNext(JSONMoney result) {
                        Log.i("onNext", "onNext");
                        // With code "1", opType "1" and "2" both pass the result to goPay, and any
                        // other opType gets no visible reaction. Any other code shows the server's
                        // message.
                        if ("1".equals(result.getCode())) {
                            if ("2".equals(type)) {
                                view.goPay(result);

                            } else if ("1".equals(type)) {
                                view.goPay(result);
                            }
                        } else {
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }

    @Override
    public void checkOrder(String orderId) {
        view.showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // The empty channel id is still part of the signed map, so it has to be put before the
        // sign is computed.
        map.put("orderIdChannel", "");
        String s = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", s);
        HttpApi.checkOrder(map.get("orderId"), map.get("orderIdChannel"), map.get("sign"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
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
                    public void onNext(JSONBean result) {
                        Log.i("onNext", "onNext");
                        if ("1".equals(result.getCode())) {
                            // A reply with code "1" whose transState is not "2" shows no toast;
                            // only the dialog closes.
                            if ("2".equals(result.getTransState())) { //支付成功
                                view.showToast("支付成功！");
                                view.setResult();
                            }
                        } else {
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }

    @Override
    public void getRemark() {
        view.showDialog();
        // This call sends no parameters, so no sign is built.
        HttpApi.getRemark()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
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
                    public void onNext(JSONBean result) {
                        Log.i("onNext", "onNext");
                        if ("1".equals(result.getCode())) {
                            view.setRemark(result);
                        } else {
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }

    @Override
    public void payZFB(final String orderInfo, final String orderId) {
        // PayTask.pay blocks until the payment flow returns, so it runs in doInBackground, and
        // onPostExecute brings the result back to the main thread for toasts and checkOrder.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                // PayTask is built from the view's activity, not just its context.
                PayTask aliPay = new PayTask(view.getActivity());
                return aliPay.pay(params[0], true);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    PayResult aliPay = new PayResult(result);
                    String resultInfo = aliPay.getResult();
                    Log.i("SurePayActivity- 支付宝", "resultInfo：" + resultInfo);
                    String resultStatus = aliPay.getResultStatus();// "9000"或"8000"时查询订单状态，否则提示失败
                    // Neither status settles the payment here. checkOrder asks the server about
                    // orderId, and only its transState of "2" leads to the success toast. Any
                    // other status, for example "6001", shows the failure toast directly.
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        checkOrder(orderId);
                    } else {
                        Toast.makeText(view.getContext(), "支付失败，稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null string from the SDK shows the off-network toast instead of a payment
                    // result.
                    MyToast.showToastOffNet(view.getContext(), "访问异常", Toast.LENGTH_SHORT);
                }
                super.onPostExecute(result);
            }
        }.execute(orderInfo);
    }
}
