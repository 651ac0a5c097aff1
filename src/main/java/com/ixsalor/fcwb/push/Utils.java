/*
 * Reads one string meta-data value declared on the application element of the app's own manifest.
 */
package com.ixsalor.fcwb.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

    /**
     * 获取AndroidManifest.xml中application的meta-data值，没有时返回null
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // Returns null when the application has no meta-data at all, and also when the key is
            // missing or its value is not a string.
            return metaData == null ? null : metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
