/*
 * Compound date picker with year, month and day wheels that shows either Gregorian or lunar dates
 * between 1901 and 2100. setCalendar clamps a date into that range, wraps it in a ChineseCalendar
 * and calls updatePickers, which builds the display labels and then sets the year, month and day
 * wheels from that one calendar. When the user turns a wheel, onValueChange narrows the work: a
 * year change reconciles months and days, a month change reconciles days, and each of these paths
 * reports a CalendarData to the listener when one is set. Picker values are 1-based; in lunar mode
 * a year with a leap month gives the month wheel 13 positions.
 */
package com.valmelor.realsdk.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valmelor.realsdk.R;

import java.util.Calendar;

public class GregorianLunarCalendarView extends LinearLayout implements NumberPickerView.OnValueChangeListener {

    /**
     * Combined with the caller's smoothScroll flag, this decides whether setupPicker animates or
     * jumps.
     */
    private boolean animate;
    private int hintColor;
    /**
     * The current mode; getCalendarData and onValueChange read it, so it must match what the
     * wheels are showing.
     */
    private boolean isGregorian;
    /**
     * The label arrays are created lazily by setDisplayData and then reused: years hold 200
     * labels, solar days 31 and lunar days 30.
     */
    private String[] lunarDays;// 农历天
    /**
     * Month labels for the new year's leap layout, rebuilt by updateMonths when the leap month
     * differs between the old and new year.
     */
    private String[] leapMonths;// 农历月
    private String[] lunarMonths;// 农历月
    private String[] lunarYears;// 农历年
    /**
     * Optional listener; every notification is skipped while it is null.
     */
    private OnDateChangedListener listener;
    private int normalColor;
    private NumberPickerView dayPicker;// 日NumberPickerView
    private NumberPickerView monthPicker;// 月NumberPickerView
    private NumberPickerView yearPicker;// 年NumberPickerView
    private String[] solarDays;// 阳历天
    private String[] solarMonths;// 阳历月
    private String[] solarYears;// 阳历年
    private int themeColor;

    /**
     * Starts in Gregorian mode with fixed default colors; the wheels get ranges and labels only
     * when reset or setGregorian leads to setCalendar.
     */
    public GregorianLunarCalendarView(Context context) {
        super(context);
        this.isGregorian = true;
        this.animate = true;
        this.themeColor = -13320061;
        this.hintColor = -1157820;
        this.normalColor = -11184811;
        initViews(context);
    }

