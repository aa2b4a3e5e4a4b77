/*
 * Password-reset form. The presenter pulls the mobile, code and new password through the trimmed
 * getters, and drives the loading dialog and the toasts through this view. After a change
 * succeeds, the mobile and new password are passed to the parent host and a toast confirms it.
 * Back and the close button both return to the login page.
 */
package com.valmelor.realsdk.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.ui.account.mvp.AccountContract;
import com.valmelor.realsdk.ui.account.contract.PawdContract;
import com.valmelor.realsdk.ui.account.contract.PawdPresenter;

@UILayout(R.layout.fragment_account_pawd)
public class PawdFragment extends BaseFragment implements PawdContract.PawdView {

    @UIView(R.id.mobileAccount)
    EditText edtMobile;
    @UIView(R.id.mobileCode)
    EditText edtCode;
    @UIView(R.id.mobilePassword)
    EditText edtPassword;

    private LoadingDialog messageDialog;
    private PawdPresenter presenter;

    public Activity getActivityContext() {
        return getActivity();
    }

    @Override
    public String getCode() {
        return edtCode.getText().toString().trim();
    }

    @Override
    public String getMobile() {
        return edtMobile.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return edtPassword.getText().toString().trim();
    }

    public void gotoLoginPage() {
        // Focus moves to the mobile field before the page switch, so that field has focus when
        // this page is shown again.
        edtMobile.requestFocus();
        ((AccountContract.AccountHost) getParentFragment()).showLoginPage();
    }

    @Override
    public void hideMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    @Override
    public void init(String defaultMobile) {
        edtMobile.setText(defaultMobile);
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
    public void onChangePawdSuccess() {
        ((AccountContract.AccountHost) getParentFragment()).onChangePawdSuccess(getMobile(), getPassword());
        Toast.makeText(getActivity().getApplicationContext(), "密码修改成功!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        this.inject = ViewBinder.bind(this);
        presenter = new PawdPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    public void onFindPasswordSuccess() {
    }

    @Override
    public void onGetCodeSuccess() {
        onToast("验证码获取成功");
    }

    @Override
    public void onToast(String msg) {
        Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the page becomes visible and its root exists. The root must be a
        // ViewGroup whose second child has a background. That drawable is mutated so its redraw
        // does not affect other views sharing its state, and then the whole root is redrawn.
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
        // One dialog is created and reused, with its message replaced on each call.
        messageDialog.setMessage(message).show();
    }

    @OnClick(R.id.changePawdSubmit)
    void startChangePassword() {
        presenter.changePassword();
    }

    @OnClick(R.id.getAuthCode)
    void startGetCode() {
        presenter.requestCode();
    }
}
