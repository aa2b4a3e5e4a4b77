/*
 * changePawd validates on the calling thread and sends only when every check passes; the answer
 * comes back on the main thread.
 */
package com.valmelor.realsdk.ui.pwd.mvp;

import android.text.TextUtils;

import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Checks the form (old password given, new one of at least 6 characters, typed the same twice) and
 * asks the server to change the password.
 */
public class PawdPresenter<V extends PawdContract.PawdView> extends RxPresenter<V> {

    public void changePawd() {
        String oldPawd = view.getOldPawd();
        String newPawd = view.getNewPawd();
        // Only the first failing check is shown: an empty old password, then a new one under 6
        // characters ("abcde" fails, "abcdef" passes), then a repeat that differs.
        if (TextUtils.isEmpty(oldPawd)) {
            view.showToast("请输入原密码");
        } else if (newPawd.length() < 6) {
            view.showToast("新密码不能少于6位");
        } else if (!newPawd.equals(view.getNewPawdAgain())) {
            view.showToast("两次输入的新密码不一致");
        } else {
            view.showLoadingDialog();
            // The old password goes as "password" and the new one as "newpwd"; the repeat is
            // compared here and never sent.
            ApiFactory.create(AccountService.class).getService()
                    .changePassword(RequestBuilder.user("password", oldPawd, "newpwd", newPawd))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                        // A detached view ends the answer silently. Otherwise the dialog always
                        // closes before the success call or the server's message.
                        if (view == null) return;
                        view.hideLoadingDialog();
                        if (bean.code() == 0) view.onChangeSuccess();
                        else view.showToast(bean.message());
                    }, throwable -> {
                        if (view == null) return;
                        view.hideLoadingDialog();
                        view.showToast("网络连接失败!");
                    });
        }
    }
}
