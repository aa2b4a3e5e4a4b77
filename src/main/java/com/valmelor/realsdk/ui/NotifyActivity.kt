/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge named YYKit, through which the
 * page can show toasts, copy text, close or reload the screen, toggle a loading dialog and start
 * payments. Bridge methods are called off the main thread, so rather than touching views they post
 * numbered messages to mHandler, which runs on the main looper and carries out each action.
 * Payment requests are checked in pay(), queued as message 4103, and routed by startPay either to
 * IpaynowPlugin or to an Alipay PayTask on an AsyncTask. Any link navigation hands its URL to
 * another activity and closes this one.
 */
package com.valmelor.realsdk.ui

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.ipaynow.plugin.api.IpaynowPlugin
import com.valmelor.realsdk.R
import com.valmelor.realsdk.YDelegateSdk
import com.valmelor.realsdk.http.bean.BeanUser

import kotlinx.android.synthetic.main.act_notify.*

import valmelor.mobile.framework.dialog.LoadingDialog
import valmelor.mobile.framework.widget.GoogleChromeView
import com.trello.rxlifecycle2.components.RxActivity
import valmelor.mobile.support.widget.webview.KYWebKit
import valmelor.mobile.support.widget.webview.KyWebMessage

@SuppressLint("SetJavaScriptEnabled")
class NotifyActivity : RxActivity() {

    /**
     * Channel ids accepted by pay() and dispatched by startPay(); pay() rejects any other id, and
     * startPay() ignores it.
     */
    protected val alipayChannelId: Int = 11
    protected val ipaynowChannelId: Int = 53
    protected val ipaynowExtraChannelId: Int = 54
    protected val otherChannelId: Int = 14

	/**
	 * Reached only from the 4103 branch, on the main thread. Channels 53, 54 and 14 all go to
	 * IpaynowPlugin. Channel 11 runs PayTask.pay on an AsyncTask background thread, and its result
	 * string is not used. An exception there is printed and turns into an empty string.
	 */
	private fun startPay(channelId: Int, payParams: String) {
        when (channelId) {
            ipaynowChannelId, ipaynowExtraChannelId, otherChannelId -> {
                IpaynowPlugin.getInstance().pay(payParams)
            }
            alipayChannelId -> {
                object : AsyncTask<Void, Void, String>() {
                    override fun doInBackground(vararg params: Void): String {
                        return try {
                            PayTask(this@NotifyActivity).pay(payParams, true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ""
                        }
                    }

                    override fun onPostExecute(s: String) {
                        super.onPostExecute(s)
                    }
                }.execute()
            }
        }
	}

	/**
	 * Runs first in onCreate, so the plugin is initialised before the page loads and therefore
	 * before any bridge pay call can post 4103.
	 */
	private fun registPayPlugin() {
		IpaynowPlugin.getInstance().init(this)
		// pay results are not handled here
		IpaynowPlugin.getInstance().setCallResultReceiver { }
	}

	/**
	 * One dialog instance serves every 4104 message. It is dismissed before any re-show, so at
	 * most one copy is ever visible.
	 */
	private val loadingDialog = LoadingDialog()

	/**
	 * Bound to the main looper, so every bridge request acts on the activity and its views from
	 * the UI thread, whatever thread posted it. msg.what picks the action, and codes with no
	 * branch are dropped.
	 */
	private val mHandler = object : android.os.Handler(Looper.getMainLooper()) {
		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			when (msg.what) {
				4105 -> {
					// The cast throws if obj is not a String. Empty text produces no toast.
					val obj = msg.obj as String
					if (!TextUtils.isEmpty(obj)) {
						Toast.makeText(applicationContext, obj, Toast.LENGTH_SHORT).show()
					}
				}
				4099 -> {
					finish()
				}
				4107 -> {
					val obj = msg.obj as String
					// Replaces the current clipboard contents with the page's text, then confirms
					// with a long toast.
					val cm = application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
					cm.text = obj
					Toast.makeText(application, "复制成功", Toast.LENGTH_LONG).show()
				}

				4103 -> {
                    // arg1 holds a channel id already validated by pay(). obj holds the raw order
                    // string, which is handed unchanged to the payment SDK.
                    val channelId = msg.arg1
					val obj = msg.obj
					startPay(channelId, obj as String)
				}
				4106 -> {
                    finish()
				}
				4100 -> {
					onBackPressed()
				}
				4098 -> {
					webView.reload()
				}
				4104 -> {
					// Only arg1 == 1 shows the dialog. For example, loading("1") dismisses and
					// then re-shows it, while loading("0") or loading("2") only dismisses it.
					loadingDialog.dismiss()
					if (msg.arg1 == 1) loadingDialog.show(this@NotifyActivity)
				}
			}
		}
	}


