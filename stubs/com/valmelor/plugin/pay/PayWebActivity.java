package com.valmelor.plugin.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import valmelor.mobile.framework.object.Pay;

/**
 * Stand-in for the host's pay web page: a cashier WebView whose page events reach the subclass.
 * The cashier is billing: payResult stays unpaid (-1) here; only a test may set it.
 */
public class PayWebActivity extends Activity {
    private int payResult;
    private boolean canFinish = true;
    private Pay info;

    @SuppressLint("SetJavaScriptEnabled")
    protected void setup(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                PayWebActivity.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                PayWebActivity.this.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                PayWebActivity.this.onProgressChanged(view, newProgress);
            }
        });
    }

    public void doFinish() {
        finish();
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
