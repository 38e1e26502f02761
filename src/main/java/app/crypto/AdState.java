/*
 * Process-wide static slots for an interstitial ad, an instance, and the current screen name,
 * which starts as "Home".
 */
package app.crypto;

import com.google.android.gms.ads.InterstitialAd;

public class AdState {
    public static AdState instance;
    public static String currentScreen = "Home";
    public static InterstitialAd interstitialAd;
}
