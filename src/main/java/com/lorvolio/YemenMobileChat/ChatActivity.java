/*
 * Shows the saved lines of one member or room and sends what the user types. onCreate reads the
 * chat id, name, type and short code from the launching intent, then fills a ChatAdapter from
 * DBAdapter.getAllMSG. Each sent line goes out through send, which uses SMS or an HTTP call, is
 * stored as an outgoing row and is then appended through showMessage. The static xx is 1 from
 * onCreate until onDestroy and 0 otherwise. wellcom also calls send.
 */
package com.lorvolio.YemenMobileChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The chat screen of one member or room. The receivers hand it lines for the open chat through
 * con, NA and showMessage.
 */
public class ChatActivity extends Activity {

	public enum Mode {
		SINGLE
	}

	static Context con;
	static String NA;
	/**
	 * Static, so every ChatActivity instance shares it; tests reset it to 0 before each case.
	 */
	static int xx = 0;
	/**
	 * Main is the chat's numeric id kept as a string, so it must parse as an int when a line is
	 * stored; Type "1" selects member chat and any other value selects room chat.
	 */
	String Main, Type, sms_sc;
	ChatAdapter adapter;
	ListView messagesContainer;
	DBAdapter db = new DBAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		con = this;
		xx = 1;
		// The launching intent must carry extras, or getExtras returns null and the next line
		// throws.
		Bundle extras = getIntent().getExtras();
		Main = extras.getString("Main");
		NA = extras.getString("Name");
		Type = extras.getString("Type");
		// When the intent has no "sms_sc" extra, member lines go to 5555.
		sms_sc = extras.getString("sms_sc", "5555");
		((TextView) findViewById(R.id.chatName)).setText(NA);
		messagesContainer = (ListView) findViewById(R.id.messagesContainer);
		adapter = new ChatAdapter(this);
		messagesContainer.setAdapter(adapter);
		// The database stays open after loading the history, so showMessage can read it again for
		// voice clips.
		db.open();
		adapter.add(db.getAllMSG(Main));
		// Scrolls to the newest line, which is the last one that getAllMSG returned.
		messagesContainer.setSelection(adapter.getCount() - 1);
		final EditText messageEdit = (EditText) findViewById(R.id.messageEdit);
		Button send = (Button) findViewById(R.id.chatSendButton);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = messageEdit.getText().toString();
				// An empty box sends nothing, stores nothing and leaves the list unchanged, as
				// ChatTest.emptyTextSendsNothing checks.
				if (text.length() == 0) {
					return;
				}
				// For example, "how are you" typed to zaid with NotYemen "0" goes out as SMS "|يا
				// zaid how are you" to 5555. Room lines always go to 5556 with the "كل " prefix.
				if (Type.equals("1")) {
					send(ChatActivity.this, sms_sc, "يا " + NA + " " + text);
				} else {
					send(ChatActivity.this, "5556", "كل " + text);
				}
				Date date = new Date();
				SpannableString line = new SpannableString(text);
				db.open();
				// The row id from insertRecord is cast to int and becomes the ChatMessage id.
				// ChatTest shows that a row stored with flag 0 reads back from getAllMSG as not
				// incoming.
				int id = (int) db.insertRecord("" + date, line, Integer.parseInt(Main), 0, "message_text");
				db.close();
				// false marks the line as outgoing; the line is stored before it is displayed.
				showMessage(new ChatMessage(id, line, date, false, "message_text"));
				messageEdit.setText("");
			}
		});
	}

	/**
	 * Appends one line and scrolls to the end. For a "message_audio" notice, the shown object is
	 * the stored row with the same id; if no stored row matches, the notice is shown as given.
	 */
	public void showMessage(ChatMessage message) {
		if ("message_audio".equals(message.getType())) {
			// a live voice clip notice is shown as its stored row, whose text download and play read
			db.open();
			for (ChatMessage stored : db.getAllMSG(Main)) {
				if (stored.getid() == message.getid()) {
					message = stored;
				}
			}
		}
		adapter.addMessage(message);
		messagesContainer.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Sends a chat command to a short code: by SMS inside Yemen (NotYemen "0"), else through the
	 * chat server's Register call for the user's number.
	 */
	static void send(final Activity activity, String code, String msg) {
		// This is the same preference file that wellcom writes and the tests seed.
		SharedPreferences settings = activity.getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE);
		// Only "0", in any letter case, takes the SMS route; an unset value ("") falls through to
		// the HTTP call.
		if (settings.getString("NotYemen", "").equalsIgnoreCase("0")) {
			// A single-part SMS with a "|" before the command and no sent or delivery intents, so
			// the outcome of sending is never reported back.
			SmsManager.getDefault().sendTextMessage(code, null, "|" + msg, null, null);
			return;
		}
		// The stored "server" value must be a URL that HttpUrl.parse accepts, or parse returns
		// null and newBuilder throws. addQueryParameter percent-encodes the Arabic command text.
		HttpUrl url = HttpUrl.parse(settings.getString("server", "http://203.0.113.10") + "/YM_chat_Web//Service1.asmx/Register")
				.newBuilder()
				.addQueryParameter("Mobile_No", settings.getString("IdUsr", ""))
				.addQueryParameter("Msg_Rcv", msg)
				.addQueryParameter("Service_No", code)
				.build();
		// A new client is made on every call, and the request runs asynchronously. OkHttp delivers
		// callbacks on its own thread, so the toast has to be posted to the UI thread.
		new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, "تأكد من اتصالك بالنت", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Only the response body is closed; neither the status nor the body is read, so
				// the user sees no result of a successful call.
				response.close();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Starts a new MainActivity with noti "0" and finishes this screen, instead of returning
		// to the previous screen.
		Intent mf = new Intent(this, MainActivity.class);
		mf.putExtra("noti", "0");
		startActivity(mf);
		finish();
	}

	@Override
	protected void onDestroy() {
		xx = 0;
		super.onDestroy();
	}
}
