// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written from the calls in
// AdmobAdManager. There is no ad network here: every load is answered with "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Nothing to set up without an ad network.
     */
    public static void initialize(Context context) {
    }
}
