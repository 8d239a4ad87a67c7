/*
 * Backs an expandable blood-pressure list. Group 0 is a calibration form with systolic and
 * diastolic fields and a save button. Each later group is a date from dateList, and its children
 * are the BloodData entries stored under that date in bloodDataMap. Group positions run one ahead
 * of dateList, so group n reads dateList.get(n - 1). Saving needs a connected BLE service; it
 * hands the parsed values to the fragment's callback and stores the strings through DeviceHelper,
 * and initData reads them back to prefill a newly inflated form.
 */
package com.selmemex.smart_movement.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.BloodData;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.KeyBoardHelper;
import com.selmemex.smart_movement.main.settings.BloodPressureFragment;
import com.selmemex.smart_movement.service.BLEService;

import java.util.List;
import java.util.Map;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	private final String TAG = "MyExpandableAdapter";
	private Context context;
	private List<String> dateList;
	/**
	 * Every date in dateList must be a key here with a non-null list, because getChildrenCount and
	 * getChildView call methods on the looked-up value without a null check.
	 */
	private Map<String,List<BloodData>> bloodDataMap;
	/**
	 * Receives the systolic and diastolic integers when the user saves a calibration.
	 */
	private BloodPressureFragment.CallBack callBack;
	private Activity activity;
	public MyExpandableListViewAdapter(Map<String,List<BloodData>> bloodDataMap,List<String>dateList,Context context,BloodPressureFragment.CallBack callBack,Activity activity){
		this.bloodDataMap=bloodDataMap;
		this.dateList=dateList;
		this.context=context;
		this.callBack=callBack;
		this.activity=activity;
	}
	@Override
	public int getGroupCount() {
		// Adds one group for the form ahead of the dates. For example, three dates give four
		// groups, and a null dateList leaves only the form.
		return dateList!=null?dateList.size()+1:1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The form group and a missing map or date list both report zero children.
		if(bloodDataMap==null||dateList==null||groupPosition==0)return 0;
		else {
			String key=dateList.get(groupPosition-1);
			return bloodDataMap.get(key).size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// For a date group this returns the date string at the shifted index.
		return (bloodDataMap==null||dateList==null)?null:dateList.get(groupPosition-1);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (bloodDataMap==null||dateList==null)?null:bloodDataMap.get(dateList.get(groupPosition-1)).get(childPosition);
	}

	/**
	 * Every group and child reports id 0. This works together with hasStableIds returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		ParentFirstViewHolder finalFirstViewHolder = null;
		ParentViewHolder parentViewHolder=null;
		// Both group layouts can come back as convertView, so a recycled view is reused only when
		// its tag is the matching holder type; otherwise a fresh layout is inflated.
		if(groupPosition==0){
			if(convertView==null){
				finalFirstViewHolder=new ParentFirstViewHolder();
				view = View.inflate(context, R.layout.fragment_blood_first_item, null);
				initFirstView(view,finalFirstViewHolder);
			}else if(convertView.getTag() instanceof ParentFirstViewHolder) {
				view = convertView;
				finalFirstViewHolder=(ParentFirstViewHolder) view.getTag();
			}else{
				finalFirstViewHolder=new ParentFirstViewHolder();
				view = View.inflate(context, R.layout.fragment_blood_first_item, null);
				initFirstView(view,finalFirstViewHolder);
			}
			// Texts and fonts are applied on every bind. Saved values are applied only when the
			// form view is newly inflated, so text already in a reused form's fields stays.
			setText(finalFirstViewHolder);
			initTextFont(finalFirstViewHolder);
			if(view!=convertView) initData(finalFirstViewHolder);
			view.setTag(finalFirstViewHolder);
		}else{
			if(convertView==null){
				parentViewHolder=new ParentViewHolder();
				view = View.inflate(context, R.layout.fragment_blood_group_item, null);
				initParentView(view,parentViewHolder);
			}else if(convertView.getTag() instanceof ParentViewHolder) {
				view = convertView;
				parentViewHolder=(ParentViewHolder) view.getTag();
			}else{
				parentViewHolder=new ParentViewHolder();
				view = View.inflate(context, R.layout.fragment_blood_group_item, null);
				initParentView(view,parentViewHolder);
			}
			// Date rows show the date in the number font. The arrow drawable depends on the
			// expanded state.
			parentViewHolder.tv_blood_group_time.setText(dateList.get(groupPosition-1));
			initItemNumberFont(parentViewHolder.tv_blood_group_time);
			// An expanded group shows the close drawable, and a collapsed group shows the open
			// drawable.
			if(isExpanded) parentViewHolder.iv_blood_group_arrow.setImageResource(R.drawable.image_blood_data_close);
			else parentViewHolder.iv_blood_group_arrow.setImageResource(R.drawable.image_blood_data_open);
			view.setTag(parentViewHolder);
		}
		return view;
	}
	/**
	 * Runs once per newly inflated form view. It binds the holder's views and installs the
	 * watchers and click listener. Those listeners capture this holder, so they always act on the
	 * fields of the view they were created for.
	 */
	private void initFirstView(View view, final ParentFirstViewHolder finalFirstViewHolder) {
		finalFirstViewHolder.bt_save=(Button) view
				.findViewById(R.id.bt_save);
		finalFirstViewHolder.tv_tips1 = (TextView) view
				.findViewById(R.id.tv_tips1); 
		finalFirstViewHolder.tv_tips2 = (TextView) view
				.findViewById(R.id.tv_tips2);
		finalFirstViewHolder.tv_tips3 = (TextView) view
				.findViewById(R.id.tv_tips3);
		finalFirstViewHolder.tv_systolic = (TextView) view
				.findViewById(R.id.tv_systolic);
		finalFirstViewHolder.tv_diastolic = (TextView) view
				.findViewById(R.id.tv_diastolic);
		finalFirstViewHolder.tv_blood_data = (TextView) view
				.findViewById(R.id.tv_blood_data);
		finalFirstViewHolder.et_systolic = (EditText) view
				.findViewById(R.id.et_systolic);
		finalFirstViewHolder.et_diastolic = (EditText) view
				.findViewById(R.id.et_diastolic);
		// Save starts disabled, and stays so until both fields hold text or initData enables it.
		finalFirstViewHolder.bt_save.setClickable(false);
		finalFirstViewHolder.et_systolic.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// setText inside this watcher fires the watcher again. Typing a fourth digit, as
				// in "1234", replaces the text with its last three characters, "234". The early
				// return leaves the button update to that nested call. A three-digit value above
				// 255, such as "300", is replaced by "255", which also re-enters the watcher.
				if(!s.toString().equals("")){
					if(s.length()>3){
						String s1 = s.subSequence(s.length() - 3,s.length()).toString();
						finalFirstViewHolder.et_systolic.setText(s1);
						return ;
					}else if(Integer.parseInt(s.toString()) > 255){
						int max = 255;
						finalFirstViewHolder.et_systolic.setText(String.valueOf(max));
					}
				}
				// The button depends on both fields, so each watcher checks both rather than only
				// the text it was given.
				if(!finalFirstViewHolder.et_systolic.getText().toString().equals("")&&!finalFirstViewHolder.et_diastolic.getText().toString().equals("")){
					finalFirstViewHolder.bt_save.setClickable(true);
					finalFirstViewHolder.bt_save.setBackgroundResource(R.drawable.pressure_et_pressable_bg);
				}else{
					finalFirstViewHolder.bt_save.setClickable(false); 
					finalFirstViewHolder.bt_save.setBackgroundResource(R.drawable.pressure_et_bg);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Mirrors the systolic watcher for the diastolic field, with the same three-character
		// limit and the same cap of 255.
		finalFirstViewHolder.et_diastolic.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(!s.toString().equals("")){
					if(s.length()>3){
						String s1 = s.subSequence(s.length() - 3,s.length()).toString();
						finalFirstViewHolder.et_diastolic.setText(s1);
						return ;
					}else if(Integer.parseInt(s.toString()) > 255){
						int max = 255;
						finalFirstViewHolder.et_diastolic.setText(String.valueOf(max));
					}
				}
				if(!finalFirstViewHolder.et_systolic.getText().toString().equals("")&&!finalFirstViewHolder.et_diastolic.getText().toString().equals("")){
					finalFirstViewHolder.bt_save.setClickable(true);
					finalFirstViewHolder.bt_save.setBackgroundResource(R.drawable.pressure_et_pressable_bg);
				}else{
					finalFirstViewHolder.bt_save.setClickable(false); 
					finalFirstViewHolder.bt_save.setBackgroundResource(R.drawable.pressure_et_bg);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		finalFirstViewHolder.bt_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, so it closes whether the save goes ahead, shows an
				// alert or shows a toast.
				KeyBoardHelper.hideKeyboard(activity);
				// connection state 2 means the band is connected
				if (MyApp.getIntance().mService != null
						&& MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
					String sbp = finalFirstViewHolder.et_systolic.getText().toString().trim();
					String dbp = finalFirstViewHolder.et_diastolic.getText().toString().trim();
					Log.d(TAG, "sbp:"+sbp+"dbp:"+dbp);
					// The values are checked again after trimming, because text the watchers
					// accepted may still trim to empty. The alert's button only closes the dialog.
					if(sbp.equals("")||dbp.equals(""))
						DialogHelper.showAlertDialog(context, null, context.getString(R.string.Blood_Noty),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					else{
						// The callback gets the parsed integers. The trimmed strings are then
						// stored, and initData puts them into the fields when the form is next inflated.
						callBack.onBloodPressureSave(Integer.parseInt(sbp), Integer.parseInt(dbp));
						// 记录最新的血压值
						DeviceHelper.saveLastDiastolicData(dbp);
						DeviceHelper.saveLastSystolicData(sbp);
					}
				}else{
					// With no service or no connection nothing is passed on or stored; only a
					// toast is shown.
					Toast.makeText(context,context.getString(R.string.Dialog_Please_connect_to_your_band_firstly),
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	/**
	 * Holds the form row's labels, its two input fields and the save button.
	 */
	public class ParentFirstViewHolder {
		public Button bt_save;
		public TextView tv_tips1,tv_tips2,tv_tips3,tv_systolic,tv_diastolic,tv_blood_data;
		public EditText et_systolic,et_diastolic;
	}
	private void initParentView(View view, ParentViewHolder parentViewHolder) {
		parentViewHolder.tv_blood_group_time=(TextView) view.findViewById(R.id.tv_blood_group_time);
		parentViewHolder.iv_blood_group_arrow=(ImageView) view.findViewById(R.id.iv_blood_group_arrow);
	}
	/**
	 * Holds a date row's label and its expand arrow.
	 */
	public class ParentViewHolder{
		public TextView tv_blood_group_time;
		public ImageView iv_blood_group_arrow;
	}
	private void initChildView(View view, ChildViewHolder childViewHolder) {
		childViewHolder.tv_blood_child_data=(TextView) view.findViewById(R.id.tv_blood_child_data);
		childViewHolder.tv_blood_child_time=(TextView) view.findViewById(R.id.tv_blood_child_time);
	}
	/**
	 * Holds a child row's reading text and its time text.
	 */
	public class ChildViewHolder{
		public TextView tv_blood_child_data;
		public TextView tv_blood_child_time;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		ChildViewHolder childViewHolder;
		// Group 0 has no children, so no view is built for it and null is returned.
		if(groupPosition!=0){
			if(convertView==null){
				childViewHolder=new ChildViewHolder();
				view = View.inflate(context, R.layout.fragment_blood_child_item, null);
				initChildView(view,childViewHolder);
			}else if(convertView.getTag() instanceof ChildViewHolder){
				view = convertView;
				childViewHolder=(ChildViewHolder) view.getTag();
			}else{
				childViewHolder=new ChildViewHolder();
				view = View.inflate(context, R.layout.fragment_blood_child_item, null);
				initChildView(view,childViewHolder);
			}
			// A child row shows the entry's time and its blood_data text, both set in the number
			// font.
			childViewHolder.tv_blood_child_time.setText(bloodDataMap.get(dateList.get(groupPosition-1)).get(childPosition).getTime());
			childViewHolder.tv_blood_child_data.setText(bloodDataMap.get(dateList.get(groupPosition-1)).get(childPosition).getBlood_data());
			initItemNumberFont(childViewHolder.tv_blood_child_time);
			initItemNumberFont(childViewHolder.tv_blood_child_data);
			view.setTag(childPosition);
		}
		return view;
	}
	/**
	 * Prefills both fields and enables save only when both stored values are non-null. Otherwise
	 * the fields and button keep their current state.
	 */
	private void initData(ParentFirstViewHolder entity) {
		String sbp = DeviceHelper.getLastSystolicData();
		String dbp = DeviceHelper.getLastDiastolicData();
		if (sbp != null && dbp != null) {
			entity.et_diastolic.setText(dbp);
			entity.et_systolic.setText(sbp);
			entity.bt_save.setClickable(true);
			entity.bt_save.setBackgroundResource(R.drawable.pressure_et_pressable_bg);
		} 
	}
	/**
	 * Labels are reloaded from string resources on every bind of the form, not only when it is
	 * inflated.
	 */
	private void setText(ParentFirstViewHolder finalFirstViewHolder) {
		finalFirstViewHolder.tv_tips1.setText(context.getString(R.string.Bp_Calibration));
		finalFirstViewHolder.tv_tips2.setText(context.getString(R.string.Blood_tips1));
		finalFirstViewHolder.tv_tips3.setText(context.getString(R.string.Blood_tips2));
		finalFirstViewHolder.tv_systolic.setText(context.getString(R.string.Systolic_Pressure));
		finalFirstViewHolder.tv_diastolic.setText(context.getString(R.string.Diastolic_Pressure));
		finalFirstViewHolder.bt_save.setText(context.getString(R.string.Start_Calibration));
		finalFirstViewHolder.tv_blood_data.setText(context.getString(R.string.Blood_records));
	}
	/**
	 * Labels and the button use MyApp's face typeface, while the two input fields use face_number.
	 */
	private void initTextFont(ParentFirstViewHolder finalFirstViewHolder) {
		finalFirstViewHolder.tv_tips1.setTypeface(MyApp.getIntance().face);
		finalFirstViewHolder.tv_tips2.setTypeface(MyApp.getIntance().face);
		finalFirstViewHolder.tv_tips3.setTypeface(MyApp.getIntance().face);
		finalFirstViewHolder.tv_systolic.setTypeface(MyApp.getIntance().face);
		finalFirstViewHolder.tv_diastolic.setTypeface(MyApp.getIntance().face);
		finalFirstViewHolder.bt_save.setTypeface(MyApp.getIntance().face);
		finalFirstViewHolder.tv_blood_data.setTypeface(MyApp.getIntance().face);
		finalFirstViewHolder.et_systolic.setTypeface(MyApp.getIntance().face_number);
		finalFirstViewHolder.et_diastolic.setTypeface(MyApp.getIntance().face_number);
	}
	private void initItemTextFont(TextView view){
		view.setTypeface(MyApp.getIntance().face);
	}
	private void initItemNumberFont(TextView view){
		view.setTypeface(MyApp.getIntance().face_number);
	}
	/**
	 * Every child is reported as not selectable.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
