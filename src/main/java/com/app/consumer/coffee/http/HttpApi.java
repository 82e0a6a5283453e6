/*
 * Exposes the consumer app's server calls as static methods that each return an RxJava Observable.
 * A private Retrofit interface declares POST endpoints under njAutoProject/consumerCollect or
 * njAutoProject/interfaceOperaterController, and public static wrappers forward their arguments to
 * the single proxy held in service. Every argument travels as a URL query parameter rather than a
 * request body, and all arguments are Strings, so the caller must format numbers, ids and flags
 * beforehand. Most calls take a sign argument, which is forwarded untouched; no signing is
 * computed here. A request is sent only when its Observable is subscribed, and the response is
 * converted into the bean type in the method signature.
 */
package com.app.consumer.coffee.http;

import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.bean.JSONBrandBean;
import com.app.consumer.coffee.bean.JSONCouponBean;
import com.app.consumer.coffee.bean.JSONGoodsBean;
import com.app.consumer.coffee.bean.JSONHomeCouponBean;
import com.app.consumer.coffee.bean.JSONMachineBean;
import com.app.consumer.coffee.bean.JSONMoney;
import com.app.consumer.coffee.bean.JSONOrderBean;
import com.app.consumer.coffee.bean.JSONOrderDetailBean;
import com.app.consumer.coffee.bean.JSONRecordBean;
import com.app.consumer.coffee.bean.JSONVersionBean;
import com.app.consumer.coffee.bean.JSONVipBean;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class HttpApi extends BaseApi {

    /**
     * Created once during class initialization from the Retrofit instance that getRetrofit
     * returns, so every wrapper shares this one proxy and its base URL. If getRetrofit throws,
     * class initialization fails and none of the wrappers can be used afterwards.
     */
    protected static final HttpApiService service = getRetrofit().create(HttpApiService.class);

    private interface HttpApiService {

        /**
         * 登录页面发送验证码
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/sendSms")
        Observable<JSONBean> sendCode(@Query("mobile") String mobile,
                                      @Query("ty") String ty,
                                      @Query("timeStamp") String timeStamp,
                                      @Query("sign") String sign);

        /**
         * 使用短信验证码登录
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/loginBySmsCode")
        Observable<JSONBean> login(@Query("mobile") String mobile,
                                   @Query("smsCode") String smsCode,
                                   @Query("sign") String sign
        );

        /**
         * 根据微信授权码获取用户信息
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getWxUserByCode")
        Observable<JSONBean> checkLogin(@Query("code") String code,
                                        @Query("ty") String ty,
                                        @Query("accessToken") String accessToken,
                                        @Query("sign") String sign);

        /**
         * 使用微信授权码登录
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/createWxUserInfo")
        Observable<JSONBean> loginByWeChat(@Query("mobile") String mobile,
                                           @Query("nickName") String nickName,
                                           @Query("sex") String sex,
                                           @Query("headImgUrl") String headImgUrl,
                                           @Query("sign") String sign,
                                           @Query("openId") String openId,
                                           @Query("smsCode") String smsCode,
                                           @Query("brithDay") String brithDay,
                                           @Query("accessToken") String accessToken
        );

        /**
         * 使用QQ授权码登录
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/createQQUserInfo")
        Observable<JSONBean> loginByQQ(@Query("mobile") String mobile,
                                       @Query("nickName") String nickName,
                                       @Query("sex") String sex,
                                       @Query("headImgUrl") String headImgUrl,
                                       @Query("sign") String sign,
                                       @Query("openId") String openId,
                                       @Query("smsCode") String smsCode,
                                       @Query("brithDay") String brithDay
        );

        /**
         * 使用会员码登录
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/loginByUniqueID")
        Observable<JSONBean> loginByUniqueId(@Query("uniqueID") String uniqueID,
                                             @Query("sign") String sign
        );

        /**
         * 修改个人信息
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/modifyConsumer")
        Observable<JSONBean> updateUserInfo(@Query("consumerID") String consumerID,
                                            @Query("nickName") String nickName,
                                            @Query("sex") String sex,
                                            @Query("headImgUrl") String headImgUrl,
                                            @Query("brithDay") String brithDay,
                                            @Query("sign") String sign
        );

        /**
         * 获取设备列表
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getEquipmentList")
        Observable<JSONMachineBean> getMachineList(@Query("lng") String lng,
                                                   @Query("lat") String lat,
                                                   @Query("distance") String distance,
                                                   @Query("sign") String sign
        );

        /**
         * 获取产品列表
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getProductInfoByEqID")
        Observable<JSONGoodsBean> getGoodsList(@Query("eqID") String eqID,
                                               @Query("proType") String proType,
                                               @Query("sign") String sign
        );

        /**
         * 获取邀请码
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getMyInviteCode")
        Observable<JSONBean> getShareCode(@Query("cID") String cID,
                                          @Query("sign") String sign);

        /**
         * 获取个人资金信息
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getMyWalletInfo")
        Observable<JSONBean> getMoneyData(@Query("cID") String cID,
                                          @Query("sign") String sign);

        /**
         * 获取订单列表
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getMyPickUpInfo")
        Observable<JSONOrderBean> getOrderList(@Query("cID") String cID,
                                               @Query("state") String state,
                                               @Query("currIndex") String currIndex,
                                               @Query("sign") String sign);

        /**
         * 获取订单列表
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getMyPickUpTransaction")
        Observable<JSONOrderBean> getOrderListByState(@Query("cID") String cID,
                                                      @Query("currIndex") String currIndex,
                                                      @Query("sign") String sign,
                                                      @Query("isOver") String isOver);

        /**
         * 获取代金券列表
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getMyConsumerExgInfo")
        Observable<JSONCouponBean> getCouponList(@Query("cID") String cID,
                                                 @Query("state") String state,
                                                 @Query("isUse") String isUse,
                                                 @Query("currIndex") String currIndex,
                                                 @Query("sign") String sign);

        /**
         * 获取品牌文化列表
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getBrandCultureInfo")
        Observable<JSONBrandBean> getBrandList(@Query("currIndex") String currIndex, @Query("sign") String sign);


        /**
         * 获取会员方案列表
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getMyVipInfo")
        Observable<JSONVipBean> getVipList(@Query("consumerID") String consumerID,
                                           @Query("sign") String sign);

        /**
         * 创建支付订单
         *
         * @return
         */
        @POST("njAutoProject/interfaceOperaterController/createOrderLtServer")
        Observable<JSONMoney> createOrder(@Query("consumerID") String consumerID,
                                          @Query("equipmentID") String equipmentID,
                                          @Query("uniqueID") String uniqueID,
                                          @Query("amount") String amount,
                                          @Query("productPrice") String productPrice,
                                          @Query("payType") String payType,
                                          @Query("scoreNum") String scoreNum,
                                          @Query("exChangeID") String exChangeID,
                                          @Query("productArray") String productArray,
                                          @Query("sign") String sign);

        /**
         * 订单详情
         *
         * @return
         */
        @POST("njAutoProject/interfaceOperaterController/getTransactionDetailByOrderId")
        Observable<JSONOrderDetailBean> getOrderDetail(@Query("orderId") String orderId,
                                                       @Query("sign") String sign);

        /**
         * 使用记录
         *
         * @return
         */
        @POST("njAutoProject/interfaceOperaterController/getMyBalanceRecord")
        Observable<JSONRecordBean> getRecord(@Query("consumerID") String consumerID,
                                             @Query("recordType") String recordType,
                                             @Query("state") String state,
                                             @Query("currIndex") String currIndex,
                                             @Query("sign") String sign);

        /**
         * 获取app版本号
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getAppVersion")
        Observable<JSONVersionBean> getVersion(@Query("verType") String verType,
                                               @Query("sign") String sign);

        /**
         * 充值
         *
         * @return
         */
        @POST("njAutoProject/interfaceOperaterController/rechargeWxCreatePay")
        Observable<JSONMoney> rechargeMoney(@Query("consumerID") String consumerID,
                                            @Query("amount") String amount,
                                            @Query("opType") String opType,
                                            @Query("sign") String sign);

        /**
         * 查询是否支付成功
         *
         * @return
         */
        @POST("njAutoProject/interfaceOperaterController/selectWxPayResult")
        Observable<JSONBean> checkOrder(@Query("orderId") String orderId,
                                        @Query("orderIdChannel") String orderIdChannel,
                                        @Query("sign") String sign);

        /**
         * 获取公告信息
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getNotification")
        Observable<JSONBean> getActivity();

        /**
         * 0元购
         *
         * @return
         */
        @POST("njAutoProject/interfaceOperaterController/freeReceiveExchange")
        Observable<JSONBean> getFreeCoupon(@Query("consumerID") String consumerID,
                                           @Query("equipmentID") String equipmentID,
                                           @Query("sign") String sign);

        /**
         * 上传图片
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/uploadPic")
        Observable<JSONBean> uploadPic(@Query("imgFile") String imgFile,
                                       @Query("sign") String sign);


        /**
         * This endpoint has no doc comment. It is the only one returning JSONHomeCouponBean, and
         * its wrapper exposes only consumerID and sign to callers.
         */
        @POST("njAutoProject/consumerCollect/getNewestExchangeInfo")
        Observable<JSONHomeCouponBean> getHomeCoupon(@Query("consumerID") String consumerID,
                                        @Query("exchgID") String exchgID,
                                        @Query("sign") String sign);

        /**
         * 绑定微信数据获取UnionID
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/getUnionIDByOpenID")
        Observable<JSONBean> sendData(@Query("accessToken") String accessToken,
                                      @Query("openID") String openID
        );

        /**
         * app收藏新增代金券
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/addExchangeByCode")
        Observable<JSONBean> addCoupon(@Query("consumerID") String consumerID,
                                       @Query("exCode") String exCode,
                                       @Query("sign") String sign);

        /**
         * 获取充值说明
         *
         * @return
         */
        @POST("njAutoProject/consumerCollect/rechargeRemark")
        Observable<JSONBean> getRemark();

    }

    /**
     * Forwards the four values in the order received. This call and checkLogin are the only ones
     * that send a ty value, and this is the only one that sends a timeStamp.
     */
    public static Observable<JSONBean> sendCode(String mobile, String ty, String timeStamp, String sign) {
        return service.sendCode(mobile, ty, timeStamp, sign);
    }

    /**
     * Sends mobile and smsCode with sign only; no timeStamp or ty is sent.
     */
    public static Observable<JSONBean> login(String mobile, String smsCode, String sign) {
        return service.login(mobile, smsCode, sign);
    }

    /**
     * The wrapper takes sign before accessToken, but the interface expects accessToken before
     * sign, so the last two arguments are swapped when forwarding. For example, checkLogin(c, t,
     * "S", "A") sends accessToken=A and sign=S. Keep the swap in step if either signature changes.
     */
    public static Observable<JSONBean> checkLogin(String code, String ty, String sign, String accessToken) {
        return service.checkLogin(code, ty, accessToken, sign);
    }

    /**
     * Forwards nine values in the order received. This is the only login call that carries an
     * accessToken. The key brithDay is sent exactly as written in the annotation, so changing that
     * spelling changes the request the server receives.
     */
    public static Observable<JSONBean> loginByWeChat(String mobile, String nickName,
                                                     String sex, String headImgUrl, String sign,
                                                     String openId, String smsCode, String brithDay,
                                                     String accessToken) {
        return service.loginByWeChat(mobile, nickName, sex, headImgUrl, sign, openId, smsCode, brithDay, accessToken);
    }

    /**
     * Takes the same fields as loginByWeChat minus accessToken and forwards them in the order
     * received, using the same brithDay key.
     */
    public static Observable<JSONBean> loginByQQ(String mobile, String nickName,
                                                 String sex, String headImgUrl, String sign,
                                                 String openId, String smsCode, String brithDay) {
        return service.loginByQQ(mobile, nickName, sex, headImgUrl, sign, openId, smsCode, brithDay);
    }

    /**
     * Sends only uniqueID and sign. The same uniqueID key is also part of createOrder's query.
     */
    public static Observable<JSONBean> loginByUniqueID(String uniqueID, String sign) {
        return service.loginByUniqueId(uniqueID, sign);
    }


    /**
     * Sends consumerID with the profile fields. Retrofit leaves a null value out of the URL, but
     * an empty string is still sent as the key with an empty value, so the two are not
     * interchangeable.
     */
    public static Observable<JSONBean> updateUserInfo(String consumerID, String nickName,
                                                      String sex, String headImgUrl, String brithDay,
                                                      String sign) {
        return service.updateUserInfo(consumerID, nickName, sex, headImgUrl, brithDay, sign);
    }

    /**
     * The wrapper takes latitude first, but the interface takes lng first, so lon and lat are
     * reordered when forwarding. For example, getMachineList("31.2", "121.4", "5", s) sends
     * lng=121.4, lat=31.2 and distance=5. Passing the coordinates in the interface's order instead
     * would put each one under the wrong key.
     */
    public static Observable<JSONMachineBean> getMachineList(String lat, String lon, String distance, String sign) {
        return service.getMachineList(lon, lat, distance, sign);
    }


    /**
     * Forwards eqID and proType in the order received. The key here is eqID, while createOrder and
     * getFreeCoupon use the key equipmentID.
     */
    public static Observable<JSONGoodsBean> getGoodsList(String eqID, String proType, String sign) {
        return service.getGoodsList(eqID, proType, sign);
    }

    /**
     * Uses the short query key cID, as getMoneyData, getOrderList and getCouponList also do. The
     * other calls that identify a consumer send consumerID instead.
     */
    public static Observable<JSONBean> getShareCode(String cID, String sign) {
        return service.getShareCode(cID, sign);
    }

    public static Observable<JSONBean> getMoneyData(String cID, String sign) {
        return service.getMoneyData(cID, sign);
    }

    /**
     * Forwards to getOrderListByState, which posts to getMyPickUpTransaction. The wrapper's
     * argument order (cID, currIndex, sign, isOver) matches that method exactly, and no state
     * value is sent.
     */
    public static Observable<JSONOrderBean> getOrderList(String cID, String currIndex, String sign, String isOver) {
        return service.getOrderListByState(cID, currIndex, sign, isOver);
    }

    /**
     * Forwards five values in the order received. state and isUse are separate keys, and currIndex
     * is passed through with no default supplied here.
     */
    public static Observable<JSONCouponBean> getCouponList(String cID, String state, String isUse, String currIndex, String sign) {
        return service.getCouponList(cID, state, isUse, currIndex, sign);
    }

    /**
     * Identifies no consumer; only currIndex and sign are sent.
     */
    public static Observable<JSONBrandBean> getBrandList(String currIndex, String sign) {
        return service.getBrandList(currIndex, sign);
    }

    /**
     * Sends the id under consumerID, not cID, even though getShareCode and getMoneyData use cID.
     */
    public static Observable<JSONVipBean> getVipList(String consumerID, String sign) {
        return service.getVipList(consumerID, sign);
    }

    /**
     * Forwards ten values in the order received to createOrderLtServer. All of them, including
     * amount, productPrice, scoreNum and productArray, are Strings, so the caller must serialize
     * productArray into text first. Because it is a query parameter, a long productArray makes the
     * request URL long.
     */
    public static Observable<JSONMoney> createOrder(String consumerID, String equipmentID,
                                                    String uniqueID, String amount,
                                                    String productPrice, String payType,
                                                    String scoreNum, String exChangeID,
                                                    String productArray, String sign) {
        return service.createOrder(consumerID, equipmentID, uniqueID, amount, productPrice,
                payType, scoreNum, exChangeID, productArray, sign);
    }


    /**
     * Sends only orderId and sign, and the result is parsed as JSONOrderDetailBean rather than the
     * list bean that getOrderList returns.
     */
    public static Observable<JSONOrderDetailBean> getOrderDetail(String orderId, String sign) {
        return service.getOrderDetail(orderId, sign);
    }

    /**
     * Forwards five values in the order received to getMyBalanceRecord. recordType and state are
     * passed through as given, with no defaults applied.
     */
    public static Observable<JSONRecordBean> getRecord(String consumerID, String recordType,
                                                       String state, String currIndex, String sign) {
        return service.getRecord(consumerID, recordType, state, currIndex, sign);
    }

    /**
     * Sends verType and sign, and the result is parsed as JSONVersionBean.
     */
    public static Observable<JSONVersionBean> getVersion(String verType, String sign) {
        return service.getVersion(verType, sign);
    }

    /**
     * 充值
     *
     * @param consumerID 消费者ID
     * @param amount     充值金额
     * @param opType     支付方式
     * @param sign       签名
     * @return
     */
    public static Observable<JSONMoney> rechargeMoney(String consumerID, String amount, String opType, String sign) {
        // Posts to rechargeWxCreatePay with the payment choice under the key opType, while
        // createOrder sends its payment choice under payType.
        return service.rechargeMoney(consumerID, amount, opType, sign);
    }

    /**
     * 查询支付结果
     *
     * @param orderId         订单号
     * @param orderIdChannel  支付渠道订单号
     * @param sign            签名
     * @return
     */
    public static Observable<JSONBean> checkOrder(String orderId, String orderIdChannel, String sign) {
        // Each subscription sends one selectWxPayResult request, so checking again means
        // subscribing again or calling this method again.
        return service.checkOrder(orderId, orderIdChannel, sign);
    }


    /**
     * getActivity and getRemark send no parameters at all, not even a sign.
     */
    public static Observable<JSONBean> getActivity() {
        return service.getActivity();
    }

    public static Observable<JSONBean> getFreeCoupon(String consumerID, String equipmentID, String sign) {
        // Sends consumerID, equipmentID and sign to freeReceiveExchange, and the response comes
        // back as a JSONBean.
        return service.getFreeCoupon(consumerID,equipmentID,sign);
    }

    public static Observable<JSONBean> uploadPic(String imgFile, String sign) {
        // imgFile is a String sent as a URL query parameter, so whatever represents the image must
        // already be text when it is passed in, and its length adds directly to the URL.
        return service.uploadPic(imgFile, sign);
    }

    public static Observable<JSONHomeCouponBean> getHomeCoupon(String consumerID, String sign) {
        // Callers cannot choose exchgID: the wrapper always sends it as an empty string. Because
        // it is not null, Retrofit still includes the key with an empty value.
        return service.getHomeCoupon(consumerID,"",sign);
    }

    /**
     * Sends no sign. token is sent as accessToken and openId as openID.
     */
    public static Observable<JSONBean> sendData(String token, String openId) {
        return service.sendData(token, openId);
    }

    /**
     * exCode is sent under the query name exCode.
     */
    public static Observable<JSONBean> addCoupon(String consumerID, String exCode, String sign) {
        return service.addCoupon(consumerID, exCode, sign);
    }

    public static Observable<JSONBean> getRemark() {
        return service.getRemark();
    }

}