	inner class KYWebKitImpl : KYWebKit {
        @JavascriptInterface
        override fun regist() {

        }

		@JavascriptInterface
		override fun user(): String {
			// If the userinfo entry is null or not a DataBean, the cast throws.
			val uid = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).userid
			val sid = (YDelegateSdk.delegate().get("userinfo") as BeanUser.DataBean).sessionid
			// For example, uid 42 and sid abc yield
			// {"result":0,"error":"ok","data":{"uid":"42","sid":"abc"}}.
			return String.format("{\"result\":0,\"error\":\"ok\",\"data\":{\"uid\":\"%s\",\"sid\":\"%s\"}}", uid, sid)
		}

		@JavascriptInterface
		override fun phone(): String {
            return ""
		}

		@JavascriptInterface
		override fun handler(): Handler {
			return mHandler
		}

        @JavascriptInterface
        override fun editpassword(uid: String, pawd: String) {

        }

		@JavascriptInterface
		override fun toast(toast: String) {
			// The text goes to the 4105 branch, which skips empty strings.
			handler().sendMessage(KyWebMessage().setWhat(4105).setObj(toast).build())
		}

		@JavascriptInterface
		override fun installed(packageName: String): Boolean {
			return false
		}



        @JavascriptInterface
		override fun log(log: String) {
			// Page logs are written at debug level under the tag YYKitS.
			Log.d("YYKitS", log)
		}

		@JavascriptInterface
		override fun copy(str: String) {
			// Handled by the 4107 branch, which writes to the clipboard on the main thread.
			val message = Message.obtain()
			message.what = 4107
			message.obj = str
			handler().sendMessage(message)
		}

		@JavascriptInterface
		override fun openapp(packageName: String) {
			handler().sendMessage(KyWebMessage().setWhat(4108).setObj(packageName).build())
		}

		@JavascriptInterface
		override fun pay(channelId: String, order: String): Boolean {

            // A non-numeric id returns false to the page without posting anything. For example,
            // "11" is accepted as 11, while "abc" is rejected.
            val id = try {
                channelId.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return false
            }

            // Only the four known channels are queued. A true result only tells the page that the
            // request was posted, not that payment succeeded.
            if (id == alipayChannelId ||
                    id == ipaynowChannelId ||
                    id == ipaynowExtraChannelId ||
                    id == otherChannelId) {
                val message = Message.obtain()
                message.what = 4103
                message.arg1 = id
                message.obj = order
                mHandler.sendMessage(message)
                return true
            } else {
                return false
            }
		}

				/**
				 * Posts 4099, so the activity's own finish, with its exit animation disabled, runs
				 * on the main thread.
				 */
				@JavascriptInterface
		override fun finish() {
			handler().sendEmptyMessage(4099)
		}

		@JavascriptInterface
		override fun back() {
			// Runs onBackPressed on the main thread. It is not overridden in this class.
			handler().sendEmptyMessage(4100)
		}

		@JavascriptInterface
		override fun refresh() {
			// Reloads the current page through the webView layout binding.
			handler().sendEmptyMessage(4098)
		}

		@JavascriptInterface
		override fun paysuccess() {

            // The 4106 branch simply finishes the activity, the same as 4099.
            val message = Message.obtain()
            message.what = 4106
            mHandler.sendMessage(message)
		}

