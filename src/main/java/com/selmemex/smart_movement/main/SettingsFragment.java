/*
 * Builds the "Me"/settings screen for the paired band. It shows the profile name and portrait,
 * today's step goal, the battery level, the bound state and the background-scan state, and it
 * shows or hides rows to match the device family that DeviceHelper reports. initUI wires every row
 * to myOnClickListener. The action methods then hide the settings page through FragmentHelper and
 * open a sub-fragment or activity, and several of them first require a connected BLEService. The
 * call and SMS toggles go through a runtime-permission gate in MyOnCheckedChangeListener, and
 * onRequestPermissionsResult completes the gate. The refresh sequence of initData, initRemind and
 * getBattery runs on both onResume and onHiddenChanged.
 */
package com.selmemex.smart_movement.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Goal;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.KeyBoardHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.RemindHelper;
import com.selmemex.smart_movement.helper.ScreenHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.main.basefragment.BaseFragment;
import com.selmemex.smart_movement.main.settings.AboutFragment;
import com.selmemex.smart_movement.main.settings.AlarmFragment;
import com.selmemex.smart_movement.main.settings.BackgoundScanFragment;
import com.selmemex.smart_movement.main.settings.BatteryFragment;
import com.selmemex.smart_movement.main.settings.BloodPressureFragment;
import com.selmemex.smart_movement.main.settings.BoundFragment;
import com.selmemex.smart_movement.main.settings.BoundScanFragment0509;
import com.selmemex.smart_movement.main.settings.CameraActivity;
import com.selmemex.smart_movement.main.settings.DayTimeFragment;
import com.selmemex.smart_movement.main.settings.GoalFragment;
import com.selmemex.smart_movement.main.settings.HeartSettingFragment;
import com.selmemex.smart_movement.main.settings.LanguageSelectFragment;
import com.selmemex.smart_movement.main.settings.LostSettingFragment;
import com.selmemex.smart_movement.main.settings.NotifycationFragment;
import com.selmemex.smart_movement.main.settings.PortraitFragment;
import com.selmemex.smart_movement.main.settings.ProfileFragment;
import com.selmemex.smart_movement.main.settings.TouchVibrationFragment;
import com.selmemex.smart_movement.service.BLEService;
import com.selmemex.smart_movement.splash.TypeActivity;
import com.selmemex.smart_movement.view.MyCircleImageView;

import java.util.Calendar;

public class SettingsFragment extends BaseFragment {

    private String TAG = "SettingsFragment";
    /**
     * These labels are looked up once in initUI. upDateText resets their text from string
     * resources, and initData overwrites the dynamic ones (name, goal, bound, background state).
     */
    private TextView text_device, text_name, text_goal, text_bound, text_background_state
            , text_help, text_profile, text_call, text_sms, text_alarm, text_camera, text_touch_vibration
            , text_heart, text_lost, text_daytime, text_background, text_language, text_about
            , text_goal_default, text_battery, text_battery_default, text_me_default, text_blood, text_notification;
    /**
     * These rows are kept as fields because initMultApp(1) switches their visibility by device
     * type. The other clickable rows are only local variables in initUI.
     */
    private RelativeLayout layout_notification, layout_blood, layout_sms, layout_heart, layout_camera, layout_touch_vibration, layout_device, layout_language;
    private ToggleButton tb_sms_state, tb_call_state;

    /**
     * The portrait view is updated in initData only when the stored head image file decodes to a
     * bitmap.
     */
    private MyCircleImageView image_portrait;
    /**
     * This is the host, cast in onAttach. getBattery asks it whether a sync is running before it
     * starts a battery request.
     */
    private MainActivity activity;
    /**
     * The fragment manager is fetched lazily by each navigation method. initMultApp(3) uses it
     * without its own null check, but its only caller, actionClickBound, sets it first.
     */
    private FragmentManager fMgr;

    /**
     * initData sets this from whether a bound device address is stored. actionClickBound reads it
     * to choose between the bound-device page and the scan page.
     */
    private boolean isBounded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyApp.getIntance().initLanguage();

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // The returned profile id is ignored here. initData calls initProfileID again and uses its
        // result for the goal query.
        MainActivity.initProfileID(getActivity());

        // initUI must run before initTextFont, because initTextFont dereferences text_goal and
        // text_battery, which initUI assigns.
        initUI(view);
        FormatHelper.changeFonts((RelativeLayout) view.findViewById(R.id.layout_root), getActivity());
        initTextFont();


        // Sets the row visibility for the current device once at creation. The same call repeats
        // whenever the fragment is shown again.
        initMultApp(1);

        initLocaleBroadcast();


