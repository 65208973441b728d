/*
 * Tests MainActivity's conversation list. Each case seeds members, rooms and their lines through
 * DBAdapter, builds the screen and reads the row views: last line, unread badge, picture and date
 * text. It also drives the search box and the add-member dialog, and checks the toasts and row
 * counts that result.
 */
package com.lorvolio.YemenMobileChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Jobs 3 and 4: the conversation list, its search box, and adding a member by name. */
public class ConversationListTest extends AppTest {

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id that the row's picture was made from, so member and room pictures
	 * can be compared.
	 */
	int picture(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.userimage)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsMembersAndRoomsAndTheSearchBoxFilters() {
		// Each row stores one received line, so zaid's badge reads "1".
		member("1", "zaid", "hello there");
		member("2", "sanaa", "welcome all");
		MainActivity main = mainScreen();
		GridView list = list(main);
		assertEquals(2, list.getAdapter().getCount());
		View room = list.getChildAt(row(main, "sanaa"));
		assertEquals("welcome all", text(room, R.id.textView3));
		assertEquals(R.drawable.ic_launcher_group_image, picture(room));
		View zaid = list.getChildAt(row(main, "zaid"));
		assertEquals("hello there", text(zaid, R.id.textView3));
		assertEquals("1", text(zaid, R.id.TextViewnc));
		assertEquals(View.VISIBLE, zaid.findViewById(R.id.TextViewnc).getVisibility());
		assertEquals(R.drawable.ic_launcher_userimage, picture(zaid));

		EditText search = (EditText) main.findViewById(R.id.txtsar);
		// The search box stays hidden until ser1 is pressed.
		assertEquals(View.INVISIBLE, search.getVisibility());
		main.findViewById(R.id.ser1).performClick();
		assertEquals(View.VISIBLE, search.getVisibility());
		// Filtering ignores letter case: "ZA" leaves only zaid. Clearing the box restores both
		// rows and hides the box again.
		search.setText("ZA");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("zaid", ((DataAdapter) list.getAdapter()).getname(0));
		search.setText("");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, search.getVisibility());
	}

	/**
	 * One line from member() plus two more with flag 5 gives the badge "3". omar's line has its
	 * own conversation and does not add to zaid's count.
	 */
	@Test
	public void badgeCountsTheMembersUnreadLines() {
		int id = member("1", "zaid", "one");
		member("1", "omar", "hi");
		DBAdapter db = new DBAdapter(app());
		db.open();
		db.insertRecordxx("" + new java.util.Date(), "two", id, 5, "message_text", "", "");
		db.insertRecordxx("" + new java.util.Date(), "three", id, 5, "message_text", "", "");
		db.close();
		MainActivity main = mainScreen();
		assertEquals("3", text(list(main).getChildAt(row(main, "zaid")), R.id.TextViewnc));
	}

	@Test
	public void rowsTellTheDayOfTheirLastLineAndShowARoomLineEndingInTheSeparator() {
		// Lines are stored with dates set in the past by hand, because member() always uses the
		// current time.
		long now = System.currentTimeMillis(), day = DateUtils.DAY_IN_MILLIS;
		DBAdapter db = new DBAdapter(app());
		db.open();
		db.insertRecord3("1", "zaid");
		db.insertRecordxx("" + new Date(now - 7 * day), "old", Integer.parseInt(db.checkmember("zaid")[0][0]), 1, "message_text", "", "");
		db.insertRecord3("1", "omar");
		db.insertRecordxx("" + new Date(now - day), "late", Integer.parseInt(db.checkmember("omar")[0][0]), 1, "message_text", "", "");
		db.close();
		member("2", "sanaa", "ali:-");
		MainActivity main = mainScreen();
		GridView list = list(main);
		// A line seven days old shows the full "yyyy-MM-dd hh:mm a" date, while one a day old
		// starts with "امس ".
		assertEquals(DateFormat.format("yyyy-MM-dd hh:mm a", now - 7 * day), text(list.getChildAt(row(main, "zaid")), R.id.textView2));
		assertTrue(text(list.getChildAt(row(main, "omar")), R.id.textView2).startsWith("امس "));
		// The room line "ali:-" is shown as "ali :", without the trailing "-".
		assertEquals("ali :", text(list.getChildAt(row(main, "sanaa")), R.id.textView3).trim());
	}

	@Test
	public void addedMemberGetsAFirstLineAndJoinsTheList() {
		MainActivity main = mainScreen();
		// imageView1 opens the add dialog; submitting "zaid" stores him with a first line that
		// names him.
		main.findViewById(R.id.imageView1).performClick();
		submit(R.id.shtext, "zaid");
		assertEquals("تمت الاضافة بنجاح", ShadowToast.getTextOfLatestToast());
		GridView list = list(main);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("يمكنك الان بدء الدردشة مع zaid", text(list.getChildAt(0), R.id.textView3).trim());
	}

	@Test
	public void shortOrKnownNamesAreRefused() {
		member("1", "zaid", "hello");
		MainActivity main = mainScreen();
		main.findViewById(R.id.imageView1).performClick();
		// "al" is refused as too short. "ZAID" is refused as already added, even though zaid is
		// stored in lower case, so the list keeps one row.
		submit(R.id.shtext, "al");
		assertEquals("يرجى إدخال الاسم بطريقة صحيحة", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.imageView1).performClick();
		submit(R.id.shtext, "ZAID");
		assertEquals("هذا العضو مضاف مسبقا", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(main).getAdapter().getCount());
	}
}
