/*
 * Builds and shows the promo dialog when the home screen's gift button is tapped, using the title
 * and icon that the activity chose from remote config. This instance is handed to the dialog's
 * layout and download listeners, which read its activity and package name to record the click and
 * open the store. The shake animation is the gift button's own, set to repeat without end, so the
 * dialog text shakes as well.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.vehicleinfo.R;
import com.squareup.picasso.Picasso;

public class AdPromoClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final String title;
    public final String iconUrl;
    public final String packageName;
    public final Animation shakeAnimation;

    public AdPromoClickListener(HomeActivity activity, String title, String iconUrl, String packageName, Animation shakeAnimation) {
        this.activity = activity;
        this.title = title;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.shakeAnimation = shakeAnimation;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(activity);
        // Not cancelable, so back and outside taps do nothing; the dismiss button, the layout tap
        // and the download button are the only close paths wired here.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ad);
        // Dismiss only closes the dialog, without recording anything.
        Button dismiss = dialog.findViewById(R.id.dialog_dismiss);
        Button download = dialog.findViewById(R.id.dialog_download);
        TextView textView = dialog.findViewById(R.id.dialog_ad_title);
        TextView dialogAd = dialog.findViewById(R.id.dialog_ad_text);
        ImageView imageView = dialog.findViewById(R.id.dialog_ad_icon);

        textView.setText(title);

        Picasso.get().load(iconUrl).noFade().into(imageView);

        RelativeLayout dialogLayout = dialog.findViewById(R.id.dialog_ad_layout);
        dialogLayout.setOnClickListener(new AdLayoutClickListener(this,dialog));

        download.setOnClickListener(new AdDownloadClickListener(this,dialog));

        dialogAd.startAnimation(shakeAnimation);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Skipped for a finishing activity, because showing a dialog on a window that is going
        // away throws.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
