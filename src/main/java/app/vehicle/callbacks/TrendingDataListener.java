/*
 * Runs the same lookup flow for the Trending screen: an existing record is packed into a
 * positional 19-entry array on trending.intent, and the shared AdManager.instance.adCounter
 * decides between showing trending.interstitialAd and opening the intent at once; after an ad,
 * TrendingAdListener opens the intent when the ad closes. A cancelled read tells the user with a
 * toast.
 */
package app.vehicle.callbacks;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelraria.vehicleinfo.Activities.Trending;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.util.text.TextHelper;
import app.ads.AdManager;

public class TrendingDataListener implements ValueEventListener {

    public final Trending trending;
    public final String regNo;

    public TrendingDataListener(Trending trending, String regNo){
        this.trending = trending;
        this.regNo = regNo;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

        // The array layout must match the one SearchDataListener builds, since both put it under
        // the same "string-array" extra; a missing record removes and dismisses nothing here.
        if (dataSnapshot.exists()) { //if vehicle exists in database

            //prepare the string-array passed on with the intent
            trending.intent.putExtra("string-array", new String[]{
                    "", regNo,
                    "", TextHelper.childValueString(dataSnapshot, "regDate"),
                    "", TextHelper.childValueString(dataSnapshot, "chasiNum"),
                    "", TextHelper.childValueString(dataSnapshot, "engineNum"),
                    "", TextHelper.childValueString(dataSnapshot, "ownerName"),
                    "", TextHelper.childValueString(dataSnapshot, "vehicleClass"),
                    "", TextHelper.childValueString(dataSnapshot, "fuelType"),
                    "", TextHelper.childValueString(dataSnapshot, "carName"),
                    TextHelper.childValueString(dataSnapshot, "regArea"),
                    trending.adManager.computeVehicleAge(trending, dataSnapshot.child("regDate").getValue().toString()),
                    ""
            });

            // An even counter with a loaded ad shows the ad and makes the counter odd, while an
            // odd counter is evened and the intent opens directly, so two lookups in a row never
            // both show an ad.
            if (trending.interstitialAd != null && trending.interstitialAd.isLoaded() && AdManager.instance.adCounter % 2 == 0) {
                AdManager.instance.adCounter++;
                trending.interstitialAd.show();
                try {
                    // The pending hideLoadingTask is dropped so it does not fire while the ad is
                    // up; the dialog itself stays until TrendingAdListener.onAdClosed.
                    trending.handler.removeCallbacks(trending.hideLoadingTask);
                } catch (Exception ignored) {
                }
            } else {
                if (AdManager.instance.adCounter % 2 != 0) {
                    AdManager.instance.adCounter++;
                }

                try {
                    trending.handler.removeCallbacks(trending.hideLoadingTask);
                    trending.loadingDialog.dismiss();
                } catch (Exception ignored) {

                }
                trending.startActivity(trending.intent);
            }
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        // The application context keeps the toast from depending on the activity still being
        // alive.
        Toast.makeText(trending.getApplicationContext(), "Server is under maintainance, please try again later.", Toast.LENGTH_SHORT).show();
    }
}
