/*
 * Each loadOrders call sends one request with maxId as the "max" parameter. On the main thread it
 * answers with exactly one of fillData or fillError, or with nothing if the view has been
 * detached.
 */
package com.valmelor.realsdk.ui.order.mvp;

import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.bean.Order;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the user's recharge orders, newest first, 20 a page: each page holds the orders below the
 * id maxId ("-1" for the first page). A page the server sends without data counts as an empty one.
 */
public class OrderPresenter extends RxPresenter<OrderContract.OrderView> {

    public void loadOrders(String maxId) {
        ApiFactory.create(AccountService.class).getService()
                .orders(RequestBuilder.user("max", maxId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view == null) return;
                    // A non-zero code and a network error look the same to the view. An absent
                    // list becomes an empty one, so fillData never gets null.
                    if (bean.code() != 0) view.fillError();
                    else view.fillData(bean.data() == null ? new ArrayList<Order>() : bean.data());
                }, throwable -> {
                    if (view != null) view.fillError();
                });
    }
}
