/*
 * Shows a screen for binding a phone number to the account, hosted under either an AccountActivity
 * parent or a PwdActivity parent, and adapts its panels and exits to whichever it is. onCreated
 * binds the views, chooses which panels and buttons are visible, and attaches a MobilePresenter.
 * That presenter is handed the send-code and bind clicks, and this class exposes input and
 * feedback to it through the MobileView methods. Every back, cancel and close button funnels into
 * onBackPressed, which saves the don't-remind choice and then hands control to the parent or
 * finishes the activity. The presenter is detached in onDestroy.
 */
package com.valmelor.realsdk.ui.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.storage.PrefsCache;
import com.valmelor.realsdk.ui.account.AccountActivity;
import com.valmelor.realsdk.ui.common.mobile.MobileContract;
import com.valmelor.realsdk.ui.common.mobile.MobilePresenter;
import com.valmelor.realsdk.ui.pwd.PwdActivity;

@UILayout(R.layout.fragment_account_mobile)
public class MobileFragment extends BaseFragment implements MobileContract.MobileView {

    @UIView(R.id.layoutMobile1)
    View layoutMobile1;
    @UIView(R.id.layoutMobile2)
    View layoutMobile2;
    @UIView(R.id.closeLogin)
    View closeLogin;
    @UIView(R.id.backToFirst)
    View backToFirst;
    @UIView(R.id.backToChangePassword)
    View backToChangePawd;
    @UIView(R.id.bindMobile)
    EditText edtMobile;
    @UIView(R.id.bindCode)
    EditText edtCode;
    /**
     * A clickable row whose first child is the don't-remind CheckBox; onBackPressed and
     * onNoTipClick both depend on that child order and cast index 0 to CheckBox.
     */
    @UIView(R.id.noTipWeakly)
    ViewGroup checkGroup;
    @UIView(R.id.bindMobileMoney)
    TextView bindMobileMoney;
    @UIView(R.id.mobileMoneyCount)
    TextView mobileMoneyCount;
    /**
     * Created on the first showLoadingDialog and reused afterwards, so hideLoadingDialog does
     * nothing until a dialog has been shown once.
     */
    private LoadingDialog loadingDialog;
    private MobilePresenter presenter;

    /**
     * Drives every layout and navigation branch here: true only for an AccountActivity parent,
     * while the other branches cast the parent to PwdActivity or finish the activity.
     */
    private boolean isInAccountPage() {
        return getParentFragment() instanceof AccountActivity;
    }

    @OnClick(R.id.fragRoot)
    void fragmentClicked() {
    }

    @Override
    public String getMobileCode() {
        // Both getters trim the field, so input made only of spaces comes back as an empty string.
        return edtCode.getText().toString().trim();
    }

    @Override
    public String getMobileNumber() {
        return edtMobile.getText().toString().trim();
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The checkbox is read on exit rather than when toggled, so the preference is saved only
        // if it is still ticked when leaving; unticking does not clear an earlier mark.
        if (((CheckBox) checkGroup.getChildAt(0)).isChecked()) {
            PrefsCache.getInstance().markNoTip();
        }

        // There are three exits. An account-page parent completes the login. An activity launched
        // with showMobilePage true is closed. Otherwise the password parent goes back to its first
        // page.
        if (isInAccountPage()) {
            ((AccountActivity) getParentFragment()).onLoginSuccess();
        } else if (getActivity().getIntent().getBooleanExtra("showMobilePage", false)) {
            getActivity().finish();
        } else {
            ((PwdActivity) getParentFragment()).showFirstPage();
        }
    }

    @OnClick(R.id.backToFirst)
    void onBackToFirstClick() {
        onBackPressed();
    }

    @OnClick(R.id.backToChangePassword)
    void onBackToPawdPageClick() {
        if (!isInAccountPage()) {
            ((PwdActivity) getParentFragment()).showChangePawdPage();
        }
    }

    @OnClick(R.id.bindGetCode)
    void onBindClick() {
        presenter.bindMobile();
    }

