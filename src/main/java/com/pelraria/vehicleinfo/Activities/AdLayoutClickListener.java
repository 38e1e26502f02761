package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Handles a tap on the promotion dialog body. It behaves the same as AdDownloadClickListener.
 */
public class AdLayoutClickListener implements View.OnClickListener {
    public final AdPromoClickListener promo;
    public final Dialog dialog;

    public AdLayoutClickListener(AdPromoClickListener promoClick, Dialog dialog) {
        promo = promoClick;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The key is recorded before the store is opened, so the promotion counts as seen even if
        // leaving the app interrupts the rest. It is hidden from the next launch on; the gift
        // button stays visible for the current session.
        promo.activity.prefsEditor = promo.activity.adPrefs.edit();
        promo.activity.prefsEditor.putString(promo.packageName, "");
        promo.activity.prefsEditor.apply();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(new StringBuilder().append("market://details?id=").append(promo.packageName).toString()));
        try {
            promo.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app installed, open the listing in a browser
            promo.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + promo.packageName)));
        }
        dialog.dismiss();
    }
}
