/*
 * Both public loads go through load. Its read flag picks the type parameter ("1" read, "0" unread)
 * and which pair of view callbacks gets the page or the failure. The page string goes to the
 * server as given, with no check here.
 */
package com.valmelor.realsdk.ui.message.presenter;

import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.bean.Message;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.ui.message.presenter.contract.MessageListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the user's messages page by page (20 a page, from page 1): type 0 the unread, type 1 the
 * read ones. A page the server sends without data counts as an empty one.
 */
public class MessagePresenter<V extends MessageListView> extends RxPresenter<V> {

    public void loadUnreadMessages(String page) {
        load(page, false);
    }

    public void loadReadedMessages(String page) {
        load(page, true);
    }

    private void load(String page, final boolean read) {
        ApiFactory.create(AccountService.class).getService()
                .messages(RequestBuilder.user("page", page, "type", read ? "1" : "0"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view == null) return;
                    // A refused answer and a network error both end in the matching error callback
                    // through failed.
                    if (bean.code() != 0) {
                        failed(read);
                        return;
                    }
                    // An absent list becomes an empty ArrayList, so the fill callbacks never
                    // receive null.
                    List<Message> list = bean.data() == null ? new ArrayList<Message>() : bean.data();
                    if (read) view.fillReadData(list);
                    else view.fillData(list);
                }, throwable -> {
                    // failed calls methods on view, so the null check has to come first.
                    if (view != null) failed(read);
                });
    }

    private void failed(boolean read) {
        if (read) view.fillReadError();
        else view.fillError();
    }
}
