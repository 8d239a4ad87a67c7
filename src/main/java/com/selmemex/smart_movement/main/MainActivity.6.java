package com.selmemex.smart_movement.main;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartDaily;
import com.selmemex.smart_movement.bean.HistoryDay;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.bean.Notification;
import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.CalculateHelper;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.ParserHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.RssiHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.main.helper.MainBleHelper;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Host activity that receives the callbacks of all the listed fragments and drives the band link,
 * call alerts and the week and month charts.
 */
public class MainActivity extends FragmentActivity implements View.OnTouchListener, GoalFragment.OnGoalUpdateListener, ProfileFragment.OnProfileUpdateListener, HomeFragment.OnHomeUpdateListener, BoundScanFragment.OnScanUpdateListener, BoundScanFragment0509.OnScanUpdateListener0509, BoundFragment.OnBoundUpdateListener, AlarmSetFragment.OnAlarmSetUpdateListener, DayTimeFragment.OnDayTimeListener, AlarmFragment.OnAlarmUpdateListener, AboutFragment.OnAboutUpdateListener, TouchVibrationFragment.OnTouchVibrationUpdateListener, LanguageSelectFragment.OnLanguageUpdateListener, HeartFragment.OnHeartUpdateListener, HeartSettingFragment.OnHeartSettingListener, BloodPressureFragment.CallBack {
    private RelativeLayout layout_chart_week, layout_chart_month;
    private VerticalTextView map_cal, map_step;//week step cal
    private VerticalTextView map_cal_month, map_step_month;//month step cal
    private TextView text_average_week, text_average_month;
    private GraphicalView mChartView, mChartView_heart_month, mChartView_heart_week;
    private int width;
    private float[] xArray_month, xArray_week;
    private MyApp mApp;
    private Vibrator vib;
    private boolean isVibrating = false;
    private RadioButton radio_home;
    private Timer timer_read_rssi;
    private Timer timer_no_response;
    private ServiceConnection mServiceConnectedDownload;
    private MainFragmentHelper mainHelper;
    private String TAG = "MainActivity";
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    private boolean isSyncing = false;
    @SuppressLint("HandlerLeak")
    public Handler myHandler;

    private void sendCallRemind(Context context, BLEService mService, String name) {
        // Connection state 2 is the only state in which the reminder is written. Otherwise the
        // call is silently dropped.
        if (mService != null && mService.getConnectionState() == 2) {
            mService.write_call_reminder(context, name);
        }
    }

    //Receive Battery
    private void receiveBattery(byte[] val) {
        int level = -1;
        // A null payload stores level -1. A non-null one must hold at least 2 bytes, since the
        // level is read from index 1.
        if (val != null) {
            level = ParserHelper.getByteValue(val[1]);
        }
        Log.i("testdevice", "level = " + level);
        DeviceHelper.setBatteryLevel(level);
        mainHelper.updateBattery();
    }

