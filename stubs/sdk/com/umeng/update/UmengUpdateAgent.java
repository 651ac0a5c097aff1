// Stand-in for the Umeng update SDK's agent; it lets the app's code run without the vendor's jar.
package com.umeng.update;

import android.content.Context;

/**
 * There is no update service: update finds nothing and shows no dialog, so the dialog listener is
 * kept but never called.
 */
public class UmengUpdateAgent {

    private static UmengDialogButtonListener dialogListener;

    public static void update(Context context) {
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }
}
