/*
 * Registration form with two modes, user name and password or mobile number and SMS code, reusing
 * the same two EditTexts for both. Tab changes reach the presenter only after initMobileAndAccount
 * installs the radio-group listener. showNameRegistTab and showMobileRegistTab restyle the fields
 * and put values back in. A successful code request starts a one-minute countdown on the code
 * button, and a successful registration is reported to the parent host as a finished login.
 */
package com.valmelor.realsdk.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.ui.account.mvp.AccountContract;
import com.valmelor.realsdk.ui.account.contract.RegistContract;
import com.valmelor.realsdk.ui.account.contract.RegistPresenter;
import com.valmelor.realsdk.util.ActivityResultHelper;
import com.valmelor.realsdk.util.DensityUtil;

@UILayout(R.layout.fragment_account_regist)
public class RegistFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, RegistContract.RegistView {

    @UIView(R.id.registRadioGroup)
    RadioGroup registTabGroup;
    @UIView(R.id.registRadioMobile)
    RadioButton registMobileTab;
    @UIView(R.id.registRadioName)
    RadioButton registNameTab;
    @UIView(R.id.registRadioNameArrow)
    View nameTabArrow;
    @UIView(R.id.registRadioMobileArrow)
    View mobileTabArrow;
    @UIView(R.id.registAccount)
    EditText edtAccount;
    @UIView(R.id.registPassword)
    EditText edtPassword;
    @UIView(R.id.registGetCode)
    TextView tvGetMobileCode;
    @UIView(R.id.userIcon)
    ImageView ivAccountFlag;
    @UIView(R.id.pawdIcon)
    ImageView ivPasswordFlag;