    private void readRSSI() {
        // Cancelling the old timer first keeps only one RSSI poller alive. The poll runs at once
        // and then every 500 ms on the timer thread, and it skips ticks while not connected.
        TimerHelper.cancelTimer(timer_read_rssi);
        timer_read_rssi = new Timer();
        timer_read_rssi.schedule(new TimerTask() {
            @Override
            public void run() {
                if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == 2) {
                    MyApp.getIntance().mService.getRssiVal();
                }
            }
        }, 0L, 500L);
    }


    //Lost Mode
    private void sendLostMode(int rssi) {
        int result = RssiHelper.getRssiAverage(rssi);
        long sync_time;
        if (!isSyncing && radio_home.isChecked() && MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == 2 && result > -80) {
            sync_time = System.currentTimeMillis();
            long l = sync_time - last_sync_time;
        }
    }

    private void setDiveceShake(int result) {
        if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == 2
                && !isSyncing && result <= -97) {
            Log.i("lost", "rssi result = " + result);
            MyApp.getIntance().mService.set_lost_mode(1);
        }
    }

    private void setPhoneShake(int result) {
        if (result <= -97) {
            // isVibrating keeps repeated weak readings from restarting the pattern. The same
            // threshold of -97 clears it.
            if (!isVibrating) {//if device lost, vibrate
                long[] pattern = {0, 800, 1200, 800};
                // The repeat index 2 makes the pattern loop from its third entry. After the first
                // 800 ms buzz it cycles 1200 ms off and 800 ms on until cancel() is called.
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
        // Falls back to id 1 when no stored profile matches the current profile name.
        int id = 1;
        String name = ProfileHelper.getProfileName();
        Profile profileInUsed = DatabaseProvider.queryProfile(context, name);
        if (profileInUsed != null) {
            id = profileInUsed.getID();
        }
        Log.i("profile", "id = " + id + ",   name = " + name);

        return id;
    }

    private void setTimerPhone(final String number, int seconds) {
        TimerHelper.cancelTimer(timer_no_response);
        timer_no_response = new Timer();
        // The zero delay runs the task at once on the Timer's own thread, not the UI thread.
        // Cancelling first leaves at most one pending call task.
        timer_no_response.schedule(new TimerTask() {
            @Override
            public void run() {
                if (DeviceHelper.isNP() || DeviceHelper.isNY() || DeviceHelper.isNS() || DeviceHelper.isNX() || DeviceHelper.is3X()) {
                    if (DeviceHelper.is09NotHaveFont()) {
                        sendCallRemind(MainActivity.this, MyApp.getIntance().mService, number);
                    } else {
                        // isSending keeps a second call notification from starting while one is
                        // still in flight. myHandler must be assigned before this runs, because
                        // the flag is cleared through it.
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
                        }
                    }

                } else if (DeviceHelper.is07N0()) {
                    if (!mApp.isSending()) {
                        // This model is sent an empty string instead of the caller number.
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
                            // 状态已被设置 不可访问
                        }
                    }

                } else {
                    // Models not matched above get the plain call reminder, which is written only
                    // while connected.
                    sendCallRemind(MainActivity.this, MyApp.getIntance().mService, number);
                }
            }
        }, 0L);
    }

    private void sendCallTermination(Context context, BLEService mService) {
        if (mService != null && mService.getConnectionState() == 2) {
            mService.write_call_termination();
        } else {
            // Unlike the call reminder, a termination request made while not connected is reported
            // to the user.
            ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Please_connect_to_your_band_firstly));
        }
    }

    private String addressBounded;

    /**
     * 剥离后的蓝牙操作
     */
    private void updateBluetoothScan(boolean is_back_scan) {
        // ble_state is reset to -1 before any scan decision, whatever branch runs.
        ble_state = -1;
        addressBounded = DeviceHelper.getBoundDeviceAddress();
        System.out.println("address Bounded = " + addressBounded);
        // With neither a bound address nor a pending one there is nothing to reconnect to, so the
        // link is dropped.
        if (addressBounded == null && DeviceHelper.getDeviceAddressTemp() == null) {
            // no bound or pending device address: drop the connection
            MainBleHelper.disconnect();
        } else {
            boolean isAriUpWork = MyApp.getIntance().isAriUpWork;
            // While isAriUpWork is set, no scan is started at all.
            if (!isAriUpWork) {
                if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() != 2) {
                    BluetoothAdapter mBtAdapter = MyApp.getIntance().mService.openBluetooth(this);
                    // A scan starts only when the adapter exists and is enabled. is_back_scan
                    // chooses the background scan over the foreground one.
                    if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                        if (is_back_scan) beginScanDevice_background();
                        else beginScanDevice(MyApp.getIntance().mService);
                    }
                } else if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == 2) {

                }
            }
        }
    }

    private int ble_state;
    private long last_sync_time;

    private void updateBluetoothScanSmart(boolean is_back_scan) {
        // Same as updateBluetoothScan but without the bound address check or the isAriUpWork
        // guard.
        ble_state = -1;

        if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() != 2) {
            BluetoothAdapter mBtAdapter = MyApp.getIntance().mService.openBluetooth(this);
            if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                if (is_back_scan) beginScanDevice_background();
                else beginScanDevice(MyApp.getIntance().mService);
            }
        } else if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == 2) {

        }
    }

    private void showAwakeMonthChart(Calendar currentDate) {
        Log.i("history", "show 30 day chart start");
        // Old chart views are removed first so the layout holds only the newly built chart.
        layout_chart_month.removeAllViews();

        Calendar[] calArray = CalendarHelper.getLastMonthToTomorrow(currentDate);
        Map<Calendar, HistoryDay> map = CalendarHelper.getDayMap(calArray);
        // historyHourList_month must already be loaded; the weekly chart also slices its data from
        // this list.
        historyList_monthly = CalculateHelper.setWeekOrMonthData(map, historyHourList_month);
        mRenderer = ChartHelper.setRenderer_chart_month(this, historyList_monthly, MyApp.getIntance().face, currentDate);
        mDataset = ChartHelper.setDataset_chart_progress_week_awake(this, historyList_monthly);

        mChartView = ChartFactory.getCubeLineChartView(this, mDataset, mRenderer, ChartHelper.SMOTHNESS);

        String text_step = map_step_month.getText().toString();
        // getBytes uses the default charset, so a multibyte label counts as more than 3 even when
        // it shows fewer characters. Long labels turn both axes -90. Short ones leave the step
        // label upright.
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

        // Null days add 0 steps but still count in the divisor, so gaps pull the average down. The
        // list must not be empty.
        int average = totle / historyList_monthly.size();
        text_average_month.setText(getString(R.string.Movement_Daily_Average) + String.valueOf(average));
        Log.i("history", "show average end");
    }

    private List<Heart> heart_month;//heart list data
    private List<HistoryHour> historyHourList_month;// history hour list data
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
        // The fixed ids 11111 (month) and 11112 (week) let the shared touch listener tell the two
        // heart charts apart.
        mChartView_heart_month.setId(11111);
        // 31 points give 30 tap buckets between the first and last point.
        xArray_month = calculateXArray(31);
        mChartView_heart_month.setOnTouchListener(this);
        layout_chart_month.addView(mChartView_heart_month, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    private List<HistoryDay> historyList_weekly = new ArrayList<>();
    private List<HistoryDay> historyList_monthly = new ArrayList<>();

    /**
     * show awake data
     */
    private void showAwakeWeekChart(Calendar currentDate) {
        Log.i("history", "show 7 day chart start");
        map_step.setVisibility(View.VISIBLE);
        map_cal.setVisibility(View.VISIBLE);

        layout_chart_week.removeAllViews();

        historyList_weekly.clear();
        // The week is cut from the month's hourly list instead of being queried separately.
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

        // This always divides by 7, whatever the list size, and days that are null still count in
        // the divisor.
        int average = totle / 7;
        text_average_week.setText(getString(R.string.Movement_Daily_Average) + String.valueOf(average));
    }

    private List<HeartDaily> heartDailyList_monthly = new ArrayList<>();
    private List<HeartDaily> heartDailyList_weekly = new ArrayList<>();
    private void showHeartWeekChart(Calendar currentDate) {
        map_step.setVisibility(View.GONE);
        map_cal.setVisibility(View.GONE);

        layout_chart_week.removeAllViews();

        heartDailyList_weekly.clear();
        // The heart week is likewise sliced from heart_month, which must be loaded first.
        List<Heart> weeklyHistoryHourList = CalculateHelper.getWeekHistoryHourListHeart(currentDate, heart_month);

        Calendar[] calArray = CalendarHelper.getLastWeekToTomorrow(currentDate);
        Map<Calendar, HeartDaily> map = CalendarHelper.getDayMap_heart(calArray);

        heartDailyList_weekly = CalculateHelper.setWeekOrMonthData_heart(map, weeklyHistoryHourList);
        mDataset = ChartHelper.setDataset_chart_progress_week_heart(this, heartDailyList_weekly);
        mRenderer = ChartHelper.setRenderer_chart_month_heart(this, heartDailyList_weekly, MyApp.getIntance().face, currentDate);
        addWeekOrMonthDailyAverage(text_average_week, heartDailyList_weekly);
        mChartView_heart_week = ChartFactory.getCubeLineChartView(this, mDataset, mRenderer, ChartHelper.SMOTHNESS);
        mChartView_heart_week.setId(11112);
        // 8 points give 7 tap buckets, one per day in the week.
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
        // Adding 0.5 before the cast rounds half up: daily averages 70 and 71 sum to 141, 141 / 2
        // = 70.5, and 70.5 + 0.5 truncates to 71. An empty list gives 0f / 0 = NaN, which the int
        // cast turns into 0.
        count = (int) ((float) count / heartDailyList_weekly.size() + 0.5);
        view.setText(getString(R.string.Movement_Daily_Average) + count);

    }

    /**
     * 考虑画面左右边距
     */
    private float[] calculateXArray(int count) {
        float[] xArray = new float[count];
        // This reads the content view's right edge, so it only gives a real width after layout;
        // before that it is 0 and every point collapses toward LEFT.
        width = getWindow().findViewById(android.R.id.content).getRight();

        float line = width - ChartHelper.LEFT - ChartHelper.RIGHT;
        // The divisor is count - 2, so the points span count - 1 intervals and the last one lies
        // one interval past the right margin, closing the final tap bucket. With a line of 600 px
        // and count 8, the interval is 100 and the points run from LEFT to LEFT + 700.
        float interval = line / (count - 2);
        int mark = ChartHelper.LEFT;
        for (int i = 0; i < count; i++) {
            xArray[i] = (mark + i * interval);
        }
        return xArray;
    }

    private int index_week, index_month;

    private float getXValue(int x_event, float[] xArray) {
        // The loop stops one short of the end because each bucket needs an upper bound. A touch
        // outside every bucket returns 0f and leaves index_week unchanged.
        for (int i = 0; i + 1 < xArray.length; i++) {
            if (x_event >= xArray[i]
                    && x_event < xArray[i + 1]) {
                index_week = i;
                return xArray[i];
            }
        }
        return 0f;
    }

    private float getXValue_month(int x_event, float[] xArray) {
        // This matches getXValue, but it records the bucket in index_month instead of index_week.
        for (int i = 0; i + 1 < xArray.length; i++) {
            if (x_event >= xArray[i]
                    && x_event < xArray[i + 1]) {
                index_month = i;
                return xArray[i];
            }
        }
        return 0f;
    }

    private void initServiceDownload() {

        Intent it = new Intent(this, DownloadService.class);
        // BIND_AUTO_CREATE starts DownloadService if it is not running. mServiceConnectedDownload
        // must be assigned before this call.
        bindService(it, mServiceConnectedDownload, Context.BIND_AUTO_CREATE);
    }

    private PhoneStateListener myPhoneStateListener;
    private void initPhoneListener() {
        TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only call state changes are subscribed. myPhoneStateListener must be assigned before
        // this runs.
        tpm.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

}
