/*
 * Shared base for the Robolectric tests and helper for Start: prepare resets the servers, the
 * device ID and the SDK's readiness, and setUp also drains statistics posts still arriving from
 * earlier tests. The other helpers drive activities the way the system would and build the post
 * maps the statistics server should record, which compare equal to its own maps by content.
 */
package com.draleria.bricks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ad.adcoresdk.manager.AdManager;
import com.draleria.bricks.adv.AdvEvent;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServers;

/** The host's part, for the tests and the start: servers, the device, the launcher, the system. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    public static final String DEVICE_ID = "device-1";
    /**
     * The order matters: answer pairs its results with these entries by index.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** Servers up with their own data, the device's id set, the SDK not yet initialised. */
    public static void prepare() throws Exception {
        StandInServers.start();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // AdManager keeps one instance for the whole JVM, so its private ready flag is set back to
        // false by reflection, leaving each test with an uninitialised SDK.
        Field ready = AdManager.class.getDeclaredField("ready");
        ready.setAccessible(true);
        ready.set(AdManager.getInstance(), false);
    }

    @Before
    public void setUp() throws Exception {
        prepare();
        // Once this post lands, so have all that earlier tests queued.
        AdvEvent.sendLoginStatis("barrier");
        waitFor(() -> StandInServers.posts.contains(login("barrier")));
        // Cleared only after the barrier post arrives, so what gathers afterwards is this test's
        // own posts.
        StandInServers.posts.clear();
        AdvEvent.deviceId = DEVICE_ID;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until done holds, 5 s at the most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of running queued main-looper tasks plus a 20 ms sleep, about 5 s in
        // all, so callbacks posted from background threads get handled.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    public static SplashActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The system takes the permission request and answers it, a result for each of PERMISSIONS. */
    public static void answer(SplashActivity splash, int requestCode, int... results) {
        // Takes the permission request off the queue of started activities, so a later check for
        // the next start sees what the splash starts afterwards.
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(requestCode, PERMISSIONS, results);
    }

    public static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public static Map<String, String> login(String deviceId) {
        return Map.of("opc", "2", "partnerid", "390", "deviceid", deviceId);
    }

    public static Map<String, String> adPost(String advType, String advEvent) {
        return Map.of("opc", "1", "advType", advType, "advEvent", advEvent, "partnerid", "390", "deviceid", DEVICE_ID);
    }
}
