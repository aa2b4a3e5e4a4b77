package com.valmelor.birthday;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the birthday module's tip page.
 */
public class BirthDayTipActivity extends Activity {
    public static boolean ignore() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("生日快乐");
        setContentView(text);
    }
}
