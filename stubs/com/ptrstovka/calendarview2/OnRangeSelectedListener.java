// Stand-in for com.ptrstovka.calendarview2.OnRangeSelectedListener, written from the app's calls.
package com.ptrstovka.calendarview2;

import java.util.List;

public interface OnRangeSelectedListener {

    /** dates holds every day of the range, first to last. */
    void onRangeSelected(CalendarView2 widget, List<CalendarDay> dates);
}
