package com.lorvolio.YemenMobileChat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the tests share: the app's preferences, the last SMS sent, the screen in front. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void noSmsSentYet() {
		// The shadow SMS manager keeps its last message between tests. Clearing it makes sent()
		// null until the test itself sends. The static screen fields are reset for the same
		// reason.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ChatActivity.xx = 0;
		wellcom.login = null;
	}

	Context app() {
		return RuntimeEnvironment.getApplication();
	}

	SharedPreferences prefs() {
		// This must be the same preferences file the app reads.
		return app().getSharedPreferences("MY_SHARED_PREF_YM", Context.MODE_PRIVATE);
	}

	void pref(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** Lets queued work on the main thread run until done, waiting for background work for up to five seconds. */
	void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Runs at most 500 rounds of 10 ms, about five seconds. Each round idles the main looper
		// so runOnUiThread work lands. The final idle runs anything posted after done turned true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes the given screen the one ActivityManager.getRunningTasks reports in front. */
	void inFront(Class<? extends Activity> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), screen);
		task.baseActivity = task.topActivity;
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Delivers an SMS as the phone does: SMS_RECEIVED with SMS-DELIVER PDUs, 70 letters a part. */
	void receiveSms(String from, String text) {
		List<Object> pdus = new ArrayList<Object>();
		// Each part holds 70 UCS-2 letters, which is 140 bytes. A 150-letter text becomes parts of
		// 70, 70 and 10.
		for (int start = 0; start < text.length(); start += 70) {
			pdus.add(pdu(from, text.substring(start, Math.min(text.length(), start + 70))));
		}
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus.toArray())
				.putExtra("format", "3gpp");
		// Ordered, as the phone sends SMS_RECEIVED. The idle lets the receivers finish before this
		// returns.
		app().sendOrderedBroadcast(sms, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] pdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre address
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits are packed two to a byte, low nibble first: "5556" gives 0x55, 0x65. An odd count
		// pads with F: "555" gives 0x55, 0xF5. Only digit characters work here.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0); // protocol
		pdu.write(0x08); // UCS-2
		// These seven bytes fill the time stamp field that comes before the user data length.
		pdu.write(new byte[] { 0x62, 0x21, 0x21, 0x21, 0, 0, 0 }, 0, 7);
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2 this counts bytes. ByteArrayOutputStream.write keeps only the low eight bits,
		// so receiveSms holds it at 140 or less.
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		return pdu.toByteArray();
	}

	/** Stores a member (type "1") or room ("2", "3") with one received line, as the receivers do. */
	int member(String type, String name, String line) {
		DBAdapter db = new DBAdapter(app());
		db.open();
		db.insertRecord3(type, name);
		// Rooms also get a group row; members do not.
		if (!type.equals("1")) {
			db.createGroup(name);
		}
		// The first cell of checkmember is read as the id that lines are stored under.
		int id = Integer.parseInt(db.checkmember(name)[0][0]);
		db.insertRecordxx("" + new java.util.Date(), line, id, 5, "message_text", "", "");
		db.close();
		return id;
	}

	/** The last SMS as "<short code> <text>", or null when none was sent. */
	String sent() {
		// For example "5555 |يا zaid hi".
		return lastSms() == null ? null : lastSms().getDestinationAddress() + " " + lastSms().getText();
	}

	android.app.Dialog dialog() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	/** Types text into the latest dialog's box and presses its send button. */
	void submit(int box, String text) {
		((android.widget.EditText) dialog().findViewById(box)).setText(text);
		dialog().findViewById(R.id.send).performClick();
	}

	android.widget.GridView list(Activity screen) {
		android.widget.GridView list = (android.widget.GridView) screen.findViewById(R.id.gridView1);
		// Populates the children so getChildAt works without a layout pass.
		shadowOf(list).populateItems();
		return list;
	}

	int row(MainActivity main, String name) {
		DataAdapter rows = (DataAdapter) list(main).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getname(i).equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " is not in the list");
	}

	/** Long-presses a row of the conversation list; its menu is the latest dialog. */
	void longPress(MainActivity main, String name) {
		android.widget.GridView list = list(main);
		int i = row(main, name);
		// The row position is passed as both the position and the id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
	}

	MainActivity mainScreen() {
		Intent intent = new Intent(app(), MainActivity.class).putExtra("noti", "0");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
}
