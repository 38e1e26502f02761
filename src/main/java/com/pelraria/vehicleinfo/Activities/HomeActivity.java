/*
 * Drives the app's home screen. onCreate binds the views and wires each button to its screen. It
 * also reads remote config, decrypts the two vehicle endpoints, then either fetches the featured
 * car and bike or falls back to the cached copies. Remote config also feeds a non-cancelable
 * discontinued notice and a shaking gift button that opens AdPromoClickListener's dialog, and the
 * ad listeners use this activity's adPrefs and prefsEditor to mark a promo as used. fetchVehicles
 * posts to both endpoints, caches the first object of each JSON reply and reveals the shared
 * discover views; a failed request routes to loadCachedVehicles through refreshFromCache. The
 * drawer handles share, rate, feedback, a social profile and privacy, and function_docs opens a
 * DocViewer page chosen by the clicked view's id.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelraria.vehicleinfo.R;

import app.crypto.ConfigCipher;
import app.ads.AdManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public View headerView;
    public NavigationView navigationView;
    /**
     * Used by the ad listeners for openStoreListing, and it answers every network check made in
     * this class.
     */
    public AdManager appUtils;
    public FirebaseRemoteConfig remoteConfig;
    public DrawerLayout drawerLayout;
    public ImageButton openDrawerButton;
    public ImageButton giftButton;
    public TextView loanCalcButton;
    public RelativeLayout licenseInfoButton, vehicleInfoButton,
            mandatorySignsButton, cautionarySignsButton, trendingLayout1, trendingLayout2;
    public CardView discoverCarsCard, discoverBikesCard;
    /**
     * Assigned only when a cache is empty, so that the offline branch of the refresh listener has
     * a view to shake.
     */
    public TextView carLoadingText, bikeLoadingText;
    /**
     * Raw strings read once from remote config in onCreate. instagramId is a plain name, while
     * adGiftConfig and discontinuedInfo are JSON objects parsed further down in onCreate.
     */
    public String instagramId;
    public String adGiftConfig;
    /**
     * The "ads_shown" store. Only key presence is checked, and each key is a promo package the
     * user already opened.
     */
    public SharedPreferences adPrefs;
    /**
     * Reassigned by each ad listener click before writing, so it carries nothing between clicks.
     */
    public SharedPreferences.Editor prefsEditor;
    public String discontinuedInfo;
    /**
     * Decrypted from carUrlEncoded and bikeUrlEncoded in onCreate; they stay null when decryption
     * throws before reaching them.
     */
    public String carUrl, bikeUrl;
    public String carUrlEncoded, bikeUrlEncoded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        drawerLayout = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigation_view);
        vehicleInfoButton = findViewById(R.id.btn_vinfo);
        licenseInfoButton = findViewById(R.id.btn_linfo);
        discoverCarsCard = findViewById(R.id.btn_discover_cars);
        discoverBikesCard = findViewById(R.id.btn_discover_bikes);
        openDrawerButton = findViewById(R.id.openDrawer);
        headerView = navigationView.getHeaderView(0);
        giftButton = findViewById(R.id.gift);
        loanCalcButton = findViewById(R.id.btn_loan_calc);
        mandatorySignsButton = findViewById(R.id.btn_mandatory);
        cautionarySignsButton = findViewById(R.id.btn_cautionary);
        trendingLayout1 = findViewById(R.id.trending1);
        trendingLayout2 = findViewById(R.id.trending2);

        // Created before the network checks and store calls below, which all go through it.
        appUtils = new AdManager();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        appUtils.initialize(this);
        adPrefs = getSharedPreferences("ads_shown", MODE_PRIVATE);

        try {
            // The database throws if persistence is set after the instance is already in use, for
            // example on a second onCreate in the same process. The exception is dropped, and the
            // earlier setting stands.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        } catch (Exception ignored) {
        }

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Defaults go in before any getString, so each key has a value even before any fetch has
        // been activated.
        remoteConfig.setDefaults(R.xml.remote_config);

        // Values read here are the defaults or whatever was activated on an earlier run. The fetch
        // at the end of onCreate only affects later reads.
        instagramId = remoteConfig.getString("instagram_id");
        adGiftConfig = remoteConfig.getString("show_ad_gift");
        discontinuedInfo = remoteConfig.getString("discontinued");
        bikeUrlEncoded = remoteConfig.getString("bnew");
        carUrlEncoded = remoteConfig.getString("cnew");

        try {
            String secret_key = getResources().getString(R.string.lolatyou); // encryption key
            // The bike URL is decrypted first. An exception there leaves both URLs null, while one
            // in the car step leaves only carUrl null; either way it is dropped so the screen
            // still loads.
            ConfigCipher cipher = new ConfigCipher(secret_key);
            bikeUrl = cipher.decrypt(bikeUrlEncoded);
            carUrl = cipher.decrypt(carUrlEncoded);
        } catch (Exception e) {
        }

        // Online, the live fetch runs and falls back to the cache on failure. Offline, the cached
        // car and bike show at once, or the refresh prompt appears.
        if (appUtils.isNetworkAvailable(HomeActivity.this)) {
            fetchVehicles();
        } else refreshFromCache(HomeActivity.this);

        loanCalcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent calc = new Intent(HomeActivity.this, EMICalculator.class);
                startActivity(calc);
            }
        });

        // The car and bike cards open the same brands screen and differ only in the "type" extra,
        // "cars" or "bikes".
        discoverCarsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent carsIntent = new Intent(HomeActivity.this, CarBrandsActivity.class);
                carsIntent.putExtra("type", "cars");
                startActivity(carsIntent);
            }
        });

        discoverBikesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent carsIntent = new Intent(HomeActivity.this, CarBrandsActivity.class);
                carsIntent.putExtra("type", "bikes");
                startActivity(carsIntent);
            }
        });

        // Both trending layouts open the same screen with no extras.
        trendingLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent t = new Intent(HomeActivity.this, Trending.class);
                startActivity(t);
            }
        });

        trendingLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent t = new Intent(HomeActivity.this, Trending.class);
                startActivity(t);
            }
        });

        // Both sign buttons open one activity and differ by the "type" extra, "M" or "C". These
        // launch from the application context, unlike the other buttons here.
        mandatorySignsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent s = new Intent(getApplicationContext(), TrafficSignsActivity.class);
                s.putExtra("type", "M");
                startActivity(s);
            }
        });

        cautionarySignsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent s = new Intent(getApplicationContext(), TrafficSignsActivity.class);
                s.putExtra("type", "C");
                startActivity(s);
            }
        });

        licenseInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent licenseInfoIntent = new Intent(HomeActivity.this, DLSearchActivity.class);

                startActivity(licenseInfoIntent);
            }
        });

        vehicleInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent vehicleInfoIntent = new Intent(HomeActivity.this, RCSearchActivity.class);

                startActivity(vehicleInfoIntent);
            }
        });

        navigationView.setItemIconTintList(null);  // keep the menu icons' own colours
        navigationView.setNavigationItemSelectedListener(this);

        // A header tap opens the developer's store page as a plain web link.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent developerPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                startActivity(developerPage);
            }
        });

        openDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.LEFT opens the drawer attached on the left edge.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // A malformed string or any missing key throws, and the catch skips the notice entirely
        // without affecting the rest of onCreate.
        try {
            JSONObject discontinued = new JSONObject(discontinuedInfo);

            String title;
            String info;

            // The language picks the key suffix: "hi" reads title_hi and info_hi, "mr" reads the
            // _mr keys, and every other language, English included, reads the plain keys. On a
            // Marathi device with no title_mr key, getString throws and no notice appears.
            if (!Locale.getDefault().getLanguage().equals("en")) {
                if (Locale.getDefault().getLanguage().equals("hi")) {
                    title = discontinued.getString("title_hi");
                    info = discontinued.getString("info_hi");
                } else if (Locale.getDefault().getLanguage().equals("mr")) {
                    title = discontinued.getString("title_mr");
                    info = discontinued.getString("info_mr");
                } else {
                    title = discontinued.getString("title");
                    info = discontinued.getString("info");
                }
            } else {
                title = discontinued.getString("title");
                info = discontinued.getString("info");
            }
            // Read before the network check, so a missing "package" key suppresses the notice even
            // when it is not marked discontinued.
            final String packageName = discontinued.getString("package");

            // Shown only when online and the "discontinued" value reads "true". getString coerces
            // a JSON boolean, so both true and "true" match.
            if (appUtils.isNetworkAvailable(getApplicationContext())) {
                if (discontinued.getString("discontinued").equals("true")) {
                    final Dialog dialog = new Dialog(this);
                    // No dismiss is wired here, so back and outside taps leave the dialog up.
                    // Install opens the listing while the dialog stays shown.
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_discontinued);
                    Button install = dialog.findViewById(R.id.dialog_install);
                    TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
                    TextView dialogInfo = dialog.findViewById(R.id.dialog_info);

                    dialogTitle.setText(title);
                    dialogInfo.setText(info);

                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + packageName));
                            appUtils.openStoreListing(HomeActivity.this, intent, packageName);
                        }
                    });

                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
            }
        } catch (Exception ignored) {
        }


        try {
            // The gift promo follows the same locale rule but reads only a title. Icon and package
            // are read before the checks, so a missing key hides the button even for an inactive
            // promo.
            JSONObject adInfo = new JSONObject(adGiftConfig);
            String title;

            if (!Locale.getDefault().getLanguage().equals("en")) {
                if (Locale.getDefault().getLanguage().equals("hi")) {
                    title = adInfo.getString("title_hi");
                } else if (Locale.getDefault().getLanguage().equals("mr")) {
                    title = adInfo.getString("title_mr");
                } else {
                    title = adInfo.getString("title");
                }
            } else {
                title = adInfo.getString("title");
            }

            final String iconUrl = adInfo.getString("icon");
            final String packageName = adInfo.getString("package");

            if (appUtils.isNetworkAvailable(getApplicationContext())) {
                if (adInfo.getString("active").equals("true")) {
                    // Hidden once either ad listener has stored this package in adPrefs. Because
                    // the check is per package, a new package name in remote config shows the
                    // button again.
                    if (!adPrefs.contains(packageName)) {
                        giftButton.setVisibility(View.VISIBLE);
                        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                        // INFINITE keeps the button shaking while the activity lives. The same
                        // Animation is handed to the dialog, so its text shakes too.
                        shake.setRepeatCount(Animation.INFINITE);
                        giftButton.startAnimation(shake);
                        giftButton.setOnClickListener(new AdPromoClickListener(this, title, iconUrl, packageName, shake));
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // The argument is a cache expiration in seconds, so a cached fetch up to 2000 s old, about
        // 33 minutes, is reused. A successful fetch is activated, and its values reach the fields
        // above only the next time onCreate reads them.
        remoteConfig.fetch(2000)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before
                            // newly fetched values are returned.
                            remoteConfig.activate();
                        }
                    }
                });

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Each matched id launches one intent. Returning true below marks the item selected, even
        // when no branch matched.
        int id = menuItem.getItemId();
        if (id == R.id.shareApp) {
            String shareText = getString(R.string.share_app_text);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)));
        } else if (id == R.id.rateApp) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id=com.pelraria.vehicleinfo"));
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Rating goes through openStoreListing with the app's own package rather than a direct
            // startActivity.
            appUtils.openStoreListing(this, rateIntent, "com.pelraria.vehicleinfo");
        } else if (id == R.id.feedback) {
            // Any failure to start mail, such as no app handling mailto, falls back to a toast
            // that shows the address.
            try {
                Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
                feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_vehicle_info));
                feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(feedbackIntent);
            } catch (Exception e) {
                Toast.makeText(this, "Write to us at support@mail.example", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.followInsta) {
            String username = instagramId;
            // A null or empty remote value falls back to a fixed account name.
            if (username == null || username.equals("")) {
                username = "example_account";
            }
            Uri profileUri = Uri.parse("http://instagram.com/_u/" + username);
            Intent instaIntent = new Intent(Intent.ACTION_VIEW, profileUri);
            instaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Restricting the intent to the app's package makes startActivity throw
            // ActivityNotFoundException when that app is absent, which triggers the browser
            // fallback below.
            instaIntent.setPackage("com.instagram.android");
            try {
                startActivity(instaIntent);
            } catch (ActivityNotFoundException e) {
                // no Instagram app installed, open the profile in a browser
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + username)));
            }
        } else if (id == R.id.privacy) {
            Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
            privacyIntent.setData(Uri.parse("https://policies.example/vehicleinfo/privacyandterms.php"));
            privacyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(privacyIntent);
        }

        return true;
    }

    /**
     * Receives the tapped view. Its id selects the layout resource passed as the "doc" extra to
     * DocViewer, and an id with no case starts nothing. A new document needs both a case here and
     * its layout.
     */
    public void function_docs(View view) {

        Intent i = new Intent(getApplicationContext(), DocViewer.class);
        switch (view.getId()) {
            case R.id.btn_learner_lic:
                i.putExtra("doc", R.layout.doc_learnerlicense);
                startActivity(i);
                break;

            case R.id.btn_vehicle_reg:
                i.putExtra("doc", R.layout.doc_permanenetregistration);
                startActivity(i);
                break;

            case R.id.btn_duplicate_rc:
                i.putExtra("doc", R.layout.doc_duplicaterc);
                startActivity(i);
                break;

            case R.id.btn_duplicate_lic:
                i.putExtra("doc", R.layout.doc_duplicatelic);
                startActivity(i);
                break;

            case R.id.btn_hp_endorse:
                i.putExtra("doc", R.layout.doc_endorsement);
                startActivity(i);
                break;

            case R.id.btn_add_class:
                i.putExtra("doc", R.layout.doc_addclass);
                startActivity(i);
                break;

            case R.id.btn_vehicle_reassign:
                i.putExtra("doc", R.layout.doc_resassignment);
                startActivity(i);
                break;

            case R.id.btn_hp_cancel:
                i.putExtra("doc", R.layout.doc_hpcancel);
                startActivity(i);
                break;

            case R.id.btn_renewal_lic:
                i.putExtra("doc", R.layout.doc_licrenewal);
                startActivity(i);
                break;

            case R.id.btn_inter_lic:
                i.putExtra("doc", R.layout.doc_international);
                startActivity(i);
                break;

            case R.id.btn_permanent_lic:
                i.putExtra("doc", R.layout.doc_permanentlice);
                startActivity(i);
                break;

            case R.id.btn_diplo_vehicle:
                i.putExtra("doc", R.layout.doc_diplomatic);
                startActivity(i);
                break;

            case R.id.btn_address_change:
                i.putExtra("doc", R.layout.doc_addresschange);
                startActivity(i);
                break;

            case R.id.btn_rc_renew:
                i.putExtra("doc", R.layout.doc_rcrenewal);
                startActivity(i);
                break;

            case R.id.btn_noc:
                i.putExtra("doc", R.layout.doc_objection);
                startActivity(i);
                break;
        }
    }

    /**
     * Sends two independent POSTs, car then bike, each on its own client, so the replies can
     * arrive in either order. Both success handlers toggle the same discover loading, spinner and
     * content views, so whichever succeeds first reveals the content.
     */
    public final void fetchVehicles() {

        String pkg = "com.pelraria.vehicleinfo";

        // the server takes the Base64 encoded package name as "auth"
        final String encodedPkg = Base64.encodeToString(pkg.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Forcing multipart sends even this single field as multipart form data.
        params.setForceMultipartEntityContentType(true);
        params.put("auth", encodedPkg);
        // 60 * 1000 ms allows 60 seconds each for connecting and for the reply.
        client.setConnectTimeout(60 * 1000);
        client.setResponseTimeout(60 * 1000);
        client.post(carUrl,
                params, new BaseJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {

                        try {
                            JSONArray carArray = new JSONArray(rawJsonResponse);
                            // Only the first element is used. An empty array or a non-array body
                            // throws JSONException, which is printed and leaves the views in their
                            // loading state.
                            JSONObject carObject = carArray.getJSONObject(0);
                            // The object is cached under display_car_json, where
                            // loadCachedVehicles reads it when offline or after a failure.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
                            editor.putString("display_car_json", carObject.toString());
                            editor.apply();

                            String carMake = carObject.getString("Make");
                            String carModel = carObject.getString("Model");
                            // Image holds URLs separated by ';' and only the first is shown:
                            // "a.jpg;b.jpg" gives "a.jpg", and a value with no ';' is used whole.
                            String carImageUrl = carObject.getString("Image").split(";")[0];
                            String carPrice = carObject.getString("Price");

                            ImageView carImageView = findViewById(R.id.image_src_car);
                            Picasso.get().load(carImageUrl).placeholder(R.mipmap.ic_action_placeholder).fit().centerInside().into(carImageView);

                            LinearLayout carLoading = findViewById(R.id.discover_loading);
                            LinearLayout carContent = findViewById(R.id.discover_content);
                            LinearLayout carSpinner = findViewById(R.id.discover_spinner);

                            carLoading.setVisibility(View.GONE);
                            carSpinner.setVisibility(View.GONE);
                            carContent.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                        // A failed car request reloads both cached entries, not just the car, and
                        // if the bike also fails the cache loads twice.
                        refreshFromCache(HomeActivity.this);
                    }

                    @Override
                    public Object parseResponse(String rawJsonData, boolean isFailure) {
                        return null;
                    }
                });


        // Mirrors the car request with its own client, the display_bike_json cache key and the
        // bike placeholder. Its success reveals the same shared discover views.
        AsyncHttpClient bikeClient = new AsyncHttpClient();
        RequestParams bikeParams = new RequestParams();
        bikeParams.setForceMultipartEntityContentType(true);
        bikeParams.put("auth", encodedPkg);
        bikeClient.setConnectTimeout(60 * 1000);
        bikeClient.setResponseTimeout(60 * 1000);
        bikeClient.post(bikeUrl,
                bikeParams, new BaseJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {

                        try {
                            JSONArray bikeArray = new JSONArray(rawJsonResponse);
                            JSONObject bikeObject = bikeArray.getJSONObject(0);
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
                            editor.putString("display_bike_json", bikeObject.toString());
                            editor.apply();

                            String bikeMake = bikeObject.getString("Make");
                            String bikeModel = bikeObject.getString("Model");
                            String bikeImageUrl = bikeObject.getString("Image").split(";")[0];
                            String bikePrice = bikeObject.getString("Price");

                            ImageView bikeImageView = findViewById(R.id.image_src_bike);
                            Picasso.get().load(bikeImageUrl).placeholder(R.mipmap.ic_action_placeholder_bike).fit().centerInside().into(bikeImageView);

                            LinearLayout bikeLoading = findViewById(R.id.discover_loading);
                            LinearLayout bikeContent = findViewById(R.id.discover_content);
                            LinearLayout bikeSpinner = findViewById(R.id.discover_spinner);

                            bikeLoading.setVisibility(View.GONE);
                            bikeSpinner.setVisibility(View.GONE);
                            bikeContent.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                        refreshFromCache(HomeActivity.this);
                    }

                    @Override
                    public Object parseResponse(String rawJsonData, boolean isFailure) {
                        return null;
                    }
                });
    }

    /**
     * Static entry point used by onCreate and both failure handlers; it forwards to
     * loadCachedVehicles on the given activity.
     */
    public static void refreshFromCache(HomeActivity homeActivity) {
        homeActivity.loadCachedVehicles();
    }


    /**
     * Restores the car and bike from the default preferences in two separate try blocks, so a bad
     * car entry does not stop the bike from loading.
     */
    public final void loadCachedVehicles() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String cacheCar = prefs.getString("display_car_json", "");
            // The empty string is the getString default here, so it means no car has been cached
            // yet.
            if (cacheCar.equals("")) {
                final LinearLayout carSpinner = findViewById(R.id.discover_spinner);
                final LinearLayout carContent = findViewById(R.id.discover_content);
                carLoadingText = findViewById(R.id.text_loading);
                final LinearLayout carLoading = findViewById(R.id.discover_loading);
                TextView carRefresh = findViewById(R.id.discover_refresh);

                // The loading view with its refresh prompt replaces both the spinner and the
                // content.
                carLoading.setVisibility(View.VISIBLE);
                carSpinner.setVisibility(View.GONE);
                carContent.setVisibility(View.GONE);

                carRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Online, the spinner replaces the loading view while fetchVehicles
                        // retries both requests.
                        if (appUtils.isNetworkAvailable(HomeActivity.this)) {
                            carSpinner.setVisibility(View.VISIBLE);
                            carLoading.setVisibility(View.GONE);
                            fetchVehicles();
                        } else {
                            // Offline, the shake plays on the loading text and nothing is retried.
                            Animation shake = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.shake);
                            carLoadingText.startAnimation(shake);
                        }
                    }
                });

            } else {

                // Parsing and then rewriting the same key stores the object's own serialization. A
                // value that is not a JSON object throws, and the car views stay as they were.
                JSONObject carObject = new JSONObject(cacheCar);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
                editor.putString("display_car_json", carObject.toString());
                editor.apply();

                String carMake = carObject.getString("Make");
                String carModel = carObject.getString("Model");
                // Same first-URL rule as the live fetch, applied to the cached Image value.
                String carImageUrl = carObject.getString("Image").split(";")[0];
                String carPrice = carObject.getString("Price");

                ImageView carImageView = findViewById(R.id.image_src_car);
                Picasso.get().load(carImageUrl).placeholder(R.mipmap.ic_action_placeholder).fit().centerInside().into(carImageView);

                LinearLayout carLoading = findViewById(R.id.discover_loading);
                LinearLayout carContent = findViewById(R.id.discover_content);
                LinearLayout carSpinner = findViewById(R.id.discover_spinner);

                carLoading.setVisibility(View.GONE);
                carSpinner.setVisibility(View.GONE);
                carContent.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String cacheBike = prefs.getString("display_bike_json", "");

            // Uses the same refresh view as the car branch. When both caches are empty, this
            // listener replaces the car one, though both trigger the same fetchVehicles. With a car
            // cached, the shared content stays shown.
            if (cacheBike.equals("") && prefs.getString("display_car_json", "").equals("")) {
                final LinearLayout bikeSpinner = findViewById(R.id.discover_spinner);
                final LinearLayout bikeContent = findViewById(R.id.discover_content);
                bikeLoadingText = findViewById(R.id.text_loading);
                final LinearLayout bikeLoading = findViewById(R.id.discover_loading);
                TextView bikeRefresh = findViewById(R.id.discover_refresh);

                bikeLoading.setVisibility(View.VISIBLE);
                bikeSpinner.setVisibility(View.GONE);
                bikeContent.setVisibility(View.GONE);

                bikeRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (appUtils.isNetworkAvailable(HomeActivity.this)) {
                            bikeSpinner.setVisibility(View.VISIBLE);
                            bikeLoading.setVisibility(View.GONE);
                            fetchVehicles();
                        } else {
                            Animation shake = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.shake);
                            bikeLoadingText.startAnimation(shake);
                        }
                    }
                });
            } else if (!cacheBike.equals("")) {

                JSONObject bikeObject = new JSONObject(cacheBike);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
                editor.putString("display_bike_json", bikeObject.toString());
                editor.apply();

                String bikeMake = bikeObject.getString("Make");
                String bikeModel = bikeObject.getString("Model");
                String bikeImageUrl = bikeObject.getString("Image").split(";")[0];
                String bikePrice = bikeObject.getString("Price");

                ImageView bikeImageView = findViewById(R.id.image_src_bike);
                Picasso.get().load(bikeImageUrl).placeholder(R.mipmap.ic_action_placeholder_bike).fit().centerInside().into(bikeImageView);

                LinearLayout bikeLoading = findViewById(R.id.discover_loading);
                LinearLayout bikeContent = findViewById(R.id.discover_content);
                LinearLayout bikeSpinner = findViewById(R.id.discover_spinner);

                bikeLoading.setVisibility(View.GONE);
                bikeSpinner.setVisibility(View.GONE);
                bikeContent.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
