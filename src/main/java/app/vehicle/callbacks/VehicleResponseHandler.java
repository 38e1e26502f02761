/*
 * Handles the reply to a license lookup started from DLQueryActivity. The body is base64-decoded
 * into UTF-8 text, and the value between status tags picks the outcome. Success opens DLInfo with
 * seven extracted fields, reject or any "error" text ends the screen with a not-found message, and
 * "down" ends it with a maintenance message. A body that is not base64, or a failed request, goes
 * to onFailure.
 */
package app.vehicle.callbacks;

import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import com.pelraria.vehicleinfo.Activities.DLInfo;
import com.pelraria.vehicleinfo.Activities.DLQueryActivity;
import com.pelraria.vehicleinfo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

public class VehicleResponseHandler extends AsyncHttpResponseHandler {
    public final AsyncHttpClient client;
    public final DLQueryActivity activity;

    public VehicleResponseHandler(DLQueryActivity activity, AsyncHttpClient client) {
        this.activity = activity;
        this.client = client;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        byte[] base64decodedResponse;
        try {
            base64decodedResponse = Base64.decode(new String(responseBody), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // A body that is not base64, such as an error page, is handled as a failed request.
            onFailure(statusCode, headers, responseBody, e);
            return;
        }
        // Stays empty if UTF-8 decoding fails, so the checks below run against empty text.
        String responseString = "";
        try {
            responseString = new String(base64decodedResponse, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        activity.searchingText.setText(activity.getString(R.string.retrieving_data).replace(".", ""));
        // Not-found wins over success: any occurrence of "error" in the whole text, not only in
        // the status, ends the screen.
        if (responseString.contains("error") || activity.adHelper.extractBetween(responseString, "<status>", "</status>").contains("reject")) {
            activity.finish();
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dl_details_not_found), Toast.LENGTH_LONG).show();

        } else if (activity.adHelper.extractBetween(responseString, "<status>", "</status>").contains("success")) {
            activity.searchingText.setText((activity.getString(R.string.retrievingdata)).replace(".", ""));
            String dl_status = activity.adHelper.extractBetween(responseString, "<lic_status>", "</lic_status>");
            String owner_name = activity.adHelper.extractBetween(responseString, "<lic_name>", "</lic_name>");
            String issue_dt = activity.adHelper.extractBetween(responseString, "<lic_doi>", "</lic_doi>");
            String valid_dt = activity.adHelper.extractBetween(responseString, "<lic_doe>", "</lic_doe>");
            String area = activity.adHelper.extractBetween(responseString, "<lic_auth>", "</lic_auth>");
            String lic_class = activity.adHelper.extractBetween(responseString, "<lic_class>", "</lic_class>");
            // Slot order: the activity's licenseNumber, then the lic_status, lic_name, lic_doi,
            // lic_doe, lic_auth and lic_class values.
            String[] dlData = {activity.licenseNumber, dl_status, owner_name, issue_dt, valid_dt, area, lic_class};
            Intent dlInfo = new Intent(activity.getApplicationContext(), DLInfo.class);
            dlInfo.putExtra("string-array", dlData);
            dlInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(dlInfo);
            activity.finish();

        } else if (activity.adHelper.extractBetween(responseString, "<status>", "</status>").contains("down")) {
            // server is down.
            activity.finish();
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.server_maintenance), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A failure cancels the requests, closes the screen and tells the user to try again later.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Request fails, so cancelling the request.
        client.cancelAllRequests(true);
        // onSuccess also calls this with the decode exception, so malformed bodies end here too.
        activity.finish();
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.server_maintenance), Toast.LENGTH_LONG).show();
    }
}
