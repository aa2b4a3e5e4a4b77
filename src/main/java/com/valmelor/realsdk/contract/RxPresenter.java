/*
 * Presenter base that holds one view reference between attachView and detachView; after detachView
 * the view field is null.
 */
package com.valmelor.realsdk.contract;

import com.valmelor.realsdk.base.BasePresenter;

public class RxPresenter<V extends BaseContract.BaseView> extends BasePresenter {
    protected V view;

    public enum PresenterEvent {
        DETACH
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
