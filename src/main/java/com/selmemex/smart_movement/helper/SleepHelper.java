/*
 * Resolves the daily time range used for sleep data, grades a sleep session by its deep-sleep
 * share, and answers firmware feature questions from an ImgVersion. getDayTime reads the
 * per-profile range from DatabaseProvider. On a miss it falls back to the range that
 * setLastDayTime saved in SpHelper, under keys suffixed with the device entry from
 * DeviceHelper.ARRAY_DEVICE, and then inserts that result into the database. getLastDayTime reads
 * the same SpHelper keys back. The remaining checks match ImgVersion type, version code, number or
 * image date against fixed literals, and return false on any mismatch, a null argument or a date
 * parse failure.
 */
package com.selmemex.smart_movement.helper;

import android.content.Context;
import android.util.Log;

import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.ImgVersion;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 睡眠相关封装的辅助类
 */
public class SleepHelper {
    /**
     * SpHelper key prefixes. Within this class each one is joined to a DeviceHelper.ARRAY_DEVICE
     * entry, so every device type keeps its own saved range and date.
     */
    public static final String KEY_DAYTIME_HOUR_BEGIN = "KEY_DAYTIME_HOUR_BEGIN";
    public static final String KEY_DAYTIME_HOUR_END = "KEY_DAYTIME_HOUR_END";
    public static final String KEY_DAYTIME_MINUTE_BEGIN = "KEY_DAYTIME_MINUTE_BEGIN";
    public static final String KEY_DAYTIME_MINUTE_END = "KEY_DAYTIME_MINUTE_END";
    /**
     * Prefix for the saved date in epoch milliseconds; the -1 read default means that nothing has
     * been saved.
     */
    public static final String KEY_DAYTIME_LAST_DATE = "KEY_DAYTIME_LAST_DATE";


    /**
     * Returns the begin and end hour and minute for the given profile and date. The returned
     * DayTime carries only those four values and has no date set on it.
     */
    public static DayTime getDayTime(Context context , int profileID, Calendar currentCalendar){
        DayTime dayTime = new DayTime();

        // The defaults cover the whole day, 0:00 to 24:00, and are used when neither the database
        // nor a usable saved range exists.
        int hour_begin = 0;
        int hour_end = 24;
        int minute_begin = 0;
        int minute_end = 0;

        DayTime dayTimeTemp = DatabaseProvider.queryDayTime(context, profileID, currentCalendar);
        
        // 本地数据库没有记录时，若选中日期不早于上次保存的日期，则使用上次保存的时间段，并写入数据库
        
        if (dayTimeTemp != null){
            hour_begin =          dayTimeTemp.getHourBegin();
            hour_end =            dayTimeTemp.getHourEnd();
            minute_begin =        dayTimeTemp.getMinuteBegin();
            minute_end =          dayTimeTemp.getMinuteEnd();
        } else{
            // The fallback reads keys for the current default device rather than for profileID, so
            // every profile falls back to the same saved range for a given device.
            int defaultDevice = DeviceHelper.getDefaultDevice();
            long lastDate = SpHelper.getLong(KEY_DAYTIME_LAST_DATE + DeviceHelper.ARRAY_DEVICE[defaultDevice], -1L);
            // before() compares full instants, including time of day. Example: with a range saved
            // on a Wednesday, a request for Tuesday keeps the 0:00–24:00 defaults, while a request
            // for Thursday reuses the saved range.
            if (lastDate != -1L){
                Calendar calLast = Calendar.getInstance();
                calLast.setTimeInMillis(lastDate);
                if (!currentCalendar.before(calLast)){
                    // Each getInt falls back to the value already in the variable, so a partly
                    // saved set mixes saved values with the whole-day defaults.
                    hour_begin = SpHelper.getInt(KEY_DAYTIME_HOUR_BEGIN + DeviceHelper.ARRAY_DEVICE[defaultDevice], hour_begin);
                    hour_end = SpHelper.getInt(KEY_DAYTIME_HOUR_END + DeviceHelper.ARRAY_DEVICE[defaultDevice], hour_end);
                    minute_begin = SpHelper.getInt(KEY_DAYTIME_MINUTE_BEGIN + DeviceHelper.ARRAY_DEVICE[defaultDevice], minute_begin);
                    minute_end = SpHelper.getInt(KEY_DAYTIME_MINUTE_END + DeviceHelper.ARRAY_DEVICE[defaultDevice], minute_end);
                }
            }

            // The resolved range is inserted even when it is just the defaults, so a later query
            // for this profile and date can find a stored row instead of consulting SpHelper
            // again.
            DayTime dayTimeDatabase = new DayTime();
            dayTimeDatabase.setDate(currentCalendar);
            dayTimeDatabase.setHourBegin(hour_begin);
            dayTimeDatabase.setHourEnd(hour_end);
            dayTimeDatabase.setMinuteBegin(minute_begin);
            dayTimeDatabase.setMinuteEnd(minute_end);
            DatabaseProvider.insertDayTime(context, profileID, dayTimeDatabase);
        }

        dayTime.setHourBegin(hour_begin);
        dayTime.setHourEnd(hour_end);
        dayTime.setMinuteBegin(minute_begin);
        dayTime.setMinuteEnd(minute_end);

        Log.i("changeSync","hourBegin:" + hour_begin + "\thourEnd:" + hour_end + "\tminuteBegin:" + minute_begin + "\tminuteEnd:" + minute_end);

        return dayTime;
    }

