/*
 * Runs the whole app once as a user would: prepare the servers, launch the splash, grant both
 * permissions, agree to the privacy dialog if it comes, then open MainActivity with the intent the
 * splash started. It then sends the game's bridge events in turn and prints each return value, the
 * game screen's view tree and every statistics post received.
 */
package com.draleria.bricks;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import server.StandInServers;

/** The start (README), not a test: the app started as its users start it, then the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Robolectric's log output, including the app's Log calls, goes to standard output.
        ShadowLog.stream = System.out;
        Host.prepare();
        SplashActivity splash = Host.launch();
        Host.answer(splash, 10000, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // The control server's answer decides which comes first, the dialog or the start of
        // MainActivity, so either one ends this wait.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(splash).peekNextStartedActivity() != null);
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            System.out.println("Privacy dialog: tapping Agree");
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Host.open(shadowOf(splash).getNextStartedActivity());
        for (String eventId : new String[] {"getChannelId", "banner", "interstitial", "rewardVideo", "closeBanner"}) {
            Thread.sleep(1100); // the SDK's start, then preventQuickClick
            System.out.println("SendEventToNative(" + eventId + ") returned \"" + Event.SendEventToNative(eventId, "") + "\"");
        }
        System.out.println("Screen: MainActivity");
        print(main.findViewById(android.R.id.content), "  ");
        System.out.println("The statistics server received:");
        StandInServers.posts.forEach(post -> System.out.println("  " + post));
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? " " + ((TextView) view).getText() : ""));
        // Recurses only into view groups, one indent level deeper each time; a leaf prints just
        // its own line, with its text if it is a TextView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
