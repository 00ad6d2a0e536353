/*
 * Callback reporting an item's position, its new checked state and the button.
 */
package com.zendetor.pedometer.free.onClick;

import android.widget.CompoundButton;

public interface CheckedChangedClick {
    void onCheckedChangedClick(int pos, boolean isChecked, CompoundButton view);
}
