/*
 * Lets the user pick a call-reminder delay on a wheel and stores it through RemindHelper; the
 * choices are off or 3 to 15 of the unit string. Choosing off stores -1 at once. Any other choice
 * first needs the phone-state and contacts permissions, then parses the number out of the chosen
 * label. When DeviceHelper.is07N0() holds, the command goes to the device through the app's
 * service and a progress dialog waits for a broadcast reply or a two-second timeout; otherwise the
 * value is stored directly. The fields call_time and currentItem carry the choice from the click
 * through the permission callback and receiver to saveState, which stores it and returns to
 * settings.
 */
package com.selmemex.smart_movement.main.settings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.RemindHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.helper.WheelHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;
import com.selmemex.smart_movement.main.helper.MainDialogHelper;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class CallFragment extends KeyDownBaseFragment {

    private ImageView image_line_top, image_line_bottom;
    private TextView text_call, text_save, text_call_defalut, text_title;
    private WheelView wheel_goal;
    private ArrayWheelAdapter<String> adapter_goal_step;
    /**
     * Wheel index captured when save is clicked, so the permission callback parses the same entry
     * even if the wheel moves meanwhile.
     */
    private int currentItem;
    private ProgressDialog dialog_setting;
    private static final int REQUECT_CODE_PHONE = 1;
    /**
     * Static and public, rebuilt by every initWheel call: index 0 is the off label and indices 1
     * to 13 are "3 unit" to "15 unit".
     */
    public static String[] ARRAY_CALL_REMIND;
    /**
     * Reminder delay to store; -1 means reminding is off and is also what a stored -1 is read back
     * as in initWheel.
     */
    private int call_time = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_call, container, false);
        // initUI must run first because the later init steps use the views it looks up.
        initUI(view);
        initMultApp(1);
        initMultApp(2);
        initWheel();
        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        initBroadcast();
        return view;
    }

    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_CALL_STATE_RESULST");
        getActivity().registerReceiver(CallReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the timeout here keeps the runnable from calling getActivity() after the
        // fragment is gone.
        getActivity().unregisterReceiver(CallReceiver);
        handler.removeCallbacks(runnable);
        DialogHelper.dismissDialog(dialog_setting);
    }

    private BroadcastReceiver CallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_CALL_STATE_RESULST":
                    // A reply arrived, so the pending two-second timeout is cancelled before it
                    // can report a time-out.
                    handler.removeCallbacks(runnable);
                    final byte[] data = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
                    // Only a zero at index 2 saves the value. Any other value only closes the
                    // progress dialog.
                    if (data[2] == 0) {
                        saveState();
                    }
                    DialogHelper.dismissDialog(dialog_setting);
                    break;
            }
        }
    };


    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_back:
                    FragmentHelper.actionBackSettings(CallFragment.this,
                            "FRAGMENT_SETTINGS_CALL");
                    break;
                case R.id.text_save:
                    actionClickSave();
                    break;
            }
        }
    };

    private void actionClickSave() {
        // Reset to off first, so choosing index 0 stores -1 even if an earlier save set another
        // value.
        call_time = -1;
        currentItem = wheel_goal.getCurrentItem();
        if (currentItem == 0) {
            ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));
            RemindHelper.setCallTime(call_time);
            FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_CALL");
            return;
        }
        // Both permissions must already be granted; if either is missing both are requested and
        // the save resumes in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            saveSuccessCallState();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS}, REQUECT_CODE_PHONE);
        }
    }

    /**
     * Created with the fragment, so the timeout runnable runs on that thread's looper.
     */
    private Handler handler = new Handler();

    public static void showWheel(View view_wheel) {
        if (view_wheel != null && !view_wheel.isShown())
            view_wheel.setVisibility(View.VISIBLE);
    }


    public void saveSuccessCallState() {
        // Strips spaces and the unit string from the label to get the number; for example index 3
        // holds "5 " plus the unit, which becomes "5" and parses to 5.
        call_time = Integer.parseInt(ARRAY_CALL_REMIND[currentItem].replace(" ", "").replace(getString(R.string.Me_Call_Remaind_second), ""));
        dialog_setting = MainDialogHelper.showProgressDialog(getContext(), dialog_setting, getString(R.string.Dialog_synchronizing), null);
        // The dialog cannot be dismissed by the user, so it stays until the device replies, the
        // timeout fires or onDestroy dismisses it.
        dialog_setting.setCanceledOnTouchOutside(false);
        dialog_setting.setCancelable(false);
        // Only on this device check does the save wait for the device; other devices store the
        // value at once while the dialog is still showing, and leaving the fragment dismisses it
        // in onDestroy.
        if (DeviceHelper.is07N0()) {
            MyApp.getIntance().mService.set_call_state();
            // The timeout shows a toast and dismisses the dialog. It does not save.
            handler.postDelayed(runnable, 2 * 1000);
        } else {
            saveState();
        }
    }

    /**
     * Shared end of every non-off save, reached either directly or from the receiver when the
     * device reports success.
     */
    private void saveState() {
        RemindHelper.setCallTime(call_time);
        ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));
        FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_CALL");
    }

    /**
     * Time-out path: the chosen value is not stored and the fragment stays open so the user can
     * retry.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_sync_time_out));
            DialogHelper.dismissDialog(dialog_setting);
        }
    };


    /**
     * Resets the wheel and label to off and leaves without storing anything.
     */
    public void saveFailCallState() {
        wheel_goal.setCurrentItem(0);
        text_call.setText(getString(R.string.Me_Call_Remaind_close));
        FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_CALL");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUECT_CODE_PHONE) {
            // Index 0 and 1 follow the order of the request array, phone state then contacts; if
            // either is refused nothing is saved and no message is shown.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                saveSuccessCallState();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    private void initWheel() {
        // This local shadows the field; it holds the stored value only to position the wheel and
        // label.
        int call_time = RemindHelper.getCallTime();
        ARRAY_CALL_REMIND = new String[14];
        ARRAY_CALL_REMIND[0] = getString(R.string.Me_Call_Remaind_close);
        // i walks the array while call runs from 3, so entry 13 ends at 15.
        for (int i = 1, call = 3; i < ARRAY_CALL_REMIND.length; i++, call++) {
            ARRAY_CALL_REMIND[i] = call + " " + getString(R.string.Me_Call_Remaind_second);
        }
        adapter_goal_step = new ArrayWheelAdapter<String>(getActivity(), ARRAY_CALL_REMIND);
        wheel_goal.setViewAdapter(adapter_goal_step);
        wheel_goal.setTypeFace(MyApp.getIntance().face);
        wheel_goal.setSize(5 * ChartHelper.getDensityDpi(getActivity()) / 6);
        // Step 3 styles the wheel, so it must come after the adapter is set.
        initMultApp(3);
        String currentCall = ARRAY_CALL_REMIND[0];
        Log.i("test", "call time = " + call_time);
        if (call_time != -1) {
            // Built in the same format as the wheel entries, so WheelHelper gets a label matching
            // an array entry; off uses the index 0 label instead.
            currentCall = call_time + " " + getString(R.string.Me_Call_Remaind_second);
            text_call.setText(getString(R.string.Me_Call_Remind_me, currentCall));
        } else {
            text_call.setText(getString(R.string.Me_Call_Remaind_close));
        }
        WheelHelper.setWheelCurrentItem(currentCall, ARRAY_CALL_REMIND, wheel_goal);
        wheel_goal.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // getString needs an attached fragment, and a scroll can finish after it has been
                // detached.
                if (!isAdded())
                    return;
                int currentItem = wheel.getCurrentItem();
                // Index 0 shows the plain off label; other entries are wrapped in the remind-me
                // text.
                if (currentItem == 0) {
                    text_call.setText(ARRAY_CALL_REMIND[wheel.getCurrentItem()]);
                } else {
                    text_call.setText(getString(R.string.Me_Call_Remind_me, ARRAY_CALL_REMIND[wheel.getCurrentItem()]));
                }

            }
        });
    }

    private void initMultApp(int step) {
        switch (step) {
            case 1:
                // Both placeholders of the tip get the same app name, chosen by device type.
                if (DeviceHelper.isSmartMovement()) {
                    text_call_defalut.setText(getString(R.string.Me_Call_Remaind_tip, getString(R.string.app_name_SMMMM), getString(R.string.app_name_SMMMM)));
                } else {
                    text_call_defalut.setText(getString(R.string.Me_Call_Remaind_tip, getString(R.string.app_name), getString(R.string.app_name)));
                }
                break;
            // Step 2 does nothing, so the call in onCreateView has no effect.
            case 2:
                break;
            case 3:
                // Highlights the selected value and shows the two lines that frame the selection
                // row.
                wheel_goal.setValueTextColor(getResources().getColor(R.color.color_click));
                image_line_top.setVisibility(View.VISIBLE);
                image_line_bottom.setVisibility(View.VISIBLE);

                break;
        }
    }

    private void initTextFont() {
        text_call.setTypeface(MyApp.getIntance().face);
        text_call_defalut.setTypeface(MyApp.getIntance().face);
        text_title.setTypeface(MyApp.getIntance().face);
        text_save.setTypeface(MyApp.getIntance().face);

    }

    private void initUI(View view) {
        TextView button_back = (TextView) view.findViewById(R.id.button_back);
        button_back.setOnClickListener(myOnClickListener);

        image_line_top = (ImageView) view.findViewById(R.id.image_line_top);
        image_line_bottom = (ImageView) view.findViewById(R.id.image_line_bottom);

        text_save = (TextView) view.findViewById(R.id.text_save);
        text_save.setOnClickListener(myOnClickListener);

        text_call = (TextView) view.findViewById(R.id.text_call);
        wheel_goal = (WheelView) view.findViewById(R.id.wheel_wheel);
        text_call_defalut = (TextView) view.findViewById(R.id.text_call_default);
        text_title = (TextView) view.findViewById(R.id.text_title);
        initTextFont();
    }

    @Override
    public void onKeyDown() {

        // The hardware back key leaves without saving, the same as the back button.
        FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_CALL");
    }
}
