/*
 * Shows a three-column grid of vehicle brands, for cars or bikes as chosen by the "type" extra of
 * the starting intent. onCreate reads two encrypted addresses from Firebase Remote Config,
 * decrypts them with ConfigCipher and picks one by type. When the network is up it calls
 * loadBrands, which posts to that address and hands the JSON array reply to BrandsAdapter. When
 * offline, or after a failed or unparseable reply, a refresh button calls loadBrands again. Back
 * presses share a counter on AdManager.instance to space out interstitial ads, and onResume hides
 * the native ad card while offline.
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.crypto.ConfigCipher;
import app.vehicles.BrandsAdapter;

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

public class CarBrandsActivity extends AppCompatActivity {

    public AdManager adManager;
    public RelativeLayout adContainer;
    public InterstitialAd interstitialAd;
    public ImageButton backButton;
    public LinearLayout loadingLayout;
    public Button refreshButton;
    public TextView loadingText, titleText;

    public FirebaseRemoteConfig remoteConfig;

    /**
     * The raw values come from the Remote Config keys "bbrands" and "cbrands". The decoded pair
     * stays null if decryption throws, because onCreate swallows the exception.
     */
    public String bikeBrandsRaw, decodedBikeBrands, carBrandsRaw, decodedCarBrands;

    /**
     * Either "cars" or "bikes" from the intent extra. It is also passed on to BrandsAdapter.
     */
    public String requestType;
    /**
     * Set in onCreate to the decoded address that matches requestType. It is not assigned for any
     * other type.
     */
    public String brandsUrl;

    /**
     * A trace starting from a count of 0: the first press with a loaded ad shows the ad and moves
     * the count to 1. Presses at 1 and 2 go back normally and raise the count to 3, and at 3 the
     * ad shows again. If no ad is loaded while the count is a multiple of 3, the else branch
     * leaves the count as it is, so the next press tries the ad again.
     */
    @Override
    public void onBackPressed() {

        // The interstitial is shown on every third back press
        if (interstitialAd != null && interstitialAd.isLoaded() &&
                AdManager.instance.clickCount % 3 == 0) {

            AdManager.instance.clickCount++;
            interstitialAd.show();

            // While the ad is shown, the activity closes through finish once the ad is dismissed,
            // not through super.onBackPressed.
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
        setContentView(R.layout.activity_vehicle_brands);

        // Each screen makes its own AdManager for loading ads, while clickCount lives on the
        // shared AdManager.instance.
        adManager = new AdManager();

        backButton = findViewById(R.id.btn_back);
        refreshButton = findViewById(R.id.btn_refresh);
        loadingLayout = findViewById(R.id.view_loading);
        loadingText = findViewById(R.id.text_loading);
        titleText = findViewById(R.id.text_title);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Keys that have not been fetched fall back to the values in R.xml.remote_config.
        // getString returns those defaults or the last activated values.
        remoteConfig.setDefaults(R.xml.remote_config);

        bikeBrandsRaw = remoteConfig.getString("bbrands");
        carBrandsRaw = remoteConfig.getString("cbrands");

        adContainer = findViewById(R.id.nativeAdContainer);
        // The returned interstitial is kept so onBackPressed can check isLoaded and show it.
        interstitialAd = adManager.loadInterstitialAd(CarBrandsActivity.this);
        adManager.loadNativeBannerAd(CarBrandsActivity.this, adContainer, NativeBannerAdView.Type.HEIGHT_100);

        // The remote config values are encrypted endpoint addresses
        try {
            // Both addresses use the same key resource. If either decryption throws, the rest of
            // the block is skipped without notice.
            String key = getResources().getString(R.string.lolatyou);
            ConfigCipher cipher = new ConfigCipher(key);
            decodedBikeBrands = cipher.decrypt(bikeBrandsRaw);
            decodedCarBrands = cipher.decrypt(carBrandsRaw);
        } catch (Exception ignored) {
        }

        Intent intent = getIntent();
        requestType = intent.getStringExtra("type");

        // The type chooses both the title and the decoded address that loadBrands posts to.
        if (requestType.equals("cars")) {
            titleText.setText(getString(R.string.cars_by_brand));
            brandsUrl = decodedCarBrands;
        } else if (requestType.equals("bikes")) {
            titleText.setText(getString(R.string.bikes_by_brand));
            brandsUrl = decodedBikeBrands;
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When offline, the loading text becomes a prompt. The refresh listener checks the network
        // again before calling loadBrands, and it shakes the text instead while still offline.
        if (adManager.isNetworkAvailable(CarBrandsActivity.this)) {
            loadBrands();
        } else {
            loadingText.setText(getString(R.string.turn_on_internet));
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adManager.isNetworkAvailable(CarBrandsActivity.this)) {
                        loadingText.setText(getString(R.string.loading));
                        refreshButton.setVisibility(View.GONE);
                        loadBrands();
                    } else {
                        Animation shake = AnimationUtils.loadAnimation(CarBrandsActivity.this, R.anim.shake);
                        loadingText.startAnimation(shake);
                    }
                }
            });
        }

    }

    /**
     * Builds the grid and posts the request. The list stays behind the loading view until a reply
     * parses; a failed request or a reply that does not parse offers the refresh button.
     */
    public final void loadBrands() {

        // Each call builds a new layout manager and HTTP client, so every retry replaces the
        // earlier setup.
        RecyclerView recyclerView = findViewById(R.id.recycler_brands);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // The server expects the Base64 encoded application id as "auth"
        byte[] id = "com.example.vehicleinfo".getBytes(StandardCharsets.UTF_8);
        // Base64.DEFAULT ends the encoded text with a line break, and the value is sent with it.
        String auth = Base64.encodeToString(id, Base64.DEFAULT);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        RequestParams requestParams = new RequestParams();
        // This forces a multipart body even though only plain string fields are sent.
        requestParams.setForceMultipartEntityContentType(true);
        requestParams.put("auth", auth);

        // Connecting and waiting for the reply are each limited to 60 000 ms, so the loading view
        // can remain for that long before onFailure runs.
        asyncHttpClient.setConnectTimeout(60 * 1000);
        asyncHttpClient.setResponseTimeout(60 * 1000);

        asyncHttpClient.post(brandsUrl, requestParams, new BaseJsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {

                try {

                    // parseResponse returns null, so the response argument is always null and the
                    // raw body is parsed here instead. Anything other than a JSON array throws
                    // JSONException.
                    JSONArray jsonArray = new JSONArray(rawJsonResponse);
                    RecyclerView.Adapter mAdapter = new BrandsAdapter(CarBrandsActivity.this, jsonArray, requestType);
                    recyclerView.setAdapter(mAdapter);

                    loadingLayout.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Sending a parse error to onFailure gives the user the same retry path as a
                    // network error.
                    onFailure(statusCode, headers, e, rawJsonResponse, null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // The loading view says so and offers the refresh button, which sends the request
                // again.
                loadingText.setText(getString(R.string.load_failed));
                // The new listener replaces the offline one set in onCreate, so this retry calls
                // loadBrands without a network check.
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingText.setText(getString(R.string.loading));
                        refreshButton.setVisibility(View.GONE);
                        loadBrands();
                    }
                });
            }

            @Override
            public Object parseResponse(String rawJsonData, boolean isFailure) {
                // Returning null skips the library's own parsing, so both callbacks get a null
                // parsed object and work from the raw string.
                return null;
            }

        });

    }

    @Override
    public void onResume() {
        // The container's parent must be a CardView, or the cast throws. Hiding that card removes
        // the whole ad frame while offline; nothing here shows it again on a later resume.
        adContainer = findViewById(R.id.nativeAdContainer);
        if (!adManager.isNetworkAvailable(CarBrandsActivity.this)) {
            ((CardView) adContainer.getParent()).setVisibility(View.GONE);
        }
        super.onResume();
    }

}
