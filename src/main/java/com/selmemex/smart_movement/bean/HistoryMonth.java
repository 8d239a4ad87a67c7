package com.selmemex.smart_movement.bean;

/**
 * Value type of the month map (CalendarHelper.getYearMap).
 */
public class HistoryMonth {
}
