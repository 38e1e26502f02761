/*
 * Shows one vehicle's model, make, price and image from intent extras, and lists its variants
 * fetched from a server. onCreate decrypts two Remote Config addresses and picks the car or bike
 * one by the "type" extra. It fills the header, loads the first image with Picasso, and posts
 * make, model and auth to the chosen address, handing the JSON array reply to VariantsAdapter. A
 * share button sends a text built from the same extras through AdManager.shareText. This screen
 * loads only a native banner, with no interstitial, and keeps the default back behaviour.
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.crypto.ConfigCipher;
import app.vehicles.VariantsAdapter;

import com.pelraria.vehicleinfo.R;
import com.facebook.ads.NativeBannerAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;

public class CarInfoActivity extends AppCompatActivity {

    public AdManager adManager;
    public RelativeLayout bannerContainer;

    public ImageButton backButton;

    public LinearLayout loadingLayout;

    public ImageButton shareButton;
    public String requestType;
    public ImageView carImage;
    public TextView titleText, makerText, priceText;
    /**
     * All four come from intent extras of the same names, except imageUrl, which comes from
     * "image".
     */
    public String make, model, price, imageUrl;

    public FirebaseRemoteConfig remoteConfig;

    /**
     * Read from the Remote Config keys "cvariants" and "bvariants". The decoded values stay null
     * if decryption throws.
     */
    public String carVariantsRaw, decodedCarVariants, bikeVariantsRaw, decodedBikeVariants;

    public String variantsUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info);

        adManager = new AdManager();

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Keys that have not been fetched fall back to the values in R.xml.remote_config.
        remoteConfig.setDefaults(R.xml.remote_config);

        carVariantsRaw = remoteConfig.getString("cvariants");
        bikeVariantsRaw = remoteConfig.getString("bvariants");

        // The remote config values are encrypted endpoint addresses
        try {
            // One key resource decrypts both addresses. A throw from either decryption is
            // swallowed, and the remaining assignment is skipped.
            String key = getResources().getString(R.string.lolatyou);
            ConfigCipher cipher = new ConfigCipher(key);
            decodedBikeVariants = cipher.decrypt(bikeVariantsRaw);
            decodedCarVariants = cipher.decrypt(carVariantsRaw);

        } catch (Exception ignored) {
        }

        bannerContainer = findViewById(R.id.nativeBannerAdContainer);
        adManager.loadNativeBannerAd(CarInfoActivity.this, bannerContainer, NativeBannerAdView.Type.HEIGHT_100);

        backButton = findViewById(R.id.btn_back);
        shareButton = findViewById(R.id.btn_share);
        titleText = findViewById(R.id.text_title);
        makerText = findViewById(R.id.text_maker);
        priceText = findViewById(R.id.text_price);

        carImage = findViewById(R.id.car_image);

        loadingLayout = findViewById(R.id.view_loading);

        Intent intent = getIntent();
        make = intent.getStringExtra("make");
        model = intent.getStringExtra("model");
        price = intent.getStringExtra("price");

        imageUrl = intent.getStringExtra("image");
        requestType = intent.getStringExtra("type");

        // "cars" or "bikes" selects the variants address. The same type is passed on to
        // VariantsAdapter.
        if (requestType.equals("cars")) {
            variantsUrl = decodedCarVariants;
        } else if (requestType.equals("bikes")) {
            variantsUrl = decodedBikeVariants;
        }

        titleText.setText(model);
        // The price is shown after a rupee sign and a space exactly as received, with no number
        // formatting. A missing extra shows as the word null, because Java string concatenation
        // renders null that way.
        priceText.setText("\u20b9 " + price);
        makerText.setText(make);

        // Several image addresses may be separated by ";", only the first one is shown
        String firstImageUrl = imageUrl;
        // For example, "a.jpg;b.jpg" loads a.jpg, and a value without ";" is used whole.
        if (imageUrl.contains(";"))
            firstImageUrl = imageUrl.split(";")[0];

        // Picasso shows the placeholder until the image arrives, then scales it to fit inside the
        // view's bounds.
        Picasso.get().load(firstImageUrl)
                .placeholder(R.mipmap.ic_action_placeholder)
                .fit()
                .centerInside()
                .into(carImage);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception while building or sending the share text is dropped, so a
                    // failed share shows nothing to the user.
                    adManager.shareText(CarInfoActivity.this,
                            "\n\nCheck out this car : \n\n" +
                                    "\u2022 " + model + " by " + make + "\n\n" +
                                    "\u2022 Priced at \u20B9" + price + " Onwards " +
                                    "\n\n" + "To view this and more latest cars and their owner info, download " +
                                    "\"Vehicle Info\" app now. \n\n" + "https://play.google.com/store/apps/details?id=com.example.vehicleinfo");
                } catch (Exception ignored) {
                }
            }
        });

        // The request goes out on every creation without a network check. The list is filled only
        // when the reply parses; otherwise the loading view goes and a toast says so.
        RecyclerView recyclerView = findViewById(R.id.recycler_variants);
        // The layout manager gets the application context, while the adapter below gets the
        // activity itself.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // The server expects the Base64 encoded application id as "auth"
        byte[] id = "com.example.vehicleinfo".getBytes(StandardCharsets.UTF_8);
        // Base64.DEFAULT ends the encoded text with a line break, and the value is sent that way.
        String auth = Base64.encodeToString(id, Base64.DEFAULT);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        RequestParams requestParams = new RequestParams();
        requestParams.setForceMultipartEntityContentType(true);
        // Make and model together name the vehicle whose variants the server returns.
        requestParams.put("make", make);
        requestParams.put("model", model);
        requestParams.put("auth", auth);

        // Connecting and waiting for the reply are each limited to 60 000 ms.
        asyncHttpClient.setConnectTimeout(60 * 1000);
        asyncHttpClient.setResponseTimeout(60 * 1000);
        asyncHttpClient.post(variantsUrl, requestParams, new BaseJsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {

                    // parseResponse returns null, so the raw body is parsed here. A reply that is
                    // not a JSON array throws and ends up in onFailure.
                    JSONArray jsonArray = new JSONArray(rawJsonResponse);
                    RecyclerView.Adapter mAdapter = new VariantsAdapter(CarInfoActivity.this, jsonArray, requestType);
                    recyclerView.setAdapter(mAdapter);
                    loadingLayout.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, e, rawJsonResponse, null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // No retry control is offered. The request is only sent again when onCreate runs
                // again.
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(CarInfoActivity.this, getString(R.string.load_failed), Toast.LENGTH_LONG).show();
            }

            @Override
            public Object parseResponse(String rawJsonData, boolean isFailure) {
                // Returning null skips the library's parsing, so both callbacks work from the raw
                // string.
                return null;
            }

        });

    }

}
