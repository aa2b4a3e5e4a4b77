/*
 * Declares the Retrofit service for the game SDK's HTTP backend: each method maps to one POST
 * endpoint and returns an RxJava Observable of a bean type. Most parameters carry Kotlin default
 * values, which are evaluated on each call before Retrofit builds the request. The app id comes
 * from Configuration, the channel from Channel, and the device id from TelephonyManager. Endpoints
 * used after sign-in read the stored user from YDelegateSdk under "userinfo". A login-style call
 * such as checkLogin, userLogin or mobileLogin has to have put a BeanUser.DataBean there first, or
 * those defaults throw on the cast.
 */
package com.valmelor.realsdk.http

import android.telephony.TelephonyManager
import android.text.TextUtils
import com.didi.virtualapk.Systems
import com.valmelor.realsdk.YDelegateSdk
import com.valmelor.realsdk.channel.Channel
import com.valmelor.realsdk.http.bean.BeanAvatar
import com.valmelor.realsdk.http.bean.BeanCenter
import com.valmelor.realsdk.http.bean.BeanCode
import com.valmelor.realsdk.http.bean.BeanExit
import com.valmelor.realsdk.http.bean.BeanGame
import com.valmelor.realsdk.http.bean.BeanGift
import com.valmelor.realsdk.http.bean.BeanMessage
import com.valmelor.realsdk.http.bean.BeanMessageItem
import com.valmelor.realsdk.http.bean.BeanMyCard
import com.valmelor.realsdk.http.bean.BeanOrder
import com.valmelor.realsdk.http.bean.BeanShare
import com.valmelor.realsdk.http.bean.BeanUpdate
import com.valmelor.realsdk.http.bean.BeanUser
import com.valmelor.realsdk.http.bean.BeanWelfare
import valmelor.mobile.framework.configuration.Configuration
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Observable

/**
 * Retrofit builds the implementation as a proxy, and every path here is resolved against the base
 * URL the client is given. A caller that passes its own value for any defaulted parameter replaces
 * the computed default for that one request only.
 */
interface FxApi {

    /**
     * Needs userId and sessionId passed in explicitly rather than read from "userinfo", so it can
     * run before any user object has been stored. The https field is always sent as "1" unless the
     * caller overrides it.
     */
    @POST("index/checkLogin")
    @FormUrlEncoded
    fun checkLogin(
            @Field("userid") userId: String,
            @Field("sessionid") sessionId: String,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("channel_id") channelId: String = Channel.channel(Systems.getContext(), "1"),
            @Field("https") https: String = "1",
            @Field("imei") device: String = try {
                // The service key "phone" is the value of Context.TELEPHONY_SERVICE. Reading
                // deviceId can throw when the app lacks the phone-state permission, and the catch
                // below handles that case.
                val telephonyManager = Systems.getContext().getSystemService("phone") as TelephonyManager
                // The deviceId getter is called twice, once for the emptiness test and once for
                // the value. A null or empty id is replaced with the fixed fallback string.
                if (TextUtils.isEmpty(telephonyManager.deviceId)) "fffffffffffffff" else telephonyManager.deviceId
            } catch (e: Exception) {
                // Any failure, including a SecurityException or a failed cast, falls back to the
                // same fixed string, so the imei field is never missing from the form.
                e.printStackTrace()
                "fffffffffffffff"
            }): Observable<BeanUser>

    /**
     * Sends only channel and app id, so it needs no signed-in user; note this form uses the key
     * "appid" in lower case.
     */
    @POST("index/updategame_v1")
    @FormUrlEncoded
    fun checkUpdate(
            @Field("channel") channel: String = Channel.channel(Systems.getContext(), "1"),
            @Field("appid") appid: String = Configuration.impl().getInt("VALMELOR_ID").toString()): Observable<BeanUpdate>

