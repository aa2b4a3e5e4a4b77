package com.valmelor.realsdk;

import android.app.Activity;

/**
 * @说明: 关于系统
 */
public class YSystem {

    /**
     * 持有 Activity 的引用
     */
    static Activity sActivity;
}
