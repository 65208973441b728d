package com.lorvolio.YemenMobileChat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid adapter. It pairs each title in listCountry with the drawable id at the same index in
 * listFlag, so both lists must be the same length.
 */
public class GridviewAdapter extends BaseAdapter {

	/**
	 * Caches the row's views in the tag so recycled cells skip findViewById.
	 */
	public static class ViewHolder {
		public TextView txtViewTitle;
		public ImageView imgViewFlag;
	}

	private ArrayList<String> listCountry;
	private ArrayList<Integer> listFlag;

	private Context context;

	public GridviewAdapter(Context context, ArrayList<String> listCountry,
			ArrayList<Integer> listFlag) {
		this.listCountry = listCountry;
		this.listFlag = listFlag;
		this.context = context;
	}

	public int getCount() {
		return listCountry.size();
	}

	public String getItem(int position) {
		return listCountry.get(position);
	}

	public long getItemId(int position) {
		// Returns the drawable resource id as the item id, so two cells with the same image share
		// an id.
		return listFlag.get(position);
	}

	/**
	 * Swaps the cell image in place. The change shows after the adapter is notified.
	 */
	public void up(int pos) {

		listFlag.set(pos, R.drawable.fradd);

	}

	public void up2(int pos) {
		listFlag.set(pos, R.drawable.ic_launcher_group_imageadded);

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder view;

		if (convertView == null) {

			view = new ViewHolder();

			convertView = inflator.inflate(R.layout.shnot, null);

			view.txtViewTitle = (TextView) convertView
					.findViewById(R.id.TextView1);
			view.imgViewFlag = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}

		view.txtViewTitle.setTextSize(16);
		view.txtViewTitle.setText(listCountry.get(position));
		view.imgViewFlag.setImageResource(listFlag.get(position));

		return convertView;
	}

	/**
	 * Replaces both lists together to keep their indexes aligned.
	 */
	public void update(ArrayList<String> listCountry2, ArrayList<Integer> listFlag2) {
		this.listCountry = listCountry2;
		this.listFlag = listFlag2;

	}
	
}
