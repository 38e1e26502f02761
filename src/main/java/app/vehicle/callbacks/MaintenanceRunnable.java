/*
 * Closes the recent-searches loading dialog and shows a maintenance message, but only while that
 * dialog is still open; once it has closed, running this does nothing.
 */
package app.vehicle.callbacks;

import android.widget.Toast;

import com.pelraria.vehicleinfo.Activities.RecentSearches;

public class MaintenanceRunnable implements Runnable {
    public final RecentSearches searches;

    public MaintenanceRunnable(RecentSearches searches) {
        this.searches = searches;
    }

    @Override
    public void run() {
        if(searches.loadingDialog.isShowing()) {
            searches.loadingDialog.dismiss();
            Toast.makeText(searches.getApplicationContext(), "Server is under maintainance, please try again after some time.", Toast.LENGTH_SHORT).show();
        }
    }
}
