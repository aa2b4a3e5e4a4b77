/*
 * Converts between Gregorian and lunar dates, and supplies the month wheel's lengths and labels.
 * Dates pass through an ICU ChineseCalendar in GMT: lunar builds one from a lunar date, toSolar
 * reads its instant as a GMT Gregorian date, and toLunar does the reverse. The picker helpers map
 * wheel values to months using the leap month that getLeapMonth finds.
 */
package com.valmelor.realsdk.datepicker;

import android.icu.util.TimeZone;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Lunar dates for the picker, worked out by Android's ICU Chinese calendar. A lunar month is 1 to
 * 12, negative for a leap month. In a year with leap month L the month wheel has 13 values:
 * 1..L are months 1..L, L+1 is the leap month, L+2..13 are months L+1..12.
 */
public class LunarUtils {
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
            "九月", "十月", "冬月", "腊月"};
    private static final String DIGITS = "一二三四五六七八九十";
    /** ICU counts Chinese years from 2637 BC. */
    private static final int EPOCH = 2637;

    /** An ICU Chinese calendar at the given lunar date, in GMT. */
    static android.icu.util.ChineseCalendar lunar(int year, int month, int day) {
        android.icu.util.ChineseCalendar calendar = new android.icu.util.ChineseCalendar(TimeZone.GMT_ZONE);
        calendar.clear();
        // Example: lunar(2023, -2, 1) sets EXTENDED_YEAR 4660, MONTH 1 and IS_LEAP_MONTH 1.
        calendar.set(android.icu.util.Calendar.EXTENDED_YEAR, year + EPOCH);
        calendar.set(android.icu.util.Calendar.MONTH, Math.abs(month) - 1);
        calendar.set(android.icu.util.Calendar.IS_LEAP_MONTH, month < 0 ? 1 : 0);
        calendar.set(android.icu.util.Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    /** The Gregorian date (year, month 1-12, day) of a lunar date. */
    static int[] toSolar(int year, int month, int day) {
        Calendar solar = new GregorianCalendar(java.util.TimeZone.getTimeZone("GMT"));
        solar.setTimeInMillis(lunar(year, month, day).getTimeInMillis());
        return new int[]{solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)};
    }

    /** The lunar date (year, month, day) of a Gregorian date (month 1-12). */
    static int[] toLunar(int year, int month, int day) {
        Calendar solar = new GregorianCalendar(java.util.TimeZone.getTimeZone("GMT"));
        solar.clear();
        // Noon GMT keeps the instant well inside the same day for the ICU calendar, which also
        // reads GMT.
        solar.set(year, month - 1, day, 12, 0);
        android.icu.util.ChineseCalendar calendar = new android.icu.util.ChineseCalendar(TimeZone.GMT_ZONE);
        calendar.setTimeInMillis(solar.getTimeInMillis());
        int lunarMonth = calendar.get(android.icu.util.Calendar.MONTH) + 1;
        return new int[]{calendar.get(android.icu.util.Calendar.EXTENDED_YEAR) - EPOCH,
                calendar.get(android.icu.util.Calendar.IS_LEAP_MONTH) == 1 ? -lunarMonth : lunarMonth,
                calendar.get(android.icu.util.Calendar.DAY_OF_MONTH)};
    }

    public static int getSolarMonthDays(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getLunarMonthDays(int year, int month) {
        return lunar(year, month, 1).getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH);
    }

    /** value: a month wheel value. */
    public static int getMonthDays(int year, int value, boolean gregorian) {
        // A Gregorian value is already the month 1-12; a lunar value is first turned into a month
        // of that year, possibly a leap month.
        return gregorian ? getSolarMonthDays(year, value) : getLunarMonthDays(year, pickerValueToMonthOfYear(value, year));
    }

    /** The year's leap month, 0 when it has none. */
    public static int getLeapMonth(int year) {
        android.icu.util.ChineseCalendar calendar = lunar(year, 1, 1);
        // Steps through at most 13 months and stops once the extended year changes. ICU counts a
        // leap month as its own step, with the MONTH of the month it repeats.
        for (int i = 0; i < 13 && calendar.get(android.icu.util.Calendar.EXTENDED_YEAR) == year + EPOCH; i++) {
            if (calendar.get(android.icu.util.Calendar.IS_LEAP_MONTH) == 1) {
                return calendar.get(android.icu.util.Calendar.MONTH) + 1;
            }
            calendar.add(android.icu.util.Calendar.MONTH, 1);
        }
        return 0;
    }

    public static int pickerValueToMonth(int value, int leapMonth) {
        // Example with leap month 4: values 1-4 give months 1-4, 5 gives -4, 6 gives 5, and 13
        // gives 12.
        if (leapMonth == 0 || value <= leapMonth) return value;
        return value == leapMonth + 1 ? -leapMonth : value - 1;
    }

    public static int monthToPickerValue(int month, int leapMonth) {
        // The inverse of pickerValueToMonth: -4 gives 5 whatever leapMonth is, and with leap month
        // 4, month 5 gives 6.
        if (month < 0) return -month + 1;
        return leapMonth != 0 && month > leapMonth ? month + 1 : month;
    }

    public static int pickerValueToMonthOfYear(int value, int year) {
        return pickerValueToMonth(value, getLeapMonth(year));
    }

    /** The month wheel's names: 12, or 13 with the leap month after its month. */
    public static String[] getLunarMonthNames(int leapMonth) {
        String[] names = new String[leapMonth == 0 ? 12 : 13];
        for (int value = 1; value <= names.length; value++) {
            int month = pickerValueToMonth(value, leapMonth);
            // A leap month gets a one-character prefix before the name of its month.
            names[value - 1] = month < 0 ? "闰" + MONTHS[-month - 1] : MONTHS[month - 1];
        }
        return names;
    }

    /** The year with its stem-branch name, e.g. 2024甲辰. */
    public static String getLunarYearName(int year) {
        // Both indices count from year 4: for 2024, (2024-4)%10 is 0 and (2024-4)%12 is 4. The
        // year must be at least 4 so that neither remainder is negative.
        return year + "" + "甲乙丙丁戊己庚辛壬癸".charAt((year - 4) % 10) + "子丑寅卯辰巳午未申酉戌亥".charAt((year - 4) % 12);
    }

    public static String getLunarMonthName(int month) {
        // month must be 1 to 12; a leap month's negative value has no entry.
        return MONTHS[month - 1];
    }

    public static String getLunarDayName(int day) {
        // Days 20 and 30 are special-cased, because the general rule would pair the second or
        // third prefix with the tenth digit.
        if (day == 20 || day == 30) return (day == 20 ? "二" : "三") + "十";
        // Example: day 15 takes prefix 14/10 = 1 and digit 14%10 = 4; day 10 takes prefix 0 and
        // digit 9.
        return "初十廿".charAt((day - 1) / 10) + "" + DIGITS.charAt((day - 1) % 10);
    }
}
