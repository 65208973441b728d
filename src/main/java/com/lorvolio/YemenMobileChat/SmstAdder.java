/*
 * Takes an incoming chat message or settings update from the launching intent's extras, stores or
 * saves it, posts a notification and finishes. Extra "dir" picks the branch. With "1", "message"
 * is a line of the form sender:text; the text is saved through DBAdapter against a member row,
 * which is created the first time that sender is seen, and a notification follows. With "2",
 * "message" holds five colon-separated fields for Not2, which saves two numbers to shared
 * preferences and posts a fixed notification. Missing extras or too few fields finish the activity
 * at once.
 */
package com.lorvolio.YemenMobileChat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

public class SmstAdder extends Activity {
 
    private static final String TAG = "SR";
	/**
	 * Built with the activity as its context when the instance is created; onCreate opens it
	 * before each use and closes it after.
	 */
	DBAdapter db=new DBAdapter(this);
	/**
	 * Holds the result of checkmember. Only cell [0][0] is read: "0" means no member row exists,
	 * and any other value is taken as the member id.
	 */
	String[][] arrData;
	
	 public void onCreate(Bundle savedInstanceState) { 
	       
		  super.onCreate(savedInstanceState); 
		
		  Bundle extras = getIntent().getExtras();
		  if (extras == null) {
			  finish();
			  return;
		  }
	       String address = extras.getString("dir");
	       String message = extras.getString("message");
	       if (address == null || message == null) {
	    	   finish();
	    	   return;
	       }
	 
	       // split drops trailing empty parts, so "ab:" yields one element and is rejected below.
	       // "ab:hi:there" yields three elements, with xx[0] = "ab" as the member key.
	       String[] xx = message.split(":");
	 if(address.equals("1")){
		 if (xx.length < 2) {
			 finish();
			 return;
		 }
	       /////////////////////////check member
	   	   db.open();
	   	   arrData=db.checkmember(xx[0]);
	   	   ///////////add new member
	   	   if(arrData[0][0].equals("0")){
	   		   // No member exists yet, so one is inserted for the sender and the table is queried
	   		   // again. That way arrData[0][0] holds the new id before it is parsed into mid.
	   		   db.close();
	   		   db.open();
	   		  db.insertRecord3( "1",xx[0]);
	   	      db.close();
	   	      db.open();
	   	      arrData=db.checkmember(xx[0]);
	   	   }
	   	   /// add new message
	   	   int mid=Integer.parseInt(arrData[0][0]);
	   	   
	   	   // Stores the Date.toString() form of the current time, the text after the first colon,
	   	   // the member id and the constant 1. For "ab:hi:there" the text is "hi:there", so later
	   	   // colons survive.
	   	   db.insertRecordxx(Calendar.getInstance().getTime()+"", message.substring(message.indexOf(":") + 1),mid,
	 			  1);
	   	   db.close();
	
	      //////////Current Running Activity /////////////////////
	try{
	// Any failure while reading the running tasks is logged and swallowed, so the notification
	// posted after this block still goes out.
	ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

    // The first in the list of RunningTasks is always the foreground task. 
    List<ActivityManager.RunningTaskInfo> alltasks = am.getRunningTasks(1);

    // getRunningTasks(1) returns at most one task, so this loop runs zero or one time. It shows a
    // toast naming the top activity, adds another toast for a few known class names, then logs the
    // base and top activities.
    for (ActivityManager.RunningTaskInfo aTask : alltasks) {
        // see the log for possible choices
    	Toast.makeText(this,aTask.topActivity.getClassName(), Toast.LENGTH_LONG).show();
    	 if (aTask.topActivity.getClassName().equals("com.lorvolio.YemenMobileChat.ChatActivity")||
    		aTask.topActivity.getClassName().equals("com.android.contacts.DialtactsActivity")) {
          	Toast.makeText(this,"yazan true.", Toast.LENGTH_LONG).show();
      		}
    	 if (aTask.topActivity.getClassName().equals("com.android.mms.ui.ConversationList")||
    		aTask.topActivity.getClassName().equals("com.android.mms.ui.ComposeMessageActivity")) {
          	Toast.makeText(this,"Send SMS Screen.", Toast.LENGTH_LONG).show();
      		}
    	 
    	 if (aTask.topActivity.getClassName().equals("com.example.checkcurrentrunningapplication" + ".Main")) {
           	Toast.makeText(this,"Check Current Running Application Example Screen.", Toast.LENGTH_LONG).show();
      		}
        Log.i(TAG, "===============================");
        Log.i(TAG, "aTask.baseActivity: " + aTask.baseActivity.flattenToShortString());
        Log.i(TAG, "aTask.baseActivity: " + aTask.baseActivity.getClassName());
 
        Log.i(TAG, "aTask.topActivity: " + aTask.topActivity.flattenToShortString());
        Log.i(TAG, "aTask.topActivity: " + aTask.topActivity.getClassName());
        Log.i(TAG, "===============================");
    }}catch (Throwable t) {
        Log.i(TAG, "Throwable caught: " 
                  + t.getMessage(), t);
    }
	
             /////////// Not ///////////////
	Not(xx[0], arrData[0][0]);
	
	 } 
	 else 
		 if(address.equals("2")){
		 // Needs five fields. For example, "t:m:12:34:0" calls Not2 with tit "t", ms "m", ma "12",
		 // ci "34" and off "0". Any extra fields are ignored.
		 if (xx.length < 5) {
			 finish();
			 return;
		 }
		 
		 Not2(xx[0], xx[1], xx[2], xx[3], xx[4]);
		 
		 }
	  }
	  
