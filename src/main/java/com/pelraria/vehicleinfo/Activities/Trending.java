/*
 * Shows seven trending vehicle cards and fetches a selected vehicle's record from Firebase. Each
 * card click reads the registration number from its rank label and passes it to the static
 * loadVehicle. That method loads a fresh interstitial, shows a blocking loading dialog, schedules
 * a TrendingMaintenanceRunnable ten seconds later and starts a one-shot read of vehicles/<number>.
 * The fields are public and the callback objects receive the activity itself, so loadVehicle
 * overwrites loadingDialog, handler, hideLoadingTask and interstitialAd on each online call. When
 * online, a loading view covers the list for two seconds after opening.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.vehicle.callbacks.TrendingAdListener;
import app.vehicle.callbacks.TrendingMaintenanceRunnable;
import app.vehicle.callbacks.TrendingDataListener;

import com.pelraria.vehicleinfo.R;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.ads.AdManager;

public class Trending extends AppCompatActivity {

    public InterstitialAd interstitialAd;
    public DatabaseReference databaseRef;
    /**
     * Card n pairs with rankLabel n, and that label's text is used as the registration number when
     * the card is tapped.
     */
    public CardView card1, card2, card3, card4, card5, card6, card7;
    public TextView rankLabel1, rankLabel2, rankLabel3, rankLabel4, rankLabel5, rankLabel6, rankLabel7;
    public ImageButton backButton;
    public Intent intent;

    public AdManager adManager;
    public RelativeLayout adContainer;

    public LinearLayout loadingView;
    public ScrollView contentScroll;
    public Runnable hideLoadingTask;
    public Handler handler;
    public Dialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending);

        adManager = new AdManager();
        adContainer = findViewById(R.id.trendingNativeAdContainer);

        contentScroll = findViewById(R.id.trendingContainer);
        loadingView = findViewById(R.id.loadingView);

        interstitialAd = adManager.loadInterstitialAd(this);

            backButton = findViewById(R.id.btn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            adManager.loadNativeBannerAd(this, adContainer, NativeBannerAdView.Type.HEIGHT_100);

            card1 = findViewById(R.id.trending1);
            card2 = findViewById(R.id.trending2);
            card3 = findViewById(R.id.trending3);
            card4 = findViewById(R.id.trending4);
            card5 = findViewById(R.id.trending5);
            card6 = findViewById(R.id.trending6);
            card7 = findViewById(R.id.trending7);
            rankLabel1 = findViewById(R.id.numList1);
            rankLabel2 = findViewById(R.id.numList2);
            rankLabel3 = findViewById(R.id.numList3);
            rankLabel4 = findViewById(R.id.numList4);
            rankLabel5 = findViewById(R.id.numList5);
            rankLabel6 = findViewById(R.id.numList6);
            rankLabel7 = findViewById(R.id.numList7);

            // loadVehicle replaces this ProgressDialog with a plain no-title Dialog on every
            // online click, so this instance is never shown by the code here.
            loadingDialog = new ProgressDialog(this);

            card1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is read at tap time, so whatever the label shows then becomes the
                    // database key.
                    loadVehicle(Trending.this, rankLabel1.getText().toString());
                }
            });
            card2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadVehicle(Trending.this, rankLabel2.getText().toString());
                }
            });
            card3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadVehicle(Trending.this, rankLabel3.getText().toString());
                }
            });
            card4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadVehicle(Trending.this, rankLabel4.getText().toString());
                }
            });
            card5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadVehicle(Trending.this, rankLabel5.getText().toString());
                }
            });
            card6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadVehicle(Trending.this, rankLabel6.getText().toString());
                }
            });
            card7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadVehicle(Trending.this, rankLabel7.getText().toString());
                }
            });

            // Targets RCInfo using the application context and is kept in a public field alongside
            // the other shared state.
            intent = new Intent(getApplicationContext(), RCInfo.class);
            // Root reference that loadVehicle navigates from. It is set in onCreate, before any
            // card click can be delivered.
            databaseRef = FirebaseDatabase.getInstance().getReference();

            // Online, the list stays hidden behind loadingView until the 2000 ms task swaps their
            // visibility. Offline, the list is shown immediately.
            if (adManager.isNetworkAvailable(this)) {
                loadingView.setVisibility(View.VISIBLE);
                handler = new Handler();

                hideLoadingTask = new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.VISIBLE);
                    }
                };

                handler.postDelayed(hideLoadingTask, 2000);

            } else {
                loadingView.setVisibility(View.GONE);
                contentScroll.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public void onResume () {
            // Same offline check as TrafficSignsActivity: it hides the CardView wrapping the
            // native ad container, and the cast requires that parent type.
            adContainer = findViewById(R.id.trendingNativeAdContainer);
            if (!adManager.isNetworkAvailable(this))
                ((CardView)adContainer.getParent()).setVisibility(View.GONE);

            super.onResume();
        }

        @Override
        public void onDestroy () {
            super.onDestroy();
        }

        /**
         * Static and takes the activity explicitly. When offline it only shows a toast and starts
         * no dialog, timer or read.
         */
        public static void loadVehicle (Trending trending, String regNumber){
            if (trending.adManager.isNetworkAvailable(trending)) {
                // A new interstitial is loaded on every click and gets a TrendingAdListener bound
                // to this activity.
                trending.interstitialAd = trending.adManager.loadInterstitialAd(trending);

                trending.interstitialAd.setAdListener(new TrendingAdListener(trending));

                trending.loadingDialog = new Dialog(trending);
                trending.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                trending.loadingDialog.setContentView(R.layout.dialog_loading);
                // Not cancelable, so back presses and outside touches cannot dismiss it. Closing
                // it is left to the callbacks that hold the activity.
                trending.loadingDialog.setCancelable(false);
                trending.loadingDialog.show();

                trending.handler = new Handler();  // Use the default Looper for this thread

                trending.hideLoadingTask = new TrendingMaintenanceRunnable(trending);

                // Schedules TrendingMaintenanceRunnable for 10000 ms later on the handler's
                // looper. The runnable is stored in hideLoadingTask, replacing the one from
                // onCreate.
                trending.handler.postDelayed(trending.hideLoadingTask, 10000);


                TrendingDataListener dataListener = new TrendingDataListener(trending, regNumber);

                // Single-value read of vehicles/<regNumber>. The listener fires once with the data
                // or a cancellation and is then removed.
                trending.databaseRef.child("vehicles").child(regNumber).addListenerForSingleValueEvent(dataListener);


            } else
                Toast.makeText(trending.getApplicationContext(), trending.getString(R.string.turn_on_internet), Toast.LENGTH_SHORT).show();
        }
    }
