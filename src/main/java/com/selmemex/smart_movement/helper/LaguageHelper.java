/*
 * Persists the app's language choice and applies it to a Context's resources, and also offers
 * checks on the current locale. The choice is held in two global SpHelper values: a follow-system
 * flag (default true) and a TYPE_LANGUAGE_ code (default English). Callers read these and pass
 * them to setLanguage. Unlike the per-band helpers, these keys carry no device suffix.
 */
package com.selmemex.smart_movement.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selmemex.smart_movement.bean.MyApp;

import java.util.Locale;

/**
 * 语言相关工具类
 */
public class LaguageHelper {
	/**
	 * These codes are saved in preferences, so changing a number would remap choices users already
	 * stored; note that 1 is Traditional Chinese, not English.
	 */
	public static final int TYPE_LANGUAGE_zh = 0;
	public static final int TYPE_LANGUAGE_en = 2;
	public static final int TYPE_LANGUAGE_sv = 3;
	public static final int TYPE_LANGUAGE_zh_t = 1;
	public static final int TYPE_LANGUAGE_fr = 4;
	public static final int TYPE_LANGUAGE_de = 5;
	public static final int TYPE_LANGUAGE_nl = 6;
	public static final int TYPE_LANGUAGE_it = 7;
	public static final int TYPE_LANGUAGE_es = 8;
	public static final int TYPE_LANGUAGE_ja = 9;
	public static final int TYPE_LANGUAGE_ru = 10;
	
	/**
	 * 设置是否跟随系统语言
	 * @param isSystemLanguage
	 */
	public static void setIsSystemLanguage(boolean isSystemLanguage) {
		SpHelper.putBoolean(KEY_IS_SYSTEM_LANGUAGE, isSystemLanguage);
	}
	
	/**
	 * 获取是否跟随系统语言状态
	 * @return
	 */
	public static boolean isSystemLanguage(){
		return SpHelper.getBoolean(KEY_IS_SYSTEM_LANGUAGE, DEF_IS_SYSTEM_LANGUAGE);
	}
	
	/**
	 * 获取语言类型
	 * @return
	 */
	public static int getLaguageType(){
		return SpHelper.getInt(KEY_LANGUAGE_TYPE, TYPE_LANGUAGE_en);
	}
	
	/**
	 * 设置语言类型
	 * @param type
	 */
	public static void setLaguageType(int type){
		SpHelper.putInt(KEY_LANGUAGE_TYPE, type);
	}
	
	/**
	 * 修改语言
	 * 
	 * @param c
	 *            activity或者其他继承了Context的
	 * @param isSystemLanguage
	 *            是否跟随系统语言
	 * @param type
	 *            语言类型
	 */
	public static void setLanguage(Context c, boolean isSystemLanguage, int type) {
		Resources resources = c.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		
		if (isSystemLanguage) {
			// When following the system, a locale cached in MyApp.systemDefaultLocale wins;
			// otherwise API 24+ takes the first entry of the default LocaleList, and older
			// versions use Locale.getDefault().
			if(MyApp.systemDefaultLocale != null) {
				configuration.locale = MyApp.systemDefaultLocale;
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					LocaleList locales = c.getResources().getConfiguration().getLocales();
					configuration.locale = LocaleList.getDefault().get(0);
				} else {
					configuration.locale = Locale.getDefault(); 
				}
			}
		} else {
			// Each code maps to one locale, e.g. TYPE_LANGUAGE_ja (9) gives Locale.JAPAN; an
			// unknown code leaves the configuration's current locale in place.
			if (type == TYPE_LANGUAGE_zh) {
				configuration.locale = Locale.CHINA;
			} else if (type == TYPE_LANGUAGE_en) {
				configuration.locale = Locale.ENGLISH;
			} else if (type == TYPE_LANGUAGE_sv) {
				configuration.locale = new Locale("sv");
			} else if (type == TYPE_LANGUAGE_fr) {
				configuration.locale = Locale.FRENCH;
			} else if (type == TYPE_LANGUAGE_de) {
				configuration.locale = Locale.GERMAN;
			} else if (type == TYPE_LANGUAGE_nl) {
				configuration.locale = new Locale("nl");
			} else if (type == TYPE_LANGUAGE_it) {
				configuration.locale = Locale.ITALIAN;
			} else if (type == TYPE_LANGUAGE_es) {
				configuration.locale = new Locale("es");
			} else if (type == TYPE_LANGUAGE_zh_t) {
				configuration.locale = Locale.TRADITIONAL_CHINESE;
			} else if (type == TYPE_LANGUAGE_ja) {
				configuration.locale = Locale.JAPAN;
			} else if (type == TYPE_LANGUAGE_ru) {
				configuration.locale = new Locale("ru");
			}
		}
		// The configuration is the resources' own object, edited in place, and nothing takes
		// effect until this call pushes it back along with the display metrics.
		resources.updateConfiguration(configuration, dm); // 语言更换生效的代码!
		
		Log.e("default language", Locale.getDefault().getLanguage());
		
	}
	
	/**
	 * 获取缺省语言
	 * @return
	 */
	public static Locale getDefaultLanguage(){
		return Locale.getDefault();
	}
	
	/**
	 * 判断是否是指定语言
	 * @param c
	 * @param expLanguage
	 * @return
	 */
	public static boolean isThatLanguage(Context c, String expLanguage) {
		Resources resources = c.getResources();
		Configuration configuration = resources.getConfiguration();
		// A substring test on the language code of c's resources; for example, expLanguage "zh"
		// matches language "zh".
		String language = configuration.locale.getLanguage();
		return language.contains(expLanguage);
	}

	/**
	 * 是否是繁体中文？繁体中文语言环境：台湾/香港/澳门
	 * 
	 * @return
	 */
	public static boolean isTraditional() {
		// Uses the country of the JVM default locale, not c's resources, so it follows
		// Locale.getDefault() rather than setLanguage; for example, zh_TW gives true.
		Locale language = getDefaultLanguage();
		String str = language.getCountry();
		return str.contains("TW") || str.contains("HK") || str.contains("MO");
	}
	
	/**
	 * 是否是中文
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isCn(Context c) {
		Resources resources = c.getResources();
		Configuration configuration = resources.getConfiguration();
		// Also checks the JVM default locale rather than the resources' configuration, and matches
		// language codes that contain cn or zh in either case.
		String language = Locale.getDefault().getLanguage();
		return (language.contains("cn") || language.contains("CN") || language.contains("zh") || language.contains("ZH"));
	}
	
	// ====================================================================//
	/**
	 * 是否跟随系统语言
	 */
	public static final String KEY_IS_SYSTEM_LANGUAGE = "KEY_IS_SYSTEM_LANGUAGE";
	public static final boolean DEF_IS_SYSTEM_LANGUAGE = true;
	
	/**
	 * 语言类型
	 */
	public static final String KEY_LANGUAGE_TYPE = "KEY_LANGUAGE_TYPE";
}
