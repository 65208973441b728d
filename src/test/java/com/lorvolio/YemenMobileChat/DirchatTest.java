package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** dirchat and dirchat2, screens that nothing in the app opens: they start over the members and open their drawers. */
public class DirchatTest extends AppTest {

	@Test
	public void bothScreensStartAndTheButtonsOpenTheDrawers() {
		pref("SHCODE", "5557");
		Intent intent = new Intent(app(), dirchat.class).putExtra("Main", 1);
		dirchat first = Robolectric.buildActivity(dirchat.class, intent).setup().get();
		assertEquals("5557", first.SHCODE);

		member("1", "zaid", "hello");
		dirchat2 screen = Robolectric.buildActivity(dirchat2.class).setup().get();
		screen.findViewById(R.id.right_buuton).performClick();
		assertFalse(screen.slide_me.isClosed());
		screen.findViewById(R.id.right_buuton).performClick();
		screen.findViewById(R.id.left_button).performClick();
		assertFalse(screen.slide_me.isClosed());
	}
}
