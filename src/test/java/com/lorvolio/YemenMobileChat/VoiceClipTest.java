/*
 * Checks the chat screen's voice-clip flow against a MockWebServer that answers as the chat
 * server. clipRow sets the dispatcher, points the server preference at it, opens zaid's chat,
 * delivers an SMS clip notice and returns the row for it. Each test then taps that row's download
 * button. One test checks the server requests, the saved file, the stored status and playback. The
 * other makes the clip answer 404 and checks the toast and the row left as it was. The list field
 * is shared between clipRow and the tests, and @After closes the server.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Job 6: a voice clip received into the open chat is downloaded from the chat server and played. */
public class VoiceClipTest extends AppTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts its own server.
	 */
	final MockWebServer server = new MockWebServer();
	ListView list;
	int id;

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	/** Receives a clip notice into zaid's open chat, the chat server's clip file answering as given; returns its row. */
	View clipRow(final MockResponse clipFile) throws Exception {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				String path = request.getPath();
				// The first request asks for the clip. The reply gives its URL and, after ';', 40,
				// which the play test later finds as the seek bar's maximum.
				if (path.startsWith("/ChatSounds/getpath1.aspx")) {
					return new MockResponse().setBody(server.url("/ChatSounds/uplaod/55.pcm") + ";40");
				}
				// Only the clip path gets the response under test; every other path, replay.aspx
				// included, gets ok.
				if (path.equals("/ChatSounds/uplaod/55.pcm")) {
					return clipFile;
				}
				return new MockResponse().setBody("ok");
			}
		});
		server.start();
		// Drops the root URL's trailing '/'; the app's requests then arrive with paths such as
		// /ChatSounds/getpath1.aspx.
		pref("server", server.url("").toString().replaceAll("/$", ""));
		pref("sim", "YM");
		pref("acname", "ali");
		id = member("1", "zaid", "hello");
		Intent open = new Intent(app(), ChatActivity.class).putExtra("Main", "" + id).putExtra("Name", "zaid")
				.putExtra("Type", "1");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		inFront(ChatActivity.class);
		// The notice ends in _7, and the download request later carries fileindex=7.
		receiveSms("5555", "zaid:لديك مقطع صوتي_7");
		list = (ListView) chat.findViewById(R.id.messagesContainer);
		// Makes the ListView create its child rows; without it getChildAt returns null.
		shadowOf(list).populateItems();
		// Row 1 is the clip notice; the tests read the adapter item and the stored message at the
		// same index 1.
		return list.getChildAt(1);
	}

	@Test
	public void voiceClipIsDownloadedMarkedDoneAndPlayed() throws Exception {
		final byte[] clip = new byte[6000];
		Arrays.fill(clip, (byte) 7);
		View row = clipRow(new MockResponse().setBody(new Buffer().write(clip)));
		assertFalse(row.findViewById(R.id.imageButtonaply).isEnabled());
		row.findViewById(R.id.imageButtonUpload).performClick();

		RecordedRequest ask = server.takeRequest();
		// sname carries zaid and dname ali as character codes, each ended by '^' (z=122, a=97,
		// i=105, d=100).
		assertTrue(ask.getPath(), ask.getPath().startsWith("/ChatSounds/getpath1.aspx?sname=122^97^105^100^&dname=97^108^105^&fileindex=7;1"));
		File file = new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.apress.proandroidmedia.ch07.altaudiorecorder/media/audio/recording55.pcm");
		assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
		boolean replayed = false;
		// The first request was already taken, so this takes the other getRequestCount() - 1 and
		// looks among them for the replay call for clip 55.
		for (int i = server.getRequestCount() - 1; i > 0; i--) {
			replayed |= server.takeRequest().getPath().equals("/ChatSounds/replay.aspx?replay=55");
		}
		assertTrue(replayed);
		ChatAdapter adapter = (ChatAdapter) list.getAdapter();
		assertEquals("Done", adapter.getItem(1).getStatus());
		assertTrue(row.findViewById(R.id.imageButtonaply).isEnabled());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DBAdapter db = new DBAdapter(app());
		db.open();
		assertEquals("Done", db.getAllMSG("" + id).get(1).getStatus());

		row.findViewById(R.id.imageButtonaply).performClick();
		assertTrue(adapter.isPlaying);
		settle(() -> !adapter.isPlaying);
		assertFalse(adapter.isPlaying);
		SeekBar bar = (SeekBar) row.findViewById(R.id.seekBar);
		assertEquals(40, bar.getMax());
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void failedClipDownloadIsToldAndTheRowKeepsItsDownloadButton() throws Exception {
		final List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
		// The previous default handler is kept so that finally restores it; meanwhile any
		// exception that escapes a thread is collected, and the list must stay empty.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			View row = clipRow(new MockResponse().setResponseCode(404));
			row.findViewById(R.id.imageButtonUpload).performClick();
			settle(() -> ShadowToast.shownToastCount() > 0);
			assertEquals("تعذر تحميل الملف يرجى التاكد من وجود اتصال بالانترنت", ShadowToast.getTextOfLatestToast());
			assertEquals("notdownload", ((ChatAdapter) list.getAdapter()).getItem(1).getStatus());
			assertEquals(View.VISIBLE, row.findViewById(R.id.imageButtonUpload).getVisibility());
			assertEquals("[]", uncaught.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
