package com.selmemex.smart_movement.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.ImgVersion;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.bean.Notification;
import com.selmemex.smart_movement.helper.ClearImageViewMem;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.LaguageHelper;
import com.selmemex.smart_movement.helper.MessageHelper;
import com.selmemex.smart_movement.helper.RemindHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.helper.SyncHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.helper.MainBleHelper;
import com.selmemex.smart_movement.main.helper.MainDialogHelper;
import com.selmemex.smart_movement.main.helper.MainFragmentHelper;
import com.selmemex.smart_movement.main.settings.AboutFragment;
import com.selmemex.smart_movement.main.settings.AlarmFragment;
import com.selmemex.smart_movement.main.settings.AlarmSetFragment;
import com.selmemex.smart_movement.main.settings.BloodPressureFragment;
import com.selmemex.smart_movement.main.settings.BoundFragment;
import com.selmemex.smart_movement.main.settings.BoundScanFragment;
import com.selmemex.smart_movement.main.settings.BoundScanFragment0509;
import com.selmemex.smart_movement.main.settings.DayTimeFragment;
import com.selmemex.smart_movement.main.settings.GoalFragment;
import com.selmemex.smart_movement.main.settings.HeartSettingFragment;
import com.selmemex.smart_movement.main.settings.LanguageSelectFragment;
import com.selmemex.smart_movement.main.settings.ProfileFragment;
import com.selmemex.smart_movement.main.settings.TouchVibrationFragment;
import com.selmemex.smart_movement.service.BLEService;
import com.selmemex.smart_movement.service.DownloadService;
import com.selmemex.smart_movement.view.VerticalTextView;
import java.util.Calendar;
import java.util.Timer;

/**
 * Hosts the four bottom tabs and implements each fragment's callback interface, so the fragments
 * report back here. It also turns BLE broadcasts, call-state changes and incoming SMS into band
 * actions.
 */
