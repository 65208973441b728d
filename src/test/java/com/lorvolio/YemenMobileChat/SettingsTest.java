/*
 * Robolectric tests of the acountsetting screen, opened for a user in Yemen with receiving on.
 * register fills one field, presses the register button, empties the field again and returns the
 * SMS that the press sent, or null when none was sent. Each profile field sends its own command to
 * 5555, and the checkbox writes Active as soon as it changes.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the account settings screen. */
public class SettingsTest extends AppTest {

	acountsetting screen;

	@Before
	public void open() {
		pref("NotYemen", "0");
		pref("Active", "1");
		screen = Robolectric.buildActivity(acountsetting.class).setup().get();
	}

	/** Fills one field (the others stay empty) and presses register. */
	String register(int field, String value) {
		// Called first so that the result reflects only this press.
		noSmsSentYet();
		((EditText) screen.findViewById(field)).setText(value);
		screen.findViewById(R.id.registerButton).performClick();
		((EditText) screen.findViewById(field)).setText("");
		return sent();
	}

	@Test
	public void settingsSendTheProfileAndSwitchReceiving() {
		CheckBox receive = (CheckBox) screen.findViewById(R.id.checkBox1);
		assertEquals(true, receive.isChecked());
		// Each toggle writes Active at once.
		receive.setChecked(false);
		assertEquals("0", prefs().getString("Active", ""));
		receive.setChecked(true);
		assertEquals("1", prefs().getString("Active", ""));

		assertEquals("5555 |انا zaid", register(R.id.n, "zaid"));
		assertEquals("zaid", prefs().getString("acname", ""));
		assertEquals("5555 |عمري 25", register(R.id.age, "25"));
		assertEquals("5555 |وصفي student", register(R.id.discripe, "student"));
		Spinner gender = (Spinner) screen.findViewById(R.id.Spinner01);
		// With every field empty the press sends the gender, using the label at position 2 of the
		// string array.
		gender.setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String[] genders = screen.getResources().getStringArray(R.array.voice_list);
		assertEquals("5555 |جنس " + genders[2], register(R.id.n, ""));

		// Back returns to MainActivity with noti 0.
		screen.findViewById(R.id.backButton).performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("0", back.getStringExtra("noti"));
	}

	@Test
	public void shortTextsAndAgesOutsideTheRangeAreNotSent() {
		// Names and descriptions need more than three characters; ages must lie between 19 and
		// 119, and a number too large for an int is refused as well.
		assertNull(register(R.id.n, "zai"));
		assertNull(register(R.id.discripe, "abc"));
		assertNull(register(R.id.age, "18"));
		assertEquals("يجب ان يكون العمر اكبر من 18 سنه", ShadowToast.getTextOfLatestToast());
		assertNull(register(R.id.age, "120"));
		assertNull(register(R.id.age, "99999999999"));
		assertEquals("5555 |عمري 19", register(R.id.age, "19"));
		assertEquals("5555 |عمري 119", register(R.id.age, "119"));
		// Refused names leave acname unset.
		assertFalse(prefs().contains("acname"));
	}
}
