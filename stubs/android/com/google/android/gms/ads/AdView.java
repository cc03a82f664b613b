/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service this project does not
 * rebuild: only the members the app calls. It shows no ads and makes no network request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner's place in a layout; no ad ever loads into it. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored; the library reports each loaded ad to it.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
