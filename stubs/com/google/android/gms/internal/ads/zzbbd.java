// Stand-in for an internal class of Google Mobile Ads (see MobileAds): its error log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzbbd {

    public static void zzc(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
