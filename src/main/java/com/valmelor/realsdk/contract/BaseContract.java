/*
 * Declares what a presenter may ask of its page: the activity context.
 */
package com.valmelor.realsdk.contract;

import android.app.Activity;

/**
 * What every older-SDK page offers its presenter.
 */
public interface BaseContract {
    interface BaseView {
        Activity getActivityContext();
    }
}
