/*
 * An ImageView whose height is always forced to 0.4375 times the width it is offered, giving a
 * fixed 16:7 box. The first non-zero width, together with the height derived from it, is kept for
 * callers to read through measureWidth and measureHeight.
 */
package com.valmelor.realsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ExitImageView extends ImageView {

    private int measuredWidth  = 0;
    private int measuredHeight = 0;

    public ExitImageView(Context context) {
        super(context);
    }

    public ExitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int measureHeight() {
        return measuredHeight;
    }

    public int measureWidth() {
        return measuredWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int imgWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Only the first non-zero width is cached, so later passes with a different width leave
        // the stored values unchanged.
        if (measuredWidth == 0 && imgWidth > 0) {
            measuredWidth = imgWidth;
            measuredHeight = (int) (imgWidth * 0.4375f);
        }
        // For example, a width of 800 px gives an exact height of 350 px. The width spec is passed
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (imgWidth * 0.4375f), MeasureSpec.EXACTLY));
    }
}
