/*
 * Shows an exit-confirmation screen in which confirming reports onExitSuccess to the delegate's
 * callback, and back, tapping the container, the close button, the assistant button and the banner
 * report onExitCanceled. A promotional banner comes from companion fields that are shared across
 * instances. If those fields are filled and under five minutes old, they are shown again.
 * Otherwise the delegate's retrofit service fetches fresh values and writes them back. On a banner
 * tap, the cached href and appid choose the route: an in-app game intent by id, then a web intent,
 * then a browser.
 */
package com.valmelor.realsdk.ui

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.didi.virtualapk.Systems
import com.valmelor.realsdk.util.AppHelper
import com.squareup.picasso.Picasso
import com.valmelor.realsdk.R
import com.valmelor.realsdk.YDelegateSdk
import com.valmelor.realsdk.http.bean.BeanExit

import kotlinx.android.synthetic.main.act_exit.*

import valmelor.mobile.framework.configuration.Configuration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.RxActivity

class ExitActivity : RxActivity() {

    /**
     * Every exit path calls this, and passing 0, 0 removes the closing animation so the screen
     * disappears at once.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        finish()
        YDelegateSdk.delegate().callback.onExitCanceled()
    }

    companion object {

        /**
         * Holds the time in milliseconds of the last fetch attempt. The cache is reused only if
         * imag and href are non-empty and this stamp is under 300000 ms old.
         */
        var lastTime: Long = 0

        var href: String? = null

        var imag: String? = null

        /**
         * Parsed as an integer when the banner is tapped. A positive id picks the game intent,
         * while "0" or a non-numeric value falls through to the href routes.
         */
        var appid = "0"

        /**
         * Stores the parent width captured when a banner is fetched, so a cached banner is sized
         * the same way. Height is width × 0.4375, so 800 gives 350.
         */
        var width: Int = 0

        /**
         * A NameNotFoundException is mapped to a null PackageInfo, so a missing package returns
         * false instead of throwing.
         */
        fun isPackageInstalled(packageName: String): Boolean {
            val packageManager = Systems.getContext().packageManager
            var packageInfo: PackageInfo?
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                packageInfo = null
            }

            return packageInfo != null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_exit)
        exitImage.visibility = View.GONE
        containerView.setOnClickListener { finish();YDelegateSdk.delegate().callback.onExitCanceled() }
        // The button label follows the same installed check as its click handler below, so the
        // text matches the action taken.
        if (isPackageInstalled("com.kuaiyou.assistant")) {
            cancelExit.text = "去看看小新"
        } else {
            cancelExit.text = "下载小新助手"
        }
        sureExit.setOnClickListener { finish();YDelegateSdk.delegate().callback.onExitSuccess() }
        cancelExit.setOnClickListener {
            if (isPackageInstalled("com.kuaiyou.assistant")) {
                try {
                    // The launch intent can be null when the package has no launcher activity. In
                    // that case nothing starts, but the screen still closes and reports a cancel.
                    val intent = getPackageManager().getLaunchIntentForPackage("com.kuaiyou.assistant")
                    if (intent != null) startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                AppHelper.downloadXiaoxin(this@ExitActivity, "https://download.example/1/")
            }
            finish()
            YDelegateSdk.delegate().callback.onExitCanceled()
        }
        exitImage.setOnClickListener {
            if (!TextUtils.isEmpty(href)) {
                try {
                    // parseInt throws on a null or non-numeric appid. The empty catch also absorbs
                    // a failed startActivity, so either failure moves on to the href routes.
                    if (Integer.parseInt(appid) > 0) {
                        val intent = Intent()
                        intent.action = "com.kuaiyou.assistant.adv.game"
                        intent.putExtra("IntentAppId", appid)
                        startActivity(intent)
                        finish()
                        YDelegateSdk.delegate().callback.onExitCanceled()
                        return@setOnClickListener
                    }
                } catch (e: Exception) {

                }

                if (!TextUtils.isEmpty(href)) {
                    try {
                        val intent = Intent()
                        // If no activity handles this action, startActivity throws. The empty
                        // catch then drops to the browser attempt below.
                        intent.action = "com.kuaiyou.assistant.web.game"
                        intent.putExtra("IntentUrl", href)
                        intent.putExtra("InetntTitleName", "小新助手")
                        startActivity(intent)
                        finish()
                        YDelegateSdk.delegate().callback.onExitCanceled()
                        return@setOnClickListener
                    } catch (e: Exception) {

                    }

                    // Fall back to opening the link in a browser
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(href)
                        startActivity(intent)
                    } catch (e: Exception) {

                    }

                }
                // Reached after the browser attempt whether or not it started. A tap with an empty
                // href does nothing.
                finish()
                YDelegateSdk.delegate().callback.onExitCanceled()
            }

        }
        closePay.setOnClickListener { finish();YDelegateSdk.delegate().callback.onExitCanceled() }
        // Reuse the cached banner for five minutes, otherwise fetch it again
        if (!TextUtils.isEmpty(imag) && !TextUtils.isEmpty(href) && System.currentTimeMillis() - lastTime < 1000 * 60 * 5) {
            exitImage.visibility = View.VISIBLE

            Picasso.with(this).load(imag).config(Bitmap.Config.RGB_565).resize(width, (width * 0.4375f).toInt()).centerCrop().into(exitImage)
        } else {
            // The stamp is set before the request is sent. A failed fetch leaves imag and href
            // empty, so the next open fetches again.
            lastTime = System.currentTimeMillis()
            // Sends the configured id when the assistant package is installed and "-1" otherwise.
            // The result is dropped once the activity is destroyed, and errors go to an empty
            // consumer, which leaves the banner hidden.
            YDelegateSdk.delegate().retrofit.exitInfo(if (isPackageInstalled("com.kuaiyou.assistant")) Configuration.impl().getInt("VALMELOR_ID").toString() else "-1").compose(bindUntilEvent<BeanExit>(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { bean ->
                if (null != bean) {
                    if (bean.result == 0 && bean.data != null) {
                        if (!TextUtils.isEmpty(bean.data!!.href)) {
                            href = bean.data!!.href
                            imag = bean.data!!.image
                            appid = bean.data!!.appid
                            // Width is read from the parent when the response arrives, after
                            // layout has run, and is kept in width for the cached path.
                            val pv = exitImage.parent as View
                            width = pv.width
                            exitImage.visibility = View.VISIBLE
                            Picasso.with(this@ExitActivity).load(bean.data!!.image).config(Bitmap.Config.RGB_565).resize(pv.width, (pv.width * 0.4375f).toInt()).centerCrop().into(exitImage)
                        }
                    }
                }
            }, Consumer {})
        }

    }
}
