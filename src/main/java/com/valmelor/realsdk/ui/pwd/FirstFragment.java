/*
 * Entry page of the account-security screen. It shows either the bind-phone entry or the
 * change-phone entry, depending on whether the account has a bound number. Its buttons switch the
 * parent pager to the matching page or close the activity.
 */
package com.valmelor.realsdk.ui.pwd;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;

@UILayout(R.layout.fragment_first)
public class FirstFragment extends BaseFragment {
    @UIView(R.id.safeText)
    TextView safeText;

    @UIView(R.id.bindMobileLayout)
    View bindMobileLayout;

    @UIView(R.id.changeMobileLayout)
    View changeMobileLayout;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        inject = ViewBinder.bind(this);
        // Exactly one of the two phone entries stays visible. An unbound account also gets a risk
        // warning in red in place of the default text.
        if (GameSdkDelegate.defaultSDK().isBindMobile()) {
            bindMobileLayout.setVisibility(View.GONE);
        } else {
            safeText.setText("账户安全级别:有风险(绑定手机更安全)");
            safeText.setTextColor(Color.parseColor("#FF423d"));
            changeMobileLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.fragmentRoot)
    void fragmentClicked() {
        //用于拦截下层按键事件
    }

    @OnClick(R.id.btnBackToCenter)
    void onBackToUserClick() {
        // Closes the whole activity with the transition animation turned off, rather than moving
        // to another page.
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    @OnClick(R.id.bindMobile)
    void onBindMobileClick() {
        ((PwdActivity) getParentFragment()).showBindMobilePage();
    }

    @OnClick(R.id.changeMobile)
    void onChangeMobileClick() {
        ((PwdActivity) getParentFragment()).showChangeMobilePage();
    }

    @OnClick(R.id.changePwd)
    void onChangePawdClick() {
        ((PwdActivity) getParentFragment()).showChangePawdPage();
    }
}
