/*
 * Supplies list rows for scanned devices. Each row shows the device name, an identifier split
 * across two text views, the raw RSSI number and a signal icon chosen from RssiHelper's level for
 * that RSSI. Rows cache their child views in a Holder stored as the view tag.
 * notifymDataSetChanged swaps in a new device list and tells the attached list to redraw.
 */
package com.selmemex.smart_movement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Device;
import com.selmemex.smart_movement.helper.RssiHelper;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter{
	private ArrayList<Device> lists;
	private Context context;
	
	/**
	 * A null list is replaced by an empty one, so getCount and getItem never meet a null field.
	 */
	public DeviceAdapter(ArrayList<Device> lists, Context context) {
		if(lists != null){
			this.lists = lists;
		}else{
			this.lists = new ArrayList<Device>();
		}
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
	
	/**
	 * A null argument is ignored: the old list stays and no redraw is requested.
	 */
	public void notifymDataSetChanged(ArrayList<Device> lists){
		if(lists != null){
			this.lists = null;
			this.lists = lists;
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.view_ride_device_item, null);
			holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			holder.text_signal = (TextView) convertView.findViewById(R.id.text_signal);
			holder.image_signal = (ImageView) convertView.findViewById(R.id.image_signal);
			holder.name_img = (ImageView) convertView.findViewById(R.id.name_img);
			holder.tv_id1 = (TextView) convertView.findViewById(R.id.tv_id1);
			holder.tv_id2 = (TextView) convertView.findViewById(R.id.tv_id2);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		Device entity = lists.get(position);
		String name = entity.getName();
		// Most names show the device id split after its fourth character, so the id must have at
		// least four characters or substring throws. "I10" and "I7PLUS" instead show the MAC with
		// its colons removed, split after the sixth character. For example, "AA:BB:CC:DD:EE:FF"
		// becomes "AABBCC" and "DDEEFF".
		if(!name.equals("I10")&&!name.equals("I7PLUS")){
			holder.text_name.setVisibility(View.VISIBLE);
			holder.text_name.setText(name);
			holder.name_img.setVisibility(View.GONE);
			holder.tv_id1.setText(entity.getId().substring(0, 4)); 
			holder.tv_id2.setText(entity.getId().substring(4,entity.getId().length()));
			
		}else{
			String mac=getMac(entity.getMac());
			holder.text_name.setVisibility(View.VISIBLE);
			holder.text_name.setText(name);
			holder.name_img.setVisibility(View.GONE);
			holder.tv_id1.setText(mac.substring(0, 6));
			holder.tv_id2.setText(mac.substring(6, mac.length()));
		} 
		int rssi = entity.getRssi();
		holder.text_signal.setText(rssi+"");
		int level = RssiHelper.getRssiLevel(rssi);
		// Levels 1 to 5 each have their own drawable. Any other level, including 0 or a negative
		// value, falls through to image_signal_0.
		if (level == 5) {
			holder.image_signal.setImageResource(R.drawable.image_signal_5);
		} else if (level == 4) {
			holder.image_signal.setImageResource(R.drawable.image_signal_4);
		} else if (level == 3) {
			holder.image_signal.setImageResource(R.drawable.image_signal_3);
		} else if (level == 2) {
			holder.image_signal.setImageResource(R.drawable.image_signal_2);
		} else if (level == 1) {
			holder.image_signal.setImageResource(R.drawable.image_signal_1);
		} else {
			holder.image_signal.setImageResource(R.drawable.image_signal_0);
		}
		
		return convertView;
	}
	
	/**
	 * Joins the pieces left after splitting on ":". An address with no colons comes back
	 * unchanged.
	 */
	private String getMac(String address) {
		String mac="";
		String[] addresses=address.split(":");
		for(int i=0;i<addresses.length;i++){
			mac=mac+addresses[i];
		}
		return mac;
	}

	/**
	 * Caches the row's view lookups so a recycled row skips findViewById. name_img is hidden on
	 * every bind.
	 */
	public class Holder{
		public TextView text_name;
		public TextView text_signal;
		public ImageView image_signal;
		public ImageView name_img;
		public TextView tv_id1;
		public TextView tv_id2;
	}

}
