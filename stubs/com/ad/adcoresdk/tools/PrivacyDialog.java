// Stand-in for the ad SDK's PrivacyDialog (com.ad.adcoresdk): a plain dialog with Agree and Refuse.
package com.ad.adcoresdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class PrivacyDialog {

    /** Agree stores the flag off, so the dialog shows once, then calls onAgree. */
    public static void showPrivacyDialog(Context context, Activity activity, PrivacyDialogCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Privacy policy")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> {
                    SharedPreferencesTools.preferences(context).edit().putBoolean(SharedPreferencesTools.IS_SHOW_PRIVACY_DIALOG, false).apply();
                    callback.onAgree();
                })
                .setNegativeButton("Refuse", (dialog, which) -> callback.onRefuse())
                .show();
    }
}
