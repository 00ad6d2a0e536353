/*
 * Callback for a tapped item, given its view and list position.
 */
package com.zendetor.pedometer.free.interfaces;

import android.view.View;

public interface OnItemClickListner {
    void onItemClick(View v,int position);
}
