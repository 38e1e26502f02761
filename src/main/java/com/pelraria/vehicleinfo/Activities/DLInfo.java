/*
 * Displays a driving-licence record that arrives as a String array extra, one TextView per field,
 * with a native ad below it. onCreate binds the views, starts the ad load and copies the array
 * into the labels. onResume hides the ad's card whenever AdManager reports no network.
 */
package com.pelraria.vehicleinfo.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.ads.AdManager;

import com.pelraria.vehicleinfo.R;

public class DLInfo extends AppCompatActivity {

    public TextView ownerText, statusText, numberText, authorityText, classText, issueText, validText;
    public ImageButton backButton;
    public String[] licenseData;
    public AdManager adHelper;
    public RelativeLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_dlinfo);

        adHelper = new AdManager();

        backButton = findViewById(R.id.btn_back);
        ownerText = findViewById(R.id.lic_owner);
        statusText = findViewById(R.id.lic_status);
        numberText = findViewById(R.id.lic_num);
        authorityText = findViewById(R.id.lic_auth);
        classText = findViewById(R.id.lic_class);
        issueText = findViewById(R.id.lic_issue);
        validText = findViewById(R.id.lic_valid);
        adContainer = findViewById(R.id.nativeAdContainer);

        // The ad is loaded into the container before the licence text is set.
        adHelper.loadNativeAd(this, adContainer);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Positions are fixed: 0 number, 1 status, 2 owner, 3 issue, 4 validity, 5 authority, 6
        // class, so the sender must supply at least seven entries in this order.
        licenseData = getIntent().getStringArrayExtra("string-array");

        numberText.setText(licenseData[0]);
        statusText.setText(licenseData[1]);
        ownerText.setText(licenseData[2]);
        issueText.setText(licenseData[3]);
        validText.setText(licenseData[4]);
        authorityText.setText(licenseData[5]);
        classText.setText(licenseData[6]);
    }

    @Override
    public void onResume() {
        // The card is only ever set to GONE here and never back to visible, so once hidden it
        // stays hidden while this activity lives.
        adContainer = findViewById(R.id.nativeAdContainer);
        if(!adHelper.isNetworkAvailable(this)){
            ((CardView)adContainer.getParent()).setVisibility(View.GONE);
        }
        super.onResume();
    }
}
