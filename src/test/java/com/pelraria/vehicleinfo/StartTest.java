/*
 * Builds the splash activity from a launcher intent, lets one second pass and expects it to be
 * finishing. It then takes the home activity that was started next and waits until its discover
 * content shows. Every tool tile must then be visible. The recursive print walks the drawer's
 * views and lists the visible texts on standard output, and nothing asserts on that list.
 */
package com.pelraria.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.vehicleinfo.Activities.HomeActivity;
import com.pelraria.vehicleinfo.Activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start: the launcher activity opens Home after one second. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeWithItsTiles() {
        AppTestSupport.online();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.pelraria.vehicleinfo", Splash.class.getName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        AppTestSupport.idleFor(1000);
        // finish() only sets this flag and the activity is not destroyed here, so the flag is what
        // shows that the splash handed over.
        assertTrue(splash.isFinishing());

        HomeActivity home = AppTestSupport.next(HomeActivity.class);
        AppTestSupport.waitFor(() -> home.findViewById(R.id.discover_content).getVisibility() == View.VISIBLE);
        for (int tile : new int[]{R.id.btn_vinfo, R.id.btn_linfo, R.id.btn_loan_calc, R.id.btn_mandatory,
                R.id.btn_cautionary, R.id.trending1, R.id.btn_discover_cars, R.id.btn_discover_bikes}) {
            assertEquals(View.VISIBLE, home.findViewById(tile).getVisibility());
        }
        StringBuilder screen = new StringBuilder("Home screen:\n");
        print(home.findViewById(R.id.drawer), screen);
        System.out.println(screen);
    }

    /** The texts a user sees, in layout order. */
    private static void print(View view, StringBuilder out) {
        // A hidden view ends the walk for its whole subtree, even for children whose own
        // visibility is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup && !(view instanceof com.google.android.material.navigation.NavigationView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