    private RegistPresenter presenter;
    private LoadingDialog messageDialog;
    /**
     * Created on the first successful code request and reused on later ones; cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;

    public Activity getActivityContext() {
        return getActivity();
    }

    @OnClick(R.id.registGetCode)
    void getMobileCode() {
        presenter.requestCode();
    }

    @Override
    public String getRegistAccount() {
        return edtAccount.getText().toString().trim();
    }

    @Override
    public String getRegistPassword() {
        return edtPassword.getText().toString().trim();
    }

    public void gotoLoginPage() {
        edtAccount.requestFocus();
        ((AccountContract.AccountHost) getParentFragment()).showLoginPage();
    }

    @Override
    public void hideMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }

    }

    @Override
    public void hideRegistDialog() {
        // Shares the one dialog with showMessageDialog, so either hide call closes whatever
        // message is showing.
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    @Override
    public void initMobileAndAccount(String mobile, String code, String name, String password) {
        edtAccount.setText(name);
        edtPassword.setText(password);
        // The listener is installed before the name tab is checked. If that tab was not already
        // checked, the change goes through onCheckedChanged to the presenter at once.
        registTabGroup.setOnCheckedChangeListener(this);
        registNameTab.setChecked(true);
    }

    @Override
    public boolean isMobileRegist() {
        return registMobileTab.isChecked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHelper.handleActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        gotoLoginPage();
    }

    @OnClick(R.id.clorePawdPage)
    void onBackToLoginClick() {
        gotoLoginPage();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Any id other than the name tab, including the mobile tab, selects mobile registration.
        if (id == R.id.registRadioName) {
            presenter.showNameRegist();
        } else {
            presenter.showMobileRegist();
        }
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        this.inject = ViewBinder.bind(this);
        presenter = new RegistPresenter();
        presenter.attachView(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from writing to the code button after the fragment is
        // destroyed; this happens after the base teardown.
        if (countDownTimer != null) countDownTimer.cancel();
        presenter.detachView();
    }

    @Override
    public void onGetCodeSuccess() {
        Toast.makeText(getActivity().getApplicationContext(), "验证码获取成功", Toast.LENGTH_SHORT).show();
        // The button is disabled and greyed at once, and the timer then relabels it each second
        // until it finishes.
        tvGetMobileCode.setEnabled(false);
        tvGetMobileCode.setTextColor(Color.parseColor("#a0a0a0"));
        if (countDownTimer == null) {
            // 1 * 60 * 1000 = 60000 ms in all, ticking every 1000 ms. onTick shows whole seconds
            // by integer division, so 59500 ms remaining displays as 59.
            countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
                @Override
                public void onFinish() {
                    tvGetMobileCode.setText("获取验证码");
                    tvGetMobileCode.setEnabled(true);
                    // getResources needs the fragment to be attached. When it is detached, a
                    // literal colour is used instead.
                    if (isAdded()) {
                        tvGetMobileCode.setTextColor(getResources().getColor(R.color.green_color));
                    } else {
                        tvGetMobileCode.setTextColor(0xff34c083);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    tvGetMobileCode.setText((millisUntilFinished / 1000) + "秒");
                }
            };
        }
        // Later successes call start on the same instance rather than building a new timer.
        countDownTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRegistError(String errorMsg) {
        Toast.makeText(getActivity().getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRegistSuccess() {
        ((AccountContract.AccountHost) getParentFragment()).onLoginSuccess();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView must be non-null here; the root is invalidated so it redraws on return.
        getView().invalidate();
    }

    @OnClick(R.id.registSubmit)
    void quickRegist() {
        // Both submit buttons hand the activity to the presenter; this one calls quickRegist, and
        // startRegist below calls regist.
        presenter.quickRegist(getActivity());
    }

    @Override
    public String saveCode() {
        // The second field holds the code in mobile mode and the password in name mode, so
        // saveCode and savePawd read the same field. saveMobile and saveName likewise both read
        // the first field. Which meaning applies depends on the tab that is active when the
        // presenter calls them.
        return edtPassword.getText().toString().trim();
    }

    @Override
    public String saveMobile() {
        return edtAccount.getText().toString().trim();
    }

    @Override
    public String saveName() {
        return edtAccount.getText().toString().trim();
    }

    @Override
    public String savePawd() {
        return edtPassword.getText().toString().trim();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            ((ViewGroup) rootView).getChildAt(1).getBackground().mutate().invalidateSelf();
            rootView.postInvalidate();
        }
    }

    @Override
    public void showMessageDialog(String message) {
        if (messageDialog == null) {
            messageDialog = new LoadingDialog(getActivity());
        }
        messageDialog.setMessage(message).show();
    }

    @Override
    public void showMobileRegistTab(String mobile, String code) {
        ivAccountFlag.setImageResource(R.mipmap.ic_phone);
        ivPasswordFlag.setImageResource(R.mipmap.ic_auth_code);
        // Mobile mode swaps in the phone and code icons and filters, with 6 as the code filter's
        // length argument.
        edtAccount.setFilters(DensityUtil.mobileFilters(getActivity()));
        edtPassword.setFilters(DensityUtil.codeFilters(getActivity(), 6));
        edtAccount.setHint("请输入手机号");
        edtPassword.setHint("请输入验证码");
        // The values passed in replace whatever the fields held under the other tab.
        edtAccount.setText(mobile);
        edtPassword.setText(code);
        nameTabArrow.setVisibility(View.INVISIBLE);
        mobileTabArrow.setVisibility(View.VISIBLE);
        tvGetMobileCode.setVisibility(View.VISIBLE);
        // Both fields get a numeric keyboard, and the code button and mobile arrow are visible
        // only in this mode.
        edtAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void showNameRegistTab(String name, String password) {
        ivAccountFlag.setImageResource(R.mipmap.ic_user);
        ivPasswordFlag.setImageResource(R.mipmap.ic_password);
        edtAccount.setFilters(DensityUtil.nameFilters(getActivity()));
        // The password filter gets 16, the upper end of the 6-16 length in the hint.
        edtPassword.setFilters(DensityUtil.passwordFilters(getActivity(), 16));
        edtAccount.setHint("请输入用户名");
        edtPassword.setHint("请输入6-16位密码");
        edtAccount.setText(name);
        edtPassword.setText(password);
        nameTabArrow.setVisibility(View.VISIBLE);
        mobileTabArrow.setVisibility(View.INVISIBLE);
        tvGetMobileCode.setVisibility(View.GONE);
        // Both fields use the visible-password variation, so text, including the password, is
        // shown in clear as typed.
        edtAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    @Override
    public void showRegistDialog() {
        if (messageDialog == null) {
            messageDialog = new LoadingDialog(getActivity());
        }
        // Reuses the shared dialog with a fixed registering message; hideRegistDialog or
        // hideMessageDialog closes it.
        messageDialog.setMessage("示例助手账号注册中").show();
    }

    @OnClick(R.id.registStart)
    void startRegist() {
        presenter.regist(getActivity());
    }
}
