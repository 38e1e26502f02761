/*
 * Handles the database reply for a registration number chosen on the RecentSearches screen: an
 * existing record is packed into a string array on activity.rcInfoIntent, then either the
 * activity's interstitial is shown or the loading dialog is closed and that intent started at
 * once. The choice rides on AdManager.instance.adCounter, which TrendingDataListener shares, so
 * the alternation spans both screens.
 */
package app.vehicle.callbacks;

import androidx.annotation.NonNull;

import com.pelraria.vehicleinfo.Activities.RecentSearches;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.util.text.TextHelper;
import app.ads.AdManager;

public class SearchDataListener implements ValueEventListener {

    public final RecentSearches activity;
    public final String regNo;

    public SearchDataListener(RecentSearches activity, String regNo) {
        this.activity = activity;
        this.regNo = regNo;
    }


    @Override
    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

        // A missing record takes no branch, so nothing is removed or dismissed. The 19 entries are
        // positional: odd slots 1 to 15 hold regNo and then the seven child values, even slots
        // below 16 are empty, and slots 16 to 18 hold regArea, the computed age and an empty
        // string.
        if (dataSnapshot.exists()) { //if vehicle exists in database

            //prepare the string-array passed on with the intent
            activity.rcInfoIntent.putExtra("string-array", new String[]{
                    "", regNo,
                    "", TextHelper.childValueString(dataSnapshot, "regDate"),
                    "", TextHelper.childValueString(dataSnapshot, "chasiNum"),
                    "", TextHelper.childValueString(dataSnapshot, "engineNum"),
                    "", TextHelper.childValueString(dataSnapshot, "ownerName"),
                    "", TextHelper.childValueString(dataSnapshot, "vehicleClass"),
                    "", TextHelper.childValueString(dataSnapshot, "fuelType"),
                    "", TextHelper.childValueString(dataSnapshot, "carName"),
                    TextHelper.childValueString(dataSnapshot, "regArea"),
                    activity.adHelper.computeVehicleAge(activity, dataSnapshot.child("regDate").getValue().toString()),
                    ""
            });

            // Example: counter 0 with a loaded ad shows the ad and leaves 1; the next search finds
            // 1, bumps it to 2 and opens directly. An even counter with no ad loaded stays even,
            // so the next search tries the ad again.
            if (activity.interstitialAd != null && activity.interstitialAd.isLoaded() && AdManager.instance.adCounter % 2 == 0) {
                AdManager.instance.adCounter++;
                activity.interstitialAd.show();
                try {
                    activity.timeoutHandler.removeCallbacks(activity.timeoutRunnable);
                } catch (Exception ignored) {

                }
            } else {
                if (AdManager.instance.adCounter % 2 != 0) {
                    AdManager.instance.adCounter++;
                }

                try {
                    activity.timeoutHandler.removeCallbacks(activity.timeoutRunnable);
                    // Both calls share one try, so a throw from removeCallbacks skips the dismiss,
                    // yet the activity still starts below.
                    activity.loadingDialog.dismiss();
                } catch (Exception ignored) {

                }
                activity.startActivity(activity.rcInfoIntent);
            }
        }


    }

    /**
     * A cancelled read does nothing here, unlike TrendingDataListener, which shows a toast.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }
}
