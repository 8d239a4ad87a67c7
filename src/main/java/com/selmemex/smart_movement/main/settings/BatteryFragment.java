/*
 * Shows the bound band's battery level as a percentage and as a ten-step gauge image. Each time
 * the fragment resumes, updateBattery reads the stored level from DeviceHelper and lets
 * initMultApp rescale it for certain device models. It then sets the text and picks the image.
 * Tapping the gauge asks the BLE service for a fresh reading while connected. The back button and
 * the hardware back key both return to settings under the tag FRAGMENT_SETTINGS_BATTERY.
 */
package com.selmemex.smart_movement.main.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;
import com.selmemex.smart_movement.service.BLEService;

public class BatteryFragment extends KeyDownBaseFragment {
    private ImageView image_battery_level;
    private TextView text_battery_level, text_battery_level_default, text_level_default;
    /**
     * Level as read from DeviceHelper, rewritten in place by initMultApp before display; a
     * negative value is shown as "-- %".
     */
    private int battrey_level;

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_back:
                    FragmentHelper.actionBackSettings(BatteryFragment.this, "FRAGMENT_SETTINGS_BATTERY");
                    break;
                case R.id.image_battery:
                    // connection state 2 = connected
                    if(MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
                        // Only sends the request; this listener does not update the text or the
                        // image itself.
                        MyApp.getIntance().mService.get_battery_level();
                    }
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_battery, container, false);
        initUI(view);
        initTextFont();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so a level stored while another screen was shown is picked up
        // here.
        updateBattery();
    }

    public void updateBattery() {
        battrey_level = DeviceHelper.getBatteryLevel();
        // Negative levels skip rescaling, but they still reach the image chain below and land in
        // its first branch, which shows the empty gauge.
        if(battrey_level < 0) {
            text_battery_level.setText("-- %");
        } else {
            // Must run before the text is set, since it rewrites battrey_level; for the models it
            // lists, a raw 3 becomes 60 and is shown as "60 %".
            initMultApp(1);
            text_battery_level.setText(String.valueOf(battrey_level) + " %");
        }

        // Each bucket is ten wide and centred on its image's value: 14 maps to level_10, 15 to
        // level_20, and 95 or more to level_100. The lower-bound checks repeat what earlier
        // branches already exclude, so every int value reaches exactly one branch.
        if (battrey_level < 5) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_00));
        } else if (battrey_level >= 5 && battrey_level < 15) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_10));
        } else if (battrey_level >= 15 && battrey_level < 25) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_20));
        } else if (battrey_level >= 25 && battrey_level < 35) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_30));
        } else if (battrey_level >= 35 && battrey_level < 45) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_40));
        } else if (battrey_level >= 45 && battrey_level < 55) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_50));
        } else if (battrey_level >= 55 && battrey_level < 65) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_60));
        } else if (battrey_level >= 65 && battrey_level < 75) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_70));
        } else if (battrey_level >= 75 && battrey_level < 85) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_80));
        } else if (battrey_level >= 85 && battrey_level < 95) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_90));
        } else if (battrey_level >= 95) {
            image_battery_level.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_100));
        }
    }

    /**
     * Only step 1 does anything. Models outside the list keep the level exactly as read.
     */
    private void initMultApp(int step){
        if(step == 1) {
            if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() ||
                    DeviceHelper.isSH09u() || DeviceHelper.isI8() || DeviceHelper.isHMFitness()
                    || DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) {
                // scale the reported level to a percentage between 0 and 100
                battrey_level *= 20;
                // Clamping keeps the text and the image within 0 to 100; a raw 6 gives 120 and is
                // capped to 100.
                if (battrey_level < 0) {
                    battrey_level = 0;
                }

                if (battrey_level > 100) {
                    battrey_level = 100;
                }

                // A connected band never shows zero: 0 is raised to 5, which displays "5 %" with
                // the level_10 image.
                if (battrey_level == 0 && MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
                    battrey_level = 5;
                }
            }
        }
    }

    private void initTextFont() {
        text_battery_level.setTypeface(MyApp.getIntance().face_number);
        text_battery_level_default.setTypeface(MyApp.getIntance().face);
        text_level_default.setTypeface(MyApp.getIntance().face);
    }

    /**
     * The gauge image and the back button share myOnClickListener, which tells them apart by view
     * id.
     */
    private void initUI(View view) {
        image_battery_level = (ImageView) view.findViewById(R.id.image_battery);
        image_battery_level.setOnClickListener(myOnClickListener);
        text_battery_level = (TextView) view.findViewById(R.id.text_battery);

        TextView button_back = (TextView) view.findViewById(R.id.button_back);
        button_back.setOnClickListener(myOnClickListener);

       text_battery_level_default = (TextView) view.findViewById(R.id.text_battery_level_default);
       text_level_default = (TextView) view.findViewById(R.id.text_level_default);

    }
    @Override
    public void onKeyDown() {
        FragmentHelper.actionBackSettings(BatteryFragment.this, "FRAGMENT_SETTINGS_BATTERY");
    }
}
