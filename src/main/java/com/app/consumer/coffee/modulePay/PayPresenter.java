/*
 * Sends the pay screen's server requests and drives the Alipay client, reporting every outcome
 * back through the view it was built with. Each server call fills a string map with its
 * parameters, adds a sign derived from that map, then runs the request on an IO thread and handles
 * the reply on the main thread. The view's loading dialog is shown before each request and hidden
 * when the stream completes or fails. A created order either goes to the view for payment or
 * straight to its detail screen, depending on payType. After the Alipay client returns, checkOrder
 * queries the order and keeps calling itself until the server reports the finished state.
 */
package com.app.consumer.coffee.modulePay;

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

public class PayPresenter implements PayInterface.PayPresenterInterface {

    /**
     * Receives every result and supplies the Context and Activity used for stored values, toasts
     * and the Alipay client; it is set once, in the constructor.
     */
    private PayInterface.PayViewInterface view;

    public PayPresenter(PayInterface.PayViewInterface view) {
        this.view = view;
    }

    /**
     * 创建订单接口
     *
     * @param equipmentID  设备编号
     * @param amount       金额
     * @param productPrice 产品单价
     * @param payType      支付类型
     * @param scoreNum     使用积分数
     * @param exChangeID   使用优惠券ID
     * @param productArray 产品数组
     */
    @Override
    public void createOrder(String equipmentID, String amount, String productPrice, final String payType, String scoreNum,
                            String exChangeID, String productArray) {
        // Shown before the request starts; onCompleted or onError hides it again, and an RxJava
        // stream ends with only one of the two.
        view.showDialog();
        Map<String, String> map = new HashMap<>();
        // The consumer and unique IDs are read from the stored config file rather than passed in
        // by the caller.
        map.put("consumerID", ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UserID));
        map.put("equipmentID", equipmentID);
        map.put("uniqueID", ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UniqueID));
        map.put("amount", amount);
        map.put("productPrice", productPrice);
        map.put("payType", payType);
        map.put("scoreNum", scoreNum);
        map.put("exChangeID", exChangeID);
        map.put("productArray", productArray);
        // The sign is derived from the map before the "sign" key is added, so it is not part of
        // its own input; the request then reads every value back out of this same map.
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);
        // Network work runs on the IO scheduler and the callbacks run on the main thread, so the
        // subscriber can touch the view directly.
        HttpApi.createOrder(map.get("consumerID"), map.get("equipmentID"), map.get("uniqueID"), map.get("amount"), map.get("productPrice"),
                map.get("payType"), map.get("scoreNum"), map.get("exChangeID"), map.get("productArray"), map.get("sign"))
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
                        // A failure is only logged, after the dialog has been hidden.
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONMoney result) {
                        Log.i("onNext", "onNext");
                        // A code of "1" counts as success; any other code shows the server's
                        // message box text instead.
                        if ("1".equals(result.getCode())) {
                            // payType "1" and "2" both hand the whole reply to goPay, while "3"
                            // and "4" skip payment and open the detail for the returned order ID;
                            // any other payType does nothing on success.
                            if ("1".equals(payType)) {
                                view.goPay(result);
                            } else if ("2".equals(payType)) {
                                view.goPay(result);
                            } else if ("3".equals(payType)) {
                                //购买成功进入详情页面
                                view.enterDetail(result.getOrderId());
                            } else if ("4".equals(payType)) {
                                //购买成功进入详情页面
                                view.enterDetail(result.getOrderId());
                            }
                        } else {
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }

    /**
     * 查询订单接口
     *
     * @param orderId 订单ID
     */
    @Override
    public void checkOrder(final String orderId) {
        view.showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // orderIdChannel is sent as an empty value but is still part of the map the sign is
        // derived from.
        map.put("orderIdChannel", "");
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);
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
                            // Only transState "2" ends the loop, with a toast and the detail
                            // screen for the same orderId. Any other state calls checkOrder again
                            // at once, which shows the dialog and starts a new request, so polling
                            // goes on until state "2", a code other than "1", or an error.
                            if ("2".equals(result.getTransState())) {
                                //订单支付成功
                                view.showToast("支付成功！");
                                view.enterDetail(orderId);
                            } else {
                                //查询订单
                                checkOrder(orderId);
                            }
                        } else {
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }

    /**
     * 获取用户虚拟币余额值
     */
    @Override
    public void getBalance() {
        view.showDialog();
        Map<String, String> map = new HashMap<>();
        // The balance request identifies the user by the stored user ID, sent under the key "cID".
        map.put("cID", ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UserID));
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign", sign);
        HttpApi.getMoneyData(map.get("cID"), map.get("sign")).subscribeOn(Schedulers.io())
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
                            // On success the balance is cached in the config file under C.Balance,
                            // and only the exchange count is passed on to the view.
                            ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.Balance, result.getMyBalance());
                            view.setCoupon(result.getMyExchangeNum());
                        } else {
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }

    /**
     * 调用支付宝支付
     *
     * @param orderInfo 支付宝支付需要的参数
     * @param orderId   订单号
     */
    @Override
    public void payZFB(String orderInfo, final String orderId) {
        // PayTask.pay blocks, so it runs in doInBackground; onPostExecute then runs on the main
        // thread, where toasts can be shown and the next request started. orderInfo reaches the
        // task as params[0].
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                PayTask aliPay = new PayTask(view.getActivity());
                return aliPay.pay(params[0], true);
            }

            @Override
            protected void onPostExecute(String response) {
                // A null response shows a network-error toast; otherwise the status parsed by
                // PayResult decides between querying the order and showing a failure toast.
                if (response != null) {
                    PayResult payResult = new PayResult(response);
                    String resultInfo = payResult.getResult();
                    Log.i("SurePayActivity- 支付宝", "resultInfo：" + resultInfo);

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”或“8000”时查询订单
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        //查询订单
                        checkOrder(orderId);
                    } else {
                        Toast.makeText(view.getContext(), "支付失败，稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MyToast.showToastOffNet(view.getContext(), "访问异常", Toast.LENGTH_SHORT);
                }
                super.onPostExecute(response);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }
        }.execute(orderInfo);
    }
}
