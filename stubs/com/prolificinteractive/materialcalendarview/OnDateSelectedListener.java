// Stand-in for material-calendarview 2.x OnDateSelectedListener: told when a day is picked.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
