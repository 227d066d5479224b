/*
 * Launch screen that gates entry to MainActivity behind permissions, a remote switch, an optional
 * privacy dialog and a splash ad. onCreate configures the ad SDK keys, queues the launch stat and
 * asks for storage and phone-state permissions. Whether they are granted, denied or already held,
 * getSplashAdvControl then queries the control server on a worker thread. Depending on the reply,
 * it either goes straight to MainActivity or runs showPrivacyDialog on the UI thread.
 * showPrivacyDialog shows the dialog or posts 100/101 to mHandler, which plays the splash ad or
 * moves on. Every path ends in startNextActivity, except refusing the dialog, which exits the
 * process.
 */
package com.draleria.bricks;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ad.adcoresdk.manager.AdManager;
import com.ad.adcoresdk.manager.ReadAssetsConfig;
import com.ad.adcoresdk.module.AdCallBack;
import com.ad.adcoresdk.tools.PrivacyDialog;
import com.ad.adcoresdk.tools.PrivacyDialogCallback;
import com.ad.adcoresdk.tools.SharedPreferencesTools;
import com.draleria.bricks.adv.AdvEvent;
import com.draleria.bricks.adv.AdvEventType;
import com.draleria.bricks.adv.AdvType;
import com.draleria.bricks.utils.DeviceIdUtil;
import com.draleria.bricks.utils.HttpUtils;
import com.draleria.bricks.utils.MyEasyPermissions;
import com.draleria.bricks.utils.PGSoulUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements MyEasyPermissions.PermissionCallbacks {
    private static final String TAG = "---SplashActivity";

    private FrameLayout mSplashContainer;
    /**
     * Queried on every launch; the reply's SwitchControl.PrivacyDialog flag decides whether the
     * privacy/ad path runs.
     */
    public static final String controlUrl = "https://control.example/1.0/1.0.0/getcontrol_prd.php";
    public static int splashProbability = 0, bannerProbability = 0, interstitialProbability = 0, rewardVideoProbability = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        mSplashContainer = findViewById(R.id.splash_container);
        Log.e(TAG, "--- SplashActivity onCreate");
        PGSoulUtil.hideNavigationBar(this);
        // Hands the build's channel and product keys to the SDK config reader before the
        // permission and ad flow starts.
        setSDKChannelAndProduct();
        requestPermissions();
        // Stores the device id in AdvEvent.deviceId and queues the launch stat; ad stats sent
        // later reuse that stored id.
        AdvEvent.sendLoginStatis(DeviceIdUtil.getDeviceId(this));
    }

    private void requestPermissions(){
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
        // Both branches end in getSplashAdvControl: either directly here, or through
        // onPermissionsGranted or onPermissionsDenied with request code 10000.
        if (MyEasyPermissions.hasPermissions(this, permissions)) {
            //有权限判断
            Log.e(TAG,"-------have Permissions");
            getSplashAdvControl();
        } else {
            //没有权限申请
            MyEasyPermissions.requestPermissions(this, "", 10000, permissions);
        }
    }

    void setSDKChannelAndProduct() {
        ReadAssetsConfig.setKeyChannel(BuildConfig.yehuo_sdk_channel);
        ReadAssetsConfig.setKeyProduct(BuildConfig.yehuo_sdk_product);
    }

    /**
     * Runs the blocking POST on a new thread; the parsed reply chooses between the privacy/ad path
     * and going straight to MainActivity.
     */
    private void getSplashAdvControl(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String,String> map = new HashMap<>();
                map.put("idg","20200708");
                map.put("env","PRD");
                map.put("version","1.0.0");
                map.put("ch", MyApplication.ch);
                map.put("plf","Android");

                String res = HttpUtils.submitPostData(controlUrl,map,"utf-8");
                Log.e(TAG,"---------getSplashAdvControl:"+res);

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String result = jsonObject.getString("result");
                    // Only result "0" looks at SwitchControl. A reply of
                    // {"result":"0","SwitchControl":{"PrivacyDialog":"1"}} leads to
                    // enablePrivacyDialog. Any other result skips both the dialog and the splash
                    // ad.
                    if("0".equals(result)){
                        JSONObject switchControlObject = new JSONObject(jsonObject.getString("SwitchControl"));
                        String isEnablePrivacyDialog = switchControlObject.getString("PrivacyDialog");
                        if("1".equals(isEnablePrivacyDialog)){
                            enablePrivacyDialog();
                            Log.i(TAG,"隐私政策开");
                        }else {
                            Log.i(TAG,"隐私政策关");
                            startNextActivity();
                        }
                    }else {
                        startNextActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enablePrivacyDialog();
                }
            }
        }).start();
    }

    /**
     * getSplashAdvControl calls this from its worker thread, so showPrivacyDialog is moved onto
     * the UI thread, where the dialog and the ad view can be shown.
     */
    private void enablePrivacyDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPrivacyDialog();
            }
        });
    }

    //界面跳转
    private void startNextActivity() {
        // Drops any splash ad view still attached to the container before leaving.
        if (mSplashContainer.getChildCount() > 0) {
            mSplashContainer.removeAllViews();
        }
        Log.e(TAG, "startNextActivity");
        Intent intent = new Intent(this, MainActivity.class);
        // The splash is finished 5000 ms after MainActivity starts, not at once; each call to this
        // method schedules its own finish.
        startActivity(intent);
        // Animations are looked up by name at runtime. A missing name yields id 0, which means no
        // animation for that side.
        overridePendingTransition(getResourceId("alpha_in",
                "anim"), getResourceId("alpha_out", "anim"));

        //延迟退出此界面
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.finish();
                Log.e(TAG, "run:  SplashActivity.this.finish()");
            }
        }, 5000);

    }

    private void showPrivacyDialog() {
        Log.e(TAG, "showPrivacyDialog: AdManager.getInstance().hasAd()=" + AdManager.getInstance().hasAd());
        Log.e(TAG, "showPrivacyDialog: getIsShowPrivacyDialog=" + SharedPreferencesTools.getIsShowPrivacyDialog(getApplicationContext()));
        // The dialog is shown only when the SDK reports no ad and the stored flag asks for it.
        // Otherwise mHandler gets 100 (show the splash ad) when the SDK has an ad, 101 when not.
        if (!AdManager.getInstance().hasAd() && SharedPreferencesTools.getIsShowPrivacyDialog(getApplicationContext())) {
            Log.e(TAG, "showPrivacyDialog");
            // Agreeing goes straight to MainActivity without showing the splash ad; refusing ends
            // the whole process with System.exit(0), not just this activity.
            PrivacyDialog.showPrivacyDialog(getApplicationContext(), this, new PrivacyDialogCallback() {
                @Override
                public void onAgree() {
                    startNextActivity();
                }

                @Override
                public void onRefuse() {
                    System.exit(0);
                }
            });
        } else {
            mHandler.sendEmptyMessage(AdManager.getInstance().hasAd() ? 100 : 101);
        }
    }


    /**
     * Resolves a resource by name in this package, returning 0 when nothing matches.
     */
    private int getResourceId(String name, String defType) {
        return getResources().getIdentifier(name, defType, getPackageName());
    }


    //权限回调
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e(TAG,"-------onPermissionsGranted:"+requestCode);
        if(requestCode == 10000){
            getSplashAdvControl();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.e(TAG,"-------onPermissionsDenied:"+requestCode);
        // Denial is only reported with a toast; the flow still continues to the control request.
        Toast.makeText(this,"获取权限失败",Toast.LENGTH_LONG).show();
        if(requestCode == 10000){
            getSplashAdvControl();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes this activity as the callbacks object, so MyEasyPermissions can route the outcome
        // to onPermissionsGranted or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyEasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs on the main looper, so the messages posted by showPrivacyDialog are handled on the UI
     * thread. The splash ad is drawn into mSplashContainer, and unknown message codes fall through
     * to super.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "handleMessage: msg.what=" + msg.what);
            try {
                switch (msg.what) {
                    case 100:
                        Log.e(TAG, "handleMessage: AppHandlerMsg.SHOW_FULL_AD");
                        // Splash stats cover only show and click; unlike AdvEvent.showAdv, no
                        // REQUEST or COMPLETE event is sent here.
                        AdManager.getInstance().showAd(3, SplashActivity.this, new AdCallBack() {
                            @Override
                            public void onClick(View adView, int type) {
                                Log.e(TAG, "AdCallBack: onClick");
                                AdvEvent.sendAdvStatis(AdvType.SPLASH,AdvEventType.CLICK);
                            }

                            @Override
                            public void onShow(View adView, int type) {
                                Log.e(TAG, "AdCallBack: onShow");
                                AdvEvent.sendAdvStatis(AdvType.SPLASH,AdvEventType.SHOW);
                            }

                            // Error, close and skip each lead on to MainActivity; onLoaded only
                            // logs.
                            @Override
                            public void onError(int er, String msg) {
                                Log.e(TAG, "AdCallBack: onError,code=" + er + ",message=" + msg);
                                startNextActivity();
                            }

                            @Override
                            public void onLoaded() {
                                Log.e(TAG, "AdCallBack: onLoaded");
                            }

                            @Override
                            public void onClose() {
                                Log.e(TAG, "AdCallBack: onClose");
                                startNextActivity();
                            }

                            @Override
                            public void onSkip() {
                                Log.e(TAG, "AdCallBack: onSkip");
                                startNextActivity();
                            }
                        }, mSplashContainer, 0, 0);
                        break;
                    case 101:
                        Log.e(TAG, "handleMessage: AppHandlerMsg.GO_NEXT_PAGE");
                        startNextActivity();
                        break;
                }
            } catch (Throwable t) {
                /*发生异常，就进入下一个界面*/
                t.printStackTrace();
                startNextActivity();
            }
            // Runs after either branch and after the catch; the base Handler implementation does
            // nothing.
            super.handleMessage(msg);
        }
    };


}
