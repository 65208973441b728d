/*
 * Robolectric tests of the dialogs that open when a member or room row of MainActivity is
 * long-pressed, checking the SMS each entry sends, the label it shows and the database rows it
 * changes. Setup marks the user as in Yemen with account name ali, and each test creates its rows
 * with member before opening the main screen. choose and label long-press a row and click or read
 * one entry of its menu, pick acts on the member grid of a follow-up dialog, and roomMembers reads
 * a room's members back sorted. The tests pass type 1 for a member, 2 for a public room and 3 for
 * a private room, and each type gets its own menu.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** Jobs 7 and 8: the menus of a long-pressed member or room. */
public class MemberAndRoomMenuTest extends AppTest {

	/**
	 * Assigned by each test after its rows exist, because the helpers act on this screen's list.
	 */
	MainActivity main;

	@Before
	public void yemenMobileUser() {
		pref("NotYemen", "0");
		pref("acname", "ali");
	}

	/** Long-presses the row and taps an entry of its menu. */
	void choose(String name, int entry) {
		// The entry ids are shared across menus: R.id.trans is a transfer for a member but leave
		// or enter for a public room.
		longPress(main, name);
		dialog().findViewById(entry).performClick();
	}

	String label(String name, int entry) {
		longPress(main, name);
		return ((TextView) dialog().findViewById(entry)).getText().toString();
	}

	String[] roomMembers(String room) {
		DBAdapter db = new DBAdapter(app());
		db.open();
		String[] names = db.SelectAllgroupmembers(Integer.parseInt(db.getgrouppid(room)));
		// Sorting keeps the assertions independent of storage order.
		Arrays.sort(names);
		return names;
	}

