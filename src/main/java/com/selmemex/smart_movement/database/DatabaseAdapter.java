/*
 * Stores and reads a fitness tracker's per-profile records in one SQLite database: profiles,
 * alarms, hourly history, goals, day times, sensor minutes, heart readings, heart process data and
 * blood dates and data. openDatabase must run before anything else. It obtains the writable
 * database from DatabaseOpenHelper and fixes the device type that most inserts stamp into
 * KEY_DEVICE_TYPE and that key_query appends to most where clauses, so one open adapter mostly
 * sees one device type's rows. Update methods return the number of changed rows, which tells a
 * caller whether a matching row already existed. Query methods return the open Cursor and never
 * close it.
 */
package com.selmemex.smart_movement.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FormatHelper;

import java.util.Calendar;

public class DatabaseAdapter {

    /**
     * Log tag for the Log.i calls; delete_heart prints to standard output instead and does not use
     * it.
     */
    private static String TAG = "DatabaseAdapter";

    /**
     * The constant is spelled TABLE_PROFLIE, but the table it names in the database is
     * TABLE_PROFILE; Java code must use the constant as spelled.
     */
    public static final String TABLE_PROFLIE = "TABLE_PROFILE";
    public static final String TABLE_ALARM = "TABLE_ALARM";
    public static final String TABLE_HISTORY_HOUR = "TABLE_HISTORY_HOUR";
    public static final String TABLE_HISTORY_DAY = "TABLE_HISTORY_DAY";
    public static final String TABLE_GOAL = "TABLE_GOAL";
    public static final String TABLE_DAY_TIME = "TABLE_DAY_TIME";
    public static final String TABLE_SENSOR = "TABLE_SENSOR";
    public static final String TABLE_HEART = "TABLE_HEART";
    public static final String TABLE_HEART_PROCESS = "TABLE_HEART_PROCESS";
    public static final String TABLE_BLOOD_DATE = "TABLE_BLOOD_DATE";
    public static final String TABLE_BLOOD_DATA = "TABLE_BLOOD_DATA";
    public static final String TABLE_REMIND = "TABLE_REMIND";
    public static final String TABLE_REMINDER = "TABLE_REMINDER";


    /**
     * Android cursor adapters expect a column named _id, which is why each table's autoincrement
     * key uses this name.
     */
    public static final String KEY_ROWID = "_id";
    /**
     * Holds whatever profile id the caller passes; no foreign key is declared, so the schema does
     * not tie it to a row of the profile table.
     */
    public static final String KEY_PROFILE_ID = "KEY_PROFILE_ID";
    public static final String KEY_INTERVAL = "INTERVAL";

    //table profile
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    public static final String KEY_AGE = "KEY_AGE";
    public static final String KEY_GENDER = "KEY_GENDER";
    public static final String KEY_HEIGHT = "KEY_HEIGHT";
    public static final String KEY_WEIGHT = "KEY_WEIGHT";
    public static final String KEY_DATETIME_BEGIN = "KEY_DATETIME_BEGIN";
    public static final String KEY_DATETIME_END = "KEY_DATETIME_END";
    /**
     * Every table carries this column, and rows written under different device types sit side by
     * side in it; key_query filters reads, updates and deletes down to the open device type.
     */
    public static final String KEY_DEVICE_TYPE = "KEY_DEVICE_TYPE";

    //table alarm
    public static final String KEY_STATE = "KEY_STATE";
    public static final String KEY_HOUR = "KEY_HOUR";
    public static final String KEY_MINUTE = "KEY_MINUTE";
    public static final String KEY_DURATION = "KEY_DURATION";
    public static final String KEY_MONDAY = "KEY_MONDAY";
    public static final String KEY_TUESDAY = "KEY_TUESDAY";
    public static final String KEY_WEDNESDAY = "KEY_WEDNESDAY";
    public static final String KEY_THURSDAY = "KEY_THURSDAY";
    public static final String KEY_FRIDAY = "KEY_FRIDAY";
    public static final String KEY_SATURDAY = "KEY_SATURDAY";
    public static final String KEY_SUNDAY = "KEY_SUNDAY";


    //table history
    public static final String KEY_DATE = "KEY_DATE";
    /**
     * The *_LONG columns hold epoch milliseconds from Calendar.getTimeInMillis; exact-match and
     * range where clauses compare against these, not against the formatted text columns.
     */
    public static final String KEY_DATE_LONG = "KEY_DATE_LONG";
    /**
     * Formatted date-time text. Heart lookups, heart process lookups and delete_heart match on
     * this text rather than on the millisecond column.
     */
    public static final String KEY_DATETIME = "KEY_DATETIME";
    public static final String KEY_DATETIME_LONG = "KEY_DATETIME_LONG";
    public static final String KEY_STEP = "KEY_STEP";
    public static final String KEY_BURN = "KEY_BURN";
    public static final String KEY_SLEEP_DEEP_HOUR = "KEY_SLEEP_DEEP_HOUR";
    public static final String KEY_SLEEP_LIGHT_HOUR = "KEY_SLEEP_LIGHT_HOUR";
    public static final String KEY_SLEEP_QUALITY = "KEY_SLEEP_QUALITY";
    public static final String KEY_ACTIVE_HOUR = "KEY_ACTIVE_HOUR";

    //table history hour
    public static final String KEY_SLEEP_MOVE = "KEY_SLEEP_MOVE";
    /**
     * The constant name differs from the stored column name: in raw SQL this column is called
     * KEY_SLEEP_TYPE.
     */
    public static final String KEY_AGREEMENT = "KEY_SLEEP_TYPE";

    //table goal
    public static final String KEY_GOAL_STEP = "KEY_GOAL_STEP";
    public static final String KEY_GOAL_BURN = "KEY_GOAL_BURN";
    public static final String KEY_GOAL_SLEEP = "KEY_GOAL_SLEEP";

    //table day time
    public static final String KEY_HOUR_BEGIN = "KEY_HOUR_BEGIN";
    public static final String KEY_HOUR_END = "KEY_HOUR_END";
    public static final String KEY_MINUTE_BEGIN = "KEY_MINUTE_BEGIN";
    public static final String KEY_MINUTE_END = "KEY_MINUTE_END";

