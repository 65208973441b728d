/*
 * Feeds a conversation list from a String[][] in which each row is one conversation. getView reads
 * its columns by index: 0 is a timestamp string, 1 the last message, 4 the shown name and lookup
 * key, 5 the type and 6 an unread count. For each row it opens DBAdapter to pick an avatar from a
 * member or group status. It renders text through Html.fromHtml with an ImageGetter that loads
 * emoticon images from assets. The timestamp is parsed from the Date.toString layout and then
 * shown relative to today.
 */
package com.lorvolio.YemenMobileChat;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataAdapter extends BaseAdapter{
    private Context context;
    private String[][] lis;
    public DataAdapter(Context c,String[][] li){
        context = c;
        this.lis = li;
    }
    
    
    public int getCount() {
        return lis.length;
    }

    /**
     * Returns the position itself, not the row; use getname, getid, gettype or chekre to read row
     * columns.
     */
    public Object getItem(int arg0) {
        return arg0;
    }

    public long getItemId(int arg0) {
        return arg0;
    }
	/**
	 * Treats each img src in the HTML as a file name under the assets emoticons folder. The bounds
	 * enlarge the intrinsic size by 11 pixels in each direction, so a 32x32 image is drawn at
	 * 43x43.
	 */
	private class ImageGetter implements Html.ImageGetter {

        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            AssetManager mngr = context.getAssets();
            InputStream in = null;
			try {
				in = mngr.open("emoticons/"+source);
			} catch (IOException e) {
				e.printStackTrace();
			}

           
            drawable = new BitmapDrawable(context.getResources(), in);
            // Closes the stream after BitmapDrawable has decoded it; errors on close are ignored.
            if (in != null) try { in.close(); } catch (IOException e) { }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth()+11, drawable.getIntrinsicHeight()+11);

            return drawable;
        }
    }
    

    
    
    /**
     * Only swaps the array reference; it does not call notifyDataSetChanged.
     */
    public void upd(String[][] arrData) {
		this.lis = arrData;
		
	}
	public String getname(int pos) {
		
		return lis[pos][4];
	}
	public String getid(int pos) {
		
		return lis[pos][3];
	}
	public String gettype(int pos) {
		return lis[pos][5];
	}
    public String chekre(int pos) {
	return lis[pos][6];
    }
	public View getView(int position, View convertView, ViewGroup parent) {
    
        
    	// A fresh DBAdapter is created for every row and opened and closed around each single
    	// lookup.
    	DBAdapter db = new DBAdapter(context);
        LayoutInflater inflater =
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row;
        // A recycled row keeps its previous contents, so each field below is set again on every
        // call. That is why the count badge gets an explicit visibility in both branches.
        if(convertView==null)
        row = inflater.inflate(R.layout.showinfo, null);
        else row=convertView;
        TextView time = (TextView)row.findViewById(R.id.TextView1);
        TextView status = (TextView)row.findViewById(R.id.textView2);
        TextView mess = (TextView)row.findViewById(R.id.textView3);
        TextView counttxt=(TextView)row.findViewById(R.id.TextViewnc);
        ImageView userimg=(ImageView)row.findViewById(R.id.userimage);
        time.setTextSize(16);
        mess.setTextSize(14);
        time.setTypeface(null,Typeface.BOLD);
        
        time.setText(lis[position][4].toString());
        String xx=lis[position][1];
    	// Type "1" rows are treated as members; any other type is looked up as a group using the
    	// same name column.
    	if(gettype(position).equals("1")){
    		db.open();
    		String memberStatus=db.getmemstatus(getname(position));
    		db.close();
    		if("5556".equals(memberStatus))
    			userimg.setImageResource(R.drawable.ic_launcher_userimage6);
    		else
    		userimg.setImageResource(R.drawable.ic_launcher_userimage);
    	}else{
    		String idgroup=getname(position);
    		db.open();
    		String groupStatus=db.getgroupstatus(idgroup);
    		db.close();
    		// If the group status is neither "1" nor "0", no image is set, and a recycled row
    		// keeps whatever avatar it showed before.
    		if(groupStatus.equals("1"))
    			userimg.setImageResource(R.drawable.ic_launcher_group_image);
    		else if(groupStatus.equals("0"))
    			userimg.setImageResource(R.drawable.ic_launcher_g);
    	}
    	// A count of "0" hides the badge; INVISIBLE rather than GONE keeps its space, so the row
    	// layout does not shift.
    	if(!lis[position][6].equals("0")){
    		counttxt.setText(lis[position][6]);
    		counttxt.setVisibility(View.VISIBLE);
    	}else
    		counttxt.setVisibility(View.INVISIBLE);
        mess.setMaxLines(1);
        mess.setTextSize(14);
        // A timestamp column of more than two characters counts as present; otherwise the status
        // text is blanked.
        if(lis[position][0].length()>2){


        status.setText(Html.fromHtml(getTimeText(lis[position][0]), new ImageGetter(), null));
            // Any message containing "storage" is taken to be a recorded audio path and shown as a
            // fixed Arabic voice-clip label instead of the path.
            if(xx.contains("storage")){
                mess.setText(Html.fromHtml("&#127911;مقطع صوتي",new ImageGetter(), null));
            }
            else if(xx.contains(":-")){
                // The limit of -1 keeps trailing empty parts, so "Ali:-" gives ["Ali", ""] and
                // ms[1] always exists; "a:-b:-c" shows "a : b" and drops the rest.
                String ms[]=xx.split(":-", -1);
                mess.setText(Html.fromHtml(ms[0]+" : "+ms[1],new ImageGetter(), null));
            }else
        try{
        mess.setText(Html.fromHtml(xx ,new ImageGetter(), null));
        }catch(Exception e){
                mess.setText(xx);
            e.printStackTrace();
        }
        }else{
            status.setText(" ");
            // Values shorter than two characters become a single space. In this branch only paths
            // starting with "/storage" get the voice-clip label.
            if(xx.length()<2){
            xx=" ";
            }
            if(xx.startsWith("/storage")){
                mess.setText(Html.fromHtml("مقطع صوتي" ,new ImageGetter(), null));
            }else{
                try{
                mess.setText(Html.fromHtml(xx ,new ImageGetter(), null));
                }catch(Exception e){
                        mess.setText(xx);
                    e.printStackTrace();
                }
            }
        }
        return row;
}
    private String getTimeText(String date)
    {

        // The pattern matches the layout of Date.toString: day name, month name, day, time, zone,
        // year. Locale.ENGLISH lets the names parse whatever the device language is.
        String dateFormat = "EEE MMM dd HH:mm:ss zzzz yyyy";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        try
        {
            return getTimeText(formatter.parse(date));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An unparsable timestamp shows as a single space rather than failing the row.
            return " ";
        }

    }
    /**
     * Compares calendar days. Today shows just the time; yesterday gets the Arabic "yesterday"
     * prefix; anything else shows the full date.
     */
    private String getTimeText(Date date)
    {

        String timeText = null;


            Date now = new Date();
            // Compares yyyyMMdd strings in the device time zone. A message at 23:50 viewed at
            // 00:30 the next day therefore fails this test, even though it is only 40 minutes old.
            if(DateFormat.format("yyyyMMdd", now).equals(DateFormat.format("yyyyMMdd", date))){
                timeText=DateFormat.format("hh:mm a", date).toString();
            }else if (DateFormat.format("yyyyMMdd", now.getTime() - DateUtils.DAY_IN_MILLIS).equals(DateFormat.format("yyyyMMdd", date)))
            {
                // Subtracting one day from now and formatting that gives yesterday's calendar day,
                // which catches the 23:50 case above.
                timeText="امس "+DateFormat.format("hh:mm a", date).toString();
            } else{
                timeText=DateFormat.format("yyyy-MM-dd hh:mm a", date).toString();

            }
            return timeText;
        }



}
