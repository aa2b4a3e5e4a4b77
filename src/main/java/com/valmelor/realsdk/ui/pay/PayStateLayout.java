/*
 * A grey, full-size overlay shown over the payment WebView while a result is awaited. It stacks a
 * 36dp PayStateView, an 18dp spacer and a centred text vertically in the middle. setLoading fills
 * in the text and starts the spinner.
 */
package com.valmelor.realsdk.ui.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelor.realsdk.util.DensityUtil;

public class PayStateLayout extends LinearLayout {

    public PayStateLayout(Context context) {
        this(context, null);
    }

    public PayStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        setBackgroundColor(0xffefefef);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new PayStateView(getContext()), DensityUtil.dp2px(36), DensityUtil.dp2px(36));
        // getStateView and getText find children by index, so this order must hold: state view at
        // 0, spacer at 1, text at 2.
        addView(new View(getContext()), 1, DensityUtil.dp2px(18));
        addView(new TextView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getText().setGravity(Gravity.CENTER);
        setClipChildren(false);
    }

    PayStateView getStateView() {
        return (PayStateView) getChildAt(0);
    }

    TextView getText() {
        return (TextView) getChildAt(2);
    }

    public void setLoading() {
        getText().setText("获取充值数据中");
        // The spinner draws nothing until this call, since startLoading is what selects the arc
        // drawing.
        getStateView().startLoading();
    }
}
