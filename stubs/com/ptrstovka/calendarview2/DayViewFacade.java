// Stand-in for com.ptrstovka.calendarview2.DayViewFacade, written from the app's calls: what a
// decorator may change on a day cell.
package com.ptrstovka.calendarview2;

public class DayViewFacade {

    private boolean daysDisabled;

    DayViewFacade() {
    }

    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }

    boolean isDaysDisabled() {
        return daysDisabled;
    }
}
