package com.selmemex.smart_movement.bean;

/**
 * Value type of the sensor hour map (CalendarHelper.getHourMap_sensor).
 */
public class SensorHour {
}
