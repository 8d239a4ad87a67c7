package com.selmemex.smart_movement.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartDaily;
import com.selmemex.smart_movement.bean.HistoryDay;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.ImgVersion;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.bean.Notification;
import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.AppHelper;
import com.selmemex.smart_movement.helper.BluetoothHelper;
import com.selmemex.smart_movement.helper.CalculateHelper;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.ClearImageViewMem;
import com.selmemex.smart_movement.helper.ClsUtils;
import com.selmemex.smart_movement.helper.DBHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.HeartHelper;
import com.selmemex.smart_movement.helper.LaguageHelper;
import com.selmemex.smart_movement.helper.MessageHelper;
import com.selmemex.smart_movement.helper.ParserHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.RemindHelper;
import com.selmemex.smart_movement.helper.RssiHelper;
import com.selmemex.smart_movement.helper.SaveAsyncTask;
import com.selmemex.smart_movement.helper.SkyUpdateHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.SosHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.helper.SyncHelper;
import com.selmemex.smart_movement.helper.SyncResultHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownListener;
import com.selmemex.smart_movement.main.helper.MainBleHelper;
import com.selmemex.smart_movement.main.helper.MainDialogHelper;
import com.selmemex.smart_movement.main.helper.MainFragmentHelper;
import com.selmemex.smart_movement.main.settings.AboutFragment;
import com.selmemex.smart_movement.main.settings.AlarmFragment;
import com.selmemex.smart_movement.main.settings.AlarmSetFragment;
import com.selmemex.smart_movement.main.settings.BloodPressureFragment;
import com.selmemex.smart_movement.main.settings.BoundFragment;
import com.selmemex.smart_movement.main.settings.BoundScanFragment0509;
import com.selmemex.smart_movement.main.settings.BoundScanFragment;
import com.selmemex.smart_movement.main.settings.DayTimeFragment;
import com.selmemex.smart_movement.main.settings.GoalFragment;
import com.selmemex.smart_movement.main.settings.HeartSettingFragment;
import com.selmemex.smart_movement.main.settings.LanguageSelectFragment;
import com.selmemex.smart_movement.main.settings.ProfileFragment;
import com.selmemex.smart_movement.main.settings.TouchVibrationFragment;
import com.selmemex.smart_movement.service.BLEService;
import com.selmemex.smart_movement.service.DownloadService;
import com.selmemex.smart_movement.service.MessageNotificationService;
import com.selmemex.smart_movement.view.LineValue;
import com.selmemex.smart_movement.view.VerticalTextView;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Implements the callback interfaces of the fragments it hosts, so settings, scan, bind, heart and
 * blood pressure pages report user edits here, and this class turns each one into a single band
 * command guarded by a progress dialog and a timeout.
 */