public class MainActivity extends FragmentActivity implements View.OnTouchListener, GoalFragment.OnGoalUpdateListener,
		ProfileFragment.OnProfileUpdateListener, HomeFragment.OnHomeUpdateListener,
		BoundScanFragment.OnScanUpdateListener, BoundScanFragment0509.OnScanUpdateListener0509,
		BoundFragment.OnBoundUpdateListener, AlarmSetFragment.OnAlarmSetUpdateListener,
		DayTimeFragment.OnDayTimeListener, AlarmFragment.OnAlarmUpdateListener, AboutFragment.OnAboutUpdateListener,
		TouchVibrationFragment.OnTouchVibrationUpdateListener, LanguageSelectFragment.OnLanguageUpdateListener,
		HeartFragment.OnHeartUpdateListener, HeartSettingFragment.OnHeartSettingListener,
		BloodPressureFragment.CallBack {

	private String serviceVersion;
	private String serviceVersion_img;

	// dialog
	private Dialog dialog_sync;
	private ProgressDialog dialog_bounding;
	private ProgressDialog dialog_unbounding;


	// layout
	private ImageView iv_main_guide;

	private SlidingDrawer slidingDrawer;
	private TextView text_avg, text_max, text_min;
	private RadioButton radio_home, radio_heart, radio_me, radio_sleep;
	private TextView text_me;

	private TextView text_week, text_month;

	private TextView month_text_avrager, month_text_max, month_text_min;
	private VerticalTextView map_cal, map_step, map_cal_month, map_step_month;
	private ImageView image_chart_arrow;
	
	private ProgressDialog dialog_setting;

	// init fragment
	private FragmentManager fMgr = getSupportFragmentManager();
	private MainFragmentHelper mainHelper;

	private Timer timer_bound_timeout, timer_sync_timeout, timer_sync_delay, timer_sync_process_timeout,
			timer_no_response, timer_setting_timeout, timer_unbound_timeout;

	private Calendar markSyncTime;

	private final int BLE_STATE_NULL = -1;
	private final int BLE_STATE_CONNECTING = 1;
	private int ble_state = -1;
	private long last_sync_time = 0L;
	private boolean isGettingBoundState = false;
	private ImgVersion imgVersion = null;
	private boolean isSH08Before20150928 = false;
	private boolean isScanDevice = false;

	/**
	 * Built during construction on the main thread, so every case below runs on the UI thread and
	 * may touch views and dialogs. Worker threads and timers post here instead of updating the UI
	 * themselves.
	 */
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				isGettingBoundState = false;
				mainHelper.updateScanFragment(false);
				break;
			// On a finished sync, lastSyncTime takes markSyncTime and isNeedAll is cleared, so
			// later syncs skip the full settings push. The process-timeout counter is reset, and
			// the heart test resumes only after the dialog is hidden.
			case 15:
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
			// Timeout path. Unlike case 15 it leaves lastSyncTime and isNeedAll untouched, so the
			// next sync starts from the same point and still pushes every setting.
			case 16:
				isSyncing = false;
				TimerHelper.cancelTimer(timer_sync_process_timeout);
				timer_sync_process_timeout_count = 0;
				TimerHelper.cancelTimer(timer_sync_timeout);
				mainHelper.returnSettingFragment();
				DialogHelper.hideDialog(dialog_sync);
				last_sync_time = System.currentTimeMillis();
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_sync_time_out));
				break;
			// Dereferences mService without a check, so this case assumes the service is bound.
			case 19:
				DialogHelper.hideDialog(dialog_bounding);
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Bound_stop_lock));
				mainHelper.updateScanFragment(false);
				break;
			case 28:
				DeviceHelper.unBoundDevice(MainActivity.this);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.About_Unbound_succeeded));
				// "--" is what is shown until a band reports a version again.
				VersionHelper.setVersionWatch("--");
				MainBleHelper.disconnect();
				mainHelper.updateBoundFragment();
				break;
			case 29:
				TimerHelper.cancelTimer(timer_setting_timeout);
				DialogHelper.hideDialog(dialog_setting);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_sync_time_out));
				break;
			// Drops every pending dialog and its timers at once, because no band operation can
			// finish without a connection.
			case 30:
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
			case 111:
				// The version is stored before the permission check, so it is still available once
				// permission is granted. Request codes 8 and 9 tell the app-update and
				// image-update permission results apart.
				serviceVersion = (String) msg.obj;
				// 没有存储权限时先申请
				if (ContextCompat.checkSelfPermission(MainActivity.this,
						"android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
					ActivityCompat.requestPermissions(MainActivity.this,
							new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 8);
					break;
				}
				if (serviceVersion != null) {
					MainDialogHelper.showUpdateDialog(MainActivity.this,
							getString(R.string.app_name) + "  " + serviceVersion, 0, fMgr, myHandler);
				}
				break;
			case 1111:
				serviceVersion_img = (String) msg.obj;
				if (ContextCompat.checkSelfPermission(MainActivity.this,
						"android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
					ActivityCompat.requestPermissions(MainActivity.this,
							new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 9);
					break;
				}
				if (serviceVersion_img != null) {
					// Passes 1 where the app-version branch passes 0, and shows the bare version
					// without the app name.
					MainDialogHelper.showUpdateDialog(MainActivity.this, serviceVersion_img, 1, fMgr, myHandler);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Only a downward fling does anything: it closes the drawer. Example: 60 px down at 300 px/s
	 * closes it; 40 px down does not, and neither does any fling that drifts more than 250 px
	 * sideways. Returning false leaves the event unconsumed.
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
	/**
	 * currentdate is the reference the per-minute ACTION_TIME_TICK handler compares against to
	 * spot a new day.
	 */
	private Calendar lastSyncTime = null, currentdate = Calendar.getInstance(); // 上次同步的时间
	private long currentTime = System.currentTimeMillis();

	private String TAG = "MainActivity";

	private boolean isCallComing = false;// 是否有来电
	private boolean isCalling = false;// 是否接通电话
	private boolean isSyncing = false;// 是否正在同步

	private MyApp mApp;

	private boolean isNewStartupMan;

	private BroadcastReceiver phoneReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);// 获取系统服务电话服务
				int state = tm.getCallState();
				final int call_time = RemindHelper.getCallTime();
				Log.d("testthread", "phoneThread:" + Thread.currentThread().getName());
				Log.i(TAG, "phone isSyncing:" + isSyncing);
				// A call time of -1 turns call reminders off. The return comes before any state
				// change, so isCallComing and isCalling are not updated while reminders are off.
				if (call_time == -1) {
					return;
				}
				switch (state) {
				// For the listed models, the contact lookup runs on a new thread so the receiver
				// returns quickly. A null number becomes an empty string. Other models, and
				// is09NotHaveFont, get the raw number, which may be null.
				case TelephonyManager.CALL_STATE_RINGING:// 来电
					final String incomingNumber = intent.getStringExtra("incoming_number");
					Log.i(TAG, "phone 来电 " + incomingNumber);
					isCallComing = true;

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
											String name = MessageHelper.testContactNameByNumber(incomingNumber, MainActivity.this);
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
				// An unanswered ring ends the band's call alert. The listed models neither send
				// the termination nor clear isCallComing here.
				case TelephonyManager.CALL_STATE_IDLE:// 空闲
					Log.i(TAG, "phone 空闲");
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
				// Answering also sends the termination. isCalling stops the later IDLE from
				// sending it a second time.
				case TelephonyManager.CALL_STATE_OFFHOOK:// 接通电话
					Log.i(TAG, "phone 通话中");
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

	/**
	 * Only the models checked below are served; for other bands incoming SMS is ignored. Nothing
	 * is sent unless the service reports connection state 2.
	 */
	private BroadcastReceiver SMSReceiver = new BroadcastReceiver() {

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

						if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == 2) {

							if (DeviceHelper.isNS() || DeviceHelper.isNP() || DeviceHelper.isNY() || DeviceHelper.isNX() ||
									DeviceHelper.isHMFitness() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10() || DeviceHelper.is3X()) {
								if (DeviceHelper.is09NotHaveFont()) {
									MyApp.getIntance().mService.write_sms_reminder(message.getOriginatingAddress());
								} else {
									// isSending throttles forwarding. It is set before sending and
									// cleared 3000 ms later on the main handler. Example: two
									// messages 1 s apart, and only the first reaches the band.
									if (!mApp.isSending()) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												String name = MessageHelper.testContactNameByNumber(message.getOriginatingAddress(),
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
													// A failed send is caught inside the try, so the
													// 3000 ms reset is not scheduled on that path.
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

						if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == 2) {

							if (!mApp.isSending()) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										String name = MessageHelper.testContactNameByNumber(message.getOriginatingAddress(), MainActivity.this);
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
	 * Same call handling as phoneReceive, but with a shorter model list and contact lookup only
	 * for NP, NY, NS and NX. Here timer_no_response is cancelled only inside the non-excluded
	 * branches.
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
								String name = MessageHelper.testContactNameByNumber(incomingNumber, MainActivity.this);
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

	/**
	 * Each tab sets the drawer's margins for its own layout. Unchecking a tab resets its text
	 * colour.
	 */
	private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_home:
				if (isChecked) {
					ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) slidingDrawer.getLayoutParams();
					clp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.layout_title_height), 0, getResources().getDimensionPixelSize(R.dimen.layout_title_height));
					image_chart_arrow.setVisibility(View.VISIBLE);
					// 运动界面
					
					if(fMgr==null){
						fMgr=getSupportFragmentManager();
					}
					
					// The guide shows at most once, because the flag is cleared right after it is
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
					isNewStartupMan = SplashHelper.getNewStartDevice();
					// First launch with no bound band opens the scan page. The new-start flag is
					// cleared afterward, so this route is taken only once.
					if (isNewStartupMan && DeviceHelper.getBoundDeviceAddress() == null) {// 首次进入app

						mainHelper.showScanFragment();

						
					} else {

						// isUpdateVersion is true only while the update-image broadcast is being
						// handled, because setChecked calls this listener before the broadcast
						// handler resets the flag.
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
				// Clearing the drawable and Glide's memory cache frees the guide bitmap once the
				// guide is dismissed.
				iv_main_guide.setVisibility(View.GONE);
				iv_main_guide.setImageDrawable(null);
				ClearImageViewMem.releaseImageViewResouce(iv_main_guide);
				Glide.get(getApplicationContext()).clearMemory();
				
				break;
			}
		}
	};

	private BroadcastReceiver myBLEBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED")) {
				actionConnected();
			} else if (action.equals(Intent.ACTION_TIME_TICK)) {
				// Day-of-month is compared once a minute. Example: a tick at 23:59 on the 31st
				// then 00:00 on the 1st gives 31 vs 1, which triggers the date change and a full
				// sync.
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

				// While isAriUpWork is set, GATT disconnects are not handled here.
				if (!MyApp.getIntance().isAriUpWork) {

					actionDisconnect();
				}

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.READ_REMOVE_RSSI")) {

				actionReceiveRssi(intent);

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND")) {
				// 发现可连接设备
				if (!isUpDataScanStart)
				{
					actionFoundBoundDevice(intent);
				}
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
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
				if ((DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u()
                 || DeviceHelper.isI8() || DeviceHelper.isHMFitness() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) && radio_home.isChecked()) {
					actionClickSync();
				}

			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_DATA")) {
				byte[] value = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");

				// While syncing, every packet restarts the process-timeout timer and zeroes its
				// counter. The timeout therefore measures silence between packets, not total sync
				// length. Outside a sync, data is handled only on the Me or Sleep tab and dropped
				// otherwise.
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
				radio_home.setChecked(true);

				updateBluetoothScan(false);
			} else if (action.equals("com.selmemex.smart_movement.ACTION_FINISH_MAIN"))
			{
				finish();
			} else if (action.equals("ACTION_FONT_CHANGED"))
			{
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
				// The flag must be set before setChecked, because the tab listener reads it during
				// that call. It is reset right after.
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

	private boolean isUpdateVersion = false;// 是否经由“检查更新”进入设置页
	private boolean isSH08orSH06Before20160501 = false;
	
	private int connectTimes=0;

	/**
	 * Used only on the dialog's key release, so one back press is handled once.
	 */
	private boolean isDisconnect = false;


	private DialogInterface.OnKeyListener myOnKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 判断监听的键为回退键，判断键的动作为弹起
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

				// 根据不同的dialog停止相应的定时器
				if (dialog == dialog_sync) {
					timerSetSyncDelay(113);
					TimerHelper.cancelTimer(timer_sync_delay);
					TimerHelper.cancelTimer(timer_sync_timeout);
					TimerHelper.cancelTimer(timer_sync_process_timeout);

					MyApp.getIntance().mService.scan(false);
					// The link is dropped only if it is not already connected (state 2). An
					// established connection survives a cancelled sync.
					if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() != 2) {
						MyApp.getIntance().mService.disconnect();
					}
					if (isSyncing) {
						ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_stop_synchronizing));
						ContinueHeartTest();
					}
					isSyncing = false;
					
					// Cancelling stamps last_sync_time just as finishing or timing out does.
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
			// Returning false lets the dialog still process the back key itself.
			return false;
		}
	};

	/**
	 * The IsNeed flags start true so the first sync after launch sends every setting. Case 15
	 * clears isNeedAll once a sync completes.
	 */
	private int index = 1;// 发送数据的标志位
	private int times_sync = 0;





	private int partSyncTimes = 0;
	
	/**同步运动数据后是否需要同步前一天*/
	private boolean IsNeedSyncOneMoreDayAct=false;
	/**同步睡眠数据后是否需要同步前一天*/
	private boolean IsNeedSyncOneMoreDaySleep=false;
	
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

	/** 正在绑定的手表的地址 */
	private String addressBounded = null;

	// week---------------
	private int index_week = 0;
	private int index_month = 0;

	/**
	 * On unexpected service loss the shared reference is nulled and the service is bound again.
	 * Code elsewhere sees mService == null until onServiceConnected runs.
	 */
	private ServiceConnection myServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.setmConnectionState(0);
			}
			MyApp.getIntance().mService = null;
			initServiceConnection();
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MyApp.getIntance().mService = ((BLEService.LocalBinder) service).getService();
			MyApp.getIntance().mService.setmConnectionState(0);
			if (MyApp.getIntance().mService.getConnectionState() == 2) {
				Log.i(TAG, "connected to device");
			} else {
				Log.i(TAG, "disconnected to device");
				DeviceHelper.getDefaultDevice();
				// If the 0509 scan page is open, scanning restarts there; otherwise the generic
				// scan state is refreshed.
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
	 * Publishes the download service globally. Losing it leaves the old reference in place.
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

	private boolean isChange = true;

	private BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Language and typeface are reloaded before the fragments are rebuilt, so the new
			// fragments pick them up.
			MyApp.systemDefaultLocale = LaguageHelper.getDefaultLanguage();
			MyApp.getIntance().initLanguage();
			MyApp.getIntance().initFace();
			if (LaguageHelper.isSystemLanguage()) {
				// Only when following the system language are all fragments removed, with the home
				// tab checked again to rebuild the view.
				FragmentHelper.removeAllFragment(getSupportFragmentManager());
				radio_home.setChecked(true);
			}
		}
	};

	private boolean isUnBounding = false;
	
	private boolean isUpDataScanStart=false;
	
	private boolean isSmartMovement0509Connectting = false;
	private boolean isSmartMovement0608Connectting = false;

	/**
	 * Zeroed whenever sync data arrives or the sync ends, together with cancelling
	 * timer_sync_process_timeout.
	 */
	private int timer_sync_process_timeout_count = 0;
}
