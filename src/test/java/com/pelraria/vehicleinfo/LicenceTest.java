package com.pelraria.vehicleinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelraria.vehicleinfo.AppTestSupport.text;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.pelraria.vehicleinfo.Activities.DLInfo;
import com.pelraria.vehicleinfo.Activities.DLQueryActivity;
import com.pelraria.vehicleinfo.Activities.DLSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The licence lookup: search form with its date picker, the query screen and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    private DLSearchActivity search;

    @Before
    public void openForm() {
        AppTestSupport.online();
        search = Robolectric.buildActivity(DLSearchActivity.class).setup().get();
    }

    @Test
    public void searchShowsTheLicence() {
        // Months count from 0 here, so 1 is February, shown as 14-02-1988.
        pickDate(1988, 1, 14);
        assertEquals("14-02-1988", search.birthDateText.getText().toString());
        // Lower case, a space and a dash are entered to show that the search normalises them
        // before the query.
        search.numberInput.setText("mh12 2011-0012345");
        search.searchButton.performClick();

        // A search that goes ahead empties both fields. The failed attempts below keep what was
        // typed.
        assertEquals("", search.numberInput.getText().toString());
        assertEquals("", search.birthDateText.getText().toString());
        DLQueryActivity query = AppTestSupport.next(DLQueryActivity.class);
        assertArrayEquals(new String[]{"MH1220110012345", "14-02-1988"},
                query.getIntent().getStringArrayExtra("string-array"));
        // Advances the paused clock far enough for the query screen to send its request and take
        // the reply.
        AppTestSupport.idleFor(4000);

        DLInfo info = AppTestSupport.next(DLInfo.class);
        assertEquals("MH1220110012345", text(info, R.id.lic_num));
        assertEquals("ACTIVE", text(info, R.id.lic_status));
        assertEquals("ROHAN SHARMA", text(info, R.id.lic_owner));
        assertEquals("03-05-2011", text(info, R.id.lic_issue));
        assertEquals("13-02-2038", text(info, R.id.lic_valid));
        assertEquals("RTO PUNE", text(info, R.id.lic_auth));
        assertEquals("MCWG, LMV", text(info, R.id.lic_class));
        // The query screen finishes after handing the result on, so back from DLInfo returns to
        // the form.
        assertTrue(query.isFinishing());
    }

    @Test
    public void wrongPairSaysNotFoundAndCloses() {
        // Day 15 does not match the birth date held for this number, so the server reports no
        // licence.
        pickDate(1988, 1, 15);
        search.numberInput.setText("MH1220110012345");
        search.searchButton.performClick();
        DLQueryActivity query = AppTestSupport.next(DLQueryActivity.class);
        AppTestSupport.idleFor(4000);

        // The query screen finishes on its own once the reply is read, and waitFor polls until it
        // has.
        AppTestSupport.waitFor(query::isFinishing);
        assertEquals(search.getString(R.string.dl_details_not_found), ShadowToast.getTextOfLatestToast());
        // A miss starts no result screen. The toast is the only outcome.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unreadableReplySaysTryLaterAndCloses() {
        // the registration site's page, which is not base64, answers in place of the licence server
        AppTestSupport.serverConfig("justiceleaguedl", AppTestSupport.shipped("justiceleague2"));
        try {
            pickDate(1988, 1, 14);
            search.numberInput.setText("MH1220110012345");
            search.searchButton.performClick();
            // The search is the same as the successful one, so only the unreadable reply can cause
            // the maintenance toast.
            DLQueryActivity query = AppTestSupport.next(DLQueryActivity.class);
            AppTestSupport.idleFor(4000);
            AppTestSupport.waitFor(query::isFinishing);
            assertEquals(search.getString(R.string.server_maintenance), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the licence server value even when an assertion fails, so later tests reach
            // the real server again.
            AppTestSupport.serverConfig();
        }
    }

    @Test
    public void incompleteFormOrOfflineStartsNothing() {
        search.numberInput.setText("MH1220110012345");
        search.searchButton.performClick();
        assertEquals(search.getString(R.string.enter_licno_bdate), ShadowToast.getTextOfLatestToast());
        assertEquals("MH1220110012345", search.numberInput.getText().toString());

        search.numberInput.setText("");
        pickDate(1988, 1, 14);
        search.searchButton.performClick();
        assertEquals(search.getString(R.string.enter_licno_bdate), ShadowToast.getTextOfLatestToast());
        assertEquals("14-02-1988", search.birthDateText.getText().toString());

        search.numberInput.setText("MH1220110012345");
        AppTestSupport.offline();
        search.searchButton.performClick();
        assertEquals(search.getString(R.string.turn_on_internet), ShadowToast.getTextOfLatestToast());
        // Exactly one toast per refused attempt, so no attempt toasted twice or silently.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps the date field and picks the date in the dialog it opens (month from 0). */
    private void pickDate(int year, int month, int day) {
        search.birthDateText.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main thread, so the date field is filled
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
