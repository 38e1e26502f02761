/*
 * Gives a tap on the promo dialog's body the same effect as its Download button. The package name
 * is written as a key into the activity's ad preferences, which marks the promo as used. Its store
 * listing then opens through the ad helper, and the dialog closes.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class AdLayoutClickListener implements View.OnClickListener {
    public final AdPromoClickListener promo;
    public final Dialog dialog;

    public AdLayoutClickListener(AdPromoClickListener promoClick, Dialog dialog) {
        promo = promoClick;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        promo.activity.prefsEditor = promo.activity.adPrefs.edit();
        promo.activity.prefsEditor.putString(promo.packageName, "");
        promo.activity.prefsEditor.apply();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + promo.packageName));
        promo.activity.appUtils.openStoreListing(promo.activity, intent, promo.packageName);
        dialog.dismiss();
    }
}
