// Stand-in for com.dueeeke.tablayout.listener.OnTabSelectListener, written from the app's calls.
package com.dueeeke.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
