/*
 * Decodes 20-byte packets from the band into HistoryHour lists or plain values. Activity and sleep
 * packets share a header: bytes 1 and 2 are the year in base 100, byte 3 the month, byte 4 the day
 * and byte 5 the first hour, followed by one two-byte value per hour starting at byte 6. Each
 * hour's text timestamp is parsed back through FormatHelper into a Calendar. DeviceHelper and
 * CalculateHelper decide how 0xFFFF and future hours are treated in step data. Other methods read
 * a count packet's header, version text and a zone code.
 */
package com.selmemex.smart_movement.helper;

import android.content.Context;
import android.util.Log;

import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.global.Global;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SyncResultHelper {

	/**
	 * With the old agreement, values below this are steps and values above it hold a sleep grade
	 * as the difference; a value equal to it sets neither.
	 */
	private final static int STEP_SLEEP_BOUNDARY = 65280; // 0x FF00
	private final static int STEP_SLEEP_USELESS = 65535; // 0x FFFF
	
	/**
	 * 解析计步
	 * @param value
	 * @return
	 */
	public static List<HistoryHour> parseActivity(Context context, byte[] value){
		// Stays null, not empty, when byte 1 or byte 2 is 0xFF, so callers must check for null.
		List<HistoryHour> historyhourList = null;
        
        //Parse the data
        int[] dat = ParserHelper.arraysByte2Int(value);
        if(dat[1] != 0xff && dat[2] != 0xff){
        	historyhourList = new ArrayList<HistoryHour>();
        	int year = dat[1] * 100 + dat[2];
        	int month = dat[3];
        	int day = dat[4];
        	int beginHour = dat[5];
        	// Six hours per packet: hour i reads bytes 2i+6 and 2i+7, so the loop reaches byte 17.
        	for(int i=0; i<6; i++){
        		String datetime = year +"-"+ FormatHelper.df_00.format(month) +"-"+FormatHelper.df_00.format(day)+" "+(beginHour+i);
        		int indexBegin = 2*i+6;
        		int indexEnd = 2*i+7;
        		// Joins the binary text of both bytes, first byte first, and reads it as one
        		// base-2 number; with 8-digit strings, bytes 0x01 and 0x2C give 300.
        		String valueStr = ParserHelper.byteToBinaryString(dat[indexBegin])
        											+ParserHelper.byteToBinaryString(dat[indexEnd]);
        		int valueInt = Integer.parseInt(valueStr,2);
        		Log.i("sync", datetime+", "+valueInt);
				/** 类型1：数据为计步，用时间解析 */
        		try {
					Date date = FormatHelper.sdf_yyyy_MM_dd_HH.parse(datetime);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					// 0xFFFF never becomes a step count here; the else branch below decides
					// whether it turns into a zero record or is dropped.
					if (valueInt != STEP_SLEEP_USELESS) {
						HistoryHour history = new HistoryHour();
						history.setDate(cal);
						// Read once per hour, so the agreement is checked six times per packet.
						boolean isNew = CalculateHelper.isNewAgreement(context);
						/** 0x ffff 数据不当做有效数据 */
						if (isNew) {
							// For these devices an hour later than the current hour is stored with
							// 0 steps; both calendars pass through the same setHourFormat step
							// before after() compares them.
							if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u() || DeviceHelper.isI8() || DeviceHelper.isHMFitness() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) {
								
								Calendar cal_temp = Calendar.getInstance();
								cal_temp.setTime(date);
								cal_temp = CalendarHelper.setHourFormat(cal_temp);
								Calendar cal_now = Calendar.getInstance();
								cal_now = CalendarHelper.setHourFormat(cal_now);

								if (cal_temp.after(cal_now)) {
									Log.i("sync0509", "未来数据，改为 0  >>>");
									history.setStep(0);
								} else {
									
									history.setStep(valueInt);
								}
							} else {
								history.setStep(valueInt);
							}
						} else {
							
							// Old agreement example: 0xFF03 is 65283, above the boundary, so the
							// sleep grade is 3 and the record is tagged old; 65280 itself yields a
							// record with neither field set.
							if (valueInt < STEP_SLEEP_BOUNDARY) {
								
								history.setStep(valueInt);
							} else if (valueInt > STEP_SLEEP_BOUNDARY) {
								int sleep = (valueInt - STEP_SLEEP_BOUNDARY);
								history.setSleepGrade(sleep);
								history.setAgreement(Global.TYPE_AGREEMENT_OLD);
							}
						}
						// Added for every non-0xFFFF value, including the boundary case with no
						// step or sleep value.
						historyhourList.add(history);
					} else {

						/**
						 * 处理0xFFFF数据，如果计步数据
						 * 是当天的则改为0，否则不处理
						 */
						if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u() || DeviceHelper.isHMFitness() || DeviceHelper.isI8() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) {
							Calendar cal_temp = Calendar.getInstance();
							cal_temp.setTime(date);
							cal_temp = CalendarHelper.setDayFormat(cal_temp);
							Calendar cal_today = CalendarHelper.getToday();
							// Calendar.equals compares full state, so the match depends on
							// setDayFormat and getToday producing the same fields.
							if (cal_today.equals(cal_temp)) {
								Log.i("sync0509", "收到无效数据，将0xff改成0  >>>");
								HistoryHour history = new HistoryHour();
								history.setDate(cal);
								history.setStep(0);
								historyhourList.add(history);
							}
						}
					}
        		} catch (ParseException e) {
					e.printStackTrace();
				}
        		Log.i("myactivity", "step: date time:"+year+"-"+month+"-"+day+" "+(beginHour+i)+", "+valueInt);
        	}
        }
        return historyhourList;
	}
	
	/**
	 * 解析当前小时步数，只处理一小时的数据
	 * @param value
	 * @return
	 */
	public static List<HistoryHour> parseCurrentHourActivity(Context context, byte[] value){
		List<HistoryHour> historyhourList = null;
        
        //Parse the data
        int[] dat = ParserHelper.arraysByte2Int(value);
        if(dat[1] != 0xff && dat[2] != 0xff){
        	historyhourList = new ArrayList<HistoryHour>();
        	int year = dat[1] * 100 + dat[2];
        	int month = dat[3];
        	int day = dat[4];
        	int beginHour = dat[5];
        	// Same decoding as parseActivity, but for a single hour from bytes 6 and 7 only.
        	for(int i=0; i<1; i++){
        		String datetime = year +"-"+ FormatHelper.df_00.format(month) +"-"+FormatHelper.df_00.format(day)+" "+(beginHour+i);
        		int indexBegin = 2*i+6;
        		int indexEnd = 2*i+7;
        		String valueStr = ParserHelper.byteToBinaryString(dat[indexBegin])
        											+ParserHelper.byteToBinaryString(dat[indexEnd]);
        		int valueInt = Integer.parseInt(valueStr,2);
        		Log.i("sync", datetime+", "+valueInt);
				/** 类型1：数据为计步，用时间解析 */
        		try {
					Date date = FormatHelper.sdf_yyyy_MM_dd_HH.parse(datetime);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					if (valueInt != STEP_SLEEP_USELESS) {
						HistoryHour history = new HistoryHour();
						history.setDate(cal);
						boolean isNew = CalculateHelper.isNewAgreement(context);
						/** 0x ffff 数据不当做有效数据 */
						if (isNew) {
							if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u() || DeviceHelper.isHMFitness() || DeviceHelper.isI8() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) {
								
								Calendar cal_temp = Calendar.getInstance();
								cal_temp.setTime(date);
								cal_temp = CalendarHelper.setHourFormat(cal_temp);
								Calendar cal_now = Calendar.getInstance();
								cal_now = CalendarHelper.setHourFormat(cal_now);

								if (cal_temp.after(cal_now)) {
									Log.i("sync0509", "未来数据，改为 0  >>>");
									history.setStep(0);
								} else {
									
									history.setStep(valueInt);
								}
							} else {
								history.setStep(valueInt);
							}
						} else {
							
							if (valueInt < STEP_SLEEP_BOUNDARY) {
								
								history.setStep(valueInt);
							} else if (valueInt > STEP_SLEEP_BOUNDARY) {
								int sleep = (valueInt - STEP_SLEEP_BOUNDARY);
								history.setSleepGrade(sleep);
								history.setAgreement(Global.TYPE_AGREEMENT_OLD);
							}
						}
						historyhourList.add(history);
					} else {

						/**
						 * 处理0xFFFF数据，如果计步数据
						 * 是当天的则改为0，否则不处理
						 */
						if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u() || DeviceHelper.isHMFitness() || DeviceHelper.isI8() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) {
							Calendar cal_temp = Calendar.getInstance();
							cal_temp.setTime(date);
							cal_temp = CalendarHelper.setDayFormat(cal_temp);
							Calendar cal_today = CalendarHelper.getToday();
							if (cal_today.equals(cal_temp)) {
								Log.i("sync0509", "收到无效数据，将0xff改成0  >>>");
								HistoryHour history = new HistoryHour();
								history.setDate(cal);
								history.setStep(0);
								historyhourList.add(history);
							}
						}
					}
        		} catch (ParseException e) {
					e.printStackTrace();
				}
        		Log.i("myactivity", "step: date time:"+year+"-"+month+"-"+day+" "+(beginHour+i)+", "+valueInt);
        	}
        }
        return historyhourList;
	}
	
	/**
	 * 解析睡眠
	 * @param value
	 * @param isSH08Before20150928 是否为旧版固件(数据需转换为睡眠等级)
	 * @return
	 */
	public static List<HistoryHour> parseSleep(byte[] value, boolean isSH08Before20150928){
		
		// Prints the raw signed bytes to standard output.
		System.out.println(Arrays.toString(value));
		
		List<HistoryHour> SleepHourList = null;
        
        //Parse the data
        int[] dat = new int[20];
        // Turns the first 20 bytes into 0 to 255; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0; i<20;i++){
			if (value[i] >= 0) {
				dat[i]=value[i]; 
			} else {
				dat[i]=value[i]+256;
			}
		}
        
        if(dat[1] != 0xff && dat[2] != 0xff){
        	SleepHourList = new ArrayList<HistoryHour>();
        	int year = dat[1] * 100 + dat[2];
        	int month = dat[3];
        	int day = dat[4];
        	int beginHour = dat[5];
        	for(int i=0; i<6; i++){
				String datetime = year + "-" + FormatHelper.df_00.format(month) + "-"
						+ FormatHelper.df_00.format(day) + " " + (beginHour + i);
				int indexBegin = 2 * i + 6;
				int indexEnd = 2 * i + 7;
				// Each byte becomes two lowercase hex digits, padded below 16, so 0x0A and 0x3F
				// give "0a3f".
				String beginStr = String.format("%x", dat[indexBegin]);
				String endStr = String.format("%x", dat[indexEnd]);

				if (dat[indexBegin] < 16) {
					beginStr = "0" + beginStr;
				}
				if (dat[indexEnd] < 16) {
					endStr = "0" + endStr;
				}
				String valueStr = beginStr + endStr;
				
				// Old firmware sends a number instead of packed levels: it is clamped to 100,
				// divided by 10 and its hex digit repeated four times, so 57 gives "5555" and 100
				// gives "aaaa".
				if (isSH08Before20150928) { // 处理睡眠编号数据 0-> 0000, 1->1111, 2-> 2222, 3-> 3333
					valueStr = ParserHelper.byteToBinaryString(dat[indexBegin])
							+ ParserHelper.byteToBinaryString(dat[indexEnd]);
					int valueInt = Integer.parseInt(valueStr, 2);
					if (valueInt > 100) {
						valueInt = 100;
					}
					if (valueInt < 0) {
						valueInt = 0;
					}
					valueInt = valueInt / 10;
					String levelStr = String.format("%x", valueInt);
					valueStr = levelStr + levelStr + levelStr + levelStr;
				}
				
				// Parsed before the filter; "ffff" still parses to 65535 and is then discarded.
				int sleep = Integer.parseInt(valueStr, 16);
				// The lowercase literal matches because %x above produces lowercase digits.
				if (!valueStr.equals("ffff")) { // ffff 作為無效數據過濾
					try {
						Date date = FormatHelper.sdf_yyyy_MM_dd_HH.parse(datetime);
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						HistoryHour sleepHour = new HistoryHour();
						sleepHour.setDate(cal);
						sleepHour.setSleepGrade(sleep);
						// Every sleep record is tagged as the new agreement, unlike the
						// old-agreement sleep grades taken from step packets.
						sleepHour.setAgreement(Global.TYPE_AGREEMENT_NEW);
						SleepHourList.add(sleepHour);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				Log.i("myactivity", "sleep: date time:" + year + "-" + month + "-"
						+ day + " " + (beginHour + i) + ", " + valueStr);
        	}
        }
        return SleepHourList;
	}
	
	/**
	 * 解析活动量
	 * @param value
	 * @return
	 */
	public static int[] parseActivityCount(byte[] value){
		// Result layout: [0] byte 1, [1] byte 2, [2] year from bytes 3 and 4 in base 100, [3]
		// month from byte 5, [4] day from byte 6.
		int[] result = new int[5];
        
        //Parse the data
		int[] dat = new int[20];
	    for(int i=0; i<20;i++){
			if (value[i] >= 0) {
				dat[i] = value[i];
			} else {
				dat[i] = value[i] + 256;
			}
		}
		
		int sn = dat[1];
		int count = dat[2];
		// Logs the signed bytes, so values above 127 print as negatives here.
		System.out.println("3字节"+value[3]+", 4字节"+value[4]+", 5字节"+value[5]+", 6字节"+value[6]);
		int year = dat[3] * 100 + dat[4];
		int month = dat[5];
		int day = dat[6];
		result[0] = sn;
		result[1] = count;
		result[2] = year;
		result[3] = month;
		result[4] = day;
		
		System.out.println("sn:"+sn+"\ncount:"+count+"\ndate:"+year+"-"+month+"-"+day);
		return result;
	}
	
	/**
	 * 解析版本数据
	 * @param value
	 * @return
	 */
	public static String parseVersion(byte[] value){
		String version = "";
		// Zero bytes are skipped at any position, not only at the end; each other byte is cast
		// straight to char, so a negative byte becomes a char near 0xFFFF.
		for(int i=1; i<20; i++){
			if(value[i] != 0){
				version += (char)value[i];
			}
		}
		return version;
	}
	
	/**
	* 解析区域码
	*/
	public static String parseZoon(byte[] value){
		int[] dat = new int[20];
		for(int i=0; i<20;i++){
			if (value[i] >= 0) {
				dat[i]=value[i]; 
			} else {
				dat[i]=value[i]+256;
			}
		}
		StringBuffer sb = new StringBuffer();
		// Bytes 2 to 5 become eight hex digits, for example 0x01, 0xAB, 0x00, 0x0F giving
		// "01AB000F".
		for(int i=2; i<6; i++){
			String hex = Integer.toHexString(dat[i]);
			if (hex.length() == 1) {
				hex = "0"+hex; 
			}
			sb.append(hex);
		}
		// Locale.ENGLISH keeps upper-casing independent of the device language.
		return sb.toString().toUpperCase(Locale.ENGLISH);
	}


	
}
