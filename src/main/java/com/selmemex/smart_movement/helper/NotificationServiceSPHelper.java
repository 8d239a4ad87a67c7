/*
 * Clears the per-app notification choices by writing false for seven fixed keys through
 * DeviceHelper.setWhichNotiChoose.
 */
package com.selmemex.smart_movement.helper;

public class NotificationServiceSPHelper {
	
	/**
	 * 设置所有notification set as not choosed
	 */
	public static void letAllNotificationClose(){
		// A key left out of this list keeps its old value after a reset.
		DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_QQ_NOTY", false);
		DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_WECHAT_NOTY", false);
		DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_FACEBOOK_NOTY", false);
		DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_TWITTER_NOTY", false);
		DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_GMAIL_NOTY", false);
		DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_WHATSUP_NOTY", false);
		DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_LINE_NOTY", false);
	}

}
