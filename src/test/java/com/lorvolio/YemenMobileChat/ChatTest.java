/*
 * Tests ChatActivity as MainActivity opens it. Each case stores a member or room, taps its row,
 * builds the screen from the intent that MainActivity started, and then checks the shown lines,
 * the SMS sent for typed lines, the stored rows, and lines that arrive by SMS broadcast while the
 * chat is in front.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Job 5: the chat screen, opened from the conversation list. */
public class ChatTest extends AppTest {

	/**
	 * Robolectric records started activities without launching them, so the next started intent is
	 * taken and built into a ChatActivity.
	 */
	ChatActivity openFromList(String name) {
		MainActivity main = mainScreen();
		int position = row(main, name);
		GridView list = list(main);
		list.performItemClick(list.getChildAt(position), position, position);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
	}

	ListView lines(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.messagesContainer);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Returns the last SMS as "<code> <text>", or null if no SMS was sent.
	 */
	String say(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.messageEdit)).setText(text);
		chat.findViewById(R.id.chatSendButton).performClick();
		return sent();
	}

	@Test
	public void memberChatShowsHistoryAndSendsTypedLines() {
		pref("NotYemen", "0");
		// member() stores one received line, so the opened chat starts with exactly one row.
		int id = member("1", "zaid", "hello there");
		ChatActivity chat = openFromList("zaid");
		assertEquals("zaid", ((TextView) chat.findViewById(R.id.chatName)).getText().toString());
		ListView list = lines(chat);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("hello there", ((TextView) list.getChildAt(0).findViewById(R.id.txtMessage)).getText().toString().trim());

		assertEquals("5555 |يا zaid how are you", say(chat, "how are you"));
		assertEquals(2, list.getAdapter().getCount());
		// The typed line is added as row 1 and is not incoming, and the database now holds two
		// rows for this member.
		assertFalse(((ChatMessage) list.getAdapter().getItem(1)).isIncoming());
		DBAdapter db = new DBAdapter(app());
		db.open();
		List<ChatMessage> stored = db.getAllMSG("" + id);
		assertEquals(2, stored.size());
		assertFalse(stored.get(1).isIncoming());
		assertTrue(stored.get(1).getText().toString().contains("how are you"));

		// Going back starts MainActivity with noti "0" and finishes the chat.
		chat.onBackPressed();
		Intent back = shadowOf(chat).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("0", back.getStringExtra("noti"));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void roomChatEntersTheRoomAndSendsToAll() {
		pref("NotYemen", "0");
		member("2", "sanaa", "welcome");
		ChatActivity chat = openFromList("sanaa");
		// Opening a room row already sends the join command before anything is typed.
		assertEquals("5555 |دخول sanaa", sent());
		// Room lines go to 5556 with the "كل " prefix, whatever sms_sc is.
		assertEquals("5556 |كل hi all", say(chat, "hi all"));
	}

	@Test
	public void emptyTextSendsNothing() {
		member("1", "zaid", "hello");
		ChatActivity chat = openFromList("zaid");
		// An empty box leaves sent() null and the history at one row.
		assertEquals(null, say(chat, ""));
		assertEquals(1, lines(chat).getAdapter().getCount());
	}

	@Test
	public void lineForTheOpenChatAppearsWithoutNotification() {
		// With sim "YM" and ChatActivity reported in front, an SMS "zaid:are you there" from 5555
		// becomes the second row with the name stripped, and no notification is posted.
		pref("sim", "YM");
		member("1", "zaid", "hello");
		ChatActivity chat = openFromList("zaid");
		inFront(ChatActivity.class);
		receiveSms("5555", "zaid:are you there");
		ListView list = lines(chat);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("are you there", ((TextView) list.getChildAt(1).findViewById(R.id.txtMessage)).getText().toString().trim());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void roomLineOfAMemberTheServerListedAppearsInTheOpenRoom() {
		pref("sim", "YM");
		pref("NotYemen", "0");
		pref("trygrname", "sanaa");
		member("2", "sanaa", "welcome");
		// The member list from 5555 comes before the room is opened; afterwards, a 5556 line from
		// the listed member "saleh" appears in the open room.
		receiveSms("5555", "الأعضاء:\nsaleh");
		ChatActivity chat = openFromList("sanaa");
		inFront(ChatActivity.class);
		receiveSms("5556", "saleh:hello room");
		ListView list = lines(chat);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("hello room", ((TextView) list.getChildAt(1).findViewById(R.id.txtMessage)).getText().toString().trim());
	}
}
