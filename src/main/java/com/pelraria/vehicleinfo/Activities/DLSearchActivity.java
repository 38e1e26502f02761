/*
 * Collects a licence number and a birth date and opens DLQueryActivity with them. The birth date
 * comes from a date dialog run by DatePickerClickListener. The search button works only with a
 * network, and a shared counter, AdManager.instance.searchAdCounter, decides whether an
 * interstitial comes first: when it is even and an ad is loaded the ad is shown and the counter
 * bumped, and the search runs on close. When it is odd it is bumped and the search runs at once;
 * when it is even but no ad is ready, the search runs and the counter stays even, so the next
 * press tries again. Trace from 0: ad (1), direct (2), ad (3).
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.ads.AdManager;

import com.pelraria.vehicleinfo.R;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class DLSearchActivity extends AppCompatActivity {

    public ImageButton searchButton, backButton;
    public EditText numberInput;
    public TextView birthDateText;
    public InterstitialAd interstitialAd;
    public AdManager adHelper;
    public RelativeLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dl_search);

        Calendar calendar = Calendar.getInstance();

        adHelper = new AdManager();
        // A first interstitial is requested at creation; each close requests a new one so one may
        // be ready for the next even count.
        interstitialAd = adHelper.loadInterstitialAd(this);

        birthDateText = findViewById(R.id.dlDOB);
        backButton = findViewById(R.id.btn_back);
        searchButton = findViewById(R.id.btn_search);
        numberInput = findViewById(R.id.dlNumber);
        adContainer = findViewById(R.id.nativeAdContainer);

        adHelper.loadNativeBannerAd(this, adContainer, NativeBannerAdView.Type.HEIGHT_100);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An offline press only shows a toast and leaves the counter unchanged.
                if(adHelper.isNetworkAvailable(DLSearchActivity.this)){
                    // An interstitial is shown on every second search; the search runs once it is closed
                    if (interstitialAd != null && interstitialAd.isLoaded() && AdManager.instance.searchAdCounter % 2 == 0) {
                        // Only onAdClosed adds behaviour; the other overrides just call super.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }
                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }
                            @Override
                            public void onAdClosed() {
                                interstitialAd = adHelper.loadInterstitialAd(DLSearchActivity.this);
                                submitSearch(DLSearchActivity.this);
                            }
                        });
                        // Making the counter odd here means the next press skips the ad.
                        AdManager.instance.searchAdCounter += 1;
                        interstitialAd.show();
                    } else {
                        if (AdManager.instance.searchAdCounter % 2 != 0) {
                            AdManager.instance.searchAdCounter += 1;
                        }
                        submitSearch(DLSearchActivity.this);
                    }
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.turn_on_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The same Calendar is read when opening the dialog and written when a date is picked, so
        // the dialog reopens on the last chosen date, or today at first.
        birthDateText.setOnClickListener(new DatePickerClickListener(this, calendar));

    }

    /**
     * Works on the activity passed in, reading its fields directly. The keyboard is hidden first
     * and any exception from that is ignored.
     */
    public static void submitSearch(DLSearchActivity dlSearchActivity) {
        dlSearchActivity.numberInput.clearFocus();
        try {
            InputMethodManager imm = (InputMethodManager) dlSearchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dlSearchActivity.numberInput.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        // Only emptiness is checked, so text made of spaces passes.
        if (dlSearchActivity.numberInput.getText() != null && dlSearchActivity.birthDateText.getText() != null && !dlSearchActivity.numberInput.getText().toString().isEmpty() && !dlSearchActivity.birthDateText.getText().toString().isEmpty()) {

            // The number goes through AdManager.formatLicenseNumber; the birth date is sent as
            // shown, in the dd-MM-yyyy form DatePickerListener writes.
            String dlNumber = dlSearchActivity.adHelper.formatLicenseNumber(dlSearchActivity.numberInput.getText().toString());
            String dob = dlSearchActivity.birthDateText.getText().toString();

            // Both fields are cleared before launching, so returning to this screen shows an empty
            // form.
            dlSearchActivity.numberInput.getText().clear();
            dlSearchActivity.birthDateText.setText("");

            Intent intent = new Intent(dlSearchActivity.getApplicationContext(), DLQueryActivity.class);
            // The order {number, date} must match the indices DLQueryActivity reads.
            intent.putExtra("string-array", new String[]{dlNumber, dob});
            dlSearchActivity.startActivity(intent);

        } else {
            Toast.makeText(dlSearchActivity.getApplicationContext(), dlSearchActivity.getString(R.string.enter_licno_bdate), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        // Same network check as in DLInfo: the ad card is hidden when offline and not shown again
        // here.
        adContainer = findViewById(R.id.nativeAdContainer);
        if(!adHelper.isNetworkAvailable(this)){
            ((CardView)adContainer.getParent()).setVisibility(View.GONE);
        }
        super.onResume();
    }
}
