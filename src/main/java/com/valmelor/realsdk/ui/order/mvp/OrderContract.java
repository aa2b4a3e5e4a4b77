/*
 * The recharge-history view gets each page as a raw List, or one error callback for any failure.
 */
package com.valmelor.realsdk.ui.order.mvp;

import com.valmelor.realsdk.contract.BaseContract;

import java.util.List;

/**
 * The recharge history: a page of bean.Order, or the failure to load one.
 */
public interface OrderContract {
    interface OrderView extends BaseContract.BaseView {
        void fillData(List orders);

        void fillError();
    }
}
