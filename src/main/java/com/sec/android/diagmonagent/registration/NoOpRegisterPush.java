/*
 * Push variant for devices without GCM push, reporting no push id and no registration.
 */
package com.sec.android.diagmonagent.registration;

import android.content.Context;

public class NoOpRegisterPush extends RegisterPush {
    @Override
    public String getPushId(Context context) {
        return null;
    }

    @Override
    public boolean register(Context context, String pushId, String serviceId) {
        return false;
    }
}
