/*
 * Lets the user pick one of seven device rows, saves the choice, and then moves on to the guide
 * screen or the main screen. When the app is not on a new startup and MainActivity is already
 * running, it does not start a screen directly. Instead it broadcasts ACTION_FINISH_MAIN and waits
 * until myReceiver gets ACTION_FINISH_MAIN_OK. initUI binds the rows and builds two parallel
 * arrays, which initDevice uses to highlight the saved device. The receiver is registered at the
 * end of onCreate and unregistered in onDestroy.
 */
package com.selmemex.smart_movement.splash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.helper.AppHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.main.MainActivity;

public class TypeActivity extends Activity{
	/**
	 * Sent only when MainActivity is found running; this screen stays open until
	 * ACTION_FINISH_MAIN_OK arrives on myReceiver.
	 */
	public static final String ACTION_FINISH_MAIN ="com.selmemex.smart_movement.ACTION_FINISH_MAIN";
	public static final String ACTION_FINISH_MAIN_OK ="com.selmemex.smart_movement.ACTION_FINISH_MAIN_OK";
	
	private View view_progress;
	private LinearLayout layout_device_1,layout_device_2,layout_device_3,layout_device_4,layout_device_5,layout_device_6,layout_device_7;
	private ImageView image_device_1,image_device_2, image_device_3,image_device_4, image_device_5,image_device_6, image_device_7;
	private TextView text_device_1,text_device_2, text_device_3,text_device_4, text_device_5,text_device_6, text_device_7;
	private TextView text_title;
	
