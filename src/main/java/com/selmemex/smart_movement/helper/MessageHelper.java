package com.selmemex.smart_movement.helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;

public class MessageHelper {

	/**
	 * The messages of an SMS_RECEIVED intent, one per pdu.
	 */
	public static SmsMessage[] getMessagesFromIntent(Intent intent) {
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		String format = intent.getStringExtra("format");
		SmsMessage[] msgs = new SmsMessage[pdus.length];
		for (int i = 0; i < pdus.length; i++) {
			msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
		}
		return msgs;
	}

	/**
	 * The name of the contact with this phone number, or null when there is none.
	 */
	public static String findContactNameByNumber(String number, Context context) {
		String name = null;
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}
}
