/*
 * Opens the game screen and checks the native bridge: the channel answer, which event ids reach
 * the ads, and the statistics each ad posts in order. lastTime is reset between calls so
 * preventQuickClick does not drop them; one test leaves it set to show that a call made too soon
 * is dropped.
 */
package com.draleria.bricks.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.adcoresdk.manager.AdManager;
import com.draleria.bricks.Event;
import com.draleria.bricks.Host;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;

import server.StandInServers;

public class AdvEventTest extends Host {
    private UnityPlayer player;
    private ViewGroup bottom;

    /** MainActivity as SplashActivity opens it, with the SDK ready after its delay. */
    private void openGame() throws InterruptedException {
        // The content's first child is the UnityPlayer; its own first child is the container for
        // the banner.
        player = (UnityPlayer) ((ViewGroup) open(null).findViewById(android.R.id.content)).getChildAt(0);
        bottom = (ViewGroup) player.getChildAt(0);
        waitFor(() -> AdManager.getInstance().hasAd());
        // Zero lets the next call through preventQuickClick.
        AdvEvent.getInstance().lastTime = 0;
    }

    /** Taps the Skip (1) or Close (2) button of the ad over the game. */
    private void tap(int button) {
        ((ViewGroup) player.getChildAt(1)).getChildAt(button).performClick();
    }

    private static void assertPosts(List<?> expected) throws InterruptedException {
        // Waits for at least as many posts, then compares the whole list, so an extra, missing or
        // reordered post fails.
        waitFor(() -> StandInServers.posts.size() >= expected.size());
        assertEquals(expected, StandInServers.posts);
    }

    @Test
    public void gameScreenHoldsThePlayerWithTheAdContainerAtItsBottom() throws Exception {
        openGame();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
    }

    @Test
    public void bridgeAnswersTheChannelAndForwardsOnlyKnownIds() throws Exception {
        openGame();
        assertEquals("oppo_bricks", Event.SendEventToNative("getChannelId", null));
        // "Banner" and null both get "" and show nothing, while "banner" adds one view.
        assertEquals("", Event.SendEventToNative("Banner", null));
        assertEquals("", Event.SendEventToNative(null, null));
        assertEquals(0, bottom.getChildCount());
        assertEquals("", Event.SendEventToNative("banner", null));
        assertEquals(1, bottom.getChildCount());
    }

    @Test
    public void bannerShowsAtTheBottomAndReportsUntilClosed() throws Exception {
        openGame();
        Event.SendEventToNative("banner", "");
        // Clicking the banner adds the click post after request and show.
        bottom.getChildAt(0).performClick();
        Event.SendEventToNative("closeBanner", "");
        assertEquals(0, bottom.getChildCount());
        assertPosts(List.of(adPost("banner", "request"), adPost("banner", "show"), adPost("banner", "click")));
    }

    @Test
    public void adsOverTheGameReportAndOnlyAnUnskippedRewardVideoCompletes() throws Exception {
        openGame();
        Event.SendEventToNative("rewardVideo", "");
        // Skip (child 1): no complete post for this reward video.
        tap(1);
        Event.SendEventToNative("interstitial", ""); // too soon: dropped
        // The player still holds only the banner container; no ad was added over the game.
        assertEquals(1, player.getChildCount());
        AdvEvent.getInstance().lastTime = 0;
        Event.SendEventToNative("rewardVideo", "");
        // Close (child 2) after an unskipped reward video posts complete.
        tap(2);
        AdvEvent.getInstance().lastTime = 0;
        Event.SendEventToNative("interstitial", "");
        tap(2);
        assertPosts(List.of(adPost("rewardVideo", "request"), adPost("rewardVideo", "show"),
                adPost("rewardVideo", "request"), adPost("rewardVideo", "show"), adPost("rewardVideo", "complete"),
                adPost("interstitial", "request"), adPost("interstitial", "show")));
    }

    @Test
    public void statisticsLeaveInTheOrderAskedWithTheLoginDeviceId() throws Exception {
        // Cleared so that the ad posts below can only get DEVICE_ID from the login call.
        AdvEvent.deviceId = "";
        AdvEvent.sendLoginStatis(DEVICE_ID);
        AdvEvent.sendAdvStatis(AdvType.SPLASH, AdvEventType.CLICK);
        AdvEvent.sendAdvStatis(AdvType.REWARD_VIDEO, AdvEventType.COMPLETE);
        assertPosts(List.of(login(DEVICE_ID), adPost("splash", "click"), adPost("rewardVideo", "complete")));
    }

    @Test
    public void preventQuickClickPassesOnlyMoreThanNeedTimeAfterTheLastPass() {
        AdvEvent advEvent = AdvEvent.getInstance();
        // 400 ms since the last pass is under 500, so false; at 600 ms it passes, and that pass
        // resets the time, so an immediate second call is false.
        advEvent.lastTime = System.currentTimeMillis() - 400;
        assertFalse(advEvent.preventQuickClick(500));
        advEvent.lastTime = System.currentTimeMillis() - 600;
        assertTrue(advEvent.preventQuickClick(500));
        assertFalse(advEvent.preventQuickClick(500));
    }
}
