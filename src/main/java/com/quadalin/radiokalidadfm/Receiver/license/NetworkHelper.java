/*
 * Performs a blocking HTTP GET and shows modal alert dialogs. fetchUrl is static and needs no
 * instance, but it must run off the UI thread, as LicenseCheckTask does. The two dialog methods
 * use the Context given to the constructor, which must be able to host a dialog. Neither dialog
 * can be cancelled, so the user has to press OK.
 */
package com.quadalin.radiokalidadfm.Receiver.license;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.quadalin.llatafm.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkHelper {

    private Context context;

    public NetworkHelper(Context context) {
        this.context = context;
    }

    public static String fetchUrl(String urlString) {

        HttpURLConnection urlConnection = null;

        try {
            String response = null;

            URL url = new URL(urlString);

            urlConnection = (HttpURLConnection) url.openConnection();

            // Any status other than 200 leaves response null, and the body is not read.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                int next;
                // Reads one byte at a time until end of stream. new String then decodes the bytes
                // with the platform default charset.
                while ((next = in.read()) != -1) {
                    arrayOutputStream.write(next);
                }
                byte[] data = arrayOutputStream.toByteArray();
                response = new String(data);
            }

            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including normal return and exceptions, so the connection is
            // always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public void showUnauthorizedDialog() {
        AlertDialog.Builder builder;
        // ThemeDialog is applied only on Lollipop and later; older versions get the default dialog
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, R.style.ThemeDialog);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(R.string.error_unauth_access);
        builder.setMessage("Product Key");
        builder.setCancelable(false);
        // The listener is empty because an AlertDialog button dismisses the dialog by itself.
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Same dialog as showUnauthorizedDialog, but with a title and message supplied by the caller.
     */
    public void showDialog(String title, String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, R.style.ThemeDialog);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }
}
