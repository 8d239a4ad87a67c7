/*
 * Creates and migrates the app's SQLite database of profiles, alarms, hourly activity history,
 * goals, day time ranges, heart rate readings and blood pressure data. SQLiteOpenHelper calls
 * onCreate when the database file does not exist yet, and onUpgrade when the stored version is
 * lower than the one passed to the constructor. onCreate builds every table in its newest shape at
 * once, while onUpgrade walks a fall-through switch forward from the stored version. Both paths
 * must therefore end with identical table definitions.
 */
package com.selmemex.smart_movement.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The version number and file name come from the caller, so the schema version that triggers
 * onUpgrade is decided wherever this helper is constructed.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
	private static String TAG = "DatabaseOpenHelper";

	public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only for a brand-new database, so existing installs never reach these statements. Any
	 * column added here must also be added through a new case in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "******* sscreate table");
		StringBuilder sb = new StringBuilder();
		// IF NOT EXISTS makes each statement do nothing when the table is already present, instead
		// of raising an error.
		sb.append("CREATE TABLE IF NOT EXISTS TABLE_PROFILE(");
		// With AUTOINCREMENT, SQLite gives each inserted row a rising key that is not reused after
		// deletes.
		sb.append("_id integer primary key autoincrement, ");
		sb.append("KEY_NAME" + " text not null, ");
		sb.append("KEY_LANGUAGE" + " text not null, ");
		sb.append("KEY_AGE" + " int not null, ");
		sb.append("KEY_GENDER" + " int not null, ");
		sb.append("KEY_HEIGHT" + " double not null, ");
		sb.append("KEY_WEIGHT" + " double not null, ");
		sb.append("KEY_DATETIME_BEGIN" + " int not null, ");
		sb.append("KEY_DATETIME_END" + " int not null, ");
		// The profile table is the only table here without KEY_PROFILE_ID. KEY_DEVICE_TYPE
		// defaults to 0 in every table when an insert leaves it out.
		sb.append("KEY_DEVICE_TYPE" + " integer default 0");
		sb.append("); ");
		db.execSQL(sb.toString());
		// Emptying the builder lets it be reused for the next table. Without this, the next
		// execSQL would receive two CREATE statements joined together.
		sb.delete(0, sb.length());

		sb.append("CREATE TABLE IF NOT EXISTS TABLE_ALARM(");
		sb.append("_id integer primary key autoincrement, ");
		sb.append("KEY_STATE" + " int not null, ");
		sb.append("KEY_HOUR" + " int not null, ");
		sb.append("KEY_MINUTE" + " int not null, ");
		sb.append("KEY_DURATION" + " int not null, ");
		sb.append("KEY_MONDAY" + " int not null, ");
		sb.append("KEY_TUESDAY" + " int not null, ");
		sb.append("KEY_WEDNESDAY" + " int not null, ");
		sb.append("KEY_THURSDAY" + " int not null, ");
		sb.append("KEY_FRIDAY" + " int not null, ");
		sb.append("KEY_SATURDAY" + " int not null, ");
		sb.append("KEY_SUNDAY" + " int not null, ");
		sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
		// KEY_PROFILE_ID is not null and has no default, so every alarm insert must supply a
		// profile id.
		sb.append("KEY_PROFILE_ID" + " int not null"); 	
		sb.append("); ");
		db.execSQL(sb.toString());
		sb.delete(0, sb.length());

		// Column order matters here. The copies in onUpgrade use insert ... select with no column
		// list, so values land by position.
		sb.append("CREATE TABLE IF NOT EXISTS TABLE_HISTORY_HOUR(");
		sb.append("_id integer primary key autoincrement, ");
		sb.append("KEY_DATE" + " text not null, ");
		sb.append("KEY_DATETIME" + " text not null, ");
		// SQLite has no long type. By its type-name rules this column gets numeric affinity, which
		// still keeps 64-bit integers as integers.
		sb.append("KEY_DATETIME_LONG" + " long not null, ");
		sb.append("KEY_STEP" + " int not null, ");
		sb.append("KEY_BURN" + " double not null, ");
		sb.append("KEY_SLEEP_MOVE" + " int not null, ");
		sb.append("KEY_SLEEP_TYPE" + " int not null, ");
		sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
		sb.append("KEY_PROFILE_ID" + " int not null");
		sb.append("); ");
		db.execSQL(sb.toString());
		sb.delete(0, sb.length());

		sb.append("CREATE TABLE IF NOT EXISTS TABLE_GOAL(");
		sb.append("_id integer primary key autoincrement, ");
		sb.append("KEY_DATE" + " text not null, ");
		sb.append("KEY_DATE_LONG" + " long not null, ");
		sb.append("KEY_GOAL_STEP" + " int not null, ");
		sb.append("KEY_GOAL_BURN" + " double not null, ");
		sb.append("KEY_GOAL_SLEEP" + " int not null, ");
		sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
		sb.append("KEY_PROFILE_ID" + " int not null");
		sb.append("); ");
		db.execSQL(sb.toString());
		sb.delete(0, sb.length());

		sb.append("CREATE TABLE IF NOT EXISTS TABLE_DAY_TIME(");
		sb.append("_id integer primary key autoincrement, ");
		sb.append("KEY_DATE" + " text not null, ");
		sb.append("KEY_DATETIME" + " text not null, ");
		sb.append("KEY_DATETIME_LONG" + " long not null, ");
		sb.append("KEY_HOUR_BEGIN" + " int not null, ");
		sb.append("KEY_HOUR_END" + " int not null, ");
		sb.append("KEY_MINUTE_BEGIN" + " int not null, ");
		sb.append("KEY_MINUTE_END" + " int not null, ");
		sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
		sb.append("KEY_PROFILE_ID" + " int not null");
		sb.append("); ");
		db.execSQL(sb.toString());
		sb.delete(0, sb.length());

		// 创建心率表
		sb.append("CREATE TABLE IF NOT EXISTS TABLE_HEART(");
		// Same definition as the one built in onUpgrade cases 4 and 5, so new and upgraded
		// databases end up with matching columns.
		sb.append("_id integer primary key autoincrement, ");
		sb.append("KEY_DATE" + " text not null, ");
		sb.append("KEY_DATETIME" + " text not null, ");
		sb.append("KEY_DATETIME_LONG" + " long not null, ");
		sb.append("KEY_HEART_VALUE" + " integer not null, ");
		sb.append("KEY_VERSION_IMG" + " text not null, ");
		sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
		sb.append("KEY_PROFILE_ID" + " int not null");
		sb.append("); ");
		db.execSQL(sb.toString());
		sb.delete(0, sb.length());

		// 创建心率进程表
		sb.append("CREATE TABLE IF NOT EXISTS TABLE_HEART_PROCESS(");
		sb.append("_id integer primary key autoincrement, ");
		sb.append("KEY_DATE" + " text not null, ");
		sb.append("KEY_DATETIME" + " text not null, ");
		sb.append("KEY_DATETIME_LONG" + " long not null, ");
		// Both process columns are text, so whatever the writer encodes into them is stored as one
		// string per row.
		sb.append("KEY_HEART_PROCESS_TIME" + " text not null, ");
		sb.append("KEY_HEART_PROCESS_VALUE" + " text not null, ");
		sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
		sb.append("KEY_PROFILE_ID" + " int not null");
		sb.append("); ");
		db.execSQL(sb.toString());
		sb.delete(0, sb.length());

		// 增加血压数据储存表
		sb.append("CREATE TABLE IF NOT EXISTS TABLE_BLOOD_DATA(");
		// KEY_BLOOD_DATA is text, and no foreign key ties this table to TABLE_BLOOD_DATE. The two
		// share only the KEY_DATE, KEY_DEVICE_TYPE and KEY_PROFILE_ID column names.
		sb.append("_id integer primary key autoincrement, ");
		sb.append("KEY_DATE" + " text not null, ");
		sb.append("KEY_BLOOD_DATA" + " text not null, ");
		sb.append("KEY_DATETIME" + " text not null, ");
		sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
		sb.append("KEY_PROFILE_ID" + " int not null");
		sb.append("); ");
		db.execSQL(sb.toString());
		sb.delete(0, sb.length());

		// 增加血压时间表
		sb.append("CREATE TABLE IF NOT EXISTS TABLE_BLOOD_DATE(");
		sb.append("_id integer primary key autoincrement, ");
		sb.append("KEY_DATE" + " text not null, ");
		sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
		sb.append("KEY_PROFILE_ID" + " int not null");
		sb.append("); ");
		db.execSQL(sb.toString());
		sb.delete(0, sb.length());
		
		Log.i(TAG, "******* create table");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "update database      old version = " + oldVersion + "    new version = " + newVersion);
		StringBuilder sb = new StringBuilder();
		// 各版本的升级步骤依次执行
		switch (oldVersion) {
		// The cases have no break, so execution starts at the stored version and runs every later
		// step. From version 5, for example, it rebuilds TABLE_HEART, creates TABLE_HEART_PROCESS,
		// then creates both blood tables. A version with no case here, such as 8, changes nothing.
		case 1:
			// The rename, rebuild, copy and drop are grouped in one transaction so they commit
			// together.
			db.beginTransaction();
			// Renaming first keeps the old rows in TEMP_TABLE_HISTORY_HOUR while the new table is
			// created under the original name.
			db.execSQL("ALTER TABLE TABLE_HISTORY_HOUR RENAME TO TEMP_TABLE_HISTORY_HOUR");
			sb.append("CREATE TABLE IF NOT EXISTS TABLE_HISTORY_HOUR(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_DATE" + " text not null, ");
			sb.append("KEY_DATETIME" + " text not null, ");
			sb.append("KEY_DATETIME_LONG" + " long not null, ");
			sb.append("KEY_STEP" + " int not null, ");
			sb.append("KEY_BURN" + " double not null, ");
			sb.append("KEY_SLEEP_MOVE" + " int not null, ");
			sb.append("KEY_SLEEP_TYPE" + " int not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null");
			sb.append("); ");
			db.execSQL(sb.toString());
			// Values match by position: ten selected values fill the ten new columns, with ''
			// written into KEY_SLEEP_TYPE and KEY_DEVICE_TYPE for the copied rows.
			db.execSQL("insert into TABLE_HISTORY_HOUR select _id, KEY_DATE, KEY_DATETIME, KEY_DATETIME_LONG, KEY_STEP, KEY_BURN, KEY_SLEEP_MOVE, '', '', KEY_PROFILE_ID from TEMP_TABLE_HISTORY_HOUR");
			// The temporary table is dropped only after the copy, so the old rows exist until they
			// have been moved.
			db.execSQL("DROP TABLE IF EXISTS TEMP_TABLE_HISTORY_HOUR");
			db.setTransactionSuccessful();
			db.endTransaction();
			sb.delete(0, sb.length());

		// Also reached by falling through from case 1. IF NOT EXISTS lets this step run even when
		// TABLE_DAY_TIME is already present.
		case 2:
			sb.append("CREATE TABLE IF NOT EXISTS TABLE_DAY_TIME(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_DATE" + " text not null, ");
			sb.append("KEY_DATETIME" + " text not null, ");
			sb.append("KEY_DATETIME_LONG" + " long not null, ");
			sb.append("KEY_HOUR_BEGIN" + " int not null, ");
			sb.append("KEY_HOUR_END" + " int not null, ");
			sb.append("KEY_MINUTE_BEGIN" + " int not null, ");
			sb.append("KEY_MINUTE_END" + " int not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null");
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
			
		case 3:
			// Five tables are rebuilt with the same rename, create, copy, drop sequence as case 1,
			// all inside one transaction.
			db.beginTransaction();
			// The temporary name is spelled TEMP_TABLE_PROFLIE, and the copy and drop below use
			// that same spelling, so all three must change together.
			db.execSQL("ALTER TABLE TABLE_PROFILE RENAME TO TEMP_TABLE_PROFLIE");
			db.execSQL("ALTER TABLE TABLE_ALARM RENAME TO TEMP_TABLE_ALARM");
			db.execSQL("ALTER TABLE TABLE_HISTORY_HOUR RENAME TO TEMP_TABLE_HISTORY_HOUR");
			db.execSQL("ALTER TABLE TABLE_GOAL RENAME TO TEMP_TABLE_GOAL");
			db.execSQL("ALTER TABLE TABLE_DAY_TIME RENAME TO TEMP_TABLE_DAY_TIME");
			sb.append("CREATE TABLE IF NOT EXISTS TABLE_PROFILE(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_NAME" + " text not null, ");
			sb.append("KEY_LANGUAGE" + " text not null, ");
			sb.append("KEY_AGE" + " int not null, ");
			sb.append("KEY_GENDER" + " int not null, ");
			sb.append("KEY_HEIGHT" + " double not null, ");
			sb.append("KEY_WEIGHT" + " double not null, ");
			sb.append("KEY_DATETIME_BEGIN" + " int not null, ");
			sb.append("KEY_DATETIME_END" + " int not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0");
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
			
			sb.append("CREATE TABLE IF NOT EXISTS TABLE_ALARM(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_STATE" + " int not null, ");
			sb.append("KEY_HOUR" + " int not null, ");
			sb.append("KEY_MINUTE" + " int not null, ");
			sb.append("KEY_DURATION" + " int not null, ");
			sb.append("KEY_MONDAY" + " int not null, ");
			sb.append("KEY_TUESDAY" + " int not null, ");
			sb.append("KEY_WEDNESDAY" + " int not null, ");
			sb.append("KEY_THURSDAY" + " int not null, ");
			sb.append("KEY_FRIDAY" + " int not null, ");
			sb.append("KEY_SATURDAY" + " int not null, ");
			sb.append("KEY_SUNDAY" + " int not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null"); 	
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());

			sb.append("CREATE TABLE IF NOT EXISTS TABLE_HISTORY_HOUR(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_DATE" + " text not null, ");
			sb.append("KEY_DATETIME" + " text not null, ");
			sb.append("KEY_DATETIME_LONG" + " long not null, ");
			sb.append("KEY_STEP" + " int not null, ");
			sb.append("KEY_BURN" + " double not null, ");
			sb.append("KEY_SLEEP_MOVE" + " int not null, ");
			sb.append("KEY_SLEEP_TYPE" + " int not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null");
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());

			sb.append("CREATE TABLE IF NOT EXISTS TABLE_GOAL(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_DATE" + " text not null, ");
			sb.append("KEY_DATE_LONG" + " long not null, ");
			sb.append("KEY_GOAL_STEP" + " int not null, ");
			sb.append("KEY_GOAL_BURN" + " double not null, ");
			sb.append("KEY_GOAL_SLEEP" + " int not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null");
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());

			sb.append("CREATE TABLE IF NOT EXISTS TABLE_DAY_TIME(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_DATE" + " text not null, ");
			sb.append("KEY_DATETIME" + " text not null, ");
			sb.append("KEY_DATETIME_LONG" + " long not null, ");
			sb.append("KEY_HOUR_BEGIN" + " int not null, ");
			sb.append("KEY_HOUR_END" + " int not null, ");
			sb.append("KEY_MINUTE_BEGIN" + " int not null, ");
			sb.append("KEY_MINUTE_END" + " int not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null");
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
			
			// Each copy selects the old columns in the new order and puts '' in the
			// KEY_DEVICE_TYPE slot. For example, TABLE_GOAL takes seven old columns plus '' to
			// fill its eight columns.
			db.execSQL("insert into TABLE_PROFILE select _id, KEY_NAME, KEY_LANGUAGE, KEY_AGE, KEY_GENDER, KEY_HEIGHT, KEY_WEIGHT, KEY_DATETIME_BEGIN, KEY_DATETIME_END, '' from TEMP_TABLE_PROFLIE");
			db.execSQL("insert into TABLE_ALARM select _id, KEY_STATE, KEY_HOUR, KEY_MINUTE, KEY_DURATION, KEY_MONDAY, KEY_TUESDAY, KEY_WEDNESDAY, KEY_THURSDAY, KEY_FRIDAY, KEY_SATURDAY, KEY_SUNDAY, '', KEY_PROFILE_ID from TEMP_TABLE_ALARM");
			db.execSQL("insert into TABLE_HISTORY_HOUR select _id, KEY_DATE, KEY_DATETIME, KEY_DATETIME_LONG, KEY_STEP, KEY_BURN, KEY_SLEEP_MOVE, KEY_SLEEP_TYPE, '', KEY_PROFILE_ID from TEMP_TABLE_HISTORY_HOUR");
			db.execSQL("insert into TABLE_GOAL select _id, KEY_DATE, KEY_DATE_LONG, KEY_GOAL_STEP, KEY_GOAL_BURN, KEY_GOAL_SLEEP, '', KEY_PROFILE_ID from TEMP_TABLE_GOAL");
			db.execSQL("insert into TABLE_DAY_TIME select _id, KEY_DATE, KEY_DATETIME, KEY_DATETIME_LONG, KEY_HOUR_BEGIN, KEY_HOUR_END, KEY_MINUTE_BEGIN, KEY_MINUTE_END, '', KEY_PROFILE_ID from TEMP_TABLE_DAY_TIME");
			db.execSQL("DROP TABLE IF EXISTS TEMP_TABLE_PROFLIE");
			db.execSQL("DROP TABLE IF EXISTS TEMP_TABLE_ALARM");
			db.execSQL("DROP TABLE IF EXISTS TEMP_TABLE_HISTORY_HOUR");
			db.execSQL("DROP TABLE IF EXISTS TEMP_TABLE_GOAL");
			db.execSQL("DROP TABLE IF EXISTS TEMP_TABLE_DAY_TIME");
			// 删除旧的表
			db.execSQL("DROP TABLE IF EXISTS TABLE_REMINDER");
			// These three tables are not created anywhere in this helper, so IF EXISTS keeps each
			// drop from failing when the table is absent.
			db.execSQL("DROP TABLE IF EXISTS TABLE_HISTORY_DAY");
			db.execSQL("DROP TABLE IF EXISTS TABLE_REMIND");
			// The copies above wrote '' into KEY_DEVICE_TYPE, so these updates set every migrated
			// row to 0, the same value the column default gives new rows.
			db.execSQL("update TABLE_PROFILE set KEY_DEVICE_TYPE=0");
			db.execSQL("update TABLE_ALARM set KEY_DEVICE_TYPE=0");
			db.execSQL("update TABLE_HISTORY_HOUR set KEY_DEVICE_TYPE=0");
			db.execSQL("update TABLE_GOAL set KEY_DEVICE_TYPE=0");
			db.execSQL("update TABLE_DAY_TIME set KEY_DEVICE_TYPE=0");
			// Marked successful only after all copies, drops and updates, so the five TEMP_ tables
			// are gone when this transaction commits.
			db.setTransactionSuccessful();
			db.endTransaction();
			sb.delete(0, sb.length());
			
		// Creates TABLE_HEART. When coming from version 4 or earlier, case 5 then drops it at once
		// and builds it again with the same columns.
		case 4:
			// 增加心率数据储存表
			sb.append("CREATE TABLE IF NOT EXISTS TABLE_HEART(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_DATE" + " text not null, ");
			sb.append("KEY_DATETIME" + " text not null, ");
			sb.append("KEY_DATETIME_LONG" + " long not null, ");
			sb.append("KEY_HEART_VALUE" + " integer not null, ");
			sb.append("KEY_VERSION_IMG" + " text not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null");
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
			
		// Dropping discards any heart rows stored under version 5, since nothing copies them
		// before the table is rebuilt.
		case 5:
			// 重新创建心率表
			db.execSQL("DROP TABLE IF EXISTS TABLE_HEART");
			sb.append("CREATE TABLE IF NOT EXISTS TABLE_HEART(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_DATE" + " text not null, ");
			sb.append("KEY_DATETIME" + " text not null, ");
			sb.append("KEY_DATETIME_LONG" + " long not null, ");
			sb.append("KEY_HEART_VALUE" + " integer not null, ");
			sb.append("KEY_VERSION_IMG" + " text not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null");
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
			
		// Reached from any stored version of 6 or lower, so each of those gains
		// TABLE_HEART_PROCESS with the same columns as onCreate.
		case 6:
			//  创建新心率表
			sb.append("CREATE TABLE IF NOT EXISTS TABLE_HEART_PROCESS(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_DATE" + " text not null, ");
			sb.append("KEY_DATETIME" + " text not null, ");
			sb.append("KEY_DATETIME_LONG" + " long not null, ");
			sb.append("KEY_HEART_PROCESS_TIME" + " text not null, ");
			sb.append("KEY_HEART_PROCESS_VALUE" + " text not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null");
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());	
		// The last step, reached from every stored version from 1 through 7. Both blood tables get
		// the same definitions as in onCreate.
		case 7:
			// 添加血压表 表名：TABLE_BLOOD_DATA
			sb.append("CREATE TABLE IF NOT EXISTS TABLE_BLOOD_DATA(");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("KEY_DATE" + " text not null, ");
			// 血压历史数据
			sb.append("KEY_BLOOD_DATA" + " text not null, ");
			// 血压测量的日期时间
			sb.append("KEY_DATETIME" + " text not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null");
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
			
			// 添加血压表 表名：TABLE_BLOOD_DATE
			sb.append("CREATE TABLE IF NOT EXISTS TABLE_BLOOD_DATE(");
			sb.append("_id integer primary key autoincrement, ");
			// 血压数据日期
			sb.append("KEY_DATE" + " text not null, ");
			sb.append("KEY_DEVICE_TYPE" + " integer default 0, ");
			sb.append("KEY_PROFILE_ID" + " int not null");
			sb.append("); ");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
		}
	}
}
