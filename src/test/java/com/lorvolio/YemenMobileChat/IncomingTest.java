/*
 * Robolectric tests that feed incoming SMS bodies to the app while the preferences mark a Yemen
 * Mobile SIM, then check what lands in the local database, the notification manager and the
 * preferences. Each test starts from a setup that stores the SIM and account name, creates a
 * DBAdapter and brings MainActivity to the front. The helpers read back stored lines per member or
 * room, the text column of the notifications table, and the posted Android notifications. Bodies
 * of the form name:text are checked as chat lines, and other bodies as server replies that change
 * settings, member lists or the notifications list.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** Job 14: chat lines and server replies arriving by SMS. */
public class IncomingTest extends AppTest {

	/**
	 * Shared adapter that tests and helpers open when they need it; notificationTexts closes it
	 * again, so a later read must call open first.
	 */
	DBAdapter db;

	/**
	 * Writes the preferences before mainScreen runs and leaves MainActivity in front, the state
	 * most tests here expect when an SMS arrives.
	 */
	@Before
	public void yemenMobileSim() {
		pref("sim", "YM");
		pref("acname", "ali");
		db = new DBAdapter(app());
		mainScreen();
		inFront(MainActivity.class);
	}

	List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric's shadow keeps every notification posted through the manager, so tests can
		// inspect titles and content intents.
		return shadowOf(nm).getAllNotifications();
	}

	/** The lines stored for a member or room, oldest first. */
	String lines(String name) {
		db.open();
		// Finds the id with getmemid, loads that id's messages in stored order and joins their
		// texts in the bracketed form of Arrays.toString, for example [welcome, omar:-hi room].
		String[] texts = db.getAllMSG(db.getmemid(name)).stream().map(m -> m.getText().toString()).toArray(String[]::new);
		return Arrays.toString(texts);
	}

	String[] notificationTexts() {
		db.open();
		String[][] rows = db.selecnotifications();
		db.close();
		// A null result from selecnotifications is treated as no rows; otherwise column 2 of each
		// row is the stored reply text.
		return rows == null ? new String[0] : Arrays.stream(rows).map(r -> r[2]).toArray(String[]::new);
	}

	@Test
	public void privateLineIsStoredUnreadAndNotified() {
		// The body is split at the colon: the sender comes before it and the message after it.
		receiveSms("5555", "zaid:hello ali");
		assertEquals("[hello ali]", lines("zaid"));
		db.open();
		// getcountMSG takes the numeric member id and gives 1 for the single line just received,
		// which the test name calls unread.
		assertEquals(1, db.getcountMSG(Integer.parseInt(db.getmemid("zaid"))));
		Notification shown = notifications().get(0);
		assertEquals("zaid", shown.extras.getString(Notification.EXTRA_TITLE));
		// The content intent must open ChatActivity with the sender in the Name extra.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("zaid", open.getStringExtra("Name"));
	}

	@Test
	public void textAfterASecondColonIsKept() {
		// Only the first colon separates sender and text, so later colons, as in times of day,
		// stay in the message.
		receiveSms("5555", "zaid:see you at 10:30");
		receiveSms("5556", "omar:at 9:15 then");
		assertEquals("[see you at 10:30]", lines("zaid"));
		assertEquals("[at 9:15 then]", lines("omar"));
	}

	@Test
	public void eachChatKeepsItsOwnNotification() {
		receiveSms("5555", "zaid:hello");
		receiveSms("5555", "omar:hi");
		// Two senders give two separate notifications, and each one's intent carries its own title
		// as the chat name.
		assertEquals(2, notifications().size());
		for (Notification shown : notifications()) {
			Intent open = shadowOf(shown.contentIntent).getSavedIntent();
			assertEquals(shown.extras.getString(Notification.EXTRA_TITLE), open.getStringExtra("Name"));
		}
	}

	@Test
	public void roomLinesAreStoredUnderTheSenderOrTheRoom() {
		receiveSms("5556", "omar:hello all");
		assertEquals("[hello all]", lines("omar"));

		// Once omar is in the room sanaa, his next line is stored under the room as sender, :- and
		// text, not under his own row.
		member("2", "sanaa", "welcome");
		db.open();
		db.insertRecordgroup_members(db.getmemid("omar"), "omar", db.getgrouppid("sanaa"));
		db.close();
		receiveSms("5556", "omar:hi room");
		assertEquals("[welcome, omar:-hi room]", lines("sanaa"));
		// Even when the line is stored under the room, the notification title is the sender.
		assertEquals("omar", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void nicknameRepliesSaveTheName() {
		TextMessageReceiver texts = new TextMessageReceiver();
		// The reply prefix comes from the receiver's own field; only the first word after it
		// becomes acname, and a bare name with nothing after it works as well.
		receiveSms("5555", texts.NickNameISUpdated1 + "zaid ويمكنك تغييره");
		assertEquals("zaid", prefs().getString("acname", ""));
		receiveSms("5555", texts.NickNameISUpdated1 + "omar");
		assertEquals("omar", prefs().getString("acname", ""));
	}

	@Test
	public void repliesWithNoListRowsOrNoMainScreenAreTakenQuietly() {
		// A short reply that the app handles adds no row to the notifications list.
		receiveSms("5555", "تم الحفظ");
		assertEquals(0, notificationTexts().length);
		// Clearing mcon checks that a reply arriving with no main screen is absorbed without an
		// exception and without a list row.
		MainActivity.mcon = null;
		receiveSms("5555", new TextMessageReceiver().PrivateRoomIsOpened);
		assertEquals(0, notificationTexts().length);
	}

	@Test
	public void blackListAndRoomMembersAreStored() {
		// The first line is the header and each following line is one blocked name, stored in
		// order.
		receiveSms("5555", "قائمتك السوداء هي\nomar\nsaleh");
		db.open();
		String[][] blocked = db.SelectAllBlockmem();
		assertEquals("omar saleh", blocked[0][1] + " " + blocked[1][1]);

		member("2", "sanaa", "welcome");
		// trygrname names the room that the following members reply is stored under.
		pref("trygrname", "sanaa");
		receiveSms("5555", "الأعضاء:\nomar\nzaid");
		db.open();
		String[] members = db.SelectAllgroupmembers(Integer.parseInt(db.getgrouppid("sanaa")));
		assertEquals("[ali, omar, zaid]", Arrays.toString(members));
	}

	@Test
	public void otherRepliesAreKeptInTheNotificationsList() {
		receiveSms("5555", "تم تغيير حالتك الى موجود");
		// The status reply also sets memberstatus.
		assertEquals("found", prefs().getString("memberstatus", ""));
		receiveSms("5555", "نتيجة بحثك هي\nzaid\nomar\nm3\nm4\nm5\nm6\nm7\nm8\nm9");
		// Unhandled replies are kept whole in the list, newest first.
		assertEquals(Arrays.asList("نتيجة بحثك هي\nzaid\nomar\nm3\nm4\nm5\nm6\nm7\nm8\nm9", "تم تغيير حالتك الى موجود"),
				Arrays.asList(notificationTexts()));
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// A notification for a list reply opens MainActivity with noti 1, where the splash passes
		// 0.
		assertEquals("1", open.getStringExtra("noti"));
	}

	@Test
	public void repliesStoredWhileTheListWasBehindReachItsDrawerLater() {
		// Two replies arrive while acountsetting is in front and a third after MainActivity
		// returns; the badge reads 3 and the drawer grid holds 3 rows, so replies stored in the
		// meantime reach the list.
		inFront(acountsetting.class);
		receiveSms("5555", "الغرف:\nsanaa\ntaiz");
		receiveSms("5555", "تم تغيير حالتك الى موجود");
		inFront(MainActivity.class);
		receiveSms("5555", "تم تغيير حالتك الى مشغول");
		MainActivity main = (MainActivity) MainActivity.mcon;
		assertEquals("3", ((TextView) main.findViewById(R.id.textnotcc)).getText().toString());
		GridView drawer = (GridView) main.findViewById(R.id.gridView25);
		assertEquals(3, drawer.getAdapter().getCount());
	}

	@Test
	public void nothingIsTakenWhenReceivingIsOffOrTheSimIsNotYemenMobile() {
		// Active 0, and then an empty sim preference, are each enough for the line to be ignored,
		// so checkmember reports 0 for the sender and nothing is posted or listed.
		pref("Active", "0");
		receiveSms("5555", "zaid:hello");
		pref("Active", "1");
		pref("sim", "");
		receiveSms("5555", "zaid:hello");
		db.open();
		assertEquals("0", db.checkmember("zaid")[0][0]);
		assertTrue(notifications().isEmpty());
		assertEquals(0, notificationTexts().length);
	}
}
