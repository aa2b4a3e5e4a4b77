/*
 * The message centre's view takes pages as raw Lists, so the element type is only checked where
 * the view reads them.
 */
package com.valmelor.realsdk.ui.message.presenter.contract;

import com.valmelor.realsdk.contract.BaseContract;

import java.util.List;

/**
 * The message centre: a page of unread messages (fillData) or read ones (fillReadData), each a
 * bean.Message, or the failure to load one.
 */
public interface MessageListView extends BaseContract.BaseView {
    void fillData(List list);

    void fillError();

    void fillReadData(List list);

    void fillReadError();
}
