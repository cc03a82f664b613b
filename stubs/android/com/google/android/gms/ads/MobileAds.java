/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service this project does not
 * rebuild: only the members the app calls. It shows no ads and makes no network request.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Empty; the library initializes itself.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
