// Stand-in for com.dueeeke.tablayout.SegmentTabLayout, written from the app's calls: a row of
// segments, one per title, the first selected; a tap selects a segment and tells the listener.
package com.dueeeke.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends LinearLayout {

    /**
     * This stub reads none of the library's own styling attributes, so the segment colour and the
     * corner radius are fixed whatever the layout XML sets.
     */
    private static final int COLOR = 0xFF1E8449;

    private final float density;
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        density = getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(6 * density);
        border.setStroke(Math.round(density), COLOR);
        setBackground(border);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        int padding = Math.round(8 * density);
        // An empty array leaves no segments and throws nothing, unlike the library, which throws
        // IllegalStateException for null or empty titles.
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(v -> onTabClicked(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = 0;
        showSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void onTabClicked(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        currentTab = position;
        showSelection();
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? 0xFFFFFFFF : COLOR);
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setCornerRadius(6 * density);
                fill.setColor(COLOR);
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
