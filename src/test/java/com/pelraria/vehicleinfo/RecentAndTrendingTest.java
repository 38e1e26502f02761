/*
 * Covers RecentSearches, which reads plates saved under keys "1" to "n" in the "recents"
 * preferences and shows them newest first, one card per distinct plate, up to ten. Each card
 * carries the owner name found in the database. Tapping a card on that screen or on Trending looks
 * the plate up and starts RCInfo with a 19-slot string array. Slot 1 holds the plate, 9 the owner
 * and 16 the area. AdManager.instance.adCounter is shared by both screens: with it at 0, the first
 * lookup waits for an interstitial and the second goes straight through.
 */
package com.pelraria.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.pelraria.vehicleinfo.Activities.RCInfo;
import com.pelraria.vehicleinfo.Activities.RecentSearches;
import com.pelraria.vehicleinfo.Activities.Trending;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.AdManager;

/** The recent searches and trending screens, and the interstitial on every second lookup from them. */
@RunWith(RobolectricTestRunner.class)
public class RecentAndTrendingTest {

    /**
     * The exact text of the toast shown when a tapped plate cannot be looked up. It is compared
     * character for character.
     */
    private static final String MAINTENANCE = "Server is under maintainance, please try again after some time.";

    @Test
    public void recentSearchesListTheNewestPlatesWithOwnersAndLookThemUp() {
        // Oldest first, as the lookups number them; repeats and a plate the database lacks among them.
        String[] saved = {"UP32NP6789", "DL01CD5678", "KA05EF9012", "MH12AB1234", "GJ01JK7890", "RJ14LM2345",
                "UP32NP6789", "MH12AB1234", "XX00ZZ0001", "DL01CD5678", "KA05EF9012"};
        SharedPreferences.Editor recents = RuntimeEnvironment.getApplication().getSharedPreferences("recents", 0).edit();
        for (int i = 0; i < saved.length; i++) {
            // Keys are the 1-based positions as strings, matching the numbering the lookups use,
            // so key 11 is the newest.
            recents.putString(String.valueOf(i + 1), saved[i]);
        }
        // commit writes synchronously, so the screen built next reads all eleven entries.
        recents.commit();
        RecentSearches screen = Robolectric.buildActivity(RecentSearches.class).setup().get();
        // Gives the database reads for the owner names time to fill the cards.
        AppTestSupport.idleFor(2000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recentsContainer).getVisibility());

        List<String> shown = new ArrayList<>();
        List<View> cards = new ArrayList<>();
        for (int card : new int[]{R.id.recent1, R.id.recent2, R.id.recent3, R.id.recent4, R.id.recent5,
                R.id.recent6, R.id.recent7, R.id.recent8, R.id.recent9, R.id.recent10}) {
            View view = screen.findViewById(card);
            // Hidden cards are unused slots. Only visible ones are collected, in layout order.
            if (view.getVisibility() == View.VISIBLE) {
                ViewGroup row = (ViewGroup) ((ViewGroup) view).getChildAt(0);
                shown.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
                cards.add(view);
            }
        }
        // Reading keys 11 down to 1 gives KA05, DL01, XX00, MH12, UP32, RJ14 and GJ01. Keys 4 to 1
        // repeat plates already shown and are dropped, so 7 of 10 cards show. The plate missing
        // from the database gets the "Owner not known" text.
        assertEquals(Arrays.asList("KA05EF9012 V. Rao", "DL01CD5678 N. Gupta", "XX00ZZ0001 Owner not known",
                "MH12AB1234 K. Joshi", "UP32NP6789 F. Khan", "RJ14LM2345 D. Singh", "GJ01JK7890 H. Desai"), shown);

        // Resetting the shared counter makes the next lookup the one that shows an interstitial.
        AdManager.instance.adCounter = 0;
        // Card index 3 is MH12AB1234, as the list above orders them.
        cards.get(3).performClick();
        InterstitialAd ad = screen.interstitialAd;
        ad.fill();
        AppTestSupport.idleFor(100);
        // fill makes the ad loaded. Once it is shown it is no longer loaded, so false here means
        // the screen displayed it.
        assertFalse("the ad is on screen", ad.isLoaded());
        // The result waits behind the ad. Nothing starts until the ad is closed.
        assertNull(shadowOf(screen).getNextStartedActivity());
        ad.close();
        String[] result = result(screen);
        assertEquals("MH12AB1234", result[1]);
        assertEquals("K. Joshi", result[9]);

        // Card index 2 is the plate missing from the database. With the counter now 1, this lookup
        // shows no ad and ends in the maintenance toast.
        cards.get(2).performClick();
        AppTestSupport.idleFor(10000);
        assertEquals(MAINTENANCE, ShadowToast.getTextOfLatestToast());
        // The loading dialog must be taken down on failure too, or the screen would stay blocked.
        assertFalse(screen.loadingDialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void trendingCardLooksItsRegistrationUpOrAsksForTheNetwork() {
        Trending trending = Robolectric.buildActivity(Trending.class).setup().get();
        trending.findViewById(R.id.trending4).performClick();
        AppTestSupport.idleFor(100);
        String[] result = result(trending);
        assertEquals("TN09GH3456", result[1]);
        assertEquals("L. Iyer", result[9]);
        // Slot 16 holds the registration area.
        assertEquals("CHENNAI WEST, TAMIL NADU", result[16]);

        AppTestSupport.offline();
        trending.findViewById(R.id.trending5).performClick();
        // Offline, the tap is refused before any lookup starts.
        assertEquals(trending.getString(R.string.turn_on_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trending).getNextStartedActivity());
    }

    @Test
    public void interstitialComesBeforeEverySecondResult() {
        Trending trending = Robolectric.buildActivity(Trending.class).setup().get();
        AdManager.instance.adCounter = 0;
        trending.findViewById(R.id.trending2).performClick();
        InterstitialAd first = trending.interstitialAd;
        first.fill();
        AppTestSupport.idleFor(100);
        assertFalse("the ad is on screen", first.isLoaded());
        assertNull(shadowOf(trending).getNextStartedActivity());
        first.close();
        assertEquals("DL01CD5678", result(trending)[1]);
        assertFalse(trending.loadingDialog.isShowing());

        trending.findViewById(R.id.trending3).performClick();
        InterstitialAd second = trending.interstitialAd;
        second.fill();
        AppTestSupport.idleFor(100);
        // Still loaded after idling, so the second lookup skipped the ad and went straight to its
        // result.
        assertTrue("the ad stays unshown", second.isLoaded());
        assertEquals("KA05EF9012", result(trending)[1]);
        // The counter counts lookups, not shown ads, so two taps leave it at 2.
        assertEquals(2, AdManager.instance.adCounter);
    }

    /** The lookup result the screen handed on: RCInfo's 19 slots. */
    private static String[] result(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Fails clearly if the screen started something other than RCInfo, before the array is
        // read.
        assertEquals(RCInfo.class.getName(), started.getComponent().getClassName());
        return started.getStringArrayExtra("string-array");
    }
}
