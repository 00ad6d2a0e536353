// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written from the calls in
// AdmobAdManager. There is no ad network here: every load is answered with "no fill".
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
