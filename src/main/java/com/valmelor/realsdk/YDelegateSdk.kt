/*
 * Connects a host game to the SDK's login, payment, exit and play-time services, built on
 * DelegateSdk. init sets up the floating window and a local SQLite store wrapped by SqlBrite, and
 * stores appId, appKey and channelId with put. After login, callLoginSuccess starts a chain of
 * RxJava polls against the test-game endpoints, opens prompt screens, records the user and
 * notifies the callback. onResume and onPause time the active spans and report them through a
 * Retrofit API built lazily on one shared OkHttp client. Test-game polling only starts if retrofit
 * has been read before login, because callTestGame returns early while api is null.
 */
package com.valmelor.realsdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log

import com.didi.virtualapk.Systems
import com.valmelor.birthday.BirthDayTipActivity
import com.valmelor.floater.FloaterWindowManager
import com.squareup.sqlbrite2.BriteDatabase
import com.squareup.sqlbrite2.SqlBrite
import com.valmelor.realsdk.channel.Channel
import com.valmelor.realsdk.http.FxApi
import com.valmelor.realsdk.http.YInterceptor
import com.valmelor.realsdk.http.bean.BeanUser
import com.valmelor.realsdk.preferences.FxPreferences
import com.valmelor.realsdk.sqilte.Sqlite
import com.valmelor.realsdk.sqilte.SqliteContext
import com.valmelor.realsdk.sqilte.SqliteOld
import com.valmelor.realsdk.ui.ExitActivity
import com.valmelor.realsdk.ui.IdentityActivity
import com.valmelor.realsdk.ui.KyPayActivity
import com.valmelor.realsdk.ui.LoginActivity
import com.valmelor.realsdk.ui.NotifyActivity
import com.valmelor.realsdk.ui.TipMobileActivity
import com.valmelor.realsdk.util.TipUtils

import java.io.File
import java.util.concurrent.TimeUnit

