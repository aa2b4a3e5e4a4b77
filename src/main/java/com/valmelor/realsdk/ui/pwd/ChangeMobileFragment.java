/*
 * Lets the user replace the account's phone number. The current number is shown masked and locked,
 * and the user enters a new number and a verification code. The buttons pass control to
 * MobilePresenter, which reads the inputs back through the MobileContract getters and answers
 * through the loading, toast and onBindSuccess callbacks. On success, both the SDK's stored number
 * and the local database row are updated and the activity closes.
 */
package com.valmelor.realsdk.ui.pwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.ui.pwd.mvp.MobileContract;
import com.valmelor.realsdk.ui.pwd.mvp.MobilePresenter;

@UILayout(R.layout.fragment_change_mobile)
public class ChangeMobileFragment extends BaseFragment implements MobileContract.MobileView {
    private MobilePresenter presenter;
    private LoadingDialog loadingDialog;

    @UIView(R.id.oldPhone)
    EditText oldPhone;

    @UIView(R.id.newPhone)
    EditText newPhone;

    @UIView(R.id.oldMobileCode)
    EditText oldMobileCode;


    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        inject = ViewBinder.bind(this);
        // The field gets the masked stored number and is disabled, so getOldMobileNumber normally
        // sees exactly the masked text and substitutes the real number.
        oldPhone.setText(getMaskedMobile());
        oldPhone.setEnabled(false);
        presenter = new MobilePresenter<>();
        presenter.attachView(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null)
            rootView.postInvalidate();//页面可见时重绘
    }

    @Override
    public void onDestroy() {
        hideIme();
        presenter.detachView();
        super.onDestroy();
    }

    private String getMaskedMobile() {
        String oldMobile = GameSdkDelegate.defaultSDK().getMobile();
        return maskMobile(oldMobile);
    }

    /**
     * Only an 11-character number is masked: the first three and last four characters are kept, so
     * "12345678901" becomes "123" + "****" + "8901". Null, empty or any other length gives "".
     */
    private String maskMobile(String oldMobile) {
        String newMobile = "";
        if (!TextUtils.isEmpty(oldMobile) && oldMobile.length() == 11) {
            newMobile = oldMobile.substring(0, 3) + "****" + oldMobile.substring(7, 11);
        }
        return newMobile;
    }

    @OnClick(R.id.fragmentRoot)
    void fragmentClicked() {
        //用于拦截下层按键事件
    }

    @OnClick(R.id.btnToFirst)
    void onBackToFirstClick() {
        onBackPressed();
    }

    @OnClick(R.id.getCode)
    void onGetCodeClick() {
        presenter.sendCode();
    }

    @OnClick(R.id.btnChangeMobile)
    void onChangeMobileClick() {
        presenter.changeMobile();
    }

    @Override
    public String getOldMobileNumber() {
        // Compares the trimmed field with a fresh mask of the stored number. On a match the real
        // stored number is returned instead of the masked text, and that includes both being ""
        // for a number that is not 11 long.
        return oldPhone.getText().toString().trim().equals(getMaskedMobile()) ? GameSdkDelegate.defaultSDK().getMobile() : oldPhone.getText().toString().trim();
    }

    @Override
    public String getMobileCode() {
        return oldMobileCode.getText().toString().trim();
    }

    @Override
    public String getNewMobileNumber() {
        return newPhone.getText().toString().trim();
    }

    @Override
    public void showLoadingDialog(String text) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage(text).show();
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        ((PwdActivity) getParentFragment()).showFirstPage();
    }

    @Override
    public void onBindSuccess() {
        showToast("手机号修改成功");
        //旧号码需在更新前读取
        String oldMobile = getOldMobileNumber();
        GameSdkDelegate.defaultSDK().setMobile(getNewMobileNumber());
        GameSdkDelegate.defaultSDK().getSqlite().updateMobile(oldMobile, getNewMobileNumber());
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }
}
