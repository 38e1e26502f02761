/*
 * Shows a static document layout whose resource id arrives as the int extra "doc", inflated into
 * container_info above its existing children. Both the on-screen back button and system back go
 * through onBackPressed. There a shared counter, AdManager.instance.backAdCounter, decides whether
 * an interstitial plays before the screen closes. A native banner sits below, hidden when offline.
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.ads.AdManager;

import com.pelraria.vehicleinfo.R;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class DocViewer extends AppCompatActivity {

    public ImageButton backButton;
    public RelativeLayout adContainer;
    public AdManager adHelper;
    public InterstitialAd interstitialAd;

    @Override
    public void onBackPressed()
    {
        // An interstitial is shown on every third back press; the screen closes once it is dismissed
        if (interstitialAd != null && interstitialAd.isLoaded() && AdManager.instance.backAdCounter % 3 == 0){
            AdManager.instance.backAdCounter += 1;
            interstitialAd.show();
            // On close the activity finishes directly instead of calling super.onBackPressed
            // again, which would run this gating a second time.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    DocViewer.this.finish();
                }
            });
        }
        else{
            if (AdManager.instance.backAdCounter % 3 != 0) {
                AdManager.instance.backAdCounter += 1;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docviewer);

        adHelper = new AdManager();

        backButton = findViewById(R.id.btn_back);
        adContainer = findViewById(R.id.nativeAdContainer);
        interstitialAd = adHelper.loadInterstitialAd(this);

        adHelper.loadNativeBannerAd(this, adContainer, NativeBannerAdView.Type.HEIGHT_100);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the button through onBackPressed makes it count toward the ad cadence
                // like system back.
                DocViewer.this.onBackPressed();
            }
        });

        Intent intent = getIntent();
        // With a null parent, the inflated root's layout_ attributes are ignored, and addView
        // gives it default layout params.
        View doc = getLayoutInflater().inflate(intent.getExtras().getInt("doc"), null);
        ViewGroup container = findViewById(R.id.container_info);
        container.addView(doc, 0);
    }

    @Override
    public void onResume() {
        adContainer = findViewById(R.id.nativeAdContainer);
        if(!adHelper.isNetworkAvailable(this)){
            ((CardView)adContainer.getParent()).setVisibility(View.GONE);
        }
        super.onResume();
    }
}
