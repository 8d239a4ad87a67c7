/*
 * Shows a wearable's heart-rate data day by day and runs live heart-rate tests over Bluetooth LE.
 * A looping pager with three pages shows the selected day and its two neighbours. Swipes, header
 * taps and a date picker move currentDate, and initUI rebinds every view field to whichever page
 * is being filled, so each update calls initUI first. A test sends start and poll commands through
 * the app's BLE service on timers; the replies arrive as broadcasts, are stored in the database
 * and buffered, and on stop a worker thread saves the session and posts back to myHandler to
 * redraw. Sharing captures the window as a bitmap and hands it to the app the user picks.
 */
package com.selmemex.smart_movement.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartDaily;
import com.selmemex.smart_movement.bean.HeartProcess;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.HeartHelper;
import com.selmemex.smart_movement.helper.ParserHelper;
import com.selmemex.smart_movement.helper.ShareHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.settings.HeartTipFragment;
import com.selmemex.smart_movement.service.BLEService;
import com.selmemex.smart_movement.view.LoopViewPager;
import com.selmemex.smart_movement.view.RectView;
import com.selmemex.smart_movement.view.StackBarChart01View;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.xclcharts.common.DensityUtil;

/**
 * All touch handling for the pager and for each page's controls goes through onTouch. A child
 * control only raises its isTouch* flag, and the pager's ACTION_UP decides whether the gesture was
 * a tap, and if so runs the flagged action.
 */
public class HeartFragment extends Fragment implements View.OnTouchListener {
	private static String TAG = "HeartFragment";

	/**
	 * Mirrors the hidden state received in onHiddenChanged, so other code can tell whether this
	 * screen is showing.
	 */
	public static boolean isHomeHidden = false;
	private TextView text_date, text_value, text_max, text_average, text_min,
			text_low, text_normal, text_high, text_exorbitant, button_date_left,
			button_date_right, text_test;
	private MediaPlayer mp;

	private boolean isTouchTest = false;

	/**
	 * Request code sent with the storage permission request and matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUECT_CODE_EXTERNAL_STORAGE = 11111;

	private ImageView image_share, image_line, image_line_left, image_tip;

	private StackBarChart01View chart_bar;
	private GraphicalView mChartView;
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private RelativeLayout layout_chart_day, layout_average;

	private RectView mRectView;
	private LoopViewPager viewPager;
	private ArrayList<View> viewList = new ArrayList<View>();
	private int currentItem, lastItem;
	/**
	 * A value of -1 means no profile. getDataAndUpdateUI, getCurrentDayHistoryList and
	 * getCurrentHeartProcessList then skip every database query.
	 */
	private int profileID = -1;

	private IWXAPI api;
	private AlertDialog dialog_share;
	private Bitmap bmp;
	private View decorView = null;
	/**
	 * currentDate is the day shown on the current page, and the date picker mutates it in place.
	 * todayDate is refreshed in onCreateView, onResume and onHiddenChanged, and it bounds forward
	 * navigation.
	 */
	private Calendar currentDate, todayDate;

	/**
	 * isSetDated tells instantiateItem that the date picker already set currentDate, so the page
	 * is loaded for that date instead of being stepped by one day. isFalseValue marks that the
	 * last polled reading was 0 or 1, so the next sync-driven redraw shows "--" once.
	 */
	private boolean isSetDated = false, isUpdateBySync = false,
			isFalseValue = false;

	/**
	 * The alarm settings are read once when the fragment is built and reloaded by initAlarm when
	 * the settings-changed broadcast arrives.
	 */
	private boolean isAlarm = HeartHelper.getIsHeartAlarmOn();// 是否开启心率报警
	private boolean isAlarmRing = HeartHelper.getIsHeartAlarmRingOn(); // 提示音是否开启
	private boolean isAlarmvibration = HeartHelper.getIsHeartAlarmVibrationOn();// 震动是否开启
	private String urlAlarmRing = ""; // 提示音路径
	private int valueAlarmLow = HeartHelper.getHeartAlarmValueLow();
	private int valueAlarmHigh = HeartHelper.getHeartAlarmValueHigh();

	private Vibrator vib;
	private TranslateAnimation ani_line, ani_line_left;

	private List<Heart> history_hour_list;
	private ArrayList<HeartProcess> heartProcessList;

	private Map<Calendar, HistoryHour> map;
	private Map<String, ResolveInfo> mapResolveInfo;

	/**
	 * listTime and listValue are parallel buffers for the running test, where index i of one pairs
	 * with index i of the other, oldest first. stopTest and stopTestByBound clone them and persist
	 * the clone.
	 */
	private ArrayList<String> listTime = new ArrayList<String>();
	private ArrayList<String> listValue = new ArrayList<String>();
	/**
	 * Each new reading is inserted at index 0, so the list runs newest first and get(0) is the
	 * value shown. getDataAndUpdateUI trims it once it passes 60 entries.
	 */
	private ArrayList<Heart> heartList = new ArrayList<Heart>(); // 实时显示心率

	private final int HANDLER_STOP_TEST = 1111;
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created the fragment. Worker threads and timer tasks post here to touch views:
	 * HANDLER_STOP_TEST from timerStopTest, 22 from stopTest's worker, 33 from stopTestByBound's
	 * worker, and 99999 from getDataAndUpdateUI's live path.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_STOP_TEST:
				stopTest();
				break;
			// Arrives after stopTest's saving thread finishes. stopTest already cleared
			// stateHeart, so only the buffers and the views need resetting before every page
			// reloads from the database.
			case 22:
				System.out.println("case 22");
				listValue.clear();
				listTime.clear();
				Calendar today1 = CalendarHelper.getToday();
				if (today1.equals(currentDate)) {
					// The current page is rebound only when it shows today. Otherwise the
					// text_test and chart calls below act on whichever page initUI bound last.
					initUI(viewList.get(currentItem));
				}
				text_test.setText(getString(R.string.Heart_start_test));
				showBarChart(false);

				mCallback.onHeartStopSync();
				animation(false);
				updateHeartFragment(false, false);
				break;
			// Follows stopTestByBound, which leaves stateHeart as it was, so the state is reset to
			// STATE_HEART_NULL here before the redraw.
			case 33:
				System.out.println("case 33");
				listValue.clear();
				listTime.clear();
				stateHeart = STATE_HEART_NULL;
				Calendar today = CalendarHelper.getToday();
				if (today.equals(currentDate)) {
					initUI(viewList.get(currentItem));
				}
				text_test.setText(getString(R.string.Heart_start_test));
				showBarChart(false);

				mCallback.onHeartStopSync();

				animation(false);
				updateHeartFragment(false, false);
				break;
			// Carries the day in millis from getDataAndUpdateUI's live path. setStepInformation
			// then redraws the value and the live line chart from heartList on this thread.
			case 99999:
				long date = msg.getData().getLong("date");
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(date);
				Log.i("testHeart","****** currentdate = "+FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(cal.getTime()));
				setStepInformation(cal , heartList, true);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Unlocks taps on the test button one second after each tap. onDestroyView removes it from
	 * myHandler.
	 */
	private TapUnlockRunnable runnable_click;

	private boolean isadded = false;

	/**
	 * startX and startY are recorded on the pager's ACTION_DOWN and compared on ACTION_UP;
	 * currentX is the latest ACTION_MOVE position.
	 */
	private int startX, startY, endX, endY, currentX;
	/**
	 * right means the finger moved right, so the pager goes back a day; left means it moved left,
	 * so it goes forward a day. instantiateItem reads both to step currentDate. The isTouch* flags
	 * are raised by child controls and consumed on the pager's next ACTION_UP.
	 */
	private boolean right = false, left = false, isTouchSync = false,
			isTouchDate = false, isTouchDateLeft = false,
			isTouchDateRight = false, isTouchShare = false,
			isTouchRect = false, isTouchCharbar = false,
			isTouchTip = false;

	/**
	 * isTapLocked blocks repeat taps on the test button for one second after each accepted tap.
	 */
	private boolean isTapLocked = false, stop = true;

	private MyApp mApp;

	/**
	 * Implemented by the host activity and checked in onAttach. onDateUpdate fires whenever
	 * currentDate changes. onHeartStartSync fires when a test is requested while the band is not
	 * connected. onHeartStopSync fires once a stopped test has been saved.
	 */
	public interface OnHeartUpdateListener {
		public void onDateUpdate(Calendar currentDate);

		public void onHeartStartSync();

		public void onHeartStopSync();
	}

	private OnHeartUpdateListener mCallback;

	/**
	 * Adapter over the three fixed pages held in viewList; getCount is therefore 3 once
	 * initViewPager(View) has run.
	 */
	private PagerAdapter MyPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		// Pages are never removed from the container, so the same three inflated views are reused
		// as the loop pager cycles.
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// initViewPager(position) only fills pages during the first layout, before any swipe
			// has set left or right.
			initViewPager(position);
			// Adding a view that already has a parent throws IllegalStateException. The empty
			// catch lets a reused page stay where it is.
			try {
				((LoopViewPager) container).addView(viewList.get(position));
			} catch (Exception e) {

			}

			currentItem = viewPager.getCurrentItem();

