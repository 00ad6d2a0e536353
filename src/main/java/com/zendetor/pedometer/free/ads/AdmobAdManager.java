/*
 * Gives the screens one shared entry point to the Google Mobile Ads SDK. The interstitialAd field
 * is the shared state: the two-argument loadInterstitialAd fills it, the four-argument one empties
 * it before showing and then asks for a replacement, and showProgress starts a load if no outcome
 * is known yet. Native ads are loaded on demand and laid out in code by
 * populateUnifiedNativeAdView. The progress dialog cannot be cancelled by the user, so a caller
 * ends the wait with dismissProgress.
 */
package com.zendetor.pedometer.free.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zendetor.pedometer.free.R;

/**
 * One shared manager for the interstitial and native ads. The interstitial is loaded ahead and
 * shown on request; isAdLoad and isAdLoadFailed report the last load's outcome to MainActivity,
 * which polls them from its own thread, hence volatile.
 */
public class AdmobAdManager {

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AdmobAdManager instance;

    /**
     * Both flags are false when no load has answered since the last show; a successful load sets
     * isAdLoad and clears isAdLoadFailed, and a failed load does the reverse.
     */
    public volatile boolean isAdLoad = false;
    public volatile boolean isAdLoadFailed = false;
    private InterstitialAd interstitialAd;
    /**
     * Counts every call of the four-argument loadInterstitialAd, whether an ad was shown or not.
     */
    private int requestCount = 0;
    private Dialog progressDialog;

    public interface OnAdClosedListener {
        void onAdClosed();
    }

    private AdmobAdManager(Context context) {
        MobileAds.initialize(context);
    }

    /**
     * Synchronized so that two threads cannot each build an instance, which would call
     * MobileAds.initialize twice.
     */
    public static synchronized AdmobAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdmobAdManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts loading an interstitial unless one is already loaded.
     */
    public void loadInterstitialAd(Activity activity, String id) {
        // An ad already held is kept, so repeated calls neither replace it nor send another
        // request.
        if (interstitialAd != null) {
            return;
        }
        InterstitialAd.load(activity, id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                isAdLoadFailed = false;
                isAdLoad = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Clearing the field lets the next call pass the guard above and request again.
                interstitialAd = null;
                isAdLoad = false;
                isAdLoadFailed = true;
            }
        });
    }

    /**
     * Shows the loaded interstitial on every showEvery-th request and calls the listener once it
     * closes. When no ad is shown the listener is called at once, and a missing ad is requested
     * again for later.
     */
    public void loadInterstitialAd(final Activity activity, final String id, int showEvery, final OnAdClosedListener listener) {
        requestCount++;
        // showEvery must be positive, since zero throws ArithmeticException here. Example: with
        // showEvery 2 and an ad held, call 1 only runs the listener, and call 2 shows the ad.
        if (interstitialAd != null && requestCount % showEvery == 0) {
            InterstitialAd ad = interstitialAd;
            // The field is cleared before showing so the same ad cannot be shown twice, and so the
            // reload on dismissal is not stopped by the guard in the other overload.
            interstitialAd = null;
            isAdLoad = false;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The listener runs first, then a new ad is requested for a later turn.
                    listener.onAdClosed();
                    loadInterstitialAd(activity, id);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    listener.onAdClosed();
                    loadInterstitialAd(activity, id);
                }
            });
            ad.show(activity);
        } else {
            listener.onAdClosed();
            // With an ad still held this returns without a request, and without one it starts a
            // load.
            loadInterstitialAd(activity, id);
        }
    }

    /**
     * Shows a progress dialog while the interstitial is awaited, and starts loading one if no
     * load has answered yet, so the wait always ends.
     */
    public void showProgress(Activity activity) {
        // Any earlier dialog is closed first, so none is left on screen without a reference.
        dismissProgress(activity);
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(new ProgressBar(activity));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // After a failed load nothing is retried here; the caller sees isAdLoadFailed set instead.
        if (!isAdLoad && !isAdLoadFailed) {
            loadInterstitialAd(activity, activity.getString(R.string.interstitial_id));
        }
    }

    public void dismissProgress(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Set to null even when the dialog was not showing, so the next showProgress starts fresh.
        progressDialog = null;
    }

    /**
     * Each call builds a new AdLoader. The listener gets either onAdLoaded with the NativeAd or
     * onLoadError, and onAdClosed is never called from here.
     */
    public void LoadNativeAd(Activity activity, String id, final AdEventListener listener) {
        AdLoader adLoader = new AdLoader.Builder(activity, id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        listener.onAdLoaded(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        listener.onLoadError(error.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts the ad's headline into frameLayout, with its body text when isBig and its
     * call-to-action button when showButton.
     */
    public void populateUnifiedNativeAdView(Activity activity, FrameLayout frameLayout, NativeAd nativeAd, boolean isBig, boolean showButton) {
        // Each asset view is registered with the NativeAdView before setNativeAd, which lets the
        // SDK link clicks on those views to the ad.
        NativeAdView adView = new NativeAdView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        adView.addView(content);

        TextView headline = new TextView(activity);
        headline.setText(nativeAd.getHeadline());
        content.addView(headline);
        adView.setHeadlineView(headline);
        // An asset the ad lacks is skipped, so a small ad shows only its headline.
        if (isBig && nativeAd.getBody() != null) {
            TextView body = new TextView(activity);
            body.setText(nativeAd.getBody());
            content.addView(body);
            adView.setBodyView(body);
        }
        if (showButton && nativeAd.getCallToAction() != null) {
            Button callToAction = new Button(activity);
            callToAction.setText(nativeAd.getCallToAction());
            content.addView(callToAction);
            adView.setCallToActionView(callToAction);
        }
        adView.setNativeAd(nativeAd);

        // Replaces any ad shown earlier in the same frame.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        frameLayout.setVisibility(View.VISIBLE);
    }
}
