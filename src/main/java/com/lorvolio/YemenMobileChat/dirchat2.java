/*
 * Shows the rows from the database helper's SelectAllmember(1) in a grid beside left and right
 * slide-out drawers, and turns a tap on a cell into a three-button dialog for that row. The first
 * button sends a coded SMS request built from the row's column 1. The second deletes the row by
 * its column 0 through DeleteRecord and restarts the activity to reload the grid. The third hands
 * column 1 to ahda for a gift SMS, and every SMS goes through sendSMS, whose target is the SHCODE
 * preference read in onCreate. Each method that uses the database wraps its access in open and
 * close calls.
 */
package com.lorvolio.YemenMobileChat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.navdrawer.SimpleSideDrawer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class dirchat2 extends Activity {
	Button left_button;

	Button right_button;
	
	SimpleSideDrawer slide_me;
	SimpleSideDrawer slide_me2;
	String arrData[][];
	ProgressDialog Datadialog;
	ProgressDialog Datadialog2;
	ProgressDialog offlineDialog;
	WebService ws = new WebService();
	DBAdapter db = new DBAdapter(this);
	int maincat;
	int subcat;
	Button gases;
	Button laylh;
	Button esms;
	Button knoz;
	Button thany;
	Button best;
	String SHCODE = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences(
				"MY_SHARED_PREF_YM", MODE_PRIVATE);
		SHCODE = prefs.getString("SHCODE", "");
		setContentView(R.layout.main);
		left_button = (Button) findViewById(R.id.left_button);
		right_button = (Button) findViewById(R.id.right_buuton);

		// The left drawer is filled from the mainlista layout and the right one from menu; the two
		// header buttons only toggle them.
		slide_me = new SimpleSideDrawer(this);
		slide_me.setLeftBehindContentView(R.layout.mainlista);
		slide_me.setRightBehindContentView(R.layout.menu);
		slide_me.setClickable(true);

		right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slide_me.toggleRightDrawer();
			}
		});

		// toggle the left drawer
		left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				slide_me.toggleLeftDrawer();
			}
		});
	

		// Both categories are fixed at 1 here. DeleteRecord counts rows with these values, and the
		// click handler chooses its first button by maincat.
		maincat = 1;
		subcat = 1;
		Datadialog = new ProgressDialog(this);
		Datadialog2 = new ProgressDialog(this);

		db.open();

		try {
			

			arrData = db.SelectAllmember(1);
			
			GridView gView1 = (GridView) findViewById(R.id.gridView1);

			gView1.setAdapter(new data2(this, arrData, 3));

			gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

				// Column 0 identifies the row for deletion, while column 1 is the code sent in
				// every SMS request.
				final 	String key=arrData[position][0].toString();
				final String Mkey=arrData[position][1].toString();
					Datadialog.setCancelable(true);
					Datadialog.setCanceledOnTouchOutside(true);
					Datadialog.setTitle("Best SMS");
					Datadialog.setMessage(arrData[position][2].toString());
					// With maincat left at 1 the else branch runs. For a row whose column 1 is M5,
					// the first button then sends "#M#M5"; with maincat 4 it would send "#S#M5#1".
					if(maincat==4){
						Datadialog.setButton("طلب القصة",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
                                        sendSMS("#S#"+Mkey+"#1");
										
										Datadialog.dismiss();
										
									}
								});
								
							
						}else{
			Datadialog.setButton("طلب الرسالة",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
                                    sendSMS("#M#"+Mkey);
									
									Datadialog.dismiss();
									
								}
							});
						}
					Datadialog.setButton2("حذف",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The adapter still holds the old array, so the activity is
									// relaunched with its own intent to rebuild the grid from the
									// database.
									DeleteRecord(key);
									
									
									Intent intent = getIntent();
								    finish();
								    startActivity(intent);
									Datadialog.dismiss();
									
								}
							});

					Datadialog.setButton3("اهداء",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									ahda(Mkey);
									Datadialog.dismiss();
									
								}
							});

					Datadialog.show();

				}
			});

		} catch (Exception e1) {

		}
		db.close();

	}
	// Copies DB from InputStream to OutputStream
	public void CopyDB(InputStream inputStream, OutputStream outputStream)
			throws IOException {
		// ---copy 1K bytes at a time---
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns -1 at the end of the stream. If read or
		// write throws, control leaves before the close calls, so both streams stay open for the
		// caller.
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}
		inputStream.close();
		outputStream.close();
	}
	
	/**
	 * Expects the cursor to be positioned on a row with at least three columns; it only reads that
	 * row and never moves or closes the cursor.
	 */
	public void DisplayRecord(Cursor c) {
		Toast.makeText(
				this,
				"id: " + c.getString(0) + "\n" + "Title: " + c.getString(1)
						+ "\n" + "Due Date:  " + c.getString(2),
				Toast.LENGTH_SHORT).show();
	}
