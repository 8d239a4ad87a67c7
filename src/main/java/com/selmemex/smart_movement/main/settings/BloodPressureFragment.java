/*
 * Lists the stored blood pressure readings for the current profile, grouped by date in an
 * expandable list. Whenever the screen resumes or is shown again, getBloodData covers the list
 * with a loading overlay. It then reads the dates, and each date's readings, from DatabaseProvider
 * on a new thread and posts both to handler. The handler builds a fresh
 * MyExpandableListViewAdapter and removes the overlay. The host activity must implement CallBack;
 * onAttach stores it, and it is passed on to the adapter.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.adapter.MyExpandableListViewAdapter;
import com.selmemex.smart_movement.bean.BloodData;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.KeyBoardHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodPressureFragment extends KeyDownBaseFragment implements View.OnClickListener{
    private final String TAG = "BloodPressureFragment";
    /**
     * Host activity, set in onAttach; this fragment only hands it to the adapter.
     */
    private CallBack callBack;
    private TextView button_back, text_title, tv_blood_loading;

    private ExpandableListView elv_blood_group;
    private RelativeLayout rl_blood_loading;

    private int profileID;
    /**
     * Message code that links the loader thread in getBloodData to handler.
     */
    private final int BLOOD_DATA_GET_SUCCESS = 111;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_bloodpressure, container, false);

        // Read once per view creation, so every later reload on this view queries the same
        // profile.
        profileID = MainActivity.initProfileID(getContext());

        initUI(view);
        initTextFont();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setText();
        // Reloads on every resume, and each reload starts its own thread.
        getBloodData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not run onResume, so the refresh is repeated here for
        // when the screen becomes visible again.
        if (!hidden) {
            setText();
            getBloodData();

        }
    }

    private void getBloodData() {
        rl_blood_loading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the UI thread. A null date list leaves the map empty, and the null list
                // is still passed on to the adapter as it is.
                List<String> dateList = DatabaseProvider.getBloodDate(getContext(), profileID);

                Map<String, List<BloodData>> bloodDataMap = new HashMap<>();

                if(dateList != null)
                    for (String date : dateList) {
                        List<BloodData> bloodDataList = DatabaseProvider.getBloodData(getContext(), date, profileID);
                        bloodDataMap.put(date, bloodDataList);
                    }
                // Message.obj holds one object, so the list and the map travel together in an
                // array that handleMessage unpacks by index: 0 for the dates, 1 for the map.
                Object[] object = {dateList, bloodDataMap};
                Message message = Message.obtain();
                message.what = BLOOD_DATA_GET_SUCCESS;
                message.obj = object;
                handler.sendMessage(message);

            }
        }).start();

    }

    /**
     * Created without a Looper argument, so it delivers messages on the thread that built the
     * fragment; this lets handleMessage touch the views, which the loader thread must not do.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BLOOD_DATA_GET_SUCCESS:
                    Object[] object = (Object[]) msg.obj;
                    List<String> dateList = (List<String>) object[0];
                    Map<String, List<BloodData>> bloodDataMap = (Map<String, List<BloodData>>) object[1];
                    MyExpandableListViewAdapter expandableListViewAdapter = new MyExpandableListViewAdapter(
                            bloodDataMap, dateList, getContext(), callBack, getActivity());
                    elv_blood_group.setGroupIndicator(null);
                    elv_blood_group.setVerticalScrollBarEnabled(false);
                    elv_blood_group.setAdapter(expandableListViewAdapter);
                    // The overlay is hidden only here, so it stays up until a load finishes.
                    rl_blood_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void setText() {
        text_title.setText(getString(R.string.Blood_Pressure));

        tv_blood_loading.setText(getString(R.string.Dialog_loading));
    }

    private void initTextFont() {
        text_title.setTypeface(MyApp.getIntance().face);
        tv_blood_loading.setTypeface(MyApp.getIntance().face);
    }

    private void initUI(View view) {
        text_title = (TextView) view.findViewById(R.id.text_title);

        button_back = (TextView) view.findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        elv_blood_group = (ExpandableListView) view.findViewById(R.id.elv_blood_group);
        elv_blood_group.setSelector(R.color.white);
        rl_blood_loading = (RelativeLayout) view.findViewById(R.id.rl_blood_loading);
        tv_blood_loading = (TextView) view.findViewById(R.id.tv_blood_loading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                actionclickBack();
                break;
        }
    }

    private void actionclickBack() {
        FragmentHelper.actionBackSettings(BloodPressureFragment.this, "FRAGMENT_SETTINGS_BLOOD");
        // Closes any open soft keyboard after leaving, so it does not stay over the settings
        // screen.
        KeyBoardHelper.hideKeyboard(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement CallBack fails here with a ClassCastException, rather
            // than later inside the adapter.
            callBack = (CallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ " must implement OnProfileUpdateListener");
        }
    }

    @Override
    public void onKeyDown() {
        actionclickBack();
    }

    public interface CallBack {
        /**
         * Not called in this fragment; the adapter receives the implementation.
         */
        void onBloodPressureSave(int isBloodTest, int useGProfile);
    }
}