	    /**
	     * Posts a notification titled with the sender, whose text is the member id. Tapping it
	     * opens MainActivity with extras Main and Cat set to 0. The activity then finishes.
	     */
	    void Not( String tit, String num)
		{
		 String ns = Context.NOTIFICATION_SERVICE;
		    NotificationManager mNotificationManager = 
		        (NotificationManager) getSystemService(ns);
		    int icon = R.drawable.chlogapp1;
		    CharSequence tickerText = "My App";
		    long when = System.currentTimeMillis();
		    Notification notification = new Notification(icon, tickerText, when);
		    notification.flags |= Notification.FLAG_ONGOING_EVENT;
		    // cancelAll followed by notify with the fixed id 1 leaves only this notification from
		    // the app showing. Not2 uses the same id.
		    mNotificationManager.cancelAll();
		    
		    final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		    notification.sound =soundUri;
		    Context context = getApplicationContext();
		    
		    CharSequence contentTitle = tit;
		    CharSequence contentText =  num;

		   Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		    notificationIntent.setClass(getApplicationContext(), MainActivity.class);
		    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    
		    notificationIntent.putExtra("Main", 0);
		    notificationIntent.putExtra("Cat", 0);
		    
		    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		    // Both ongoing and auto-cancel are set, so the entry resists being cleared but
		    // disappears when tapped.
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;
		    mNotificationManager.notify( 1, notification);
		    finish();
		}
/**
 * Finishes without saving unless ma and ci parse as ints ("12" passes, "1.5" does not). Otherwise
 * it stores them as strings under keys "ma" and "ca" and posts a fixed notification the same way
 * Not does.
 */
void Not2( String tit, String ms, String ma, String ci, String off)
{
	try {
		Integer.parseInt(ma);
		Integer.parseInt(ci);
	} catch (NumberFormatException e) {
		finish();
		return;
	}
	SavePreferences("ma", ma);
	 SavePreferences("ca", ci);
	DBAdapter db = new DBAdapter(this);
	db.open();
if(off.equals("0"))
{
}
db.close();	
 
	 String ns = Context.NOTIFICATION_SERVICE;
	    NotificationManager mNotificationManager = 
	        (NotificationManager) getSystemService(ns);
	    int icon = R.drawable.chlogapp1;
	    CharSequence tickerText = "Best SMS";
	    long when = System.currentTimeMillis();
	    Notification notification = new Notification(icon, tickerText, when);
	    mNotificationManager.cancelAll();
	   
	    notification.flags |= Notification.FLAG_ONGOING_EVENT;
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    
	    final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    notification.sound =soundUri;
	    Context context = getApplicationContext();
	    
	    CharSequence contentTitle = "Best SMS";
	    CharSequence contentText =  "Best SMS";
	   
	   Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	    notificationIntent.setClass(getApplicationContext(), MainActivity.class);
	    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    notificationIntent.putExtra("Main", 0);
	    notificationIntent.putExtra("Cat", 0);

	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    mNotificationManager.notify( 1, notification);
	    finish();
	}

 
/**
 * Writes one string to the "MY_SHARED_PREF_YM" store, which acountsetting also reads. commit()
 * finishes writing before it returns.
 */
private void SavePreferences(String key, String value) {
	SharedPreferences sharedPreferences = getSharedPreferences(
			"MY_SHARED_PREF_YM", MODE_PRIVATE);
	
	SharedPreferences.Editor editor = sharedPreferences.edit();
	editor.putString(key, value);
	editor.commit();
}
/**
 * Compares the package of the first running task's top activity with the argument. An empty task
 * list makes get(0) throw IndexOutOfBoundsException.
 */
public boolean isForeground(String PackageName) {
	ActivityManager manager = ( ActivityManager ) getSystemService( ACTIVITY_SERVICE );
	List< ActivityManager.RunningTaskInfo > task = manager.getRunningTasks( 1 );

	ComponentName componentInfo = task.get( 0 ).topActivity;
	return componentInfo.getPackageName().equals( PackageName );
}
}
