// Stand-in for com.ptrstovka.calendarview2.CalendarView2, written from the app's calls: a month of
// day cells with previous/next arrows, single or range selection, and decorators that can disable
// days. Every cell is a child TextView with its own click listener.
package com.ptrstovka.calendarview2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarView2 extends LinearLayout {

    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_RANGE = 3;

    private static final int SELECTION_COLOR = 0xFF1E8449;

    private final TextView title;
    private final ColorStateList dayTextColor;
    private final LinearLayout weekDays;
    private final LinearLayout grid;
    private final Calendar month = Calendar.getInstance();
    private final List<CalendarDay> selected = new ArrayList<>();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private OnDateSelectedListener dateListener;
    private OnRangeSelectedListener rangeListener;

    public CalendarView2(Context context) {
        this(context, null);
    }

    public CalendarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(arrow("\u2039", "Previous month", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        dayTextColor = title.getTextColors();
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(arrow("\u203A", "Next month", 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weekDays = new LinearLayout(context);
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        build();
    }

    private TextView arrow(String text, String description, final int delta) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setTextSize(24f);
        arrow.setGravity(Gravity.CENTER);
        arrow.setContentDescription(description);
        arrow.setLayoutParams(new LayoutParams(dp(48), dp(48)));
        // Months change only through these arrows here; the library's view also pages by swiping
        // between months.
        arrow.setOnClickListener(v -> {
            month.add(Calendar.MONTH, delta);
            build();
        });
        return arrow;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Lays out the shown month: weekday labels, then one cell per day (blank before day 1). */
    private void build() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));

        weekDays.removeAllViews();
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            weekDays.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        grid.removeAllViews();
        int offset = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        // Only as many week rows as the month needs are made: offset 5 with 31 days gives
        // (5+31+6)/7 = 6 rows, offset 0 with 28 days gives 4, while the library's view keeps room
        // for six weeks by default.
        for (int i = 0; i < (offset + days + 6) / 7 * 7; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
            }
            int number = i - offset + 1;
            View cell;
            if (number < 1 || number > days) {
                cell = new View(getContext());
            } else {
                final CalendarDay day = new CalendarDay(month.get(Calendar.YEAR), month.get(Calendar.MONTH), number);
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setText(String.valueOf(number));
                text.setTag(day);
                text.setOnClickListener(v -> onDayClicked(day));
                cell = text;
            }
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(dp(2), dp(2), dp(2), dp(2));
            row.addView(cell, params);
        }
        refresh();
    }

    /** Applies selection and decorators to every day cell of the shown month. */
    private void refresh() {
        for (int r = 0; r < grid.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (!(row.getChildAt(c) instanceof TextView)) {
                    continue;
                }
                TextView cell = (TextView) row.getChildAt(c);
                CalendarDay day = (CalendarDay) cell.getTag();
                boolean isSelected = selected.contains(day);
                cell.setSelected(isSelected);
                if (isSelected) {
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(SELECTION_COLOR);
                    cell.setBackground(circle);
                    cell.setTextColor(0xFFFFFFFF);
                } else {
                    cell.setBackground(null);
                    cell.setTextColor(dayTextColor);
                }
                cell.setAlpha(isDisabled(day) ? 0.3f : 1f);
            }
        }
    }

    private boolean isDisabled(CalendarDay day) {
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        return facade.isDaysDisabled();
    }

    private void onDayClicked(CalendarDay day) {
        if (isDisabled(day)) {
            if (dateListener != null) {
                dateListener.onDateSelected(this, day, false, false);
            }
            return;
        }
        if (selectionMode == SELECTION_MODE_RANGE && selected.size() == 1 && !selected.contains(day)) {
            CalendarDay first = selected.get(0).isBefore(day) ? selected.get(0) : day;
            CalendarDay last = first == day ? selected.get(0) : day;
            selected.clear();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(first.getDate());
            CalendarDay current = first;
            while (!current.isAfter(last)) {
                selected.add(current);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                current = new CalendarDay(calendar.getTime());
            }
            refresh();
            if (rangeListener != null) {
                rangeListener.onRangeSelected(this, new ArrayList<>(selected));
            }
            return;
        }
        // Range mode: tapping the one selected day deselects it. Otherwise a new selection starts.
        boolean nowSelected = !(selectionMode == SELECTION_MODE_RANGE && selected.size() == 1 && selected.contains(day));
        selected.clear();
        if (nowSelected) {
            selected.add(day);
        }
        refresh();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, nowSelected, true);
        }
    }

    /**
     * Always clears the selection here, and on taps any value but 3 acts as single selection; the
     * library's view also has a none mode (0) and a multiple mode (2), and keeps one selected day
     * when switched to single.
     */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        clearSelection();
    }

    public void setDateSelected(Date date, boolean select) {
        CalendarDay day = new CalendarDay(date);
        if (select && !selected.contains(day)) {
            if (selectionMode == SELECTION_MODE_SINGLE) {
                selected.clear();
            }
            selected.add(day);
            Collections.sort(selected, Comparator.comparingInt(CalendarDay::key));
        } else if (!select) {
            selected.remove(day);
        }
        refresh();
    }

    public void clearSelection() {
        selected.clear();
        refresh();
    }

    /** The selected day, or the last one of a range; null when nothing is selected. */
    public CalendarDay getSelectedDate() {
        return selected.isEmpty() ? null : selected.get(selected.size() - 1);
    }

    /** Every selected day, first to last. */
    public List<CalendarDay> getSelectedDates() {
        return new ArrayList<>(selected);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        rangeListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        refresh();
    }

    public State state() {
        return new State();
    }

    public class State {

        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {

        private int firstDay = firstDayOfWeek;

        public StateBuilder setFirstDayOfWeek(int day) {
            firstDay = day;
            return this;
        }

        public void commit() {
            firstDayOfWeek = firstDay;
            build();
        }
    }
}
