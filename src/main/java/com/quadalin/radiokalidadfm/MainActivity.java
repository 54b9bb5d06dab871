/*
 * Runs the radio player's main screen. onCreate wires the play button, a web view showing a
 * bundled HTML asset, a time-of-day greeting, the navigation drawer and a share button, then
 * starts a license check. Playback is driven by PlayerService intents whose action depends on the
 * static LicenseStore.activated flag. The play button toggles playback only when LicenseStore
 * holds a license whose key equals AppConfig.licenseKey; otherwise NetworkHelper shows an
 * unauthorized dialog. Drawer items open external apps, WebActivity or AboutActivity.
 */
package com.quadalin.radiokalidadfm;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.quadalin.llatafm.R;
import com.quadalin.radiokalidadfm.Receiver.LicenseStore;
import com.quadalin.radiokalidadfm.Receiver.license.LicenseCallback;
import com.quadalin.radiokalidadfm.Receiver.license.LicenseCheckTask;
import com.quadalin.radiokalidadfm.Receiver.license.NetworkHelper;
import com.quadalin.radiokalidadfm.config.AppConfig;

import java.util.Calendar;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{


		NetworkHelper networkHelper;
		/**
		 * Public static, so it keeps the view of the most recently created MainActivity and is
		 * null before the first onCreate.
		 */
		public static Button playButton;
		public static RelativeLayout loadingLayout;
		DrawerLayout drawerLayout;
		Toolbar toolbar;
		public static TextView welcomeTitle;
		public WebView liveWebView;
		public ImageView shareButton;


		/**
		 * Picks the greeting by the device's local hour: 0-5 night, 6-11 morning, 12-15 afternoon,
		 * 16-19 evening, 20-23 night. For example, 14:30 gives hour 14 and the afternoon string.
		 * HOUR_OF_DAY is always 0-23, so one branch always replaces the good-day default.
		 */
		private String getGreeting()
		{
				String greeting = getString(R.string.title_good_day);

				int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				String[] wishes = {};

				if (hourOfDay >= 0 && hourOfDay < 6) {
						greeting = getString(R.string.title_good_night);
						wishes = getResources().getStringArray(R.array.night);
				} else if (hourOfDay >= 6 && hourOfDay < 12) {
						greeting = getString(R.string.title_good_morning);
						wishes = getResources().getStringArray(R.array.morning);
				} else if (hourOfDay >= 12 && hourOfDay < 16) {
						greeting = getString(R.string.title_good_afternoon);
						wishes = getResources().getStringArray(R.array.after_noon);
				} else if (hourOfDay >= 16 && hourOfDay < 20) {
						greeting = getString(R.string.title_good_evening);
						wishes = getResources().getStringArray(R.array.evening);
				} else if (hourOfDay >= 20 && hourOfDay < 24) {
						greeting = getString(R.string.title_good_night);
						wishes = getResources().getStringArray(R.array.night);
				}

				// nextInt throws IllegalArgumentException on a zero length, so each wish array
				// resource needs at least one entry.
				String randWish = wishes[new Random().nextInt(wishes.length)];



				return greeting;
		}


		// Opens the page in the Facebook app when it is installed, otherwise in the browser
		public String buildFacebookUrl(String pageId) {

				String pageUrl = "https://www.facebook.com/" + pageId;

				PackageManager manager = getPackageManager();
				try {
						// getPackageInfo throws NameNotFoundException when the Facebook app is not
						// installed, which sends control to the plain web URL.
						PackageInfo info = manager.getPackageInfo("com.facebook.katana", 0);

						int versionCode = info.versionCode;

						if (versionCode >= 3002850) {
								return "fb://facewebmodal/f?href=" + pageUrl;

						} else {
								return "fb://page/" + pageId;
						}
				} catch (PackageManager.NameNotFoundException ex) {
						return pageUrl;
				}

		}

		/**
		 * Dispatches a drawer tap by item id. The WhatsApp and call branches return early, so the
		 * drawer stays open after them. Every other branch, including nav_home, falls through to
		 * close the drawer and returns true.
		 */
		@Override
		public boolean onNavigationItemSelected(MenuItem menuItem) {
				int id = menuItem.getItemId();


				if (id == R.id.nav_home) {
				} else if (id == R.id.nav_facebook) {
						// AppConfig.appName is passed as the Facebook page id, so it becomes the
						// path in buildFacebookUrl.
						openFacebookPage(AppConfig.appName);
				} else if (id == R.id.nav_instagram) {
						openWebPage(AppConfig.instagramUrl);

				} else if (id == R.id.nav_twitter) {
						openWebPage(AppConfig.twitterUrl);

				} else if (id == R.id.nav_web) {
						openWebPage(AppConfig.websiteUrl);
				}
				else if (id == R.id.drawer_whatssap) {
						String phoneSplit = getString(R.string.what_numero);
						String mensaje = getString(R.string.mensaje_what);

						Intent intentWhatssap = new Intent();
						intentWhatssap.setAction(Intent.ACTION_VIEW);
						String phoneFull = "https://wa.me/"+phoneSplit+"?text="+mensaje;
						intentWhatssap.setData(Uri.parse(phoneFull));
						startActivity(intentWhatssap);

						return true;

				}

				else if(id == R.id.drawer_call)
						{


						Intent intentPhone = new Intent(Intent.ACTION_VIEW);
						String phoneFull = getResources().getString(R.string.play_telf_call);
						// ACTION_VIEW on a tel: URI opens the dialer with the number filled in
						// rather than placing the call.
						intentPhone.setData(Uri.parse("tel:"+phoneFull));
						startActivity(intentPhone);
						return true;
						}

				else if(id == R.id.nav_abo)
				{
					Intent i = new Intent(this, AboutActivity.class);
					startActivity(i);
				}

				else if(id == R.id.mShare)
				{	String appPackageName = getApplicationContext().getPackageName();
					String mensaje = getString(R.string.text_compartir);
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Comaprtir APP ");
					// The shared text is the localized message, a space, then the Play Store
					// details link for this app's own package id.
					String mensajeAll = mensaje+" "+ "https://play.google.com/store/apps/details?id=" + appPackageName;
					intent.putExtra(Intent.EXTRA_TEXT, mensajeAll);
					Intent shareApp = Intent.createChooser(intent, "Compartir Via .?");
					startActivity(shareApp);
				}



				// Looks up the same drawer_layout view that the drawerLayout field holds.
				DrawerLayout drawer = findViewById(R.id.drawer_layout);
				drawer.closeDrawer(GravityCompat.START);

				return true;

		}


		protected void openFacebookPage(String facebookId) {
				Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
				String facebookUrl = buildFacebookUrl(facebookId);
				facebookIntent.setData(Uri.parse(facebookUrl));
				startActivity(facebookIntent);
		}


		public void openWebPage(String url) {

				// Opens the address inside the app through WebActivity, passing it under the extra
				// key "URL".
				Intent intent = new Intent(getApplicationContext(), WebActivity.class);
				intent.putExtra("URL", url);
				startActivity(intent);
		}


		/**
		 * execute runs LicenseCheckTask, and its callback reacts only to error code "-1", showing
		 * the unauthorized-access dialog with the returned message. Every other result is ignored,
		 * and errorCode must be non-null for the equals call.
		 */
		public void checkAccess() {
				new LicenseCheckTask(this, new LicenseCallback() {

						@Override
						public void onStart() {

						}


						@Override
						public void onResult(String status, String errorCode, String message) {
								if(errorCode.equals("-1"))
										networkHelper.showDialog(getString(R.string.error_unauth_access), message);
						}

				}).execute();
		}


		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_main);
				// Created before the click listener and checkAccess, because both the play button
				// and the license callback call into it.
				networkHelper = new NetworkHelper(this);
				playButton = findViewById(R.id.play);
				loadingLayout = findViewById(R.id.rl_loading);

				liveWebView = findViewById(R.id.webviewlive);
				liveWebView.loadUrl("file:///android_asset/live.html");
				// A transparent background lets the layout behind the HTML show through.
				liveWebView.setBackgroundColor(Color.TRANSPARENT);

				// If LicenseStore.activated is already set, the service is left alone. Otherwise
				// PlayerService is started with ACTION_PLAY only when AppConfig.active is true.
				if(LicenseStore.activated)
				{
						playButton.setBackgroundResource(R.drawable.ic_pause_white_24dp);
				}
					else{
					playButton.setBackgroundResource(R.drawable.ic_pause_white_24dp);
					Intent intent = new Intent(this, PlayerService.class);
					if(AppConfig.active && !LicenseStore.activated) {
							intent.setAction("action.ACTION_PLAY");
							startService(intent);
					}
				}


				playButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								// The null check guards the license object. Calling equals on
								// AppConfig.licenseKey means a null key from the license simply
								// compares as unequal.
								if (LicenseStore.license != null && AppConfig.licenseKey.equals(LicenseStore.license.getLicenseKey()))
										togglePlayback();
								else
										networkHelper.showUnauthorizedDialog();
						}
				});

				welcomeTitle = findViewById(R.id.title_welcome);
				String title = getGreeting();
				welcomeTitle.setText(title);


				toolbar = findViewById(R.id.toolbar);
				drawerLayout = findViewById(R.id.drawer_layout);
				setSupportActionBar(toolbar);

				// setDrawerIndicatorEnabled(false) makes the toolbar show the custom home-as-up
				// icon instead of the animated one. The toggle then stops opening the drawer
				// itself, so the navigation click listener opens it explicitly.
				ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
						R.string.navigation_drawer_open, R.string.navigation_drawer_close);
				toggle.setToolbarNavigationClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
								drawerLayout.openDrawer(GravityCompat.START);
						}
				});
				toggle.setHomeAsUpIndicator(R.drawable.ic_menu1);


				drawerLayout.addDrawerListener(toggle);
				toggle.syncState();
				toggle.setDrawerIndicatorEnabled(false);

				NavigationView navigationView = findViewById(R.id.nav_view);
				navigationView.setNavigationItemSelectedListener(this);


				// Runs after networkHelper and the views exist, since the callback's dialog
				// depends on them.
				checkAccess();


				shareButton = findViewById(R.id.compartir_app);

				// Builds the same share chooser as the mShare drawer item.
				shareButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
								String appPackageName = getApplicationContext().getPackageName();

								String mensaje = getString(R.string.text_compartir);
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_SUBJECT, "Comaprtir APP ");
								String mensajeAll = mensaje+" "+ "https://play.google.com/store/apps/details?id=" + appPackageName;
								intent.putExtra(Intent.EXTRA_TEXT, mensajeAll);

								startActivity(Intent.createChooser(intent, "Compartir Via .?"));


						}
				});
		}



		/**
		 * Sends ACTION_TOGGLE when LicenseStore.activated is true and ACTION_PLAY otherwise.
		 * startService also starts PlayerService if it is not running.
		 */
		public void togglePlayback() {
				Intent intent = new Intent(this, PlayerService.class);
				intent.setAction(LicenseStore.activated ? "action.ACTION_TOGGLE" : "action.ACTION_PLAY");
				startService(intent);
		}

}