			// If a neighbour is being built after the current item changed, a swipe has just
			// finished. The current page keeps its content while currentDate moves.
			if (currentItem != lastItem) {
				if (position != currentItem) {
					// The date picker already set currentDate, so the current page is filled for
					// that date directly.
					if (isSetDated) {
						initUI(viewList.get(currentItem));

						CalendarHelper.setDateInformation(
								getActivity(), currentDate, text_date,
								button_date_right);
						getDataAndUpdateUI(currentDate, false);
						
						showDayChartProcess();
						isSetDated = false;
					} else {
						// With right set, the new page shows the previous day; with left set, the
						// date steps forward only while currentDate is before today. For example,
						// a right swipe on 5 March sets 4 March.
						if (right) {
							currentDate = CalendarHelper.minADay(currentDate);
						} else if (left) {
							if (currentDate.before(todayDate)) {
								currentDate = CalendarHelper
										.addADay(currentDate);
							}
						}
					}
					// The pages form a ring 0→1→2→0: the page before the current one shows the
					// previous day and the page after it shows the next day. For example, with
					// currentItem 0, page 2 gets currentDate−1 and page 1 gets currentDate+1.
					if (currentItem == 0) {
						updatePage(2, PAGE_LEFT, false);
						updatePage(1, PAGE_RIGHT, false);
					} else if (currentItem == 1) {
						updatePage(0, PAGE_LEFT, false);
						updatePage(2, PAGE_RIGHT, false);
					} else if (currentItem == 2) {
						updatePage(1, PAGE_LEFT, false);
						updatePage(0, PAGE_RIGHT, false);
					}
					lastItem = currentItem;
				}
				mCallback.onDateUpdate(currentDate);
			}
			// Clearing the flags keeps a finished swipe from also firing a tap action on the next
			// ACTION_UP.
			isTouchSync = false;
			isTouchDate = false;
			isTouchDateLeft = false;
			isTouchDateRight = false;
			isTouchShare = false;
			isTouchRect = false;
			return viewList.get(position);
		}
	};

	/**
	 * Day offsets used by updatePage: the current day, one day back and one day forward.
	 */
	private final int PAGE_CURRENT = 0;
	private final int PAGE_LEFT = 1;
	private final int PAGE_RIGHT = 2;

	/**
	 * Steps run in order. The profile and currentDate are set before initViewPager because the
	 * pages built by the adapter read them. initUI(page 0) binds every view field before anything
	 * writes to one, and the receivers registered here are unregistered in onDestroyView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyApp.getIntance().initLanguage();
		View view = inflater.inflate(R.layout.fragment_heart_viewpager,
				container, false);

		isadded = true;
		profileID = MainActivity.initProfileID(getActivity());
		currentDate = CalendarHelper.getToday();
		mCallback.onDateUpdate(currentDate);

		mapResolveInfo = ShareHelper.setShareApp(getActivity());
		mApp = (MyApp) getActivity().getApplication();
		initWeChat();
		initBroadcastReceiver();
		initViewPager(view);
		todayDate = CalendarHelper.getToday();
		initUI(viewList.get(0));

		vib = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE); // 用于实现震动
		return view;
	}

	/**
	 * Hiding stops a running test by the path that matches who started it. Showing refreshes today
	 * and rebinds the current page. isadded follows visibility and decides whether receiveHeart
	 * reacts to a test started by the band.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i(TAG, "home hidden " + hidden);
		isHomeHidden = hidden;
		if (hidden) {
			isTouchTest = false;
			isadded = false;
			if (stateHeart == STATE_HEART_TESTING) {
				stopTestByChange();
			}
		} else if (!hidden) {
			isadded = true;
			todayDate = CalendarHelper.getToday();
			mCallback.onDateUpdate(currentDate);
			initUI(viewList.get(currentItem));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * When the shown day is not today, for example a past day or a day that rolled over while
	 * paused, the current page is rebound and all pages reload.
	 */
	@Override
	public void onResume() {
		super.onResume();
		todayDate = CalendarHelper.getToday();
		if (!currentDate.equals(todayDate)) {
			initUI(viewList.get(currentItem));
			updateHeartFragment(false, false);
		}
	}

	@Override
	public void onStop() {
		Log.i(TAG, "heart onStop");
		super.onStop();
	}

	/**
	 * Undoes onCreateView: it removes the pending tap unlock, stops the vibration, cancels all
	 * timers and unregisters both receivers added in initBroadcastReceiver.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "home onDestroy");
		if (runnable_click != null) {
			myHandler.removeCallbacks(runnable_click);
		}
		setVibrate(false);
		isadded = false;
		isTouchTest = false;
		cancelAllTimer();
		getActivity().unregisterReceiver(myBLEBroadcastReceiver);
		getActivity().unregisterReceiver(heartBLEBroadcastReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("mainactivity", "home onDestroy");
	}

	/**
	 * Returning false lets the pager keep handling the gesture, and returning true consumes it.
	 * Child controls fall through to the final return false after raising their flag.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SlidingDrawer slidingdrawer = mApp.getSlidingDrawer();
		int index;
		switch (v.getId()) {
		case R.id.viewPager:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = (int) event.getX();
				startY = (int) event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				endX = (int) event.getX();
				endY = (int) event.getY();
				// A swipe up of more than 100 px with less than 200 px of sideways drift opens the
				// drawer. For example, a swipe from (300, 900) to (350, 700) qualifies.
				if ((startY - endY) > 100 && (endX - startX) < 200
						&& (endX - startX) > -200) {
					if (!slidingdrawer.isOpened()) {
						slidingdrawer.animateOpen();
						isTouchSync = false;
						isTouchDate = false;
						isTouchDateLeft = false;
						isTouchDateRight = false;
						isTouchShare = false;
						isTouchRect = false;
					}
				} else if ((endX - startX) < 50 && (endX - startX) > -50) {
					// Less than 50 px of sideways drift counts as a tap, and the first raised flag
					// in this order picks the action. The sync flag is only cleared.
					if (isTouchSync) {
						isTouchSync = false;

					} else if (isTouchDate) {
						actionClickTextDate();
						isTouchDate = false;
					} else if (isTouchDateLeft) {
						actionClickDateLeft();
						isTouchDateLeft = false;
					} else if (isTouchDateRight) {
						actionClickDateRight();
						isTouchDateRight = false;
					} else if (isTouchShare) {
						checkSharePermession();
						isTouchShare = false;
					} else if (isTouchTip) {
						actionClickTip();
						isTouchTip = false;
					} else if (isTouchRect) {
						// The day's process records are reloaded and the rect view laid out again,
						// so the hit test runs against current data.
						heartProcessList = getCurrentHeartProcessList(
								getActivity(), currentDate, profileID);
						initRect(heartProcessList);
						index = mRectView.setItemClickBackgroundFront(true,
								event.getX(), event.getY());
						Log.i("test","****** click index = "+index);
						if (index != -1) {
							Intent intent = new Intent(getActivity(),
									HeartDailyChartActivity.class);
							intent.putExtra("KEY_CURRENT_DATE",
									currentDate.getTimeInMillis());
							intent.putExtra("KEY_INDEX", index);
							startActivity(intent);
						} else {
							// A tap outside any bar opens the detail at index 9 when there are
							// more than 10 records, and at the last record otherwise. For example,
							// 15 records give index 9 and 4 records give index 3.
							if (heartProcessList != null
									&& heartProcessList.size() > 0) {
								int i = 0;
								if (heartProcessList.size() > 10) {
									i = 9;
								} else {
									i = heartProcessList.size() - 1;
								}
								Intent intent = new Intent(getActivity(),
										HeartDailyChartActivity.class);
								intent.putExtra("KEY_CURRENT_DATE",
										currentDate.getTimeInMillis());
								intent.putExtra("KEY_INDEX", i);
								startActivity(intent);
							}
						}
						isTouchRect = false;
					}
				} else {
					// Any larger sideways drift is a swipe. A leftward swipe while today or a
					// later day is shown is consumed, so the pager cannot move into the future.
					if (endX > startX) {
						right = true;
						left = false;
					} else {
						left = true;
						right = false;
						if (currentDate.equals(CalendarHelper.getToday())
								|| currentDate.after(CalendarHelper
										.getToday())) {
							isTouchSync = false;
							isTouchDate = false;
							isTouchDateLeft = false;
							isTouchDateRight = false;
							isTouchShare = false;
							isTouchRect = false;
							return true;
						}
					}
					return false;
				}
				return false;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// During a drag, leftward movement is consumed while today is shown, and all
				// movement is consumed while the drawer is open, so the pages stay still.
				currentX = (int) event.getX();
				if (!slidingdrawer.isOpened()) {
					if (currentX < startX) {
						if (currentDate.equals(CalendarHelper.getToday())
								|| currentDate.after(CalendarHelper
										.getToday())) {
							return true;
						}
					}
				} else {
					return true;
				}
			}
			break;
		case R.id.layout_circle:
			// The flag is raised on ACTION_DOWN only; the pager clears it on ACTION_UP without
			// running an action.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isTouchSync = true;
			}
			break;
		case R.id.text_date:
			// With the drawer open, the action runs at once instead of waiting for the pager's
			// ACTION_UP.
			isTouchDate = true;
			if (slidingdrawer.isOpened()) {
				actionClickTextDate();
				isTouchDate = false;
			}
			break;
		case R.id.button_date_left:
			isTouchDateLeft = true;
			if (slidingdrawer.isOpened()) {
				actionClickDateLeft();
				isTouchDateLeft = false;
			}
			break;
		case R.id.button_date_right:
			isTouchDateRight = true;
			if (slidingdrawer.isOpened()) {
				actionClickDateRight();
				isTouchDateRight = false;
			}
			break;
		case R.id.image_share:
			isTouchShare = true;
			if (slidingdrawer.isOpened()) {
				checkSharePermession();
				isTouchShare = false;
			}
			break;
		case R.id.text_test:
			// Toggles between starting and stopping a test, then blocks further taps for 1000 ms
			// through startClickTimer.
			if (!isTapLocked) {
				isTapLocked = true;
				if (stateHeart == STATE_HEART_NULL) {
					startTest();
				} else if (stateHeart == STATE_HEART_TESTING) {
					stopTest();
				}
				startClickTimer();
			}
			break;
		case R.id.mRectView:
			isTouchRect = true;
			break;
		case R.id.chart_bar:
			isTouchCharbar = true;
			break;
		case R.id.image_tip:
			isTouchTip = true;
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Reuses one runnable instance, so onDestroyView can remove the pending unlock by reference.
	 */
	private void startClickTimer() {
		if (runnable_click == null) {
			runnable_click = new TapUnlockRunnable();
		}
		myHandler.postDelayed(runnable_click, 1000);
	}

	private class TapUnlockRunnable implements Runnable {

		@Override
		public void run() {
			isTapLocked = false;
		}
	}

	/**
	 * Hides this fragment and shows the heart tip fragment in its place, using the same fragment
	 * manager.
	 */
	private void actionClickTip() {
		FragmentManager fMgr = getFragmentManager();
		FragmentHelper.hideHeartFragment(fMgr);
		Fragment fragment = new HeartTipFragment();
		FragmentHelper.showFragment(fMgr, fragment, "FRAGMENT_HEART_TIP");
	}

	/**
	 * Fails fast with a ClassCastException when the host does not implement OnHeartUpdateListener,
	 * because mCallback is used from onCreateView onward.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			mCallback = (OnHeartUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeartUpdateListener");
		}
		super.onAttach(activity);
	}

	/**
	 * Builds the target day from currentDate plus the page offset, then writes that day's header,
	 * readings and bar chart into the given page. initUI must run before these writes, because
	 * every view field refers to the last page bound.
	 */
	private void updatePage(int item, int page, boolean isUpdateBySync) {
		Calendar cal = Calendar.getInstance();
		cal = CalendarHelper.setDayFormat(cal);
		initUI(viewList.get(item));
		cal.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
		switch (page) {
		case PAGE_CURRENT:
			cal.set(Calendar.DATE, currentDate.get(Calendar.DATE));
			break;
		case PAGE_LEFT:
			cal.set(Calendar.DATE, currentDate.get(Calendar.DATE) - 1);
			break;
		case PAGE_RIGHT:
			cal.set(Calendar.DATE, currentDate.get(Calendar.DATE) + 1);
			break;
		default:
			break;
		}
		CalendarHelper.setDateInformation(getActivity(), cal, text_date,
				button_date_right);
		getDataAndUpdateUI(cal, isUpdateBySync);
		
		showDayChartProcess();
	}

	/**
	 * Fills pages on the first layout: position 0 shows currentDate, position 1 the next day and
	 * position 2 the previous day. Calendar.getInstance is lenient by default and keeps today's
	 * year, month and time; only DATE moves, so DATE 32 rolls into the next month.
	 */
	private void initViewPager(int position) {
		if (!left && !right) {
			if (position == 0) {
				initUI(viewList.get(0));
				CalendarHelper.setDateInformation(getActivity(), currentDate,
						text_date, button_date_right);
				getDataAndUpdateUI(currentDate, false);

				showDayChartProcess();
			} else if (position == 1) {
				initUI(viewList.get(1));
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DATE, currentDate.get(Calendar.DATE) + 1);
				CalendarHelper.setDateInformation(getActivity(), cal, text_date,
						button_date_right);
				getDataAndUpdateUI(cal, false);

				showDayChartProcess();
			} else if (position == 2) {
				initUI(viewList.get(position));
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DATE, currentDate.get(Calendar.DATE) - 1);
				CalendarHelper.setDateInformation(getActivity(), cal, text_date,
						button_date_right);
				getDataAndUpdateUI(cal, false);

				showDayChartProcess();
			}
		}
	}

	/**
	 * Inflates three copies of the same page layout and makes this fragment the pager's touch
	 * listener. The parent is asked not to intercept touches, so horizontal swipes reach the
	 * pager.
	 */
	private void initViewPager(View view) {
		viewPager = (LoopViewPager) view.findViewById(R.id.viewPager);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		viewList.clear();
		viewList.add(inflater.inflate(R.layout.fragment_heart, new LinearLayout(getActivity()), false));
		viewList.add(inflater.inflate(R.layout.fragment_heart, new LinearLayout(getActivity()), false));
		viewList.add(inflater.inflate(R.layout.fragment_heart, new LinearLayout(getActivity()), false));
		viewPager.setOnTouchListener(this);
		viewPager.setAdapter(MyPagerAdapter);
		viewPager.getParent().requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * While a live test updates today, only the current page is refreshed, which happens every
	 * second. Otherwise both neighbours are refilled as well, using the same ring mapping as
	 * instantiateItem.
	 */
	private void updateViewPager(boolean isUpdateBySync) {
		if (currentDate.equals(CalendarHelper.getToday()) && isUpdateBySync) {
			updatePage(currentItem, PAGE_CURRENT, isUpdateBySync);
		} else {
			updatePage(currentItem, PAGE_CURRENT, isUpdateBySync);
			if (currentItem == 0) {
				updatePage(2, PAGE_LEFT, isUpdateBySync);
				updatePage(1, PAGE_RIGHT, isUpdateBySync);
			} else if (currentItem == 1) {
				updatePage(0, PAGE_LEFT, isUpdateBySync);
				updatePage(2, PAGE_RIGHT, isUpdateBySync);
			} else if (currentItem == 2) {
				updatePage(1, PAGE_LEFT, isUpdateBySync);
				updatePage(0, PAGE_RIGHT, isUpdateBySync);
			}

		}
	}
	
	/**
	 * Writes the newest value, the day's max, average and min, the test button state and the chart
	 * visibility, then redraws the live line chart from history_hour_list. The parameters shadow
	 * the fields of the same name.
	 */
	private synchronized void setStepInformation(Calendar currentDate,
                                                 List<Heart> history_hour_list, boolean isUpdateBySync) {
		if (history_hour_list != null && history_hour_list.size() > 0) {
			text_value
					.setText(String.valueOf(history_hour_list
							.get(0).getHeart()));
		} else {
			text_value.setText("--");
		}
		initValue();
		Calendar today = CalendarHelper.getToday();
		// Test controls appear only on today's page; past days hide the button and show the
		// summary views.
		if (currentDate.equals(today)) {
			text_test.setVisibility(View.VISIBLE);
			if (stateHeart == STATE_HEART_NULL) {
				text_test.setText(getString(R.string.Heart_start_test));
				showBarChart(false);
			} else {
				text_test.setText(getString(R.string.Heart_stop_test));
				showBarChart(true);
			}
			
			// The animation is left alone on sync-driven redraws, which happen every second during
			// a test, so it is not restarted each time.
			if (!isUpdateBySync) {
				if (stateHeart == STATE_HEART_TESTING) {
					animation(true);
				} else {
					animation(false);
				}
			}
			
			if(isUpdateBySync && isFalseValue){
				text_value.setText("--");
				isFalseValue = false;
			}
		} else {
			text_test.setVisibility(View.INVISIBLE);
			showBarChart(false);
			animation(false);
		}

		showDayChart(history_hour_list);
	}
	
	/**
	 * Makes the same updates as setStepInformation but leaves the line chart alone. It is used for
	 * database loads, where the summary views are shown instead of the chart.
	 */
	private synchronized void setStepInformation_unUpDateChart(Calendar currentDate,
                                                               List<Heart> history_hour_list, boolean isUpdateBySync) {
		if (history_hour_list != null && history_hour_list.size() > 0) {
			text_value
					.setText(String.valueOf(history_hour_list
							.get(0).getHeart()));
		} else {
			text_value.setText("--");
		}
		initValue();
		Calendar today = CalendarHelper.getToday();
		if (currentDate.equals(today)) {
			text_test.setVisibility(View.VISIBLE);
			if (stateHeart == STATE_HEART_NULL) {
				text_test.setText(getString(R.string.Heart_start_test));
				showBarChart(false);
			} else {
				text_test.setText(getString(R.string.Heart_stop_test));
				showBarChart(true);
			}
			
			if (!isUpdateBySync) {
				if (stateHeart == STATE_HEART_TESTING) {
					animation(true);
				} else {
					animation(false);
				}
			}
			
			if(isUpdateBySync && isFalseValue){
				text_value.setText("--");
				isFalseValue = false;
			}
		} else {
			text_test.setVisibility(View.INVISIBLE);
			showBarChart(false);
			animation(false);
		}
	}

	/**
	 * With the drawer open, currentDate moves back one day and only the current page's header is
	 * rewritten. With the drawer closed, the pager animates to the previous page of the ring and
	 * instantiateItem moves the date because right is set; on page 0, -1 is passed to
	 * LoopViewPager.
	 */
	private void actionClickDateLeft() {
		SlidingDrawer slidingdrawer = mApp.getSlidingDrawer();
		if (slidingdrawer.isOpened()) {
			currentDate = CalendarHelper.minADay(currentDate);
			mCallback.onDateUpdate(currentDate);

			initUI(viewList.get(currentItem));
			Calendar cal = Calendar.getInstance();
			cal = CalendarHelper.setDayFormat(cal);
			cal.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
			cal.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
			cal.set(Calendar.DATE, currentDate.get(Calendar.DATE));
			CalendarHelper.setDateInformation(getActivity(), cal, text_date,
					button_date_right);
		} else {
			right = true;
			left = false;
			switch (currentItem) {
			case 0:
				viewPager.setCurrentItem(-1, true);
				break;
			case 1:
				viewPager.setCurrentItem(0, true);
				break;
			case 2:
				viewPager.setCurrentItem(1, true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows a calendar dialog that is capped at the current moment; choosing a date closes the
	 * dialog and moves the pages to it.
	 */
	protected void actionClickTextDate() {
		View view = View.inflate(getContext(), R.layout.dialog_date_choose,
				null);
		MaterialCalendarView calendarView = (MaterialCalendarView) view
				.findViewById(R.id.calendarView);
		calendarView.setSelectedDate(currentDate);
		calendarView.state().edit().setMaximumDate(Calendar.getInstance())
				.commit();
		final AlertDialog dateDialog = DialogHelper
				.showAlertDialog_DataChoose(getContext(), view);
		calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(MaterialCalendarView widget,
					CalendarDay date, boolean selected) {
				DialogHelper.cancelDialog(dateDialog);
				int year = date.getYear();
				int monthOfYear = date.getMonth();
				int dayOfMonth = date.getDay();
				// currentTemp keeps the old date, so the direction of the change can still be
				// found after currentDate is overwritten in place.
				Calendar currentTemp = Calendar.getInstance();
				currentTemp = CalendarHelper.setDayFormat(currentTemp);
				currentTemp.set(Calendar.YEAR,
						currentDate.get(Calendar.YEAR));
				currentTemp.set(Calendar.MONTH,
						currentDate.get(Calendar.MONTH));
				currentTemp.set(Calendar.DATE,
						currentDate.get(Calendar.DATE));

				currentDate.set(Calendar.DATE, dayOfMonth);
				currentDate.set(Calendar.MONTH, monthOfYear);
				currentDate.set(Calendar.YEAR, year);
				// A pick later than today is clamped to todayDate's year, month and day.
				if (currentDate.after(todayDate)) {
					currentDate.set(Calendar.DATE,
							todayDate.get(Calendar.DATE));
					currentDate.set(Calendar.MONTH,
							todayDate.get(Calendar.MONTH));
					currentDate.set(Calendar.YEAR,
							todayDate.get(Calendar.YEAR));
				}
				SlidingDrawer slidingdrawer = mApp.getSlidingDrawer();
				// With the drawer open, all pages are refreshed for the new date. With it closed,
				// the pager turns one page toward the new date with isSetDated set, so
				// instantiateItem loads currentDate as it is. Picking the same day does nothing.
				if (slidingdrawer.isOpened()) {
					mCallback.onDateUpdate(currentDate);
					updateViewPager(false);
				} else {
					if (currentDate.after(currentTemp)) {
						isSetDated = true;
						actionClickDateRight();
					} else if (currentDate.before(currentTemp)) {
						isSetDated = true;
						actionClickDateLeft();
					}
				}
			}
		});
	}

	/**
	 * Mirror of actionClickDateLeft that moves forward only while currentDate is before today.
	 * With isSetDated set, the today check is skipped because the picker already clamped the date;
	 * on page 2, 3 is passed to LoopViewPager.
	 */
	private void actionClickDateRight() {
		SlidingDrawer slidingdrawer = mApp.getSlidingDrawer();
		if (slidingdrawer.isOpened()) {
			if (currentDate.before(todayDate)) {

				currentDate = CalendarHelper.addADay(currentDate);
				mCallback.onDateUpdate(currentDate);

				initUI(viewList.get(currentItem));
				Calendar cal = Calendar.getInstance();
				cal = CalendarHelper.setDayFormat(cal);
				cal.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
				cal.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
				cal.set(Calendar.DATE, currentDate.get(Calendar.DATE));
				CalendarHelper.setDateInformation(getActivity(), cal, text_date,
						button_date_right);
			}
		} else {
			right = false;
			left = true;
			if (isSetDated) {
				switch (currentItem) {
				case 0:
					viewPager.setCurrentItem(1, true);
					break;
				case 1:
					viewPager.setCurrentItem(2, true);
					break;
				case 2:
					viewPager.setCurrentItem(3, true);
					break;
				default:
					break;
				}
			} else {
				if (currentDate.equals(todayDate)
						|| currentDate.after(todayDate)) {
				} else {
					switch (currentItem) {
					case 0:
						viewPager.setCurrentItem(1, true);
						break;
					case 1:
						viewPager.setCurrentItem(2, true);
						break;
					case 2:
						viewPager.setCurrentItem(3, true);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * On API 23 and above, WRITE_EXTERNAL_STORAGE is requested at runtime and the share resumes in
	 * onRequestPermissionsResult. Older versions share at once.
	 */
	private void checkSharePermession() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUECT_CODE_EXTERNAL_STORAGE);
			} else {
				actionClickShare();
			}
		} else {
			actionClickShare();
		}
	}

	/**
	 * The share continues only when the first result is granted; a denial or an empty result ends
	 * it with no message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUECT_CODE_EXTERNAL_STORAGE
				&& grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			actionClickShare();
		}
		
	}

	/**
	 * The old drawing cache is destroyed first, so the bitmap shows the screen as it is now rather
	 * than an earlier capture. bmp stays in a field for the share handlers, and nothing happens
	 * when the capture is null.
	 */
	private void actionClickShare() {
		View decorview = getActivity().getWindow().getDecorView();
		decorview.destroyDrawingCache();
		decorview.setDrawingCacheEnabled(true);
		bmp = decorview.getDrawingCache();
		
		if(bmp != null){
			showShareSelectDialog();
		}
	}
	
	/**
	 * Builds a transaction id from the type followed by the current millis, or the millis alone
	 * when the type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Sends bmp as an image with a 90×150 px scaled thumbnail and closes the dialog either way.
	 * When the app is missing, a toast is shown and the capture is recycled, so the next share
	 * must capture again.
	 */
	private void shareToWeChat(int shareTo) {
		if (api.isWXAppInstalled()) {
			if(bmp != null){
				WXImageObject imgObj = new WXImageObject(bmp);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 90, 150, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				msg.title = "abc-title";
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				// shareTo 0 posts to moments, 1 to a chat
				switch (shareTo) {
				case 0:
					req.scene = 1;
					break;
				case 1:
					req.scene = 0;
					break;
				default:
					break;
				}
				api.sendReq(req);
			}
			DialogHelper.dismissDialog(dialog_share);
		} else {
			ToastHelper.getInstance(getActivity().getApplicationContext())
					.showToast(getString(R.string.Dialog_No_WeChat));
			if(bmp != null){
				bmp.recycle();
			}
			DialogHelper.dismissDialog(dialog_share);
		}
	}

	private void actionClickWechatFriend() {
		shareToWeChat(1);
	}

	private void actionClickWechatMoments() {
		shareToWeChat(0);
	}

	/**
	 * Looks up the target by its compose activity class name in the map built by
	 * ShareHelper.setShareApp. If found, it shares bmp and closes the dialog; if missing, it shows
	 * a toast. A null map does nothing.
	 */
	private void actionClickXinlangWebo() {
		if(mapResolveInfo != null){
			ResolveInfo resolveInfo = mapResolveInfo
					.get("com.sina.weibo.composerinde.ComposerDispatchActivity");
			if(resolveInfo != null){
				String packageName = resolveInfo.activityInfo.name;

				if (packageName != null) {
					ShareHelper.actionShare_default(resolveInfo, getActivity(), bmp,
							"");
					DialogHelper.dismissDialog(dialog_share);
				} else {
					ToastHelper.getInstance(getActivity().getApplicationContext())
							.showToast(getString(R.string.Dialog_No_Weibo));
				}
			}else{
				ToastHelper.getInstance(getActivity().getApplicationContext())
						.showToast(getString(R.string.Dialog_No_Weibo));
			}
		}
	}

	/**
	 * When ShareHelper reports the client is available, bmp is saved to a file through
	 * ShareHelper.getImagePath and its path is passed to the Tencent SDK; mIUiListener receives
	 * the outcome. Otherwise a toast is shown.
	 */
	private void actionClickZoon() {
		 if (ShareHelper.isQQClientAvailable(getContext())) { 
			 Tencent tencent =  Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());

			 Bundle params = new Bundle();
	            params.putInt("req_type", 5);
	            params.putString("title", getString(R.string.app_name));
	            params.putString("imageLocalUrl", ShareHelper.getImagePath(getActivity(), bmp,"heart"));
	            tencent.shareToQQ(getActivity(), params, mIUiListener);
		 }else { 
			 ToastHelper.getInstance(getActivity().getApplicationContext())
				.showToast(getString(R.string.Dialog_No_QQ_zone)); 
		 }
	}
	
	/**
	 * Only a completed share dismisses the dialog; errors and cancels are logged and leave it
	 * open.
	 */
	private IUiListener mIUiListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			DialogHelper.dismissDialog(dialog_share);
		}
		
		@Override
		public void onError(UiError uiError) {
			Log.e(TAG, "onError");
		}
		
		@Override
		public void onCancel() {
			Log.e(TAG, "onCancel");
		}
	};

	/**
	 * Same lookup and fallback as actionClickXinlangWebo, with a different activity class name and
	 * its own toast.
	 */
	private void actionClickFacebook() {
		if(mapResolveInfo != null){
			ResolveInfo resolveInfo = mapResolveInfo.get("com.facebook.composer.shareintent.ImplicitShareIntentHandler");
			if(resolveInfo != null){
				String packageName = resolveInfo.activityInfo.name;

				if (packageName != null) {
					ShareHelper.actionShare_default(resolveInfo, getActivity(), bmp, "");
					DialogHelper.dismissDialog(dialog_share);
				} else {
					ToastHelper.getInstance(getActivity().getApplicationContext())
							.showToast(getString(R.string.Dialog_No_Facebook));
				}
			}else{
				ToastHelper.getInstance(getActivity().getApplicationContext())
						.showToast(getString(R.string.Dialog_No_Facebook));
			}
		}
	}

	/**
	 * Same lookup and fallback as actionClickXinlangWebo, with a different activity class name and
	 * its own toast.
	 */
	private void actionClickTwitter() {
		if(mapResolveInfo != null){
			ResolveInfo resolveInfo = mapResolveInfo
					.get("com.twitter.android.composer.ComposerActivity");
			if(resolveInfo != null){
				String packageName = resolveInfo.activityInfo.name;

				if (packageName != null) {
					ShareHelper.actionShare_default(resolveInfo, getActivity(), bmp, "");
					DialogHelper.dismissDialog(dialog_share);
				} else {
					ToastHelper.getInstance(getActivity().getApplicationContext())
							.showToast(getString(R.string.Dialog_No_Twitter));
				}
			}else{
				ToastHelper.getInstance(getActivity().getApplicationContext())
						.showToast(getString(R.string.Dialog_No_Twitter));
			}
		}
	}

	/**
	 * A Chinese locale shows the six-target layout; any other language shows the two-target
	 * layout. Every row routes to myOnClickListener, and a tap outside closes the dialog.
	 */
	private void showShareSelectDialog() {
		if (Locale.getDefault().getLanguage().equals("zh")) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(R.layout.view_share_select,
					new LinearLayout(getActivity()), false);
			TextView text_wechat_friend, text_wechat_moments, text_xinlang_webo, text_qq_zoon, text_facebook, text_twitter;
			text_wechat_friend = (TextView) view
					.findViewById(R.id.text_wechat_friend);
			text_wechat_moments = (TextView) view
					.findViewById(R.id.text_wechat_moments);
			text_xinlang_webo = (TextView) view
					.findViewById(R.id.text_xinlang_webo);
			text_qq_zoon = (TextView) view.findViewById(R.id.text_qq_zoon);
			text_facebook = (TextView) view.findViewById(R.id.text_facebook);
			text_twitter = (TextView) view.findViewById(R.id.text_twitter);
			text_wechat_friend.setOnClickListener(myOnClickListener);
			text_wechat_moments.setOnClickListener(myOnClickListener);
			text_xinlang_webo.setOnClickListener(myOnClickListener);
			text_qq_zoon.setOnClickListener(myOnClickListener);
			text_facebook.setOnClickListener(myOnClickListener);
			text_twitter.setOnClickListener(myOnClickListener);

			dialog_share = new AlertDialog.Builder(getActivity()).setView(view)
					.show();
			dialog_share.setCanceledOnTouchOutside(true);
		} else {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(R.layout.view_share_select_en,
					new LinearLayout(getActivity()), false);
			TextView text_facebook, text_twitter;
			text_facebook = (TextView) view.findViewById(R.id.text_facebook);
			text_twitter = (TextView) view.findViewById(R.id.text_twitter);
			text_facebook.setOnClickListener(myOnClickListener);
			text_twitter.setOnClickListener(myOnClickListener);

			dialog_share = new AlertDialog.Builder(getActivity()).setView(view)
					.show();
			dialog_share.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * Maps each share row's id to its handler; ids not listed fall through.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_wechat_friend:
				actionClickWechatFriend();
				break;
			case R.id.text_wechat_moments:
				actionClickWechatMoments();
				break;
			case R.id.text_xinlang_webo:
				actionClickXinlangWebo();
				break;
			case R.id.text_qq_zoon:
				actionClickZoon();
				break;
			case R.id.text_facebook:
				actionClickFacebook();
				break;
			case R.id.text_twitter:
				actionClickTwitter();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Has two paths. On today during a sync, it uses heartList in memory, reloads process records
	 * only when no test is running, and posts 99999 so setStepInformation draws the live chart. In
	 * any other case it reads the day's readings and process records from the database and updates
	 * the text without the line chart. Nothing happens without a profile.
	 */
	private void getDataAndUpdateUI(final Calendar currentDate, boolean isSync) {
		if (profileID != -1) {
			// Caps the live buffer. Readings are inserted at the front, so this drops the oldest,
			// one per call; for example, 61 entries become 60.
			if(heartList.size()>60){
				heartList.remove(heartList.size()-1); 
			}
			
			Log.i("testHeart", "currentdate = " + FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.format(currentDate.getTime()));

			if (currentDate.equals(CalendarHelper.getToday()) && isSync) {

				if( stateHeart != STATE_HEART_TESTING){
					heartProcessList = getCurrentHeartProcessList(
							getActivity(), currentDate, profileID);
				}

				// The thread only assigns history_hour_list and posts a message; all drawing stays
				// on the handler's thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						history_hour_list = heartList;
						
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putLong("date", currentDate.getTimeInMillis());
						msg.setData(bundle);
						msg.what = 99999;
						myHandler.sendMessage(msg);
					}
				}).start();
			} else {
				history_hour_list = getCurrentDayHistoryList(currentDate);
				heartProcessList = getCurrentHeartProcessList(getActivity(),
						currentDate, profileID);

				setStepInformation_unUpDateChart(currentDate, history_hour_list, isSync);
			}
		}
	}

	/**
	 * Fills the given map in place. A record is stored only if its date is already a key; other
	 * records are dropped, and keys without a record get an empty HistoryHour carrying that date.
	 * The result follows keySet order and is empty if either argument is null. For example, keys
	 * 10:00 and 11:00 with records at 10:00 and 12:00 give [record 10:00, empty 11:00].
	 */
	public static List<HistoryHour> setHistoryListData(
			Map<Calendar, HistoryHour> map, List<HistoryHour> historyList) {
		List<HistoryHour> historyHourList = new ArrayList<HistoryHour>();
		if (historyList != null && map != null) {
			for (HistoryHour history_hour : historyList) {
				Calendar history_datetime = history_hour.getDate();
				if (map.containsKey(history_datetime)) {
					map.put(history_datetime, history_hour);
				}
			}
			
			Set<Calendar> keySet = map.keySet();
			for(Calendar key : keySet){
				HistoryHour history = map.get(key);
				if(history == null){
					history = new HistoryHour();
					history.setDate(key);
				}
				historyHourList.add(history);
			}
		}
		return historyHourList;
	}

	/**
	 * Element 0 of the range from CalendarHelper.getTodayToTomorrow is the start and element 1 is
	 * the end. The method returns an empty list without a profile.
	 */
	private List<Heart> getCurrentDayHistoryList(Calendar currentDate) {

		Calendar[] calArray = CalendarHelper.getTodayToTomorrow(currentDate);

		if (profileID != -1) {
			return DatabaseProvider.queryHeart(getActivity(), profileID,
					calArray[0], calArray[1], true);
		} else {
			return new ArrayList<Heart>();
		}
	}

	/**
	 * Static and given an explicit profile, so other screens can load a day's process records with
	 * the same range rule.
	 */
	public static ArrayList<HeartProcess> getCurrentHeartProcessList(
			Context context, Calendar currentDate, int profileID) {

		Calendar[] calArray = CalendarHelper.getTodayToTomorrow(currentDate);

		if (profileID != -1) {
			return DatabaseProvider.queryHeartProcess(context, profileID,
					calArray[0], calArray[1]);
		} else {
			return new ArrayList<HeartProcess>();
		}
	}

	/**
	 * Replaces any previous chart view in layout_chart_day with a new smoothed line chart built
	 * from the list. The line colour is set on ChartHelper before the renderer is built.
	 */
	private void showDayChart(List<Heart> historyList_daily) {
		layout_chart_day.removeAllViews();

		ChartHelper.setLineColor(getResources().getColor(R.color.color_click));
		mDataset = ChartHelper
				.setDataset_chart_day_heart(getActivity(), historyList_daily);
		mRenderer = ChartHelper.setRenderer_chart_today_heart(getActivity(),
				historyList_daily, MyApp.getIntance().face);
		
		mChartView = ChartFactory.getCubeLineChartView(getActivity(),
				mDataset, mRenderer, ChartHelper.SMOTHNESS);
		layout_chart_day.addView(mChartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * The bar chart starts at size−10, so it shows the latest ten records; for example, 14 records
	 * give start 4 and 6 records give 0. heartProcessList must already be loaded by
	 * getDataAndUpdateUI.
	 */
	private void showDayChartProcess(){
		int size = heartProcessList.size();
		int index = size - 10;	
		if(index < 0){
			index = 0;
		}
		chart_bar.initView(heartProcessList, index);
		initRect(heartProcessList);
	}

	private Timer stop_timer_heartValue;
	private Timer timer_heartValue;
	
	/**
	 * Resends the given command every second, starting one second after the call. It stops when
	 * receiveHeart cancels it on a reply, or when the service is gone.
	 */
	private void startTimerHeartValur(final byte type) {
		TimerHelper.cancelTimer(timer_heartValue);
		timer_heartValue = new Timer();
		timer_heartValue.schedule(new TimerTask() {

			@Override
			public void run() {
				if (mApp != null && mApp.mService != null) {
					mApp.mService.set_heart(type);
				} else {
					TimerHelper.cancelTimer(timer_heartValue);
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Resends the stop command every second, starting after one second, until cancelAllTimer runs,
	 * for example when the band's stop reply arrives.
	 */
	private void stopTimerHeartValur(final byte type) {
		TimerHelper.cancelTimer(stop_timer_heartValue);
		stop_timer_heartValue = new Timer();
		stop_timer_heartValue.schedule(new TimerTask() {

			@Override
			public void run() {
				mApp.mService.set_heart(type);
			}
		}, 1000, 1000);
	}

	/**
	 * NULL means no test is running and TESTING means a test is running; receiveHeart,
	 * setStepInformation and the test button branch on this.
	 */
	private final int STATE_HEART_NULL = 0, STATE_HEART_TESTING = 1;
	private int stateHeart = STATE_HEART_NULL;

	/**
	 * Byte 0 of a packet is the title, byte 1 the command type and byte 2 a status or a reading.
	 * Packets shorter than two bytes, or with another title, are ignored.
	 */
	private void receiveHeart(Intent intent) {
		if (stateHeart == STATE_HEART_TESTING) {
			byte[] value = intent
					.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
			Log.i("heartresult", Arrays.toString(value));
			if (value == null || value.length < 2) {
				return;
			}
			int title = ParserHelper.getByteValue(value[0]);
			if (title == Global.title_receive_heart) {
				byte heartType = value[1];
				if (heartType == HeartHelper.TYPE_START_MODE) {
					// A start ack with status 0 begins the one-second polling and ends the start
					// retry timer.
					if (value.length > 2 && value[2] == 0) {
						timerStartTestSuccess();
						TimerHelper.cancelTimer(timer_heartValue);
					}else if(value.length > 2 && value[2] == 1){
					}
					
				} else if (heartType == HeartHelper.TYPE_START_MODE_BY_BOUND) {
					TimerHelper.cancelTimer(timer_heartValue);
					if (value.length > 2 && value[2] == 0) {
						stopTestByBound();
					}
					
				} else if (heartType == HeartHelper.TYPE_STOP_MODE) {
					System.out.println("收到关闭心率结果");
					cancelAllTimer();
					stateHeart = STATE_HEART_NULL;
				} else if (heartType == HeartHelper.TYPE_GET_MODE) {
					TimerHelper.cancelTimer(timer_heartValue);
					if (stateHeart == STATE_HEART_TESTING && value.length > 2) {
						int i;
						// Bytes are signed in Java, so adding 256 to a negative one gives the
						// unsigned reading; for example, -56 becomes 200.
						if (value[2] < 0) {
							i = value[2] + 256;
						} else {
							i = value[2];
						}
						Log.i("heartresult", "心率--->>" + i);
						// A reading of 0 or 1 is only flagged, so the next redraw shows "--". Only
						// readings from 39 to 200 are stored, and any other value is dropped.
						if(i == 0){
							isFalseValue = true;
						}else if(i == 1){
							isFalseValue = true;
						}else if (i >= 39 && i <= 200) {
							Log.i("heart", "low = " + valueAlarmLow
									+ ",  high = " + valueAlarmHigh);
							Calendar cal = Calendar.getInstance();
							Heart heart = new Heart();
							heart.setDate(cal);
							heart.setHeart(i);
							heart.setVersion(VersionHelper.getVersionWatch());
							// Keeps one row per instant: an existing reading at the same time is
							// updated instead of a second one being inserted.
							Heart temp = DatabaseProvider.queryHeart(getActivity(),
									profileID, cal);
							if (temp == null) {
								DatabaseProvider.insertSingleHeart(getActivity(),
										profileID, heart);
							} else {
								DatabaseProvider.updateHeart(getActivity(), profileID,
										heart);
							}
							// heartList is added at the front for display, while listValue and
							// listTime are appended at the end for saving.
							heartList.add(0, heart);
							if(listValue == null){
								listValue = new ArrayList<String>();
							}
							if(listTime == null){
								listTime = new ArrayList<String>();
							}
							listValue.add(String.valueOf(i));
							listTime.add(FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss
											.format(cal.getTime()));
							
							// The redraw runs only while today is shown, through
							// updateHeartFragment, updateViewPager and then getDataAndUpdateUI's
							// live path.
							if(currentDate.equals(CalendarHelper.getToday())){
								updateHeartFragment(true, false);
							}
							}
					}
				}
				// An alarm packet starts the vibration, subject to the settings checked in
				// setVibrate.
				if (heartType == HeartHelper.TYPE_ALARM) {
					setVibrate(true);
				}
			}
		} else {
			// With no test running, a start report from the band begins a test only while this
			// screen is added. A stop reply ends every timer, including the stop retry.
			if (isadded) {
				byte[] value = intent
						.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
				Log.i("heartresult", Arrays.toString(value));
				if (value == null || value.length < 2) {
					return;
				}
				int title = ParserHelper.getByteValue(value[0]);
				if (title == Global.title_receive_heart) {
					System.out.println("Global.title_receive_heart");
					byte heartType = value[1];
					if (heartType == HeartHelper.TYPE_START_MODE_BY_BOUND) {
						System.out.println("HeartHelper.TYPE_START_MODE_BY_BOUND");
						if (value.length > 2 && value[2] == HeartHelper.TYPE_SUCCESS_BY_BOUND) {
							System.out.println("HeartHelper.TYPE_SUCCESS");
							startTestByBound();
							timerStartTestSuccess();
						}
					} else if (heartType == HeartHelper.TYPE_STOP_MODE) {
						System.out.println("收到关闭心率结果");
						cancelAllTimer();
						TimerHelper.cancelTimer(stop_timer_heartValue);
					}
				}
			}
		}
	}

	/**
	 * Does the same set-up as startTest but sends no start command, because the band already
	 * started measuring. It records BAND_STARTED, so a later stop goes through stopTestByBound.
	 */
	private void startTestByBound() {
		whitch_started = BAND_STARTED;

		isFirst = true;
		isUpdateBySync = true;
		heartList.clear();
		initUI(viewList.get(currentItem));
		showDayChart(heartList);
		listTime.clear();
		listValue.clear();

		isTouchTest = true;

		if (MyApp.getIntance().mService != null) {
			BluetoothAdapter mBtAdapter = MyApp.getIntance().mService
					.openBluetooth(getActivity());
			if (mBtAdapter != null && mBtAdapter.isEnabled()) {
				String addressBounded = DeviceHelper.getBoundDeviceAddress();
				if (addressBounded == null) {
					ToastHelper.getInstance(getActivity().getApplicationContext())
							.showToast(
									getString(R.string.Dialog_Please_bound_your_watch_firstly));
				} else {
					Calendar today = CalendarHelper.getToday();
					if (today.equals(currentDate)) {
						initUI(viewList.get(currentItem));
					}

					if (MyApp.getIntance().mService != null
							&& MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {

						MyApp.isHeartSetWork = true;
						MyApp.isHeartSetContinue = true;
						text_value.setText("--");
						stateHeart = STATE_HEART_TESTING;
						text_test.setText(getString(R.string.Heart_stop_test));

						showBarChart(true);
						animation(true);
					} else {
						mCallback.onHeartStartSync();
					}
				}
			}
		}
	}

	/**
	 * Resets the buffers and the chart. If Bluetooth is on, a watch is bound and the service is
	 * connected, it sends the start command, retries it every second and switches the page to
	 * testing. If the service is not connected, it asks the host to sync through onHeartStartSync.
	 */
	private void startTest() {
		whitch_started = USER_STARTED;

		isFirst = true;
		isUpdateBySync = true;
		heartList.clear();
		initUI(viewList.get(currentItem));
		showDayChart(heartList);
		listTime.clear();
		listValue.clear();

		isTouchTest = true;

		BluetoothAdapter mBtAdapter = MyApp.getIntance().mService
				.openBluetooth(getActivity());
		if (mBtAdapter != null && mBtAdapter.isEnabled()) {
			String addressBounded = DeviceHelper.getBoundDeviceAddress();
			if (addressBounded == null) {
				ToastHelper.getInstance(getActivity().getApplicationContext())
						.showToast(
								getString(R.string.Dialog_Please_bound_your_watch_firstly));
			} else {
				Calendar today = CalendarHelper.getToday();
				if (today.equals(currentDate)) {
					initUI(viewList.get(currentItem));
				}

				if (MyApp.getIntance().mService != null
						&& MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {

					MyApp.isHeartSetWork = true;
					MyApp.isHeartSetContinue = true;
					MyApp.getIntance().mService
							.set_heart(HeartHelper.TYPE_START_MODE);
					startTimerHeartValur(HeartHelper.TYPE_START_MODE);
					text_value.setText("--");
					stateHeart = STATE_HEART_TESTING;
					text_test.setText(getString(R.string.Heart_stop_test));

					showBarChart(true);
					animation(true);
				} else {
					mCallback.onHeartStartSync();
				}
			}
		}
	}

	/**
	 * Runs two endless 3 s linear slides: image_line moves from its place to one width right, and
	 * image_line_left moves from one width left back to its place. Both are built once and reused,
	 * and passing false clears both.
	 */
	private void animation(boolean isStart) {
		if (isStart) {
			if (ani_line == null) {
				ani_line = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0-0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1-0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
						0.0f);

				ani_line.setDuration(3000);
				ani_line.setRepeatMode(Animation.RESTART);
				ani_line.setRepeatCount(Animation.INFINITE);
				ani_line.setInterpolator(new LinearInterpolator());
			}
			if (ani_line_left == null) {
				ani_line_left = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0-1.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0-0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
						0.0f);
				ani_line_left.setDuration(3000);
				ani_line_left.setRepeatMode(Animation.RESTART);
				ani_line_left.setRepeatCount(Animation.INFINITE);
				ani_line_left.setInterpolator(new LinearInterpolator());
			}
			image_line.startAnimation(ani_line);
			image_line_left.startAnimation(ani_line_left);
		} else {
			image_line.clearAnimation();
			image_line_left.clearAnimation();
		}
	}

	/**
	 * Sends no stop command. The buffers are cloned, so the worker saves a snapshot while case 33
	 * clears the originals on the handler thread.
	 */
	private void stopTestByBound() {

		cancelAllTimer();

		final ArrayList<String> listTimeCopy = (ArrayList<String>) listTime
				.clone();
		final ArrayList<String> listValueCopy = (ArrayList<String>) listValue
				.clone();

		MyApp.isHeartSetWork = false;
		MyApp.isHeartSetContinue = false;
		isUpdateBySync = false;
		setVibrate(false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Heart> insertList = new ArrayList<Heart>();
				// With 30 or more samples, the values and times are each joined with "_" into one
				// HeartProcess stamped now; for example, 72, 75 and 80 become "72_75_80". It
				// replaces any record at that instant.
				if (listTimeCopy.size() >= 30) {
					if (listValueCopy != null && listValueCopy.size() > 0) {
						String value = "";
						String time = "";
						for (int i = 0; i < listValueCopy.size() - 1; i++) {
							value += listValueCopy.get(i) + "_";
							time += listTimeCopy.get(i) + "_";
						}
						value += listValueCopy.get(listValueCopy.size() - 1);
						time += listTimeCopy.get(listTimeCopy.size() - 1);
						Calendar cal = Calendar.getInstance();
						HeartProcess heartProcess = new HeartProcess();
						heartProcess.setDate(cal.getTimeInMillis());
						heartProcess.setHeart(value);
						heartProcess.setTime(time);
						HeartProcess temp = DatabaseProvider.queryHeartProcess(
								getActivity(), profileID, cal);
						if (temp == null) {
							DatabaseProvider.insertHeartProcess(getActivity(),
									profileID, heartProcess);
						} else {
							DatabaseProvider.updateHeartProcess(getActivity(),
									profileID, heartProcess);
						}
					}
				} else {
					// With fewer than 30 samples, each buffered sample is rebuilt as a Heart from
					// its formatted time and value, and the list goes to
					// DatabaseProvider.deleteHeart. An empty buffer gives an empty list.
					for (int i = 0; i < listTimeCopy.size(); i++) {
						Heart heart = new Heart();
						try {
							Calendar cal = Calendar.getInstance();
							Date date = FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss.parse(listTimeCopy
									.get(i));
							cal.setTime(date);
							heart.setDate(cal);
							heart.setHeart(Integer.parseInt(listValueCopy.get(i)));
							heart.setVersion(VersionHelper.getVersionWatch());
							
							DatabaseProvider.queryHeart(getActivity(), profileID,
									cal);
							insertList.add(heart);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					DatabaseProvider.deleteHeart(getActivity(), insertList);
				}
				myHandler.sendEmptyMessage(33);
			}
		}).start();
	}

	/**
	 * Records who started the running test; stopTestByChange uses it to choose the matching stop
	 * path.
	 */
	private final int USER_STARTED = 1;
	private final int BAND_STARTED = 2;
	private int whitch_started = BAND_STARTED;

	private void stopTestByChange() {
		if (whitch_started == USER_STARTED) {
			stopTest();
		} else {
			stopTestByBound();
		}
	}

	/**
	 * Clears stateHeart at once, so later poll replies are ignored. If the service is connected,
	 * it sends the stop command and retries it each second, then clones the buffers for the worker
	 * thread.
	 */
	private void stopTest() {
		stateHeart = STATE_HEART_NULL;

		cancelAllTimer();

		final ArrayList<String> listTimeCopy = (ArrayList<String>) listTime
				.clone();
		final ArrayList<String> listValueCopy = (ArrayList<String>) listValue
				.clone();

		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
			MyApp.getIntance().mService.set_heart(HeartHelper.TYPE_STOP_MODE);
			stopTimerHeartValur(HeartHelper.TYPE_STOP_MODE);
		}
		MyApp.isHeartSetWork = false;
		MyApp.isHeartSetContinue = false;
		isUpdateBySync = false;
		setVibrate(false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Heart> insertList = new ArrayList<Heart>();
				// Same save rule as stopTestByBound, except that an empty buffer is left
				// untouched; the worker then posts 22.
				if (listTimeCopy.size() >= 30) {
					if (listValueCopy != null && listValueCopy.size() > 0) {
						String value = "";
						String time = "";
						for (int i = 0; i < listValueCopy.size() - 1; i++) {
							value += listValueCopy.get(i) + "_";
							time += listTimeCopy.get(i) + "_";
						}
						value += listValueCopy.get(listValueCopy.size() - 1);
						time += listTimeCopy.get(listTimeCopy.size() - 1);
						Calendar cal = Calendar.getInstance();
						HeartProcess heartProcess = new HeartProcess();
						heartProcess.setDate(cal.getTimeInMillis());
						heartProcess.setHeart(value);
						heartProcess.setTime(time);
						HeartProcess temp = DatabaseProvider.queryHeartProcess(
								getActivity(), profileID, cal);
						if (temp == null) {
							DatabaseProvider.insertHeartProcess(getActivity(),
									profileID, heartProcess);
						} else {
							DatabaseProvider.updateHeartProcess(getActivity(),
									profileID, heartProcess);
						}
					}
				} else if (listTimeCopy.size() == 0) {

				} else {
					System.out.println("删除");
					System.out.println("listTimeCopy.size"+listTimeCopy.size());
					for (int i = 0; i < listTimeCopy.size(); i++) {
						Heart heart = new Heart();
						try {
							Calendar cal = Calendar.getInstance();
							Date date = FormatHelper.sdf_yyyy_MM_dd_HH_mm_ss
									.parse(listTimeCopy.get(i));
							cal.setTime(date);
							heart.setDate(cal);
							heart.setHeart(Integer.parseInt(listValueCopy.get(i)));
							heart.setVersion(VersionHelper.getVersionWatch());
							DatabaseProvider.queryHeart(getActivity(),
									profileID, cal);
							insertList.add(heart);
							System.out.println("insertList.size"+insertList.size());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					DatabaseProvider.deleteHeart(getActivity(), insertList);
				}
				myHandler.sendEmptyMessage(22);
			}
		}).start();

	}

	/**
	 * Cancels every timer this fragment starts: start retry, one-shot poll, repeating poll,
	 * auto-stop and stop retry.
	 */
	private void cancelAllTimer() {
		TimerHelper.cancelTimer(timer_heartValue);
		TimerHelper.cancelTimer(timer_get_heart);
		TimerHelper.cancelTimer(timer_start_test_success);
		TimerHelper.cancelTimer(timer_stop_test);
		TimerHelper.cancelTimer(stop_timer_heartValue);
	}

	private Timer timer_get_heart;
	private Timer timer_start_test_success;

	/**
	 * Runs once after one second, and only when a test is marked as working but not yet
	 * continuing. It then marks the test as continuing and sends one poll command if connected.
	 */
	private void timerGetHeart() {
		TimerHelper.cancelTimer(timer_get_heart);
		if (!MyApp.isHeartSetWork || MyApp.isHeartSetContinue) {
			return;
		}
		timer_get_heart = new Timer();
		timer_get_heart.schedule(new TimerTask() {

			@Override
			public void run() {
				if (MyApp.getIntance().mService != null
						&& MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
					MyApp.isHeartSetContinue = true;
					MyApp.getIntance().mService
							.set_heart(HeartHelper.TYPE_GET_MODE);
				}
			}
		}, 1 * 1000);
	}

	private Timer timer_stop_test;

	/**
	 * Posts HANDLER_STOP_TEST once after 60 s, which runs stopTest on the handler thread.
	 */
	private void timerStopTest() {
		TimerHelper.cancelTimer(timer_stop_test);
		timer_stop_test = new Timer();
		timer_stop_test.schedule(new TimerTask() {

			@Override
			public void run() {
				if (myHandler != null) {
					myHandler.sendEmptyMessage(HANDLER_STOP_TEST);
				}
			}
		}, 1 * 60 * 1000);
	}

	/**
	 * Polls every second, starting at once. Each tick sends only while connected, testing and with
	 * both MyApp flags set, so after a stop the timer idles until cancelAllTimer.
	 */
	private void timerStartTestSuccess() {
		TimerHelper.cancelTimer(timer_start_test_success);
		timer_start_test_success = new Timer();
		timer_start_test_success.schedule(new TimerTask() {

			@Override
			public void run() {
				if (MyApp.getIntance().mService != null
						&& MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED
						&& stateHeart == STATE_HEART_TESTING
						&& MyApp.isHeartSetWork
						&& MyApp.isHeartSetContinue) {
					MyApp.getIntance().mService
							.set_heart(HeartHelper.TYPE_GET_MODE);
				}
			}
		}, 0, 1 * 1000);
	}

	/**
	 * Data packets get their own receiver, so receiveHeart sees only ACTION_RECEIVE_DATA. Both
	 * receivers are unregistered in onDestroyView.
	 */
	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		IntentFilter heartFilter = new IntentFilter();
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.WRITE_DESCRIPTOR");
		intentFilter.addAction("com.selmemex.smart_movement.ACTION_HEART_SETTING_CHANGED");
		intentFilter.addAction("syncfinish");

		heartFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_DATA");

		getActivity().registerReceiver(heartBLEBroadcastReceiver, heartFilter);
		getActivity().registerReceiver(myBLEBroadcastReceiver, intentFilter);
	}

	/**
	 * Forwards only ACTION_RECEIVE_DATA broadcasts to receiveHeart.
	 */
	private BroadcastReceiver heartBLEBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_DATA")) {
				receiveHeart(intent);
			}
		}
	};

	/**
	 * A disconnect ends the test as if the band had stopped it. A settings change reloads the
	 * alarm values and stops vibrating. The connected, failed, adapter-state and date-changed
	 * actions are registered but have no branch here.
	 */
	private BroadcastReceiver myBLEBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action
					.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_DISCONNECTED")) {

				cancelAllTimer();
				stopTestByBound();
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.WRITE_DESCRIPTOR")) {
			} else if (action.equals("com.selmemex.smart_movement.ACTION_HEART_SETTING_CHANGED")) {
				initAlarm();
				setVibrate(false);
			} else if (action.equals("syncfinish")) {
				System.out.println("Global.SYNCFINISH");
				// 同步结束后，自动启动心率
				timerStartTestSuccess();
			}
		}
	};

	private boolean isFirst = true;

	/**
	 * Registers the app id with the WeChat SDK; api is then used by shareToWeChat.
	 */
	private void initWeChat() {
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);

		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Rebinds every view field to the given page and attaches this fragment as their touch
	 * listener. All three pages share one layout, so later writes go to the page most recently
	 * passed here.
	 */
	private void initUI(View view) {

		text_date = (TextView) view.findViewById(R.id.text_date);
		button_date_left = (TextView) view
				.findViewById(R.id.button_date_left);
		button_date_right = (TextView) view
				.findViewById(R.id.button_date_right);
		image_share = (ImageView) view.findViewById(R.id.image_share);
		text_test = (TextView) view.findViewById(R.id.text_test);
		text_test.setOnTouchListener(this);
		text_value = (TextView) view.findViewById(R.id.text_value);
		layout_average = (RelativeLayout) view
				.findViewById(R.id.layout_average);

		text_date.setOnTouchListener(this);
		button_date_left.setOnTouchListener(this);
		button_date_right.setOnTouchListener(this);
		image_share.setOnTouchListener(this);
		image_line = (ImageView) view.findViewById(R.id.image_line);
		image_line_left = (ImageView) view.findViewById(R.id.image_line_left);
		image_tip = (ImageView) view.findViewById(R.id.image_tip);
		image_tip.setOnTouchListener(this);

		layout_chart_day = (RelativeLayout) view
				.findViewById(R.id.layout_chart_day);

		chart_bar = (StackBarChart01View) view.findViewById(R.id.chart_bar);
		chart_bar.setOnTouchListener(this);

		text_max = (TextView) view.findViewById(R.id.text_max);
		text_average = (TextView) view.findViewById(R.id.text_average);
		text_min = (TextView) view.findViewById(R.id.text_min);
		text_low = (TextView) view.findViewById(R.id.text_low);
		text_normal = (TextView) view.findViewById(R.id.text_normal);
		text_high = (TextView) view.findViewById(R.id.text_high);
		text_exorbitant = (TextView) view.findViewById(R.id.text_exorbitant);

		/**
		 * rectangle */
		mRectView = (RectView) view.findViewById(R.id.mRectView);	
		FormatHelper.changeFonts((RelativeLayout) view.findViewById(R.id.layout_content), getActivity());
	}

	/**
	 * Public refresh entry point. isDateChanged first moves the shown day back to today, then the
	 * pager pages are refilled.
	 */
	public void updateHeartFragment(boolean isUpdateBySync,
                                    boolean isDateChanged) {
		Log.i(TAG, "update heart fragment");
		if (isDateChanged) {
			currentDate = CalendarHelper.getToday();
		}
		updateViewPager(isUpdateBySync);
	}

	/**
	 * When playing is requested and the alarm is on, the player is created once from the stored
	 * ring URL and started, or restarted if idle. Otherwise it is stopped and released, but only
	 * when it is playing.
	 */
	private void playRing(boolean isPlay) {
		if (isPlay) {
			if (isAlarm) {
				urlAlarmRing = HeartHelper.getHeartAlarmRingUrl();
				if (mp == null) {
					mp = MediaPlayer.create(getActivity(),
							Uri.parse(urlAlarmRing));
					try {
						mp.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (!mp.isPlaying()) {
					mp.start();
				}
			} else {
				if (mp != null) {
					if (mp.isPlaying()) {
						mp.stop();
						mp.release();
						mp = null;
					}
				}
			}
		} else {
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
					mp.release();
					mp = null;
				}
			}
		}
	}

	private boolean isVibrating = false;
	private boolean isLostMode = false;

	/**
	 * Vibrates once for 1000 ms when the alarm and vibration are both enabled. isVibrating stays
	 * true until setVibrate(false), so later alarms do not vibrate again before then.
	 */
	private void setVibrate(boolean on_off) {
		if (on_off) {
			if (isAlarm && isAlarmvibration) {
				if (!isVibrating) {
					vib.vibrate(1000);
					isVibrating = true;
				}
			} else {
				if (isVibrating) {
					vib.cancel();
					isVibrating = false;
				}
			}
		} else {
			if (isVibrating) {
				vib.cancel();
				isVibrating = false;
			}
		}
	}

	private void initAlarm() {
		isAlarm = HeartHelper.getIsHeartAlarmOn();
		isAlarmRing = HeartHelper.getIsHeartAlarmRingOn();
		isAlarmvibration = HeartHelper.getIsHeartAlarmVibrationOn();
		urlAlarmRing = HeartHelper.getHeartAlarmRingUrl();
		valueAlarmLow = HeartHelper.getHeartAlarmValueLow();
		valueAlarmHigh = HeartHelper.getHeartAlarmValueHigh();
	}

	int count_receive_rssi = 0;

	/**
	 * true hides the summary, the bar chart and the rects and shows the live line chart; false
	 * does the reverse.
	 */
	private void showBarChart(boolean isStart) {
		if (isStart) {
			layout_average.setVisibility(View.GONE);
			chart_bar.setVisibility(View.GONE);
			mRectView.setVisibility(View.GONE);
			
			layout_chart_day.setVisibility(View.VISIBLE);
		} else {
			layout_average.setVisibility(View.VISIBLE);
			chart_bar.setVisibility(View.VISIBLE);
			mRectView.setVisibility(View.VISIBLE);
			
			layout_chart_day.setVisibility(View.GONE);
		}
	}
	/**
	 * Max, average and min come from heartProcessList through HeartHelper.getMaxAverageMin_day;
	 * the zone labels are reset from resources.
	 */
	private void initValue(){
		HeartDaily heartDaily = HeartHelper.getMaxAverageMin_day(heartProcessList);
		text_max.setText(getString(R.string.Heart_max)+heartDaily.getMax());
		text_average.setText(getString(R.string.Heart_avrager)+heartDaily.getAverage());
		text_min.setText(getString(R.string.Heart_min)+heartDaily.getMin());
		text_low.setText(getString(R.string.Heart_low));
		text_normal.setText(getString(R.string.Heart_normal));
		text_high.setText(getString(R.string.Heart_high));
		text_exorbitant.setText(getString(R.string.Heart_strong));
	}
	
	/**
	 * Sets margins of 25, 20, 10 and 40 dp for left, top, right and bottom, converted to px for
	 * the screen density. The same array goes to setDrawData, with a count of 0 when the list is
	 * null or empty.
	 */
	private void initRect(ArrayList<HeartProcess> heartProcessList){
		mRectView.setOnTouchListener(this);
		int[] ltrb = new int[] {
				DensityUtil.dip2px(getActivity(), 25),
				DensityUtil.dip2px(getActivity(), 20),
				DensityUtil.dip2px(getActivity(), 10),
				DensityUtil.dip2px(getActivity(), 40) };
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRectView.getLayoutParams();
		params.setMargins(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
		mRectView.setLayoutParams(params);
		
		if(heartProcessList != null && heartProcessList.size() > 0){
			mRectView.setDrawData(0, 20, 10, heartProcessList.size(), ltrb);
		}else{
			mRectView.setDrawData(0, 20, 10, 0, ltrb);
		}
	}
}
