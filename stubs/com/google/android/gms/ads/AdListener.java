// Stand-in for the ads SDK's AdListener (the SDK is not served here): the events the app overrides.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
