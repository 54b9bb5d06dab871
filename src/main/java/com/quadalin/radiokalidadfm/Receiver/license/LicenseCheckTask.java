/*
 * Asks the license server about the configured purchase code on a background thread and reports
 * back to a LicenseCallback on the UI thread. onPreExecute calls onStart. doInBackground fetches
 * and parses the JSON reply and stores license details in LicenseStore.license. onPostExecute
 * passes on the outcome string together with the success and msg values captured while parsing.
 * The task's string arguments are never read.
 */
package com.quadalin.radiokalidadfm.Receiver.license;

import android.content.Context;
import android.os.AsyncTask;

import com.quadalin.radiokalidadfm.config.AppConfig;
import com.quadalin.radiokalidadfm.Receiver.LicenseStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class LicenseCheckTask extends AsyncTask<String, String, String> {

    private LicenseCallback callback;
    /**
     * These defaults, an empty message and "0", stay in place unless some entry in the response
     * carries a success field.
     */
    private String msg = "";
    private String success = "0";

    public LicenseCheckTask(Context context, LicenseCallback callback) {
        this.callback = callback;
        new NetworkHelper(context);
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // fetchUrl returns null on any failure, which makes the JSON parse throw, and the
            // catch below turns that into "0".
            String data = NetworkHelper.fetchUrl(AppConfig.licenseServerUrl + "/api/api.php?" +
                    "product_key=" + AppConfig.purchaseCode);
            JSONObject dataJsonObj = new JSONObject(data);
            if (dataJsonObj.has("quadalin")) {
                JSONArray array = dataJsonObj.getJSONArray("quadalin");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Entries without a success key are license records, and a later record
                    // replaces an earlier one in LicenseStore.license. Entries with a success key
                    // set success and msg instead.
                    if (!object.has("success")) {
                        String purchase_code = object.getString("purchase_code");
                        String product_name = object.getString("product_name");
                        String purchase_date = object.getString("purchase_date");
                        String buyer_name = object.getString("buyer_name");
                        String license_type = object.getString("license_type");
                        String quadalin_key = object.getString("quadalin_key");
                        String package_name = object.getString("package_name");
                        String url_radio = object.getString("url_radio");
                        LicenseStore.license = new LicenseInfo(purchase_code,
                                product_name, purchase_date, buyer_name, license_type,
                                quadalin_key, package_name, url_radio);
                    } else {
                        success = object.getString("success");
                        msg = object.getString("msg");
                    }
                }
            }
            // Returns "1" whenever parsing finished, even if there was no "quadalin" array or no
            // entries, so callers must also check success.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result, success, msg);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
