/*
 * Wraps one GET call, get_access_token, as a static getToken that returns an RxJava Observable of
 * FN_JSONResult. app_id, salt and signature go out unchanged as URL query parameters through a
 * Retrofit proxy built once from getRetrofit().
 */
package com.app.consumer.coffee.http;

import com.app.consumer.coffee.bean.FN_JSONResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class HttpAPI_FN extends BaseApi_FN {

    protected static final HttpApiService service = getRetrofit().create(HttpApiService.class);

    private interface HttpApiService {

        @GET("get_access_token")
        Observable<FN_JSONResult> getToken(@Query("app_id") String app_id,
                                           @Query("salt") String salt,
                                           @Query("signature") String signature);
    }

    public static Observable<FN_JSONResult> getToken(String app_id, String salt, String signature) {
        return service.getToken(app_id, salt, signature);
    }


}
