/*
 * Binds a list of ChatMessage objects to list rows, picking one of four layouts from each
 * message's type ("message_text" or "message_audio") and whether it is incoming. Text rows render
 * HTML, with emoticon images loaded from assets by ImageGetter. Audio rows get play and download
 * buttons. Downloading an incoming clip may first ask the server for the clip's path through
 * geturl and store that path in the database. DownloadFileAsync then fetches the file into
 * external storage and marks the record done, and PlayAudio streams the raw PCM file through
 * AudioTrack while advancing a seek bar. The isPlaying field is shared by every row's play button
 * and the running PlayAudio task, so pressing any play button during playback stops the current
 * clip instead of starting another.
 */
package com.lorvolio.YemenMobileChat;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class ChatAdapter extends BaseAdapter {
	Dialog confirmDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private final static int NO_OF_EMOTICONS = 54;
	public final static int TYPE_TEXT = 0;
	public final static int TYPE_AUDIO = 1;
	private String amountText;
	/**
	 * These four values are what getItemViewType returns and what getView tests to choose a layout
	 * and a binding branch.
	 */
	public final static int DIRECTION_INCOMING_TEXT = 0;
	public final static int DIRECTION_OUTGOING_TEXT = 1;
	public final static int DIRECTION_INCOMING_AUDIO = 2;
	public final static int DIRECTION_OUTGOING_AUDIO = 3;

	private Bitmap[] emoticons;
	ImageGetter imageGetter;
	int Position1;
	private final List<ChatMessage> messages;
	ArrayList<String> list_data_done_backup;
	Context appContext;
	private LayoutInflater layoutInflater;
	private SparseBooleanArray mSelectedItemsIds;
	private ProgressDialog mProgressDialog;
	private int timeElapsed = 0;
	private int finalTime = 0;
	PlayAudio playTask;
	boolean isRecording = false;
	boolean isPlaying = false;
	File recordingFile;
	/**
	 * If the preference file has no "server" entry, a built-in default host is used. url is the
	 * folder that clip files are fetched from, and urlreplay is the page that DownloadFileAsync
	 * calls after each successful download.
	 */
	public ChatAdapter(Activity context) {
		this.layoutInflater = context.getLayoutInflater();
		this.messages = new ArrayList<ChatMessage>();
		mSelectedItemsIds = new SparseBooleanArray();
		this.context = context;
		server = context.getSharedPreferences("MY_SHARED_PREF_YM", Context.MODE_PRIVATE).getString("server", "http://203.0.113.10");
		url = server + "/ChatSounds/uplaod/";
		urlreplay = server + "/ChatSounds/replay.aspx?replay=";
	}

	public void addMessage(ChatMessage message) {
		this.messages.add(message);
		notifyDataSetChanged(); // to render the list we need to notify
	}
	/**
	 * notifyDataSetChanged runs once per element, and an empty list adds nothing and sends no
	 * notification.
	 */
	public void addMessage(List<ChatMessage> message) {
		for(int i=0;i<message.size();i++)
		{

			ChatMessage msg = message.get(i);
			this.messages.add(msg);
			notifyDataSetChanged(); // to render the list we need to notify
		}
	}
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public ChatMessage getItem(int i) {
		return messages.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// return the total number of view types. this value should never change
		// at runtime
		return 4;
	}

	/**
	 * Audio messages map to 2 (incoming) or 3 (outgoing), and text messages map to 0 (incoming) or
	 * 1 (outgoing). Any other type string falls through to 0, so it is drawn as incoming text. The
	 * result must stay below getViewTypeCount, which is 4.
	 */
	@Override
	public int getItemViewType(int i) {
		int n = 0;
		// return a value between 0 and (getViewTypeCount - 1)
		String r = messages.get(i).getType();
		if(r.equals("message_audio"))
		{

			if(messages.get(i).isIncoming())
			{
				n=2;
			}
			else
			{
				n=3;
			}
		}
		else if(r.equals("message_text"))
		{
			if(messages.get(i).isIncoming())
			{
				n=0;
			}
			else
			{
				n=1;
			}
		}

		return n;
	}
	/**
	 * Coarse variant that ignores direction: audio gives 1 and text or anything else gives 0.
	 * Because the literal is compared first, a null type gives 0 instead of throwing.
	 */
	public int getItemViewTypemessage(int i) {
		int n = 0;
		// return a value between 0 and (getViewTypeCount - 1)
		String r = messages.get(i).getType();
		if("message_audio".equals(r))
		{
			n=1;
		}
		else if("message_text".equals(r))
		{
			n=0;
		}

		return n;
	}
	Context context;
	@SuppressWarnings("null")
	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		// The view type decides both the layout to inflate and which binding branch runs below.
		// ListView only passes a recycled convertView of the same type, so a reused row always has
		// the views that branch looks up.
		final int direction = getItemViewType(i);
		getItemViewTypemessage(i);
		// inflate the layout according to the view type
		if (convertView == null) {
			int res = 0;
			// Incoming text uses message_right and outgoing text uses message_left, and the audio
			// layouts are paired the same way.
			if (direction == 0) {
				res = R.layout.message_right;
			} else if (direction == 1) {
				res = R.layout.message_left;
			} else if (direction == 2) {
				res = R.layout.audio_right;
			} else if (direction == 3) {
				res = R.layout.audio_left;
			}
			convertView = layoutInflater.inflate(res, viewGroup, false);
		}
		final ChatMessage message = messages.get(i);

		// Any exception during binding is swallowed, and the row is returned with whatever was set
		// before the failure.
		try
		{
			if (direction == 0) {
				Spanned text = message.getText();
				String html = Html.toHtml(text);
				// Text before the first ":-" in the HTML form is shown as the sender, and the
				// piece after it becomes the body. For example, "name:-hello" shows "name" as
				// sender and "hello" as body. With a second ":-", only the middle piece is kept.
				if (html.contains(":-")) {
					String[] msg = html.split(":-");
					TextView txtSender = (TextView) convertView.findViewById(R.id.txtSender);
					txtSender.setText(Html.fromHtml(msg[0], new ImageGetter(), null));
					html = msg[1];
				} else {
					TextView txtSender = (TextView) convertView.findViewById(R.id.txtSender);
					txtSender.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
				}
				TextView txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
				// Only text holding an img tag is rendered as HTML so emoticons appear. Other text
				// is flattened to a plain string, and anything up to and including ":-" is
				// dropped.
				if (html.contains("<img src")) {
					txtMessage.setText(Html.fromHtml(html, new ImageGetter(), null));
				} else {
					String ms = Html.fromHtml("" + text, new ImageGetter(), null).toString();
					if (ms.contains(":-")) {
						// For "name:-hi", indexOf gives 4, so the substring starts at 6 and yields
						// "hi".
						ms = ms.substring(ms.indexOf(":-") + 2, ms.length());
						txtMessage.setText(ms);
					} else {
						txtMessage.setText(Html.fromHtml("" + text, new ImageGetter(), null));
					}
				}
				TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
				txtDate.setText(this.getTimeText(message.getTime()));
			} else if (direction == 1) {

				Spanned text = message.getText();
				String html = Html.toHtml(text);
				TextView txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
				TextView txtSender = (TextView) convertView.findViewById(R.id.txtSender);
				txtSender.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

			if (html.contains("<img src")) {
				txtMessage.setText(Html.fromHtml(html, new ImageGetter(), null));
			} else {

				txtMessage.setText(Html.fromHtml("" + text, new ImageGetter(), null));
			}
			TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			txtDate.setText(getTimeText(message.getTime()));
				
			} else if (direction == 2) {

				// Remembers the position of the most recently bound incoming audio row.
				index2 = i;
				// audio layout
				final ImageButton imgbtnplay = (ImageButton) convertView.findViewById(R.id.imageButtonaply);
				final ImageButton imgbtndownload = (ImageButton) convertView.findViewById(R.id.imageButtonUpload);
				final SeekBar skbar = (SeekBar) convertView.findViewById(R.id.seekBar);
				final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressbarDownload);
				progressBar.setVisibility(View.INVISIBLE);
				TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
				txtDate.setText(this.getTimeText(message.getTime()));
				// Status "Done" means the clip is already stored locally, so play is enabled and
				// download disabled. Any other status reverses this. A null status throws here and
				// is caught by the outer handler.
				if(!message.getStatus().equals("Done"))
				{
					imgbtnplay.setEnabled(false);
					imgbtnplay.setClickable(false);
					imgbtndownload.setEnabled(true);
					imgbtndownload.setClickable(true);
				}
				else if(message.getStatus().equals("Done"))
				{
					imgbtnplay.setEnabled(true);
					imgbtnplay.setClickable(true);
					imgbtndownload.setEnabled(false);
					imgbtndownload.setClickable(false);
				}
				imgbtnplay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (isPlaying) {
							isPlaying = false;
						} else {
							playTask = new PlayAudio(message.getMessage(), imgbtnplay, skbar);
							playTask.execute();
						}
					}
				});
				// The displayed time string is captured here and later used to match database
				// records and other messages to this row.
				final String date = txtDate.getText().toString();
				
				// receipent download section
					imgbtndownload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							final String ssdd = message.getMessage().toString();
							// Only clips not yet marked Done are fetched. The else branch just
							// restores the buttons for an already downloaded clip.
							if (!message.getStatus().equalsIgnoreCase("Done")) {
								imgbtndownload.setVisibility(View.INVISIBLE);
								progressBar.setVisibility(View.VISIBLE);
								try {
									// A message still holding the marker text has no local path
									// yet. Its ';'-separated fields give the sender name (1), the
									// account name (2) and the member id (3), which are used to
									// ask the server for the clip.
									if (message.getMessage().contains("لديك مقطع صوتي")) {


										final String MSG[] = message.getMessage().split(";");
										String Name = MSG[1];
										String acname = MSG[2];
										
										final DBAdapter db = new DBAdapter(context);
						              	  db.open();
						              	list_data_done_backup = db.getAllChats();
						             // The record id is looked up by the message text with spaces
						             // removed, which is the same key later passed to
						             // updateRecordpath.
						             String recid = db.getRecord_recid(ssdd.replace(" ", ""));
						             db.close();
						             db.open();
						             String memid = MSG[3];
						             // The loop walks this member's records and finds the one
						             // whose formatted date matches this row's displayed time. b
						             // becomes its 1-based position. For example, a match on the
						             // third record sets b to 3, and setting i to co ends the
						             // loop.
						             Cursor cr = db.getrecordspath(memid);
						             int co = cr.getCount();
						             int b=0;
						            db.close();
						            cr.moveToFirst();                                
						             for(int i=0;i<co;i++)
						             {
						            	
						             	  String df = "EEE MMM dd HH:mm:ss zzzz yyyy";
						             	 SimpleDateFormat formatter = new SimpleDateFormat(df,Locale.ENGLISH);
						                  // The stored date is parsed with the Date.toString
						                  // pattern in English so it can be reformatted the same
						                  // way as the row's time.
						                  Date d = formatter.parse(cr.getString(cr.getColumnIndex("date")));
						                  String da =getTimeText(d);
						             	 if(date.endsWith(da))
					                   {
					                   	
					                   	if(co==0)
					                   	{
					                   		
					                   		co=1;
					                   	}
					                   	if(i==0)
					                   	{
					                   		b=i+1;
					                   	}
					                   	else
					                   	{
					                   		b=i+1;
					                   	}
					                   	i=co;
					                   }
					                  
						            	cr.moveToNext();
						            } 
									
									// When no record matched, the first clip is requested.
									if(b==0)
									b=1;
					
										// The file index is sent as "recid;b", and get() waits on
										// this thread for the server's reply.
										geturl gurl = new geturl(acname,Name,recid+";"+b);
										String ss = gurl.execute().get();
										// geturl returns the marker text when the reply is empty
										// or the request failed. A reply containing "Error2" is
										// also treated as failure, so the user is told to retry.
										if (ss.contains("لديك مقطع صوتي") || ss.contains("Error2")) {
											Toast.makeText(context, "يتعذر الوصول للانترنت حاول مره اخرى", Toast.LENGTH_LONG).show();
											
										} else {
											String[] nn = ss.split(";");
											 // The reply is expected as
											 // "<url>/uplaod/<name>.pcm;<length>". Adding 7 skips
											 // "uplaod/", so ".../uplaod/abc.pcm;42" yields "abc".
											 // The local path then becomes "<audio
											 // folder>recordingabc.pcm;42".
											 nn[0] =nn[0].substring(nn[0].lastIndexOf("uplaod")+7, nn[0].lastIndexOf(".pcm"));
											String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.apress.proandroidmedia.ch07.altaudiorecorder/media/audio/recording"
												.trim()+nn[0].trim()+".pcm"+";"+nn[1].trim();
						        		          
											try {
			                                	  db.open();
			                                	  list_data_done_backup = db.getAllChats();
			                                	// The database row keyed by the old message text,
			                                	// with spaces removed, now holds the local path, so
			                                	// later loads see the path instead of the marker.
			                                	db.updateRecordpath(path, message.getMessage().replace(" ", ""));
			                                	db.close();
			                                	if(path.length()!=0)
			                                	{
			                                	message.setMessage(path);
			                                	messages.get(i).setMessage(path);
			                                	messages.notifyAll();
			                                	message.notify();
			                                	download(message,imgbtnplay,imgbtndownload,progressBar,i);
			                                	}
			                                }
			                                catch (SQLException e) {
			                                }
											
										}
													}
								else
								{
									// The message already holds a path, so the file is fetched
									// directly without asking the server.
									try {
						
										  download(message,imgbtnplay,imgbtndownload,progressBar,i);
										  }
									catch(Exception e)
									{
										
									}
								}
								
								} catch (Exception e1) {
									try {
										
										  download(message,imgbtnplay,imgbtndownload,progressBar,i);
										  }
									catch(Exception e)
									{
										
									}
									for (int j = 0; j < messages.size(); j++) {
										Date d = messages.get(j).getTime();
										String sd = getTimeText(d);
										if (date.equals(sd) && messages.get(j).getType().equalsIgnoreCase("message_audio") && messages.get(j).isIncoming()) {
																	
											if (messages.get(j).getStatus().equals("notdownload") ) {
												String ssdd2 = "";
												// The date column is matched against d in
												// Date.toString form, the same form parsed in the
												// loop above.
												String q2 = "SELECT chats from chats where date='" + d + "' and  flage=5 and type='message_audio' and status='notdownload';";
												try {
													final DBAdapter db = new DBAdapter(context);
													db.open();
														try {
														ssdd2 = db.query(q2);
														} catch (Exception f) {
														}
														db.close();
														// A stored text still holding the marker means the
														// path was never fetched, so the user is told to
														// retry and the download button is restored. A
														// non-empty path is applied to both messages and
														// downloaded.
														if (ssdd2.contains("لديك مقطع صوتي")) {
															Toast.makeText(context, "يتعذر الوصول للانترنت حاول مره اخرى", Toast.LENGTH_LONG).show();
															imgbtndownload.setVisibility(View.VISIBLE);
															progressBar.setVisibility(View.INVISIBLE);

														} else if(ssdd2.length()!=0){
														
															messages.get(j).setMessage(ssdd2);
															message.setMessage(ssdd2);
															download(messages.get(j),imgbtnplay,imgbtndownload,progressBar,j);

														}

													
												} catch (SQLException e) {
												}
												break;
											}
										}
										
									}
							
								
								// The spinner is hidden and the download button shown again after
								// every attempt, whatever its outcome.
								progressBar.setVisibility(View.INVISIBLE);
								imgbtndownload.setVisibility(View.VISIBLE);
								}
							
							}
						else
						{
							imgbtndownload.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.INVISIBLE);
							imgbtndownload.setEnabled(false);
							imgbtndownload.setClickable(false);
							imgbtnplay.setEnabled(true);
							imgbtnplay.setClickable(true);
						}
						

						}
					});

					}
			else if(direction == 3)
			{
				
				// here is Audio layout
				ImageButton imgbtnplay = (ImageButton) convertView.findViewById(R.id.imageButtonaply);
				ImageButton imgbtnupload = (ImageButton) convertView.findViewById(R.id.imageButtonUpload);
				SeekBar skbar =  (SeekBar) convertView.findViewById(R.id.seekBar);
				TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
				txtDate.setText(this.getTimeText(message.getTime()));
				imgbtnupload.setEnabled(false);
				imgbtnupload.setClickable(false);
				imgbtnupload.setVisibility(View.VISIBLE);
				
				imgbtnplay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isPlaying) {
							isPlaying = false;
						} else {
							playTask = new PlayAudio(message.getMessage(),imgbtnplay,skbar);
							playTask.execute();
						}
					}
				});
			
			}
		}
		catch(Exception e)
		{
			
		}
		return convertView;
		

	}
	int index,index2;
	boolean check =false;
    ArrayList<ViewHolder> arrayholder = new ArrayList<ViewHolder>();
	/**
	 * Runs the download task and blocks until it finishes. A result of "downloaded" marks the clip
	 * Done both on the passed message and on the list entry at position i, and then swaps the
	 * buttons.
	 */
	void download(ChatMessage message,ImageButton imgbtnplay,ImageButton imgbtndownload,ProgressBar progressBar , int i )
	{
		String[] s = message.getMessage().split(";");
		s[0] = s[0].substring(s[0].lastIndexOf("recording"), s[0].length());
		DownloadFileAsync downloadFile = new DownloadFileAsync(message, imgbtnplay, imgbtndownload,progressBar,i);
		try {
			String downloadStatus = downloadFile.execute(url).get();
			if (downloadStatus.equals("downloaded")) {
				message.setStatus("Done");
				messages.get(i).setStatus("Done");
				imgbtnplay.setEnabled(true);
				imgbtnplay.setClickable(true);
				imgbtndownload.setEnabled(false);
				imgbtndownload.setClickable(false);
				progressBar.setVisibility(View.INVISIBLE);
				imgbtndownload.setVisibility(View.VISIBLE);
			}
			else 
			{
				progressBar.setVisibility(View.INVISIBLE);
				imgbtndownload.setVisibility(View.VISIBLE);
			}
		} catch (InterruptedException e) {
			progressBar.setVisibility(View.INVISIBLE);
			imgbtndownload.setVisibility(View.VISIBLE);
			e.printStackTrace();
		} catch (ExecutionException e) {
			progressBar.setVisibility(View.INVISIBLE);
			imgbtndownload.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
		

	}
	/**
	 * localpath is the message text captured at construction, in the form "<local file>;<length>".
	 * The same string is the key passed to updateRecord1 after a successful download.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		ChatMessage message;
		ImageButton imgbtnplay, imgbtndownload;
		 ProgressBar progressBar;
		 ViewHolder vholder;
		String download = "";
		String filepath = "";
		String localpath;
		int index;
		public DownloadFileAsync(ChatMessage message, ImageButton imgbtnplay, ImageButton imgbtndownload,ProgressBar progressBar,int i) {
			localpath = message.getMessage();
			this.imgbtnplay = imgbtnplay;
			this.imgbtndownload = imgbtndownload;
			this.message = message;
			index=i;
			this.progressBar =  progressBar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				String[] s = localpath.split(";");
				// The server file name is whatever follows the last "recording" in the local path.
				// For example, ".../audio/recordingabc.pcm" gives "abc.pcm", which is appended to
				// the download folder URL.
				String audiopathinserver = s[0].substring(s[0].lastIndexOf("recording") + 9, s[0].length());
				URL u = new URL(aurl[0] + audiopathinserver);
				URLConnection conexion = u.openConnection();
				conexion.connect();
				int lenghtOfFile = conexion.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
				// The target folder is created if missing, and the file is written as "recording"
				// plus the server name, mirroring the local path stored in the message.
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.apress.proandroidmedia.ch07.altaudiorecorder/media/audio/";
				new File(path).mkdirs();
				InputStream input = new BufferedInputStream(u.openStream());
				filepath = path + "recording" + audiopathinserver;
				// The canonical target must lie inside the audio folder. A name that resolves
				// elsewhere, for example through "../", returns an empty result and writes
				// nothing.
				String basePath = new File(path).getCanonicalPath() + File.separator;
				if (!new File(filepath).getCanonicalPath().startsWith(basePath)) {
					input.close();
					download = "";
					return download;
				}
				OutputStream output = new FileOutputStream(filepath);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				// Copies in 1024-byte chunks until read returns -1. total accumulates the byte
				// count.
				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
				}
				// The result is set before the acknowledgement, so a failed acknowledgement does
				// not turn a completed download into a failure.
				download = "downloaded";
				
				// tell the server the file was fetched
				try
				{
					// Tells the server the clip was fetched by sending its name without ".pcm".
					// The reply is read and discarded, and any error is swallowed.
					String replay = audiopathinserver;
					replay = replay.replace(".pcm", "");
					HttpURLConnection conexion1 = (HttpURLConnection) new URL(urlreplay + replay).openConnection();
					conexion1.setDoInput(true);
					conexion1.setDoOutput(true);
					String ssss = "";
					BufferedReader in = new BufferedReader(new InputStreamReader(conexion1.getInputStream()));
					String current;

					while ((current = in.readLine()) != null) {
						ssss += current;
					}
				}
				catch(IOException e)
				{
					
				}
				catch(Exception e)
				{
					
				}
				output.flush();
				output.close();
				input.close();
			
			
			} 
			
			catch (IOException e) {
				
				e.printStackTrace();
				download="";
			}
			return download;
		}

		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
		
		}

		@Override
		protected void onPostExecute(String unused) {
			// This checks the field rather than the passed result. On success, the database record
			// keyed by localpath is updated and the field is cleared. On failure, a toast asks the
			// user to check the connection.
			if (download.equals("downloaded")) {
				try
				{
					final DBAdapter db = new DBAdapter(context);
                	  db.open();
                	list_data_done_backup = db.getAllChats();
                	db.updateRecord1(localpath);
                	db.close();
                	download="";
					
				}
				catch (SQLException e) {
               }
				catch(RuntimeException e)
				{
					
				}

			} else {
				try
				{
				Toast.makeText(context, "تعذر تحميل الملف يرجى التاكد من وجود اتصال بالانترنت",Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{
					
				}
			}
		

		}
	}

	/**
	 * Unlike remove, this does not call notifyDataSetChanged, so the list is not redrawn until
	 * something else notifies.
	 */
	public void removemsg(int location) {
		messages.remove(location);
		return;
	}

	public void remove(ChatMessage object) {
		messages.remove(object);
		notifyDataSetChanged();

	}

	public void add(List<ChatMessage> messages) {
		this.messages.addAll(messages);
		notifyDataSetChanged();
	}

	/**
	 * Incoming rows get outgoing_message_bg and left gravity, and outgoing rows get
	 * incoming_message_bg and right gravity. Passing 0 clears the opposite parent-alignment rule
	 * so reused layout params never hold both.
	 */
	private void setAlignment(ViewHolder holder, boolean isIncoming) {
		if (isIncoming) {
			holder.contentWithBG.setBackgroundResource(R.drawable.outgoing_message_bg);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
			layoutParams.gravity = Gravity.LEFT;
			holder.contentWithBG.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.content.setLayoutParams(lp);

			layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
			layoutParams.gravity = Gravity.LEFT;
			holder.txtMessage.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
			layoutParams.gravity = Gravity.LEFT;
			holder.txtInfo.setLayoutParams(layoutParams);

		} else {
			holder.contentWithBG.setBackgroundResource(R.drawable.incoming_message_bg);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
			layoutParams.gravity = Gravity.RIGHT;
			holder.contentWithBG.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.content.setLayoutParams(lp);

			layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
			layoutParams.gravity = Gravity.RIGHT;
			holder.txtMessage.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
			layoutParams.gravity = Gravity.RIGHT;
			holder.txtInfo.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Holds row views for setAlignment and createViewHolder. getView looks its views up directly
	 * instead of using this holder.
	 */
	private static class ViewHolder {
		public String sender;
		public LinearLayout content;
		public LinearLayout contentWithBG;
		public TextView txtInfo;
		public TextView txtMessage;

		// audio
		public LinearLayout layout;
		public int id;
		public int len;
		public ImageButton imgbtnplay;
		public ImageButton imgbtndownload;
		public ImageButton imgbtnupload;
		public SeekBar seekbar;
		public boolean isPlaying;
		public String path;
		public AsyncTask asyncTask;
		public int member_id;
		public String status;
	}

	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		holder.content = (LinearLayout) v.findViewById(R.id.content);

		holder.contentWithBG = (LinearLayout) v.findViewById(R.id.contentWithBackground);
		holder.txtInfo = (TextView) v.findViewById(R.id.txtInfo);

		return holder;
	}

	private ViewHolder createViewHolder(View v, String Type) {
		ViewHolder holder = new ViewHolder();
		if (Type.equals("right")) {
			holder.imgbtnplay = (ImageButton) v.findViewById(R.id.imageButton1);
			holder.seekbar = (SeekBar) v.findViewById(R.id.seekBar);
			holder.imgbtndownload = (ImageButton) v.findViewById(R.id.imageButtonDownload);

		} else {
			holder.imgbtnplay = (ImageButton) v.findViewById(R.id.imageButton1);
			holder.seekbar = (SeekBar) v.findViewById(R.id.seekBar);
			holder.imgbtndownload = (ImageButton) v.findViewById(R.id.imageButtonDownload);

		}

		return holder;
	}

	/**
	 * Only the day of the week (0 to 6) is compared. The same weekday shows just the time, and the
	 * previous weekday shows a prefix plus the time. For example, Wednesday (3) against Tuesday
	 * (2) takes the second branch. A Sunday now (0) against a Saturday date (6) gives -1, which is
	 * not 6, so the full date is shown.
	 */
	private String getTimeText(Date date) {
		String t = "";
		Date now = new Date();

		if (now.getDay() == date.getDay()) {
			String formatString = "hh:mm a";
			t = DateFormat.format(formatString, date).toString();
		} else if ((now.getDay() - 1) == date.getDay()) {
			String formatString = "hh:mm a";
			t = "امس " + DateFormat.format(formatString, date).toString();
		} else {
			String formatString = "yyyy-MM-dd hh:mm a";
			t = DateFormat.format(formatString, date).toString();

		}
		return t;
	}

	/**
	 * The sparse array stores only selected positions, so deselecting deletes the entry and
	 * getSelectedCount equals the number selected.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	/**
	 * Screens taller than 1300 pixels count as large, and ImageGetter draws bigger emoticons on
	 * them.
	 */
	private boolean large() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight(); // deprecated
		if (height > 1300)
			return true;
		else
			return false;
	}

	private class PlayAudio extends AsyncTask<Void, Integer, String> {

		String path;
		SeekBar skbar;
		ImageButton imgbtnplay;

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		public PlayAudio(String filePath, ImageButton imgbtnplay, SeekBar skbar) {
			path = filePath;
			this.imgbtnplay = imgbtnplay;
			this.skbar = skbar;
		}

		@Override
		protected void onPreExecute() {
			// The shared flag is set on the UI thread before background playback starts, so a
			// press arriving right after sees playback as running.
			isPlaying = true;
			this.imgbtnplay.setImageResource(android.R.drawable.ic_media_pause);
			path.split(";");
		}

		@Override
		protected String doInBackground(Void... params) {

			// path holds "<file>;<length>"
			String[] parts = path.split(";");
			// The part before ';' is the file, with spaces stripped. The part after it sets the
			// seek bar maximum, so "…/recordingabc.pcm;42" gives a max of 42.
			String path = parts[0];
			path = path.replace(" ", "").trim();
			String counter = parts[1];
			counter = counter.replace("\n\n", "");
			skbar.setMax(Integer.parseInt(counter));
			// getMinBufferSize returns bytes, and a quarter of that many shorts is used per write.
			// For example, 1024 bytes gives 256 samples, which is 512 bytes per chunk.
			int bufferSize = AudioTrack.getMinBufferSize(frequency, channelConfiguration, audioEncoding);

			short[] audiodata = new short[bufferSize / 4];

			DataInputStream dis;
			try {
				dis = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));

				AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, channelConfiguration, audioEncoding, bufferSize, AudioTrack.MODE_STREAM);

				int chunk = 0;
				audioTrack.play();
				timeElapsed = chunk;
				// Playback ends when the file is exhausted or when a play button clears isPlaying.
				// The seek bar moves one step per chunk, so it reaches its maximum only when the
				// stored length equals the number of chunks.
				while (isPlaying && dis.available() > 0) {
					int i = 0;
					while (dis.available() > 0 && i < audiodata.length) {
						// DataInputStream.readShort reads two bytes big-endian, so the file is
						// read as big-endian 16-bit samples.
						audiodata[i] = dis.readShort();
						i++;
					}
					// update the progress bar
					publishProgress(chunk);
					chunk++;
					audioTrack.write(audiodata, 0, audiodata.length);
				}
				dis.close();

			} catch (Throwable t) {
				Log.e("AudioTrack", "Playback Failed");

				Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			 try
			 {
			skbar.setProgress(progress[0]);
			 }
			 catch(Exception e)
			 {
			
			 }
		}

		@Override
		protected void onPostExecute(String r) {

			try
			{
			// The seek bar is reset, the shared flag cleared and the play icon restored after the
			// clip ends or is stopped.
			skbar.setProgress(0);
			isPlaying = false;
			this.imgbtnplay.setImageResource(android.R.drawable.ic_media_play);
			}
			catch(Exception e)
			{
				
			}
			

		}
	}
	/**
	 * Playback settings are 11025 Hz, mono and 16-bit PCM. They size the buffer and configure the
	 * AudioTrack in PlayAudio, so files recorded with other settings play at the wrong speed or
	 * pitch.
	 */
	int frequency = 11025;
	int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	int count = 0;
	String pathText;
	String pathText1;
	String pathText2;
	 String server, url, urlreplay;

	private class ImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			AssetManager mngr = context.getAssets();
			InputStream in = null;
			try {
				in = mngr.open("emoticons/" + source);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Drawable d = new BitmapDrawable(context.getResources(), in);
			// emoticons are drawn larger on tall screens
			if (large()) {
				d.setBounds(0, 0, d.getIntrinsicWidth() + 80, d.getIntrinsicHeight() + 80);
			} else {
				d.setBounds(0, 0, d.getIntrinsicWidth() + 20, d.getIntrinsicHeight() + 20);
			}
			return d;
		}
	}

	private ProgressDialog dialog = null;

	/**
	 * Asks the server for a clip's path. accountName is sent as dname, senderName as sname and
	 * fileIndex as fileindex. The reply is expected as "<url ending in .pcm>;<length>".
	 */
	class geturl extends AsyncTask<String, String, String> {

		String accountName;
		String senderName;
		String fileIndex;

		public geturl(String accountName, String senderName, String fileIndex) {
			this.accountName = accountName;

			this.senderName = senderName;
			this.fileIndex = fileIndex;
		}

		@Override
		protected String doInBackground(String... params) {
			// The request carries sname, dname and fileindex as query parameters built from the
			// constructor arguments.
			String urlString = server + "/ChatSounds/getpath1.aspx?";
			String ac = "";
			String na = "";
			String reply = "";
			int b;
			// names are sent as their character codes separated by '^'
			for (int i = 0; i < accountName.length(); i++) {
				int n = accountName.charAt(i);
				ac += String.valueOf(n) + "^";

			}
			for (int i = 0; i < senderName.length(); i++) {
				b = senderName.charAt(i);
				na += String.valueOf(b) + "^";

			}

			try {
				URL url = new URL(urlString + "sname=" + na + "&dname=" + ac + "&fileindex=" + fileIndex);
				HttpURLConnection conexion = (HttpURLConnection) url.openConnection();

				conexion.setDoInput(true);
				conexion.setDoOutput(true);
				BufferedReader in = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
				String current;
				while ((current = in.readLine()) != null) {
					reply += current;
				}
				// An empty reply and an IOException both become the marker text, so the caller's
				// single contains check catches either failure.
				if(reply.length()==0)
					reply="لديك مقطع صوتي";
			} catch (IOException e) {
				e.printStackTrace();
				reply = "لديك مقطع صوتي";

			}
			return reply;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

}
