// Stand-in for the Umeng update SDK's dialog listener; it lets the app's code run without the vendor's jar.
package com.umeng.update;

public interface UmengDialogButtonListener {

    void onClick(int status);
}
