/*
 * Turns each incoming SMS into chat records, notifications or settings changes, and only does so
 * when the stored preferences have sim equal to YM and Active not equal to 0. onReceive joins the
 * message parts into one body and turns parenthesised codes into image tags. It then sorts the
 * message by its originating address and text. Service replies become stored notifications through
 * showNotification2 or preference writes through SavePreferences. Lines shaped "name:body" are
 * stored through DBAdapter and passed to deliver, which either shows them in an open ChatActivity
 * or posts a per-sender notification. onReceive must set scx and arrData first, because
 * SavePreferences, showNotification2, ImageGetter and deliver all read them.
 */
package com.lorvolio.YemenMobileChat;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsMessage;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TextMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "SR";
	/**
	 * Result of db.checkmember for the current sender. Cell [0][0] is parsed as the member id, and
	 * deliver passes it to showNotification as the notification id, so it must belong to the same
	 * sender as the message being delivered.
	 */
	String[][] arrData;

	private ChatActivity chatActivity;

	private ListView messagesContainer;
	/**
	 * Context of the broadcast being handled. It is assigned near the start of onReceive and read
	 * by SavePreferences, showNotification2, large and ImageGetter, so none of these may run
	 * before onReceive has set it.
	 */
	Context scx;
	Context con;
	String url = "http://203.0.113.10:8088/uploads/";
	String urlString = "http://203.0.113.10/ChatSounds/getpath1.aspx?";
	String CotactsRe = "klmkllmnkl";
	/**
	 * Set to 1 only after addacount returns without throwing, so later welcome texts handled by
	 * this receiver instance do not call it again; if the call throws, it stays 0 and the next
	 * welcome tries again.
	 */
	int count = 0;
	/**
	 * Server reply texts that onReceive compares against the received body. Most are exact
	 * matches; NickNameISUpdated1 and welcome2 are prefix matches. Any difference in wording,
	 * spacing or punctuation from the sender means no match.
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

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context ctx, Intent intent) {
		// One adapter serves the whole message; every database step below opens it, does a single
		// operation and closes it again.
		DBAdapter db = new DBAdapter(ctx);
		if (intent.getAction().equals(1)) {
		}
		scx = ctx;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				"MY_SHARED_PREF_YM", Context.MODE_PRIVATE);
		String Active = sharedPreferences.getString("Active", "");
		String acname = sharedPreferences.getString("acname", "");
		String sim = sharedPreferences.getString("sim", "");
		// An absent Active key reads as an empty string, which is not 0, so the message is still
		// processed; the sim check ignores case.
		if (sim.equalsIgnoreCase("YM")) {
			if (!Active.equals("0")) {
				Bundle bundle = intent.getExtras();
				SmsMessage[] msgs = null;
				String str = "";
				String address = "";
				// A broadcast without extras is ignored entirely.
				if (bundle != null) {
					// ---retrieve the SMS message received---
					Object[] pdus = (Object[]) bundle.get("pdus");
					msgs = new SmsMessage[pdus.length];
					// Each PDU holds one segment of a possibly multipart SMS. Bodies are joined in
					// order, and address ends up as the originator of the last segment.
					for (int i = 0; i < msgs.length; i++) {
						msgs[i] = SmsMessage
								.createFromPdu((byte[]) pdus[i]);
						address = msgs[i].getDisplayOriginatingAddress();
						str += msgs[i].getMessageBody();
					}
					// turn emoticon codes into image tags
					String lastMsg;
					// Every ( becomes the start of an img tag and every ) closes it with .png. For
					// example "hi (smile)" becomes hi <img src="smile.png">, which
					// showNotification renders through ImageGetter. All the comparisons below see
					// this converted text.
					try {
						lastMsg = str.replace("(", "<img src=\"");
						lastMsg = lastMsg.replace(")", ".png\">");
					} catch (Exception e) {
						lastMsg = str;
						e.printStackTrace();
					}
					str = lastMsg;
					// This block is not exclusive with the address checks that follow, so a
					// welcome text from 5556 or another 555 address is also handled there.
					if (str.equals(ChatWelcome) || str.equals(ChatWelcome1)
							|| str.startsWith(NickNameISUpdated1)) {
						abortBroadcast();
						showNotification2(ctx, "شات موبايل", str, 0);
						String name = "";
						if (str.contains(NickNameISUpdated1)) {
							// The saved name is the text between the prefix and the marker phrase,
							// including any spaces around it, or the rest of the body if the
							// marker is missing.
							int end = str.indexOf("ويمكنك تغييره");
							name = str
									.substring(NickNameISUpdated1.length(),
											end < 0 ? str.length() : end);
							SavePreferences("acname", name);

						}
						/**
						 * it is about acount
						 */
						if (count == 0) {
							try {
								wellcom login = (wellcom) wellcom.login;
								login.addacount("ok");
								count = 1;
							} catch (Exception e) {
							}
						}

					}

					// The exact address 5556 is tested before the general 555 prefix, so these
					// messages never reach the branch below.
					if (address.equals("5556"))

					{
						abortBroadcast();
						
						if (str.startsWith("رسالتك وصلت ل")) {
							showNotification2(ctx, "شات موبايل", str, 0);
	
						} else if (str.startsWith("لا يوجد لديك أعضاء")) {
							showNotification2(ctx, "شات موبايل", str, 0);
	
						} else {
							int mid;
							try {
								// The limit of 2 splits only on the first colon: "zaid:hi:there"
								// gives ["zaid", "hi:there"]. A body without a colon has no
								// MSG[1], and the outer catch then shows it as a plain
								// notification.
								String[] MSG = str.split(":", 2);
								// Get Name from DataBase
								db.open();
	
								arrData = db.checkmember(
									MSG[0]);
								db.close();
								// A first cell of "0" marks an unknown sender. The member is
								// inserted with insertRecord3 and looked up again, so arrData
								// holds the new id before it is parsed.
								if (arrData[0][0].equals("0")) {
									db.open();
									db.insertRecord3("1", MSG[0]);
									db.close();
									db.open();
									arrData = db.checkmember(
											MSG[0]);
									db.close();
	
								}
								boolean st = false;
								try {
									db.open();
									// An empty group result means the sender is in no group and
									// the message is filed under the sender's own id. Otherwise it
									// is filed under the id of the member record named after the
									// group, and st marks it as a group message.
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
								} catch (SQLException e) {
									mid = Integer.parseInt(arrData[0][0]);
									db.close();
								}
								// Group messages keep the sender in the stored text as
								// "sender:-body", so one conversation can show several writers;
								// private messages store only the body.
								if (st) {
									db.open();
									db.insertRecordxx(
											""
													+ Calendar.getInstance()
															.getTime(), MSG[0] + ":-"
													+ MSG[1], mid,
											5, "message_text", "5556", "");
									db.close();
								} else {
									db.open();
									db.insertRecordxx(
											""
													+ Calendar.getInstance()
															.getTime(),
											MSG[1].toString(), mid, 5,
											"message_text", "5556", "");
									db.close();
								}
								// The id returned by getRecord for this member becomes the
								// ChatMessage id; Mt 2 makes deliver compare the open chat against
								// the sender's group name.
								db.open();
								int id3 = db.getRecord(mid);
								db.close();
								deliver(ctx, id3, MSG, "2","message_text","");
							} catch (Exception e) {
								showNotification2(ctx, "شات موبايل", str, 0);
							}
						}
					} else if (address.startsWith("555")) {
						abortBroadcast();
						if (str.equals(welcome)) {
							// The welcome text is matched exactly, and the ninth space-separated
							// word of it is stored as acname.
							SavePreferences("acname", str.split(" ")[8]);
						} else if (str.equals(NOtmas)
								|| str.equals(notmas2) || str.equals(notmas3)) {
							// help texts are ignored

						} else if (str.equals(ChatWelcome)
								|| str.equals(ChatWelcome1)
								|| str.startsWith(welcome2)
								|| str.equals(NickNameStartWithDigit)
								|| str.equals(NickNameISExists)
								|| str.equals(NickNameISChatCommand)
								|| str.equals(NickNameContainSymbol)
								|| str.equals(NickNameContainSpace)) {

							// The acname update below is nested inside the count check, so it
							// happens only alongside the first addacount attempt of this instance.
							if (count == 0) {
								try {
									wellcom login = (wellcom) wellcom.login;
									login.addacount("ok");
									count = 1;
								} catch (Exception e) {
								}
								if (str.startsWith(welcome2)) {
									// The fifth space-separated word of the rename reply is stored
									// as acname; a reply with fewer than five words throws out of
									// onReceive.
									SavePreferences("acname", str.split(" ")[4]);
								}
							}

						} else {
						
							
							// MainActivity.mcon is a static reference that may be null when that
							// screen is not alive, hence the null checks.
							if (str.equals(PrivateRoomIsOpened)) {
								MainActivity main = (MainActivity) MainActivity.mcon;
								if (main != null) main.addgruop("ok");
							} else if (str.equals(PrivateRoomIsExist)
									|| str.equals(PrivateRoomIsPubicRoom)
									|| str.equals(PrivateRoomIsGreaterThan10)) {
								MainActivity main = (MainActivity) MainActivity.mcon;
								// All three rejection texts send the same PrivateRoomIsExist
								// signal, so addgruop can only tell success ("ok") from failure,
								// not the reason.
								if (main != null) main.addgruop(PrivateRoomIsExist);
	
							} else if (str.startsWith("قائمتك السوداء هي")) {
								try {
									// The first line is the header; each following line is
									// inserted as one blocked entry. Passing xy = 1 to
									// showNotification2 also refreshes the block list on the main
									// screen.
									String[] bl = str.split("\n");
									db.open();
									for (int i = 1; i < bl.length; i++) {
										db.insertRecord4(bl[i]);
	
									}
									db.close();
									showNotification2(ctx, "شات يمن موبايل",
											"تم تحديث قائمتك الحظر بنجاح", 1);
	
								} catch (SQLException e) {
									e.printStackTrace();
								}
	
							} else if (str.startsWith("الاسم:")) {
								showNotification2(ctx, "شات يمن موبايل",
										"عن العضو\n" + str, 0);
								acname = sharedPreferences
										.getString("acname", "");
								String st = sharedPreferences.getString(
										"memberstatus", "");
								// The member-info reply is taken as the user's own profile only
								// while acname or memberstatus is unset or not "found". For a
								// first line "الاسم:zaid", the substring from the last colon is
								// ":zaid" and removing colons leaves "zaid".
								if (acname.isEmpty() || st.isEmpty()
										|| !st.equalsIgnoreCase("found")) {
									String[] n = str.split("\n");
									n[0] = n[0].substring(
											n[0].lastIndexOf(":"), n[0].length());
									n[0] = n[0].replace(":", "");
									SavePreferences("acname", n[0]);
									SavePreferences("memberstatus", "found");
								}
							} else if (str.equals("تم تغيير حالتك الى موجود")) {
								// memberstatus is the flag read by the member-info branch above;
								// setting it to found stops later profile replies from overwriting
								// acname.
								SavePreferences("memberstatus", "found");
								showNotification2(ctx, "شات يمن موبايل", str, 0);
							} else if (str
									.equals("تم تغيير حالتك الى غائب ، عندما ترغب في العودة ارسل  موجود")) {
								SavePreferences("memberstatus", "");
								showNotification2(
										ctx,
										"شات يمن موبايل",
										"تم تغيير حالتك الى غائب ، عندما ترغب في العودة اضغط على زر  موجود من القائمة الرئيسيه",
										0);

							} else if (str
									.startsWith("تم تغيير حالتك الى")) {
								showNotification2(ctx, "شات يمن موبايل",
										"حالة العضو\n" + str, 0);
							} else if (str
									.startsWith("لايمكنك استخدام الدردشة وأنت غائب")) {
								showNotification2(
										ctx,
										"شات يمن موبايل",
										"لايمكنك استخدام الدردشة وأنت غائب\n"
												+ "لكي تكون موجود يرجى تغيير الحالة من القائمة الرئيسية",
										0);
							} else if (str
									.startsWith(" تم توجيه دعوه من العضو :")) {
								showNotification2(ctx, "شات يمن موبايل", str, 0);
							} else if (str
									.contains("رسائل مجانية.لاستخدامها ارسل")) {
								// indexOf cannot return -1 here, because the matched phrase itself
								// contains a period; the text is cut at the first period in the
								// body.
								showNotification2(ctx, "شات يمن موبايل", str.substring(0, str.indexOf("."))
										+ " لاستخدامها استخدم دردشه من الرصيد المجاني", 0);
							} else if (str
									.startsWith("لايوجد أي عضو محجوز في قائمتك")) {
								String s = str;
								s.substring(0, s.indexOf("،"));
								showNotification2(
										ctx,
										"شات يمن موبايل",
										"لا يوجد اي عضو محظور في قائمة الحظر، لحظر عضو انقر على حظر من خصائص العضو",
										0);

							} else if (str.startsWith("لتحريرعضو سبق حجزه")) {
								// Edite Black Member
								showNotification2(ctx, "شات يمن موبايل",
										"لالغاء الحظر عن عضو ،احذفه من قائمة الحظر", 0);
							} else if (str
									.startsWith("تم اضافة العضو إلى قائمتك السوداء")) {
								showNotification2(ctx, "شات يمن موبايل",
										"تم اظافة العضو إلى قائمة  الحظر لستعراض الاعظاء المحجوزين انقر على قائمة الحظر",0);
							} else if (str.startsWith("تم تحرير العضو")) {
								showNotification2(ctx, "شات يمن موبايل",
										"تم تحرير العضو من قائمة الحظر", 0);
							} else if (!str
									.startsWith("لمعرفة اوامر الدردشه ارسل   مساعدة الى ")
									&& !str.startsWith("للدردشه مع اخر مدردش دردشت معه بدون كتابه يا واسم المدردش ارسل فقط * والرساله")
									&& !str.contains("للدردشه ارسل يا ثم مسافه ثم الاسم ثم مسافه ثم الرساله مثال يا زيد كيفك")) {
								if (str.startsWith("دردش مع اكثر من عشرة مدردشين . ارسل الامر كل ثم الرسالة ل5556")) {
									showNotification2(ctx, "شات يمن موبايل",
											"لدردشه مع اكثر من عشرة مدردشين استخدم انشاء غرفة من القائمة الرئيسيه",
											0);
								} else if (str
										.startsWith("عذرا ذلك العضو ليس في قائمتك السوداء، لعرض قائمتك السوداء ارسل حجزي")) {
									// Cancel Black Member
									showNotification2(
											ctx,
											"شات يمن موبايل",
											"عذرا ذلك العضو ليس في قائمة الحظر، لعرض  قائمة الحجز انقر على قائمة الحظر من القائمه الرئيسيه",
											0);
								} else if (str
										.startsWith("للخروج من غرفة عامة أو خاصة")) {
									showNotification2(
											ctx,
											"شات يمن موبايل",
											"للخروج من غرفة عامه او خاصة الى الصاله الرئيسية اضغط زر خروج من القائمة",
											0);
								} else if (str.startsWith("الغرف:")) {
									showNotification2(ctx, "شات يمن موبايل",
											str, 0);
								} else if (str.startsWith("تم منحك رصيد")) {
									// Only the literal sender reference is replaced; the rest of
									// the credit text is shown unchanged.
									String msg = str.replace("الى:5550",
											"من الدردشة المجانية");
									showNotification2(ctx, "شات يمن موبايل",
											msg, 0);
								} else if (str.startsWith("تم طردالعضو : ")) {
									showNotification2(ctx, "شات يمن موبايل",
											str, 0);
								}

								else if (str
										.startsWith("دردش مع اكثر من عشرة مدردشين . ارسل الامر كل ثم الرسالة ل5556")) {
									showNotification2(
											ctx,
											"شات يمن موبايل",
											"دردش مع اكثر من عشرة مدردشين استخدم إرسال رسالة عشوائية من القائمة الرئيسية",
											0);
								} else if (str
										.startsWith("للرسائل الجماعيه ارسل كل ثم الرساله مثال   كل هل من صديق الى ")
										|| str.startsWith("للرسائل الجماعي")) {
									showNotification2(ctx, "شات  يمن موبايل",
											"للرسائل الجماعية استخدم ارسال رسائل عشوائيه من القائمة الرئيسية", 0);

								} else if (str
										.startsWith("لا يوجد لديك أعضاء")) {
									showNotification2(ctx, "شات يمن موبايل",
											str, 0);

								} else if (str.startsWith("اومر الدردشه")
										|| str.startsWith("للدردشه ارسل يا ثم مسافه ثم")
										|| str.startsWith("لمعرفة اوامر الدردشه")
										|| str.startsWith("يستخدم هذا الامر")
										|| str.startsWith("لتخصيص عضو للدردشة")
										|| str.startsWith("تم الغاء ميزة الصديق")
										|| str.startsWith("للدردشه مع اخر مدردش")
					
										|| str.startsWith("لايمكنك تخصيص نفسك")
										|| str.contains("دردش مع صديقك الخاص دون الحاجة")) {
									// help texts are ignored

								} else if (str.startsWith("الأعضاء:")) {
									sharedPreferences = ctx
											.getSharedPreferences(
													"MY_SHARED_PREF_YM",
													Context.MODE_PRIVATE);
									String groupname = sharedPreferences
											.getString("trygrname", "");
									db.open();
									String grpid = db
											.getgrouppid(groupname);
									db.close();
									db.open();
									db.deleteallmembfromgroupbyid(grpid);
									db.close();
									db.open();
									db.insertRecordgroup_members("0", acname, grpid);
									db.close();
									String[] msg = str.split("\n");
									for (int i = 1; i < msg.length; i++) {
	
										db.open();
										db.insertRecordgroup_members(msg[i], msg[i],
												grpid);
										db.close();
									}
								} else {
	
									/**
									 * here normel chat
									 */
									try {
	
										// As in the 5556 branch, a body without a colon throws at
										// MSG[1]; the catch below then shows the raw text.
										String[] MSG = str.split(":", 2);
										String name = MSG[1];
	
										// Get Name from DataBase
	
										db.open();
										arrData = db.checkmember(
												MSG[0]);
										if (arrData[0][0].equals("0")) {
											db.close();
											db.open();
											db.insertRecord3("1", MSG[0]);
											db.close();
											db.open();
											arrData = db.checkmember(MSG[0]);
	
										}
										int mid = Integer.parseInt(arrData[0][0]);
										db.close();
	
										// An audio notice carries a record id after the first
										// underscore: for "x_42_y" the second part, 42, is stored
										// in the last column of the record.
										if (MSG[1]
												.contains("لديك مقطع صوتي")) {
	
											String Name = MSG[0];
	
											String recid = MSG[1].split("_")[1];
											db.open();
											String memid = db
													.getmemid(Name);
											Cursor cr = db
													.getrecordspath(memid);
											// The stored path count is raised to at least 1.
											int co = cr.getCount();
											cr.close();
											db.close();
											if (co == 0) {
												co = 1;
											}
											
											name = co + ";1";
											String ss = "لديك مقطع صوتي";
											
	
											String path = "";
	
											Date datetime = Calendar.getInstance()
													.getTime();
	
											if (ss.contains("لديك مقطع صوتي")) {
												// The stored message is a semicolon-joined line of
												// notice text, sender, own account name, member id
												// and time. Its type message_audio and status
												// notdownload are passed both to the database and to
												// the ChatMessage built in deliver.
												path = ss + ";" + Name + ";" + acname
														+ ";" + mid + ";"
														+ Calendar.getInstance().getTime();
	
												db.open();
												db.insertRecordxx(
														String.valueOf(datetime),
														path,
														mid,
														5,
														"message_audio","notdownload",recid
														);
												db.close();
												db.open();
												int id3 = db.getRecord(mid);
												db.close();
												deliver(ctx, id3, MSG, "1","message_audio","notdownload");
											} else {
	
												String[] nn = ss.split(";");
												nn[0] = nn[0].substring(nn[0]
														.lastIndexOf("uplaod") + 7, nn[0]
														.lastIndexOf(".pcm"));

												path = Environment.getExternalStorageDirectory().getAbsolutePath()
														+ "/Android/data/com.apress.proandroidmedia.ch07.altaudiorecorder/media/audio/recording"
														+ nn[0].trim() + ".pcm;" + nn[1].trim();
	
												db.open();
												db.insertRecordxx(
														String.valueOf(datetime),
														path,
														mid,
														5,
														"message_audio","notdownload",recid
														);
												db.close();
												db.open();
												int id3 = db.getRecord(mid);
												db.close();
												deliver(ctx, id3, MSG, "1","message_audio","notdownload");
											}
										} else {
	
											db.open();
											// Plain chat text is stored with an empty status and
											// delivered with Mt 1, so deliver compares the open
											// chat against the sender's name.
											db.insertRecordxx(
													""
															+ Calendar
																	.getInstance()
																	.getTime(),
													MSG[1], mid, 5, "message_text", "","");
											db.close();
											db.open();
											int id3 = db.getRecord(mid);
											db.close();
											deliver(ctx, id3, MSG, "1","message_text","");
										}
	
									} catch (Exception e) {
	
										// A failure shows the whole received text as a
										// notification, except for the help text that starts with
										// the commands phrase.
										if (!str.startsWith("اوامر الدردشه")) {
											showNotification2(ctx, "شات يمن موبايل",
													str, 0);
										}
	
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reverses the geturl encoding: both ^ and ; act as separators, and each piece is a decimal
	 * code point turned back into characters. "104^105^" yields "hi", because split drops the
	 * trailing empty piece. An empty input leaves one empty piece, and parsing it throws
	 * NumberFormatException.
	 */
	String getStringfromassci(String value) {
		String r = "";
		String[] r2 = value.replace("^", ";").split(";");
		Character[] ch = new Character[r2.length];
		for (int i = 0; i < r2.length; i++) {
			int nn = Integer.parseInt(r2[i]);
			r += String.valueOf(Character.toChars(nn));

		}
		return r;

	}

	private void showNotification(Context context, String message, String body,
			String type, String na) {
		NotificationCompat.Builder mBuilder;

		// message is the sender's member id. Using it as both the request code and the
		// notification id gives one notification per sender, which newer messages replace because
		// of FLAG_UPDATE_CURRENT. A non-numeric id throws here, and deliver's catch absorbs it.
		int xx = Integer.parseInt(message);

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.fillIn(notificationIntent, xx);
		notificationIntent.setClass(context, ChatActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// ChatActivity reads these extras to open the conversation: Main is the member id, Name is
		// the sender and Type is Mt.
		notificationIntent.putExtra("Main", message);
		notificationIntent.putExtra("Name", na);
		notificationIntent.putExtra("Type", type);
		PendingIntent contentIntent = PendingIntent
				.getActivity(context, xx /* Request code */, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

		int icon = R.drawable.chlogapp1;
		// Bodies containing image tags are rendered to styled text with the emoticon images loaded
		// by ImageGetter; other bodies are shown as plain text, tags and all.
		if (body.contains("<img src")) {
			CharSequence cs = Html.fromHtml(body, new ImageGetter(), null);
			mBuilder = new NotificationCompat.Builder(context).setSmallIcon(icon)
					.setContentTitle(na).setContentText(cs);
		} else {
			mBuilder = new NotificationCompat.Builder(context).setSmallIcon(icon)
					.setContentTitle(na).setContentText(body);
		}
		// Set pending intent
		mBuilder.setContentIntent(contentIntent);

		// Set sound
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		// Set autocancel
		mBuilder.setAutoCancel(true);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Post a notification
		mNotificationManager.notify(xx, mBuilder.build());

	}

	/**
	 * Older variant without message type and status. It behaves like the six-argument deliver
	 * except that it always compares the open chat against the sender's name, whatever Mt is.
	 */
	public void deliver(Context ctx, int id3, String[] MSG, String Mt) {
		try {
			int xxx = ChatActivity.xx;

			ActivityManager am = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);

			// getRunningTasks(1) returns at most the single foreground task, so the loop runs at
			// most once.
			List<RunningTaskInfo> alltasks = am.getRunningTasks(1);
			for (RunningTaskInfo aTask : alltasks) {
				if (aTask.topActivity.getClassName().equals(
						"com.lorvolio.YemenMobileChat.ChatActivity")) {

					String name = ChatActivity.NA;
					if (name.equals(MSG[0])) {

						ChatActivity chat = (ChatActivity) ChatActivity.con;
						chat.showMessage(new ChatMessage(id3, Html
								.fromHtml(MSG[1]), Calendar.getInstance()
								.getTime(), true));

					} else {

						showNotification(ctx, arrData[0][0], MSG[1], Mt,
								MSG[0]);
					}

				} else {
					// When ChatActivity is not on top but its static xx equals 1, the message is
					// pushed into that chat and a notification is posted as well.
					if (xxx == 1) {
						ChatActivity chat = (ChatActivity) ChatActivity.con;

						chat.showMessage(new ChatMessage(id3, Html
								.fromHtml(MSG[1]), Calendar.getInstance()
								.getTime(), true));
						showNotification(ctx, arrData[0][0], MSG[1], Mt,
								MSG[0]);

					} else {
						showNotification(ctx, arrData[0][0], MSG[1], Mt,
								MSG[0]);
					}

				}
				if (aTask.topActivity.getClassName().equals(
						"com.lorvolio.YemenMobileChat.MainActivity")) {

					MainActivity main = (MainActivity) MainActivity.mcon;
					// When the main screen is in front, its list is refreshed so it shows the
					// newly stored message.
					main.freshgraid();

				}
				Log.i(TAG, "===============================");
				Log.i(TAG,
						"aTask.baseActivity: "
								+ aTask.baseActivity.flattenToShortString());
				Log.i(TAG, "aTask.baseActivity: "
						+ aTask.baseActivity.getClassName());
				Log.i(TAG,
						"aTask.topActivity: "
								+ aTask.topActivity.flattenToShortString());
				Log.i(TAG, "aTask.topActivity: "
						+ aTask.topActivity.getClassName());
				Log.i(TAG, "===============================");

			}

		} catch (Throwable t) {
			// Any failure, such as a null static activity reference or a bad notification id, is
			// logged and dropped, so onReceive carries on.
			Log.i(TAG, "Throwable caught: " + t.getMessage(), t);
		}

	}

	/**
	 * Mt picks the comparison made when ChatActivity is on top. With 1, the open chat's NA must
	 * equal the sender; with 2 or 3, it must equal the name of the sender's group. Any other Mt
	 * shows and notifies nothing in that case.
	 */
	public void deliver(Context ctx, int id3, String[] MSG, String Mt,String type,String status) {
		DBAdapter db=new DBAdapter(ctx);
		try {
			int xxx = ChatActivity.xx;

			ActivityManager am = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);

			List<RunningTaskInfo> alltasks = am.getRunningTasks(1);
			for (RunningTaskInfo aTask : alltasks) {
				if (aTask.topActivity.getClassName().equals(
						"com.lorvolio.YemenMobileChat.ChatActivity")) {

					String name = ChatActivity.NA;
					if (Mt.equalsIgnoreCase("1")) {
						if (name.equals(MSG[0])) {

							ChatActivity chat = (ChatActivity) ChatActivity.con;
							chat.showMessage(new ChatMessage(id3, Html
									.fromHtml(MSG[1]), Calendar.getInstance()
									.getTime(), true,type,status));
							// After the message is shown in the open chat, updateRecord is called
							// for that member's id; any failure there is ignored so the message
							// stays displayed.
							try {
								db.open();
								db.updateRecord(db.getmemid(name));
								db.close();
							} catch (SQLException e) {
							}catch (Exception e) {
							}
						} else {

							showNotification(ctx, arrData[0][0], MSG[1], Mt,
									MSG[0]);
					
						}
					}else if (Mt.equalsIgnoreCase("2") || Mt.equalsIgnoreCase("3")) {
							db.open();
							// The group name is found from the sender's group id, matching how
							// onReceive filed the message under that group.
							String grpname = db.getgroupname(db.checkmembingroup(MSG[0]));
							db.close();
							if (name.equals(grpname)) {

								ChatActivity chat = (ChatActivity) ChatActivity.con;
								chat.showMessage(new ChatMessage(id3, Html
										.fromHtml(MSG[1]), Calendar.getInstance()
										.getTime(), true,type,status));
								try {
									db.open();
									db.updateRecord(db.getmemid(name));
									db.close();
								} catch (SQLException e) {
								}catch (Exception e) {
								}
							} else {

								showNotification(ctx, arrData[0][0], MSG[1], Mt,
										MSG[0]);
						
							}
						}
						

				} else {
					// Outside ChatActivity the type makes no difference: xx equal to 1 pushes the
					// message into the chat and notifies, otherwise it only notifies.
					if (xxx == 1) {
						ChatActivity chat = (ChatActivity) ChatActivity.con;

						chat.showMessage(new ChatMessage(id3, Html
								.fromHtml(MSG[1]), Calendar.getInstance()
								.getTime(), true,type,status));
						showNotification(ctx, arrData[0][0], MSG[1], Mt,
								MSG[0]);

					} else {
						showNotification(ctx, arrData[0][0], MSG[1], Mt,
								MSG[0]);
					}

				}
				if (aTask.topActivity.getClassName().equals(
						"com.lorvolio.YemenMobileChat.MainActivity")) {

					MainActivity main = (MainActivity) MainActivity.mcon;
					main.freshgraid();

				}
				Log.i(TAG, "===============================");
				Log.i(TAG,
						"aTask.baseActivity: "
								+ aTask.baseActivity.flattenToShortString());
				Log.i(TAG, "aTask.baseActivity: "
						+ aTask.baseActivity.getClassName());
				Log.i(TAG,
						"aTask.topActivity: "
								+ aTask.topActivity.flattenToShortString());
				Log.i(TAG, "aTask.topActivity: "
						+ aTask.topActivity.getClassName());
				Log.i(TAG, "===============================");

			}

		} catch (Throwable t) {
			Log.i(TAG, "Throwable caught: " + t.getMessage(), t);
		}

	}

	/**
	 * message is the notification title. Passing xy different from 0 also refreshes the block list
	 * on the main screen.
	 */
	private void showNotification2(Context context, String message,
			String body, int xy) {
		NotificationCompat.Builder mBuilder;

		DBAdapter db2 = new DBAdapter(scx);
		db2.open();
		// Bodies of 10 characters or fewer are never saved to the notifications table.
		if (body.length() > 10) {
			try {
				// throws when the body has fewer than ten lines
				body.split("\n")[9].toString();
				if (body.startsWith("نتيجة بحثك")) {
					db2.insertnotification(body);
				} else if (body.startsWith("رسالتك وصلت ل")) {
					// Keeps only the first two colon-separated parts, joined by a newline: "a:b:c"
					// becomes "a\nb". With no colon, msg[1] throws before body is reassigned, and
					// the catch stores the original text.
					String[] msg = body.split(":");
					body = msg[0] + "\n" + msg[1];
					db2.insertnotification(body);

				} else if (body.startsWith("الغرف:")) {
					String[] msg = body.split(":");
					body = msg[0] + msg[1];
					db2.insertnotification(body);

				} else {
					// Any other long body is stored with the search-result header put in front of
					// it.
					db2.insertnotification("نتيجة بحثك هي\n" + body);
				}

			} catch (Exception e) {
				db2.insertnotification(body);
			}
		}
		db2.close();

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningTaskInfo> alltasks = am.getRunningTasks(1);
		for (RunningTaskInfo aTask : alltasks) {
			if (aTask.topActivity.getClassName().equals(
					"com.lorvolio.YemenMobileChat.MainActivity")) {
				MainActivity main = (MainActivity) MainActivity.mcon;
				if (xy == 0) {
					main.refreshnoti();
				} else {
					main.refresblok();
					main.refreshnoti();
				}

			}
		}
		// The notification id is the title's length, so notifications with the same title replace
		// one another. "شات موبايل" gives 10, "شات يمن موبايل" gives 14 and the double-spaced
		// title gives 15.
		int xx = message.length();
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.fillIn(notificationIntent, xx);
		notificationIntent.setClass(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("noti", "1");
		// Request code 0 makes every notification from this method share one PendingIntent, whose
		// extras FLAG_UPDATE_CURRENT overwrites.
		PendingIntent contentIntent = PendingIntent
				.getActivity(context, 0 /* Request code */, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

		int icon = R.drawable.chlogapp1;

		mBuilder = new NotificationCompat.Builder(context).setSmallIcon(icon)
				.setContentTitle(message).setContentText(body);
		mBuilder.setContentIntent(contentIntent);
		// Set sound
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		// Set autocancel
		mBuilder.setAutoCancel(true);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Post a notification
		mNotificationManager.notify(xx, mBuilder.build());

	}

	/**
	 * commit writes synchronously before returning, so a later read in the same onReceive, such as
	 * the acname read in the member-info branch, sees the new value.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = scx.getSharedPreferences(
				"MY_SHARED_PREF_YM", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();

	}
	/**
	 * Asks a server for an audio file path, identifying the sender, the receiving account and a
	 * file index.
	 */
	class geturl extends AsyncTask<String, String, String> {
		String accountName, senderName, fileIndex;
	
		public geturl(String accountName, String senderName, String fileIndex) {
			this.accountName = accountName;
			this.senderName = senderName;
			this.fileIndex = fileIndex;
		}
	
		@Override
		protected String doInBackground(String... params) {
			String urlString = "http://203.0.113.10/ChatSounds/getpath1.aspx?";
			String ac = "";
			String na = "";
			String reply = "";
			// Each UTF-16 char is written as its decimal code followed by ^: "ab" becomes
			// "97^98^". This is the format getStringfromassci turns back into text.
			for (int i = 0; i < accountName.length(); i++) {
				int n = accountName.charAt(i);
				ac += String.valueOf(n) + "^";
			}
	
			for (int i = 0; i < senderName.length(); i++) {
				int n = senderName.charAt(i);
				na += String.valueOf(n) + "^";
			}
			try {
	
				URL url = new URL(urlString + "sname=" + na + "&dname=" + ac
						+ "&fileindex=" + fileIndex);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
	
				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String current;
				// Reply lines are joined without separators. An empty reply or an IOException both
				// fall back to the audio-notice text, so the task always returns a non-null
				// string.
				while ((current = in.readLine()) != null) {
					reply += current;
				}
				if (reply.length() == 0) {
					reply = "لديك مقطع صوتي";
				}
				return reply;
			} catch (IOException e) {
				e.printStackTrace();
				reply = "لديك مقطع صوتي";
	
			}
			return reply;
	
		}
	
	}
	/**
	 * Compares the default display's height in pixels with 1300; ImageGetter uses the result to
	 * pick how much to enlarge emoticons.
	 */
	private boolean large() {
		WindowManager wm = (WindowManager) scx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();

		return height > 1300;
	}

	private class ImageGetter implements Html.ImageGetter {

		@Override
		public Drawable getDrawable(String source) {
			Drawable d;
			AssetManager mngr = scx.getAssets();
			InputStream in = null;
			try {
				in = mngr.open("emoticons/" + source);// pass the path according
														// to the image
			} catch (IOException e) {
				e.printStackTrace();
			}

			d = new BitmapDrawable(scx.getResources(), in);
			if (in != null) try { in.close(); } catch (IOException e) { }

			// Bounds grow by a fixed number of pixels rather than by a scale factor: a 32x32 image
			// becomes 112x112 on a tall screen and 52x52 otherwise.
			if (large()) {
				// image size
				d.setBounds(0, 0, d.getIntrinsicWidth() + 80,
						d.getIntrinsicHeight() + 80);
			} else {
				d.setBounds(0, 0, d.getIntrinsicWidth() + 20,
						d.getIntrinsicHeight() + 20);

			}

			return d;
		}
	}
}
