/*
 * Shows a grid of cells, each holding a title and an image. Each cell caches its views in a
 * ViewHolder stored as the view tag, so recycled cells skip findViewById. up and up2 replace the
 * image at one position with a fixed drawable. Because the lists are stored by reference, this
 * also changes the caller's list. update swaps both lists wholesale.
 */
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
 * Grid adapter. It pairs each title in names with the drawable id at the same index in
 * images, so both lists must be the same length.
 */
public class GridviewAdapter extends BaseAdapter {

	public static class ViewHolder {
		public TextView txtViewTitle;
		public ImageView imgView;
	}

	private ArrayList<String> names;
	private ArrayList<Integer> images;

	private Context context;

	public GridviewAdapter(Context context, ArrayList<String> names,
			ArrayList<Integer> images) {
		this.names = names;
		this.images = images;
		this.context = context;
	}

	public int getCount() {
		return names.size();
	}

	public String getItem(int position) {
		return names.get(position);
	}

	/**
	 * The id is the drawable resource id, not the position, so cells that share an image share an
	 * id.
	 */
	public long getItemId(int position) {
		return images.get(position);
	}

	/**
	 * Only changes the list entry; the grid shows the new image the next time getView runs for
	 * that position.
	 */
	public void up(int pos) {

		images.set(pos, R.drawable.fradd);

	}

	public void up2(int pos) {
		images.set(pos, R.drawable.ic_launcher_group_imageadded);

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;

		// Holder creation happens only for new cells; recycled ones take their holder from the tag
		// set here.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflator.inflate(R.layout.shnot, null);

			holder.txtViewTitle = (TextView) convertView
					.findViewById(R.id.TextView1);
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtViewTitle.setTextSize(16);
		holder.txtViewTitle.setText(names.get(position));
		holder.imgView.setImageResource(images.get(position));

		return convertView;
	}

	/**
	 * Replaces both references; the new lists must still be the same length.
	 */
	public void update(ArrayList<String> names, ArrayList<Integer> images) {
		this.names = names;
		this.images = images;

	}
	
}