    /**
     * Rebuilds the last saved DayTime for the current default device, using the same 0:00–24:00
     * defaults as getDayTime. If no date was ever saved, the -1 default sets the date to one
     * millisecond before the epoch, rather than leaving it null.
     */
    public static DayTime getLastDayTime(){
        DayTime dayTime = new DayTime();
        int defaultDevice = DeviceHelper.getDefaultDevice();

        Calendar cal_last = Calendar.getInstance();
        cal_last.setTimeInMillis(SpHelper.getLong(KEY_DAYTIME_LAST_DATE + DeviceHelper.ARRAY_DEVICE[defaultDevice], -1L));
        dayTime.setDate(cal_last);
        dayTime.setHourBegin(SpHelper.getInt(KEY_DAYTIME_HOUR_BEGIN + DeviceHelper.ARRAY_DEVICE[defaultDevice], 0));
        dayTime.setHourEnd(SpHelper.getInt(KEY_DAYTIME_HOUR_END + DeviceHelper.ARRAY_DEVICE[defaultDevice], 24));
        dayTime.setMinuteBegin(SpHelper.getInt(KEY_DAYTIME_MINUTE_BEGIN + DeviceHelper.ARRAY_DEVICE[defaultDevice], 0));
        dayTime.setMinuteEnd(SpHelper.getInt(KEY_DAYTIME_MINUTE_END + DeviceHelper.ARRAY_DEVICE[defaultDevice], 0));
        return dayTime;
    }

    /**
     * Saves the date and range for the current default device, which feeds later getDayTime
     * fallbacks and getLastDayTime. A null dayTime is ignored, and getDate() must be set because
     * its millis are stored.
     */
    public static void setLastDayTime(DayTime dayTime){
        if (dayTime != null){
            int defaultDevice = DeviceHelper.getDefaultDevice();
            SpHelper.putLong(KEY_DAYTIME_LAST_DATE + DeviceHelper.ARRAY_DEVICE[defaultDevice], dayTime.getDate().getTimeInMillis());
            SpHelper.putInt(KEY_DAYTIME_HOUR_BEGIN + DeviceHelper.ARRAY_DEVICE[defaultDevice], dayTime.getHourBegin());
            SpHelper.putInt(KEY_DAYTIME_HOUR_END + DeviceHelper.ARRAY_DEVICE[defaultDevice], dayTime.getHourEnd());
            SpHelper.putInt(KEY_DAYTIME_MINUTE_BEGIN + DeviceHelper.ARRAY_DEVICE[defaultDevice], dayTime.getMinuteBegin());
            SpHelper.putInt(KEY_DAYTIME_MINUTE_END + DeviceHelper.ARRAY_DEVICE[defaultDevice], dayTime.getMinuteEnd());
        }
    }

