/*
 * Lists nearby wristbands so the user can pick one to bind. The host activity must implement
 * OnScanUpdateListener0509, and it runs the scan. Each ACTION_DEVICE_FOUND broadcast is filtered
 * by name and merged into lists, which the pull-to-refresh MyListView shows through DeviceAdapter.
 * A refresh asks the activity to start scanning and empties lists, and a one-second timer,
 * restarted on every hit, ends the refresh animation once results stop arriving. Tapping a row
 * maps its name to a device type, saves the choice, asks the app service to connect and removes
 * this fragment; Timer callbacks post to myHandler so UI work runs on the main thread.
 */
package com.selmemex.smart_movement.main.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.adapter.DeviceAdapter;
import com.selmemex.smart_movement.bean.Device;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.MyCompartor;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.helper.SyncHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;
import com.selmemex.smart_movement.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BoundScanFragment0509 extends KeyDownBaseFragment {
	public final static String ACTION_BOUND_SUCCESS_0509="ACTION_BOUND_SUCCESS_0509";
	private static String TAG = "SettingsBoundScanFragment";
	private TextView text_bound_default, text_scan_default, button_help;
	private Button button_scan;
	/**
	 * lists backs the adapter and is created in initUI; each refresh, resume and hide clears it,
	 * and pairLists is filled only by initPairList.
	 */
	private ArrayList<Device> lists,pairLists;
	private DeviceAdapter adapter;
	private MyListView list_device;
	/**
	 * Holds the pending "scan went quiet" timer so stopFound can cancel it before scheduling a new
	 * one.
	 */
	private Timer stopTimer;
	private FragmentManager fMgr;
	/**
	 * Message codes handled by myHandler; the timers send them from their own thread.
	 */
	private final int HANDLER_FOUND_DEVICE = 112;
	private final int HANDLER_FOUND_NODEVICE = 110;
	private final int HANDLER_DOSCAN = 119;
	/**
	 * Set by boundNew and boundOld before the fragment is removed, so onHiddenChanged and
	 * onDestroy then skip telling the activity to stop scanning.
	 */
	private boolean isBoundSuccess = false;
	/**
	 * Only the first onResume starts a refresh on its own; later resumes start the scan directly.
	 */
	private boolean isFirstIn = true;
	private OnScanUpdateListener0509 mCallback;

	/**
	 * Callbacks into the host activity; onAttach makes it a requirement that the activity
	 * implements them.
	 */
	public interface OnScanUpdateListener0509 {
		public void onScanStartScan0509();

		public void onScanStopScan0509(boolean isStop);

		public void onBoundSuccess(boolean isBind, int deviceType);

		public void onUpdateUiOk();

		public void onBoundSuccessSmart0608(boolean isBind);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_settings_bound_scan_0509,
				container, false);
		fMgr = getActivity().getSupportFragmentManager();
		// Clears any address left by an earlier boundOld, which is the only place here that sets
		// it.
		DeviceHelper.setDeviceAddressTemp(null);
		// initUI must run first: initTextFont and initListView use the views and the lists it
		// creates.
		initUI(view);
		initTextFont();
		initListView();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment.
		initBroadcastReceiver();
		SplashHelper.setNewStartDevice(false);
		return view;
	}

	/**
	 * Collects bonded devices whose name starts with DeviceHelper.getDeviceName() into pairLists,
	 * marked as paired; it logs and leaves pairLists empty when the manager or adapter is
	 * unavailable.
	 */
	private void initPairList() {
		pairLists=new ArrayList<Device>();
		final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			Log.e(TAG, "Unable to initialize BluetoothManager.");
		} else {
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			} else {
				Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
				System.out.println("devide_name:"+devices.size());
				if (devices.size() > 0 && devices != null) {
					for (BluetoothDevice device : devices) {
						Device device1=new Device();
						String devide_name=device.getName();
						System.out.println("devide_name:"+devide_name);
						System.out.println("DeviceHelper.getDeviceName():"+DeviceHelper.getDeviceName());
						if (devide_name.startsWith(DeviceHelper.getDeviceName())) {
							device1.setName(devide_name);
							device1.setMac(device.getAddress());
							device1.setDevice(device);
							device1.setIsPair(true);
							pairLists.add(device1);
						}
					}
				}
			}
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i(TAG, "hidden = " + hidden);
		// Hidden happens, for example, when actionClickHelp hides this fragment to show the help
		// page; the scan is stopped unless a bind already ended it, and the list is emptied.
		if(hidden){
			if(!isBoundSuccess){
				mCallback.onScanStopScan0509(true);
				list_device.onRefreshComplete();
			}
			lists.clear();
			notifyAdapter();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		// The 200 ms delay runs on a Timer thread, so the request goes through myHandler to start
		// the refresh on the main thread.
		if(isFirstIn){
			isFirstIn=false;
			Timer timer= new Timer();
			timer.schedule(new TimerTask() {	
				@Override
				public void run() {
					myHandler.sendEmptyMessage(HANDLER_DOSCAN);
				}
			}, 200);
		}else{
			// The scan is started only while MainActivity.isBleOn is true, but the list is cleared
			// in either case.
			if(MainActivity.isBleOn){
                mCallback.onScanStartScan0509();
            }

			lists.clear();
			notifyAdapter();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myBLEBroadcastReceiver);
		// Reports false here, while onHiddenChanged reports true, which lets the activity tell
		// destruction apart from hiding.
		if(!isBoundSuccess){
			mCallback.onScanStopScan0509(false);
			list_device.onRefreshComplete();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented the
		// callback interface. If not, it throws an exception
		try {
			mCallback = (OnScanUpdateListener0509) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnScanUpdateListener");
		}
	}

	@Override
	public void onKeyDown() {
		actionclickBack();
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the fragment, so Timer tasks use it to reach the
			// list view.
			switch (msg.what) {
			case HANDLER_FOUND_NODEVICE:
				list_device.onRefreshComplete();
				break;
			case HANDLER_FOUND_DEVICE:
				notifyAdapter();
				break;
			case HANDLER_DOSCAN:
			list_device.onRefreshStart();
			break;
			}
		}
	};

	// Ends the refresh animation one second after the last found device
	private void stopFound() {
		// Cancelling first restarts the countdown. For example, with hits at 0 s, 0.5 s and 1.2 s,
		// only the last timer fires, and the refresh ends at about 2.2 s.
		if (stopTimer != null) {
			stopTimer.cancel();
			stopTimer = null;
		}
		stopTimer = new Timer();
		stopTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(HANDLER_FOUND_NODEVICE);
			}
		}, 1000);
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				FragmentHelper.actionBackSettingsFromScan(BoundScanFragment0509.this,
						"FRAGMENT_SETTINGS_BOUND_SCAN_0509");
				break;
			case R.id.button_help:
				actionClickHelp();
				break;
			case R.id.button_scan:
				list_device.onRefreshStart();
				break;
			}
		}
	};

	private void actionclickBack() {
			FragmentHelper.actionBackSettingsFromScan(BoundScanFragment0509.this,
					"FRAGMENT_SETTINGS_BOUND_SCAN_0509");
	}

	private void actionClickHelp() {
		// Falls back to the activity's manager if onCreateView has not set fMgr.
		if(fMgr==null) fMgr=getActivity().getSupportFragmentManager();
		BoundScanFragment0509 fragment_bound_scan = (BoundScanFragment0509) fMgr
				.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
		if (fragment_bound_scan != null) {
			// Hiding this fragment before adding the help page sends onHiddenChanged(true), which
			// stops the scan and clears the list.
			FragmentTransaction ft = fMgr.beginTransaction();
			ft.hide(fragment_bound_scan);
			ft.commitAllowingStateLoss();
		}

		Fragment fragment_bound_help = new BoundHelpFragment();
		FragmentHelper.addFragment(fMgr, fragment_bound_help,
				"FRAGMENT_SETTINGS_BOUND_HELP");
	}

	private BroadcastReceiver myBLEBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND")) {
				actionFoundBoundDevice(intent);
				// Called after every accepted or rejected hit, so the refresh ends one second
				// after the last broadcast of any device.
				stopFound();
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BOUND_INFO")) {
				System.out.println("BoundFragment------boundBroadcast");
			} else if (intent.getAction().equals("ACTION_REMOVE_SETTINGS_FRAGMENT_OK")) {
				mCallback.onUpdateUiOk();
				FragmentHelper.removeFragment(fMgr, BoundScanFragment0509.this);
			}
		}
	};

	private void actionFoundBoundDevice(Intent intent) {
		Bundle bundle = intent.getExtras();
		BluetoothDevice device = bundle
				.getParcelable(BluetoothDevice.EXTRA_DEVICE);
		// Bundle.getInt returns 0 when the extra is absent, so a missing RSSI is stored as 0.
		int rssi = bundle.getInt(BluetoothDevice.EXTRA_RSSI);
		if (device != null) {
			String deviceName = device.getName();

			if (deviceName != null) {
				deviceName=deviceName.trim();
				// Only these names are listed, matched after trimming and ignoring case. The click
				// handler compares the same trimmed names ignoring case, so a listed name matches
				// one of its cases to bind.
				if (deviceName.equalsIgnoreCase("I8") || deviceName.equalsIgnoreCase("SH05")
						|| deviceName.equalsIgnoreCase("Wristband7") || deviceName.equalsIgnoreCase("SH07")
						|| deviceName.equalsIgnoreCase("Wristband") || deviceName.equalsIgnoreCase("SH09")
						|| deviceName.equalsIgnoreCase("Wristband9U") || deviceName.equalsIgnoreCase("SH09U")
						|| deviceName.equalsIgnoreCase("HM Fitness") || deviceName.equalsIgnoreCase("I7PLUS")
						|| deviceName.equalsIgnoreCase("I10")) {
					addDevice(device, rssi, false);
				}
			}
		}
	}

	/**
	 * Merges a hit into lists by MAC address: a known device only gets its rssi updated, and an
	 * unknown one is appended with its untrimmed name. Both paths re-sort with MyCompartor. A new
	 * entry refreshes the adapter directly, and an update goes through myHandler, which calls
	 * notifyAdapter.
	 */
	private void addDevice(BluetoothDevice device, int rssi,
						   boolean firstAddDevice) {
		boolean isHaveDevice = false;
		// The loop does not stop at the first match, so every entry with that MAC gets the new
		// rssi.
		for (int i = 0; i < lists.size(); i++) {
			if (device.getAddress().equals(lists.get(i).getMac())) {
				lists.get(i).setRssi(rssi);
				isHaveDevice = true;
			}
		}
		if (!isHaveDevice) {
			String deviceName = device.getName();
			// Entries without a name are dropped, because the click handler switches on the name.
			if (deviceName != null) {
				Device device_temp = new Device();
				device_temp.setMac(device.getAddress());
				device_temp.setDevice(device);
				device_temp.setName(deviceName);
				device_temp.setRssi(rssi);
				lists.add(device_temp);
				Collections.sort(lists, new MyCompartor());
				// update adapter
				adapter.notifyDataSetChanged();
			}
		} else {
			Collections.sort(lists, new MyCompartor());
			myHandler.sendEmptyMessage(HANDLER_FOUND_DEVICE);
		}

	}

	/**
	 * Builds the adapter if none exists yet; otherwise it hands the current lists to the adapter's
	 * own refresh method.
	 */
	private void notifyAdapter() {
		if (adapter == null) {
			adapter = new DeviceAdapter(lists, getActivity());
			list_device.setAdapter(adapter);
		} else {
			adapter.notifymDataSetChanged(lists);
		}
	}

	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BOUND_INFO");
		intentFilter.addAction("ACTION_REMOVE_SETTINGS_FRAGMENT_OK");
		getActivity().registerReceiver(myBLEBroadcastReceiver, intentFilter);
	}

	private void initListView() {
	
		adapter = new DeviceAdapter(lists, getActivity());
		list_device.setAdapter(adapter);
		list_device.setonRefreshListener(myOnRefreshListener);
		list_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position counts the list header, hence every lookup uses position - 1.
				int deviceType=1;
				list_device.onRefreshComplete();
				// position 0 is the list header, so items are shifted by one
				Log.i("boundscan",
						"position = " + (position - 1) + ",  rssi = "
								+ lists.get(position - 1).getRssi());
				// Upper-casing with Locale.ROOT keeps matching independent of the phone's
				// language. For example, " Wristband9U " becomes "WRISTBAND9U" and binds as type
				// 5, like SH09U, while plain "WRISTBAND" is the only case that uses boundOld. A
				// name with no case does nothing.
				switch(lists.get(position-1).getName().trim().toUpperCase(Locale.ROOT))
				{

					case "I8":
						deviceType=6;
						boundNew(lists.get(position - 1).getMac(),deviceType);
						break;
					case "SH05":
						deviceType=2;
						boundNew(lists.get(position - 1).getMac(),deviceType);
						break;
					case "SH09":
						deviceType=3;
						boundNew(lists.get(position - 1).getMac(),deviceType);
						break;
					case "SH09U":
						deviceType=5;
						boundNew(lists.get(position - 1).getMac(),deviceType);
						break;
					case "WRISTBAND9U":
						deviceType=5;
						boundNew(lists.get(position - 1).getMac(),deviceType);
						break;
					case "SH07":
						deviceType=4;
						boundNew(lists.get(position - 1).getMac(),deviceType);
						break;
					case "WRISTBAND7":
						deviceType=4;
						boundNew(lists.get(position - 1).getMac(),deviceType);
						break;
					case "WRISTBAND":
						deviceType=1;
						boundOld(lists.get(position - 1).getMac(),deviceType);
						break;
					case "HM FITNESS":
						deviceType=7;
						boundNew(lists.get(position - 1).getMac(),deviceType);
						break;
					case "I7PLUS":
						deviceType=8;
						boundNew(lists.get(position - 1).getMac(),deviceType);
						break;
					case "I10":
						deviceType=9;
						boundNew(lists.get(position - 1).getMac(),deviceType);
						break;
				}
			}
		});
	}
	/**
	 * Saves the type, the bounding flag and the band address before removing the fragments, and
	 * sets isBoundSuccess first so onDestroy does not stop the scan. The connect request is made
	 * last.
	 */
	private void boundNew(String mac,int deviceType) {
		DeviceHelper.saveDefaultDevice(deviceType);
		SyncHelper.setIsBounding0509(true);
		DeviceHelper.saveBandAddress(mac);
		isBoundSuccess = true;
		FragmentHelper.choose_Device_and_Remove_Fragments(getFragmentManager());
		FragmentHelper.removeFragment(fMgr, this);
		mCallback.onBoundSuccess(false,deviceType);
		MyApp.getIntance().mService.connect(mac, false);
	}

	/**
	 * Keeps the MAC only as the temporary address and saves TYPE_DEVICE_SH08 as the default. The
	 * callback still gets the deviceType passed in, which is 1 from the click handler. Unlike
	 * boundNew, it connects before removing the fragments and also sends onBoundSuccessSmart0608.
	 */
	private void boundOld(String mac,int deviceType) {
		DeviceHelper.setDeviceAddressTemp(mac);
		isBoundSuccess = true;
		DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_SH08);
		mCallback.onBoundSuccess(false,deviceType);
		MyApp.getIntance().mService.connect(mac, false);
		FragmentHelper.choose_Device_and_Remove_Fragments(getFragmentManager());
		mCallback.onBoundSuccessSmart0608(false);
		FragmentHelper.removeFragment(fMgr, this);
	}

	/**
	 * Asks the activity to start scanning and empties the list, so results from the new scan fill
	 * it from scratch.
	 */
	private MyListView.OnRefreshListener myOnRefreshListener = new MyListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			mCallback.onScanStartScan0509();
			lists.clear();
			notifyAdapter();
		}
	};

	private void initTextFont() {
		// Uses the app-wide typeface held by MyApp for the labels and buttons.
		text_bound_default.setTypeface(MyApp.getIntance().face);
		text_scan_default.setTypeface(MyApp.getIntance().face);
		button_scan.setTypeface(MyApp.getIntance().face);
		button_help.setTypeface(MyApp.getIntance().face);
	}

	private void initUI(View view) {
		// Created here, before initListView hands it to DeviceAdapter.
		lists = new ArrayList<Device>();
		TextView button_back = (TextView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
		button_scan = (Button) view.findViewById(R.id.button_scan);
		button_scan.setOnClickListener(myOnClickListener);
		button_help = (TextView) view.findViewById(R.id.button_help);
		button_help.setOnClickListener(myOnClickListener);
		text_bound_default = (TextView) view
				.findViewById(R.id.text_bound_default);
		text_scan_default = (TextView) view
				.findViewById(R.id.text_scan_default);
		list_device = (MyListView) view.findViewById(R.id.list_device);
		// Enables pull-to-refresh, which triggers myOnRefreshListener.
		list_device.setRefreshable(true);
	}

	/**
	 * Lets the host end the refresh animation, for example when the scan stops outside this
	 * fragment.
	 */
	public void updateFragment() {
		list_device.onRefreshComplete();
	}

}
