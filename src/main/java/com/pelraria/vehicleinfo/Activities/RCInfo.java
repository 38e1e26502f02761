/*
 * Fills ten text views from the lookup array the caller passes, then opens a rate prompt unless a
 * stored flag says otherwise. The flag lives in the private "apprater" preferences. The dialog's
 * button listeners get an editor on those preferences, so answering the prompt is what decides
 * whether the next result shows it.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.vehicle.dialogs.DismissDialogClickListener;
import app.vehicle.dialogs.RateDialogClickListener;

import com.pelraria.vehicleinfo.R;

/**
 * Displays one registration lookup result, passed in as the 19-slot "string-array" extra: values in
 * the odd slots 1 to 15, the registering area in 16 and the vehicle age in 17. Until the user rates
 * the app or declines for good ("dontshowagain"), it also asks for a rating.
 */
public class RCInfo extends AppCompatActivity {

    public TextView regNoText, regDateText, chassisText, engineText, ownerText, classText, fuelText,
            modelText, areaText, ageText;
    public ImageButton backButton;
    public String[] rcData;
    public SharedPreferences ratePrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcinfo);

        backButton = findViewById(R.id.btn_back);
        regNoText = findViewById(R.id.rc_regno);
        regDateText = findViewById(R.id.rc_regdate);
        chassisText = findViewById(R.id.rc_chassis);
        engineText = findViewById(R.id.rc_engine);
        ownerText = findViewById(R.id.rc_owner);
        classText = findViewById(R.id.rc_class);
        fuelText = findViewById(R.id.rc_fuel);
        modelText = findViewById(R.id.rc_model);
        areaText = findViewById(R.id.rc_area);
        ageText = findViewById(R.id.rc_age);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only indices 1 to 17 are read, so the array needs at least 18 entries. The even slots
        // below 16 are never shown.
        rcData = getIntent().getStringArrayExtra("string-array");

        // The odd slots 1 to 15 hold the values in display order: number, registration date,
        // chassis, engine, owner, class, fuel and model.
        regNoText.setText(rcData[1]);
        regDateText.setText(rcData[3]);
        chassisText.setText(rcData[5]);
        engineText.setText(rcData[7]);
        ownerText.setText(rcData[9]);
        classText.setText(rcData[11]);
        fuelText.setText(rcData[13]);
        modelText.setText(rcData[15]);
        areaText.setText(rcData[16]);
        ageText.setText(rcData[17]);

        // A missing key defaults to false, so the first result always prompts.
        ratePrefs = getSharedPreferences("apprater", MODE_PRIVATE);
        if (!ratePrefs.getBoolean("dontshowagain", false)) {
            showRateDialog();
        }
    }

    /**
     * Rate opens the store page and "No thanks" closes; both store "dontshowagain". "Later" only
     * closes, so the prompt comes back on the next result.
     */
    public final void showRateDialog() {
        // One editor serves the whole dialog. Rate and No thanks share it, while Later gets null
        // and so has nothing to write.
        SharedPreferences.Editor editor = ratePrefs.edit();
        Dialog dialog = new Dialog(this);
        // This must come before setContentView, because Android rejects window features requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.findViewById(R.id.btn_rate).setOnClickListener(new RateDialogClickListener(this, editor, dialog));
        dialog.findViewById(R.id.btn_no_thanks).setOnClickListener(new DismissDialogClickListener(dialog, editor));
        dialog.findViewById(R.id.btn_later).setOnClickListener(new DismissDialogClickListener(dialog, null));
        dialog.show();
    }
}
