/*
 * Handles the server's reply to a captcha-checked query. Success and failure take the same two
 * routes, chosen by whether the body mentions a verification code mismatch. A mismatch reopens the
 * captcha dialog and flags its text field so the user can try again. Any other body closes the
 * dialog and goes to QueryActivity.handleResponse.
 */
package app.vehicle.callbacks;

import android.app.Dialog;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.pelraria.vehicleinfo.Activities.QueryActivity;
import com.pelraria.vehicleinfo.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class CaptchaResponseHandler extends JsonHttpResponseHandler {
    public final QueryActivity activity;
    public final Dialog dialog;

    public CaptchaResponseHandler(QueryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The parent handler runs before the body is inspected.
        super.onFailure(statusCode, headers, responseString, throwable);
        if (responseString.contains("Verification Code Mismatch")) {
            dialog.show();
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.enter_captcha_correctly), Toast.LENGTH_SHORT).show();
            EditText text_captcha = dialog.findViewById(R.id.text_captcha);
            // A non-null error, even an empty one, puts the error marker on the captcha field.
            text_captcha.setError("");
        } else {
            dialog.dismiss();
            QueryActivity.handleResponse(activity, responseString);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        //Handle the response String
        Log.v("Response", responseString);
        // A plain substring search, so the phrase anywhere in the body counts as a mismatch.
        if (responseString.contains("Verification Code Mismatch")) {
            dialog.show();
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.enter_captcha_correctly), Toast.LENGTH_SHORT).show();
            EditText text_captcha = dialog.findViewById(R.id.text_captcha);
            text_captcha.setError("");
        } else {
            dialog.dismiss();
            QueryActivity.handleResponse(activity, responseString);
        }
    }

    /**
     * Retry notices are ignored.
     */
    @Override
    public void onRetry(int retryNo) {
    }
}
