/*
 * Wraps the main activity's FragmentManager so other code can refresh or navigate fragments by
 * tag. Each update method looks up its fragment by tag and does nothing if that fragment was never
 * added, so callers need no null checks. The navigation methods show a fragment that already
 * exists, or add a new one through FragmentHelper. The tag strings used here must match those used
 * when each fragment was added.
 */
package com.selmemex.smart_movement.main.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.main.HomeFragment;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.SettingsFragment;
import com.selmemex.smart_movement.main.SleepFragment;
import com.selmemex.smart_movement.main.settings.AboutFragment;
import com.selmemex.smart_movement.main.settings.BatteryFragment;
import com.selmemex.smart_movement.main.settings.BoundFragment;
import com.selmemex.smart_movement.main.settings.BoundScanFragment;
import com.selmemex.smart_movement.main.settings.BoundScanFragment0509;

public class MainFragmentHelper {

    private MainActivity context;
    private FragmentManager fMgr;

    /**
     * The FragmentManager is taken once here, so this helper is tied to the activity it was built
     * with.
     */
    public MainFragmentHelper(MainActivity context) {
        this.context = context;
        fMgr = context.getSupportFragmentManager();
    }

    /**
     * Refreshes only the home fragment, with both flags false; unlike updateHomeAndSleep, it
     * leaves the sleep fragment alone.
     */
    public void updateHome() {
        Log.i("HOME", "updateHomeAndSleep");
        if (context != null) {
            HomeFragment fragment = (HomeFragment) fMgr.findFragmentByTag("FRAGMENT_HOME");
            if (fragment != null) {
                fragment.updateHomeFragment(false, false);
            }
        }
    }

    /**
     * Both flags are passed unchanged to the home and sleep fragments, and each fragment is
     * refreshed on its own only if it is present.
     */
    public void updateHomeAndSleep(boolean isUpdateBySync, boolean isDateChanged) {
        Log.i("HOME", "updateHomeAndSleep");
        if (context != null) {
            HomeFragment fragment = (HomeFragment) fMgr.findFragmentByTag("FRAGMENT_HOME");
            if (fragment != null) {
                fragment.updateHomeFragment(isUpdateBySync, isDateChanged);
            }

            SleepFragment fragment_sleep = (SleepFragment) fMgr.findFragmentByTag("FRAGMENT_SLEEP");
            if (fragment_sleep != null) {
                fragment_sleep.updateSleepFragment(isUpdateBySync, isDateChanged);
            }
        }
    }

    /**
     * The battery level appears in the settings fragment and in the battery detail fragment, so
     * each one that exists is updated.
     */
    public void updateBattery() {
        if (context != null) {
            SettingsFragment fragment = (SettingsFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS");
            if (fragment != null) {
                fragment.updateBattery();
            }
            BatteryFragment fragment_battery = (BatteryFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BATTERY");
            if (fragment_battery != null) {
                fragment_battery.updateBattery();
            }
        }
    }

    /**
     * Nothing happens unless the 0509 scan fragment exists. When isScan is true, the activity
     * starts the scan and the fragment is not refreshed; when false, the fragment only refreshes.
     */
    public void updateScanFragment(boolean isScan) {
        if (context != null) {
            BoundScanFragment0509 fragment = (BoundScanFragment0509) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
            if (fragment != null) {
                if (isScan) {
                    context.beginScanDevice(true);
                } else {
                    fragment.updateFragment();
                }
            }
        }
    }

    //打开扫描设备Fragment页面
    public void showScanFragment() {
        // Reusing the fragment found by tag prevents a second copy from being added when the scan
        // page is opened again.
        Fragment fragment = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
        if (fragment == null) {
            fragment = new BoundScanFragment0509();
            FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_BOUND_SCAN_0509");
        } else {
            FragmentHelper.showFragment(fMgr, fragment);
        }
    }

    //更新绑定设备Fragment页面
    public void updateBoundFragment() {
        BoundFragment fragment = (BoundFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND");
        if (fragment != null) {
            fragment.updateBound();
        }
    }

    //退出绑定扫描页面
    public void returnSettingFragment() {
        BoundScanFragment fragment_scan = (BoundScanFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
        if (fragment_scan != null) {
            FragmentHelper.actionBackSettingsFromScan(fragment_scan, "FRAGMENT_SETTINGS_BOUND_SCAN");
        }

        BoundScanFragment0509 fragment_scan_0509 = (BoundScanFragment0509) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
        if (fragment_scan_0509 != null) {
            FragmentHelper.actionBackSettingsFromScan(fragment_scan_0509, "FRAGMENT_SETTINGS_BOUND_SCAN_0509");
        }
    }

    public void removeAllMainFragment() {
        FragmentHelper.removeAllFragment(fMgr);
        // Without this step the removals would only be queued, and showing the settings fragment
        // could run before they take effect.
        fMgr.executePendingTransactions(); //尽快执行transaction
        FragmentHelper.showFragmentSettings(fMgr);
    }

    //显示新图片版本
    public void updateImgVersion() {
        // Settings is hidden first. An existing About fragment is shown and told about the new
        // version at once, while a new one gets the news as the "newVersion" argument instead.
        FragmentHelper.hideSettingFragment(fMgr);
        AboutFragment fragment = (AboutFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT");
        if (fragment != null) {
            FragmentHelper.showFragment(fMgr, fragment);
            fragment.haveNewVersion();
        } else {
            fragment = new AboutFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("newVersion", true);
            fragment.setArguments(bundle);
            FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_ABOUT");
        }
    }
}
