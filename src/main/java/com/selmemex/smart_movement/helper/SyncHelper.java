/*
 * Wraps commands on a BLEService so each is sent only when the service reports
 * BluetoothProfile.STATE_CONNECTED; a null service counts as not connected. When not connected,
 * the two bound-state calls log and show a short toast asking the user to connect, and
 * setNotifyTrue only logs. beginScanDevice checks the other way round and starts a scan only while
 * nothing is connected. A boolean flag is stored through SpHelper under a fixed key.
 */
package com.selmemex.smart_movement.helper;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.service.BLEService;

public class SyncHelper {	

	/**
	 * Preference key shared by setIsBounding0509 and isBounding0509; renaming it makes values
	 * already saved unreadable.
	 */
	private static final String KEY_IS_BOUNDING_0509 = "is_first_bound_0509";
	private final static String TAG = "SyncHelper";
	
	
	public static void setBoundStateNoConfirm(Context context, BLEService mService){
		if (mService != null && mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			mService.set_bound_state_no_confirm();
		} else {			
			Log.i(TAG, "not connected to your device");
			Toast.makeText(context, context.getString(R.string.Dialog_Please_connect_to_your_band_firstly), Toast.LENGTH_SHORT).show();
		}
	}

	public static void getBoundState(Context context, BLEService mService){
		if (mService != null && mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			mService.get_bound_state();
		} else {			
			Log.i(TAG, "not connected to your device");
			Toast.makeText(context, context.getString(R.string.Dialog_Please_connect_to_your_band_firstly), Toast.LENGTH_SHORT).show();
		}
	}

	public static void beginScanDevice(BLEService mService){
		// A null service does nothing here, with no log or toast.
		if (mService != null) {
			if (mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "no connected device, begin to scan");
				mService.scan(true);
			}
		}
	}

	/**
	 * 打开通知
	 */
	public static void setNotifyTrue(BLEService mService){
		if (mService != null && mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			mService.set_notify_true();
		} else {			
			Log.i(TAG, "not connected to your device");
		}
	}

	public static void setIsBounding0509(boolean isFirst){
		SpHelper.putBoolean(KEY_IS_BOUNDING_0509, isFirst);
	}

	public static boolean isBounding0509(){
		// Returns false until setIsBounding0509 has stored a value.
		return SpHelper.getBoolean(KEY_IS_BOUNDING_0509, false);
	}
	
}
