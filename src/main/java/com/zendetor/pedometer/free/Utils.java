/*
 * Keeps a numeric identifier as a string in the same app_settings preferences file that
 * Application reads, and hands it back as text.
 */
package com.zendetor.pedometer.free;

import android.content.Context;

public class Utils {
    public static final String IDENTIFIER = "identifier";

    /**
     * Returns the stored identifier, or "" when none has been saved.
     */
    public static String getIdentifier(Context context) {
        return context.getSharedPreferences(Application.PREF_NAME, Context.MODE_PRIVATE).getString(IDENTIFIER, "");
    }

    public static void saveIdentifier(Context context, int identifier) {
        // commit writes at once on the calling thread, so a getIdentifier call right after it
        // already returns the new value, e.g. 42 reads back as "42".
        context.getSharedPreferences(Application.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(IDENTIFIER, String.valueOf(identifier)).commit();
    }
}
