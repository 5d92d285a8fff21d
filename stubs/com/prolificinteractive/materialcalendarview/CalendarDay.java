// Stand-in for material-calendarview 2.x CalendarDay: a date with a 1-based month.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

/**
 * Wraps a LocalDate, so the month runs from 1 to 12, but material-calendarview's isInRange is
 * missing.
 */
public final class CalendarDay {
    private final LocalDate mDate;

    private CalendarDay(LocalDate date) {
        mDate = date;
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    public static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    public static CalendarDay today() {
        return new CalendarDay(LocalDate.now());
    }

    public LocalDate getDate() { return mDate; }

    public int getYear() { return mDate.getYear(); }

    public int getMonth() { return mDate.getMonthValue(); }

    public int getDay() { return mDate.getDayOfMonth(); }

    public boolean isBefore(CalendarDay other) { return mDate.isBefore(other.mDate); }

    public boolean isAfter(CalendarDay other) { return mDate.isAfter(other.mDate); }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && mDate.equals(((CalendarDay) o).mDate);
    }

    @Override
    public int hashCode() { return mDate.hashCode(); }

    @Override
    public String toString() {
        return "CalendarDay{" + getYear() + "-" + getMonth() + "-" + getDay() + "}";
    }
}
