/*
 * Stores a chat app's members, chat messages, block list, groups and notification texts in one
 * SQLite database reached through an inner SQLiteOpenHelper. Callers build a DBAdapter with a
 * Context and call open() before the insert and delete methods, which use the shared db field as
 * it stands; most read methods instead reassign db from the helper themselves. Queries either hand
 * back a Cursor or copy rows into String arrays by fixed column positions, so those readers depend
 * on the column order fixed in DATABASE_CREATE. Audio messages keep a file path in their chats
 * text, and the bulk message deletes remove those files before the rows.
 */
package com.lorvolio.YemenMobileChat;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The annotation silences the lint warning for SimpleDateFormat objects built without a Locale, as
 * yamember and getAllMSG do when parsing stored date strings.
 */
@SuppressLint("SimpleDateFormat")
public class DBAdapter {

    public static final String KEY_ROWID = "id";
    public static final String KEY_members = "members";
    public static final String KEY_name = "name";
    public static final String KEY_chats = "chats";
    public static final String KEY_date = "date";
    public static final String KEY_gmember = "gmember";
    public static final String KEY_memid = "memid";
    public static final String KEY_blockmem = "blockmem";
    public static final String KEY_flage = "flage";

    /**
     * Column names in the smsinbox table: titext holds the notification text, and cat is 1 for
     * rows counted by getcountNOT and 0 after updateNOT.
     */
    public static final String KEY_not = "titext";
    public static final String KEY_notstate = "cat";

    private static final String TAG = "DBAdapter";

    /**
     * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file named here;
     * raising the number makes the helper call onUpgrade on the next getWritableDatabase or
     * getReadableDatabase.
     */
    private static final String DATABASE_NAME = "dbch70";
    private static final String DATABASE_TABLE1 = "member";

    private static final String DATABASE_TABLE2 = "chats";

    private static final String DATABASE_TABLE3 = "\"group\"";
    private static final String DATABASE_TABLE4 = "block";
    private static final String DATABASE_TABLE5 = "smsinbox";
    private static final int DATABASE_VERSION = 23;
    /**
     * Readers such as Selectchatmem, getAllMSG, yamember and the Select* methods pick values by
     * column position, so the column order written here must stay; chats, for example, is id,
     * date, chats, memid, flage, type, status, rec_id. Every statement uses create if not exists,
     * so running the whole string again over an existing database leaves present tables untouched.
     */
    private static final String DATABASE_CREATE = "create table if not exists member (id integer primary key autoincrement,"
            + " members  text collate nocase,"
            + "memid integer);"
            // FOR CREATE TABLE SMSInbox
            + "# create table if not exists smsinbox (id integer primary key autoincrement,"
            + " titext VARCHAR not null,"
            + "cat integer);"
            + "# create table if not exists chats (id integer primary key autoincrement,"
            + " date date null,"
            + "chats text collate nocase,"
            + "memid integer,"
            + "flage integer, "
            + "type VARCHAR(200) , "
            + "status VARCHAR(200),"
            + "rec_id integer);"
            + "# create table if not exists block (id integer primary key autoincrement,"
            + " blockmem VARCHAR null,"
            + "memid integer);"
            + "# create table if not exists grouptab (id integer primary key autoincrement ,"
            + " name VARCHAR null ,"
            + "status VARCHAR(200));"
            + "# create table if not exists group_member (id integer primary key autoincrement , "
            + "grpid integer , "
            + "memid integer , "
            + "name VARCHAR null);"
            + "# create table if not exists \"group\" (id integer primary key autoincrement, name VARCHAR null, gmember VARCHAR null);"
            + "";

    private final Context context;
    private DatabaseHelper DBHelper;
    /**
     * Handle shared by every method. open() sets it, many readers reassign it from DBHelper before
     * querying, and getAllMSG closes it, so a method that uses it without reassigning depends on
     * an earlier call having left it open.
     */
    private SQLiteDatabase db;

    /**
     * Filled by readEmoticons with one decoded bitmap per asset file 1.png through 54.png; a slot
     * is null when its file cannot be opened.
     */
    private Bitmap[] emoticons;
    private static final int NO_OF_EMOTICONS = 54;