        return view;
    }

    /**
     * When this fragment is shown or hidden rather than recreated, onResume does not run. This
     * method therefore repeats the refresh when the fragment becomes visible and only hides the
     * keyboard when it is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.i(TAG, "hidden " + hidden);

        if (hidden) {
            KeyBoardHelper.hideKeyboard(getActivity());
        } else if (!hidden) {
            // The order is: visibility, then initData (which also redraws the battery text from
            // the last stored level), then a fresh battery request.
            initMultApp(1);
            initData();
            initRemind();
            getBattery();
        }
    }

    /**
     * Holds the most recently started request thread. A new thread replaces the reference on each
     * refresh, and nothing waits on it.
     */
    private Thread getBatteryThread;

    /**
     * 从手环获取电量
     */
    private void getBattery(){
        // No battery request is made while the host reports a sync in progress.
        if (!activity.isSyncing()) {
            getBatteryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // With no service or no connection, the thread ends without sending anything.
                    if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {

                        // wait until heart rate setting is idle or allows continuing
                        while (true) {
                            if (!MyApp.isHeartSetWork) {
                                break;
                            }

                            if (MyApp.isHeartSetContinue) {
                                System.out.println("MyApp.isHeartSetContinue");
                                MyApp.isHeartSetContinue = false;
                                break;
                            }
                        }
                        // The level is not returned here. The displayed text changes only when
                        // initMultApp(2) runs again, for example through updateBattery or the next
                        // initData.
                        MyApp.getIntance().mService.get_battery_level();
                    }
                }
            });

            getBatteryThread.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the same refresh as onHiddenChanged apart from initMultApp(1).
        MainActivity.initProfileID(getActivity());

        initData();
        initRemind();
        getBattery();
    }


    @Override
    public void onAttach(Activity activity) {

        // A host that is not a MainActivity fails here, before super.onAttach runs, with a
        // replacement ClassCastException message.
        try {
            this.activity = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(" activity can't be cast to MainActivity");
        }
        super.onAttach(activity);
    }

    /**
     * Every navigation method follows the same pattern: get the fragment manager on first use,
     * hide the settings page, then show a freshly created sub-fragment under a fixed tag.
     */
    private void actionclickNotification() {

        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show notification fragment**/
        Fragment fragment = new NotifycationFragment();
        FragmentHelper.showFragment(fMgr, fragment, "FRAGMENT_SETTINGS_NOTIFICATION");
    }

    private void actionClickBlood() {
        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show bloodpressure fragment**/
        Fragment blood_fragment = new BloodPressureFragment();
        FragmentHelper.showFragment(fMgr, blood_fragment, "FRAGMENT_SETTINGS_BLOOD");

    }

    /**
     * 点击短信提醒
     */
    private void actionClickSms() {
        // Stores the toggle's current checked state. It runs after the permission gate passes,
        // when the toggle is switched off, or after a granted permission result.
        RemindHelper.setSms(tb_sms_state.isChecked());
    }

    /**
     * Public entry point for redrawing only the battery text from DeviceHelper's stored level,
     * without touching the other rows.
     */
    public void updateBattery() {
        initMultApp(2);
    }


    private void actionClickPortraint() {

        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show portrait fragment**/
        Fragment fragment_portrait = new PortraitFragment();
        FragmentHelper.showFragment(fMgr, fragment_portrait, "FRAGMENT_SETTINGS_PORTRAIT");
    }

    private void actionClickGoal() {
        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show goal fragment**/
        Fragment fragment_goal = new GoalFragment();
        FragmentHelper.showFragment(fMgr, fragment_goal, "FRAGMENT_SETTINGS_GOAL");

    }

    /**
     * The settings page is hidden before the branch, so both outcomes replace it. Bound devices
     * get BoundFragment, and unbound ones get the scan page through initMultApp(3).
     */
    private void actionClickBound() {
        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show bound fragment**/
        if (isBounded) {
            Fragment fragment_bound = new BoundFragment();
            FragmentHelper.showFragment(fMgr, fragment_bound, "FRAGMENT_SETTINGS_BOUND");
        } else {
            initMultApp(3);
        }
    }

    private void actionClickBattery() {
        // The connection check comes before any hiding. When disconnected, the user gets a toast
        // and the settings page stays visible.
        if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
            if (fMgr == null) {
                fMgr = getFragmentManager();
            }
            FragmentHelper.hideSettingFragment(fMgr);

            /**show battery fragment**/
            Fragment fragment_battery = new BatteryFragment();
            FragmentHelper.showFragment(fMgr, fragment_battery, "FRAGMENT_SETTINGS_BATTERY");
        } else {
            Log.i(TAG, "not connected to your device");
            ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_Please_bound_your_watch_firstly));
        }

    }

    private void actionClickProfile() {
        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show profile fragment**/
        Fragment fragment = new ProfileFragment();
        FragmentHelper.showFragment(fMgr, fragment, "FRAGMENT_SETTINGS_PROFILE");
    }

    private void actionClickCall() {
        // The call reminder is stored as a number: 1 when checked and -1 when not. initUI treats
        // -1 as off and any other value as on.
        if (tb_call_state.isChecked()) {
            RemindHelper.setCallTime(1);
        } else {
            RemindHelper.setCallTime(-1);
        }
    }

    private void actionClickAlarm() {
        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show alarm fragment**/
        Fragment fragment = new AlarmFragment();
        FragmentHelper.showFragment(fMgr, fragment, "FRAGMENT_SETTINGS_ALARM");
    }

    private void actionClickCamera() {
        // The camera needs a connected band and at least one device camera. Permissions were
        // already checked in myOnClickListener or onRequestPermissionsResult.
        if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
            int cameraNumber = Camera.getNumberOfCameras();
            Log.i("camera", "cameraNumber = " + cameraNumber);
            if (cameraNumber < 1) {
                ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Camera_open_fail));
            } else {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                getActivity().startActivity(intent);
            }
        } else {
            ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_Please_connect_to_your_band_firstly));
        }

    }

    private void actionClickTouchVibration() {
        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show touch vibration fragment**/
        Fragment fragment = new TouchVibrationFragment();
        FragmentHelper.showFragment(fMgr, fragment, "FRAGMENT_SETTINGS_TOUCH_VIBRATION");
    }


    private void actionClickDayTime() {
        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show day time fragment**/
        Fragment fragment = new DayTimeFragment();
        FragmentHelper.showFragment(fMgr, fragment, "FRAGMENT_SETTINGS_DAY_TIME");
    }

    private void actionBackgroundScan() {
        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show background scan fragment**/
        Fragment fragment = new BackgoundScanFragment();
        // This page, like language, about, heart and lost mode, is opened with
        // FragmentHelper.addFragment instead of showFragment.
        FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_BACKGROUND_SCAN");
    }

    private void actionDevice(){
        // Device selection starts TypeActivity directly and does not hide the settings page first.
        startActivity(new Intent(getActivity(), TypeActivity.class));
    }

    private void actionLanguage() {
        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show language fragment**/
        Fragment fragment = new LanguageSelectFragment();
        FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_LANGUAGE");
    }

    private void actionClickAbout() {
        if (fMgr == null) {
            fMgr = getFragmentManager();
        }
        FragmentHelper.hideSettingFragment(fMgr);

        /**show about fragment**/
        Fragment fragment = new AboutFragment();
        FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_ABOUT");
    }

    private void actionClickHeart() {
        // The heart alarm settings open only while the band is connected. Otherwise the user gets
        // the same "connect first" toast that the camera and lost mode rows show.
        if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
            if (fMgr == null) {
                fMgr = getFragmentManager();
            }
            FragmentHelper.hideSettingFragment(fMgr);

            /**show heart fragment**/
            Fragment fragment = new HeartSettingFragment();
            FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_HEART");
        } else {
            ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_Please_connect_to_your_band_firstly));
        }

    }

    private void actionClickLost() {
        // The lost-mode page has the same connection requirement as the heart settings.
        if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
            if (fMgr == null) {
                fMgr = getFragmentManager();
            }
            FragmentHelper.hideSettingFragment(fMgr);

            /**show lost mode fragment**/
            Fragment fragment = new LostSettingFragment();
            FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_LOST_MODE");
        } else {
            ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_Please_connect_to_your_band_firstly));
        }

    }

    /**
     * The help popup is created on the first tap on text_help and reused on later taps.
     */
    private PopupWindow mPopupWindow;

    /**
     * Assigned only inside showListDialog, so initWeb can be used only after the help popup has
     * been built once.
     */
    private WebView web_lock;

    /**
     * On the first call this inflates the help view, keeps its WebView hidden and shows the
     * scrollable text instead. It creates a focusable 300x500 dp popup under text_help. Later
     * calls re-show the same popup 20 px lower than the first.
     */
    private void showListDialog(Activity context) {
        //show help
        if (mPopupWindow == null) {
            View view_menu = getActivity().getLayoutInflater().inflate(R.layout.view_help, new LinearLayout(getActivity()),
                    false);
            web_lock = (WebView) view_menu.findViewById(R.id.web_help);
            ScrollView scroll_help = (ScrollView) view_menu.findViewById(R.id.scroll_help);

            web_lock.setVisibility(View.GONE);
            scroll_help.setVisibility(View.VISIBLE);

            mPopupWindow = new PopupWindow(view_menu, ScreenHelper.dip2px(getActivity(), 300),
                    ScreenHelper.dip2px(getActivity(), 500), true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A fully transparent background is set so that the outside-touch setting can dismiss
            // the popup on older platform versions, which need a background drawable for that.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPopupWindow.setBackgroundDrawable(dw);


            /**
             * 设置动画
             */

            mPopupWindow.setAnimationStyle(R.style.AnimTools);
            // 设置显示的位置
            mPopupWindow.showAsDropDown(text_help, 0, 0);


            // Fonts are applied to the popup content after it is first shown. Re-shows reuse the
            // already styled view.
            RelativeLayout root = (RelativeLayout) view_menu.findViewById(R.id.layout_root);
            FormatHelper.changeFonts(root, getActivity());


        } else {
            mPopupWindow.showAsDropDown(text_help, 0, 20);
        }
    }

    /**
     * Configures the hidden help WebView: zoom controls are on but zoom support is turned off,
     * JavaScript, DOM storage and database are enabled, and the text encoding defaults to gbk.
     */
    private void initWeb(String url) {

        web_lock.setScrollBarStyle(0);

        //覆盖网页放大缩小
        WebSettings webSettings = web_lock.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        web_lock.getSettings().setDefaultTextEncodingName("gbk");
        web_lock.loadUrl(url);
        web_lock.getSettings().setSupportZoom(false);
        web_lock.getSettings().setJavaScriptEnabled(true);
        web_lock.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_lock.getSettings().setDomStorageEnabled(true);
        web_lock.getSettings().setDatabaseEnabled(true);
        // The web database and app cache share one directory under the app's cache folder, so
        // clearing app cache also removes them.
        String cacheDirPath = getActivity().getCacheDir().getAbsolutePath() + "/webcache";
        web_lock.getSettings().setDatabasePath(cacheDirPath);
        web_lock.getSettings().setAppCachePath(cacheDirPath);
        web_lock.getSettings().setAppCacheEnabled(true);
        web_lock.setBackgroundColor(0); // 设置背景色

    }


    /**
     * 初始化数据
     */
    private void initData() {

        // A stored name equal to the placeholder "NAME" or to the localized placeholder, in any
        // letter case, is shown as the localized placeholder. For example, "name" shows
        // R.string.Protrait_NAME, while "Alex" is shown as stored.
        String name = ProfileHelper.getProfileName();
        if (!name.equalsIgnoreCase("NAME") && !name.equalsIgnoreCase(getString(R.string.Protrait_NAME))) {
            text_name.setText(name);
        } else {
            text_name.setText(R.string.Protrait_NAME);
        }

        // initHead
        String headPath = ProfileHelper.getProfileHeadPath();

        // decodeFile yields null for a missing or unreadable path. In that case the portrait keeps
        // whatever image it already shows.
        Bitmap head = BitmapFactory.decodeFile(headPath);
        if (head != null) {
            image_portrait.setImageBitmap(head);
        }

        Calendar currentDate = CalendarHelper.getToday();

        // The goal row is keyed by the current profile id and today's date from CalendarHelper.
        int profileID = MainActivity.initProfileID(getContext());
        Goal goal = DatabaseProvider.queryGoal(getActivity(), profileID, currentDate);

        int step;

        // When no goal exists for today, the default step goal is shown and also inserted with
        // zero burn and sleep. The next refresh then finds a stored row instead of inserting
        // again.
        if (goal != null) {
            step = goal.getStep();
        } else {
            step = ProfileHelper.DEF_GOAL_STEP;
            Goal goal1 = new Goal();
            goal1.setDate(currentDate);
            goal1.setStep(step);
            goal1.setBurn(0.0);
            goal1.setSleep(0.0);
            DatabaseProvider.insertGoal(getActivity(), profileID, goal1);
        }
        text_goal.setText(String.valueOf(step));

        // init battery
        initMultApp(2);

        String addressBounded = DeviceHelper.getBoundDeviceAddress();
        // A null stored address means unbound. That choice sets the lock icon and text and the
        // isBounded flag that actionClickBound reads.
        if (addressBounded == null) {
            isBounded = false;
            text_bound.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.image_me_lock_off);
            text_bound.setText(getString(R.string.Bound_LOCK));
        } else {
            isBounded = true;
            text_bound.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.image_me_lock_on);
            text_bound.setText(getString(R.string.Bound_UNLOCK));
        }

        // Only the on/off label is shown here. Changing it happens in BackgoundScanFragment.
        boolean isBackgroungScan = RemindHelper.getBackgroundScan();
        if (isBackgroungScan) {
            text_background_state.setText(getString(R.string.Me_Smart_Alarm_On));
        } else {
            text_background_state.setText(getString(R.string.Me_Smart_Alarm_Off));
        }

    }

    private void initRemind() {
    }


    /**
     * Dispatches on step: 1 sets row visibility for the current device, 2 redraws the battery
     * percentage, and 3 opens the bound-scan page. Any other value does nothing.
     */
    private void initMultApp(int step) {
        if (step == 1) {

            // The device row is hidden and the SMS row shown for every device at the start. Only
            // the SH06/SH08 branch below overrides the SMS row.
            layout_device.setVisibility(View.GONE);
            layout_sms.setVisibility(View.VISIBLE);

            // In this branch the NY/NX/3X chain decides layout_blood. The font check after it then
            // sets layout_notification in every case, replacing whatever the chain set.
            if (DeviceHelper.isSH05orSH09()) {
                layout_touch_vibration.setVisibility(View.VISIBLE);
                layout_camera.setVisibility(View.VISIBLE);

                layout_heart.setVisibility(View.GONE);

                if (DeviceHelper.isNY()) {
                    layout_blood.setVisibility(View.VISIBLE);
                    layout_notification.setVisibility(View.VISIBLE);
                } else if (DeviceHelper.isNX()) {
                    layout_blood.setVisibility(View.VISIBLE);
                } else if (DeviceHelper.is3X()) {
                    //v3版本
                    layout_blood.setVisibility(View.VISIBLE);
                } else {
                    layout_blood.setVisibility(View.GONE);
                    layout_notification.setVisibility(View.GONE);
                }

                //没字库的时候
                if (DeviceHelper.is09NotHaveFont()) {
                    layout_notification.setVisibility(View.GONE);
                } else {
                    layout_notification.setVisibility(View.VISIBLE);
                }

            } else if (DeviceHelper.isSH06() || DeviceHelper.isSH08()) {
                layout_touch_vibration.setVisibility(View.GONE);
                layout_camera.setVisibility(View.GONE);
                layout_heart.setVisibility(View.GONE);

                layout_blood.setVisibility(View.GONE);
                layout_notification.setVisibility(View.GONE);

                // This branch is the only place that hides layout_sms.
                layout_sms.setVisibility(View.GONE);
            } else if (DeviceHelper.isSH07()) {
                layout_touch_vibration.setVisibility(View.VISIBLE);
                layout_camera.setVisibility(View.VISIBLE);
                layout_heart.setVisibility(View.GONE);

                layout_blood.setVisibility(View.GONE);
                layout_notification.setVisibility(View.GONE);
            } else if (DeviceHelper.isSH09u()) {
                layout_touch_vibration.setVisibility(View.VISIBLE);
                layout_camera.setVisibility(View.VISIBLE);

                layout_heart.setVisibility(View.GONE);

                if (DeviceHelper.isNY() || DeviceHelper.isNX()) {
                    //x系列
                    layout_blood.setVisibility(View.VISIBLE);
                    layout_notification.setVisibility(View.VISIBLE);
                } else if (DeviceHelper.isDevice09U_1_3X()) {
                    //1.3 版本
                    layout_heart.setVisibility(View.VISIBLE);
                    layout_blood.setVisibility(View.VISIBLE);
                    layout_notification.setVisibility(View.VISIBLE);
                } else {
                    //非x系列
                    layout_blood.setVisibility(View.GONE);
                    layout_notification.setVisibility(View.GONE);
                }
            } else if (DeviceHelper.isHMFitness() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) {
                layout_touch_vibration.setVisibility(View.VISIBLE);
                layout_camera.setVisibility(View.VISIBLE);
                layout_heart.setVisibility(View.VISIBLE);
                layout_blood.setVisibility(View.VISIBLE);
                layout_notification.setVisibility(View.VISIBLE);
            } else if (DeviceHelper.isI8()) {
                layout_touch_vibration.setVisibility(View.VISIBLE);
                layout_camera.setVisibility(View.VISIBLE);
                layout_heart.setVisibility(View.GONE);

                layout_notification.setVisibility(View.VISIBLE);
                if (DeviceHelper.isDeviceNX()) {
                    layout_blood.setVisibility(View.VISIBLE);
                } else if(DeviceHelper.isDeviceNP()) {
                    layout_blood.setVisibility(View.GONE);
                }
            } else
                {//default
                layout_touch_vibration.setVisibility(View.VISIBLE);
                layout_camera.setVisibility(View.VISIBLE);

                layout_heart.setVisibility(View.GONE);

                layout_blood.setVisibility(View.GONE);
                layout_notification.setVisibility(View.GONE);
            }

                // The language row is shown for every device type.
                layout_language.setVisibility(View.VISIBLE);

            // This runs after the per-device branches and can only turn the heart row on, never
            // off. A Nordic device shows it when any of the three ShowHeart checks pass, and a
            // non-Nordic SH09 always shows it.
            if(DeviceHelper.isNordic())
            {
                //处理nordic设备 要展示
                if(DeviceHelper.is09ShowHeart() || DeviceHelper.is09UShowHeart() || DeviceHelper.isI8ShowHeart()){
                    layout_heart.setVisibility(View.VISIBLE);
                }

            }else if(DeviceHelper.isSH09())
            {
                //非nordic 要展示
                layout_heart.setVisibility(View.VISIBLE);
            }
        } else if (step == 2) {
            int battrey_level = DeviceHelper.getBatteryLevel();
            Log.i("testdevice", "level = " + battrey_level + ",  de = " + DeviceHelper.getDefaultDevice());
            // A negative stored level means no reading is known yet, and it is shown as "-- %" for
            // every device type.
            if (battrey_level < 0) {
                text_battery.setText("-- %");
            } else if (DeviceHelper.isSH05orSH09()
                    || DeviceHelper.isSH07()
                    || DeviceHelper.isSH09u()
                    || DeviceHelper.isHMFitness()
                    || DeviceHelper.isI8() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) {
                /**
                 *  设备发送的电量等级乘以20换算成百分比(0-100%)展示
                 */
                battrey_level = battrey_level * 20;
                if (battrey_level < 0) {
                    battrey_level = 0;
                }
                if (battrey_level > 100) {
                    battrey_level = 100;
                }
                // A level of 0 while the band is connected is shown as 5 %, so a connected band
                // never reads empty. When disconnected it stays 0 %.
                if (battrey_level == 0) {
                    if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
                        battrey_level = 5;
                    }
                }
                text_battery.setText(String.valueOf(battrey_level) + " %");
            } else {
                // Other device types show the stored value unscaled.
                text_battery.setText(String.valueOf(battrey_level) + " %");
            }
        } else if (step == 3) {
            // Reached only from actionClickBound, which has already assigned fMgr and hidden the
            // settings page.
            Fragment fragment_bound_scan_0509 = new BoundScanFragment0509();
            FragmentHelper.showFragment(fMgr, fragment_bound_scan_0509, "FRAGMENT_SETTINGS_BOUND_SCAN_0509");
        }
    }


    /**
     * Applies the app's number typeface to the two numeric labels. It must run after initUI has
     * assigned them.
     */
    private void initTextFont() {
        text_goal.setTypeface(MyApp.getIntance().face_number);
        text_battery.setTypeface(MyApp.getIntance().face_number);
    }


    /**
     * 初始化控件
     *
     * @param view
     */
    private void initUI(View view) {

        // Looks up the views and attaches the shared click listener. It then sets both toggles
        // from stored settings, and only after that attaches their change listener.
        image_portrait = (MyCircleImageView) view.findViewById(R.id.image_portrait);
        text_name = (TextView) view.findViewById(R.id.text_name);
        text_goal = (TextView) view.findViewById(R.id.text_goal);
        text_battery = (TextView) view.findViewById(R.id.text_battery);
        text_bound = (TextView) view.findViewById(R.id.text_bound);
        text_background_state = (TextView) view.findViewById(R.id.text_background_state);
        text_help = (TextView) view.findViewById(R.id.text_help);
        // text_help is the only label that takes clicks directly. It opens the help popup.
        text_help.setOnClickListener(myOnClickListener);
        text_battery_default = (TextView) view.findViewById(R.id.text_battery_default);
        text_goal_default = (TextView) view.findViewById(R.id.text_goal_default);
        text_me_default = (TextView) view.findViewById(R.id.text_me_default);

        text_profile = (TextView) view.findViewById(R.id.text_profile);
        text_call = (TextView) view.findViewById(R.id.text_call);
        text_sms = (TextView) view.findViewById(R.id.text_sms);
        text_alarm = (TextView) view.findViewById(R.id.text_alarm);
        text_camera = (TextView) view.findViewById(R.id.text_camera);
        text_touch_vibration = (TextView) view.findViewById(R.id.text_touch_vibration);
        text_heart = (TextView) view.findViewById(R.id.text_heart);
        text_lost = (TextView) view.findViewById(R.id.text_lost);
        text_daytime = (TextView) view.findViewById(R.id.text_daytime);
        text_background = (TextView) view.findViewById(R.id.text_background);
        text_language = (TextView) view.findViewById(R.id.text_language);
        text_device = (TextView) view.findViewById(R.id.text_device);
        text_about = (TextView) view.findViewById(R.id.text_about);
        text_blood = (TextView) view.findViewById(R.id.text_blood);
        text_notification = (TextView) view.findViewById(R.id.text_notification);

        RelativeLayout layout_portrait = (RelativeLayout) view.findViewById(R.id.layout_portrait);
        layout_portrait.setOnClickListener(myOnClickListener);

        LinearLayout layout_goal = (LinearLayout) view.findViewById(R.id.layout_goal);
        layout_goal.setOnClickListener(myOnClickListener);
        LinearLayout layout_bound = (LinearLayout) view.findViewById(R.id.layout_bound);
        layout_bound.setOnClickListener(myOnClickListener);
        RelativeLayout layout_battery = (RelativeLayout) view.findViewById(R.id.layout_battery);
        layout_battery.setOnClickListener(myOnClickListener);
        RelativeLayout layout_profile = (RelativeLayout) view.findViewById(R.id.layout_profile);
        layout_profile.setOnClickListener(myOnClickListener);
        RelativeLayout layout_call = (RelativeLayout) view.findViewById(R.id.layout_call);
        layout_call.setOnClickListener(myOnClickListener);

        // The notification row is stored in a field, unlike most clickable rows, because
        // initMultApp toggles its visibility.
        layout_notification = (RelativeLayout) view.findViewById(R.id.layout_notification);
        layout_notification.setOnClickListener(myOnClickListener);

        RelativeLayout layout_daytime = (RelativeLayout) view.findViewById(R.id.layout_daytime);
        layout_daytime.setOnClickListener(myOnClickListener);
        RelativeLayout layout_lost = (RelativeLayout) view.findViewById(R.id.layout_lost_mode);
        layout_lost.setOnClickListener(myOnClickListener);
        RelativeLayout layout_alarm = (RelativeLayout) view.findViewById(R.id.layout_alarm);
        layout_alarm.setOnClickListener(myOnClickListener);
        RelativeLayout layout_background = (RelativeLayout) view.findViewById(R.id.layout_background);
        layout_background.setOnClickListener(myOnClickListener);
        layout_device = (RelativeLayout) view.findViewById(R.id.layout_device);
        layout_device.setOnClickListener(myOnClickListener);
        layout_language = (RelativeLayout) view.findViewById(R.id.layout_language);
        layout_language.setOnClickListener(myOnClickListener);
        RelativeLayout layout_about = (RelativeLayout) view.findViewById(R.id.layout_about);
        layout_about.setOnClickListener(myOnClickListener);

        layout_camera = (RelativeLayout) view.findViewById(R.id.layout_camera);
        layout_camera.setOnClickListener(myOnClickListener);

        layout_touch_vibration = (RelativeLayout) view.findViewById(R.id.layout_touch_vibration);
        layout_touch_vibration.setOnClickListener(myOnClickListener);

        layout_heart = (RelativeLayout) view.findViewById(R.id.layout_heart);
        layout_heart.setOnClickListener(myOnClickListener);

        layout_blood = (RelativeLayout) view.findViewById(R.id.layout_blood);
        layout_blood.setOnClickListener(myOnClickListener);

        // The SMS row gets no click listener. Only its toggle reacts to the user.
        layout_sms = (RelativeLayout) view.findViewById(R.id.layout_sms);

        tb_sms_state = (ToggleButton) view.findViewById(R.id.tb_sms_state);
        // The checked state is set before the listener is attached. Attaching it first would make
        // this initial setChecked fire onCheckedChanged, which could start a permission request or
        // rewrite the stored value.
        tb_sms_state.setChecked(RemindHelper.getSms());
        tb_sms_state.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

        tb_call_state = (ToggleButton) view.findViewById(R.id.tb_call_state);
        // A stored call time of -1 means off, and any other value shows the toggle as on.
        if (RemindHelper.getCallTime() == -1) {
            tb_call_state.setChecked(false);
        } else {
            tb_call_state.setChecked(true);
        }
        tb_call_state.setOnCheckedChangeListener(new MyOnCheckedChangeListener());


        // Fills the static labels in the current language as the last step, once every label field
        // is assigned.
        upDateText();
    }

    /**
     * Gates enabling a reminder on runtime permissions. Switching a reminder on with a permission
     * missing asks for both permissions and defers the store to onRequestPermissionsResult.
     * Switching it off stores immediately.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            System.out.println("onCheckedChanged");
            switch (buttonView.getId()) {
                case R.id.tb_call_state:
                    if (tb_call_state.isChecked()) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                                ) {
                            // Either permission missing triggers a request for both. The toggle
                            // stays checked until the result arrives.
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS}, REQUECT_CODE_CALL);
                        } else {
                            actionClickCall();
                        }
                    } else {
                        actionClickCall();
                    }
                    break;
                case R.id.tb_sms_state:
                    if (tb_sms_state.isChecked()) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                                ) {
                            // SMS reminders need RECEIVE_SMS and READ_CONTACTS. Their result is
                            // matched by REQUECT_CODE_SMS.
                            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS}, REQUECT_CODE_SMS);
                        } else {
                            actionClickSms();
                        }
                    } else {
                        actionClickSms();
                    }
                    break;
            }
        }
    }

    /**
     * Each permission request uses a distinct code so onRequestPermissionsResult can tell camera,
     * SMS and call results apart.
     */
    private static final int REQUECT_CODE_CAMERA = 0x0001;
    private static final int REQUECT_CODE_SMS = 0x0002;
    private static final int REQUECT_CODE_CALL = 0x0004;

    /**
     * A denied call or SMS request sets its toggle back to unchecked. That fires onCheckedChanged
     * again through the off path, so the off state is stored. For example, denying call
     * permissions ends with setCallTime(-1).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUECT_CODE_SMS) {
            // A grant is accepted only when both requested permissions come back granted, checked
            // at indexes 0 and 1, matching the two-permission arrays requested above.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                actionClickSms();
            } else {
                tb_sms_state.setChecked(false);
            }

        } else if (requestCode == REQUECT_CODE_CAMERA) {
            // A granted camera request opens the camera immediately. A denied one leaves the
            // screen unchanged with no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                actionClickCamera();
            }
        } else if (requestCode == REQUECT_CODE_CALL){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                actionClickCall();
            } else {
                tb_call_state.setChecked(false);
            }
        } else {
            // Codes this fragment did not issue are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }




    /**
     * Routes each tapped row or label, by view id, to its action method. It is a field
     * initializer, so it already exists when onCreateView calls initUI.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_portrait:
                    actionClickPortraint();
                    break;
                case R.id.layout_goal:
                    actionClickGoal();
                    break;
                case R.id.layout_bound:
                    actionClickBound();
                    break;
                case R.id.layout_background:
                    actionBackgroundScan();
                    break;
                case R.id.layout_battery:
                    actionClickBattery();
                    break;
                case R.id.layout_profile:
                    actionClickProfile();
                    break;
                case R.id.layout_call:
                    // Tapping the call row itself does not flip the toggle. It re-stores whatever
                    // state the toggle already shows.
                    actionClickCall();
                    break;
                case R.id.layout_notification:
                    actionclickNotification();
                    break;
                case R.id.layout_alarm:
                    actionClickAlarm();
                    break;
                case R.id.layout_camera:
                    // The camera row needs both CAMERA and WRITE_EXTERNAL_STORAGE. When either is
                    // missing, both are requested and the camera opens from
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            ) {
                        actionClickCamera();
                    } else {
                        // Any exception from the permission request is only printed, and the tap
                        // then has no visible effect.
                        try {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUECT_CODE_CAMERA);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    break;
                case R.id.layout_touch_vibration:
                    actionClickTouchVibration();
                    break;
                case R.id.layout_heart:
                    actionClickHeart();
                    break;
                case R.id.layout_blood:
                    actionClickBlood();
                    break;
                case R.id.layout_lost_mode:
                    actionClickLost();
                    break;
                case R.id.layout_daytime:
                    actionClickDayTime();
                    break;
                case R.id.text_help:
                    showListDialog(getActivity());
                    break;
                case R.id.layout_device:
                    actionDevice();
                    break;
                case R.id.layout_language:
                    actionLanguage();
                    break;
                case R.id.layout_about:
                    actionClickAbout();
                    break;
            }
        }
    };

    /**
     * Resets every static label from string resources, so it can be re-run after a language
     * change. It sets text_bound to the locked text regardless of state, and initData later
     * replaces that with the real bound state.
     */
    @Override
    public void upDateText() {
        text_goal_default.setText(R.string.Me_Goal);
        text_battery_default.setText(R.string.Me_Battery);
        text_bound.setText(R.string.Bound_LOCK);
        text_me_default.setText(R.string.Me);
        text_help.setText(R.string.Me_Help);
        text_about.setText(R.string.About_title);

        text_profile.setText(R.string.Profile);
        text_call.setText(R.string.Me_Call_Remind);
        text_sms.setText(R.string.Remind_Sms);
        text_alarm.setText(R.string.Me_Smart_Alarm);
        text_camera.setText(R.string.Camera_Remote);
        text_touch_vibration.setText(R.string.Touch_Vibration);
        text_heart.setText(R.string.Heart_Alarm_Settings);

        text_lost.setText(R.string.Lost_Mode);

        text_daytime.setText(R.string.Me_Day_Time);
        text_background.setText(R.string.Background_Scan);
        text_language.setText(R.string.Language_title);
        text_device.setText(R.string.Device_Select);
        text_about.setText(R.string.About_title);

        text_blood.setText(R.string.Blood_Pressure);
        text_notification.setText(R.string.Noty_Push);
    }


}
