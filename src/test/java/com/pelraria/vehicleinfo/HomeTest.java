/*
 * Launches HomeActivity under Robolectric and checks the guide buttons, the navigation drawer's
 * intents and two dialogs driven by remote-config JSON: a non-cancellable "discontinued" notice
 * and a gift button. Remote-config values put into FirebaseRemoteConfig.serverValues show only
 * from the launch after the one that fetched them, so those tests call home() twice. Every test
 * starts online. Afterwards, @After puts back the default Locale and the remote config, because
 * tests change both. Store links open a market: URI, and AppTestSupport.withoutStoreApp switches
 * them to their web-page form.
 */
package com.pelraria.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelraria.vehicleinfo.Activities.DocViewer;
import com.pelraria.vehicleinfo.Activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Home: the document guides, the drawer and the remote-config notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Every flag is a JSON string, not a boolean. The _hi and _mr keys carry per-language texts,
     * and "package" names the app the install button points to.
     */
    private static final String DISCONTINUED = "{\"discontinued\":\"true\",\"title\":\"Moved\",\"info\":\"Get the new app\","
            + "\"title_hi\":\"hi title\",\"info_hi\":\"hi info\",\"title_mr\":\"mr title\",\"info_mr\":\"mr info\",\"package\":\"com.example.newapp\"}";
    /**
     * The icon is fetched from the local test server, and "package" is what a tap on the gift
     * records and opens in the store.
     */
    private static final String GIFT = "{\"active\":\"true\",\"title\":\"Gift\",\"title_hi\":\"hi gift\",\"title_mr\":\"mr gift\","
            + "\"icon\":\"http://127.0.0.1:47211/img/gift.png\",\"package\":\"com.example.fuelprice\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction, before any test changes it, so restoreRemoteConfig can put it back
     * after hindiAndMarathiTakeTheirOwnTitles.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void start() {
        AppTestSupport.online();
    }

    @After
    public void restoreRemoteConfig() {
        Locale.setDefault(locale);
        // serverConfig() with no arguments is the same reset the other test classes use to undo
        // their remote-config changes.
        AppTestSupport.serverConfig();
    }

    @Test
    public void eachDocButtonOpensItsGuide() {
        HomeActivity home = home();
        // The learner-licence button's parent is the container that holds every guide button, so
        // walking its children reaches all of them.
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.btn_learner_lic).getParent();
        int opened = 0;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // The container also holds views that are not buttons. They are skipped and not
            // counted.
            if (!(buttons.getChildAt(i) instanceof Button)) {
                continue;
            }
            Button button = (Button) buttons.getChildAt(i);
            button.performClick();
            // AppTestSupport.next gives the DocViewer that the click started, so each loop turn
            // checks the guide of the button just tapped.
            DocViewer doc = AppTestSupport.next(DocViewer.class);
            // The "doc" extra is a resource id. If it were missing, the default 0 would make
            // getResourceEntryName throw instead of failing the prefix check.
            assertTrue(home.getResources().getResourceEntryName(doc.getIntent().getIntExtra("doc", 0)).startsWith("doc_"));
            // The guide is the first child of container_info, and the guide's first child is its
            // title TextView, which must repeat the button's label.
            ViewGroup guide = (ViewGroup) ((ViewGroup) doc.findViewById(R.id.container_info)).getChildAt(0);
            assertEquals(button.getText().toString(), ((TextView) guide.getChildAt(0)).getText().toString());
            opened++;
        }
        // A fixed count catches a guide button that was added, removed or no longer a Button.
        assertEquals(15, opened);
    }

    @Test
    public void drawerItemsOpenTheirPages() {
        HomeActivity home = home();
        home.openDrawerButton.performClick();
        // Robolectric draws no frames: play the frame that follows the slide-in
        AppTestSupport.idleFor(1000);
        home.drawerLayout.computeScroll();
        // Runs the work that the settled scroll posted, so isDrawerOpen sees the final state.
        AppTestSupport.idleFor(0);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.LEFT));

        Intent share = drawer(home, R.id.shareApp);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(home.getString(R.string.share_app_text), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.pelraria.vehicleinfo", drawer(home, R.id.rateApp).getDataString());
        Intent mail = drawer(home, R.id.feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("https://policies.example/vehicleinfo/privacyandterms.php", drawer(home, R.id.privacy).getDataString());

        home.headerView.performClick();
        // The header click starts its intent from the activity, so it is read from the same queue
        // and checked only by action and path.
        Intent developer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals("/store/apps/dev", developer.getData().getPath());

        Intent insta = drawer(home, R.id.followInsta);
        // The first attempt targets the social app's package directly.
        assertEquals("com.instagram.android", insta.getPackage());
        String profile = insta.getDataString();
        // no such app installed, nor a store app, only a browser that opens web pages
        AppTestSupport.withoutStoreApp(profile, "https://play.google.com/store/apps/details?id=com.pelraria.vehicleinfo");
        Intent opened = drawer(home, R.id.followInsta);
        // With that app missing, the same item falls back to an untargeted view of the same
        // profile URI.
        assertNull(opened.getPackage());
        assertEquals(profile, opened.getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelraria.vehicleinfo", drawer(home, R.id.rateApp).getDataString());
    }

    @Test
    public void discontinuedNoticeSendsToTheNewApp() {
        FirebaseRemoteConfig.serverValues.put("discontinued", DISCONTINUED);
        home();
        // The first launch only fetches the value, so no dialog may appear yet.
        assertNull("the values show from the next launch", ShadowDialog.getLatestDialog());
        home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back or an outside tap cannot dismiss the notice.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Moved", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Get the new app", ((TextView) dialog.findViewById(R.id.dialog_info)).getText().toString());
        dialog.findViewById(R.id.dialog_install).performClick();
        // The market URI is built from the "package" field of the JSON, not from this app's own
        // id.
        assertEquals("market://details?id=com.example.newapp", shadowOf(app).getNextStartedActivity().getDataString());

        AppTestSupport.withoutStoreApp("https://play.google.com/store/apps/details?id=com.example.newapp");
        // The same dialog button is tapped again after the store app is gone, and this time opens
        // the web page.
        dialog.findViewById(R.id.dialog_install).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.newapp",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void giftOpensTheStoreOnceRecorded() {
        FirebaseRemoteConfig.serverValues.put("show_ad_gift", GIFT);
        // On the fetching launch the button stays GONE, and it shows on the next one.
        assertEquals(View.GONE, home().giftButton.getVisibility());
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.giftButton.getVisibility());

        Dialog dialog = openGift(home);
        assertEquals("Gift", ((TextView) dialog.findViewById(R.id.dialog_ad_title)).getText().toString());
        dialog.findViewById(R.id.dialog_dismiss).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Dismissing the gift must record nothing, so a later launch still shows the button.
        assertTrue(home.adPrefs.getAll().isEmpty());

        // Both the whole ad layout and the download button count as accepting the gift. Each must
        // close the dialog, record the package under "ads_shown" and open the store.
        for (int id : new int[]{R.id.dialog_ad_layout, R.id.dialog_download}) {
            // Clearing first means each round starts with no record, so the contains check below
            // proves that this round's tap wrote it.
            home.adPrefs.edit().clear().commit();
            dialog = openGift(home);
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(app.getSharedPreferences("ads_shown", 0).contains("com.example.fuelprice"));
            assertEquals("market://details?id=com.example.fuelprice", shadowOf(app).getNextStartedActivity().getDataString());
        }
        AppTestSupport.withoutStoreApp("https://play.google.com/store/apps/details?id=com.example.fuelprice");
        for (int id : new int[]{R.id.dialog_ad_layout, R.id.dialog_download}) {
            openGift(home).findViewById(id).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.example.fuelprice",
                    shadowOf(app).getNextStartedActivity().getDataString());
        }
        // A fresh launch hides the gift once its package is recorded.
        assertEquals(View.GONE, home().giftButton.getVisibility());
    }

    @Test
    public void hindiAndMarathiTakeTheirOwnTitles() {
        FirebaseRemoteConfig.serverValues.put("discontinued", DISCONTINUED);
        FirebaseRemoteConfig.serverValues.put("show_ad_gift", GIFT);
        // This launch only fetches the values, so the launches in the loop show them.
        home();
        for (String language : new String[]{"hi", "mr"}) {
            // Changing the default Locale before each launch selects the _hi or _mr fields. @After
            // restores the original.
            Locale.setDefault(new Locale(language));
            HomeActivity home = home();
            Dialog notice = ShadowDialog.getLatestDialog();
            assertEquals(language + " title", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
            assertEquals(language + " info", ((TextView) notice.findViewById(R.id.dialog_info)).getText().toString());
            Dialog gift = openGift(home);
            assertEquals(language + " gift", ((TextView) gift.findViewById(R.id.dialog_ad_title)).getText().toString());
        }
    }

    private static HomeActivity home() {
        // setup() takes the activity through create, start, resume and visible, so views and
        // dialogs exist on return.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Dialog openGift(HomeActivity home) {
        home.giftButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the gift button did not open a dialog, instead of returning a stale or
        // closed one.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps a drawer item and returns the intent it started. */
    private Intent drawer(HomeActivity home, int item) {
        // performIdentifierAction returns false when no handler takes the item, so an unwired menu
        // entry fails here.
        assertTrue(home.navigationView.getMenu().performIdentifierAction(item, 0));
        // getNextStartedActivity removes the intent from the queue, so each call sees only the
        // start made by the tap before it.
        return shadowOf(app).getNextStartedActivity();
    }
}
