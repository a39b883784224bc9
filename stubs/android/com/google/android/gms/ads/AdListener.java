// Stand-in for Google Play services ads (AdListener): the Play services app is not here.
package com.google.android.gms.ads;

/** Told by {@link AdView} how an ad request went. Every method does nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
