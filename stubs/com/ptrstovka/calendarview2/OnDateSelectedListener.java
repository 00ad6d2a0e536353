// Stand-in for com.ptrstovka.calendarview2.OnDateSelectedListener, written from the app's calls.
package com.ptrstovka.calendarview2;

public interface OnDateSelectedListener {

    /** allowed is false when the tapped day is disabled; it is then not selected. */
    void onDateSelected(CalendarView2 widget, CalendarDay date, boolean selected, boolean allowed);
}