		@JavascriptInterface
		override fun loginout(showDialog: String) {
			// A non-numeric argument becomes 0 rather than failing, and the value travels in arg1.
			val showDialog = try {
				showDialog.toInt()
			} catch (e: NumberFormatException) {
				0
			}

			val message = Message.obtain()
			message.what = 4097
			message.arg1 = showDialog
			handler().sendMessage(message)
		}

		@JavascriptInterface
		override fun sign(needchannel: Boolean, json: String): String {
			return ""
		}

        @JavascriptInterface
        override fun loading(show: String) {
			// Unlike loginout, a non-numeric value makes this method return without posting
			// anything.
			val showint = try {
				show.toInt()
			} catch (e: Exception) {
				return
			}
            val message = Message.obtain()
            message.what = 4104
            message.arg1 = showint
            handler().sendMessage(message)
        }


	}

    /**
     * Passing 0, 0 disables the exit animation. Every close path in this file ends here.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * onCreate calls this before loadUrl, so JavaScript and the YYKit bridge are in place before
     * the first page runs. Pages that declare no charset are decoded as GBK. The chrome and view
     * clients forward progress, title and navigation events to the protected hooks below.
     */
    protected fun setupWebView(webview: WebView) {
        val settings = webview.settings
        settings.javaScriptEnabled = true
        webview.addJavascriptInterface(KYWebKitImpl(), "YYKit")
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = false
        settings.allowFileAccess = true
        settings.setSupportZoom(false)
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.defaultTextEncodingName = "gbk"
        webview.requestFocus()
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                this@NotifyActivity.updateProgress(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                this@NotifyActivity.onTitleReceived(view, title)
            }
        }
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                this@NotifyActivity.hideProgress(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                this@NotifyActivity.showProgress(view, url, favicon)
            }

            // Returning true cancels the WebView's own navigation. openInFloater always returns
            // true, so every link leaves this screen.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return this@NotifyActivity.openInFloater(view, url)
            }
        }

        // The URL goes to whichever app handles ACTION_VIEW for it. If no app matches,
        // startActivity throws and the error is only printed.
        webview.setDownloadListener { url, _, _, _, _ ->
            // 处理下载事件
            val uri = Uri.parse(url)
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = uri
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    protected fun updateProgress(view: WebView, progress: Int) {
        // Receives the 0 to 100 values reported by WebChromeClient.
        progressBar.progress = progress
    }

    protected fun onTitleReceived(view: WebView, title: String?) {

    }

    protected fun hideProgress(view: WebView, url: String) {
        // Hidden when a page finishes. showProgress shows it again and resets it to 0 when the
        // next page starts.
        progressBar.visibility = android.view.View.GONE
        progressBar.progress = 100
    }

    protected fun showProgress(view: WebView, url: String, favicon: Bitmap?) {
        progressBar.visibility = android.view.View.VISIBLE
        progressBar.progress = 0
    }

    // Opens every navigated link in the floater's NotifyActivity and closes this one
    protected fun openInFloater(view: WebView, url: String): Boolean {
        // The target is another class named NotifyActivity in a different package. The URL goes in
        // the "url" extra, the same key this activity reads in onCreate.
        val intent =  Intent(this@NotifyActivity, com.valmelor.floater.NotifyActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

		registPayPlugin()
        setContentView(R.layout.act_notify)

		val chromiumView: GoogleChromeView = findViewById(R.id.webView)

		setupWebView(chromiumView)
		// The page URL comes from the launching intent's "url" extra.
		chromiumView.loadUrl(intent.getStringExtra("url"))
        findViewById<ImageView>(R.id.closeWindow).setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
		super.onDestroy()
	}

	override fun onPause() {
		super.onPause()
		// pauseTimers pauses layout, parsing and JavaScript timers for all WebViews in the
		// process, not just this one, and onResume undoes it. Failures are printed and ignored.
		try {
			findViewById<GoogleChromeView>(R.id.webView).pauseTimers()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun onResume() {
		super.onResume()

		try {
			findViewById<GoogleChromeView>(R.id.webView).resumeTimers()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
}