    // table sensor
    public static final String KEY_SENSOR_TEMPERATURE = "KEY_SENSOR_TEMPERATURE";
    public static final String KEY_SENSOR_HUMITIDY = "KEY_SENSOR_HUMITIDY";
    public static final String KEY_SENSOR_ALTITUED = "KEY_SENSOR_ALTITUED";
    public static final String KEY_SENSOR_UV = "KEY_SENSOR_UV";
    public static final String KEY_SENSOR_LIGHT = "KEY_SENSOR_LIGHT";

    //table_heart
    public static final String KEY_HEART_VALUE = "KEY_HEART_VALUE";
    public static final String KEY_VERSION_IMG = "KEY_VERSION_IMG";

    //table_heart_process
    public static final String KEY_HEART_PROCESS_VALUE = "KEY_HEART_PROCESS_VALUE";
    public static final String KEY_HEART_PROCESS_TIME = "KEY_HEART_PROCESS_TIME";

    //table_blood
    public static final String KEY_BLOOD_DATA = "KEY_BLOOD_DATA";


    /**
     * Each CREATE statement uses IF NOT EXISTS, so running it against a table that already exists
     * leaves the table and its rows untouched instead of raising an error.
     */
    public static final String CREATE_TABLE_PROFILE = "CREATE TABLE IF NOT EXISTS " + TABLE_PROFLIE +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_NAME + " text not null, "
            + KEY_LANGUAGE + " text not null, "
            + KEY_AGE + " int not null, "
            + KEY_GENDER + " int not null, "
            + KEY_HEIGHT + " double not null, "
            + KEY_WEIGHT + " double not null, "
            + KEY_DATETIME_BEGIN + " int not null, "
            + KEY_DATETIME_END + " int not null, "
            + KEY_DEVICE_TYPE + " integer default 0" + "); ";

    public static final String CREATE_TABLE_ALARM = "CREATE TABLE IF NOT EXISTS " + TABLE_ALARM +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_STATE + " int not null, "
            + KEY_HOUR + " int not null, "
            + KEY_MINUTE + " int not null, "
            + KEY_DURATION + " int not null, "
            + KEY_MONDAY + " int not null, "
            + KEY_TUESDAY + " int not null, "
            + KEY_WEDNESDAY + " int not null, "
            + KEY_THURSDAY + " int not null, "
            + KEY_FRIDAY + " int not null, "
            + KEY_SATURDAY + " int not null, "
            + KEY_SUNDAY + " int not null, "
            + KEY_DEVICE_TYPE + " integer default 0, "
            + KEY_PROFILE_ID + " int not null" + "); ";

    /**
     * No unique constraint covers time, profile and device. Two inserts for the same hour leave
     * two rows, and update_history_hour then changes both of them.
     */
    public static final String CREATE_TABLE_HISTORY_HOUR = "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY_HOUR +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_DATE + " text not null, "
            + KEY_DATETIME + " text not null, "
            + KEY_DATETIME_LONG + " long not null, "
            + KEY_STEP + " int not null, "
            + KEY_BURN + " double not null, "
            + KEY_SLEEP_MOVE + " int not null, "
            + KEY_AGREEMENT + " int not null, "
            + KEY_DEVICE_TYPE + " integer default 0, "
            + KEY_PROFILE_ID + " int not null" + "); ";

    /**
     * Goals are keyed in practice by KEY_DATE_LONG plus profile and device, and the match is an
     * exact millisecond compare.
     */
    public static final String CREATE_TABLE_GOAL = "CREATE TABLE IF NOT EXISTS " + TABLE_GOAL +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_DATE + " text not null, "
            + KEY_DATE_LONG + " long not null, "
            + KEY_GOAL_STEP + " int not null, "
            + KEY_GOAL_BURN + " double not null, "
            + KEY_GOAL_SLEEP + " int not null, "
            + KEY_DEVICE_TYPE + " integer default 0, "
            + KEY_PROFILE_ID + " int not null" + "); ";

    public static final String CREATE_TABLE_DAY_TIME = "CREATE TABLE IF NOT EXISTS " + TABLE_DAY_TIME +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_DATE + " text not null, "
            + KEY_DATETIME + " text not null, "
            + KEY_DATETIME_LONG + " long not null, "
            + KEY_HOUR_BEGIN + " int not null, "
            + KEY_HOUR_END + " int not null, "
            + KEY_MINUTE_BEGIN + " int not null, "
            + KEY_MINUTE_END + " int not null, "
            + KEY_DEVICE_TYPE + " integer default 0, "
            + KEY_PROFILE_ID + " int not null" + "); ";

    public static final String CREATE_TABLE_SENSOR = "CREATE TABLE IF NOT EXISTS " + TABLE_SENSOR +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_DATE + " text not null, "
            + KEY_DATETIME + " text not null, "
            + KEY_DATETIME_LONG + " long not null, "
            + KEY_SENSOR_TEMPERATURE + " int not null, "
            + KEY_SENSOR_HUMITIDY + " int not null, "
            + KEY_SENSOR_ALTITUED + " int not null, "
            + KEY_SENSOR_UV + " int not null, "
            + KEY_SENSOR_LIGHT + " int not null, "
            + KEY_DEVICE_TYPE + " integer default 0, "
            + KEY_PROFILE_ID + " int not null" + "); ";

    public static final String CREATE_TABLE_HEART = "CREATE TABLE IF NOT EXISTS " + TABLE_HEART +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_DATE + " text not null, "
            + KEY_DATETIME + " text not null, "
            + KEY_DATETIME_LONG + " long not null, "
            + KEY_HEART_VALUE + " integer not null, "
            + KEY_VERSION_IMG + " text not null, "
            + KEY_DEVICE_TYPE + " integer default 0, "
            + KEY_PROFILE_ID + " int not null" + "); ";

    public static final String CREATE_TABLE_HEART_PROCESS = "CREATE TABLE IF NOT EXISTS " + TABLE_HEART_PROCESS +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_DATE + " text not null, "
            + KEY_DATETIME + " text not null, "
            + KEY_DATETIME_LONG + " long not null, "
            + KEY_HEART_PROCESS_TIME + " text not null, "
            + KEY_HEART_PROCESS_VALUE + " text not null, "
            + KEY_DEVICE_TYPE + " integer default 0, "
            + KEY_PROFILE_ID + " int not null" + "); ";

