/*
 * Keeps the watch firmware version string and an auto-check flag in SpHelper preferences, each
 * under a key tied to the selected device. It also reads the app's own version name, fetches one
 * version line over HTTP, and compares versions. checkVersionUpdate ties these together: when
 * auto-check is on and the device is online, a background thread compares the app version with the
 * server's, and if that is not newer or cannot be fetched it re-enters in firmware mode. Firmware
 * mode parses the stored watch version, picks a server query by firmware type and device model,
 * and compares the dates of the two parsed versions. A newer version goes to the caller's Handler
 * with what 111 (app) or 1111 (firmware) and the server string as obj.
 */
package com.selmemex.smart_movement.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.selmemex.smart_movement.bean.ImgVersion;
import com.selmemex.smart_movement.global.Global;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.Calendar;

public class VersionHelper {

    /**
     * Base key; the name at DeviceHelper.ARRAY_DEVICE[getDefaultDevice()] is appended so each
     * device keeps its own value, e.g. a device name "X" gives the key "KEY_VERSION_WATCHX".
     */
    public final static String KEY_VERSION_WATCH = "KEY_VERSION_WATCH";
    /**
     * Returned by getVersionWatch when nothing is stored for the current device;
     * checkVersionUpdate stops the firmware check when it gets this value.
     */
    public final static String DEF_VERSION_CODE_WATCH = "--";
    public final static String KEY_AUTO_CHECK_VERSION = "KEY_AUTO_CHECK_VERSION";
    public final static boolean DEF_AUTO_CHECK_VERSION = false;
    public static final String ACTION_CLICK_UPDATE_IMG_VERSION = "com.selmemex.smart_movement..action_click_update_img_version";

    /**
     * Firmware type names, matched case-insensitively against the type field of a parsed
     * ImgVersion; checkVersionUpdate acts only on SH09, SH09U, SH07 and I8.
     */
    public static final String TYPE_VERSION_I7P = "I7+";
    public static final String TYPE_VERSION_SH06 = "SH06";
    public static final String TYPE_VERSION_SH07 = "SH07";
    public static final String TYPE_VERSION_SH08 = "SH08";
    public static final String TYPE_VERSION_SH09 = "SH09";
    public static final String TYPE_VERSION_I10 = "I10";
    public static final String TYPE_VERSION_SH09U = "SH09U";
    public static final String TYPE_VERSION_I8 = "I8";

