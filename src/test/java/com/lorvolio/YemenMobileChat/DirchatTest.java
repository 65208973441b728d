/*
 * Builds both screens directly with Robolectric, since no screen of the app starts them.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/** dirchat and dirchat2, screens that nothing in the app opens: they start over the members, open their drawers and delete one. */
public class DirchatTest extends AppTest {

	@Test
	public void bothScreensStartAndTheButtonsOpenTheDrawers() {
		// dirchat copies the SHCODE preference into its field at start, so the field reads "5557".
		pref("SHCODE", "5557");
		Intent intent = new Intent(app(), dirchat.class).putExtra("Main", 1);
		dirchat first = Robolectric.buildActivity(dirchat.class, intent).setup().get();
		assertEquals("5557", first.SHCODE);

		member("1", "zaid", "hello");
		dirchat2 screen = Robolectric.buildActivity(dirchat2.class).setup().get();
		// The first click opens the right drawer and the second closes it again, before the left
		// button is tried.
		screen.findViewById(R.id.right_buuton).performClick();
		assertFalse(screen.slide_me.isClosed());
		screen.findViewById(R.id.right_buuton).performClick();
		screen.findViewById(R.id.left_button).performClick();
		assertFalse(screen.slide_me.isClosed());
	}

	@Test
	public void dirchat2DeletesTheTappedMember() {
		member("1", "zaid", "hello");
		member("1", "omar", "hi");
		dirchat2 screen = Robolectric.buildActivity(dirchat2.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridView1);
		// A tap on position 0 with no row view opens a ProgressDialog. Its negative button
		// performs the delete, and the toast is posted through the main looper.
		grid.performItemClick(null, 0, 0);
		((ProgressDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Delete successful.", ShadowToast.getTextOfLatestToast());
		DBAdapter db = new DBAdapter(app());
		db.open();
		// After the delete, checkmember reports "0" for zaid, while getAllMSG("1") still returns
		// the single line "hello".
		assertEquals("0", db.checkmember("zaid")[0][0]);
		assertEquals("[hello]", db.getAllMSG("1").stream().map(m -> m.getText().toString()).collect(Collectors.toList()).toString());
	}
}
