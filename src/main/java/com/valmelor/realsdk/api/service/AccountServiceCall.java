/*
 * Declares the older SDK's HTTP calls for Retrofit: each method becomes a form-encoded POST whose
 * path is resolved against the base address. Each call returns an RxJava 1 Observable that sends
 * nothing until it is subscribed. Calls for a signed-in user take either a RequestBuilder form map
 * or explicit userid and sessionid fields; the others send only the game's appid and, for sign-in,
 * the channel. Replies are typed as Bean wrappers around the payload.
 */
package com.valmelor.realsdk.api.service;

import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.bean.Game;
import com.valmelor.realsdk.bean.Income;
import com.valmelor.realsdk.bean.Login;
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
import retrofit2.http.Path;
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

    /** The login pages: sign-in by name or mobile, by saved session, register (register or mobileRegister). */
    @POST("index/login")
    @FormUrlEncoded
    Observable<Bean<Login>> login(@Field("username") String account, @Field("password") String password,
                                  @Field("appid") String appId, @Field("channel_id") String channel);

    /**
     * Checks a saved session: the userid and sessionid from an earlier login, with the game's
     * appid and channel, are answered with a Login.
     */
    @POST("index/checkLogin")
    @FormUrlEncoded
    Observable<Bean<Login>> checkLogin(@Field("userid") String userId, @Field("sessionid") String sessionId,
                                       @Field("appid") String appId, @Field("channel_id") String channel);

    /**
     * type fills the path, so type "mobileRegister" posts to index/mobileRegister; the fields are
     * the same for both kinds.
     */
    @POST("index/{type}")
    @FormUrlEncoded
    Observable<Bean<Login>> regist(@Path("type") String type, @Field("username") String name,
                                   @Field("password") String password, @Field("appid") String appId,
                                   @Field("channel_id") String channel);

    /**
     * Sends a password but no username; the reply is a Login, as with the other sign-in calls.
     */
    @POST("index/oneclick_playgame_register")
    @FormUrlEncoded
    Observable<Bean<Login>> quickRegist(@Field("password") String password, @Field("appid") String appId,
                                        @Field("channel_id") String channel);

    /** type: reg (register), notice (password reset), bind (bind mobile). */
    @POST("index/sendmsg")
    @FormUrlEncoded
    Observable<Bean> sendCode(@Field("type") String type, @Field("mobile") String mobile, @Field("appid") String appId);

    /**
     * Resets the password of the account bound to mobile, proven by the SMS code that sendCode
     * with type notice delivers.
     */
    @POST("index/findback_pwd_in_app")
    @FormUrlEncoded
    Observable<Bean> resetPassword(@Field("mobile") String mobile, @Field("password") String password,
                                   @Field("smscode") String code, @Field("appid") String appId);

    /**
     * The verification code is sent under the field name encrypt, not smscode as in resetPassword.
     */
    @POST("index/bindMobile")
    @FormUrlEncoded
    Observable<Bean> bindMobile(@Field("mobile") String mobile, @Field("encrypt") String code,
                                @Field("userid") String userId, @Field("sessionid") String sessionId,
                                @Field("appid") String appId);

    /**
     * The form comes from RequestBuilder.messageDetailParams: the user fields plus the message id.
     */
    @POST("index/read_message")
    @FormUrlEncoded
    Observable<Bean<Message>> messageDetail(@FieldMap Map<String, String> form);

    /**
     * The form comes from readMessageParams; it marks the message with that id as read.
     */
    @POST("index/mark_message")
    @FormUrlEncoded
    Observable<Bean> readMessage(@FieldMap Map<String, String> form);

    /**
     * The form comes from deleteMessageParams and has the same shape as the two calls above.
     */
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

    /**
     * Answers the user's share income as an Income payload.
     */
    @POST("aboutshare/shareclick")
    @FormUrlEncoded
    Observable<Bean<Income>> income(@FieldMap Map<String, String> form);

    /**
     * Only a Bean status comes back, with no payload type.
     */
    @POST("index/modifyPassword")
    @FormUrlEncoded
    Observable<Bean> changePassword(@FieldMap Map<String, String> form);

    /** Sends a code to the bound mobile for changing it. */

    @POST("index/changeMobile")
    @FormUrlEncoded
    Observable<Bean> changeMobile(@FieldMap Map<String, String> form);

    /**
     * Asks the state of one order; PayRet.status "succ" means it was paid. Only userid is sent, no
     * sessionid.
     */
    @POST("index/query_pay")
    @FormUrlEncoded
    Observable<Bean<PayRet>> queryPayResult(@Field("appid") String appId, @Field("orderid") String orderId,
                                            @Field("userid") String userId);

    /**
     * The form comes from buildFriendName: the friend's name under "name".
     */
    @POST("aboutshare/afterinputname")
    @FormUrlEncoded
    Observable<Bean> inviteFriend(@FieldMap Map<String, String> form);

    /**
     * The form comes from buildGiftCode, whose code is also sent under "name".
     */
    @POST("aboutshare/wxcodeforaward")
    @FormUrlEncoded
    Observable<Bean> redeemGiftCode(@FieldMap Map<String, String> form);

    @POST("index/myfeedbackgame")
    @FormUrlEncoded
    Observable<Bean> feedback(@FieldMap Map<String, String> form);

    /**
     * The form comes from certifyBody: the real name under "name" and the id number under "card".
     */
    @POST("index/certify")
    @FormUrlEncoded
    Observable<Bean> certify(@FieldMap Map<String, String> form);

    /**
     * The form comes from buildBirthday, with the birthday under "birthday".
     */
    @POST("index/editBirthday")
    @FormUrlEncoded
    Observable<Bean> updateBirthday(@FieldMap Map<String, String> form);
}