	/**
	 * Indexed by the value that initDevice compares with the default device, not by the digit in
	 * the view id: index 0 is row 2, index 1 is row 3, index 2 is row 1, and indexes 3 to 6 are
	 * rows 4 to 7.
	 */
	private TextView[] array_text_device;
	private ImageView[] array_image_device;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type);
		
		initUI();
		// Runs after initUI, so the fonts also reach the labels it changed; the root view must be
		// a RelativeLayout or the cast throws.
		FormatHelper.changeFonts((RelativeLayout) findViewById(R.id.layout_root), this);
		initDevice();
		
		// onDestroy unregisters myReceiver unconditionally, and Android throws
		// IllegalArgumentException for a receiver that was never registered, so this call must
		// stay in onCreate.
		initBroadcastReceiver();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering here also means a reply that arrives after this screen is destroyed no
		// longer starts another activity.
		unregisterReceiver(myReceiver);// 取消注册  
		super.onDestroy();
	}
	
	/**
	 * Redraws the highlight first, then picks a path. On a new app startup it starts the next
	 * screen at once. Otherwise, if MainActivity is running, it only broadcasts and leaves the
	 * rest to myReceiver; if MainActivity is not running, it starts the next screen directly.
	 */
	private void clickDevice(){
		initDevice();
		
		boolean isNewStartup = SplashHelper.getNewStartApp();
		if(isNewStartup){
			startMainOrGuideActivity();
		}else{
			// The running check matches this fully qualified class name, so the string must follow
			// MainActivity if it is renamed or moved.
			if(AppHelper.isMainActivityRunning(this, "com.selmemex.smart_movement.main.MainActivity")){
				this.sendBroadcast(new Intent(ACTION_FINISH_MAIN));
			}else{
				startMainOrGuideActivity();
			}
		}
	}
	
	private void startMainOrGuideActivity(){
		// Uses the per-device new-start flag, not the app flag read in clickDevice, so an app that
		// has started before can still show the guide for a newly chosen device.
		boolean isNewStart = SplashHelper.getNewStartDevice();
		if(isNewStart){
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		// Finishes after startActivity in both branches, so this screen is not left behind the new
		// one.
		finish();
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver(){  
		  @Override  
		  public void onReceive(Context context, Intent intent) {  
		       // The filter registers only ACTION_FINISH_MAIN_OK, so any other action is ignored
		       // here.
		       if(intent.getAction().equals(ACTION_FINISH_MAIN_OK)){
		    	   startMainOrGuideActivity();
		       }
		 }  
	};  
	
	private void initBroadcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();  
	    intentFilter.addAction(ACTION_FINISH_MAIN_OK); 
	    registerReceiver(myReceiver, intentFilter);
	}
	
	private void initDevice(){
		// Example: a default of 2 highlights array index 2, which is row 1, and resets the other
		// six rows. A value outside 0 to 6 leaves every row off.
		int defaultDevice = DeviceHelper.getDefaultDeviceFirstStart();
		for (int i = 0; i < array_text_device.length; i++) {
			if(i == defaultDevice){
				array_text_device[i].setBackgroundResource(R.drawable.background_device_on);
				array_text_device[i].setTextColor(getResources().getColor(R.color.white));
				
				array_image_device[i].setVisibility(View.VISIBLE);
			}else{
				array_text_device[i].setBackgroundResource(R.drawable.background_device_off);
				array_text_device[i].setTextColor(getResources().getColor(R.color.black_device));
				
				array_image_device[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Only step 1 has any effect. For the smart-movement build it hides row 2, shows rows 3, 5 and
	 * 6, blanks labels 3 to 7 and sets the title. Otherwise it shows row 2 and hides rows 3, 5 and
	 * 6. Rows 1, 4 and 7 keep their layout visibility in both cases.
	 */
	private void initMultApp(int step){
		if(step ==1){
			if(DeviceHelper.isSmartMovement()){
				layout_device_2.setVisibility(View.GONE);
				layout_device_3.setVisibility(View.VISIBLE);
				layout_device_5.setVisibility(View.VISIBLE);
				layout_device_6.setVisibility(View.VISIBLE);
				
				text_device_3.setText("");
				text_device_4.setText("");
				text_device_5.setText("");
				text_device_6.setText("");
				text_device_7.setText("");
				text_title.setText(getString(R.string.app_name_SMMMM));
			}else{
				layout_device_2.setVisibility(View.VISIBLE);
				layout_device_3.setVisibility(View.GONE);
				layout_device_5.setVisibility(View.GONE);
				layout_device_6.setVisibility(View.GONE);
			}
		}
	}
	
	private void initUI(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The new LinearLayout only supplies layout parameters; with attachToRoot false the
		// inflated view stays detached.
		view_progress = inflater.inflate(R.layout.view_progress,new LinearLayout(this), false);
		TextView text_message = (TextView) view_progress.findViewById(R.id.text_message);
		text_message.setText(getString(R.string.Dialog_loading));
		
		layout_device_1 = (LinearLayout) this.findViewById(R.id.layout_device_1);
		// All seven rows share one listener, which tells them apart by view id.
		layout_device_1.setOnClickListener(myOnClickListener);
		layout_device_2 = (LinearLayout) this.findViewById(R.id.layout_device_2);
		layout_device_2.setOnClickListener(myOnClickListener);
		layout_device_3 = (LinearLayout) this.findViewById(R.id.layout_device_3);
		layout_device_3.setOnClickListener(myOnClickListener);
		layout_device_4 = (LinearLayout) this.findViewById(R.id.layout_device_4);
		layout_device_4.setOnClickListener(myOnClickListener);
		layout_device_5 = (LinearLayout) this.findViewById(R.id.layout_device_5);
		layout_device_5.setOnClickListener(myOnClickListener);
		layout_device_6 = (LinearLayout) this.findViewById(R.id.layout_device_6);
		layout_device_6.setOnClickListener(myOnClickListener);
		layout_device_7 = (LinearLayout) this.findViewById(R.id.layout_device_7);
		layout_device_7.setOnClickListener(myOnClickListener);
		
		text_device_1 = (TextView) this.findViewById(R.id.text_device_1);
		text_device_2 = (TextView) this.findViewById(R.id.text_device_2);
		text_device_3 = (TextView) this.findViewById(R.id.text_device_3);
		text_device_4 = (TextView) this.findViewById(R.id.text_device_4);
		text_device_5 = (TextView) this.findViewById(R.id.text_device_5);
		text_device_6 = (TextView) this.findViewById(R.id.text_device_6);
		text_device_7 = (TextView) this.findViewById(R.id.text_device_7);
		array_text_device = new TextView[7];
		array_text_device[0] = text_device_2;
		array_text_device[1] = text_device_3;
		array_text_device[2] = text_device_1;
		array_text_device[3] = text_device_4;
		array_text_device[4] = text_device_5;
		array_text_device[5] = text_device_6;
		array_text_device[6] = text_device_7;
		
		image_device_1 = (ImageView) this.findViewById(R.id.image_device_1);
		image_device_2 = (ImageView) this.findViewById(R.id.image_device_2);
		image_device_3 = (ImageView) this.findViewById(R.id.image_device_3);
		image_device_4 = (ImageView) this.findViewById(R.id.image_device_4);
		image_device_5 = (ImageView) this.findViewById(R.id.image_device_5);
		image_device_6 = (ImageView) this.findViewById(R.id.image_device_6);
		image_device_7 = (ImageView) this.findViewById(R.id.image_device_7);
		
		array_image_device = new ImageView[7];
		array_image_device[0] = image_device_2;
		array_image_device[1] = image_device_3;
		array_image_device[2] = image_device_1;
		array_image_device[3] = image_device_4;
		array_image_device[4] = image_device_5;
		array_image_device[5] = image_device_6;
		array_image_device[6] = image_device_7;
		
		text_title = (TextView) findViewById(R.id.text_title);
		
		// Must come after text_title and the labels are found, since initMultApp writes to them.
		initMultApp(1);
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case saves its device constant before clickDevice, so the highlight and the
			// screen that follows come after the save.
			switch (v.getId()) {
			case R.id.layout_device_2:
				DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_DEF);
				clickDevice();
				break;
			case R.id.layout_device_3:
				DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_SH08);
				clickDevice();
				break;
			case R.id.layout_device_1:
				DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_SH05);
				clickDevice();
				break;
			case R.id.layout_device_4:
				DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_SH09);
				clickDevice();
				break;
			case R.id.layout_device_5:
				DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_SH07);
				clickDevice();
				break;
			case R.id.layout_device_6:
				DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_SH09u);
				clickDevice();
				break;
			case R.id.layout_device_7:
				DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_I8);
				clickDevice();
				break;
			// Clicks from any other view are ignored.
			default:
				break;
			}
		}
	};
}
