/*
 * Settings screen that shows whether a band is bound, displays its address in a model-specific
 * form, and starts binding or unbinding. onResume and onHiddenChanged read the bound address from
 * DeviceHelper and set isBounded and the views. The action button then either opens a scan
 * fragment when nothing is bound, or asks for confirmation and unbinds. initMultApp selects among
 * these paths by step: 1 opens the scan screen, 2 carries out a confirmed unbind, and 3 formats
 * the address. Unbinding happens either locally in unboundDevice or through the host activity via
 * OnBoundUpdateListener.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;
import com.selmemex.smart_movement.service.BLEService;

public class BoundFragment extends KeyDownBaseFragment {
    public static boolean isUnBounding = false;
    /**
     * Mirrors whether DeviceHelper held a bound address at the last refresh; actionClickBound
     * branches on it.
     */
    private boolean isBounded = false;
    private ImageView image_bound;
    private TextView text_device_unbound, text_device_id, text_bound_default;

    /**
     * Bound address as stored by DeviceHelper, read again on create, resume and show; null means
     * nothing is bound.
     */
    private String addressBounded;

    private OnBoundUpdateListener mCallback;

    /**
     * Assigned lazily in actionClickBound; initMultApp(1) relies on that assignment having
     * happened first.
     */
    private FragmentManager fMgr;

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_back:
                    FragmentHelper.actionBackSettings(BoundFragment.this, "FRAGMENT_SETTINGS_BOUND");
                    break;
                case R.id.text_device_unbound:
                    actionClickBound();
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_bound, container, false);
        initUI(view);
        initTextFont();
        addressBounded = DeviceHelper.getBoundDeviceAddress();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show do not run onResume, so this repeats the same refresh as onResume for when
        // the screen is shown again; keep the two in step.
        if (!hidden) {
            addressBounded = DeviceHelper.getBoundDeviceAddress();
            if (addressBounded == null) {
                isBounded = false;
                image_bound.setImageResource(R.drawable.image_me_unbound);
                text_device_unbound.setText(getString(R.string.Bound_Search));
                text_device_id.setText(getString(R.string.Bound_unlocked));
            } else {
                isBounded = true;
                image_bound.setImageResource(R.drawable.image_me_bound);
                text_device_unbound.setText(getString(R.string.Bound_UNLOCK));
                // Reached only with a non-null address, which the last branch of step 3 relies on.
                initMultApp(3);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addressBounded = DeviceHelper.getBoundDeviceAddress();
        if (addressBounded == null) {
            isBounded = false;
            image_bound.setImageResource(R.drawable.image_me_unbound);
            text_device_unbound.setText(getString(R.string.Bound_Search));
            text_device_id.setText(getString(R.string.Bound_unlocked));
        } else {
            isBounded = true;
            image_bound.setImageResource(R.drawable.image_me_bound);
            text_device_unbound.setText(getString(R.string.Bound_UNLOCK));
            initMultApp(3);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement OnBoundUpdateListener; step 2 calls it to unbind a connected
            // device.
            mCallback = (OnBoundUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ " must implement OnBoundUpdateListener");
        }
    }

    @Override
    public void onKeyDown() {
        FragmentHelper.actionBackSettings(BoundFragment.this, "FRAGMENT_SETTINGS_BOUND");
    }

    private void actionClickBound() {
        if (isBounded) {
            showUnboundDialog(getActivity());
        } else {
            // Clears the temporary address before a new scan screen is opened.
            DeviceHelper.setDeviceAddressTemp(null);
            if (fMgr == null)
                fMgr = getActivity().getSupportFragmentManager();
            // Removes the fragment registered under this screen's own tag before the scan screen
            // is added.
            BoundFragment fragment_bound = (BoundFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND");
            if (fragment_bound != null) {
                FragmentTransaction ft = fMgr.beginTransaction();
                ft.remove(fragment_bound);
                ft.commit();
            }
            initMultApp(1);
            return;
        }
    }

    /**
     * Unbinds locally: stops scanning if the service exists, drops the stored binding, and resets the battery level to
     * -1, so the battery screen shows "-- %". It also resets the view and the watch version, and
     * disconnects last, only if the service exists.
     */
    private void unboundDevice() {
        if (MyApp.getIntance().mService != null)
            MyApp.getIntance().mService.scan(false);
        DeviceHelper.unBoundDevice(getActivity());
        DeviceHelper.setDeviceAddressTemp(null);
        DeviceHelper.setBatteryLevel(DeviceHelper.DEF_BATTERY_LEVEL);
        image_bound.setImageResource(R.drawable.image_me_unbound);
        text_device_unbound.setText(getString(R.string.Bound_Search));
        text_device_id.setText(getString(R.string.Bound_unlocked));
        isBounded = false;
        ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.About_Unbound_succeeded));
        VersionHelper.setVersionWatch("--");
        if(MyApp.getIntance().mService != null)
            MyApp.getIntance().mService.disconnect();
        return;
    }

    private void showUnboundDialog(Context context) {
        // Commit runs step 2; Cancel does nothing.
        new AlertDialog.Builder(context).setTitle(R.string.Dialog_Notice)
                .setMessage(getString(R.string.About_notice_unbound))
                .setPositiveButton(R.string.Dialog_Commit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      initMultApp(2);
                    }
                })
                .setNegativeButton(R.string.Dialog_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void initMultApp(int step){
        // Step 1 needs fMgr to be set already, as actionClickBound does. The SH group and the
        // I-series group both open BoundScanFragment0509 under the same tag; any other model gets
        // BoundScanFragment.
        if(step == 1) {
            if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH08() || DeviceHelper.isSH06() || DeviceHelper.isSH07() ||
                    DeviceHelper.isSH09u() ) {
                Fragment fragment_bound_scan_0509 = new BoundScanFragment0509();
                FragmentHelper.addFragment(fMgr, fragment_bound_scan_0509, "FRAGMENT_SETTINGS_BOUND_SCAN_0509");
            } else if(DeviceHelper.isI8() || DeviceHelper.isHMFitness() || DeviceHelper.isI10()
                    || DeviceHelper.isI7PLUS()){
                Fragment fragment_bound_scan_0509 = new BoundScanFragment0509();
                FragmentHelper.addFragment(fMgr, fragment_bound_scan_0509, "FRAGMENT_SETTINGS_BOUND_SCAN_0509");
             }
            else {
                Fragment fragment_bound_scan = new BoundScanFragment();
                FragmentHelper.addFragment(fMgr, fragment_bound_scan, "FRAGMENT_SETTINGS_BOUND_SCAN");
            }
        } else if (step == 2){
            // This model list differs from step 1's: SH08 and SH06 appear there but not here, so
            // here they take the connection-checked path below.
            if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() ||
                    DeviceHelper.isSH09u() || DeviceHelper.isI8() || DeviceHelper.isHMFitness() || DeviceHelper.isI7PLUS() || DeviceHelper.isI10()) { // 0509解绑不检测连接状态
                // Listed models unbind at once, whether connected or not.
                unboundDevice();
            } else {
                // connection state 2 = connected
                if(MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
                    // While connected, the unbind is left to the host activity. This fragment only
                    // clears the temporary address and the battery level, and does not change its
                    // own views or isBounded here.
                    mCallback.onBoundUpdate();
                    DeviceHelper.setDeviceAddressTemp(null);
                    DeviceHelper.setBatteryLevel(DeviceHelper.DEF_BATTERY_LEVEL);
                }
                else {
                        // Without a connection, a second dialog warns before a local-only unbind;
                        // Cancel leaves the binding in place.
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.Dialog_Notice)
                                .setMessage(getString(R.string.Bound_unbinding))
                                .setPositiveButton(getString(R.string.Dialog_Continue), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                            unboundDevice();
                                            DeviceHelper.setDeviceAddressTemp(null);
                                    }
                                }).setNegativeButton(R.string.Dialog_Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                }

            }
        } else if(step == 3){
            if(DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u() || DeviceHelper.isI8() || DeviceHelper.isHMFitness()) {
                if (addressBounded != null) {
                    // last four address bytes, in reverse order
                    String mac = "";
                    String[] mac_ = addressBounded.split(":");
                    // With "AA:BB:CC:DD:EE:FF", i runs 0 to 3, appending FF, EE, DD and CC, then
                    // breaks, giving "FFEEDDCC". An address with fewer parts yields all of them
                    // reversed.
                    for (int i = 0; i < mac_.length; i++) {
                        mac += mac_[mac_.length - 1 - i];
                        if (i == 3)
                            break;
                    }
                    text_device_id.setText(getString(R.string.Bound_Lock) + " " + mac);
                }
            } else if(DeviceHelper.isI10() || DeviceHelper.isI7PLUS()){
                if (addressBounded != null) {
                    String mac = "";
                    String[] mac_ = addressBounded.split(":");
                    // Joins every part without separators: "AA:BB:CC:DD:EE:FF" becomes
                    // "AABBCCDDEEFF".
                    for (int i = 0; i < mac_.length; i++) {
                        mac += mac_[i];
                    }
                    text_device_id.setText(getString(R.string.Bound_Lock) + " " +mac );
                }
            }else {
                // Other models show the address as stored, colons included.
                text_device_id.setText(getString(R.string.Bound_Lock) + " " + addressBounded);
            }
        }
    }

    private void initTextFont() {
        text_bound_default.setTypeface(MyApp.getIntance().face);
        text_device_id.setTypeface(MyApp.getIntance().face);
    }

    private void initUI(View view) {
        TextView button_back = (TextView) view.findViewById(R.id.button_back);
        button_back.setOnClickListener(myOnClickListener);

        image_bound = (ImageView) view.findViewById(R.id.image_bound);
        text_device_unbound = (TextView) view.findViewById(R.id.text_device_unbound);
        text_device_unbound.setOnClickListener(myOnClickListener);
        text_device_id = (TextView) view.findViewById(R.id.text_device_id);

        text_bound_default = (TextView) view.findViewById(R.id.text_bound_default);
    }

    /**
     * Resets the views and isBounded to the unbound state without touching the binding stored in
     * DeviceHelper; it is public, so code outside this fragment can call it.
     */
    public void updateBound() {
        image_bound.setImageResource(R.drawable.image_me_unbound);
        text_device_unbound.setText(getString(R.string.Bound_Search));
        text_device_id.setText(getString(R.string.Bound_unlocked));
        isBounded = false;
    }
    public interface OnBoundUpdateListener {
        /**
         * Implemented by the host activity, which carries out the unbind for connected devices
         * that step 2 does not unbind locally.
         */
        void onBoundUpdate();
    }

}
