/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service this project does not
 * rebuild: only the members the app calls. It shows no ads and makes no network request.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        /**
         * Ignored; the library sends this device test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
