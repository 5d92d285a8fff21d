// Stand-in for material-calendarview 2.x DayViewFacade: collects a decorator's changes to a day cell.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public class DayViewFacade {
    private Drawable mBackground;

    public void setBackgroundDrawable(Drawable drawable) {
        mBackground = drawable;
    }

    Drawable getBackgroundDrawable() { return mBackground; }
}
