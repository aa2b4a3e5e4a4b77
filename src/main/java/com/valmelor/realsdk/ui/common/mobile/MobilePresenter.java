/*
 * Checks the typed number, and for binding the code too, on the calling thread, then sends one
 * request through request. That helper shows a loading dialog, runs the call on the io scheduler
 * and reports back on the main thread. Both sendCode and bindMobile read the number from the view
 * each time they run, so the view must be attached when either is called.
 */
package com.valmelor.realsdk.ui.common.mobile;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.service.AccountServiceCall;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Binds a mobile to the logged-in account: an SMS code is sent to the number, then the number and
 * code go to the server together.
 */
public class MobilePresenter<V extends MobileContract.MobileView> extends RxPresenter<V> {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String number) {
        // String.matches needs the whole string to match, so an 11-digit string such as
        // 12345678901 passes, while a 10-digit one, or one with a space or a leading plus, fails.
        return number.matches("1\\d{10}");
    }

    public void sendCode() {
        if (!isMobile(view.getMobileNumber())) {
            view.showToast("请输入正确的手机号");
            return;
        }
        request(api().sendCode("bind", view.getMobileNumber(), GameSdkDelegate.defaultSDK().game().getAppId()),
                "正在发送验证码...", false);
    }

    public void bindMobile() {
        if (!isMobile(view.getMobileNumber())) {
            view.showToast("请输入正确的手机号");
            return;
        }
        if (view.getMobileCode().isEmpty()) {
            view.showToast("请输入验证码");
            return;
        }
        GameSdkDelegate sdk = GameSdkDelegate.defaultSDK();
        request(api().bindMobile(view.getMobileNumber(), view.getMobileCode(), sdk.getUuidReal(), sdk.getUsid(),
                sdk.game().getAppId()), "正在绑定手机号...", true);
    }

    private void request(Observable<Bean> call, String message, final boolean bind) {
        view.showLoadingDialog(message);
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            // The answer can arrive after the page has gone; with the view detached (null) it is
            // dropped and no dialog is touched.
            if (view == null) return;
            view.hideLoadingDialog();
            // A non-zero code is the server refusing, and its own message is shown. The bind flag
            // only picks what a success means: the bound callback, or the code-sent toast.
            if (bean.code() != 0) {
                view.showToast(bean.message());
            } else if (bind) {
                view.onBindSuccess();
            } else {
                view.showToast("验证码已发送");
            }
        }, error -> {
            if (view == null) return;
            view.hideLoadingDialog();
            view.showToast("连接服务器失败,请重试!");
        });
    }

    static AccountServiceCall api() {
        return ApiFactory.create(AccountService.class).build();
    }
}
