/*
 * Click handler for a rating prompt: it hands a store URI for the app's package, plus the package
 * name itself, to AdManager.instance.openStoreListing, then saves "dontshowagain" as true and
 * closes the dialog.
 */
package app.vehicle.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import app.ads.AdManager;

public final class RateDialogClickListener implements View.OnClickListener {
    public final Context context;
    public final SharedPreferences.Editor editor;
    public final Dialog dialog;

    public RateDialogClickListener(Context context, SharedPreferences.Editor editor, Dialog dialog) {
        this.context = context;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AdManager.instance.openStoreListing(context,
                new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelraria.vehicleinfo")
                ), "com.pelraria.vehicleinfo"
        );

        // Unlike DismissDialogClickListener there is no null check, so the editor must be
        // supplied; the flag is saved once openStoreListing returns.
        editor.putBoolean("dontshowagain", true);
        editor.commit();
        dialog.dismiss();
    }
}
