/*
 * Checks runtime permissions, asks the system for them, and turns the system's answer into a
 * single granted-or-denied callback for each receiver.
 */
package com.draleria.bricks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MyEasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * True only when every listed permission is granted; the first missing one returns false at
     * once, and an empty list returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // The answer comes back through the activity's onRequestPermissionsResult.
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        activity.requestPermissions(perms, requestCode);
    }

    // Each receiver that is a PermissionCallbacks gets exactly one of the two callbacks.
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Pairs each permission with the result at the same index, so grantResults must be at
        // least as long as permissions; {A, B} with {GRANTED, DENIED} gives granted [A] and denied
        // [B].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                // One denial is enough for onPermissionsDenied, which gets only the denied list;
                // an empty answer leaves both lists empty and so reports onPermissionsGranted with
                // no permissions.
                if (denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                } else {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
