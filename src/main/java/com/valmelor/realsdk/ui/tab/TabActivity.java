/*
 * Shows a web page inside the SDK's web fragment. On creation it binds views, sets up the WebView
 * through the base class, registers the pay plugin, paints a solid status-bar strip and loads the
 * URL from the host activity's "sdk_url" intent extra. The pay callbacks are empty. Both close
 * buttons finish the host activity with no transition animation.
 */
package com.valmelor.realsdk.ui.tab;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.SdkWebFragment;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;

@UILayout(R.layout.act_tab)
public class TabActivity extends SdkWebFragment {

    @UIView(R.id.webView)
    WebView webView;

    // 在状态栏位置铺一层纯色背景，内容区域让出状态栏高度
    private void setupStatusBar() {
        // Fullscreen is cleared first so the system status bar is shown, which the strip added
        // below is sized to match.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On KitKat only, the strip goes into the content frame and its first child is set to fit
        // system windows, so it lays out below the strip.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup content = getActivity().findViewById(android.R.id.content);
            View statusBarView = new View(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(getActivity()));
            statusBarView.setBackgroundColor(0xff34c083);
            content.addView(statusBarView, params);
            View contentChild = content.getChildAt(0);
            contentChild.setFitsSystemWindows(true);

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup content = (ViewGroup) getActivity().getWindow().getDecorView();
            View statusBarView = new View(getActivity());
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView.setBackgroundColor(0xff34c083);
            getActivity().getWindow().setStatusBarColor(0xff34c083);
            content.addView(statusBarView, ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(getActivity()));
            ViewGroup contentChild = getActivity().findViewById(android.R.id.content);
            contentChild.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name. An id of 0 means it was not found, so the
        // method returns 0 and the strip has zero height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        inject = com.valmelor.realsdk.butterknife.binding.ViewBinder.bind(this);

        setupWebView(webView);

        registPayPlugin();

        setupStatusBar();

        // getStringExtra returns null when the intent has no "sdk_url" extra.
        webView.loadUrl(getActivity().getIntent().getStringExtra("sdk_url"));

    }

    @Override
    public void onPayCancel() {

    }

    @Override
    public void onPayFail(String error) {

    }

    @Override
    public void onPaySuccess() {
    }

    @OnClick(R.id.iv_finish)
    void onFinishActivity() {
        getActivity().finish();
        // Calling overridePendingTransition(0, 0) right after finish suppresses the exit
        // animation.
        getActivity().overridePendingTransition(0, 0);
    }

    @OnClick(R.id.iv_finish2)
    void onFinish1Activity() {
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
