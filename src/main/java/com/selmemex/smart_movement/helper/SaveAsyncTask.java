package com.selmemex.smart_movement.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;

import java.util.List;

/**
 * Saves the synced step and sleep hours off the main thread, then sends message 15 ("sync
 * finished") to the handler. The handler hides the sync dialog, so dialogSync is not kept.
 */
public class SaveAsyncTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private List<HistoryHour> stepHourList;
	private List<HistoryHour> sleepHourList;
	private int profileID;
	private Handler handler;

	public SaveAsyncTask(Context context, List<HistoryHour> stepHourList, List<HistoryHour> sleepHourList,
			int profileID, Dialog dialogSync, Handler handler) {
		this.context = context;
		this.stepHourList = stepHourList;
		this.sleepHourList = sleepHourList;
		this.profileID = profileID;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// type 0 writes steps, burn and sleep; type 1 only the sleep columns.
		DatabaseProvider.saveHistoryHour(context, stepHourList, profileID, Global.TYPE_DATA_STEP);
		DatabaseProvider.saveHistoryHour(context, sleepHourList, profileID, Global.TYPE_DATA_SLEEP);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		handler.sendEmptyMessage(Global.HANDLER_FINISH_SAVE_DATA);
	}
}
