/*
 * Loads Audience Network native ads and AdMob interstitials, checks connectivity, shares text,
 * opens a store listing and tidies licence numbers, extracted text and vehicle ages. Each native
 * load gets a RenderListener that holds its container, so the rendered view is added only when the
 * load callback fires. No code here resets the counters on the shared instance, so they keep
 * counting for the life of the process.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.pelraria.vehicleinfo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Ads, the network check and the small text helpers that the screens share. The ad counters are
 * read through the shared instance, so each cadence carries over between screens and openings.
 */
public class AdManager {

    /**
     * Built once when the class loads. Only code that goes through it shares the counters; a
     * separately constructed AdManager starts its own at zero.
     */
    public static final AdManager instance = new AdManager();

    /** Back presses on the brands, models and signs screens. */
    public int clickCount;
    /** Lookups from recent searches and trending. */
    public int adCounter;
    /** Licence searches. */
    public int searchAdCounter;
    /** Back presses on the document screen. */
    public int backAdCounter;

    public void initialize(Context context) {
        AudienceNetworkAds.initialize(context);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, and the check turns that into false. A network
        // that is still connecting also gives false.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Starts loading a new interstitial; it can be shown once isLoaded() says so. */
    public InterstitialAd loadInterstitialAd(Context context) {
        // Each call builds a new ad, so callers must keep the returned one to check it and show it
        // later.
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /** Loads a native banner and adds it to the container once it arrives. */
    public void loadNativeBannerAd(final Context context, final RelativeLayout container, final NativeBannerAdView.Type type) {
        // The banner type passed on is non-null, and that is how RenderListener knows to cast the
        // ad back to NativeBannerAd.
        final NativeBannerAd bannerAd = new NativeBannerAd(context, "YOUR_PLACEMENT_ID");
        bannerAd.setAdListener(new RenderListener(context, container, bannerAd, type));
        bannerAd.loadAd();
    }

    /** Loads a native ad and adds it to the container once it arrives, its images fitted. */
    public void loadNativeAd(final Context context, final RelativeLayout container) {
        // Set before the load starts, so the listener is already in place when RenderListener adds
        // the rendered view.
        container.setOnHierarchyChangeListener(new ImageScaleListener(this));
        new VideoController().setVideoLifecycleCallbacks(new VideoEndCallback(this));
        NativeAd nativeAd = new NativeAd(context, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new RenderListener(context, container, nativeAd, null));
        nativeAd.loadAd();
    }

    public void shareText(Activity activity, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_with)));
    }

    /** Starts the store's market intent for a package; without a store app the listing opens in a browser. */
    public void openStoreListing(Context context, Intent marketIntent, String packageName) {
        try {
            // With no app for the market intent this throws ActivityNotFoundException, and the
            // catch opens the web page for the same package instead.
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Drops the spaces and dashes a user types and upper-cases the rest: "mh12 2011-0012345" gives "MH1220110012345". */
    public String formatLicenseNumber(String number) {
        // Locale.US keeps the upper-casing the same whatever the device language, so a lowercase i
        // always becomes I.
        return number.replaceAll("[\\s-]", "").toUpperCase(Locale.US);
    }

    /** The text between the first start marker and the end marker after it; "" when either is absent. */
    public String extractBetween(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        // The end is searched only after the start marker, so "]a[b]" with "[" and "]" gives "b".
        // For "x[" the search starts at the end of the text and gives "".
        int to = text.indexOf(end, from);
        return to < 0 ? "" : text.substring(from, to);
    }

    /** Whole years and months since a registration date written dd-MMM-yyyy; "" when it does not parse. */
    public String computeVehicleAge(Context context, String regDate) {
        Calendar registered = Calendar.getInstance();
        try {
            // Locale.US makes the month abbreviation match the English names on any device.
            registered.setTime(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(regDate));
        } catch (ParseException e) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        // Years and months fold into one month count. Registered in month 3 and today in month 1
        // four years later gives 4*12 + 1 - 3 = 46.
        int months = (today.get(Calendar.YEAR) - registered.get(Calendar.YEAR)) * 12
                + today.get(Calendar.MONTH) - registered.get(Calendar.MONTH);
        if (today.get(Calendar.DAY_OF_MONTH) < registered.get(Calendar.DAY_OF_MONTH)) {
            // A month not yet completed in days is dropped. If today is day 10 and the
            // registration was on day 20, 46 becomes 45, shown as 3 years and 9 months.
            months--;
        }
        return context.getString(R.string.vehicle_age_format, months / 12, months % 12);
    }

    /** Adds the rendered ad to its container when it loads; a failed load leaves the container empty. */
    public static class RenderListener implements NativeAdListener {
        public final Context context;
        public final RelativeLayout container;
        public final NativeAdBase ad;
        public final NativeBannerAdView.Type bannerType;

        public RenderListener(Context context, RelativeLayout container, NativeAdBase ad, NativeBannerAdView.Type bannerType) {
            this.context = context;
            this.container = container;
            this.ad = ad;
            this.bannerType = bannerType;
        }

        @Override
        public void onAdLoaded(Ad loaded) {
            // bannerType picks both the renderer and the cast. loadNativeAd's null must come with
            // a NativeAd and a banner type with a NativeBannerAd; a mismatch throws
            // ClassCastException.
            container.addView(bannerType == null ? NativeAdView.render(context, (NativeAd) ad)
                    : NativeBannerAdView.render(context, (NativeBannerAd) ad, bannerType));
        }

        @Override
        public void onError(Ad failed, AdError error) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
}
