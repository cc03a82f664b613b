/*
 * Counts user actions in one static counter for the whole process. On every fifth action it builds
 * a new interstitial ad, asks it to load, and shows it only from onAdLoaded, so nothing appears if
 * the load never completes.
 */
package com.telrorex.videostatus.fullscreenvideostatus.Utilities;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telrorex.videostatus.fullscreenvideostatus.R;

/**
 * Told of each user action (taps, back, the end of playback). Every fifth action shows an
 * interstitial ad once it has loaded.
 */
public class ActionHelper {

    static int actionCount = 0;

    public static void onUserAction(Context context) {
        actionCount++;
        // Counts 1 to 4 do nothing; 5, 10, 15 and so on each start a new load.
        if (actionCount % 5 == 0) {
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.INTERSTITIAL_TYPE));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
