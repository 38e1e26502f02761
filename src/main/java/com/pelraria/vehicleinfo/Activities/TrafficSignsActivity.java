/*
 * Lists traffic signs in a RecyclerView. It chooses the mandatory or cautionary set from the
 * launching intent's "type" extra and pairs string-array names with asset image URLs through
 * buildSignList. An interstitial and a native banner are loaded through this activity's own
 * AdManager, but the back-press counter lives on the static AdManager.instance. Back presses from
 * both the system key and the back button go through onBackPressed, which shows the interstitial
 * on selected presses and finishes once it is closed. onResume hides the ad card when there is no
 * network.
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraria.vehicleinfo.Data.SignTypes;
import com.pelraria.vehicleinfo.R;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import app.ads.AdManager;
import app.vehicles.SignAdapter;

public class TrafficSignsActivity extends AppCompatActivity {

    /**
     * Held in a field so onBackPressed can check whether it has loaded before showing it.
     */
    public InterstitialAd interstitialAd;
    public ImageButton backButton;

    public RelativeLayout adContainer;
    public AdManager adManager;

    @Override
    public void onBackPressed() {
        // The interstitial is shown on every third back press
        if (interstitialAd != null && interstitialAd.isLoaded() && AdManager.instance.clickCount % 3 == 0) {
            AdManager.instance.clickCount++;
            interstitialAd.show();
            // The listener is attached after show(). Closing the ad finishes the activity instead
            // of calling super.onBackPressed.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        } else {
            if (AdManager.instance.clickCount % 3 != 0) {
                AdManager.instance.clickCount++;
            }
            super.onBackPressed();
        }
    }

    /**
     * Pairs names[i] with images[i] in order. images must be at least as long as names or indexing
     * throws, and any extra images are ignored. An empty names array gives an empty list.
     */
    public final ArrayList<SignTypes> buildSignList(String[] names, String[] images) {
        ArrayList<SignTypes> list = new ArrayList<>();
        for (int index = 0; index < names.length; index++) {
            SignTypes sign = new SignTypes();
            sign.set_sign_name(names[index]);
            sign.set_sign_image(images[index]);
            list.add(sign);
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signs);

        adManager = new AdManager();
        adContainer = findViewById(R.id.nativeAdContainer);

        interstitialAd = adManager.loadInterstitialAd(this);

        adManager.loadNativeBannerAd(this, adContainer, NativeBannerAdView.Type.HEIGHT_100);


        backButton = findViewById(R.id.btn_back);

            // Routes the on-screen back button through onBackPressed so it follows the same ad
            // counting as the system back key.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            Intent trafficSignIntent = getIntent();
            RecyclerView signRecycler = findViewById(R.id.recycler_signs);
            signRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            String[] signNames;
            String[] signImages;

            // Only the exact value "M" selects the mandatory set, and any other value falls to
            // cautionary. The intent must carry a "type" extra, since equals is called on it.
            if (trafficSignIntent.getStringExtra("type").equals("M")) {
                signNames = getResources().getStringArray(R.array.mandatory);
                // The order must match R.array.mandatory, here 29 entries, because buildSignList
                // pairs by index.
                signImages = new String[]{"file:///android_asset/M-01.jfif", "file:///android_asset/M-02.jfif"
                        , "file:///android_asset/M-03.jfif", "file:///android_asset/M-04.jfif", "file:///android_asset/M-05.jfif"
                        , "file:///android_asset/M-06.jfif", "file:///android_asset/M-07.jfif", "file:///android_asset/M-08.jfif", "file:///android_asset/M-09.jfif"
                        , "file:///android_asset/M-10.jfif", "file:///android_asset/M-11.jfif", "file:///android_asset/M-12.jfif", "file:///android_asset/M-13.jfif"
                        , "file:///android_asset/M-14.jfif", "file:///android_asset/M-15.jfif", "file:///android_asset/M-16.jfif", "file:///android_asset/M-17.jfif"
                        , "file:///android_asset/M-18.jfif", "file:///android_asset/M-19.jfif", "file:///android_asset/M-20.jfif", "file:///android_asset/M-21.jfif"
                        , "file:///android_asset/M-22.jfif", "file:///android_asset/M-23.jfif", "file:///android_asset/M-24.jfif", "file:///android_asset/M-25.jfif"
                        , "file:///android_asset/M-26.jfif", "file:///android_asset/M-27.jfif", "file:///android_asset/M-28.jfif", "file:///android_asset/M-29.jfif"};
                ArrayList<SignTypes> signList = buildSignList(signNames, signImages);
                SignAdapter signAdapter = new SignAdapter(this, signList);
                signRecycler.setAdapter(signAdapter);
            } else {
                signNames = getResources().getStringArray(R.array.cautionary);
                // 17 cautionary images, paired by index with R.array.cautionary.
                signImages = new String[]{"file:///android_asset/C-01.jfif", "file:///android_asset/C-02.jfif"
                        , "file:///android_asset/C-03.jfif", "file:///android_asset/C-04.jfif", "file:///android_asset/C-05.jfif"
                        , "file:///android_asset/C-06.jfif", "file:///android_asset/C-07.jfif", "file:///android_asset/C-08.jfif", "file:///android_asset/C-09.jfif"
                        , "file:///android_asset/C-10.jfif", "file:///android_asset/C-11.jfif", "file:///android_asset/C-12.jfif", "file:///android_asset/C-13.jfif"
                        , "file:///android_asset/C-14.jfif", "file:///android_asset/C-15.jfif", "file:///android_asset/C-16.jfif", "file:///android_asset/C-17.jfif"};
                ArrayList<SignTypes> signList = buildSignList(signNames, signImages);
                SignAdapter signAdapter = new SignAdapter(this, signList);
                signRecycler.setAdapter(signAdapter);
            }

        }


        @Override
        public void onResume() {
            // Looks the container up again. The cast assumes its parent in the layout is a
            // CardView, and that whole card is hidden when offline.
            adContainer = findViewById(R.id.nativeAdContainer);
            if (!adManager.isNetworkAvailable(getApplicationContext()))
                ((CardView)adContainer.getParent()).setVisibility(View.GONE);


            super.onResume();
        }
    }
