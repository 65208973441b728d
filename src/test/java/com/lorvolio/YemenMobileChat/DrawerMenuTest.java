/*
 * Tests the right-drawer menu of MainActivity. Before each case, the preferences make commands go
 * out as SMS with the nickname "ali", and the drawer is opened. Each test taps an entry, fills or
 * confirms its dialog, and then checks the SMS sent, preference changes, toasts or list rows,
 * including replies from the server that arrive as SMS.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the menu in the right drawer. */
public class DrawerMenuTest extends AppTest {

	MainActivity main;

	@Before
	public void openMenu() {
		pref("NotYemen", "0");
		pref("acname", "ali");
		main = mainScreen();
		// While the drawer is closed, the tap opens no dialog.
		main.findViewById(R.id.textm1).performClick();
		assertNull(dialog());
		main.findViewById(R.id.imageView2).performClick();
		assertEquals("ali", ((TextView) main.findViewById(R.id.textView333)).getText().toString());
	}

	void tap(int entry) {
		main.findViewById(entry).performClick();
	}

	/**
	 * A fixed screen size and native graphics give the views real sizes, which the visible-rect
	 * check on textm6 at the end depends on.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void menuEntriesSendTheirCommands() {
		// Each entry's command and its short code: messages to all go to 5556; search, who-am-I
		// and rooms go to 5555; balance and suggestions go to 5550.
		tap(R.id.textm1);
		submit(R.id.entertext, "hello");
		assertEquals("5556 |كل hello", sent());
		tap(R.id.textm3);
		submit(R.id.shtext, "zaid");
		assertEquals("5555 |بحث zaid", sent());
		tap(R.id.textvwhoisme);
		dialog().findViewById(R.id.send).performClick();
		assertEquals("5555 |من", sent());
		tap(R.id.textvmybalance);
		dialog().findViewById(R.id.send).performClick();
		assertEquals("5550 |رصيدي", sent());
		tap(R.id.textvrooms);
		dialog().findViewById(R.id.send).performClick();
		assertEquals("5555 |غرف", sent());
		tap(R.id.sendus);
		submit(R.id.entertext, "idea");
		assertEquals("5550 |طلب تط idea", sent());

		String[] searches = { "5555 |بحث", "5555 |بحث ذكر", "5555 |بحث انثى" };
		int[] boxes = { R.id.checkBoxall, R.id.checkBoxmall, R.id.checkBoxfemale };
		// Each gender checkbox in the textm2 dialog adds its own word to the search command, and
		// "all" sends the bare command.
		for (int i = 0; i < 3; i++) {
			tap(R.id.textm2);
			((CheckBox) dialog().findViewById(boxes[i])).setChecked(true);
			dialog().findViewById(R.id.send).performClick();
			assertEquals(searches[i], sent());
		}

		ToggleButton present = (ToggleButton) main.findViewById(R.id.togglebutton);
		// Each toggle sends its status command and stores "found" or "notfound" under
		// memberstatus.
		present.setChecked(true);
		assertEquals("5555 |موجود", sent());
		assertEquals("found", prefs().getString("memberstatus", ""));
		present.setChecked(false);
		assertEquals("5555 |غائب", sent());
		assertEquals("notfound", prefs().getString("memberstatus", ""));

		tap(R.id.textm7);
		dialog().findViewById(R.id.Closedialog).performClick();
		assertTrue(!dialog().isShowing());
		View settings = main.findViewById(R.id.textm6);
		// Scrolls textm6 into view and lets layout run, so the tap lands on a visible, measured
		// entry.
		settings.getParent().requestChildFocus(settings, settings);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.getHeight() > 0 && settings.getLocalVisibleRect(new Rect()));
		tap(R.id.textm6);
		assertEquals(acountsetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deleteAllChatsEmptiesEveryConversation() {
		int id = member("1", "zaid", "hello");
		// deleteall removes every stored line, so the member's conversation reads back empty.
		tap(R.id.deleteall);
		DBAdapter db = new DBAdapter(app());
		db.open();
		assertEquals(0, db.getAllMSG("" + id).size());
	}

	@Test
	public void createdRoomIsAddedWhenTheServerOpensIt() {
		pref("sim", "YM");
		// Creating a room sends "|فتح myroom" to 5555. The server's opened reply then adds myroom
		// as a row of type "3" and sets location to "g".
		tap(R.id.textm4);
		submit(R.id.shtext, "myroom");
		assertEquals("5555 |فتح myroom", sent());
		inFront(MainActivity.class);
		receiveSms("5555", new TextMessageReceiver().PrivateRoomIsOpened);
		DataAdapter rows = (DataAdapter) list(main).getAdapter();
		assertEquals("myroom", rows.getname(0));
		assertEquals("3", rows.gettype(0));
		assertEquals("g", prefs().getString("location", ""));
	}

	@Test
	public void takenRoomNameIsShownToTheUser() {
		pref("sim", "YM");
		tap(R.id.textm4);
		submit(R.id.shtext, "myroom");
		inFront(MainActivity.class);
		TextMessageReceiver replies = new TextMessageReceiver();
		// The taken-name reply is shown with a retry line appended, and no room is added.
		receiveSms("5555", replies.PrivateRoomIsExist);
		assertEquals(replies.PrivateRoomIsExist + "\n يرجى المحاولة مرة اخرى",
				((TextView) dialog().findViewById(R.id.textView5)).getText().toString());
		assertEquals(0, list(main).getAdapter().getCount());
	}

	@Test
	public void overlongTextsAreRefused() {
		// Builds a string of 66 "a" characters, one more than the message limit.
		String letters66 = new String(new char[66]).replace('\0', 'a');
		tap(R.id.textm1);
		submit(R.id.entertext, letters66);
		assertEquals("يجب ان لا يكون حجم الرسالة اكبر من 65", ShadowToast.getTextOfLatestToast());
		// A suggestion that is too long is refused without a toast check, but nothing is sent.
		tap(R.id.sendus);
		submit(R.id.entertext, letters66);
		assertNull(sent());
		tap(R.id.textm4);
		// An 11-letter room name is over the 10-letter limit, so it is refused and nothing is
		// sent.
		submit(R.id.shtext, "abcdefghijk");
		assertEquals("يجب ان لايزيد الاسم عن 10 احرف", ShadowToast.getTextOfLatestToast());
		assertNull(sent());
		tap(R.id.textm1);
		// Exactly 65 letters is accepted and sent to 5556.
		submit(R.id.entertext, letters66.substring(1));
		assertEquals("5556 |كل " + letters66.substring(1), sent());
	}
}