    /**
     * The userid and sessionid defaults each cast the "userinfo" entry to BeanUser.DataBean. If
     * that entry is null the cast throws a NullPointerException, and if it holds another type it
     * throws a ClassCastException, both at call time before any request exists.
     */
    @POST("aboutshare/shareclick")
    @FormUrlEncoded
    fun shareInfo(
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanShare>

    /**
     * Only name is required; the caller's identity and session come from the stored user object.
     */
    @POST("aboutshare/wxcodeforaward")
    @FormUrlEncoded
    fun wechatFreeMoney(
            @Field("name") name: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanCode>

    /**
     * Same form shape as wechatFreeMoney, but posts to a different endpoint.
     */
    @POST("aboutshare/afterinputname")
    @FormUrlEncoded
    fun inviteFriend(
            @Field("name") name: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanCode>

    /**
     * Needs only the app id, so it can be called with no user signed in.
     */
    @POST("index/guideImageWhenExit")
    @FormUrlEncoded
    fun exitInfo(
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString()): Observable<BeanExit>

    /**
     * Sends userid but no sessionid, and uses the lower-case "appid" key. All six leading fields
     * must be supplied by the caller.
     */
    @POST("index/myfeedbackgame")
    @FormUrlEncoded
    fun feedBack(
            @Field("type") type: String,
            @Field("rolename") rolename: String,
            @Field("roleLevel") roleLevel: String,
            @Field("serverName") serverName: String,
            @Field("mobile") mobile: String,
            @Field("say") say: String,
            @Field("appid") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid): Observable<BeanCode>

    /**
     * The response is decoded as BeanGame; the center variant below posts the same two fields but
     * decodes BeanCenter.
     */
    @POST("game/recommend_in_app")
    @FormUrlEncoded
    fun gamesList(
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString()): Observable<BeanGame>

    /**
     * Same two fields as gamesList but a different endpoint and response type.
     */
    @POST("game/recommend_in_center")
    @FormUrlEncoded
    fun gemasListInCenter(
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString()): Observable<BeanCenter>

    /**
     * Username and password login, with the same appId, channel, https and imei defaults as
     * checkLogin.
     */
    @POST("index/login")
    @FormUrlEncoded
    fun userLogin(
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("channel_id") channelId: String = Channel.channel(Systems.getContext(), "1"),
            @Field("https") https: String = "1",
            @Field("imei") device: String = try {
                val telephonyManager = Systems.getContext().getSystemService("phone") as TelephonyManager
                if (TextUtils.isEmpty(telephonyManager.deviceId)) "fffffffffffffff" else telephonyManager.deviceId
            } catch (e: Exception) {
                e.printStackTrace()
                "fffffffffffffff"
            }): Observable<BeanUser>

    /**
     * Userid and sessionid come from the stored user, so a user must already be signed in.
     */
    @POST("user/new_nickname")
    @FormUrlEncoded
    fun modifyNickName(
            @Field("nickname") nickname: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanCode>

    /**
     * Needs no session, since it is used without a signed-in user; the SMS code is presumably
     * obtained from mobileCode first.
     */
    @POST("index/findback_pwd_in_app")
    @FormUrlEncoded
    fun resetPassword(
            @Field("mobile") mobile: String,
            @Field("password") password: String,
            @Field("smscode") smscode: String,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString()): Observable<BeanCode>

    /**
     * The utdid and is_tablet fields default to empty strings and are still sent. For the nullable
     * flb_id and imflb, Retrofit leaves the field out of the body when the caller passes null, and
     * sends an empty value for the default "".
     */
    @POST("user/phoneLogin")
    @FormUrlEncoded
    fun mobileLogin(
            @Field("mobile") mobile: String,
            @Field("password") password: String,
            @Field("utdid") utdid: String = "",
            @Field("is_tablet") tablet: String = "",
            @Field("flb_id") flbid: String? = "",
            @Field("imflb") imflb: String? = "",
            @Field("channel_id") channelId: String = Channel.channel(Systems.getContext(), "1"),
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("imei") device: String = try {
                val telephonyManager = Systems.getContext().getSystemService("phone") as TelephonyManager
                if (TextUtils.isEmpty(telephonyManager.deviceId)) "fffffffffffffff" else telephonyManager.deviceId
            } catch (e: Exception) {
                e.printStackTrace()
                "fffffffffffffff"
            }): Observable<BeanUser>

    /**
     * The path segment is taken from field, so passing "abc" posts to index/abc. Retrofit
     * URL-encodes the value unless encoded = true is set, so a slash in it will not add a path
     * level. The other fields match mobileLogin except that the name goes in "username".
     */
    @POST("index/{registField}")
    @FormUrlEncoded
    fun regist(
            @Path("registField") field: String,
            @Field("username") name: String,
            @Field("password") password: String,
            @Field("utdid") utdid: String = "",
            @Field("is_tablet") tablet: String = "",
            @Field("flb_id") flbid: String? = "",
            @Field("imflb") imflb: String? = "",
            @Field("channel_id") channelId: String = Channel.channel(Systems.getContext(), "1"),
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("imei") device: String = try {
                val telephonyManager = Systems.getContext().getSystemService("phone") as TelephonyManager
                if (TextUtils.isEmpty(telephonyManager.deviceId)) "fffffffffffffff" else telephonyManager.deviceId
            } catch (e: Exception) {
                e.printStackTrace()
                "fffffffffffffff"
            }): Observable<BeanUser>

    /**
     * No username is sent, only the password and device data. The BeanUser response is the only
     * way the caller learns the new account.
     */
    @POST("index/oneclick_playgame_register")
    @FormUrlEncoded
    fun quickRegist(
            @Field("password") password: String,
            @Field("utdid") utdid: String = "",
            @Field("is_tablet") tablet: String = "",
            @Field("flb_id") flbid: String? = "",
            @Field("imflb") imflb: String? = "",
            @Field("channel_id") channelId: String = Channel.channel(Systems.getContext(), "1"),
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("imei") device: String = try {
                val telephonyManager = Systems.getContext().getSystemService("phone") as TelephonyManager
                if (TextUtils.isEmpty(telephonyManager.deviceId)) "fffffffffffffff" else telephonyManager.deviceId
            } catch (e: Exception) {
                e.printStackTrace()
                "fffffffffffffff"
            }): Observable<BeanUser>

    /**
     * The type string is sent unchanged; the server decides its meaning, and no user session is
     * needed.
     */
    @POST("index/sendmsg")
    @FormUrlEncoded
    fun mobileCode(
            @Field("type") type: String,
            @Field("mobile") mobile: String,
            @Field("appId") appid: String = Configuration.impl().getInt("VALMELOR_ID").toString()): Observable<BeanCode>

    /**
     * The encrypt value is sent exactly as the caller gives it; this method does no hashing or
     * encoding of its own.
     */
    @POST("index/bindMobile")
    @FormUrlEncoded
    fun bindMobile(
            @Field("mobile") mobile: String,
            @Field("encrypt") encrypt: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanCode>

    /**
     * Sends both the current and the new number along with encrypt, tied to the stored session.
     */
    @POST("index/changeMobile")
    @FormUrlEncoded
    fun changeMobile(
            @Field("mobile") mobile: String,
            @Field("newmobile") newmobile: String,
            @Field("encrypt") encrypt: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanCode>

    /**
     * Needs the old password as well as newpwd, unlike firstModifyPassword, which posts to
     * user/modifyPassword with only the new one.
     */
    @POST("index/modifyPassword")
    @FormUrlEncoded
    fun modifyPassword(
            @Field("password") password: String,
            @Field("newpwd") newpwd: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanCode>

    /**
     * Sends no current password, only newpwd and the stored session.
     */
    @POST("user/modifyPassword")
    @FormUrlEncoded
    fun firstModifyPassword(
            @Field("newpwd") newpwd: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanCode>

    /**
     * The first argument is named orderId but goes out under the form key "max". Unlike most calls
     * here, userid and sessionid come before appId in the parameter list, which matters only to
     * callers passing positional arguments.
     */
    @POST("index/chargeListInApp")
    @FormUrlEncoded
    fun orderInfo(
            @Field("max") orderId: String,
            @Field("userid") userId: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("sessionid") sessionId: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString()): Observable<BeanOrder>

    /**
     * The birthday string is forwarded as given, with no format check.
     */
    @POST("index/editBirthday")
    @FormUrlEncoded
    fun bindBirthDay(
            @Field("birthday") birthday: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanCode>

    /**
     * Name and card are passed through as given, with no validation.
     */
    @POST("index/certify")
    @FormUrlEncoded
    fun bindCertify(
            @Field("name") name: String,
            @Field("card") card: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanCode>

    /**
     * Only identity fields are sent; the response lists the user's gift codes.
     */
    @POST("game/my_libao")
    @FormUrlEncoded
    fun myGiftCards(
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanMyCard>

    /**
     * gift_pack_id chooses which pack to claim for the stored user.
     */
    @POST("game/get_one_card")
    @FormUrlEncoded
    fun getOneGiftCard(
            @Field("gift_pack_id") gift_pack_id: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanGift>

    /**
     * Page and type are strings, so numeric page indexes must be converted by the caller.
     */
    @POST("index/message")
    @FormUrlEncoded
    fun messageList(
            @Field("page") page: String,
            @Field("type") type: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanMessage>

    /**
     * Marks or fetches one message by id for the stored user.
     */
    @POST("index/read_message")
    @FormUrlEncoded
    fun readMessage(
            @Field("id") id: String,
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanMessageItem>

    @POST("user/up_header_photo")
    @Multipart
    fun uploadAvatar(
            @Part avatar: MultipartBody.Part,
            @Query("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Query("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Query("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanAvatar>

    /**
     * Shares its endpoint with endTestGame; the two differ only in the isstarttime default, "1"
     * here. The response is declared as a raw String, so the Retrofit client needs a converter
     * that can produce String bodies.
     */
    @POST("index/hangout_8m")
    @FormUrlEncoded
    fun startTestGame(
            @Field("userid") userId: String,
            @Field("sessionid") sessionId: String,
            @Field("isstarttime") start: String = "1",
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString()): Observable<String>

    /**
     * The same request as startTestGame with isstarttime "0". Calling both with the same userId
     * and sessionId brackets one timed span.
     */
    @POST("index/hangout_8m")
    @FormUrlEncoded
    fun endTestGame(
            @Field("userid") userId: String,
            @Field("sessionid") sessionId: String,
            @Field("isstarttime") start: String = "0",
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString()): Observable<String>

    /**
     * Reads only userid from the stored user; sessionid is not sent.
     */
    @POST("game/welfare")
    @FormUrlEncoded
    fun welfare(
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appId") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString()): Observable<BeanWelfare>

    /**
     * The current field defaults to whole seconds since the epoch: 12_345 ms divided by 1000 is 12
     * under integer division, sent as "12". It is computed per call, so each report carries the
     * time it was made.
     */
    @POST("userinfoingame/gameDuration")
    @FormUrlEncoded
    fun report(
            @Field("first") first: String,
            @Field("duration") duration: String,
            @Field("current") current: String = (System.currentTimeMillis() / 1000).toString(),
            @Field("userid") userid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid,
            @Field("appid") appId: String = Configuration.impl().getInt("VALMELOR_ID").toString(),
            @Field("sessionid") sessionid: String = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid): Observable<BeanCode>

    /**
     * Shared constants for callers of this interface; Kotlin allows a companion object inside an
     * interface.
     */
    companion object {

        // Declared with a getter, so ServerUrl.of runs on every access to HOST and nothing is
        // stored.
        val HOST get() = ServerUrl.of("https://api.gamesdk.example")

        // These four are plain String vals, not const, so Java code must reach them through the
        // companion's getters.
        val CODE_REGIST = "reg"
        val CODE_PASSWORD = "notice"
        val CODE_BIND = "bind"
        val CODE_LOGIN = "phonelogin"
    }
}