	/** Taps (or long-presses) the named entry of the member grid in the latest dialog. */
	void pick(String name, boolean longPress) {
		GridView grid = (GridView) dialog().findViewById(R.id.gridView7);
		// populateItems makes the grid create its child views, so getChildAt(i) returns the view
		// for position i.
		shadowOf(grid).populateItems();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((GridviewAdapter) grid.getAdapter()).getItem(i).equals(name)) {
				if (longPress) {
					// The long click goes straight to the listener, with the position also used as
					// the row id.
					grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(i), i, i);
				} else {
					grid.performItemClick(grid.getChildAt(i), i, i);
				}
				return;
			}
		}
		// Reached only when no grid item equals the name.
		throw new AssertionError(name + " is not offered");
	}

	@Test
	public void memberMenuSendsItsCommandsAndDeletes() {
		int id = member("1", "zaid", "hello");
		main = mainScreen();
		choose("zaid", R.id.whois);
		// The expected strings put the destination number before the bar and the command text
		// after it.
		assertEquals("5555 |من zaid", sent());
		choose("zaid", R.id.trans);
		// The transfer entry asks for an amount before it sends.
		submit(R.id.entertext, "10");
		assertEquals("5555 |رصيد 10 zaid", sent());
		choose("zaid", R.id.shareapp);
		assertEquals("5555 |يا zaid app.ym.chat", sent());
		// The 10 and 20 entries send only the name, to the short numbers 5551 and 5552.
		choose("zaid", R.id.trans10);
		assertEquals("5551 |zaid", sent());
		choose("zaid", R.id.trans20);
		assertEquals("5552 |zaid", sent());
		choose("zaid", R.id.block);
		assertEquals("5555 |حجز zaid", sent());
		DBAdapter db = new DBAdapter(app());
		db.open();
		// Blocking also stores the member in the block table.
		assertEquals("zaid", db.SelectAllBlockmem()[0][1]);

		choose("zaid", R.id.smsmessagefree);
		// The free SMS entry sends nothing; it opens ChatActivity with service number 5550.
		Intent free = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), free.getComponent().getClassName());
		assertEquals("5550", free.getStringExtra("sms_sc"));

		// delch clears the messages but keeps the row; delm then removes the row itself.
		choose("zaid", R.id.delch);
		db.open();
		assertEquals(0, db.getAllMSG("" + id).size());
		assertEquals(1, list(main).getAdapter().getCount());
		choose("zaid", R.id.delm);
		assertEquals(0, list(main).getAdapter().getCount());
	}

	@Test
	public void afterASearchAMemberStillGetsTheMemberMenu() {
		member("1", "zaid", "hello");
		member("2", "sanaa", "welcome");
		main = mainScreen();
		// After the list is filtered by a search, the long-pressed row must still open the member
		// menu.
		main.findViewById(R.id.ser1).performClick();
		((EditText) main.findViewById(R.id.txtsar)).setText("zaid");
		choose("zaid", R.id.whois);
		assertEquals("5555 |من zaid", sent());
	}

	@Test
	public void publicRoomIsLeftEnteredSharedAndItsMembersShown() {
		member("2", "sanaa", "welcome");
		main = mainScreen();
		// The label toggles: leaving sends a bare command and turns the entry into enter, whose
		// command names the room and sets group status 1.
		assertEquals("خروج", label("sanaa", R.id.trans));
		choose("sanaa", R.id.trans);
		assertEquals("5555 |خروج", sent());
		assertEquals("دخول", label("sanaa", R.id.trans));
		choose("sanaa", R.id.trans);
		assertEquals("5555 |دخول sanaa", sent());
		DBAdapter db = new DBAdapter(app());
		db.open();
		assertEquals("1", db.getgroupstatus("sanaa"));
		choose("sanaa", R.id.shareapp);
		// Sharing from a room goes to 5556 with a different command word than sharing from a
		// member.
		assertEquals("5556 |كل app.ym.chat", sent());

		// Adds one member so the members dialog shows exactly one entry.
		db.insertRecordgroup_members("0", "ali", db.getgrouppid("sanaa"));
		choose("sanaa", R.id.viewmembers);
		Dialog members = dialog();
		assertEquals("الاعضاء", ((TextView) members.findViewById(R.id.textView2)).getText().toString());
		assertEquals(1, ((GridView) members.findViewById(R.id.gridView7)).getAdapter().getCount());
		// The refresh button asks the server for the member list.
		members.findViewById(R.id.Updatemembers).performClick();
		assertEquals("5555 |عضو", sent());
	}

	@Test
	public void privateRoomInvitesKicksAndCloses() {
		member("1", "zaid", "hello");
		member("3", "myroom", "opened");
		main = mainScreen();
		// For a private room, trans opens a grid of members to invite; tapping zaid sends the
		// invite and stores him in the room.
		choose("myroom", R.id.trans);
		pick("zaid", false);
		assertEquals("5555 |ضم zaid", sent());
		assertEquals("[zaid]", Arrays.toString(roomMembers("myroom")));

		// trans10 opens the same grid for removal; a long press followed by the delete button
		// sends the kick and removes the row.
		choose("myroom", R.id.trans10);
		pick("zaid", true);
		dialog().findViewById(R.id.deletememfroom).performClick();
		assertEquals("5555 |طرد zaid", sent());
		assertEquals(0, roomMembers("myroom").length);

		// whois closes the private room, removing its list row and its group record, so
		// getgrouppid finds no row and the cursor throws.
		choose("myroom", R.id.whois);
		assertEquals("5555 |غلق myroom", sent());
		assertEquals(1, list(main).getAdapter().getCount());
		DBAdapter db = new DBAdapter(app());
		db.open();
		assertEquals("0", db.checkmember("myroom")[0][0]);
		try {
			db.getgrouppid("myroom");
			fail("the closed room is still stored");
		} catch (CursorIndexOutOfBoundsException closed) {
		}
	}

	@Test
	public void closedOrDeletedRoomsKeepNoMembers() {
		member("3", "myroom", "opened");
		member("2", "sanaa", "welcome");
		DBAdapter db = new DBAdapter(app());
		db.open();
		String closed = db.getgrouppid("myroom");
		String deleted = db.getgrouppid("sanaa");
		// Each room gets a member first, so the test shows that both closing and deleting clear
		// the room's members.
		db.insertRecordgroup_members("0", "ali", closed);
		db.insertRecordgroup_members("0", "ali", deleted);
		main = mainScreen();
		choose("myroom", R.id.whois);
		choose("sanaa", R.id.delm);
		db.open();
		assertEquals(0, db.SelectAllgroupmembers(Integer.parseInt(closed)).length);
		assertEquals(0, db.SelectAllgroupmembers(Integer.parseInt(deleted)).length);
	}
}
