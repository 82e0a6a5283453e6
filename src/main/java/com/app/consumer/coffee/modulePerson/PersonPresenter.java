/*
 * Presenter for the profile screen: it sends profile edits and photo uploads to the server and
 * reports back through the view interface. Each request builds a parameter map, adds a sign
 * computed by ToolUtil over the key-sorted map, and subscribes to an HttpApi observable on the io
 * scheduler, with results delivered on the Android main thread. The view's loading dialog is shown
 * before each request and dismissed on completion or error. A successful profile update is stored
 * in shared preferences before the view is refreshed, and a successful upload passes the returned
 * picture path to the view.
 */
package com.app.consumer.coffee.modulePerson;

import android.graphics.Bitmap;
import android.util.Log;

import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.Base64;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;
import com.app.consumer.coffee.util.UploadPersonPhotoUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonPresenter implements PersonInterface.PersonPresenterInterface {

    /**
     * Receives every UI callback and supplies the Context used for shared preferences; it is held
     * for the presenter's lifetime.
     */
    private PersonInterface.PersonViewInterface view;

    public PersonPresenter(PersonInterface.PersonViewInterface view) {
        this.view = view;
    }

    @Override
    public void updateUserInfo(String consumerID, String nickName, String sex, String headImgUrl, String brithDay) {
        view.showDialog();
        Map<String,String> params=new HashMap<>();
        params.put("consumerID", consumerID);
        params.put("nickName", nickName);
        params.put("sex", sex);
        params.put("brithDay", brithDay);
        // The sign is computed before headImgUrl is added, so it covers only consumerID, nickName,
        // sex and brithDay, while headImgUrl and sign are sent alongside them.
        String sign= ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(params));
        params.put("sign",sign);
        params.put("headImgUrl", headImgUrl);
        Observable<JSONBean> observable= HttpApi.updateUserInfo(
                params.get("consumerID"),
                params.get("nickName"),
                params.get("sex"),
                params.get("headImgUrl"),
                params.get("brithDay"),
                params.get("sign")
        );
        // The request runs on the io scheduler while the callbacks run on the main thread, because
        // they touch the view.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava calls either onCompleted or onError, not both, so the dialog has
                        // to be dismissed in each.
                        view.dismissDialog();
                        view.showToast("访问异常");
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONBean result) {
                        Log.i("onNext", "onNext");
                        // Only code "1" counts as success; any other code shows the server's
                        // message text and leaves stored data unchanged.
                        if ("1".equals(result.getCode())) {
                            saveUserInfo(result);
                            view.updateView();
                        } else {
                            view.showToast(result.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Copies the server's returned profile into the C.fileconfig preferences file and marks the
     * user as logged in, overwriting the earlier value of each key.
     */
    private void saveUserInfo(JSONBean result) {
        ToolSharePerference.putBooleanData(view.getContext(), C.fileconfig, C.Logined, true);
        ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.UniqueID, result.getUniqueid());
        ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.UserID, result.getConsumerID());
        ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.UserName, result.getNickName());
        ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.Gander, result.getSex());
        ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.Birthday, result.getBirthDay());
        ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.Photo, result.getHeadImgUrl());
        ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.Mobile, result.getMobile());
        ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.Score, result.getMyScore());
        ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.Balance, result.getMyBalance());
        ToolSharePerference.putStringData(view.getContext(), C.fileconfig, C.Vip, result.getVipLv());
    }

    @Override
    public void uploadPic(final String filePath) {
        view.showDialog();
        // Decoding and compressing the image runs on a plain background thread; the dialog is
        // shown on the caller's thread before that thread starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder buffer = new StringBuilder();
                // An empty path skips the image and sends an empty imgFile; a null path is not
                // caught here and goes on to getBitmapFromFile.
                if (!"".equals(filePath)) {
                    Bitmap mBitmap= UploadPersonPhotoUtil.getBitmapFromFile(filePath,720,1280);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 70; once the bytes are Base64-encoded the bitmap is
                    // recycled, since its pixels are no longer needed.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    buffer.append(Base64.encodeToString(baos.toByteArray()));
                    mBitmap.recycle();
                }

                Map<String,String> params=new HashMap<>();
                params.put("imgFile", buffer.toString());
                // Here the sign covers the whole map, which holds only imgFile.
                String sign= ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(params));
                params.put("sign",sign);

                Observable<JSONBean> observable= HttpApi.uploadPic(
                        params.get("imgFile"),
                        params.get("sign")
                );
                // subscribeOn moves the request onto io, and observeOn still brings the results to
                // the main thread even though this code runs on the worker thread.
                observable.subscribeOn(Schedulers.io())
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
                                view.showToast("访问异常");
                                Log.i("Throwable", e.toString());
                            }


                            @Override
                            public void onNext(JSONBean result) {
                                Log.i("onNext", "onNext");
                                if ("1".equals(result.getCode())) {
                                    view.setUrl(result.getPicPath());
                                } else {
                                    view.showToast(result.getMsgBox());
                                }
                            }
                        });
            }
        }).start();
    }

}
