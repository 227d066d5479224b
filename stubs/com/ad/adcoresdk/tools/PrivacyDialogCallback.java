// Stand-in for the ad SDK's PrivacyDialogCallback (com.ad.adcoresdk): the privacy dialog's answer.
package com.ad.adcoresdk.tools;

public interface PrivacyDialogCallback {
    void onAgree();

    void onRefuse();
}
