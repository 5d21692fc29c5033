/* Stand-in for the ad SDK (not served here): only the members MainActivity calls, in the form it calls them. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
