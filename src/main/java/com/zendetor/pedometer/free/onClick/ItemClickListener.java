/*
 * Callback taking the clicked view and the position of its item.
 */
package com.zendetor.pedometer.free.onClick;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);
}
