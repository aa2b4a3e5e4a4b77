/*
 * Runs the automatic-login page. It wires an AutoPresenter to this view and relays the presenter's
 * outcomes to the host through AccountHost methods on the parent fragment: success, mobile
 * binding, the notice page and manual login. The host can ask to start auto login before this view
 * exists, so a pending flag carries that request into onCreated. A started flag makes the
 * presenter begin auto login at most once per instance.
 */
package com.valmelor.realsdk.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.ui.account.mvp.AccountContract;
import com.valmelor.realsdk.ui.account.mvp.AutoContract;
import com.valmelor.realsdk.ui.account.mvp.AutoPresenter;

@UILayout(R.layout.fragment_account_auto)
public class AutoFragment extends BaseFragment implements AutoContract.AutoView{
    @UIView(R.id.autoLoginAccountLayout)
    TextView autoAccount;

    private AutoPresenter presenter;
    /**
     * Set when startLogin arrives before onCreated has created the presenter.
     */
    private boolean pendingStart=false;
    /**
     * Shared by both start paths, so the host's request and the deferred one in onCreated cannot
     * both start auto login.
     */
    private boolean started=false;

    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    @OnClick(R.id.openLoginPageButton)
    void onOpenLoginPageButtonClick(){
        presenter.openLoginPage();
    }

    @Override
    public void gotoLoginPage() {
        ((AccountContract.AccountHost)getParentFragment()).showLoginPage();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        this.inject= ViewBinder.bind(this);
        presenter=new AutoPresenter();
        presenter.attachView(this);
        // Carries out a start that startLogin asked for before the presenter existed.
        if (pendingStart){
            pendingStart=false;
            if (!started){
                started=true;
                presenter.startAutoLogin();
            }
        }
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess() {
        ((AccountContract.AccountHost)getParentFragment()).onLoginSuccess();
    }

    @Override
    public void onLogoRotateEnd() {
    }

    @Override
    public void onLogoRotateStart() {
    }

    @Override
    public void setLoginAccountName(String name) {
        autoAccount.setText(name);
    }

    @Override
    public void showBindMobilePage(String url) {
        ((AccountContract.AccountHost)getParentFragment()).showBindMobilePage(url);
    }

    @Override
    public void showMsgNotifyPage(String url) {
        ((AccountContract.AccountHost)getParentFragment()).showGameNotifyPage(url);
    }

    /**
     * Called by the host; with no presenter yet, the request is held until onCreated.
     */
    public void startLogin(){
        if (presenter!=null){
            if (!started){
                started=true;
                presenter.startAutoLogin();
            }
        }else {
            pendingStart=true;
        }
    }
}
