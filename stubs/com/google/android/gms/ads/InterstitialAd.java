// Stand-in for the ads SDK's full-screen ad (the SDK is not served here). loadAd makes it loaded;
// show counts as shown and closed at once, so it is no longer loaded and the listener hears
// onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener = new AdListener();
    private String adUnitId;
    private boolean loaded;
    private static int shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** How many interstitials have been shown in this process. */
    public static int getShownCount() {
        return shown;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shown++;
            listener.onAdClosed();
        }
    }
}
