/*
 * Runs the SDK's login screen, which lets a user register, log in with a name and password, log in
 * with a phone code, reset a password or be logged in automatically from a stored account.
 * onCreate either checks for updates on first run or goes straight to loadSavedAccounts.
 * loadSavedAccounts reads the local tables and chooses the registration page, the normal login
 * page or the timed auto-login page. Each login or registration path calls the remote API, writes
 * the returned user into SQLite through saveUserToDatabase, and ends in showLoginSuccess, which
 * closes the activity and reports the user to YDelegateSdk. The pages share one layout and are
 * switched by toggling their visibility. onBackPressed works out which page is active from that
 * visibility.
 */
package com.valmelor.realsdk.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import com.didi.virtualapk.Systems
import com.valmelor.floater.widget.MarqueeView
import com.valmelor.host.keyboard.KeyBoard
import com.valmelor.realsdk.R
import com.valmelor.realsdk.YDelegateSdk
import com.valmelor.realsdk.channel.Channel
import com.valmelor.realsdk.dialog.AccountCallback
import com.valmelor.realsdk.dialog.AccountsDialog
import com.valmelor.realsdk.extensions.GameCursorMapper
import com.valmelor.realsdk.extensions.editFilter
import com.valmelor.realsdk.extensions.AutoLoginMapper
import com.valmelor.realsdk.http.FxApi
import com.valmelor.realsdk.http.bean.BeanCode
import com.valmelor.realsdk.http.bean.BeanUser
import com.valmelor.realsdk.sql.Game
import com.valmelor.realsdk.util.AppHelper

import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import valmelor.mobile.framework.configuration.Configuration
import valmelor.mobile.framework.dialog.LoadingDialog
import valmelor.mobile.framework.extensions.toPx
import valmelor.mobile.framework.http.Kap
import valmelor.mobile.framework.utils.AndroidUtils
import valmelor.mobile.support.rxactivityresult.RxActivityResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.RxActivity

/**
 * One activity holds every page as a sibling view. Exactly one page is expected to be visible at a
 * time, and the show*Page methods keep that rule by hiding the others. RxActivity supplies
 * bindUntilEvent, which several requests use so they stop delivering after DESTROY.
 */
class LoginActivity : RxActivity() {

    /**
     * Set only in portrait by setupKeyboard and released in onDestroy; it stays null in landscape,
     * so the release call is null-safe.
     */
    private var keyboard: KeyBoard? = null
    /**
     * Becomes true once the delayed auto-login request has been sent. From then on onBackPressed
     * no longer leaves the auto-login page.
     */
    private var isAutoLoging = false


    /**
     * Holds the name-tab entries while the registration form shows the mobile tab, so switching
     * back restores them.
     */
    private var normalAccount = ""
    private var normalPassword = ""
    /**
     * Holds the mobile-tab entries while the form shows the name tab.
     */
    private var mobileAccount = ""
    private var mobilePassword = ""


    /**
     * Builds the background for one progress dot. A dot in the not-enabled state is drawn as an
     * orange oval; every other state is drawn gray. The dot animation marks the current dot by
     * disabling it.
     */
    private fun createSelectorDrawable(): Drawable {


        val disabled = GradientDrawable()
        disabled.shape = GradientDrawable.OVAL
        disabled.setColor(0xFFFF8200.toInt())


        val enabled = GradientDrawable()
        enabled.shape = GradientDrawable.OVAL
        enabled.setColor(0xFF999999.toInt())


        val states = StateListDrawable()
        // StateListDrawable uses the first entry whose state set matches. The empty set on the
        // next line matches any state, so it has to come last or it would hide the disabled entry.
        states.addState(intArrayOf(-android.R.attr.state_enabled), disabled)
        states.addState(intArrayOf(), enabled)
        return states
    }

    /**
     * Appends one 5.5 dp dot with 1 dp side margins to the given row. checkUpdateOnFirstRun calls
     * it four times, and its animation indexes children 0 to 3, so the row must hold exactly those
     * four dots.
     */
    private fun addDotView(layout: LinearLayout) {
        val button = TextView(layout.context)
        val params = LinearLayout.LayoutParams(AndroidUtils.dp(5.5f), AndroidUtils.dp(5.5f))
        params.leftMargin = AndroidUtils.dp(1f)
        params.rightMargin = AndroidUtils.dp(1f)
        button.setBackgroundDrawable(createSelectorDrawable())
        layout.addView(button, params)
    }

    /**
     * Defaults to true until loadSavedAccounts reads the stored flag for this app id.
     * saveUserToDatabase writes it back as the text "true" or "false".
     */
    private var autoLoginEnabled = true

    /**
     * Shared end point of every successful login or registration. It hides all pages, publishes
     * and persists the user, then plays a slide-up of the success banner. Only when that animation
     * ends does it finish the activity and report the login.
     */
    private fun showLoginSuccess(beanUser: BeanUser) {
        findViewById<View>(R.id.norRegistPage).visibility = View.GONE
        findViewById<View>(R.id.autoLoginPage).visibility = View.GONE
        findViewById<View>(R.id.norLoginPage).visibility = View.GONE
        findViewById<View>(R.id.misPawdPage).visibility = View.GONE
        findViewById<View>(R.id.mobLoginPage).visibility = View.GONE

        // Stores the whole user object under "userinfo" before anything is saved or reported, so
        // it is already available when the login callback fires.
        YDelegateSdk.delegate().put("userinfo", beanUser.data as Any)
        saveUserToDatabase(beanUser)

        findViewById<View>(R.id.loginSuccessLayout).visibility = View.VISIBLE
        // Shows the mobile number when there is one, otherwise the username. For example, mobile
        // "" with username "abc123" shows "abc123".
        findViewById<TextView>(R.id.loginTipUserName).text = if (TextUtils.isEmpty(beanUser.data.mobile)) beanUser.data.username else beanUser.data.mobile


        // Animates from 0 to -120 over 1500 ms. Each frame is converted with toPx, so the banner
        // moves up by 120 in that unit, not 120 raw pixels.
        val valueAnim = ValueAnimator.ofInt(0, -120)
        valueAnim.duration = 1500
        valueAnim.addUpdateListener { animation ->
            val view = findViewById<View>(R.id.loginSuccessLayout)
            view.translationY = (animation.animatedValue as Int).toPx().toFloat()
        }
        valueAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The activity finishes before callLoginSuccess runs, so the caller is notified
                // only once the login screen is already closing.
                finish()


                YDelegateSdk.delegate().callLoginSuccess(Kap()
                        .putUserId(beanUser.data!!.userid)
                        .putUserToken(beanUser.data!!.sessionid)
                        .put("username", beanUser.data!!.username)
                        .build())
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        valueAnim.start()
    }


