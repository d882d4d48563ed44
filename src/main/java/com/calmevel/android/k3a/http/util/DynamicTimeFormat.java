/*
 * Date formatter that first renders a date with a three-part pattern (year, month-day, time), then
 * splits that text and rebuilds it relative to the current clock. Today, yesterday and the day
 * before get a label plus a period of the day, and nearby days in the same week get a weekday
 * name. Other dates in the current year drop the year, and dates in other years keep it. The
 * rebuilt text is finally wrapped in the instance's mFormat string.
 */
package com.calmevel.android.k3a.http.util;

import androidx.annotation.NonNull;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DynamicTimeFormat extends SimpleDateFormat {
    public DynamicTimeFormat() {
        this("%s", "yyyy年", "M月d日", "HH:mm");
    }

    public DynamicTimeFormat(String format) {
        this();
        mFormat = format;
    }

    public DynamicTimeFormat(String yearPattern, String datePattern, String timePattern) {
        // The three patterns are joined with single spaces, and format reads pieces 0 to 2 after
        // splitting on spaces, so none of the patterns may contain a space.
        super(String.format(locale, "%s %s %s", yearPattern, datePattern, timePattern), locale);
    }

    public DynamicTimeFormat(String format, String yearPattern, String datePattern, String timePattern) {
        this(yearPattern, datePattern, timePattern);
        mFormat = format;
    }

    /**
     * Static, so it is set before any constructor runs, and every instance formats with the same
     * locale.
     */
    private static Locale locale = Locale.CHINA;
    /**
     * Indexed by DAY_OF_WEEK - 1, because Calendar numbers Sunday as 1.
     */
    private static String[] weekdayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Index 0 is used only for hour 12 exactly; other hours map through hour / 6 + 1, giving index
     * 1 for hours 0-5, 2 for 6-11, 3 for 13-17 and 4 for 18-23.
     */
    private static String[] periodNames = {"中午", "凌晨", "早上", "下午", "晚上"};
    private String mFormat = "%s";

    @Override
    public StringBuffer format(@NonNull Date date, @NonNull StringBuffer buffer, @NonNull FieldPosition fieldPosition) {
        final StringBuffer sb = super.format(date, buffer, fieldPosition);
        // This is SimpleDateFormat's own calendar, which super.format has just set to the given
        // date, so its fields describe that date rather than now.
        final Calendar calendar = this.calendar;
        final Calendar now = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final String[] formatStrs = sb.toString().split(" ");
        // For 14:30 with the default patterns, hour is 14 and 14 / 6 + 1 = 3, so the text is
        // periodNames[3], a space, then 14:30.
        final String hourString = (hour == 12 ? periodNames[0] : periodNames[hour / 6 + 1]) + " " + formatStrs[2];
        final String dateString = formatStrs[1] + " " + hourString;
        final String timeString = formatStrs[0] + dateString;

        // Clears the whole buffer, including anything the caller had in it before the call, so the
        // relative text replaces it.
        sb.delete(0, sb.length());
        boolean isSameYear = now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);

        if (isSameYear) {
            boolean isSameMonth = now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
            if (isSameMonth) {
                // Day-of-month difference within the same year and month; a date later than today
                // gives a negative value and falls to the default month-day form.
                switch (now.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH)) {
                    case 0:
                        // 今天
                        sb.append(hourString);
                        break;
                    case 1:
                        // 一天前
                        sb.append("昨天 ").append(hourString);
                        break;
                    case 2:
                        // 两天前
                        sb.append("前天 ").append(hourString);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        boolean isSameWeek = calendar.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH);
                        if (isSameWeek) {
                            // Sunday shows the full date rather than a weekday name.
                            if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                // 3,4,5,6天前
                                sb.append(weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]).append(' ').append(hourString);
                                break;
                            } else {
                                sb.append(dateString);
                                break;
                            }
                        } else {
                            sb.append(dateString);
                            break;
                        }
                    default:
                        sb.append(dateString);
                        break;
                }
            } else {
                sb.append(dateString);
            }
        } else {
            sb.append(timeString);
        }

        int stamp = sb.length();
        // Formats the built text into mFormat and appends it, then deletes the first stamp
        // characters so only the wrapped text remains; with "[%s]", a 10-character text becomes
        // that text in brackets.
        sb.append(String.format(locale, mFormat, sb.toString()));
        sb.delete(0, stamp);
        return sb;
    }
}
