/*
 * Handles the reply to a vehicle lookup and routes the query screen by the value between status
 * tags. The base64 body is decoded to UTF-8 text. Error text or an unrecognized status sends the
 * query back through QueryActivity.queueCaptchaFetch, and reject opens NotFound. Success copies
 * tag values into the 19-slot array RCInfo receives, adds the vehicle to the "recents" preferences
 * and writes it under "vehicles" in Firebase with the same upper-cased, zero-padded key. A failed
 * request cancels all of the client's requests before queuing the fetch again.
 */
package app.vehicle.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

import com.pelraria.vehicleinfo.Activities.NotFound;
import com.pelraria.vehicleinfo.Activities.QueryActivity;
import com.pelraria.vehicleinfo.Activities.RCInfo;
import com.pelraria.vehicleinfo.Data.VehicleData;
import com.pelraria.vehicleinfo.R;
import com.google.firebase.database.FirebaseDatabase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RcResponseHandler extends AsyncHttpResponseHandler {
    public final AsyncHttpClient client;
    public final QueryActivity activity;
    public final String series;
    public final String number;

    public RcResponseHandler(QueryActivity activity, AsyncHttpClient client, String series, String number) {
        this.activity = activity;
        this.client = client;
        this.series = series;
        this.number = number;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        byte[] base64decodedResponse;
        try {
            base64decodedResponse = Base64.decode(new String(responseBody), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // A body that is not base64, such as an error page, counts as an error reply.
            QueryActivity.queueCaptchaFetch(activity, activity.stateCode, activity.vehicleNumber);
            return;
        }
        // StandardCharsets avoids the checked exception.
        String responseString = new String(base64decodedResponse, StandardCharsets.UTF_8);
        // replace strips every period from the resource text.
        activity.searchingText.setText((activity.getString(R.string.retrieving_data)).replace(".", ""));
        // A plain substring test over the whole decoded text, so "error" anywhere, even inside a
        // field value, triggers the re-fetch.
        if (responseString.contains("error")) {
            QueryActivity.queueCaptchaFetch(activity, activity.stateCode, activity.vehicleNumber);
            return;
        }

        // Reject is tested before success, so a status containing both words counts as reject.
        if (activity.adHelper.extractBetween(responseString, "<status>", "</status>").contains("reject")) {
            Intent notFoundIntent = new Intent(activity, NotFound.class);
            notFoundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(notFoundIntent);
            activity.finish();
            return;
        }

        if (activity.adHelper.extractBetween(responseString, "<status>", "</status>").contains("success")) {
            activity.searchingText.setText((activity.getString(R.string.retrievingdata)).replace(".", ""));
            // The yyyy-MM-dd pattern with Locale.US keeps ASCII digits whatever the device
            // language.
            activity.todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            // on below line we are creating and initializing our database reference.
            activity.dbRef = FirebaseDatabase.getInstance().getReference();
            try {
                if (activity.adHelper.extractBetween(responseString, "<status>", "</status>").contains("success")) {
                    String owner_name = activity.adHelper.extractBetween(responseString, "<owner_name>", "</owner_name>");
                    String carName = activity.adHelper.extractBetween(responseString, "<maker>", "</maker>");
                    String vclass = activity.adHelper.extractBetween(responseString, "<vh_class>", "</vh_class>");
                    String regdate = activity.adHelper.extractBetween(responseString, "<regn_dt>", "</regn_dt>");
                    String regnum = activity.adHelper.extractBetween(responseString, "<regn_no>", "</regn_no>");
                    String regArea = activity.adHelper.extractBetween(responseString, "<rto>", "</rto>");
                    String fuelType = activity.adHelper.extractBetween(responseString, "<fuel_type>", "</fuel_type>");
                    String chassiNumber = activity.adHelper.extractBetween(responseString, "<chasi_no>", "</chasi_no>");
                    String engineNumber = activity.adHelper.extractBetween(responseString, "<engine_no>", "</engine_no>");

                    // Only odd slots 1 to 15 and slots 16 to 18 are set; even slots 0 to 14 stay
                    // null. VehicleDataListener fills the same positions, with empty strings in
                    // the gaps.
                    String[] rcData = new String[19];
                    rcData[1] = regnum;
                    // An empty owner tag is replaced in both the array and the stored record.
                    if (owner_name.equals("")) {
                        rcData[9] = "Private Registration";
                        owner_name = "Private Registration";
                    } else {
                        rcData[9] = owner_name;
                    }
                    rcData[3] = regdate;
                    rcData[15] = carName;
                    rcData[11] = vclass;
                    rcData[13] = fuelType;
                    rcData[5] = chassiNumber;
                    rcData[7] = engineNumber;
                    rcData[16] = regArea;
                    // Slot 17 comes from adHelper.computeVehicleAge on the trimmed registration
                    // date.
                    rcData[17] = activity.adHelper.computeVehicleAge(activity, regdate.trim());
                    // Any autoSearch other than exactly "yes" becomes "no" in slot 18.
                    if (activity.autoSearch.equals("yes")) {
                        rcData[18] = "yes";
                    } else {
                        rcData[18] = "no";
                    }
                    // The preferences are fetched again before writing.
                    activity.recentsPrefs = activity.getSharedPreferences("recents", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = activity.recentsPrefs.edit();
                    // The key is the current entry count plus one, so entries become "1", "2" and
                    // so on. The value is the upper-cased state code plus vehicleNumber padded to
                    // four digits, so "ab" and "42" give "AB0042". A non-numeric vehicleNumber
                    // throws NumberFormatException, which the catch below handles.
                    editor.putString(String.valueOf(activity.recentsPrefs.getAll().size() + 1), activity.stateCode.toUpperCase(Locale.US) + String.format(Locale.US, "%04d", Integer.valueOf(activity.vehicleNumber)).toUpperCase(Locale.US));
                    // commit writes synchronously before the next screen starts.
                    editor.commit();
                    Intent rcInfo = new Intent(activity.getApplicationContext(), RCInfo.class);

                    rcInfo.putExtra("string-array", rcData);
                    rcInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The next screen starts and this one finishes before the database write
                    // below, so a throw from that write reaches the catch only after navigation.
                    activity.startActivity(rcInfo);
                    activity.finish();
                    // on below line we are creating a new model class and passing
                    // all the data to that model class.
                    VehicleData vehicleData = new VehicleData(activity.todayDate, regArea, owner_name, regdate,
                            carName, vclass, fuelType, chassiNumber, engineNumber);
                    // after passing that data we are setting
                    // that data to our database reference.
                    activity.dbRef.child("vehicles").child(activity.stateCode.toUpperCase(Locale.US) + String.format(Locale.US, "%04d", Integer.valueOf(activity.vehicleNumber)).toUpperCase(Locale.US)).setValue(vehicleData);

                } else {
                    QueryActivity.queueCaptchaFetch(activity, activity.stateCode, activity.vehicleNumber);

                }
            } catch (Exception e) {
                // Any exception in the success path lands here: reject opens NotFound, a status
                // still reading success returns silently, and anything else shows a toast.
                if (activity.adHelper.extractBetween(responseString, "<status>", "</status>").contains("reject")) {
                    Intent notFoundIntent = new Intent(activity, NotFound.class);
                    notFoundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(notFoundIntent);
                    activity.finish();
                } else if (activity.adHelper.extractBetween(responseString, "<status>", "</status>").contains("success")) {
                    return;
                } else {
                    Toast.makeText(activity.getApplicationContext(), "Something went wrong, please try again.", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // A status that is neither reject nor success starts a new captcha fetch.
            QueryActivity.queueCaptchaFetch(activity, activity.stateCode, activity.vehicleNumber);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Request fails, so cancelling the request.
        client.cancelAllRequests(true);
        // Uses the series and number given at construction, not the activity's stateCode and
        // vehicleNumber that onSuccess passes.
        QueryActivity.queueCaptchaFetch(activity, series, number);
    }
}
