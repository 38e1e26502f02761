/*
 * Click handler that leaves the query screen and opens an SMS app with a prefilled vehicle query
 * addressed to vahanSmsNumber.
 */
package app.vehicle.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.pelraria.vehicleinfo.Activities.QueryActivity;

import java.util.Locale;

public class SmsClickListener implements View.OnClickListener {
    public final QueryActivity activity;
    public final Dialog dialog;
    public final String series;
    public final String number;

    public SmsClickListener(QueryActivity activity, Dialog dialog, String series, String number) {
        this.activity = activity;
        this.dialog = dialog;
        this.series = series;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
        try {
            Uri sms_uri = Uri.parse("smsto:" + activity.vahanSmsNumber);
            Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
            // The body is prefix, a space, the upper-cased series, the unpadded number and the
            // postfix; for example prefix "X", series "ab", number "12" and postfix "Y" give "X
            // AB12Y".
            sms_intent.putExtra("sms_body", activity.vahanSmsPrefix + " " + series.toUpperCase(Locale.US) + number + activity.vahanSmsPostfix);
            // No history keeps the SMS app out of the back stack once the user leaves it.
            sms_intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            activity.startActivity(sms_intent);
        } catch (Exception ex) {
            Toast.makeText(activity.getApplicationContext(), "Unable to send SMS.", Toast.LENGTH_SHORT).show();
        }
    }
}
