/*
 * Holds one license record as eight strings, all set once in the constructor and never changed.
 * Only the license key and the stream URL can be read back; PlayerService streams from
 * getUrlRadio.
 */
package com.quadalin.radiokalidadfm.Receiver.license;

/**
 * One license record as LicenseCheckTask parses it from the license server's answer.
 */
public class LicenseInfo {

    private final String purchaseCode;
    private final String productName;
    private final String purchaseDate;
    private final String buyerName;
    private final String licenseType;
    private final String licenseKey;
    private final String packageName;
    private final String urlRadio;

    /**
     * Every argument is a String, so order matters: the tests pass the license key sixth and the
     * stream URL eighth.
     */
    public LicenseInfo(String purchaseCode, String productName, String purchaseDate,
                       String buyerName, String licenseType, String licenseKey,
                       String packageName, String urlRadio) {
        this.purchaseCode = purchaseCode;
        this.productName = productName;
        this.purchaseDate = purchaseDate;
        this.buyerName = buyerName;
        this.licenseType = licenseType;
        this.licenseKey = licenseKey;
        this.packageName = packageName;
        this.urlRadio = urlRadio;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getUrlRadio() {
        return urlRadio;
    }
}
