/*
 * Tests vehicle-registration lookups end to end. RCSearchActivity checks its two fields and starts
 * QueryActivity with {series, number, "no"}. QueryActivity tries the database first, then server
 * one, then the captcha route, and finally an SMS offer dialog. A hit opens RCInfo and saves the
 * plate as key "1" of "recents", and server one's answers are also stored under vehicles/<plate>
 * in the database. A known miss opens NotFound. Tests that change remote config, stop
 * BackendServer or add database records undo this in finally blocks, so the next test sees the
 * shipped setup.
 */
package com.pelraria.vehicleinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelraria.vehicleinfo.AppTestSupport.serverConfig;
import static com.pelraria.vehicleinfo.AppTestSupport.shipped;
import static com.pelraria.vehicleinfo.AppTestSupport.text;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelraria.vehicleinfo.Activities.NotFound;
import com.pelraria.vehicleinfo.Activities.QueryActivity;
import com.pelraria.vehicleinfo.Activities.RCInfo;
import com.pelraria.vehicleinfo.Activities.RCSearchActivity;
import com.pelraria.vehicleinfo.Activities.RecentSearches;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import standin.BackendServer;

/** Registration lookups: the search form, then QueryActivity's database, server one, captcha and SMS routes. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationLookupTest {

    @Before
    public void remoteConfigAsShipped() {
        // Resets to the shipped values before each test, whatever an earlier test left in place.
        serverConfig();
    }

    @Test
    public void searchFormChecksItsFieldsAndOpensTheQueryOrTheRecents() {
        RCSearchActivity form = Robolectric.buildActivity(RCSearchActivity.class).setup().get();
        EditText series = form.findViewById(R.id.rcSeries);
        EditText number = form.findViewById(R.id.rcNumber);
        series.setText("MH12AB");
        // Series without number, then number without series: two refused searches and two toasts.
        form.findViewById(R.id.btn_search).performClick();
        series.setText("");
        number.setText("1234");
        form.findViewById(R.id.btn_search).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(form.getString(R.string.enter_series_number), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        series.setText("MH12AB");
        form.findViewById(R.id.btn_search).performClick();
        Intent query = shadowOf(form).getNextStartedActivity();
        assertEquals(QueryActivity.class.getName(), query.getComponent().getClassName());
        // The number goes on as typed. Padding to the plate's four digits happens later in the
        // query.
        assertArrayEquals(new String[]{"MH12AB", "1234", "no"}, query.getStringArrayExtra("string-array"));

        form.findViewById(R.id.link_recents).performClick();
        assertEquals(RecentSearches.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.offline();
        form.findViewById(R.id.btn_search).performClick();
        assertEquals(form.getString(R.string.turn_on_internet), ShadowToast.getTextOfLatestToast());
        // Offline, the search is refused even with both fields filled.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void cachedRecordOpensRCInfoWithItsFieldsAndIsSavedToRecents() {
        // MH12AB1234 is already in the database, so this run ends at the database step without
        // touching the servers.
        query("MH12AB", "1234");
        RCInfo info = AppTestSupport.next(RCInfo.class);
        assertEquals("MH12AB1234", text(info, R.id.rc_regno));
        assertEquals("K. Joshi", text(info, R.id.rc_owner));
        assertEquals("12-Jan-2016", text(info, R.id.rc_regdate));
        assertEquals("AQX7LX15B00561234", text(info, R.id.rc_chassis));
        assertEquals("AQ12E0561234", text(info, R.id.rc_engine));
        assertEquals("Motor Car(LMV)", text(info, R.id.rc_class));
        assertEquals("PETROL", text(info, R.id.rc_fuel));
        assertEquals("AURELO / QUILLO LX", text(info, R.id.rc_model));
        assertEquals("PUNE, MAHARASHTRA", text(info, R.id.rc_area));
        // The age depends on today's date, so it is worked out from the registration date instead
        // of being fixed.
        assertEquals(age("12-Jan-2016"), text(info, R.id.rc_age));
        assertEquals("MH12AB1234", recents().getString("1", null));
    }

    @Test
    public void serverOneAnswersFoundUnknownOrErrorAndFailsOverToTheSmsOffer() {
        AppTestSupport.online();
        try {
            // Number 42 becomes plate MH12XY0042. It is not in the database, so server one
            // answers.
            query("MH12XY", "42");
            RCInfo info = AppTestSupport.next(RCInfo.class);
            assertEquals("MH12XY0042", text(info, R.id.rc_regno));
            assertEquals("R. Sharma", text(info, R.id.rc_owner));
            assertEquals("AURELO / QUILLO LX", text(info, R.id.rc_model));
            assertEquals(age("15-Mar-2015"), text(info, R.id.rc_age));
            assertEquals("MH12XY0042", recents().getString("1", null));
            // Server one's answer was written back to the database, so a repeat search would be
            // served from the database.
            assertEquals("R. Sharma", databaseValue("MH12XY0042", "ownerName"));
            assertEquals("PUNE, MAHARASHTRA", databaseValue("MH12XY0042", "regArea"));

            // The server knows no plate MH12XY0043, so the search ends at NotFound.
            query("MH12XY", "43");
            AppTestSupport.next(NotFound.class);

            // Started without the wait, so paramNameA can be blanked before the query goes out.
            // With it blank, server one yields no result and the search moves on to the captcha
            // dialog.
            QueryActivity noField = start("MH12XY", "42");
            noField.paramNameA = "";
            AppTestSupport.idleFor(4000);
            dialogWith(R.id.image_captcha);

            // With the server down, every network route fails and only the SMS offer remains.
            BackendServer.stop();
            query("MH12XY", "42");
            dialogWith(R.id.btn_contact);
        } finally {
            BackendServer.start();
            // Deletes the record server one cached, so later tests and reruns reach the servers
            // again for MH12XY0042.
            FirebaseDatabase.getInstance().getReference().child("vehicles").child("MH12XY0042").setValue(null);
        }
    }

    @Test
    public void captchaRouteChecksTheCodeAndEndsInResultNotFoundOrTheSmsOffer() {
        AppTestSupport.online();
        // Disabling server one makes the captcha route the first network step.
        serverConfig("server_one_disable", "true");
        try {
            QueryActivity query = query("KA01AB", "7");
            Dialog captcha = dialogWith(R.id.image_captcha);
            ImageView image = captcha.findViewById(R.id.image_captcha);
            // Picasso batches its results for 200 ms of the (paused) clock before they reach the view.
            AppTestSupport.waitFor(() -> {
                AppTestSupport.idleFor(100);
                return image.getDrawable() != null;
            });
            EditText code = captcha.findViewById(R.id.text_captcha);
            // With an empty code, the button only toasts and the dialog stays up.
            captcha.findViewById(R.id.btn_done).performClick();
            assertEquals(query.getString(R.string.please_enter_captcha), ShadowToast.getTextOfLatestToast());

            // The correct code is looked up for this session's JSESSIONID. The wrong code is
            // whichever of 12345 and 54321 differs from it, so it is always wrong.
            String right = BackendServer.captchaCode(query.cookieHeader.replace("JSESSIONID=", ""));
            code.setText(right.equals("12345") ? "54321" : "12345");
            captcha.findViewById(R.id.btn_done).performClick();
            // The dialog closes while the code is checked and comes back for another try after a
            // wrong one.
            assertFalse(captcha.isShowing());
            AppTestSupport.waitFor(captcha::isShowing);
            assertEquals(query.getString(R.string.enter_captcha_correctly), ShadowToast.getTextOfLatestToast());

            code.setText(right);
            captcha.findViewById(R.id.btn_done).performClick();
            RCInfo info = AppTestSupport.next(RCInfo.class);
            assertEquals("KA01AB0007", text(info, R.id.rc_regno));
            assertEquals("S. Nair", text(info, R.id.rc_owner));
            assertEquals("CORVANE / SKARN 125 DISC", text(info, R.id.rc_model));
            assertEquals("BENGALURU CENTRAL, KARNATAKA", text(info, R.id.rc_area));
            assertEquals(age("02-Aug-2019"), text(info, R.id.rc_age));
            assertEquals("KA01AB0007", recents().getString("1", null));

            // Number 8 is unknown to the server, so even the correct code leads to NotFound.
            QueryActivity unknown = query("KA01AB", "8");
            Dialog second = dialogWith(R.id.image_captcha);
            ((EditText) second.findViewById(R.id.text_captcha)).setText(
                    BackendServer.captchaCode(unknown.cookieHeader.replace("JSESSIONID=", "")));
            second.findViewById(R.id.btn_done).performClick();
            AppTestSupport.next(NotFound.class);

            BackendServer.stop();
            // The series is typed in lower case to show that the SMS body upper-cases it while
            // keeping the number unpadded (7, not 0007).
            QueryActivity sms = query("ka01ab", "7");
            Dialog offer = dialogWith(R.id.btn_contact);
            offer.findViewById(R.id.btn_contact).performClick();
            Intent send = shadowOf(sms).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, send.getAction());
            assertEquals("smsto:9000000000", send.getDataString());
            assertEquals("VAHAN KA01AB7", send.getStringExtra("sms_body"));
            // Sending the SMS also closes the query screen.
            assertTrue(sms.isFinishing());

            // The server is still stopped, so the same offer appears. Its OK button only closes
            // the screen.
            QueryActivity dismiss = query("KA01AB", "7");
            dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
            assertTrue(dismiss.isFinishing());
            assertNull(shadowOf(dismiss).getNextStartedActivity());
        } finally {
            BackendServer.start();
            serverConfig();
            // Removes the cached KA01AB0007, so a rerun takes the captcha route again.
            FirebaseDatabase.getInstance().getReference().child("vehicles").child("KA01AB0007").setValue(null);
        }
    }

    /** Replies that a route cannot read pass the search on to the next route. */
    @Test
    public void unreadableRepliesFallBackToTheNextRoute() {
        AppTestSupport.online();
        // Both shipped values are read before any change, so each can be moved to the other's key
        // below.
        String serverOne = shipped("justiceleague"), captchaPage = shipped("justiceleague2");
        try {
            // server one answers with the web site's page, which is not base64: the captcha route
            serverConfig("justiceleague", captchaPage);
            query("MH12XY", "42");
            // Dismissed so the next dialogWith cannot match this old dialog.
            dialogWith(R.id.image_captcha).dismiss();

            // the captcha page lacks its ViewState (server one's reply stands in for it): the SMS offer
            serverConfig("server_one_disable", "true", "justiceleague2", serverOne);
            query("KA01AB", "7");
            // Closing the offer lets the next query's dialog be the latest one.
            dialogWith(R.id.btn_contact).findViewById(R.id.btn_ok).performClick();

            // the captcha picture cannot be had: the SMS offer
            serverConfig("server_one_disable", "true", "server_two_captcha", "http://127.0.0.1:47211/site/none");
            query("KA01AB", "7");
            dialogWith(R.id.btn_contact);
        } finally {
            serverConfig();
        }
    }

    @Test
    public void forceUpdateOnADatabaseMissOpensTheStorePage() {
        // A remote app_version of 56 with force_update set makes a database miss show the update
        // dialog instead of going on to the servers.
        serverConfig("app_version", "56", "force_update", "true");
        try {
            QueryActivity query = query("MH12XY", "42");
            Dialog update = dialogWith(R.id.dialog_install);
            assertEquals(query.getString(R.string.please_update_app), ((TextView) update.findViewById(R.id.dialog_title)).getText());
            update.findViewById(R.id.dialog_install).performClick();
            Intent store = shadowOf(query).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.pelraria.vehicleinfo", store.getDataString());
            // Tapping install also finishes the query screen.
            assertTrue(query.isFinishing());
        } finally {
            serverConfig();
        }
    }

    @Test
    public void backingOutCancelsTheSearch() {
        // MH12AB1234 is cached, so without the back press this run would open RCInfo and save to
        // recents, as in cachedRecordOpensRCInfoWithItsFieldsAndIsSavedToRecents.
        QueryActivity query = start("MH12AB", "1234");
        String querying = query.getString(R.string.querying_database);
        // Runs main-thread tasks one at a time until the screen shows it is querying the database.
        // The cap of 100 stops an endless loop if that text never appears.
        for (int i = 0; i < 100 && !text(query, R.id.text_searching).equals(querying); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("the database request is out, its reply queued", querying, text(query, R.id.text_searching));
        query.findViewById(R.id.btn_back).performClick();
        assertTrue(query.isFinishing());
        // Gives the queued database reply time to arrive, so the checks below prove it was ignored
        // after the back press.
        AppTestSupport.idleFor(1000);
        assertNull(shadowOf(query).getNextStartedActivity());
        // Nothing was saved, so the cancelled search left no trace.
        assertTrue(recents().getAll().isEmpty());
    }

    @Test
    public void ratePromptOnTheResultStoresTheAnswerAndThenStaysAway() {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        rcInfo();
        Dialog later = dialogWith(R.id.btn_later);
        later.findViewById(R.id.btn_later).performClick();
        assertFalse(later.isShowing());
        // Later only hides the prompt. With no stored flag, the next result screen asks again.
        assertFalse(rater.contains("dontshowagain"));

        rcInfo();
        Dialog noThanks = dialogWith(R.id.btn_no_thanks);
        assertNotSame(later, noThanks);
        noThanks.findViewById(R.id.btn_no_thanks).performClick();
        assertTrue(rater.getBoolean("dontshowagain", false));
        rcInfo();
        // Once dontshowagain is set, a new RCInfo opens no dialog, so the latest dialog is still
        // the old one.
        assertSame(noThanks, ShadowDialog.getLatestDialog());

        rater.edit().clear().commit();
        RCInfo info = rcInfo();
        dialogWith(R.id.btn_rate).findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelraria.vehicleinfo", store.getDataString());
        // Choosing to rate also sets dontshowagain, so the prompt will not return.
        assertTrue(rater.getBoolean("dontshowagain", false));

        rater.edit().clear().commit();
        // The flag is cleared so the prompt comes back. Without a store app, the same button then
        // opens the web page.
        AppTestSupport.withoutStoreApp("https://play.google.com/store/apps/details?id=com.pelraria.vehicleinfo");
        info = rcInfo();
        dialogWith(R.id.btn_rate).findViewById(R.id.btn_rate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.pelraria.vehicleinfo",
                shadowOf(info).getNextStartedActivity().getDataString());
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    @Test
    public void notFoundOffersMailOrAnotherSearch() {
        NotFound notFound = Robolectric.buildActivity(NotFound.class).setup().get();
        notFound.findViewById(R.id.contactUs).performClick();
        Intent mail = shadowOf(notFound).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@mail.example", mail.getDataString());
        assertEquals("Regarding RC Status of my Vehicle.", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        notFound.findViewById(R.id.searchOther).performClick();
        assertEquals(RCSearchActivity.class.getName(), shadowOf(notFound).getNextStartedActivity().getComponent().getClassName());
    }

    /** A result screen as the database lookup sends it. */
    private static RCInfo rcInfo() {
        // The array mirrors the database lookup: the plate in slot 1, registration date in 3,
        // chassis in 5, engine in 7, owner in 9, class in 11, fuel in 13, model in 15, area in 16
        // and age in 17, with empty slots between.
        String[] result = {"", "MH12AB1234", "", "12-Jan-2016", "", "AQX7LX15B00561234", "", "AQ12E0561234", "", "K. Joshi",
                "", "Motor Car(LMV)", "", "PETROL", "", "AURELO / QUILLO LX", "PUNE, MAHARASHTRA", "10 years 0 months", ""};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RCInfo.class).putExtra("string-array", result);
        return Robolectric.buildActivity(RCInfo.class, intent).setup().get();
    }

    private static QueryActivity start(String series, String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class)
                .putExtra("string-array", new String[]{series, number, "no"});
        return Robolectric.buildActivity(QueryActivity.class, intent).setup().get();
    }

    /** Starts the query screen as the search form does and lets its 4 s wait pass. */
    private static QueryActivity query(String series, String number) {
        QueryActivity activity = start(series, number);
        // Tests that must act before the wait ends call start directly.
        AppTestSupport.idleFor(4000);
        return activity;
    }

    /** Waits for a shown dialog holding the view, as a user waits for it to appear. */
    private static Dialog dialogWith(int viewId) {
        // Requires the latest dialog to be showing and to contain the view, so a closed dialog or
        // one of another kind does not end the wait.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static SharedPreferences recents() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("recents", 0);
    }

    /** "N years M months" since a dd-MMM-yyyy date, worked out here with java.time. */
    private static String age(String regDate) {
        // Locale.US makes "Jan" parse whatever the default locale is. A date 3 years and 11 months
        // before today gives "3 years 11 months".
        Period p = Period.between(LocalDate.parse(regDate, DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)), LocalDate.now());
        return p.getYears() + " years " + p.getMonths() + " months";
    }

    private static String databaseValue(String plate, String field) {
        // One-element arrays let the callback write results that the enclosing method reads, since
        // lambdas and anonymous classes can capture only effectively final locals.
        Object[] value = new Object[1];
        boolean[] done = new boolean[1];
        FirebaseDatabase.getInstance().getReference().child("vehicles").child(plate).child(field)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                        // Set only on a data event. A cancelled read leaves it false, so waitFor
                        // keeps polling.
                        done[0] = true;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        AppTestSupport.waitFor(() -> done[0]);
        // snapshot.getValue() returns null for a missing child, so an absent field comes back as
        // null.
        return (String) value[0];
    }
}
