/*
 * Acts as the timeout for the Trending screen: if the loading dialog is still showing when it
 * runs, it closes it and shows a maintenance toast, and once the dialog is gone it does nothing.
 */
package app.vehicle.callbacks;

import android.widget.Toast;

import com.pelraria.vehicleinfo.Activities.Trending;

public class TrendingMaintenanceRunnable implements Runnable {

    public final Trending trending;

    public TrendingMaintenanceRunnable(Trending trending){
        this.trending = trending;
    }

    @Override
    public void run() {
        if (trending.loadingDialog.isShowing()) {
            trending.loadingDialog.dismiss();
            Toast.makeText(trending.getApplicationContext(), "Server is under maintainance, please try again after some time.", Toast.LENGTH_SHORT).show();
        }
    }
}
