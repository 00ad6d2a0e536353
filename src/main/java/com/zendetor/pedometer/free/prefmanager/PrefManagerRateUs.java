/*
 * Keeps two boolean flags in a shared-preferences file of its own, apart from PrefManager's; both
 * default to true until set, and each setter commits synchronously.
 */
package com.zendetor.pedometer.free.prefmanager;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManagerRateUs {

    private static final String PREF_NAME = "rateus";
    private static final String IS_RATE_US = "IsRateUs";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = 0;

    // constructor
    public PrefManagerRateUs(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Writes IS_RATE_US, which isFirstTimeRateUs reads; true until false is stored here.
     */
    public void setRateUs(boolean isFirstTime) {
        editor.putBoolean(IS_RATE_US, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeRateUs() {
        return pref.getBoolean(IS_RATE_US, true);
    }

    private static final String FIRST = "first";

    public void setFirst(boolean isFirstTime) {
        editor.putBoolean(FIRST , isFirstTime);
        editor.commit();
    }

    public boolean isFirst() {
        // Independent of IS_RATE_US, and it also defaults to true.
        return pref.getBoolean(FIRST, true);
    }
}