    /**
     * Shows the auto-login page for a stored account with a spinning icon. After a three-second
     * delay it checks the stored session, unless the user has left the page by then.
     */
    private fun showAutoPage(game: Game) {

        findViewById<View>(R.id.norRegistPage).visibility = View.GONE
        findViewById<View>(R.id.autoLoginPage).visibility = View.VISIBLE
        findViewById<View>(R.id.norLoginPage).visibility = View.GONE
        findViewById<View>(R.id.misPawdPage).visibility = View.GONE
        findViewById<TextView>(R.id.autoLoginUserName).text = game.account

        // Turns the loading icon from 0 to 360 degrees every second with no end. The animator is
        // not kept in a field.
        val valueAnim = ValueAnimator.ofFloat(0f, 360f)
        valueAnim.duration = 1000
        valueAnim.interpolator = AccelerateDecelerateInterpolator()
        valueAnim.repeatCount = ValueAnimator.INFINITE
        valueAnim.addUpdateListener { animation ->
            val figure = findViewById<ImageView>(R.id.autoLoginRotateLoading)
            figure.rotation = animation.animatedValue as Float
        }
        valueAnim.start()


        // give the user three seconds to cancel the automatic login
        Observable.create<Game> { emitter ->
            emitter.onNext(game)
            emitter.onComplete()
        }
                .delay(3, TimeUnit.SECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Leaving the page during the delay, through its button or the back key, is
                    // detected purely from its visibility. In that case the emitted game is
                    // ignored.
                    if (findViewById<View>(R.id.autoLoginPage).visibility != View.VISIBLE) {
                        if (AndroidUtils.isDebuggable())
                            Log.d("KySdk", "aoto login be canceled!")
                    } else {
                        findViewById<Button>(R.id.autoLoginPageGotoNorLogin).isEnabled = false
                        // Disabling the switch button and setting isAutoLoging together lock the
                        // user onto this page while the request runs.
                        isAutoLoging = true
                        checkLoginStatus(game.userId, game.userToken, game.password)
                    }
                }, { it.printStackTrace() })
    }

    /**
     * Checks a stored id and token with the server. On success it stores the given password on the
     * user, so the saved row keeps it, and shows success. A failed result or a network error both
     * fall back to the normal login page.
     */
    private fun checkLoginStatus(id: String, token: String, password: String) {
        YDelegateSdk.delegate().retrofit.checkLogin(id, token)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ beanUser ->
                    if (beanUser != null && beanUser.result == 0 && beanUser.data != null) {
                        // checkLogin's reply is not relied on for the password; the stored one is
                        // copied in so saveUserToDatabase writes it back.
                        beanUser.data?.password = password
                        findViewById<View>(R.id.autoLoginPage).visibility = View.INVISIBLE
                        showLoginSuccess(beanUser)
                    } else {
                        if (beanUser != null && beanUser.result != 0 && findViewById<EditText>(R.id.loginUserAccount).tag != null && findViewById<EditText>(R.id.loginUserAccount).tag is Game) {

                        }
                        showNormalLoginPage()
                    }
                }, {
                    showNormalLoginPage()
                })
    }

    /**
     * Registers either by username and password or by mobile number and code, depending on the
     * checked tab. uuid and tablet come from the assistant result or from the fallback values in
     * registViaAssistant.
     */
    private fun registerAccount(uuid: String, tablet: String, sdkChannel: String?, age: String?) {
        val dialog = LoadingDialog().setMessage("注册中").show(this)

        val api = YDelegateSdk.delegate().retrofit
        // The request type is chosen only from the name tab's checked state; any other state sends
        // "mobileRegister".
        val type = if (findViewById<RadioButton>(R.id.nameRegistTab).isChecked) "register" else "mobileRegister"
        val account = findViewById<EditText>(R.id.norRegistAccount).text.toString().trim()
        val password = findViewById<EditText>(R.id.norRegistPawd).text.toString().trim()

        // without a usable channel, or with "0000", the packaged channel is used
        api.regist(type, account, password, uuid, tablet, sdkChannel, age, if (TextUtils.isEmpty(age) || sdkChannel == null || TextUtils.isEmpty(sdkChannel)) Channel.channel(Systems.getContext(), "1") else if (sdkChannel == "0000") Channel.channel(Systems.getContext(), "1") else sdkChannel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ beanUser ->
                    dialog.dismiss()
                    if (beanUser != null && beanUser.result == 0 && beanUser.data != null) {
                        // In mobile registration the second field holds a verification code, so an
                        // empty password is stored instead.
                        beanUser.data?.password = if (type == "register") password else ""
                        showLoginSuccess(beanUser)
                    } else {
                        // Uses the server's error text when it is present; otherwise a generic
                        // message is shown.
                        val message = if (beanUser != null && !TextUtils.isEmpty(beanUser.error)) beanUser.error else "未知的错误!"
                        Toast.makeText(Systems.getContext(), message, Toast.LENGTH_SHORT).show()
                    }
                }, {
                    dialog.dismiss()
                    Toast.makeText(Systems.getContext(), "连接服务器失败,请重试!", Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Set only in postLogin for result 1037. It is shown in place of the normal failure toast and
     * cleared after it has been shown once.
     */
    private var loginErrorMessage = ""
    /**
     * First-run start-up. It shows four animated dots while the update check runs, then continues
     * to loadSavedAccounts whether the check succeeds or fails.
     */
    private fun checkUpdateOnFirstRun() {
        addDotView(findViewById(R.id.rotateLayout))
        addDotView(findViewById(R.id.rotateLayout))
        addDotView(findViewById(R.id.rotateLayout))
        addDotView(findViewById(R.id.rotateLayout))
        // The animator runs through the values 0 to 4 every 1400 ms. Value 4 only shows at the
        // very end of a cycle and is filtered out below, so each dot is current for about a
        // quarter of the cycle.
        val valueAnim = ValueAnimator.ofInt(0, 4)
        valueAnim.duration = 1400
        valueAnim.repeatCount = ValueAnimator.INFINITE
        valueAnim.addUpdateListener { animation ->
            val which = animation.animatedValue as Int
            if (which in 0..3) {
                findViewById<LinearLayout>(R.id.rotateLayout).getChildAt(which).isEnabled = false
                // Re-enables the dot before the current one, wrapping around. For which = 0 it
                // re-enables child 3; for which = 2 it re-enables child 1.
                findViewById<LinearLayout>(R.id.rotateLayout).getChildAt(if (which - 1 >= 0) which - 1 else 3).isEnabled = true
            }
        }
        valueAnim.start()

        YDelegateSdk.delegate().retrofit.checkUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ beanUpdate ->
                    valueAnim.cancel()
                    // Only a successful reply clears the first-run flag. After a failure or a
                    // network error, the next start runs this check again.
                    if (beanUpdate.result == 0 && beanUpdate.data != null) {


                        // The market flag is true only when the reply's market value is 1.
                        // loadSavedAccounts reads it to hide the download banner.
                        YDelegateSdk.delegate().preferences.setMarketChannel(beanUpdate.data!!.market == 1)
                        YDelegateSdk.delegate().preferences.setFirstRun(false)
                    }
                    loadSavedAccounts()
                }) {
                    valueAnim.cancel()
                    // An error still leads into the account screen, so a failed update check never
                    // blocks login.
                    loadSavedAccounts()
                }

    }


    /**
     * Persists the logged-in user and the auto-login flag. Each statement has its own try so that
     * one failing write does not skip the rest. Null fields pass through toString and are stored
     * as the text "null".
     */
    private fun saveUserToDatabase(beanUser: BeanUser) {
        try {

            if (!TextUtils.isEmpty(beanUser.data?.mobile)) {
                // Removes rows of other user ids that hold the same mobile number, so one number
                // maps to one stored user. For example, if uuid 7 logs in with a number that uuid
                // 3 also has, uuid 3's row is deleted.
                val sql = "delete from user_v2 where uuid!=? and mobile=?"
                YDelegateSdk.delegate().mSqlite!!.writableDatabase.execSQL(sql, arrayOf<Any>(beanUser.data?.userid.toString(), beanUser.data?.mobile.toString()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {

            if (!TextUtils.isEmpty(beanUser.data?.username)) {
                // Same clean-up for the username, which the table keeps in its unid column.
                val sql = "delete from user_v2 where uuid!=? and unid=?"
                YDelegateSdk.delegate().mSqlite!!.writableDatabase.execSQL(sql, arrayOf<Any>(beanUser.data?.userid.toString(), beanUser.data?.username.toString()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Writes 14 values after the auto id: user id, username, mobile, session id, password,
            // the app label, VALMELOR_ID, the current time in milliseconds, 0 and five empty
            // strings. Whether a row is replaced depends on the table's unique constraints.
            val sql = "insert or replace into user_v2 values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            YDelegateSdk.delegate().mSqlite!!.writableDatabase.execSQL(sql, arrayOf<Any>(beanUser.data?.userid.toString(), beanUser.data?.username.toString(), beanUser.data?.mobile.toString(), beanUser.data?.sessionid.toString(), beanUser.data?.password.toString(), "${AndroidUtils.getLabel()}", Configuration.impl().getInt("VALMELOR_ID").toString(), System.currentTimeMillis(), 0, "", "", "", "", ""))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Stores this app id with the auto-login flag. loadSavedAccounts reads it back through
            // AutoLoginMapper.
            val sql = "insert or replace into game_table_v2 values(null,?,?)"
            YDelegateSdk.delegate().mSqlite?.writableDatabase?.execSQL(sql, arrayOf<Any>(Configuration.impl().getInt("VALMELOR_ID").toString(), autoLoginEnabled.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Logs in with a mobile number and SMS code. The parameters are the same as in
     * registerAccount, and the channel is chosen the same way.
     */
    private fun loginWithMobile(uuid: String, tablet: String, sdkChannel: String?, age: String?) {
        val dialog = LoadingDialog().setMessage("注册中").show(this)
        val api = YDelegateSdk.delegate().retrofit

        val account = findViewById<EditText>(R.id.mobileLoginNumber).text.toString().trim()
        val password = findViewById<EditText>(R.id.mobileLoginCode).text.toString().trim()

        // Trace of the last argument: ("0001", "123456") passes "0001" through. ("0000", "") uses
        // Channel.channel, because age is empty.
        api.mobileLogin(account, password, uuid, tablet, sdkChannel, age, if (TextUtils.isEmpty(age) || sdkChannel == null || TextUtils.isEmpty(sdkChannel)) Channel.channel(Systems.getContext(), "1") else if (sdkChannel == "0000") Channel.channel(Systems.getContext(), "1") else sdkChannel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ beanUser ->
                    dialog.dismiss()
                    if (beanUser != null && beanUser.result == 0 && beanUser.data != null) {
                        // reuse the password stored for this user, if any
                        var password = ""
                        try {
                            // Looks up the pawd column for the same user id. A previously stored
                            // password is written back instead of being lost; when there is no row
                            // or the read fails, it stays empty.
                            YDelegateSdk.delegate().mSqlite!!.readableDatabase.rawQuery("select * from user_v2 where uuid=?", arrayOf(beanUser.data?.userid)).use { cursor ->
                                if (cursor.moveToNext())
                                    password = cursor.getString(cursor.getColumnIndexOrThrow("pawd"))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        beanUser.data?.password = password
                        showLoginSuccess(beanUser)
                    } else {
                        val message = if (beanUser != null && !TextUtils.isEmpty(beanUser.error)) beanUser.error else "未知的错误!"
                        Toast.makeText(Systems.getContext(), message, Toast.LENGTH_SHORT).show()
                    }
                }, {
                    dialog.dismiss()
                    Toast.makeText(Systems.getContext(), "连接服务器失败,请重试!", Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Hides the init overlay and loads the stored accounts. It then opens registration when there
     * are none, auto-login when the newest account belongs to this app and qualifies, and the
     * normal login page otherwise.
     */
    private fun loadSavedAccounts() {

        // Passes false as the default when the market flag has never been saved.
        if (YDelegateSdk.delegate().preferences.isMarketChannel(false)) {
            findViewById<MarqueeView>(R.id.norLoginDownloadValmelor).visibility = View.GONE
        }
        findViewById<View>(R.id.loginInitLayout).visibility = View.GONE

        // Reads the auto-login flag for this app id. It only ever overwrites autoLoginEnabled and
        // leaves the true default when no row exists.
        YDelegateSdk.delegate().mSqlite!!
                .createQuery("game_table_v2", "select * from game_table_v2 where appid=?", Configuration.impl().getInt("VALMELOR_ID").toString())
                .mapToList(AutoLoginMapper)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    if (list != null && list.size > 0) {
                        // The decision further down reads autoLoginEnabled as this query last set
                        // it.
                        autoLoginEnabled = list[0]
                    }
                })


        // "gid=? desc" puts rows for the current app id first, because a match evaluates to 1.
        // Within each group the newest time comes first. list[0] is therefore the most recent
        // account of this app if one exists, otherwise the most recent overall.
        YDelegateSdk.delegate().mSqlite!!.createQuery("user_v2", "select * from user_v2 order by gid=? desc,time desc", Configuration.impl().getInt("VALMELOR_ID").toString())
                .mapToList(GameCursorMapper)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->

                    if (list == null || list.size == 0) {
                        // With no stored accounts the account picker is hidden, since it would
                        // have nothing to list.
                        findViewById<ImageView>(R.id.norLoginShowAccounts).visibility = View.GONE

                        showNormalRegisterPage()
                    } else {


                        // accounts migrated from the old database keep their password there
                        if (list[0].password == "null") {
                            try {
                                // The text "null" is what saveUserToDatabase writes for a missing
                                // password, so this test catches such rows. Any failure of the
                                // old-database lookup is swallowed and leaves the value unchanged.
                                YDelegateSdk.delegate().mSqliteOld!!.readableDatabase.rawQuery("select * from account_table where uuid=?", arrayOf(list[0].userId)).use { cursor ->
                                    if (cursor.moveToNext()) {
                                        val password = cursor.getString(cursor.getColumnIndexOrThrow("password"))
                                        list[0].password = password
                                    }
                                }
                            } catch (e: Exception) {
                            }

                        }

                        findViewById<ImageView>(R.id.norLoginShowAccounts).visibility = View.VISIBLE
                        // The tag links the account field to the stored Game. postLogin and the
                        // picker button read it to reuse that account's token.
                        findViewById<EditText>(R.id.loginUserAccount).tag = list[0]
                        findViewById<EditText>(R.id.loginUserAccount).setText(list[0].account)
                        findViewById<EditText>(R.id.loginUserPassword).setText(list[0].password)

                        // With no stored password the token fills the password field. postLogin
                        // can then recognise the entry and log in by token.
                        if (TextUtils.isEmpty(list[0].password)) {
                            findViewById<EditText>(R.id.loginUserPassword).setText(list[0].userToken)
                        }

                        // Auto-login needs three things together: the account belongs to this app
                        // id, the stored flag is on, and a token exists.
                        if (list[0].gameId == Configuration.impl().getInt("VALMELOR_ID").toString() && autoLoginEnabled && !TextUtils.isEmpty(list[0].userToken)) {



                            showAutoPage(list[0])
                        } else {


                            showNormalLoginPage()
                        }

                    }

                }, {
                    it.printStackTrace()
                    showNormalRegisterPage()
                })
    }

    /**
     * Registers with a server-generated account and a freshly generated six-digit password. The
     * password is kept locally because the server only receives it here.
     */
    private fun quickRegister(uuid: String, tablet: String, sdkChannel: String?, age: String?) {
        val dialog = LoadingDialog().setMessage("注册中").show(this@LoginActivity)
        val password = generatePassword()

        YDelegateSdk.delegate().retrofit.quickRegist(password, uuid, tablet, sdkChannel, age, if (TextUtils.isEmpty(age) || sdkChannel == null || TextUtils.isEmpty(sdkChannel)) Channel.channel(Systems.getContext(), "1") else if (sdkChannel == "0000") Channel.channel(Systems.getContext(), "1") else sdkChannel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ beanUser ->
                    dialog.dismiss()
                    if (beanUser != null && beanUser.result == 0 && beanUser.data != null) {
                        // Attaches the generated password so that saveUserToDatabase stores it.
                        beanUser.data?.password = password
                        showLoginSuccess(beanUser)
                    } else {
                        val message = if (beanUser != null && !TextUtils.isEmpty(beanUser.error)) beanUser.error else "未知的错误!"
                        Toast.makeText(Systems.getContext(), message, Toast.LENGTH_SHORT).show()
                    }
                }) {
                    dialog.dismiss()
                    Toast.makeText(Systems.getContext(), "连接服务器失败,请重试!", Toast.LENGTH_SHORT).show()
                }
    }


    /**
     * Switches to the registration page. It leaves mobLoginPage and loginSuccessLayout unchanged.
     */
    private fun showNormalRegisterPage() {
        findViewById<View>(R.id.norRegistPage).visibility = View.VISIBLE
        findViewById<View>(R.id.autoLoginPage).visibility = View.GONE
        findViewById<View>(R.id.norLoginPage).visibility = View.GONE
        findViewById<View>(R.id.misPawdPage).visibility = View.GONE
    }

    /**
     * Switches to the normal login page. It leaves loginSuccessLayout unchanged.
     */
    private fun showNormalLoginPage() {
        findViewById<View>(R.id.norRegistPage).visibility = View.GONE
        findViewById<View>(R.id.autoLoginPage).visibility = View.GONE
        findViewById<View>(R.id.norLoginPage).visibility = View.VISIBLE
        findViewById<View>(R.id.misPawdPage).visibility = View.GONE
        findViewById<View>(R.id.mobLoginPage).visibility = View.GONE
    }

    /**
     * Only in portrait mode, both keyboard callbacks resize loginLayout to the height they report
     * and request a new layout.
     */
    private fun setupKeyboard() {
        if (Configuration.impl().isPortrait()) {
            keyboard = KeyBoard.bind(this,
                    object : KeyBoard.KeyboardListener {
                        override fun onHeightChanged(height: Int) {
                            findViewById<LinearLayout>(R.id.loginLayout).layoutParams.height = height

                            findViewById<LinearLayout>(R.id.loginLayout).requestLayout()
                        }
                    },
                    object : KeyBoard.KeyboardListener {
                        override fun onHeightChanged(height: Int) {
                            findViewById<LinearLayout>(R.id.loginLayout).layoutParams.height = height

                            findViewById<LinearLayout>(R.id.loginLayout).requestLayout()
                        }
                    }
            )

        }
    }

    /**
     * Wires every button on every page once. It has to run after setContentView, because each
     * listener looks up its views again when clicked.
     */
    private fun listenClickEvents() {

        findViewById<ImageView>(R.id.closeLoginPage).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.backToShowNormalLogin).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.mobileLoginGotoLogin).setOnClickListener { showNormalLoginPage() }


        // Requests a login code for the number typed on the mobile login page.
        findViewById<TextView>(R.id.mobileLoginGetCode).setOnClickListener {
            // Only the raw length is checked here: exactly 11 characters, before trimming.
            if (findViewById<EditText>(R.id.mobileLoginNumber).text.toString().length != 11) {
                Toast.makeText(Systems.getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The dialog is dismissed in the error handler and on completion, not in onNext, so it
            // closes once the single reply has been handled.
            val dialog = LoadingDialog().setMessage("通信中")
            dialog.show(this)
            YDelegateSdk.delegate().retrofit.mobileCode(FxApi.CODE_LOGIN, findViewById<EditText>(R.id.mobileLoginNumber).text.toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ beanCode: BeanCode? ->
                        if (beanCode != null && beanCode.result == 0) {
                            // Starts the 60-second lock on this button, only after the server
                            // confirms sending.
                            disableMobileLoginGetCodeButton()
                            Toast.makeText(Systems.getContext(), "验证码发送成功", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(Systems.getContext(), beanCode!!.error, Toast.LENGTH_SHORT).show()
                        }
                    }, {
                        dialog.dismiss()
                        Toast.makeText(Systems.getContext(), "验证码获取失败", Toast.LENGTH_SHORT).show()
                    }, { dialog.dismiss() })
        }
        findViewById<Button>(R.id.mobileLoginDoLogin).setOnClickListener { mobileLoginViaAssistant() }


        findViewById<Button>(R.id.norLoginGotoRegist).setOnClickListener { showNormalRegisterPage() }
        findViewById<TextView>(R.id.norLoginGotoRegist1).setOnClickListener { showNormalRegisterPage() }
        findViewById<LinearLayout>(R.id.showMobileLogin).setOnClickListener { showMobileLoginPage() }
        findViewById<TextView>(R.id.norLoginGotoPassword).setOnClickListener { showPasswordResetPage() }
        findViewById<Button>(R.id.autoLoginPageGotoNorLogin).setOnClickListener { showNormalLoginPage() }

        // switching tabs keeps what was typed in each mode
        findViewById<RadioButton>(R.id.nameRegistTab).setOnCheckedChangeListener { _, isChecked ->
            if (findViewById<RadioButton>(R.id.nameRegistTab).isChecked) {
                // The password field's action is set here and set again below. The later
                // assignment decides the final value.
                findViewById<EditText>(R.id.norRegistPawd).imeOptions = EditorInfo.IME_ACTION_NEXT

                // Switching to the name tab: the fields still hold the mobile entries, so they are
                // saved before the name-tab entries are restored.
                mobileAccount = findViewById<EditText>(R.id.norRegistAccount).text.toString().trim()
                mobilePassword = findViewById<EditText>(R.id.norRegistPawd).text.toString().trim()
                // In name mode both fields get editFilter with the english_digits resource, a
                // length of 20 and visible-password input.
                findViewById<EditText>(R.id.norRegistAccount).filters = editFilter(getString(R.string.com_valmelor_realsdk_english_digits), 20, InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                findViewById<EditText>(R.id.norRegistPawd).filters = editFilter(getString(R.string.com_valmelor_realsdk_english_digits), 20, InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                findViewById<EditText>(R.id.norRegistAccount).imeOptions = EditorInfo.IME_ACTION_NEXT
                findViewById<EditText>(R.id.norRegistPawd).imeOptions = EditorInfo.IME_ACTION_DONE
                findViewById<EditText>(R.id.norRegistAccount).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                findViewById<EditText>(R.id.norRegistPawd).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                findViewById<EditText>(R.id.norRegistAccount).setText(normalAccount)
                findViewById<EditText>(R.id.norRegistPawd).setText(normalPassword)
                findViewById<LinearLayout>(R.id.norRegistTab1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.norRegistTab2).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.norRegistAccountImage).setImageResource(R.mipmap.com_valmelor_realsdk_username)
                findViewById<EditText>(R.id.norRegistAccount).hint = "用户名"
                findViewById<EditText>(R.id.norRegistPawd).hint = "密码"
                findViewById<TextView>(R.id.norRegistPawdButton).visibility = View.GONE
                findViewById<ImageView>(R.id.norRegistPawdImage).setImageResource(R.mipmap.com_valmelor_realsdk_password)
            } else {
                findViewById<EditText>(R.id.norRegistPawd).imeOptions = EditorInfo.IME_ACTION_DONE

                // Switching to the mobile tab saves the name-tab entries first. The first visit
                // starts from the random name and password filled in by onCreate.
                normalAccount = findViewById<EditText>(R.id.norRegistAccount).text.toString().trim()
                normalPassword = findViewById<EditText>(R.id.norRegistPawd).text.toString().trim()
                // In mobile mode the account field is limited to 11 number digits and the code
                // field to 6.
                findViewById<EditText>(R.id.norRegistAccount).filters = editFilter(getString(R.string.com_valmelor_realsdk_numbers_digits), 11, InputType.TYPE_CLASS_NUMBER)
                findViewById<EditText>(R.id.norRegistPawd).filters = editFilter(getString(R.string.com_valmelor_realsdk_numbers_digits), 6, InputType.TYPE_CLASS_NUMBER)
                findViewById<EditText>(R.id.norRegistAccount).imeOptions = EditorInfo.IME_ACTION_DONE
                findViewById<EditText>(R.id.norRegistPawd).imeOptions = EditorInfo.IME_ACTION_DONE
                findViewById<EditText>(R.id.norRegistAccount).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<EditText>(R.id.norRegistPawd).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<EditText>(R.id.norRegistAccount).setText(mobileAccount)
                findViewById<EditText>(R.id.norRegistPawd).setText(mobilePassword)
                findViewById<LinearLayout>(R.id.norRegistTab2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.norRegistTab1).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.norRegistAccountImage).setImageResource(R.mipmap.com_valmelor_realsdk_phone)
                findViewById<EditText>(R.id.norRegistAccount).hint = "手机号"
                findViewById<EditText>(R.id.norRegistPawd).hint = "验证码"
                findViewById<TextView>(R.id.norRegistPawdButton).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.norRegistPawdImage).setImageResource(R.mipmap.com_valmelor_realsdk_mobile_code)
            }
        }

        findViewById<Button>(R.id.norLoginDoLogin).setOnClickListener { loginWithAccount() }
        findViewById<TextView>(R.id.norRegistGotoLogin).setOnClickListener { showNormalLoginPage() }
        findViewById<Button>(R.id.norRegistDoRegist).setOnClickListener { registViaAssistant() }
        findViewById<TextView>(R.id.norRegistQuickRegist).setOnClickListener { quickRegistViaAssistant() }
        findViewById<TextView>(R.id.norRegistQuickRegist1).setOnClickListener { quickRegistViaAssistant() }

        findViewById<ImageView>(R.id.norLoginShowAccounts).setOnClickListener {
            // the dialog marks the account that matches the typed name or mobile
            val uuid: String
            // Passes the stored account's user id only while the typed text still names that
            // account, otherwise "0". For example, typed "Player01" with stored username
            // "player01" matches, because both sides are lower-cased.
            uuid = if (findViewById<EditText>(R.id.loginUserAccount).tag != null && findViewById<EditText>(R.id.loginUserAccount).tag is Game) {
                val tagGame = findViewById<EditText>(R.id.loginUserAccount).tag as Game
                val tagActStr = findViewById<EditText>(R.id.loginUserAccount).text.toString().trim().toLowerCase()

                if (!TextUtils.isEmpty(tagActStr) && (tagActStr == tagGame.userName.toLowerCase() || tagActStr == tagGame.mobile.toLowerCase()))
                    tagGame.userId
                else
                    "0"
            } else {
                "0"
            }

            // The dialog reports the chosen account, or null. The null case clears the form and
            // the tags.
            AccountsDialog().setUuid(uuid).setAccountCallback(object : AccountCallback {
                override fun onAccountChanged(account: Game?) {
                    // A chosen account fills both fields the same way loadSavedAccounts does. Its
                    // token is also kept on the password field's tag.
                    if (account != null) {
                        findViewById<EditText>(R.id.loginUserAccount).setText(account.account)
                        findViewById<EditText>(R.id.loginUserPassword).setText(account.password)
                        if (TextUtils.isEmpty(account.password)) {
                            findViewById<EditText>(R.id.loginUserPassword).setText(account.userToken)
                        }
                        findViewById<EditText>(R.id.loginUserPassword).tag = account.userToken
                        findViewById<EditText>(R.id.loginUserAccount).tag = account
                    } else {
                        findViewById<EditText>(R.id.loginUserAccount).setText("")
                        findViewById<EditText>(R.id.loginUserPassword).setText("")
                        findViewById<EditText>(R.id.loginUserAccount).tag = null
                        findViewById<EditText>(R.id.loginUserPassword).tag = null
                        // After clearing, the picker button is hidden as well.
                        findViewById<ImageView>(R.id.norLoginShowAccounts).visibility = View.GONE
                    }
                }
            }).show(this@LoginActivity)
        }
        // A no-op; onCreate later replaces this listener.
        findViewById<MarqueeView>(R.id.norLoginDownloadValmelor).setOnClickListener { }


        // Requests a registration code for the number on the mobile registration tab.
        findViewById<TextView>(R.id.norRegistPawdButton).setOnClickListener {
            if (findViewById<EditText>(R.id.norRegistAccount).text.toString().length != 11) {
                Toast.makeText(Systems.getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            } else {
                val pawdDialog = LoadingDialog().setMessage("通信中")
                pawdDialog.show(this@LoginActivity)
                // Reply handling follows the login-code handler, with one added branch for result
                // 1039.
                YDelegateSdk.delegate().retrofit.mobileCode(FxApi.CODE_REGIST, findViewById<EditText>(R.id.norRegistAccount).text.toString().trim()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ beanCode: BeanCode? ->
                    if (beanCode != null && beanCode.result == 0) {
                        // Starts the 60-second lock on the registration code button.
                        diasbleRegistMobileCodeButton()
                        Toast.makeText(Systems.getContext(), "验证码发送成功", Toast.LENGTH_SHORT).show()
                    } else if (beanCode != null && beanCode.result == 1039) {
                        // the number is already registered: continue with the mobile login
                        findViewById<EditText>(R.id.mobileLoginNumber).setText(findViewById<EditText>(R.id.norRegistAccount).text.toString().trim())
                        showMobileLoginPage()
                        // The click runs the login-code handler above, including its 11-character
                        // check, for the number just copied.
                        findViewById<TextView>(R.id.mobileLoginGetCode).performClick()
                    } else {
                        Toast.makeText(Systems.getContext(), beanCode!!.error, Toast.LENGTH_SHORT).show()
                    }
                }, {
                    pawdDialog.dismiss()
                    Toast.makeText(Systems.getContext(), "验证码获取失败", Toast.LENGTH_SHORT).show()
                }, { pawdDialog.dismiss() })
            }
        }


        // Requests a password-reset code for the number on the reset page.
        findViewById<TextView>(R.id.pawdMobileGetCode).setOnClickListener {
            if (findViewById<EditText>(R.id.pawdMobile).text.toString().length != 11) {
                Toast.makeText(Systems.getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            } else {
                val pawdDialog = LoadingDialog().setMessage("通信中")
                pawdDialog.show(this@LoginActivity)
                YDelegateSdk.delegate().retrofit.mobileCode(FxApi.CODE_PASSWORD, findViewById<EditText>(R.id.pawdMobile).text.toString().trim())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ beanCode: BeanCode? ->
                            if (beanCode != null && beanCode.result == 0) {
                                diasbleRestPasswordButton()
                                Toast.makeText(Systems.getContext(), "验证码发送成功", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(Systems.getContext(), beanCode!!.error, Toast.LENGTH_SHORT).show()
                            }
                        }, {
                            pawdDialog.dismiss()
                            Toast.makeText(Systems.getContext(), "验证码获取失败", Toast.LENGTH_SHORT).show()
                        }, { pawdDialog.dismiss() })
            }
        }
        // The reset button validates and submits through resetPassword.
        findViewById<Button>(R.id.pawdMobileDoFind).setOnClickListener { resetPassword() }
    }


    private fun resetPassword() {
        // The checks run in order: the mobile number must be exactly 11 characters, the new
        // password at least 6 and the code at least 6. Only the first failing check is reported.
        if (findViewById<EditText>(R.id.pawdMobile).text.toString().length != 11) {
            Toast.makeText(Systems.getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show()
        } else if (findViewById<EditText>(R.id.pawdMobilePassword).text.toString().length < 6) {
            Toast.makeText(Systems.getContext(), "请输入6-20位密码", Toast.LENGTH_SHORT).show()
        } else if (findViewById<EditText>(R.id.pawdMobileCode).text.toString().length < 6) {
            Toast.makeText(Systems.getContext(), "请输入6位验证码", Toast.LENGTH_SHORT).show()
        } else {
            val dialog = LoadingDialog().setMessage("通讯中")
            dialog.show(this)
            val api = YDelegateSdk.delegate().retrofit
            // Sends the trimmed number, new password and code. On success the normal login page is
            // shown so the user can log in with the new password.
            api.resetPassword(findViewById<EditText>(R.id.pawdMobile).text.toString().trim(), findViewById<EditText>(R.id.pawdMobilePassword).text.toString().trim(), findViewById<EditText>(R.id.pawdMobileCode).text.toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ beanCode: BeanCode? ->
                        if (beanCode != null && beanCode.result == 0) {
                            Toast.makeText(Systems.getContext(), "密码修改成功", Toast.LENGTH_SHORT).show()
                            showNormalLoginPage()
                        } else {
                            Toast.makeText(Systems.getContext(), "密码修改失败:" + beanCode!!.error, Toast.LENGTH_SHORT).show()
                        }
                    }, {
                        dialog.dismiss()
                        Toast.makeText(Systems.getContext(), "密码修改失败:" + it.message, Toast.LENGTH_SHORT).show()
                    }, { dialog.dismiss() })
        }
    }


    /**
     * Locks the reset-code button for about 60 seconds with a countdown label. The same scheme is
     * used by the two methods below.
     */
    private fun diasbleRestPasswordButton() {
        findViewById<TextView>(R.id.pawdMobileGetCode).isEnabled = false
        // The label shows 60 at once. The first tick also shows 60, because the interval's first
        // value is 0.
        findViewById<TextView>(R.id.pawdMobileGetCode).text = 60.toString() + "秒"
        findViewById<TextView>(R.id.pawdMobileGetCode).setTextColor(0xFF999999.toInt())
        var disposable: Disposable? = null
        // interval emits 0, 1, 2 … one second apart. The subscription is bound to DESTROY, so it
        // stops if the activity goes away first.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ aLong ->
                    if (aLong < 60) {
                        // Example: tick 0 shows 60, tick 59 shows 1, and tick 60 arrives about 61
                        // seconds after the start and takes the else branch.
                        findViewById<TextView>(R.id.pawdMobileGetCode).text = (60 - aLong).toString() + "秒"
                        findViewById<TextView>(R.id.pawdMobileGetCode).setTextColor(0xFF999999.toInt())
                    } else {
                        findViewById<TextView>(R.id.pawdMobileGetCode).isEnabled = true
                        findViewById<TextView>(R.id.pawdMobileGetCode).text = "获取验证码"
                        findViewById<TextView>(R.id.pawdMobileGetCode).setTextColor(0xFF34C083.toInt())
                        // Disposing ends the interval after the button is restored. The captured
                        // variable is already assigned by the time any tick arrives.
                        disposable?.dispose()
                    }
                }, { it.printStackTrace() })
    }

    /**
     * Same 60-second lock for the registration code button.
     */
    private fun diasbleRegistMobileCodeButton() {
        findViewById<TextView>(R.id.norRegistPawdButton).isEnabled = false
        findViewById<TextView>(R.id.norRegistPawdButton).text = 60.toString() + "秒"
        findViewById<TextView>(R.id.norRegistPawdButton).setTextColor(0xFF999999.toInt())
        var disposable: Disposable? = null
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ aLong ->
                    Log.e("TAG", aLong.toString())
                    if (aLong < 60) {
                        findViewById<TextView>(R.id.norRegistPawdButton).text = (60 - aLong).toString() + "秒"
                        findViewById<TextView>(R.id.norRegistPawdButton).setTextColor(0xFF999999.toInt())
                    } else {
                        findViewById<TextView>(R.id.norRegistPawdButton).isEnabled = true
                        findViewById<TextView>(R.id.norRegistPawdButton).text = "获取验证码"
                        findViewById<TextView>(R.id.norRegistPawdButton).setTextColor(0xFF34C083.toInt())
                        disposable?.dispose()
                    }
                }, { it.printStackTrace() })
    }

    /**
     * Same 60-second lock for the mobile login code button.
     */
    private fun disableMobileLoginGetCodeButton() {
        findViewById<TextView>(R.id.mobileLoginGetCode).isEnabled = false
        findViewById<TextView>(R.id.mobileLoginGetCode).text = 60.toString() + "秒"
        findViewById<TextView>(R.id.mobileLoginGetCode).setTextColor(0xFF999999.toInt())
        var disposable: Disposable? = null
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ aLong ->
                    Log.e("TAG", aLong.toString())
                    if (aLong < 60) {
                        findViewById<TextView>(R.id.mobileLoginGetCode).text = (60 - aLong).toString() + "秒"
                        findViewById<TextView>(R.id.mobileLoginGetCode).setTextColor(0xFF999999.toInt())
                    } else {
                        findViewById<TextView>(R.id.mobileLoginGetCode).isEnabled = true
                        findViewById<TextView>(R.id.mobileLoginGetCode).text = "获取验证码"
                        findViewById<TextView>(R.id.mobileLoginGetCode).setTextColor(0xFF34C083.toInt())
                        disposable?.dispose()
                    }
                }, { it.printStackTrace() })
    }

    /**
     * Asks an installed assistant app, through an implicit intent, for a device id and tablet
     * flag, then quick-registers with them.
     */
    private fun quickRegistViaAssistant() {
        val intent = Intent()
        intent.action = assistantPackage
        RxActivityResult.startActivityForResult(this, intent, 0x1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.data != null) {
                        // Both extras are read as Strings. getStringExtra returns null when an
                        // extra is absent.
                        val uuid = result.data.getStringExtra("appUtdid")
                        val tablet = result.data.getStringExtra("appIsTablet")
                        // When the assistant answered, the fixed pair "0001" and "123456" goes in
                        // as channel and age, so the channel passes through unchanged.
                        quickRegister(uuid, tablet, "0001", "123456")
                    } else {
                        // With no result data the fallback values are used. "0000" and the empty
                        // age make quickRegister use Channel.channel instead.
                        quickRegister("ffffffffffffffffffffffff", "0", "0000", "")
                    }
                }, { quickRegister("ffffffffffffffffffffffff", "0", "0000", "") })
    }


    /**
     * Validates the registration form, then gets device details from the assistant the same way
     * quickRegistViaAssistant does before registering.
     */
    private fun registViaAssistant() {
        val account = findViewById<EditText>(R.id.norRegistAccount).text.toString().trim()
        val password = findViewById<EditText>(R.id.norRegistPawd).text.toString().trim()
        // Mobile tab: exactly 11 characters for the number and exactly 6 for the code.
        if (findViewById<RadioButton>(R.id.mobileRegistTab).isChecked) {
            if (account.length != 11) {
                Toast.makeText(Systems.getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return
            }
            if (password.length != 6) {
                Toast.makeText(Systems.getContext(), "请输入完整的验证码", Toast.LENGTH_SHORT).show()
                return
            }
        } else {
            // Name tab: at least 6 characters for each field. The upper limit of 20 comes from the
            // input filters.
            if (account.length < 6) {
                Toast.makeText(Systems.getContext(), "用户名长度最少6位", Toast.LENGTH_SHORT).show()
                return
            }
            if (password.length < 6) {
                Toast.makeText(Systems.getContext(), "密码长度最少6位", Toast.LENGTH_SHORT).show()
                return
            }
        }


        // Validation passed, so the assistant is queried. An error in that step takes the same
        // fallback as missing result data.
        val intent = Intent()
        intent.action = assistantPackage
        RxActivityResult.startActivityForResult(this, intent, 0x1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.data != null) {
                        val uuid = result.data.getStringExtra("appUtdid")
                        val tablet = result.data.getStringExtra("appIsTablet")
                        registerAccount(uuid, tablet, "0001", "123456")
                    } else {
                        registerAccount("ffffffffffffffffffffffff", "0", "0000", "")
                    }
                }, { registerAccount("ffffffffffffffffffffffff", "0", "0000", "") })
    }

    /**
     * Checks the typed lengths and leaves the real work to postLogin, which reads the fields
     * again.
     */
    private fun loginWithAccount() {
        val account = findViewById<EditText>(R.id.loginUserAccount).text.toString().trim()
        val password = findViewById<EditText>(R.id.loginUserPassword).text.toString().trim()
        // Both fields need at least 6 characters after trimming. A stored token shown in the
        // password field also has to meet this.
        if (account.length < 6) {
            Toast.makeText(Systems.getContext(), "用户名长度最少6位", Toast.LENGTH_SHORT).show()
        } else if (password.length < 6) {
            Toast.makeText(Systems.getContext(), "密码长度最少6位", Toast.LENGTH_SHORT).show()
        } else {
            postLogin()
        }
    }

    /**
     * Computed on every access. It returns the action string of the first assistant when its
     * package is installed, otherwise the second one.
     */
    private val assistantPackage: String
        get() {
            var packageName = ""


            // ExitActivity.isPackageInstalled decides which of the two action strings is returned.
            if (ExitActivity.isPackageInstalled("com.kuaiyou.assistant")) {
                Log.e("TAG", "发现小新助手")


                packageName = "com.kuaiyou.assistant.infos"
            } else {
                Log.e("TAG", "发现新快游戏")
                packageName = "com.kuaiyou.rebate.infos"
            }

            return packageName
        }


    /**
     * Validates the mobile login form, then gets device details from the assistant before calling
     * loginWithMobile.
     */
    private fun mobileLoginViaAssistant() {
        val account = findViewById<EditText>(R.id.mobileLoginNumber).text.toString().trim()
        val password = findViewById<EditText>(R.id.mobileLoginCode).text.toString().trim()
        if (account.length != 11) {
            Toast.makeText(Systems.getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (password.length != 6) {
            Toast.makeText(Systems.getContext(), "请输入完整的验证码", Toast.LENGTH_SHORT).show()
            return
        }
        // Same assistant query as the other two flows. Any failure falls back to the fixed values.
        val intent = Intent()
        intent.action = assistantPackage
        RxActivityResult.startActivityForResult(this, intent, 0x1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.data != null) {
                        val uuid = result.data.getStringExtra("appUtdid")
                        val tablet = result.data.getStringExtra("appIsTablet")



                        loginWithMobile(uuid, tablet, "0001", "123456")
                    } else {
                        loginWithMobile("ffffffffffffffffffffffff", "0", "0000", "")
                    }
                }, { loginWithMobile("ffffffffffffffffffffffff", "0", "0000", "") })
    }


    /**
     * Shows the reset page. mobLoginPage keeps its current visibility.
     */
    private fun showPasswordResetPage() {
        findViewById<View>(R.id.norRegistPage).visibility = View.GONE
        findViewById<View>(R.id.autoLoginPage).visibility = View.GONE
        findViewById<View>(R.id.norLoginPage).visibility = View.GONE
        findViewById<View>(R.id.misPawdPage).visibility = View.VISIBLE
    }


    /**
     * Returns "xk" followed by ten digits from Math.random, for example "xk0384719265". It is used
     * only to prefill the registration name.
     */
    private fun generateRandomName(): String {
        var value = ""
        for (i in 0..9) {
            // Math.random() * 10 lies in [0, 10), so toInt gives one digit from 0 to 9.
            value += (Math.random() * 10).toInt().toString()
        }
        return "xk" + value
    }

    // six random digits
    private fun generatePassword(): String {
        // SecureRandom.nextInt(10) gives 0 to 9 per digit, and leading zeros are kept. For example
        // "047913" is possible.
        val random = SecureRandom()
        var value = ""
        for (i in 0..5) {
            value += random.nextInt(10).toString()
        }
        return value
    }


    /**
     * Logs in from the normal page. When the tagged stored account matches the typed entry, it
     * tries the stored token first. A rejected token falls back to a password login, and a missing
     * token goes straight to the password login.
     */
    private fun postLogin() {

        var account = findViewById<EditText>(R.id.loginUserAccount).text.toString().trim()
        var password = findViewById<EditText>(R.id.loginUserPassword).text.toString().trim()

        var token = ""
        var id = ""

        // a saved account can log in with its stored token instead of the password
        if (findViewById<EditText>(R.id.loginUserAccount).tag != null && findViewById<EditText>(R.id.loginUserAccount).tag is Game) {
            // The tag is only set by loadSavedAccounts and the account picker, so the Game here is
            // always one loaded from storage.
            val game = findViewById<EditText>(R.id.loginUserAccount).tag as Game

            // When accountSure accepts the typed pair, the stored id and token are used, and the
            // typed password stays as entered.
            if (game.accountSure(account, password)) {
                token = game.userToken
                id = game.userId
            }

            // autoSure is checked after accountSure, so when both accept, the stored password
            // replaces the typed one. The saved row then keeps the real password rather than the
            // token shown in the field.
            if (game.autoSure(account, password)) {
                token = game.userToken
                id = game.userId
                password = game.password
            }
        }


        val dialog = LoadingDialog().setMessage("登录中")
        dialog.show(this)

        // A token is only set when one of the two checks above matched. An empty token, such as
        // one for a new account, skips the check.
        if (!TextUtils.isEmpty(token)) {
            YDelegateSdk.delegate().retrofit.checkLogin(id, token)
                    .flatMap<BeanUser> { beanUser ->
                        if (beanUser != null && beanUser.data != null && beanUser.result == 0) {
                            // A valid token goes straight on as the result, with no second
                            // request.
                            Observable.just(beanUser)
                        } else if (beanUser != null && beanUser.result != 0) {
                            // Result 1037 saves a message for the later failure toast, and the
                            // password login is tried anyway.
                            if (beanUser.result == 1037) {
                                loginErrorMessage = "登录状态失效，请重新输入密码或使用短信验证码登录"
                            }
                            YDelegateSdk.delegate().retrofit.userLogin(account, password)
                        } else {
                            beanUser.data = null
                            beanUser.result = 404
                            beanUser.error = "未知的错误"
                            Observable.just(beanUser)
                        }
                    }
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ beanUser ->
                        dialog.dismiss()

                        // Both routes end here with a BeanUser. The password decided above is
                        // attached so that saveUserToDatabase stores it.
                        if (beanUser != null && beanUser.result == 0 && beanUser.data != null) {
                            beanUser.data?.password = password
                            showLoginSuccess(beanUser)
                        } else {
                            // The saved message from result 1037 wins over the server error, and
                            // it is cleared so it appears only once.
                            if (!TextUtils.isEmpty(loginErrorMessage)) {
                                Toast.makeText(Systems.getContext(), loginErrorMessage, Toast.LENGTH_LONG).show()
                                loginErrorMessage = ""
                            } else {
                                Toast.makeText(Systems.getContext(), "登录失败:" + if (beanUser != null && !TextUtils.isEmpty(beanUser.error)) beanUser.error else "未知的错误!", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }, {
                        Toast.makeText(Systems.getContext(), "登录失败:" + it.message, Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    })
        } else {
            // No stored token matched, so only the typed account and password are sent.
            YDelegateSdk.delegate().retrofit.userLogin(account, password)
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ beanUser ->
                        dialog.dismiss()
                        if (beanUser != null && beanUser.result == 0 && beanUser.data != null) {
                            beanUser.data?.password = password
                            showLoginSuccess(beanUser)
                        } else {
                            Toast.makeText(Systems.getContext(), "登录失败:" + if (beanUser != null && !TextUtils.isEmpty(beanUser.error)) beanUser.error else "未知的错误!", Toast.LENGTH_SHORT).show()
                        }
                    }, {
                        dialog.dismiss()
                        Toast.makeText(Systems.getContext(), "登录失败:" + it.message, Toast.LENGTH_SHORT).show()
                    }, { })
        }

    }

    /**
     * Shows the mobile login page. It is the only page that hides every other page apart from
     * success.
     */
    private fun showMobileLoginPage() {
        findViewById<View>(R.id.norRegistPage).visibility = View.GONE
        findViewById<View>(R.id.autoLoginPage).visibility = View.GONE
        findViewById<View>(R.id.norLoginPage).visibility = View.GONE
        findViewById<View>(R.id.misPawdPage).visibility = View.GONE
        findViewById<View>(R.id.mobLoginPage).visibility = View.VISIBLE
    }

    override fun finish() {
        super.finish()
        // Zero animation resources remove the closing transition, which would otherwise play after
        // the success animation.
        overridePendingTransition(0, 0)
    }

    /**
     * Decides what back does from which page is visible. Each check reads visibility again after
     * the earlier branches have run.
     */
    override fun onBackPressed() {

        if (findViewById<View>(R.id.loginInitLayout).visibility == View.VISIBLE) {

        }
        // Back on the normal login page closes the activity and reports a cancelled login. This
        // check comes before the others, so pages that switch to normal login below do not also
        // close it in the same press.
        if (findViewById<View>(R.id.norLoginPage).visibility == View.VISIBLE) {
            super.onBackPressed()
            YDelegateSdk.delegate().callLoginCanceled()
        }
        if (findViewById<View>(R.id.norRegistPage).visibility == View.VISIBLE) {
            showNormalLoginPage()
        }
        if (findViewById<View>(R.id.misPawdPage).visibility == View.VISIBLE) {
            showNormalLoginPage()
        }
        // Back leaves the auto-login page only before the delayed request has started.
        if (findViewById<View>(R.id.autoLoginPage).visibility == View.VISIBLE) {
            if (!isAutoLoging)
                showNormalLoginPage()
        }
        if (findViewById<View>(R.id.mobLoginPage).visibility == View.VISIBLE) {
            showNormalLoginPage()
        }
    }

    /**
     * Builds the screen: it prefills the registration form, sets up the keyboard, starts either
     * the first-run update check or the account load, then wires the listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login)


        // The random name and password fill the name tab before any tab switch. The first switch
        // to mobile saves them into normalAccount and normalPassword.
        findViewById<EditText>(R.id.norRegistAccount).setText(generateRandomName())
        findViewById<EditText>(R.id.norRegistPawd).setText(generatePassword())

        setupKeyboard()

        // Passes true as the default, so an install that has never cleared the flag runs the
        // update check first.
        if (YDelegateSdk.delegate().preferences.isFirstRun(true)) {
            findViewById<View>(R.id.loginInitLayout).visibility = View.VISIBLE
            checkUpdateOnFirstRun()
        } else {
            loadSavedAccounts()
        }

        // listenClickEvents sets a no-op listener on the download banner, so the listener set on
        // the next line has to come after it to take effect.
        listenClickEvents()
        findViewById<MarqueeView>(R.id.norLoginDownloadValmelor).setOnClickListener { AppHelper.downloadXiaoxin(this@LoginActivity, "https://dl.example/app.apk") }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the keyboard binding when there is one.
        keyboard?.unbind()
    }
}
