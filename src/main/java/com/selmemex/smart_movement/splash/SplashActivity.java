/*
 * Shows the splash animation, then opens either the guide screen or the main screen and closes
 * itself. If the launch intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes at once
 * without inflating a layout or starting anything. Otherwise the new-startup flag is read once in
 * onCreate and kept in isNewStartup. The Runnable given to the animation helper later applies the
 * language, calls initMultApp (which reads that flag) and then finishes.
 */
package com.selmemex.smart_movement.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.LaguageHelper;
import com.selmemex.smart_movement.helper.MyAnimationDrawable;
import com.selmemex.smart_movement.helper.ScreenHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.main.MainActivity;

import java.util.Timer;

public class SplashActivity extends Activity{
	private ImageView image_splash;
	private boolean isNewStartup = false;
	
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A bring-to-front launch reaches this activity again on top of an existing task, and this
		// branch closes it so no second screen is started.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		}else{
			setContentView(R.layout.activity_splash);
			
			isNewStartup = SplashHelper.getNewStartApp();
			MyApp.getIntance().densityDPI = ScreenHelper.getDensityDpi(this);
			
			image_splash = (ImageView) this.findViewById(R.id.image_splash);
			MyAnimationDrawable.animateRawManuallyFromXML(R.anim.splash_anim, image_splash, null, new Runnable() {
				@Override
				public void run() {
					// The language is set before initMultApp, so the activity it starts is created
					// after the setting is applied.
					LaguageHelper.setLanguage(SplashActivity.this, LaguageHelper.isSystemLanguage(),LaguageHelper.getLaguageType());
					
					initMultApp();
					
					SplashActivity.this.finish();
				}
			}); 
		}
	}
	
	private void initMultApp(){
		if(isNewStartup){
			Intent intent = new Intent(this,GuideActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TimerHelper.cancelTimer(timer);
	}
	
	
}
