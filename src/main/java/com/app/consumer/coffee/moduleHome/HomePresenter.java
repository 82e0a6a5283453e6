/*
 * Backs the home screen: each method sends one request through HttpApi on an IO thread and reports
 * to the view on the main thread, treating only response code "1" as success. Four of the five
 * requests sign their fields the same way, getActivity being unsigned, and every method but
 * getMachineList shows a loading dialog that onCompleted or onError dismisses. getVersion also
 * records the download URL and version in shared preferences and builds a download dialog when the
 * server's version is newer. No subscriptions are kept, so nothing cancels a pending request.
 */
package com.app.consumer.coffee.moduleHome;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.bean.JSONHomeCouponBean;
import com.app.consumer.coffee.bean.JSONMachineBean;
import com.app.consumer.coffee.bean.JSONVersionBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.DownloadApp;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenter implements HomeInterface.HomeInterfacePresenter {
    /**
     * The only field; callbacks use it after the response arrives, on the main thread.
     */
    private HomeInterface.HomeInterfaceView view;
    public HomePresenter(HomeInterface.HomeInterfaceView v){
        view =v;
    }

    @Override
    public void getMachineList(String lat, String lng) {
        // Shows no dialog and gives no feedback on failure; distance is sent as an empty string
        // but is still signed.
        Map<String,String> map = new HashMap<String,String>();
        map.put("lng",lng);
        map.put("lat",lat);
        map.put("distance","");
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign",sign);

        Observable<JSONMachineBean> observable =
                HttpApi.getMachineList(map.get("lat"),
                        map.get("lng"),
                        map.get("distance"),
                        map.get("sign"));

        observable
                .subscribeOn(Schedulers.io()) // Schedulers.io 代表io操作的线程, 通常用于网络,读写文件等io密集型的操作
                .observeOn(AndroidSchedulers.mainThread()) // 执行onNext来在主线程, 用来控制onNext发生的代码在那个线程执行
                .subscribe(new Subscriber<JSONMachineBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted","onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Throwable",""+e.toString());
                    }

                    @Override
                    public void onNext(JSONMachineBean r) {
                        Log.i("onNext","onNext："+r.getTable().toString());
                        if ("1".equals(r.getCode())){
                            // With zero machines drawMark is not called at all, and a code other
                            // than "1" is ignored the same way.
                            if(r.getTable().size()>=1) {
                                view.drawMark(r.getTable());
                            }
                        }
                    }

                });
    }

    /**
     * Only isFirst 0 toasts "already up to date". Any other value stays silent when no newer
     * version exists.
     */
    @Override
    public void getVersion(final int isFirst) {
        // The dialog opens for every check, including the ones that stay silent when isFirst is
        // not 0.
        view.showDialog();

        Map<String,String> map = new HashMap<String,String>();
        // verType is fixed to "1" and is the only signed field.
        map.put("verType","1");
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign",sign);

        Observable<JSONVersionBean> observable =
                HttpApi.getVersion(map.get("verType"),
                        map.get("sign"));

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONVersionBean>() {
                    @Override
                    public void onCompleted() {
                        view.dismissDialog();
                        Log.i("onCompleted","onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        Log.i("Throwable",""+e.toString());
                    }

                    @Override
                    public void onNext(JSONVersionBean r) {
                        Log.i("onNext","onNext：");
                        if ("1".equals(r.getCode())){

                            // Any exception in this block, such as a non-numeric versionInt or a
                            // failed package lookup, ends onNext without any message to the user.
                            try {
                                String appCode = r.getVersionInt();
                                String appVersion = r.getVersion();
                                String appurl = r.getDownUrl();
                                String isMust = r.getIsMust();
                                // URL and version are stored before any comparison, so they are
                                // saved even when no update is needed or the parse below fails.
                                ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.AppUrl, appurl);
                                ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.AppVersion, appVersion);

                                PackageManager manager = view.getContext().getPackageManager();
                                PackageInfo info = manager.getPackageInfo(view.getContext().getPackageName(), 0);
                                int versionCode = info.versionCode;
                                // The server's versionInt must parse as an int and exceed the
                                // installed versionCode, e.g. server "12" against installed 11
                                // offers the update, while 11 against 11 does not.
                                if (Integer.parseInt(appCode) > versionCode) {
                                    // requestStoragePermission runs before the download dialog
                                    // is built.
                                    view.requestStoragePermission();
                                    DownloadApp app = new DownloadApp(view.getContext());
                                    // Only isMust "0" passes false; any other value, null
                                    // included, passes true.
                                    if ("0".equals(isMust)) {
                                        app.DownloadDialog(appVersion, "", false);
                                    } else {
                                        app.DownloadDialog(appVersion, "", true);
                                    }
                                } else {
                                    if(isFirst==0) {
                                        view.showToast("当前版本已经是最新版本");
                                    }
                                }
                            }catch (Exception e){return;}
                        }else {
                            // A failing code toasts the server's msgBox whatever isFirst is.
                            view.showToast(r.getMsgBox());
                        }
                    }
                });
    }


    @Override
    public void getActivity( ) {
        view.showDialog();
        // Sent without parameters or a signature.
        Observable<JSONBean> observable =HttpApi.getActivity();

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
                    @Override
                    public void onCompleted() {
                        view.dismissDialog();
                        Log.i("onCompleted","onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        Log.i("Throwable",""+e.toString());
                    }

                    @Override
                    public void onNext(JSONBean r) {
                        Log.i("onNext","onNext：");

                        if ("1".equals(r.getCode())) {

                            view.drawActivity(r);

                        }else {
                            // hideActivity runs only for a code other than "1"; on a network error
                            // neither drawActivity nor hideActivity is called.
                            view.hideActivity();
                        }
                    }
                });
    }

    @Override
    public void getFreeCoupon( String equipmentID) {
        view.showDialog();
        Map<String,String> map = new HashMap<String,String>();
        // consumerID is read from the same stored value the coupon screen uses.
        map.put("consumerID",ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        map.put("equipmentID",equipmentID);
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign",sign);
        Observable<JSONBean> observable =
                HttpApi.getFreeCoupon(map.get("consumerID"),map.get("equipmentID"),map.get("sign"));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
                    @Override
                    public void onCompleted() {
                        view.dismissDialog();
                        Log.i("onCompleted","onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        Log.i("Throwable",""+e.toString());
                    }

                    @Override
                    public void onNext(JSONBean r) {
                        Log.i("onNext","onNext：");
                        if ("1".equals(r.getCode())){
                            // Success uses a fixed congratulations text; failure shows the
                            // server's msgBox in the same dialog.
                            view.showErrorDialog("恭喜您成功领取一张免费兑换券");
                        }else {
                            view.showErrorDialog(r.getMsgBox());
                        }
                    }

                });


    }

    @Override
    public void getCoupon(){
        view.showDialog();
        Map<String,String> map = new HashMap<String,String>();
        map.put("consumerID",ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        // exchgID is signed as an empty value but not passed to getHomeCoupon, which receives only
        // consumerID and sign.
        map.put("exchgID","");
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        map.put("sign",sign);
        Observable<JSONHomeCouponBean> observable =
                HttpApi.getHomeCoupon(map.get("consumerID"),map.get("sign"));
        observable
                .subscribeOn(Schedulers.io()) // Schedulers.io 代表io操作的线程, 通常用于网络,读写文件等io密集型的操作
                .observeOn(AndroidSchedulers.mainThread()) // 执行onNext来在主线程, 用来控制onNext发生的代码在那个线程执行
                .subscribe(new Subscriber<JSONHomeCouponBean>() {
                    @Override
                    public void onCompleted() {
                        view.dismissDialog();
                        Log.i("onCompleted","onCompleted");
                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        Log.i("Throwable",""+e.toString());
                    }

                    @Override
                    public void onNext(JSONHomeCouponBean r) {
                        Log.i("onNext","onNext：");

                        // A failing code gets no toast and showCoupon is not called.
                        if ("1".equals(r.getCode())){
                            view.showCoupon(r.getTable());
                        }
                    }

                });

    }
}
