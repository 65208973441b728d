/*
 * Runs as a started Android service that polls the Firebase Realtime Database node
 * messages/<IdUsr> every six seconds and turns each pending entry into a chat message or a system
 * notice, removing an entry once it has been handled. A Timer fires on its own thread and posts to
 * a Handler, which calls readInbox. readInbox stores each entry's text in mess_comming and passes
 * its isall flag to Receive. Receive rewrites emoticon codes and matches the text against fixed
 * server texts. It then updates shared preferences or open activities, stores the message through
 * DBAdapter and hands it to deliver, or posts a notice through showNotification2. State passes
 * through fields: Receive must set scx before the helpers that read it run, and arrData must hold
 * the sender's lookup before deliver builds a notification from arrData[0][0].
 */
package com.lorvolio.YemenMobileChat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onCreate starts the poll timer, onStartCommand adds one immediate read, and onDestroy cancels
 * the timer. Returning START_STICKY asks the system to recreate the service after it is killed.
 */
public class SensorService extends Service {
    private static final String TAG = "SR";
    private Timer mTimer = null;
    /**
     * Period in milliseconds between polls: 6000 ms gives about ten reads a minute, and the first
     * run has no delay.
     */
    public static final long INTERVAL = 6000;
    /**
     * Created when the service object is constructed, so it is bound to the looper of the
     * constructing thread; timer runs post here instead of reading on the Timer's own thread.
     */
    private Handler mHandler = new Handler();
    private ChatActivity chatActivity;
    private ListView messagesContainer;
    /**
     * Stays 0 until one call to wellcom's addacount has returned without throwing. After that it
     * is 1, so later welcome texts do not call addacount again.
     */
    int count = 0;
    /**
     * Result of db.checkmember for the current sender. A first cell of "0" means the sender is
     * unknown; otherwise arrData[0][0] is the member id that deliver uses as the notification id.
     */
    String[][] arrData;
    /**
     * Fixed server texts that Receive matches, some by equality and some by prefix. Any difference
     * in the server's wording stops the match, and the text then falls through to the later
     * branches.
     */
    String NickNameStartWithDigit = "لا يمكن ان يبدأ الاسم برقم";
    String NickNameISExists = "هذا الاسم موجود مسبقا، اختر اسما آخر، ويفضل الاسم القصير في الدردشة";
    String NickNameISChatCommand = "هذا الاسم من اوامر الشات ، اختر اسما آخر، ويفضل الاسم القصير في الدردشة";
    String NickNameContainSymbol = "لا يمكن ان يحتوي الاسم اي رموز";
    String NickNameContainSpace = "لايقبل الفراغ في الاسم استبدله بالرقم صفر ،اختراسم قصير وسهل للدردشة";
    String NickNameISUpdated1 = "تم تغيير اسمك إلى ";
    String ChatWelcome = "مرحبا بك في خدمة الدردشة الأكثر تميزا عبر الرسائل القصيرة";
    String ChatWelcome1 = "مرحبا بك في الشات من يمن موبايل";
    String PrivateRoomIsExist = "اسم الغرفة مستخدم من سابق، اختر اسما اخر";
    String PrivateRoomIsPubicRoom = "هذه الغرفة موجودة كغرفة عامة،يحق لك دخولها";
    String PrivateRoomIsGreaterThan10 = "لايقبل اسم الغرفة اذا كان طوله أكبر من 10 أحرف أو به فراغات";
    String PrivateRoomIsOpened = "تم فتح غرفتك، لدعوة اعضاء ارسل الامر ضم يليه اسم العضو مثال ضم زيد";
    String welcome = "مرحبا بك في الشات من يمن موبايل اسمك المستعار هو";
    String welcome2 = "تم تغيير اسمك";
    String NOtmas = "لارسال رساله للموجودين معك في نفس الغرفه او الصاله الرئيسيه ارسل كل";
    String notmas2 = "اوامر الدردشه";
    String notmas3 = "لمعرفة اوامر الدردشه ارسل";
    /**
     * Receive reads the text from these fields rather than from a parameter: readInbox fills
     * mess_comming just before the call, and message is that text after the emoticon rewrite.
     */
    String message;
    String mess_comming;
    String isall;
    /**
     * The context argument is ignored; scx stays null until Receive assigns it.
     */
    public SensorService(Context applicationContext) {
    }
    public SensorService() {
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Each start command reads pending entries at once, in addition to the timer's runs.
        readInbox();
           return START_STICKY;// run until explicitly stopped.
    }

