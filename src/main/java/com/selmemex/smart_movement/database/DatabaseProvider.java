/*
 * Maps the app's stored profile, alarm, activity, goal, sensor, sleep-time, heart-rate and
 * blood-pressure records between SQLite rows and bean objects, using DatabaseAdapter for all SQL.
 * Each static method follows the same path: it builds a DatabaseAdapter from the given Context,
 * calls openDatabase, runs one or more adapter calls, copies cursor columns into beans by column
 * name, and then calls closeDatabase. The adapter's SQLiteDatabase must be fetched only after
 * openDatabase, because several methods wrap their work in a transaction on it. The class shares
 * no mutable state between calls. Single-record lookups return null when nothing matches, and most
 * range lookups return an empty list.
 */
package com.selmemex.smart_movement.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmemex.smart_movement.bean.Alarm;
import com.selmemex.smart_movement.bean.BloodData;
import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.Goal;
import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartProcess;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.bean.SensorMinute;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.main.helper.MyLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds no instance state, so every call needs its own Context. Each method creates, opens and
 * closes a separate DatabaseAdapter rather than reusing a connection across calls.
 */
public class DatabaseProvider {

    // 保存历史数据时使用的日志tag
    public static final String NO_UPDATA_TAG = "NO_UPDATA_TAG";

    /**
     * 从数据库中获取个人信息的数据
     *
     * @param context
     */
    public static List<Profile> queryProfile(Context context) {
        // Collects every row that the no-argument query_profile returns. When the cursor is empty,
        // moveToFirst is false and the caller gets an empty list rather than null.
        List<Profile> profileList = new ArrayList<Profile>();
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        // openDatabase must run before the adapter's query is called. closeDatabase at the end of
        // the method pairs with it.
        databaseAdapter.openDatabase();
        Cursor mCursor = databaseAdapter.query_profile();
        if (mCursor.moveToFirst()) {
            do {
                String name = mCursor
                        .getString(mCursor.getColumnIndex("KEY_NAME"));
                String language = mCursor
                        .getString(mCursor.getColumnIndex("KEY_LANGUAGE"));
                int age = mCursor
                        .getInt(mCursor.getColumnIndex("KEY_AGE"));
                int gender = mCursor
                        .getInt(mCursor.getColumnIndex("KEY_GENDER"));
                double height = mCursor
                        .getDouble(mCursor.getColumnIndex("KEY_HEIGHT"));
                double weight = mCursor
                        .getDouble(mCursor.getColumnIndex("KEY_WEIGHT"));
                int datetimeBegin = mCursor
                        .getInt(mCursor.getColumnIndex("KEY_DATETIME_BEGIN"));
                int datetimeEnd = mCursor
                        .getInt(mCursor.getColumnIndex("KEY_DATETIME_END"));
                // The id comes from the KEY_PROFILE_ID column here. The two single-profile
                // overloads below read it from _id, so each overload depends on the columns its
                // own query returns.
                int id = mCursor
                        .getInt(mCursor.getColumnIndex("KEY_PROFILE_ID"));

                Profile profile = new Profile();
                profile.setName(name);
                profile.setLanguage(language);
                profile.setAge(age);
                profile.setGender(gender);
                profile.setHeight(height);
                profile.setWeight(weight);
                profile.setDatetimeBegin(datetimeBegin);
                profile.setDatetimeEnd(datetimeEnd);
                profile.setID(id);
                profileList.add(profile);
            } while (mCursor.moveToNext());
        }
        // The cursor is closed before the adapter, so the database is still open while the cursor
        // is released.
        mCursor.close();
        databaseAdapter.closeDatabase();
        return profileList;
    }