    /**
     * This table holds only a date string per row. query_blood_date lists these dates, and the
     * blood data rows are then fetched by the same date text.
     */
    public static final String CREATE_TABLE_BLOOD_DATE = "CREATE TABLE IF NOT EXISTS " + TABLE_BLOOD_DATE +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_DATE + " text not null, "
            + KEY_DEVICE_TYPE + " integer default 0, "
            + KEY_PROFILE_ID + " int not null" + "); ";

    /**
     * Blood data has no millisecond column, so it can only be looked up by its KEY_DATE text,
     * never by a time range.
     */
    public static final String CREATE_TABLE_BLOOD_DATA = "CREATE TABLE IF NOT EXISTS " + TABLE_BLOOD_DATA +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_DATE + " text not null, "
            + KEY_DATETIME + " text not null, "
            + KEY_BLOOD_DATA + " text not null, "
            + KEY_DEVICE_TYPE + " integer default 0, "
            + KEY_PROFILE_ID + " int not null" + "); ";



    /**
     * Passed together with DATABASE_VERSION to DatabaseOpenHelper, which decides what runs when
     * the file is created or when the stored version differs.
     */
    private static final String DATABASE_NAME = "ts_sh06";
    private static final int DATABASE_VERSION = 8;

    private final Context context;
    /**
     * Created in the constructor; openDatabase and closeDatabase both go through it.
     */
    private DatabaseOpenHelper databaseOpenHelper;
    /**
     * Stays null until openDatabase succeeds, so calling any data method first throws a
     * NullPointerException.
     */
    private SQLiteDatabase db;

    /**
     * Stays 0 until openDatabase reads the default device. Inserts without an explicit type write
     * this value.
     */
    private int deviceType = 0;

    /**
     * Until openDatabase runs this is empty, so where clauses that append it carry no device
     * filter. Afterwards it is an SQL fragment; if the default device is 3, it reads " and
     * KEY_DEVICE_TYPE=3".
     */
    private String key_query = "";

    /**
     * Only builds the helper; no database file is opened until openDatabase.
     */
    public DatabaseAdapter(Context ctx) {
        this.context = ctx;
        databaseOpenHelper = new DatabaseOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads opening the same adapter cannot interleave the assignments
     * to db, deviceType and key_query; the other methods take no lock. Each call re-reads the
     * default device, so calling it again after that setting changes re-targets this adapter to
     * the new device type.
     */
    public synchronized DatabaseAdapter openDatabase() {
        if (databaseOpenHelper != null) {
            db = databaseOpenHelper.getWritableDatabase();
        }
        deviceType = DeviceHelper.getDefaultDevice();
        // The value is concatenated straight into SQL, so every method that appends key_query
        // depends on deviceType being an int.
        key_query = " and " + KEY_DEVICE_TYPE + "=" + deviceType;
        return this;
    }

    /**
     * Returns null before openDatabase and keeps returning the same reference after closeDatabase.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /**
     * Closes through the helper but leaves the db field set; the data methods then need
     * openDatabase again before they work.
     */
    public void closeDatabase() {
        databaseOpenHelper.close();
    }


    /**
     * Stamps the device type captured by openDatabase. It returns the new _id, or -1 when the
     * insert fails; for example, a null name or language breaks the not-null constraint.
     */
    public long insert_profile(String name, String language, int age, int gendar, double height,
                               double weight, int datetimeBegin, int datetimeEnd) {
        Log.i(TAG, "insert profile:" + name);
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_LANGUAGE, language);
        initialValues.put(KEY_AGE, age);
        initialValues.put(KEY_GENDER, gendar);
        initialValues.put(KEY_HEIGHT, height);
        initialValues.put(KEY_WEIGHT, weight);
        initialValues.put(KEY_DATETIME_BEGIN, datetimeBegin);
        initialValues.put(KEY_DATETIME_END, datetimeEnd);
        initialValues.put(KEY_DEVICE_TYPE, deviceType);
        return db.insert(TABLE_PROFLIE, null, initialValues);
    }


