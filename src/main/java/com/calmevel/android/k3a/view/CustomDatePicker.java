/*
 * Shows the platform date dialog, and optionally a time dialog after it, limited to a start and
 * end time given as "yyyy-MM-dd HH:mm" texts. The constructor fixes the range. show() clamps the
 * initial value, chains the dialogs, and passes the formatted, clamped choice to the
 * ResultHandler. Both dialogs share one Calendar, which each step updates in turn.
 */
package com.calmevel.android.k3a.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date (and, with showSpecificTime, a time) between a start and an end, all as
 * "yyyy-MM-dd HH:mm" texts; the result goes to the handler in the same form.
 */
public class CustomDatePicker {

    /**
     * Receives the chosen time as "yyyy-MM-dd HH:mm".
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    /**
     * Start and end default to the construction instant; a bound text that does not parse leaves
     * its bound there.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private boolean showTime;
    private boolean loop = true;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        Date start = parse(startDate);
        Date end = parse(endDate);
        if (start != null) {
            startCalendar.setTime(start);
        }
        if (end != null) {
            endCalendar.setTime(end);
        }
    }

    /**
     * Returns null for text that does not match FORMAT, so callers fall back to their defaults.
     */
    private static Date parse(String text) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    /** Whether the values wrap around at the ends of their range. */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    /** Opens the picker at the given time (clamped into the range). */
    public void show(String time) {
        // Starts at the current time when the text does not parse, then is pulled into the
        // start-to-end range.
        final Calendar selected = Calendar.getInstance();
        Date date = parse(time);
        if (date != null) {
            selected.setTime(date);
        }
        if (selected.before(startCalendar)) {
            selected.setTime(startCalendar.getTime());
        }
        if (selected.after(endCalendar)) {
            selected.setTime(endCalendar.getTime());
        }
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            // Sets only the date; the hour and minute from the initial value stay in place until
            // the time dialog changes them.
            selected.set(year, month, dayOfMonth);
            if (showTime) {
                new TimePickerDialog(context, (timeView, hourOfDay, minute) -> {
                    selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    selected.set(Calendar.MINUTE, minute);
                    deliver(selected);
                }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true).show();
            } else {
                deliver(selected);
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        // Bounds the date dialog by day. The time of day is still checked again in deliver.
        dialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(endCalendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Clamps again because the date dialog bounds only whole days. With an end of 10:00 on the
     * last day, choosing 18:30 on that day is delivered as 10:00.
     */
    private void deliver(Calendar selected) {
        if (selected.before(startCalendar)) {
            selected.setTime(startCalendar.getTime());
        } else if (selected.after(endCalendar)) {
            selected.setTime(endCalendar.getTime());
        }
        handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()));
    }
}
