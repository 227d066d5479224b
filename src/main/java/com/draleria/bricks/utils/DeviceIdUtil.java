/*
 * Reads the ANDROID_ID value from secure system settings through the given context's content
 * resolver.
 */
package com.draleria.bricks.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {

    /**
     * This device's ANDROID_ID, sent as deviceid in statistics posts.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
