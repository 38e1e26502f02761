/*
 * Handles the Download button in the promo dialog. It stores the promoted package name as a key in
 * the activity's ad preferences, so the gift button stays hidden on the next onCreate. It then
 * opens that package's store listing and closes the dialog.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class AdDownloadClickListener implements View.OnClickListener {
    public final AdPromoClickListener promo;
    public final Dialog dialog;

    public AdDownloadClickListener(AdPromoClickListener promoClick, Dialog dialog) {
        this.promo = promoClick;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        promo.activity.prefsEditor = promo.activity.adPrefs.edit();
        promo.activity.prefsEditor.putString(promo.packageName, "");
        promo.activity.prefsEditor.apply();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + promo.packageName));
        promo.activity.appUtils.openStoreListing(promo.activity, intent, promo.packageName);
        dialog.dismiss();
    }
}
