/*
 * Lists the rows returned by the database helper's SelectAllmember(1) in a grid that shows column
 * 1 of each row, and opens a three-button dialog when a cell is tapped. The dialog's third button
 * leads to ahda, which asks for a nine-character number and passes a coded text to sendSMS.
 * sendSMS either shows a non-cancelable notice or sends the text by SMS to the address held in the
 * SHCODE preference. The rows are read while the database is open and kept in arrData for the
 * click handler.
 */
package com.lorvolio.YemenMobileChat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;

public class dirchat extends Activity {
	String arrData[][];
	
	ProgressDialog Datadialog;
	ProgressDialog Datadialog2;
	ProgressDialog offlineDialog;
	SimpleSideDrawer slide_me;
	SimpleSideDrawer slide_me2;

	WebService ws = new WebService();
	DBAdapter db = new DBAdapter(this);
	int maincat;
	int subcat;
	
	String SHCODE = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; otherwise getExtras() returns null and this line
		// throws before any layout is set.
		maincat=getIntent().getExtras().getInt("Main");
		setContentView(R.layout.main);
		SHCODE = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE).getString("SHCODE", "");
		Datadialog = new ProgressDialog(this);
		
		// The database is opened here and closed once the grid is set up.
		db.open();

		try {

			arrData = db.SelectAllmember(1);
			
			GridView gView1 = (GridView) findViewById(R.id.gridView1);

			gView1.setAdapter(new data2(this, arrData, 3));

			gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

				// Column 1 is the key put into the gift SMS, and column 2 is the full text shown
				// as the dialog message. The handler reads arrData after the database is closed,
				// which works because the rows are already held in memory.
				final String Mkey=arrData[position][1].toString();
					// The same dialog object is reused for every tap, and each setButton call
					// replaces the listener set on the previous tap.
					Datadialog.setCancelable(true);
					Datadialog.setCanceledOnTouchOutside(true);
					Datadialog.setTitle("Best SMS");
					Datadialog.setMessage(arrData[position][2].toString());

					Datadialog.setButton("طلب القصة",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Datadialog.dismiss();
									
								}
							});
					Datadialog.setButton2("حذف",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									
									// Finishing and relaunching with the same intent recreates the
									// activity, which reads the rows from the database again.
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
		// This is reached whether or not setup threw, because any exception is swallowed above.
		db.close();

	}

	private void canew(int i, int j) {
		
	}

	public void callinbox(View v) {

	}

	public void sendSMS(String mes) {
if(SHCODE.equals("1")){
	
// This local dialog shadows the offlineDialog field, which this method leaves untouched.
// setCancelable(false) means only its button closes it, and no SMS is sent on this path.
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
 
SmsManager smsManager = SmsManager.getDefault();
// divideMessage splits the text into parts that each fit one SMS. With null sent and delivery
// intents, no result is reported back.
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
							
							// Only input of exactly nine characters is sent; for example, key M5
							// with 123456789 gives "#A#M5#123456789". Any other length only shows
							// the second toast. The first toast appears even when sendSMS only
							// displays its notice.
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
