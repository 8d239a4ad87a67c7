package com.selmemex.smart_movement.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneStateListener;
import android.view.GestureDetector;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartDaily;
import com.selmemex.smart_movement.bean.HistoryDay;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.ImgVersion;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.main.basefragment.KeyDownListener;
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
import com.selmemex.smart_movement.view.LineValue;
import com.selmemex.smart_movement.view.VerticalTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Implements View.OnTouchListener plus the update callbacks declared by the goal, profile, home,
 * scan, bound, alarm, day-time, about, vibration, language, heart and blood-pressure fragments, so
 * each of those fragments can report to this activity.
 */
public class MainActivity extends FragmentActivity implements View.OnTouchListener, GoalFragment.OnGoalUpdateListener,
		ProfileFragment.OnProfileUpdateListener, HomeFragment.OnHomeUpdateListener, BoundScanFragment.OnScanUpdateListener, BoundFragment.OnBoundUpdateListener,
		AlarmSetFragment.OnAlarmSetUpdateListener, DayTimeFragment.OnDayTimeListener, AlarmFragment.OnAlarmUpdateListener, AboutFragment.OnAboutUpdateListener,
		TouchVibrationFragment.OnTouchVibrationUpdateListener, LanguageSelectFragment.OnLanguageUpdateListener, HeartFragment.OnHeartUpdateListener, HeartSettingFragment.OnHeartSettingListener, BloodPressureFragment.CallBack, BoundScanFragment0509.OnScanUpdateListener0509 {

	private String TAG = "MainActivity";

	// 返回键设置震动标志变量
	private boolean isVibrating = false;
	
	private LineValue line_value,line_value_month;
	private ImageView iv_main_guide;

	// 产生震动的变量
	private Vibrator vib;
	// 图表精灵
	private GraphicalView mChartView,mChartView_heart_month,mChartView_heart_week;
	private ImageView image_chart_arrow;// 箭头
	private float[] xArray_month,xArray_week;
	// 记录开始与结束点的坐标
	private int startX, startY, endX, endY;


	// 被操作的视图
	private RelativeLayout layout_chart_month,layout_chart_week;
	private LinearLayout month_mark,week_mark;
	
	private int width;

	// 图表数据集合
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	// 用于渲染的类
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	// date
	
	private Calendar currentDate;
	
	private GestureDetector gestureDetector;
	private MainFragmentHelper mainHelper;


	private ProgressDialog dialog_setting;
	private ProgressDialog dialog_bounding;
	private ProgressDialog dialog_unbounding;
	private Dialog dialog_sync;
	private View view_progress;
	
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
	
	private boolean isClosedByUser = false;
	private boolean isCallComing = false;
	private boolean isCalling = false;
	private boolean isSyncing = false;
	
	/**
	 * Assigned by a field initializer, so it is fetched while the activity is being constructed,
	 * before onCreate runs.
	 */
	private FragmentManager fMgr = getSupportFragmentManager();
	
	private int profileID = -1;

	private int partSyncTimes;//循环同步的次数
	// 读取历史记录
	private List<HistoryDay> historyList_weekly = new ArrayList<HistoryDay>();
	private List<HistoryDay> historyList_monthly = new ArrayList<HistoryDay>();

	private List<HeartDaily> heartDailyList_monthly = new ArrayList<HeartDaily>();
	private List<HeartDaily> heartDailyList_weekly = new ArrayList<HeartDaily>();
	
	private List<HistoryHour> stepHourList = new ArrayList<HistoryHour>();
	private List<HistoryHour> sleepHourList = new ArrayList<HistoryHour>();
	/**
	 * Unlike the lists above, these two start as null rather than empty and must be assigned
	 * before they are read.
	 */
	private List<Heart> heart_month;
	private List<HistoryHour> historyHourList_month;
	private int count = 0;
	private int sn = 0;	//历史记录序列号，同步开始时同步天数的参数
	private int currentSn = 0;	//当前历史记录序列号，同步结束后当前历史记录序列号
	
	private int hourLabel = 18;
	
	/**
	 * The request codes 9, 8 and 10 must stay distinct, because the result callback can only tell
	 * the requests apart by this code.
	 */
	private final static int REQUECT_SDCARD_IMG = 9;// 获取SDCARD图片版本号常量
	private final static int REQUECT_SDCARD_APP = 8; // 获取SDCARD应用程序版本号常量
	
	private final static int REQUECT_LOCATION = 10; //获取定位权限
	
	private boolean IsNeedSyncOneMoreDayAct;
	private boolean IsNeedSyncOneMoreDaySleep;

	private String serviceVersion;
	private String serviceVersion_img;
	

	/**
	 * Blank finals with no initializer, so every constructor must assign each of them exactly
	 * once.
	 */
	private final int BLE_STATE_NULL;
	private final int BLE_STATE_CONNECTING;
	/**
	 * Static and public, so it is shared by all instances, readable from other classes, and keeps
	 * its value across activity recreation for as long as the process lives.
	 */
	public static boolean isBleOn = false;
	private int ble_state;

	/**
	 * Held as a long, unlike lastSyncTime and markSyncTime, which are Calendar objects.
	 */
	private long last_sync_time;
	private int times_sync;
	
	private boolean isGettingBoundState;
	
	private ImgVersion imgVersion;

	private boolean isSH08Before20150928;
	
	private boolean isScanDevice;
	
	private Calendar lastSyncTime;

	private long currentTime;

	private Calendar currentdate;

	@SuppressLint("HandlerLeak") 
	public Handler myHandler;// 处理事件的Handler
	
	private String addressBounded;

	
	
	// 启动Service时为其传送参数
    private ServiceConnection myServiceConnection;

    private ServiceConnection mServiceConnectedDownload;

    private Timer listen_time_change_bu_user;

    private Timer listen_date_change;

    
	private boolean isNewStartupMan;

	private GestureDetector.SimpleOnGestureListener MyGestureDetector;

	// 监听来电广播
    private BroadcastReceiver phoneReceive;

    private int connectTimes;
    
    private boolean isDisconnect;
    
    //获取蓝牙状态的广播
    private BroadcastReceiver myBLEBroadcastReceiver;
    
    /**
     * Stays 0 until code in this activity changes it, because int fields default to zero.
     */
    private int timer_sync_process_timeout_count;

	private PhoneStateListener myPhoneStateListener;
	
	// 监听短信广播
    private BroadcastReceiver SMSReceiver;
    
    
    private KeyDownListener keyDownListener;
    
	private boolean isSH08orSH06Before20160501;

	private boolean isUpdateVersion;

	//语言变更的广播
    private BroadcastReceiver localeChangedReceiver;
    
    private View.OnClickListener myOnClickListener;
    
    private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener;

    private DialogInterface.OnKeyListener myOnKeyListener;
    
    private boolean isUnBounding;
    
    
    private boolean isUpDataScanStart;//判断设备升级时是否要受idWand开关的影
    
	private boolean isSmartMovement0509Connectting;//判断当前连接的手环是不是9S0509的手环
	private boolean isSmartMovement0608Connectting;//判断当前连接的手环是不是8S0608的手环
	
	private int index;
	
	private int index_month;
	private int index_week;
	private boolean isChange;

	/**
	 * Public so other classes can set them directly; like every boolean field here they start
	 * false.
	 */
	public boolean isNeedProfile;
	public boolean isNeedAlarm;
	public boolean isNeedAlarm2;
	public boolean isNeedDayTime;
	public boolean isNeedVibration;
	public boolean isNeedHeart;
	public boolean isNeedGoal;
	public boolean isNeedUnit;
	public boolean isNeedAll;

	/**
	 * Each java.util.Timer runs its tasks on its own background thread, not the main thread. A
	 * cancelled Timer cannot be scheduled again, so restarting any of these needs a new instance.
	 */
	private Timer timer_scan_again;

	private Timer timer_read_rssi;

	private Timer timer_bound_timeout;

	private Timer timer_no_response;

	private Timer timer_scan_timeout;

	private Timer timer_setting_timeout;

	private Timer timer_sync_delay;

	private Timer timer_sync_process_timeout;

	private Timer timer_sync_timeout;

	private Timer timer_unbound_timeout;

	private Calendar markSyncTime;

}
