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

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Collections;

/** What the tests share: the app's preferences, the last SMS sent, the screen in front. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	Context app() {
		return RuntimeEnvironment.getApplication();
	}

	SharedPreferences prefs() {
		return app().getSharedPreferences("MY_SHARED_PREF_YM", Context.MODE_PRIVATE);
	}

	void pref(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** Lets queued work on the main thread run, waiting for background work for up to two seconds. */
	void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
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

	MainActivity mainScreen() {
		Intent intent = new Intent(app(), MainActivity.class).putExtra("noti", "0");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
}