    /**
     * This overload writes the given deviceType, which shadows the field, so a profile can be
     * created for a device other than the open one; query_profile(name, type) finds such rows.
     */
    public long insert_profile(String name, String language, int age, int gendar, double height,
                               double weight, int datetimeBegin, int datetimeEnd, int deviceType) {
        Log.i(TAG, "insert profile:" + name);
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_LANGUAGE, language);
        initialValues.put(KEY_AGE, age);
        initialValues.put(KEY_GENDER, gendar);
        initialValues.put(KEY_HEIGHT, height);
        initialValues.put(KEY_WEIGHT, weight);
        initialValues.put(KEY_DATETIME_BEGIN, datetimeBegin);
        initialValues.put(KEY_DATETIME_END, datetimeEnd);
        initialValues.put(KEY_DEVICE_TYPE, deviceType);
        return db.insert(TABLE_PROFLIE, null, initialValues);
    }

    /**
     * A profileID of -1 acts as a "no profile" marker: nothing is written and -1 comes back, which
     * is the same value a failed insert returns.
     */
    public long insert_blood_date(String date, int profileID) {
        Log.i(TAG, "insert blood date:" + date);
        long result = -1;
        if (profileID != -1) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_DATE, date);
            initialValues.put(KEY_DEVICE_TYPE, deviceType);
            initialValues.put(KEY_PROFILE_ID, profileID);
            result = db.insert(TABLE_BLOOD_DATE, null, initialValues);
        }
        return result;
    }

    /**
     * Uses the same -1 profile marker as insert_blood_date; the KEY_DATE value must equal the date
     * string later passed to query_blood_data for the row to be found.
     */
    public long insert_blood_data(String date, String datetime, String bloodData, int profileID) {
        Log.i(TAG, "insert blood date:" + date);
        long result = -1;
        if (profileID != -1) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_DATE, date);
            initialValues.put(KEY_DATETIME, datetime);
            initialValues.put(KEY_BLOOD_DATA, bloodData);
            initialValues.put(KEY_DEVICE_TYPE, deviceType);
            initialValues.put(KEY_PROFILE_ID, profileID);
            result = db.insert(TABLE_BLOOD_DATA, null, initialValues);
        }
        return result;
    }

    /**
     * The date is bound through a ? argument while profile and device are concatenated. The method
     * returns null for profile -1; otherwise the cursor is left on its first row when one exists.
     */
    public Cursor query_blood_data(String date, int profileID) {
        Cursor cursor = null;
        if (profileID != -1) {
            cursor = db.query(true,
                    TABLE_BLOOD_DATA,
                    new String[]{KEY_DATE, KEY_DATETIME, KEY_BLOOD_DATA},
                    KEY_PROFILE_ID + " = " + profileID + " and " + KEY_DEVICE_TYPE + " = "
                            + deviceType + " and " + KEY_DATE + " = ?",
                    new String[]{String.valueOf(date)},
                    null, null, null, null, null
            );
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(KEY_DATE));
                cursor.getString(cursor.getColumnIndex(KEY_DATETIME));
                cursor.getString(cursor.getColumnIndex(KEY_BLOOD_DATA));
            }
        }
        return cursor;
    }

    /**
     * Lists the stored dates for the profile and open device, newest-inserted first by _id.
     * Because the query is distinct over the date column alone, a date stored twice appears once.
     */
    public Cursor query_blood_date(int profileID) {
        Cursor cursor = null;
        if (profileID != -1) {
            cursor = db.query(true,
                    TABLE_BLOOD_DATE,
                    new String[]{KEY_DATE},
                    KEY_PROFILE_ID + " = " + profileID + " and " + KEY_DEVICE_TYPE + " = "
                            + deviceType,
                    null,
                    null, null, KEY_ROWID + " desc", null, null
            );
            if (cursor != null) {
                cursor.moveToFirst();
            }
        }
        return cursor;
    }


    /**
     * Finds the row by its old name within the open device type and does not rewrite the device
     * type. It returns the number of rows changed, so 0 means no profile had that name; no unique
     * constraint stops the new name from matching another profile.
     */
    public int update_profile(String oldName, String name, String language, int age, int gendar,
                              double height, double weight, int datetimeBegin, int datetimeEnd) {
        Log.i(TAG, "update profile:" + oldName + " > " + name);
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_LANGUAGE, language);
        initialValues.put(KEY_AGE, age);
        initialValues.put(KEY_GENDER, gendar);
        initialValues.put(KEY_HEIGHT, height);
        initialValues.put(KEY_WEIGHT, weight);
        initialValues.put(KEY_DATETIME_BEGIN, datetimeBegin);
        initialValues.put(KEY_DATETIME_END, datetimeEnd);
        return db.update(TABLE_PROFLIE, initialValues, KEY_NAME + "=?" + key_query, new String[]{String.valueOf(oldName)});
    }


    /**
     * Has no where clause and no key_query, so it returns every profile of every device type,
     * positioned on the first row.
     */
    public Cursor query_profile() {
        Cursor mCursor =
                db.query(true,
                        TABLE_PROFLIE,
                        new String[]{KEY_NAME, KEY_LANGUAGE, KEY_AGE, KEY_GENDER, KEY_HEIGHT,
                                KEY_WEIGHT, KEY_DATETIME_BEGIN, KEY_DATETIME_END, KEY_ROWID},
                        null, null, null, null, null, null, null);
        if (mCursor != null)
            mCursor.moveToFirst();
        return mCursor;
    }


    /**
     * Returns null for a null name. Unlike query_profile(), the cursor is not moved, so the caller
     * must moveToFirst before reading.
     */
    public Cursor query_profile(String name) {
        Cursor mCursor = null;
        if (name != null)
            mCursor = db.query(true, TABLE_PROFLIE,
                    new String[]{KEY_NAME, KEY_LANGUAGE, KEY_AGE, KEY_GENDER, KEY_HEIGHT,
                            KEY_WEIGHT, KEY_DATETIME_BEGIN, KEY_DATETIME_END, KEY_ROWID},
                    KEY_NAME + "=?" + key_query, new String[]{name}, null, null, null, null, null);
        return mCursor;
    }

    /**
     * Same as query_profile(name), but it filters on the given type instead of the open device
     * type.
     */
    public Cursor query_profile(String name, int type) {
        Cursor mCursor = null;
        if (name != null)
            mCursor = db.query(true, TABLE_PROFLIE,
                    new String[]{KEY_NAME, KEY_LANGUAGE, KEY_AGE, KEY_GENDER, KEY_HEIGHT,
                            KEY_WEIGHT, KEY_DATETIME_BEGIN, KEY_DATETIME_END, KEY_ROWID},
                    KEY_NAME + "=?" + " and " + KEY_DEVICE_TYPE + "=" + type, new String[]{name}, null, null, null, null, null);
        return mCursor;
    }

    /**
     * Stores the day flags as int columns with the current device type. KEY_DURATION is also the
     * value that update_alarm and query_alarm use to pick out this alarm.
     */
    public long insert_alarm(int profileID, int state, int hour, int minute, int duration,
                             int monday, int tuesday, int wednesday, int thursday, int friday,
                             int saturday, int sunday) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_STATE, state);
        initialValues.put(KEY_HOUR, hour);
        initialValues.put(KEY_MINUTE, minute);
        initialValues.put(KEY_DURATION, duration);
        initialValues.put(KEY_MONDAY, monday);
        initialValues.put(KEY_TUESDAY, tuesday);
        initialValues.put(KEY_WEDNESDAY, wednesday);
        initialValues.put(KEY_THURSDAY, thursday);
        initialValues.put(KEY_FRIDAY, friday);
        initialValues.put(KEY_SATURDAY, saturday);
        initialValues.put(KEY_SUNDAY, sunday);
        initialValues.put(KEY_DEVICE_TYPE, deviceType);
        initialValues.put(KEY_PROFILE_ID, profileID);
        return db.insert(TABLE_ALARM, null, initialValues);
    }

    /**
     * Rows are matched by profile plus KEY_DURATION equal to the duration argument, and that same
     * value is written back. So this method can never change an alarm's duration; it only updates
     * the alarm already identified by it.
     */
    public int update_alarm(int profileIDUpdate, int state, int hour, int minute, int duration,
                            int monday, int tuesday, int wednesday, int thursday, int friday,
                            int saturday, int sunday) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_STATE, state);
        initialValues.put(KEY_HOUR, hour);
        initialValues.put(KEY_MINUTE, minute);
        initialValues.put(KEY_DURATION, duration);
        initialValues.put(KEY_MONDAY, monday);
        initialValues.put(KEY_TUESDAY, tuesday);
        initialValues.put(KEY_WEDNESDAY, wednesday);
        initialValues.put(KEY_THURSDAY, thursday);
        initialValues.put(KEY_FRIDAY, friday);
        initialValues.put(KEY_SATURDAY, saturday);
        initialValues.put(KEY_SUNDAY, sunday);
        return db.update(TABLE_ALARM, initialValues, KEY_PROFILE_ID + "=" + profileIDUpdate +
                " and " + KEY_DURATION + "=" + duration + key_query, null);
    }

    /**
     * The alarmId argument is compared against the KEY_DURATION column, so it must be the duration
     * value the alarm was inserted with.
     */
    public Cursor query_alarm(int profileIDQuery, int alarmId) {
        Cursor mCursor =
                db.query(true, TABLE_ALARM, new String[]{KEY_STATE, KEY_HOUR, KEY_MINUTE,
                                KEY_DURATION, KEY_MONDAY, KEY_TUESDAY, KEY_WEDNESDAY,
                                KEY_THURSDAY, KEY_FRIDAY, KEY_SATURDAY, KEY_SUNDAY},
                        KEY_PROFILE_ID + "=" + profileIDQuery + " and " + KEY_DURATION + "=" + alarmId + key_query,
                        null, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * type chooses which measurement columns are written. 0 writes step, burn, sleep move and
     * agreement. 1 writes sleep move and agreement with step 0 and burn 0.
     */
    public long insert_history_hour(int profileID, Calendar datetime, int step, double burn, int sleepMove, int agreement, int type) {

        Log.i(TAG, "insert history hour_ datetime:" + datetime.getTime() + ", step:" + step + ", burn:" + burn + ", " + sleepMove + ""
                + ",  type = " + type);
        ContentValues initialValues = new ContentValues();
        // Writes the day text, an hour-level text and the exact milliseconds; only the millisecond
        // column is used by the single-row lookups and range queries below.
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME_LONG, datetime.getTimeInMillis());
        // Only these two types put the step, burn, sleep and agreement columns. Any other type
        // leaves those not-null columns empty, the insert fails and -1 is returned.
        if (type == Global.TYPE_DATA_STEP) {
            initialValues.put(KEY_STEP, step);
            initialValues.put(KEY_BURN, burn);
            initialValues.put(KEY_SLEEP_MOVE, sleepMove);
            initialValues.put(KEY_AGREEMENT, agreement);
        } else if (type == Global.TYPE_DATA_SLEEP) {
            initialValues.put(KEY_STEP, 0);
            initialValues.put(KEY_BURN, 0);
            initialValues.put(KEY_SLEEP_MOVE, sleepMove);
            initialValues.put(KEY_AGREEMENT, agreement);
        }

        initialValues.put(KEY_DEVICE_TYPE, deviceType);
        initialValues.put(KEY_PROFILE_ID, profileID);
        return db.insert(TABLE_HISTORY_HOUR, null, initialValues);
    }

    /**
     * The parameter order differs from insert_history_hour: type comes before agreement here. The
     * row is found by exact milliseconds, profile and open device type, and 0 is returned when no
     * such row exists.
     */
    public int update_history_hour(int profileID, Calendar datetime, int step, double burn, double sleepMove, int type, int agreement) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime.getTime()));
        // The text column is rewritten using the minute-level formatter, while insert_history_hour
        // writes it with the hour-level one.
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH_mm.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME_LONG, datetime.getTimeInMillis());
        if (type == Global.TYPE_DATA_STEP) {
            initialValues.put(KEY_STEP, step);
            initialValues.put(KEY_BURN, burn);
            initialValues.put(KEY_SLEEP_MOVE, sleepMove);
            initialValues.put(KEY_AGREEMENT, agreement);
        } else if (type == Global.TYPE_DATA_SLEEP) {
            initialValues.put(KEY_SLEEP_MOVE, sleepMove);
            initialValues.put(KEY_AGREEMENT, agreement);
        }
        return db.update(TABLE_HISTORY_HOUR, initialValues, KEY_DATETIME_LONG + "=" + datetime.getTimeInMillis() + " and " +
                KEY_PROFILE_ID + "=" + profileID + key_query, null);
    }

    /**
     * Matches one Calendar instant to the millisecond; a Calendar that differs from the inserted
     * one by even one millisecond finds nothing.
     */
    public Cursor query_history_hour(int profileID, Calendar datetime) {
        Cursor mCursor =
                db.query(true, TABLE_HISTORY_HOUR, new String[]{KEY_DATETIME, KEY_STEP, KEY_BURN,
                                KEY_SLEEP_MOVE, KEY_AGREEMENT},
                        KEY_DATETIME_LONG + "=" + datetime.getTimeInMillis() + " and " +
                                KEY_PROFILE_ID + "=" + profileID + key_query, null, null, null,
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * The range is half-open: begin is included and end is excluded. With begin at midnight of one
     * day and end at the next midnight, a row stamped exactly at the second midnight is left out.
     * Rows come in ascending time order, and the cursor is not moved, so it starts before the
     * first row.
     */
    public Cursor query_history_hour(int profileID, Calendar dateBegin, Calendar dateEnd) {
        Log.i(TAG, "query history hour_ begin:" + dateBegin.getTime() + ", end:" + dateEnd.getTime() + ",   " + key_query);
        Cursor mCursor =
                db.query(true, TABLE_HISTORY_HOUR, new String[]{KEY_DATETIME, KEY_STEP, KEY_BURN,
                                KEY_SLEEP_MOVE, KEY_AGREEMENT},
                        KEY_DATETIME_LONG + ">=" + dateBegin.getTimeInMillis() +
                                " and " + KEY_DATETIME_LONG + "<" + dateEnd.getTimeInMillis() +
                                " and " + KEY_PROFILE_ID + "=" + profileID + key_query, null, null, null,
                        KEY_DATETIME_LONG + " asc", null);
        return mCursor;
    }

    /**
     * Deletes by matching the day text, so every hour row of that calendar day for the profile and
     * open device is removed; a null date does nothing.
     */
    public void delete_history_hour_aday(int profileID, Calendar date) {
        if (date != null) {
            String _date = FormatHelper.sdf_yyyy_MM_dd.format(date.getTime());
            Log.i(TAG, "delete history hour " + _date);
            db.delete(TABLE_HISTORY_HOUR, KEY_DATE + "=" + "'" + _date + "' and " + KEY_PROFILE_ID + "=" + profileID + key_query, null);
        }
    }

    /**
     * Removes rows strictly later than now for every profile, but only for the open device type; a
     * row stamped exactly at now is kept.
     */
    public void delete_history_hour_after_now(Calendar now) {
        if (now != null) {
            db.delete(TABLE_HISTORY_HOUR, KEY_DATETIME_LONG + ">" + now.getTimeInMillis() + key_query, null);
        }
    }

    /**
     * Writes the open device type. The date's milliseconds become the key that update_goal and
     * query_goal match exactly, so callers must pass the same instant each time.
     */
    public long insert_goal(Calendar date, int step, double burn, double sleep, int profileID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(date.getTime()));
        initialValues.put(KEY_DATE_LONG, date.getTimeInMillis());
        initialValues.put(KEY_GOAL_STEP, step);
        initialValues.put(KEY_GOAL_BURN, burn);
        initialValues.put(KEY_GOAL_SLEEP, sleep);
        initialValues.put(KEY_DEVICE_TYPE, deviceType);
        initialValues.put(KEY_PROFILE_ID, profileID);
        return db.insert(TABLE_GOAL, null, initialValues);
    }


    /**
     * Overload for writing a goal under an explicit device type, which shadows the field, such as
     * a type other than the open one.
     */
    public long insert_goal(Calendar date, int step, double burn, double sleep, int profileID, int deviceType) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(date.getTime()));
        initialValues.put(KEY_DATE_LONG, date.getTimeInMillis());
        initialValues.put(KEY_GOAL_STEP, step);
        initialValues.put(KEY_GOAL_BURN, burn);
        initialValues.put(KEY_GOAL_SLEEP, sleep);
        initialValues.put(KEY_DEVICE_TYPE, deviceType);
        initialValues.put(KEY_PROFILE_ID, profileID);
        return db.insert(TABLE_GOAL, null, initialValues);
    }

    /**
     * Returns 0 when no goal has exactly this millisecond date for the profile and open device
     * type; the date columns are written back with the same values they were matched on.
     */
    public int update_goal(Calendar date, int profileIDUpdate, int step, double burn, double sleep) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(date.getTime()));
        initialValues.put(KEY_DATE_LONG, date.getTimeInMillis());
        initialValues.put(KEY_GOAL_STEP, step);
        initialValues.put(KEY_GOAL_BURN, burn);
        initialValues.put(KEY_GOAL_SLEEP, sleep);
        return db.update(TABLE_GOAL, initialValues, KEY_DATE_LONG + "=" + date.getTimeInMillis() +
                " and " + KEY_PROFILE_ID + "=" + profileIDUpdate + key_query, null);
    }

    /**
     * Exact millisecond match on KEY_DATE_LONG; the cursor is moved to the first row if one
     * exists.
     */
    public Cursor query_goal(int profileIDQuery, Calendar date) {
        Cursor mCursor =
                db.query(true, TABLE_GOAL, new String[]{KEY_DATE, KEY_GOAL_STEP, KEY_GOAL_BURN,
                                KEY_GOAL_SLEEP},
                        KEY_DATE_LONG + "=" + date.getTimeInMillis() +
                                " and " + KEY_PROFILE_ID + "=" + profileIDQuery + key_query, null, null, null,
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * One row per sensor sample; the text time uses the minute-level formatter, but lookups use
     * KEY_DATETIME_LONG.
     */
    public long insert_sensor_minute(int profileID, Calendar datetime, int temperature,
                                     int humidity, int altitude, int uv, int light) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH_mm.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME_LONG, datetime.getTimeInMillis());
        initialValues.put(KEY_SENSOR_TEMPERATURE, temperature);
        initialValues.put(KEY_SENSOR_HUMITIDY, humidity);
        initialValues.put(KEY_SENSOR_ALTITUED, altitude);
        initialValues.put(KEY_SENSOR_UV, uv);
        initialValues.put(KEY_SENSOR_LIGHT, light);
        initialValues.put(KEY_DEVICE_TYPE, deviceType);
        initialValues.put(KEY_PROFILE_ID, profileID);
        return db.insert(TABLE_SENSOR, null, initialValues);
    }

    /**
     * Matched by exact milliseconds, profile and open device type; it returns the number of rows
     * changed, so 0 means nothing was stored for that instant.
     */
    public int update_sensor_minute(int profileID, Calendar datetime, int temperature,
                                    int humidity, int altitude, int uv, int light) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH_mm.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME_LONG, datetime.getTimeInMillis());
        initialValues.put(KEY_SENSOR_TEMPERATURE, temperature);
        initialValues.put(KEY_SENSOR_HUMITIDY, humidity);
        initialValues.put(KEY_SENSOR_ALTITUED, altitude);
        initialValues.put(KEY_SENSOR_UV, uv);
        initialValues.put(KEY_SENSOR_LIGHT, light);
        return db.update(TABLE_SENSOR, initialValues, KEY_DATETIME_LONG + "=" + datetime.getTimeInMillis()
                + " and " + KEY_PROFILE_ID + "=" + profileID + key_query, null);
    }

    public Cursor query_sensor_minute(int profileID, Calendar datetime) {
        Cursor mCursor =
                db.query(true, TABLE_SENSOR, new String[]{KEY_DATETIME, KEY_SENSOR_TEMPERATURE,
                                KEY_SENSOR_HUMITIDY, KEY_SENSOR_ALTITUED, KEY_SENSOR_UV, KEY_SENSOR_LIGHT},
                        KEY_DATETIME_LONG + "=" + datetime.getTimeInMillis() +
                                " and " + KEY_PROFILE_ID + "=" + profileID + key_query, null, null, null,
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Same half-open, ascending range as query_history_hour, but this cursor is already moved to
     * its first row, so reading starts with the current row rather than with moveToNext.
     */
    public Cursor query_sensor_minute(int profileID, Calendar dateBegin, Calendar dateEnd) {
        Log.i(TAG, "query history hour_ begin:" + dateBegin.getTime() + ", end:" + dateEnd.getTime());
        Cursor mCursor =
                db.query(true, TABLE_SENSOR, new String[]{KEY_DATETIME, KEY_SENSOR_TEMPERATURE,
                                KEY_SENSOR_HUMITIDY, KEY_SENSOR_ALTITUED, KEY_SENSOR_UV, KEY_SENSOR_LIGHT},
                        KEY_DATETIME_LONG + ">=" + dateBegin.getTimeInMillis() +
                                " and " + KEY_DATETIME_LONG + "<" + dateEnd.getTimeInMillis() +
                                " and " + KEY_PROFILE_ID + "=" + profileID + key_query, null, null, null,
                        KEY_DATETIME_LONG + " asc", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Stamps the open device type; the overload below takes the type as an argument instead.
     */
    public long insert_day_time(int profileID, Calendar datetime, int hourBegin, int hourEnd, int minuteBegin, int minuteEnd) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH_mm.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME_LONG, datetime.getTimeInMillis());
        initialValues.put(KEY_HOUR_BEGIN, hourBegin);
        initialValues.put(KEY_HOUR_END, hourEnd);
        initialValues.put(KEY_MINUTE_BEGIN, minuteBegin);
        initialValues.put(KEY_MINUTE_END, minuteEnd);
        initialValues.put(KEY_DEVICE_TYPE, deviceType);
        initialValues.put(KEY_PROFILE_ID, profileID);
        return db.insert(TABLE_DAY_TIME, null, initialValues);
    }

    /**
     * The type argument goes into KEY_DEVICE_TYPE, so the row is visible only to an adapter opened
     * for that device type.
     */
    public long insert_day_time(int profileID, Calendar datetime, int hourBegin, int hourEnd, int minuteBegin, int minuteEnd, int type) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH_mm.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME_LONG, datetime.getTimeInMillis());
        initialValues.put(KEY_HOUR_BEGIN, hourBegin);
        initialValues.put(KEY_HOUR_END, hourEnd);
        initialValues.put(KEY_MINUTE_BEGIN, minuteBegin);
        initialValues.put(KEY_MINUTE_END, minuteEnd);
        initialValues.put(KEY_DEVICE_TYPE, type);
        initialValues.put(KEY_PROFILE_ID, profileID);
        return db.insert(TABLE_DAY_TIME, null, initialValues);
    }

    /**
     * Found by exact milliseconds, profile and open device type; the device type is not rewritten.
     */
    public int update_day_time(int profileID, Calendar datetime, int hourBegin, int hourEnd,
                               int minuteBegin, int minuteEnd) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH_mm.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME_LONG, datetime.getTimeInMillis());
        initialValues.put(KEY_HOUR_BEGIN, hourBegin);
        initialValues.put(KEY_HOUR_END, hourEnd);
        initialValues.put(KEY_MINUTE_BEGIN, minuteBegin);
        initialValues.put(KEY_MINUTE_END, minuteEnd);
        return db.update(TABLE_DAY_TIME, initialValues, KEY_DATETIME_LONG + "=" + datetime.getTimeInMillis()
                + " and " + KEY_PROFILE_ID + "=" + profileID + key_query, null);
    }

    /**
     * Single-instant lookup by milliseconds; the cursor is moved to its first row when one exists.
     */
    public Cursor query_day_time(int profileID, Calendar datetime) {
        Cursor mCursor =
                db.query(true, TABLE_DAY_TIME, new String[]{KEY_DATETIME, KEY_HOUR_BEGIN,
                                KEY_HOUR_END, KEY_MINUTE_BEGIN, KEY_MINUTE_END},
                        KEY_DATETIME_LONG + "=" + datetime.getTimeInMillis() + " and " +
                                KEY_PROFILE_ID + "=" + profileID + key_query, null, null, null,
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * KEY_DATETIME is written at second precision here; query_heart and delete_heart match on this
     * text.
     */
    public long insert_heart(int profileID, Calendar datetime, int heart, String version) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME_LONG, datetime.getTimeInMillis());
        initialValues.put(KEY_HEART_VALUE, heart);
        initialValues.put(KEY_VERSION_IMG, version);
        initialValues.put(KEY_DEVICE_TYPE, deviceType);
        initialValues.put(KEY_PROFILE_ID, profileID);
        return db.insert(TABLE_HEART, null, initialValues);
    }

    /**
     * Matches only the second-precision text, with no profile or device filter, so every heart row
     * at that second is deleted whatever profile or device wrote it. It returns the number of rows
     * removed.
     */
    public int delete_heart(Calendar datetime) {
        System.out.println("delete_heart删除");
        String whereClause = KEY_DATETIME + "=?";
        int result = db.delete(TABLE_HEART, whereClause,
                new String[]{FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(datetime.getTime())});
        System.out.println("datetime:" + FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(datetime.getTime()));
        System.out.println("result:" + result);
        return result;
    }

    /**
     * Unlike query_heart, this finds the row by exact milliseconds rather than by the formatted
     * text.
     */
    public int update_heart(int profileID, Calendar datetime, int heart, String version) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(datetime.getTime()));
        initialValues.put(KEY_DATETIME_LONG, datetime.getTimeInMillis());
        initialValues.put(KEY_HEART_VALUE, heart);
        initialValues.put(KEY_VERSION_IMG, version);
        return db.update(TABLE_HEART, initialValues, KEY_DATETIME_LONG + "=" + datetime.getTimeInMillis() + " and " + KEY_PROFILE_ID + "=" + profileID + key_query, null);
    }

    /**
     * Compares the second-precision text, so two Calendars in the same second but with different
     * milliseconds find the same rows.
     */
    public Cursor query_heart(int profileID, Calendar datetime) {
        String dateTime = FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(datetime.getTime());
        Cursor mCursor =
                db.query(true, TABLE_HEART, new String[]{KEY_DATETIME, KEY_HEART_VALUE, KEY_VERSION_IMG},
                        KEY_DATETIME + "='" + dateTime + "' and " + KEY_PROFILE_ID + "=" + profileID + key_query, null, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Half-open range, sorted on the datetime text from latest to earliest and cut to limit rows.
     * With limit 5 over one day, it returns that day's five latest readings, newest first. The
     * cursor is not moved.
     */
    public Cursor query_heart_asc(int profileID, Calendar dateBegin, Calendar dateEnd, int limit) {
        Cursor mCursor =
                db.query(true, TABLE_HEART, new String[]{KEY_DATETIME, KEY_HEART_VALUE,
                                KEY_VERSION_IMG},
                        KEY_DATETIME_LONG + ">=" + dateBegin.getTimeInMillis() +
                                " and " + KEY_DATETIME_LONG + "<" + dateEnd.getTimeInMillis() +
                                " and " + KEY_PROFILE_ID + "=" + profileID + key_query, null, null, null,
                        KEY_DATETIME + " desc", String.valueOf(limit));
        return mCursor;
    }

    /**
     * Same half-open range with no ORDER BY, so the row order is whatever SQLite returns; the
     * cursor is not moved.
     */
    public Cursor query_heart(int profileID, Calendar dateBegin, Calendar dateEnd) {
        Cursor mCursor =
                db.query(true, TABLE_HEART, new String[]{KEY_DATETIME, KEY_HEART_VALUE,
                                KEY_VERSION_IMG},
                        KEY_DATETIME_LONG + ">=" + dateBegin.getTimeInMillis() +
                                " and " + KEY_DATETIME_LONG + "<" + dateEnd.getTimeInMillis() +
                                " and " + KEY_PROFILE_ID + "=" + profileID + key_query, null, null, null,
                        null, null);
        return mCursor;
    }


    /**
     * Takes epoch milliseconds as a long and hands them to the formatters directly; the process
     * time and value are stored as caller-supplied strings.
     */
    public long insert_heart_process(int profileID, long datetime,
                                     String heartProcess, String timeProcess) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime));
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(datetime));
        initialValues.put(KEY_DATETIME_LONG, datetime);
        initialValues.put(KEY_HEART_PROCESS_TIME, timeProcess);
        initialValues.put(KEY_HEART_PROCESS_VALUE, heartProcess);
        initialValues.put(KEY_DEVICE_TYPE, deviceType);
        initialValues.put(KEY_PROFILE_ID, profileID);
        return db.insert(TABLE_HEART_PROCESS, null, initialValues);
    }

    /**
     * Found by exact milliseconds, profile and open device type; it returns 0 when nothing
     * matches.
     */
    public int update_heart_process(int profileID, long datetime,
                                    String heartProcess, String timeProcess) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, FormatHelper.sdf_yyyy_MM_dd.format(datetime));
        initialValues.put(KEY_DATETIME, FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(datetime));
        initialValues.put(KEY_DATETIME_LONG, datetime);
        initialValues.put(KEY_HEART_PROCESS_TIME, timeProcess);
        initialValues.put(KEY_HEART_PROCESS_VALUE, heartProcess);
        return db.update(TABLE_HEART_PROCESS, initialValues, KEY_DATETIME_LONG + "=" + datetime + " and " + KEY_PROFILE_ID + "=" + profileID + key_query, null);
    }

    /**
     * Like query_heart, it matches on the second-precision text rather than on the milliseconds.
     */
    public Cursor query_heart_process(int profileID, Calendar datetime) {
        String dateTime = FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(datetime.getTime());
        Cursor mCursor =
                db.query(true, TABLE_HEART_PROCESS, new String[]{KEY_DATETIME, KEY_DATETIME_LONG,
                                KEY_HEART_PROCESS_TIME, KEY_HEART_PROCESS_VALUE},
                        KEY_DATETIME + "='" + dateTime + "' and " + KEY_PROFILE_ID + "=" + profileID + key_query, null, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Half-open millisecond range with no ORDER BY; unlike query_heart, this cursor is moved to
     * its first row before being returned.
     */
    public Cursor query_heart_process(int profileID, Calendar dateBegin, Calendar dateEnd) {
        Log.i("chartHeart", "begin = " + FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(dateBegin.getTime()) + ",   end = " +
                FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(dateEnd.getTime()));

        Cursor mCursor =
                db.query(true, TABLE_HEART_PROCESS, new String[]{KEY_DATETIME, KEY_DATETIME_LONG,
                                KEY_HEART_PROCESS_TIME, KEY_HEART_PROCESS_VALUE},
                        KEY_DATETIME_LONG + ">=" + dateBegin.getTimeInMillis() +
                                " and " + KEY_DATETIME_LONG + "<" + dateEnd.getTimeInMillis() +
                                " and " + KEY_PROFILE_ID + "=" + profileID + key_query, null, null, null,
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }


    /**
     * Drops and recreates the profile, alarm, hour history, goal and day time tables for every
     * device type, ignoring key_query. The sensor, heart, heart process and blood tables keep
     * their rows.
     */
    public void deleteAllData() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFLIE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY_HOUR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GOAL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAY_TIME);

        // Recreating has to come after the drops: CREATE TABLE IF NOT EXISTS does nothing on a
        // table that still exists, so without the drops the old rows would remain.
        db.execSQL(DatabaseAdapter.CREATE_TABLE_PROFILE);
        db.execSQL(DatabaseAdapter.CREATE_TABLE_ALARM);
        db.execSQL(DatabaseAdapter.CREATE_TABLE_HISTORY_HOUR);
        db.execSQL(DatabaseAdapter.CREATE_TABLE_GOAL);
        db.execSQL(DatabaseAdapter.CREATE_TABLE_DAY_TIME);
    }

}
