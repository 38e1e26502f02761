/*
 * Drives the catalogue screens end to end under Robolectric against the backend server. Each test
 * starts from an empty remote config server, so only the shipped defaults apply. Network loss goes
 * through AppTestSupport.offline() after the active NetworkInfo is saved, and the test puts it
 * back before going online again. browse clicks through brands, models and a model's page,
 * following each started intent, and returns the specs screen's controller so rotate can recreate
 * it. page and hiddenRows then compare each tab's hidden value rows with an exact expected set.
 */
package com.pelraria.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraria.vehicleinfo.Activities.CarBrandsActivity;
import com.pelraria.vehicleinfo.Activities.CarInfoActivity;
import com.pelraria.vehicleinfo.Activities.CarModelsActivity;
import com.pelraria.vehicleinfo.Activities.CarSpecsActivity;
import com.pelraria.vehicleinfo.Activities.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import app.features.BikeFeaturesFragment;
import app.features.BikeOverviewFragment;
import app.features.BikeSpecsFragment;
import app.features.FeaturesFragment;
import app.features.OverviewFragment;
import app.features.SpecsFragment;
import standin.BackendServer;

/** The catalogue: Home's discover cards, and brands → models → model with variants → a variant's tabs. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void remoteConfigHoldsItsDefaults() {
        // No pairs, so the server values left by any earlier test are cleared and every screen
        // here reads the shipped defaults.
        AppTestSupport.serverConfig();
    }

    @Test
    public void discoverCardsShowTheNewestAndOfflineTheCachedOnes() throws Exception {
        AppTestSupport.online();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // The first launch must have written both records to the default preferences before
        // anything is checked, because the offline half below depends on that cache.
        AppTestSupport.waitFor(() -> prefs.contains("display_car_json") && prefs.contains("display_bike_json"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.discover_content).getVisibility());
        // Picasso loads asynchronously, so the test waits for the pictures rather than asserting
        // them at once.
        AppTestSupport.waitFor(() -> picturesShown(home));
        // The waitFor above guarantees both keys, so the empty default is never parsed.
        JSONObject car = new JSONObject(prefs.getString("display_car_json", ""));
        JSONObject bike = new JSONObject(prefs.getString("display_bike_json", ""));
        assertEquals("Aurelo Tessan", car.getString("Make") + " " + car.getString("Model"));
        assertEquals("Corvane Fellin 200", bike.getString("Make") + " " + bike.getString("Model"));

        // The second launch has no network. With both records cached, the spinner and the loading
        // view must already be gone right after setup.
        AppTestSupport.offline();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.discover_content).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.discover_spinner).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.discover_loading).getVisibility());
        AppTestSupport.waitFor(() -> picturesShown(again));
    }

    @Test
    public void discoverCardsWithoutCacheOfferRefreshThatLoadsOnceOnline() {
        // Saved before going offline, since offline() alone cannot be undone and the later refresh
        // needs the network back.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        AppTestSupport.offline();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View loading = home.findViewById(R.id.discover_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.discover_content).getVisibility());

        // A refresh while still offline must leave the loading view up rather than show empty
        // content.
        home.findViewById(R.id.discover_refresh).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The network is restored and the server started, in that order, before the second
        // refresh. The failed first refresh must not stop this one from loading.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        AppTestSupport.online();
        home.findViewById(R.id.discover_refresh).performClick();
        AppTestSupport.waitFor(() -> home.findViewById(R.id.discover_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.getVisibility());
        // The successful load is also cached, just as the online launch in the test above is.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).contains("display_car_json"));
    }

    /** The record lacks Width and Find_My_Car: only their rows go, and a recreated screen shows the same. */
    @Test
    public void carBrandToVariantTabsHidesRowsWithoutValue() {
        AppTestSupport.online();
        // Each argument is the text clicked or checked at the next step: list type, brands title,
        // make, model, price and variant.
        ActivityController<CarSpecsActivity> specs = browse("cars", "Cars by brand", "Aurelo", "Quillo", "5.49 Lakh", "Quillo Base");
        // Round 0 checks the freshly started screen and round 1 the recreated one, against the
        // same sets. So the tabs must rebuild their rows from what survives recreation.
        for (int round = 0; round < 2; round++) {
            View overview = page(specs.get(), 0, "Overview", OverviewFragment.class);
            // The sets are compared exactly, so one row too many or too few hidden fails.
            // hiddenRows also fails on any visible row with empty text.
            assertEquals(rows("text_width", "text_mileage", "text_drivetrain", "text_seat_uphol", "text_rear_tyres"), hiddenRows(overview));
            // One visible value checked word for word proves that rows carry record text and not
            // just any non-empty text.
            assertEquals("3995", ((TextView) overview.findViewById(R.id.text_length)).getText().toString());
            assertEquals(rows("text_width", "text_mileage", "text_drivetrain", "text_wheelbase", "text_ground_clearance",
                    "text_rear_tyres"), hiddenRows(page(specs.get(), 1, "Specifications", SpecsFragment.class)));
            assertEquals(rows("text_find_my_car", "text_cruise_control", "text_seat_uphol", "text_sunroof", "text_speakers",
                    "text_warranty_kms"), hiddenRows(page(specs.get(), 2, "Features", FeaturesFragment.class)));
            rotate(specs);
        }
    }

    /** The record lacks Overall_Width and Speedometer: only their rows go, and a recreated screen shows the same. */
    @Test
    public void bikeBrandToVariantTabsHidesRowsWithoutValue() {
        AppTestSupport.online();
        ActivityController<CarSpecsActivity> specs = browse("bikes", "Bikes by brand", "Corvane", "Skarn 125", "84,500", "Skarn Drum");
        for (int round = 0; round < 2; round++) {
            assertEquals(rows("text_width", "text_top_speed", "text_abs"),
                    hiddenRows(page(specs.get(), 0, "Overview", BikeOverviewFragment.class)));
            assertEquals(rows("text_width", "text_reserve_fuel_capacity", "text_top_speed", "text_zero_to_kmph",
                    "text_to_zero_kmph", "text_calliper_type", "text_radial_tyres"),
                    hiddenRows(page(specs.get(), 1, "Specifications", BikeSpecsFragment.class)));
            assertEquals(rows("text_speedometer", "text_tachometer", "text_low_battery_indicator", "text_pillion_backrest",
                    "text_abs"), hiddenRows(page(specs.get(), 2, "Features", BikeFeaturesFragment.class)));
            rotate(specs);
        }
    }

    @Test
    public void featureTabsGivenTextThatIsNotJsonStillOpen() {
        // Each tab gets text that is not JSON. The only requirement is that its view is still
        // created and attached rather than the fragment failing.
        for (Fragment tab : new Fragment[]{new FeaturesFragment("not json"), new BikeFeaturesFragment("not json")}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow runs the fragment through onCreateView synchronously, so the assertion
            // below sees its view without idling.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            assertTrue(tab.getView().isAttachedToWindow());
        }
    }

    /** A failed request says so; brands offer a refresh that loads once the server is back. */
    @Test
    public void listsWhoseRequestFailsSaySoAndBrandsRetry() {
        AppTestSupport.online();
        // The server is stopped after online(), so the device still reports a network and requests
        // fail at the connection, not at the offline check.
        BackendServer.stop();
        try {
            CarBrandsActivity brands = Robolectric.buildActivity(CarBrandsActivity.class,
                    new Intent().putExtra("type", "cars")).setup().get();
            CarModelsActivity models = Robolectric.buildActivity(CarModelsActivity.class,
                    new Intent().putExtra("type", "cars").putExtra("make", "Aurelo")).setup().get();
            CarInfoActivity info = Robolectric.buildActivity(CarInfoActivity.class, new Intent().putExtra("type", "cars")
                    .putExtra("make", "Aurelo").putExtra("model", "Quillo").putExtra("price", "5.49 Lakh")
                    .putExtra("image", "http://127.0.0.1:47211/img/car-aurelo-quillo.png")).setup().get();
            View refresh = brands.findViewById(R.id.btn_refresh);
            // All three screens are waited on together, since their requests fail independently
            // and in any order.
            AppTestSupport.waitFor(() -> refresh.getVisibility() == View.VISIBLE
                    && models.loadingLayout.getVisibility() == View.GONE && info.loadingLayout.getVisibility() == View.GONE);
            assertEquals(brands.getString(R.string.load_failed), brands.loadingText.getText().toString());
            assertEquals(brands.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
            assertEquals(2, ShadowToast.shownToastCount());

            BackendServer.start();
            refresh.performClick();
            RecyclerView list = brands.findViewById(R.id.recycler_brands);
            AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, brands.findViewById(R.id.view_loading).getVisibility());
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            // Restarted in finally so that a failed assertion does not leave later tests without a
            // server.
            BackendServer.start();
        }
    }

    @Test
    public void brandsOfflineOfferRefreshThatLoadsOnceOnline() {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        AppTestSupport.offline();
        CarBrandsActivity brands = Robolectric.buildActivity(CarBrandsActivity.class,
                new Intent().putExtra("type", "bikes")).setup().get();
        RecyclerView list = brands.findViewById(R.id.recycler_brands);
        View refresh = brands.findViewById(R.id.btn_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(brands.getString(R.string.turn_on_internet), brands.loadingText.getText().toString());

        refresh.performClick();
        // A short idle gives any request the refresh might start time to finish; the list must
        // still have no adapter.
        AppTestSupport.idleFor(100);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertNull(list.getAdapter());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        AppTestSupport.online();
        refresh.performClick();
        AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.GONE, brands.findViewById(R.id.view_loading).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Brands (as Home's discover card starts them) → make → model (checked, shared) → variant. */
    private static ActivityController<CarSpecsActivity> browse(String type, String title, String make, String model, String price,
                                           String variant) {
        // The type extra alone selects the cars or bikes list and its title.
        CarBrandsActivity brands = Robolectric.buildActivity(CarBrandsActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        assertEquals(title, brands.titleText.getText().toString());
        RecyclerView brandList = brands.findViewById(R.id.recycler_brands);
        click(brandList, R.id.recycler_text, make);
        assertEquals(3, ((GridLayoutManager) brandList.getLayoutManager()).getSpanCount());

        // next waits for the intent the brand click started and fails unless it targets
        // CarModelsActivity.
        CarModelsActivity models = AppTestSupport.next(CarModelsActivity.class);
        assertEquals(type, models.getIntent().getStringExtra("type"));
        assertEquals(make, models.titleText.getText().toString());
        click(models.findViewById(R.id.recycler_models), R.id.text_car_name, model);

        CarInfoActivity info = AppTestSupport.next(CarInfoActivity.class);
        assertEquals(model, info.titleText.getText().toString());
        assertEquals(make, info.makerText.getText().toString());
        // The price text is the rupee sign and a space in front of the price extra.
        assertEquals("\u20b9 " + price, info.priceText.getText().toString());
        info.shareButton.performClick();
        // Read without waiting, since the share button starts the chooser within performClick.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. The shared text is also the failure
        // message, so a mismatch prints it.
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(model + " by " + make) && shared.contains(price));
        click(info.findViewById(R.id.recycler_variants), R.id.text_variant, variant);

        // started rather than next, so the controller is kept for rotate to recreate the screen.
        ActivityController<CarSpecsActivity> specs = AppTestSupport.started(CarSpecsActivity.class);
        assertEquals(variant, specs.get().titleText.getText().toString());
        assertEquals(3, specs.get().tabLayout.getTabCount());
        return specs;
    }

    /** On the middle tab, so that all three tabs are live, the screen is recreated as a rotation does. */
    private static void rotate(ActivityController<CarSpecsActivity> specs) {
        specs.get().tabLayout.getTabAt(1).select();
        // Idling lets the pager finish switching tabs before the recreate.
        AppTestSupport.idleFor(100);
        // recreate destroys the activity and builds it again from the saved state, as a
        // configuration change would.
        specs.recreate();
        AppTestSupport.idleFor(100);
    }

    /** Waits for the list's reply, lays it out and clicks the item showing the text. */
    private static void click(RecyclerView list, int textId, String text) {
        // The adapter is set only when the list's reply arrives, so its presence means the items
        // are known.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        // A fixed 1080 by 1920 pass makes the RecyclerView bind holders for the items that fit.
        // Without a layout, findViewHolderForAdapterPosition returns null, so every item must fit
        // in that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // Compared exactly, so the text must match the item's whole label.
            if (text(item, textId).equals(text)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** Selects tab i as a user would and returns the view of the fragment it shows (the one resumed). */
    private static View page(CarSpecsActivity specs, int i, String title, Class<?> fragment) {
        // The tab title is checked before selecting, so a reordered tab fails here rather than at
        // the fragment class.
        assertEquals(title, specs.tabLayout.getTabAt(i).getText().toString());
        specs.tabLayout.getTabAt(i).select();
        AppTestSupport.idleFor(100);
        assertEquals(i, specs.viewPager.getCurrentItem());
        Fragment shown = null;
        for (Fragment f : specs.getSupportFragmentManager().getFragments()) {
            // Only the current page's fragment is expected to be resumed; the loop keeps the last
            // resumed one it finds.
            shown = f.isResumed() ? f : shown;
        }
        assertEquals(fragment, shown.getClass());
        assertTrue(shown.getView().isAttachedToWindow());
        return shown.getView();
    }

    private static Set<String> rows(String... valueIds) {
        return new TreeSet<>(Arrays.asList(valueIds));
    }

    /** The value views whose row is hidden; every row left on screen must show a value. */
    private static Set<String> hiddenRows(View view) {
        Set<String> hidden = new TreeSet<>();
        // Walks the tree depth first. Only TextViews with an id count as value views, so labels
        // without an id are neither counted nor checked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                hidden.addAll(hiddenRows(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView && view.getId() != View.NO_ID) {
            // Entry names such as text_width are what rows() lists, so the sets compare by name.
            String name = view.getResources().getResourceEntryName(view.getId());
            // A row is hidden when the value view's direct parent is GONE, so each value view must
            // sit directly inside its row.
            if (((View) view.getParent()).getVisibility() == View.GONE) {
                hidden.add(name);
            } else {
                assertFalse(name + " shows no value", ((TextView) view).getText().toString().isEmpty());
            }
        }
        return hidden;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Both discover cards show the picture loaded for them, no longer the placeholder. */
    private static boolean picturesShown(HomeActivity home) {
        // Matched by class name, so a placeholder that is still shown, or any drawable of another
        // class, keeps waitFor polling.
        return ((ImageView) home.findViewById(R.id.image_src_car)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable")
                && ((ImageView) home.findViewById(R.id.image_src_bike)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    private static ConnectivityManager connectivity() {
        // The same service that offline() and AdManager use, so the network set on it here is the
        // one the screens see.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
