/*
 * Shows a payment page in a WebView. onCreate sets the superclass's payResult field to -1 through
 * reflection and calls setup. load then builds a signed query from the Pay extra and the session
 * values held by YDelegateSdk, and opens the pay URL. Closing reports a cancel while payResult is
 * -1 and canFinish is true; otherwise the superclass finishes. Page callbacks drive the progress
 * bar.
 */
package com.valmelor.realsdk.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import org.joor.Reflect
import com.valmelor.plugin.pay.PayWebActivity
import com.valmelor.realsdk.R
import com.valmelor.realsdk.YDelegateSdk
import com.valmelor.realsdk.http.ServerUrl
import com.valmelor.realsdk.http.bean.BeanUser
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap
import java.util.Locale
import valmelor.mobile.framework.`object`.Order
import valmelor.mobile.framework.`object`.Pay
import valmelor.mobile.framework.widget.GoogleChromeView
import valmelor.mobile.support.sign.Sign

class KyPayActivity: PayWebActivity() {

    private val orderCancelCode = Order.ORDER_CANCEL

    /**
     * Reads the superclass's payResult and canFinish fields by name through jOOR. If either read
     * fails, the exception is printed and super.doFinish handles closing.
     */
    override fun doFinish() {
        try {
            val payResult: Int = Reflect.on(this@KyPayActivity).get<Int>("payResult")
            val canFinish: Boolean = Reflect.on(this@KyPayActivity).get<Boolean>("canFinish")
            if (payResult == -1 && canFinish) {
                finish()
                YDelegateSdk.delegate().callPayCanceled()
                return
            }
        } catch (e : Exception) {
            e.printStackTrace();
        }
        super.doFinish()
    }

    /**
     * Joins the map into a query string, skipping entries with an empty key or value and
     * URL-encoding only the values, so {a="x y"} becomes "a=x+y". Pairs follow the map's iteration
     * order, which for a HashMap is unspecified.
     */
    fun getUrlParams(map : MutableMap<String,String>) : String {
        val key = YDelegateSdk.delegate().get("appKey") as String?
        Sign.sign(map,key)
        var str = ""
        var isFirst = true
        for (entryKey in map.keys) {
            val entryValue = map[entryKey]
            if (TextUtils.isEmpty(entryKey) || TextUtils.isEmpty(entryValue)) {
                continue
            }
            try {
                if (isFirst) {
                    str += entryKey + "=" + URLEncoder.encode(entryValue, "utf-8")
                    isFirst = false
                } else {
                    str += "&" + entryKey + "=" + URLEncoder.encode(entryValue, "utf-8")
                }
            } catch (e: UnsupportedEncodingException) {
                // An encoding failure discards the pairs already built and returns an empty
                // string.
                str = ""
                e.printStackTrace()
                break
            }

        }
        return str;
    }

    /**
     * Needs a bundle extra "pay" that holds a Pay parcelable; a missing bundle or Pay throws. The
     * Pay is copied into the superclass's info field, so the superclass works on the same order.
     */
    protected fun load(webView: WebView?) {
        val data = intent.getBundleExtra("pay")

        var info = data!!.getParcelable<Pay>("pay")

        if (info!=null) {
            Reflect.on(this@KyPayActivity).set("info",info)
        }

        // price holds cents as an integer string, so "1999" becomes "19.99" in every locale. A
        // non-integer string throws NumberFormatException.
        val price = String.format(Locale.US, "%.2f", Integer.parseInt(info!!.price) / 100.0f)

        val map = HashMap<String,String>()
        // These casts throw if the delegate has no userinfo, appId or channelId value of the
        // expected type.
        map.put("userid",(YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid)
        map.put("sessionid",(YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid)
        map.put("goods_name",info.productName)
        map.put("goods_desc",info.productDesc)
        map.put("pay_price",price)
        map.put("order_id",info.orderId)
        map.put("notifyurl",info.payNotifyUrl)
        map.put("appId",YDelegateSdk.delegate().get("appId") as String)
        map.put("version","3")
        map.put("servername",info.serverName)
        map.put("extra",info.extension)
        map.put("channel_id",YDelegateSdk.delegate().get("channelId") as String)

        // A null webView means nothing is loaded.
        webView?.loadUrl(ServerUrl.of("https://api.sdk-host.example/pay/payv2") + "?" + getUrlParams(map))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pay)
        findViewById<ImageView>(R.id.closePay).setOnClickListener {
            doFinish()
        }
        try {
            // Starting at -1 marks the payment as unresolved, which is the condition doFinish
            // checks before it reports a cancel.
            Reflect.on(this@KyPayActivity).set("payResult",-1)
        } catch (e : Exception) {
            e.printStackTrace()
        }
        // setup is given the view before load requests the pay URL on it.
        setup(findViewById<GoogleChromeView>(R.id.webView))
        load(findViewById<GoogleChromeView>(R.id.webView))
    }

    override fun onPause() {
        super.onPause()
        try {
            // WebView timers are process-wide, so this pauses timers for every WebView in the app
            // until onResume restarts them.
            findViewById<GoogleChromeView>(R.id.webView).pauseTimers()
        } catch (exception: Exception) {
            exception.printStackTrace();
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            findViewById<GoogleChromeView>(R.id.webView).resumeTimers()
        } catch (exception: Exception) {
            exception.printStackTrace();

        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The bar is shown at 0 when a page starts, follows onProgressChanged while it loads, and
        // is hidden here.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar).progress = 100
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).progress = 0
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
    }
}
