/*
 * Uses the same builder setup as BaseApi but aims at the delivery platform, so its services get
 * their own Retrofit with Gson and RxJava adapters.
 */
package com.app.consumer.coffee.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @description 配送平台的Retrofit，地址由系统属性coffee.fn.url设置，默认本机
 */
public class BaseApi_FN {

    /**
     * Read once when the class loads; setting the property after that does not change this value.
     */
    static final String URL_FN = System.getProperty("coffee.fn.url", "http://127.0.0.1:8080/");

    protected static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(URL_FN)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
