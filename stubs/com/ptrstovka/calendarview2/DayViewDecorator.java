// Stand-in for com.ptrstovka.calendarview2.DayViewDecorator, written from the app's calls: the
// calendar asks it about every shown day and lets it decorate the ones it wants.
package com.ptrstovka.calendarview2;

public abstract class DayViewDecorator {

    public abstract boolean shouldDecorate(CalendarDay day);

    public abstract void decorate(DayViewFacade view);
}
