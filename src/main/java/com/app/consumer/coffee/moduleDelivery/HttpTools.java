/*
 * Signing helpers and an access-token request for the HttpAPI_FN calls: getRandom makes a salt,
 * signToken and signParam build MD5 signatures over parameter strings, and getToken sends app_id,
 * salt and signature. getToken's request runs asynchronously, so the shared static token field is
 * only filled in later by onNext on the main thread, and a caller reading token right after
 * getToken may still see its earlier value.
 */
package com.app.consumer.coffee.moduleDelivery;

import android.util.Log;

import com.app.consumer.coffee.bean.FN_JSONResult;
import com.app.consumer.coffee.http.HttpAPI_FN;
import com.app.consumer.coffee.util.Encrytion;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpTools {
    public static String url_test="https://exam-anubis.ele.me/anubis-webapi/";//测试环境
    public static String url="https://open-anubis.ele.me/anubis-webapi/";//正式环境
    public static String APPID="YOUR_APP_ID";
    public static String APPKEY="YOUR_APP_KEY";
    /**
     * Starts empty and is overwritten by every successful getToken response.
     */
    public static String token="";
    private static final SecureRandom RANDOM = new SecureRandom();


    /**
     * 异步获取access_token，结果存入token
     */
    public static String getToken() {
        //0.算app_id和salt
        Map<String,String> map = new HashMap<String,String>();
        // The salt is drawn once and used both as the salt parameter and inside the signature, so
        // the two always match.
        String random=getRandom();
        map.put("app_id", APPID);
        map.put("salt",random);
        map.put("signature",signToken(APPID ,APPKEY,random));
        //1.传入参数
        Observable<FN_JSONResult> observable = HttpAPI_FN.getToken(map.get("app_id"),map.get("salt"),map.get("signature"));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FN_JSONResult>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted","onCompleted");

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Throwable",""+e.toString());

                    }

                    @Override
                    public void onNext(FN_JSONResult r) {
                        Log.i("onNext","onNext");

                        // The token is written only here; an error response leaves the previous
                        // value in place.
                        token=r.getData().getAccess_token();
                        Log.i("FN_JSONResult","FN_JSONResult");
                    }
                });


        // Returns before the request has answered; the token arrives only through the token field.
        return  "";
    }


    public static String signToken(String APPID,String APPKEY,String random) {
        String result=null;
        // The whole query string, secret key included, is URL-encoded and then hashed; an encoding
        // failure makes the method return null instead of a signature.
        String jiemi="app_id="+APPID+"&salt="+random+"&secret_key="+APPKEY;
        try {
            jiemi=URLEncoder.encode(jiemi,"utf-8");//URLEncode编码
        }catch (Exception e){
            return result;
        }
        result =Encrytion.MD5(jiemi);
        return result;
    }

    public static String signParam(String APPID,String data,String token,String random) {
        String result=null;
        try {
            data=URLEncoder.encode(data,"utf-8");//用java自带的函数进行URLEncode编码
        }catch (Exception e){
            return result;
        }
        // Unlike signToken, only data is URL-encoded and the joined string is hashed as is; e.g.
        // data {"a":1} becomes %7B%22a%22%3A1%7D before concatenation.
        String jiemi="app_id="+APPID+"&access_token="+token+"&data="+data+"&salt="+random;
        result =Encrytion.MD5(jiemi);
        return result;
    }

    public static String getRandom(){
        // nextInt(8999) yields 0 to 8998, so adding 1000 keeps every salt at four digits.
        return ""+(RANDOM.nextInt(8999) + 1000);//[1000-9998]范围，4位数
    }


}
