/*
 * Tests the block list and the notifications list in MainActivity's drawers. Each case seeds
 * DBAdapter tables directly, builds MainActivity, clicks drawer entries and dialog buttons, and
 * then checks dialog texts, the last SMS and the database. NotYemen "0" makes every command go out
 * as SMS, which sent() can read.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: the block list and the notifications list in the left drawers. */
public class BlockAndNotificationsTest extends AppTest {

	/**
	 * A new adapter on the app context; tests open and close it around each direct read or write.
	 */
	DBAdapter db;

	@Before
	public void database() {
		// With "0", ChatActivity.send takes the SMS route, so sent() returns each command.
		pref("NotYemen", "0");
		pref("acname", "ali");
		db = new DBAdapter(app());
	}

	String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * populateItems makes Robolectric lay out the grid rows, so getChildAt returns real row views.
	 */
	GridView grid(View holder, int id) {
		GridView grid = (GridView) holder.findViewById(id);
		shadowOf(grid).populateItems();
		return grid;
	}

	/**
	 * imageView2 opens the drawer and textm5 switches it to the block list. Tapping a row asks to
	 * unblock; delete sends "|حر zaid" to 5555 and empties the block table, so SelectAllBlockmem
	 * returns null. The refresh button then sends the list request.
	 */
	@Test
	public void blockedMemberIsListedAndUnblocked() {
		db.open();
		db.insertRecord4("zaid");
		db.close();
		MainActivity main = mainScreen();
		main.findViewById(R.id.imageView2).performClick();
		main.findViewById(R.id.textm5).performClick();
		assertEquals("قائمة الحظر", ((TextView) main.findViewById(R.id.textView334)).getText().toString());
		GridView blocked = grid(main.getWindow().getDecorView(), R.id.bloke);
		assertEquals("zaid", ((TextView) blocked.getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, blocked.getRootView().findViewById(R.id.bloke).getVisibility());

		blocked.performItemClick(blocked.getChildAt(0), 0, 0);
		assertEquals("هل تريد إلغاء الحظر عن zaid", text(dialog(), R.id.textView5));
		dialog().findViewById(R.id.delete).performClick();
		assertEquals("5555 |حر zaid", sent());
		db.open();
		assertNull(db.SelectAllBlockmem());

		main.findViewById(R.id.refreshblock).performClick();
		assertEquals("5555 |حجزي", sent());
	}

	/**
	 * Seeds exactly one notification, checks that the badge reads "1", opens the notifications
	 * drawer and taps the first row. Afterwards, that notification's dialog is the latest dialog.
	 */
	MainActivity withNotification(String text) {
		db.open();
		db.insertnotification(text);
		db.close();
		MainActivity main = mainScreen();
		assertEquals("1", ((TextView) main.findViewById(R.id.textnotcc)).getText().toString());
		main.findViewById(R.id.imageView3).performClick();
		GridView notes = grid(main.getWindow().getDecorView(), R.id.gridView25);
		notes.performItemClick(notes.getChildAt(0), 0, 0);
		return main;
	}

	@Test
	public void searchResultIsReadAndAFoundMemberAdded() {
		// The first line is the result header and the nine names after it become the nine rows.
		// Opening the notification hides the badge and leaves getcountNOT at 0, and tapping row 1
		// adds "omar" to the conversation list.
		MainActivity main = withNotification("نتيجة بحثك هي\nzaid\nomar\nm3\nm4\nm5\nm6\nm7\nm8\nm9");
		assertEquals(View.INVISIBLE, main.findViewById(R.id.textnotcc).getVisibility());
		assertEquals(0, db.getcountNOT());
		GridView found = grid(dialog().getWindow().getDecorView(), R.id.gridView7);
		assertEquals(9, found.getAdapter().getCount());
		found.performItemClick(found.getChildAt(1), 1, 1);
		assertEquals("تمت الاضافة بنجاح", ShadowToast.getTextOfLatestToast());
		assertEquals("omar", ((DataAdapter) list(main).getAdapter()).getname(0));
		// Pressing send in the result dialog removes the notification, so selecnotifications
		// returns null.
		dialog().findViewById(R.id.send).performClick();
		db.open();
		assertNull(db.selecnotifications());
	}

	@Test
	public void roomsListEntersARoom() {
		// A header line followed by room names; tapping "taiz" sends the join command and stores
		// the name under trygrname.
		withNotification("الغرف\nsanaa\ntaiz");
		assertEquals("نتيجة بحثك عن غرف", text(dialog(), R.id.textView2));
		GridView rooms = grid(dialog().getWindow().getDecorView(), R.id.gridView7);
		rooms.performItemClick(rooms.getChildAt(1), 1, 1);
		assertEquals("5555 |دخول taiz", sent());
		assertEquals("taiz", prefs().getString("trygrname", ""));
	}

	@Test
	public void invitationIsAccepted() {
		// With no leading space, the invitation opens the "دعوة إضافة" dialog, and its ok button
		// sends the accept command.
		withNotification("تم توجيه دعوه من العضو :zaid للالتحاق بغرفته myroom ارسل فقط قبول");
		assertEquals("دعوة إضافة", text(dialog(), R.id.textView4));
		dialog().findViewById(R.id.ok).performClick();
		assertEquals("5555 |قبول", sent());
		assertEquals("myroom", prefs().getString("trygrname", ""));
	}

	@Test
	public void invitationEntersTheInvitersRoom() {
		member("1", "zaid", "hello");
		// The same invitation with a leading space opens the other dialog, "دعوه من عضو". There,
		// delete joins the room, adds it as a member row of type "2" with two group members, and
		// the list shows two rows.
		MainActivity main = withNotification(" تم توجيه دعوه من العضو :zaid للالتحاق بغرفته myroom ارسل فقط قبول");
		assertEquals("دعوه من عضو", text(dialog(), R.id.textView4));
		dialog().findViewById(R.id.delete).performClick();
		assertEquals("5555 |دخول myroom", sent());
		db.open();
		assertEquals("2", db.SelectAllmember(2)[0][2]);
		assertEquals(2, db.SelectAllgroupmembers(Integer.parseInt(db.getgrouppid("myroom"))).length);
		assertEquals(2, list(main).getAdapter().getCount());
	}

	@Test
	public void invitationFromAnUnknownMemberStillEntersTheRoom() {
		// An inviter who is not stored still leads to the room, and the room becomes the first
		// row.
		MainActivity main = withNotification(" تم توجيه دعوه من العضو :omar للالتحاق بغرفته myroom ارسل فقط قبول");
		dialog().findViewById(R.id.delete).performClick();
		assertEquals("5555 |دخول myroom", sent());
		assertEquals("myroom", ((DataAdapter) list(main).getAdapter()).getname(0));
	}

	@Test
	public void plainNotificationIsShownAndDeleted() {
		// Text that matches no special form is shown as is, and delete removes it from the table.
		withNotification("تم تغيير حالتك الى موجود");
		assertEquals("إشعارات", text(dialog(), R.id.textView4));
		assertEquals("تم تغيير حالتك الى موجود", text(dialog(), R.id.textView5));
		dialog().findViewById(R.id.delete).performClick();
		db.open();
		assertNull(db.selecnotifications());
	}
}
