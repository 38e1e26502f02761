/*
 * Interstitial callbacks for the Trending screen: after the ad closes or fails to load, a fresh
 * one is requested into trending.interstitialAd, and closing also dismisses the loading dialog and
 * starts trending.intent, which TrendingDataListener filled before showing the ad.
 */
package app.vehicle.callbacks;

import com.pelraria.vehicleinfo.Activities.Trending;
import com.google.android.gms.ads.AdListener;

public class TrendingAdListener extends AdListener {

    public final Trending trending;

    public TrendingAdListener(Trending trending){
        this.trending = trending;
    }

    @Override
    public void onAdClosed() {
        trending.interstitialAd = trending.adManager.loadInterstitialAd(trending);

        try {
            trending.loadingDialog.dismiss();
        } catch (Exception ignored){
            
        }

        trending.startActivity(trending.intent);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // Each failed load immediately requests another.
        trending.interstitialAd = trending.adManager.loadInterstitialAd(trending);
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }
}
