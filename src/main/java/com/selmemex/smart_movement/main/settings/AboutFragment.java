/*
 * Shows the app and band firmware versions, checks a server for newer ones, and runs a firmware
 * update on the connected band. Each check runs on a background thread and posts a result code to
 * myHandler, which on the UI thread shows a dialog or toast, or asks for storage permission first.
 * For a firmware update, startUpIMG downloads the image on a thread, and writeImgToWatch then
 * takes one of two routes. In the first, it readies the band and scans for a derived address, and
 * a match makes onUploadClicked start DfuService, whose local broadcasts report back through
 * dfuReceiver. In the second, it sets the bound state, and replies on the app's BLE broadcasts
 * lead through timer_set_mem_dev and parseResult to an ImgAsyncTask. The flags isChecking,
 * isUpdating, isUpDataScanStart and isUpDataNeedBattery are shared by the threads, receivers and
 * handler, and decide which incoming messages take effect.
 */
package com.selmemex.smart_movement.main.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.ImgVersion;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.FileHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.ParserHelper;
import com.selmemex.smart_movement.helper.ShareHelper;
import com.selmemex.smart_movement.helper.SkyUpdateHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;
import com.selmemex.smart_movement.service.DfuService;
import com.selmemex.smart_movement.task.ImgAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * The host activity must be a MainActivity that implements OnAboutUpdateListener, as onAttach
 * enforces; the back key reaches this fragment through onKeyDown.
 */
public class AboutFragment extends KeyDownBaseFragment {
	private TextView text_version_watch;// 手环版本号
	/**
	 * Shows the band firmware version; checkImgVersion reads this text back as the current
	 * version, and "--" there means no firmware update is offered.
	 */
	private TextView text_version_code_watch;
	private TextView text_title;
	private TextView text_version;
	/**
	 * Shows the app's own version name, refreshed by initValue.
	 */
	private TextView text_version_code;
	private TextView text_check_version_watch;
	private TextView text_check_version;
	private TextView text_auto_check;
	private TextView text_reset;
	private TextView tv_reset_below;
	private RelativeLayout rl_reset;
	private ToggleButton button_switch;
	/**
	 * Progress dialog shown during a version check; its dismiss listener clears isChecking so that
	 * late results are dropped.
	 */
	private ProgressDialog dialog_checking;
	/**
	 * Created once by showUpdatingDialog and reused; its message moves from downloading to
	 * upgrading to the DFU percentage.
	 */
	private ProgressDialog dialog_updating;
	/**
	 * True while a version check is outstanding; every check-result case in myHandler acts only
	 * while this is set and then clears it, so only the first result of a check is shown.
	 */
	private boolean isChecking = false;
	/**
	 * True from the start of a firmware update until success, failure or cancel; the
	 * download-complete message and parseResult act only while it is set.
	 */
	private boolean isUpdating = false;
	/**
	 * Result codes for firmware update, failure, restart and reset messages; each must stay
	 * distinct, because myHandler switches on them all in one statement.
	 */
	public static final int HANDLER_IMG_NO_SUPPERT = 1117;
	public static final int HANDLER_IMG_OK_RESTART = 1118;
	public static final int HANDLER_IMG_UP_FAIL = 1119;
	public static final int HANDLER_DFU_FAIL = 1120;
	public static final int HANDLER_RESET_OK = 1121;
	/**
	 * Result codes posted by the app version check.
	 */
	public static final int HANDLER_APK_VERSION_UPDATE = 111;
	public static final int HANDLER_APK_VERSION_LATEST = 112;
	public static final int HANDLER_APK_VERSION_CHACK_FAIL = 113;
	public static final int HANDLER_APK_DOWNLOAD_OK = 114;
	public static final int HANDLER_APK_DOWNLOAD_CANCLE = 115;
	public static final int HANDLER_APK_DOWNLOAD_UPDATE = 116;

	/**
	 * Result codes for the firmware version check and for download and write results.
	 */
	public static final int HANDLER_IMG_VERSION_UPDATE = 1111;
	public static final int HANDLER_IMG_VERSION_LATEST = 1112;
	public static final int HANDLER_IMG_VERSION_CHACK_FAIL = 1113;
	public static final int HANDLER_IMG_DOWNLOAD_OK = 1114;
	public static final int HANDLER_IMG_UPDATE_OK = 1115;
	public static final int HANDLER_IMG_UPDATE_FAIL = 1116;
	/**
	 * Request codes for the storage permission; onRequestPermissionsResult uses them to reopen the
	 * app or firmware update dialog once the permission is granted.
	 */
	private final static int REQUECT_CODE_APP = 6;
	private final static int REQUECT_CODE_IMG = 7;
	private MainActivity activity;
	private LinearLayout layout_check_version_watch;
	private LinearLayout layout_useless;
	/**
	 * Tick count of the restart progress bar, 0 to 100; at one tick per 200 ms, the bar fills in
	 * about 20 seconds.
	 */
	private int second = 0;
	private Timer timer_restart;
	private ProgressDialog dialog_restart;
	/**
	 * Six-second watchdog started after set_mem_dev; parseResult cancels it on the band's 0x10
	 * reply, and otherwise it posts an update failure.
	 */
	private Timer timer_set_mem_dev;
	// APK更新
	private String serviceVersion = null;
	// IMG更新
	private String serviceVersion_img = null;
	/**
	 * Server version-query URL, chosen per firmware type and device variant by checkImgVersion or
	 * haveNewVersion.
	 */
	private String pathImgVersion;
	/**
	 * Download URL for the firmware image, chosen together with pathImgVersion.
	 */
	private String pathImg;
	/**
	 * File under FileHelper.PATH_IMG that onUploadClicked gives to the DFU service; the download
	 * runnable picks its own output name from the same device checks, so both branch chains must
	 * stay in step, or DFU reads a different file from the one written.
	 */
	private String IMG_FILE_NAME = "SHO9.zip";

	/**
	 * The host activity, set in onAttach, which is told about app updates, firmware completion and
	 * scan state.
	 */
	private OnAboutUpdateListener mCallback;
	/**
	 * Firmware type parsed from the band's version string; it selects the branch of URLs.
	 */
	private String  type;
	/**
	 * The band's version string at the time of the last check; the background compare parses it.
	 */
	private String currentVersion_img;

	/**
	 * Lets the host ask whether a firmware update is in progress.
	 */
	public boolean isUpdating() {
		return isUpdating;
	}

