/*
 * Sends a driving-licence lookup and hands the reply to VehicleResponseHandler. onCreate decrypts
 * the endpoint URL read from Firebase Remote Config with ConfigCipher, and reads the licence
 * number and birth date from the Intent. Two Runnables posted on the status text then run in
 * order: after 2 s the text changes, after 4 s a multipart POST is sent unless the screen is
 * finishing. The handler is given this activity and the client.
 */
package com.pelraria.vehicleinfo.Activities;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.vehicle.callbacks.VehicleResponseHandler;
import app.crypto.ConfigCipher;

import com.pelraria.vehicleinfo.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

public class DLQueryActivity extends AppCompatActivity {

    public TextView searchingText;
    public ImageButton backButton;
    /**
     * requestUrl starts as an empty string, so if decryption throws, the POST is still made with
     * that value rather than with null.
     */
    public String licenseNumber, birthDate, requestUrl="", endpointUrl;
    public FirebaseRemoteConfig remoteConfig;
    public AdManager adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_querying);

        adHelper = new AdManager();

        backButton = findViewById(R.id.btn_back);
        searchingText = findViewById(R.id.text_searching);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults from the XML resource apply when no fetched value is active; no fetch is
        // started in this activity, so getString returns whatever value is current.
        remoteConfig.setDefaults(R.xml.remote_config);
        endpointUrl = remoteConfig.getString("justiceleaguedl");
        // The remote config value is stored encrypted; the key is a string resource
        try {
            String key = getResources().getString(R.string.lolatyou);
            requestUrl = new ConfigCipher(key).decrypt(endpointUrl);
        } catch (Exception ignored) {}

        // Index 0 is the licence number and index 1 the birth date, the order
        // DLSearchActivity.submitSearch builds.
        String[] dlInput = getIntent().getStringArrayExtra("string-array");
        licenseNumber = dlInput[0];
        birthDate = dlInput[1];

        // Both delays count from onCreate, so the request goes out 2 s after the text changes.
        searchingText.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchingText.setText(getString(R.string.searching));
            }
        }, 2000);

        searchingText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Backing out during the wait finishes the screen: nothing is sent then.
                if (isFinishing()) {
                    return;
                }
                // The Base64 of the package name is sent as the auth parameter
                String packageName = "com.pelraria.vehicleinfo";
                // If UTF-8 were unsupported, the empty array would be encoded instead.
                byte[] encodeByte = new byte[0];
                try {
                    encodeByte = packageName.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Base64.DEFAULT wraps lines and ends the output with a newline, so the auth value
                // sent carries that terminator.
                String base64 = Base64.encodeToString(encodeByte, Base64.DEFAULT);

                AsyncHttpClient dlQuery = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.setForceMultipartEntityContentType(true);
                params.put("l_no", licenseNumber);
                params.put("b_date", birthDate);
                params.put("auth", base64);
                // Both connect and response time out after 20 s.
                dlQuery.setConnectTimeout(20000);
                dlQuery.setResponseTimeout(20000);
                dlQuery.post(requestUrl, params, new VehicleResponseHandler(DLQueryActivity.this, dlQuery));
            }
        }, 4000);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish(), rather than onBackPressed, marks the activity as finishing, which the
                // 4 s Runnable checks before sending.
                finish();
            }
        });
    }
}
