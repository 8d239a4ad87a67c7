/*
 * Holds process-wide state for the app. On creation it stores itself in a static reference, opens
 * the private "KEY_WRISTBAND" preferences with one shared editor, and records the files directory.
 * It then applies the saved language, loads typefaces and fills the list of known device names.
 * Other code reaches this state through getIntance(), which returns null until onCreate has run.
 */
package com.selmemex.smart_movement.bean;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.SlidingDrawer;

import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.FileHelper;
import com.selmemex.smart_movement.helper.LaguageHelper;
import com.selmemex.smart_movement.service.BLEService;
import com.selmemex.smart_movement.service.DownloadService;

import java.util.ArrayList;
import java.util.Locale;

public class MyApp extends Application {
	private static MyApp myApp;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String filePath;
	public SlidingDrawer slidingDrawer;
	
	public Typeface face_number = null;
	public Typeface face = null;
	public boolean isAriUpWork = false;
	public ArrayList<String> listDevice;
	public static boolean isHeartSetWork = false;
	public static boolean isHeartSetContinue = false;
	/**
	 * Captured once when the class is first loaded, before onCreate applies any saved language.
	 */
	public static Locale systemDefaultLocale = LaguageHelper
			.getDefaultLanguage();
	public BLEService mService;
	public DownloadService mServiceDownload;
	public int densityDPI;
	public boolean isSending = false;
	
	
	
	
	public boolean isSending() {
		return isSending;
	}

	public void setIsSending(boolean isSending) {
		this.isSending = isSending;
	}

	@Override
	public void onCreate() {
		// Set before the init steps below, so any of them that calls getIntance() gets this
		// instance rather than null.
		myApp = this;
		sp = this.getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE);
		// A single editor is kept and handed out by getEditor(), so every caller writes through
		// the same editor object.
		editor = sp.edit();
		filePath = this.getFilesDir().getPath();
		Log.d("filePath", filePath);
		initLanguage();// 选择语言
		initFace(); // 初始化字体
		initDeviceName();
		FileHelper.cutFile(Global.FILE_NAME_PORTRAIT,
				FileHelper.PATH_PORTRAIT_NEW + "head.jpg");
		super.onCreate();
	}

	public static MyApp getIntance() {
		return myApp;
	}

	public SharedPreferences getSharedPreferences() {
		return sp;
	}

	public SharedPreferences.Editor getEditor() {
		return editor;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public SlidingDrawer getSlidingDrawer() {
		return slidingDrawer;
	}

	public void setSlidingDrawer(SlidingDrawer slidingdrawer) {
		this.slidingDrawer = slidingdrawer;
	}

	public void initFace() {
		// 数字字体
		face_number = Typeface.createFromAsset(getAssets(),
				"fonts/AppleSDGothicNeo-Thin.otf");
		// The language code is picked from the saved setting. When following the system, it stays
		// the default locale's code. Otherwise type 9 gives "ja", 1 gives "zh", 0 keeps the
		// default, and any other value gives "sv". For example, type 1 leads to the FZLTHEL_TC
		// font below.
		String laguage = Locale.getDefault().getLanguage();
		if (LaguageHelper.isSystemLanguage()) { // 跟系统语言相同
			laguage = Locale.getDefault().getLanguage();
		} else {
			int laguageType = LaguageHelper.getLaguageType();
			if (laguageType == 9) {
				laguage = "ja"; // 日语
			} else if (laguageType == 1) { // 中文
				laguage = "zh";
			} else if (laguageType != 0) {
				laguage = "sv";
			}
		}
		if (laguage.startsWith("zh")) { // 中文
			face = Typeface.createFromAsset(getAssets(), "fonts/FZLTHEL_TC.TTF");
		} else if (laguage.equals("ja")) { // 日文
			face = Typeface.createFromAsset(getAssets(), "fonts/SIMKAI.TTF");
		} else { // 其它语言
			face = Typeface.createFromAsset(getAssets(),
					"fonts/AGaramondPro-Regular.otf");
		}
		// Sent on every call, after face has been replaced, so receivers of this action see the
		// new typeface.
		sendBroadcast(new Intent("ACTION_FONT_CHANGED"));
	}

	public void initLanguage() {
		boolean isSystemLanguage = LaguageHelper.isSystemLanguage();
		int languageType = LaguageHelper.getLaguageType();
		LaguageHelper.setLanguage(this, isSystemLanguage, languageType);
	}

	private void initDeviceName() {
		listDevice = new ArrayList<String>();
		listDevice.add("Wristband");
		listDevice.add("SH09");
	}
	
}
