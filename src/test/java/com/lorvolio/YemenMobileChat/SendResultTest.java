/*
 * Robolectric tests that the local change of a command is applied only once delivery is confirmed:
 * in Yemen by the result code of the SMS_SENT broadcast, abroad by the chat server's HTTP reply.
 * enterRoomFromList stores a rooms reply in the notifications table, opens it from the drawer grid
 * and taps the first room, which sends the enter command and leaves a wait dialog open. smsSent
 * broadcasts a result and drains the main looper so the receiver runs, and firstRow reads the
 * first name and type of the conversation list.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Job 12: the SMS-sent result or the server's reply finishes the pending local change. */
public class SendResultTest extends AppTest {

	/** Enters a room from the rooms list in the notifications, which leaves the room to be made on success. */
	MainActivity enterRoomFromList() {
		DBAdapter db = new DBAdapter(app());
		db.open();
		// One room per line after the header, so sanaa is the first room the dialog offers.
		db.insertnotification("الغرف\nsanaa\ntaiz");
		db.close();
		MainActivity main = mainScreen();
		GridView notes = (GridView) main.findViewById(R.id.gridView25);
		shadowOf(notes).populateItems();
		notes.performItemClick(notes.getChildAt(0), 0, 0);
		GridView rooms = (GridView) dialog().findViewById(R.id.gridView7);
		shadowOf(rooms).populateItems();
		rooms.performItemClick(rooms.getChildAt(0), 0, 0);
		return main;
	}

	void smsSent(int resultCode) {
		// The code is given as the initial result of an ordered broadcast, the form in which
		// SMS_SENT reports success or failure.
		app().sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, resultCode, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String firstRow(MainActivity main) {
		DataAdapter rows = (DataAdapter) list(main).getAdapter();
		// Null for an empty list, otherwise name and type, such as sanaa 2 for a created room.
		return rows.getCount() == 0 ? null : rows.getname(0) + " " + rows.gettype(0);
	}

	@Test
	public void sentRoomEntryCreatesTheRoom() {
		pref("NotYemen", "0");
		pref("acname", "ali");
		MainActivity main = enterRoomFromList();
		assertEquals("5555 |دخول sanaa", sent());
		assertTrue(dialog().isShowing());
		// Success puts the room with type 2 at the top of the list, sets location to g, adds ali
		// as a member and closes the wait dialog.
		smsSent(Activity.RESULT_OK);
		assertEquals("تم الارسال بنجاح", ShadowToast.getTextOfLatestToast());
		assertEquals("sanaa 2", firstRow(main));
		assertEquals("g", prefs().getString("location", ""));
		DBAdapter db = new DBAdapter(app());
		db.open();
		assertEquals("ali", db.SelectAllgroupmembers(Integer.parseInt(db.getgrouppid("sanaa")))[0]);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void failedSmsChangesNothing() {
		pref("NotYemen", "0");
		MainActivity main = enterRoomFromList();
		// A failure result leaves the list empty.
		smsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("فشل في الاسال", ShadowToast.getTextOfLatestToast());
		assertEquals(null, firstRow(main));
	}

	@Test
	public void eachSentResultIsHandledOnce() {
		pref("NotYemen", "0");
		MainActivity main = mainScreen();
		// Two commands are sent before one result arrives; only one toast follows, so a result
		// finishes a single pending send.
		main.findViewById(R.id.imageView2).performClick();
		main.findViewById(R.id.textvwhoisme).performClick();
		dialog().findViewById(R.id.send).performClick();
		main.findViewById(R.id.textvmybalance).performClick();
		dialog().findViewById(R.id.send).performClick();
		ShadowToast.reset();
		smsSent(Activity.RESULT_OK);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void closingAPrivateRoomResetsTheLocationOnceSent() {
		pref("NotYemen", "0");
		pref("location", "g");
		member("3", "myroom", "opened");
		MainActivity main = mainScreen();
		longPress(main, "myroom");
		dialog().findViewById(R.id.whois).performClick();
		assertTrue(dialog().isShowing());
		// Location goes from g to 0 only after the close command is confirmed.
		smsSent(Activity.RESULT_OK);
		assertEquals("0", prefs().getString("location", ""));
		assertFalse(dialog().isShowing());
	}

	/** Points the app at a local chat server whose replies come as over a real network, after the screen has noted what it waits for. */
	MockWebServer abroad(MockWebServer server) throws Exception {
		pref("NotYemen", "1");
		pref("IdUsr", "491701234567");
		pref("acname", "ali");
		// A single reply is queued, so each test makes one call; the 500 ms header delay keeps it
		// in flight.
		server.enqueue(new MockResponse().setBody("ok").setHeadersDelay(500, TimeUnit.MILLISECONDS));
		server.start();
		pref("server", server.url("").toString().replaceAll("/$", ""));
		return server;
	}

	@Test
	public void outsideYemenAMenuCommandReachesTheServerAndItsReplyClosesTheWait() throws Exception {
		try (MockWebServer server = abroad(new MockWebServer())) {
			MainActivity main = mainScreen();
			main.findViewById(R.id.imageView2).performClick();
			main.findViewById(R.id.textvmybalance).performClick();
			dialog().findViewById(R.id.send).performClick();
			HttpUrl call = server.takeRequest().getRequestUrl();
			assertEquals("/YM_chat_Web//Service1.asmx/Register", call.encodedPath());
			assertEquals("491701234567", call.queryParameter("Mobile_No"));
			assertEquals("رصيدي", call.queryParameter("Msg_Rcv"));
			// The balance command from abroad carries service number 5550.
			assertEquals("5550", call.queryParameter("Service_No"));
			assertTrue(dialog().isShowing());
			// settle waits for the delayed reply to close the dialog.
			settle(() -> !dialog().isShowing());
			assertFalse(dialog().isShowing());
		}
	}

	@Test
	public void outsideYemenTheServerReplyCreatesTheEnteredRoom() throws Exception {
		try (MockWebServer server = abroad(new MockWebServer())) {
			final MainActivity main = enterRoomFromList();
			// The enter command reaches the server, and its reply creates the room just as a
			// successful SMS result does.
			assertEquals("دخول sanaa", server.takeRequest().getRequestUrl().queryParameter("Msg_Rcv"));
			settle(() -> "g".equals(prefs().getString("location", "")) && !dialog().isShowing());
			assertEquals("sanaa 2", firstRow(main));
			assertFalse(dialog().isShowing());
		}
	}
}
