/*
 * Runs one vehicle lookup. onCreate reads the state code, number and auto-search flag from the
 * intent and loads remote config values, which come from the XML defaults until a fetch is
 * activated. It decrypts the endpoint URLs and parameter names with ConfigCipher, then after four
 * seconds either searches the network at once or first asks the Firebase "vehicles" node.
 * startSearch chooses between a direct multipart POST and the captcha route (fetchCaptchaPage,
 * CaptchaPageHandler, CaptchaSubmitListener, submitCaptcha), whose steps share viewState,
 * captchaButtonId and cookieHeader through this activity. handleResponse turns a result page into
 * a positional array for RCInfo, records the search and caches it in Firebase, or opens NotFound.
 * showInfoDialog is the fallback that offers the SMS route.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.vehicle.callbacks.CaptchaResponseHandler;
import app.vehicle.callbacks.DismissClickListener;
import app.vehicle.callbacks.RcResponseHandler;
import app.vehicle.callbacks.SmsClickListener;
import app.vehicle.callbacks.VehicleDataListener;
import app.ads.AdManager;
import app.crypto.ConfigCipher;

import com.pelraria.vehicleinfo.R;
import com.pelraria.vehicleinfo.Data.VehicleData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;

public class QueryActivity extends AppCompatActivity {

    public ImageButton backButton;
    /**
     * autoSearch equal to "yes" sends the lookup straight to the network; any other value queries
     * the database first.
     */
    public String vehicleNumber, stateCode, autoSearch;
    public FirebaseRemoteConfig remoteConfig;
    public String todayDate = "", forceUpdate, appVersion;
    /**
     * Raw remote config strings. The first four are decrypted into searchUrl, resultUrl and the
     * parameter names; serverOneDisabled is compared against "true".
     */
    public String justiceLeagueValue, justiceLeague2Value, harleyValue, quinnValue, serverOneDisabled, serverTwoCaptcha;
    public String vahanSmsNumber, vahanSmsPrefix, vahanSmsPostfix;
    /**
     * Markers used in pairs by extractBetween: each field's text lies between its own marker and
     * the marker of the field that follows it on the page.
     */
    public String parseOwnerName, parseVehicleClass, parseChassisNo, parseEngineNo, parseFuel, parseFitnessRegn,
            parseMakerModel, parseRegAuth, parseRegDate, parseRegNo;
    public DatabaseReference dbRef;
    public TextView searchingText;
    public SharedPreferences recentsPrefs;
    /**
     * These stay empty when decryption fails, so the requests then go to an empty URL.
     */
    public String searchUrl = "", resultUrl = "";
    public String paramNameA = "", paramNameB = "";
    public boolean searchEnabled = false;
    public AdManager adHelper;
    /**
     * cookieHeader starts empty because CaptchaPageHandler appends each cookie to it.
     */
    public String viewState, captchaButtonId, cookieHeader = "";
    /** Set when the user backs out; a database reply that arrives after it is ignored. */
    public boolean searchCancelled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_querying);
        adHelper = new AdManager();

        // The intent must carry a string array with at least three entries, in the order state
        // code, number and auto-search flag; a shorter or missing array throws here.
        String[] vehicleArray = getIntent().getStringArrayExtra("string-array");

        stateCode = vehicleArray[0];
        vehicleNumber = vehicleArray[1];
        autoSearch = vehicleArray[2];

        backButton = findViewById(R.id.btn_back);
        searchingText = findViewById(R.id.text_searching);
        recentsPrefs = getSharedPreferences("recents", MODE_PRIVATE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchCancelled = true;
                finish();
            }
        });

        dbRef = FirebaseDatabase.getInstance().getReference();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults are set before any getString call, so every value read below has a fallback
        // from the XML resource.
        remoteConfig.setDefaults(R.xml.remote_config);

        // Locale.US keeps the date digits ASCII, for example 2024-03-07 instead of locale-specific
        // numerals.
        todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        forceUpdate = remoteConfig.getString("force_update");
        appVersion = remoteConfig.getString("app_version");
        justiceLeagueValue = remoteConfig.getString("justiceleague");
        justiceLeague2Value = remoteConfig.getString("justiceleague2");
        harleyValue = remoteConfig.getString("harley");
        quinnValue = remoteConfig.getString("quinn");
        vahanSmsNumber = remoteConfig.getString("vahan_sms_num");
        vahanSmsPrefix = remoteConfig.getString("vahan_sms_pre");
        vahanSmsPostfix = remoteConfig.getString("vahan_sms_post");

        parseOwnerName = remoteConfig.getString("parse_o_name");
        parseVehicleClass = remoteConfig.getString("parse_v_class");
        parseChassisNo = remoteConfig.getString("parse_chassis_no");
        parseEngineNo = remoteConfig.getString("parse_engine_no");
        parseFuel = remoteConfig.getString("parse_fuel");
        parseFitnessRegn = remoteConfig.getString("parse_fitness_regn");
        parseMakerModel = remoteConfig.getString("parse_maker_model");
        parseRegAuth = remoteConfig.getString("parse_reg_auth");
        parseRegDate = remoteConfig.getString("parse_reg_date");
        parseRegNo = remoteConfig.getString("parse_reg_no");

        serverOneDisabled = remoteConfig.getString("server_one_disable");
        serverTwoCaptcha = remoteConfig.getString("server_two_captcha");

        try {
            String key = getResources().getString(R.string.lolatyou);
            ConfigCipher configCipher = new ConfigCipher(key);
            searchUrl = configCipher.decrypt(justiceLeagueValue);
            resultUrl = configCipher.decrypt(justiceLeague2Value);
            paramNameA = configCipher.decrypt(harleyValue);
            paramNameB = configCipher.decrypt(quinnValue);
        } catch (Exception e){
            // the values stay empty when they cannot be decrypted
        }

        // Both runnables are posted on the same view and run on the UI thread: the text changes
        // after 2 s, and the search starts after 4 s, which gives the remote config fetch below
        // time to finish.
        searchingText.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchingText.setText(getString(R.string.searching));
            }
        }, 2000);


        searchingText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoSearch.equals("yes")){
                    startSearch(QueryActivity.this, stateCode, vehicleNumber);
                } else {
                    // db search
                    updateRemoteConfig(stateCode, vehicleNumber);
                }
            }
        }, 4000);

        // fetch(2000) reuses values fetched less than 2000 seconds ago. Activated values reach
        // only code that reads them afterwards, such as updateRemoteConfig; the decrypted URLs and
        // names keep their onCreate values.
        remoteConfig.fetch(2000).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()){
                    remoteConfig.activate();
                }
            }
        });
    }

    private void updateRemoteConfig(String stateCode, String vehicleNumber){
        forceUpdate = remoteConfig.getString("force_update");
        appVersion = remoteConfig.getString("app_version");
        justiceLeagueValue = remoteConfig.getString("justiceleague");
        justiceLeague2Value = remoteConfig.getString("justiceleague2");
        harleyValue = remoteConfig.getString("harley");
        quinnValue = remoteConfig.getString("quinn");
        vahanSmsNumber = remoteConfig.getString("vahan_sms_num");
        vahanSmsPrefix = remoteConfig.getString("vahan_sms_pre");
        vahanSmsPostfix = remoteConfig.getString("vahan_sms_post");
        // Keeps the screen awake while the database query and any later network search run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        searchingText.setText(getString(R.string.querying_database));
        // A single-value listener receives one snapshot of the vehicles child whose key is the
        // state code and number joined, then stops listening.
        dbRef.child("vehicles").child(stateCode + vehicleNumber).addListenerForSingleValueEvent(new VehicleDataListener(QueryActivity.this, stateCode, vehicleNumber));
    }

    @Override
    public void onBackPressed(){
        // Marks the search as cancelled before finishing, so a database reply that arrives
        // afterwards is ignored.
        searchCancelled = true;
        super.onBackPressed();
        finish();
    }


    public static void startSearch(final QueryActivity query, String stateCode, final String vehicleNumber){

        // Only the exact string "true" selects the captcha route; any other value, including an
        // empty default, uses the direct POST.
        if (query.serverOneDisabled.equals("true")){

            query.fetchCaptchaPage(stateCode, vehicleNumber);

        } else {

            byte[] data = "YOUR_APP_ID".getBytes(StandardCharsets.UTF_8);
            // Base64.DEFAULT ends the encoded text with a line break, and that text is sent as the
            // auth field.
            String base64String = Base64.encodeToString(data, Base64.DEFAULT);

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            params.setForceMultipartEntityContentType(true);
            params.put(query.paramNameA, stateCode);
            params.put(query.paramNameB, vehicleNumber);
            params.put("auth", base64String);

            // Both the connect and response timeouts are 20 seconds; on expiry RcResponseHandler
            // receives a failure.
            client.setConnectTimeout(20000);
            client.setResponseTimeout(20000);
            client.post(query.searchUrl, params, new RcResponseHandler(query, client, stateCode, vehicleNumber));
        }
    }

    public final void fetchCaptchaPage(String stateCode, String vehicleNumber) {

        AsyncHttpClient client = new AsyncHttpClient();
        // The browser user agent is set twice, through setUserAgent and as an explicit header, and
        // the same client later carries it into the captcha submit.
        client.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36");
        client.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36");
        client.setConnectTimeout(20000);
        client.setResponseTimeout(20000);
        // resultUrl serves both the GET for the captcha page here and the POST of the typed code
        // in submitCaptcha.
        client.get(resultUrl, new CaptchaPageHandler(this, stateCode, vehicleNumber, client));
    }

    public static void handleResponse(final QueryActivity query, String response){

        // replace removes every period in the string, so text ending in "..." is shown without its
        // dots.
        query.searchingText.setText(query.getString(R.string.retrievingdata).replace(".", ""));
        query.todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        query.dbRef = FirebaseDatabase.getInstance().getReference();

        try {
            // A page without the literal "Owner Name:" counts as not found and opens NotFound.
            if (response.contains("Owner Name:")){

                // Each field is cut between its own marker and the next field's marker. The calls
                // assume the page order registration authority, registration number, registration
                // date, chassis, engine, owner, vehicle class, fuel, maker model, fitness.
                String ownerHtml = query.adHelper.extractBetween(response, query.parseOwnerName, query.parseVehicleClass);
                String makerModelHtml = query.adHelper.extractBetween(response, query.parseMakerModel, query.parseFitnessRegn);
                String vehicleClassHtml = query.adHelper.extractBetween(response, query.parseVehicleClass, query.parseFuel);
                String regDateHtml = query.adHelper.extractBetween(response, query.parseRegDate, query.parseChassisNo);
                String regNoHtml = query.adHelper.extractBetween(response, query.parseRegNo, query.parseRegDate);
                String regAuthHtml = query.adHelper.extractBetween(response, query.parseRegAuth, query.parseRegNo);
                String fuelHtml = query.adHelper.extractBetween(response, query.parseFuel, query.parseMakerModel);
                String chassisNoHtml = query.adHelper.extractBetween(response, query.parseChassisNo, query.parseEngineNo);
                String engineNoHtml = query.adHelper.extractBetween(response, query.parseEngineNo, query.parseOwnerName);

                // RCInfo reads the result by position. Only slots 1, 3, 5, 7, 9, 11, 13, 15, 16,
                // 17 and 18 are filled; the rest stay null.
                String[] resultsArray = new String[19];

                resultsArray[1] = Jsoup.parse(regNoHtml).text(); // Reg No
                // An empty owner section is shown as "Private Registration".
                resultsArray[9] = ownerHtml.equals("") ? "Private Registration" : Jsoup.parse(ownerHtml).text(); // Owner Name
                resultsArray[3] = Jsoup.parse(regDateHtml).text(); // Reg Date
                resultsArray[15] = Jsoup.parse(makerModelHtml).text(); // Maker Model
                resultsArray[11] = Jsoup.parse(vehicleClassHtml).text(); // Vehicle Class
                resultsArray[13] = Jsoup.parse(fuelHtml).text(); // Fuel
                resultsArray[5] = Jsoup.parse(chassisNoHtml).text(); // Chassis No
                resultsArray[7] = Jsoup.parse(engineNoHtml).text(); // Engine No
                resultsArray[16] = Jsoup.parse(regAuthHtml).text().toUpperCase(Locale.US); // Reg Authority
                // The age is computed from the registration date trimmed before parsing.
                resultsArray[17] = query.adHelper.computeVehicleAge(query, Jsoup.parse(regDateHtml.trim()).text()); // Vehicle Age
                resultsArray[18] = query.autoSearch.equals("yes") ? "yes" : "no";

                query.recentsPrefs = query.getSharedPreferences("recents", MODE_PRIVATE);
                SharedPreferences.Editor editor = query.recentsPrefs.edit();
                // The key is the current entry count plus one, so with three saved searches the
                // new one is stored under "4". The value is the upper-cased state code plus the
                // number padded to four digits: "mh" and "12" give "MH0012". A number that is not
                // an integer throws NumberFormatException here, and the catch below opens
                // NotFound.
                editor.putString(String.valueOf(query.recentsPrefs.getAll().size() + 1), query.stateCode.toUpperCase(Locale.US)
                        + String.format(Locale.US, "%04d", Integer.valueOf(query.vehicleNumber)).toUpperCase(Locale.US));
                // commit() writes synchronously, so the entry is saved before the next screen
                // starts.
                editor.commit();

                Intent rcInfoIntent = new Intent(query.getApplicationContext(), RCInfo.class);
                rcInfoIntent.putExtra("string-array", resultsArray);
                rcInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // RCInfo starts and this activity finishes before the database write below, so the
                // result screen does not wait for Firebase.
                query.startActivity(rcInfoIntent);
                query.finish();

                // The cached record holds today's date and the same parsed values that were placed
                // in the array.
                VehicleData vehicleData = new VehicleData(

                        query.todayDate,
                        Jsoup.parse(regAuthHtml).text().toUpperCase(Locale.US),
                        ownerHtml.equals("") ? "Private Registration" : Jsoup.parse(ownerHtml).text(),
                        Jsoup.parse(regDateHtml).text(),
                        Jsoup.parse(makerModelHtml).text(),
                        Jsoup.parse(vehicleClassHtml).text(),
                        Jsoup.parse(fuelHtml).text(),
                        Jsoup.parse(chassisNoHtml).text(),
                        Jsoup.parse(engineNoHtml).text()
                );

                // The cache uses the same padded key as the recents entry, and setValue replaces
                // any record already stored there.
                query.dbRef.child("vehicles").child(query.stateCode.toUpperCase(Locale.US)
                        + String.format(Locale.US, "%04d", Integer.valueOf(query.vehicleNumber)).toUpperCase(Locale.US))
                        .setValue(vehicleData);

            } else {

                Intent notFoundIntent = new Intent(query, NotFound.class);
                notFoundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                query.startActivity(notFoundIntent);
                query.finish();

            }
        } catch (Exception e){

            // Any exception while cutting, parsing, padding or starting RCInfo leads to the
            // not-found screen.
            Intent notFoundIntent = new Intent(query, NotFound.class);
            notFoundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            query.startActivity(notFoundIntent);
            query.finish();
        }
    }

    public static void showInfoDialog(final QueryActivity query, final String stateCode, final String vehicleNumber){

        // Nothing is shown once the activity is finishing, for example after the user backed out.
        if (!query.isFinishing()) {

            final Dialog dialog = new Dialog(query);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_notfound);
            TextView message = dialog.findViewById(R.id.txt_dia);
            TextView title = dialog.findViewById(R.id.dialogTitle);
            title.setText(query.getString(R.string.get_info_sms));
            message.setText(query.getString(R.string.receive_info_sms_dialog));
            Button dialogOk = dialog.findViewById(R.id.btn_ok);
            dialogOk.setOnClickListener(new DismissClickListener(query, dialog));
            Button dialogContact = dialog.findViewById(R.id.btn_contact);
            dialogContact.setText(query.getString(R.string.get_info));
            // The second button is relabelled and starts the SMS route through SmsClickListener;
            // OK only dismisses the dialog through DismissClickListener.
            dialogContact.setOnClickListener(new SmsClickListener(query, dialog, stateCode, vehicleNumber));
            dialog.show();
        }
    }

    /**
     * Builds a partial-ajax form post for the page fetched by fetchCaptchaPage. It depends on
     * CaptchaPageHandler having stored captchaButtonId, viewState and cookieHeader first. Here
     * vehicleNumber is the state code and number joined.
     */
    public static void submitCaptcha(final QueryActivity query, AsyncHttpClient client, final Dialog dialog,
                                     String captchaText, String vehicleNumber){

        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("javax.faces.partial.ajax", "true");
        params.put("javax.faces.source", query.captchaButtonId);
        params.put("javax.faces.partial.execute", "%40all");
        params.put("javax.faces.partial.render", "rcDetailsPanel+resultPanel+userMessages+capatcha+txt_ALPHA_NUMERIC");
        // The button id is sent both as the request source and as a field named after itself.
        params.put(query.captchaButtonId, query.captchaButtonId);
        params.put("masterLayout","masterLayout");
        params.put("regn_no1_exact", vehicleNumber.toUpperCase());
        params.put("txt_ALPHA_NUMERIC", captchaText);

        try {
            // The view state is URL-encoded by hand because params.toString() below yields the
            // key=value&... text without encoding it; "%40all" above is likewise already encoded.
            params.put("javax.faces.ViewState", URLEncoder.encode(query.viewState, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        client.setURLEncodingEnabled(true);
        client.addHeader("Host", "vahan.nic.in");
        client.addHeader("Referer", "https://vahan.nic.in/nrservices/faces/user/searchstatus.xhtml");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.addHeader("Accept", "text/xml, application/xml,*/*;q=0.01");
        client.addHeader("Faces-Request", "partial/ajax");
        client.addHeader("X-Requested-With", "XMLHttpRequest");
        client.addHeader("Accept-Encoding", "gzip, deflate, br");
        client.addHeader("Accept-Language", "en-US,en;q=0.5");
        client.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36");
        client.addHeader("DNT", "1");
        // Sends back the cookies gathered from the captcha page's Set-Cookie headers.
        client.addHeader("Cookie", query.cookieHeader);

        // The entity stays null if building it throws.
        StringEntity entity = null;

        try {
            entity = new StringEntity(params.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The reply and the still-open dialog go to CaptchaResponseHandler.
        client.post(query.getApplicationContext(), query.resultUrl, entity, "application/json",
                new CaptchaResponseHandler(query, dialog));

    }

    /**
     * A static entry point that runs fetchCaptchaPage on the given activity, restarting the
     * captcha route.
     */
    public static void queueCaptchaFetch(final QueryActivity activity, final String stateCode, final String vehicleNumber){
        activity.fetchCaptchaPage(stateCode, vehicleNumber);
    }
}
