/*
 * Static, mutable app-wide settings: license credentials, the license server base address, and
 * station branding and contact details.
 */
package com.quadalin.radiokalidadfm.config;

import java.io.Serializable;

public class AppConfig implements Serializable {


    public static String licenseKey = "YOUR_LICENSE_KEY";
    /**
     * LicenseCheckTask sends this as the product_key query parameter, appended to the URL without
     * encoding, so it must contain only URL-safe characters.
     */
    public static String purchaseCode = "YOUR_PURCHASE_CODE";
    /**
     * Base address of the license server that LicenseCheckTask asks.
     */
    public static String licenseServerUrl = "https://license.example";
    public static Boolean active = true;
    public static String appName = "exampleradio";
    public static String twitterUrl = "https://twitter.com/";
    public static String instagramUrl = "https://www.instagram.com/exampleradio";
    public static String websiteUrl = "https://www.radio.example/";
    public static String supportEmail = "sales@radio.example";
    public static String stationName = "Example Station 92.3 fm";
    public static String supportPhone = "+15550100000";
    public static String backgroundMessage = "está Tocando en segundo plano";


}
