package com.lorvolio.YemenMobileChat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ResourceAsColor")
public class data2 extends BaseAdapter {
	private String[][] lis;
	private Context context;
	private int ww;
	private static final String DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";
	/**
	 * ww selects what getView shows: 1 shows column 2, greyed unless column 3 is "1"; 3 and any
	 * other value except 0 show column 1; 0 sets no text.
	 */
	public data2(Context data2Activity, String[][] string, int i) {
		context = data2Activity;
		lis = string;
		ww=i;
	}

	@Override
	public int getCount() {
		// Stays 0 when lis is null, so an adapter built before data arrives reports an empty list.
		int i = 0;

		try {
			i = lis.length;
		} catch (Exception e) {
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
/**
 * Replaces the rows and display mode; the caller must call notifyDataSetChanged for the list to
 * redraw.
 */
public void updat(String[][] string,int i){
	lis = string;
	ww=i;
}
	@Override
	public View getView(int pos, View child, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (child == null) {
			child = inflater.inflate(R.layout.shinfo2, null);
		}
		final TextView redge = (TextView) child.findViewById(R.id.TextView1);
	redge.setTextSize(16);
	if(ww==1){
		if(!lis[pos][3].toString().equals("1"))
		redge.setTextColor(context.getResources().getColor(R.color.Granite));
		else redge.setTextColor(0xFF212121);
		String ms= lis[pos][2].toString();
		// Texts over 56 characters are cut to 53 plus "...", so a shortened row is exactly 56
		// characters.
		if(ms.length()>56)
			ms=ms.substring(0, 53) + "...";
		redge.setText(ms);
	}else
	if(ww==3){
		redge.setText(lis[pos][1].toString());
	}else
	if(ww==0){
		notifyDataSetChanged();
		
	}
	else
	{
		redge.setText(lis[pos][1].toString());
	}

		return child;
	}
	
	private String getTimeText(String dato) {
	
		String dateString = dato;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEE MMM dd HH:mm:ss zzzz yyyy");
		Date expiry = null;
		try {
			expiry = formatter.parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reformats a Date.toString()-style string, such as "Mon Jan 01 13:05:00 ...", into
		// yyyy-MM-dd with a 12-hour clock.
		return DateFormat.format(DATE_FORMAT, expiry).toString();
	}
}
