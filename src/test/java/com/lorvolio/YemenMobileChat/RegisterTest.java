/*
 * Robolectric tests of the wellcom registration screen, driven by register, which fills the
 * nickname and mobile fields and presses the button. For a user in Yemen the nickname command goes
 * out by SMS, and the screen waits for the welcome reply before opening MainActivity. Abroad, the
 * mobile number is stored and the same command goes to the chat server whose base URL sits in the
 * server preference.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Job 2: registration on wellcom, finished by the server's welcome reply. */
public class RegisterTest extends AppTest {

	wellcom register(String nickname, String mobile) {
		wellcom screen = Robolectric.buildActivity(wellcom.class).setup().get();
		((EditText) screen.findViewById(R.id.nickname)).setText(nickname);
		((EditText) screen.findViewById(R.id.mobile)).setText(mobile);
		screen.findViewById(R.id.registerButton).performClick();
		return screen;
	}

	@Test
	public void yemenMobileUserRegistersBySmsAndTheWelcomeOpensTheList() {
		pref("sim", "YM");
		pref("NotYemen", "0");
		wellcom screen = register("zaid", "");
		// The mobile field is hidden for a user in Yemen.
		assertEquals(View.GONE, screen.findViewById(R.id.mobile).getVisibility());
		assertEquals("5555", lastSms().getDestinationAddress());
		assertEquals("|انا zaid", lastSms().getText());
		assertEquals("zaid", prefs().getString("acname", ""));
		// Nothing opens until the welcome reply arrives.
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The welcome text is taken from the receiver's own field, so the test follows its
		// wording.
		receiveSms("5555", new TextMessageReceiver().ChatWelcome1);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, screen.isFinishing());
	}

	@Test
	public void outsideYemenTheNumberIsSavedAndTheServerIsCalled() throws Exception {
		pref("NotYemen", "1");
		try (MockWebServer server = new MockWebServer()) {
			server.enqueue(new MockResponse().setBody("ok"));
			server.start();
			// The trailing slash of the mock URL is removed, so the recorded path begins with a
			// single slash.
			pref("server", server.url("").toString().replaceAll("/$", ""));
			register("zaid", "491701234567");
			assertEquals("491701234567", prefs().getString("IdUsr", ""));
			RecordedRequest call = server.takeRequest();
			assertEquals("/YM_chat_Web//Service1.asmx/Register", call.getRequestUrl().encodedPath());
			assertEquals("491701234567", call.getRequestUrl().queryParameter("Mobile_No"));
			// The query carries the command without the leading bar, plus service number 5555.
			assertEquals("انا zaid", call.getRequestUrl().queryParameter("Msg_Rcv"));
			assertEquals("5555", call.getRequestUrl().queryParameter("Service_No"));
		}
	}

	@Test
	public void tooShortNicknameSendsNothing() {
		pref("NotYemen", "0");
		// Three letters is too short: nothing is sent and acname stays empty.
		register("zai", "");
		assertNull(lastSms());
		assertEquals("يرجى إدخال الاسم بطريقة صحيحة", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("acname", ""));
	}
}
