// Stand-in for the Umeng push SDK's register callback; it lets the app's code run without the vendor's jar.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
