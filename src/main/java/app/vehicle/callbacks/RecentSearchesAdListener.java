/*
 * Ad listener for the recent-searches interstitial. Closing the ad loads a fresh one, closes the
 * loading dialog and opens the prepared rcInfoIntent, while a failed load just asks for another
 * ad.
 */
package app.vehicle.callbacks;

import com.pelraria.vehicleinfo.Activities.RecentSearches;
import com.google.android.gms.ads.AdListener;

public class RecentSearchesAdListener extends AdListener {
    public final RecentSearches searches;

    public RecentSearchesAdListener(RecentSearches searches) {
        this.searches = searches;
    }

    @Override
    public void onAdClosed() {
        searches.interstitialAd = searches.adHelper.loadInterstitialAd(searches);
        // Dismiss errors are swallowed so the next screen still opens.
        try {
            searches.loadingDialog.dismiss();
        } catch (Exception ignored) {
        }
        searches.startActivity(searches.rcInfoIntent);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        searches.interstitialAd = searches.adHelper.loadInterstitialAd(searches);
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}
