/*
 * Displays in a WebView the address passed in the "URL" intent extra.
 */
package com.quadalin.radiokalidadfm;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadalin.llatafm.R;

/**
 * Shows the page whose address MainActivity.openWebPage passes in the "URL" extra.
 */
public class WebActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webview);
        // JavaScript is on for every loaded page; ScreensTest checks this setting.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
