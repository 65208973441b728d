/*
 * Drives the main chat list screen: it loads contacts and rooms from the local database into a
 * grid, offers side drawers for a command menu, notifications and a block list, and turns most
 * user actions into short text commands. Each command goes out either as an SMS through sendsms,
 * when the stored NotYemen preference is "0", or as an HTTP GET through Web_Service otherwise.
 * Before or right after sending, the caller sets the field bl (and sometimes blok or the trygrname
 * preference) to name a pending follow-up step. sentReceiver or the Web_Service success callback
 * then performs that step on the UI thread once the send succeeds, and resets bl to 0. While a
 * command is in flight, waitprog shows a progress view on dialog1, which those result handlers
 * dismiss; local state lives in the DBAdapter db, mostly opened and closed around each group of
 * calls, and in the MY_SHARED_PREF_YM preferences.
 */
package com.lorvolio.YemenMobileChat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.navdrawer.SimpleSideDrawer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One activity owns every dialog and handler of the screen. The dialog fields are created once and
 * re-filled with setContentView each time they are shown, so a dialog always displays the layout
 * and listeners set by whichever method used it last.
 */
public class MainActivity extends Activity {
	
	/**
	 * Adapter of the block list grid, built in Openblock with data2 mode 2 and refreshed in place
	 * by the unblock handler and by refresblok.
	 */
	data2 datab;
	/**
	 * Adapter of the result dialog opened by prepareList or prepareListroom. It is a field so the
	 * item click handlers read from the list that is currently on screen.
	 */
	GridviewAdapter mAdapter;
	/**
	 * Created with this activity as context during construction, before onCreate runs; all
	 * database access in the class goes through this single instance.
	 */
	DBAdapter db = new DBAdapter(this);
	/**
	 * cnot caches the unread notification count shown in the badge. bl is the pending follow-up
	 * code read when a send result arrives: 1 records blok as blocked, 2 deletes blok from the
	 * block list, 5 and 10 create the room named by trygrname (member type "3" or "2"), 6 resets
	 * the location preference, 7 and 8 only close the progress dialog, and 0 means nothing is
	 * pending.
	 */
	int cnot, bl;
	ProgressDialog Datadialog, Datadialog2;
	/**
	 * blok holds the name or id used by bl 1 and 2; sms_sc is the default destination number for
	 * commands and is handed on to ChatActivity; noti is read from the launching intent's extras.
	 */
	String SHCODE = "", blok, sms_sc = "5555", noti;
	/**
	 * Three drawers: slide_me on the right holds the command menu, slide_me2 and slide_me3 on the
	 * left hold the mainlista and sidebloke layouts, and Openblock fills the sidebloke one with
	 * the block list.
	 */
	SimpleSideDrawer slide_me, slide_me2, slide_me3;
	/**
	 * Row arrays returned by DBAdapter: arrData is the main list, read with at least seven columns
	 * and searched on column 4; mdatta2 is its filtered copy; arrData2 holds notifications;
	 * arrData3 the block list; arrData1 the result of checkmember, whose [0][0] the code treats as
	 * "not known" when it equals "0".
	 */
	String[][] arrData1, arrData, arrData2, arrData3, mdatta2;
	TextView notcount;
	/**
	 * Adapter of the main grid. upd swaps the array it shows, and every call site follows upd with
	 * notifyDataSetChanged so the grid redraws.
	 */
	DataAdapter dataadapter;
	Button brwos, inbox;
	int maincat;
	/**
	 * dialog1 is shared by the progress view of waitprog, dilog2 and the room error path; dialog2
	 * hosts text-entry forms, dialog3 the forms of dilogsh1, dialog4 the random search, dialog5
	 * the list dialogs, dialog6 invitations, dialog7 confirmations and notices, dialog8 the
	 * long-press menu, dialog9 the trandia layout.
	 */
	Dialog dialog1, dialog2, dialog3, dialog4, dialog5, dialog6, dialog7, dialog8, dialog9,dialogmemberstatus;
	LinearLayout ll;
	data2 datanot;
	/**
	 * Parallel lists for GridviewAdapter: the name at index i is drawn with the drawable at the
	 * same index, so both must grow together.
	 */
	ArrayList<String> names;
	ArrayList<Integer> images;
	/**
	 * gView2 is the notifications grid assigned in Getnotif; Openblock uses a local variable with
	 * the same name for the block grid.
	 */
	GridView gView1, gView2;
	ProgressBar progressBar,progressBar2;
	static Context mcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mainc);
		mcon = this;
		// The launching intent must carry an extras bundle; getExtras returns null when there are
		// none, and this call would then throw before any view is set up.
		noti = this.getIntent().getExtras().getString("noti");

		// An empty full-size LinearLayout is layered over the mainc content before the drawers are
		// attached.
		ll = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.addContentView(ll, params);
		// Each SimpleSideDrawer gets its own behind layout, is made clickable and uses a 300 ms
		// animation duration.
		slide_me = new SimpleSideDrawer(this);
		slide_me.setRightBehindContentView(R.layout.mainliat3);
		slide_me.setClickable(true);
		slide_me.setAnimationDurationRight(300);
		slide_me2 = new SimpleSideDrawer(this);
		slide_me2.setLeftBehindContentView(R.layout.mainlista);
		slide_me2.setClickable(true);
		slide_me2.setAnimationDurationRight(300);
		slide_me3 = new SimpleSideDrawer(this);
		slide_me3.setLeftBehindContentView(R.layout.sidebloke);
		slide_me3.setClickable(true);
		slide_me3.setAnimationDurationRight(300);

		// All nine dialogs use the same full-screen light theme, no title bar and the same window
		// animation; requestWindowFeature must come before any content is set, which is why it
		// runs here at creation.
		dialog2 = new Dialog(this, android.R.style.Theme_Light_WallpaperSettings);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;

		dialog1 = new Dialog(this, android.R.style.Theme_Light_WallpaperSettings);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;
		
		dialog3 = new Dialog(this, android.R.style.Theme_Light_WallpaperSettings);
		dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog3.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;

		dialog4 = new Dialog(this, android.R.style.Theme_Light_WallpaperSettings);
		dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog4.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;

		dialog5 = new Dialog(this, android.R.style.Theme_Light_WallpaperSettings);
		dialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog5.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;
		
		dialog6 = new Dialog(this, android.R.style.Theme_Light_WallpaperSettings);
		dialog6.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog6.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;
		
		dialog7 = new Dialog(this, android.R.style.Theme_Light_WallpaperSettings);
		dialog7.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog7.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;
		
		dialog8 = new Dialog(this, android.R.style.Theme_Light_WallpaperSettings);
		dialog8.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog8.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;
		
		dialog9 = new Dialog(this, android.R.style.Theme_Light_WallpaperSettings);
		dialog9.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog9.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;
		
		
		// Initial badge: the count from getcountNOT is shown as text, and a count of 0 hides the
		// badge instead of showing "0".
		notcount = (TextView) findViewById(R.id.textnotcc);
		db.open();
        cnot=  db.getcountNOT();
        db.close();
        if(cnot!=0){
        	notcount.setText(""+cnot);
        }
        else{
        	notcount.setVisibility(View.INVISIBLE);
        }
		
		
		
		// Opening the right menu re-reads the acname preference first, so a nickname changed in
		// account settings appears the next time the drawer opens.
		ImageView menu2 = (ImageView) findViewById(R.id.imageView2);
		menu2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					TextView textViewwnikename = (TextView) findViewById(R.id.textView333);
					SharedPreferences settings = getSharedPreferences(
							"MY_SHARED_PREF_YM", MODE_PRIVATE);
					String acname = settings.getString("acname", "");
					textViewwnikename.setText(acname);
					slide_me.toggleRightDrawer();
				} catch (Exception e) {
				}
			}
		});
		
		// Refresh button of the block list: sends the block-list query command and shows the
		// progress view with bl 8, which only closes that view when the send succeeds.
		Button refresh = (Button) findViewById(R.id.refreshblock);
		refresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences(
                            "MY_SHARED_PREF_YM", MODE_PRIVATE);
                    // Transport rule used by the commands in this class except dilog1: NotYemen
                    // equal to "0", compared without case, sends by SMS; any other value,
                    // including a missing one read as "", goes to Web_Service with the IdUsr
                    // preference as the mobile number.
                    if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
                   	 sendsms(sms_sc, "حجزي");
                    }
                    else{
                   	 Web_Service(settings.getString("IdUsr", ""),"حجزي",sms_sc);
                    }
                    // bl is assigned after the send starts, which still works because the send
                    // result is handled later on the UI thread, after this click handler has
                    // returned.
                    waitprog();
                   bl =8;
				}
			});
		// The add icon opens the add-member form, mode 2 of dilogsh1.
		ImageView add = (ImageView) findViewById(R.id.imageView1);
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dilogsh1(2);
			}
		});
		TextView sendmsg = (TextView) findViewById(R.id.textm1);
		sendmsg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Menu entries act only while the right drawer is open, so a tap that lands on
				// them while the drawer is closed does nothing.
				if (slide_me.isClosed() != true) {
					dilog1();
				}
			}
		});
		TextView randomSearch = (TextView) findViewById(R.id.textm2);
		randomSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// Opens the random search dialog with its three mutually exclusive checkboxes.
					unshdilog();
				}
			}
		});
		TextView customSearch = (TextView) findViewById(R.id.textm3);
		customSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// Mode 0 has no branch of its own in dilogsh1 and falls into its custom search
					// form.
					dilogsh1(0);
				}
			}
		});
		TextView createRoom = (TextView) findViewById(R.id.textm4);
		createRoom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// Mode 1 is the create-room form, which limits room names to ten characters.
					dilogsh1(1);
				}
			}
		});
		
		
		// Presence toggle state comes from the memberstatus preference, where the value "found"
		// means checked and anything else, including a missing key, means unchecked.
		SharedPreferences settings1 = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE);
		
		String membstatus=settings1.getString("memberstatus", "");
		
		ToggleButton toggle = (ToggleButton) findViewById(R.id.togglebutton);
		if(membstatus.equals("found")){
			toggle.setChecked(true);
		}
		else{
			toggle.setChecked(false);
			}
		// The listener is attached after the initial setChecked call, so restoring the stored
		// state at startup does not send a presence command.
		toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE);
		        String membstatus=settings.getString("memberstatus", "");
		        // A presence command is sent only when the new toggle state differs from the
		        // stored memberstatus; the preference is written right after the send call,
		        // without waiting for the send result.
		        if (isChecked) {
		            // The toggle is enabled
		        	if(!membstatus.equals("found")){
			        	if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
		                	 sendsms(sms_sc, "موجود");
		                 }
		                 else{
		                	 Web_Service(settings.getString("IdUsr", ""),"موجود",sms_sc);
		                 }
		        		SavePreferences("memberstatus", "found");
		        		waitprog();
	                    bl =8;
		        	}
		        } else {
		            // The toggle is disabled
		        	if(membstatus.equals("found")){
		        		if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
		                	 sendsms(sms_sc, "غائب");
		                 }
		                 else{
		                	 Web_Service(settings.getString("IdUsr", ""),"غائب",sms_sc);
		                 }
		        		SavePreferences("memberstatus", "notfound");
		        		waitprog();
	                    bl =8;
		        	}
		        }
		    }
		});
		
		TextView aboutme= (TextView) findViewById(R.id.textvwhoisme);
		aboutme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// Mode 4 shows the personal info form, whose button sends the info query.
					dilogsh1(4);
			}
			}
		});
		
		TextView textvmybalance= (TextView) findViewById(R.id.textvmybalance);
		textvmybalance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// Mode 5 shows the balance form, which sends its query to a fixed number
					// rather than sms_sc.
					dilogsh1(5);
			}
			}
		});
		
		TextView textvrooms= (TextView) findViewById(R.id.textvrooms);
		textvrooms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// Mode 6 shows the public rooms form; the reply later arrives as a
					// notification routed to prepareListroom.
					dilogsh1(6);
			}
			}
		});
		
		TextView deleteall= (TextView) findViewById(R.id.deleteall);
		deleteall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// deleteallmembers only calls deleteAllMsgs and reloads the grid, so the
					// entries themselves stay.
					deleteallmembers();
			}
			}
		});
		
		TextView blockList = (TextView) findViewById(R.id.textm5);
		blockList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// Openblock loads the block list and toggles its left drawer.
					Openblock();
			}
			}
		});
		
		TextView setting = (TextView) findViewById(R.id.textm6);
		setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// Opens the account settings activity without finishing this one, so returning
					// shows this screen again.
					Intent mf = new Intent(MainActivity.this,acountsetting.class);
					startActivity(mf);
			}
			}
		});
		TextView about = (TextView) findViewById(R.id.textm7);
		about.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// Mode 10 shows the static about layout with a single close button.
					dilogsh1(10);
			}
			}
		});
		
		
		
		TextView sendus = (TextView) findViewById(R.id.sendus);
		sendus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slide_me.isClosed() != true) {
					// Feedback form. setContentView inflates fresh views on every open, so the
					// listeners set here are the only ones on these buttons.
					dialog2
					.setContentView(R.layout.endialoge);
				TextView titel2 = (TextView) dialog2
						.findViewById(R.id.textView2);
				titel2.setText("راسلنا للمقترحات او الشكاوي");
				final EditText text = (EditText) dialog2
						.findViewById(R.id.entertext);
				Button req = (Button) dialog2.findViewById(R.id.send);
				req.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The limit counts only the typed text: 65 characters are sent, 66 show
						// the toast; the command prefix added below is not counted.
						if (text.getText().toString().length() <= 65) {
							String msg = "طلب تط "
									+ text.getText().toString();
							SharedPreferences settings = getSharedPreferences(
		                            "MY_SHARED_PREF_YM", MODE_PRIVATE);
		                    if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
		                   	 // Feedback uses a fixed destination number instead of sms_sc on both
		                   	 // transports, and sets no bl, so no progress view is involved.
		                   	 sendsms("5550", msg);
		                    }
		                    else{
		                   	 Web_Service(settings.getString("IdUsr", ""),msg,"5550");
		                    }
							dialog2.dismiss();
						} else {
							Toast.makeText(
									getBaseContext(),
									"يجب ان لا يكون حجم الرسالة اكبر من 65",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				Button close = (Button) dialog2
						.findViewById(R.id.cancel);
				close.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});
				dialog2.show();
			}
			}
		});
		db.open();
		final TextView textViewwnikename = (TextView) findViewById(R.id.textView333);
		Datadialog = new ProgressDialog(this);
		Datadialog2 = new ProgressDialog(this);
		// First-run setup: when the first preference is not the marker "true300", three defaults
		// are written once and the marker is stored so later launches skip this block.
		SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM",
				MODE_PRIVATE);
		String first = settings.getString("first", "");
		String acname = settings.getString("acname", "");
		textViewwnikename.setText(acname);
		if (!first.equals("true300")) {
			SavePreferences("fristActive", "true");
			SavePreferences("first", "true300");
			SavePreferences("Active", "1");
		}
		db.open();
		maincat = 1;
		// Everything that builds the main grid sits in this try; an exception here leaves the
		// grid, its search and its click handlers unset without any message.
		try {
            arrData = db.yamember();
            dataadapter = new DataAdapter(this, arrData);
            gView1 = (GridView) findViewById(R.id.gridView1);
            gView1.setAdapter(dataadapter);
            final EditText edtField;
            edtField = (EditText) findViewById(R.id.txtsar);
            final ImageView sar = (ImageView) findViewById(R.id.ser1);
            edtField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                }
                @SuppressLint("DefaultLocale") @Override
                public void afterTextChanged(Editable theWatchedText) {
                    // Runs after each edit of the search field and filters the main list by a
                    // case-insensitive substring match on column 4, lowercasing in the default
                    // locale.
                    ArrayList<Integer> matches = new ArrayList<Integer>();
                    String text = theWatchedText.toString();
                    try {
                        int x = 0;
                        // Clearing the text hides the field and brings back the add and search
                        // icons; the loop still runs, and with an empty string every row matches,
                        // so the full list returns.
                        if (text.length() == 0) {
                            edtField.setVisibility(View.INVISIBLE);
                            add.setVisibility(View.VISIBLE);
                            sar.setVisibility(View.VISIBLE);
                        }
                        // Example: with names Ali, Sali and Omar in column 4 and text "ali", rows
                        // 0 and 1 match, so x becomes 2 and mdatta2 is built with two rows.
                        for (int i = 0; i < arrData.length; i++) {
                            if (arrData[i][4].toLowerCase().contains(text.toLowerCase())) {
                                x++;
                                matches.add(i);
                            }
                        }
                        if (x > 0) {
                            // Exactly columns 0 to 6 of each matching row are copied; a row with
                            // fewer than seven columns throws and lands in the catch below.
                            mdatta2 = new String[x][7];
                            for (int i = 0; i < matches.size(); i++) {
                                mdatta2[i][0] = arrData[matches.get(i)][0];
                                mdatta2[i][1] = arrData[matches.get(i)][1];
                                mdatta2[i][2] = arrData[matches.get(i)][2];
                                mdatta2[i][3] = arrData[matches.get(i)][3];
                                mdatta2[i][4] = arrData[matches.get(i)][4];
                                mdatta2[i][5] = arrData[matches.get(i)][5];
                                mdatta2[i][6] = arrData[matches.get(i)][6];
                            }
                            dataadapter.upd(mdatta2);
                            dataadapter.notifyDataSetChanged();
                        } else {
                        	// When nothing matches, the grid shows the full list instead of going
                        	// empty.
                        	dataadapter.upd(arrData);
                            dataadapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Any failure shows the typed text in a toast and restores the full list.
                        Toast.makeText(MainActivity.this, "" + text + "   fals",
                                Toast.LENGTH_LONG).show();
                        dataadapter.upd(arrData);
                        dataadapter.notifyDataSetChanged();
                    }
                }
            });
			// Long press opens the per-entry menu on dialog8; which rows appear and what they do
			// depends on the entry type and, for rooms, on the stored group status.
			gView1
					.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
						public boolean onItemLongClick(
								AdapterView<?> parent, View v,
								int position, long id) {
							// The four values come from the adapter at the pressed position, and
							// the adapter holds whichever array upd last received, filtered or
							// full.
							final String key = dataadapter.getid(position);
							final String Mkey = dataadapter.getname(position);
							final String type = dataadapter.gettype(position);
				            final String chekread=dataadapter.chekre(position);
				            
				            // dialog8 is re-inflated with the lodia layout on every long press;
				            // rows that do not apply are collapsed with setHeight(0), while rows
				            // that do are given LayoutParams.MATCH_PARENT.
				            dialog8
							.setContentView(R.layout.lodia);
							TextView titel2 = (TextView) dialog8
									.findViewById(R.id.title);
							titel2.setText(Mkey);
							
							TextView dele = (TextView) dialog8
									.findViewById(R.id.delm);
							TextView delech = (TextView) dialog8
									.findViewById(R.id.delch);
							TextView block = (TextView) dialog8
									.findViewById(R.id.block);
							TextView trans = (TextView) dialog8
									.findViewById(R.id.trans);
							TextView trans10 = (TextView) dialog8
									.findViewById(R.id.trans10);
							TextView trans20 = (TextView) dialog8
									.findViewById(R.id.trans20);
							TextView viewmembers = (TextView) dialog8
									.findViewById(R.id.viewmembers);
							ImageView closePopup = (ImageView) dialog8
									.findViewById(R.id.closepopup);
							
							final TextView smsmessagefree = (TextView) dialog8
									.findViewById(R.id.smsmessagefree);
							TextView whoismember = (TextView) dialog8
									.findViewById(R.id.whois);
							TextView shareapp = (TextView) dialog8
									.findViewById(R.id.shareapp);
							
							// Type "2": the block row is hidden, and getgroupstatus for this name
							// decides the options, where "0" offers joining and any other value
							// offers share, member view and leaving.
							if(type.equals("2")) {
								block.setHeight(0);
                                db.open();
                                String status=db.getgroupstatus(Mkey);
                                db.close();
                                // Join sends the join command with the room name, marks the local
                                // status "1" at once, closes the menu and reloads the grid; bl 7
                                // only closes the progress view on success.
                                if(status.equals("0")){
                                	viewmembers.setHeight(LayoutParams.MATCH_PARENT);
                                	shareapp.setHeight(LayoutParams.MATCH_PARENT);
                                	trans.setText("دخول");
    								trans.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
									                   	 sendsms(sms_sc, "دخول "+Mkey);
									                    }
									                    else{
									                   	 Web_Service(settings.getString("IdUsr", ""),"دخول "+Mkey,sms_sc);
									                    }
													db.open();
			                            			db.updategroup(Mkey,"1");
			                            			db.close();
													waitprog();
													bl=7;
													dialog8.dismiss();
													 freshgraid();
												}
											});
                                }
                                else{
                                	// Share sends a fixed text, as a broadcast to a fixed number
                                	// for rooms (type 2 or 3) or addressed to Mkey through sms_sc
                                	// otherwise. Inside this branch type is always "2", so only
                                	// the first path runs.
                                	shareapp.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											String msg = "app.ym.chat";
											if (type.equals("2")|| type.equals("3")) {
												if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
								                   	 sendsms("5556", "كل "+msg);
								                    }
								                    else{
								                   	 Web_Service(settings.getString("IdUsr", ""),"كل "+msg,"5556");
								                    }}
											else {
												if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
								                   	 sendsms(sms_sc, "يا "+Mkey+ " "+msg);
								                    }
								                    else{
								                   	 Web_Service(settings.getString("IdUsr", ""),"يا "+Mkey+ " "+msg,sms_sc);
								                    }
													}
											waitprog();
											bl=8;
											dialog8.dismiss();
										}
									});
                                	viewmembers.setText("عرض الاعضاء");
        							// prepareList3 parses the stored group id as an int; if it
        							// throws, the catch skips dismiss and the menu stays open.
        							viewmembers.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													try {
														prepareList3(Mkey);
														dialog8.dismiss();
													} catch (Exception e) {
													}
												}
											});
                                	// Leave sends the leave command without a room name, sets the
                                	// local status to "0" and reloads the grid.
                                	trans.setText("خروج");
	    							trans.setOnClickListener(new View.OnClickListener() {
													public void onClick(View v) {
														if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
										                   	 sendsms(sms_sc, "خروج");
										                    }
										                    else{
										                   	 Web_Service(settings.getString("IdUsr", ""),"خروج",sms_sc);
										                    }
														db.open();
				                            			db.updategroup(Mkey,"0");
				                            			db.close();
														waitprog();
														bl=7;
														dialog8.dismiss();
														 freshgraid();
													}
												});
                                }
                                smsmessagefree.setHeight(LayoutParams.MATCH_PARENT);
                                whoismember.setHeight(LayoutParams.MATCH_PARENT);
                                trans10.setHeight(LayoutParams.MATCH_PARENT);
                                trans20.setHeight(LayoutParams.MATCH_PARENT);
                                
							}else if(type.equals("3")) {
								// Type "3": the same status lookup decides between a join-only
								// menu and the full set of room options.
								db.open();
                                String status=db.getgroupstatus(Mkey);
                                db.close();
                                if(status.equals("0")){
								// Status "0" collapses every option except the free message row
								// and join.
								block.setHeight(0);
								shareapp.setHeight(0);
								viewmembers.setHeight(0);
								whoismember.setHeight(0);
								trans10.setHeight(0);
								trans20.setHeight(0);
								smsmessagefree.setHeight(LayoutParams.MATCH_PARENT);
								trans.setText("دخول");
								trans.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
									                   	 sendsms(sms_sc, "دخول "+Mkey);
									                    }
									                    else{
									                   	 Web_Service(settings.getString("IdUsr", ""),"دخول "+Mkey,sms_sc);
									                    }
													db.open();
			                            			db.updategroup(Mkey,"1");
			                            			db.close();
													waitprog();
													bl=7;
													dialog8.dismiss();
													 freshgraid();
												}
											});
                                }
								else{
									// An active type "3" room offers share, add member, view
									// members, close room and kick member, with the block row
									// hidden.
									block.setHeight(0);
									shareapp.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												String msg = "app.ym.chat";
												if (type.equals("2")|| type.equals("3")) {
													if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
									                   	 sendsms("5556", "كل "+msg);
									                    }
									                    else{
									                   	 Web_Service(settings.getString("IdUsr", ""),"كل "+msg,"5556");
									                    }}
												else {
													if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
									                   	 sendsms(sms_sc, "يا "+Mkey+ " "+msg);
									                    }
									                    else{
									                   	 Web_Service(settings.getString("IdUsr", ""),"يا "+Mkey+ " "+msg,sms_sc);
									                    }
														}
												waitprog();
												bl=8;
												dialog8.dismiss();
											}
										});
									// Add member opens the invite list from prepareList2; any
									// exception there, such as an empty member list, shows the
									// toast instead.
									trans.setText("إضاقة عضو");
	    							trans.setOnClickListener(new View.OnClickListener() {
													public void onClick(View v) {
														try {
			    					            			prepareList2(Mkey);
														} catch (Exception e) {
															Toast.makeText(getApplicationContext(),
								                                    "لا يوجد اعضاء في القائمة", 
								                                    Toast.LENGTH_LONG).show();
														}
														dialog8.dismiss();
													}
												});
	    							
                                	viewmembers.setText("عرض الاعضاء");
        							viewmembers.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													try {
														prepareList3(Mkey);
														dialog8.dismiss();
													} catch (Exception e) {
													}
												}
											});
        							
                                	// Closing deletes the entry and its messages by key, reloads
                                	// the grid, sends the close command, then drops the group and
                                	// its member rows. The group id is read before deletegroup
                                	// removes the row, otherwise the member rows could not be
                                	// found; bl 6 clears the location preference after a
                                	// successful send.
                                	whoismember.setText("اغلاق الغرفة");
                                	whoismember.setOnClickListener(new View.OnClickListener() {
                                		public void onClick(View v) {
                                			db.open();
                                			db.deleteMem(key,1);
                                			db.deleteAllMsg(key);
                                			db.close();
                                			freshgraid();
                                			if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
								                   	 sendsms(sms_sc, "غلق "+Mkey);
								                    }
								                    else{
								                   	 Web_Service(settings.getString("IdUsr", ""),"غلق "+Mkey,sms_sc);
								                    }
                                			db.open();
                                			String id=db.getgrouppid(Mkey);
                                			db.deletegroup(Mkey);
                                			db.deleteallmembfromgroupbyid(id);
    										db.close();
    										bl=6;
    										waitprog();
                                			dialog8.dismiss();
											}
										});
                                	
                                	smsmessagefree.setHeight(LayoutParams.MATCH_PARENT);
                                	// Kick opens prepareList4 for this room while dialog8 stays
                                	// open behind it.
                                	trans10.setText("طرد عضو");
        							trans10.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													prepareList4(Mkey);		
												}
											});
                                	
        							trans20.setHeight(LayoutParams.MATCH_PARENT);
                                }
							}
						 else {
								// Person entries (type "1" or any other value): share, block,
								// gift, who-is, free message and the two name-only commands.
								shareapp.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										 final String msg = "app.ym.chat";
										if (type.equals("2")|| type.equals("3")) {
											if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
							                   	 sendsms("5556", "كل "+msg);
							                    }
							                    else{
							                   	 Web_Service(settings.getString("IdUsr", ""),"كل "+msg,"5556");
							                    }}
										else {
											if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
							                   	 sendsms(sms_sc, "يا "+Mkey+ " "+msg);
							                    }
							                    else{
							                   	 Web_Service(settings.getString("IdUsr", ""),"يا "+Mkey+ " "+msg,sms_sc);
							                    }
												}
										waitprog();
										bl=8;
										dialog8.dismiss();
									}
								});
								// Block sends the block command, writes the block row immediately
								// with insertRecord4, and also sets bl 1 with blok so the success
								// handler writes the row again once the send succeeds; no progress
								// view is shown.
								block.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										String command="حجز "+Mkey;
										if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
						                   	 sendsms(sms_sc, command);
						                    }
						                    else{
						                   	 Web_Service(settings.getString("IdUsr", ""),command,sms_sc);
						                    }
										bl=1;
										blok=Mkey;
										db.open();
										db.insertRecord4(Mkey);
										db.close();
										dialog8.dismiss();
									}
								});
								
								trans.setText("إهداء من رصيدي");
								// Gift opens a form on dialog2 and sends the typed count together
								// with Mkey in one command; the text is inserted as it is typed.
								trans.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													dialog2
													.setContentView(R.layout.endialoge);
												TextView titel2 = (TextView) dialog2
														.findViewById(R.id.textView2);
												titel2.setText("تحويل رصيد");
												EditText text = (EditText) dialog2
														.findViewById(R.id.entertext);
												text.setHint("ادخل عدد الرسائل المراد إهدائها");
												 Button req = (Button) dialog2.findViewById(R.id.send);
													req.setOnClickListener(new View.OnClickListener() {
														public void onClick(View v) {
															EditText text = (EditText) dialog2.findViewById(R.id.entertext);
																String msg = "رصيد "+text.getText().toString()+" "+Mkey;
																if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
												                   	 sendsms(sms_sc, msg);
												                    }
												                    else{
												                   	 Web_Service(settings.getString("IdUsr", ""),msg,sms_sc);
												                    }
																dialog2.dismiss();
														}
													});
													Button close = (Button) dialog2
															.findViewById(R.id.cancel);
													close.setOnClickListener(new View.OnClickListener() {
														public void onClick(View v) {
															dialog2.dismiss();
														}
													});
													dialog2.show();
												}
												
											});
									
								viewmembers.setHeight(LayoutParams.MATCH_PARENT);
								// Who-is sends the query for Mkey and closes the menu without a
								// progress view.
								whoismember.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
									                   	 sendsms(sms_sc, "من "+Mkey);
									                    }
									                    else{
									                   	 Web_Service(settings.getString("IdUsr", ""),"من "+Mkey,sms_sc);
									                    }
													dialog8.dismiss();
												}
											});
								// The free message row opens the chat with a fixed destination
								// number instead of sms_sc.
								smsmessagefree.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													openChat(key, Mkey,type,chekread,"5550");
												}
									});
								// trans10 and trans20 send only the name to two other fixed
								// numbers and reload the grid first; only trans20 shows the
								// progress view with bl 8.
								trans10.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													freshgraid();
													if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
									                   	 sendsms("5551", Mkey);
									                    }
									                    else{
									                   	 Web_Service(settings.getString("IdUsr", ""),Mkey,"5551");
									                    }
													dialog8.dismiss();
												}
											});
								trans20.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													freshgraid();
													if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
									                   	 sendsms("5552", Mkey);
									                    }
									                    else{
									                   	 Web_Service(settings.getString("IdUsr", ""),Mkey,"5552");
									                    }
													waitprog();
													bl=8;
													dialog8.dismiss();
												}
											});
							}
				            
				            // Delete removes the entry and its messages, then for rooms sends
				            // leave first when the local status is "1", and drops the group and
				            // its members. The group id is read before deletegroup so
				            // deleteallmembfromgroupbyid can still match the member rows.
				            dele.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    db.open();
                                    db.deleteMem(key,1);
                                    db.deleteAllMsg(key);
                                    db.close();
                                    freshgraid();
                                    if(type.equals("2")||type.equals("3")){
                                    	db.open();
                                		String status=db.getgroupstatus(Mkey);
                                		db.close();
                                		if(status.equals("1")){
                                			if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
                    		                   	 sendsms(sms_sc, "خروج");
                    		                    }
                    		                    else{
                    		                   	 Web_Service(settings.getString("IdUsr", ""),"خروج",sms_sc);
                    		                    }
                                			waitprog();
											bl=7;
                                		}
                                		db.open();
                                		String id=db.getgrouppid(Mkey);
                                		db.deletegroup(Mkey);
                                		db.deleteallmembfromgroupbyid(id);
                                		db.close();
        								 
                                    }
                                    dialog8.dismiss();
                                }
                            });
				            // Clears only the messages of this entry; the entry itself stays in
				            // the grid.
				            delech.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    db.open();
                                    db.deleteAllMsg(key);
                                    db.close();
                                    freshgraid();
                                    dialog8.dismiss();
                                }
                            });
				            closePopup.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog8.dismiss();
								}
							});


				            
				    		dialog8.show();
							// Returning true consumes the long press so the ordinary item click
							// does not fire as well.
							return true;
						}
					});
            
            
            // A tap opens the chat; for rooms it first makes sure the user is in the room.
            gView1.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                        int position, long id) {
                	final String key = dataadapter.getid(position);
                    final String Nkey = dataadapter.getname(position);
                    final String type = dataadapter.gettype(position);
                    final String chekread=dataadapter.chekre(position);
                    // Type "1" entries open the chat directly without sending anything.
                    if(type.equals("1")){
                    	openChat(key, Nkey,type,chekread,sms_sc);
                        
                    } 
                    else{
                    	  SharedPreferences settings = getSharedPreferences(
                                  "MY_SHARED_PREF_YM", MODE_PRIVATE);
                          // Location "g" with grname equal to this room means the user is already
                          // inside, so no join is sent. Otherwise trygrname is saved and bl set to
                          // 5, so a successful join creates the local room rows, and the chat
                          // opens at once.
                          if(settings.getString("location", "").equals("g")){
                              String gname = settings.getString("grname", "");
                              if(gname.equals(Nkey)){
                    	        openChat(key, Nkey,type,chekread,sms_sc);
                                       
                            } 
                            else{
                            	SavePreferences("trygrname", Nkey);
                                bl=5;
                                if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
                   		        	sendsms(sms_sc, "دخول "+Nkey);
                   		            }else{
                   		           	Web_Service(settings.getString("IdUsr", ""),"دخول "+Nkey,sms_sc);
                   		            }
                            	 openChat(key, Nkey,type,chekread,sms_sc);
                            }  
                          }
                          else{
                        	  SavePreferences("trygrname", Nkey);
                              bl=5;
                              if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
               		        sendsms(sms_sc, "دخول "+Nkey);
               		        }else{
               		           	Web_Service(settings.getString("IdUsr", ""),"دخول "+Nkey,sms_sc);
               		        }
                              openChat(key, Nkey,type,chekread,sms_sc);
                          }
                    }
                }
            });
            // The search icon shows and focuses the search field and hides both icons; the watcher
            // above restores them when the text becomes empty.
            sar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	edtField.setVisibility(View.VISIBLE);
                	
			           edtField.setFocusableInTouchMode(true);
			           // requestFocus tells the system that this control (the
			           // EditText) currently has the focus.
			           edtField.requestFocus();
                    add.setVisibility(View.INVISIBLE);
                    sar.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception e) {
        }
		// Getnotif fills the notification grid and refreshes the badge once the main grid is
		// ready.
		Getnotif();
		
		// Toggles the left drawer holding the mainlista layout.
		ImageView menu3 = (ImageView) findViewById(R.id.imageView3);
        menu3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                	slide_me2.toggleLeftDrawer();
                } catch (Exception e) {
                }
            }
        });

	}

	/**
	 * Refreshes the unread badge, then loads notifications into gridView25 and installs the click
	 * handler that marks an item read and routes it by the start of its text.
	 */
	private void Getnotif() {

	try {
        notcount = (TextView) findViewById(R.id.textnotcc);
        db.open();
        cnot=  db.getcountNOT();
        db.close();
        if(cnot!=0){
        	notcount.setVisibility(View.VISIBLE);
        	notcount.setText(""+cnot);
        }
        else{
        	notcount.setVisibility(View.INVISIBLE);
        }
} catch (SQLException e) {
	// A database failure while counting only logs the trace; loading the list below still runs.
	e.printStackTrace();
}
try{
        gView2 = (GridView) findViewById(R.id.gridView25);
        arrData2 = db.selecnotifications();
        // With no notifications the grid keeps whatever adapter it had, but the click listener is
        // still installed.
        if (arrData2 != null) {
            datanot = new data2(this, arrData2,1);
            gView2.setAdapter(datanot);
        }
        gView2.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
            	  // Column 3 equal to "1" marks an unread item: clicking it marks the row read by
            	  // its column 1 value, recounts the badge, hides it at 0 and reloads the list
            	  // into the existing adapter.
            	  if (arrData2[position][3].toString().equals("1")) {
                      db.open();
                      db.updateNOT(arrData2[position][1].toString());
                      db.close();
                      db.open();
          	        cnot=  db.getcountNOT();
          	        db.close();
          	        if(cnot!=0){
          	        	notcount.setText(""+cnot);
          	        }
          	        else{
          	        	notcount.setVisibility(View.INVISIBLE);
          	        }
                      
					arrData2 = db.selecnotifications();
					db.close();
                      datanot.updat(arrData2,1);
                      datanot.notifyDataSetChanged();                                   
                  }
                
          		// Routing by the start of column 2: invitations go to showInvitation, delivery and
          		// search results to prepareList, room lists to prepareListroom, and any other text
          		// is tried as a list below, falling back to a plain notice.
          		String text = arrData2[position][2].toString();
          		if(text.startsWith("تم توجيه دعوه من العضو")){
          			showInvitation(arrData2[position][0].toString(), text);
          			
          		}else if(text.startsWith("تم تسليم رسالتك الى")||text.startsWith("نتيجة بحثك عن انثى هي")){
          			// Example: a text made of a header line and three name lines splits into four
          			// strings; prepareList uses q[0] for the title and q[1] to q[3] as names.
          			String[] q = arrData2[position][2].toString().split("\n");
						prepareList(arrData2[position][0]
								.toString(), q);
				}else if(text.startsWith("الغرف")){
					String[] q = arrData2[position][2].toString().split("\n");
					prepareListroom(arrData2[position][0]
							.toString(), q);
				}else {try{
					 String[] q = arrData2[position][2].toString().split("\n");
					 // throws when the text has fewer than ten lines
					 q[9].toString();
							prepareList(arrData2[position][0]
									.toString(), q);
				}catch(Exception e){
					showNotificationText(arrData2[position][0].toString(), text);
				}
				}
            }
        });
} catch (Exception e) {
}
	}

	/**
	 * Shows a short toast through the application context.
	 */
	private void tToast(String x) {
		Context context = getApplicationContext();
		CharSequence text = x;
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	/**
	 * Loads the block list into the bloke grid, lets a tap ask whether to unblock, and toggles the
	 * block drawer even when loading failed, since that call sits outside the try.
	 */
	protected void Openblock() {
		try {
			TextView titel = (TextView) findViewById(R.id.textView334);
			titel.setText("قائمة الحظر");
			db.open();
			arrData3 = db.SelectAllBlockmem();
			db.close();
			
				datab = new data2(this, arrData3,2);
				final GridView gView2 = (GridView) findViewById(R.id.bloke);
				gView2.setAdapter(datab);
				gView2.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				            public void onItemClick(AdapterView<?> parent, View v,
				                    int position, long id) {
				            	dialog7.setContentView(R.layout.anydia);
				            	// Column 1 holds the blocked name sent in the command; column 0
				            	// holds the id used to delete the local row.
				            	final String blockedName = arrData3[position][1].toString();
				           		final String blockId = arrData3[position][0].toString();
				           		TextView titel2 = (TextView) dialog7.findViewById(R.id.textView4);
				           		titel2.setText("قائمة الحظر");
				           		TextView text = (TextView) dialog7.findViewById(R.id.textView5);
				           		text.setText("هل تريد إلغاء الحظر عن "+blockedName);
				           		Button close = (Button) dialog7.findViewById(R.id.close);
				           		close.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
				           				dialog7.dismiss();
				           			}
				           		});
				           		Button del = (Button) dialog7.findViewById(R.id.delete);
				           		del.setText("موافق");
				           		del.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// Unblock sets bl 2 with the id so the success handler
										// deletes the row, also deletes it right here and reloads
										// the list; a null reload removes the grid adapter so the
										// list shows empty.
										bl=2;
										blok=blockId;
										SharedPreferences settings = getSharedPreferences(
			                                    "MY_SHARED_PREF_YM", MODE_PRIVATE);
											if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
							                   	 sendsms(sms_sc, "حر "+blockedName);
							                    }
							                    else{
							                   	 Web_Service(settings.getString("IdUsr", ""),"حر "+blockedName,sms_sc);
							                    }
				           				db.open();
				           				db.deleteMem(blockId,4);
				           				
				           				arrData3 = db.SelectAllBlockmem();
				           				if(arrData3!=null){
				           					datab.updat(arrData3,2);
				           					datab.notifyDataSetChanged();
				           				}
				           				else{
				           					gView2.setAdapter(null);
				           				}
				           				db.close();
				           				dialog7.dismiss();
				           			}
				           		});	
				           		dialog7.show();
				            	
				            }
				        });
			
		} catch (Exception e) {
		}
		slide_me3.toggleLeftDrawer();
	}

	/**
	 * Marks the entry read when chekread is anything but "0", then starts ChatActivity with the
	 * key, name, type and the destination number it should use.
	 */
	private void openChat(final String key, final String Name, final String type,
			final String chekread, final String sms_sc) {
		if (!chekread.equals("0")) {
			db.open();
			db.updateRecord(key);
			db.close();
		}
		Intent mf;
		try {
			mf = new Intent(this, ChatActivity.class);
			mf.putExtra("Main", key);
			mf.putExtra("Name", Name);
			mf.putExtra("Type", type);
			mf.putExtra("sms_sc", sms_sc);
			startActivity(mf);
			// finish closes MainActivity right after starting the chat, so onDestroy also
			// unregisters the send receiver.
			finish();
		} catch (Exception e) {
		}

	}

	public void startChat() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("mode", ChatActivity.Mode.SINGLE);
	}

	/**
	 * Writes one string to MY_SHARED_PREF_YM; commit writes synchronously and returns only after
	 * the write is done.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"MY_SHARED_PREF_YM", MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Random message form on dialog2: typed text of at most 65 characters is sent with a prefix to
	 * a fixed number.
	 */
	void dilog1() {
		dialog2.setContentView(R.layout.endialoge);
		TextView titel2 = (TextView) dialog2.findViewById(R.id.textView2);
		titel2.setText("إرسال رسالة عشوائية");
		final EditText text = (EditText) dialog2.findViewById(R.id.entertext);
		Button req = (Button) dialog2.findViewById(R.id.send);
		req.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (text.getText().toString().length() <= 65) {
					String msg = "كل "+text.getText().toString();
					SharedPreferences settings = getSharedPreferences(
                            "MY_SHARED_PREF_YM", MODE_PRIVATE);
                    // This switch matches only "1" and "0" exactly; any other NotYemen value,
                    // including an empty one, sends nothing, yet the dialog still closes as if it
                    // had.
                    switch (settings.getString("NotYemen", "")) {
					case "1":
						Web_Service(settings.getString("IdUsr", ""),msg,"5556");
						break;
					case "0":
						sendsms("5556", msg);
						break;
					}
					dialog2.dismiss();
				} else {
					Toast.makeText(getBaseContext(),
							"يجب ان لا يكون حجم الرسالة اكبر من 65",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button close = (Button) dialog2.findViewById(R.id.cancel);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();

	}

	/**
	 * Confirmation dialog on dialog1 whose confirm button stores x in the Active preference; it
	 * shares dialog1 with the progress view of waitprog, so the two cannot show at once.
	 */
	void dilog2(String titel, final String x) {
		dialog1.setContentView(R.layout.dil1);
		TextView titel2 = (TextView) dialog1.findViewById(R.id.textView2);
		titel2.setText("شات يمن موبايل ");
		TextView text = (TextView) dialog1.findViewById(R.id.textView1);
		text.setText(titel);
		Button req = (Button) dialog1.findViewById(R.id.button3);
		req.setText("تاكيد");
		req.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SavePreferences("Active", x);
				dialog1.dismiss();
			}
		});
		Button close = (Button) dialog1.findViewById(R.id.button1);
		close.setText("الغاء");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();

	}

	/**
	 * Chooses one dialog3 form by tx: 4 info, 10 about, 5 balance, 6 rooms, 1 create room, 2 add
	 * member, 3 close room, and any other value the custom search; the single show call at the end
	 * displays whichever was built.
	 */
	public void dilogsh1(final int tx) {
		
		if(tx==4){
			dialog3.setContentView(R.layout.whoisme);
            TextView text = (TextView) dialog3.findViewById(R.id.twxtviewaboutme);
            Button req = (Button) dialog3.findViewById(R.id.send);
            TextView tit = (TextView) dialog3.findViewById(R.id.textViewaboutme1);
            tit.setText("معلوماتي");
            req.setText("من انا");
            req.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE);
					if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
	                   	 sendsms(sms_sc, "من");
	                    }
	                    else{
	                   	 Web_Service(settings.getString("IdUsr", ""),"من",sms_sc);
	                    }
					dialog3.dismiss();
					waitprog();
                  	 bl =8;
				}
            });
            Button close = (Button) dialog3.findViewById(R.id.cancel);
            close.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
                	dialog3.dismiss();
				}
            });
		  
		}else if(tx==10){
			dialog3.setContentView(R.layout.aboutus);
			Button Closedialog = (Button) dialog3.findViewById(R.id.Closedialog);
			dialog3.show();
			Closedialog.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
                	dialog3.dismiss();
				}
            });
			
		}else if(tx==5){
				 dialog3.setContentView(R.layout.whoisme);
	            TextView text = (TextView) dialog3.findViewById(R.id.twxtviewaboutme);
	            Button req = (Button) dialog3.findViewById(R.id.send);
	            TextView tit = (TextView) dialog3.findViewById(R.id.textViewaboutme1);
	            tit.setText("رصيدي");
	            text.setText("لمعرفة رصيدك المجاني اضغط زر رصيدي");
	            req.setText("رصيدي");
	            req.setOnClickListener(new View.OnClickListener() {
	            	public void onClick(View v) {
	            		SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE);
						if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
		                   	 sendsms("5550", "رصيدي");
		                    }
		                    else{
		                   	 Web_Service(settings.getString("IdUsr", ""),"رصيدي","5550");
		                    }
						dialog3.dismiss();
						waitprog();
	                  	 bl =8;
					}
	            });
	            Button close = (Button) dialog3.findViewById(R.id.cancel);
	            close.setOnClickListener(new View.OnClickListener() {
	            	public void onClick(View v) {
	                	dialog3.dismiss();
					}
	            });
		}else if(tx==6){
			 dialog3.setContentView(R.layout.whoisme);
            TextView text = (TextView) dialog3.findViewById(R.id.twxtviewaboutme);
            Button req = (Button) dialog3.findViewById(R.id.send);
            TextView tit = (TextView) dialog3.findViewById(R.id.textViewaboutme1);
            tit.setText("الغرف");
            text.setText("لعرض الغرف العامه اضغط زر غرف");
            req.setText("غرف");

            req.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE);
					if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
	                   	 sendsms(sms_sc, "غرف");
	                    }
	                    else{
	                   	 Web_Service(settings.getString("IdUsr", ""),"غرف",sms_sc);
	                    }
					dialog3.dismiss();
					waitprog();
                  	 bl =8;
				}
            });
            Button close = (Button) dialog3.findViewById(R.id.cancel);
            close.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
                	dialog3.dismiss();
				}
            });
		}else{
			dialog3.setContentView(R.layout.shdialog);
			final EditText text = (EditText) dialog3.findViewById(R.id.shtext);
			Button req = (Button) dialog3.findViewById(R.id.send);
			TextView titel2 = (TextView) dialog3.findViewById(R.id.textView2);
			if (tx == 1) {
				titel2.setText("إنشاء غرفة");
				text.setHint("اكتب اسم الغرفة هنا");
				req.setText("إنشاء");
				req.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final String txt = text.getText().toString();
						// Room names must be shorter than 11 characters: a ten-letter name is
						// sent, an eleventh letter shows the toast.
						if (txt.length() < 11) {
							String msg = "فتح "+txt;
							SharedPreferences settings = getSharedPreferences(
                                    "MY_SHARED_PREF_YM", MODE_PRIVATE);
							if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
			                   	 sendsms(sms_sc, msg);
			                    }
			                    else{
			                   	 Web_Service(settings.getString("IdUsr", ""),msg,sms_sc);
			                    }
							// bl 5 and the stored trygrname let the success handler create the
							// local room rows with member type "3".
							bl=5;
							Toast.makeText(getBaseContext(), msg,
									Toast.LENGTH_SHORT).show();
							 SavePreferences("trygrname", txt);
							dialog3.dismiss();
							waitprog();
						} else {
							Toast.makeText(MainActivity.this,
									"يجب ان لايزيد الاسم عن 10 احرف",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			} else if (tx == 2) {
				titel2.setText("إضافة عضو");
				text.setHint("اكتب اسم العضو  هنا");
				req.setText("إضافة");
				req.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String name = text.getText().toString();
						// Names need at least three characters. An unknown name is inserted as
						// type "1", read back to get its numeric id, and given a first message row
						// before the grid reloads; a known name only shows a toast.
						if (name.length() > 2) {
							db.open();
							arrData1 = db.checkmember(name);
							if (arrData1[0][0].equals("0")) {
								db.close();
								db.open();
								db.insertRecord3("1", name);
								db.close();
								db.open();
								arrData1 = db.checkmember(name);
								int mid = Integer
										.parseInt(arrData1[0][0]);
								Toast.makeText(MainActivity.this,
										"تمت الاضافة بنجاح",
										Toast.LENGTH_SHORT).show();
								db.insertRecordxx(""
										+ Calendar.getInstance()
												.getTime(),
										" يمكنك الان بدء الدردشة مع "
												+ name, mid, 1,
										"message_text", "Done", "");
								db.close();
								db.open();
								arrData = db.yamember();
								db.close();
								dataadapter.upd(arrData);
								dataadapter.notifyDataSetChanged();
							} else {
								Toast.makeText(MainActivity.this,
										"هذا العضو مضاف مسبقا",
										Toast.LENGTH_LONG).show();
							}
							dialog3.dismiss();
						} else {
							Toast.makeText(MainActivity.this,
									"يرجى إدخال الاسم بطريقة صحيحة",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			} else if (tx == 3) {
				titel2.setText("إغلاق الغرفة");
				text.setHint("اكتب اسم الغرفة هنا");
				req.setText("إغلاق هذه الغرفة");
				req.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String txt = text.getText().toString();
						if (txt.length() < 11) {
							String msg = "غلق "+txt;
							SharedPreferences settings = getSharedPreferences(
		                            "MY_SHARED_PREF_YM", MODE_PRIVATE);
							if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
			                   	 sendsms(sms_sc, msg);
			                    }
			                    else{
			                   	 Web_Service(settings.getString("IdUsr", ""),msg,sms_sc);
			                    }
							Toast.makeText(getBaseContext(), msg,
									Toast.LENGTH_SHORT).show();
							dialog3.dismiss();
						} else {
							Toast.makeText(
									MainActivity.this,
									"يجب ان لايزيد الاسم عن 10 احرف",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				dialog3.dismiss();
			} else {
				titel2.setText("بحث مخصص");
				// Custom search sends whatever was typed after the search prefix, with no length
				// check, and waits with bl 8.
				req.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String msg = "بحث " + text.getText().toString();
						SharedPreferences settings = getSharedPreferences(
                                "MY_SHARED_PREF_YM", MODE_PRIVATE);
						if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
		                   	 sendsms(sms_sc, msg);
		                    }
		                    else{
		                   	 Web_Service(settings.getString("IdUsr", ""),msg,sms_sc);
		                    }
						waitprog();
                       	bl =8;
                       	Toast.makeText(getBaseContext(), msg,
								Toast.LENGTH_SHORT).show();
						dialog3.dismiss();
					}
				});
			}
			Button close = (Button) dialog3.findViewById(R.id.cancel);
			close.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
                	dialog3.dismiss();
				}
            });
		}
		dialog3.show();

	}

	/**
	 * Clears all messages with deleteAllMsgs, reloads the grid and confirms with a toast; a
	 * SQLException is dropped silently.
	 */
	private void deleteallmembers() {
		try {
            db.open();
            db.deleteAllMsgs();
			db.close();
			freshgraid();
			Toast.makeText(MainActivity.this, 
                    "تم مسح محتوى الدردشة", 
                    Toast.LENGTH_LONG).show();

		} catch (SQLException e) {
		}

	}

	/**
	 * Shows the progress layout on dialog1 and starts a task that moves the bar from 0 to 100.
	 * onPostExecute does nothing, so the dialog stays until a result handler or a Web_Service
	 * failure dismisses it.
	 */
	protected void waitprog() {
        dialog1.setContentView(R.layout.prog);
        progressBar2 = (ProgressBar) dialog1.findViewById(R.id.progressBar2);
        progressBar = (ProgressBar) dialog1.findViewById(R.id.progressBar1);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        dialog1.show();
        // execute runs AsyncTasks one at a time on a shared serial executor, so a second call
        // starts its loop only after the earlier ten-second loop ends.
        new ShowCustomProgressBarAsyncTask().execute();
	}

	/**
	 * Animates the bars set up by waitprog; each task writes to the progressBar field, which the
	 * most recent waitprog call points at its own views.
	 */
	public class ShowCustomProgressBarAsyncTask extends AsyncTask<Void, Integer, Void> {

        int myProgress;

        @Override protected void onPostExecute(Void result) {
        }
        /**
         * Runs on the UI thread before the loop starts, resetting the counter and the secondary
         * bar.
         */
        @Override protected void onPreExecute() {
            myProgress = 0;
            progressBar.setSecondaryProgress(myProgress);
        }
        @Override protected Void doInBackground(Void... params) {

            // Background loop of 100 steps with 100 ms sleeps, about ten seconds in all;
            // publishProgress hands each value to onProgressUpdate on the UI thread.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(100);
            }
            return null;
        }
        @Override protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            // The secondary bar leads by 5: at step 40 the primary shows 40 and the secondary 45.
            progressBar.setSecondaryProgress(values[0] +(5));
            
        }
    }
	
	/**
	 * Random search with three checkboxes used as one choice: checking one unchecks the other two.
	 * all starts checked, but unchecking a box by hand can leave none checked, and then the send
	 * button sends nothing.
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	void unshdilog() {
		dialog4.setContentView(R.layout.unshdiag);

		final CheckBox all = (CheckBox) dialog4.findViewById(R.id.checkBoxall);
		final CheckBox male = (CheckBox) dialog4.findViewById(R.id.checkBoxmall);
		final CheckBox female = (CheckBox) dialog4.findViewById(R.id.checkBoxfemale);
		all.setChecked(true);
		all.setOnCheckedChangeListener(new OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                  // If the checkbox is selected  
                   if(isChecked){
				male.setChecked(false);
				female.setChecked(false);
                   }  
            }  
      });  
		female.setOnCheckedChangeListener(new OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                  // If the checkbox is selected  
                   if(isChecked){
				all.setChecked(false);
				male.setChecked(false);
                   }  
            }  
      });  
		male.setOnCheckedChangeListener(new OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                  // If the checkbox is selected  
                   if(isChecked){
				all.setChecked(false);
				female.setChecked(false);
                   }  
            }  
      });  
		TextView titel2 = (TextView) dialog4.findViewById(R.id.textView2);
		titel2.setText("بحث عشوائي");

		Button req = (Button) dialog4.findViewById(R.id.send);
		req.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences(
                        "MY_SHARED_PREF_YM", MODE_PRIVATE);
				// The three ifs are independent, but the listeners keep at most one box checked,
				// so at most one search command goes out.
				if(all.isChecked()){
					 if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
						 sendsms(sms_sc, "بحث");
					 }else{
						 Web_Service(settings.getString("IdUsr", ""),"بحث",sms_sc);
					 }
					 waitprog();
                   	bl =8;
				}
			    if(male.isChecked()){
			    	 if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
						 sendsms(sms_sc, "بحث ذكر");
					 }else{
						 Web_Service(settings.getString("IdUsr", ""),"بحث ذكر",sms_sc);
					 }
			    	 waitprog();
	                   bl =8;
			    	
				}
			    if(female.isChecked()){
			    	 if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
						 sendsms(sms_sc, "بحث انثى");
					 }else{
						 Web_Service(settings.getString("IdUsr", ""),"بحث انثى",sms_sc);
					 }
			    	 waitprog();
	                   bl =8;
				}
				dialog4.dismiss();
			}
		});

		Button close = (Button) dialog4.findViewById(R.id.cancel);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog4.dismiss();
			}
		});
		dialog4.show();
	}
	
	
	/**
	 * Handles the SMS_SENT broadcast of each message sent by sendsms. On RESULT_OK it runs the
	 * pending step named by bl and resets bl; the error codes only show a toast and leave bl and
	 * blok set, so the next successful send runs the step instead.
	 */
	class sentReceiver extends BroadcastReceiver {
        @Override
		public void onReceive(Context arg0, Intent arg1) {
            // getResultCode carries the outcome the SMS service attached to the sent
            // PendingIntent.
            switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(getBaseContext(), "تم الارسال بنجاح",
                        Toast.LENGTH_SHORT).show();
                // bl 1 records blok in the block list and clears both fields.
                if(bl==1){
					db.open();
					db.insertRecord4(blok);
					db.close();
					bl=0;
					blok="";
				}
				else if(bl==2){
				// bl 2 deletes blok from the block list, using type 4 of deleteMem, and clears
				// both fields.
				db.open();
				db.deleteMem(blok,4);
				db.close();
				bl=0;
				blok="";
			}else if(bl==10){
				// bl 10 and bl 5 both take the room from trygrname and make it the current
				// location. Only when checkmember reports it unknown do they add a member row
				// (type "2" for 10, "3" for 5), create the group with status "1", add the user by
				// acname with member id "0" and add a first message row; a known room only closes
				// the progress view.
				SharedPreferences settings = getSharedPreferences(
                        "MY_SHARED_PREF_YM", MODE_PRIVATE);
				String name = settings.getString("trygrname", "");
				String nicname= settings.getString("acname", "");
				SavePreferences("grname", name);
				SavePreferences("location", "g");
				db.open();
				arrData1 = db.checkmember(name);
				if (arrData1[0][0].equals("0")) {
					db.close();
					db.open();
					db.insertRecord3("2", name);
					db.close();
					db.open();
					db.createGroup(name);
					db.close();
					db.open();
					db.updategroup(name,"1");
        			db.close();
					db.open();
					// The group id is read after createGroup because the member row inserted next
					// needs it.
					String grpid = db.getgrouppid(name);
					db.close();
					db.open();
					db.insertRecordgroup_members("0", nicname, grpid);
					db.close();
					db.open();
					arrData1 = db.checkmember(name);
					int mid = Integer
							.parseInt(arrData1[0][0]);
					db.insertRecordxx(""
							+ Calendar.getInstance()
									.getTime(),
							"  يمكنك الان الدرشة مع الاعضاء في هذه الغرفة  "
									+ name, mid, 1,
							"message_text", "Done", "");
					db.close();
					db.open();
					arrData = db.yamember();
					db.close();
					dataadapter.upd(arrData);
					dataadapter.notifyDataSetChanged();
					dialog1.dismiss();
				}
				dialog1.dismiss();
				bl=0;
			}else if(bl==5){
				// bl 5 reopens the progress view first; the dismiss calls below then close it
				// again.
				waitprog();
			SharedPreferences settings = getSharedPreferences(
                    "MY_SHARED_PREF_YM", MODE_PRIVATE);
			String name = settings.getString("trygrname", "");
			String nicname= settings.getString("acname", "");
			SavePreferences("grname", name);
			SavePreferences("location", "g");
			db.open();
			arrData1 = db.checkmember(name);
			if (arrData1[0][0].equals("0")) {
				db.close();
				db.open();
				db.insertRecord3("3", name);
				db.close();
				db.open();
				db.createGroup(name);
				db.close();
				db.open();
				db.updategroup(name,"1");
    			db.close();
				db.open();
				String grpid = db.getgrouppid(name);
				db.close();
				db.open();
				db.insertRecordgroup_members("0", nicname, grpid);
				db.close();
				db.open();
				arrData1 = db.checkmember(name);
				int mid = Integer
						.parseInt(arrData1[0][0]);
				db.insertRecordxx(""
						+ Calendar.getInstance()
								.getTime(),
						"  يمكنك الان الدرشة مع الاعضاء في هذه الغرفة  "
								+ name, mid, 1,
						"message_text", "Done", "");
				db.close();
				db.open();
				arrData = db.yamember();
				db.close();
				dataadapter.upd(arrData);
				dataadapter.notifyDataSetChanged();
				dialog1.dismiss();
				}
				dialog1.dismiss();
				bl=0;
				
			}else if(bl==6){
				// bl 6 follows closing a room and sets the location preference to "0", so later
				// taps on rooms send a join again.
				SavePreferences("location", "0");
				dialog1.dismiss();
				bl=0;
			}else if(bl==7){
				dialog1.dismiss();
				bl=0;
			}else if(bl==8){
				dialog1.dismiss();
				bl=0;
			}
                break;
            // Failure codes from SmsManager only produce a toast; nothing is retried.
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Toast.makeText(getBaseContext(), "فشل في الاسال",
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Toast.makeText(getBaseContext(), "Null PDU", Toast.LENGTH_SHORT)
                        .show();
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toast.makeText(getBaseContext(), "No service",
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Toast.makeText(getBaseContext(), "Radio off", Toast.LENGTH_SHORT)
                        .show();
                break;
            }
        }
    }

    /**
     * Reports delivery or non-delivery of a sent message with a toast.
     */
    class deliverReceiver extends BroadcastReceiver {
        @Override
		public void onReceive(Context arg0, Intent arg1) {
        	// RESULT_OK means delivered; RESULT_CANCELED means not delivered.
        	switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(getBaseContext(), "sms_delivered",
                        Toast.LENGTH_SHORT).show();
                break;
            case Activity.RESULT_CANCELED:
                Toast.makeText(getBaseContext(), "sms_not_delivered",
                        Toast.LENGTH_SHORT).show();
                break;
        }
        }
    }
	
	// One receiver for the activity's sent results, so each result is handled once.
	BroadcastReceiver sendBroadcastReceiver;

	/**
	 * Unregisters the shared send receiver, which exists only after the first sendsms call, before
	 * the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (sendBroadcastReceiver != null) unregisterReceiver(sendBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Sends one command as a text message to phoneNumber, with a sent PendingIntent for result
	 * handling and a delivery PendingIntent.
	 */
	private void sendsms(String phoneNumber, String message) {

        // The first call creates sentReceiver and registers it for SMS_SENT; later calls reuse it,
        // so each send result is handled exactly once.
        boolean unregistered = sendBroadcastReceiver == null;
        if (unregistered) sendBroadcastReceiver = new sentReceiver();
        
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Both PendingIntents use request code 0 and a fixed action, so the system hands back the
        // same PendingIntent for each action on every call.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
            new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
            new Intent(DELIVERED), 0);

        if (unregistered) registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));
        
            
        SmsManager sms = SmsManager.getDefault();
        // Every SMS body is the command text with a "|" in front, so a command X arrives as "|X".
        sms.sendTextMessage(phoneNumber, null, "|"+message, sentPI,deliveredPI);
    }

	/**
	 * List dialog built from split notification text: q[0] picks the title and q[1] onward become
	 * names. Tapping a name adds it as a type "1" contact when checkmember does not know it; the
	 * send button deletes the notification by id.
	 */
	public void prepareList(final String id, String[] q) {
        dialog5.setContentView(R.layout.diloge);
        names = new ArrayList<String>();
        images = new ArrayList<Integer>();
        
        // Starts at 1 to skip the header line, so a one-line text gives an empty grid.
        for (int i = 1; i < q.length; i++) {
            names.add(q[i]);
            images.add(R.drawable.addfr);
        }
        TextView titel2 = (TextView) dialog5.findViewById(R.id.textView2);
        
        // The first two prefixes keep the full header line as title; the other cases use fixed
        // titles.
        if(q[0].startsWith("تم تسليم رسالتك الى")){
        	titel2.setText(q[0]);
        }else if(q[0].startsWith("نتيجة بحثك عن انثى هي")){
        	titel2.setText(q[0]);
        }else if(q[0].startsWith("رسالتك وصلت ل")){
        	titel2.setText("رسالتك وصلت ل");
		}else if(q[0].startsWith("الغرف")){
			titel2.setText("نتيجة بحثك عن غرف");
		}else{
        	titel2.setText("نتيجة بحثك");
		}

         mAdapter = new GridviewAdapter(MainActivity.this, names, images);
         GridView gridView = (GridView) dialog5.findViewById(R.id.gridView7);
         gridView.setAdapter(mAdapter);
         gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                 // The name comes from the dialog adapter at the tapped position, then goes
                 // through the same unknown-name check, insert, read-back and first message as the
                 // add-member form.
                 String name = mAdapter.getItem(position);
                 db.open();
                 arrData1 = db.checkmember(name);
                 if (arrData1[0][0].equals("0")) {
                     db.close();
                     db.open();
                     db.insertRecord3("1", name);
                     db.close();
                     db.open();
                     arrData1 = db.checkmember(name);
                     int mid = Integer.parseInt(arrData1[0][0]);
                     Toast.makeText(MainActivity.this, "تمت الاضافة بنجاح", Toast.LENGTH_SHORT)
                             .show();
                     db.insertRecordxx("" + Calendar.getInstance().getTime(),
                             " يمكنك الان بدء الدردشة مع " + name,
                             mid, 1, "message_text", "Done", "");
                     db.close();
                     db.open();
                     arrData = db.yamember();
                     db.close();
                     dataadapter.upd(arrData);
                     dataadapter.notifyDataSetChanged();
                     mAdapter.up(position);
                     mAdapter.notifyDataSetChanged();
                 } else {
                     Toast.makeText(MainActivity.this, "هذا العضو مضاف مسبقا", Toast.LENGTH_LONG).show();
                 }
             }
         });
         
		
		
		ImageView cl = (ImageView) dialog5.findViewById(R.id.imageView8);
		cl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog5.dismiss();
			}
		});
		Button req = (Button) dialog5.findViewById(R.id.send);
		req.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					db.open();
					// Type 5 of deleteMem removes the notification with this id; a null reload
					// empties the grid through Clegrnot, and a SQLException rebuilds it through
					// Getnotif.
					db.deleteMem(id,5);
					arrData2 = db.selecnotifications();
					db.close();
					if (arrData2 != null) {
						datanot.updat(arrData2,1);
						datanot.notifyDataSetChanged();
					} else {
						Clegrnot();
					}
				} catch (SQLException e) {
					Getnotif();
					e.printStackTrace();
				}
				dialog5.dismiss();
				
			}
		});
		Button close = (Button) dialog5.findViewById(R.id.cancel);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog5.dismiss();
			}
		});
		dialog5.show();
	}
	
	/**
	 * Same list dialog for room lists: tapping a room sends the join command, stores it as
	 * trygrname and grname, and sets bl 10 so a successful send creates the room locally with
	 * member type "2".
	 */
	public void prepareListroom(final String id, String[] q) {
        dialog5.setContentView(R.layout.diloge);
        names = new ArrayList<String>();
        images = new ArrayList<Integer>();
        
        for (int i = 1; i < q.length; i++) {
            names.add(q[i]);
            images.add(R.drawable.ic_launcher_group_imageadd);
        }
        TextView titel2 = (TextView) dialog5.findViewById(R.id.textView2);
        titel2.setText("نتيجة بحثك عن غرف");
         mAdapter = new GridviewAdapter(MainActivity.this, names, images);
         GridView gridView = (GridView) dialog5.findViewById(R.id.gridView7);
         gridView.setAdapter(mAdapter);
         gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            	 SharedPreferences settings = getSharedPreferences(
                         "MY_SHARED_PREF_YM", MODE_PRIVATE);
                 String name = mAdapter.getItem(position);
                 String msg = "دخول "+name;
					if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
	                   	 sendsms(sms_sc, msg);
	                    }
	                    else{
	                   	 Web_Service(settings.getString("IdUsr", ""),msg,sms_sc);
	                    }
					 // trygrname is what the bl 10 handler reads; grname is stored at once, before
					 // the result arrives.
					 SavePreferences("trygrname", name);
					Toast.makeText(getBaseContext(),msg,Toast.LENGTH_SHORT).show();
			         SavePreferences("grname", name);
					waitprog();
                      mAdapter.up2(position);
                      mAdapter.notifyDataSetChanged();
                      bl=10;
             }
         });
         
		
		ImageView cl = (ImageView) dialog5.findViewById(R.id.imageView8);
		cl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog5.dismiss();
			}
		});
		Button req = (Button) dialog5.findViewById(R.id.send);
		req.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					db.open();
					db.deleteMem(id,5);
					arrData2 = db.selecnotifications();
					db.close();
					if (arrData2 != null) {
						datanot.updat(arrData2,1);
						datanot.notifyDataSetChanged();
					} else {
						Clegrnot();
					}
				} catch (SQLException e) {
					Getnotif();
					e.printStackTrace();
				}
				dialog5.dismiss();
				
			}
		});
		Button close = (Button) dialog5.findViewById(R.id.cancel);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog5.dismiss();
			}
		});
		dialog5.show();
	}
	/**
	 * Kick dialog for a room: loads the members of the group found by name, and a long press asks
	 * for confirmation before sending the kick command, removing the name from the list and
	 * deleting its membership row.
	 */
	public void prepareList4(String name) {
		db.open();
		// getgrouppid must return a numeric string; otherwise parseInt throws out of this method
		// before any dialog is built.
		int n = Integer.parseInt(db.getgrouppid(name));
		final String[] mdatta = db.SelectAllgroupmembers(n);
		db.close();
		dialog5.setContentView(R.layout.memdia);
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> images = new ArrayList<Integer>();
        for (int i = 0; i < mdatta.length; i++) {
            names.add(mdatta[i]);
            images.add(R.drawable.ic_launcher_userimage);
        }
		ImageView serchimg = (ImageView) dialog5.findViewById(R.id.serchimg);
        // The search icon of memdia is hidden here, so this list cannot be filtered.
        serchimg.setVisibility(View.INVISIBLE);
        TextView titel2 = (TextView) dialog5.findViewById(R.id.textView2);
        titel2.setText("الاعظاء");
        final GridviewAdapter mAdapter = new GridviewAdapter(MainActivity.this, names, images);
        final GridView gridView = (GridView) dialog5.findViewById(R.id.gridView7);
        gridView.setAdapter(mAdapter);
        
       
		ImageView cl = (ImageView) dialog5.findViewById(R.id.imageView8);
		cl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog5.dismiss();
			}
		});
		// A separate Dialog is built per long press, so the confirmation sits on top of dialog5
		// without replacing its content.
		gridView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
				final Dialog dia= new Dialog(MainActivity.this, android.R.style.Theme_Light_WallpaperSettings);
				dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dia.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;
				dia.setContentView(R.layout.deletememfromroom);
				Button del = (Button) dia.findViewById(R.id.deletememfroom);
				del.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final String name= mAdapter.getItem(position);
						SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE);
						if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
		                   	 sendsms(sms_sc, "طرد "+name);
		                    }
		                    else{
		                   	 Web_Service(settings.getString("IdUsr", ""),"طرد "+name,sms_sc);
		                    }
						mAdapter.up(position);
		                   mAdapter.notifyDataSetChanged();
	                       db.open();
	                       db.deleteMemfromgroup(name);
	                       db.close();
	                       Toast.makeText(MainActivity.this, "تم طرد العضو"+name, 
                                   Toast.LENGTH_LONG).show();
	                       dia.dismiss();
							 dialog5.dismiss();
				}
			});
				Button cancel = (Button) dia.findViewById(R.id.canceldelete);
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dia.dismiss();
				}
			});
				dia.show();
			// Returning false leaves the long press unconsumed; this grid has no item click
			// listener to receive it.
			return false;
		}
	});
		
		dialog5.show();
		
		
	}

	/**
	 * Read-only member list of a room, with a button that sends the member update command and
	 * closes the dialog behind a progress view with bl 7.
	 */
	public void prepareList3(String name) {
		db.open();
		// Same numeric group id precondition as prepareList4.
		int n = Integer.parseInt(db.getgrouppid(name));
		final String[] mdatta = db.SelectAllgroupmembers(n);
		db.close();
		dialog5.setContentView(R.layout.roommembers);
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> images = new ArrayList<Integer>();
        for (int i = 0; i < mdatta.length; i++) {
            names.add(mdatta[i]);
            images.add(R.drawable.ic_launcher_userimage);
        }
        Button update=(Button) dialog5.findViewById(R.id.Updatemembers);
        update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE); 
		        if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
		         	 sendsms(sms_sc, "عضو");
		        }
		        else{
		         	 Web_Service(settings.getString("IdUsr", ""),"عضو",sms_sc);
		        }
		        bl=7;
		        waitprog();
                dialog5.dismiss();
			}
		});
        TextView titel2 = (TextView) dialog5.findViewById(R.id.textView2);
        titel2.setText("الاعضاء");
        GridviewAdapter mAdapter = new GridviewAdapter(MainActivity.this, names, images);
        GridView gridView = (GridView) dialog5.findViewById(R.id.gridView7);
        gridView.setAdapter(mAdapter);
		
		
		ImageView cl = (ImageView) dialog5.findViewById(R.id.imageView8);
		cl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog5.dismiss();
			}
		});
		
		dialog5.show();
		
		
	}

	/**
	 * Invite dialog built from the names of SelectAllmember(1). When the first row's name contains
	 * the rooms marker text, every row is treated as a room and a tap joins it; otherwise a tap
	 * sends the invite command for that name and adds it to grpname's group locally.
	 */
	public void prepareList2(final String grpname) {
		db.open();

		final String[][] mdatta = db.SelectAllmember(1);
		db.close();
		dialog5.setContentView(R.layout.memdia);
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> images = new ArrayList<Integer>();
        // Needs at least one row: mdatta[0] is read before any loop, so an empty or null result
        // throws, which the long-press caller turns into a toast.
        if(mdatta[0][1].contains("الغرف")){
        	for (int i = 0; i < mdatta.length; i++) {
                names.add(mdatta[i][1]);
                images.add(R.drawable.ic_launcher_group_image);
            }
        }
        else{
        	for (int i = 0; i < mdatta.length; i++) {
                names.add(mdatta[i][1]);
                images.add(R.drawable.addfr);
            }
        }

		TextView titel2 = (TextView) dialog5.findViewById(R.id.textView2);
		if(mdatta[0][1].contains("الغرف")){
			titel2.setText("الغرف");
		}
		else{
        titel2.setText("دعوة اعضاء");
			}
        final GridviewAdapter mAdapter = new GridviewAdapter(MainActivity.this, names, images);
        GridView gridView = (GridView) dialog5.findViewById(R.id.gridView7);
        gridView.setAdapter(mAdapter);
        final EditText edtField;
        edtField = (EditText) dialog5.findViewById(R.id.ser);
        edtField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable theWatchedText) {
                // Filtering keeps names containing the text, without case; the full names list is
                // kept separately so the filter can start from it each time.
                ArrayList<String> filteredNames = new ArrayList<String>();
                ArrayList<Integer> filteredImages = new ArrayList<Integer>();
                String text = theWatchedText.toString();
                try {
                	int x = 0;
                    if (text.length() == 0) {
                        edtField.setVisibility(View.INVISIBLE);
                    }
                    // Example: with names Omar, Amr and Sami and the text "mr", only Amr is kept,
                    // drawn with the image for the current mode.
                    for (int i = 0; i < names.size(); i++) {
                        if (names.get(i).toLowerCase()
                                .contains(text.toLowerCase())) {
                            x++;
                            filteredNames.add(names.get(i));
                            if(mdatta[0][1].contains("الغرف")){
                            	filteredImages.add(R.drawable.ic_launcher_group_image);
                       }
                       else{
                            filteredImages.add(R.drawable.addfr);
                       }
                        }
                    }
                    // With no match the previous list stays on screen; clearing the text hides the
                    // field and lets every name match again.
                    if (x > 0) {
                        mAdapter.update(filteredNames, filteredImages);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    mAdapter.update(names, images);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            	 // Room mode: joins the tapped room, stores it as trygrname, grname and location
            	 // "g", then creates the group locally and adds the user to it at once, without a
            	 // bl step.
            	 if(mdatta[0][1].contains("الغرف")){
            	 	String name = mAdapter.getItem(position);
            	 	SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE); 
	                if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
	                 	 sendsms(sms_sc, "دخول "+ name);
	                }
	                else{
	                 	 Web_Service(settings.getString("IdUsr", ""),"دخول "+ name,sms_sc);
	                }
	            		SavePreferences("trygrname", name);
	            		SavePreferences("grname", name);
	   					SavePreferences("location", "g");
	   					// up and notifyDataSetChanged update the tapped item in the dialog list
	   					// right after the send call.
	   					mAdapter.up(position);
	   					mAdapter.notifyDataSetChanged();
	    				    db.open();
	        				db.createGroup(name);
	        				db.close();
	        				db.open();
	        				String grpid = db.getgrouppid(name);
	        				db.close();
	        				String acname = settings.getString("acname", "");
	        				db.open();
	        				// The user's member id is looked up with getgrouppid using the
	        				// nickname.
	        				String memid = db.getgrouppid(acname);
	        				db.close();
	        				db.open();
	        				db.insertRecordgroup_members(memid, acname, grpid);
	        				db.close();
	     		Toast.makeText(MainActivity.this, 
	                name, 
	                Toast.LENGTH_LONG).show();
              }
             else{
            	 // Invite mode adds the name to grpname's group at once, with the id from
            	 // getmemid, without waiting for the send result.
            	 String name = mAdapter.getItem(position);
	            	 SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE);
	                 if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
	                  	 sendsms(sms_sc, "ضم "+ name);
	                 }
	                 else{
	                  	 Web_Service(settings.getString("IdUsr", ""),"ضم "+ name,sms_sc);
	                 }
	        			mAdapter.up(position);
						mAdapter.notifyDataSetChanged();
						db.open();
 						String grpid = db.getgrouppid(grpname);
 						db.close();
 						db.open();
 						String memid = db.getmemid(name);
 						db.close();
 						db.open();
 						db.insertRecordgroup_members(memid, name, grpid);
 						db.close();
 						Toast.makeText(MainActivity.this,name,Toast.LENGTH_LONG).show();
  			     }
            }
            
        });
		ImageView cl = (ImageView) dialog5.findViewById(R.id.imageView8);
		cl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog5.dismiss();
			}
		});
		ImageView sh = (ImageView) dialog5.findViewById(R.id.serchimg);
		sh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtField.setVisibility(View.VISIBLE);
			}
		});
		
		dialog5.show();

	}

	

	
	


	/**
	 * Reloads arrData from yamember into the main adapter and redraws the grid; callers use it
	 * after any change to entries or messages.
	 */
	public void freshgraid() {
		db.open();
		arrData = db.yamember();
		dataadapter.upd(arrData);
		db.close();
		dataadapter.notifyDataSetChanged();
	}
	

	/**
	 * Invitation dialog on dialog6. Accept takes the ninth space-separated word of the text as the
	 * room name, stores it as trygrname with bl 5 and sends the accept command; delete removes the
	 * notification with type 5.
	 */
	public void showInvitation(final String id, final String text2) {
		dialog6.setContentView(R.layout.requset);
		TextView titel2 = (TextView) dialog6.findViewById(R.id.textView4);
		titel2.setText("دعوة إضافة");
		TextView text = (TextView) dialog6.findViewById(R.id.textView5);
		text.setText(text2);
		Button ok = (Button) dialog6.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// gn[8] needs at least nine words; a shorter text throws out of the click handler
				// before anything is sent.
				String[] gn = text2.split(" ");
				Toast.makeText(getBaseContext(), gn[8].toString(),
						Toast.LENGTH_SHORT).show();
				SavePreferences("trygrname", gn[8].toString());
				// bl 5 makes the success handler create the room as member type "3" from the
				// stored trygrname.
				bl=5;
				SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE); 
		        if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
		         	 sendsms(sms_sc, "قبول");
		        }
		        else{
		         	 Web_Service(settings.getString("IdUsr", ""),"قبول",sms_sc);
		        }
				dialog6.dismiss();
			}
		});
		Button close = (Button) dialog6.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog6.dismiss();
			}
		});
		// Delete reloads the notification list into datanot, which Getnotif must have created
		// earlier.
		Button del = (Button) dialog6.findViewById(R.id.delete);
		del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				db.open();
				db.deleteMem(id,5);
				arrData2 = db.selecnotifications();
				db.close();
				datanot.updat(arrData2,1);
				datanot.notifyDataSetChanged();
				dialog6.dismiss();
			}
		});
		dialog6.show();

	}
	
	/**
	 * Shows a notification on dialog7. Texts that start with the invitation marker, leading space
	 * included, are cut before the reply instruction and offered as a join; other texts are shown
	 * whole with a title picked by their prefix.
	 */
	public void showNotificationText(final String id, final String text2) {
		dialog7.setContentView(R.layout.anydia);
		TextView text1 = (TextView) dialog7.findViewById(R.id.textView4);
		Button del = (Button) dialog7.findViewById(R.id.delete);
		Button close = (Button) dialog7.findViewById(R.id.close);
		// The title follows the prefix: the info marker, the invitation marker, or a generic
		// notifications title.
		if (text2.startsWith("معلوماتي")) {
			text1.setText("معلوماتي");
		} else if (text2.startsWith(" تم توجيه دعوه من العضو :")) {
			del.setText("دخول الغرفه");
			text1.setText("دعوه من عضو");
		} else{
			text1.setText("إشعارات");
		}
		TextView text = (TextView) dialog7.findViewById(R.id.textView5);
		if (text2.startsWith(" تم توجيه دعوه من العضو :")) {
			String s = text2;
			// The text is cut at the reply instruction phrase; indexOf returns -1 when it is
			// missing, and substring then throws.
			s = s.substring(0, s.indexOf(" ارسل فقط "));
			String invitation = s+" اضغط زر دخول الغرفه";
			text.setText(invitation);
		} else{
				text.setText(text2);
			}
		
		
		// Close deletes invitation notifications from the list but only hides other ones.
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (text2.startsWith(" تم توجيه دعوه من العضو :")) {
					db.open();
					db.deleteMem(id,5);
					arrData2 = db.selecnotifications();
					db.close();
					if (arrData2 != null) {
						datanot.updat(arrData2,1);
						datanot.notifyDataSetChanged();
					} else {
						gView2.setAdapter(null);
					}
					dialog7.dismiss();
				} else{
					dialog7.dismiss();
					}
			}
		});
		del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (text2.startsWith(" تم توجيه دعوه من العضو :")) {
					// The inviter is the text between the end of the invitation marker and the
					// last occurrence of the join word, trimmed of spaces.
					String s = text2;
					String inviter = s
							.substring(
									s.lastIndexOf(" تم توجيه دعوه من العضو :")
											+ " تم توجيه دعوه من العضو :"
													.length(),
									s.lastIndexOf("للالتحاق"));
					inviter = inviter.trim();
					s = s.substring(0, s.indexOf(" ارسل فقط "));
					// 15 is the character length of the marker passed to indexOf, trailing space
					// included, so the room name starts right after it and runs to the cut point.
					String room = s.substring(
							s.indexOf("لالتحاق بغرفته ") + 15, s.length());
					SharedPreferences settings = getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE); 
			        if(settings.getString("NotYemen", "").equalsIgnoreCase("0")){
			         	 sendsms(sms_sc, "دخول "+ room);
			        }
			        else{
			         	 Web_Service(settings.getString("IdUsr", ""),"دخول "+ room,sms_sc);
			        }
					SavePreferences("trygrname", room);
					SavePreferences("location", "g");
					SavePreferences("grname", room);
					String acname = settings.getString("acname", "");
					db.open();
					arrData1 = db.checkmember(room);
					// Only an unknown room is added: as type "2", with its group, the user as
					// member "0" and the inviter with the id checkmember gives; db stays open
					// across these calls.
					if (arrData1[0][0].equals("0")) {
						db.close();
						db.open();
						db.insertRecord3("2", room);
						db.createGroup(room);
						String grpid = db.getgrouppid(room);
						String memid = db.checkmember(inviter)[0][0];
						db.insertRecordgroup_members("0", acname, grpid);
						db.insertRecordgroup_members(memid, inviter, grpid);
						db.close();
						db.open();
						arrData1 = db.checkmember(inviter);
						int mid = Integer
								.parseInt(arrData1[0][0]);
						Toast.makeText(MainActivity.this,
								"تمت الاضافة بنجاح",
								Toast.LENGTH_SHORT).show();
						// The first message row is attached to the id checkmember returns for the
						// inviter, not to the room's id.
						db.insertRecordxx(""
								+ Calendar.getInstance()
										.getTime(),
								" يمكنك الان بدء الدردشة مع " + inviter,
								mid, 1, "message_text", "Done", "");
						db.close();
						db.open();
						arrData = db.yamember();
						db.close();
						dataadapter.upd(arrData);
						dataadapter.notifyDataSetChanged();
					}
				} else {
					db.open();
					db.deleteMem(id,5);
					arrData2 = db.selecnotifications();
					db.close();
					if (arrData2 != null) {
						datanot.updat(arrData2,1);
						datanot.notifyDataSetChanged();
					} else {
						gView2.setAdapter(null);
					}
				}
				dialog7.dismiss();
			}
		});
		dialog7.show();
	}
	
	/**
	 * Shows the trandia layout on dialog9; tran100 and the close icon both dismiss it.
	 */
	public void Transfare(String name) {
		dialog9.setContentView(R.layout.trandia);
		TextView titel2 = (TextView) dialog9.findViewById(R.id.title);
		titel2.setText("تحويل رصيد");
		
		TextView tran50 = (TextView) dialog9.findViewById(R.id.tran50);
		
		TextView tran100 = (TextView) dialog9.findViewById(R.id.tran100);
		ImageView closePopup = (ImageView) dialog9.findViewById(R.id.closepopup);
		tran50
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
					}
				});
		tran100
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog9.dismiss();
					}
				});
		closePopup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog9.dismiss();
			}
		});

		dialog9.show();
	}

	/**
	 * Handles a room-creation reply: "ok" creates the room from trygrname locally as type "3" with
	 * the user as member "0" and a confirmation message, then closes the progress view.
	 */
	public void addgruop(String x) {
		if (x.equals("ok")) {
			SharedPreferences settings = getSharedPreferences(
                    "MY_SHARED_PREF_YM", MODE_PRIVATE); 
			String name = settings.getString("trygrname", "");
			String nicname= settings.getString("acname", "");
			SavePreferences("grname", name);
			SavePreferences("location", "g");
			db.open();
			arrData1 = db.checkmember(name);
			// An already known room leaves dialog1 open, since its dismiss sits inside this if.
			if (arrData1[0][0].equals("0")) {
				db.close();
				db.open();
				db.insertRecord3("3", name);
				db.close();
				db.open();
				db.createGroup(name);
				db.close();
				db.open();
				String grpid = db.getgrouppid(name);
				db.close();
				db.open();
				db.close();
				db.open();
				db.insertRecordgroup_members("0", nicname, grpid);
				db.close();
				db.open();
				arrData1 = db.checkmember(name);
				int mid = Integer
						.parseInt(arrData1[0][0]);
				db.insertRecordxx(""
						+ Calendar.getInstance()
								.getTime(),
						" تم فتح غرفتك بنجاح يمكنك الان دعوة اصدقائك للانضمام الى غرفتك  "
								+ name, mid, 1,
						"message_text", "Done", "");
				db.close();
				db.open();
				arrData = db.yamember();
				db.close();
				dataadapter.upd(arrData);
				dataadapter.notifyDataSetChanged();
				dialog1.dismiss();
			}
		} else {
			// Any other reply closes the progress view and shows the reply text as an error on
			// dialog7, whose second button reopens the create-room form.
			dialog1.dismiss();
			dialog7.setContentView(R.layout.anydia);
			TextView titel2 = (TextView) dialog7.findViewById(R.id.textView4);
			titel2.setText("شات يمن موبايل");
			TextView text = (TextView) dialog7.findViewById(R.id.textView5);
			text
					.setText(x
							+ "\n يرجى المحاولة مرة اخرى");
			Button close = (Button) dialog7.findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog7.dismiss();
				}
			});
			Button del = (Button) dialog7.findViewById(R.id.delete);
			del.setText("موفق");

			del.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dilogsh1(1);
					dialog7.dismiss();
				}
			});
			dialog7.show();
		}

	}
	
	/**
	 * Refreshes the block list when its drawer is open; when it is closed, Openblock loads the
	 * list and toggles the drawer open.
	 */
	public void refresblok(){
		try {
			// isClosed returning false means the block drawer is showing, so only the adapter
			// needs new data.
			if(slide_me3.isClosed()!=true){
				db.open();
				arrData3 = db.SelectAllBlockmem();
				if(arrData3!=null){
					datab.updat(arrData3,2);
					datab.notifyDataSetChanged();
				}
			db.close();
			}else{
				Openblock();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recounts the badge and reloads notifications; when the list is null, has exactly one row, or
	 * the adapter was never built, everything is rebuilt through Getnotif, otherwise the existing
	 * adapter is updated and the badge recounted.
	 */
	public void refreshnoti(){
		try {
			notcount = (TextView) findViewById(R.id.textnotcc);
	        db.open();
	        cnot=  db.getcountNOT();
	        db.close();
	        // This first pass only hides the badge at 0 and never makes it visible; the later pass
	        // or Getnotif sets it visible again.
	        if(cnot!=0){
	        	notcount.setText(""+cnot);
	        }
	        else{
	        	notcount.setVisibility(View.INVISIBLE);
	        }
			db.open();
			arrData2 = db.selecnotifications();
			db.close();
			if (arrData2 == null || arrData2.length==1 || datanot == null) {
				Getnotif();
			} else {
				datanot.updat(arrData2,1);
				datanot.notifyDataSetChanged();
				try {
			        notcount = (TextView) findViewById(R.id.textnotcc);
			        db.open();
			        cnot=  db.getcountNOT();
			        db.close();
			        if(cnot!=0){
			        	notcount.setVisibility(View.VISIBLE);
			        	notcount.setText(""+cnot);
			        }
			        else{
			        	notcount.setVisibility(View.INVISIBLE);
			        }
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties the notification grid by removing its adapter.
	 */
	public void Clegrnot() {
		GridView gView2 = (GridView) findViewById(R.id.gridView25);
		gView2.setAdapter(null);
	}

	/**
	 * Sends one command over HTTP: a GET to the Register endpoint under the server preference,
	 * carrying the mobile number, message and service number as query parameters. OkHttp runs the
	 * call in the background, so toasts and the bl follow-up are posted to the UI thread.
	 */
	public void Web_Service(String IDU,String msg,String service_no){
		// A new client is created on every call.
		OkHttpClient client = new OkHttpClient();
		// HttpUrl adds the three values as encoded query parameters, so spaces and Arabic text in
		// msg are escaped; parse returns null for an invalid server value, and newBuilder would
		// then throw out of this method.
		HttpUrl url = HttpUrl.parse(getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE).getString("server", "http://203.0.113.10") + "/YM_chat_Web//Service1.asmx/Register").newBuilder()
				.addQueryParameter("Mobile_No", IDU)
				.addQueryParameter("Msg_Rcv", msg)
				.addQueryParameter("Service_No", service_no)
				.build();
		Request request = new Request.Builder().url(url).get().build();
		try {
			// enqueue returns at once; exactly one of onFailure or onResponse runs later on an
			// OkHttp thread.
			client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure only closes the progress view; bl stays set, so the next
				// successful result runs the pending step.
				try{
					dialog1.dismiss();
				}catch(Exception x){
					}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A non-2xx status closes the progress view, logs the response, reads and discards
				// the body, and shows the connection toast.
				if (!response.isSuccessful()) {
					try {
						dialog1.dismiss();
					} catch (Exception e) {
					}
					Log.d("Unexpected error", "Unexpected" + response);
				    // string reads the whole body into memory, which also closes it.
				    response.body().string();
				    
				    MainActivity.this.runOnUiThread(new Runnable(){
						public void run() {
							 Toast.makeText(getBaseContext(), "تأكد من اتصالك بالنت", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					// A successful status reads and discards the body before showing the success
					// toast.
					response.body().string();
					MainActivity.this.runOnUiThread(new Runnable(){
						public void run() {
							 Toast.makeText(getBaseContext(), "تم الارسال بنجاح", Toast.LENGTH_SHORT).show();
						}
					});
					// the pending change touches the list, so it is finished on the UI thread
					MainActivity.this.runOnUiThread(new Runnable(){ public void run() {
				          // Same dispatch on bl as the RESULT_OK branch of sentReceiver, so either
				          // transport finishes a command in the same way.
				          if(bl==1){
				        		db.open();
				        		db.insertRecord4(blok);
				        		db.close();
				        		bl=0;
				        		blok="";
				        	}
				        	else if(bl==2){
				        		db.open();
				        		db.deleteMem(blok,4);
				        		db.close();
				        		bl=0;
				        		blok="";
				        	}else if(bl==10){
								SharedPreferences settings = getSharedPreferences(
				                        "MY_SHARED_PREF_YM", MODE_PRIVATE);
								String name = settings.getString("trygrname", "");
								String nicname= settings.getString("acname", "");
								SavePreferences("grname", name);
								SavePreferences("location", "g");
								db.open();
								arrData1 = db.checkmember(name);
								if (arrData1[0][0].equals("0")) {
									db.close();
									db.open();
									db.insertRecord3("2", name);
									db.close();
									db.open();
									db.createGroup(name);
									db.close();
									db.open();
									db.updategroup(name,"1");
				        			db.close();
									db.open();
									String grpid = db.getgrouppid(name);
									db.close();
									db.open();
									db.insertRecordgroup_members("0", nicname, grpid);
									db.close();
									db.open();
									arrData1 = db.checkmember(name);
									int mid = Integer
											.parseInt(arrData1[0][0]);
									db.insertRecordxx(""
											+ Calendar.getInstance()
													.getTime(),
											"  يمكنك الان الدرشة مع الاعضاء في هذه الغرفة  "
													+ name, mid, 1,
											"message_text", "Done", "");
									db.close();
									db.open();
									arrData = db.yamember();
									db.close();
									dataadapter.upd(arrData);
									dataadapter.notifyDataSetChanged();
									dialog1.dismiss();
								}
								dialog1.dismiss();
								bl=0;
							}else if(bl==5){
								waitprog();
							SharedPreferences settings = getSharedPreferences(
				                    "MY_SHARED_PREF_YM", MODE_PRIVATE);
							String name = settings.getString("trygrname", "");
							String nicname= settings.getString("acname", "");
							SavePreferences("grname", name);
							SavePreferences("location", "g");
							db.open();
							arrData1 = db.checkmember(name);
							if (arrData1[0][0].equals("0")) {
								db.close();
								db.open();
								db.insertRecord3("3", name);
								db.close();
								db.open();
								db.createGroup(name);
								db.close();
								db.open();
								db.updategroup(name,"1");
				    			db.close();
								db.open();
								String grpid = db.getgrouppid(name);
								db.close();
								db.open();
								db.insertRecordgroup_members("0", nicname, grpid);
								db.close();
								db.open();
								arrData1 = db.checkmember(name);
								int mid = Integer
										.parseInt(arrData1[0][0]);
								db.insertRecordxx(""
										+ Calendar.getInstance()
												.getTime(),
										"  يمكنك الان الدرشة مع الاعضاء في هذه الغرفة  "
												+ name, mid, 1,
										"message_text", "Done", "");
								db.close();
								db.open();
								arrData = db.yamember();
								db.close();
								dataadapter.upd(arrData);
								dataadapter.notifyDataSetChanged();
								dialog1.dismiss();
								}
								dialog1.dismiss();
								bl=0;
							}else if(bl==6){
								SavePreferences("location", "0");
								dialog1.dismiss();
								bl=0;
							}else if(bl==7){
								dialog1.dismiss();
								bl=0;
							}else if(bl==8){
								dialog1.dismiss();
								bl=0;
							}
					}});
					}
				}
				});
			} catch (Exception e) {
				// Only errors thrown while enqueuing reach this catch; failures during the call
				// itself go to onFailure.
				MainActivity.this.runOnUiThread(new Runnable(){
					public void run() {
						 Toast.makeText(getBaseContext(), "تأكد من اتصالك بالنت", Toast.LENGTH_SHORT).show();
					}
				});
			}
	}
}
