/*
 * Robolectric tests of SensorService, the boot start and SmstAdder. Setup stores a user id and
 * account name, points inbox at the messages child for that id in the Firebase Realtime Database
 * and brings MainActivity to the front. serverWrites puts an entry with mess and isall under a
 * key, inboxEmpty reads the node once, and stored returns a name's first message or null. The
 * service tests check that entries are taken, stored and removed, and the SmstAdder tests start it
 * with dir and message extras and check what it stores before finishing.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/** Jobs 15, 16 and 17: the realtime-database service, the start at boot, and SmstAdder. */
public class ServiceAndStartTest extends AppTest {

	/**
	 * The node the service reads for this user; tests write to it and check that it empties.
	 */
	DatabaseReference inbox;

	@Before
	public void user() {
		pref("IdUsr", "491701234567");
		pref("acname", "ali");
		inbox = FirebaseDatabase.getInstance().getReference("messages").child("491701234567");
		mainScreen();
		inFront(MainActivity.class);
	}

	/** The chat server's write of one message for the user. */
	void serverWrites(String key, String mess, String isall) {
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("mess", mess);
		message.put("isall", isall);
		inbox.child(key).setValue(message);
	}

	boolean inboxEmpty() {
		// The one-element array lets the listener hand back its result; it is read right after the
		// listener is added, so it reflects the data only if the callback has already run, which
		// is why settle polls it.
		final boolean[] empty = new boolean[1];
		inbox.addListenerForSingleValueEvent(new ValueEventListener() {
			public void onDataChange(DataSnapshot snapshot) {
				empty[0] = !snapshot.getChildren().iterator().hasNext();
			}

			public void onCancelled(DatabaseError error) {
			}
		});
		return empty[0];
	}

	String stored(String name) {
		DBAdapter db = new DBAdapter(app());
		db.open();
		// A 0 in the first cell of checkmember means the name is not stored.
		if (db.checkmember(name)[0][0].equals("0")) {
			return null;
		}
		return db.getAllMSG(db.getmemid(name)).get(0).getText().toString();
	}

	@Test
	public void serviceTakesMessagesOnStartAndOnItsTimer() throws Exception {
		// The double space in the sent text is stored as one, and the colon in the time stays in
		// the message.
		serverWrites("m1", "zaid:hello  ali at 10:30", "0");
		// create starts reading at once; settle waits until the inbox has been emptied.
		ServiceController<SensorService> service = Robolectric.buildService(SensorService.class).create();
		settle(this::inboxEmpty);
		assertEquals("hello ali at 10:30", stored("zaid"));

		serverWrites("m2", "omar:hello all at 9:15", "1");
		serverWrites("m3", "تم تغيير حالتك الى موجود", "0");
		// A start command reads again and takes both later entries, an isall 1 line and a status
		// reply.
		service.startCommand(0, 1);
		assertTrue(inboxEmpty());
		assertEquals("hello all at 9:15", stored("omar"));
		assertEquals("found", prefs().getString("memberstatus", ""));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The three entries taken in total give three notifications.
		assertEquals(3, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void entriesLackingAFieldAreDroppedAndNoUserIdReadsNothing() {
		// Entries missing mess or isall are removed without being stored, while the complete one
		// is still stored.
		Map<String, Object> noIsall = new HashMap<String, Object>();
		noIsall.put("mess", "zaid:hello");
		inbox.child("m1").setValue(noIsall);
		Map<String, Object> noMess = new HashMap<String, Object>();
		noMess.put("isall", "0");
		inbox.child("m2").setValue(noMess);
		serverWrites("m3", "omar:hi", "0");
		Robolectric.buildService(SensorService.class).get().onStartCommand(null, 0, 1);
		assertTrue(inboxEmpty());
		assertNull(stored("zaid"));
		assertEquals("hi", stored("omar"));

		// With an empty IdUsr the service leaves the inbox untouched.
		pref("IdUsr", "");
		serverWrites("m4", "omar:again", "0");
		Robolectric.buildService(SensorService.class).get().onStartCommand(null, 0, 1);
		assertFalse(inboxEmpty());
	}

	int timers() {
		// Counts live threads named as java.util.Timer names its threads by default.
		return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void destroyedServiceStopsPolling() throws Exception {
		int before = timers();
		ServiceController<SensorService> service = Robolectric.buildService(SensorService.class).create();
		assertEquals(before + 1, timers());
		service.destroy();
		// Waits up to about a second for the timer thread to end after destroy.
		for (int i = 0; i < 100 && timers() > before; i++) {
			Thread.sleep(10);
		}
		assertEquals(before, timers());
	}

	@Test
	public void nothingIsTakenWhileReceivingIsOff() {
		// With Active 0 the entry is still removed but nothing is stored.
		pref("Active", "0");
		serverWrites("m1", "zaid:hello", "0");
		Robolectric.buildService(SensorService.class).get().onStartCommand(null, 0, 1);
		assertTrue(inboxEmpty());
		assertNull(stored("zaid"));
	}

	@Test
	public void bootStartsTheService() {
		// The boot broadcast must lead to a started SensorService.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SensorService.class.getName(), started.getComponent().getClassName());
	}

	SmstAdder smsAdder(String dir, String message) {
		Intent intent = new Intent(app(), SmstAdder.class);
		// A null dir adds no extras, which covers the missing-extras path.
		if (dir != null) {
			intent.putExtra("dir", dir).putExtra("message", message);
		}
		return Robolectric.buildActivity(SmstAdder.class, intent).create().get();
	}

	Notification posted() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification with id 1, the one checked after SmstAdder runs.
		return shadowOf(nm).getNotification(1);
	}

	@Test
	public void smsAdderStoresALineOrTheCounters() {
		// dir 1 stores a chat line split at the first colon, adds the sender to the list and posts
		// a notification that opens MainActivity.
		SmstAdder adder = smsAdder("1", "zaid:hello at 10:30");
		assertTrue(adder.isFinishing());
		assertEquals("hello at 10:30", stored("zaid"));
		assertEquals("zaid", ((DataAdapter) list(mainScreen()).getAdapter()).getname(0));
		assertEquals(MainActivity.class.getName(), shadowOf(posted().contentIntent).getSavedIntent().getComponent().getClassName());

		// dir 2 expects five parts: in t:m:12:34:0 the third and fourth parts go to ma and ca.
		assertTrue(smsAdder("2", "t:m:12:34:0").isFinishing());
		assertEquals("12", prefs().getString("ma", ""));
		assertEquals("34", prefs().getString("ca", ""));
	}

	@Test
	public void smsAdderOnlyFinishesOnMissingOrShortExtras() {
		// Missing extras, a line without a colon, only four parts or a non-numeric third part all
		// just finish, storing and posting nothing.
		assertTrue(smsAdder(null, null).isFinishing());
		assertTrue(smsAdder("1", "zaid").isFinishing());
		assertTrue(smsAdder("2", "t:m:12:34").isFinishing());
		assertTrue(smsAdder("2", "t:m:x:34:0").isFinishing());
		assertNull(stored("zaid"));
		assertEquals("", prefs().getString("ma", ""));
		assertNull(posted());
	}
}
