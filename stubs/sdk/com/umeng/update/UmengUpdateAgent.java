// Stand-in for the Umeng update SDK's agent; it lets the app's code run without the vendor's jar.
package com.umeng.update;

import android.content.Context;

/**
 * There is no update service: update finds nothing and shows no dialog, so the dialog listener is
 * never called.
 */
public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }
}
