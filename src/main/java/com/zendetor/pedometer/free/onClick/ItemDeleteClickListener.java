/*
 * Callback taking a clicked view and its item's position, for deletion.
 */
package com.zendetor.pedometer.free.onClick;

import android.view.View;

public interface ItemDeleteClickListener {

    void onItemDeleteClick(View view, int position);
}
