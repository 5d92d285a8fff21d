// Stand-in for material-calendarview 2.x DayViewDecorator: picks days and decorates them through a facade.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