    /**
     * Same as the one-argument form, but for the device entry at index type, which must be a valid
     * index into DeviceHelper.ARRAY_DEVICE.
     */
    public static void setLastDayTime(DayTime dayTime, int type){
        if (dayTime != null){
            SpHelper.putLong(KEY_DAYTIME_LAST_DATE + DeviceHelper.ARRAY_DEVICE[type], dayTime.getDate().getTimeInMillis());
            SpHelper.putInt(KEY_DAYTIME_HOUR_BEGIN + DeviceHelper.ARRAY_DEVICE[type], dayTime.getHourBegin());
            SpHelper.putInt(KEY_DAYTIME_HOUR_END + DeviceHelper.ARRAY_DEVICE[type], dayTime.getHourEnd());
            SpHelper.putInt(KEY_DAYTIME_MINUTE_BEGIN + DeviceHelper.ARRAY_DEVICE[type], dayTime.getMinuteBegin());
            SpHelper.putInt(KEY_DAYTIME_MINUTE_END + DeviceHelper.ARRAY_DEVICE[type], dayTime.getMinuteEnd());
        }
    }

    /**
     * 深睡时间比例计算
     **/
    public static int parserSleepLevel(int totalSleepMinute, int deepMinute) {
        // BAD is the starting value and also covers the case where no branch matches, a deep share
        // under 13%. Example: 400 total minutes gives bounds of 52 and 100, so 60 deep minutes is
        // NORMAL, 120 is WELL and 40 stays BAD.
        int level = Global.TYPE_SLEEP_BAD;
        // Under 300 total minutes is BAD whatever the deep share, as is a session that is entirely
        // deep sleep. For example, 280 total with 100 deep is BAD even though 100 exceeds 25% of
        // 280.
        if (totalSleepMinute < 300 || totalSleepMinute == deepMinute) {
            level = Global.TYPE_SLEEP_BAD;
        } else if (deepMinute >= (totalSleepMinute * 0.13) && deepMinute <= (totalSleepMinute * 0.25)) {
            level = Global.TYPE_SLEEP_NORMAL;
        } else if (deepMinute > (totalSleepMinute * 0.25)) {
            level = Global.TYPE_SLEEP_WELL;
        }
        return level;
    }
    /** 用传入的version判断sh08是否在20150928以后，true则为Before,false则为after **/
    public static boolean isSH08Before20150928(ImgVersion imgVersion){
        // Stays false unless the type is SH08 and CalendarHelper.isDate1AfterDate2 reports that
        // the image date is not after the parsed cutoff. getType() is dereferenced, so it must be
        // non-null.
        boolean flag = false;

        if (imgVersion != null
                && imgVersion.getType().equalsIgnoreCase("SH08")){
            Calendar cal_img = imgVersion.getDate();
            Calendar cal_20150928 = Calendar.getInstance();
            try{
                // A ParseException here leaves flag false, the same result as an image dated after
                // the cutoff.
                cal_20150928.setTime(FormatHelper.sdf_yyyyMMdd.parse("20150928"));
                if (!CalendarHelper.isDate1AfterDate2(cal_img, cal_20150928)){
                    flag = true;
                }
            } catch(ParseException e){
                e.printStackTrace();
            }
        }
        return flag;
    }

