/*
 * Adapts a two-dimensional array of string rows to cells for a GridView. Each cell inflates the
 * shinfo2 layout and fills its single TextView from one column of the row at that position, with
 * the mode field choosing the column and the colour. updat swaps both the rows and the mode in
 * place but does not notify observers itself.
 */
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
	private int mode;
	private static final String DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";
	/**
	 * mode selects what getView shows: 1 shows column 2, greyed unless column 3 is "1"; 3 and any
	 * other value except 0 show column 1; 0 sets no text.
	 */
	public data2(Context context, String[][] rows, int mode) {
		this.context = context;
		lis = rows;
		this.mode=mode;
	}

	@Override
	public int getCount() {
		// A null row array throws NullPointerException here, which is caught, so the grid shows
		// zero cells instead of failing.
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
public void updat(String[][] rows,int mode){
	lis = rows;
	this.mode=mode;
}
	@Override
	public View getView(int pos, View child, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new cell is inflated only when no recycled view is passed in; a recycled cell is
		// reused as it is and gets its text set again below.
		if (child == null) {
			child = inflater.inflate(R.layout.shinfo2, null);
		}
		final TextView text = (TextView) child.findViewById(R.id.TextView1);
	text.setTextSize(16);
	if(mode==1){
		if(!lis[pos][3].equals("1"))
		text.setTextColor(context.getResources().getColor(R.color.Granite));
		else text.setTextColor(0xFF212121);
		String ms= lis[pos][2];
		// Longer texts are cut to 53 characters plus "...", so the shown text never exceeds 56
		// characters: a 60-character message becomes its first 53 characters and the ellipsis.
		if(ms.length()>56)
			ms=ms.substring(0, 53) + "...";
		text.setText(ms);
	}else
	if(mode==3){
		text.setText(lis[pos][1].toString());
	}else
	if(mode==0){
		notifyDataSetChanged();
		
	}
	else
	{
		text.setText(lis[pos][1].toString());
	}

		return child;
	}
	
	private String getTimeText(String date) {
	
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEE MMM dd HH:mm:ss zzzz yyyy");
		Date parsed = null;
		try {
			parsed = formatter.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return DateFormat.format(DATE_FORMAT, parsed).toString();
	}
}