    /**
     * A single-value listener is removed after its first callback, so each call fetches the
     * children under messages/<IdUsr> once. Entries that arrive later are picked up by the next
     * timer tick rather than pushed.
     */
    void readInbox() {
        mFirebaseInstance = FirebaseDatabase.getInstance();
        databaseMess = mFirebaseInstance.getReference("messages");
        // Mode 0 is MODE_PRIVATE. Receive reads the same MY_SHARED_PREF_YM file and
        // SavePreferences writes it, so IdUsr, acname and memberstatus live together.
        final SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF_YM", 0);
        // With no stored IdUsr, child("") would be the whole messages root, so nothing is read.
        if (sharedPreferences.getString("IdUsr", "").length() > 0)
        databaseMess.child(sharedPreferences.getString("IdUsr", "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children arrive in key order, so several pending entries are handed to Receive
                // one after another in that order.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String subID = ds.getKey();
                    mess_comming = "";
                    // The cast requires each child value to be a map of fields.
                    Map<String, Object> newPost = (Map<String, Object>) ds.getValue();
                    // Each child is expected to hold a "mess" field and an "isall" field. A missing
                    // "mess" counts as empty, and a missing "isall" matches no route in Receive.
                    mess_comming = newPost.get("mess") == null ? "" : newPost.get("mess").toString();
                    // Empty texts skip Receive but still reach the removal below, so they are
                    // cleared too.
                    if (mess_comming.length() > 0) {
                        // These two passes run in order on the same string: a run of three spaces
                        // becomes one, then a run of two becomes one.
                        mess_comming = mess_comming.replace("   ", " ");
                        mess_comming = mess_comming.replace("  ", " ");
                        // getBaseContext is passed as ctx; Receive keeps it in scx for
                        // notifications, preferences and assets.
                        Receive(getBaseContext(),String.valueOf(newPost.get("isall")));

                    }
                    // Removal comes after Receive. If an exception escapes Receive, this loop
                    // stops before the entry is removed, and the entry is read again on a later
                    // poll.
                    databaseMess.child(sharedPreferences.getString("IdUsr", "")).child(subID).removeValue();
                }
            }

            // A cancelled read is ignored; the timer issues a fresh read on its next tick.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    @Override
    public void onDestroy() {
        // Cancelling stops further polls; a read already posted to the handler can still run.
        if (mTimer != null) mTimer.cancel();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * Builds a chat notification that opens ChatActivity with the sender name and type as extras.
     * message is the member id, which is the notification id and request code, so each chat
     * keeps its own notification.
     */
    private void showNotification(Context context, String message, String body, String type,String na2) {
        // parseInt requires message to be a decimal member id. The callers pass arrData[0][0] from
        // the member table.
        int nx = Integer.parseInt(message);
        // fillIn with the intent itself merges nothing new. The flags argument here is only the
        // member id.
        Intent notificationIntent = new Intent("android.intent.action.MAIN");
        notificationIntent.fillIn(notificationIntent, nx);
        notificationIntent.setClass(context, ChatActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a ChatActivity already on top receives the intent through
        // onNewIntent instead of a second copy being stacked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("Main", message);
        notificationIntent.putExtra("Name", na2);
        notificationIntent.putExtra("Type", type);
        // FLAG_UPDATE_CURRENT refreshes the Name and Type extras of the member's existing
        // PendingIntent. Tapping an older notification from the same member therefore opens with
        // the latest values.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, nx, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = R.drawable.chlogapp1;
        NotificationCompat.Builder mBuilder;
        // Bodies carrying image tags from Receive's emoticon rewrite are parsed as HTML so that
        // ImageGetter can load the pictures. Other bodies are passed as raw text.
        if (body.contains("<img src")) {
            Spanned cs = Html.fromHtml(body, new ImageGetter(), null);
            mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(icon)
                            .setContentTitle(na2)
                            .setContentText(cs);

        } else {
            mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(icon)
                            .setContentTitle(na2)
                            .setContentText(body);
        }
        mBuilder.setContentIntent(contentIntent);
        // The default sound plays when the notification is posted, and auto-cancel removes it when
        // tapped.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(nx, mBuilder.build());
    }



    /**
     * Uses the same routing as the six-argument deliver below, but without the Mt-based group
     * check or the read update. An open chat whose name equals MSG[0] gets the message inline;
     * otherwise a notification is posted. The ChatMessage is built without type and status.
     */
    public void deliver(Context ctx, int id, String[] MSG, String Mt) {
        try {
            int xxx = ChatActivity.xx;
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> alltasks = am.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo aTask : alltasks) {
                if (aTask.topActivity.getClassName().equals("com.lorvolio.YemenMobileChat.ChatActivity")) {
                    String na = ChatActivity.NA;
                    if (na.equals(MSG[0])) {
                        Context chat;
                        chat = ChatActivity.con;
                        ((ChatActivity) chat).showMessage(new ChatMessage(id, Html.fromHtml(MSG[1]), Calendar.getInstance().getTime(), true));
                    } else {
                        showNotification(ctx, arrData[0][0], MSG[1], Mt, MSG[0]);
                    }
                }
                else if (xxx == 1) {
                    Context chat;
                    chat = ChatActivity.con;
                    ((ChatActivity) chat).showMessage(new ChatMessage(id, Html.fromHtml(MSG[1]),  Calendar.getInstance().getTime(), true));
                    showNotification(ctx, arrData[0][0], MSG[1], Mt, MSG[0]);
                    } else {
                        showNotification(ctx, arrData[0][0], MSG[1], Mt, MSG[0]);

                    }

                if (aTask.topActivity.getClassName().equals("com.lorvolio.YemenMobileChat.MainActivity")) {
                        Context main =MainActivity.mcon;
                        ((MainActivity) main).freshgraid();

                    }

                    Log.i("SR", "===============================");
                    Log.i("SR", "aTask.baseActivity: " + aTask.baseActivity.flattenToShortString());
                    Log.i("SR", "aTask.baseActivity: " + aTask.baseActivity.getClassName());
                    Log.i("SR", "aTask.topActivity: " + aTask.topActivity.flattenToShortString());
                    Log.i("SR", "aTask.topActivity: " + aTask.topActivity.getClassName());
                    Log.i("SR", "===============================");
            }


        } catch (Throwable t) {
            Log.i("SR", "Throwable caught: "
                    + t.getMessage(), t);
        }
    }
    /**
     * Shows an incoming message in the open chat when it belongs there; otherwise posts a
     * notification. MSG[0] is the sender and MSG[1] the body, parsed as HTML. Mt selects the
     * match: "1" compares the open chat's name ChatActivity.NA with the sender, and "2" or "3"
     * compares it with the name of the sender's group. Example: with Mt "1", MSG[0] "Zaid" and NA
     * "Zaid", the message shows inline; with NA "Ali" a notification is posted.
     */
    public void deliver(Context ctx, int id, String[] MSG, String Mt,String type,String status) {
        DBAdapter db = new DBAdapter(ctx);
        try {
            // When ChatActivity is not the top activity, an xx value of 1 makes the message both
            // appear in the chat screen and raise a notification.
            int xxx = ChatActivity.xx;
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> alltasks = am.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo aTask : alltasks) {

                if (aTask.topActivity.getClassName().equals("com.lorvolio.YemenMobileChat.ChatActivity")) {

                    String na = ChatActivity.NA;
                    if (Mt.equalsIgnoreCase("1")) {
                        if (na.equals(MSG[0])) {
                            Context chat;
                            chat = ChatActivity.con;
                            ((ChatActivity) chat).showMessage(new ChatMessage(id, Html.fromHtml(MSG[1]), Calendar.getInstance().getTime(), true,type,status));
                            try {
                                db.open();
                                // After an inline display, updateRecord is called with the open
                                // chat's member id. Its failures are ignored, so the message
                                // already shown stays on screen.
                                db.updateRecord(db.getmemid(na));
                                db.close();
                            } catch (SQLException res) {

                            } catch (Exception ex) {

                            }
                        } else {
                            showNotification(ctx, arrData[0][0], MSG[1], Mt, MSG[0]);
                        }

                    } else if (Mt.equalsIgnoreCase("2") || Mt.equalsIgnoreCase("3")) {
                        // These calls sit outside the inner try, so a database error here goes to
                        // the outer catch, which logs it without showing the message.
                        db.open();
                        // checkmembingroup maps the sender to a group id, and getgroupname turns
                        // that id into the name compared with the open chat.
                        String g = db.getgroupname(db.checkmembingroup(MSG[0]));
                        db.close();
                        if (na.equals(g)) {
                            Context chat;
                            chat = ChatActivity.con;
                            ((ChatActivity) chat).showMessage(new ChatMessage(id, Html.fromHtml(MSG[1]), Calendar.getInstance().getTime(), true,type,status));
                            try {
                                db.open();
                                db.updateRecord(db.getmemid(na));
                                db.close();
                            } catch (SQLException res) {

                            } catch (Exception ex) {

                            }
                        } else {
                            showNotification(ctx, arrData[0][0], MSG[1], Mt, MSG[0]);
                        }
                    }
                } else if (xxx == 1) {

                    Context chat;
                    chat = ChatActivity.con;
                    ((ChatActivity) chat).showMessage(new ChatMessage(id, Html.fromHtml(MSG[1]), Calendar.getInstance().getTime(), true,type,status));
                    showNotification(ctx, arrData[0][0], MSG[1], Mt, MSG[0]);
                } else {
                    showNotification(ctx, arrData[0][0], MSG[1], Mt, MSG[0]);
                }

                // This check runs whichever branch ran above, so an open MainActivity refreshes
                // its grid for each message delivered while it is on top.
                if (aTask.topActivity.getClassName().equals("com.lorvolio.YemenMobileChat.MainActivity")) {
                    Context main = MainActivity.mcon;
                    ((MainActivity) main).freshgraid();

                }

                Log.i("SR", "===============================");
                Log.i("SR", "aTask.baseActivity: " + aTask.baseActivity.flattenToShortString());
                Log.i("SR", "aTask.baseActivity: " + aTask.baseActivity.getClassName());
                Log.i("SR", "aTask.topActivity: " + aTask.topActivity.flattenToShortString());
                Log.i("SR", "aTask.topActivity: " + aTask.topActivity.getClassName());
                Log.i("SR", "===============================");

            }


        } catch (Throwable t) {
            Log.i("SR", "Throwable caught: "
                    + t.getMessage(), t);
        }
    }

    /**
     * Posts a system notice titled message and, when body is longer than ten characters, also
     * saves it through insertnotification. An open MainActivity refreshes its notice list, and
     * also its block list when xy is not 0. The database adapter uses scx, so Receive must have
     * set scx first.
     */
    private void showNotification2(Context context, String message, String body, int xy) {
        DBAdapter db2 = new DBAdapter(scx);
        db2.open();
        if (body.length() > 10) {
            try {
                body.split("\n")[9].toString();
                if (body.startsWith("نتيجة بحثك")) {
                    db2.insertnotification(body);
                } else if (body.startsWith("رسالتك وصلت ل")) {
                    // Keeps the first two colon-separated parts joined by a newline and drops
                    // anything after a second colon, so "a:b:c" becomes "a" and "b" on two lines.
                    // The reassigned body is also the notification text. With no colon, msg[1]
                    // throws and the catch stores the original body.
                    String[] msg = body.split(":");
                    body = msg[0] + "\n" + msg[1];
                    db2.insertnotification(body);
                } else if (body.startsWith("الغرف:")) {
                    String[] msg = body.split(":");
                    // Joins the first two parts with no separator, so "x:y:z" is stored and shown
                    // as "xy".
                    body = msg[0] + msg[1];
                    db2.insertnotification(body);
                } else {
                    // Other long bodies are stored with a fixed heading line in front; the
                    // notification itself shows the body without that heading.
                    db2.insertnotification("نتيجة بحثك هي\n" + body);
                }
            } catch (Exception ex) {
                db2.insertnotification(body);
            }

        }
        db2.close();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> alltasks = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo aTask : alltasks) {

            if (aTask.topActivity.getClassName().equals("com.lorvolio.YemenMobileChat.MainActivity")) {
                    Context main = MainActivity.mcon;
                    // In Receive, xy is 1 only for the block-list update, which also needs the
                    // block list redrawn.
                    if (xy == 0) {
                        ((MainActivity) main).refreshnoti();
                    } else {
                        ((MainActivity) main).refresblok();
                        ((MainActivity) main).refreshnoti();
                    }
            }
        }
        // The notification id is the title length. Every call with the same title replaces the
        // previous notification.
        int nx = message.length();
        Intent notificationIntent = new Intent("android.intent.action.MAIN");
        notificationIntent.fillIn(notificationIntent, nx);
        notificationIntent.setClass(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("noti", "1");
        // Request code 0 on every call means all these notices share one PendingIntent;
        // FLAG_UPDATE_CURRENT keeps its noti extra current.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = R.drawable.chlogapp1;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setContentTitle(message)
                        .setContentText(body);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(nx, mBuilder.build());
    }

    /**
     * Writes one string to MY_SHARED_PREF_YM through scx and commits synchronously, so the value
     * is on disk before the method returns. It needs scx, which Receive sets.
     */
    private void SavePreferences(String key, String value){
        SharedPreferences sharedPreferences = scx.getSharedPreferences("MY_SHARED_PREF_YM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        editor.commit();
    }
    /**
     * Supplies emoticon images to Html.fromHtml from assets under emoticons/. Example: Receive
     * turns the text "(smile)" into an image tag for smile.png, and this loads
     * emoticons/smile.png.
     */
    private class ImageGetter implements Html.ImageGetter {
        public Drawable getDrawable(String source) {
            AssetManager mngr = scx.getAssets();
            InputStream in = null;
            try {
                in = mngr.open("emoticons/" + source);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // BitmapDrawable reads the stream in its constructor, which is why the stream can be
            // closed on the next line.
            Drawable d = new BitmapDrawable(scx.getResources(), in);
            if (in != null) try { in.close(); } catch (IOException e) { }
            // Bounds add 80 pixels to width and height on large screens and 20 otherwise, so a
            // 32x32 image is drawn as 112x112 or 52x52.
            if (large()) {
                d.setBounds(0, 0, d.getIntrinsicWidth() + 80, d.getIntrinsicHeight() + 80);
            } else {
                d.setBounds(0, 0, d.getIntrinsicWidth() + 20, d.getIntrinsicHeight() + 20);
            }
            return d;
        }
    }
    /**
     * Context kept from the last Receive call. showNotification2, SavePreferences, ImageGetter and
     * large all read it and need it set.
     */
    Context scx;
    /**
     * "Large" means a default display height above 1300 pixels.
     */
    private boolean large() {
        WindowManager wm = (WindowManager) scx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getHeight gives the current height in pixels, so the result can depend on orientation.
        int height = display.getHeight();
        if (height>1300) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Points to the messages root; readInbox sets it before adding the listener that uses it.
     */
    DatabaseReference databaseMess;
    private FirebaseDatabase mFirebaseInstance;

    /**
     * Routes the text in mess_comming by the isall flag. With "1", messages are stored under the
     * sender's group when the sender has one, otherwise under the sender, and are delivered with
     * Mt "2". With "0", the text is either a fixed server notice handled in place or a private
     * message of the form sender:body. Some notices update preferences or activities and return
     * early.
     */
    public void Receive(Context ctx,String isall)
    {
        DBAdapter db = new DBAdapter(ctx);
        // Set first because showNotification2, SavePreferences and ImageGetter read scx.
        scx = ctx;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("MY_SHARED_PREF_YM", Context.MODE_PRIVATE);
        // Any Active value other than "0", including a missing one, lets the text be processed. A
        // value of "0" drops the text, and readInbox still removes the entry.
        String Active = sharedPreferences.getString("Active","");
        String acname = sharedPreferences.getString("acname","");
        String sim = sharedPreferences.getString("sim","");
        if(!Active.equals("0")){
            message = mess_comming;
            // Emoticon codes "(name)" become inline asset images
            try {
                // Every parenthesis is rewritten, not only emoticon codes, so plain text such as
                // "a (b)" also gains an image tag for b.png.
                message = message.replace("(", "<img src=\"");
                message = message.replace(")", ".png\">");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This block has no return, so after it runs the text also goes through the isall
            // branches below.
            if (message.equals(ChatWelcome) || message.equals(ChatWelcome1) || message.startsWith(NickNameISUpdated1)) {
                showNotification2(ctx, "شات موبايل", message, 0);
                if (message.contains(NickNameISUpdated1)) {
                    String newname;
                    // The new nickname is the text between the NickNameISUpdated1 prefix and the
                    // following marker, or the rest of the text when that marker is absent.
                    int end = message.indexOf("ويمكنك تغييره");
                    // Example: a message equal to NickNameISUpdated1 followed by "Zaid" gives end
                    // -1 and newname "Zaid". When the marker is present, the text before it is
                    // taken without trimming.
                    newname = message.substring(NickNameISUpdated1.length(), end < 0 ? message.length() : end);
                    SavePreferences("acname",newname);
                }
                if (count == 0) {
                    try {
                        // wellcom.login is a static context. A null or non-wellcom value throws,
                        // the catch skips it, and count stays 0, so the next such text tries
                        // again.
                        wellcom login = (wellcom) wellcom.login;
                        login.addacount("ok");
                        count = 1;
                    } catch (Exception ex) {
                    }

                }
            }

            if (isall.equals("1")) {

                    if (message.startsWith("رسالتك وصلت ل")) {
                        showNotification2(ctx, "شات موبايل", message, 0);
                    } else if (message.startsWith("لا يوجد لديك أعضاء")) {
                        showNotification2(ctx, "شات موبايل", message, 0);
                    } else {
                        try {
                            // Limit 2 keeps colons inside the body: "Zaid:hi: all" gives "Zaid"
                            // and "hi: all". A text without a colon has no MSG[1] and ends in the
                            // catch below as a system notice.
                            String[] MSG = message.split(":", 2);
                            db.open();
                            arrData = db.checkmember(MSG[0]);
                            db.close();
                            // A first cell of "0" means the sender is not yet a member.
                            // insertRecord3 adds the sender, and the lookup is repeated to get the
                            // new row's id.
                            if (arrData[0][0].equals("0")) {
                                db.open();
                                db.insertRecord3("1", MSG[0]);
                                db.close();
                                db.open();
                                arrData = db.checkmember(MSG[0]);
                                db.close();
                            }
                            boolean st = false;
                            int mid;
                            try {
                                db.open();
                                // An empty group id means the sender is in no group, so the
                                // message goes under the sender's own id. Otherwise it goes under
                                // the member id registered for the group's name, and st marks it
                                // as a group message.
                                String g = db.checkmembingroup(MSG[0]);
                                if (g.equalsIgnoreCase("")) {
                                    mid = Integer.parseInt(arrData[0][0]);
                                } else {
                                    db.open();
                                    String groupname = db.getgroupname(g);
                                    db.close();
                                    db.open();
                                    String memid = db.getmemid(groupname);
                                    db.close();
                                    mid = Integer.parseInt(memid);
                                    st = true;
                                }
                                db.close();
                            } catch (SQLException res) {
                                // On a database error, the sender's own id is used.
                                mid = Integer.parseInt(arrData[0][0]);
                                db.close();
                            }
                            // Group messages keep the sender in the stored text, as in "Zaid:-hi",
                            // so the group chat shows who wrote them. Other messages store only
                            // the body.
                            if (st) {
                                db.open();
                                db.insertRecordxx(Calendar.getInstance().getTime() + "", MSG[0] + ":-" + MSG[1], mid, 5, "message_text", "5556","");
                                db.close();
                            } else {
                                db.open();
                                db.insertRecordxx(Calendar.getInstance().getTime() + "", MSG[1], mid, 5, "message_text", "5556","");
                                db.close();
                            }
                                db.open();
                                // getRecord(mid) supplies the id of the ChatMessage passed to
                                // deliver.
                                int id = db.getRecord(mid);
                                db.close();
                                // Mt "2" selects deliver's group-name comparison.
                                deliver(ctx, id, MSG, "2", "message_text","");
                    } catch (Exception res) {
                        showNotification2(ctx, "شات موبايل", message, 0);
                    }
                }
            }else if (isall.equals("0")) {

                    if(message.equals(welcome))
                    {
                        // Stores the word at index 8 of the text split on single spaces.
                        SavePreferences("acname",message.split(" ")[8]);
                    }else if (message.equals(NOtmas) || message.equals(notmas2) || message.equals(notmas3)) {
                        // These help hints are dropped without a notice.
                        return;
                    }else if (message.equals(ChatWelcome) || message.equals(ChatWelcome1) || message.startsWith(welcome2)||
                            message.equals(NickNameStartWithDigit) || message.equals(NickNameISExists) || message.equals(NickNameISChatCommand)||
                            message.equals(NickNameContainSymbol) || message.equals(NickNameContainSpace)) {
                        // Rename parsing sits inside the count check, so the name from a welcome2
                        // text is saved only while count is still 0.
                        if (count == 0) {
                            try {
                                Context str = wellcom.login;
                                str = (wellcom) str;
                                ((wellcom) str).addacount("ok");
                                count = 1;
                            } catch (Exception ex) {
                            }
                            if (message.startsWith(welcome2)) {
                                // Index 4 is the fifth space-separated word.
                                SavePreferences("acname",message.split(" ")[4]);
                            }
                        }
                        return;
                    }else if (message.equals(PrivateRoomIsOpened)) {

                        Context main = MainActivity.mcon;
                        // mcon is null until MainActivity has set it, and the call is skipped in
                        // that case.
                        if (main != null) ((MainActivity) main).addgruop("ok");
                        return;
                    } else if (message.equals(PrivateRoomIsExist) || message.equals(PrivateRoomIsPubicRoom) || message.equals(PrivateRoomIsGreaterThan10)) {

                        Context main = MainActivity.mcon;
                        // All three rejection texts send PrivateRoomIsExist, so MainActivity
                        // receives the same value whichever one arrived.
                        if (main != null) ((MainActivity) main).addgruop(PrivateRoomIsExist);

                    } else {
                        if (message.startsWith("قائمتك السوداء هي")) {
                            try {

                                String[] bl = message.split("\n");
                                db.open();
                                for (int i =1; i< bl.length; i ++) {
                                    db.insertRecord4(bl[i]);
                                }
                                db.close();
                                // xy 1 makes an open MainActivity redraw the block list too.
                                showNotification2(ctx, "شات يمن موبايل", "تم تحديث قائمتك الحظر بنجاح", 1);
                        }catch (SQLException res){
                            res.printStackTrace();
                            }
                    }else if (message.startsWith("الاسم:")) {
                        showNotification2(ctx, "شات يمن موبايل", "عن العضو\n" + message, 0);
                        acname = sharedPreferences.getString("acname","");
                        String st = sharedPreferences.getString("memberstatus","");
                        if ((acname.isEmpty()) || (st.isEmpty()) || (!st.equalsIgnoreCase("found"))) {
                            // The name is the text after the last colon of the first line:
                            // "X:Zaid" becomes ":Zaid" and then "Zaid". It is saved only when
                            // acname or memberstatus is unset, or when the status is not "found".
                            String[] n = message.split("\n");
                            n[0] = n[0].substring(n[0].lastIndexOf(":"), n[0].length());
                            n[0] = n[0].replace(":", "");
                            SavePreferences("acname",n[0]);
                            SavePreferences("memberstatus","found");
                        }
                    } else if (message.equals("تم تغيير حالتك الى موجود")) {
                        // The member-info branch checks for memberstatus "found" before
                        // overwriting acname. The absent notice below clears the status.
                        SavePreferences("memberstatus","found");
                        showNotification2(ctx, "شات يمن موبايل", message, 0);
                    } else if (message.equals("تم تغيير حالتك الى غائب ، عندما ترغب في العودة ارسل  موجود")) {
                        SavePreferences("memberstatus","");
                        showNotification2(ctx, "شات يمن موبايل", "تم تغيير حالتك الى غائب ، عندما ترغب في العودة اضغط على زر  موجود من القائمة الرئيسيه", 0);
                    } else if (message.startsWith("تم تغيير حالتك الى")){
                        showNotification2(ctx, "شات يمن موبايل", "حالة العضو\n" + message, 0);
                    } else if (message.startsWith("لايمكنك استخدام الدردشة وأنت غائب")) {
                        showNotification2(ctx, "شات يمن موبايل", "لايمكنك استخدام الدردشة وأنت غائب\nلكي تكون موجود يرجى تغيير الحالة من القائمة الرئيسية",0);
                    } else if (message.startsWith(" تم توجيه دعوه من العضو :")) {
                        showNotification2(ctx, "شات يمن موبايل", message, 0);
                    } else if (message.contains("رسائل مجانية.لاستخدامها ارسل")) {
                        // The marker tested above contains a period, so indexOf finds one, and the
                        // notice keeps the text before the first period: "20 X.rest" keeps "20 X".
                        String s = message.substring(0,message.indexOf("."));
                        showNotification2(ctx, "شات يمن موبايل", s+" لاستخدامها استخدم دردشه من الرصيد المجاني", 0);
                    } else if (message.startsWith("لايوجد أي عضو محجوز في قائمتك")) {
                        message.substring(0,message.indexOf("،"));
                        showNotification2(ctx, "شات يمن موبايل", "لا يوجد اي عضو محظور في قائمة الحظر، لحظر عضو انقر على حظر من خصائص العضو", 0);
                    } else if (message.startsWith("لتحريرعضو سبق حجزه")) {
                        showNotification2(ctx, "شات يمن موبايل", "لالغاء الحظر عن عضو ،احذفه من قائمة الحظر", 0);
                    } else if (message.startsWith("تم اضافة العضو إلى قائمتك السوداء")) {
                        showNotification2(ctx, "شات يمن موبايل", "تم اظافة العضو إلى قائمة  الحظر لستعراض الاعظاء المحجوزين انقر على قائمة الحظر", 0);
                    } else if (message.startsWith("تم تحرير العضو")) {
                        showNotification2(ctx, "شات يمن موبايل", "تم تحرير العضو من قائمة الحظر", 0);
                    } else if (message.startsWith("لمعرفة اوامر الدردشه ارسل   مساعدة الى ")) {

                    } else if (message.startsWith("للدردشه مع اخر مدردش دردشت معه بدون كتابه يا واسم المدردش ارسل فقط * والرساله")) {

                    } else if (message.contains("للدردشه ارسل يا ثم مسافه ثم الاسم ثم مسافه ثم الرساله مثال يا زيد كيفك")) {

                    } else if (message.startsWith("دردش مع اكثر من عشرة مدردشين . ارسل الامر كل ثم الرسالة ل5556")) {
                        showNotification2(ctx, "شات يمن موبايل", "لدردشه مع اكثر من عشرة مدردشين استخدم انشاء غرفة من القائمة الرئيسيه", 0);
                    } else if (message.startsWith("عذرا ذلك العضو ليس في قائمتك السوداء، لعرض قائمتك السوداء ارسل حجزي")) {
                        showNotification2(ctx, "شات يمن موبايل", "عذرا ذلك العضو ليس في قائمة الحظر، لعرض  قائمة الحجز انقر على قائمة الحظر من القائمه الرئيسيه", 0);
                    } else if (message.startsWith("للخروج من غرفة عامة أو خاصة")) {
                        showNotification2(ctx, "شات يمن موبايل", "للخروج من غرفة عامه او خاصة الى الصاله الرئيسية اضغط زر خروج من القائمة", 0);
                    } else if (message.startsWith("الغرف:")) {
                            showNotification2(ctx, "شات يمن موبايل", message, 0);
                    } else if (message.startsWith("تم منحك رصيد")) {
                         // Replaces the short-code phrase in the grant text before showing it.
                         String msg = message.replace("الى:5550","من الدردشة المجانية");
                            showNotification2(ctx, "شات يمن موبايل", msg, 0);
                        } else if (message.startsWith("تم طردالعضو : ")) {
                        showNotification2(ctx, "شات يمن موبايل", message, 0);
                    } else if (message.startsWith("دردش مع اكثر من عشرة مدردشين . ارسل الامر كل ثم الرسالة ل5556")) {
                        showNotification2(ctx, "شات يمن موبايل", "دردش مع اكثر من عشرة مدردشين استخدم إرسال رسالة عشوائية من القائمة الرئيسية", 0);
                    } else if (message.startsWith("للرسائل الجماعيه ارسل كل ثم الرساله مثال   كل هل من صديق الى ") || message.startsWith("للرسائل الجماعي")) {
                        showNotification2(ctx, "شات  يمن موبايل", "للرسائل الجماعية استخدم ارسال رسائل عشوائيه من القائمة الرئيسية", 0);
                    } else if (message.startsWith("لا يوجد لديك أعضاء")) {
                        showNotification2(ctx, "شات يمن موبايل", message, 0);
                    } else if (message.startsWith("اومر الدردشه")||message.startsWith("للدردشه ارسل يا ثم مسافه ثم")) {

                    } else if (message.startsWith("لمعرفة اوامر الدردشه")) {

                    }else if (message.startsWith("يستخدم هذا الامر")) {

                    } else if (message.startsWith("لتخصيص عضو للدردشة") || message.startsWith("تم الغاء ميزة الصديق") || message.startsWith("للدردشه مع اخر مدردش") || message.startsWith("لايمكنك تخصيص نفسك") || message.contains("دردش مع صديقك الخاص دون الحاجة")) {

                    } else if (message.startsWith("الأعضاء:")) {
                        // Rebuilds the stored member list of the group named by trygrname. All
                        // rows for its id are deleted, the user is added with id "0" and name
                        // acname, and each later line becomes a member whose id and name are both
                        // that line. Example: a header followed by lines A and B stores the user,
                        // A and B.
                        SharedPreferences sharedPreferences2 = ctx.getSharedPreferences("MY_SHARED_PREF_YM", Context.MODE_PRIVATE);
                        String groupname = sharedPreferences2.getString("trygrname","");
                        db.open();
                        String grpid = db.getgrouppid(groupname);
                        db.close();
                        db.open();
                        db.deleteallmembfromgroupbyid(grpid);
                        db.close();
                        db.open();
                        db.insertRecordgroup_members("0", acname, grpid);
                        db.close();
                        String[] msg = this.message.split("\n");
                        for (int i = 1; i<msg.length;i++) {
                            db.open();
                            db.insertRecordgroup_members(msg[i],msg[i],grpid);
                            db.close();
                        }
                    } else {
                        try {
                            String[] MSG = message.split(":", 2);
                            // Touching MSG[1] throws before any database change when the text has
                            // no colon. Such a text goes to the catch and is shown as a notice
                            // instead of creating a member.
                            MSG[1].toString();
                            db.open();
                            arrData = db.checkmember(MSG[0]);
                            if(arrData[0][0].equals("0")) {
                                db.close();
                                db.open();
                                db.insertRecord3("1", MSG[0]);
                                db.close();
                                db.open();
                                arrData = db.checkmember(MSG[0]);
                            }
                            // mid is the sender's member id, found or just created above.
                            int mid = Integer.parseInt(arrData[0][0]);
                            db.close();

                            if (MSG[1].contains("لديك مقطع صوتي")) {
                                String Name =  MSG[0];
                                // The recording id is the part after the first underscore, so
                                // "X_123" gives "123" and "X_123_4" also gives "123".
                                String recid = MSG[1].split("_")[1];
                                db.open();
                                String id = db.getmemid(Name);
                                Cursor cr = db.getrecordspath(id);
                                int co = cr.getCount();
                                cr.close();
                                db.close();
                                if(co == 0){
                                    co = 1;
                                }
                                String path = co+";1";
                                String ss = "لديك مقطع صوتي";
                                Date datetime = Calendar.getInstance().getTime();
                                if(ss.contains("لديك مقطع صوتي")) {
                                    // The stored text joins the notice, the sender, the user's own
                                    // name acname, the member id and the time with ';'. The row
                                    // also gets status "notdownload" and the recording id.
                                    String modifystring = ss + ";" + Name + ";" + acname + ";" + mid + ";" + Calendar.getInstance().getTime();
                                    db.open();
                                    db.insertRecordxx(String.valueOf(datetime), modifystring,mid,5,"message_audio","notdownload",recid);
                                    db.close();
                                    db.open();
                                    int id2 = db.getRecord(mid);
                                    db.close();
                                    // Delivered as a private message with the same type and status
                                    // as the stored row.
                                    deliver(ctx, id2, MSG, "1", "message_audio","notdownload");
                                }else{
                                    String[] nn = ss.split(";");
                                    nn[0] = nn[0].substring(nn[0].lastIndexOf("uplaod")+7, nn[0].lastIndexOf(".pcm"));
                                    String modifystring = Environment.getExternalStorageDirectory().getAbsolutePath()+
                                            "/Android/data/com.apress.proandroidmedia.ch07.altaudiorecorder/media/audio".trim()+"/recording".trim()+nn[0].trim()+".pcm;"+nn[1].trim();
                                    db.open();
                                    db.insertRecordxx(String.valueOf(datetime), modifystring,mid,5,"message_audio","notdownload",recid);
                                    db.close();
                                    db.open();
                                    int id2 = db.getRecord(mid);
                                    db.close();
                                    deliver(ctx, id2, MSG, "1", "message_audio","notdownload");
                                }



                            } else {

                                db.open();
                                // Plain private text is stored with an empty status and no
                                // recording id.
                                db.insertRecordxx(Calendar.getInstance().getTime() + "", MSG[1], mid, 5,"message_text","","");
                                db.close();
                                db.open();
                                int id = db.getRecord(mid);
                                db.close();
                                deliver(ctx, id, MSG, "1", "message_text","");
                            }
                        } catch (Exception res) {
                            // Parsing or database failures turn the raw text into a system notice.
                            // Texts starting with the chat-commands heading are dropped instead.
                            if (!message.startsWith("اوامر الدردشه")) {
                                showNotification2(ctx, "شات يمن موبايل", message, 0);
                            }
                        }
                    }
                }
            }
        }
    }




    @Override
    public void onCreate() {
        // Creates the timer and schedules the first poll at once, then one every INTERVAL. At a
        // fixed rate, runs that fall behind are executed in quick succession to catch up.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();
        }
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, INTERVAL);
    }



    private class TimeDisplayTimerTask extends TimerTask {
        @Override
        public void run() {
            // Posting to mHandler moves readInbox from the Timer's thread to the thread whose
            // looper the handler uses.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each poll drains all pending entries, as at the start.
                        readInbox();
                    }catch (Exception ex){}
                }
            });
        }

    }

    /**
     * Asks the server for a voice note path. accountName is the destination name, senderName the
     * source name, and fileIndex the file index.
     */
    class geturl extends AsyncTask<String, String, String> {
        String accountName,senderName,fileIndex;
        public geturl(String accountName, String senderName, String fileIndex){
            this.accountName = accountName;
            this.senderName = senderName;
            this.fileIndex = fileIndex;
        }
        @Override
        protected String doInBackground(String... params) {
            String url;
            url = "http://203.0.113.10/ChatSounds/getpath1.aspx?";
            String ac= "", na = "", reply = "";
            // Names are sent as character codes, each followed by '^'
            for (int i = 0; i < accountName.length(); i++) {
                // Each UTF-16 unit becomes its decimal code followed by '^', so "Ab" becomes
                // "65^98^".
                int n = accountName.charAt(i);
                ac = ac + String.valueOf(n) + "^";
            }
            for (int i = 0; i < senderName.length(); i++) {
                int n = senderName.charAt(i);
                na = na + String.valueOf(n) + "^";
            }
            try {
                // sname carries the sender's codes and dname the account's.
                URL fileUrl = new URL(url + "sname=" + na + "&dname=" + ac + "&fileindex=" + fileIndex);
                HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                conn.setDoInput(true);   //Allow Inputs
                conn.setDoOutput(true);  //Allow Outputs
                String current;
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Lines are joined with no separator, so line breaks in the reply are lost.
                while ((current = in.readLine()) != null) {
                    reply = reply + current;
                }
                // An empty reply and an IOException both return the fixed voice-notice text, so
                // callers get a non-empty string either way.
                if (reply.length() == 0) {
                    reply = "لديك مقطع صوتي";
                }

            } catch (IOException e) {
                e.printStackTrace();
                reply =  "لديك مقطع صوتي";
            }
            return reply;
        }
    }
}