	// Define the Handler that receives messages from the thread and update the
	// progress
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_APK_VERSION_UPDATE:
				if (isChecking) {
					// Without WRITE_EXTERNAL_STORAGE, the dialog is not shown here;
					// onRequestPermissionsResult shows it once the request with REQUECT_CODE_APP
					// is granted.
					if (ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								REQUECT_CODE_APP);
					} else {
						showUpdateDialog_app();
					}
					DialogHelper.hideDialog(dialog_checking);
					isChecking = false;
				}
				break;
			case HANDLER_APK_VERSION_LATEST:
				if (isChecking) {
					DialogHelper.hideDialog(dialog_checking);
					ToastHelper
							.getInstance(getActivity().getApplicationContext())
							.showToast(
									getString(R.string.About_Is_already_the_latest_version));
					isChecking = false;
				}
				break;
			case HANDLER_APK_VERSION_CHACK_FAIL:
				if (isChecking) {
					DialogHelper.dismissDialog(dialog_checking);
					ToastHelper.getInstance(
							getActivity().getApplicationContext()).showToast(
							getString(R.string.About_Check_fail));
					isChecking = false;
				}
				break;
			// 图片
			case HANDLER_IMG_VERSION_UPDATE:
				if (isChecking) {
					// Same permission gate as the app path, but under REQUECT_CODE_IMG so that the
					// firmware dialog is the one reopened.
					if (ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								REQUECT_CODE_IMG);
					} else {
						showUpdateDialog_img();
					}
					DialogHelper.hideDialog(dialog_checking);
					isChecking = false;
				}
				break;
			case HANDLER_IMG_VERSION_LATEST:
				if (isChecking) {
					DialogHelper.hideDialog(dialog_checking);
					ToastHelper
							.getInstance(getActivity().getApplicationContext())
							.showToast(
									getString(R.string.About_Is_already_the_latest_version));
					isChecking = false;
				}
				break;
			case HANDLER_IMG_VERSION_CHACK_FAIL:
				if (isChecking) {

					DialogHelper.dismissDialog(dialog_checking);
					ToastHelper.getInstance(
							getActivity().getApplicationContext()).showToast(
							getString(R.string.About_Check_fail));
					isChecking = false;
				}
				break;
			// Writes to the band only if the update is still active, so a download that finishes
			// after the user cancelled does not start a write.
			case HANDLER_IMG_DOWNLOAD_OK:
				if (isUpdating) {
					writeImgToWatch();
				}
				break;
			// Success stores the server version as the band's version, stops any ImgAsyncTask,
			// clears isUpdating and records the update time.
			case HANDLER_IMG_UPDATE_OK:
				VersionHelper.setVersionWatch(serviceVersion_img);
				text_version_code_watch.setText(VersionHelper.getVersionWatch());
				DialogHelper.hideDialog(dialog_updating);
				if (task != null) {
					task.setRunning(false);
					task = null;
				}
				isUpdating = false;
				if (isAdded()) {
					ToastHelper
							.getInstance(getActivity().getApplicationContext())
							.showToast(
									getString(R.string.About_Upgrade_success));
					SkyUpdateHelper.saveLastUpdateTime(getActivity());
					// These device groups hand control to the host at once; the rest first show
					// the roughly 20-second restart progress dialog, which then calls the same
					// callback.
					if (DeviceHelper.isNP() || DeviceHelper.isNY()
							|| DeviceHelper.isNS() || DeviceHelper.isNX()
							|| DeviceHelper.is07N0() || DeviceHelper.isI8()
							|| DeviceHelper.isI10() || DeviceHelper.isSH09u() ||DeviceHelper.isI7PLUS() ) {
						mCallback.onAboutUpdateImg();
					} else {
						showRestartDialog();
					}
				}
				break;
			case HANDLER_IMG_UPDATE_FAIL:
				// Failure interrupts the download thread, hides the progress dialog, stops the
				// write task and clears isUpdating before the toast.
				if (thread_downLoad_img != null) {
					thread_downLoad_img.interrupt();
					thread_downLoad_img = null;
				}
				DialogHelper.hideDialog(dialog_updating);
				if (task != null) {
					task.setRunning(false);
					task = null;
				}
				isUpdating = false;
				ToastHelper.getInstance(getActivity().getApplicationContext())
						.showToast(
								getString(R.string.About_Upgrade_failed));
				break;
			// Raised when the band's version is unknown, unparsable, or of a type with no update
			// URL.
			case HANDLER_IMG_NO_SUPPERT:
				DialogHelper.dismissDialog(dialog_checking);
				ToastHelper.getInstance(getActivity().getApplicationContext())
						.showToast(
								getString(R.string.About_Upgrade_no_support));
				break;
			// One 200 ms tick of the restart bar; after 100 increments, the next tick cancels the
			// timer, closes the dialog and notifies the host.
			case HANDLER_IMG_OK_RESTART:
				if (second < 100) {
					second++;
					dialog_restart.setProgress(second);
				} else {
					TimerHelper.cancelTimer(timer_restart);
					DialogHelper.dismissDialog(dialog_restart);
					mCallback.onAboutUpdateImg();
				}
				break;
			case HANDLER_IMG_UP_FAIL:
				// Shows the failure dialog, which upFailDialog limits to once per check.
				upFailDialog();
				break;
			case HANDLER_DFU_FAIL:
				dealUpError();
				break;
			case HANDLER_RESET_OK:
				// Closes the reset dialog that receiveReset opened one second earlier, then lets
				// the host react as it does after a firmware update.
				dialog_result_ok.cancel();
				mCallback.onAboutUpdateImg();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Clearing isChecking on dismissal means a check result arriving after the user closed the
	 * dialog is ignored by myHandler.
	 */
	private DialogInterface.OnDismissListener myOnDismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			isChecking = false;
		}
	};

	/**
	 * Persists the auto-check toggle; initValue reads it back to restore the switch.
	 */
	private CompoundButton.OnCheckedChangeListener myOnCheckChangedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			VersionHelper.setAutoCheckVersion(isChecked);
		}
	};
	/**
	 * The firmware row starts a firmware check (argument 1) and the app row an app check (argument
	 * 0); layout_useless shares this listener but has no case, so its clicks do nothing.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.button_back:
				FragmentHelper.actionBackSettings(AboutFragment.this,
						"FRAGMENT_SETTINGS_ABOUT");
				break;
			case R.id.rl_reset:
				actionClickReset();
				break;
			case R.id.layout_check_version_watch:
				clickCheck(1);
				break;
			case R.id.layout_check_version:
				clickCheck(0);
				break;
			default:
				break;
			}

		}
	};
	private AlertDialog dialog_result_ok;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// initUI must run before initTextFont and initMultApp, because both use the view fields it
		// fills; the receivers registered here are removed in onDestroy.
		View view = inflater.inflate(R.layout.fragment_settings_about,
				container, false);
		// 初始化组建
		initUI(view);
		initTextFont();
		// 初始化广播
		initBroadcastReceiver();
		initMultApp(2);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing argument reads as false; a true value starts the firmware update at once,
			// with no check dialog and no battery check.
			boolean haveNewVersion = bundle.getBoolean("newVersion");
			if (haveNewVersion) {
				haveNewVersion();
			}
		}
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// 是否隐藏
		if (!hidden) {
			// The fragment can be hidden instead of destroyed, so the version texts and toggle are
			// refreshed each time it is shown again.
			initValue();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		// Refreshes the versions on each resume, since a firmware update elsewhere may have
		// changed the stored band version.
		initValue();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared flags and timers so that no handler message or timer task acts after
		// destruction.
		isChecking = false;
		isUpdating = false;
		// 图片更新取消
		TimerHelper.cancelTimer(timer_set_mem_dev);
		TimerHelper.cancelTimer(timer_restart);
		DialogHelper.dismissDialog(dialog_restart);
		// apk更新
		DialogHelper.dismissDialog(dialog_checking);

		// Removes both receivers, in the same way they were registered: the BLE one on the
		// activity and the DFU one through LocalBroadcastManager.
		getActivity().unregisterReceiver(myBLEBroadcastReceiver);
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dfuReceiver);
		// Clears the app-wide flag that startUpIMG set for a firmware update.
		MyApp.getIntance().isAriUpWork = false;
	}

	@Override
	public void onAttach(Activity activity) {
		// 绑定Main和Setting
		try {
			// If either cast fails, the error is rethrown with a message naming the listener
			// interface.
			this.activity = (MainActivity) activity;
			mCallback = (OnAboutUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAboutUpdateListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onKeyDown() {
		// 返回
		FragmentHelper.actionBackSettings(AboutFragment.this,
				"FRAGMENT_SETTINGS_ABOUT");
	}

	/**
	 * Reset is offered only while the band is connected; after confirmation set_reset is sent, and
	 * the band's ACTION_RETURN_RESET reply reaches receiveReset.
	 */
	private void actionClickReset() {
		if (MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			DialogHelper.showAlertDialog_reset(getActivity(),
					getString(R.string.About_reset_tip),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApp.getIntance().mService.set_reset();
							dialog.cancel();
						}
					}, null);
		} else {
			ToastHelper
					.getInstance(getActivity().getApplicationContext())
					.showToast(
							getString(R.string.Dialog_Please_connect_to_your_band_firstly));
		}
	}

	// 下载图片
	private Thread thread_downLoad_img;
	/**
	 * Writes the image in the set_mem_dev route; before it is replaced or dropped it is stopped
	 * with setRunning(false).
	 */
	private ImgAsyncTask task;
	/**
	 * Streams pathImg into a file named by device group and variant. Success records fileSize and
	 * posts HANDLER_IMG_DOWNLOAD_OK; a bad URL or I/O error posts HANDLER_DFU_FAIL, which runs
	 * dealUpError.
	 */
	private Runnable RunnableDownLoadImg = new Runnable() {
		@Override
		public void run() {
			try {
				// 下载文件
				URL url = new URL(pathImg);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				FileHelper.newDir(FileHelper.PATH_IMG);
				File file = null;
				// The names here must match IMG_FILE_NAME for the DFU route; devices outside these
				// groups write to Global.FILE_NAME_IMG, the path parseResult later reads for the
				// ImgAsyncTask route.
				if (DeviceHelper.isSH09()) {
					if (DeviceHelper.isNS()) {
						file = new File(FileHelper.PATH_IMG + "SH09_NS.zip");
					} else if (DeviceHelper.isNY()) {
						file = new File(FileHelper.PATH_IMG + "SH09_NY.zip");
					} else if (DeviceHelper.isNP()) {
						file = new File(FileHelper.PATH_IMG + "SH09_NP.zip");
					} else if (DeviceHelper.isNX()) {
						file = new File(FileHelper.PATH_IMG + "SH09_NX.zip");
					}
				} else if (DeviceHelper.isSH09u()) {
					if(DeviceHelper.isDevice09U_2_NX()){
						file = new File(FileHelper.PATH_IMG + "SH09U_2_NX.zip");
					}else if(DeviceHelper.isDevice09U_1_3X()){
						file = new File(FileHelper.PATH_IMG + "SH09U_1_3X.zip");
					}
					else if (DeviceHelper.isNX()) {
						file = new File(FileHelper.PATH_IMG + "SH09U_NX.zip");
					} else if (DeviceHelper.isNY()) {
						file = new File(FileHelper.PATH_IMG + "SH09U_NY.zip");
					} else if (DeviceHelper.isNP()) {
						file = new File(FileHelper.PATH_IMG + "SH09U_NP.zip");
					}
				} else if (DeviceHelper.isI8()) {
					if (DeviceHelper.isDeviceNX()) {
						file = new File(FileHelper.PATH_IMG + "I8_NX.zip");
					} else if (DeviceHelper.isDeviceNP()) {
						file = new File(FileHelper.PATH_IMG + "I8_NP.zip");
					}
				} else if(DeviceHelper.isI10()){
					if(DeviceHelper.isDeviceI10_3_3X()){
						file = new File(FileHelper.PATH_IMG + "I10_3_3X.zip");
					}
					else if(DeviceHelper.isDeviceI10_1_NX()){
						file = new File(FileHelper.PATH_IMG + "I10_NX.zip");
					}
					else if(DeviceHelper.isDeviceI10_3_NX()){
						file = new File(FileHelper.PATH_IMG + "I10_3_NX.zip");
					}
					else if(DeviceHelper.isDeviceI10_1_3X()){
						file = new File(FileHelper.PATH_IMG + "I10_1_3X.zip");
					}
				} else if(DeviceHelper.isI7PLUS()){
					if(DeviceHelper.isDeviceI7P_1_NX()){
						file = new File(FileHelper.PATH_IMG + "I7+_1_NX.zip");
					}
				} else if (DeviceHelper.isSH07()) {
					if (DeviceHelper.is07N0()) {
						file = new File(FileHelper.PATH_IMG + "SH07_N0.zip");
					}
				} else {
					file = new File(Global.FILE_NAME_IMG);
				}

				FileOutputStream fos = new FileOutputStream(file);
				try {
					// Copies in 1 KB chunks until read returns -1 at end of stream; fileSize is
					// then stored in the DFU preferences by onUploadClicked.
					byte[] buf = new byte[1024];
					int numread = 0;
					while ((numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
					}
					fileSize = file.length();
				} finally {
					fos.close();
					is.close();
					conn.disconnect();
				}
				myHandler.sendEmptyMessage(HANDLER_IMG_DOWNLOAD_OK);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(HANDLER_DFU_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(HANDLER_DFU_FAIL);
			}
		}
	};

	private void downloadImg() {
		// A new thread per download; the reference is replaced, so only the latest download can be
		// interrupted.
		thread_downLoad_img = new Thread(RunnableDownLoadImg);
		thread_downLoad_img.start();
	}

	/**
	 * 检查软件或图片版本,arg=0:应用版本,arg=1:图片版本
	 * 
	 * @param app_or_img
	 */
	private void clickCheck(int app_or_img) {
		// Without a network, only a toast is shown; otherwise the dialog is shown and isChecking
		// is set before the check starts, so its result message is accepted.
		if (ShareHelper.isConnectingToInternet(getActivity())) {
			dialog_checking = DialogHelper.showProgressDialog(getActivity(),
					getString(R.string.About_loading_version_info));
			dialog_checking.setOnDismissListener(myOnDismissListener);
			dialog_checking.show();
			isChecking = true;
			if (app_or_img == 0) {
				checkAppVersion();
			} else if (app_or_img == 1) {
				checkImgVersion();
			}

		} else {
			isChecking = false;
			ToastHelper.getInstance(getActivity().getApplicationContext())
					.showToast(getString(R.string.About_no_network));
		}
	}

	/**
	 * 检查app版本是否要更新
	 */
	private void checkAppVersion() {
		// Runs off the UI thread, fetches the server version through VersionHelper, and posts
		// exactly one of the three app result codes.
		Thread t = new Thread() {
			public void run() {
				// 当前apk版本
				String currentVersion = VersionHelper
						.getVersionName(getActivity());
				// 服务器apk版本
				serviceVersion = VersionHelper
						.getVersionFromServer("http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=16");

				// A null local or server version counts as a failed check, not as up to date.
				if (currentVersion == null || serviceVersion == null) {
					// 版本获取失败
					myHandler.sendEmptyMessage(HANDLER_APK_VERSION_CHACK_FAIL);
				} else {
					// 比较
					boolean isNewVerion;
					try {
						isNewVerion = VersionHelper.isNewVersion(
								currentVersion, serviceVersion);
					} catch (RuntimeException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(HANDLER_APK_VERSION_CHACK_FAIL);
						return;
					}
					if (isNewVerion) {
						myHandler.sendEmptyMessage(HANDLER_APK_VERSION_UPDATE);
					} else {
						myHandler.sendEmptyMessage(HANDLER_APK_VERSION_LATEST);
					}
				}
				super.run();
			}
		};
		t.start();
	}

	/**
	 * Bound band address at the start of the update; if a scan finds the band still under it,
	 * receiveDevice treats that as failure.
	 */
	private String currentDevice;
	/**
	 * Address derived by dealSelectMac; if a scan finds it, receiveDevice starts DFU.
	 */
	private String dealDevice;
	/**
	 * One-second timeout for a battery reply, cancelled and nulled by the ACTION_RETURN_BATTERY
	 * handler.
	 */
	private Timer getBatteryTimer;

	/**
	 * upFailDialog shows only while this is 0, and checkImgVersion resets it, so each check yields
	 * at most one failure dialog.
	 */
	private int failDialogTime = 0; // 升级失败dialog弹出计数次数

	/**
	 * 检查固件版本是否要更新
	 */
	private void checkImgVersion() {
		failDialogTime = 0;// 检测版本时，dialog弹出计数清零
		// The current version is taken from the on-screen text that initValue filled from
		// VersionHelper.
		currentVersion_img = text_version_code_watch.getText().toString();
		if (currentVersion_img.equals("--")) {
			myHandler.sendEmptyMessage(HANDLER_IMG_NO_SUPPERT);
		} else {
			ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion_img);
			if (imgVersion != null) {
				type = imgVersion.getType();
				if (type != null) {
					// SH06 and SH08 set only the two URLs, so IMG_FILE_NAME keeps whatever value
					// it last held.
					if (type.equalsIgnoreCase("SH06")) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=15";
						pathImg = "http://" + Global.HOST + "/download/SH06.img";
					} else if (type.equalsIgnoreCase("SH08")) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=23";
						pathImg = "http://" + Global.HOST + "/download/SH08.img";
					} else if (type.equalsIgnoreCase("SH09")) {
						if (DeviceHelper.isNS()) {
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=38";
							pathImg = "http://" + Global.HOST + "/download/SH09_NS.zip";
							IMG_FILE_NAME = "SH09_NS.zip";
						} else if (DeviceHelper.isNY()) {
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=39";
							pathImg = "http://" + Global.HOST + "/download/SH09_NY.zip";
							IMG_FILE_NAME = "SH09_NY.zip";
						} else if (DeviceHelper.isNP()) {
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=40";
							pathImg = "http://" + Global.HOST + "/download/SH09_NP.zip";
							IMG_FILE_NAME = "SH09_NP.zip";
						} else if (DeviceHelper.isNX()) {
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=51";
							pathImg = "http://" + Global.HOST + "/download/SH09_NX.zip";
							IMG_FILE_NAME = "SH09_NX.zip";
						}
					} else if (type.equalsIgnoreCase("SH09U")) {
						if(DeviceHelper.isDevice09U_2_NX()){
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=14";
							pathImg = "http://" + Global.HOST + "/download/SH09U_2_NX.zip";
							IMG_FILE_NAME = "SH09U_2_NX.zip";
						}
						else if(DeviceHelper.isDevice09U_1_3X()){
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=15";
							pathImg = "http://" + Global.HOST + "/download/SH09U_1_3X.zip";
							IMG_FILE_NAME = "SH09U_1_3X.zip";
						}
						else if (DeviceHelper.isNX()) {
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=41";
							pathImg = "http://" + Global.HOST + "/download/SH09U_NX.zip";
							IMG_FILE_NAME = "SH09U_NX.zip";
						} else if (DeviceHelper.isNY()) {
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=42";
							pathImg = "http://" + Global.HOST + "/download/SH09U_NY.zip";
							IMG_FILE_NAME = "SH09U_NY.zip";
						} else if (DeviceHelper.isNP()) {
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=43";
							pathImg = "http://" + Global.HOST + "/download/SH09U_NP.zip";
							IMG_FILE_NAME = "SH09U_NP.zip";
						}
					}else if (type.equalsIgnoreCase("SH07")) {
						if (DeviceHelper.is07N0()) {
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=15";
							pathImg = "http://" + Global.HOST + "/download/SH07_N0.zip";
							IMG_FILE_NAME = "SH07_N0.zip";
						}
					} else if (type.equalsIgnoreCase("I8")) {
						if (DeviceHelper.isDeviceNX()) {
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=7";
							pathImg = "http://" + Global.HOST + "/download/I8_NX.zip";
							IMG_FILE_NAME = "I8_NX.zip";
						} else if (DeviceHelper.isDeviceNP()) {
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=8";
							pathImg = "http://" + Global.HOST + "/download/I8_NP.zip";
							IMG_FILE_NAME = "I8_NP.zip";
						}
					} else if(type.equalsIgnoreCase("I10")){
						if(DeviceHelper.isDeviceI10_3_3X()){
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=11";
							pathImg = "http://" + Global.HOST + "/download/I10_3_3X.zip";
							IMG_FILE_NAME = "I10_3_3X.zip";
						}
						else if(DeviceHelper.isDeviceI10_1_NX()){
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=6";
							pathImg = "http://" + Global.HOST + "/download/I10_NX.zip";
							IMG_FILE_NAME = "I10_NX.zip";
						}
						else if(DeviceHelper.isDeviceI10_3_NX()){
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=12";
							pathImg = "http://" + Global.HOST + "/download/I10_3_NX.zip";
							IMG_FILE_NAME = "I10_3_NX.zip";
						}
						else if(DeviceHelper.isDeviceI10_1_3X()){
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=16";
							pathImg = "http://" + Global.HOST + "/download/I10_1_3X.zip";
							IMG_FILE_NAME = "I10_1_3X.zip";
						}
					} else if(type.equalsIgnoreCase("I7+")){
						if(DeviceHelper.isDeviceI7P_1_NX()){
							pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=13";
							pathImg = "http://" + Global.HOST + "/download/I7+_1_NX.zip";
							IMG_FILE_NAME = "I7+_1_NX.zip";
						}
					}else {
						myHandler.sendEmptyMessage(HANDLER_IMG_NO_SUPPERT);
						return;
					}
					// The server query runs on its own thread; the result is posted to myHandler
					// for the UI work.
					Thread t = new Thread() {
						public void run() {
							// 服务器是否有更新
							serviceVersion_img = VersionHelper
									.getVersionFromServer(pathImgVersion);
							if (currentVersion_img == null || serviceVersion_img == null) {

								// 版本获取失败
								myHandler
										.sendEmptyMessage(HANDLER_IMG_VERSION_CHACK_FAIL);
							} else {

								if (currentVersion_img.equals("--")) {
									myHandler.sendEmptyMessage(HANDLER_IMG_NO_SUPPERT);
								} else {
									ImgVersion imgVersionCurrent = VersionHelper
											.parserImgVersion(currentVersion_img);
									ImgVersion imgVersionService = VersionHelper
											.parserImgVersion(serviceVersion_img);
									// If either version fails to parse, the band is reported as up
									// to date, not as a failed check.
									if (imgVersionCurrent != null
											&& imgVersionService != null) {
										// An update is offered when CalendarHelper reports the
										// server image's date after the band's.
										boolean isNew = CalendarHelper
												.isDate1AfterDate2(imgVersionService
														.getDate(),
														imgVersionCurrent
																.getDate());
										if (isNew) {
											// If initMultApp posts LATEST first, that message
											// clears isChecking, so the UPDATE posted next is
											// ignored and the user sees "latest" instead.
											initMultApp(1);
											myHandler
													.sendEmptyMessage(HANDLER_IMG_VERSION_UPDATE);
										} else {
											myHandler
													.sendEmptyMessage(HANDLER_IMG_VERSION_LATEST);
										}
									} else {
										myHandler
												.sendEmptyMessage(HANDLER_IMG_VERSION_LATEST);
									}

								}
							}
							super.run();
						}
					};
					t.start();
				} else {
					myHandler.sendEmptyMessage(HANDLER_IMG_NO_SUPPERT);
				}
			} else {
				myHandler.sendEmptyMessage(HANDLER_IMG_NO_SUPPERT);
			}
		}

	}

	/**
	 * 写入版本到手环
	 */
	private void writeImgToWatch() {
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
			showUpdatingDialog();
			dialog_updating.setMessage(getString(R.string.About_Upgrade));
			if (DeviceHelper.isSH09() || DeviceHelper.isSH09u() || DeviceHelper.is07N0() || DeviceHelper.isI8() || DeviceHelper.isI10() || DeviceHelper.isI7PLUS()) {
				// For these groups the band is told to prepare, then a scan begins; receiveDevice
				// continues once the derived address appears.
				MyApp.getIntance().mService.send_prepareAirUp();
				isUpDataScanStart = true;
				how2ScanDevice(isUpDataScanStart);
			} else {
				// For other devices, the band's reply to this bound-state write arrives as
				// ACTION_RETURN_BOUND_INFO, which enables image notifications and leads to
				// timer_set_mem_dev.
				MyApp.getIntance().mService.set_bound_state((byte) 0x00);
			}
		} else {
			DialogHelper.hideDialog(dialog_updating);
			DialogHelper.hideDialog(dialog_checking);
			ToastHelper.getInstance(getActivity().getApplicationContext())
					.showToast(
							getString(R.string.Dialog_Please_connect_to_your_band_firstly));

		}
	}

	/**
	 *
	 * 开始升级，准备并跳转
	 */
	public void onUploadClicked() {

		// Guarded by isAdded because it is also called from receivers and from DFU retries in
		// dealConnectedFail.
		if (isAdded()) {
			final SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			final SharedPreferences.Editor editor = preferences.edit();

			// Stores the target name, file name, type and size under the DFU preference keys
			// before the service starts.
			editor.putString(PREFS_DEVICE_NAME, "DfuTarg");
			editor.putString(PREFS_FILE_NAME, IMG_FILE_NAME);
			editor.putString(PREFS_FILE_TYPE,
					"Distribution packet (ZIP)");
			editor.putString(PREFS_FILE_SIZE,
					String.valueOf(fileSize));
			editor.apply();

			// 根据用户信息判断是否保持配对信息
			final boolean keepBond = preferences.getBoolean(
					SETTINGS_KEEP_BOND, false);
			// Each option falls back to a default when unset: keep bond off, force DFU off,
			// packet-receipt notifications on only for API level 22 and below, and 12 packets.
			final boolean forceDfu = preferences.getBoolean(
					SETTINGS_ASSUME_DFU_NODE, false);
			final boolean enablePRNs = preferences
					.getBoolean(
							SETTINGS_PACKET_RECEIPT_NOTIFICATION_ENABLED,
							Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1);
			String value = preferences.getString(SETTINGS_NUMBER_OF_PACKETS,
					String.valueOf(12));
			// A stored packet count that does not parse, such as "abc", leaves this at 12.
			int numberOfPackets = 12;
			try {
				numberOfPackets = Integer.parseInt(value);
			} catch (final NumberFormatException e) {
				// 解析失败时使用默认值12
			}
			// The target is the derived address, not the bound one; the experimental buttonless
			// flag lets the library use buttonless Secure DFU.
			final DfuServiceInitiator starter = new DfuServiceInitiator(
					dealSelectMac()).setDeviceName("DfuTarg")
					.setKeepBond(keepBond).setForceDfu(forceDfu)
					.setPacketsReceiptNotificationsEnabled(enablePRNs)
					.setPacketsReceiptNotificationsValue(numberOfPackets)
					.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(
							true);
			// Passes no URI, only the file path that the download wrote for this device.
			starter.setZip(null, FileHelper.PATH_IMG + IMG_FILE_NAME);
			starter.start(getActivity(), DfuService.class);
		}

	}

	/**
	 * Derives the DFU address by adding one to the last octet of the bound address, as hex,
	 * without carry. Examples: "…:0F" gives "…:10", "…:09" gives "…:0A" (padded to two digits and
	 * upper-cased), and "…:FF" wraps to "…:00" while the other octets stay the same.
	 */
	private String dealSelectMac() {
		String dealMac = "";
		String desMac = DeviceHelper.getBoundDeviceAddress();
		String[] macs = desMac.trim().split(":");
		String lastmac = macs[macs.length - 1];
		if (lastmac.equalsIgnoreCase("ff")) {
			macs[macs.length - 1] = "00";
		} else {
			long intLast = Long.parseLong(lastmac, 16);
			intLast++;
			macs[macs.length - 1] = Long.toHexString(intLast).toUpperCase();
			if (macs[macs.length - 1].length() < 2) {
				macs[macs.length - 1] = "0" + macs[macs.length - 1];
			}
		}
		int length = macs.length;
		// Joins the octets back with colons, with none after the last.
		for (int i = 0; i < length; i++) {
			dealMac = dealMac + macs[i];
			if (i < length - 1) {
				dealMac = dealMac + ":";
			}
		}
		return dealMac;
	}

	/**
	 * 回调
	 *
	 */
	public interface OnAboutUpdateListener {
		public void onAboutUpdateApk();

		public void onAboutUpdateImg();

		public void onUpDataScanStart(boolean isStart);
	}

	/**
	 * 接收到reset
	 */
	private void receiveReset() {
		// Shows a confirmation layout; HANDLER_RESET_OK, posted one second later, closes it and
		// notifies the host.
		View layout = View.inflate(getContext(), R.layout.dialog_reset_ok, null);
		dialog_result_ok = DialogHelper.showAlertDialog_reset_ok(getActivity(),layout);
		myHandler.sendEmptyMessageDelayed(HANDLER_RESET_OK, 1000);
	}

	/**
	 * 接收到电量
	 * 
	 * @param value
	 */
	private void receiveBattery(byte[] value) {
		// Reads the level from byte index 1 of the reply; a null reply stores -1.
		int level = -1;
		if (value != null) {
			level = ParserHelper.getByteValue(value[1]);
		}
		Log.i("testdevice", "level = " + level);
		DeviceHelper.setBatteryLevel(level);
	}

	/**
	 * 接收到一台devices 做匹配
	 * 
	 * @param intent
	 */
	private void receiveDevice(Intent intent) {
		// The scan found the DFU-mode address, so scanning stops and DFU starts; if the band is
		// found again under its normal address, the update is treated as failed.
		BluetoothDevice device = intent.getExtras().getParcelable(
				BluetoothDevice.EXTRA_DEVICE);

		if (device.getAddress() != null && device.getAddress().equals(dealDevice)) {
			how2ScanDevice(false);
			onUploadClicked();
		} else if (device.getAddress() != null && device.getAddress().equals(currentDevice)) {
			how2ScanDevice(false);
			dealUpError();
		}
	}

	private boolean isUpDataScanStart = false;

	/**
	 * 如何扫描
	 */
	private void how2ScanDevice(boolean how) {
		// Keeps the local flag, the service scan and the host's view of the scan state in step.
		isUpDataScanStart = how;
		MyApp.getIntance().mService.scan(how);
		mCallback.onUpDataScanStart(how);
	}

	/**
	 * 接收到是否写入升级图片成功
	 * 
	 * @param intent
	 */
	private void parseResult(Intent intent) {
		// Acts only while updating. A first byte of 0x02 is logged as a write acknowledgement;
		// 0x10 cancels the watchdog and starts the image write; any other value fails the update.
		if (isUpdating) {
			byte[] value = intent
					.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
			if (value != null) {
				int result = value[0];
				if (result == 0x02) {
					Log.i("test", "写入成功");
				} else if (result == 0x10) {
					Log.i("test", "开启成功");
					TimerHelper.cancelTimer(timer_set_mem_dev);

					// 开始写数据
					String path = Global.FILE_NAME_IMG;
					if (path != null && !path.equals("")) {
						byte[] value_img = SkyUpdateHelper.getFileValue(path);
						// Stops and drops any earlier task, so that only one writer feeds the
						// band.
						if (task != null) {
							task.setRunning(false);
							task = null;
						}
						task = new ImgAsyncTask(getActivity(),
								MyApp.getIntance().mService, myHandler,
								value_img, dialog_updating);
						task.execute(null, null);
					}
				} else {
					Log.i("test", getString(R.string.About_Upgrade_stop_code) + result);
					myHandler.sendEmptyMessage(HANDLER_IMG_UPDATE_FAIL);
					ToastHelper.getInstance(getActivity().getApplicationContext())
							.showToast(getString(R.string.About_Upgrade_stop_code));
				}
			}
		}
	}

	/**
	 * 显示更新软件dialog
	 */
	private void showUpdateDialog_app() {
		// On confirmation, the host carries out the app update; the version shown comes from the
		// last check.
		DialogHelper.showAlertDialog_3(getActivity(),
				getString(R.string.About_Detects_new_version),
				getString(R.string.app_name) + "  " + serviceVersion,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCallback.onAboutUpdateApk();
					}
				}, null);
	}

	/**
	 * Set when the battery level is unknown at confirmation; the next ACTION_RETURN_BATTERY reply
	 * decides whether the update starts, then clears it.
	 */
	private boolean isUpDataNeedBattery = false;

	/**
	 * 显示更新固件dialog
	 */
	private void showUpdateDialog_img() {
		// On confirmation, the band's battery level is checked first. These groups need at least
		// 3; an unknown level is fetched first. The other devices need at least 60. For example, a
		// level of 2 on an SH09 band shows the low-battery dialog, and nothing is downloaded.
		DialogHelper.showAlertDialog_3(getActivity(),
				getString(R.string.About_Detects_new_version),
				serviceVersion_img, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (MyApp.getIntance().mService != null
								&& MyApp.getIntance().mService
										.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
							// APP升级是否需要电量
							if (DeviceHelper.isSH09() || DeviceHelper.isSH09u() || DeviceHelper.is07N0()
									|| DeviceHelper.isI8() ||DeviceHelper.isI10() || DeviceHelper.isI7PLUS()) {
								if (DeviceHelper.getBatteryLevel() >= 3) {
									showUpdatingDialog();
									dialog_updating.setMessage(getString(R.string.About_Downloading));
									startUpIMG();
								}
								// 电量未知时,获取电量
								else if (DeviceHelper.getBatteryLevel() == DeviceHelper.DEF_BATTERY_LEVEL) {
									showUpdatingDialog();
									dialog_updating
											.setMessage(getString(R.string.About_Downloading));
									isUpDataNeedBattery = true;
									getBattery();
								} else {
									DialogHelper.showAlertDialog(getActivity(),
											getString(R.string.Up_Data_Test),
											getString(R.string.Up_Data_Noty), null);
								}
							} else {
								if (DeviceHelper.getBatteryLevel() >= 60) {
									showUpdatingDialog();
									dialog_updating
											.setMessage(getString(R.string.About_Downloading));
									startUpIMG();
								} else {
									DialogHelper.showAlertDialog(getActivity(),
											getString(R.string.Up_Data_Test),
											getString(R.string.Up_Data_Noty), null);
								}
							}

						} else {
							// When not connected, the dialogs close and the flag is cleared; no
							// download starts.
							isUpdating = false;
							DialogHelper.hideDialog(dialog_updating);
							DialogHelper.hideDialog(dialog_checking);
							ToastHelper
									.getInstance(getActivity().getApplicationContext())
									.showToast(
											getString(R.string.Dialog_Please_connect_to_your_band_firstly));

						}
					}

				}, null);

	}

	/**
	 * 开启定时
	 */
	private void startBatteryTimer() {
		// Reuses an existing timer; if no battery reply cancels it within one second,
		// HANDLER_DFU_FAIL is posted, which runs dealUpError.
		if (getBatteryTimer == null) {
			getBatteryTimer = new Timer();
		}
		getBatteryTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(HANDLER_DFU_FAIL);
			}
		}, 1000);
	}

	/**
	 * 获取电量
	 */
	private void getBattery() {
		// Waits on its own thread for the static flags in MyApp before requesting the level; if
		// the band is not connected, nothing is requested and no timeout starts.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (MyApp.getIntance().mService != null
						&& MyApp.getIntance().mService.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
					while (true) {
						if (!MyApp.isHeartSetWork) {
							MyApp.getIntance().mService.get_battery_level();
							break;
						} else {
							// Clears the continue flag when taking it, so each continue signal
							// lets through one battery request.
							if (MyApp.isHeartSetContinue) {
								System.out.println("MyApp.isHeartSetContinue");
								MyApp.isHeartSetContinue = false;
								MyApp.getIntance().mService.get_battery_level();
								break;
							}
						}
					}
					startBatteryTimer();
				}

			}
		}).start();

	}

	/**
	 * 开始固件升级,获取连接设备,标志位,调用下载图片
	 */
	private void startUpIMG() {
		// The two addresses are recorded before the download so that scan results can be matched
		// against them later.
		currentDevice = DeviceHelper.getBoundDeviceAddress();
		dealDevice = dealSelectMac();
		isUpdating = true;
		MyApp.getIntance().isAriUpWork = true;
		downloadImg();
	}

	/**
	 * 固件升级等待dialog
	 */
	private void showUpdatingDialog() {
		// Created only once; the back-key listener attached here stops the download and write
		// task, cancels DFU for the listed groups, and clears isUpdating.
		if (dialog_updating == null) {
			dialog_updating = DialogHelper.showProgressDialog(getActivity(),
					getString(R.string.About_Upgrade));
			dialog_updating.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_UP) {
						ToastHelper
								.getInstance(getActivity().getApplicationContext())
								.showToast(getString(R.string.Dialog_Please_connect_to_your_band_firstly));
						if (thread_downLoad_img != null) {
							thread_downLoad_img.interrupt();
							thread_downLoad_img = null;
						}
						if (task != null) {
							task.setRunning(false);
						}
						if (DeviceHelper.isNP() || DeviceHelper.isNY()
								|| DeviceHelper.isNX() || DeviceHelper.is07N0()
								|| DeviceHelper.isI8() ||DeviceHelper.isI10()) {
							cancelUpData();
						}
						isUpdating = false;
					}
					// Returning false leaves the dialog's normal back-key handling in place.
					return false;
				}
			});
		}
		dialog_updating.setCanceledOnTouchOutside(false);
		dialog_updating.show();
	}

	/**
	 * 固件升级完提示重启dialog
	 */
	private void showRestartDialog() {
		// The dialog cannot be cancelled, so the user waits the full run; second is reset so the
		// bar starts from zero each time.
		if (dialog_restart == null) {
			dialog_restart = DialogHelper.showProgressDialog_restart(
					getActivity(),
					getString(R.string.About_Upgrade_Tracker_is_restarting));
			dialog_restart.setMax(100);
		}
		dialog_restart.setCanceledOnTouchOutside(false);
		dialog_restart.setCancelable(false);
		dialog_restart.show();
		second = 0;
		timerRestart();
	}

	/**
	 * 开始进度条
	 */
	private void timerRestart() {
		// Cancels any earlier timer first, so only one timer ticks at a time; the first tick is
		// immediate, then one every 200 ms.
		TimerHelper.cancelTimer(timer_restart);
		timer_restart = new Timer();
		timer_restart.schedule(new TimerTask() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(HANDLER_IMG_OK_RESTART);
			}
		}, 0, 200);
	}

	/**
	 * 发送set_mem_dev，6秒内未开启则判定升级失败
	 */
	private void timer_set_mem_dev() {
		// 如果在同时，表示还在升级过程中
		if (isUpdating) {
			// Acts only while updating; an earlier watchdog is cancelled first, so a repeated
			// descriptor broadcast restarts the six-second window instead of adding a second one.
			TimerHelper.cancelTimer(timer_set_mem_dev);
			MyApp.getIntance().mService.set_mem_dev();
			timer_set_mem_dev = new Timer();
			timer_set_mem_dev.schedule(new TimerTask() {

				@Override
				public void run() {
					if (myHandler != null) {
						myHandler.sendEmptyMessage(HANDLER_IMG_UPDATE_FAIL);
					}

				}
			}, 6000);
		}
	}

	/**
	 * Receives the app's BLE actions, registered on the activity in initBroadcastReceiver, and
	 * sends each one to its handler method.
	 */
	private BroadcastReceiver myBLEBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_UPDATE_RESULST")) {
				parseResult(intent);
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.WRITE_DESCRIPTOR")) {
				// These groups take the DFU route, so the descriptor write does not start the
				// set_mem_dev step for them.
				if (DeviceHelper.isNP() || DeviceHelper.isNY()
						|| DeviceHelper.isNX() || DeviceHelper.is07N0()
						|| DeviceHelper.isI8() ) {
				} else {
					timer_set_mem_dev();
				}
			} else if (action
					.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BOUND_INFO")) {
				Log.i("test","在AboutFragment收到解绑成功返回广播，打开升级notify");
				byte[] value = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
				Log.i("test","在AboutFragment收到解绑成功返回广播，value:"+Arrays.toString(value));
				// Byte 1 is the reply id and byte 2 its status; only id 0x02 with status 0x00
				// turns on the image notifications used by the write route.
				byte info = value[2];
				byte id = value[1];
				if (id == 0x02) {
					if (info == 0x00) {
						// 打开图片升级的写回调
						Log.i("test","在AboutFragment收到解绑成功返回广播，打开升级notify");
						MyApp.getIntance().mService.set_notify_true_img();
					}
				}
			} else if (action
					.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND")) {
				// Scan results matter only during a scan that this fragment started for an update.
				if (isUpDataScanStart) {
					receiveDevice(intent);
				}
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BATTERY")) {
				// Any battery reply cancels the timeout, even if none was awaited.
				TimerHelper.cancelTimer(getBatteryTimer);
				getBatteryTimer = null;
				if (isUpDataNeedBattery) {
					byte[] value = intent
							.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
					receiveBattery(value);
					Log.d("isUpDataNeedBattery", "battery level:"
							+ DeviceHelper.getBatteryLevel());
					// app升级需要3%电量，img升级需要60%电量
					if (DeviceHelper.getBatteryLevel() >= 3) {
						startUpIMG();
					} else {
						if (dialog_updating != null) {
							dialog_updating.dismiss();
							dialog_updating.cancel();
						}
						DialogHelper.showAlertDialog(getActivity(),
								getString(R.string.Up_Data_Test),
								getString(R.string.Up_Data_Noty), null);
					}
					isUpDataNeedBattery = false;
				}
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_RESET")) {
				receiveReset();
			}

		}
	};

	/**
	 * Log texts from the DFU service, compared exactly in dfuReceiver to detect a dropped link and
	 * a finished upload.
	 */
	public static final String DFU_DEVICE_DISCONNECTED = "[DFU] Disconnected";
	public static final String DFU_FINISH = "[DFU] Activate and Reset request sent";

	/**
	 * Receives DfuService's local broadcasts. Errors go to dealUpError, disconnect logs to the
	 * retry logic, the finish log to the success message, and progress to the dialog;
	 * BROADCAST_ACTION, which cancelUpData itself sends, is ignored.
	 */
	private BroadcastReceiver dfuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()){
				case DfuService.BROADCAST_ACTION:
					break;
				case DfuService.BROADCAST_ERROR:
					dealUpError();
					break;
				case DfuService.BROADCAST_LOG:
					if (intent.getStringExtra(DfuService.EXTRA_LOG_INFO).equals(DFU_DEVICE_DISCONNECTED)) {
						dealConnectedFail();
					}else if (intent.getStringExtra(DfuService.EXTRA_LOG_INFO).equals(DFU_FINISH)) {
						myHandler.sendEmptyMessage(HANDLER_IMG_UPDATE_OK);
						MyApp.getIntance().isAriUpWork = false;
						// After a finished upload, scanning starts again so that the band can be
						// found under its normal address.
						MyApp.getIntance().mService.scan(true);
					}
					break;
				case DfuService.BROADCAST_PROGRESS:
					dealUpProgress(intent);
					break;
			}
		}
	};
	/**
	 * Preference keys read by the DFU setup; onUploadClicked writes the target name, file name,
	 * type and size here.
	 */
	private static final String PREFS_DEVICE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME";
	private static final String PREFS_FILE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_NAME";
	private static final String PREFS_FILE_TYPE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_TYPE";
	private static final String PREFS_FILE_SIZE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SIZE";
	private static final String DEVICENAME = "DfuTarg";
	/**
	 * Option keys that onUploadClicked reads from the default preferences.
	 */
	public static final String SETTINGS_KEEP_BOND = "settings_keep_bond";
	public static final String SETTINGS_NUMBER_OF_PACKETS = "settings_number_of_packets";
	public static final String SETTINGS_ASSUME_DFU_NODE = "settings_assume_dfu_mode";
	public static final String SETTINGS_PACKET_RECEIPT_NOTIFICATION_ENABLED = "settings_packet_receipt_notification_enabled";
	/**
	 * Bytes written by the last download; it is stored as a string in the DFU preferences.
	 */
	private long fileSize;

	/**
	 * The BLE receiver goes on the activity, while DFU events come through LocalBroadcastManager;
	 * onDestroy must remove each in the same way.
	 */
	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_UPDATE_RESULST");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.WRITE_DESCRIPTOR");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BOUND_INFO");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BATTERY");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_RESET");
		getActivity().registerReceiver(myBLEBroadcastReceiver, intentFilter);

		IntentFilter intentFilter_dfu=new IntentFilter();
		intentFilter_dfu.addAction(DfuService.BROADCAST_LOG);
		intentFilter_dfu.addAction(DfuService.BROADCAST_ACTION);
		intentFilter_dfu.addAction(DfuService.BROADCAST_ERROR);
		intentFilter_dfu.addAction(DfuService.BROADCAST_PROGRESS);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(dfuReceiver,intentFilter_dfu);
	}

	private void dealUpProgress(Intent intent) {
		// A missing value reads as -100; only positive percentages are shown, and only while the
		// dialog is open.
		int progress=intent.getIntExtra(DfuService.EXTRA_DATA, -100);
		Log.d("hex", "progress:"+progress);
		if (dialog_updating!=null&&progress>0) {
			if (dialog_updating.isShowing()) {
				dialog_updating.setMessage(getResources().getString(R.string.setting_about_updata_img_progress)+progress+"%");
			}
		}
	}

	/**
	 * Cancels DFU, hides the dialog, clears the app-wide flag, posts the failure dialog, and asks
	 * the activity to scan for the band again.
	 */
	private void dealUpError() {
		// 取消升级服务
		cancelUpData();
		if (dialog_updating != null) {
			DialogHelper.hideDialog(dialog_updating);
		}
		MyApp.getIntance().isAriUpWork = false;
		myHandler.sendEmptyMessage(HANDLER_IMG_UP_FAIL);
		if (activity != null) {
			activity.beginScanDevice(MyApp.getIntance().mService);
		}
	}

	private AlertDialog.Builder upfailDialog;
	/**
	 * DFU reconnect attempts; cancelUpData sets it to 4, so that later disconnect logs go straight
	 * to the failure dialog.
	 */
	private int connectNum = 0;
	private boolean isFailDialogShow = false;
	private void dealConnectedFail() {
		// The first three disconnects (counts 0 to 2) retry the upload; the fourth shows the
		// failure dialog and resets the count to 0.
		if (connectNum < 3) {
			onUploadClicked();
			connectNum++;
		} else {
			if (dialog_updating!=null) {
				dialog_updating.dismiss();
				dialog_updating.cancel();
			}
			upFailDialog();
			// 升级失败
			connectNum = 0;
		}
	}

	private void upFailDialog() {
		// Shows the dialog only when none is held, none has been shown since the last check, and
		// the fragment is attached; OK clears the builder, but failDialogTime stays at 1.
		if (upfailDialog == null && failDialogTime == 0 && isAdded()) {
			upfailDialog = new AlertDialog.Builder(getActivity());
			upfailDialog.setCancelable(false).setMessage(getString(R.string.Up_Data_Fail)).setTitle(null).setPositiveButton(getString(R.string.Dialog_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					dialog.dismiss();
					upfailDialog = null;
				}
			}).show();
			failDialogTime++;
		}
	}

	/**
	 * 判断为多App 或者版本特别时，特殊处理
	 */
	private void initMultApp(int i) {
		// With 1, checks the server version against a fixed string after a firmware check; with 2,
		// sets row visibility by device group, so the view fields must already be set.
		if (i == 1) {
			// 图片
			if ("20150911.SH08.1".startsWith(serviceVersion_img)) {
				myHandler.sendEmptyMessage(HANDLER_IMG_VERSION_LATEST);
			}
		} else if (i == 2) {
			// 图片更新是否存在
			if (DeviceHelper.isSH07()) {
				if (DeviceHelper.is07N0()) {
					layout_check_version_watch.setVisibility(View.VISIBLE);
				} else {
					layout_check_version_watch.setVisibility(View.GONE);
					layout_useless.setVisibility(View.VISIBLE);
				}
			} else if(DeviceHelper.isSH09() || DeviceHelper.isSH09u()){
				if (DeviceHelper.isNP() || DeviceHelper.isNY()
						|| DeviceHelper.isNS()|| DeviceHelper.isNX() || DeviceHelper.is3X()) {
					layout_check_version_watch.setVisibility(View.VISIBLE);
				} else {
					layout_check_version_watch.setVisibility(View.GONE);
					layout_useless.setVisibility(View.VISIBLE);
				}
			} else if (DeviceHelper.isI8()) {
				layout_check_version_watch.setVisibility(View.VISIBLE);
			} else if(DeviceHelper.isHMFitness()){
				layout_check_version_watch.setVisibility(View.GONE);
				layout_useless.setVisibility(View.GONE);
			} else if(DeviceHelper.isI7PLUS()){
				// The reset row is made visible only for this group.
				rl_reset.setVisibility(View.VISIBLE);
				tv_reset_below.setVisibility(View.VISIBLE);
				if(DeviceHelper.isDeviceI7P_1_NX()){
					layout_check_version_watch.setVisibility(View.VISIBLE);
				}else{
					layout_check_version_watch.setVisibility(View.GONE);
					layout_useless.setVisibility(View.GONE);
				}
			} else if (DeviceHelper.isI10()) {
				layout_check_version_watch.setVisibility(View.VISIBLE);
			} else{
				layout_check_version_watch.setVisibility(View.GONE);
				layout_useless.setVisibility(View.GONE);
			}

		}

	}

	private void initTextFont() {
		// Applies the app-wide typeface from MyApp to the screen's text views.
		text_version_watch.setTypeface(MyApp.getIntance().face);
		text_version_code_watch.setTypeface(MyApp.getIntance().face);
		text_title.setTypeface(MyApp.getIntance().face);
		text_version.setTypeface(MyApp.getIntance().face);
		text_version_code.setTypeface(MyApp.getIntance().face);
		text_check_version.setTypeface(MyApp.getIntance().face);
		text_auto_check.setTypeface(MyApp.getIntance().face);
		text_check_version_watch.setTypeface(MyApp.getIntance().face);
		text_reset.setTypeface(MyApp.getIntance().face);
	}

	private void initValue() {
		// Guarded because it runs from onResume and onHiddenChanged, where the fragment may not be
		// attached.
		if (isAdded()) {
			text_version_code.setText(VersionHelper
					.getVersionName(getActivity()));
			text_version_code_watch.setText(VersionHelper.getVersionWatch());
			button_switch.setChecked(VersionHelper.getAutoCheckVersion());
		}
	}

	private void initUI(View view) {
		// Looks up the views and attaches the shared click and toggle listeners; onCreateView
		// needs these fields before it calls other setup.
		TextView button_back = (TextView) view
				.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
		text_version_watch = (TextView) view
				.findViewById(R.id.text_version_watch);
		text_version_code_watch = (TextView) view
				.findViewById(R.id.text_version_code_watch);
		text_title = (TextView) view.findViewById(R.id.text_title);
		text_version = (TextView) view.findViewById(R.id.text_version);
		text_version_code = (TextView) view
				.findViewById(R.id.text_version_code);
		text_reset = (TextView) view
				.findViewById(R.id.text_reset);
		tv_reset_below = (TextView) view
				.findViewById(R.id.tv_reset_below);
		rl_reset = (RelativeLayout) view
				.findViewById(R.id.rl_reset);
		rl_reset.setOnClickListener(myOnClickListener);
		text_check_version = (TextView) view
				.findViewById(R.id.text_check_version);
		text_check_version_watch = (TextView) view
				.findViewById(R.id.text_check_version_watch);
		text_auto_check = (TextView) view.findViewById(R.id.text_auto_check);
		button_switch = (ToggleButton) view
				.findViewById(R.id.button_switch);
		button_switch.setOnCheckedChangeListener(myOnCheckChangedListener);
		View layout_check_version = view
				.findViewById(R.id.layout_check_version);
		layout_check_version.setOnClickListener(myOnClickListener);
		layout_check_version_watch = (LinearLayout) view
				.findViewById(R.id.layout_check_version_watch);

		layout_check_version_watch.setOnClickListener(myOnClickListener);
		layout_useless = (LinearLayout) view
				.findViewById(R.id.layout_useless);
		layout_useless.setOnClickListener(myOnClickListener);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the first result is checked, because each request asks for one permission; if it is
		// denied, no dialog appears.
		switch (requestCode) {
		case REQUECT_CODE_APP: {
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showUpdateDialog_app();
				}
			}
			break;
		}
		case REQUECT_CODE_IMG: {
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showUpdateDialog_img();
				}
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	/**
	 * 更新固件
	 */
	public void haveNewVersion() {
		// Uses the stored band version instead of the on-screen text and skips the server check;
		// SH09U covers fewer variants than checkImgVersion, and SH06 and SH08 fall through to
		// no-support.
		currentVersion_img = VersionHelper.getVersionWatch();
		ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion_img);
		if (imgVersion != null) {
			type = imgVersion.getType();
			if (type != null) {
				if (type.equalsIgnoreCase("SH09")) {
					if (DeviceHelper.isNS()) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=38";
						pathImg = "http://" + Global.HOST + "/download/SH09_NS.zip";
						IMG_FILE_NAME = "SH09_NS.zip";
					} else if (DeviceHelper.isNY()) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=39";
						pathImg = "http://" + Global.HOST + "/download/SH09_NY.zip";
						IMG_FILE_NAME = "SH09_NY.zip";
					} else if (DeviceHelper.isNP()) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=40";
						pathImg = "http://" + Global.HOST + "/download/SH09_NP.zip";
						IMG_FILE_NAME = "SH09_NP.zip";
					} else if (DeviceHelper.isNX()) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=51";
						pathImg = "http://" + Global.HOST + "/download/SH09_NX.zip";
						IMG_FILE_NAME = "SH09_NX.zip";
					}
				} else if (type.equalsIgnoreCase("SH09U")) {
					if (DeviceHelper.isNX()) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=41";
						pathImg = "http://" + Global.HOST + "/download/SH09U_NX.zip";
						IMG_FILE_NAME = "SH09U_NX.zip";
					} else if (DeviceHelper.isNY()) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=42";
						pathImg = "http://" + Global.HOST + "/download/SH09U_NY.zip";
						IMG_FILE_NAME = "SH09U_NY.zip";
					} else if (DeviceHelper.isNP()) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=43";
						pathImg = "http://" + Global.HOST + "/download/SH09U_NP.zip";
						IMG_FILE_NAME = "SH09U_NP.zip";
					}
				}  else if (type.equalsIgnoreCase("SH07")) {
					if (DeviceHelper.is07N0()) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=15";
						pathImg = "http://" + Global.HOST + "/download/SH07_N0.zip";
						IMG_FILE_NAME = "SH07_N0.zip";
					}
				} else if (type.equalsIgnoreCase("I8")) {
					if (DeviceHelper.isDeviceNX()) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=7";
						pathImg = "http://" + Global.HOST + "/download/I8_NX.zip";
						IMG_FILE_NAME = "I8_NX.zip";
					} else if (DeviceHelper.isDeviceNP()) {
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet/GetVersions?flag=8";
						pathImg = "http://" + Global.HOST + "/download/I8_NP.zip";
						IMG_FILE_NAME = "I8_NP.zip";
					}
				} else if(type.equalsIgnoreCase("I10")){
					if(DeviceHelper.isDeviceI10_3_3X()){
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=11";
						pathImg = "http://" + Global.HOST + "/download/I10_3_3X.zip";
						IMG_FILE_NAME = "I10_3_3X.zip";
					}
					else if(DeviceHelper.isDeviceI10_1_NX()){
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=6";
						pathImg = "http://" + Global.HOST + "/download/I10_NX.zip";
						IMG_FILE_NAME = "I10_NX.zip";
					}
					else if(DeviceHelper.isDeviceI10_3_NX()){
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=12";
						pathImg = "http://" + Global.HOST + "/download/I10_3_NX.zip";
						IMG_FILE_NAME = "I10_3_NX.zip";
					}
					else if(DeviceHelper.isDeviceI10_1_3X()){
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=16";
						pathImg = "http://" + Global.HOST + "/download/I10_1_3X.zip";
						IMG_FILE_NAME = "I10_1_3X.zip";
					}
				} else if(type.equalsIgnoreCase("I7+")){
					if(DeviceHelper.isDeviceI7P_1_NX()){
						pathImgVersion = "http://" + Global.HOST + "/GPSManager/servlet1/GetVersions?flag=13";
						pathImg = "http://" + Global.HOST + "/download/I7+_1_NX.zip";
						IMG_FILE_NAME = "I7+_1_NX.zip";
					}
				} else {
					myHandler.sendEmptyMessage(HANDLER_IMG_NO_SUPPERT);
					return;
				}
				isUpdating = true;
				showUpdatingDialog();
				dialog_updating.setMessage(getString(R.string.About_Downloading));
				// Starts the download directly, with no battery check and no confirmation dialog.
				startUpIMG();
			} else {
				myHandler.sendEmptyMessage(HANDLER_IMG_NO_SUPPERT);
			}
		} else {
			myHandler.sendEmptyMessage(HANDLER_IMG_NO_SUPPERT);
		}
	}

	private void cancelUpData() {
		// Only when attached: stops the scan, blocks further DFU retries, clears the update flags,
		// and sends DfuService a pause action through a local broadcast.
		if (isAdded()) {
			how2ScanDevice(false);
			connectNum = 4;
			isUpdating = false;
			isUpDataNeedBattery = false;
			LocalBroadcastManager manager=LocalBroadcastManager.getInstance(getActivity());
			Intent pauseAction = new Intent(DfuService.BROADCAST_ACTION);
			pauseAction.putExtra(DfuService.EXTRA_ACTION, DfuService.ACTION_PAUSE);
			manager.sendBroadcast(pauseAction);
		}

	}
}