    @Override
    public void onBindSuccess() {
        showToast("手机号绑定成功");
        // The number is read from the field again at this point, trimmed, and stored on the SDK
        // delegate.
        GameSdkDelegate.defaultSDK().setMobile(getMobileNumber());
        // In the account page the login still has to finish (banner, then the game's callback).
        if (isInAccountPage()) {
            ((AccountActivity) getParentFragment()).onLoginSuccess();
        } else {
            // Outside the account page a successful bind closes the hosting activity, even in the
            // case where onBackPressed would instead return to the password parent's first page.
            getActivity().finish();
        }
    }

    @OnClick(R.id.canceledBind)
    void onCanceledBind() {
        onBackPressed();
    }

    @OnClick(R.id.closeBindMobile)
    void onCloseBindMobile() {
        onBackPressed();
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        inject = ViewBinder.bind(this);

        // Outside the account page the form panel is shown at once. The account page starts on
        // layoutMobile2 until onStartBind swaps the two.
        if (!isInAccountPage()) {
            layoutMobile1.setVisibility(View.VISIBLE);
            // The root's first and third children then get weight 0, so they take no leftover
            // space, and the don't-remind row and the change-password link are hidden.
            layoutMobile2.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) ((ViewGroup) rootView).getChildAt(0).getLayoutParams()).weight = 0.0f;
            ((ViewGroup) rootView).getChildAt(0).requestLayout();
            ((LinearLayout.LayoutParams) ((ViewGroup) rootView).getChildAt(2).getLayoutParams()).weight = 0.0f;
            ((ViewGroup) rootView).getChildAt(2).requestLayout();
            ((View) checkGroup.getParent()).setVisibility(View.GONE);
            backToChangePawd.setVisibility(View.GONE);
            // With showMobilePage true the close button replaces back-to-first, in line with
            // onBackPressed, which finishes the activity in that case.
            if (getActivity().getIntent().getBooleanExtra("showMobilePage", false)) {
                backToFirst.setVisibility(View.GONE);
                closeLogin.setVisibility(View.VISIBLE);
            } else {
                backToFirst.setVisibility(View.VISIBLE);
                closeLogin.setVisibility(View.GONE);
            }
        } else {
            layoutMobile1.setVisibility(View.GONE);
            layoutMobile2.setVisibility(View.VISIBLE);
        }

        // The presenter is attached last, after the views are bound, and it is detached in
        // onDestroy.
        presenter = new MobilePresenter<>();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        if (!isInAccountPage()) {
            hideIme();
        }
        // Detaching before super.onDestroy keeps the presenter from calling into a fragment whose
        // views are being torn down.
        presenter.detachView();
        super.onDestroy();
    }

    @OnClick(R.id.get_bindMobileCode)
    void onGetCodeClick() {
        presenter.sendCode();
    }

    @OnClick(R.id.noTipWeakly)
    void onNoTipClick(View v) {
        // Tapping anywhere on the row flips its checkbox; the value only takes effect in
        // onBackPressed.
        CheckBox chk = (CheckBox) ((ViewGroup) v).getChildAt(0);
        chk.setChecked(!chk.isChecked());
    }
    @OnClick(R.id.startBindMobile)
    void onStartBind() {
        layoutMobile1.setVisibility(View.VISIBLE);
        layoutMobile2.setVisibility(View.GONE);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The null checks on rootView and bindMobileMoney skip the refresh when this is called
            // before the views are bound.
            if (rootView != null) {
                rootView.postInvalidate();
            }
            if (GameSdkDelegate.defaultSDK().getUser()!=null&&bindMobileMoney!=null){
                // Tiers by totalcharge: 100 or more gives the 8 text, above 1 but below 100 gives
                // 5, and 1 or less gives 3. For example, a total of exactly 1 falls to the lowest
                // tier because the middle test is strictly greater than 1.
                if (GameSdkDelegate.defaultSDK().getUser().totalcharge>=100){
                    bindMobileMoney.setText("绑定手机送8平台币");
                    mobileMoneyCount.setText("特权五:免费领取8平台币");
                }else if (GameSdkDelegate.defaultSDK().getUser().totalcharge>1){
                    bindMobileMoney.setText("绑定手机送5平台币");
                    mobileMoneyCount.setText("特权五:免费领取5平台币");
                }else {
                    bindMobileMoney.setText("绑定手机送3平台币");
                    mobileMoneyCount.setText("特权五:免费领取3平台币");
                }
            }
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessage(msg).show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
