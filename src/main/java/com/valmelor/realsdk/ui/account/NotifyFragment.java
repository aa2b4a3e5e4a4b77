/*
 * Shows a notice page in a WebView during login. Leaving it by back, the close button or the
 * page's finish call records the optional no-tip-this-week choice and then reports login success
 * to the parent. Pages the notice opens in a new window are caught by a second WebView. Those
 * links, like onNewWindow URLs, are turned into a portrait TabActivity launched through
 * ProxyActivity.
 */
package com.valmelor.realsdk.ui.account;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.WebFragment;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.storage.PrefsCache;
import com.valmelor.realsdk.ui.tab.TabActivity;

@UILayout(R.layout.fragment_account_notify)
public class NotifyFragment extends WebFragment  {

    @UIView(R.id.noTipWeakly)
    ViewGroup checkGroup;
    @UIView(R.id.webView)
    WebView webView;

    @UIView(R.id.webView1)
    WebView webView1;


    @Override
    public void load(String url) {
        super.load(url);
        webView.loadUrl(url);
        // Only a URL carrying showBottom=false hides the no-tip row; any other URL leaves it as
        // the layout set it. setForce hides the same row.
        if (url.contains("showBottom=false")) {
            checkGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The first child of the no-tip row must be the CheckBox. The mark is written only when
        // the box is checked, so an unchecked box leaves any earlier mark in place.
        final boolean isWeekly = ((CheckBox) checkGroup.getChildAt(0)).isChecked();
        if (isWeekly) {
            PrefsCache.getInstance().markNoTipThisWeek();
        }
        ((AccountActivity) getParentFragment()).onLoginSuccess();
    }

    @OnClick(R.id.binMobileCloseButton)
    void onCLoseBindMobile() {
        onBackPressed();
    }

    /** The page's JS closes the notice as its close button does: the login goes on. */
    @Override
    protected void finish() {
        onBackPressed();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        // The new window is served by webView1, handed back through the transport message. Its
        // client then turns each load it would make into a TabActivity launch instead of rendering
        // it.
        WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) message.obj;
        webViewTransport.setWebView(webView1);
        message.sendToTarget();
        // 新窗口中的链接交给标签页打开
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("sdk_screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                intent.putExtra("sdk_plugin_class", TabActivity.class.getName());
                intent.putExtra("sdk_url", url.replace("newtab:", ""));
                getActivity().startActivity(intent);
                // Returning true tells the WebView that the load was handled here, so webView1
                // never shows the page itself.
                return true;
            }
        });
        return true;
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        this.inject = ViewBinder.bind(this);
        setupWebView(webView);
        registPayPlugin();
    }

    @Override
    public void onNewWindow(String newURL) {
        super.onNewWindow(newURL);
        Intent intent = new Intent(getActivity(), ProxyActivity.class);
        intent.putExtra("sdk_screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        intent.putExtra("sdk_plugin_class", TabActivity.class.getName());
        // replace strips every occurrence of the prefix, not just a leading one: "newtab:abc"
        // becomes "abc".
        intent.putExtra("sdk_url", newURL.replace("newtab:", ""));
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.notifyShowTip)
    void onNoTipClick(View view) {
        // The box that back reads: the first child of the no-tip row.
        final CheckBox checkBox = (CheckBox) checkGroup.getChildAt(0);
        // Tapping the row flips the same box that back reads, so the row and the box toggle one
        // shared state.
        checkBox.setChecked(!checkBox.isChecked());
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    /**
     * Pay results from the plugin registered in onCreated are accepted here but change nothing on
     * this page.
     */
    @Override
    public void onPayCancel() {

    }

    @Override
    public void onPayFail(String errorMsg) {

    }

    @Override
    public void onPaySuccess() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setForce() {
        checkGroup.setVisibility(View.GONE);
    }

}
