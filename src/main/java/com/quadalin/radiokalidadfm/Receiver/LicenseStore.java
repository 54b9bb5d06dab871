/*
 * Holds process-wide static license state: the LicenseInfo that LicenseCheckTask fills in, plus an
 * activation flag.
 */
package com.quadalin.radiokalidadfm.Receiver;

import com.quadalin.radiokalidadfm.Receiver.license.LicenseInfo;

import java.io.Serializable;

public class LicenseStore implements Serializable {

    public static LicenseInfo license;
    public static Boolean activated = false;
}
