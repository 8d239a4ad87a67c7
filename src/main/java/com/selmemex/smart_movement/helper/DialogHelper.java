package com.selmemex.smart_movement.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.selmemex.smart_movement.R;

/**
 * Dialog helpers. The hide/dismiss/cancel calls accept null, because callers pass dialogs that may
 * never have been created. The showProgressDialog* calls only build the dialog: callers set their
 * listeners and call show() themselves. The alert dialogs are shown at once and returned.
 */
public class DialogHelper {

	public static void hideDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.hide();
		}
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static void cancelDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * A horizontal bar: the caller sets its max and steps its progress while the band restarts.
	 */
	public static ProgressDialog showProgressDialog_restart(Activity activity, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * One OK button; a null listener just closes the dialog.
	 */
	public static AlertDialog showAlertDialog(Context context, String title, String message,
			DialogInterface.OnClickListener ok) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.Dialog_OK, ok).show();
	}

	/**
	 * OK and Cancel.
	 */
	public static AlertDialog showAlertDialog_2(Context context, String title, String message,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.Dialog_OK, ok).setNegativeButton(R.string.Dialog_Cancel, cancel).show();
	}

	/**
	 * OK and Cancel, and nothing else closes it: the update dialogs need an answer, because the
	 * Cancel of the app update goes on to the firmware check.
	 */
	public static AlertDialog showAlertDialog_3(Context context, String title, String message,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.Dialog_OK, ok).setNegativeButton(R.string.Dialog_Cancel, cancel).show();
	}

	/**
	 * Location services are off, so no scan can find the band: OK opens the location settings.
	 */
	public static AlertDialog showAlertDialog_2_for_scan(final Activity activity) {
		return showAlertDialog_2(activity, null, activity.getString(R.string.ui_scan_needs_location),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}, null);
	}

	/**
	 * Confirms the band reset.
	 */
	public static AlertDialog showAlertDialog_reset(Activity activity, String message,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return showAlertDialog_2(activity, null, message, ok, cancel);
	}

	/**
	 * Shows the "reset done" view; the caller cancels it.
	 */
	public static AlertDialog showAlertDialog_reset_ok(Activity activity, View view) {
		return new AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
	}

	/**
	 * Shows the date picker view; the caller cancels it when a day is picked.
	 */
	public static AlertDialog showAlertDialog_DataChoose(Context context, View view) {
		AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
