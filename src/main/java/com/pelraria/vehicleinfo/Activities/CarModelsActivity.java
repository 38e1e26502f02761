/*
 * Lists the models of one make, for cars or bikes, by posting the make to an address taken from
 * encrypted Remote Config values and feeding the JSON array reply to ModelsAdapter. onCreate does
 * everything in order: it binds views, decrypts both addresses, loads an interstitial and a native
 * banner, picks the address from the intent's "type" and sends the request once. A failed or
 * unparseable reply hides the loading view and shows a toast, with no retry. Back presses share
 * the AdManager.instance counter to space out interstitials, and onResume hides the ad card while
 * offline.
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.crypto.ConfigCipher;
import app.vehicles.ModelsAdapter;

import com.pelraria.vehicleinfo.R;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;

public class CarModelsActivity extends AppCompatActivity {

    public AdManager adManager;
    public InterstitialAd interstitialAd;

    public RelativeLayout adContainer;

    /**
     * The make from the intent. It is shown as the title and sent to the server.
     */
    public String make;

    public LinearLayout loadingLayout;

    public ImageButton backButton;

    public TextView titleText;

    public String requestType;

    public FirebaseRemoteConfig remoteConfig;

    /**
     * Read from the Remote Config keys "bmodels" and "cmodels". The decoded values stay null if
     * decryption throws.
     */
    public String bikeModelsRaw, carModelsRaw, decodedCarModels, decodedBikeModels;

    /**
     * The decoded address chosen by requestType. It is not assigned for any type other than "cars"
     * or "bikes".
     */
    public String modelsUrl;

    /**
     * Uses the same counter rule as the brands screen. Because the count lives on
     * AdManager.instance, presses on this screen and on any other screen that uses it count
     * together; for example, a count of 2 left there means the first press here just goes back and
     * moves the count to 3.
     */
    @Override
    public void onBackPressed() {

        // The interstitial is shown on every third back press
        if (interstitialAd != null && interstitialAd.isLoaded() &&
                AdManager.instance.clickCount % 3 == 0) {

            AdManager.instance.clickCount++;
            interstitialAd.show();

            // With the ad shown, the screen closes through finish once the ad is dismissed.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });

        } else {
            if (AdManager.instance.clickCount % 3 != 0)
                AdManager.instance.clickCount++;
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_models);

        backButton = findViewById(R.id.btn_back);
        loadingLayout = findViewById(R.id.view_loading);
        titleText = findViewById(R.id.text_title);
        // Bound before loadNativeBannerAd below, which fills this container.
        adContainer = findViewById(R.id.nativeAdContainer);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.remote_config);

        carModelsRaw = remoteConfig.getString("cmodels");
        bikeModelsRaw = remoteConfig.getString("bmodels");

        // The remote config values are encrypted endpoint addresses
        try {
            // One key resource decrypts both addresses. A throw from either one is swallowed, and
            // the rest of the block is skipped.
            String key = getResources().getString(R.string.lolatyou);
            ConfigCipher cipher = new ConfigCipher(key);
            decodedCarModels = cipher.decrypt(carModelsRaw);
            decodedBikeModels = cipher.decrypt(bikeModelsRaw);
        } catch (Exception ignored) {
        }

        adManager = new AdManager();
        // The interstitial starts loading now so it may be ready by the first back press.
        interstitialAd = adManager.loadInterstitialAd(CarModelsActivity.this);
        adManager.loadNativeBannerAd(CarModelsActivity.this, adContainer, NativeBannerAdView.Type.HEIGHT_100);

        Intent intent = getIntent();
        make = intent.getStringExtra("make");
        requestType = intent.getStringExtra("type");

        if (requestType.equals("cars")) {
            titleText.setText(getString(R.string.cars_by_brand));
            modelsUrl = decodedCarModels;
        } else if (requestType.equals("bikes")) {
            titleText.setText(getString(R.string.bikes_by_brand));
            modelsUrl = decodedBikeModels;
        }

        // This overwrites the title set by type just above, so the make is what the user sees.
        titleText.setText(make);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_models);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // The server expects the Base64 encoded application id as "auth"
        byte[] id = "com.example.vehicleinfo".getBytes(StandardCharsets.UTF_8);
        // Base64.DEFAULT ends the encoded text with a line break, and the value is sent that way.
        String auth = Base64.encodeToString(id, Base64.DEFAULT);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        RequestParams requestParams = new RequestParams();
        requestParams.setForceMultipartEntityContentType(true);
        // The make is the only value that tells the server which brand's models to return.
        requestParams.put("make", make);
        requestParams.put("auth", auth);

        // Connecting and waiting for the reply are each limited to 60 000 ms.
        asyncHttpClient.setConnectTimeout(60 * 1000);
        asyncHttpClient.setResponseTimeout(60 * 1000);
        asyncHttpClient.post(modelsUrl, requestParams, new BaseJsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {

                try {

                    // The raw body is parsed here because parseResponse returns null. The reply
                    // must be a JSON array.
                    JSONArray jsonArray = new JSONArray(rawJsonResponse);
                    RecyclerView.Adapter mAdapter = new ModelsAdapter(CarModelsActivity.this, jsonArray, requestType);
                    recyclerView.setAdapter(mAdapter);

                    loadingLayout.setVisibility(View.GONE);
                    // The list is shown only after its adapter is set, so users never see it empty
                    // while loading.
                    recyclerView.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    // Invalid JSON is handled as a failed request.
                    e.printStackTrace();
                    onFailure(statusCode, headers, e, rawJsonResponse, null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // The list stays hidden; the loading view goes and a toast says so.
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(CarModelsActivity.this, getString(R.string.load_failed), Toast.LENGTH_LONG).show();
            }

            @Override
            public Object parseResponse(String rawJsonData, boolean isFailure) {
                // Returning null skips the library's parsing, so the parsed response argument is
                // always null.
                return null;
            }

        });

    }

    @Override
    public void onResume() {
        // The container's parent must be a CardView, or the cast throws. Hiding that card removes
        // the whole ad frame while offline.
        adContainer = findViewById(R.id.nativeAdContainer);
        if (!adManager.isNetworkAvailable(CarModelsActivity.this)) {
            ((CardView) adContainer.getParent()).setVisibility(View.GONE);
        }
        super.onResume();
    }

}
