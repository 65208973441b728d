/*
 * Registers the user's nickname. The mobile-number box is shown only when NotYemen is "1". A
 * nickname longer than three characters is saved as "acname", along with the number as "IdUsr"
 * when the box is shown, and then "انا " plus the nickname is sent to 5555 through
 * ChatActivity.send. While the screen is alive, the static login field holds it, and addacount
 * moves on to MainActivity when it is handed "ok".
 */
package com.lorvolio.YemenMobileChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The registration screen: sends the nickname to 5555 and waits for the server's answer, which the
 * receivers hand to addacount.
 */
public class wellcom extends Activity {

	static Context login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellcom);
		login = this;
		final SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE);
		final boolean notYemen = settings.getString("NotYemen", "").equals("1");
		final EditText name = (EditText) findViewById(R.id.nickname);
		final EditText mobile = (EditText) findViewById(R.id.mobile);
		if (!notYemen) {
			mobile.setVisibility(View.GONE);
		}
		Button register = (Button) findViewById(R.id.registerButton);
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String acname = name.getText().toString();
				// Names of three characters or fewer are refused; for example, "ali" is refused
				// and "alia" is accepted.
				if (acname.length() <= 3) {
					Toast.makeText(wellcom.this, "يرجى إدخال الاسم بطريقة صحيحة", Toast.LENGTH_LONG).show();
					return;
				}
				if (notYemen) {
					// IdUsr is committed before send runs, because the HTTP route reads it as
					// Mobile_No.
					settings.edit().putString("IdUsr", mobile.getText().toString()).commit();
				}
				settings.edit().putString("acname", acname).commit();
				ChatActivity.send(wellcom.this, "5555", "انا " + acname);
			}
		});
	}

	public void addacount(String x) {
		// Any answer other than "ok" leaves the user on this screen.
		if (x.equals("ok")) {
			Intent mf = new Intent(this, MainActivity.class);
			mf.putExtra("noti", "0");
			startActivity(mf);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference, so it no longer holds a finished screen.
		login = null;
		super.onDestroy();
	}
}
