/*
 * A centred white-text label whose background colour is picked from a fixed table by an integer
 * state, with a smaller, padded style for list rows.
 */
package com.valmelor.realsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A download button whose colour tells its state (DownloadDialogHelper.resolveStatus): 0 download,
 * 1 downloading, 2 paused, 3 install, 4 open, 5 update, 6 retry, 7 waiting.
 */
public class DownloadTextView extends TextView {
    /**
     * Indexed by state, in the order of the states listed above; with eight entries, setState
     * accepts 0 to 7 and throws ArrayIndexOutOfBoundsException for any other value.
     */
    private static final int[] COLORS = {0xFF34C083, 0xFF2F80ED, 0xFFF2994A, 0xFF1F7A52,
            0xFF27AE60, 0xFF2D9CDB, 0xFFEB5757, 0xFF828282};

    public DownloadTextView(Context context) {
        this(context, null);
    }

    public DownloadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void reset() {
        setState(0);
    }

    public void setState(int state) {
        setBackgroundColor(COLORS[state]);
    }

    /** Smaller, for the rows of a game list. */
    public void applyListStyle() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // 6 dp in pixels: at density 2 this is 12, giving 24 px of padding left and right and 12
        // px top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(padding * 2, padding, padding * 2, padding);
    }
}
