/*
 * A Button whose background becomes a new rounded outline in the text color whenever the text
 * color is set, so the border always matches the text. The ColorStateList overload strokes with
 * only the default color. Pressed or disabled states can therefore change the text color while the
 * outline keeps its default color.
 */
package com.valmelor.realsdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import valmelor.mobile.framework.utils.AndroidUtils;

public class KyButton extends Button {
    public KyButton(Context context) {
        super(context);
    }

    public KyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Replaces any background with a rounded outline in the same color as the text.
        GradientDrawable shape = new GradientDrawable();
        // The stroke width is 1 pixel, since GradientDrawable takes pixels here; only the corner
        // radius goes through AndroidUtils.dp.
        shape.setStroke(1, color);
        shape.setCornerRadius(AndroidUtils.dp(1.5f));
        // setBackground exists only from API 16; older devices fall back to setBackgroundDrawable,
        // which sets the same drawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(shape);
        } else {
            setBackgroundDrawable(shape);
        }
    }

    @Override
    public void setTextColor(ColorStateList color) {
        super.setTextColor(color);
        // The outline takes this single color, so it does not follow later changes in the view's
        // state.
        int textColor = color.getDefaultColor();
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(AndroidUtils.dp(1.5f));
        shape.setStroke(1, textColor);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(shape);
        } else {
            setBackgroundDrawable(shape);
        }
    }
}
