// Stand-in for the ad SDK's SharedPreferencesTools (com.ad.adcoresdk): the stored privacy flag.
package com.ad.adcoresdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesTools {
    static final String IS_SHOW_PRIVACY_DIALOG = "isShowPrivacyDialog";

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("adcoresdk", Context.MODE_PRIVATE);
    }

    /** On until the privacy dialog is agreed to. */
    public static boolean getIsShowPrivacyDialog(Context context) {
        return preferences(context).getBoolean(IS_SHOW_PRIVACY_DIALOG, true);
    }
}
