/*
 * Both actions validate on the calling thread and then go through call. call hides the dialog and
 * runs the given success action only when the server's code is 0. The code sent to the old number
 * by sendCode is what the user types, and changeMobile passes it as the "encrypt" parameter.
 */
package com.valmelor.realsdk.ui.pwd.mvp;

import android.text.TextUtils;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Sends a code to the bound mobile, then changes the binding to the new number with that code.
 */
public class MobilePresenter<V extends MobileContract.MobileView> extends RxPresenter<V> {

    public void sendCode() {
        String mobile = view.getOldMobileNumber();
        // Only the length is checked, not the digits. An empty or non-11-character old number is
        // treated as no bound mobile, so no code request goes out.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            view.showToast("未绑定手机");
            return;
        }
        view.showLoadingDialog("验证码发送中");
        call(ApiFactory.create(AccountService.class).getService()
                .sendCode("notice", mobile, GameSdkDelegate.defaultSDK().game().getAppId()), () -> view.showToast("验证码已发送"));
    }

    public void changeMobile() {
        String newMobile = view.getNewMobileNumber();
        // The checks run in this order and only the first failure is shown: a missing code, then a
        // new number not 11 characters long, then one equal to the old number.
        if (TextUtils.isEmpty(view.getMobileCode())) {
            view.showToast("请输入验证码");
        } else if (newMobile.length() != 11) {
            view.showToast("请输入正确的手机号");
        } else if (newMobile.equals(view.getOldMobileNumber())) {
            view.showToast("新手机号与原手机号相同");
        } else {
            view.showLoadingDialog("手机号修改中");
            call(ApiFactory.create(AccountService.class).getService()
                    .changeMobile(RequestBuilder.user("mobile", view.getOldMobileNumber(), "newmobile", newMobile,
                            "encrypt", view.getMobileCode())), () -> view.onBindSuccess());
        }
    }

    /**
     * success runs on the main thread after the dialog is hidden. A non-zero code shows the
     * server's message instead, and a detached view gets nothing.
     */
    private void call(Observable<Bean> request, final Action0 success) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view == null) return;
                    view.hideLoadingDialog();
                    if (bean.code() == 0) success.call();
                    else view.showToast(bean.message());
                }, throwable -> {
                    if (view == null) return;
                    view.hideLoadingDialog();
                    view.showToast("网络连接失败!");
                });
    }
}
