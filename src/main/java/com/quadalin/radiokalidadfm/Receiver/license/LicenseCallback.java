/*
 * Callback pair that LicenseCheckTask calls before its request and then with its outcome.
 */
package com.quadalin.radiokalidadfm.Receiver.license;

public interface LicenseCallback {

    void onStart();

    void onResult(String result, String success, String message);
}
