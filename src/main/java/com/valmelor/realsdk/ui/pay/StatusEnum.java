/*
 * The states that PayStateView's onDraw chooses between when drawing.
 */
package com.valmelor.realsdk.ui.pay;

public enum StatusEnum {
    Loading,
    LoadSuccess,
    LoadFailure
}