    public static void setVersionWatch(String Version){
        SpHelper.putString(KEY_VERSION_WATCH+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()] , Version);
    }
    public static String getVersionWatch(){
        return SpHelper.getString(KEY_VERSION_WATCH+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_VERSION_CODE_WATCH);
    }

    /**
     * Stored per device like the watch version, so switching the default device switches which
     * flag is read.
     */
    public static void setAutoCheckVersion(boolean autoCheckVersion){
        SpHelper.putBoolean(KEY_AUTO_CHECK_VERSION+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], autoCheckVersion);
    }
    public static boolean getAutoCheckVersion(){
        return SpHelper.getBoolean(KEY_AUTO_CHECK_VERSION+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_AUTO_CHECK_VERSION);
    }

    public static String getVersionName(Context context){
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Looks up this app's own package with flags 0, so only the basic PackageInfo fields
            // such as versionName are needed.
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    /**
     * Returns the first line of the response body, or null if anything throws, such as a malformed
     * URL, a timeout or an I/O error.
     */
    public static String getVersionFromServer(String url){
        String result = null;
        try {
            URL mURL = new URL(url);
            HttpURLConnection conn =  (HttpURLConnection)mURL.openConnection();
            conn.setConnectTimeout(5000);//设置5s的网络超时
            InputStream in = conn.getInputStream();//返回的结果流
            BufferedReader returnData = new BufferedReader(new InputStreamReader(in));
            // Only the first line is read and the rest of the body is ignored; an empty body gives
            // null here.
            result = returnData.readLine();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /***********************************************************************************************
     * check APP version
     */
    public static boolean isNewVersion(String currentVersion, String serviceVersion){
        // Every 'v' is removed before splitting on dots, so "v1.2.10" becomes ["1","2","10"].
        String[] currentCode = currentVersion.replace("v","").split("\\.");
        String[] serviceCode = serviceVersion.replace("v","").split("\\.");
        boolean result = true;
        // Versions with different part counts are never reported as newer.
        if(currentCode.length != serviceCode.length || serviceCode.length <= 0){
            return false;
        }
        // Compares major, then minor, then patch as integers, e.g. current 1.2.9 vs server 1.2.10:
        // majors and minors are equal and 10 > 9, so the result is true; any part after the third
        // is not looked at.
        if(Integer.parseInt(serviceCode[0]) >  Integer.parseInt(currentCode[0])){
            result = true;
        } else if(Integer.parseInt(serviceCode[0]) ==  Integer.parseInt(currentCode[0])){
            if(Integer.parseInt(serviceCode[1]) >  Integer.parseInt(currentCode[1])){
                result = true;
            } else if(Integer.parseInt(serviceCode[1]) ==  Integer.parseInt(currentCode[1])){
                if(Integer.parseInt(serviceCode[2]) >  Integer.parseInt(currentCode[2])){
                    result = true;
                } else if(Integer.parseInt(serviceCode[2]) ==  Integer.parseInt(currentCode[2])){
                    result = false;
                } else if(Integer.parseInt(serviceCode[2]) <  Integer.parseInt(currentCode[2])){
                    result = false;
                }
            } else if(Integer.parseInt(serviceCode[1]) <  Integer.parseInt(currentCode[1])){
                result = false;
            }
        } else if(Integer.parseInt(serviceCode[0]) <  Integer.parseInt(currentCode[0])){
            result = false;
        }
        return result;
    }

    /**
     * Expects dot-separated fields date.type.number, with an optional fourth field stored as the
     * version; null input or any other field count gives null.
     */
    public static ImgVersion parserImgVersion(String code){
        ImgVersion imgVersion = new ImgVersion();
        if(code == null){
            return null;
        }
        // The number of fields decides the format, so a type or number that contains a dot turns
        // into a different count.
        String[] versionArray = code.split("\\.");
        if(versionArray.length == 3){
            Calendar cal = Calendar.getInstance();
            try {
                // If the date field does not parse, the error is only printed and cal keeps the
                // current time from Calendar.getInstance.
                cal.setTime(FormatHelper.sdf_yyyyMMdd.parse(versionArray[0]));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            imgVersion.setDate(cal);
            imgVersion.setType(versionArray[1]);
            imgVersion.setNumber(versionArray[2]);
        } else if(versionArray.length == 4){
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(FormatHelper.sdf_yyyyMMdd.parse(versionArray[0]));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            imgVersion.setDate(cal);
            imgVersion.setType(versionArray[1]);
            imgVersion.setNumber(versionArray[2]);
            imgVersion.setVersion(versionArray[3]);
        } else{
            return null;
        }
        return imgVersion;
    }

    /**
     * app_or_img is 0 for the app check and 1 for the firmware check; other values start a thread
     * that does nothing.
     */
    public static void checkVersionUpdate(final Context context, final Handler handler, final int app_or_img){
        boolean isAutoCheckVersion = getAutoCheckVersion();
        // With auto-check off, or no connection below, nothing is sent to the handler.
        if(!isAutoCheckVersion){
            return;
        }
        if(!ShareHelper.isConnectingToInternet(context)){
            return;
        }
        // Network calls run on a new thread because Android does not allow them on the main
        // thread; the handler carries the result back.
        Thread t = new Thread(){
            @Override
            public void run() {
                String currentVersion = null;
                String serviceVersion = null;
                if(app_or_img == 1){    // img
                    // These device models, and HM fitness devices below, skip the firmware check
                    // entirely.
                    if(DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u() || DeviceHelper.isI8()){
                        return;
                    }
                    if(DeviceHelper.isHMFitness()){
                        return;
                    }
                    currentVersion = getVersionWatch();
                    if(currentVersion == DEF_VERSION_CODE_WATCH){
                        return;
                    }

                    ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
                    if(imgVersion == null) return;
                    String type = imgVersion.getType();
                    if(type == null) return;
                    // The firmware type selects a group of server queries and the device model
                    // selects one within it; if no model matches, serviceVersion stays null and
                    // the parse below returns null, which ends the check.
                    if(type.equalsIgnoreCase(TYPE_VERSION_SH09)){
                        if(DeviceHelper.isNS()){                    // NS		=		扇形支持语音电话同步拍摄
                            serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=38");
                        } else if(DeviceHelper.isNY()){ 			// NY		=		扇形支持语音电话不支持同步拍摄
                            serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=39");
                        } else if(DeviceHelper.isNP()){ 			// NP		=		扇形不支持语音电话不支持同步拍摄
                            serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=40");
                        } else if(DeviceHelper.isNX()){ 			// NX		=		扇形不支持语音电话支持同步拍摄
                            serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=51");
                        }
                    } else if(type.equalsIgnoreCase(TYPE_VERSION_SH09U)){
                        if(DeviceHelper.isNX()){ 			// NX		=		扇形不支持语音电话支持同步拍摄
                            serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=41");
                        } else if(DeviceHelper.isNY()){ 			// NY		=		扇形支持语音电话不支持同步拍摄
                            serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=42");
                        } else if(DeviceHelper.isNP()){ 			// NP		=		扇形不支持语音电话不支持同步拍摄
                            serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=43");
                        }
                    } else if(type.equalsIgnoreCase(TYPE_VERSION_SH07)){
                        if(DeviceHelper.is07N0()){
                            serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=15");
                        }
                    } else if(type.equalsIgnoreCase(TYPE_VERSION_I8)){
                        if(DeviceHelper.isDeviceNX()){
                            serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=7");
                        } else if(DeviceHelper.isDeviceNP()){
                            serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=8");
                        }
                    } else {
                        return;
                    }

                    ImgVersion imgVersionCurrent = VersionHelper.parserImgVersion(currentVersion);
                    ImgVersion imgVersionService = VersionHelper.parserImgVersion(serviceVersion);
                    if(imgVersionCurrent == null || imgVersionService == null){
                        return;
                    }

                    // Newness depends only on the date fields; number and version are not
                    // compared.
                    boolean isNew = CalendarHelper.isDate1AfterDate2(imgVersionService.getDate(), imgVersionCurrent.getDate());

                    if(isNew){
                        Message msg = new Message();
                        msg.what = 1111;
                        msg.obj = serviceVersion;
                        handler.sendMessage(msg);
                    }
                } else if (app_or_img == 0){
                    // App branch; the result here also decides whether the firmware check runs
                    // next.
                    try {
                        currentVersion = VersionHelper.getVersionName(context);//APK当前的版本
                        serviceVersion = VersionHelper.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=16");//服务器中最新的版本
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Missing either version falls back to the firmware check; the recursive call
                    // checks auto-check and the network again and starts a new thread.
                    if(currentVersion == null || serviceVersion == null){//没获取到当前的版本和服务器中的版本，就去找固件版本
                        checkVersionUpdate(context,handler,1);
                        return;
                    }
                    boolean isNewVerion = false;
                    try {
                        isNewVerion = isNewVersion(currentVersion,serviceVersion);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    if(isNewVerion){//new version
                        Message msg = new Message();
                        msg.what = 111;
                        msg.obj = serviceVersion;
                        handler.sendMessage(msg);
                    } else {//不是新版本，就去找固件版本
                        checkVersionUpdate(context,handler,1);
                    }
                }
                // Thread was subclassed with no Runnable, so super.run does nothing; the early
                // returns above skip it.
                super.run();
            }
        };
        t.start();
    }


}
