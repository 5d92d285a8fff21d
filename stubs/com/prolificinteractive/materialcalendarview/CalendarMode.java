// Stand-in for material-calendarview 2.x CalendarMode: one page shows a week or a month.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS,
    WEEKS
}
