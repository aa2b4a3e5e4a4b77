/*
 * The screen that shows share income: it is given both amounts, or told to offer a reload.
 */
package com.valmelor.realsdk.ui.invitation.mvp;

import com.valmelor.realsdk.contract.BaseContract;

/**
 * Share income: all of it and yesterday's.
 */
public interface EarnGoldContract {
    interface EarnGoldView extends BaseContract.BaseView {
        void reload();

        void setIncome(float all, float yesterday);
    }
}
