/*
 * Builds the Retrofit for the business server, with Gson converting bodies and the RxJava adapter
 * letting service interfaces return Observables.
 */
package com.app.consumer.coffee.http;

import com.app.consumer.coffee.config.C;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @description 业务服务器的Retrofit，地址为C.Url_IP
 */
public class BaseApi {

    /**
     * Every call builds a new Retrofit; the base URL must end in "/" or Retrofit rejects it.
     */
    protected static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(C.Url_IP)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
