/*
 * Provides static test helpers. online() starts the backend server and Picasso's provider,
 * offline() removes the active network, and waitFor drives the main looper while replies arrive on
 * other threads. next and started take the next started intent and launch that activity;
 * serverConfig and shipped act on the process-wide remote config.
 */
package com.pelraria.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** What the tests share: the stand-in server, Android's part that Robolectric leaves out, and waiting. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in server and installs Picasso's provider, as Android would from the manifest. */
    public static void online() {
        BackendServer.start();
        // Picasso takes its application context from this provider, so screens that load images
        // need it installed first.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pelraria.vehicleinfo.com.squareup.picasso");
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes AdManager.isNetworkAvailable return false. Nothing here
        // restores it, so tests save the NetworkInfo beforehand and put it back themselves.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, with its delayed posts, until the condition holds or ten seconds pass. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Checked only while the condition is false, so a condition that already holds returns
            // at once without running the looper.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives worker threads time to post their replies before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As on a device without a store app: only a browser, for these web pages, takes what the app starts outside itself. */
    public static void withoutStoreApp(String... webPages) {
        for (String page : webPages) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "com.example.browser";
            browser.activityInfo.name = "Browser";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        // With activity checking on, a startActivity that no registered activity resolves throws
        // ActivityNotFoundException, and that sends openStoreListing to its web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Puts these key-value pairs on the remote config server, and nothing else, and activates them as an earlier launch did. */
    public static void serverConfig(String... pairs) {
        // serverValues is static, so it is cleared first and no pairs from an earlier test
        // survive. Pairs are read two at a time: ("a", "1", "b", "2") gives a=1 and b=2, and no
        // arguments leave the server empty.
        FirebaseRemoteConfig.serverValues.clear();
        for (int i = 0; i < pairs.length; i += 2) {
            FirebaseRemoteConfig.serverValues.put(pairs[i], pairs[i + 1]);
        }
        // A zero cache expiry makes the fetch take the values just set, and activate then makes
        // getString return them.
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activate();
    }

    /** The encrypted value that the app ships for a key. */
    public static String shipped(String key) {
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config);
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next activity the app starts, checks its class and starts it as Android would. */
    public static <T extends Activity> T next(Class<T> type) {
        return started(type).get();
    }

    /** As next, but hands back the controller, which can recreate the activity as a rotation does. */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) {
        // A one-slot array, so the lambda can store the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to next or started
        // takes a different launch.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup();
    }
}
