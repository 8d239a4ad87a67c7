/*
 * Shows ring tones as rows of plain text, one per Music title. Each row is a TextView built in
 * code and reused through convertView, so its padding and the app typeface are set only when the
 * view is first made, while the title is set on every bind.
 */
package com.selmemex.smart_movement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmemex.smart_movement.bean.Music;
import com.selmemex.smart_movement.bean.MyApp;

import java.util.ArrayList;

/**
 * The ring choices of the heart alarm: one row per Music, showing its title.
 */
public class RingAdapter extends BaseAdapter {
	private ArrayList<Music> list;
	private Context context;

	public RingAdapter(ArrayList<Music> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id points to the same Music only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			// 10 dp in pixels, e.g. 25 px at density 2.5.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			text = new TextView(context);
			text.setPadding(pad, pad, pad, pad);
			text.setTypeface(MyApp.getIntance().face);
		}
		text.setText(list.get(position).getTitle());
		return text;
	}
}
