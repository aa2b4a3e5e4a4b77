package com.valmelor.realsdk.api.service;

import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.bean.Game;
import com.valmelor.realsdk.bean.Income;
import com.valmelor.realsdk.bean.Message;
import com.valmelor.realsdk.bean.Order;
import com.valmelor.realsdk.bean.PayRet;
import com.valmelor.realsdk.bean.Update;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The older SDK's endpoints at AccountService.baseUrl (RxJava 1). The form maps come from
 * RequestBuilder; each carries userid, sessionid and appid.
 */
public interface AccountServiceCall {
    /** Any form to a path the caller names (relative to the base, or a full URL). */
    @POST
    @FormUrlEncoded
    Observable<Bean> post(@Url String url, @FieldMap Map<String, String> form);

    /** The downloads published for SDK builds newer than the given version. */
    @POST("index/sdk_updates")
    @FormUrlEncoded
    Observable<Update> getUpdates(@Field("version") String version);

    @POST("index/read_message")
    @FormUrlEncoded
    Observable<Bean<Message>> messageDetail(@FieldMap Map<String, String> form);

    @POST("index/mark_message")
    @FormUrlEncoded
    Observable<Bean> readMessage(@FieldMap Map<String, String> form);

    @POST("index/delete_message")
    @FormUrlEncoded
    Observable<Bean> deleteMessage(@FieldMap Map<String, String> form);

    /** A page (page, from 1) of the unread (type 0) or read (type 1) messages. */
    @POST("index/message")
    @FormUrlEncoded
    Observable<Bean<List<Message>>> messages(@FieldMap Map<String, String> form);

    /** A page of recharge orders below the id max (-1: from the newest). */
    @POST("index/chargeListInApp")
    @FormUrlEncoded
    Observable<Bean<List<Order>>> orders(@FieldMap Map<String, String> form);

    /** The recommended games; each carries the user's balance as amount. */
    @POST("game/recommend_in_app")
    @FormUrlEncoded
    Observable<Bean<List<Game>>> games(@FieldMap Map<String, String> form);

    @POST("aboutshare/shareclick")
    @FormUrlEncoded
    Observable<Bean<Income>> income(@FieldMap Map<String, String> form);

    @POST("index/modifyPassword")
    @FormUrlEncoded
    Observable<Bean> changePassword(@FieldMap Map<String, String> form);

    /** Sends a code to the bound mobile for changing it. */
    @POST("index/changeMobileCode")
    @FormUrlEncoded
    Observable<Bean> changeMobileCode(@FieldMap Map<String, String> form);

    @POST("index/changeMobile")
    @FormUrlEncoded
    Observable<Bean> changeMobile(@FieldMap Map<String, String> form);

    @POST("index/query_pay")
    @FormUrlEncoded
    Observable<Bean<PayRet>> queryPayResult(@Field("appid") String appId, @Field("orderid") String orderId,
                                            @Field("userid") String userId);

    @POST("aboutshare/afterinputname")
    @FormUrlEncoded
    Observable<Bean> inviteFriend(@FieldMap Map<String, String> form);

    @POST("aboutshare/wxcodeforaward")
    @FormUrlEncoded
    Observable<Bean> redeemGiftCode(@FieldMap Map<String, String> form);

    @POST("index/myfeedbackgame")
    @FormUrlEncoded
    Observable<Bean> feedback(@FieldMap Map<String, String> form);

    @POST("index/certify")
    @FormUrlEncoded
    Observable<Bean> certify(@FieldMap Map<String, String> form);

    @POST("index/editBirthday")
    @FormUrlEncoded
    Observable<Bean> updateBirthday(@FieldMap Map<String, String> form);
}
