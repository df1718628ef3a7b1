package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar (gcm.jar, not served; GCM itself is gone). It
 * plays the push service too: register answers the app at once with the REGISTRATION broadcast
 * the service would send, carrying a new registration id, or the error SERVICE_NOT_AVAILABLE when
 * the device has no Google Services Framework, so a caller waiting for the answer always gets one.
 */
public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Checks only the API level; the GCM library also throws when com.google.android.gsf is
     * missing.
     */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    public static void checkManifest(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for " + ACTION_REGISTRATION);
        }
    }

    /**
     * No app-version check here; the GCM library returns "" after an app update.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).apply();
    }

    public static void register(Context context, String... senderIds) {
        Intent answer = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
            answer.putExtra("registration_id", UUID.randomUUID().toString());
        } catch (PackageManager.NameNotFoundException e) {
            answer.putExtra("error", "SERVICE_NOT_AVAILABLE");
        }
        context.sendBroadcast(answer);
    }

    public static void onDestroy(Context context) {
        // Nothing is held between calls.
    }
}
