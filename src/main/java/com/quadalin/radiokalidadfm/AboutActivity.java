/*
 * Shows a static about screen. It inflates the layout, installs the toolbar as the action bar with
 * a back arrow that closes the screen, and fills four text views from static AppConfig fields.
 */
package com.quadalin.radiokalidadfm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quadalin.llatafm.R;
import com.quadalin.radiokalidadfm.config.AppConfig;

public class AboutActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView companyView;
    TextView emailView;
    TextView websiteView;
    TextView contactView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        companyView = findViewById(R.id.company);
        emailView = findViewById(R.id.email);
        websiteView = findViewById(R.id.website);
        contactView = findViewById(R.id.contact);

        // Editing these AppConfig values changes this screen without touching the layout.
        companyView.setText(AppConfig.stationName);
        emailView.setText(AppConfig.supportEmail);
        websiteView.setText(AppConfig.websiteUrl);
        contactView.setText(AppConfig.supportPhone);

    }

}
