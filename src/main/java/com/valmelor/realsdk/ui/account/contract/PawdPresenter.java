/*
 * On attach, prefills the mobile field. requestCode asks the server for an SMS code of type
 * 'notice'. changePassword checks the mobile, the code and the password length before sending the
 * reset. Both calls go through request, which shows the dialog, calls the server on an io thread
 * and reports on the main thread.
 */
package com.valmelor.realsdk.ui.account.contract;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.bean.AccountInfo;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.ui.account.mvp.AccountPresenter;
import com.valmelor.realsdk.ui.common.mobile.MobilePresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PawdPresenter extends RxPresenter<PawdContract.PawdView> {

    /** The page starts with the mobile of the last saved account that has one. */
    @Override
    public void attachView(PawdContract.PawdView view) {
        super.attachView(view);
        // savedAccounts lists the newest first, so the first valid mobile is the most recent one.
        // If no account has a valid mobile, init is never called.
        for (AccountInfo account : AccountPresenter.savedAccounts()) {
            if (MobilePresenter.isMobile(account.getMobile())) {
                view.init(account.getMobile());
                break;
            }
        }
    }

    public void requestCode() {
        if (!MobilePresenter.isMobile(view.getMobile())) {
            view.onToast("请输入正确的手机号");
            return;
        }
        // change is false here, so a successful answer reaches onGetCodeSuccess.
        request(ApiFactory.create(AccountService.class).build().sendCode("notice", view.getMobile(),
                GameSdkDelegate.defaultSDK().game().getAppId()), "正在获取验证码...", false);
    }

    public void changePassword() {
        if (!MobilePresenter.isMobile(view.getMobile())) {
            view.onToast("请输入正确的手机号");
        } else if (view.getCode().isEmpty()) {
            view.onToast("请输入验证码");
        } else if (view.getPassword().length() < 6) {
            view.onToast("请输入6-16位密码");
        } else {
            request(ApiFactory.create(AccountService.class).build().resetPassword(view.getMobile(), view.getPassword(),
                    view.getCode(), GameSdkDelegate.defaultSDK().game().getAppId()), "正在修改密码...", true);
        }
    }

    /**
     * change chooses the success callback: true for a password reset, false for a code request. A
     * non-zero code shows the server's message in both cases.
     */
    private void request(Observable<Bean> call, String message, final boolean change) {
        view.showMessageDialog(message);
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            // The answer is dropped once no page is attached.
            if (view == null) return;
            view.hideMessageDialog();
            if (bean.code() != 0) {
                view.onToast(bean.message());
            } else if (change) {
                view.onChangePawdSuccess();
            } else {
                view.onGetCodeSuccess();
            }
        }, error -> {
            // A failed call, as opposed to a server refusal, shows a fixed message.
            if (view == null) return;
            view.hideMessageDialog();
            view.onToast("连接服务器失败,请重试!");
        });
    }
}
