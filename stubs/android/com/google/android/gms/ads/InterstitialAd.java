/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service this project does not
 * rebuild: only the members the app calls. It shows no ads and makes no network request.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so it is never shown. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; the library's loadAd throws unless this was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