import valmelor.mobile.framework.callback.Callback
import valmelor.mobile.framework.configuration.Configuration
import valmelor.mobile.framework.dialog.MessageDialog
import valmelor.mobile.framework.internal.DelegateSdk
import valmelor.mobile.framework.`object`.Pay
import valmelor.mobile.framework.utils.AndroidUtils
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import valmelor.mobile.support.preferences.Preferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class YDelegateSdk : DelegateSdk() {

    private var fxPreferences: FxPreferences? = null
    private var api: FxApi? = null
    private var okhttp: OkHttpClient? = null
    /**
     * Timestamp of the last onResume, in ms; login resets it to 0.
     */
    private var time: Long = 0
    /**
     * Play time in ms that has not been reported yet and is added to the next span.
     */
    private var unreportedPlayTime: Long = 0
    /**
     * Counts "7" replies since login; other replies do not reset it.
     */
    private var count: Int = 0
    /**
     * Holds only the newest subscription; each poll replaces it, so disposing it in logout stops
     * the chain.
     */
    private var polling: Disposable? = null
    var mSqliteOld: SqliteOld? = null
    /**
     * Stays null if building the database in init threw.
     */
    var mSqlite: BriteDatabase? = null

    interface Call {
        fun onNext()
    }

    companion object {
        private var delegateSdk: YDelegateSdk? = null

        /**
         * Throws if no instance has been created yet; init stores the most recently constructed
         * instance.
         */
        fun delegate(): YDelegateSdk {
            return delegateSdk!!
        }

        // Start of the current day (UTC) in milliseconds
        fun today(): Long {
            // Integer division drops the part of the day already passed, e.g. 90,000,000 ms
            // becomes 1 day and then 86,400,000 ms.
            return System.currentTimeMillis() / 24 / 60 / 60 / 1000 * 24 * 60 * 60 * 1000
        }
    }

    init {
        delegateSdk = this
    }

    // Polls the test-game endpoint; after nine "7" replies the test game is ended
    private fun callTestGame(params: Map<String, String>, delay: Long) {
        if (api == null) {
            return
        }
        // Both issue_uid and issue_session must be in the map or this throws; delay holds back the
        // reply or failure, not the request, so the next poll starts after it plus the delay.
        polling = api!!.startTestGame(params["issue_uid"]!!, params["issue_session"]!!).subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.SECONDS, true).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if (!TextUtils.isEmpty(it)) {
                        // Nine "7" replies in total, not necessarily in a row, switch to
                        // callEndGame after 5 s. Empty replies, errors and any reply other than
                        // "0" poll again after 60 s. "0" ends polling.
                        if (it.equals("7")) {
                            count += 1
                            if (count >= 9) {
                                callEndGame(params, 5)
                                return@subscribe
                            }
                            callTestGame(params, 60)
                        } else if (!it.equals("0")) {
                            callTestGame(params, 60)
                        }
                    } else {
                        callTestGame(params, 60)
                    }
                }, {
                    callTestGame(params, 60)
                })
    }

    // Retries until the server answers "7" or "0"
    private fun callEndGame(params: Map<String, String>, delay: Long) {
        // api is non-null here because this is only reached from callTestGame after its null
        // check.
        polling = api!!.endTestGame(params["issue_uid"]!!, params["issue_session"]!!).subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.SECONDS, true).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if (!TextUtils.isEmpty(it)) {
                        if (!it.equals("7") && !it.equals("0")) {
                            callEndGame(params, 60)
                        }
                    } else {
                        callEndGame(params, 60)
                    }
                }, {
                    callEndGame(params, 60)
                })
    }

    override fun getActivity(): Activity = super.getActivity()

    /**
     * params must hold issue_uid, username and issue_session, or the !! lookups throw. Counters
     * and time are cleared first so play time and the "7" count start fresh for this login.
     */
    fun callLoginSuccess(params: Map<String, String>) {
        time = 0
        unreportedPlayTime = 0
        count = 0
        callTestGame(params, 1)
        FloaterWindowManager.showFloater(getActivity())
        // call runs the block at once. If the birthday screen opens, return@call skips the mobile
        // and identity prompts. Otherwise the mobile-binding tip is shown if due, and the identity
        // screen only when that tip is not shown.
        call {
            Log.e("KySdk", "检测生日弹窗")
            val dataBean = get("userinfo")
            // userinfo counts only when it is a BeanUser.DataBean; any other value skips this
            // prompt.
            if (dataBean != null && dataBean is BeanUser.DataBean && dataBean.isbirthday()) {
                if (!BirthDayTipActivity.ignore()) {
                    val intent = Intent(getActivity(), BirthDayTipActivity::class.java)
                    startActivity(intent)
                    return@call
                }
            }
            Log.e("KySdk", "绑定手机弹窗")
            if (TipUtils.haveMobileMessageTip() && !TipMobileActivity.ignore()) {
                val intent = Intent(getActivity(), TipMobileActivity::class.java)
                startActivity(intent)
            } else {
                Log.e("KySdk", "身份认证弹窗")
                val dataBean = get("userinfo")
                if (dataBean != null && dataBean is BeanUser.DataBean && !dataBean.isCertify) {
                    if (!IdentityActivity.ignore()) {
                        val intent = Intent(getActivity(), IdentityActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        }
        // The notice screen is checked separately from the prompt chain, so it can open on top of
        // a prompt. It needs isnoticeforce == 1 and a non-empty noticeboardUrl.
        if (get("userinfo") != null && get("userinfo") is BeanUser.DataBean &&
                (get("userinfo") as BeanUser.DataBean).isnoticeforce == 1) {
            if (!TextUtils.isEmpty((get("userinfo") as BeanUser.DataBean)?.noticeboardUrl)) {
                val intent = Intent(getActivity(), NotifyActivity::class.java)
                intent.putExtra("url", (get("userinfo") as BeanUser.DataBean).noticeboardUrl)
                startActivity(intent)
            }
        }
        // The user is recorded before the callback, so the host sees a logged-in state in
        // onLoginSuccess.
        setUser(params["issue_uid"]!!, params["username"]!!, params["issue_session"]!!)
        callback.onLoginSuccess()
    }

    fun getOkHttpClient(): OkHttpClient {
        if (okhttp == null) {
            val file = File(getActivity().cacheDir, "httpcache")
            // The disk cache is 200 × 1024 × 1024 = 209,715,200 bytes in the activity's cache
            // directory.
            val cache = Cache(file, 200 * 1024 * 1024L)
            // Interceptors run in the order added, so the logger sees requests after YInterceptor
            // has changed them. Bodies are logged only in debuggable builds.
            okhttp = OkHttpClient.Builder().cache(cache).addInterceptor(YInterceptor())
                    .addInterceptor(HttpLoggingInterceptor()
                            .setLevel(if (AndroidUtils.isDebuggable()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE))
                    .build()
        }
        return okhttp!!
    }

    override fun init(activity: Activity, callback: Callback) {
        super.init(activity, callback)
        FloaterWindowManager.createFloater(activity)
        val context = SqliteContext(activity)
        // Any failure while opening or migrating the database is printed and init goes on with
        // mSqlite null.
        try {
            val sqlite = Sqlite(context)
            try {
                // Has its own try so a failing update does not stop the migration below.
                sqlite.readableDatabase.execSQL("update user_v2 set extra1=''" +
                        " where uuid='0'")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mSqliteOld = SqliteOld(context)
            // Copies data from SqliteOld only when the new database was just created.
            if (sqlite.isFirstCreate(mSqliteOld!!))
                sqlite.init(mSqliteOld!!)
            mSqlite = SqlBrite.Builder().build().wrapDatabaseHelper(sqlite, AndroidSchedulers.mainThread())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // appId is stored as the decimal string of the configured int; the channel falls back to
        // "1".
        put("appId", Configuration.impl().getInt("VALMELOR_ID").toString())
        put("appKey", Configuration.impl().getString("VALMELOR_KEY"))
        put("channelId", Channel.channel(Systems.getContext(), "1"))
        // On API levels below 21, for one specific package name, a notice screen opens instead,
        // and onInitSuccess is not called.
        if (AndroidUtils.getVersion() < 21 && Systems.getContext().packageName == "com.example.game") {
            val intent = Intent(activity, NotifyActivity::class.java)
            intent.putExtra("url", "http://notice.example/notice")
            startActivity(intent)
        } else
            callback.onInitSuccess()
    }

    val preferences: FxPreferences get() {
        if (fxPreferences == null) {
            // Created on first read; this needs init to have set the activity.
            fxPreferences = Preferences.Builder(getActivity()).build().create(FxPreferences::class.java)
        }
        return fxPreferences!!
    }

    val retrofit: FxApi get() {
        if (api == null)
            // Assigning api here is what lets callTestGame run. All calls share the client from
            // getOkHttpClient.
            api = Retrofit.Builder().client(getOkHttpClient()).baseUrl(FxApi.HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(FxApi::class.java)
        return api!!
    }

    fun login() {
        val intent = Intent(getActivity(), LoginActivity::class.java)
        startActivity(intent)
    }

    override fun logout() {
        super.logout()
        // Stops the current test-game poll or end-game retry before the host is told.
        polling?.dispose()
        callback.onLogout()
        FloaterWindowManager.hideFloater(getActivity())
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent) {

    }

    fun onBackPressed() {
        // Market channels get an in-game confirm dialog that reports exit or cancel. Other
        // channels open ExitActivity.
        if (delegate().preferences.isMarketChannel(false)) {
            MessageDialog().setMessage("是否退出游戏?", "退出", "取消").setListener({ dialog, which ->
                dialog.dismiss()
                callback.onExitSuccess()
            }, { dialog, which ->
                dialog.dismiss()
                callback.onExitCanceled()
            }).show(getActivity())
        } else {
            val intent = Intent(getActivity(), ExitActivity::class.java)
            startActivity(intent)
        }
    }

    fun onConfigurationChanged(configuration: android.content.res.Configuration) {

    }

    fun onCreate() {

    }

    fun onDestroy() {
        FloaterWindowManager.destroyFloater(getActivity())
    }

    fun onNewIntent(intent: Intent) {

    }

    fun onPause() {
        FloaterWindowManager.pauseFloater(getActivity())
        // Nothing is counted while logged out.
        if (isLogined()) {
            // Active time is the span since the last onResume plus the carry-over in unreportedPlayTime; e.g. 4
            // s played and paused leaves unreportedPlayTime at 4000, then 3 more seconds gives playTime = 7000, which
            // reaches 6000 and reports "7" seconds.
            val playTime = (System.currentTimeMillis() - time) + unreportedPlayTime
            // Spans under 6000 ms are only added to unreportedPlayTime and wait for a later pause.
            if (playTime >= 6000) {
                // Seconds are truncated, e.g. 7,999 ms is sent as "7". After a successful report
                // the leftover 999 ms is dropped along with unreportedPlayTime.
                delegate().retrofit.report(delegate().preferences.isGameFirstRun(true).toString(),
                        (playTime / 1000).toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // The first-run flag is sent as true until a report succeeds, and unreportedPlayTime is
                    // cleared only on that success; a refused or failed report carries playTime over.
                    if (it.result != 0) {
                        unreportedPlayTime = playTime
                        return@subscribe
                    }
                    delegate().preferences.setGameFirstRun(false)
                    unreportedPlayTime = 0
                }, {
                    unreportedPlayTime = playTime
                })
            } else {
                unreportedPlayTime = playTime
            }
        }
    }

    fun onRestart() {

    }

    fun onResume() {
        FloaterWindowManager.resumeFloater(getActivity())
        // Marks the start of the span that onPause measures.
        time = System.currentTimeMillis()
    }

    fun onStart() {

    }

    fun onStop() {

    }

    fun pay(pay: Pay) {
        val intent = Intent(getActivity(), KyPayActivity::class.java)
        // The second putExtra under the same "pay" key replaces the first, so KyPayActivity gets a
        // Bundle whose "pay" entry holds the Pay. The cast throws if pay is not Parcelable.
        intent.putExtra("pay", pay as Parcelable)
        val data = Bundle()
        data.putParcelable("pay", pay)
        intent.putExtra("pay", data)
        getActivity().startActivity(intent)
    }

    private fun call(block: () -> Unit) {
        // The block runs synchronously on the caller's thread; return@call leaves only the block.
        block()
    }

}
