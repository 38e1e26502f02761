/*
 * Handles the Done button of the captcha dialog. An empty entry is rejected with a toast and an
 * error mark on the field. Otherwise the dialog is hidden and the typed text goes to
 * QueryActivity.submitCaptcha, together with the client and registration held by the
 * CaptchaPageHandler.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelraria.vehicleinfo.R;

public class CaptchaSubmitListener implements View.OnClickListener{

    public final CaptchaPageHandler handler;
    public final EditText text;
    public final Dialog dialog;

    public CaptchaSubmitListener(CaptchaPageHandler captchaPageHandler, EditText captchaText, Dialog dialog) {
        this.handler = captchaPageHandler;
        this.text = captchaText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (text.getText().toString() == null || text.getText().toString().isEmpty()){
            Toast.makeText(handler.activity.getApplicationContext(), handler.activity.getString(R.string.please_enter_captcha),
                    Toast.LENGTH_SHORT).show();
            // An empty error message still marks the field with the error icon.
            text.setError("");
            return;
        }
        // hide() keeps the dialog object alive; submitCaptcha passes it on to
        // CaptchaResponseHandler.
        dialog.hide();
        // The registration is sent as the state code and number joined, so "MH" and "1234" give
        // "MH1234"; submitCaptcha upper-cases it.
        QueryActivity.submitCaptcha(handler.activity, handler.client, dialog, text.getText().toString(), handler.stateCode + handler.vehicleNumber);
    }
}
