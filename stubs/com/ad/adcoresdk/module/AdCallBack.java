// Stand-in for the ad SDK's AdCallBack (com.ad.adcoresdk): what an ad reports.
package com.ad.adcoresdk.module;

import android.view.View;

public interface AdCallBack {
    void onClick(View adView, int type);

    void onShow(View adView, int type);

    void onError(int er, String msg);

    void onLoaded();

    void onClose();

    void onSkip();
}
