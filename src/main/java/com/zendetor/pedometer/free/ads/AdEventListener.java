package com.zendetor.pedometer.free.ads;

/**
 * Result of a native-ad load: onAdLoaded gets the NativeAd, onLoadError the error message.
 */
public interface AdEventListener {
    void onAdLoaded(Object ad);

    void onLoadError(String message);

    void onAdClosed();
}