public class MainActivity extends FragmentActivity implements View.OnTouchListener, GoalFragment.OnGoalUpdateListener,
		ProfileFragment.OnProfileUpdateListener, HomeFragment.OnHomeUpdateListener, BoundScanFragment.OnScanUpdateListener, BoundFragment.OnBoundUpdateListener,
		AlarmSetFragment.OnAlarmSetUpdateListener, DayTimeFragment.OnDayTimeListener, AlarmFragment.OnAlarmUpdateListener, AboutFragment.OnAboutUpdateListener,
		TouchVibrationFragment.OnTouchVibrationUpdateListener, LanguageSelectFragment.OnLanguageUpdateListener, HeartFragment.OnHeartUpdateListener, HeartSettingFragment.OnHeartSettingListener, BloodPressureFragment.CallBack, BoundScanFragment0509.OnScanUpdateListener0509 {

	private String TAG = "MainActivity";

	// 返回键设置震动标志变量
	private boolean isVibrating = false;
	
	/**
	 * Marker overlays drawn over the week and month heart charts while a finger moves across them;
	 * onTouch fills them with the max, average and min of the day under the finger and clears them
	 * when the finger lifts.
	 */
	private LineValue line_value,line_value_month;
	/**
	 * Full-screen guide image shown once on the home tab; a tap hides it, drops its drawable and
	 * clears Glide's memory cache.
	 */
	private ImageView iv_main_guide;

	// 产生震动的变量
	private Vibrator vib;
	// 图表精灵
	private GraphicalView mChartView,mChartView_heart_month,mChartView_heart_week;
	private ImageView image_chart_arrow;// 箭头
	/**
	 * Left edges of the touch buckets built by calculateXArray: 8 entries for the week chart and
	 * 31 for the month chart, which give 7 and 30 buckets.
	 */
	private float[] xArray_month,xArray_week;
	// 记录开始与结束点的坐标
	private int startX, startY, endX, endY;


	// 被操作的视图
	private RelativeLayout layout_chart_month,layout_chart_week;
	private LinearLayout month_mark,week_mark;
	
	/**
	 * Right edge of the window's content view, read again each time calculateXArray runs, so a
	 * width change is picked up the next time a chart is built.
	 */
	private int width;

	// 图表数据集合
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	// 用于渲染的类
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	// date
	
	private Calendar currentDate;
	
	/**
	 * Receives the touches that onTouch does not claim for the heart charts, so a downward fling
	 * on the drawer can still close it.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Updates the hosted fragments. It is created in onCreate before initUI, because checking a
	 * tab inside initUI runs the tab listener, and that listener can call into this helper.
	 */
	private MainFragmentHelper mainHelper;


	/**
	 * Progress dialog for single settings writes made outside a sync; its back key and
	 * HANDLER_SETTING_TIMEOUT both cancel timer_setting_timeout.
	 */
	private ProgressDialog dialog_setting;
	private ProgressDialog dialog_bounding;
	private ProgressDialog dialog_unbounding;
	/**
	 * Shown with view_progress as its content while connecting and syncing; text_message inside
	 * that view carries the current status text.
	 */
	private Dialog dialog_sync;
	private View view_progress;
	
	/**
	 * Application object cast to MyApp; supplies the sending gate used for notifications and the
	 * typeface applied to dialog text.
	 */
	private MyApp mApp;
	
	private TextView text_message;
	private SlidingDrawer slidingDrawer;
	
	private TextView text_me;
	private TextView text_min,text_max,text_avg;
	private TextView text_average_week,text_average_month,text_week,text_month;
	private TextView month_text_max,month_text_min,month_text_avrager;
	
	private VerticalTextView map_step,map_cal, map_step_month,map_cal_month;
	private int parSyncCountAct;
    private int parSyncCountSleep;
	

	private RadioButton radio_home,radio_heart,radio_sleep,radio_me;
	
	// 是否用户主动关闭蓝牙连接
	private boolean isClosedByUser = false;
	/**
	 * Set when a call rings; together with isCalling it tells an unanswered call that ended (idle
	 * after ringing) apart from one that was picked up (offhook).
	 */
	private boolean isCallComing = false;
	private boolean isCalling = false;
	/**
	 * True from actionClickSync until the save finishes, a step times out, the user cancels, the
	 * tab changes or the link drops. While it is set, reply packets go to handleDataReceive and
	 * the step timers are armed.
	 */
	private boolean isSyncing = false;
	
	/**
	 * Taken in the field initializer; several listeners fetch the manager again if this field is
	 * null.
	 */
	private FragmentManager fMgr = getSupportFragmentManager();
	
	/**
	 * Database id of the profile in use, set in onCreate and refreshed on every connect; it stays
	 * -1 only until onCreate runs.
	 */
	private int profileID = -1;

	private int partSyncTimes = 0;//循环同步的次数
	// 读取历史记录
	private List<HistoryDay> historyList_weekly = new ArrayList<HistoryDay>();
	private List<HistoryDay> historyList_monthly = new ArrayList<HistoryDay>();

	private List<HeartDaily> heartDailyList_monthly = new ArrayList<HeartDaily>();
	private List<HeartDaily> heartDailyList_weekly = new ArrayList<HeartDaily>();
	
	/**
	 * Hour records collected during one sync; both lists are cleared when the activity count
	 * arrives and handed to SaveAsyncTask once the battery reply comes back.
	 */
	private List<HistoryHour> stepHourList = new ArrayList<HistoryHour>();
	private List<HistoryHour> sleepHourList = new ArrayList<HistoryHour>();
	/**
	 * Month of heart data for the drawer charts; the drawer reloads it only while isChange is set.
	 */
	private List<Heart> heart_month;
	private List<HistoryHour> historyHourList_month;
	/**
	 * Number of history records the band reports; the full-fetch cursor wraps modulo this value.
	 */
	private int count = 0;
	private int sn = 0;	//历史记录序列号，同步开始时同步天数的参数
	private int currentSn = 0;	//当前历史记录序列号，同步结束后当前历史记录序列号
	
	/**
	 * Start hour of the six-hour slice requested next, stepping 0, 6, 12, 18 for each record.
	 */
	private int hourLabel = 18;
	
	private final static int REQUECT_SDCARD_IMG = 9;// 获取SDCARD图片版本号常量
	private final static int REQUECT_SDCARD_APP = 8; // 获取SDCARD应用程序版本号常量
	
	private final static int REQUECT_LOCATION = 10; //获取定位权限
	
	/**同步运动数据后是否需要同步前一天*/
	private boolean IsNeedSyncOneMoreDayAct=false;
	/**同步睡眠数据后是否需要同步前一天*/
	private boolean IsNeedSyncOneMoreDaySleep=false;

	private String serviceVersion;
	// 需要升级的图片包的版本号
	private String serviceVersion_img;
	

	/**
	 * ble_state becomes BLE_STATE_CONNECTING once connnect issues a connect, and each scan entry
	 * point puts it back to BLE_STATE_NULL, so only the first matching device found after a scan
	 * gets a connect call.
	 */
	private final int BLE_STATE_NULL = -1;
	private final int BLE_STATE_CONNECTING = 1;
	/**
	 * Static flag set when the Bluetooth adapter turns on; onResume reads it and clears it to
	 * restart the bound-device scan once.
	 */
	public static boolean isBleOn = false;
	private int ble_state = BLE_STATE_NULL;

	/**
	 * Epoch millis of the last sync end, step timeout or user cancel.
	 */
	private long last_sync_time = 0L;
	/**
	 * Count of finished syncs since the last connect failure or disconnect; it is only written to
	 * the log.
	 */
	private int times_sync = 0;
	
	/**
	 * While true, actionClickSync does nothing; a scan timeout, bind replies, a failed connect and
	 * a disconnect clear it.
	 */
	private boolean isGettingBoundState = false;
	
	// 设备图片版本号
	private ImgVersion imgVersion = null;

	/**
	 * Firmware flag derived from imgVersion; passed to SyncResultHelper.parseSleep when sleep
	 * packets are parsed.
	 */
	private boolean isSH08Before20150928 = false;
	
	/**
	 * Set when a scanned device name starts with DeviceHelper's expected name while no band is
	 * bound.
	 */
	private boolean isScanDevice = false;
	
	private Calendar lastSyncTime = null; // 上次同步的时间

	// 用来监测用户是否手动改变时间
	private long currentTime = System.currentTimeMillis();

	/**
	 * Calendar day seen at the previous minute tick; when the day-of-month differs at the next
	 * tick, the pages refresh and every setting and record is flagged for the next sync.
	 */
	private Calendar currentdate = Calendar.getInstance();

	/**
	 * Runs on the main thread. Timer tasks, the async save and the version check post here, so
	 * dialogs, toasts and fragments are only touched from the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {// 处理事件的Handler
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The scan window ran out without a connect: clear the bind guard and show the scan
			// page as idle.
			case Global.HANDLER_FIND_NO_DEVICE:
				isGettingBoundState = false;
				mainHelper.updateScanFragment(false);
				break;
			// Sync finished: lastSyncTime takes the time the sync began, and isNeedAll is cleared,
			// so a later sync on the same day fetches only the current record.
			case Global.HANDLER_FINISH_SAVE_DATA:
				lastSyncTime = markSyncTime;
				isSyncing = false;
				isNeedAll = false;
				TimerHelper.cancelTimer(timer_sync_process_timeout);
				timer_sync_process_timeout_count = 0;
				mainHelper.updateHomeAndSleep(true, false);
				DialogHelper.hideDialog(dialog_sync);
				last_sync_time = System.currentTimeMillis();
				System.out.println("数据保存完成");
				ContinueHeartTest();
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_sync_finish));
				times_sync++;
				mainHelper.returnSettingFragment();
				break;
			// A step stayed unanswered after its one retry, or the 15-second guard fired: stop the
			// sync, close the dialog and tell the user.
			case Global.HANDLER_SYNC_TIME_OUT:
				isSyncing = false;
				TimerHelper.cancelTimer(timer_sync_process_timeout);
				timer_sync_process_timeout_count = 0;
				TimerHelper.cancelTimer(timer_sync_timeout);
				mainHelper.returnSettingFragment();
				DialogHelper.hideDialog(dialog_sync);
				last_sync_time = System.currentTimeMillis();
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_sync_time_out));
				break;
			// Abort the bind: stop scanning, drop the link and reset the scan page.
			case Global.HANDLER_BOUND_FAIL:
				DialogHelper.hideDialog(dialog_bounding);
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Bound_stop_lock));
				mainHelper.updateScanFragment(false);
				break;
			// The band did not answer the unbind in time; the binding is removed on the phone
			// anyway, the stored band version is reset to "--" and the link is dropped.
			case Global.HANDLER_UNBOUND_TIMEOUT:
				DeviceHelper.unBoundDevice(MainActivity.this);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.About_Unbound_succeeded));
				VersionHelper.setVersionWatch("--");
				MainBleHelper.disconnect();
				mainHelper.updateBoundFragment();
				break;
			case Global.HANDLER_SETTING_TIMEOUT:
				TimerHelper.cancelTimer(timer_setting_timeout);
				DialogHelper.hideDialog(dialog_setting);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_sync_time_out));
				break;
			// Posted by syncData and onBloodPressureSave when no connected service exists; it
			// closes each progress dialog and cancels the timers that would otherwise fire later.
			case Global.HANDLER_NO_CONNECT:
				DialogHelper.hideDialog(dialog_setting);
				DialogHelper.hideDialog(dialog_sync);
				DialogHelper.hideDialog(dialog_bounding);
				DialogHelper.hideDialog(dialog_unbounding);
				TimerHelper.cancelTimer(timer_setting_timeout);
				TimerHelper.cancelTimer(timer_sync_delay);
				TimerHelper.cancelTimer(timer_sync_timeout);
				ToastHelper.getInstance(getApplicationContext())
						.showToast(getString(R.string.Dialog_Please_connect_to_your_band_firstly));
				break;
			// obj carries a newer app version string. Without storage permission the request is
			// made and the loop breaks; onRequestPermissionsResult then shows the same dialog from
			// the stored serviceVersion.
			case 111:
				serviceVersion = (String) msg.obj;
				// 没有存储权限时先申请
				if (ContextCompat.checkSelfPermission(MainActivity.this,
						"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(MainActivity.this,
							new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUECT_SDCARD_APP);
					break;
				}
				if (serviceVersion != null) {
					MainDialogHelper.showUpdateDialog(MainActivity.this,
							getString(R.string.app_name) + "  " + serviceVersion, 0, fMgr, myHandler);
				}
				break;
			// Same flow for the band image version, with its own request code and update dialog
			// type 1.
			case 1111:
				serviceVersion_img = (String) msg.obj;
				if (ContextCompat.checkSelfPermission(MainActivity.this,
						"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(MainActivity.this,
							new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUECT_SDCARD_IMG);
					break;
				}
				if (serviceVersion_img != null) {
					MainDialogHelper.showUpdateDialog(MainActivity.this, serviceVersion_img, 1, fMgr, myHandler);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/** 正在绑定的手表的地址 */
	private String addressBounded = null;

	
	
	// 启动Service时为其传送参数
	private ServiceConnection myServiceConnection = new ServiceConnection() {

		// Clears the service held in MyApp for the whole app and binds again at once; until
		// onServiceConnected runs, callers see a null mService and their null checks skip the
		// work.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.setmConnectionState(0);
			}
			MyApp.getIntance().mService = null;
			initServiceConnection();
		}

		// Stores the bound BLEService in MyApp so fragments and helpers can reach it; when the
		// band is not connected, scanning starts straight away.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MyApp.getIntance().mService = ((BLEService.LocalBinder) service).getService();
			MyApp.getIntance().mService.setmConnectionState(0);
			if (MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
				Log.i(TAG, "connected to device");
			} else {
				Log.i(TAG, "disconnected to device");
				// Not connected: reload the default device, then scan through the 0509 scan page
				// if it is showing, or through the usual bound-address path otherwise.
				DeviceHelper.getDefaultDevice();
				BoundScanFragment0509 fragment_0509 = (BoundScanFragment0509) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
				if (fragment_0509 != null) {
					onScanStartScan();
				} else {
					updateBluetoothScan(false);
				}
			}
		}
	};

	/**
	 * Only stores the download service in MyApp; onAboutUpdateApk starts it from there.
	 */
	private ServiceConnection mServiceConnectedDownload = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MyApp.getIntance().mServiceDownload = ((DownloadService.DownloadBinder) service).getService();
		}
	};

    /**
     * Second-tick timer created by startThreadListenTimeChangeByUser; cancelled in unBoundDo and
     * releaseAll.
     */
    private Timer listen_time_change_bu_user;

    private Timer listen_date_change;

    
	/**
	 * Read from SplashHelper; when true, initUI opens the Me tab instead of Home, and the Me tab
	 * may open the scan page when no band is bound.
	 */
	private boolean isNewStartupMan;

	/**
	 * Only a downward fling closes the drawer. Upward flings, and flings that drift more than 250
	 * px sideways, do nothing; the listener always returns false so the event is not consumed.
	 */
	private GestureDetector.SimpleOnGestureListener MyGestureDetector = new GestureDetector.SimpleOnGestureListener() {
		private static final int SWIPE_MIN_DISTANCE = 50;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH)
					return false;
				Log.i(TAG, "e1.getY() = " + e1.getY() + "   e2.getY() = "
						+ e2.getY() + "   velocityY = " + Math.abs(velocityY));
				// Example: a fling from y=400 to y=480 at 300 px/s is a downward swipe, since 80 >
				// 50 and 300 > 200, so an open drawer closes.
				if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// 向上
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// 向下
					if (slidingDrawer.isOpened())
						slidingDrawer.animateClose();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	};

	// 监听来电广播
	private BroadcastReceiver phoneReceive = new BroadcastReceiver() {

		// Forwards incoming calls to the band and tells it when a call ends or is answered.
		// RemindHelper.getCallTime returning -1 switches the whole handling off; any other value
		// is passed on as the alert delay argument.
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);// 获取系统服务电话服务
				int state = tm.getCallState();
				final int call_time = RemindHelper.getCallTime();
				Log.d("testthread", "phoneThread:" + Thread.currentThread().getName());
				Log.i(TAG, "phone isSyncing:" + isSyncing);
				if (call_time == -1) {
					return;
				}
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:// 来电
					final String incomingNumber = intent.getStringExtra("incoming_number");
					Log.i(TAG, "phone 来电 " + incomingNumber);
					isCallComing = true;

					// For the listed device types that is09NotHaveFont does not exclude, the
					// contact name is looked up on a new thread so the receiver returns at once; a
					// null number sends an empty name.
					if (call_time != -1) {
						if (DeviceHelper.isNP() || DeviceHelper.isNY() || DeviceHelper.isNS()
								|| DeviceHelper.isNX() || DeviceHelper.isI8() || DeviceHelper.isHMFitness() || DeviceHelper.isI7PLUS()
								|| DeviceHelper.isI10() || DeviceHelper.is3X()) {
							if (DeviceHelper.is09NotHaveFont()) {
								setTimerPhone(incomingNumber, call_time);
							} else {
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (incomingNumber == null) {
											// 空号码，隐藏
											String send = "";
											setTimerPhone(send, call_time);
										} else {
											String name = MessageHelper.findContactNameByNumber(incomingNumber, MainActivity.this);
											if (name != null && !name.equals("")) {
												setTimerPhone(name, call_time);
											} else {
												setTimerPhone(incomingNumber, call_time);
											}
										}
									}
								}).start();
							}
						} else {
							setTimerPhone(incomingNumber, call_time);
						}
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:// 空闲
					Log.i(TAG, "phone 空闲");
					// Cancels a pending alert. For device types outside the list, ringing followed
					// by idle without answering sends the termination command and clears
					// isCallComing.
					TimerHelper.cancelTimer(timer_no_response);
					if (isCallComing && !isCalling) {
						if (DeviceHelper.isNS() || DeviceHelper.isNY() || DeviceHelper.isNP() || DeviceHelper.isNX() || DeviceHelper.isI8() ||
								DeviceHelper.isHMFitness() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10() || DeviceHelper.is3X()) {
							
						} else {
							Log.i(TAG, "来电终止");
							sendCallTermination(MainActivity.this, MyApp.getIntance().mService);
							isCallComing = false;
						}
					}
					isCalling = false;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:// 接通电话
					Log.i(TAG, "phone 通话中");
					// An answered call also sends termination for the other device types;
					// isCalling then stops the idle state that follows from sending it a second
					// time.
					TimerHelper.cancelTimer(timer_no_response);
					if (isCallComing) {
						if (DeviceHelper.isNS() || DeviceHelper.isNY() || DeviceHelper.isNP() || DeviceHelper.isNX() || DeviceHelper.isI8()
								|| DeviceHelper.isHMFitness() || DeviceHelper.isI10() || DeviceHelper.isI7PLUS() || DeviceHelper.is3X()) {
							// 这些设备不处理接通状态
						} else {
							Log.i(TAG, "phone 接通来电");
							sendCallTermination(MainActivity.this, MyApp.getIntance().mService);
							isCalling = true;
						}
					}
					break;
				default:
					break;

				}
			}
		}

	};

	private int connectTimes=0;
    
	private boolean isDisconnect = false;
    
    //获取蓝牙状态的广播
	private BroadcastReceiver myBLEBroadcastReceiver = new BroadcastReceiver() {

		// Dispatches each action registered in initBroadcastReceiver on the main thread; most
		// branches hand off to an action* method further down.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED")) {
				actionConnected();
			} else if (action.equals(Intent.ACTION_TIME_TICK)) {
				// Minute tick: compares day-of-month with the last tick. Example: a tick at 23:59
				// on the 5th and the next at 00:00 on the 6th give 5 != 6, so the home and sleep
				// pages refresh and the next sync fetches all records.
				int lastDate = currentdate.get(Calendar.DATE);
				Calendar now = Calendar.getInstance();
				int nowDate = now.get(Calendar.DATE);
				Log.i("changeSync", "lastDate:" + lastDate);
				Log.i("changeSync", "nowDate:" + nowDate);
				if (lastDate != nowDate) {
					Log.i("changeSync", "日期改变");
					actionDateChange();
					setSyncAll();
				}
				currentdate = now;

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
				actionConnectFail();

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_DISCONNECTED")) {

				// Disconnect broadcasts are ignored while MyApp.isAriUpWork is set, so no
				// reconnect scan or state reset runs during that work.
				if (!MyApp.getIntance().isAriUpWork) {

					actionDisconnect();
				}

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.READ_REMOVE_RSSI")) {

				actionReceiveRssi(intent);

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND")) {
				// 发现可连接设备
				if (!isUpDataScanStart)
				{
					// Found devices are ignored while isUpDataScanStart, set through
					// onUpDataScanStart, is true.
					actionFoundBoundDevice(intent);
				}
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
				// Enables notifications through SyncHelper after service discovery; the
				// post-connect work itself starts in actionReceiveDescriptor, reached from the
				// WRITE_DESCRIPTOR branch below.
				SyncHelper.setNotifyTrue(MyApp.getIntance().mService);
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.WRITE_DESCRIPTOR")) {

				actionReceiveDescriptor();

			} else if (action.equals("com.selmemex.smart_movement.ACTION_UPDATE_HOME_UI")) {
				mainHelper.updateHome();
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BATTERY")) {
				// 不在同步才允许测心率
				if (!isSyncing) {
					ContinueHeartTest();
				}
				actionReceiveBattery(intent);

			} else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
				actionBluetoothStateChange(intent);

			} else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
				actionDateChange();

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BEACON_ZOON")) {
				// A zone reply starts a sync for these device types, but only while the home tab
				// is checked.
				if ((DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u()
                 || DeviceHelper.isI8() || DeviceHelper.isHMFitness() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) && radio_home.isChecked()) {
					actionClickSync();
				}

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_DATA")) {
				// Reply packets drive the sync chain while syncing; otherwise they are treated as
				// replies to single settings, and only while the Me or Sleep tab is showing.
				byte[] value = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");

				if (isSyncing) {

					// 正在同步
					TimerHelper.cancelTimer(timer_sync_process_timeout);
					timer_sync_process_timeout_count = 0;
					handleDataReceive(value);
				} else if (radio_me.isChecked() || radio_sleep.isChecked()) {

					handleDataReceiveNoSync(value);
				}
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_CALLIN")) {
				ContinueHeartTest();

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BOUND_INFO")) {
				System.out.println("MainActivity------boundBroadcast");
				actionReceviceBoundInfo(intent);

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_VERSION_RESULT")) {
				actionReceiveVersion(intent);

			} else if (action.equals("ACTION_BOUND_SUCCESS_0509"))
			{
				// 0509 bind finished: switch to home, whose check listener shows the home page,
				// then run the bound-device scan for the new address.
				radio_home.setChecked(true);

				updateBluetoothScan(false);
			} else if (action.equals("com.selmemex.smart_movement.ACTION_FINISH_MAIN"))
			{
				finish();
			} else if (action.equals("ACTION_FONT_CHANGED"))
			{
				// Reapplies the tab texts, chart labels and MyApp's typeface after a font change
				// broadcast.
				radio_home.setText(getString(R.string.Movement));
				radio_heart.setText(getString(R.string.Heart_Rate));
				radio_sleep.setText(getString(R.string.Sleep));
				radio_me.setText(getString(R.string.Me));

				radio_home.setTypeface(MyApp.getIntance().face);
				radio_heart.setTypeface(MyApp.getIntance().face);
				radio_sleep.setTypeface(MyApp.getIntance().face);
				radio_me.setTypeface(MyApp.getIntance().face);

				text_week.setTypeface(MyApp.getIntance().face);
				text_month.setTypeface(MyApp.getIntance().face);

				text_week.setText(R.string.Movement_The_Last_7_Days);
				text_month.setText(R.string.Movement_The_Last_30_Days);

				text_avg.setText(R.string.Heart_avrager_mark);
				text_max.setText(R.string.Heart_max_mark);
				text_min.setText(R.string.Heart_min_mark);
				month_text_avrager.setText(R.string.Heart_avrager_mark);
				month_text_max.setText(R.string.Heart_max_mark);
				month_text_min.setText(R.string.Heart_min_mark);

				map_cal.setText(getString(R.string.Movement_Calories));
				map_step.setText(getString(R.string.Movement_Steps));
				map_cal_month.setText(getString(R.string.Movement_Calories));
				map_step_month.setText(getString(R.string.Movement_Steps));

				text_avg.setTypeface(MyApp.getIntance().face);
				text_max.setTypeface(MyApp.getIntance().face);
				text_min.setTypeface(MyApp.getIntance().face);
				month_text_avrager.setTypeface(MyApp.getIntance().face);
				month_text_max.setTypeface(MyApp.getIntance().face);
				month_text_min.setTypeface(MyApp.getIntance().face);
			}
			else if (action.equals("com.selmemex.smart_movement..action_click_update_img_version"))
			{
				// isUpdateVersion is true only for the length of this branch: checking the Me tab
				// runs its listener at once, which reads the flag and opens the image update
				// instead of the settings page.
				isUpdateVersion = true;
				if (radio_me.isChecked())
				{
					mainHelper.updateImgVersion();
				} else
				{
					radio_me.setChecked(true);
				}

				isUpdateVersion = false;
			} else if (action.equals(".ACTION_SET_LOST_MODE_SUCCESS")){
				receiveSetLostModeSuccess();
			}else if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")){ // 蓝牙配对请求
				Log.i("bound", "收到配对弹出框广播");

			}

		}
	};
    
	/**
	 * Retries used by the current step timer: 0 lets the next tick resend once, 1 makes it report
	 * a timeout. A reply during a sync resets it to 0.
	 */
	private int timer_sync_process_timeout_count = 0;

	/**
	 * Same call handling as phoneReceive for a shorter device list; it is registered only through
	 * initPhoneListener.
	 */
	private PhoneStateListener myPhoneStateListener = new PhoneStateListener() {
		// 电话的呼入和呼出状态都会在这个方法中接收
		@Override
		public void onCallStateChanged(int state, final String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			final int call_time = RemindHelper.getCallTime();
			Log.d("testthread", "phoneThread:" + Thread.currentThread().getName());
			Log.i(TAG, "phone isSyncing:" + isSyncing);
			if (call_time == -1) {
				return;
			}
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:// 来电
				Log.i(TAG, "phone 来电 " + incomingNumber);
				isCallComing = true;
				if (call_time != -1) {
					if (DeviceHelper.isNP() || DeviceHelper.isNY() || DeviceHelper.isNS()
							|| DeviceHelper.isNX()) {
						new Thread(new Runnable() {
							public void run() {
								String name = MessageHelper.findContactNameByNumber(incomingNumber, MainActivity.this);
								if (name != null && !name.equals("")) {
									setTimerPhone(name, call_time);
								} else {
									setTimerPhone(incomingNumber, call_time);
								}
							}
						}).start();
					} else {
						setTimerPhone(incomingNumber, call_time);
					}
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:// 空闲
				Log.i(TAG, "phone 空闲");
				if (isCallComing && !isCalling) {
					if (DeviceHelper.isNS() || DeviceHelper.isNY() || DeviceHelper.isNP() || DeviceHelper.isNX()) {
						
					} else {
						Log.i(TAG, "来电终止");
						sendCallTermination(MainActivity.this, MyApp.getIntance().mService);
						isCallComing = false;
						TimerHelper.cancelTimer(timer_no_response);
					}
				}
				isCalling = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 接通电话
				Log.i(TAG, "phone 通话中");
				if (isCallComing) {
					if (DeviceHelper.isNS() || DeviceHelper.isNY() || DeviceHelper.isNP() || DeviceHelper.isNX()) {
						// 这些设备不处理接通状态
					} else {
						{
							Log.i(TAG, "phone 接通来电");
							sendCallTermination(MainActivity.this, MyApp.getIntance().mService);
							isCalling = true;
							TimerHelper.cancelTimer(timer_no_response);
						}
					}
				}
				break;
			}
		}
	};
	
	// 监听短信广播
	private BroadcastReceiver SMSReceiver = new BroadcastReceiver() {

		// Forwards the first part of an incoming SMS to a connected band when SMS reminders are
		// on. Device types that get a Notification receive "name:body" built on a new thread and
		// gated by mApp's sending flag; the others get only the sender address.
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isListenSMS = RemindHelper.getSms();
			if (DeviceHelper.isSH09() || DeviceHelper.isSH09u() || DeviceHelper.isSH07() ||DeviceHelper.isHMFitness()) {
				if (isListenSMS) {
					SmsMessage msg[] = MessageHelper.getMessagesFromIntent(intent);
					 SmsMessage[] msgs = msg;
					
					// 只处理第一条短信
					if (msgs.length > 0) {
						final SmsMessage message = msgs[0];
						Log.i("testthread",
								message.getOriginatingAddress() + " : " + message.getDisplayOriginatingAddress() + " : "
										+ message.getDisplayMessageBody() + " : " + message.getTimestampMillis());

						if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {

							if (DeviceHelper.isNS() || DeviceHelper.isNP() || DeviceHelper.isNY() || DeviceHelper.isNX() ||
									DeviceHelper.isHMFitness() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10() || DeviceHelper.is3X()) {
								if (DeviceHelper.is09NotHaveFont()) {
									MyApp.getIntance().mService.write_sms_reminder(message.getOriginatingAddress());
								} else {
									if (!mApp.isSending()) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												String name = MessageHelper.findContactNameByNumber(message.getOriginatingAddress(),
														MainActivity.this);
												String send;
												if (name != null && !name.equals("")) {
													send = name + ":" + message.getDisplayMessageBody();
												} else {
													send = message.getOriginatingAddress() + ":" + message.getDisplayMessageBody();
												}
												Notification notification = new Notification(MyApp.getIntance().mService, 3, send);//3是短信类型
												try {
													mApp.setIsSending(true);
													// A failed send is caught below, where the flag
													// is cleared at once instead of after 3000 ms.
													notification.sendNotifi();
													// 3秒后才允许再次发送
													myHandler.postDelayed(new Runnable() {

														@Override
														public void run() {
															mApp.setIsSending(false);
														}
													}, 3000);
												} catch (IllegalAccessException e) {
													e.printStackTrace();
													mApp.setIsSending(false);
												}
											}
										}).start();
									}
								}
							} else {
								MyApp.getIntance().mService.write_sms_reminder(message.getOriginatingAddress());
							}
						}

					}
				}
			} else if ( DeviceHelper.isI8()||DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) {
				if (isListenSMS) {
					SmsMessage msg[] = MessageHelper.getMessagesFromIntent(intent);
					SmsMessage[] msgs = msg;

					if (msgs.length > 0) {
						final SmsMessage message = msgs[0];
						Log.i("testthread",
								message.getOriginatingAddress() + " : " + message.getDisplayOriginatingAddress() + " : "
										+ message.getDisplayMessageBody() + " : " + message.getTimestampMillis());

						if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {

							if (!mApp.isSending()) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										String name = MessageHelper.findContactNameByNumber(message.getOriginatingAddress(), MainActivity.this);
										String send;
										if (name != null && !name.equals("")) {
											send = name + ":" + message.getDisplayMessageBody();
										} else {
											send = message.getOriginatingAddress() + ":" + message.getDisplayMessageBody();
										}
										Notification notification = new Notification(MyApp.getIntance().mService, 3, send);
										try {
											mApp.setIsSending(true);
											notification.sendNotifi();
											myHandler.postDelayed(new Runnable() {

												@Override
												public void run() {
													mApp.setIsSending(false);
												}
											}, 3000);
										} catch (IllegalAccessException e) {
											e.printStackTrace();
											mApp.setIsSending(false);
										}
									}
								}).start();
							}
						}
						
					}
				}
			}
		}

	};//监听短信
    
    
    /**
     * Set by a fragment that wants the back key; while set, onKeyDown hands back presses to it
     * instead of showing the exit dialog.
     */
    private KeyDownListener keyDownListener;
    
	/**
	 * Firmware flag from the stored band version; when true, day mode and bound-info steps are
	 * used in place of the newer flow.
	 */
	private boolean isSH08orSH06Before20160501 = false;

	private boolean isUpdateVersion = false;// 是否经由“检查更新”进入设置页

	//语言变更的广播
	private BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the system locale and reloads the app language and typeface before deciding
			// whether to rebuild the fragments.
			MyApp.systemDefaultLocale = LaguageHelper.getDefaultLanguage();
			MyApp.getIntance().initLanguage();
			MyApp.getIntance().initFace();
			if (LaguageHelper.isSystemLanguage()) {
				// Only when following the system language are all fragments removed, with the home
				// tab checked again to rebuild the view. The removal runs at once, so that Home is
				// built anew; a Home tab already checked is not checked again, so it is shown here.
				FragmentHelper.removeAllFragment(getSupportFragmentManager());
				getSupportFragmentManager().executePendingTransactions();
				if (radio_home.isChecked()) {
					FragmentHelper.showFragmentHome(getSupportFragmentManager());
				}
				radio_home.setChecked(true);
			}
		}
	};
    
	/**
	 * text_me returns to the top settings page; tapping the guide hides it, drops its drawable and
	 * clears Glide's memory cache to free the bitmap.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_me:
				// 返回到顶层setting
				if(fMgr==null){
					fMgr=getSupportFragmentManager();
				}
				FragmentHelper.removeSettingSonFragmentAndShowSettingsFragment(fMgr);
				break;
			case R.id.iv_main_guide:
				iv_main_guide.setVisibility(View.GONE);
				iv_main_guide.setImageDrawable(null);
				ClearImageViewMem.releaseImageViewResouce(iv_main_guide);
				Glide.get(getApplicationContext()).clearMemory();
				
				break;
			}
		}
	};
    
	/**
	 * Each tab shows its fragment when checked and resets its text colour when unchecked.
	 * Unchecking home also closes the drawer and stops a running sync.
	 */
	private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_home:
				if (isChecked) {
					// Home and heart both reserve the title height at the top of the drawer; only
					// the bottom margin differs between the two tabs.
					ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) slidingDrawer.getLayoutParams();
					clp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.layout_title_height), 0, getResources().getDimensionPixelSize(R.dimen.layout_title_height));
					image_chart_arrow.setVisibility(View.VISIBLE);
					// 运动界面
					
					if(fMgr==null){
						fMgr=getSupportFragmentManager();
					}
					
					// The guide is shown only once, because the flag is cleared right after it is
					// read.
					boolean isNeedNewGuide = SplashHelper.getIsNeedMainGuide();
					if(isNeedNewGuide){
						showMainGuide();
					}
					SplashHelper.setIsNeedMainGuide(false);
					FragmentHelper.showFragmentHome(fMgr);
					radio_home.setTextColor(Color.parseColor(getString(R.color.sm_new_circle)));
				} else {
					radio_home.setTextColor(Color.parseColor(getString(R.color.black)));
					if (slidingDrawer.isOpened()) {
						slidingDrawer.animateClose();
					}
					
					// stop synch
					TimerHelper.cancelTimer(timer_sync_delay);
					TimerHelper.cancelTimer(timer_sync_timeout);
					// Clearing isSyncing stops late replies from driving the sync chain after home
					// is left.
					isSyncing=false;
				}
				break;
			case R.id.radio_heart:
				if (isChecked) {
					ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) slidingDrawer.getLayoutParams();
					clp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.layout_title_height), 0, getResources().getDimensionPixelSize(R.dimen.layout_title_height_down));
					image_chart_arrow.setVisibility(View.VISIBLE);
					if(fMgr==null){
						fMgr=getSupportFragmentManager();
					}
					FragmentHelper.showFragmentHeart(fMgr);
					radio_heart.setTextColor(Color.parseColor(getString(R.color.sm_new_top_bottom_font)));
					// Marks the heart data as stale so the next drawer opening reloads it from the
					// database.
					isChange = true;
				} else {
					if (slidingDrawer.isOpened()) {
						slidingDrawer.animateClose();
					}
					radio_heart.setTextColor(Color.parseColor(getString(R.color.black)));
				}
				break;
			case R.id.radio_sleep:
				if (isChecked) {
					hiddenDialogAndStopSearching();
					// sleep
					if(fMgr==null){
						fMgr=getSupportFragmentManager();
					}
					FragmentHelper.showFragmentSleep(fMgr);
					radio_sleep.setTextColor(Color.parseColor(getString(R.color.sm_new_sleep_font)));
				} else {

					radio_sleep.setTextColor(Color.parseColor(getString(R.color.black)));
				}
				break;
			case R.id.radio_me:
				if (isChecked) {
					hiddenDialogAndStopSearching();
					isSyncing=false;

					text_me.setVisibility(View.VISIBLE);
					radio_me.setTextColor(Color.parseColor(getString(R.color.sm_new_top_bottom_font)));
					// First launch without a bound address goes straight to the scan page; the
					// flag is cleared afterwards, so this happens only once.
					isNewStartupMan = SplashHelper.getNewStartDevice();
					if (isNewStartupMan && DeviceHelper.getBoundDeviceAddress() == null) {// 首次进入app

						mainHelper.showScanFragment();

						
					} else {

						if (isUpdateVersion) {// 判断是否是经过“检查更新”进来
							mainHelper.updateImgVersion();

						} else {
							if(fMgr==null){
								fMgr=getSupportFragmentManager();
							}
							FragmentHelper.showFragmentSettings(fMgr);
						}
					}
					SplashHelper.setNewStartDevice(false);
				} else {
					text_me.setVisibility(View.INVISIBLE);
					radio_me.setTextColor(Color.parseColor(getString(R.color.black)));
				}
				break;
			}
		}
	};

	/**
	 * Back on a progress dialog cancels the operation that dialog tracks. Returning false lets the
	 * dialog also handle the key in its usual way.
	 */
	private DialogInterface.OnKeyListener myOnKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 判断监听的键为回退键，判断键的动作为弹起
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

				// 根据不同的dialog停止相应的定时器
				if (dialog == dialog_sync) {
					// Sends the finish-sync command first, then cancels all three sync timers and
					// stops scanning.
					timerSetSyncDelay(Global.title_set_finish_sync);
					TimerHelper.cancelTimer(timer_sync_delay);
					TimerHelper.cancelTimer(timer_sync_timeout);
					TimerHelper.cancelTimer(timer_sync_process_timeout);

					if (MyApp.getIntance().mService != null) {
						MyApp.getIntance().mService.scan(false);
					}
					// Disconnects only a link that is not yet up, so cancelling a sync keeps a
					// live connection open.
					if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() != BLEService.STATE_CONNECTED) {
						MyApp.getIntance().mService.disconnect();
					}
					if (isSyncing) {
						ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_stop_synchronizing));
						ContinueHeartTest();
					}
					isSyncing = false;
					
					last_sync_time = System.currentTimeMillis();
					
					mainHelper.returnSettingFragment();
				} else if (dialog == dialog_bounding) { // 绑定
					if (MyApp.getIntance().mService != null) {
						TimerHelper.cancelTimer(timer_bound_timeout);
						MainBleHelper.disconnect();
						
						mainHelper.updateScanFragment(false); // 更新扫描界面
	                    
						DeviceHelper.setDeviceAddressTemp(null);
						ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Bound_stop_lock));
					}
				} else if (dialog == dialog_unbounding) { // 解绑
					TimerHelper.cancelTimer(timer_unbound_timeout);
				} else if (dialog == dialog_setting) {
					TimerHelper.cancelTimer(timer_unbound_timeout);
					TimerHelper.cancelTimer(timer_setting_timeout);
				}
			}
			return false;
		}
	};
    
	/**
	 * Set by onBoundUpdate; unBoundDo acts only while it is true and clears it.
	 */
	private boolean isUnBounding = false;
    
    
	private boolean isUpDataScanStart=false;//判断设备升级时是否要受idWand开关的影
    
	private boolean isSmartMovement0509Connectting = false;//判断当前连接的手环是不是9S0509的手环
	private boolean isSmartMovement0608Connectting = false;//判断当前连接的手环是不是8S0608的手环
	
	/**
	 * Full-fetch cursor: which record after sn is being read, from 1 up to count.
	 */
	private int index = 1;// 发送数据的标志位
	
	/**
	 * Bucket under the finger on the month chart, set by getXValue_month and read by onTouch.
	 */
	private int index_month = 0;
	// week---------------
	private int index_week = 0;
	/**
	 * Reload flag for the heart drawer data; set when the heart tab is checked or a heart sync
	 * stops, cleared after the reload.
	 */
	private boolean isChange = true;

	/**是否需要设置个人信息*/
	public boolean isNeedProfile = true;
	/**是否需要设置闹钟*/
	public boolean isNeedAlarm = true;
	/**是否需要设置定时震动*/
	public boolean isNeedAlarm2 = true;
	/**是否需要设置震动定义时间段*/
	public boolean isNeedDayTime = true;
	/**是否需要设置触控振动*/
	public boolean isNeedVibration = true;
	/**是否需要设置心率设置*/
	public boolean isNeedHeart = true;
	/**是否需要设置目标*/
	public boolean isNeedGoal = true;
	/**是否需要设置单位*/
	public boolean isNeedUnit = true;
	/**是否需要全部设置*/
	public boolean isNeedAll = true;

	/**
	 * Ten-second pause between background scan rounds.
	 */
	private Timer timer_scan_again;

	/**
	 * Polls RSSI every 500 ms while connected.
	 */
	private Timer timer_read_rssi;

	/**
	 * Bind timeout; cancelled on back, when a scan stops, and in cancelAllTimer.
	 */
	private Timer timer_bound_timeout;

	/**
	 * Sends the alert for an incoming call; cancelled when the call ends or is answered.
	 */
	private Timer timer_no_response;

	/**
	 * Ends a scan window: 3 s in the background loop, 5 s or 30 s in the foreground.
	 */
	private Timer timer_scan_timeout;

	/**
	 * Five-second guard for single settings writes made outside a sync.
	 */
	private Timer timer_setting_timeout;

	private Timer timer_sync_delay;

	/**
	 * One-second retry and timeout watchdog for the current sync step.
	 */
	private Timer timer_sync_process_timeout;

	/**
	 * Fifteen-second guard armed by mechanismSync.
	 */
	private Timer timer_sync_timeout;

	/**
	 * Five-second guard armed by mechanismUnboundTimeout.
	 */
	private Timer timer_unbound_timeout;

	/**
	 * Time actionClickSync started the current sync; compared with lastSyncTime to choose a full
	 * or same-day fetch.
	 */
	private Calendar markSyncTime;


	/**
	 * listen_date_change and listen_time_change_bu_user are not cancelled here, so they survive
	 * connect failures and disconnects. releaseAll cancels both, and unBoundDo cancels the second.
	 */
	private void cancelAllTimer() {
		TimerHelper.cancelTimer(timer_bound_timeout);
		TimerHelper.cancelTimer(timer_scan_timeout);
		TimerHelper.cancelTimer(timer_read_rssi);
		TimerHelper.cancelTimer(timer_no_response);
		TimerHelper.cancelTimer(timer_sync_timeout);
		TimerHelper.cancelTimer(timer_scan_again);
		TimerHelper.cancelTimer(timer_unbound_timeout);
		TimerHelper.cancelTimer(timer_setting_timeout);
		TimerHelper.cancelTimer(timer_sync_delay);
	}

	/**
	 * Switches to Me and reuses the tagged profile fragment if it already exists, so repeated
	 * calls do not stack copies.
	 */
	private void showProfileFragment() {
		radio_me.setChecked(true);
		Fragment fragment_profile = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if (fragment_profile == null) {
			fragment_profile = new ProfileFragment();
			FragmentHelper.addFragment(fMgr, fragment_profile, "FRAGMENT_SETTINGS_PROFILE");
		} else {
			FragmentHelper.showFragment(fMgr, fragment_profile);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Drops the saved entry under that key before the superclass reads the bundle.
		if (savedInstanceState != null) {
			savedInstanceState.remove("Android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// mainHelper and mApp have to exist before initUI, because checking a tab there runs
		// listeners that use them.
		mainHelper = new MainFragmentHelper(this);
		profileID = initProfileID(MainActivity.this);

		isNewStartupMan = SplashHelper.getNewStartDevice();

		gestureDetector = new GestureDetector(this, MyGestureDetector);
		int densityDpi = ChartHelper.getDensityDpi(this);
		ChartHelper.setTextSize(densityDpi);
		// Firmware flags come from the version stored at the last connection, before any new
		// version arrives from the band.
		imgVersion = VersionHelper.parserImgVersion(VersionHelper.getVersionWatch());
		isSH08Before20150928 = SleepHelper.isSH08Before20150928(imgVersion);
		mApp = (MyApp) getApplication();

		initUI();
		// Mode 2 only sets tab visibility and icons for the bound device type.
		initMultApp(2);
		initSMSReceiver();

		initBroadcastReceiver();
		// Binding BLEService leads to onServiceConnected, which starts the first scan when the
		// band is not connected.
		initServiceConnection();
		initServiceDownload();

		VersionHelper.checkVersionUpdate(this, myHandler, 0);

		CheckIsNotifyEnable();
	}

	/**
	 * When the app already has notification access, the listener service is switched off and on
	 * again.
	 */
	private void CheckIsNotifyEnable() {
		boolean isListenerEnabled = isNotificationListenerServiceEnabled(getApplicationContext());
		if (isListenerEnabled == true) {
			// 已有通知使用权时重新启用通知监听服务
			toggleNotificationListenerService();
		}
	}

	/**
	 * Disabling and then re-enabling the component, both without killing the app, is a common way
	 * to make the system bind the notification listener again.
	 */
	private void toggleNotificationListenerService() {
		PackageManager pm = getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(this, MessageNotificationService.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		pm.setComponentEnabledSetting(new ComponentName(this, MessageNotificationService.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/**
	 * True when this package is among the enabled notification listeners.
	 */
	private boolean isNotificationListenerServiceEnabled(Context context) {
		Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
		return packageNames.contains(context.getPackageName());
	}

	/**
	 * Resumes the action that asked for a permission; a denial or an empty result array does
	 * nothing. A location grant resumes scanning through beginScanDevice.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUECT_SDCARD_APP) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (serviceVersion != null) {
					MainDialogHelper.showUpdateDialog(MainActivity.this,
							getString(R.string.app_name) + "  " + serviceVersion, 0, fMgr, myHandler);
				}
			}
		} else if (requestCode == REQUECT_SDCARD_IMG) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (serviceVersion_img != null) {
					MainDialogHelper.showUpdateDialog(MainActivity.this, serviceVersion_img, 1, fMgr, myHandler);
				}
			}
		} else if (requestCode == REQUECT_LOCATION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 同意后才执行后续操作
				beginScanDevice(mApp.mService);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * When the adapter turned on while the screen was away, restarts the bound-device scan once,
	 * unless a scan page is showing and runs its own.
	 */
	@Override
	protected void onResume() {
		Log.i("mainactivity", "main onResume");
		initFont();
		if (isBleOn) {
			BoundScanFragment fragment = (BoundScanFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
			BoundScanFragment0509 fragment_0509 = (BoundScanFragment0509) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
			if (fragment == null && fragment_0509 == null) {
				TimerHelper.cancelTimer(timer_scan_again);
				TimerHelper.cancelTimer(timer_scan_timeout);
				updateBluetoothScan(false);
			}
			isBleOn = false;
		}

		super.onResume();
	}

	/**
	 * Maps exact Locale matches to language numbers, with -1 for anything else. Locale.equals also
	 * compares the country, so en_US gives 2 while en_CA matches nothing and gives -1.
	 */
	private int getLanguageType(Locale locale) {
		int languageType = -1;

		if (locale.equals(Locale.CHINESE)) {
			languageType = 0;
		} else if (locale.equals(Locale.CHINA)) {
			languageType = 0;
		} else if (locale.equals(Locale.JAPAN)) {
			languageType = 9;
		} else if (locale.equals(Locale.JAPANESE)) {
			languageType = 9;
		} else if (locale.equals(Locale.ENGLISH)) {
			languageType = 2;
		} else if (locale.equals(Locale.US)) {
			languageType = 2;
		} else if (locale.equals(Locale.UK)) {
			languageType = 2;
		} else if (locale.equals(Locale.FRENCH)) {
			languageType = 4;
		} else if (locale.equals(Locale.FRANCE)) {
			languageType = 4;
		} else if (locale.equals(Locale.GERMAN)) {
			languageType = 5;
		} else if (locale.equals(Locale.GERMANY)) {
			languageType = 5;
		} else if (locale.equals(Locale.ITALIAN)) {
			languageType = 7;
		} else if (locale.equals(Locale.ITALY)) {
			languageType = 7;
		} else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
			languageType = 1;
		} else if (locale.equals(new Locale("sv"))) {
			languageType = 3;
		} else if (locale.equals(new Locale("nl"))) {
			languageType = 6;
		} else if (locale.equals(new Locale("es"))) {
			languageType = 8;
		} else if (locale.equals(new Locale("ru"))) {
			languageType = 10;
		}

		return languageType;
	}

	/**
	 * Each return to the foreground cancels the background scan timers and runs the foreground
	 * scan path.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		TimerHelper.cancelTimer(timer_scan_again);
		TimerHelper.cancelTimer(timer_scan_timeout);
		updateBluetoothScan(false);
	}

	/**
	 * Leaving the foreground either switches to the background scan loop, when that setting is on,
	 * or stops scanning and its timeout.
	 */
	@Override
	protected void onStop() {
		boolean isBackgroundScan = RemindHelper.getBackgroundScan();
		if (isBackgroundScan) {
			updateBluetoothScan(true);
		} else {
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
			}
			TimerHelper.cancelTimer(timer_scan_timeout);
		}
		super.onStop();
	}

	/**
	 * Undoes what onCreate set up: timers, vibration, the two service bindings, the four receivers
	 * and the open dialogs, and resets the stored battery level.
	 */
	private void releaseAll() {
		connectTimes = 0;
		Log.i("mainactivity", "main onDestroy");
		cancelAllTimer();
		if (isVibrating) {
			vib.cancel();
		}
		MyApp.isHeartSetContinue = false;
		MyApp.isHeartSetWork = false;
		DeviceHelper.setDeviceAddressTemp(null);
		MyApp.getIntance().setSlidingDrawer(null);
		MyApp.getIntance().mService = null;
		MyApp.getIntance().mServiceDownload = null;
		unbindService(myServiceConnection);
		unbindService(mServiceConnectedDownload);
		unregisterReceiver(SMSReceiver);
		unregisterReceiver(myBLEBroadcastReceiver);
		unregisterReceiver(phoneReceive);
		unregisterReceiver(localeChangedReceiver);
		DeviceHelper.setBatteryLevel(DeviceHelper.DEF_BATTERY_LEVEL);
		TimerHelper.cancelTimer(listen_time_change_bu_user);
		TimerHelper.cancelTimer(listen_date_change);
		DialogHelper.dismissDialog(dialog_bounding);
		DialogHelper.dismissDialog(dialog_sync);
		DialogHelper.dismissDialog(dialog_setting);
	}

	@Override
	protected void onDestroy() {
		releaseAll();
		Log.i("type", "main ondestroy");
		// Broadcast after teardown so listeners can tell that this activity has closed.
		sendBroadcast(new Intent("com.selmemex.smart_movement.ACTION_FINISH_MAIN_OK"));
		super.onDestroy();
	}

	/**
	 * Each result goes to the SDK handler first. After the Bluetooth enable request, a missing
	 * bound address brings up a prompt to bind unless a scan page is open; a refusal resets the
	 * scan page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, null);
		// 11: 请求打开蓝牙
		if (requestCode == Global.REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
			BoundScanFragment fragment = (BoundScanFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
			BoundScanFragment0509 fragment_0509 = (BoundScanFragment0509) fMgr
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
			if (fragment == null && fragment_0509 == null) {
				String addressBounded = DeviceHelper.getBoundDeviceAddress();
				if (addressBounded == null) {
					ToastHelper.getInstance(getApplicationContext()).showToast(
							getString(R.string.Dialog_Please_bound_your_watch_firstly));
				}
			}
		} else if (requestCode == Global.REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_CANCELED) {
			mainHelper.updateScanFragment(false);
		}
	}

	public void setKeyDownListener(KeyDownListener keyDownListener) {
		this.keyDownListener = keyDownListener;
	}

	/**
	 * Back goes to a registered keyDownListener and is consumed; without one the exit dialog is
	 * shown and the key still reaches the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyDownListener != null) {
				keyDownListener.onKeyDown();
				return true;
			} else {
				MainDialogHelper.showExitDialog(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the Chinese or English guide picture through Glide, then makes the view visible.
	 */
	private void showMainGuide() {
		boolean isCn = LaguageHelper.isCn(getApplicationContext());
		if (isCn) {
			Glide.with(this).load(R.drawable.image_main_guide_cn).centerCrop().into(iv_main_guide);
		} else {
			Glide.with(this).load(R.drawable.image_main_guide_en).centerCrop().into(iv_main_guide);
		}
		iv_main_guide.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes all four progress dialogs and stops scanning; used when switching to Sleep or Me.
	 */
	private void hiddenDialogAndStopSearching() {
		DialogHelper.hideDialog(dialog_sync);
		DialogHelper.hideDialog(dialog_bounding);
		DialogHelper.hideDialog(dialog_setting);
		DialogHelper.hideDialog(dialog_unbounding);
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
		}
	}

	/**
	 * Resumes a paused heart test: the continue flag is set only while a heart test is active.
	 */
	private void ContinueHeartTest() {
		if (MyApp.isHeartSetWork) {
			MyApp.isHeartSetContinue = true;
		}
	}

	/**
	 * Starts platform bonding with the device; createBond returns false when bonding could not be
	 * started.
	 */
	@TargetApi(19)
	private boolean creatBound(BluetoothDevice btDevice) {
		boolean result = false;
		result = btDevice.createBond();
		return result;
	}

	private void upDateText() {
		radio_home.setText(getString(R.string.Movement));
		radio_heart.setText(getString(R.string.Heart_Rate));
		radio_sleep.setText(getString(R.string.Sleep));
		radio_me.setText(getString(R.string.Me));

		text_week.setText(R.string.Movement_The_Last_7_Days);
		text_month.setText(R.string.Movement_The_Last_30_Days);
		text_avg.setText(R.string.Heart_avrager_mark);
		text_max.setText(R.string.Heart_max_mark);
		text_min.setText(R.string.Heart_min_mark);
		month_text_avrager.setText(R.string.Heart_avrager_mark);
		month_text_max.setText(R.string.Heart_max_mark);
		month_text_min.setText(R.string.Heart_min_mark);
	}

	/**
	 * Turns off the band's lost alert when band lost mode is off and the band is connected, and
	 * stops the phone vibration when phone lost mode is off.
	 */
	private void receiveSetLostModeSuccess() {
		boolean isLostModeBand = HeartHelper.getIsBoundModeOn();
		boolean isLostModePhone = HeartHelper.getIsPhoneModeOn();
		if (!isLostModeBand) {
			// 2: 已连接
			if (MyApp.getIntance().mService != null
					&& MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
				MyApp.getIntance().mService.set_lost_mode(0);
			}
		}

		if (!isLostModePhone) {
			vib.cancel();
			isVibrating = false;
		}
	}

	/**
	 * Connected: stop scanning, refresh the profile id, cancel the scan timers and start RSSI
	 * polling for the lost alerts.
	 */
	private void actionConnected() {
		MyApp.getIntance().mService.scan(false);
		// 一旦连接，profileID即刻更新
		profileID = initProfileID(MainActivity.this);
		TimerHelper.cancelTimer(timer_scan_again);
		TimerHelper.cancelTimer(timer_scan_timeout);
		readRSSI();
	}

	/**
	 * Resets sync state, shows no battery level and cancels timers, then retries scanning unless
	 * the user turned Bluetooth off. In the background the retry runs only with background
	 * scanning on.
	 */
	private void actionConnectFail() {
		isSyncing = false;
		DialogHelper.hideDialog(dialog_sync);
		DialogHelper.hideDialog(dialog_bounding);
		receiveBattery(null);
		times_sync = 0;
		isGettingBoundState = false;
		MainBleHelper.disconnect();
		cancelAllTimer();
		if (!isClosedByUser) {
			long lastUpdateTime = SkyUpdateHelper.getLastUpdateTime(this);
			// No rescan within 20 s of SkyUpdateHelper's last update time. Example: an update 15 s
			// ago gives 15000 <= 20000, so nothing is scanned now.
			if (System.currentTimeMillis() - lastUpdateTime > (long) 20 * 1000) {
				boolean isBackgroundScan = RemindHelper.getBackgroundScan();
				boolean isInBackground = AppHelper.isBackground(this);
				if (isInBackground) {
					if (isBackgroundScan) {
						updateBluetoothScan(true);
					}
				} else {
					updateBluetoothScan(false);
				}
			}
		}
		mainHelper.updateScanFragment(false);
	}

	/**
	 * Same reset and reconnect rules as a failed connect; it also sets isDisconnect and stops the
	 * lost-phone vibration.
	 */
	private void actionDisconnect() {
		isDisconnect = true;
		isGettingBoundState = false;
		times_sync = 0;
		isSyncing = false;
		receiveBattery(null);
		mainHelper.updateScanFragment(false);
		DialogHelper.hideDialog(dialog_sync);
		DialogHelper.hideDialog(dialog_bounding);
		cancelAllTimer();
		if (isVibrating) {
			vib.cancel();
		}
		if (!isClosedByUser) {
			long lastUpdateTime = SkyUpdateHelper.getLastUpdateTime(this);
			if (System.currentTimeMillis() - lastUpdateTime > (long) 20 * 1000) {
				boolean isBackgroundScan = RemindHelper.getBackgroundScan();
				boolean isInBackground = AppHelper.isBackground(this);
				if (isInBackground) {
					if (isBackgroundScan) {
						updateBluetoothScan(true);
					}
				} else {
					updateBluetoothScan(false);
				}
			}
		}
	}

	/**
	 * Readings come from readRSSI's polling; a missing extra counts as 0.
	 */
	private void actionReceiveRssi(Intent intent) {
		int rssi = intent.getIntExtra("KEY_RSSI_VALUE", 0);
		sendLostMode(rssi);
	}

	/**
	 * Binding goes on only if the About page is not in the middle of an update.
	 */
	private void actionDoBoundNext() {
		AboutFragment fragment_about = (AboutFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT");
		if (fragment_about != null) {
			boolean isUpdating = fragment_about.isUpdating();
			if (isUpdating) {
				Log.i("bound", "在主Activity收到绑定返回广播，正在升级，不做任何处理");
				return;
			}
		}
		boundDo();
	}

	/**
	 * Removes the binding on the phone, drops the link, resets the stored version and battery
	 * level, and stops the manual time-change timer.
	 */
	private void unBoundDo() {
		if (isUnBounding) {
			isUnBounding = false;
			DialogHelper.hideDialog(dialog_unbounding);
			TimerHelper.cancelTimer(timer_unbound_timeout);
			DeviceHelper.unBoundDevice(this);
			MainBleHelper.disconnect();
			VersionHelper.setVersionWatch("--");
			DeviceHelper.setBatteryLevel(DeviceHelper.DEF_BATTERY_LEVEL);

			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.About_Unbound_succeeded));
			mainHelper.updateBoundFragment();
			TimerHelper.cancelTimer(listen_time_change_bu_user);
		}
	}

	/**
	 * 绑定第二步(第一步参见 actionReceviceBoundInfo 方法)：绑定
	 */
	private void boundDo() {
		// Saves the connected device as the bound band and clears today's hour history before a
		// fresh sync.
		DeviceHelper.saveBandAddress(MyApp.getIntance().mService.getDeviceAddress());
		// 绑定成功清除该用户今天的历史记录
		DatabaseProvider.deleteADayHistoryHour(this, initProfileID(this),CalendarHelper.getToday());
		DialogHelper.hideDialog(dialog_bounding);
		// Today's hours are cleared for both the freshly looked-up profile id and the stored
		// profileID.
		DatabaseProvider.deleteADayHistoryHour(this, profileID,CalendarHelper.getToday());
		isGettingBoundState = false;
		actionClickSync();
	}

	/**
	 * 绑定第一步(第二步参见 boundDo 方法)：得到绑定信息
	 *
	 * @param intent
	 *            收到的返回数据
	 */
	private void actionReceviceBoundInfo(Intent intent) {
		byte[] value = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
		// Reads value[1] and value[2], so the packet needs at least three bytes. With value[1]==0,
		// value[2]==0 sends the bind command and any other value counts as already bound; either
		// way a sync or a battery read follows.
		if (value[1] == 0) {
			if (value[2] == 0) {
				System.out.println("actionReceiveDescriptor:开始绑定");

				syncData(Global.TYPE_BOUND_SET_BOUND);
				startSyncProcessTimer(Global.TYPE_BOUND_SET_BOUND);
			} else {
				// 已被绑定
				System.out.println("actionReceiveDescriptor:已被绑定");
				isGettingBoundState = false;
			}
			if (radio_home.isChecked()) {
				actionClickSync();
			} else {
				timerSetSyncDelay(Global.TYPE_GET_BATTERY);
				startSyncProcessTimer(Global.TYPE_GET_BATTERY);
			}

			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Connect_success));

		} else if (value[1] == 2) {
			// With value[1]==2 only value[2]==0 continues; the battery path here also arms the
			// 15-second guard.
			isGettingBoundState = false;
			if (value[2] == 0) {
				if (radio_home.isChecked()) {
					actionClickSync();
				} else {
					timerSetSyncDelay(Global.TYPE_GET_BATTERY);
					mechanismSync();
				}
			}
		}
	}

	/**
	 * connect to device
	 *
	 * @param deviceAddress
	 */
	private void connnect(String deviceAddress) {
		// Guards against connecting twice while several found-device broadcasts arrive; the scan
		// paths put ble_state back.
		if (ble_state != BLE_STATE_CONNECTING) {
			ble_state = BLE_STATE_CONNECTING;
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.connect(deviceAddress, false);
			}
		}
	}

	/**
	 * scan action
	 *
	 * @param intent
	 *            scan result
	 */
	private void actionFoundBoundDevice(Intent intent) {

		BluetoothDevice device = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);
		// Only devices DeviceHelper.isDeviceOk accepts are looked at. With a bound address, a
		// device whose address starts with it is connected; without one, only the pending
		// temporary address can be connected, and a matching name just sets isScanDevice.
		if (DeviceHelper.isDeviceOk(device)) {
			String deviceAddress = device.getAddress();
			String deviceName = device.getName();
			addressBounded = DeviceHelper.getBoundDeviceAddress();
			Log.i("bound", "deviceAddress = " + deviceAddress + ",    deviceName=" + deviceName);
			Log.i("bound",
					"boundAddress = " + addressBounded + ",   tempAddress = " + DeviceHelper.getDeviceAddressTemp());
			// have been bounded
			if (addressBounded != null) {
				if (deviceAddress.startsWith(addressBounded)) {
					connnect(deviceAddress);
				}
			} else {
				deviceName = deviceName.trim();
				if (deviceName.startsWith(DeviceHelper.getDeviceName())) {
					isScanDevice = true;
				}
				String devicetemp = DeviceHelper.getDeviceAddressTemp();
				if (devicetemp != null) {
					if (deviceAddress.startsWith(devicetemp)) {
						connnect(deviceAddress);
					}
				}
			}
		}
	}

    /**
     * Post-connect entry once notifications are set: clears bind leftovers and flags all settings
     * for resend, then resumes a normal sync, asks for the zone id after a 0509 bind, queries bind
     * state on older firmware, or finishes binding when no address is stored.
     */
    private void actionReceiveDescriptor() {
        isDisconnect = false;
		connectTimes = 0;
		DeviceHelper.setDeviceAddressTemp(null);
		System.out.println("actionReceiveDescriptor");
		addressBounded = DeviceHelper.getBoundDeviceAddress();
		System.out.println("actionReceiveDescriptor    addressBounded:" + addressBounded);

		setSyncAll();
		if (addressBounded != null) {

			AboutFragment frag_about = (AboutFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT");

			if (frag_about != null) {
				boolean isUpdate = frag_about.isUpdating();
				if (isUpdate == true) {
					return;
				}
			}

			if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u() || DeviceHelper.isHMFitness()||DeviceHelper.isI8()||DeviceHelper.isI7PLUS()||DeviceHelper.isI10()) {
				if (SyncHelper.isBounding0509()) {
					// 正在绑定
					SyncHelper.setIsBounding0509(false);
					timerSetSyncDelay(Global.title_get_zoon);
					startSyncProcessTimer(Global.title_get_zoon);
				} else {
					// 非绑定重连,自动同步数据
					if (radio_home.isChecked()) {
						actionClickSync();
					} else if (radio_heart.isChecked()) {
						// 心率界面，隐藏同步对话框
						DialogHelper.hideDialog(dialog_sync);
					} else {
						// 其他界面，不做事情
					}
				}
				ToastHelper.getInstance(getApplicationContext())
             	.showToast(getString(R.string.Dialog_Connect_success));
			} else {
				String strVersion = VersionHelper.getVersionWatch();
				// "--" marks an unknown band version; no step starts from here then.
				if (!strVersion.equals("--")) {
					ImgVersion imgVersion = VersionHelper.parserImgVersion(strVersion);
					isSH08orSH06Before20160501 = SleepHelper.isSH08orSH06Before20160501(imgVersion);
					System.out.println("actionReceiveDescriptor isSH08orSH06Before20160501:" + isSH08orSH06Before20160501);

					if (isSH08orSH06Before20160501) {
						syncData(Global.TYPE_BOUND_GET_BOUND_INFO);
					} else {
						actionClickSync();
						ToastHelper.getInstance(getApplicationContext())
								.showToast(getString(R.string.Dialog_Connect_success));
					}
				}
			}
		} else {
			// Devices that are not Nordic get the bind command first; boundDo then saves the
			// address and starts a sync.
			if (!DeviceHelper.isNordic()) {
				setBoundState();
			}
			actionDoBoundNext();
		}
    }

	/**
	 * Checks the date every second on a pool thread and refreshes the home and sleep pages when
	 * the day-of-month changes.
	 */
	private void startThreadListenDateChange() {

		ScheduledExecutorService excutorService = Executors.newScheduledThreadPool(1);
		excutorService.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				int lastDate = currentdate.get(Calendar.DATE);
				Calendar now = Calendar.getInstance();
				int nowDate = now.get(Calendar.DATE);
				Log.i("changeSync", "lastDate:" + lastDate);
				Log.i("changeSync", "nowDate:" + nowDate);
				if (lastDate != nowDate) {
					Log.i("changeSync", "日期改变");
					actionDateChange();
				}
				currentDate = now;
			}
		}, 0, 1000, TimeUnit.MILLISECONDS);

	}
	/**
	 * Second-tick check for a manual clock change. Example: the user moves the clock 5 min ahead,
	 * so the next tick sees about 301000 ms passed instead of 1000 and flags every setting and all
	 * records for the next sync.
	 */
	private void startThreadListenTimeChangeByUser() {
		listen_time_change_bu_user = new Timer();
		listen_time_change_bu_user.schedule(new TimerTask() {
			@Override
			public void run() {
				long time_change_time = System.currentTimeMillis();
				Log.i("changeSync", "currentTime-time_change_time=" + Math.abs(currentTime -time_change_time));
				// 允许200毫秒误差
				if (Math.abs(currentTime - time_change_time) > 1200) {
					Log.i("changeSync", "手动改变时间");
					setSyncAll();
				}
				currentTime = time_change_time;
			}
		}, 0, 1000);
	}
	/**
	 * Battery is the last step of a sync: it sends finish-sync and saves the collected hours on an
	 * async task that gets dialog_sync and myHandler, whose HANDLER_FINISH_SAVE_DATA case closes
	 * the sync. Outside a sync only the level is updated.
	 */
	private void actionReceiveBattery(Intent intent) {
		Log.i(TAG, "receive battery back");
		byte[] value = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
		receiveBattery(value);

		TimerHelper.cancelTimer(timer_sync_delay);
		TimerHelper.cancelTimer(timer_sync_timeout);

		if (isSyncing) {
			timerSetSyncDelay(Global.title_set_finish_sync);

			TimerHelper.cancelTimer(timer_sync_process_timeout);

			SaveAsyncTask taskSave = new SaveAsyncTask(this, stepHourList, sleepHourList, profileID, dialog_sync,
					myHandler);
			taskSave.execute(null, null, null); // 这个是进行异步处理的开始

			TimerHelper.cancelTimer(timer_sync_timeout);
		}
	}

	/**
	 * Turning on marks isBleOn and scans, or lets an open scan page restart; turning off cancels
	 * timers and stops scanning.
	 */
	private void actionBluetoothStateChange(Intent intent) {
		Log.i(TAG, "bluetooth state change");
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
		if (state == BluetoothAdapter.STATE_ON) {
			Log.i(TAG, "bluetooth enable");
			isClosedByUser = false;
			isBleOn = true;
			BoundScanFragment frag_scan = (BoundScanFragment) fMgr
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");

			BoundScanFragment0509 frag_scan0509 = (BoundScanFragment0509) fMgr
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
			if (frag_scan != null || frag_scan0509 != null) {
				mainHelper.updateScanFragment(true);
			} else {
				boolean isInBackground = AppHelper.isBackground(this);
				if (isInBackground) {
					Log.i(TAG, "updateBluetoothScan true");
					updateBluetoothScan(true);
				} else {
					Log.i(TAG, "updateBluetoothScan false");
					updateBluetoothScan(false);
				}
			}
		} else if (state == BluetoothAdapter.STATE_OFF) {
			cancelAllTimer();
			mainHelper.updateScanFragment(false);
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
			}
		} else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
			// TURNING_OFF marks the shutdown as the user's, which keeps the disconnect handlers
			// from rescanning until Bluetooth turns on again.
			isClosedByUser = true;
		}
	}

	// 日期变更 更新
	private void actionDateChange() {
		Log.i("date", "date changed");
		mainHelper.updateHomeAndSleep(false, true);
	}

	// 收到版本号
	private void actionReceiveVersion(Intent intent) {
		Log.i(TAG, "receive version back");
		byte[] value = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
		String version = SyncResultHelper.parseVersion(value);
		Log.i(TAG, "receive version back version:" + version);
		VersionHelper.setVersionWatch(version);
		imgVersion = VersionHelper.parserImgVersion(version);
		isSH08Before20150928 = SleepHelper.isSH08Before20150928(imgVersion);
		isSH08orSH06Before20160501 = SleepHelper.isSH08orSH06Before20160501(imgVersion);
		// The version reply is the first step of a sync; date-time comes next, and its reply
		// reaches handleDataReceive.
		timerSetSyncDelay(Global.title_set_date_time);
		startSyncProcessTimer(Global.title_set_date_time);
	}

	/**
	 * Starts a sync from the version step when home is checked, the band is connected and no sync
	 * runs; elsewhere it falls back to the scan path. markSyncTime is taken here so the data fetch
	 * can compare it with lastSyncTime.
	 */
	private void actionClickSync() {
		System.out.println("actionClickSync");
		if (!isGettingBoundState) {
			if (radio_home.isChecked()
					&& MyApp.getIntance().mService != null
					&& MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

				if (!isSyncing) {
					dialog_sync = MainDialogHelper.showSyncDialog(MainActivity.this, dialog_sync, view_progress, null,myOnKeyListener);
					text_message.setText(getString(R.string.Dialog_synchronizing));
					text_message.setTypeface(mApp.face);
					markSyncTime = Calendar.getInstance();
					syncData(Global.title_get_version_code);
					// isSyncing is set after the first command is sent but before the step timer,
					// which arms only while isSyncing is true.
					isSyncing = true;
					startSyncProcessTimer(Global.title_get_version_code);
				}
			} else {
				updateBluetoothScan(false);
			}
		}
	}

	/**
	 * Enables or disables all four tabs together.
	 */
	private void setIsCanClick(boolean clickFalg) {
		radio_heart.setClickable(clickFalg);
		radio_me.setClickable(clickFalg);
		radio_sleep.setClickable(clickFalg);
		radio_home.setClickable(clickFalg);
	}
	/**
	 * Foreground scan when not connected: needs location services on, shows a connecting dialog on
	 * home or heart or after a bind request, and asks for fine location before scanning. Unlike
	 * beginScanDevice(boolean), no scan timeout is armed here.
	 */
	public void beginScanDevice(BLEService mService) {
		ble_state = BLE_STATE_NULL;
		if (MyApp.getIntance().mService != null) {
			if (mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "no connected device, begin to scan");
				boolean isLocationOn = SosHelper.checkPositionServiceIsOpen(this);
				if (!isLocationOn) {
					DialogHelper.showAlertDialog_2_for_scan(this );
					return;
				}
				if (radio_home.isChecked() || radio_heart.isChecked()) {
					dialog_sync = MainDialogHelper.showSyncDialog(MainActivity.this, dialog_sync, view_progress, null,myOnKeyListener);
					text_message.setText(getString(R.string.Dialog_Bluetooth_connecting));
					text_message.setTypeface(mApp.face);
				}else{
					if (isSmartMovement0509Connectting) {
						isSmartMovement0509Connectting = false;
						dialog_sync = MainDialogHelper.showSyncDialog(MainActivity.this, dialog_sync, view_progress, null,myOnKeyListener);
						text_message.setText(getString(R.string.Dialog_Bluetooth_connecting));
						text_message.setTypeface(mApp.face);
					}else if (isSmartMovement0608Connectting) {
						isSmartMovement0608Connectting = false;
						dialog_bounding= MainDialogHelper.showProgressDialog(MainActivity.this, dialog_bounding, getString(R.string.Bound_double_click),myOnKeyListener);
						dialog_bounding.setMessage(getString(R.string.Dialog_Bluetooth_connecting) );
					}
				}
				// When permission is missing, onRequestPermissionsResult calls this method again
				// after a grant and reaches scanOrConnect.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				   ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUECT_LOCATION);
				}else{
					scanOrConnect();
				}
			}
		}

	}

	/**
	 * Starts a scan; found devices come back as ACTION_DEVICE_FOUND and are matched in
	 * actionFoundBoundDevice.
	 */
	private void scanOrConnect() {
		MyApp.getIntance().mService.scan(true);
	}

	/**
	 * Closes the sync dialog and reports a failed connection.
	 */
	private void hiddenSyncDialog() {
		DialogHelper.hideDialog(dialog_sync);
		ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_connect_fail));
	}

	/**
	 * Only clears the pending bind address; nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DeviceHelper.setDeviceAddressTemp(null);
	}

	/**
	 * Background scan cycle: scan for 3 s, pause 10 s, and repeat while the band is not connected
	 * and location services are on. actionConnected cancels both timers, which ends the loop.
	 */
	private void beginScanDevice_background() {
		ble_state = BLE_STATE_NULL;
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
			if (MyApp.getIntance().mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "no connected device, begin to scan *** background");
				boolean isLocationOn = SosHelper.checkPositionServiceIsOpen(this);
				if (isLocationOn) {
					MyApp.getIntance().mService.scan(true);
					stopScan_background();
				}
			}
		}
	}

	private void stopScan_background() {
		TimerHelper.cancelTimer(timer_scan_timeout);
		timer_scan_timeout = new Timer();
		timer_scan_timeout.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i(TAG, "no scan bound device, stop scan *** background");
				// Runs on the Timer thread; beginScanDeviceAgain arms the 10-second pause before
				// the next round.
				MyApp.getIntance().mService.scan(false);
				beginScanDeviceAgain();
			}
		}, 3000);
	}

	private void beginScanDeviceAgain() {
		ble_state = BLE_STATE_NULL;
		TimerHelper.cancelTimer(timer_scan_again);
		timer_scan_again = new Timer();
		timer_scan_again.schedule(new TimerTask() {
			@Override
			public void run() {
				beginScanDevice_background();
			}
		}, 10000);
	}

	/**
	 * Scan started from the bind pages: stops any scan, asks for location permission if needed,
	 * then arms a timeout of 30 s when listing devices or 5 s otherwise. The timeout is armed even
	 * when permission was just requested.
	 */
	public void beginScanDevice(boolean isListDevice) {
		ble_state = BLE_STATE_NULL;
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
			if (MyApp.getIntance().mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "no connected device, begin to scan");
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUECT_LOCATION);
				}else{
					boolean isLocationOn = SosHelper.checkPositionServiceIsOpen(this);
					if (!isLocationOn) {
						DialogHelper.showAlertDialog_2_for_scan(this );
						return;
					}
					MyApp.getIntance().mService.scan(true);

				}
				stopScanAndConnectToDevice(isListDevice);
			}
		}
	}

	private void stopScanAndConnectToDevice(boolean isListDevice) {
		TimerHelper.cancelTimer(timer_scan_timeout);
		timer_scan_timeout = new Timer();
		timer_scan_timeout.schedule(new TimerTask() {
			@Override
			public void run() {
				// Scan window over with no connection: stop scanning and tell the handler, which
				// resets the scan page.
				MyApp.getIntance().mService.scan(false);
				if (myHandler != null) {
					myHandler.sendEmptyMessage(Global.HANDLER_FIND_NO_DEVICE);
				}
			}
		}, isListDevice ? 30000 : 5000);
	}

	/**
	 * Fifteen-second guard used after a reconnect battery read; when it fires,
	 * HANDLER_SYNC_TIME_OUT ends the sync.
	 */
	private void mechanismSync() {
		TimerHelper.cancelTimer(timer_sync_timeout);
		timer_sync_timeout = new Timer();
		timer_sync_timeout.schedule(new TimerTask() {
			@Override
			public void run() {
				if (myHandler != null) {
					myHandler.sendEmptyMessage(Global.HANDLER_SYNC_TIME_OUT);
				}
			}
		}, 15000);
    }

    private void mechanismUnboundTimeout() {
        TimerHelper.cancelTimer(timer_unbound_timeout);
        timer_unbound_timeout = new Timer();
        timer_unbound_timeout.schedule(new TimerTask() {
            @Override
            public void run() {
                if (myHandler != null) {
                    myHandler.sendEmptyMessage(Global.HANDLER_UNBOUND_TIMEOUT);
                }
            }
        }, 5000);
    }

	private void mechanismSettingTimeout() {
		TimerHelper.cancelTimer(timer_setting_timeout);
		timer_setting_timeout = new Timer();
		timer_setting_timeout.schedule(new TimerTask() {
			@Override
			public void run() {
				if (myHandler != null) {
					myHandler.sendEmptyMessage(Global.HANDLER_SETTING_TIMEOUT);
				}
			}
		}, 5000);
	}

	/**
	 * Sends the step at once through syncData; no delay is added.
	 */
	private void timerSetSyncDelay(int type_title) {

		syncData(type_title);
	}

	/**
	 * Sends one command to the band by step id; replies are handled by the receiver branches for
	 * ACTION_RECEIVE_DATA, battery, version and bound info. Without a connected service
	 * HANDLER_NO_CONNECT is posted and nothing is sent; unknown ids send nothing.
	 */
	private void syncData(int type_title) {
		// 未连接时通知发送超时
		if (MyApp.getIntance().mService == null || MyApp.getIntance().mService.getConnectionState() != BLEService.STATE_CONNECTED) {
			myHandler.sendEmptyMessage(Global.HANDLER_NO_CONNECT);
			return;
		}
		switch (type_title) {
		case Global.title_set_date_time:

			MyApp.getIntance().mService.set_date_time();

			break;
		case Global.title_set_day_mode:
			MyApp.getIntance().mService.set_day_mode(this);
			break;
		case Global.title_set_alarm:
			MyApp.getIntance().mService.set_alarm(this);
			break;
		case Global.title_set_target:
			MyApp.getIntance().mService.set_target(this);
			break;

		case Global.title_set_body:
			MyApp.getIntance().mService.set_profile(this);
			break;

		case Global.title_set_time_format:
			MyApp.getIntance().mService.set_time_format(this);
			break;

		case Global.title_get_activity_count:
			MyApp.getIntance().mService.get_activity_count();
			break;
		case Global.title_get_sleep:
			// Sleep and activity here use the full-fetch cursors currentSn and hourLabel; same-day
			// fetches call the service directly with sn.
			MyApp.getIntance().mService.get_sleep_by_sn(currentSn, hourLabel);
			break;
		case Global.title_get_activity:
			MyApp.getIntance().mService.get_activity_by_sn(currentSn, hourLabel);
			break;
		case Global.title_set_alarm2:
			MyApp.getIntance().mService.set_alarm2(this);
			break;
		case Global.title_get_zoon:

			MyApp.getIntance().mService.get_id();

			break;

		case Global.title_set_touch_vibration:

			boolean isTouchVibration = RemindHelper.getTouchVibration();
			int time = RemindHelper.getTouchVibrationTime();

			MyApp.getIntance().mService.setTouchVibration(isTouchVibration, time);

			break;

		case Global.title_set_unit:

			MyApp.getIntance().mService.set_unit(ProfileHelper.getUnit());

			break;

		case Global.title_set_heart:

			MyApp.getIntance().mService.set_heart(HeartHelper.TYPE_SET_ALAMR_MODE);

			break;

		case Global.title_get_version_code:

			MyApp.getIntance().mService.get_version_code();

			break;

		case Global.title_set_finish_sync:

			MyApp.getIntance().mService.finish_sync();

			break;
		case Global.TYPE_BOUND_SET_BOUND:

			MyApp.getIntance().mService.set_bound_state(Global.TYPE_STATE_BOUND);

			break;
		case Global.TYPE_BOUND_SET_UNBOUND:

			MyApp.getIntance().mService.set_bound_state(Global.TYPE_STATE_UNBOUND);

			break;
		case Global.TYPE_BOUND_SET_BOUND_NO_CONFIRM:

			MyApp.getIntance().mService.set_bound_state_no_confirm();

			break;
		case Global.TYPE_BOUND_GET_BOUND_INFO:
			MyApp.getIntance().mService.get_bound_state();

			break;
		case Global.TYPE_GET_BATTERY:
			// 电量设置
			MyApp.getIntance().mService.get_battery_level();

			break;
		default:
			break;

		}

	}

	/**
	 * Sends the bind command only when connected; otherwise returns silently.
	 */
	private void setBoundState() {
		if (MyApp.getIntance().mService == null || MyApp.getIntance().mService.getConnectionState() != BLEService.STATE_CONNECTED) {
			return;
		}

		timerSetSyncDelay(Global.TYPE_BOUND_SET_BOUND);

	}

	/**
	 * Reads sn and count from the activity-count reply and starts the activity fetch; index
	 * restarts at 1 for each sync.
	 */
	private void receiveWriteActivityCount(byte[] value) {
		index = 1;
		int[] result = SyncResultHelper.parseActivityCount(value);

		// 设置当前的sn的值
		count = result[1]; // 获得最大的sn值
		sn = result[0];
		Log.i("sync", "count = " + count + "   sn = " + sn);
		if (count > 0) {
			// 如果lastSyncTime为空，则为第一次同步；否则上次的同步时间不是今天，表示跨天同步
			checkIsNeedALL();
			if (isNeedAll) {
				// A full fetch starts at the record after sn. Example: sn=3 and count=7 give
				// currentSn = 4 at hour 0.
				currentSn = (sn + index) % count;
				hourLabel = 0;

				stepHourList.clear();
				sleepHourList.clear();
				Log.i("sync", "step send sn:" + currentSn + ", hour:" + hourLabel);
				timerSetSyncDelay(Global.title_get_activity);
				startSyncProcessTimer(Global.title_get_activity);

			} else {
				stepHourList.clear();
				sleepHourList.clear();
				// 正常时候
				hourLabel = 0;
				// Same-day sync: only record sn is read, in hour slices 0 to 18, with its own
				// retry timer.
				MyApp.getIntance().mService.get_activity_by_sn(sn, hourLabel);
				startSyncProcessTimerAct(hourLabel);

			}
		} else {
			// No records: go straight to the battery step, which ends the sync.
			timerSetSyncDelay(Global.TYPE_GET_BATTERY);
			startSyncProcessTimer(Global.TYPE_GET_BATTERY);
		}
	}

	/**
	 * Number of six-hour slices since the last sync, rounded up. Example: last sync at 08:xx and
	 * now 21:xx give 13/6 = 2.17, so partSyncTimes = 3. Nothing changes when lastSyncTime is null.
	 */
	private void checkSyncTimes() {
		if (lastSyncTime != null) {
			int lastSyncHour = lastSyncTime.get(Calendar.HOUR_OF_DAY);
			int nowSyncHour = markSyncTime.get(Calendar.HOUR_OF_DAY);
			float result = (nowSyncHour - lastSyncHour) / 6f;
			partSyncTimes = (nowSyncHour - lastSyncHour) / 6;
			if (result > partSyncTimes) {
				partSyncTimes = partSyncTimes + 1;
			}
		}
	}

	/**
	 * Hours above 24 fall back to 18; for example 30 gives 18, while 24 stays 24.
	 */
	private int getStartTimePassHour(int hour) {
		return hour > 24 ? 18 : hour;
	}

	/**
	 * Previous record number, wrapping 0 to 15. Example: sn=0 gives 15 and sn=5 gives 4.
	 */
	private int getLastSn() {
		int lastSn = sn - 1;
		if (sn - 1 < 0) {
			lastSn = 15;
		}
		return lastSn;
	}

	/**
	 * Forces a full fetch when no sync has finished yet or the calendar date differs from the last
	 * one. It only sets isNeedAll; the finish case in myHandler clears it.
	 */
	private void checkIsNeedALL() {
		if (lastSyncTime != null) {
			int lastSyncYear = lastSyncTime.get(Calendar.YEAR);
			int lastSyncMonth = lastSyncTime.get(Calendar.MONTH);
			int lastSyncDay = lastSyncTime.get(Calendar.DAY_OF_MONTH);

			int nowSyncYear = markSyncTime.get(Calendar.YEAR);
			int nowSyncMonth = markSyncTime.get(Calendar.MONTH);
			int nowSyncDay = markSyncTime.get(Calendar.DAY_OF_MONTH);
			if (lastSyncDay != nowSyncDay) {
				isNeedAll = true;
			}
			if (lastSyncMonth != nowSyncMonth) {
				isNeedAll = true;
			}
			if (lastSyncYear != nowSyncYear) {
				isNeedAll = true;
			}

		} else {
			isNeedAll = true;
		}
	}

	/**
	 * 判断最后一次同步的时间点 和 点击同步的时间点 是否为同一天 如果不是同一天则需要多同步一次
	 */
	private boolean IsNeedSyncOneMoreDay() {
		// True only when both the hour and the day-of-month differ; lastSyncTime must be set.
		// Example: last sync 09:00 on the 5th and now 09:40 on the 6th give false because the
		// hours match; 10:00 on the 6th gives true.
		int dayNow = markSyncTime.get(Calendar.DAY_OF_MONTH);
		int daylast = lastSyncTime.get(Calendar.DAY_OF_MONTH);

		int hourNow = markSyncTime.get(Calendar.HOUR_OF_DAY);
		int hourLast = lastSyncTime.get(Calendar.HOUR_OF_DAY);

		// 最后一次同步 与 点击同步的时间 不是在同一天，且时间点不一致即可
		if (hourNow != hourLast) {
			if (dayNow != daylast) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Adds the parsed hours, then asks for the next slice. A full fetch reads hours 0, 6, 12, 18
	 * per record, moving to (sn+index)%count after 18, until index passes count. Example: sn=3,
	 * count=7 walks records 4,5,6,0,1,2,3, 28 requests in all; then sleep follows the same walk on
	 * the new protocol, else battery.
	 */
	private void receiveWriteActivity(byte[] value) {
		List<HistoryHour> historyList = SyncResultHelper.parseActivity(this, value);
		if (historyList != null) {
			stepHourList.addAll(historyList);
		}

		if (isNeedAll) {
			// currentSn comes from a modulo by count, so it stays below count.
			if (currentSn < count) {
				if (hourLabel < 18) {
					hourLabel += 6;
				} else {
					index += 1;
					hourLabel = 0;
					currentSn = (sn + index) % count;
				}
				if (index <= count) {
					Log.i("sync", "step send sn:" + currentSn + ", hour:" + hourLabel);
					timerSetSyncDelay(Global.title_get_activity);
					startSyncProcessTimer(Global.title_get_activity);

				} else {

					// 同步睡眠数据，先判断是否为新协议
					boolean isNew = CalculateHelper.isNewAgreement(this);
					if (isNew) {
						Log.i("sync", "版本号大于0803，用新协议，再同步睡眠");
						index = 1;
						if (count > 0) {
							currentSn = (sn + index) % count;
							hourLabel = 0;
							Log.i("sync", "sleep ***  send sn:" + currentSn + ", hour:" + hourLabel);
							timerSetSyncDelay(Global.title_get_sleep);
							startSyncProcessTimer(Global.title_get_sleep);

						} else {
							timerSetSyncDelay(Global.TYPE_GET_BATTERY);
							startSyncProcessTimer(Global.TYPE_GET_BATTERY);
						}

					} else {
						Log.i("sync", "版本号小于0803，结束活动数据的同步");

						timerSetSyncDelay(Global.TYPE_GET_BATTERY);
						startSyncProcessTimer(Global.TYPE_GET_BATTERY);

					}
				}
			}

		} else {
			// Same-day fetch: after the hour-18 slice of record sn, sleep starts at hour 0 of the
			// same record, or battery follows on the old protocol.
			if (hourLabel < 18) {
				hourLabel += 6;
				MyApp.getIntance().mService.get_activity_by_sn(sn, hourLabel);
				startSyncProcessTimerAct(hourLabel);

			} else {

				// 同步睡眠数据，先判断是否为新协议
				boolean isNew = CalculateHelper.isNewAgreement(this);
				if (isNew) {
					Log.i("sync", "版本号大于0803，用新协议，再同步睡眠");
					index = 1;
					if (count > 0) {
						hourLabel = 0;
						MyApp.getIntance().mService.get_sleep_by_sn(sn, hourLabel);
						startSyncProcessTimersleep(hourLabel);
					} else {
						timerSetSyncDelay(Global.TYPE_GET_BATTERY);
						startSyncProcessTimer(Global.TYPE_GET_BATTERY);
					}

				} else {
					Log.i("sync", "版本号小于0803，结束活动数据的同步");
					timerSetSyncDelay(Global.TYPE_GET_BATTERY);
					startSyncProcessTimer(Global.TYPE_GET_BATTERY);

				}

			}
		}
	}

	/**
	 * Same walk as activity over records and six-hour slices; after the last slice the battery
	 * step ends the data fetch.
	 */
	private void receiveWriteSleep(byte[] value) {
		List<HistoryHour> historyList = SyncResultHelper.parseSleep(value, isSH08Before20150928);
		if (historyList != null) {
			sleepHourList.addAll(historyList);
		}

		if (isNeedAll) {
			if (currentSn < count) {
				if (hourLabel < 18) {
					hourLabel += 6;
				} else {
					index += 1;
					hourLabel = 0;
					currentSn = (sn + index) % count;
				}
				if (index <= count) {
					Log.i("sync", "sleep send sn:" + currentSn + ", hour:" + hourLabel);
					timerSetSyncDelay(Global.title_get_sleep);
					startSyncProcessTimer(Global.title_get_sleep);

				} else {
					timerSetSyncDelay(Global.TYPE_GET_BATTERY);
					startSyncProcessTimer(Global.TYPE_GET_BATTERY);

				}
			}
		} else {
			if (hourLabel < 18) {
				hourLabel += 6;
				MyApp.getIntance().mService.get_sleep_by_sn(sn, hourLabel);
				startSyncProcessTimersleep(hourLabel);
			} else {
				timerSetSyncDelay(Global.TYPE_GET_BATTERY);
				startSyncProcessTimer(Global.TYPE_GET_BATTERY);

			}
		}
	}

	/**
	 * Flags every setting and a full record fetch for the next sync; called on each connection, a
	 * date change and a manual clock change.
	 */
	private void setSyncAll() {
		isNeedProfile = true;
		isNeedAlarm = true;
		isNeedAlarm2 = true;
		isNeedDayTime = true;
		isNeedVibration = true;
		isNeedHeart = true;
		isNeedGoal = true;
		isNeedUnit = true;
		isNeedAll = true;
	}

	/**
	 * Lets fragments check whether a sync is running before starting their own band commands.
	 */
	public boolean isSyncing() {
		return isSyncing;
	}

	/**
	 * 用于同步 连接成功后同步的判断
	 */
	private void SyncWhat() {
		// Sends the first setting still flagged; each reply clears its flag and calls back here,
		// until only the activity count is left. For this group the order is unit, touch
		// vibration, heart, profile, alarm, goal; SH07 skips the heart command and goes to profile
		// with isNeedHeart still set.
		if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u() || DeviceHelper.isI8()
				|| DeviceHelper.isHMFitness() || DeviceHelper.isI10()) {

			if (isNeedUnit) {
				timerSetSyncDelay(Global.title_set_unit);
				startSyncProcessTimer(Global.title_set_unit);

			} else if (isNeedVibration) {
				timerSetSyncDelay(Global.title_set_touch_vibration);
				startSyncProcessTimer(Global.title_set_touch_vibration);

			} else if (isNeedHeart) {

				if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH09u() || DeviceHelper.isI8()
						|| DeviceHelper.isHMFitness() || DeviceHelper.isI10()) {
					timerSetSyncDelay(Global.title_set_heart);
					startSyncProcessTimer(Global.title_set_heart);
				} else {
					if (isNeedProfile) {
						timerSetSyncDelay(Global.title_set_body);

						startSyncProcessTimer(Global.title_set_body);
					} else if (isNeedAlarm) {

						timerSetSyncDelay(Global.title_set_alarm);

						startSyncProcessTimer(Global.title_set_alarm);
					} else if (isNeedGoal) {
						timerSetSyncDelay(Global.title_set_target);

						startSyncProcessTimer(Global.title_set_target);
					} else {
						timerSetSyncDelay(Global.title_get_activity_count);

						startSyncProcessTimer(Global.title_get_activity_count);
					}
				}
			} else if (isNeedProfile) {
				timerSetSyncDelay(Global.title_set_body);

				startSyncProcessTimer(Global.title_set_body);
			} else if (isNeedAlarm) {

				timerSetSyncDelay(Global.title_set_alarm);

				startSyncProcessTimer(Global.title_set_alarm);
			} else if (isNeedGoal) {
				timerSetSyncDelay(Global.title_set_target);

				startSyncProcessTimer(Global.title_set_target);
			} else {
				timerSetSyncDelay(Global.title_get_activity_count);

				startSyncProcessTimer(Global.title_get_activity_count);
			}
		} else if (DeviceHelper.isI7PLUS()) {
			if (isNeedUnit) {
				timerSetSyncDelay(Global.title_set_unit);
				startSyncProcessTimer(Global.title_set_unit);

			} else if (isNeedVibration) {
				timerSetSyncDelay(Global.title_set_touch_vibration);
				startSyncProcessTimer(Global.title_set_touch_vibration);

			} else if (isNeedHeart) {
				timerSetSyncDelay(Global.title_set_heart);
				startSyncProcessTimer(Global.title_set_heart);
			} else if (isNeedProfile) {
				timerSetSyncDelay(Global.title_set_body);

				startSyncProcessTimer(Global.title_set_body);
			} else if (isNeedAlarm) {

				timerSetSyncDelay(Global.title_set_alarm);

				startSyncProcessTimer(Global.title_set_alarm);
			} else if (isNeedAlarm2) {
				timerSetSyncDelay(Global.title_set_alarm2);
				startSyncProcessTimer(Global.title_set_alarm2);
			} else if (isNeedGoal) {
				timerSetSyncDelay(Global.title_set_target);

				startSyncProcessTimer(Global.title_set_target);
			} else {
				timerSetSyncDelay(Global.title_get_activity_count);

				startSyncProcessTimer(Global.title_get_activity_count);
			}
		} else

		{

			// Other devices send only profile, alarm and goal before the activity count.
			if (isNeedProfile) {
				timerSetSyncDelay(Global.title_set_body);

				startSyncProcessTimer(Global.title_set_body);
			} else if (isNeedAlarm) {

				timerSetSyncDelay(Global.title_set_alarm);

				startSyncProcessTimer(Global.title_set_alarm);
			} else if (isNeedGoal) {
				timerSetSyncDelay(Global.title_set_target);

				startSyncProcessTimer(Global.title_set_target);
			} else {
				timerSetSyncDelay(Global.title_get_activity_count);

				startSyncProcessTimer(Global.title_get_activity_count);
			}
		}
	}

	/**
	 * Reply dispatcher during a sync: only 20-byte packets are read, the first byte names the
	 * reply, and each case clears a setting flag and calls SyncWhat or feeds the fetch steps. A
	 * goal reply jumps straight to the activity count.
	 */
	private void handleDataReceive(byte[] value) {
		if (value != null && value.length == 20) {
			int title = BluetoothHelper.getByteValue(value[0]);
			switch (title) {
			case Global.title_receive_date_time:

				Log.i(TAG, "receive write date time back   " + value[1]);
				Log.i(TAG, "第 " + times_sync + " 次同步， 同步所有数据");
				// Date-time is the first settings reply; initMultApp(1) picks the next step by
				// device type and firmware.
				initMultApp(1);
				break;
			case Global.title_receive_day_mode:

				Log.i(TAG, "receive write day mode back   " + value[1]);

				SyncWhat();
				break;
			case Global.title_receive_alarm:
				Log.i(TAG, "receive write alarm back   " + value[1]);

				isNeedAlarm = false;

				SyncWhat();

				break;
			case Global.title_receive_goal:
				Log.i(TAG, "receive write goal back   " + value[2]);
				isNeedGoal = false;
				timerSetSyncDelay(Global.title_get_activity_count);

				startSyncProcessTimer(Global.title_get_activity_count);

				break;
			case Global.title_receive_profile:
				Log.i(TAG, "receive write profile back   " + value[1]);
				isNeedProfile = false;
				SyncWhat();
				break;
			case Global.title_receive_time_format:

				// 不管设置是否成功，都继续后继流程
				Log.i(TAG, "receive write time format back   ");

				SyncWhat();
				break;
			case Global.title_receive_activity_count:
				Log.i(TAG, "receive write activity count back   " + value[1]);

				receiveWriteActivityCount(value);
				break;
			case Global.title_receive_sleep:
				Log.i(TAG, "receive  sleep  back   ");
				receiveWriteSleep(value);

				break;
			case Global.title_receive_activity:
				Log.i(TAG, "receive  activity  back   ");
				receiveWriteActivity(value);
				break;

			case Global.title_receive_alarm2:
				Log.i(TAG, "receive write alarm2 back   " + value[1]);

				isNeedAlarm2 = false;
				SyncWhat();
				break;
			case Global.title_receive_touch_vibration:
				Log.i(TAG, "receive write touch vibration back   ");
				isNeedVibration = false;
				SyncWhat();

				break;
			case Global.title_receive_unit:
				Log.i(TAG, "receive write unit back   ");
				isNeedUnit = false;
				SyncWhat();

				break;
			case Global.title_receive_heart:
				Log.i(TAG, "receive  heart  back   ");
				// This only matches the alarm-mode subcommand sent in syncData's heart case. Any other
				// value leaves the chain waiting for its timeout.
				if (value[1] == HeartHelper.TYPE_SET_ALAMR_MODE) {
					isNeedHeart = false;
					SyncWhat();
				}

				break;
			// The band confirmed the end of the sync; this stops the last step timer and lets a
			// paused heart test go on.
			case Global.title_receive_finish_sync:
				TimerHelper.cancelTimer(timer_sync_process_timeout);
				ContinueHeartTest();// 继续心率测试
				break;

			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 处理非同步状态下设置指令的回复
	private void handleDataReceiveNoSync(byte[] value) {
		// Replies to a single setting saved outside a sync. Most close the dialogs, cancel the
		// 5-second guard and return to the settings page; alarm replies stay on the current page.
		// A profile reply goes on to the unit command through initMultApp(3).
		System.out.println("handleDataReceiveNoSync");

		if (value == null || value.length != 20)
			return;

		int title = BluetoothHelper.getByteValue(value[0]);
		ContinueHeartTest();
		switch (title) {
		case Global.title_receive_date_time:
		case Global.title_receive_day_mode:
		case Global.title_receive_goal:
		case Global.title_receive_touch_vibration:
		case Global.title_receive_unit: {
			DialogHelper.hideDialog(dialog_setting);
			DialogHelper.hideDialog(dialog_sync);
			TimerHelper.cancelTimer(timer_setting_timeout);
			FragmentHelper.removeSettingSonFragmentAndShowSettingsFragment(fMgr);
			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));

			break;
		}

		case Global.title_receive_alarm: {
			DialogHelper.hideDialog(dialog_sync);
			DialogHelper.hideDialog(dialog_setting);
			TimerHelper.cancelTimer(timer_setting_timeout);
			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));

			break;
		}
		case Global.title_receive_alarm2: {
			DialogHelper.hideDialog(dialog_sync);
			DialogHelper.hideDialog(dialog_setting);
			TimerHelper.cancelTimer(timer_setting_timeout);
			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));

			break;
		}
		case Global.title_receive_profile: {

			initMultApp(3);
			break;
		}

		case Global.title_receive_heart: {
			int type = BluetoothHelper.getByteValue(value[1]);
			if (type == HeartHelper.TYPE_SET_ALAMR_MODE) {
				DialogHelper.hideDialog(dialog_sync);
				DialogHelper.hideDialog(dialog_setting);
				TimerHelper.cancelTimer(timer_setting_timeout);
				FragmentHelper.removeSettingSonFragmentAndShowSettingsFragment(fMgr);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));

			}
			break;
		}

		case Global.title_receive_blood: {
			// Blood pressure reply: value[2] equal to 0 shows calibration start and leaves the
			// page; any other value shows calibration failure and stays.
			int type = BluetoothHelper.getByteValue(value[2]);
			if (type == 0x00) {
				DialogHelper.hideDialog(dialog_setting);
				DialogHelper.hideDialog(dialog_sync);
				TimerHelper.cancelTimer(timer_setting_timeout);
				FragmentHelper.removeSettingSonFragmentAndShowSettingsFragment(fMgr);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Bp_Start_Calibration));
			} else {
				DialogHelper.hideDialog(dialog_setting);
				DialogHelper.hideDialog(dialog_sync);
				TimerHelper.cancelTimer(timer_setting_timeout);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Bp_Calibration_Fail));
			}
			break;
		}
		}

	}

    /**
     * Sends the plain call reminder only when connected; otherwise nothing happens.
     */
    private void sendCallRemind(Context context, BLEService mService, String name) {
        if (mService != null && mService.getConnectionState() == BLEService.STATE_CONNECTED) {
            mService.write_call_reminder(context, name);
        }
    }

    //Receive Battery
    private void receiveBattery(byte[] val) {
        // Level comes from byte 1; a null packet sets -1, which the connect-failure and disconnect
        // paths use, and mainHelper redraws the battery.
        int level = -1;
        if (val != null) {
            level = ParserHelper.getByteValue(val[1]);
        }
        Log.i("testdevice", "level = " + level);
        DeviceHelper.setBatteryLevel(level);
        mainHelper.updateBattery();
    }

    /**
     * Polls RSSI every 500 ms starting at once; each reading returns as READ_REMOVE_RSSI and goes
     * to sendLostMode.
     */
    private void readRSSI() {
        TimerHelper.cancelTimer(timer_read_rssi);
        timer_read_rssi = new Timer();
        timer_read_rssi.schedule(new TimerTask() {
            @Override
            public void run() {
                if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
                    MyApp.getIntance().mService.getRssiVal();
                }
            }
        }, 0L, 500L);
    }


    //Lost Mode
    private void sendLostMode(int rssi) {
        // Both lost alerts use the averaged RSSI with a -97 limit: the band gets set_lost_mode(1)
        // on every reading at or below it while connected and not syncing, and the phone starts
        // vibrating once per crossing.
        int result = RssiHelper.getRssiAverage(rssi);
        if (HeartHelper.getIsBoundModeOn()) {
            setDiveceShake(result);
        }
        if (HeartHelper.getIsPhoneModeOn()) {
            setPhoneShake(result);
        }
        long sync_time;
        if (!isSyncing && radio_home.isChecked() && MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED && result > -80) {
            sync_time = System.currentTimeMillis();
            long l = sync_time - last_sync_time;
        }
    }

    private void setDiveceShake(int result) {
        if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED
                && !isSyncing && result <= -97) {
            Log.i("lost", "rssi result = " + result);
            MyApp.getIntance().mService.set_lost_mode(1);
        }
    }

    /**
     * Pattern {0, 800, 1200, 800} starts at once, buzzes 800 ms, rests 1200 ms, buzzes 800 ms,
     * then repeats from index 2: rest 1200, buzz 800. isVibrating keeps each crossing from
     * restarting it, and a reading above -97 stops it.
     */
    private void setPhoneShake(int result) {
        if (result <= -97) {
            if (!isVibrating) {//if device lost, vibrate
                long[] pattern = {0, 800, 1200, 800};
                vib.vibrate(pattern, 2);
                isVibrating = true;
            }
        } else {
            if (isVibrating) {//device connect again, stop vibrating
                vib.cancel();
                isVibrating = false;
            }
        }
    }

    /**
     * index return profile id
     */
    public static int initProfileID(Context context) {
        // Looks up the profile named in ProfileHelper; falls back to id 1 when no such profile is
        // in the database.
        int id = 1;
        String name = ProfileHelper.getProfileName();
        Profile profileInUsed = DatabaseProvider.queryProfile(context, name);
        if (profileInUsed != null) {
            id = profileInUsed.getID();
        }
        Log.i("profile", "id = " + id + ",   name = " + name);

        return id;
    }

    /**
     * Runs at once on a fresh Timer thread, replacing any pending alert, so BLE writes and contact
     * work stay off the caller's thread. Notification-based types send a type-2 Notification gated
     * by mApp's sending flag for 3 s; 07N0 sends an empty text; the rest use the plain call
     * reminder.
     */
    private void setTimerPhone(final String number, int seconds) {
        TimerHelper.cancelTimer(timer_no_response);
        timer_no_response = new Timer();
        timer_no_response.schedule(new TimerTask() {
            @Override
            public void run() {
                if (DeviceHelper.isNP() || DeviceHelper.isNY() || DeviceHelper.isNS() || DeviceHelper.isNX() || DeviceHelper.is3X()) {
                    if (DeviceHelper.is09NotHaveFont()) {
                        sendCallRemind(MainActivity.this, MyApp.getIntance().mService, number);
                    } else {
                        if (!mApp.isSending()) {
                            Notification notification = new Notification(MyApp.getIntance().mService, 2, number);
                            try {
                                mApp.setIsSending(true);
                                Log.e(TAG, "send call");
                                notification.sendNotifi();
                                //为防止发送不成功 这里在send3秒后设置次标志位
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mApp.setIsSending(false);
                                    }
                                }, 3000);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                                mApp.setIsSending(false);
                                // 状态已被设置 不可访问
                            }
                        }
                    }
                } else if (DeviceHelper.isI8()) {
                    if (!mApp.isSending()) {
                        Notification notification = new Notification(MyApp.getIntance().mService, 2, number);
                        try {
                            mApp.setIsSending(true);
                            Log.e(TAG, "send call");
                            notification.sendNotifi();
                            //为防止发送不成功 这里在send3秒后设置次标志位
                            myHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mApp.setIsSending(false);
                                }
                            }, 3000);
                        } catch (IllegalAccessException e) {
                            // 状态已被设置 不可访问
                            e.printStackTrace();
                            mApp.setIsSending(false);
                        }
                    }

                } else if (DeviceHelper.is07N0()) {
                    if (!mApp.isSending()) {
                        Notification notification = new Notification(MyApp.getIntance().mService, 2, "");
                        try {
                            mApp.setIsSending(true);
                            Log.e(TAG, "send call");
                            notification.sendNotifi();
                            //为防止发送不成功 这里在send3秒后设置次标志位
                            myHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mApp.setIsSending(false);
                                }
                            }, 3000);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            mApp.setIsSending(false);
                            // 状态已被设置 不可访问
                        }
                    }

                } else if (DeviceHelper.isHMFitness()) {
                    if (!mApp.isSending()) {
                        Notification notification = new Notification(MyApp.getIntance().mService, 2, number);
                        try {
                            mApp.setIsSending(true);
                            Log.e(TAG, "send call");
                            notification.sendNotifi();
                            //为防止发送不成功 这里在send3秒后设置次标志位
                            myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mApp.setIsSending(false);
                                }
                            }, 3000);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            mApp.setIsSending(false);
                            // 状态已被设置 不可访问
                        }
                    }
                } else if (DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) {
                    if (!mApp.isSending()) {
                        Notification notification = new Notification(MyApp.getIntance().mService, 2, number);
                        try {
                            mApp.setIsSending(true);
                            Log.e(TAG, "send call");
                            notification.sendNotifi();
                            //为防止发送不成功 这里在send3秒后设置次标志位
                            myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mApp.setIsSending(false);
                                }
                            }, 3000);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            mApp.setIsSending(false);
                            // 状态已被设置 不可访问
                        }
                    }

                } else {
                    sendCallRemind(MainActivity.this, MyApp.getIntance().mService, number);
                }
            }
        }, 0L);
    }

    /**
     * Sends the termination command when connected; otherwise shows a toast asking to connect the
     * band.
     */
    private void sendCallTermination(Context context, BLEService mService) {
        if (mService != null && mService.getConnectionState() == BLEService.STATE_CONNECTED) {
            mService.write_call_termination();
        } else {
            ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Please_connect_to_your_band_firstly));
        }
    }

    /**
     * 剥离后的蓝牙操作
     */
    private void updateBluetoothScan(boolean is_back_scan) {
        // With no bound or pending address the link is dropped. Otherwise, while isAriUpWork is
        // off and the band is not connected, it scans in background or foreground mode if
        // openBluetooth returns an enabled adapter.
        ble_state = BLE_STATE_NULL;
        addressBounded = DeviceHelper.getBoundDeviceAddress();
        System.out.println("address Bounded = " + addressBounded);
        if (addressBounded == null && DeviceHelper.getDeviceAddressTemp() == null) {
            // no bound or pending device address: drop the connection
            MainBleHelper.disconnect();
        } else {
            boolean isAriUpWork = MyApp.getIntance().isAriUpWork;
            if (!isAriUpWork) {
                if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() != BLEService.STATE_CONNECTED) {
                    BluetoothAdapter mBtAdapter = MyApp.getIntance().mService.openBluetooth(this);
                    if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                        if (is_back_scan) beginScanDevice_background();
                        else beginScanDevice(MyApp.getIntance().mService);
                    }
                } else if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {

                }
            }
        }
    }

    /**
     * Same as updateBluetoothScan without the address and isAriUpWork checks.
     */
    private void updateBluetoothScanSmart(boolean is_back_scan) {
        ble_state = BLE_STATE_NULL;

        if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() != BLEService.STATE_CONNECTED) {
            BluetoothAdapter mBtAdapter = MyApp.getIntance().mService.openBluetooth(this);
            if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                if (is_back_scan) beginScanDevice_background();
                else beginScanDevice(MyApp.getIntance().mService);
            }
        } else if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {

        }
    }

    /**
     * Builds the 30-day step chart from historyHourList_month, which the caller loads first, and
     * shows the daily average over the list's entries.
     */
    private void showAwakeMonthChart(Calendar currentDate) {
        Log.i("history", "show 30 day chart start");
        layout_chart_month.removeAllViews();

        Calendar[] calArray = CalendarHelper.getLastMonthToTomorrow(currentDate);
        Map<Calendar, HistoryDay> map = CalendarHelper.getDayMap(calArray);
        historyList_monthly = CalculateHelper.setWeekOrMonthData(map, historyHourList_month);
        mRenderer = ChartHelper.setRenderer_chart_month(this, historyList_monthly, MyApp.getIntance().face, currentDate);
        mDataset = ChartHelper.setDataset_chart_progress_week_awake(this, historyList_monthly);

        mChartView = ChartFactory.getCubeLineChartView(this, mDataset, mRenderer, ChartHelper.SMOTHNESS);

        String text_step = map_step_month.getText().toString();
        // Longer step labels turn sideways. Android strings encode as UTF-8, so "Steps" is 5 bytes
        // and turns -90, while a label of three bytes or fewer stays upright.
        if (text_step.getBytes().length > 3) {
            map_step_month.setDegrees(-90);
            map_cal_month.setDegrees(-90);
        } else {
            map_cal_month.setDegrees(-90);
            map_step_month.setDegrees(0);
        }
        layout_chart_month.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        Log.i("history", "show 30 day chart end");

        int totle = 0;
        for (int i = 0; i < historyList_monthly.size(); i++) {
            HistoryDay history = historyList_monthly.get(i);
            if (history != null) {
                totle += history.getStep();
            }
        }

        // Integer division rounds down; for example 150005 steps over 30 entries give 5000.
        int average = totle / historyList_monthly.size();
        text_average_month.setText(getString(R.string.Movement_Daily_Average) + String.valueOf(average));
        Log.i("history", "show average end");
    }
    /**
     * Heart month chart from heart_month; it hides the step and calorie axis labels and gets id
     * 11111 so onTouch can tell it apart from the week chart's 11112.
     */
    private void showHeartMonthChart(Calendar currentDate) {
        map_step_month.setVisibility(View.GONE);
        map_cal_month.setVisibility(View.GONE);

        layout_chart_month.removeAllViews();

        Calendar[] calArray = CalendarHelper.getLastMonthToTomorrow(currentDate);
        Map<Calendar, HeartDaily> map = CalendarHelper.getDayMap_heart(calArray);

        heartDailyList_monthly = CalculateHelper.setWeekOrMonthData_heart(map, heart_month);
        Log.i("chartHeart", "heartDailyList_monthly size = " + heartDailyList_monthly.size());
        mRenderer = ChartHelper.setRenderer_chart_month_heart(this, heartDailyList_monthly, MyApp.getIntance().face, currentDate);
        mDataset = ChartHelper.setDataset_chart_progress_week_heart(this, heartDailyList_monthly);
        addWeekOrMonthDailyAverage(text_average_month, heartDailyList_monthly);
        mChartView_heart_month = ChartFactory.getCubeLineChartView(this, mDataset, mRenderer, ChartHelper.SMOTHNESS);
        mChartView_heart_month.setId(11111);
        // 31 edges give 30 touch buckets, one per day.
        xArray_month = calculateXArray(31);
        mChartView_heart_month.setOnTouchListener(this);
        layout_chart_month.addView(mChartView_heart_month, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * show awake data
     */
    private void showAwakeWeekChart(Calendar currentDate) {
        Log.i("history", "show 7 day chart start");
        map_step.setVisibility(View.VISIBLE);
        map_cal.setVisibility(View.VISIBLE);

        layout_chart_week.removeAllViews();

        // The week is cut from the month's hours already loaded for the drawer, not read again
        // from the database.
        historyList_weekly.clear();
        List<HistoryHour> weeklyHistoryHourList = CalculateHelper.getWeekHistoryHourList(currentDate, historyHourList_month);
        Calendar[] calArray = CalendarHelper.getLastWeekToTomorrow(currentDate);
        Map<Calendar, HistoryDay> map = CalendarHelper.getDayMap(calArray);

        historyList_weekly = CalculateHelper.setWeekOrMonthData(map, weeklyHistoryHourList);
        mDataset = ChartHelper.setDataset_chart_progress_week_awake(this, historyList_weekly);
        mRenderer = ChartHelper.setRenderer_chart_week(this, historyList_weekly, MyApp.getIntance().face, 6, currentDate);

        mChartView = ChartFactory.getCubeLineChartView(this, mDataset, mRenderer, ChartHelper.SMOTHNESS);

        String text_step = map_step.getText().toString();
        if (text_step.getBytes().length > 3) {
            map_step.setDegrees(-90);
            map_cal.setDegrees(-90);
        } else {
            map_cal.setDegrees(-90);
            map_step.setDegrees(0);
        }

        layout_chart_week.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        int totle = 0;
        for (int i = 0; i < historyList_weekly.size(); i++) {
            HistoryDay history = historyList_weekly.get(i);
            if (history != null) {
                totle += history.getStep();
            }
        }

        // Divides by a fixed 7; for example 35000 steps in the week give 5000.
        int average = totle / 7;
        text_average_week.setText(getString(R.string.Movement_Daily_Average) + String.valueOf(average));
    }
    /**
     * Heart week chart cut from heart_month; the step and calorie labels are hidden and 8 edges
     * give 7 touch buckets.
     */
    private void showHeartWeekChart(Calendar currentDate) {
        map_step.setVisibility(View.GONE);
        map_cal.setVisibility(View.GONE);

        layout_chart_week.removeAllViews();

        heartDailyList_weekly.clear();
        List<Heart> weeklyHistoryHourList = CalculateHelper.getWeekHistoryHourListHeart(currentDate, heart_month);

        Calendar[] calArray = CalendarHelper.getLastWeekToTomorrow(currentDate);
        Map<Calendar, HeartDaily> map = CalendarHelper.getDayMap_heart(calArray);

        heartDailyList_weekly = CalculateHelper.setWeekOrMonthData_heart(map, weeklyHistoryHourList);
        mDataset = ChartHelper.setDataset_chart_progress_week_heart(this, heartDailyList_weekly);
        mRenderer = ChartHelper.setRenderer_chart_month_heart(this, heartDailyList_weekly, MyApp.getIntance().face, currentDate);
        addWeekOrMonthDailyAverage(text_average_week, heartDailyList_weekly);
        mChartView_heart_week = ChartFactory.getCubeLineChartView(this, mDataset, mRenderer, ChartHelper.SMOTHNESS);
        mChartView_heart_week.setId(11112);
        xArray_week = calculateXArray(8);
        mChartView_heart_week.setOnTouchListener(this);
        layout_chart_week.addView(mChartView_heart_week, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    // Shows the rounded mean of the daily heart averages
    private void addWeekOrMonthDailyAverage(TextView view, List<HeartDaily> heartDailyList_weekly) {
        int count = 0;
        for (HeartDaily heartDaily : heartDailyList_weekly) {
            count = count + heartDaily.getAverage();
        }
        // Example: daily averages 70, 71, 72, 72 sum to 285; 285/4 = 71.25, plus 0.5 is 71.75,
        // truncated to 71.
        count = (int) ((float) count / heartDailyList_weekly.size() + 0.5);
        view.setText(getString(R.string.Movement_Daily_Average) + count);

    }

    /**
     * 考虑画面左右边距
     */
    private float[] calculateXArray(int count) {
        float[] xArray = new float[count];
        width = getWindow().findViewById(android.R.id.content).getRight();

        float line = width - ChartHelper.LEFT - ChartHelper.RIGHT;
        // count points with count-2 intervals between the margins, so the last point lies one
        // interval past the right margin. Example: 600 px between margins and count 8 give 100 px
        // steps at LEFT+0, 100, ..., 700.
        float interval = line / (count - 2);
        int mark = ChartHelper.LEFT;
        for (int i = 0; i < count; i++) {
            xArray[i] = (mark + i * interval);
        }
        return xArray;
    }

    /**
     * Returns the left edge of the bucket holding x_event and records its index for onTouch;
     * outside all buckets it returns 0 and index_week keeps its last value.
     */
    private float getXValue(int x_event, float[] xArray) {
        for (int i = 0; i + 1 < xArray.length; i++) {
            if (x_event >= xArray[i]
                    && x_event < xArray[i + 1]) {
                index_week = i;
                return xArray[i];
            }
        }
        return 0f;
    }

    /**
     * Month twin of getXValue, writing index_month instead.
     */
    private float getXValue_month(int x_event, float[] xArray) {
        for (int i = 0; i + 1 < xArray.length; i++) {
            if (x_event >= xArray[i]
                    && x_event < xArray[i + 1]) {
                index_month = i;
                return xArray[i];
            }
        }
        return 0f;
    }

    /**
     * Binds DownloadService; mServiceDownloadConnected stores it in MyApp when the binding
     * completes.
     */
    private void initServiceDownload() {

        Intent it = new Intent(this, DownloadService.class);
        bindService(it, mServiceConnectedDownload, Context.BIND_AUTO_CREATE);
    }
    /**
     * Registers myPhoneStateListener for call state; phoneReceive covers the same events by
     * broadcast.
     */
    private void initPhoneListener() {
        TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tpm.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

	/**
	 * Registers the SMS receiver; releaseAll unregisters it.
	 */
	private void initSMSReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(SMSReceiver, filter);
	}

	private void initServiceConnection() {
		Intent bindIntent = new Intent(this, BLEService.class);
		bindService(bindIntent, myServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Registers the actions that myBLEBroadcastReceiver switches on, the phone state receiver at
	 * the highest priority, and the locale receiver; releaseAll unregisters these three along with
	 * the SMS receiver.
	 */
	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.READ_REMOVE_RSSI");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.WRITE_DESCRIPTOR");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BATTERY");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_DATA");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BEACON_ZOON");
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BOUND_INFO");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_VERSION_RESULT");
		intentFilter.addAction("ACTION_BOUND_SUCCESS_0509");
		intentFilter.addAction("com.selmemex.smart_movement.ACTION_FINISH_MAIN");
		intentFilter.addAction("ACTION_FONT_CHANGED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_CALLIN");
		intentFilter.addAction(".ACTION_SET_LOST_MODE_SUCCESS");
		intentFilter.addAction("com.selmemex.smart_movement..action_click_update_img_version");
		intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction("com.selmemex.smart_movement.ACTION_UPDATE_HOME_UI");
		registerReceiver(myBLEBroadcastReceiver, intentFilter);

		IntentFilter intentFilter_phone = new IntentFilter();
		intentFilter_phone.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter_phone.setPriority(Integer.MAX_VALUE);
		registerReceiver(phoneReceive, intentFilter_phone);

		IntentFilter localeChangedFilter = new IntentFilter();
		localeChangedFilter.addAction(Intent.ACTION_LOCALE_CHANGED);

		registerReceiver(localeChangedReceiver, localeChangedFilter);
	}


	/**
	 * Flag 1 picks the first settings step after the date-time reply, flag 2 sets tab visibility
	 * and icons, flag 3 follows up a profile save outside a sync; any other value does nothing.
	 */
	private void initMultApp(int flag) {
		if (flag == 1) {
			if (!DeviceHelper.isSH05orSH09() && !DeviceHelper.isSH07() && !DeviceHelper.isSH09u()
					&& !DeviceHelper.isHMFitness() && !DeviceHelper.isI8() && !DeviceHelper.isI7PLUS()
					&& !DeviceHelper.isI10()) {
				// SH08 and SH06 firmware before that version sends day mode first; newer firmware
				// goes straight to SyncWhat.
				if (isSH08orSH06Before20160501) {
					Log.i(TAG, "isSH08orSH06Before20160501:" + "true");
					timerSetSyncDelay(Global.title_set_day_mode);
					startSyncProcessTimer(Global.title_set_day_mode);
				} else {
					Log.i(TAG, "isSH08orSH06Before20160501:" + "false");
					SyncWhat();
				}
			} else {
				// The device types listed above get the time format next, and its reply calls
				// SyncWhat.
				timerSetSyncDelay(Global.title_set_time_format);
				startSyncProcessTimer(Global.title_set_time_format);
			}
		} else if (flag == 2) {
			if(DeviceHelper.isSH05orSH09() || DeviceHelper.isSH09u() || DeviceHelper.isI8()|| DeviceHelper.isHMFitness()|| DeviceHelper.isI7PLUS()|| DeviceHelper.isI10()){
				radio_heart.setVisibility(View.VISIBLE);

				radio_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_home),
						null, null);
				radio_sleep.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.selector_sleep), null, null);
				radio_me.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_me),
						null, null);
			}else {
				if (DeviceHelper.isSH08()) {
					radio_heart.setVisibility(View.GONE);
				} else if (DeviceHelper.isSH07()) {
					radio_heart.setVisibility(View.GONE);
				} else {
					radio_heart.setVisibility(View.VISIBLE);
				}
				if (DeviceHelper.isSH08()) {
					radio_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_home),
							null, null);
					radio_sleep.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_sleep),
							null, null);
					radio_me.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_me),
							null, null);
				} else {
					radio_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_home),
							null, null);
					radio_sleep.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_sleep),
							null, null);
					radio_me.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_me),
							null, null);
				}
			}
		}  else if (flag == 3) {
			if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH09u() || DeviceHelper.isHMFitness()|| DeviceHelper.isSH07() || DeviceHelper.is07N0()|| DeviceHelper.isI8()|| DeviceHelper.isI7PLUS()|| DeviceHelper.isI10()) {
				
				// These types also have the unit written after a profile save; the 5-second guard
				// waits for the unit reply in handleDataReceiveNoSync.
				MyApp.getIntance().mService.set_unit(ProfileHelper.getUnit());
				mechanismSettingTimeout();
			} else if (DeviceHelper.isSH08() || DeviceHelper.isSH06()) {
				DialogHelper.hideDialog(dialog_sync);
				DialogHelper.hideDialog(dialog_setting);
				TimerHelper.cancelTimer(timer_setting_timeout);
				FragmentHelper.removeSettingSonFragmentAndShowSettingsFragment(fMgr);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));
			} else {
				MyApp.getIntance().mService.set_unit(ProfileHelper.getUnit());
				mechanismSettingTimeout();
			}
		}
	}
	
	/**
	 * Finds the drawer and chart views, registers the drawer with MyApp, and loads chart data when
	 * the drawer starts to open.
	 */
	private void initSlidingDrawer() {
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		mApp.setSlidingDrawer(slidingDrawer);
		slidingDrawer.setVisibility(View.VISIBLE);
		View view_content = slidingDrawer.findViewById(R.id.content);
		view_content.setOnTouchListener(this);

		text_average_week = (TextView) findViewById(R.id.text_average_week);
		text_average_month = (TextView) findViewById(R.id.text_average_month);
		text_week = (TextView) findViewById(R.id.text_week);
		text_month = (TextView) findViewById(R.id.text_month);
		layout_chart_month = (RelativeLayout) findViewById(R.id.layout_chart_month);
		layout_chart_week = (RelativeLayout) findViewById(R.id.layout_chart_week);
		map_step = (VerticalTextView) findViewById(R.id.map_step);
		map_cal = (VerticalTextView) findViewById(R.id.map_cal);
		map_cal_month = (VerticalTextView) findViewById(R.id.map_cal_month);
		map_step_month = (VerticalTextView) findViewById(R.id.map_step_month);
		line_value = (LineValue) findViewById(R.id.linevalue);
		line_value_month = (LineValue) findViewById(R.id.linevalue_month);
		slidingDrawer.setOnTouchListener(this);
		slidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {
				// Data loads only when the drawer starts opening from closed. Heart data reloads
				// while isChange is set; step history reloads on every opening.
				if (!slidingDrawer.isOpened()) {
					if (radio_heart.isChecked()) {
						week_mark.setVisibility(View.VISIBLE);
						month_mark.setVisibility(View.VISIBLE);
						if (isChange) {
							if (heart_month != null)
								heart_month.clear();
							heart_month = DBHelper.getMonthHeartDailyList(MainActivity.this, profileID);
							System.out.println("currentDate:"+currentDate.toString());
							isChange = false;
						}
						showHeartMonthChart(currentDate);
						showHeartWeekChart(currentDate);
						

					} else {
						week_mark.setVisibility(View.INVISIBLE);
						month_mark.setVisibility(View.INVISIBLE);
						if (historyHourList_month != null) {
							historyHourList_month.clear();
						}
						historyHourList_month = DBHelper.getMonthHistoryHourList(MainActivity.this, profileID,
								currentDate);
						showAwakeMonthChart(currentDate);
						showAwakeWeekChart(currentDate);
					}
				}
			}
			@Override
			public void onScrollEnded() {

			}
		});

		// After the drawer closes, the home and heart fragments refresh if they exist.
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				HomeFragment fragment_home = (HomeFragment) fMgr.findFragmentByTag("FRAGMENT_HOME");
				if (fragment_home != null) {
					fragment_home.updateHomeFragment(false, false);
				}
				HeartFragment fragment_heart = (HeartFragment) fMgr.findFragmentByTag("FRAGMENT_HEART");
				if (fragment_heart != null) {
					fragment_heart.updateHeartFragment(false, false);
				}
			}
		});
	}

	private void initFont() {
		radio_home.setTypeface(MyApp.getIntance().face);
		radio_me.setTypeface(MyApp.getIntance().face);
		radio_sleep.setTypeface(MyApp.getIntance().face);
		radio_heart.setTypeface(MyApp.getIntance().face);

		text_average_week.setTypeface(MyApp.getIntance().face);
		text_average_month.setTypeface(MyApp.getIntance().face);
		text_week.setTypeface(MyApp.getIntance().face);
		text_month.setTypeface(MyApp.getIntance().face);

		text_message.setTypeface(MyApp.getIntance().face);
		text_avg.setTypeface(MyApp.getIntance().face);
		text_max.setTypeface(MyApp.getIntance().face);
		text_min.setTypeface(MyApp.getIntance().face);

		month_text_avrager.setTypeface(MyApp.getIntance().face);
		month_text_max.setTypeface(MyApp.getIntance().face);
		month_text_min.setTypeface(MyApp.getIntance().face);

		map_step.setTypeface(MyApp.getIntance().face);
		map_step_month.setTypeface(MyApp.getIntance().face);
		map_cal.setTypeface(MyApp.getIntance().face);
		map_cal_month.setTypeface(MyApp.getIntance().face);
	}
	
	/**
	 * Checking a tab at the end fires its listener, so the drawer and all views it touches have to
	 * be found first.
	 */
	private void initUI() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view_progress = inflater.inflate(R.layout.view_progress, new LinearLayout(this), false);
		text_message = (TextView) view_progress.findViewById(R.id.text_message);
		radio_home = (RadioButton) findViewById(R.id.radio_home);
		radio_home.setOnCheckedChangeListener(myOnCheckedChangeListener);
		radio_sleep = (RadioButton) findViewById(R.id.radio_sleep);
		radio_sleep.setOnCheckedChangeListener(myOnCheckedChangeListener);

		radio_me = (RadioButton) findViewById(R.id.radio_me);
		radio_me.setOnCheckedChangeListener(myOnCheckedChangeListener);

		radio_heart = (RadioButton) findViewById(R.id.radio_heart);
		radio_heart.setOnCheckedChangeListener(myOnCheckedChangeListener);

		text_max = (TextView) findViewById(R.id.text_max);
		text_avg = (TextView) findViewById(R.id.text_avg);
		text_min = (TextView) findViewById(R.id.text_min);

		month_text_avrager = (TextView) findViewById(R.id.month_text_avrager);
		month_text_max = (TextView) findViewById(R.id.month_text_max);
		month_text_min = (TextView) findViewById(R.id.month_text_min);
		week_mark = (LinearLayout) findViewById(R.id.week_mark);
		month_mark = (LinearLayout) findViewById(R.id.month_mark);

		iv_main_guide = (ImageView) findViewById(R.id.iv_main_guide);
		iv_main_guide.setOnClickListener(myOnClickListener);
		text_me = (TextView) findViewById(R.id.text_me);
		text_me.setOnClickListener(myOnClickListener);
		text_me.setVisibility(View.INVISIBLE);
		image_chart_arrow = (ImageView) findViewById(R.id.image_chart_arrow);

		initSlidingDrawer();

		if (isNewStartupMan) {
			radio_me.setChecked(true);
		} else {
			radio_home.setChecked(true);
		}

	}

	/* Goal 监听 */
	@Override
	public void onGoalUpdate() {
		// Pattern shared by the settings callbacks: pause a heart test, send one command, show the
		// progress dialog and arm the 5-second guard; handleDataReceiveNoSync closes the dialog
		// when the reply arrives.
		isHeartTesting();
		syncData(Global.title_set_target);
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting,
				getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
		mainHelper.updateHomeAndSleep(false, false);
	}

	// 对话框显示前调用
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		// Applies the app typeface to the dialog's text before it is shown.
		View view_dialog = dialog.getWindow().getDecorView();
		setDialogText(view_dialog);
		super.onPrepareDialog(id, dialog);
	}

	// 递归控件，设置字体
	private void setDialogText(View view_dialog) {
		// Walks the dialog view tree depth first and sets the app typeface on each TextView leaf.
		if (view_dialog instanceof ViewGroup) {
			ViewGroup view_group = (ViewGroup) view_dialog;
			int count = view_group.getChildCount();
			for (int i = 0; i < count; i++) {
				View view_child = view_group.getChildAt(i);
				setDialogText(view_child);
				continue;
			}
		} else {
			if (view_dialog instanceof TextView) {
				TextView text_dialog = (TextView) view_dialog;
				text_dialog.setTypeface(MyApp.getIntance().face);
			}
		}
	}

	/* Profile 监听 */
	@Override
	public void onProfileUpdate() {
		isHeartTesting();
		syncData(Global.title_set_body);
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting,
				getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
		mainHelper.updateHomeAndSleep(false, false);
	}

	/**
	 * Sends the calibration values directly, with the same dialog and 5-second guard as other
	 * settings; without a connection only HANDLER_NO_CONNECT is posted.
	 */
	@Override
	public void onBloodPressureSave(int sbp, int dbp) {
		if (MyApp.getIntance().mService == null || MyApp.getIntance().mService.getConnectionState() != BLEService.STATE_CONNECTED) {
			myHandler.sendEmptyMessage(Global.HANDLER_NO_CONNECT);
			return;
		}
		MyApp.getIntance().mService.set_blood_pressure(sbp, dbp);
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	/**
	 * Pauses a running heart test by clearing the continue flag and returns true then, false
	 * otherwise; callers ignore the result.
	 */
	private boolean isHeartTesting() {
		boolean istesting = false;
		if (MyApp.isHeartSetWork) {
			MyApp.isHeartSetContinue = false;
			return true;
		}
		return istesting;
	}

	/**
	 * Stores the chart date and, when the drawer is open, reloads the current tab's data and
	 * redraws both charts.
	 */
	@Override
	public void onDateUpdate(Calendar currentDate) {
		this.currentDate = currentDate;
		if (slidingDrawer.isOpened()) {
			if (radio_heart.isChecked()) {
				if (heart_month != null) {
					heart_month.clear();
				}
				heart_month = DBHelper.getMonthHeartDailyList(this, profileID, currentDate);
				showHeartMonthChart(currentDate);
				showHeartWeekChart(currentDate);
			} else {
				if (historyHourList_month != null) {
					historyHourList_month.clear();
				}
				historyHourList_month = DBHelper.getMonthHistoryHourList(this, profileID, currentDate);
				showAwakeMonthChart(currentDate);
				showAwakeWeekChart(currentDate);
			}
		}
	}

	/**
	 * Sends unbind and arms the 5-second guard, then calls unBoundDo right away; since
	 * isUnBounding was just set, the binding is removed at once and the dialog and guard are
	 * cleared.
	 */
	@Override
	public void onBoundUpdate() {
		if (MyApp.getIntance().mService == null) {
			return;
		}
		syncData(Global.TYPE_BOUND_SET_UNBOUND);
		isUnBounding = true;
		dialog_unbounding = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_unbounding, getString(R.string.Bound_unbounding), myOnKeyListener);
		mechanismUnboundTimeout();
		MyApp.getIntance().mService.scan(false);
		unBoundDo();
	}

	/**
	 * Heart chart touches are handled here and always consumed; other views go to the gesture
	 * detector.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false;
		int xEvent;
		float xValue;
		int max;
		int average;
		int min;
		if (null != mChartView_heart_week && v.getId() == mChartView_heart_week.getId()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// start
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					xEvent = (int) event.getX();
					xValue = getXValue(xEvent, xArray_week);
					// index_week is updated by getXValue; outside the buckets the day shown last
					// stays on the marker.
					max = heartDailyList_weekly.get(index_week).getMax();
					average = heartDailyList_weekly.get(index_week).getAverage();
					min = heartDailyList_weekly.get(index_week).getMin();
					line_value.setDrawData(xValue, 7, getString(R.string.Heart_max) + max, getString(R.string.Heart_avrager) + average, getString(R.string.Heart_min) + min, MyApp.getIntance().face);
					break;
				case MotionEvent.ACTION_UP:
					// stop; a downward swipe closes the drawer
					line_value.setDrawData(0, 7, "", "", "", MyApp.getIntance().face);
					endX = (int) event.getX();
					endY = (int) event.getY();
					// Example: down at (300, 200) and up at (330, 350) is a 150 px drop with 30 px
					// drift, so the open drawer closes.
					if (endY - startY > 100) {
						if (endX - startX < 100 && endX - startX > -100) {
							if (true == slidingDrawer.isOpened()) {
								slidingDrawer.animateClose();
							}
						}
					}
					break;
			}
			flag = true;
		} else if (null != mChartView_heart_month && v.getId() == mChartView_heart_month.getId()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// start
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					xEvent = (int) event.getX();
					xValue = getXValue_month(xEvent, xArray_month);
					max = heartDailyList_monthly.get(index_month).getMax();
					average = heartDailyList_monthly.get(index_month).getAverage();
					min = heartDailyList_monthly.get(index_month).getMin();
					line_value_month.setDrawData(xValue, 30, getString(R.string.Heart_max) + max, getString(R.string.Heart_avrager) + average, getString(R.string.Heart_min) + min, MyApp.getIntance().face);
					break;
				case MotionEvent.ACTION_UP:
					// stop; a downward swipe closes the drawer
					line_value_month.setDrawData(0, 30, "", "", "", MyApp.getIntance().face);
					endX = (int) event.getX();
					endY = (int) event.getY();
					if (endY - startY > 100) {
						if (endX - startX < 100 && endX - startX > -100) {
							if (true == slidingDrawer.isOpened()) {
								slidingDrawer.animateClose();
							}
						}
					}
					break;
			}
			flag = true;
		} else {
			flag = gestureDetector.onTouchEvent(event);
		}
		return flag;
	}

	/**
	 * Starts a list-less foreground scan when the adapter is enabled; a disabled adapter leaves
	 * things to openBluetooth.
	 */
	@Override
	public void onScanStartScan() {
		if (MyApp.getIntance().mService != null) {
			BluetoothAdapter mBtAdapter = MyApp.getIntance().mService.openBluetooth(this);
			if (mBtAdapter != null) {
				if (mBtAdapter.isEnabled()) {
					beginScanDevice(false);
				}
			}
		}
	}

	/**
	 * Syncs only with a bound or pending address; otherwise asks the user to bind first.
	 */
	@Override
	public void onHomeStartSync() {
		if (MyApp.getIntance().mService == null) {
			return;
		}

		BluetoothAdapter mBtAdapter = MyApp.getIntance().mService.openBluetooth(this);
		if (mBtAdapter != null) {
			if (mBtAdapter.isEnabled()) {

				String addressBounded = DeviceHelper.getBoundDeviceAddress();
				if (addressBounded == null && DeviceHelper.getDeviceAddressTemp() == null) {
					ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Please_bound_your_watch_firstly));
				} else {
					actionClickSync();
				}

			}
		}
	}

	/**
	 * isHidden also drops the link; without a bound address the service disconnects anyway, and
	 * bind and scan timers and dialogs are cleared.
	 */
	@Override
	public void onScanStopScan(boolean isHidden) {
		if (isHidden) {
			MainBleHelper.disconnect();
		}
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
			if (DeviceHelper.getBoundDeviceAddress() == null) {
				MyApp.getIntance().mService.disconnect();
			}
		}
		TimerHelper.cancelTimer(timer_bound_timeout);
		TimerHelper.cancelTimer(timer_scan_timeout);
		DialogHelper.hideDialog(dialog_bounding);
		DialogHelper.hideDialog(dialog_sync);
	}

	/**
	 * Alarm ids above 3 use the second alarm command: id 4 sends set_alarm2, id 3 sends set_alarm.
	 */
	@Override
	public void onAlarmSetUpdate(int alarmId) {
		AlarmFragment alarmFrag = (AlarmFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if (alarmFrag != null) {
			alarmFrag.updateAlarm(alarmId);
		}
		if (alarmId > 3) {
			syncData(Global.title_set_alarm2);
		} else {
			syncData(Global.title_set_alarm);
		}
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	/**
	 * SH08 and SH06 on older firmware set day mode; every other path sets date and time.
	 */
	@Override
	public void onDayTimeUpdate() {
		mainHelper.updateHomeAndSleep(false, false);
		isHeartTesting();
		if (DeviceHelper.isSH05orSH09()) {
			syncData(Global.title_set_date_time);
		} else if (DeviceHelper.isSH08() || DeviceHelper.isSH06()) {
			if (isSH08orSH06Before20160501) {
				syncData(Global.title_set_day_mode);
			} else {
				syncData(Global.title_set_date_time);
			}
		} else {
			syncData(Global.title_set_date_time);
		}
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	@Override
	public void onAlarmUpdate(int alarmID) {
		isHeartTesting();
		if (alarmID > 3) {
			syncData(Global.title_set_alarm2);
		} else {
			syncData(Global.title_set_alarm);
		}
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	@Override
	public void onAboutUpdateApk() {
		if (MyApp.getIntance().mServiceDownload != null) {
			MyApp.getIntance().mServiceDownload.start();
		}
	}

	@Override
	public void onAboutUpdateImg() {
		radio_home.setChecked(true);
		updateBluetoothScan(false);
	}

	@Override
	public void onUpDataScanStart(boolean isUpDataScanStart) {
		this.isUpDataScanStart = isUpDataScanStart;
	}

	@Override
	public void onTouchVibrationUpdate() {		
		isHeartTesting();
		syncData(Global.title_set_touch_vibration);
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	@Override
	public void onScanStartScan0509() {
		if (MyApp.getIntance().mService != null) {
			BluetoothAdapter mBtAdapter = MyApp.getIntance().mService.openBluetooth(this);
			if (mBtAdapter != null) {
				if (mBtAdapter.isEnabled()) {
					beginScanDevice(false);
				}
			}
		}
	}

	@Override
	public void onScanStopScan0509(boolean isHidden) {
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
			if (DeviceHelper.getBoundDeviceAddress() == null) {
				MyApp.getIntance().mService.disconnect();
			}
		}
		TimerHelper.cancelTimer(timer_bound_timeout);
		TimerHelper.cancelTimer(timer_scan_timeout);
		DialogHelper.hideDialog(dialog_bounding);
		DialogHelper.hideDialog(dialog_sync);
	}

	/**
	 * Device types 2 to 9 switch to home; any other type marks a 0608 connection so connectDevice
	 * shows the bind dialog.
	 */
	@Override
	public void onBoundSuccess(boolean isDeviceChanged, int deviceType) {		
		initMultApp(2);
		if (deviceType == 2
				|| deviceType == 3
				|| deviceType == 4
				|| deviceType == 5
				|| deviceType == 6
				|| deviceType == 7
				|| deviceType == 8
				|| deviceType == 9){
			radio_home.setChecked(true);
		}else{
			isSmartMovement0608Connectting = true;
			isDisconnect = true;
		}
		connectDevice();
	}
	
	/**
	 * Shows the connecting or bind dialog for a band that is not connected yet; it does not start
	 * a scan itself.
	 */
	private void connectDevice(){
		ble_state = BLE_STATE_NULL;
		if (MyApp.getIntance().mService != null) {
			if (MyApp.getIntance().mService.getConnectionState() != BLEService.STATE_CONNECTED) {
				Log.i(TAG, "no connected device, begin to scan");

				if (!SosHelper.checkPositionServiceIsOpen(this)) {
					DialogHelper.showAlertDialog_2_for_scan(this);
				} else {
					if(radio_home.isChecked()||radio_heart.isChecked()){
						dialog_sync = MainDialogHelper.showSyncDialog(MainActivity.this, dialog_sync, view_progress, null, myOnKeyListener);
						text_message.setText(getString(R.string.Dialog_Bluetooth_connecting));
						text_message.setTypeface(mApp.face);
					}else{
						if (isSmartMovement0509Connectting) {
							isSmartMovement0509Connectting = false;
							dialog_sync = MainDialogHelper.showSyncDialog(MainActivity.this, dialog_sync, view_progress, null, myOnKeyListener);
							text_message.setText(getString(R.string.Dialog_Bluetooth_connecting));
							text_message.setTypeface(mApp.face);
						} else if (isSmartMovement0608Connectting) {//onBoundSuccess
							isSmartMovement0608Connectting = false;
							dialog_bounding = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_bounding, getString(R.string.Bound_double_click), myOnKeyListener);
							dialog_bounding.setMessage(getString(R.string.Dialog_Bluetooth_connecting));
						}
					}
				}
			}
		}
	}

	@Override
	public void onLanguageUpdate() {
		mainHelper.removeAllMainFragment();
		initFont();
	}

	@Override
	public void onUpdateUiOk() {
		initMultApp(2);
		radio_home.setChecked(true);
	}
	
	/**
	 * A changed device rebuilds the main fragments and fonts; otherwise only the home tab is
	 * checked.
	 */
	@Override
	public void onBoundSuccessSmart0608(boolean isDeviceChanged) {
		if (isDeviceChanged) {
			onLanguageUpdate();
		} else {
			radio_home.setChecked(true);
		}
	}

	@Override
	public void onHeartStartSync() {
		updateBluetoothScan(false);
	}

	@Override
	public void onHeartSettingUpdate() {
		isHeartTesting();
		syncData(Global.title_set_heart);
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	/**
	 * Marks heart data stale so the drawer reloads it next time it opens.
	 */
	@Override
	public void onHeartStopSync() {
		isChange = true;
	}

	/**
	 * Handles a pairing request for an unbonded device whose name starts with SH09: sets the PIN,
	 * bonds and cancels the user prompt through ClsUtils; failures are only logged.
	 */
	@SuppressLint("NewApi")
	private void doRequestPari(final Intent intent) {
		final String PIN = "1234";
		final BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

		if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
			Log.i("bound", "已经绑定");
		} else {
			Log.i("bound", "没有绑定");

			try {
				Log.i("bound", "invoke setpin :" + btDevice);
				if (btDevice != null && btDevice.getName() != null && btDevice.getName().startsWith("SH09")) {
					Log.i("bound", "devicesh09");
					Log.i("bound", "devicesh09:" + btDevice.getName());
					ClsUtils.setPin(BluetoothDevice.class, btDevice, PIN);
					ClsUtils.createBond(BluetoothDevice.class, btDevice);
					ClsUtils.cancelPairingUserInput(BluetoothDevice.class, btDevice);
				}
			} catch (Exception e) {
				Log.i("bound", "e = " + e);
			}

		}
	}

	/**
	 * Per-step watchdog: the first tick, 1 s after sending, resends the step once, and the next
	 * tick a second later posts HANDLER_SYNC_TIME_OUT. A reply cancels it first. Outside a sync it
	 * only cancels the old timer.
	 */
	private void startSyncProcessTimer(final int type) {
		TimerHelper.cancelTimer(timer_sync_process_timeout);
		if (isSyncing) {
			timer_sync_process_timeout = new Timer();
			timer_sync_process_timeout.schedule(new TimerTask() {
				@Override
				public void run() {
					// retry once, then report the timeout
					if (timer_sync_process_timeout_count == 0) {
						syncData(type);
						timer_sync_process_timeout_count++;
					} else {
						myHandler.sendEmptyMessage(Global.HANDLER_SYNC_TIME_OUT);
						TimerHelper.cancelTimer(timer_sync_process_timeout);
						timer_sync_process_timeout_count = 0;
					}
				}
			}, 1000, 1000);
		}
	}

	/**
	 * Same watchdog for a same-day activity fetch, resending record sn at the given hour.
	 */
	private void startSyncProcessTimerAct(final int hour) {
		TimerHelper.cancelTimer(timer_sync_process_timeout);
		if (isSyncing) {
			timer_sync_process_timeout = new Timer();
			timer_sync_process_timeout.schedule(new TimerTask() {
				@Override
				public void run() {
					if (timer_sync_process_timeout_count == 0) {
						MyApp.getIntance().mService.get_activity_by_sn(sn, hour);
						timer_sync_process_timeout_count++;
					} else {
						myHandler.sendEmptyMessage(Global.HANDLER_SYNC_TIME_OUT);
						TimerHelper.cancelTimer(timer_sync_process_timeout);
						timer_sync_process_timeout_count = 0;
					}
				}
			}, 1000, 1000);
		}
	}

	/**
	 * Same watchdog for a same-day sleep fetch, resending record sn at the given hour.
	 */
	private void startSyncProcessTimersleep(final int hour) {
		TimerHelper.cancelTimer(timer_sync_process_timeout);
		if (isSyncing) {
			timer_sync_process_timeout = new Timer();
			timer_sync_process_timeout.schedule(new TimerTask() {
				@Override
				public void run() {
					if (timer_sync_process_timeout_count == 0) {
						MyApp.getIntance().mService.get_sleep_by_sn(sn, hour);
						timer_sync_process_timeout_count++;
					} else {
						myHandler.sendEmptyMessage(Global.HANDLER_SYNC_TIME_OUT);
						TimerHelper.cancelTimer(timer_sync_process_timeout);
						timer_sync_process_timeout_count = 0;
					}
				}
			}, 1000, 1000);
		}
	}

}
