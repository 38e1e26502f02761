/*
 * Click handler that closes the given dialog and then finishes the query screen, so the user
 * leaves it rather than returning to it.
 */
package app.vehicle.callbacks;

import android.app.Dialog;
import android.view.View;

import com.pelraria.vehicleinfo.Activities.QueryActivity;

public class DismissClickListener implements View.OnClickListener {
    public final QueryActivity activity;
    public final Dialog dialog;


    public DismissClickListener(QueryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