    /**
     * Uses the same defaults as above, and initColors applies them again before the views are
     * inflated.
     */
    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isGregorian = true;
        this.animate = true;
        this.themeColor = -13320061;
        this.hintColor = -1157820;
        this.normalColor = -11184811;
        initColors(context, attrs);
        initViews(context);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.isGregorian = true;
        this.animate = true;
        this.themeColor = -13320061;
        this.hintColor = -1157820;
        this.normalColor = -11184811;
        initColors(context, attrs);
        initViews(context);
    }

    private CalendarData createCalendarData(int year, int month, int day, boolean isGregorian) {
        return new CalendarData(year, month, day, isGregorian);
    }

    /**
     * Gregorian mode: a year below minYear becomes February 1 of minYear and a year above maxYear
     * becomes the last day of December in maxYear. Both checks use the original year, so at most
     * one applies. The result is the same object, changed in place.
     */
    private Calendar clampCalendar(Calendar calendar, int minYear, int maxYear, boolean isGregorian) {
        int year = calendar.get(Calendar.YEAR);
        if (isGregorian) {
            if (year < minYear) {
                calendar.set(Calendar.YEAR, minYear);
                calendar.set(Calendar.MONTH, Calendar.FEBRUARY);
                calendar.set(Calendar.DATE, 1);
            }
            if (year > maxYear) {
                calendar.set(Calendar.YEAR, maxYear);
                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                calendar.set(Calendar.DATE, LunarUtils.getSolarMonthDays(maxYear, 12));
            }
        } else {
            // Lunar mode always returns a new ChineseCalendar at the nearer bound: day 1 of month
            // 1 of minYear or the last day of month 12 of maxYear. For example, 2150 is 50 from
            // 2100 but 249 from 1901, so it becomes the end of lunar 2100.
            if (Math.abs(year - minYear) < Math.abs(year - maxYear)) {
                calendar = new ChineseCalendar(true, minYear, 1, 1);
            } else {
                int lastDay = LunarUtils.getLunarMonthDays(maxYear, 12);
                calendar = new ChineseCalendar(true, maxYear, 12, lastDay);
            }
        }
        return calendar;
    }

    /**
     * Called after a month change within one year, with picker values for the months. If both
     * months have the same length, the day wheel is left alone and only the listener fires.
     * Otherwise the day is capped at the new month's length and the day wheel is rebuilt, so day
     * 31 moving into a 30-day month becomes 30.
     */
    private void updateDays(int beforeYear, int year, int beforeMonth, int month, boolean isGregorian) {
        int day = this.dayPicker.getValue();
        int beforeDays = LunarUtils.getMonthDays(beforeYear, beforeMonth, isGregorian);
        int curDays = LunarUtils.getMonthDays(year, month, isGregorian);
        if (beforeDays == curDays) {
            if (this.listener != null)
                this.listener.onDateChanged(createCalendarData(year, month, day, isGregorian));
            return;
        }
        if (day > curDays)
            day = curDays;
        setupPicker(this.dayPicker, day, 1, curDays, isGregorian ? this.solarDays : this.lunarDays, true, true);
        if (this.listener != null)
            this.listener.onDateChanged(createCalendarData(year, month, day, isGregorian));

    }

    /**
     * Called after a year change with the old and new year, keeping the selected month position.
     * In Gregorian mode only the selected month's length can differ between years; for example, if
     * it has 29 days in the old year and 28 in the new, day 29 becomes 28.
     */
    private void updateMonths(int year1, int year2, boolean isGregorian) {
        int month = monthPicker.getValue();
        int day = dayPicker.getValue();
        if (isGregorian) {
            int beforeDays = LunarUtils.getMonthDays(year1, month, true);
            int curDays = LunarUtils.getMonthDays(year2, month, true);
            if (beforeDays == curDays) {
                if (this.listener != null)
                    this.listener.onDateChanged(createCalendarData(year2, month, day, isGregorian));
                return;
            }
            if (day > curDays)
                day = curDays;
            setupPicker(this.dayPicker, day, 1, curDays, this.solarDays, true, true);
            if (this.listener != null)
                this.listener.onDateChanged(createCalendarData(year2, month, day, isGregorian));
        } else {
            // Lunar mode: if both years share the same leap month, the month wheel keeps its
            // layout and only the day count is reconciled.
            int curLeapMonth = LunarUtils.getLeapMonth(year2);
            int leapMonth = LunarUtils.getLeapMonth(year1);
            if (curLeapMonth == leapMonth) {
                int beforeMonth = LunarUtils.pickerValueToMonth(month, leapMonth);
                int curMonth = LunarUtils.pickerValueToMonth(month, curLeapMonth);
                int beforeDays = LunarUtils.getLunarMonthDays(year1, beforeMonth);
                int curDays = LunarUtils.getLunarMonthDays(year2, curMonth);
                if (beforeDays == curDays) {
                    if (this.listener != null)
                        this.listener.onDateChanged(createCalendarData(year2, month, day, isGregorian));
                    return;
                }
                if (day > curDays)
                    day = curDays;
                setupPicker(this.dayPicker, day, 1, curDays, this.lunarDays, true, true);
                if (this.listener != null)
                    this.listener.onDateChanged(createCalendarData(year2, month, day, isGregorian));
                return;
            }
            // If the leap months differ, the month labels are rebuilt for the new year and the
            // selected position is remapped. The absolute month number from the old layout is
            // converted into a position in the new layout, so the wheel keeps pointing at the same
            // month number.
            this.leapMonths = LunarUtils.getLunarMonthNames(curLeapMonth);
            int realMonth = LunarUtils.monthToPickerValue(Math.abs(LunarUtils.pickerValueToMonth(month, leapMonth)), curLeapMonth);
            int newSpan;
            // Without a leap month (0) the wheel has 12 positions; with one it has 13.
            if (curLeapMonth == 0)
                newSpan = 12;
            else
                newSpan = 13;
            setupPicker(this.monthPicker, realMonth, 1, newSpan, this.leapMonths, false, true);
            // The old length uses the old picker value in the old year, and the new length uses
            // the remapped value in the new year.
            int beforeDays = LunarUtils.getMonthDays(year1, month, false);
            int curDays = LunarUtils.getMonthDays(year2, realMonth, false);
            if (beforeDays == curDays) {
                if (this.listener != null)
                    this.listener.onDateChanged(createCalendarData(year2, realMonth, day, isGregorian));
                return;
            }
            if (day > curDays)
                day = curDays;
            setupPicker(this.dayPicker, day, 1, curDays, this.lunarDays, true, true);
            if (this.listener != null)
                this.listener.onDateChanged(createCalendarData(year2, realMonth, day, isGregorian));
        }
    }

    /**
     * Gregorian mode tests the calendar's YEAR field. Lunar mode casts to ChineseCalendar and
     * tests its lunar year, so lunar callers must pass a ChineseCalendar.
     */
    private boolean isInRange(Calendar calendar, int minYear, int maxYear, boolean isGregorian) {
        int year;
        if (isGregorian) {
            year = calendar.get(Calendar.YEAR);
        } else {
            ChineseCalendar chineseCalendar = (ChineseCalendar) calendar;
            year = chineseCalendar.get(ChineseCalendar.CHINESE_YEAR);// 农历年
        }
        return year >= minYear && year <= maxYear;
    }

    /**
     * The year wheel always spans 1901 to 2100, exactly matching the 200 year labels. Gregorian
     * mode reads the solar year and lunar mode reads the lunar year.
     */
    private void updateYear(ChineseCalendar calendar, boolean isGregorian, boolean smoothScroll) {
        if (isGregorian) {
            int year = calendar.get(Calendar.YEAR);
            setupPicker(yearPicker, year, 1901, 2100, this.solarYears, false, smoothScroll);
            return;
        }
        int year = calendar.get(ChineseCalendar.CHINESE_YEAR);// 农历年
        setupPicker(yearPicker, year, 1901, 2100, this.lunarYears, false, smoothScroll);
    }

    /**
     * Gregorian months come 0-based from Calendar.MONTH and are shifted to 1..12. A lunar year
     * without a leap month uses its month number directly. A year with a leap month converts the
     * month into one of 13 picker positions, using labels built for that layout.
     */
    private void updateMonth(ChineseCalendar calendar, boolean isGregorian, boolean smoothScroll) {
        int leapMonth;
        int newValue;// 新月份
        String[] newDisplayedVales;// 更新的内容
        int newSpan;// 数据长度
        if (isGregorian) {
            // 阳历
            newValue = calendar.get(Calendar.MONTH) + 1;
            newDisplayedVales = this.solarMonths;
            newSpan = 12;
        } else {
            // 农历，801为农历年，802为农历月
            leapMonth = LunarUtils.getLeapMonth(calendar.get(ChineseCalendar.CHINESE_YEAR));
            if (leapMonth == 0) {// 无闰月
                newValue = calendar.get(ChineseCalendar.CHINESE_MONTH);
                newDisplayedVales = this.lunarMonths;
                newSpan = 12;
            } else { // 有闰月
                newSpan = 13;
                newValue = LunarUtils.monthToPickerValue(calendar.get(ChineseCalendar.CHINESE_MONTH), leapMonth);
                newDisplayedVales = LunarUtils.getLunarMonthNames(leapMonth);
            }
        }
        setupPicker(monthPicker, newValue, 1, newSpan, newDisplayedVales, false, smoothScroll);
    }

    /**
     * The day wheel's maximum is the real length of the calendar's month. Gregorian mode sets the
     * hint text on all three wheels, while lunar mode clears only the day hint and leaves the year
     * and month hints as they were.
     */
    private void updateDay(ChineseCalendar calendar, boolean isGregorian, boolean smoothScroll) {
        int days;// 数据长度
        int newValue;// 新天
        String[] names;// 要更新的数据
        if (isGregorian) {
            // 阳历
            int year = calendar.get(Calendar.YEAR);
            int month = 1 + calendar.get(Calendar.MONTH);
            days = LunarUtils.getSolarMonthDays(year, month);
            newValue = calendar.get(Calendar.DAY_OF_MONTH);
            dayPicker.setHintText("日");
            yearPicker.setHintText("年");
            monthPicker.setHintText("月");
            names = this.solarDays;
        } else {
            // 农历，801为农历年，802为农历月，803为农历日
            int year = calendar.get(ChineseCalendar.CHINESE_YEAR);
            int month = calendar.get(ChineseCalendar.CHINESE_MONTH);
            days = LunarUtils.getLunarMonthDays(year, month);
            newValue = calendar.get(ChineseCalendar.CHINESE_DATE);
            dayPicker.setHintText("");
            names = this.lunarDays;
        }
        setupPicker(this.dayPicker, newValue, 1, days, names, false, smoothScroll);
    }

    /**
     * Resets animation and the three colors to the same defaults the constructors assign.
     */
    private void initColors(Context context, AttributeSet attrs) {
        this.animate = true;
        this.themeColor = -13320061;
        this.hintColor = -1157820;
        this.normalColor = -11184811;
    }

    /**
     * Inflates the layout into this view and registers this object on all three wheels, so every
     * value change arrives at onValueChange.
     */
    private void initViews(Context context) {
        View view = inflate(context, R.layout.view_gregorian_lunar_calendar, this);
        yearPicker = view.findViewById(R.id.picker_year);
        monthPicker = view.findViewById(R.id.picker_month);
        dayPicker = view.findViewById(R.id.picker_day);
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);
    }

    /**
     * Throws IllegalArgumentException unless the labels are non-null, non-empty and at least as
     * many as the new span; a range of 1..13, for example, needs at least 13 labels.
     */
    private void setupPicker(NumberPickerView picker, int newValue, int newMinValue, int newMaxValue, String[] newDisplayedVales, boolean forceUpdate, boolean smoothScroll) {
        if (newDisplayedVales == null) {
            throw new IllegalArgumentException("newDisplayedVales should not be null.");
        }

        if (newDisplayedVales.length == 0) {
            throw new IllegalArgumentException("newDisplayedVales's length should not be 0.");
        }

        int newSpan = newMaxValue - newMinValue + 1;

        if (newDisplayedVales.length < newSpan) {
            throw new IllegalArgumentException("newDisplayedVales's length should not be less than newSpan.");
        }

        int beforeValue;
        int beforeSpan;
        int beforeMinValue = picker.getMinValue();
        beforeSpan = picker.getMaxValue() - beforeMinValue + 1;
        beforeValue = picker.getValue();

        picker.setMinValue(newMinValue);

        // When the span grows, the longer label array goes in before the maximum rises. Otherwise
        // the maximum drops before the shorter labels go in. This ordering keeps the label array
        // set on the picker at least as long as its range at every step.
        if (newSpan > beforeSpan) {
            picker.setDisplayedValues(newDisplayedVales);
            picker.setMaxValue(newMaxValue);
        } else {
            picker.setMaxValue(newMaxValue);
            picker.setDisplayedValues(newDisplayedVales);
        }

        // An animated scroll starts from the old value, or from newMinValue if the old value is
        // below it (old 0 with a minimum of 1 starts at 1); without animation the wheel jumps
        // straight to newValue.
        if (animate && smoothScroll) {
            picker.smoothScrollToValue(beforeValue >= newMinValue ? beforeValue : newMinValue, newValue, forceUpdate);
        } else {
            picker.setValue(newValue);
        }
    }

    /**
     * setDisplayData must run first, otherwise this mode's label arrays may still be null and
     * setupPicker would throw. The three wheels then each take their value from the same calendar.
     */
    private void updatePickers(ChineseCalendar calendar, boolean isGregorian, boolean smoothScroll) {
        setDisplayData(isGregorian);
        updateYear(calendar, isGregorian, smoothScroll);
        updateMonth(calendar, isGregorian, smoothScroll);
        updateDay(calendar, isGregorian, smoothScroll);
    }

    /**
     * A null calendar means now. An out-of-range date is clamped, the mode is stored, and a plain
     * Calendar is wrapped in a new ChineseCalendar before the wheels are refreshed.
     */
    private void setCalendar(Calendar calendar, boolean isGregorian, boolean smoothScroll) {
        if (calendar == null)
            calendar = Calendar.getInstance();
        if (!isInRange(calendar, 1901, 2100, isGregorian))
            calendar = clampCalendar(calendar, 1901, 2100, isGregorian);
        this.isGregorian = isGregorian;
        ChineseCalendar chineseCalendar;
        if ((calendar instanceof ChineseCalendar))
            chineseCalendar = (ChineseCalendar) calendar;
        else
            chineseCalendar = new ChineseCalendar(calendar);
        updatePickers(chineseCalendar, this.isGregorian, smoothScroll);
    }

    /**
     * Builds only the requested mode's arrays, each one once; later calls reuse them. Index i
     * holds year 1901+i or month/day i+1, so solarYears[99] is "2000" and solarDays[30] is "31".
     */
    private void setDisplayData(boolean isGregorian) {
        if (isGregorian) {
            int i;
            if (this.solarYears == null) {
                this.solarYears = new String[200];
                i = 0;
                while (i < 200) {
                    this.solarYears[i] = String.valueOf(i + 1901);
                    i++;
                }
            }
            if (this.solarMonths == null) {
                this.solarMonths = new String[12];
                i = 0;
                while (i < 12) {
                    this.solarMonths[i] = String.valueOf(i + 1);
                    i++;
                }
            }
            if (this.solarDays == null) {
                this.solarDays = new String[31];
                i = 0;
                while (i < 31) {
                    this.solarDays[i] = String.valueOf(i + 1);
                    i++;
                }
            }
        } else {
            int i;
            if (this.lunarYears == null) {
                this.lunarYears = new String[200];
                i = 0;
                while (i < 200) {
                    this.lunarYears[i] = LunarUtils.getLunarYearName(i + 1901);
                    i++;
                }
            }
            if (this.lunarMonths == null) {
                this.lunarMonths = new String[12];
                i = 0;
                while (i < 12) {
                    this.lunarMonths[i] = LunarUtils.getLunarMonthName(i + 1);
                    i++;
                }
            }
            if (this.lunarDays == null) {
                this.lunarDays = new String[30];
                int j = 0;
                while (j < 30) {
                    this.lunarDays[j] = LunarUtils.getLunarDayName(j + 1);
                    j++;
                }
            }
        }
    }

    /**
     * Applies the default colors again and shows today in Gregorian mode without animation.
     */
    public void reset() {
        setColor(this.themeColor, this.normalColor);
        Calendar calendar = Calendar.getInstance();// 获取日历
        setCalendar(calendar, true, false);
    }

    /**
     * A year change passes the old and new year to updateMonths. A month change passes the current
     * year twice to updateDays, because only the month moved. A day change needs no reconciling
     * and reports getCalendarData directly.
     */
    @Override
    public void onValueChange(NumberPickerView picker, int oldValue, int newValue) {
        if (picker == null)
            return;
        if (picker == yearPicker) {
            updateMonths(oldValue, newValue, this.isGregorian);
            return;
        }
        if (picker == monthPicker) {
            int year = yearPicker.getValue();
            updateDays(year, year, oldValue, newValue, this.isGregorian);
            return;
        }
        if ((picker == dayPicker) && (this.listener != null))
            this.listener.onDateChanged(getCalendarData());
    }

    /**
     * Built from the raw wheel positions; in lunar mode the month is a picker position that
     * CalendarData converts with the year's leap layout.
     */
    public CalendarData getCalendarData() {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        int day = dayPicker.getValue();
        return new CalendarData(year, month, day, this.isGregorian);
    }

    public boolean getIsGregorian() {
        return this.isGregorian;
    }

    public View getNumberPickerDay() {
        return dayPicker;
    }

    public View getNumberPickerMonth() {
        return monthPicker;
    }

    public View getNumberPickerYear() {
        return yearPicker;
    }

    public void setColor(int themeColor, int normalColor) {
        setThemeColor(themeColor);
        setNormalColor(normalColor);
    }

    /**
     * Does nothing if the mode is unchanged. Otherwise the current wheel values become a
     * ChineseCalendar, which is clamped for the target mode if out of range and then redisplayed
     * in that mode.
     */
    public void setGregorian(boolean isGregorian, boolean smoothScroll) {
        if (this.isGregorian != isGregorian) {
            ChineseCalendar calendar = (ChineseCalendar) getCalendarData().getCalendar();
            if (!isInRange(calendar, 1901, 2100, isGregorian))
                calendar = (ChineseCalendar) clampCalendar(calendar, 1901, 2100, isGregorian);
            this.isGregorian = isGregorian;
            setCalendar(calendar, isGregorian, smoothScroll);
        }
    }

    public void setNormalColor(int normalColor) {
        yearPicker.setNormalTextColor(normalColor);
        monthPicker.setNormalTextColor(normalColor);
        dayPicker.setNormalTextColor(normalColor);
    }

    public void setNumberPickerDayVisibility(int visibility) {
        setNumberPickerVisibility(dayPicker, visibility);
    }

    public void setNumberPickerMonthVisibility(int visibility) {
        setNumberPickerVisibility(monthPicker, visibility);
    }

    /**
     * Ignores the call when the visibility is already set or is not one of GONE, VISIBLE or
     * INVISIBLE.
     */
    public void setNumberPickerVisibility(NumberPickerView picker, int visibility) {
        if ((picker.getVisibility() == visibility) || ((visibility != View.GONE) && (visibility != View.VISIBLE) && (visibility != View.INVISIBLE)))
            return;
        picker.setVisibility(visibility);
    }

    public void setNumberPickerYearVisibility(int visibility) {
        setNumberPickerVisibility(this.yearPicker, visibility);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The theme color drives the selected text, hint text and divider on all three wheels, while
     * setNormalColor changes only unselected text.
     */
    public void setThemeColor(int themeColor) {
        yearPicker.setSelectedTextColor(themeColor);
        yearPicker.setHintTextColor(themeColor);
        yearPicker.setDividerColor(themeColor);
        monthPicker.setSelectedTextColor(themeColor);
        monthPicker.setHintTextColor(themeColor);
        monthPicker.setDividerColor(themeColor);
        dayPicker.setSelectedTextColor(themeColor);
        dayPicker.setHintTextColor(themeColor);
        dayPicker.setDividerColor(themeColor);
    }

    /**
     * Snapshot of wheel values plus a ChineseCalendar built from them once in the constructor;
     * changing year, month or day afterwards does not rebuild the calendar.
     */
    public static class CalendarData {
        public ChineseCalendar calendar;
        public boolean isGregorian = false;
        public int year;
        public int month;
        public int day;

        public CalendarData(int year, int month, int day, boolean isGregorian) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.isGregorian = isGregorian;
            initCalendar();
        }

        /**
         * Gregorian mode passes month - 1, matching the 0-based Calendar.MONTH numbering used
         * elsewhere in this class, so picker 3 becomes 2. Lunar mode converts the picker position
         * for this year's leap layout before building the calendar.
         */
        private void initCalendar() {
            if (this.isGregorian) {
                this.calendar = new ChineseCalendar(this.year, this.month - 1, this.day);
            } else {
                this.calendar = new ChineseCalendar(true, this.year, LunarUtils.pickerValueToMonthOfYear(this.month, this.year), this.day);
            }
        }

        public Calendar getCalendar() {
            return this.calendar;
        }
    }

    /**
     * Receives the resulting date after each year, month or day change that onValueChange handles.
     */
    public interface OnDateChangedListener {
        void onDateChanged(CalendarData data);
    }
}
