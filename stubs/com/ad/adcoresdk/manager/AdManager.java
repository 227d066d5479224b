// Stand-in for the ad SDK's AdManager (com.ad.adcoresdk): no real ads, only a placeholder that lets
// every branch of the app run. init marks the SDK ready; showAd shows a solid "AD" view.
package com.ad.adcoresdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.adcoresdk.module.AdCallBack;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private boolean ready;

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context, Object listener) {
        ready = true;
    }

    public boolean hasAd() {
        return ready;
    }

    /** The placeholder: the word "AD" on blue (tap: onClick), then a "Skip" and a "Close" button. */
    public void showAd(int type, Activity activity, AdCallBack callBack, ViewGroup container, int x, int y) {
        if (!ready) {
            callBack.onError(-1, "SDK not initialised");
            return;
        }
        LinearLayout ad = new LinearLayout(activity);
        ad.setBackgroundColor(Color.rgb(0x20, 0x50, 0xB0));
        ad.setOnClickListener(v -> callBack.onClick(ad, type));
        TextView word = new TextView(activity);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(32);
        ad.addView(word);
        for (String name : new String[] {"Skip", "Close"}) {
            Button button = new Button(activity);
            button.setText(name);
            button.setOnClickListener(v -> {
                container.removeView(ad);
                if (name.equals("Skip")) {
                    callBack.onSkip();
                } else {
                    callBack.onClose();
                }
            });
            ad.addView(button);
        }
        container.addView(ad);
        callBack.onLoaded();
        callBack.onShow(ad, type);
    }
}
