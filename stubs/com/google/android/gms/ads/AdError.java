// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written from the calls in
// AdmobAdManager. There is no ad network here: every load is answered with "no fill".
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