    /**
     * 从数据库中获取个人信息的数据
     *
     * @param nameQuery
     */
    public static Profile queryProfile(Context context, String nameQuery) {
        // Stays null unless the query returns at least one row, so callers must handle a null
        // result when no profile matches nameQuery.
        Profile profile = null;
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        SQLiteDatabase db = databaseAdapter.getSQLiteDatabase();
        // The read runs inside a transaction. setTransactionSuccessful is reached only if no
        // exception is thrown while reading. In every case, endTransaction in the outer finally
        // ends the transaction and the adapter is then closed.
        db.beginTransaction();
        try {
            Cursor mCursor = databaseAdapter.query_profile(nameQuery);
            try {
                // The cursor is checked for null and for a zero count before any read. If several
                // rows match, only the first one is turned into a Profile.
                if (mCursor != null && mCursor.getCount() != 0) {
                    mCursor.moveToFirst();
                    String name = mCursor
                            .getString(mCursor.getColumnIndex("KEY_NAME"));
                    String language = mCursor
                            .getString(mCursor.getColumnIndex("KEY_LANGUAGE"));
                    int age = mCursor
                            .getInt(mCursor.getColumnIndex("KEY_AGE"));
                    int gender = mCursor
                            .getInt(mCursor.getColumnIndex("KEY_GENDER"));
                    double height = mCursor
                            .getDouble(mCursor.getColumnIndex("KEY_HEIGHT"));
                    double weight = mCursor
                            .getDouble(mCursor.getColumnIndex("KEY_WEIGHT"));
                    int datetimeBegin = mCursor
                            .getInt(mCursor.getColumnIndex("KEY_DATETIME_BEGIN"));
                    int datetimeEnd = mCursor
                            .getInt(mCursor.getColumnIndex("KEY_DATETIME_END"));
                    // The id comes from the _id column here, unlike the no-argument overload,
                    // which reads KEY_PROFILE_ID.
                    int id = mCursor
                            .getInt(mCursor.getColumnIndex("_id"));

                    profile = new Profile();
                    profile.setName(name);
                    profile.setLanguage(language);
                    profile.setAge(age);
                    profile.setGender(gender);
                    profile.setHeight(height);
                    profile.setWeight(weight);
                    profile.setDatetimeBegin(datetimeBegin);
                    profile.setDatetimeEnd(datetimeEnd);
                    profile.setID(id);
                }
            } finally {
                // The inner finally closes the cursor before the outer finally ends the
                // transaction and closes the adapter, so cleanup runs in the reverse order of
                // acquisition.
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            databaseAdapter.closeDatabase();
        }
        return profile;
    }


    /**
     * 从数据库中获取个人信息的数据
     *
     * @param nameQuery
     * @param type
     */
    public static Profile queryProfile(Context context, String nameQuery, int type) {
        // Works the same way as the two-argument overload: a transaction-wrapped read, a null
        // result when there are no rows, and a Profile built from the first row only.
        Profile profile = null;
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        SQLiteDatabase db = databaseAdapter.getSQLiteDatabase();
        db.beginTransaction();
        try {
            // The only difference from the two-argument overload is that type is also passed to
            // query_profile.
            Cursor mCursor = databaseAdapter.query_profile(nameQuery, type);
            try {
                if (mCursor != null && mCursor.getCount() != 0) {
                    mCursor.moveToFirst();
                    String name = mCursor
                            .getString(mCursor.getColumnIndex("KEY_NAME"));
                    String language = mCursor
                            .getString(mCursor.getColumnIndex("KEY_LANGUAGE"));
                    int age = mCursor
                            .getInt(mCursor.getColumnIndex("KEY_AGE"));
                    int gender = mCursor
                            .getInt(mCursor.getColumnIndex("KEY_GENDER"));
                    double height = mCursor
                            .getDouble(mCursor.getColumnIndex("KEY_HEIGHT"));
                    double weight = mCursor
                            .getDouble(mCursor.getColumnIndex("KEY_WEIGHT"));
                    int datetimeBegin = mCursor
                            .getInt(mCursor.getColumnIndex("KEY_DATETIME_BEGIN"));
                    int datetimeEnd = mCursor
                            .getInt(mCursor.getColumnIndex("KEY_DATETIME_END"));
                    int id = mCursor
                            .getInt(mCursor.getColumnIndex("_id"));

                    profile = new Profile();
                    profile.setName(name);
                    profile.setLanguage(language);
                    profile.setAge(age);
                    profile.setGender(gender);
                    profile.setHeight(height);
                    profile.setWeight(weight);
                    profile.setDatetimeBegin(datetimeBegin);
                    profile.setDatetimeEnd(datetimeEnd);
                    profile.setID(id);
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            databaseAdapter.closeDatabase();
        }
        return profile;
    }


    /**
     * 向数据库中插入Profile对象
     *
     * @param context
     * @param profile
     */
    public static void insertProfile(Context context, Profile profile) {
        // A null profile makes the call a no-op, and no database is opened. Nothing tells the
        // caller that nothing was written.
        if (profile != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // The Profile's id is not passed, so the adapter receives only the eight field values.
            databaseAdapter.insert_profile(profile.getName(), profile.getLanguage(), profile.getAge(), profile.getGender(),
                    profile.getHeight(), profile.getWeight(), profile.getDatetimeBegin(), profile.getDatetimeEnd());
            databaseAdapter.closeDatabase();
        }
    }


    /**
     * 向数据库中插入Profile对象（在各种设备中插入）
     *
     * @param context
     * @param profile
     */
    public static void insertProfile_for_all_type_device(final Context context, final Profile profile) {
        // Opens the adapter once and reuses it for every device type in the loop, then closes it
        // after the last insert.
        if (profile != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // Writes one row per entry in DeviceHelper.ARRAY_DEVICE_TYPE, each with identical
            // profile values and its own type. For example, a three-entry array produces three
            // inserts. These inserts are not wrapped in a transaction, so a failure partway
            // through leaves the earlier rows in place.
            for (int i = 0; i < DeviceHelper.ARRAY_DEVICE_TYPE.length; i++) {
                databaseAdapter.insert_profile(profile.getName(), profile.getLanguage(), profile.getAge(), profile.getGender(),
                        profile.getHeight(), profile.getWeight(), profile.getDatetimeBegin(), profile.getDatetimeEnd(), DeviceHelper.ARRAY_DEVICE_TYPE[i]);
            }
            databaseAdapter.closeDatabase();
        }
    }


    /**
     * 根据name更新数据库中的数据
     *
     * @param name，      被更新数据的key name
     * @param new_profile 要更新的Profile
     */
    public static void updateProfile(Context context, String name, Profile new_profile) {
        // Both the name and new_profile must be non-null. Otherwise the method returns without
        // opening the database.
        if (name != null && new_profile != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // The lookup name and new_profile.getName() are passed separately, so one call can
            // also change the stored name.
            databaseAdapter.update_profile(name, new_profile.getName(), new_profile.getLanguage(), new_profile.getAge(), new_profile.getGender(),
                    new_profile.getHeight(), new_profile.getWeight(), new_profile.getDatetimeBegin(), new_profile.getDatetimeEnd());
            databaseAdapter.closeDatabase();
        }
    }


    /**
     * 从数据库中获取alarm的数据
     *
     * @param context
     * @param profileIDQuery，个人档案id
     * @param alarm_id，当前alarm的id
     */
    public static Alarm queryAlarm(Context context, int profileIDQuery, int alarm_id) {
        // Stays null when the query finds no row for the given profile id and alarm id.
        Alarm alarm = null;
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        Cursor mCursor = databaseAdapter.query_alarm(profileIDQuery, alarm_id);
        // An Alarm is built only when the cursor reports a non-zero count. Otherwise null is
        // returned after the cursor and adapter are closed.
        if (mCursor.getCount() != 0) {
            int state = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_STATE"));
            int hour = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_HOUR"));
            int minute = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_MINUTE"));
            int duration = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_DURATION"));
            // The weekday flags are read as seven separate int columns, one per day, and copied
            // unchanged into the matching Alarm setters.
            int monday = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_MONDAY"));
            int tuesday = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_TUESDAY"));
            int wednesday = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_WEDNESDAY"));
            int thursday = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_THURSDAY"));
            int friday = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_FRIDAY"));
            int saturday = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_SATURDAY"));
            int sunday = mCursor
                    .getInt(mCursor.getColumnIndex("KEY_SUNDAY"));

            // The Alarm's id and profile id are not set on the returned object. Only state, time,
            // duration and the weekday flags are copied.
            alarm = new Alarm();
            alarm.setState(state);
            alarm.setHour(hour);
            alarm.setMinute(minute);
            alarm.setDuration(duration);
            alarm.setMonday(monday);
            alarm.setTuesday(tuesday);
            alarm.setWednesday(wednesday);
            alarm.setThursday(thursday);
            alarm.setFriday(friday);
            alarm.setSaturday(saturday);
            alarm.setSunday(sunday);
        }
        mCursor.close();
        databaseAdapter.closeDatabase();
        return alarm;
    }


    /**
     * 向数据库中插入Alarm对象
     *
     * @param context
     * @param profile_id，个人档案id
     * @param alarm，Alarm对象
     */
    public static void insertAlarm(Context context, int profile_id, Alarm alarm) {
        // profile_id is passed separately from the Alarm. A null alarm makes the call a no-op.
        if (alarm != null) {
            DatabaseAdapter mDbHelper = new DatabaseAdapter(context);
            mDbHelper.openDatabase();
            // The weekday flags are passed in Monday-to-Sunday order, matching the column reads in
            // queryAlarm.
            mDbHelper.insert_alarm(profile_id, alarm.getState(), alarm.getHour(), alarm.getMinute(), alarm.getDuration(),
                    alarm.getMonday(), alarm.getTuesday(), alarm.getWednesday(), alarm.getThursday(), alarm.getFriday(),
                    alarm.getSaturday(), alarm.getSunday());
            mDbHelper.closeDatabase();
        }
    }


    /**
     * 根据profile_id来更新数据库中对应个人档案的alarm的数据
     *
     * @param profile_id，个人id
     * @param alarm，Alarm对象
     */
    public static void updateAlarm(Context context, int profile_id, Alarm alarm) {
        // Only profile_id and the alarm values are passed to update_alarm. No alarm id is
        // included, so the adapter decides which row or rows to change.
        if (alarm != null) {
            DatabaseAdapter mDbHelper = new DatabaseAdapter(context);
            mDbHelper.openDatabase();
            // Uses the same argument order as insert_alarm, so the two calls can be kept side by
            // side when columns are added.
            mDbHelper.update_alarm(profile_id, alarm.getState(), alarm.getHour(), alarm.getMinute(), alarm.getDuration(),
                    alarm.getMonday(), alarm.getTuesday(), alarm.getWednesday(), alarm.getThursday(), alarm.getFriday(),
                    alarm.getSaturday(), alarm.getSunday());
            mDbHelper.closeDatabase();
        }
    }


    /**
     * 向数据库中HistoryHour以小时的形式插入HistoryHour对象
     *
     * @param context
     * @param profile_id，个人id
     * @param history，HistoryHour对象
     * @param type,       db type
     */
    public static void insertHistoryHour(Context context, int profile_id, HistoryHour history, int type) {
        // A null history makes the call a no-op. type is stored with the row as given.
        if (history != null) {
            DatabaseAdapter mDbHelper = new DatabaseAdapter(context);
            mDbHelper.openDatabase();
            // The date is passed through CalendarHelper.setHourFormat before storing.
            // queryHistoryHour applies the same call to its lookup Calendar, so a stored key and a
            // lookup key are built the same way.
            Calendar cal = CalendarHelper.setHourFormat(history.getDate());
            mDbHelper.insert_history_hour(profile_id, cal, history.getStep(), history.getBurn(),
                    history.getSleepGrade(), history.getAgreement(), type);
            mDbHelper.closeDatabase();
        }
    }


    /**
     * 更新HistoryHour对象
     *
     * @param context
     * @param profile_id，个人id
     * @param history，HistoryHour对象
     * @param type,       db type
     */
    public static void updateHistoryHour(Context context, int profile_id, HistoryHour history, int type) {
        // Mirrors insertHistoryHour. The row is located and rewritten by update_history_hour using
        // profile_id and the setHourFormat result.
        if (history != null) {
            DatabaseAdapter mDbHelper = new DatabaseAdapter(context);
            mDbHelper.openDatabase();
            // Uses the same setHourFormat step as the insert and the single-hour query, so all
            // three build the key for a given hour the same way.
            Calendar cal = CalendarHelper.setHourFormat(history.getDate());
            mDbHelper.update_history_hour(profile_id, cal, history.getStep(), history.getBurn(),
                    history.getSleepGrade(), history.getAgreement(), type);
            mDbHelper.closeDatabase();
        }
    }


    /**
     * 从数据库中获取HistoryHour的数据
     *
     * @param context
     * @param profile_id，个人id
     * @param cal，               查询某天某小时的数据
     */
    public static HistoryHour queryHistoryHour(Context context, int profile_id, Calendar cal) {
        // A null context or Calendar returns null at once, without opening the database.
        if (context == null || cal == null) {
            return null;
        } else {
            // The lookup Calendar goes through the same setHourFormat call used when rows are
            // written.
            cal = CalendarHelper.setHourFormat(cal);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // The cursor is not checked for null before moveToFirst. The finally block only guards
            // its own close call.
            Cursor mCursor = databaseAdapter.query_history_hour(profile_id, cal);
            try {
                // Only the first matching row is read. If there are no rows, control falls through
                // to the close and null return after the try block.
                if (mCursor.moveToFirst()) {
                    HistoryHour history = new HistoryHour();
                    // Acts as the fallback: if the stored KEY_DATETIME text fails to parse with
                    // sdf_yyyy_MM_dd_HH, the exception is printed and the record carries the
                    // current time instead.
                    Date date = new Date();
                    try {
                        // The text is parsed with the same formatter name used by the range query
                        // below, so both lookups produce dates the same way.
                        date = FormatHelper.sdf_yyyy_MM_dd_HH.parse(mCursor
                                .getString(mCursor.getColumnIndex("KEY_DATETIME")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    history.setDate(c);
                    history.setStep(mCursor.getInt(mCursor.getColumnIndex("KEY_STEP")));
                    history.setBurn(mCursor.getDouble(mCursor.getColumnIndex("KEY_BURN")));
                    // KEY_SLEEP_MOVE feeds setSleepGrade and KEY_SLEEP_TYPE feeds setAgreement.
                    // This matches the order in which insert_history_hour receives getSleepGrade
                    // and getAgreement.
                    history.setSleepGrade(mCursor.getInt(mCursor.getColumnIndex("KEY_SLEEP_MOVE")));
                    history.setAgreement(mCursor.getInt(mCursor.getColumnIndex("KEY_SLEEP_TYPE")));
                    // On a hit, the adapter is closed here, before the finally block closes the
                    // cursor. On a miss, closing happens after the finally block.
                    databaseAdapter.closeDatabase();
                    return history;
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            databaseAdapter.closeDatabase();
            return null;
        }
    }


    /**
     * 从数据库中获取HistoryHour的数据
     *
     * @param context
     * @param profile_id，个人id
     * @param calBegin，         HistoryHour对象统计的开始时间
     * @param calEnd，           HistoryHour对象统计的结束时间
     */
    public static List<HistoryHour> queryHistoryHour(Context context, int profile_id, Calendar calBegin, Calendar calEnd) {
        // Returned as-is (empty) when any argument is null, so callers never receive null from
        // this overload.
        List<HistoryHour> historyList = new ArrayList<HistoryHour>();
        if (context == null || calBegin == null || calEnd == null) {
        } else {
            // Both bounds go through setDayFormat, unlike the single-hour lookup, which uses
            // setHourFormat. What range this selects depends on query_history_hour's handling of
            // the two bounds.
            calBegin = CalendarHelper.setDayFormat(calBegin);
            calEnd = CalendarHelper.setDayFormat(calEnd);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            SQLiteDatabase db = databaseAdapter.getSQLiteDatabase();
            // The whole range read runs inside one transaction, which is marked successful only
            // after every row has been copied.
            db.beginTransaction();
            // Declared before the try so the finally block can tell whether query_history_hour
            // returned before it closes the cursor.
            Cursor mCursor = null;
            try {
                // Each row becomes one HistoryHour in cursor order. A row whose date fails to
                // parse gets the current time but is still added.
                mCursor = databaseAdapter.query_history_hour(profile_id, calBegin, calEnd);
                if (mCursor.moveToFirst()) {
                    do {
                        HistoryHour history = new HistoryHour();
                        Date date = new Date();
                        try {
                            date = FormatHelper.sdf_yyyy_MM_dd_HH.parse(mCursor
                                    .getString(mCursor.getColumnIndex("KEY_DATETIME")));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        history.setDate(c);
                        history.setStep(mCursor.getInt(mCursor.getColumnIndex("KEY_STEP")));
                        history.setBurn(mCursor.getDouble(mCursor.getColumnIndex("KEY_BURN")));
                        history.setSleepGrade(mCursor.getInt(mCursor.getColumnIndex("KEY_SLEEP_MOVE")));
                        history.setAgreement(mCursor.getInt(mCursor.getColumnIndex("KEY_SLEEP_TYPE")));
                        historyList.add(history);
                    } while (mCursor.moveToNext());
                }
                // Reached only after all rows are copied. If copying throws, endTransaction in the
                // finally block runs without this mark, and the cursor and adapter are still
                // closed.
                db.setTransactionSuccessful();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
                db.endTransaction();
                databaseAdapter.closeDatabase();
            }
        }
        return historyList;
    }

    /**
     * 删除某个dayth中的所有的24个hour的数据
     *
     * @param context
     * @param profile_id
     * @param dayth
     */
    public static void deleteADayHistoryHour(Context context, int profile_id, Calendar dayth) {
        // A null dayth makes the call a no-op. The context is not checked here, unlike in the
        // query methods.
        if (dayth != null) {
            DatabaseAdapter mDbHelper = new DatabaseAdapter(context);
            mDbHelper.openDatabase();
            // profile_id and the Calendar are passed as given. No CalendarHelper formatting is
            // applied before the delete.
            mDbHelper.delete_history_hour_aday(profile_id, dayth);
            mDbHelper.closeDatabase();
        }
    }


    /**
     * 从数据库中获取Goal的数据
     *
     * @param context
     * @param profile_id，个人id
     * @param cal，               查询某天的目标数据
     */
    public static Goal queryGoal(Context context, int profile_id, Calendar cal) {
        // Stays null when either argument is null or no goal row is found for the day.
        Goal goal = null;
        if (context != null && cal != null) {
            // The day Calendar is passed through setDayFormat before the lookup.
            cal = CalendarHelper.setDayFormat(cal);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            Cursor mCursor = databaseAdapter.query_goal(profile_id, cal);
            // A Goal is built only when the cursor is non-null and has rows. The cursor and
            // adapter are closed afterwards whether or not a Goal was built.
            if (mCursor != null && mCursor.getCount() != 0) {
                goal = new Goal();
                Date date = new Date();
                try {
                    // KEY_DATE is parsed with sdf_yyyy_MM_dd. On failure the Goal's date falls
                    // back to the current time.
                    date = FormatHelper.sdf_yyyy_MM_dd.parse(mCursor
                            .getString(mCursor.getColumnIndex("KEY_DATE")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                goal.setDate(c);
                // Step is read as an int, while burn and sleep are read as doubles.
                goal.setStep(mCursor.getInt(mCursor.getColumnIndex("KEY_GOAL_STEP")));
                goal.setBurn(mCursor.getDouble(mCursor.getColumnIndex("KEY_GOAL_BURN")));
                goal.setSleep(mCursor.getDouble(mCursor.getColumnIndex("KEY_GOAL_SLEEP")));
            }
            if (mCursor != null) {
                mCursor.close();
            }
            databaseAdapter.closeDatabase();
        }
        return goal;
    }

    /**
     * 向数据库中插入Goal数据
     *
     * @param context
     * @param profile_id，个人id
     * @param goal，              Goal对象
     */
    public static long insertGoal(Context context, int profile_id, Goal goal) {
        // Returns -1 when goal is null. Otherwise it returns whatever insert_goal gives back.
        long result = -1;
        if (goal != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // The date is passed unchanged, without CalendarHelper formatting, and profile_id
            // comes last, after the three goal values.
            result = databaseAdapter.insert_goal(goal.getDate(), goal.getStep(), goal.getBurn(), goal.getSleep(), profile_id);
            databaseAdapter.closeDatabase();
        }
        return result;
    }

    /**
     * 向数据库中插入指定类型设备的Goal数据
     *
     * @param context
     * @param profile_id，个人id
     * @param goal，              Goal对象
     * @param type，类型
     */
    public static long insertAllGoal(Context context, int profile_id, Goal goal, int type) {
        // Performs a single insert per call, like insertGoal, but also passes type as the final
        // argument. It returns -1 when goal is null.
        long result = -1;
        if (goal != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // Unlike insertProfile_for_all_type_device, there is no loop here, so writing a goal
            // for several device types takes one call per type.
            result = databaseAdapter.insert_goal(goal.getDate(), goal.getStep(), goal.getBurn(), goal.getSleep(), profile_id, type);
            databaseAdapter.closeDatabase();
        }
        return result;
    }

    /**
     * 更新Goal数据
     *
     * @param context
     * @param profile_id，个人id
     * @param goal，              Goal对象
     */
    public static int updateGoal(Context context, int profile_id, Goal goal) {
        // Returns -1 when goal is null. Otherwise it returns the value from update_goal.
        int result = -1;
        if (goal != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // The argument order differs from insert_goal: date and profile_id come first here,
            // followed by step, burn and sleep.
            result = databaseAdapter.update_goal(goal.getDate(), profile_id, goal.getStep(), goal.getBurn(), goal.getSleep());
            databaseAdapter.closeDatabase();
        }
        return result;
    }

    /**
     * 向数据库中插Sensor的数据
     *
     * @param context
     * @param profile_id，个人id
     * @param sensor，               Sensor对象
     */
    public static void insertSensorMinute(Context context, int profile_id, SensorMinute sensor) {
        // A null sensor makes the call a no-op.
        if (sensor != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // The sensor's date goes through setMinuteFormat, the same call querySensorMinute
            // applies to its lookup Calendar.
            Calendar cal = CalendarHelper.setMinuteFormat(sensor.getDate());
            databaseAdapter.insert_sensor_minute(profile_id, cal, sensor.getTemperature(), sensor.getHumidity(),
                    sensor.getAltitude(), sensor.getUV(), sensor.getLight());
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * 更新Sensor对象
     *
     * @param context
     * @param profile_id，个人id
     * @param sensor，               SensorMinute对象
     */
    public static void updateSensorMinute(Context context, int profile_id, SensorMinute sensor) {
        // Mirrors insertSensorMinute, sending the same fields in the same order to
        // update_sensor_minute.
        if (sensor != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // Uses setMinuteFormat so that the row being updated is addressed the same way it was
            // inserted.
            Calendar cal = CalendarHelper.setMinuteFormat(sensor.getDate());
            databaseAdapter.update_sensor_minute(profile_id, cal, sensor.getTemperature(), sensor.getHumidity(),
                    sensor.getAltitude(), sensor.getUV(), sensor.getLight());
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * 从数据库中获取SensorMinute的数据
     *
     * @param context
     * @param profile_id，个人id
     * @param cal，               查询某分钟的Sensor数据
     */
    public static SensorMinute querySensorMinute(Context context, int profile_id, Calendar cal) {
        // A null context or Calendar returns null without opening the database.
        if (context == null || cal == null) {
            return null;
        } else {
            // The lookup Calendar is put through setMinuteFormat, the same call the insert and
            // update paths use.
            cal = CalendarHelper.setMinuteFormat(cal);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            Cursor mCursor = databaseAdapter.query_sensor_minute(profile_id, cal);
            try {
                // Only the first row is read. With no rows, the method falls through to close the
                // adapter and return null.
                if (mCursor.moveToFirst()) {
                    SensorMinute sensor = new SensorMinute();
                    Date date = new Date();
                    try {
                        // KEY_DATETIME is parsed with sdf_yyyy_MM_dd_HH_mm. If parsing fails, the
                        // sensor's date becomes the current time.
                        date = FormatHelper.sdf_yyyy_MM_dd_HH_mm.parse(mCursor
                                .getString(mCursor.getColumnIndex("KEY_DATETIME")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    sensor.setDate(c);
                    // Every sensor value, including temperature, humidity and altitude, is read
                    // with getInt, so any fractional part stored in these columns is not kept.
                    sensor.setTemperature(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_TEMPERATURE")));
                    sensor.setHumidity(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_HUMITIDY")));
                    sensor.setAltitude(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_ALTITUED")));
                    sensor.setUV(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_UV")));
                    sensor.setLight(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_LIGHT")));
                    // On a hit, the adapter is closed before the finally block closes the cursor.
                    databaseAdapter.closeDatabase();
                    return sensor;
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            databaseAdapter.closeDatabase();
            return null;
        }
    }

    /**
     * 从数据库中获取SensorMinute的数据
     *
     * @param context
     * @param profile_id，个人id
     * @param calBegin，         SensorMinute对象统计的开始时间
     * @param calEnd，           SensorMinute对象统计的结束时间
     */
    public static List<SensorMinute> querySensorMinute(Context context, int profile_id, Calendar calBegin, Calendar calEnd) {
        // Stays empty when any argument is null. This range read, unlike the history range read,
        // is not wrapped in a transaction.
        List<SensorMinute> sensorMLList = new ArrayList<SensorMinute>();
        if (context == null || calBegin == null || calEnd == null) {
        } else {
            // Both bounds are passed through setDayFormat before being given to
            // query_sensor_minute.
            calBegin = CalendarHelper.setDayFormat(calBegin);
            calEnd = CalendarHelper.setDayFormat(calEnd);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // Uses the same three-argument adapter query as querySensorHour. Only the
            // CalendarHelper call applied to the bounds differs between the two methods.
            Cursor mCursor = databaseAdapter.query_sensor_minute(profile_id, calBegin, calEnd);
            if (mCursor.moveToFirst()) {
                do {
                    SensorMinute sensor = new SensorMinute();
                    Date date = new Date();
                    try {
                        date = FormatHelper.sdf_yyyy_MM_dd_HH_mm.parse(mCursor
                                .getString(mCursor.getColumnIndex("KEY_DATETIME")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    sensor.setDate(c);
                    sensor.setTemperature(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_TEMPERATURE")));
                    sensor.setHumidity(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_HUMITIDY")));
                    sensor.setAltitude(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_ALTITUED")));
                    sensor.setUV(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_UV")));
                    sensor.setLight(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_LIGHT")));
                    sensorMLList.add(sensor);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            databaseAdapter.closeDatabase();
        }
        return sensorMLList;
    }


    /**
     * 按小时精度的时间范围从数据库中获取SensorMinute的数据
     */
    public static List<SensorMinute> querySensorHour(Context context, int profile_id, Calendar cal_0, Calendar cal_24) {
        // Returns SensorMinute rows like the range overload above, but its bounds go through
        // setHourFormat instead of setDayFormat.
        List<SensorMinute> sensorMLList = new ArrayList<SensorMinute>();
        if (context == null || cal_0 == null || cal_24 == null) {
        } else {
            // Both bounds use setHourFormat. This is the only difference before the shared
            // query_sensor_minute call.
            cal_0 = CalendarHelper.setHourFormat(cal_0);
            cal_24 = CalendarHelper.setHourFormat(cal_24);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            Cursor mCursor = databaseAdapter.query_sensor_minute(profile_id, cal_0, cal_24);
            if (mCursor.moveToFirst()) {
                do {
                    SensorMinute sensor = new SensorMinute();
                    Date date = new Date();
                    try {
                        // The timestamp is read from column index 0 rather than by the
                        // KEY_DATETIME name, so it relies on that column being first in the
                        // query's result.
                        date = FormatHelper.sdf_yyyy_MM_dd_HH_mm.parse(mCursor
                                .getString(0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    sensor.setDate(c);
                    sensor.setTemperature(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_TEMPERATURE")));
                    sensor.setHumidity(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_HUMITIDY")));
                    sensor.setAltitude(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_ALTITUED")));
                    sensor.setUV(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_UV")));
                    sensor.setLight(mCursor.getInt(mCursor.getColumnIndex("KEY_SENSOR_LIGHT")));
                    sensorMLList.add(sensor);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            databaseAdapter.closeDatabase();
        }
        return sensorMLList;
    }


    /**
     * 向数据库中插入每天的入睡、醒来时间的数据
     *
     * @param context
     * @param profile_id，个人id
     * @param dayTime，           DayTime对象
     */
    public static void insertDayTime(Context context, int profile_id, DayTime dayTime) {
        // A null dayTime makes the call a no-op. The stored date goes through setDayFormat, the
        // same call queryDayTime applies to its lookup.
        if (dayTime != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // Arguments are passed as hour begin, hour end, minute begin, minute end, which is not
            // begin hour and minute first. Keep this order when calling insert_day_time.
            Calendar cal = CalendarHelper.setDayFormat(dayTime.getDate());
            databaseAdapter.insert_day_time(profile_id, cal, dayTime.getHourBegin(), dayTime.getHourEnd(),
                    dayTime.getMinuteBegin(), dayTime.getMinuteEnd());
            databaseAdapter.closeDatabase();
        }
    }


    /**
     * 向数据库中插入每天的入睡、醒来时间的数据
     *
     * @param context
     * @param profile_id，个人id
     * @param dayTime，           DayTime对象
     * @param type                设备类型
     */
    public static void insertDayTime(Context context, int profile_id, DayTime dayTime, int type) {
        // Same as the three-argument overload except that type is also passed to insert_day_time.
        if (dayTime != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            Calendar cal = CalendarHelper.setDayFormat(dayTime.getDate());
            databaseAdapter.insert_day_time(profile_id, cal, dayTime.getHourBegin(), dayTime.getHourEnd(),
                    dayTime.getMinuteBegin(), dayTime.getMinuteEnd(), type);
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * 更新DayTime对象
     *
     * @param context
     * @param profile_id，个人id
     * @param dayTime，           DayTime对象
     */
    public static void updateDayTime(Context context, int profile_id, DayTime dayTime) {
        // Updates the row addressed by profile_id and the setDayFormat date, using the same value
        // order as the inserts.
        if (dayTime != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            Calendar cal = CalendarHelper.setDayFormat(dayTime.getDate());
            // No type is passed, so this update has the same signature shape as the type-less
            // insert overload.
            databaseAdapter.update_day_time(profile_id, cal, dayTime.getHourBegin(), dayTime.getHourEnd(),
                    dayTime.getMinuteBegin(), dayTime.getMinuteEnd());
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * 从数据库中获取当天的入睡和醒来时间
     *
     * @param context
     * @param profile_id，个人id
     * @param cal，               查询的某天
     */
    public static DayTime queryDayTime(Context context, int profile_id, Calendar cal) {
        // Returns null without touching the database when context or cal is null.
        if (context == null || cal == null) {
            return null;
        } else {
            // The day Calendar goes through setDayFormat, matching the inserts and the update.
            cal = CalendarHelper.setDayFormat(cal);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            Cursor mCursor = databaseAdapter.query_day_time(profile_id, cal);
            try {
                if (mCursor.moveToFirst()) {
                    DayTime dayTime = new DayTime();
                    Date date = new Date();
                    try {
                        // KEY_DATETIME is parsed with the date-only sdf_yyyy_MM_dd formatter. A
                        // parse failure leaves the current time as the record's date.
                        date = FormatHelper.sdf_yyyy_MM_dd.parse(mCursor
                                .getString(mCursor.getColumnIndex("KEY_DATETIME")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    dayTime.setDate(c);
                    // The four begin/end columns are copied directly into the matching setters.
                    dayTime.setHourBegin(mCursor.getInt(mCursor.getColumnIndex("KEY_HOUR_BEGIN")));
                    dayTime.setHourEnd(mCursor.getInt(mCursor.getColumnIndex("KEY_HOUR_END")));
                    dayTime.setMinuteBegin(mCursor.getInt(mCursor.getColumnIndex("KEY_MINUTE_BEGIN")));
                    dayTime.setMinuteEnd(mCursor.getInt(mCursor.getColumnIndex("KEY_MINUTE_END")));
                    databaseAdapter.closeDatabase();
                    return dayTime;
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            databaseAdapter.closeDatabase();
            return null;
        }
    }


    /**
     * 插入Heart对象
     *
     * @param context
     * @param profileID，个人id
     * @param heartList，         Heart对象
     */
    public static void insertHeart(Context context, int profileID, List<Heart> heartList) {
        // A null or empty list makes the call a no-op. Otherwise all entries are inserted through
        // one open adapter.
        if (heartList != null && heartList.size() > 0) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // Every insert in the loop shares one transaction, so either the whole batch is
            // committed or none of it is.
            SQLiteDatabase db = databaseAdapter.getSQLiteDatabase();
            try {
                // If any insert throws, setTransactionSuccessful is skipped and endTransaction in
                // the finally block discards all rows written earlier in the loop.
                db.beginTransaction();
                for (Heart heart : heartList) {
                    // Each Heart's date is passed unchanged, without CalendarHelper formatting,
                    // along with its value and version string.
                    databaseAdapter.insert_heart(profileID, heart.getDate(), heart.getHeart(), heart.getVersion());
                }
                // Marks the batch as successful only after the final insert. For example, ten
                // hearts with one failing insert on the seventh leave no rows at all.
                db.setTransactionSuccessful();
            } finally {
                // Runs even after an exception. The adapter is closed after the finally block, so
                // an exception skips that close.
                db.endTransaction();
            }
            databaseAdapter.closeDatabase();
        }
    }


    /**
     * 插入Heart对象
     *
     * @param context
     * @param profileID，个人id
     * @param heart，             Heart对象
     */
    public static void insertSingleHeart(Context context, int profileID, Heart heart) {
        // Performs a single insert without an explicit transaction. A null heart makes the call a
        // no-op.
        if (heart != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // Uses the same adapter call as the batch insert, with the date passed unchanged.
            databaseAdapter.insert_heart(profileID, heart.getDate(), heart.getHeart(), heart.getVersion());
            databaseAdapter.closeDatabase();

        }
    }

    /**
     * 删除heart对象的数据
     *
     * @param context
     * @param heartList，         Heart对象
     */
    public static void deleteHeart(Context context, List<Heart> heartList) {

        // Prints to standard output on every call, including when the list is null or empty.
        System.out.println("deleteHeart删除");
        // A null or empty list makes the call a no-op after the print.
        if (heartList != null && heartList.size() > 0) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            SQLiteDatabase db = databaseAdapter.getSQLiteDatabase();
            try {
                db.beginTransaction();
                for(Heart heart:heartList){
                    // Each delete is keyed only by the heart's date. No profile id is passed, so
                    // rows with that date are removed regardless of profile.
                    databaseAdapter.delete_heart(heart.getDate());
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            databaseAdapter.closeDatabase();
        }
    }


    /**
     * 更新Heart对象
     *
     * @param context
     * @param profileID，个人id
     * @param heart，             Heart对象
     */
    public static void updateHeart(Context context, int profileID, Heart heart) {
        // A null heart makes the call a no-op. Otherwise one update_heart call is made with the
        // date unchanged.
        if (heart != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // Uses the same argument order as insert_heart, so a Heart can be written with either
            // call.
            databaseAdapter.update_heart(profileID, heart.getDate(), heart.getHeart(), heart.getVersion());
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * 从数据库中获取Heart的数据
     *
     * @param context
     * @param profileID，个人id
     * @param cal，               查询的时间
     */
    public static Heart queryHeart(Context context, int profileID, Calendar cal) {
        // Null context or Calendar returns null. Unlike most lookups here, cal is passed to the
        // adapter without any CalendarHelper formatting.
        if (context == null || cal == null) {
            return null;
        } else {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // The lookup uses the raw Calendar, so the match depends on query_heart's own handling
            // of the time fields.
            Cursor mCursor = databaseAdapter.query_heart(profileID, cal);
            try {
                if (mCursor.moveToFirst()) {
                    Heart hear = new Heart();
                    Date date = new Date();
                    try {
                        // KEY_DATETIME is parsed with sdf_yyyy_MM_dd_HH_mm_ss. On failure the
                        // heart record takes the current time.
                        date = FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.parse(mCursor
                                .getString(mCursor.getColumnIndex("KEY_DATETIME")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    hear.setDate(c);
                    hear.setHeart(mCursor.getInt(mCursor.getColumnIndex("KEY_HEART_VALUE")));
                    // The version is read as a string from KEY_VERSION_IMG and set unchanged.
                    hear.setVersion(mCursor.getString(mCursor.getColumnIndex("KEY_VERSION_IMG")));
                    databaseAdapter.closeDatabase();
                    return hear;
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            databaseAdapter.closeDatabase();
            return null;
        }
    }

    /**
     * 从数据库中获取Heart的数据
     *
     * @param context
     * @param profileID，个人id
     * @param calBegin，          Heart对象统计的开始时间
     * @param calEnd，            Heart对象统计的结束时间
     */
    public static List<Heart> queryHeart(Context context, int profileID, Calendar calBegin, Calendar calEnd, boolean isToday) {
        // Returned empty when any argument is null.
        List<Heart> heartList = new ArrayList<Heart>();
        if (context == null || calBegin == null || calEnd == null) {
        } else {
            // The bounds are logged before setDayFormat is applied, so the log shows the caller's
            // values, not the ones actually queried.
            Log.i("chartHeart", "begin = " + FormatHelper.sdf_yyyy_MM_dd_HH.format(calBegin.getTime()) + ",  end = "
                    + FormatHelper.sdf_yyyy_MM_dd_HH.format(calEnd.getTime()));
            // Both bounds go through setDayFormat before either adapter query runs.
            calBegin = CalendarHelper.setDayFormat(calBegin);
            calEnd = CalendarHelper.setDayFormat(calEnd);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();


            SQLiteDatabase db = databaseAdapter.getSQLiteDatabase();
            // The transaction is opened before the query is chosen, so it covers both the query
            // and the row copy.
            db.beginTransaction();

            Cursor mCursor;

            // isToday selects query_heart_asc with the extra argument 61. Otherwise query_heart is
            // used with only the profile and the two bounds.
            if (isToday) {
                // The literal 61 is passed through to the adapter as given. What it limits or
                // selects is decided inside query_heart_asc.
                mCursor = databaseAdapter.query_heart_asc(profileID, calBegin, calEnd, 61);
            } else {
                // The branch for other days uses no extra argument. Both branches are read by the
                // same copy loop below.
                mCursor = databaseAdapter.query_heart(profileID, calBegin, calEnd);
            }
            try {
                if (mCursor.moveToFirst()) {
                    do {
                        Heart heart = new Heart();
                        Date date = new Date();
                        try {
                            date = FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.parse(mCursor
                                    .getString(mCursor.getColumnIndex("KEY_DATETIME")));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        heart.setDate(c);
                        heart.setHeart(mCursor.getInt(mCursor.getColumnIndex("KEY_HEART_VALUE")));
                        heart.setVersion(mCursor.getString(mCursor.getColumnIndex("KEY_VERSION_IMG")));
                        heartList.add(heart);
                    } while (mCursor.moveToNext());
                }

                // Marked successful only after every row has been copied. The finally block then
                // closes the cursor, ends the transaction and closes the adapter.
                db.setTransactionSuccessful();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
                db.endTransaction();
                databaseAdapter.closeDatabase();
            }
            databaseAdapter.closeDatabase();
        }
        return heartList;
    }

    /**
     * 插入HeartProcess数据
     *
     * @param context
     * @param profileID
     * @param heartProcess
     */
    public static void insertHeartProcess(Context context, int profileID, HeartProcess heartProcess) {
        // A null heartProcess makes the call a no-op. The date, heart string and time string are
        // passed to the adapter as given.
        if (heartProcess != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // The date is handed over in whatever form getDate returns. The query side reads it
            // back as a long from KEY_DATETIME_LONG.
            databaseAdapter.insert_heart_process(profileID, heartProcess.getDate(), heartProcess.getHeart(), heartProcess.getTime());
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * 更新HeartProcess数据
     *
     * @param context
     * @param profileID
     * @param heartProcess
     */
    public static void updateHeartProcess(Context context, int profileID, HeartProcess heartProcess) {
        // Mirrors insertHeartProcess, using the same three values in the same order for
        // update_heart_process.
        if (heartProcess != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            databaseAdapter.update_heart_process(profileID, heartProcess.getDate(), heartProcess.getHeart(), heartProcess.getTime());
            databaseAdapter.closeDatabase();
        }
    }


    /**
     * 获取HeartProcess数据
     *
     * @param context
     * @param profileID
     * @param cal
     */
    public static HeartProcess queryHeartProcess(Context context, int profileID, Calendar cal) {
        // Null context or Calendar returns null. The Calendar is passed to the adapter
        // unformatted.
        if (context == null || cal == null) {
            return null;
        } else {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // Only the first row of the cursor is used. If there are no rows, the method closes
            // the adapter and returns null.
            Cursor mCursor = databaseAdapter.query_heart_process(profileID, cal);
            try {
                if (mCursor.moveToFirst()) {
                    HeartProcess heartProcess = new HeartProcess();
                    // The timestamp is stored as a number, so no text parsing or fallback to the
                    // current time is needed here, unlike the other record types.
                    long date = mCursor.getLong(mCursor.getColumnIndex("KEY_DATETIME_LONG"));
                    heartProcess.setDate(date);
                    // Both the process value and the process time are kept as raw strings.
                    // Splitting them into individual readings is left to the caller.
                    heartProcess.setHeart(mCursor.getString(mCursor.getColumnIndex("KEY_HEART_PROCESS_VALUE")));
                    heartProcess.setTime(mCursor.getString(mCursor.getColumnIndex("KEY_HEART_PROCESS_TIME")));
                    databaseAdapter.closeDatabase();
                    return heartProcess;
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            databaseAdapter.closeDatabase();
            return null;
        }
    }

    /**
     * 获取HeartProcess数据
     *
     * @param context
     * @param profileID
     * @param begin，统计的开始时间
     * @param end，  统计的结束时间
     */
    public static ArrayList<HeartProcess> queryHeartProcess(Context context, int profileID, Calendar begin, Calendar end) {
        // Returned empty when any argument is null. Unlike the single-record lookup, both bounds
        // here are passed through setDayFormat.
        ArrayList<HeartProcess> heartProcessList = new ArrayList<HeartProcess>();
        if (context == null || begin == null || end == null) {
        } else {
            // Day formatting is applied to the range bounds only. The single-Calendar lookup above
            // sends its Calendar unformatted.
            begin = CalendarHelper.setDayFormat(begin);
            end = CalendarHelper.setDayFormat(end);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();


            SQLiteDatabase db = databaseAdapter.getSQLiteDatabase();
            db.beginTransaction();

            // The query runs after beginTransaction, and its cursor is closed in the finally block
            // before the transaction ends.
            Cursor mCursor = databaseAdapter.query_heart_process(profileID, begin, end);
            try {
                if (mCursor.moveToFirst()) {
                    do {
                        HeartProcess heartProcess = new HeartProcess();
                        heartProcess.setDate(mCursor.getLong(mCursor.getColumnIndex("KEY_DATETIME_LONG")));
                        heartProcess.setHeart(mCursor.getString(mCursor.getColumnIndex("KEY_HEART_PROCESS_VALUE")));
                        heartProcess.setTime(mCursor.getString(mCursor.getColumnIndex("KEY_HEART_PROCESS_TIME")));
                        heartProcessList.add(heartProcess);
                    } while (mCursor.moveToNext());
                }
                db.setTransactionSuccessful();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
                db.endTransaction();
                databaseAdapter.closeDatabase();
            }
            databaseAdapter.closeDatabase();
        }
        return heartProcessList;
    }


    /**
     * delete the all data of the database
     *
     * @param context
     */
    public static void deleteAllTable(Context context) {
        // Delegates entirely to deleteAllData, without a transaction or any arguments beyond the
        // context.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        databaseAdapter.deleteAllData();
        databaseAdapter.closeDatabase();
    }


    /**
     * 删除某个时间点之后数据
     */
    public static void deleteHistoryAfterNow(Context context, Calendar cal) {
        // Prints to standard output on every call. The Calendar is neither null-checked nor
        // formatted before being passed on.
        System.out.println("*******************************************delect");
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        // Removes history rows according to delete_history_hour_after_now's comparison with cal.
        // No profile id is passed.
        databaseAdapter.delete_history_hour_after_now(cal);
        databaseAdapter.closeDatabase();
    }


    /**
     * 保存HistoryHour数据
     *
     * @param context
     * @param historyHourList
     * @param profile_id
     * @param type
     */
    public static void saveHistoryHour(Context context, List<HistoryHour> historyHourList, int profile_id, int type) {

        // A profile_id of -1 or a null list returns at once, without opening the database.
        if (profile_id == -1 || historyHourList == null) {
            return;
        }
        // The loop iterates over a copy made at this point, so later changes to the caller's list
        // do not affect which entries are saved.
        ArrayList<HistoryHour> hisList = new ArrayList<HistoryHour>();
        hisList.addAll(historyHourList);
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();

        // row and updateCount are used only for logging. Each holds the most recent insert or
        // update result.
        long row = -1;
        int updateCount = -1;
        SQLiteDatabase mSQLiteDatabase = databaseAdapter.getSQLiteDatabase();
        // All lookups and writes for the list share one transaction, so the whole list is
        // committed together.
        mSQLiteDatabase.beginTransaction();
        try {
            for (HistoryHour historyHour : hisList) { // 存储历史记录


                // Null entries in the list are skipped, not treated as errors.
                if (historyHour != null) {

                    // Performs an upsert: if a row already exists for this profile and date it is
                    // updated, otherwise it is inserted. The lookup passes the entry's date as is,
                    // while both writes use the setHourFormat result.
                    Cursor mCursor = databaseAdapter.query_history_hour(profile_id, historyHour.getDate());
                    try {
                        // An existing row takes the update branch. For example, 24 hourly entries
                        // where 10 already exist give 10 updates and 14 inserts in the same
                        // transaction.
                        if (mCursor.moveToFirst()) {
                            // The same setHourFormat conversion is applied in both branches, so
                            // updates and inserts address rows the same way.
                            Calendar cal = CalendarHelper.setHourFormat(historyHour.getDate());
                            updateCount = databaseAdapter.update_history_hour(profile_id, cal, historyHour.getStep(), historyHour.getBurn(),
                                    historyHour.getSleepGrade(), historyHour.getAgreement(), type);
                            // Logs the count returned by update_history_hour under NO_UPDATA_TAG.
                            // The insert branch logs the new row id instead.
                            MyLog.e(NO_UPDATA_TAG, "update:" + updateCount);

                        } else {
                            Calendar cal = CalendarHelper.setHourFormat(historyHour.getDate());
                            row = databaseAdapter.insert_history_hour(profile_id, cal, historyHour.getStep(), historyHour.getBurn(),
                                    historyHour.getSleepGrade(), historyHour.getAgreement(), type);

                            MyLog.e(NO_UPDATA_TAG, "insert:" + row);
                        }
                    } finally {
                        if (mCursor != null) {
                            mCursor.close();
                        }
                    }

                }
            }


            // Reached only when no exception occurred. An exception in any iteration skips this
            // line, and endTransaction discards every write in the batch.
            mSQLiteDatabase.setTransactionSuccessful();

        } finally {
            // Ends the transaction and closes the adapter even after an exception. Each cursor was
            // already closed by its own inner finally block.
            mSQLiteDatabase.endTransaction();
            databaseAdapter.closeDatabase();

        }

    }

    /**
     * blood
     */
    public static void saveBloodDate(Context mcontext, String date, int profile_id) {
        // Opens a transaction around a single insert so that the row can be discarded when the
        // insert reports failure.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(mcontext);
        databaseAdapter.openDatabase();
        SQLiteDatabase mSQLiteDatabase = databaseAdapter.getSQLiteDatabase();
        mSQLiteDatabase.beginTransaction();
        try {
            // The row id returned by insert_blood_date decides the outcome.
            long row = databaseAdapter.insert_blood_date(date, profile_id);
            // The commit mark is set only when the returned row is not -1. Otherwise
            // endTransaction in the finally block ends the transaction without it.
            if (row != -1) {
                mSQLiteDatabase.setTransactionSuccessful();
            }
        } finally {
            mSQLiteDatabase.endTransaction();
            databaseAdapter.closeDatabase();
        }

    }

    /**
     * 保存血压数据
     *
     * @param mcontext
     * @param date
     * @param time
     * @param data
     * @param profile_id
     */
    public static void saveBloodData(Context mcontext, String date, String time, String data, int profile_id) {
        // Follows the same single-insert transaction pattern as saveBloodDate, but stores the
        // date, time and data strings together.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(mcontext);
        databaseAdapter.openDatabase();

        SQLiteDatabase mSQLiteDatabase = databaseAdapter.getSQLiteDatabase();
        mSQLiteDatabase.beginTransaction();


        try {
            // The commit mark is set only when the returned row id is not -1.
            long row = databaseAdapter.insert_blood_data(date, time, data, profile_id);
            if (row != -1) {
                mSQLiteDatabase.setTransactionSuccessful();
            }

        } finally {
            mSQLiteDatabase.endTransaction();
            databaseAdapter.closeDatabase();
        }

    }


    /**
     * Returns null, not an empty list, when there are no stored dates for pfId, so callers must
     * check for null.
     */
    public static List<String> getBloodDate(Context context, int pfId) {
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        SQLiteDatabase mSQLiteDatabase = databaseAdapter.getSQLiteDatabase();
        mSQLiteDatabase.beginTransaction();
        // Stays null unless the cursor has at least one row. The list is created only after
        // moveToFirst succeeds.
        List<String> listDate = null;
        try {
            Cursor cursor = databaseAdapter.query_blood_date(pfId);
            // Each row contributes its KEY_DATE string in cursor order. Duplicate dates, if the
            // table holds them, appear more than once.
            if (cursor.moveToFirst()) {
                listDate = new ArrayList<String>();
                do {
                    String date = cursor.getString(cursor.getColumnIndex("KEY_DATE"));
                    listDate.add(date);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            mSQLiteDatabase.setTransactionSuccessful();
            // Returning from inside the try still runs the finally block, which ends the
            // transaction and closes the adapter after the value has been taken.
            return listDate;
        } finally {
            // endTransaction runs after the commit mark was set on the normal path, so the
            // read-only transaction ends as committed.
            mSQLiteDatabase.endTransaction();
            databaseAdapter.closeDatabase();
        }

    }

    /**
     * @param context
     * @param date
     * @param pfId
     */
    public static List<BloodData> getBloodData(Context context, String date, int pfId) {
        // Like getBloodDate, returns null rather than an empty list when no rows match the date
        // and pfId.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        SQLiteDatabase mSQLiteDatabase = databaseAdapter.getSQLiteDatabase();
        // Stays null unless moveToFirst succeeds. Each row then becomes one BloodData.
        List<BloodData> listData = null;
        mSQLiteDatabase.beginTransaction();
        try {
            Cursor cursor = databaseAdapter.query_blood_data(date, pfId);
            if (cursor.moveToFirst()) {
                listData = new ArrayList<BloodData>();
                do {
                    BloodData bloodData = new BloodData();
                    bloodData.setDate(cursor.getString(cursor.getColumnIndex("KEY_DATE")));
                    // KEY_DATETIME is stored as text in the time field without parsing, and
                    // KEY_BLOOD_DATA is also kept as a raw string.
                    bloodData.setTime(cursor.getString(cursor.getColumnIndex("KEY_DATETIME")));
                    bloodData.setBlood_data(cursor.getString(cursor.getColumnIndex("KEY_BLOOD_DATA")));
                    listData.add(bloodData);
                } while (cursor.moveToNext());
            }
            // Here the commit mark is set before the cursor is closed, the reverse of the order in
            // getBloodDate. Both then end the transaction in finally.
            mSQLiteDatabase.setTransactionSuccessful();
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            mSQLiteDatabase.endTransaction();
            databaseAdapter.closeDatabase();
        }
        // Returned after the finally block has ended the transaction and closed the adapter. The
        // value is null when no rows were found.
        return listData;

    }


}
