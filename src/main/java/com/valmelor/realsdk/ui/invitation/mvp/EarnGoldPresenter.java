/*
 * Fetches the income once per loadData call on the io scheduler and delivers it on the main
 * thread.
 */
package com.valmelor.realsdk.ui.invitation.mvp;

import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the user's share income; a failure asks the view to reload.
 */
public class EarnGoldPresenter extends RxPresenter<EarnGoldContract.EarnGoldView> {

    public void loadData() {
        ApiFactory.create(AccountService.class).getService()
                .income(RequestBuilder.user())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view == null) return;
                    // A refused answer and a successful one with no data both end in reload, the
                    // same as a network failure. The view therefore sees only two outcomes: the
                    // amounts, or a reload.
                    if (bean.code() == 0 && bean.data() != null) view.setIncome(bean.data().all, bean.data().yesterday);
                    else view.reload();
                }, throwable -> {
                    if (view != null) view.reload();
                });
    }
}