    /** 用传入的version判断sh08或者sh06是否在20160501以后 **/
    public static boolean isSH08orSH06Before20160501(ImgVersion imgVersion) {
        // Same test as isSH08Before20150928 but with its own cutoff literal, and it accepts either
        // SH06 or SH08, compared case-insensitively.
        boolean flag = false;

        if (imgVersion != null) {
            String type = imgVersion.getType();
            if (type.equalsIgnoreCase("SH08")
                    || type.equalsIgnoreCase("SH06")) {
                Calendar cal_img = imgVersion.getDate();
                Calendar cal_20160501 = Calendar.getInstance();
                try {
                    cal_20160501.setTime(FormatHelper.sdf_yyyyMMdd.parse("20160501"));
                    if (!CalendarHelper.isDate1AfterDate2(cal_img, cal_20160501)) {
                        flag = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /** 判断版本号是否包含N **/
    public static boolean isNordic(ImgVersion imgVersion){
        // True for any version containing an uppercase N, with no type or date check. For example,
        // NP, NX, N0 and 2N match, but np does not, because contains is case-sensitive.
        boolean flag = false;
        if (imgVersion != null) {
            String version = imgVersion.getVersion();
            if (version != null && version != "" && version.contains("N")) {
                flag = true;
            }
        }
        return flag;
    }

    /** 判断sh09型号手环是否能开启心率设置 **/
    public static boolean is09ShowHeart(ImgVersion imgVersion){
        // For SH09 the result depends on the version. NP and NX each have their own earlier cutoff
        // and share one later cutoff. The flag is set when the image date is not after the earlier
        // cutoff or is after the later one, so images dated between the two stay false, as does
        // any other version.
        boolean flag = false;
        if (imgVersion != null
                && imgVersion.getType().equalsIgnoreCase("SH09")) {
            Calendar cal_img = imgVersion.getDate();
            Calendar cal_20170605 = Calendar.getInstance();
            Calendar cal_20170702 = Calendar.getInstance();
            Calendar cal_20170526 = Calendar.getInstance();
            try {
                String version = imgVersion.getVersion();
                cal_20170702.setTime(FormatHelper.sdf_yyyyMMdd.parse("20170702"));

                cal_20170605.setTime(FormatHelper.sdf_yyyyMMdd.parse("20170605"));
                cal_20170526.setTime(FormatHelper.sdf_yyyyMMdd.parse("20170526"));

                // Calling equalsIgnoreCase on the literal lets a null version through, and a null
                // then matches neither branch and leaves false.
                if ("NP".equalsIgnoreCase(version)) {
                    if (!CalendarHelper.isDate1AfterDate2(cal_img, cal_20170605)
                            || CalendarHelper.isDate1AfterDate2(cal_img, cal_20170702)) {
                        flag = true;
                    }
                } else if ("NX".equalsIgnoreCase(version)) {
                    if (!CalendarHelper.isDate1AfterDate2(cal_img, cal_20170526)
                            || CalendarHelper.isDate1AfterDate2(cal_img, cal_20170702)) {
                        flag = true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /** 判断sh09U型号手环是否能开启心率设置 **/
    public static boolean is09UShowHeart(ImgVersion imgVersion){
        // For SH09U only NX is checked, using the same window test as is09ShowHeart with its own
        // earlier cutoff. getVersion() is dereferenced here, so it must be non-null.
        boolean flag = false;
        if (imgVersion != null
                && imgVersion.getType().equalsIgnoreCase("SH09U")) {
            Calendar cal_img = imgVersion.getDate();
            Calendar cal_20170508 = Calendar.getInstance();
            Calendar cal_20170702 = Calendar.getInstance();
            try {
                String version = imgVersion.getVersion();
                cal_20170702.setTime(FormatHelper.sdf_yyyyMMdd.parse("20170702"));
                cal_20170508.setTime(FormatHelper.sdf_yyyyMMdd.parse("20170508"));
                if (version.equalsIgnoreCase("NX")) {
                    if (!CalendarHelper.isDate1AfterDate2(cal_img, cal_20170508)
                            || CalendarHelper.isDate1AfterDate2(cal_img, cal_20170702)) {
                        flag = true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /** 判断i8型号手环是否能开启心率设置 **/
    public static boolean isI8ShowHeart(ImgVersion imgVersion){
        // Window test for I8: NP and NX use their own earlier cutoffs with the same later cutoff.
        // version is dereferenced, so it must be non-null.
        boolean flag = false;
        if (imgVersion != null
                && imgVersion.getType().equalsIgnoreCase("I8")) {
            Calendar cal_img = imgVersion.getDate();
            Calendar cal_20170505 = Calendar.getInstance();
            Calendar cal_20170702 = Calendar.getInstance();
            Calendar cal_20170504 = Calendar.getInstance();
            try {
                String version = imgVersion.getVersion();
                cal_20170702.setTime(FormatHelper.sdf_yyyyMMdd.parse("20170702"));

                cal_20170505.setTime(FormatHelper.sdf_yyyyMMdd.parse("20170505"));
                cal_20170504.setTime(FormatHelper.sdf_yyyyMMdd.parse("20170504"));

                if (version.equalsIgnoreCase("NP")) {
                    if (!CalendarHelper.isDate1AfterDate2(cal_img, cal_20170505)
                            || CalendarHelper.isDate1AfterDate2(cal_img, cal_20170702)) {
                        flag = true;
                    }
                } else if (version.equalsIgnoreCase("NX")) {
                    if (!CalendarHelper.isDate1AfterDate2(cal_img, cal_20170504)
                            || CalendarHelper.isDate1AfterDate2(cal_img, cal_20170702)) {
                        flag = true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /** 判断sh09或sh09U在20161101之后的版本是否为NP **/
    public static boolean is09or09uNordic_YuanXiang(ImgVersion imgVersion){
        // Pattern shared by is09or09uNordic_SongEn, _YuCheng, _XinLv, _3X and both is09or09u2640
        // checks. The type must be SH09 or SH09U, isDate1AfterDate2 must report the image date
        // after the common cutoff, and then the version code is matched case-insensitively, here
        // NP. Only the compared code differs between these methods.
        boolean flag = false;
        if (imgVersion != null) {
            String type = imgVersion.getType();
            if (type.equalsIgnoreCase("SH09") || type.equalsIgnoreCase("SH09U")) {
                Calendar cal_img = imgVersion.getDate();
                Calendar cal_20161101 = Calendar.getInstance();
                try {
                    cal_20161101.setTime(FormatHelper.sdf_yyyyMMdd.parse("20161101"));
                    if (CalendarHelper.isDate1AfterDate2(cal_img, cal_20161101)) {
                        String version = imgVersion.getVersion();
                        if (version != null && !version.equals("")) {
                            if (version.equalsIgnoreCase("NP")) {
                                flag = true;
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /** 判断sh07版本是否为NB **/
    public static boolean is07NB(ImgVersion imgVersion){
        // No date check: true only for type SH07 with version NB, both compared
        // case-insensitively.
        boolean flag = false;
        if (imgVersion != null
                && imgVersion.getType().equalsIgnoreCase("SH07")) {
            String version = imgVersion.getVersion();
            if (version != null && !version.equals("")) {
                if (version.equalsIgnoreCase("NB")) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /** 判断sh07型号N0 **/
    public static boolean is07N0(ImgVersion imgVersion){
        // Like is07NB, but it matches version N0.
        boolean flag = false;
        if (imgVersion != null
                && imgVersion.getType().equalsIgnoreCase("SH07")) {
            String version = imgVersion.getVersion();

            if (version != null && !version.equals("")) {
                if (version.equalsIgnoreCase("N0")) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /** 判断i8型号NX **/
    public static boolean isI8NX(ImgVersion imgVersion){
        // True for type I8 with version NX, compared case-insensitively and with no date check.
        boolean flag = false;
        if (imgVersion != null
                && imgVersion.getType().equalsIgnoreCase("I8")) {
            String version = imgVersion.getVersion();

            if (version != null && !version.equals("")) {
                if (version.equalsIgnoreCase("NX")) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /** 判断sh09或sh09U在20161101之后的版本是否为NS **/
    public static boolean is09or09uNordic_SongEn(ImgVersion imgVersion){
        // Same shape as is09or09uNordic_YuanXiang, matching version NS.
        boolean flag = false;
        if (imgVersion != null) {
            String type = imgVersion.getType();
            if (type.equalsIgnoreCase("SH09") || type.equalsIgnoreCase("SH09U")) {
                Calendar cal_img = imgVersion.getDate();
                Calendar cal_20161101 = Calendar.getInstance();
                try {
                    cal_20161101.setTime(FormatHelper.sdf_yyyyMMdd.parse("20161101"));
                    if (CalendarHelper.isDate1AfterDate2(cal_img, cal_20161101)) {
                        String version = imgVersion.getVersion();
                        if (version != null && !version.equals("")) {
                            if (version.equalsIgnoreCase("NS")) {
                                flag = true;
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /** 判断sh09或sh09U在20161101之后的版本是否为NY **/
    public static boolean is09or09uNordic_YuCheng(ImgVersion imgVersion){
        // Same shape as is09or09uNordic_YuanXiang, matching version NY.
        boolean flag = false;
        if (imgVersion != null) {
            String type = imgVersion.getType();
            if (type.equalsIgnoreCase("SH09") || type.equalsIgnoreCase("SH09U")) {
                Calendar cal_img = imgVersion.getDate();
                Calendar cal_20161101 = Calendar.getInstance();
                try {
                    cal_20161101.setTime(FormatHelper.sdf_yyyyMMdd.parse("20161101"));
                    if (CalendarHelper.isDate1AfterDate2(cal_img, cal_20161101)) {
                        String version = imgVersion.getVersion();
                        if (version != null && !version.equals("")) {
                            if (version.equalsIgnoreCase("NY")) {
                                flag = true;
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /** 判断sh09是否在20161101之后且编号为1 **/
    public static boolean is09NotHaveFont(ImgVersion imgVersion) {
        // Only SH09 qualifies here, not SH09U. After the date test the version only needs to be
        // non-empty, and the result rests on getNumber() equalling exactly 1, a case-sensitive
        // string comparison.
        boolean flag = false;
        if (imgVersion != null
                && imgVersion.getType().equalsIgnoreCase("SH09")) {
            Calendar cal_img = imgVersion.getDate();
            Calendar cal_20161101 = Calendar.getInstance();
            try {
                cal_20161101.setTime(FormatHelper.sdf_yyyyMMdd.parse("20161101"));
                if (CalendarHelper.isDate1AfterDate2(cal_img, cal_20161101)) {
                    String version = imgVersion.getVersion();
                    if (version != null && !version.equals("")) {
                        String number = imgVersion.getNumber();
                        if (number != null && !number.equals("")) {
                            if (number.equals("1")) {
                                flag = true;
                            }

                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /** 判断sh09或sh09U在20161101之后的版本是否为NX **/
    public static boolean is09or09uNordic_XinLv(ImgVersion imgVersion){
        // Same shape as is09or09uNordic_YuanXiang, matching version NX.
        boolean flag = false;
        if (imgVersion != null) {
            String type = imgVersion.getType();
            if (type.equalsIgnoreCase("SH09") || type.equalsIgnoreCase("SH09U")) {
                Calendar cal_img = imgVersion.getDate();
                Calendar cal_20161101 = Calendar.getInstance();
                try {
                    cal_20161101.setTime(FormatHelper.sdf_yyyyMMdd.parse("20161101"));
                    if (CalendarHelper.isDate1AfterDate2(cal_img, cal_20161101)) {
                        String version = imgVersion.getVersion();
                        if (version != null && !version.equals("")) {
                            if (version.equalsIgnoreCase("NX")) {
                                flag = true;
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /** 判断sh09或sh09U在20161101之后的版本是否为3X **/
    public static boolean is09or09uNordic_3X(ImgVersion imgVersion){
        // Same shape as is09or09uNordic_YuanXiang, matching version 3X.
        boolean flag = false;
        if (imgVersion != null) {
            String type = imgVersion.getType();
            if (type.equalsIgnoreCase("SH09") || type.equalsIgnoreCase("SH09U")) {
                Calendar cal_img = imgVersion.getDate();
                Calendar cal_20161101 = Calendar.getInstance();
                try {
                    cal_20161101.setTime(FormatHelper.sdf_yyyyMMdd.parse("20161101"));
                    if (CalendarHelper.isDate1AfterDate2(cal_img, cal_20161101)) {
                        String version = imgVersion.getVersion();
                        if (version != null && !version.equals("")) {
                            if (version.equalsIgnoreCase("3X")) {
                                flag = true;
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /** 判断sh09或sh09U在20161101之后的版本是否为2A **/
    public static boolean is09or09u2640_AMS(ImgVersion imgVersion){
        // Same shape as is09or09uNordic_YuanXiang, matching version 2A.
        boolean flag = false;
        if (imgVersion != null) {
            String type = imgVersion.getType();
            if (type.equalsIgnoreCase("SH09") || type.equalsIgnoreCase("SH09U")) {
                Calendar cal_img = imgVersion.getDate();
                Calendar cal_20161101 = Calendar.getInstance();
                try {
                    cal_20161101.setTime(FormatHelper.sdf_yyyyMMdd.parse("20161101"));
                    if (CalendarHelper.isDate1AfterDate2(cal_img, cal_20161101)) {
                        String version = imgVersion.getVersion();
                        if (version != null && !version.equals("")) {
                            if (version.equalsIgnoreCase("2A")) {
                                flag = true;
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /** 判断sh09或sh09U在20161101之后的版本是否为2S **/
    public static boolean is09or09u2640_SongEn(ImgVersion imgVersion){
        // Same shape as is09or09uNordic_YuanXiang, matching version 2S.
        boolean flag = false;
        if (imgVersion != null) {
            String type = imgVersion.getType();
            if (type.equalsIgnoreCase("SH09") || type.equalsIgnoreCase("SH09U")) {
                Calendar cal_img = imgVersion.getDate();
                Calendar cal_20161101 = Calendar.getInstance();
                try {
                    cal_20161101.setTime(FormatHelper.sdf_yyyyMMdd.parse("20161101"));
                    if (CalendarHelper.isDate1AfterDate2(cal_img, cal_20161101)) {
                        String version = imgVersion.getVersion();
                        if (version != null && !version.equals("")) {
                            if (version.equalsIgnoreCase("2S")) {
                                flag = true;
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }
}
