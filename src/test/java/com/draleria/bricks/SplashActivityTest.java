/*
 * Drives SplashActivity from the launcher through permission answers, the control server's reply,
 * the privacy dialog and the splash ad, checking that each path ends by starting MainActivity,
 * followed by the fade transition and the finish.
 */
package com.draleria.bricks;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ad.adcoresdk.manager.AdManager;
import com.ad.adcoresdk.manager.ReadAssetsConfig;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServers;

public class SplashActivityTest extends Host {

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static SplashActivity launchGranted() {
        // Both permissions are held before launch, so these tests reach MainActivity or the dialog
        // without calling answer.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        return launch();
    }

    private static void assertOpensMain(SplashActivity splash) throws InterruptedException {
        // Waits until any start is queued, then checks that it targets MainActivity.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchShowsSplashHandsTheSdkItsChannelAndPostsLogin() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = launch();
        assertTrue(splash.findViewById(R.id.splash_container) instanceof ViewGroup);
        // Masks out the hide-navigation flag; nonzero means the immersive setting was applied.
        assertNotEquals(0, splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertEquals("oppoChannel", ReadAssetsConfig.keyChannel);
        assertEquals("product", ReadAssetsConfig.keyProduct);
        waitFor(() -> StandInServers.posts.contains(login(DEVICE_ID)));
    }

    @Test
    public void eachPermissionAnswerFetchesOnceAndAnotherCodeNothing() throws Exception {
        SplashActivity splash = launch();
        // 10000 is the code of the splash's own request; the 9999 answer below must be ignored.
        assertEquals(10000, shadowOf(splash).getLastRequestedPermission().requestCode);
        answer(splash, 9999, PERMISSION_GRANTED, PERMISSION_GRANTED);
        answer(splash, 10000, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        answer(launch(), 10000, PERMISSION_GRANTED, PERMISSION_GRANTED);
        // One dialog for each answer with code 10000, none for the 9999 one.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        // Waits and idles once more to show that no third dialog and no second toast arrive late.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void controlAnswerChoosesMainActivityOrThePrivacyStep() throws Exception {
        for (String privacyDialog : new String[] {"0", ""}) {
            // A SwitchControl for this channel whose PrivacyDialog is "0" or empty moves straight
            // on to MainActivity.
            StandInServers.switches.setProperty(MyApplication.ch, "{\"PrivacyDialog\":\"" + privacyDialog + "\"}");
            assertOpensMain(launchGranted());
        }
        // With no entry the control server answers result 1, which also opens MainActivity without
        // any dialog.
        StandInServers.switches.clear();
        assertOpensMain(launchGranted());
        assertNull(dialog());
        // Stopping at once and nulling the field makes the next prepare start a new control
        // server; meanwhile the failed fetch leads to the privacy dialog.
        StandInServers.control.stop(0);
        StandInServers.control = null;
        launchGranted();
        waitFor(() -> dialog() != null);
    }

    @Test
    public void agreeOpensMainActivityAndTheDialogShowsOnce() throws Exception {
        SplashActivity splash = launchGranted();
        waitFor(() -> dialog() != null);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpensMain(splash);
        // Agree stored the flag, so a second launch opens MainActivity with no new dialog: one
        // shown in all.
        assertOpensMain(launchGranted());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void splashAdReportsThenCloseOrSkipOpensMainActivity() throws Exception {
        // Marks the SDK ready; without it showAd reports an error and no ad appears.
        AdManager.getInstance().init(app(), null);
        // Child 2 of the ad view is Close and child 1 is Skip; both must open MainActivity.
        for (int button : new int[] {2, 1}) {
            SplashActivity splash = launchGranted();
            ViewGroup container = splash.findViewById(R.id.splash_container);
            waitFor(() -> container.getChildCount() == 1);
            ViewGroup ad = (ViewGroup) container.getChildAt(0);
            ad.performClick();
            waitFor(() -> StandInServers.posts.containsAll(List.of(adPost("splash", "show"), adPost("splash", "click"))));
            ad.getChildAt(button).performClick();
            assertOpensMain(splash);
        }
    }

    @Test
    public void movingOnFadesAndFinishesTheSplashFiveSecondsLater() throws Exception {
        // No channel entry, so no dialog: the splash moves on right after launch.
        StandInServers.switches.clear();
        SplashActivity splash = launchGranted();
        assertOpensMain(splash);
        waitFor(() -> shadowOf(splash).getPendingTransitionEnterAnimationResourceId() == R.anim.alpha_in);
        assertEquals(R.anim.alpha_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
        // The finish is due 5 s after moving on: still running at 4 s, finishing after 1 s more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
    }
}
