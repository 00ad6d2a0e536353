/*
 * Callback taking an item position and the clicked view, position first.
 */
package com.zendetor.pedometer.free.onClick;

import android.view.View;

public interface onClick {
    void onClick(int position,View view);

}
