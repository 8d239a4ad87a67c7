/*
 * Lets the user pick a daily step goal on a seek bar and stores it as today's goal. onCreateView
 * resolves the profile ID and wires the views. It then loads today's goal from the database,
 * inserting a default one if none exists, and moves the seek bar to match. The seek bar listener
 * turns each notch into a step count shown in text_step. Saving reads that text back, writes
 * today's goal when a profile ID is known, stores the step count through ProfileHelper and
 * notifies the host, but only while the band service reports a connected state. The host must be a
 * MainActivity that implements OnGoalUpdateListener.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Goal;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;

import java.util.Calendar;

public class GoalFragment extends KeyDownBaseFragment {

    private TextView text_step;
    private TextView text_step_default;
    private TextView text_goal_step_default;
    private TextView text_me_default;
    private TextView text_save;
    private SeekBar seek_step;

    /**
     * Highest seek bar notch. initUI makes it the bar's maximum, and both the listener and
     * initGoal treat this notch as the special 59999 goal, so the notches below it cover 2000 to
     * 59000 in steps of 1000.
     */
    private int maxProgress = 58;

    /**
     * -1 means no profile was resolved; actionClickSave then skips the database and only updates
     * ProfileHelper and the host.
     */
    private int profileID = -1;

    private OnGoalUpdateListener mCallback;
    private MainActivity mainActivity;

    /**
     * Implemented by the host activity; onAttach fails fast if it is not, and actionClickSave
     * calls it after a save that did not abort.
     */
    public interface OnGoalUpdateListener {
        public void onGoalUpdate();
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_save:
                    actionClickSave();
                    break;
                case R.id.button_back:
                    FragmentHelper.actionBackSettings(GoalFragment.this, "FRAGMENT_SETTINGS_GOAL");
                    break;

                default:
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener myOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            switch (seekBar.getId()) {
                case R.id.seek_step:
                    int step;
                    // Notches 0 to 57 map linearly, e.g. progress 8 gives 2000 + 8 * 1000 = 10000
                    // and progress 57 gives 59000; the top notch 58 gives 59999 rather than 60000.
                    if (progress == maxProgress) {
                        step = 59999;
                    } else {
                        step = 2000 + progress * 1000;
                    }
                    // The save reads its value back from this label, so the shown number is the
                    // one that gets stored.
                    text_step.setText(String.valueOf(step));
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_goal, container, false);

        // Must run before initGoal, which queries and inserts with this ID; initUI must also
        // precede initGoal because initGoal moves seek_step.
        profileID = MainActivity.initProfileID(getActivity());
        initUI(view);
        initGoal();
        initTextFont();

        return view;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast sits outside the try, so a host that is not a MainActivity throws a plain
        // ClassCastException here.
        mainActivity = (MainActivity) activity;

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnGoalUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnGoalUpdateListener");
        }
    }

    /**
     * The hardware back key leaves the same way as the on-screen back button, with the same
     * fragment tag.
     */
    public void onKeyDown() {
        FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_GOAL");
    }

    protected void actionClickSave() {
        // Nothing is saved or notified while the band service is missing or not connected; the
        // user only gets a toast.
        if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {

            String stepStr = text_step.getText().toString().trim();
            // Reads the step count from the label rather than from the seek bar, so it uses
            // whatever the listener last displayed.
            int step = Integer.parseInt(stepStr);

            Calendar today = CalendarHelper.getToday();
            Goal goal = new Goal();
            goal.setDate(today);
            goal.setStep(step);
            // Only the step count carries a value; burn and sleep go in as 0 for today's date.
            goal.setBurn(0);
            goal.setSleep(0);

            // Inserts when today has no row yet, otherwise updates it; a -1 result from either
            // call returns before the preference, the callback and the flag below are touched.
            if (profileID != -1) {
                Goal temp = DatabaseProvider.queryGoal(getActivity(), profileID, today);
                if (temp == null) {
                    long id = DatabaseProvider.insertGoal(getActivity(), profileID, goal);
                    if (id == -1) {
                        return;
                    }
                } else {
                    // 数据库有即更新
                    int num = DatabaseProvider.updateGoal(getActivity(), profileID, goal);
                    if (num == -1) {
                        return;
                    }
                }
            }
            // Also reached when profileID is -1, so the preference and callback still update even
            // though nothing was written to the database.
            ProfileHelper.setGoalStep(step);

            mCallback.onGoalUpdate();

            // Set only after the preference and callback, on the same successful path.
            mainActivity.isNeedGoal = true;

        } else {

            ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(
                    getString(R.string.Dialog_Please_connect_to_your_band_firstly));
        }
    }

    /**
     * Loads today's goal to position the seek bar; when the database has none, it inserts a
     * default-goal row for today, so a later save takes the update path.
     */
    private void initGoal() {
        Calendar currentDate = CalendarHelper.getToday();
        Goal goal = DatabaseProvider.queryGoal(getActivity(), profileID, currentDate);
        int step;
        if (goal != null) {
            step = goal.getStep();
        } else {
            step = ProfileHelper.DEF_GOAL_STEP;

            Goal goal1 = new Goal();
            goal1.setDate(currentDate);
            goal1.setStep(ProfileHelper.DEF_GOAL_STEP);
            goal1.setBurn(0);
            goal1.setSleep(0);

            DatabaseProvider.insertGoal(getActivity(), profileID, goal1);

        }

        // Inverse of the listener formula with integer division, e.g. 10000 → (10000 - 2000) /
        // 1000 = 8; the top notch's 59999 goes back to the top notch.
        seek_step.setProgress(step == 59999 ? maxProgress : (step - 2000) / 1000);

    }

    /**
     * Labels get the general face and the step number gets face_number; this must run after initUI
     * because the views are bound there.
     */
    private void initTextFont() {
        text_me_default.setTypeface(MyApp.getIntance().face);
        text_goal_step_default.setTypeface(MyApp.getIntance().face);
        text_step_default.setTypeface(MyApp.getIntance().face);
        text_save.setTypeface(MyApp.getIntance().face);

        text_step.setTypeface(MyApp.getIntance().face_number);
    }

    private void initUI(View view) {
        text_step = (TextView) view.findViewById(R.id.text_step);
        text_save = (TextView) view.findViewById(R.id.text_save);
        text_save.setOnClickListener(myOnClickListener);
        TextView button_back = (TextView) view.findViewById(R.id.button_back);
        button_back.setOnClickListener(myOnClickListener);
        seek_step = (SeekBar) view.findViewById(R.id.seek_step);
        seek_step.setOnSeekBarChangeListener(myOnSeekBarChangeListener);
        // This bounds the progress the listener receives to 0..maxProgress.
        seek_step.setMax(maxProgress);

        text_me_default = (TextView) view.findViewById(R.id.text_me_default);
        text_goal_step_default = (TextView) view.findViewById(R.id.text_goal_step_default);
        text_step_default = (TextView) view.findViewById(R.id.text_step_default);
    }

}
