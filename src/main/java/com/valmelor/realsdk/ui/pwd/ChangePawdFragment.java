/*
 * Collects the old password and the new password twice. The change button passes control to
 * PawdPresenter, which reads the three trimmed fields back through the PawdContract getters and
 * answers through the loading, toast and onChangeSuccess callbacks. On success, the new password
 * is written to the local database for the current real UUID, two SdkFlags are raised and the
 * activity closes without animation.
 */
package com.valmelor.realsdk.ui.pwd;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.ui.pwd.mvp.PawdContract;
import com.valmelor.realsdk.ui.pwd.mvp.PawdPresenter;

@UILayout(R.layout.fragment_pwd)
public class ChangePawdFragment extends BaseFragment implements PawdContract.PawdView {
    private PawdPresenter presenter;

    @UIView(R.id.newPassword)
    EditText newPawd;

    @UIView(R.id.oldPassword)
    EditText oldPawd;

    @UIView(R.id.newPassword1)
    EditText newPawd1;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // Binding happens before attachView, so the fields behind the getters are set by the time
        // the presenter can call them.
        inject = ViewBinder.bind(this);
        presenter = new PawdPresenter<>();
        presenter.attachView(this);
    }

    private LoadingDialog loadingDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView is null until the view is created, so the redraw is skipped for a hint that
        // arrives earlier.
        if (isVisibleToUser && rootView != null)
            rootView.postInvalidate();//页面可见时重绘
    }

    @Override
    public void onDestroy() {
        hideIme();
        presenter.detachView();
        super.onDestroy();
    }

    @OnClick(R.id.fragmentRoot)
    void fragmentClicked() {
        //用于拦截下层按键事件
    }

    @OnClick(R.id.btnBackToCenter)
    void onBackToCenterClick() {
        ((PwdActivity) getParentFragment()).showFirstPage();
    }

    @OnClick(R.id.ChangePawd)
    void onChangePawdClick() {
        presenter.changePawd();
    }


    @Override
    public String getOldPawd() {
        return oldPawd.getText().toString().trim();
    }

    @Override
    public String getNewPawd() {
        return newPawd.getText().toString().trim();
    }

    @Override
    public String getNewPawdAgain() {
        return newPawd1.getText().toString().trim();
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is created once on first use and reused, always with the same fixed message.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("密码修改中").show();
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
        ((PwdActivity)getParentFragment()).showFirstPage();
    }

    @Override
    public void onChangeSuccess() {
        showToast("密码修改成功");
        // getNewPawd is read again here, so the new-password field must still hold the submitted
        // text when this callback runs.
        GameSdkDelegate.defaultSDK().getSqlite().updatePassword(GameSdkDelegate.defaultSDK().getUuidReal(),getNewPawd());
        // Both flags are static fields, set before finish, so code that reads them after this
        // screen closes sees the result.
        SdkFlags.pwdPageClosed=true;
        SdkFlags.pwdChanged=true;
        getActivity().finish();
        getActivity().overridePendingTransition(0,0);
    }
}
