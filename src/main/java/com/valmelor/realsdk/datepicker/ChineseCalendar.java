/*
 * Stores only a Gregorian date. The lunar fields are computed on each get by converting that date
 * through LunarUtils, and a lunar date given to the constructor is turned into a Gregorian one
 * first.
 */
package com.valmelor.realsdk.datepicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A Gregorian calendar date that also answers its lunar date: get(801) the lunar year, get(802)
 * the lunar month (negative for a leap month), get(803) the lunar day.
 */
public class ChineseCalendar extends GregorianCalendar {
    public static final int CHINESE_YEAR = 801, CHINESE_MONTH = 802, CHINESE_DATE = 803;

    /** A lunar date when isLunar, else a Gregorian one (month 1-12). */
    public ChineseCalendar(boolean isLunar, int year, int month, int day) {
        // toSolar returns a month of 1-12, which the private constructor turns into the 0-11 month
        // GregorianCalendar needs.
        this(isLunar ? LunarUtils.toSolar(year, month, day) : new int[]{year, month, day});
    }

    /** month: 0-11. */
    public ChineseCalendar(int year, int month, int day) {
        super(year, month, day);
    }

    public ChineseCalendar(Calendar calendar) {
        this(calendar.get(YEAR), calendar.get(MONTH), calendar.get(DAY_OF_MONTH));
    }

    private ChineseCalendar(int[] solar) {
        this(solar[0], solar[1] - 1, solar[2]);
    }

    @Override
    public int get(int field) {
        if (field < CHINESE_YEAR || field > CHINESE_DATE) return super.get(field);
        // field - 801 indexes the [year, month, day] array, so get(802) takes index 1, the lunar
        // month.
        return LunarUtils.toLunar(super.get(YEAR), super.get(MONTH) + 1, super.get(DAY_OF_MONTH))[field - CHINESE_YEAR];
    }
}
