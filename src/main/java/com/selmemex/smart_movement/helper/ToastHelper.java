package com.selmemex.smart_movement.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	
	private static ToastHelper helper;
	private Context context;
	private Toast mToast;
	
	private ToastHelper(Context context){
		this.context = context;
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}
	
	/**
	 * The first caller's application context is kept for all later calls. The one Toast is reused, so a new
	 * message replaces the shown text instead of queueing.
	 */
	public static ToastHelper getInstance(Context context){
		if(helper == null)
			helper = new ToastHelper(context.getApplicationContext());
		return helper;
	}
	
	public void showToast(String msg){
		mToast.setText(msg);
		mToast.show();
	}
	
	public void cancle(){
		if(mToast != null)
			mToast.cancel();
	}

}
