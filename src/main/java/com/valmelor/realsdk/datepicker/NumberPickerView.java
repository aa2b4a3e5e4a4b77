/*
 * Draws a vertical value wheel and turns vertical drags into value steps. The value is always
 * clamped into minValue..maxValue by setValue, and every setter and the drag path go through it,
 * so the min and max setters also re-clamp the current value. onTouchEvent records where the
 * finger started and the value at that moment. On each move it recomputes the value from the total
 * drag distance. It calls the listener once, on lift or cancel, if the value changed. onDraw finds
 * a value's label in displayedValues by its offset from minValue, so the array has to line up with
 * the range.
 */
package com.valmelor.realsdk.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of values min..max shown by their names: the selected one between two divider lines,
 * its neighbours above and below, and a hint (such as 年) beside it. Dragging by one row height
 * moves one value; the listener hears the change when the finger lifts.
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * rowHeight is 2.5 times the text size, so if 16sp comes to 32px a row is 80px; onMeasure asks
     * for three rows of height and six text sizes of width.
     */
    private final float rowHeight, textSize;
    private OnValueChangeListener listener;
    private String[] displayedValues;
    private String hintText = "";
    private int minValue, maxValue, value;
    /**
     * ARGB ints; by default the selected text, the hint and the dividers share one colour and only
     * the neighbours differ.
     */
    private int normalColor = 0xFF555555, selectedColor = 0xFF34C083, hintColor = 0xFF34C083, dividerColor = 0xFF34C083;
    /**
     * Finger Y and value captured at ACTION_DOWN; each move is measured from these rather than
     * from the previous move, so rounding errors don't build up over a long drag.
     */
    private float downY;
    private int downValue;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        rowHeight = textSize * 2.5f;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Re-clamps the current value, so raising the minimum above it moves the value up to the
        // new minimum; the listener is not told.
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    /** Names of minValue, minValue + 1, ... */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    /** Selects a value (kept within min..max) without telling the listener. */
    public void setValue(int value) {
        // With min 1 and max 12, setValue(15) gives 12 and setValue(-3) gives 1; if max is below
        // min, Math.min then Math.max leave minValue.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    /** Moves to the value; tells the listener when needRespond. */
    public void smoothScrollToValue(int fromValue, int toValue, boolean needRespond) {
        setValue(toValue);
        // Compares against the clamped value, so a target that clamps back to fromValue calls no
        // listener.
        if (needRespond && listener != null && fromValue != value) listener.onValueChange(this, fromValue, value);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setHintTextColor(int color) {
        hintColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size unless the parent's spec fixes it (EXACTLY) or caps it
        // lower (AT_MOST).
        setMeasuredDimension(resolveSize((int) (textSize * 6), widthMeasureSpec), resolveSize((int) (rowHeight * 3), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downValue = value;
                // Returning true on down claims the gesture, so the moves and the lift are
                // delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up raises the value. With rowHeight 80 and a drag 170px up, 170 / 80 =
                // 2.125 rounds to 2, so the value becomes downValue + 2 before clamping.
                setValue(downValue + Math.round((downY - event.getY()) / rowHeight));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the net change from down to lift is reported, once; values passed through
                // during the drag are not.
                if (value != downValue && listener != null) listener.onValueChange(this, downValue, value);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        // The two dividers sit half a row above and below the centre, bracketing the selected row.
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
        if (displayedValues == null) return;
        for (int row = -1; row <= 1; row++) {
            int shown = value + row;
            // A neighbour outside the range or past the end of displayedValues is skipped, so at
            // minValue nothing is drawn above.
            if (shown < minValue || shown > maxValue || shown - minValue >= displayedValues.length) continue;
            paint.setColor(row == 0 ? selectedColor : normalColor);
            paint.setTextSize(row == 0 ? textSize * 1.2f : textSize);
            // Adding textSize / 2 to the row's centre moves the baseline down so the text sits
            // roughly centred in its row.
            canvas.drawText(displayedValues[shown - minValue], centerX, centerY + row * rowHeight + textSize / 2, paint);
        }
        paint.setColor(hintColor);
        paint.setTextSize(textSize * 0.8f);
        // With centre alignment, the hint is centred one text size in from the right edge, level
        // with the selected row.
        canvas.drawText(hintText, getWidth() - textSize, centerY + textSize / 2, paint);
    }
}
