// Stand-in for material-calendarview 2.x OnMonthChangedListener: told the first day of each new page.
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