    /**
     * Only builds the helper; no database file is opened or created until open() or a method that
     * calls getReadableDatabase or getWritableDatabase.
     */
    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);

    }

    /**
     * Creates the schema on first open and reacts to DATABASE_VERSION changes; it keeps no state
     * beyond what SQLiteOpenHelper holds.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // DATABASE_CREATE holds seven statements joined by '#', and execSQL runs only one
            // statement per call, so the string is split and each piece is run alone. The seven
            // SQL[i] calls must match the number of '#'-separated pieces. Adding a table without
            // adding a call leaves it uncreated, and removing one throws
            // ArrayIndexOutOfBoundsException.
            String[] SQL = DATABASE_CREATE.split("#");
            // All seven statements share one try, so an SQLException in one piece skips every later
            // piece. The exception is only printed, and onCreate still returns normally.
            try {
                db.execSQL(SQL[0]);
                db.execSQL(SQL[1]);
                db.execSQL(SQL[2]);
                db.execSQL(SQL[3]);
                db.execSQL(SQL[4]);
                db.execSQL(SQL[5]);
                db.execSQL(SQL[6]);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Only the contacts table is dropped; onCreate then runs the create-if-not-exists
            // statements, so tables that already exist keep their rows and columns.
            db.execSQL("DROP TABLE IF EXISTS contacts");
            onCreate(db);
        }
    }

    // ---opens the database---
    public DBAdapter open() throws SQLException {
        // getWritableDatabase creates the file and runs onCreate when it is missing, and onUpgrade
        // when the stored version is lower; it throws if the database cannot be opened for
        // writing.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    // ---closes the database---
    public void close() {

        // DBHelper.close() closes the open database; any exception is dropped, so calling close
        // twice or before open has no visible effect.
        try {
            DBHelper.close();
        } catch (Exception xp) {
        }
    }

    /**
     * Stores a styled message as HTML in chats with no type or status. When the HTML starts with
     * one of the two paragraph tags checked, every copy of that tag is removed, so "<p
     * dir=rtl>hi</p>\n" is stored as "hi</p>\n"; the closing tag stays. Returns the new row id, or
     * -1 if the insert fails, as SQLiteDatabase.insert does.
     */
    public long insertRecord(String date, Spanned message, int memid, int flage) {

        ContentValues initialValues = new ContentValues();

        String t3 = Html.toHtml(message);
        if (t3.startsWith("<p dir=rtl>")) {
            try {
                t3 = t3.replace("<p dir=rtl>", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (t3.startsWith("<p dir=ltr>")) {
            try {
                t3 = t3.replace("<p dir=ltr>", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        initialValues.put(KEY_date, date);
        initialValues.put(KEY_chats, t3);

        initialValues.put(KEY_memid, memid);
        initialValues.put(KEY_flage, flage);
        return db.insert(DATABASE_TABLE2, null, initialValues);
    }

    /**
     * Same HTML conversion as the four-argument insertRecord, but also writes the given type and
     * sets status to Done, the value updateRecord1 sets later for other rows and one that
     * getrecordspath never selects.
     */
    public long insertRecord(String date, Spanned message, int memid,
                             int flage, String type) {

        ContentValues initialValues = new ContentValues();

        String t3 = Html.toHtml(message);
        if (t3.startsWith("<p dir=rtl>")) {
            try {
                t3 = t3.replace("<p dir=rtl>", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (t3.startsWith("<p dir=ltr>")) {
            try {
                t3 = t3.replace("<p dir=ltr>", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        initialValues.put(KEY_date, date);
        initialValues.put(KEY_chats, t3);

        initialValues.put(KEY_memid, memid);
        initialValues.put(KEY_flage, flage);
        initialValues.put("Type", type);
        initialValues.put("status", "Done");
        return db.insert(DATABASE_TABLE2, null, initialValues);
    }

    /**
     * Stores the message text as given, with no HTML conversion; type, status and rec_id stay
     * null.
     */
    public long insertRecordxx(String date, String message, int memid, int flage) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_date, date);
        initialValues.put(KEY_chats, message);
        initialValues.put(KEY_memid, memid);
        initialValues.put(KEY_flage, flage);
        return db.insert(DATABASE_TABLE2, null, initialValues);
    }

    /**
     * Looks up the member row id for a nickname. Because members is declared collate nocase, the
     * comparison ignores ASCII case, so "Ali" and "ali" find the same row.
     */
    public String getmemid(String nicname) {
        String memid = "";
        String query = "select id from member where members=?;";
        db = DBHelper.getReadableDatabase();
        Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(nicname)});
        // If no member matches, the cursor is empty and the caller gets "".
        if (mCursor.moveToFirst()) {
            memid = mCursor.getString(mCursor.getColumnIndex("id"));
        }
        mCursor.close();
        return memid;
    }

    /**
     * Returns the status of the member's chat row that sorts first by date descending. When the
     * member or its rows do not exist, reading the empty cursor throws and the catch leaves s as
     * the empty string.
     */
    public String getmemstatus(String nicname) {
        String memid = getmemid(nicname);
        String s = "";
        try {
            String query = "select status from chats where memid=? order by date desc;";
            db = DBHelper.getReadableDatabase();
            Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(memid)});
            if (mCursor != null) {
                mCursor.moveToFirst();
                s = mCursor.getString(mCursor.getColumnIndex("status"));
            }
        } catch (Exception e) {
        }

        return s;
    }

    /**
     * Cursor of date and chats for the member's audio rows still marked notdownload, latest date
     * first; the caller owns and must close it.
     */
    public Cursor getrecordspath(String memid) {
        String sql = "select date,chats from chats where memid=?  and type='message_audio' and status='notdownload' order by date desc;";
        db = DBHelper.getReadableDatabase();
        return db.rawQuery(sql, new String[]{String.valueOf(memid)});
    }

    /**
     * Writes every chats column directly, so the caller supplies type, status and rec_id;
     * getRecord_recid later reads that rec_id back by message text.
     */
    public long insertRecordxx(String date, String message, int memid,
                               int flage, String type, String status, String recid) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_date, date);
        initialValues.put(KEY_chats, message);
        initialValues.put(KEY_memid, memid);
        initialValues.put(KEY_flage, flage);
        initialValues.put("type", type);
        initialValues.put("rec_id", recid);
        initialValues.put("status", status);
        return db.insert(DATABASE_TABLE2, null, initialValues);
    }

    /**
     * Inserts a member with an explicit row id, so an id already present makes the insert fail and
     * return -1 instead of a row id.
     */
    public long insertRecordMem(String id, String Mname, String Mid) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ROWID, id);
        initialValues.put(KEY_members, Mname);
        initialValues.put(KEY_memid, Mid);
        return db.insert(DATABASE_TABLE1, null, initialValues);
    }

    /**
     * New notifications start with cat 1, so each one raises getcountNOT until updateNOT sets it
     * to 0.
     */
    public long insertnotification(String noti) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_not, noti);
        initialValues.put(KEY_notstate, "1");

        return db.insert(DATABASE_TABLE5, null, initialValues);

    }

    /**
     * Adds a row with a name and a gmember string; SelectAllmgroup reads these rows back.
     */
    public long insertRecord2(String name, String gmember) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_name, name);
        initialValues.put(KEY_gmember, gmember);

        // DATABASE_TABLE3 is "group", a reserved SQL word, so its name is quoted; the rooms the
        // app shows live in grouptab.
        return db.insert(DATABASE_TABLE3, null, initialValues);
    }

    /**
     * Adds a member row and lets SQLite assign its id, unlike insertRecordMem.
     */
    public long insertRecord3(String memid, String member) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_memid, memid);
        initialValues.put(KEY_members, member);

        return db.insert(DATABASE_TABLE1, null, initialValues);
    }

    /**
     * New rooms get status "1"; the status of other rooms is left as is, unlike updategroup with
     * "1".
     */
    public long createGroup(String name) {
        db = DBHelper.getReadableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("status", "1");
        return db.insert("grouptab", null, initialValues);
    }

    /**
     * Sets a room's status by name. Example: rooms A with status 1 and B with 0; updategroup("B",
     * "1") first sets every row to 0, then B to 1, leaving A at 0 and B at 1. Any other value
     * changes only the named row.
     */
    public void updategroup(String name, String s) {
        db = DBHelper.getReadableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("status", s);
        if (s.equals("1")) {
            // only one group is active at a time
            initialValues.put("status", "0");
            db.update("grouptab", initialValues, null, null);
            initialValues.put("status", s);
            db.update("grouptab", initialValues, "name=?", new String[]{String.valueOf(name)});
        } else {
            initialValues.put("status", s);
            db.update("grouptab", initialValues, "name=?", new String[]{String.valueOf(name)});
        }


    }

    /**
     * Returns the status of the first room with this name. The first row is read without checking
     * that one exists, so the name is expected to be in grouptab; otherwise the read throws.
     */
    public String getgroupstatus(String name) {
        String status = "";
        String query = "select status from grouptab where name=?;";
        db = DBHelper.getReadableDatabase();
        Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(name)});
        if (mCursor != null) {
            mCursor.moveToFirst();
            status = mCursor.getString(mCursor.getColumnIndex("status"));
        }
        return status;
    }

    /**
     * Returns the grouptab id of the first room with this name as a string; like getgroupstatus it
     * expects the name to exist.
     */
    public String getgrouppid(String name) {
        String grpid = "";
        String query = "select id from grouptab where name=?;";
        db = DBHelper.getReadableDatabase();
        Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(name)});
        if (mCursor != null) {
            mCursor.moveToFirst();
            grpid = mCursor.getString(mCursor.getColumnIndex("id"));
        }
        return grpid;
    }

    /**
     * Finds the room a member belongs to through group_member.grpid and returns the first name
     * found; for a member in no room the read throws.
     */
    public String getgroupname(String memid) {
        String groupname = "";
        String query = "select name from grouptab where id in (select grpid from group_member where memid=? );";
        db = DBHelper.getReadableDatabase();
        Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(memid)});
        if (mCursor != null) {
            mCursor.moveToFirst();
            groupname = mCursor.getString(mCursor.getColumnIndex("name"));
        }
        return groupname;
    }

    /**
     * Matches the argument against group_member.name, not memid, and returns the memid of the
     * first match, or "" when the count is zero.
     */
    public String checkmembingroup(String memid) {
        String m = "";
        String query = "select memid from group_member where name=?;";
        db = DBHelper.getReadableDatabase();
        Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(memid)});
        int n = mCursor.getCount();
        if (n != 0)
            if (mCursor != null) {
                mCursor.moveToFirst();
                m = mCursor.getString(mCursor.getColumnIndex("memid"));
            }
        return m;
    }

    /**
     * Links a member to a room by its grpid, as returned by getgrouppid; SelectAllgroupmembers and
     * deleteallmembfromgroupbyid look rows up by that grpid.
     */
    public long insertRecordgroup_members(String memid, String name, String grpid) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("grpid", grpid);
        initialValues.put("memid", memid);
        initialValues.put("name", name);
        return db.insert("group_member", null, initialValues);
    }


    /**
     * Same insert as insertRecord3: memid and members, with the row id assigned by SQLite.
     */
    public long insertRecord4(String memid, String member) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_memid, memid);
        initialValues.put(KEY_members, member);
        return db.insert(DATABASE_TABLE1, null, initialValues);
    }

    /**
     * Adds a name to the block list. delblock first removes rows with the same name ignoring case,
     * so blocking "Ali" after "ali" leaves one row, spelled as last given.
     */
    public long insertRecord4(String blockmem) {
        try {
            delblock(blockmem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_blockmem, blockmem);
        return db.insert(DATABASE_TABLE4, null, initialValues);
    }

    //---delete---
    public void deleteMemfromgroup(String name) {

        String sql = "delete from group_member where name=?;";
        db.execSQL(sql, new Object[]{String.valueOf(name)});
    }

    public void deletegroup(String groupname) {

        String sql = "delete from grouptab where name=?;";
        db.execSQL(sql, new Object[]{String.valueOf(groupname)});
    }

    /**
     * Removes every member link of one room by grpid; returns true only when at least one row was
     * deleted.
     */
    public boolean deleteallmembfromgroupbyid(String groupid) {
        return db.delete("group_member", "grpid=?", new String[]{String.valueOf(groupid)}) > 0;
    }

    /**
     * Removes group_member rows whose name column equals the argument; returns false when none
     * matched.
     */
    public boolean deleteallmembfromgroup(String groupname) {
        return db.delete("group_member", KEY_name + "=?", new String[]{String.valueOf(groupname)}) > 0;
    }

    /**
     * x picks the table: 1 member, 2 chats, 3 group, 4 block, and any other value smsinbox. The
     * row is matched by its id column, and the result is true when a row was deleted.
     */
    public boolean deleteMem(String rowId, int x) {
        String[] args = new String[]{String.valueOf(rowId)};
        if (x == 1) {
            return db.delete(DATABASE_TABLE1, KEY_ROWID + "=?", args) > 0;
        } else if (x == 2) {
            return db.delete(DATABASE_TABLE2, KEY_ROWID + "=?", args) > 0;
        } else if (x == 3) {
            return db.delete(DATABASE_TABLE3, KEY_ROWID + "=?", args) > 0;
        } else if (x == 4) {
            return db.delete(DATABASE_TABLE4, KEY_ROWID + "=?", args) > 0;
        } else {
            return db.delete(DATABASE_TABLE5, KEY_ROWID + "=?", args) > 0;
        }

    }

    /**
     * Empties the member table; chats rows that point at those ids are left in place.
     */
    public void deleteallMem() {
        db = DBHelper.getWritableDatabase();
        String strSQL = "Delete FROM " + DATABASE_TABLE1;
        db.execSQL(strSQL);
    }

    /**
     * Returns true when the delete statement ran, whether or not a row matched, and false only if
     * it threw an SQLException.
     */
    public boolean delblock(String xx) {
        db = DBHelper.getReadableDatabase();
        boolean z = false;

        try {
            String strSQL = "Delete FROM " + DATABASE_TABLE4 + " WHERE "
                    + KEY_blockmem + " = ? COLLATE NOCASE";
            db.execSQL(strSQL, new Object[]{String.valueOf(xx)});
            z = true;
        } catch (SQLException e) {
        }
        return z;
    }

    // ---retrieves all the members---
    public Cursor getAllRecords() {
        // Uses db as set by open(); the caller owns the returned Cursor.
        return db.query(DATABASE_TABLE1, new String[]{KEY_ROWID,
                KEY_members, KEY_memid}, null, null, null, null, null);
    }

    /**
     * Aliases id to _id, the column name CursorAdapter requires, and returns null if the query
     * throws.
     */
    public Cursor SelectAllData(int first, int second, int third) {
        Cursor cursor = null;
        try {
            db = DBHelper.getReadableDatabase();
            String strSQL = "SELECT  id As _id , * FROM member";
            cursor = db.rawQuery(strSQL, null);
        } catch (Exception ex) {

        }
        return cursor;
    }

    /**
     * Returns the id and members of each member whose name matches ignoring case, one array row
     * per match; the array is as wide as the table has columns, so [j][2] stays null. No match
     * returns {{"0"}}, and any exception returns null.
     */
    public String[][] checkmember(String name) {
        String[][] ss = null;
        try {
            db = DBHelper.getReadableDatabase();
            String strSQL = "SELECT * FROM member WHERE members = ? COLLATE NOCASE";
            Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(name)});
            int rows = cursor.getCount();
            if (rows > 0) {
                if (cursor.moveToFirst()) {
                    ss = new String[cursor.getCount()][cursor.getColumnCount()];
                    int j = 0;
                    do {
                        ss[j][0] = cursor.getString(0);
                        ss[j][1] = cursor.getString(1);
                        j++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                cursor.close();
                ss = new String[1][1];
                ss[0][0] = "0";
            }
        } catch (Exception ex) {
            ss = null;
        }
        return ss;
    }

    // ---retrieves a particular member---
    public Cursor getRecord(String rowId) throws SQLException {
        // The argument is matched against the members column, not the id. The cursor comes back
        // positioned on the first row, or past the end when nothing matched.
        Cursor mCursor =

                db.query(true, DATABASE_TABLE1, new String[]{KEY_ROWID,
                                KEY_members, KEY_memid}, KEY_members + "=?",
                        new String[]{String.valueOf(rowId)}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Runs the given SQL as is; its result must contain a column named chats, and the value in the
     * first row is returned.
     */
    public String query(String q) {
        String res = "";
        db = DBHelper.getReadableDatabase();
        Cursor mCursor = db.rawQuery(q, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
            res = mCursor.getString(mCursor.getColumnIndex(KEY_chats));
        }
        return res;
    }

    /**
     * Copies the member's chat rows, highest id first. With _id added as column 0, columns 1 to 5
     * are id, date, chats, memid and flage, which become [j][0] to [j][4]. Returns null when the
     * member has no rows, since the array is built only after moveToFirst succeeds.
     */
    public String[][] Selectchatmem(int m) {
        String[][] ss = null;
        try {
            db = DBHelper.getReadableDatabase();
            String strSQL = "SELECT  id As _id , * FROM "
                    + DATABASE_TABLE2 + " where memid ='" + m
                    + "' ORDER BY id DESC";
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ss = new String[cursor.getCount()][cursor.getColumnCount()];
                    int j = 0;
                    do {
                        ss[j][0] = cursor.getString(1);
                        ss[j][1] = cursor.getString(2);
                        ss[j][2] = cursor.getString(3);
                        ss[j][3] = cursor.getString(4);
                        ss[j][4] = cursor.getString(5);
                        j++;
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ss = null;
        }
        return ss;
    }

    /**
     * Counts notifications with cat 1; any error leaves the count at 0.
     */
    public int getcountNOT() {
        db = DBHelper.getReadableDatabase();
        int id = 0;
        try {
            String strSQL = "SELECT count(id) FROM\t" + DATABASE_TABLE5 + " where cat =1";
            Cursor mCursor = db.rawQuery(strSQL, null);
            if (mCursor.moveToFirst()) {
                id = mCursor.getInt(0);
            }
            mCursor.close();
        } catch (Exception e) {
        }
        return id;

    }


    /**
     * Returns the number of member rows; for an empty table moveToFirst is false and the result is
     * 0.
     */
    public int getn() {
        db = DBHelper.getReadableDatabase();
        String strSQL = "SELECT  id As _id , * FROM " + DATABASE_TABLE1;
        Cursor mCursor = db.rawQuery(strSQL, null);
        int id = 0;
        if (mCursor.moveToFirst()) {
            id = mCursor.getCount();
        }
        mCursor.close();
        return id;
    }

    /**
     * Builds the conversation list: one row per member with chats, ordered by the latest chat id
     * descending, then members with no chats. Each row holds [0] date, [1] last message, [2] last
     * chat id, [3] member id, [4] name, [5] member memid, [6] unread count; rows without chats get
     * "a" in [0] to [2] and "0" in [6]. Any exception returns null.
     */
    public String[][] yamember() {
        String[][] ss = null;
        try {
            db = DBHelper.getReadableDatabase();
            // Joins chats to member on chats.memid = member.id and groups by memid. In SQLite the
            // bare date and chats columns of a query with a single MAX come from the row holding
            // that maximum, so each group shows the member's message with the highest id.
            String strSQL = "SELECT DISTINCT "
                    + DATABASE_TABLE2
                    + "."
                    + KEY_memid
                    + ","
                    + DATABASE_TABLE2
                    + "."
                    + KEY_date
                    + ","
                    + DATABASE_TABLE2
                    + "."
                    + KEY_chats
                    + ","
                    + "Max ("
                    + DATABASE_TABLE2
                    + "."
                    + KEY_ROWID
                    + ") AS idt,"
                    + DATABASE_TABLE1
                    + "."
                    + KEY_ROWID
                    + ","
                    + DATABASE_TABLE1
                    + "."
                    + KEY_members
                    + ","
                    + DATABASE_TABLE1
                    + "."
                    + KEY_memid
                    + " FROM "
                    + " "
                    + DATABASE_TABLE1
                    + ","
                    + DATABASE_TABLE2
                    + " where "
                    + DATABASE_TABLE2
                    + "." + KEY_memid + "=" + DATABASE_TABLE1 + "." + KEY_ROWID
                    + " GROUP BY (" + DATABASE_TABLE2 + "." + KEY_memid
                    + ") ORDER BY (" + DATABASE_TABLE2 + "." + KEY_ROWID + ") DESC";

            // members that have no chat history yet
            String sql2 = "SELECT\t* FROM "
                    + DATABASE_TABLE1
                    + " where "
                    + KEY_ROWID
                    + " not in (SELECT diSTINCT "
                    + KEY_memid + " from " + DATABASE_TABLE2 + " ) ";
            int j = 0;
            int x = 7;
            int ct = 0;
            // The array is sized by the member count. Each member appears in at most one of the
            // two queries, so the rows written never exceed it; unused rows stay null.
            ct = getn();
            ss = new String[ct][x];
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    j = 0;
                    do {
                        // Column 1 is chats.date, since the select list starts with chats.memid.
                        String dateString = cursor.getString(1);
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "EEE MMM dd HH:mm:ss zzzz yyyy");
                        Date date;
                        try {
                            date = formatter.parse(dateString);
                            // A parsed date is rewritten through Date.toString(); when parsing
                            // fails the stored string is kept.
                            ss[j][0] = date.toString();
                        } catch (Exception e1) {
                            ss[j][0] = dateString;
                            e1.printStackTrace();
                        }
                        ss[j][1] = cursor.getString(2);
                        ss[j][2] = cursor.getString(3);
                        ss[j][3] = cursor.getString(4);
                        ss[j][4] = cursor.getString(5);
                        ss[j][5] = cursor.getString(6);
                        // The member's unread lines (flage 5), counted by the member id in column 4.
                        ss[j][6] = "" + getcountMSG(Integer.parseInt(cursor
                                .getString(4)));

                        j++;
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            // With no members there is nothing for the second query to add, so it is skipped.
            if (ct != 0) {
                Cursor cursor3 = db.rawQuery(sql2, null);
                if (cursor3 != null) {
                    if (cursor3.moveToFirst()) {
                        do {
                            ss[j][0] = "a";
                            ss[j][1] = "a";
                            ss[j][2] = "a";
                            ss[j][3] = cursor3.getString(0);
                            ss[j][4] = cursor3.getString(1);
                            ss[j][5] = cursor3.getString(2);
                            ss[j][6] = "0";
                            j++;
                        } while (cursor3.moveToNext());
                    }
                }
                cursor3.close();
            }


        } catch (Exception e) {
            ss = null;
        }
        return ss;

    }

    /**
     * Copies every notification, highest id first, as [0] _id, [1] id, [2] titext, [3] cat;
     * returns null when there are none.
     */
    public String[][] selecnotifications() {
        String[][] ss = null;
        try {
            db = DBHelper.getReadableDatabase();

            String strSQL = "SELECT  id As _id , * FROM "
                    + DATABASE_TABLE5 + " ORDER BY id DESC";
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ss = new String[cursor.getCount()][cursor.getColumnCount()];
                    int j = 0;
                    do {
                        ss[j][0] = cursor.getString(0);
                        ss[j][1] = cursor.getString(1);
                        ss[j][2] = cursor.getString(2);
                        ss[j][3] = cursor.getString(3);
                        j++;
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ss = null;
        }
        return ss;
    }


    /**
     * Returns the name of every group_member row with this grpid, in query order; an empty room
     * gives an empty array and an error gives null.
     */
    public String[] SelectAllgroupmembers(int m) {
        String[] ss = null;
        try {
            db = DBHelper.getReadableDatabase();
            String q = "SELECT  name FROM group_member where grpid=" + m + ";";
            Cursor cursor0 = db.rawQuery(q, null);
            int n = cursor0.getCount();
            cursor0.moveToFirst();
            ss = new String[n];
            for (int i = 0; i < n; i++) {
                String s = cursor0.getString(cursor0.getColumnIndex("name"));
                ss[i] = s;
                cursor0.moveToNext();
            }
            cursor0.close();
        } catch (Exception ex) {
            ss = null;
        }
        return ss;
    }

    /**
     * Copies member rows whose memid column equals m as [0] id, [1] members, [2] memid, skipping
     * the _id alias at column 0.
     */
    public String[][] SelectAllmember(int m) {
        String[][] ss = null;
        int j;
        try {
            db = DBHelper.getReadableDatabase();
            String strSQL = "SELECT  id As _id , * FROM " + DATABASE_TABLE1
                    + " where " + KEY_memid + " =" + m;
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ss = new String[cursor.getCount()][cursor.getColumnCount()];
                    j = 0;
                    do {
                        ss[j][0] = cursor.getString(1);
                        ss[j][1] = cursor.getString(2);
                        ss[j][2] = cursor.getString(3);
                        j = j + 1;
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ss = null;
        }
        return ss;
    }

    /**
     * Copies every row of the group table as [0] id, [1] name, [2] gmember; returns null when the
     * table is empty.
     */
    public String[][] SelectAllmgroup(int xx, int m, int c) {
        String[][] ss = null;
        int j;
        try {
            db = DBHelper.getReadableDatabase();
            String strSQL = "SELECT  id As _id , * FROM " + DATABASE_TABLE3 + "";
            Cursor cursor = db.rawQuery(strSQL, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ss = new String[cursor.getCount()][cursor.getColumnCount()];
                    j = 0;
                    do {
                        ss[j][0] = cursor.getString(1);
                        ss[j][1] = cursor.getString(2);
                        ss[j][2] = cursor.getString(3);
                        j++;
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ss = null;
        }
        return ss;

    }

    /**
     * Copies the block list as [0] id and [1] blockmem; returns null when it is empty.
     */
    public String[][] SelectAllBlockmem() {
        String[][] ss = null;
        int j;
        try {
            db = DBHelper.getReadableDatabase();

            String strSQL = "SELECT  id As _id , * FROM " + DATABASE_TABLE4
                    + "";
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ss = new String[cursor.getCount()][cursor.getColumnCount()];
                    j = 0;
                    do {
                        ss[j][0] = cursor.getString(1);
                        ss[j][1] = cursor.getString(2);
                        j++;
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ss = null;
        }
        return ss;

    }

    /**
     * Returns the highest chats id for the member. The aggregate always yields one row; with no
     * chats MAX is NULL and getInt reads it as 0.
     */
    public int getRecord(int m) {
        db = DBHelper.getReadableDatabase();
        String strSQL = "SELECT MAX (id )AS max_id,*"
                + " FROM " + DATABASE_TABLE2
                + " where memid =" + m;
        Cursor mCursor = db.rawQuery(strSQL, null);
        int id = 0;
        if (mCursor.moveToFirst()) {
            id = mCursor.getInt(0);
        }
        return id;


    }

    /**
     * Compares each stored message, with newlines and spaces removed, against m, so m must already
     * be in that stripped form. The loop walks all matches, so the rec_id of the last matching row
     * wins; null when none match.
     */
    public String getRecord_recid(String m) {
        String t1 = null;
        db = DBHelper.getReadableDatabase();
        Cursor res = null;

        try {
            String selectQuery = "select rec_id from chats where replace(replace(chats,'\n',''),' ','')=?";
            res = db.rawQuery(selectQuery, new String[]{m});
            res.moveToFirst();
            while (res.isAfterLast() == false) {
                t1 = res.getString(0);
                res.moveToNext();
            }

        } finally {
            res.close();
        }
        return t1;
    }

    /**
     * Returns every stored message with newlines removed, in table order; an empty table gives an
     * empty list.
     */
    public ArrayList getAllChats() {
        ArrayList chats = new ArrayList<>();
        db = DBHelper.getReadableDatabase();
        Cursor res = null;

        try {
            String selectQuery = "select replace(chats,'\n','') from chats ";
            res = db.rawQuery(selectQuery, null);
            res.moveToFirst();
            while (res.isAfterLast() == false) {
                String t1 = res.getString(0);
                chats.add(t1);
                res.moveToNext();
            }

        } finally {
            res.close();
        }
        return chats;
    }

    /**
     * Counts the member's chat rows with flage 5; updateRecord turns these to 1, after which the
     * count is 0.
     */
    public int getcountMSG(int m) {
        db = DBHelper.getReadableDatabase();
        int id = 0;
        try {
            String strSQL = "SELECT count(id) FROM\t" + DATABASE_TABLE2 + " where flage=5 and memid =?";
            Cursor mCursor = db.rawQuery(strSQL, new String[]{String.valueOf(m)});
            if (mCursor.moveToFirst()) {
                id = mCursor.getInt(0);
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;

    }

    /**
     * Builds ChatMessage objects for a member, lowest id first. With _id at column 0, columns 2,
     * 3, 5, 6 and 7 are date, chats, flage, type and status. flage 1 or 5 sets the boolean flag
     * passed on. Audio rows become plain text with paragraph tags stripped and keep their status;
     * other rows keep the raw stored HTML in a SpannableString.
     */
    public List<ChatMessage> getAllMSG(String m) {
        List<ChatMessage> labels = new ArrayList<ChatMessage>();
        db = DBHelper.getReadableDatabase();
        String strSQL = "SELECT  id As _id , * FROM "
                + DATABASE_TABLE2 + " where memid =?"
                + " ORDER BY id ASC";
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(m)});
        if (cursor.moveToFirst()) {
            do {
                boolean boolMsgFlag = false;

                String t = cursor.getString(5).toString();

                if (t.equals("1")
                        || t.equals("5")) {
                    boolMsgFlag = true;
                } else {
                    boolMsgFlag = false;
                }
                Date date = null;
                String dateString = cursor.getString(2);
                // date stays null when both formats fail, and that null goes into the ChatMessage.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "EEE MMM dd HH:mm:ss zzzz yyyy");
                try {
                    date = formatter.parse(dateString);
                } catch (Exception e) {
                    // retry with English day and month names
                    String d1 = "EEE MMM dd HH:mm:ss zzzz yyyy";
                    SimpleDateFormat formatter2 = new SimpleDateFormat(d1,
                            Locale.ENGLISH);
                    try {
                        date = formatter2.parse(dateString);
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
                int id = Integer.parseInt(cursor.getString(0));
                String msg = cursor.getString(3);
                SpannableString co = new SpannableString(msg);
                Spanned s = Html.fromHtml(msg);

                if ("message_audio".equals(cursor.getString(6))) {
                    msg = s.toString();
                    if (msg.startsWith("<p dir=rtl>")) {
                        msg = msg.replace("<p dir=rtl>", "");
                    }
                    if (msg.startsWith("<p dir=ltr>")) {
                        msg = msg.replace("<p dir=ltr>", "");
                    }
                    if (msg.endsWith("</p>\n")) {
                        msg = msg.replace("</p>\n", "");
                    }
                    String st = cursor.getString(7);
                    labels.add(new ChatMessage(id, msg, date, boolMsgFlag, "message_audio", st, ""));
                } else {
                    labels.add(new ChatMessage(id, co, "t", date, boolMsgFlag, "message_text"));
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closes the shared handle; methods that reassign db through the helper reopen it, but the
        // insert methods need open() again before use.
        db.close();
        return labels;
    }

    /**
     * Deletes the member's messages whose text equals msg ignoring case, so every identical copy
     * goes, not just one.
     */
    public void deleteMsg(String m, String msg) {
        db = DBHelper.getWritableDatabase();
        String strSQL = "Delete FROM " + DATABASE_TABLE2 + " where memid =?"
                + " and " + KEY_chats + " = ? COLLATE NOCASE";
        db.execSQL(strSQL, new Object[]{String.valueOf(m), String.valueOf(msg)});
    }

    public void deleteAllMsg(String m) {
        db = DBHelper.getWritableDatabase();

        // remove the recorded audio files before deleting their rows
        String strSQLaudio = "SELECT chats FROM " + DATABASE_TABLE2 + " where memid =? and type='message_audio'";
        Cursor cursor = db.rawQuery(strSQLaudio, new String[]{String.valueOf(m)});
        int x = cursor.getCount();
        // The cursor starts before the first row, so the first moveToNext lands on row 0 and the
        // loop visits exactly count rows.
        for (int i = 0; i < x; i++) {
            cursor.moveToNext();
            String path = cursor.getString(0);
            // An audio row's chats text is HTML; the part of its plain text before the first ';'
            // is taken as the file path, so text "p;q" gives the path "p".
            String filepath[] = Html.fromHtml(path).toString().split(";");
            File file = new File(filepath[0]);
            if (file.exists()) {
                file.delete();
            }
        }
        cursor.close();
        String strSQL = "Delete FROM " + DATABASE_TABLE2 + " where memid =?";
        db.execSQL(strSQL, new Object[]{String.valueOf(m)});
    }

    /**
     * Same file cleanup as deleteAllMsg across every member, then empties the chats table.
     */
    public void deleteAllMsgs() {
        db = DBHelper.getWritableDatabase();
        String strSQLaudio = "SELECT chats FROM " + DATABASE_TABLE2 + " where type='message_audio'";
        Cursor cursor = db.rawQuery(strSQLaudio, null);
        int x = cursor.getCount();
        for (int i = 0; i < x; i++) {
            cursor.moveToNext();
            String path = cursor.getString(0);
            String filepath[] = Html.fromHtml(path).toString().split(";");
            File file = new File(filepath[0]);
            if (file.exists()) {
                file.delete();
            }
        }
        cursor.close();
        String strSQL = "Delete FROM " + DATABASE_TABLE2;
        db.execSQL(strSQL);
    }

    /**
     * The argument is a member id; its flage 5 rows become 1, clearing the count that getcountMSG
     * and yamember report.
     */
    public void updateRecord(String id) {
        db = DBHelper.getWritableDatabase();
        String strSQL = "update chats set flage=1 where flage=5 and memid=?";
        db.execSQL(strSQL, new Object[]{String.valueOf(id)});

    }


    /**
     * Replaces the text of every chats row whose text, with newlines and spaces removed, equals v.
     * If getWritableDatabase throws, its message is shown in a Toast and the update runs on the
     * handle db already held.
     */
    public void updateRecordpath(String chat, String v) {
        try {
            db = DBHelper.getWritableDatabase();
        } catch (Exception er) {
            Toast.makeText(context, er.getMessage(), Toast.LENGTH_LONG).show();
        }
        String strSQL = "UPDATE chats SET chats = ? WHERE replace(replace(chats,'\n',''),' ','') = ?;";
        db.execSQL(strSQL, new Object[]{String.valueOf(chat), String.valueOf(v)});

    }

    /**
     * Sets one notification's cat to 0 by id, so getcountNOT no longer counts it.
     */
    public void updateNOT(String id) {
        db = DBHelper.getWritableDatabase();
        String strSQL = "update smsinbox set cat=0 where id=?";
        db.execSQL(strSQL, new Object[]{String.valueOf(id)});

    }

    /**
     * Opens emoticons/<path> from the app assets and decodes it; if the file cannot be opened, the
     * stream stays null and decodeStream returns null.
     */
    private Bitmap getImage(String path) {
        AssetManager mngr = context.getAssets();
        InputStream in = null;

        try {
            in = mngr.open("emoticons/" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(in, null, null);
    }

    /**
     * Fills the emoticons array in order, so slot i holds the image from file i+1.png.
     */
    private void readEmoticons() {
        emoticons = new Bitmap[NO_OF_EMOTICONS];
        for (short i = 0; i < NO_OF_EMOTICONS; i++) {
            emoticons[i] = getImage(i + 1 + ".png");
        }
    }

    /**
     * Sets status to Done on every row whose chats text equals chat exactly, without the newline
     * and space stripping that updateRecordpath applies.
     */
    public void updateRecord1(String chat) {
        try {
            db = DBHelper.getWritableDatabase();
        } catch (Exception er) {
            Toast.makeText(context, er.getMessage(), Toast.LENGTH_LONG).show();
        }
        String strSQL = "UPDATE chats SET status = 'Done' WHERE chats = ?;";
        db.execSQL(strSQL, new Object[]{String.valueOf(chat)});
    }

}
