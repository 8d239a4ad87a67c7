/*
 * Shows a switch for background scanning, and on save stores it through RemindHelper and returns
 * to the settings screen. Saving first needs fine location permission. If it is missing, the
 * fragment requests it, and the result callback either stores the switch as set or forces it off
 * and stores false. Both outcomes leave through FragmentHelper.actionBackSettings under the same
 * fragment tag.
 */
package com.selmemex.smart_movement.main.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.RemindHelper;

public class BackgoundScanFragment extends Fragment {

    private TextView text_save;
    private TextView text_title, text_default, text_explanation, text_tip;
    private ToggleButton button_switch;


    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_back:
                    FragmentHelper.actionBackSettings(
                            BackgoundScanFragment.this,
                            "FRAGMENT_SETTINGS_BACKGROUND_SCAN");
                    break;
                case R.id.text_save:
                    actionClickSave();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Request code that onRequestPermissionsResult matches to tell this request apart from others.
     */
    private static final int REQUECT_LOCATION = 10;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_background,
                container, false);
        initUI(view);
        initValue();
        return view;
    }

    //6.x适配进行动态的申请权限
    private void actionClickSave() {
        // The permission is checked on every save, whatever the switch position. When it is
        // already granted, the value is stored at once.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUECT_LOCATION);

        } else {
            saveSuccess();
        }
    }

    /**
     * Stores the switch state as it stands, shows a success toast and goes back.
     */
    private void saveSuccess() {
        RemindHelper.setBackgroundScan(button_switch.isChecked());
        Toast.makeText(getActivity(), getString(R.string.Dialog_Save_succeeded), Toast.LENGTH_SHORT).show();
        FragmentHelper.actionBackSettings(BackgoundScanFragment.this,
                "FRAGMENT_SETTINGS_BACKGROUND_SCAN");

    }

    private void saveFail() {
        // The switch is turned off before its state is read, so false is always what gets stored
        // here.
        button_switch.setChecked(false);
        RemindHelper.setBackgroundScan(button_switch.isChecked());
        Toast.makeText(getActivity(), "地理位置权限已被拒绝，导致不能搜索蓝牙设备", Toast.LENGTH_SHORT).show();
        FragmentHelper.actionBackSettings(BackgoundScanFragment.this,
                "FRAGMENT_SETTINGS_BACKGROUND_SCAN");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == REQUECT_LOCATION) {
            // An empty result array, which can happen when the request is interrupted, is treated
            // as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                saveSuccess();
            } else {

                saveFail();
            }
            return;
        } else {
            // Results for other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    private void initTextFont() {
        text_save.setTypeface(MyApp.getIntance().face);
        text_title.setTypeface(MyApp.getIntance().face);
        text_default.setTypeface(MyApp.getIntance().face);
        text_explanation.setTypeface(MyApp.getIntance().face);
        text_tip.setTypeface(MyApp.getIntance().face);
    }

    private void initValue() {
        boolean isBackgroundScan = RemindHelper
                .getBackgroundScan();
        // The switch starts from the stored value, so leaving with back changes nothing.
        button_switch.setChecked(isBackgroundScan);
    }

    private void initUI(View view) {
        TextView button_back = view.findViewById(R.id.button_back);
        button_back.setOnClickListener(myOnClickListener);
        text_save = view.findViewById(R.id.text_save);
        text_save.setOnClickListener(myOnClickListener);
        text_title = view.findViewById(R.id.text_title);
        text_default = view.findViewById(R.id.text_default);
        text_explanation = view.findViewById(R.id.text_explanation);
        text_tip = view.findViewById(R.id.text_tip);
        button_switch = view.findViewById(R.id.button_switch);
        initTextFont();
    }
}
