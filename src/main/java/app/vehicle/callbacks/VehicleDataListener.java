/*
 * Reads a stored vehicle record for a series and number and decides what the query screen does
 * next. If the record exists and the search was not cancelled, it adds the vehicle to the
 * "recents" preferences, builds the 19-slot array RCInfo receives and opens that screen. If the
 * record is missing, it either shows a blocking update dialog or falls back to
 * QueryActivity.startSearch. A cancelled search does nothing in either case.
 */
package app.vehicle.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.util.text.TextHelper;

import com.pelraria.vehicleinfo.Activities.QueryActivity;
import com.pelraria.vehicleinfo.Activities.RCInfo;
import com.pelraria.vehicleinfo.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;

public class VehicleDataListener implements ValueEventListener {
    public final QueryActivity activity;
    public final String series;
    public final String number;

    public VehicleDataListener(QueryActivity activity, String series, String number) {
        this.activity = activity;
        this.series = series;
        this.number = number;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // A read error falls back to a live search unless the user cancelled; if that call throws,
        // it is tried once more and a second throw propagates.
        if (!activity.searchCancelled) {
            try {
                QueryActivity.startSearch(activity, series, number);
            } catch (Exception ignored) {
                QueryActivity.startSearch(activity, series, number);
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists() && !activity.searchCancelled) {
            activity.searchingText.setText((activity.getString(R.string.retrieving_data)).replace(".", ""));
            SharedPreferences.Editor editor = activity.recentsPrefs.edit();
            // Keys are the next count, "1", "2" and so on. The value is the upper-cased series
            // plus the number padded to four digits, so "ab" and "7" are saved as "AB0007". A
            // non-numeric number throws NumberFormatException here.
            editor.putString(String.valueOf(activity.recentsPrefs.getAll().size() + 1), series.toUpperCase(Locale.US) + String.format(Locale.US, "%04d", Integer.valueOf(number)).toUpperCase(Locale.US));
            editor.commit();

            Intent rcInfo = new Intent(activity.getApplicationContext(), RCInfo.class);

            // Same slot layout as RcResponseHandler builds: odd slots 1 to 15 and slots 16 and 17
            // hold data, while even slots 0 to 14 and slot 18 are empty strings. Slot 1 is not
            // upper-cased, unlike the recents entry, and each named child must exist because
            // childValueString reads its value directly.
            String[] rcData = {
                    "", series + String.format(Locale.US, "%04d", Integer.valueOf(number)), "", TextHelper.childValueString(dataSnapshot, "regDate"),
                    "", TextHelper.childValueString(dataSnapshot, "chasiNum"), "", TextHelper.childValueString(dataSnapshot, "engineNum"),
                    "", TextHelper.childValueString(dataSnapshot, "ownerName"), "", TextHelper.childValueString(dataSnapshot, "vehicleClass"),
                    "", TextHelper.childValueString(dataSnapshot, "fuelType"), "", TextHelper.childValueString(dataSnapshot, "carName"),
                    TextHelper.childValueString(dataSnapshot, "regArea"), activity.adHelper.computeVehicleAge(activity, dataSnapshot.child("regDate").getValue().toString()), ""};

            rcInfo.putExtra("string-array", rcData);

            rcInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(rcInfo);

            activity.finish();
        } else {

            if (!activity.searchCancelled) //noinspection ConstantConditions
            {
                try {
                    // Checked left to right, so parseInt runs first: a blank, null or non-numeric
                    // appVersion throws and lands in the catch, which starts the search. For
                    // example appVersion "56" with forceUpdate "true" shows the dialog, while "55"
                    // searches.
                    if (55 < Integer.parseInt(activity.appVersion) && activity.forceUpdate.contains("true") && !activity.appVersion.equals("") && activity.appVersion != null) {
                        Dialog dialog = new Dialog(activity);
                        // Not cancelable, so back presses and outside taps leave it open.
                        dialog.setCancelable(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_discontinued);

                        TextView dialog_info = dialog.findViewById(R.id.dialog_info);

                        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
                        dialogTitle.setText(activity.getString(R.string.please_update_app));
                        dialog_info.setText(activity.getString(R.string.please_update_app_text));

                        Button dialog_install = dialog.findViewById(R.id.dialog_install);
                        dialog_install.setText("Update");


                        dialog_install.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finishes the screen, then hands a store-details view intent for
                                // the app's own package to adHelper.openStoreListing before
                                // closing the dialog.
                                activity.finish();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.pelraria.vehicleinfo"));
                                activity.adHelper.openStoreListing(activity, intent, "com.pelraria.vehicleinfo");
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        QueryActivity.startSearch(activity, series, number);
                    }
                } catch (Exception e) {
                    QueryActivity.startSearch(activity, series, number);
                }
            }
        }
    }
}
