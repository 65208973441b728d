/*
 * Splash screen that starts SensorService, plays a zoom animation and then routes by the SIM's
 * network operator code. Two operator codes store sim=YM and, after the delay, open MainActivity
 * or wellcom depending on fristActive. An empty code and three other listed codes only show a
 * toast. Any other code, when a network is connected, runs LongOp. LongOp scans for a tun0
 * interface and then requests a country lookup. Depending on the country and the stored account
 * keys, it shows a toast or opens the next screen. All settings live in the MY_SHARED_PREF_YM
 * preferences.
 */
package com.lorvolio.YemenMobileChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Logo extends Activity {

	/**
	 * Used both as the animation length and the navigation delay, so the zoom ends as the next
	 * screen opens.
	 */
	private static final long SPLASH_SCREEN_DELAY = 4000;
	String Country_Name;
	String scode = "";
	boolean vpn_use = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		startService(new Intent(getApplicationContext(), SensorService.class));
		LinearLayout splash = (LinearLayout) findViewById(R.id.mainLinearLayoutTest);
		splash.setVisibility(View.VISIBLE);
		Animation zoom = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

		zoom.setDuration(SPLASH_SCREEN_DELAY);
		splash.setAnimation(zoom);
		splash.animate();
		zoom.start();
		// Reset on each launch, so the flag is "1" only when the latest lookup returned a country
		// other than YE.
		SavePreferences("NotYemen", "0");
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		String carrierName;
		try {
			carrierName = manager.getNetworkOperator();

			// getNetworkOperator gives an empty string when the phone is not registered on a
			// network.
			if (carrierName.equalsIgnoreCase("")) {
				Toast.makeText(Logo.this, "تاكد ان التلفون يحتوي على بطاقة", Toast.LENGTH_LONG).show();

			} else if (carrierName.equalsIgnoreCase("42101")) {
				Toast.makeText(Logo.this, "تاكد ان التلفون يحتوي على بطاقة يمن موبايل", Toast.LENGTH_LONG).show();

			} else if (carrierName.equalsIgnoreCase("42102")) {
				Toast.makeText(Logo.this, "تاكد ان التلفون يحتوي على بطاقة يمن موبايل", Toast.LENGTH_LONG).show();

			} else if (carrierName.equalsIgnoreCase("42104")) {
				Toast.makeText(Logo.this, "تاكد ان التلفون يحتوي على بطاقة يمن موبايل", Toast.LENGTH_LONG).show();

			} else if (carrierName.equalsIgnoreCase("42103") || carrierName.equalsIgnoreCase("310120")) {
				SavePreferences("sim", "YM");

				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF_YM",
									MODE_PRIVATE);
							String fristActive = sharedPreferences.getString("fristActive", "");
							// Only the exact string "true" under this key counts as already
							// activated; anything else goes to wellcom.
							if (fristActive.equals("true")) {

								Intent mf = new Intent(Logo.this, MainActivity.class);
								mf.putExtra("noti", "0");
								startActivity(mf);
							} else {
								startActivity(new Intent(Logo.this, wellcom.class));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Runs even after an exception, so the splash never stays in the back
						// stack on this path.
						finish();
					}
				}, SPLASH_SCREEN_DELAY);

			} else {
				if (isConnectingToInternet()) {
					new LongOp().execute();
				} else {
					Toast.makeText(getBaseContext(), "أنت غير متصل بالانترنت", Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
			// Any exception in the checks above ends with the same SIM toast and no navigation.
			carrierName = manager.getNetworkOperatorName();

			Toast.makeText(Logo.this, "تاكد ان التلفون يحتوي على بطاقة يمن موبايل", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * commit writes synchronously, so values are stored before the next activity reads them.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private boolean isConnectingToInternet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	private class LongOp extends AsyncTask<Void, Void, Void> {

		public LongOp() {
		}

		protected void onPreExecute() {
		}

		protected Void doInBackground(Void... params) {
			// Marks a VPN as in use when a "tun0" interface is up
			List<String> networkList = new ArrayList<>();

			try {
				// Errors while listing interfaces are swallowed and leave vpn_use false. AsyncTask
				// runs onPostExecute only after this method returns, so the request below always
				// sees the scan's result.
				List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface networkInterface : networkInterfaces) {
					if (networkInterface.isUp()) {
						networkList.add(networkInterface.getName());
						if (networkInterface.getName().contains("tun0")) {

							vpn_use = true;
						}
					}
				}
			} catch (Exception e) {
			}

			return null;
		}

		protected void onPostExecute(Void res) {
			OkHttpClient client = new OkHttpClient();

			// The lookup URL comes from the "ipapi" preference, with a built-in default when it is
			// unset.
			Request request = new Request.Builder().url(getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE).getString("ipapi", "http://ip-api.com/json")).get().build();
			try {
				client.newCall(request).enqueue(new Callback() {

					// OkHttp calls this on a background thread, which is why toasts are posted
					// through runOnUiThread.
					public void onResponse(Call call, final Response response) throws IOException {

						if (!response.isSuccessful()) {
							response.close();

							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(Logo.this, "تاكد من اتصالك بالنت", Toast.LENGTH_LONG).show();
								}
							});

						} else {
							// When a VPN was found, the body is not parsed; the response is closed
							// and only a toast appears.
							if (!vpn_use) {
								String responseData = response.body().string();

								Gson gson = new Gson();

								resp res = gson.fromJson(responseData, resp.class);
								// A failed lookup, without countryCode, is told like a failed call.
								if (res == null || res.get_countryCode() == null) {
									onFailure(call, new IOException(responseData));
									return;
								}
								// Upper-casing lets a lowercase "ye" still match the case below.
								String code_country = res.get_countryCode().toUpperCase();
								
								switch (code_country) {

								// YE only shows a toast; the app does not move on.
								case "YE":

									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(Logo.this, "يجب وضع شريحة يمن موبايل", Toast.LENGTH_LONG)
													.show();
										}
									});

									break;

								default:

									SavePreferences("NotYemen", "1");
									TelephonyManager tm = (TelephonyManager) Logo.this
											.getSystemService(Context.TELEPHONY_SERVICE);
									
									// Stored from the telephony network ISO, not from the lookup
									// result.
									SavePreferences("countrycode",
											tm.getNetworkCountryIso().toUpperCase());

									final SharedPreferences sharedPreferences = getSharedPreferences(
											"MY_SHARED_PREF_YM", MODE_PRIVATE);
									final String IdUsr = sharedPreferences.getString("IdUsr", "");
									final String acname = sharedPreferences.getString("acname", "");
									// If either the user id or the account name is missing, the
									// user is sent to wellcom to set up again.
									if (IdUsr.length() == 0 || acname.length() == 0) {
										startActivity(new Intent(Logo.this, wellcom.class));
									} else {
										Intent mf = new Intent(Logo.this, MainActivity.class);
										mf.putExtra("noti", "0");
										startActivity(mf);
									}

									break;
								}

							} else {
								response.close();

								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(Logo.this, "يجب إغلاق برنامج ال VPN", Toast.LENGTH_LONG)
												.show();
									}
								});
							}

						}
					}

					@Override
					public void onFailure(Call call, IOException e) {

						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(Logo.this, "تاكد من اتصالك بالنت", Toast.LENGTH_LONG).show();
							}
						});

					}
				});

			} catch (Exception e) {

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Logo.this, "تاكد من اتصالك بالنت", Toast.LENGTH_LONG).show();
					}
				});
			}

		}
	}

	/**
	 * Gson target for the lookup JSON; the field name must match the countryCode key, and other
	 * keys are ignored.
	 */
	class resp {
		String countryCode;

		public String get_countryCode() {
			return countryCode;
		}

		public void set_countryCode(String countryCode) {
			this.countryCode = countryCode;
		}
	}

}
