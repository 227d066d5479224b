/*
 * Singleton that turns game ad requests into ad SDK calls and reports ad and launch stats.
 * initAdvSdk must run first: it stores the activity and UnityPlayer, schedules SDK init, and adds
 * a bottom container for banners. distributeEvent then handles each recognised id on the UI
 * thread, throttling interstitials and reward videos, and showAdv attaches stat-reporting
 * callbacks. Every stat POST goes through one shared single-thread executor. The device id that ad
 * stats send is whatever sendLoginStatis last stored.
 */
package com.draleria.bricks.adv;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.adcoresdk.manager.AdManager;
import com.ad.adcoresdk.module.AdCallBack;
import com.draleria.bricks.BuildConfig;
import com.draleria.bricks.utils.HttpUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdvEvent {
    public static final String TAG = "---AdvEvent";
    private static final String ADV_STATIS_URL = "http://stats.example/baobao/1.0/prd/index.php";
    /**
     * Build channel id, sent as partnerid with every stat.
     */
    private static final String PARTNER_ID = BuildConfig.CHANNELID;
    private Activity mActivity;
    private UnityPlayer unityPlayer;
    private ViewGroup vGroup;
    private TimerTask timerTask;
    /**
     * Event forwards only ids found here; an id added here but not to the switch in
     * distributeEvent is accepted and then does nothing.
     */
    private String[] eventIdArray = {"banner", "closeBanner", "interstitial", "rewardVideo"};
    private boolean isLoopPlay = false;
    /**
     * Cleared before each reward video, set by onSkip, and read in onClose to decide whether
     * COMPLETE is reported.
     */
    private boolean hasSkipped = false;

    private static AdvEvent _instance = new AdvEvent();
    /**
     * One worker is shared by both stat senders, so POSTs leave the caller's thread and run one at
     * a time in submission order.
     */
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    // 采用单例模式,确保多次调用getInstance(),返回同一个实例(只会初始化一次)
    public static AdvEvent getInstance() {
        return _instance;
    }

    // 私有化构造函数
    private AdvEvent() {
    }


    //延迟初始化广告SDK,并在UnityPlayer底部添加广告容器
    public void initAdvSdk(Activity activity, UnityPlayer unityPlayer) {
        mActivity = activity;
        this.unityPlayer = unityPlayer;
        // SDK init runs 300 ms later on the Timer's own thread, not on the UI thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 初始化
                AdManager.getInstance().init(mActivity.getApplicationContext(), null);
            }
        };
        Timer timer = new Timer();
        timer.schedule(timerTask, 300);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        Log.e(TAG, "widthPixel=" + dm.widthPixels + ", heightPixel=" + dm.heightPixels);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // BOTTOM already contains CENTER's vertical part, so the result is bottom, horizontally
        // centred.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER | Gravity.BOTTOM;
        vGroup = new FrameLayout(mActivity);
        unityPlayer.addView(vGroup, layoutParams);
    }

    /**
     * Linear scan of eventIdArray; a null or unknown id returns false.
     */
    public boolean hasEventId(String eventId){
        for (String event : eventIdArray) {
            if(event.equals(eventId)){
                return true;
            }
        }
        return false;
    }

    //在UI线程中处理事件
    public void distributeEvent(final String eventId, String eventData) {
        Log.e(TAG, "distributeEvent: eventId=" + eventId);
        // Relies on initAdvSdk having set mActivity, vGroup and unityPlayer; the switch itself
        // runs later on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (eventId) {
                    case "banner":
                        showAdv(AdvType.BANNER, 1, vGroup);
                        break;
                    case "closeBanner":
                        // Only empties the bottom container that banner ads are drawn into.
                        vGroup.removeAllViews();
                        break;
                    case "interstitial":
                        // Interstitials and reward videos share one lastTime, so a request for
                        // either is dropped if any was accepted in the last 1000 ms. Banners are
                        // never throttled.
                        if (preventQuickClick(1000)) {
                            showAdv(AdvType.INTERSTITIAL, 2, unityPlayer);
                        }
                        break;
                    case "rewardVideo":
                        if (preventQuickClick(1000)) {
                            hasSkipped = false;
                            showAdv(AdvType.REWARD_VIDEO, 4, unityPlayer);
                        }
                        break;
                }
            }
        });
    }

    //请求并展示广告,每个结果都打点
    private void showAdv(final AdvType advType, int type, ViewGroup container) {
        // Every call reports REQUEST first; SHOW and CLICK follow from SDK callbacks, and COMPLETE
        // only for an unskipped reward video.
        sendAdvStatis(advType, AdvEventType.REQUEST);
        AdManager.getInstance().showAd(type, mActivity, new AdCallBack() {
            @Override
            public void onClick(View adView, int type) {
                sendAdvStatis(advType, AdvEventType.CLICK);
            }

            @Override
            public void onShow(View adView, int type) {
                sendAdvStatis(advType, AdvEventType.SHOW);
            }

            @Override
            public void onError(int er, String msg) {
                // Errors are only logged; no stat is sent for them.
                Log.e(TAG, "AdCallBack: onError,advType=" + advType.getValue() + ",message=" + msg);
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onClose() {
                // A reward video closed without being skipped was watched to the end.
                if (advType == AdvType.REWARD_VIDEO && !hasSkipped) {
                    sendAdvStatis(advType, AdvEventType.COMPLETE);
                }
            }

            @Override
            public void onSkip() {
                hasSkipped = true;
            }
        }, container, 0, 0);
    }


    // 广告打点
    public static void sendAdvStatis(final AdvType advType, final AdvEventType advEventType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // opc separates the two stat kinds: 1 here, 2 in sendLoginStatis.
                map.put("opc", "1");
                map.put("advType", advType.getValue());
                map.put("advEvent", advEventType.getValue());
                map.put("partnerid", PARTNER_ID);
                // deviceId is read when the task runs, so it stays empty until sendLoginStatis has
                // stored an id.
                map.put("deviceid", deviceId);
                Log.e(TAG, "sendAdvStatis:" + "advType=" + advType.getValue() + "; advEvent=" + advEventType.getValue());
                String res = HttpUtils.submitPostData(ADV_STATIS_URL, map, "utf-8");
                Log.e(TAG, "sendAdvStatis:" + "res=" + res);
            }
        };
        singleThreadExecutor.execute(runnable);
    }

    // 启动打点
    public static void sendLoginStatis(final String deviceId) {
        // Set before queueing, so any ad stat queued afterwards carries this id.
        AdvEvent.deviceId = deviceId;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("opc", "2");
                map.put("partnerid", PARTNER_ID);
                map.put("deviceid", AdvEvent.deviceId);
                String res = HttpUtils.submitPostData(ADV_STATIS_URL, map, "utf-8");
                Log.e(TAG, "sendLoginStatis:" + "res=" + res);
            }
        };
        singleThreadExecutor.execute(runnable);

    }


    /**
     * Starting at 0 lets the first throttled request through.
     */
    long lastTime = 0;

    public static String deviceId = "";

    /**
     * Accepts only if more than needTime ms have passed since the last accepted call, and rejected
     * calls don't move lastTime. With 1000: accepted at t=5000, rejected at 5800 and at 6000,
     * accepted at 6001.
     */
    public boolean preventQuickClick(long needTime) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastTime > needTime) {
            lastTime = curTime;
            return true;
        }
        return false;
    }

    /**
     * Same value as MyApplication.ch; Event returns it for "getChannelId".
     */
    public String getChannelId() {
        return BuildConfig.CH;
    }
}
