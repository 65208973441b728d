/*
 * Robolectric tests of the Logo splash screen, which routes the user according to the network
 * operator code that TelephonyManager reports. launch fakes the operator code with a fixed country
 * ISO and starts Logo, and afterSplash runs the main looper past the splash delay to read the next
 * started activity. For non-Yemeni operators Logo asks a country lookup service; lookup serves
 * that reply from a MockWebServer whose URL is stored in the ipapi preference, waits until Logo
 * reacts and checks the request path. The tests cover first run, an activated user, missing or
 * other operators, and the lookup outcomes.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Job 1: the splash routes by the SIM operator. */
public class LogoTest extends AppTest {

	Logo launch(String operator) {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// The country ISO is fixed to de for every launch, so only the operator code separates the
		// Yemeni cases.
		shadowOf(tm).setNetworkOperator(operator);
		shadowOf(tm).setNetworkCountryIso("de");
		return Robolectric.buildActivity(Logo.class).setup().get();
	}

	Intent afterSplash(Logo logo) {
		// Four seconds of looper time runs the splash's delayed navigation; a null result means
		// nothing was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return shadowOf(logo).getNextStartedActivity();
	}

	@Test
	public void yemenMobileFirstRunGoesToRegistration() {
		// The test treats 42103 as Yemen Mobile: SensorService starts, and with no fristActive set
		// the splash goes to wellcom after storing sim YM and NotYemen 0.
		Logo logo = launch("42103");
		assertEquals(SensorService.class.getName(), shadowOf(logo).getNextStartedService().getComponent().getClassName());
		assertEquals(wellcom.class.getName(), afterSplash(logo).getComponent().getClassName());
		assertEquals("YM", prefs().getString("sim", ""));
		assertEquals("0", prefs().getString("NotYemen", ""));
		assertTrue(logo.isFinishing());
	}

	@Test
	public void activatedUserGoesToConversations() {
		// With fristActive set to true, even the non-Yemeni code 310120 leads to MainActivity with
		// noti 0.
		pref("fristActive", "true");
		Intent next = afterSplash(launch("310120"));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", next.getStringExtra("noti"));
	}

	@Test
	public void noSimOrAnotherYemeniOperatorOnlyWarns() {
		Logo logo = launch("");
		assertEquals("تاكد ان التلفون يحتوي على بطاقة", ShadowToast.getTextOfLatestToast());
		assertNull(afterSplash(logo));
		// Each of these other Yemeni operator codes gets a separate warning, starts nothing and
		// leaves sim unset.
		for (String operator : new String[] { "42101", "42102", "42104" }) {
			logo = launch(operator);
			assertEquals("تاكد ان التلفون يحتوي على بطاقة يمن موبايل", ShadowToast.getTextOfLatestToast());
			assertNull(afterSplash(logo));
			assertEquals("", prefs().getString("sim", ""));
		}
	}

	Logo abroad(MockWebServer server, String country) throws Exception {
		// Builds a successful lookup body carrying the given countryCode.
		return lookup(server, "{\"status\":\"success\",\"countryCode\":\"" + country + "\"}");
	}

	Logo lookup(MockWebServer server, String reply) throws Exception {
		server.enqueue(new MockResponse().setBody(reply));
		// The server must be started before its URL can be read into the ipapi preference that
		// Logo queries.
		server.start();
		pref("ipapi", server.url("/json").toString());
		// 26201 is not a Yemeni operator, so Logo turns to the lookup.
		final Logo logo = launch("26201");
		// The reply arrives asynchronously, so settle waits until Logo has started an activity or
		// shown a toast.
		settle(() -> shadowOf(logo).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		assertEquals("/json", server.takeRequest().getPath());
		return logo;
	}

	@Test
	public void outsideYemenWithoutAccountRegisters() throws Exception {
		try (MockWebServer server = new MockWebServer()) {
			Intent next = shadowOf(abroad(server, "de")).getNextStartedActivity();
			assertEquals(wellcom.class.getName(), next.getComponent().getClassName());
			assertEquals("1", prefs().getString("NotYemen", ""));
			// The lowercase de from the reply is stored as DE.
			assertEquals("DE", prefs().getString("countrycode", ""));
		}
	}

	@Test
	public void outsideYemenWithAccountOpensConversations() throws Exception {
		// A stored IdUsr and acname count as an existing account, so the same lookup leads to
		// MainActivity instead of registration.
		pref("IdUsr", "491701234567");
		pref("acname", "zaid");
		try (MockWebServer server = new MockWebServer()) {
			Intent next = shadowOf(abroad(server, "SA")).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void failedLookupIsToldAsNoNetwork() throws Exception {
		try (MockWebServer server = new MockWebServer()) {
			// A fail status is reported as a network problem whatever its message says.
			Logo logo = lookup(server, "{\"status\":\"fail\",\"message\":\"reserved range\"}");
			assertEquals("تاكد من اتصالك بالنت", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(logo).getNextStartedActivity());
		}
	}

	@Test
	public void yemeniAddressWithForeignSimIsRefused() throws Exception {
		try (MockWebServer server = new MockWebServer()) {
			// A lowercase ye reply is still recognised as Yemen, and with a foreign operator the
			// user is refused while NotYemen stays 0.
			Logo logo = abroad(server, "ye");
			assertEquals("يجب وضع شريحة يمن موبايل", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(logo).getNextStartedActivity());
			assertEquals("0", prefs().getString("NotYemen", ""));
		}
	}
}