public void DeleteRecord(String key) {
		
db.open();
// The cursor is only counted.
Cursor c1=db.SelectAllData(1,maincat,subcat);
// Only the row count is used: it is turned into a string and compared with "1". When exactly one
// row matches categories 1, maincat and subcat, deletion is refused. Zero rows, or two or more, go
// on to deleteMem.
String count=c1.getCount()+"";
c1.close();
db.close();
if(count.equals("1")){
	Toast.makeText(this,"عذراً لاتستطيع حذف هاذه الرسالة",Toast.LENGTH_LONG).show();
}else{
	// The database is opened a second time because it was closed right after counting; the boolean
	// from deleteMem picks which toast is shown.
	db.open();
		if (db.deleteMem(key, 1))
			Toast.makeText(this, "Delete successful.", Toast.LENGTH_LONG)
					.show();
		else
			Toast.makeText(this, "Delete failed.", Toast.LENGTH_LONG)
					.show();

		db.close();
}
	}
	public void callinbox(View v) {

	}

	public void sendSMS(String mes) {
if(SHCODE.equals("1")){
	
// The local dialog shadows the offlineDialog field. Being non-cancelable, it closes only through
// its button, and no SMS is sent on this path.
final ProgressDialog offlineDialog=new ProgressDialog(this);
	
	offlineDialog.setCancelable(false);
	
offlineDialog.setTitle("عذراً");
offlineDialog.setMessage(" لايمكن اكمال العملية اذا كان هاتفك يحتوي على اكثر من شريحة يرجى تشغيل شريحة واحدة فقط  واعادة تشغيل الجهاز ليعمل التطبيق بشكل صحيح ");

offlineDialog.setButton("اغلاق",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
			
				offlineDialog.dismiss();
			}
		});

offlineDialog.show();
	
	
	
}else	{
 
// Texts longer than one SMS are split into parts and sent as one multipart message to the address
// in SHCODE, with no sent or delivery callbacks.
SmsManager smsManager = SmsManager.getDefault();
ArrayList<String> parts = smsManager.divideMessage(mes);
smsManager.sendMultipartTextMessage(SHCODE, null, parts, null, null);
}
	}
	
	public String waitGetBack() {
		
		while (ws.getBACK().equals("wait")) {

		}
		return ws.getBACK();
	}
	
	
	public void insert(String mesaage) {
		db.open();
		
		String mainp[] = mesaage.split("%");

		for (int i = 0; i < mainp.length; i++) {
			mainp[i].split("#");
		}
		
		db.close();
	}
	
public void ahda(final String key){
	LayoutInflater li = LayoutInflater.from(this);
	View promptsView = li.inflate(R.layout.prompts, null);

	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

	// set prompts.xml to alertdialog builder
	alertDialogBuilder.setView(promptsView);

	final EditText userInput = (EditText) promptsView
			.findViewById(R.id.editTextDialogUserInput);

	alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							// get user input
							String number=userInput.getText()
									.toString();
							// Exactly nine characters are required, so 123456789 with key M5 sends
							// "#A#M5#123456789". The confirmation toast appears even when sendSMS
							// only shows its notice.
							if(number.length()==9){
							sendSMS("#A#"+key+"#"+number);
							Toast.makeText(getBaseContext(),"تمت عملية الاهداء" , Toast.LENGTH_LONG).show();
							}else
							{
								Toast.makeText(getBaseContext(),"يرجى كتابة الرقم بشكل صحيح" , Toast.LENGTH_LONG).show();
							}
						}
					})
			.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.cancel();
						}
					});

	// create alert dialog
	AlertDialog alertDialog = alertDialogBuilder.create();

	// show it
	alertDialog.show();
}



}
