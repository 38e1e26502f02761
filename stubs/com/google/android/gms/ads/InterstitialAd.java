// Stand-in for Google Mobile Ads (see MobileAds): a full-screen ad. No ad server exists here, so an
// ad never fills by itself; fill() plays the server that has an ad, close() the user who closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener = new AdListener();
    private boolean loaded, showing;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad shows once; a shown ad is no longer loaded. */
    public void show() {
        // Unlike the real ad, which opens a full-screen ad, this only shifts the flags and calls
        // onAdOpened.
        if (loaded) {
            loaded = false;
            showing = true;
            listener.onAdOpened();
        }
    }

    public void fill() {
        loaded = true;
        listener.onAdLoaded();
    }

    public void close() {
        if (showing) {
            showing = false;
            listener.onAdClosed();
        }
    }
}
