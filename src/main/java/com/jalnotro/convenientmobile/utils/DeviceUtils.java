/*
 * Looks up the platform TelephonyManager from the given Context and returns the device identifier
 * it reports, unchanged.
 */
package com.jalnotro.convenientmobile.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {
 
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context. TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
