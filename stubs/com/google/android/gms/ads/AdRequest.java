// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written from the calls in
// AdmobAdManager. There is no ad network here: every load is answered with "no fill".
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
