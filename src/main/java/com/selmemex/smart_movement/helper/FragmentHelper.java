/*
 * Keeps the app's pages as tagged fragments inside the one container R.id.layout_content and moves
 * between them by hiding and showing rather than replacing, so each page is created once and kept
 * until something removes it. Every lookup goes through findFragmentByTag with the string
 * constants below, so a page counts as present only if it was added under one of these tags.
 * Navigation methods look up the target, call hideAllFragment, then show it or add a new instance;
 * back actions first remove the current page and then show or create the page to return to. Nearly
 * every step commits its own transaction with commitAllowingStateLoss, so the steps are queued and
 * run later on the main thread in call order; only choose_Device_and_Remove_Fragments commits
 * synchronously. Several methods, including hideAllFragment, removeFragment and showFragment, use
 * the FragmentManager without a null check, so callers must pass a real one.
 */
package com.selmemex.smart_movement.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.main.HeartFragment;
import com.selmemex.smart_movement.main.HomeFragment;
import com.selmemex.smart_movement.main.SettingsFragment;
import com.selmemex.smart_movement.main.SleepFragment;
import com.selmemex.smart_movement.main.settings.DayTimeFragment;

public class FragmentHelper {
    /**
     * Tag strings used both when adding a fragment and when finding it again; each value equals
     * its constant's name. The helpers look a tag up before adding under it, so normally at most
     * one fragment is attached per tag.
     */
    public static final String FRAGMENT_HOME = "FRAGMENT_HOME";
    /**
     * hideHeartFragment casts whatever is found under this tag to HeartFragment, so only that type
     * should be added with it.
     */
    public static final String FRAGMENT_HEART = "FRAGMENT_HEART";
    public static final String FRAGMENT_SLEEP = "FRAGMENT_SLEEP";
    /**
     * hideSettingFragment casts whatever is found under this tag to SettingsFragment, so only that
     * type should be added with it.
     */
    public static final String FRAGMENT_SETTINGS = "FRAGMENT_SETTINGS";
    public static final String FRAGMENT_SETTINGS_PORTRAIT = "FRAGMENT_SETTINGS_PORTRAIT";
    public static final String FRAGMENT_SETTINGS_GOAL = "FRAGMENT_SETTINGS_GOAL";
    public static final String FRAGMENT_SETTINGS_LOST_MODE = "FRAGMENT_SETTINGS_LOST_MODE";
    public static final String FRAGMENT_SETTINGS_BOUND = "FRAGMENT_SETTINGS_BOUND";
    public static final String FRAGMENT_SETTINGS_BOUND_SCAN = "FRAGMENT_SETTINGS_BOUND_SCAN";
    public static final String FRAGMENT_SETTINGS_BOUND_SCAN_0509 = "FRAGMENT_SETTINGS_BOUND_SCAN_0509";
    public static final String FRAGMENT_SETTINGS_BOUND_HELP = "FRAGMENT_SETTINGS_BOUND_HELP";
    public static final String FRAGMENT_SETTINGS_BATTERY = "FRAGMENT_SETTINGS_BATTERY";
    public static final String FRAGMENT_SETTINGS_ABOUT = "FRAGMENT_SETTINGS_ABOUT";
    public static final String FRAGMENT_SETTINGS_PROFILE = "FRAGMENT_SETTINGS_PROFILE";
    public static final String FRAGMENT_SETTINGS_CALL = "FRAGMENT_SETTINGS_CALL";
    /**
     * Unlike most settings pages, hideAllFragment removes the fragment under this tag instead of
     * hiding it, so any page switch discards it and it has to be created again.
     */
    public static final String FRAGMENT_SETTINGS_ALARM_SET = "FRAGMENT_SETTINGS_ALARM_SET";
    public static final String FRAGMENT_SETTINGS_ALARM = "FRAGMENT_SETTINGS_ALARM";
    public static final String FRAGMENT_SETTINGS_ALARM_REPEAT = "FRAGMENT_SETTINGS_ALARM_REPEAT";
    /**
     * Only a DayTimeFragment may be added under this tag, because two helpers cast the lookup
     * result to that type; its isBackSetting() decides whether leaving it goes back to settings or
     * to the sleep page.
     */
    public static final String FRAGMENT_SETTINGS_DAY_TIME = "FRAGMENT_SETTINGS_DAY_TIME";
    public static final String FRAGMENT_SETTINGS_BACKGROUND_SCAN = "FRAGMENT_SETTINGS_BACKGROUND_SCAN";
    public static final String FRAGMENT_SETTINGS_TOUCH_VIBRATION = "FRAGMENT_SETTINGS_TOUCH_VIBRATION";
    public static final String FRAGMENT_SETTINGS_LANGUAGE ="FRAGMENT_SETTINGS_LANGUAGE";
    public static final String FRAGMENT_SETTINGS_HEART="FRAGMENT_SETTINGS_HEART";
    /**
     * The fragment under this tag is removed rather than hidden by hideAllFragment and by both
     * bulk-removal methods, each time through a separate removeFragment transaction.
     */
    public static final String FRAGMENT_HEART_TIP="FRAGMENT_HEART_TIP";
    public static final String FRAGMENT_SETTINGS_BLOOD="FRAGMENT_SETTINGS_BLOOD";
    public static final String FRAGMENT_SETTINGS_NOTIFICATION= "FRAGMENT_SETTINGS_NOTIFICATION";

    /**
     * Closes whichever settings sub-pages are attached and returns to the settings page. Sub-pages
     * are checked in a fixed order and only the day-time page can divert the flow. At the end an
     * existing settings fragment is shown through showFragment, which hides every other tagged
     * page, while a missing one is added as a new SettingsFragment without hiding anything. Does
     * nothing when fMgr is null.
     */
    public static void removeSettingSonFragmentAndShowSettingsFragment(FragmentManager fMgr) {
        if (fMgr != null) {
            // Each sub-page is removed in its own transaction; they are queued and run in this
            // order, ahead of the transaction that shows settings.
            Fragment fragment_portrait = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_PORTRAIT);
            if (fragment_portrait != null) {
                FragmentHelper.removeFragment(fMgr, fragment_portrait);
            }
            Fragment fragment_goal = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_GOAL);
            if (fragment_goal != null) {
                FragmentHelper.removeFragment(fMgr, fragment_goal);
            }
            Fragment fragment_bound = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND);
            if (fragment_bound != null) {
                FragmentHelper.removeFragment(fMgr, fragment_bound);
            }
            Fragment fragment_bound_scan = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN);
            if (fragment_bound_scan != null) {
                FragmentHelper.removeFragment(fMgr, fragment_bound_scan);
            }
            Fragment fragment_bound_scan_0509 = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN_0509);
            if (fragment_bound_scan_0509 != null) {
                FragmentHelper.removeFragment(fMgr, fragment_bound_scan_0509);
            }
            Fragment fragment_bound_help = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_HELP);
            if (fragment_bound_help != null) {
                FragmentHelper.removeFragment(fMgr, fragment_bound_help);
            }
            Fragment fragment_battery = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BATTERY);
            if (fragment_battery != null) {
                FragmentHelper.removeFragment(fMgr, fragment_battery);
            }
            Fragment fragment_about = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ABOUT);
            if (fragment_about != null) {
                FragmentHelper.removeFragment(fMgr, fragment_about);
            }
            Fragment fragment_profile = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_PROFILE);
            if (fragment_profile != null) {
                FragmentHelper.removeFragment(fMgr, fragment_profile);
            }
            Fragment fragment_call = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_CALL);
            if (fragment_call != null) {
                FragmentHelper.removeFragment(fMgr, fragment_call);
            }
            Fragment fragment_alarm_set = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM_SET);
            if (fragment_alarm_set != null) {
                FragmentHelper.removeFragment(fMgr, fragment_alarm_set);
            }
            Fragment fragment_alarm = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM);
            if (fragment_alarm != null) {
                FragmentHelper.removeFragment(fMgr, fragment_alarm);
            }
            Fragment fragment_alarm_repeat = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM_REPEAT);
            if (fragment_alarm_repeat != null) {
                FragmentHelper.removeFragment(fMgr, fragment_alarm_repeat);
            }
            // A day-time page opened from the sleep screen goes back there instead of to settings
            DayTimeFragment fragment_day_time = (DayTimeFragment) fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_DAY_TIME);
            if (fragment_day_time != null && fragment_day_time.isBackSetting()) {
                FragmentHelper.removeFragment(fMgr, fragment_day_time);
            } else if (fragment_day_time != null && !fragment_day_time.isBackSetting()) {
                // The early return skips every later removal and the settings page. The
                // background-scan, vibration, language, heart, blood, notification and lost-mode pages stay
                // attached, and the sleep page is shown instead.
                FragmentHelper.actionBackSleep(fragment_day_time, FragmentHelper.FRAGMENT_SETTINGS_DAY_TIME);
                return;
            }
            Fragment fragment_background_scan = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BACKGROUND_SCAN);
            if (fragment_background_scan != null) {
                FragmentHelper.removeFragment(fMgr, fragment_background_scan);
            }
            Fragment fragment_touch_vibration = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_TOUCH_VIBRATION);
            if (fragment_touch_vibration != null) {
                FragmentHelper.removeFragment(fMgr, fragment_touch_vibration);
            }
            Fragment fragment_language = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_LANGUAGE);
            if (fragment_language != null) {
                FragmentHelper.removeFragment(fMgr, fragment_language);
            }
            Fragment fragment_heart = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_HEART);
            if (fragment_heart != null) {
                FragmentHelper.removeFragment(fMgr, fragment_heart);
            }
            Fragment fragment_blood = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BLOOD);
            if (fragment_blood != null) {
                FragmentHelper.removeFragment(fMgr, fragment_blood);
            }
            Fragment fragment_notify = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_NOTIFICATION);
            if (fragment_notify != null) {
                FragmentHelper.removeFragment(fMgr, fragment_notify);
            }
            Fragment fragment_lost_mode = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_LOST_MODE);
            if (fragment_lost_mode != null) {
                FragmentHelper.removeFragment(fMgr, fragment_lost_mode);
            }
            // Reached only when no day-time page sent the user to sleep. showFragment hides home,
            // heart and sleep before showing settings; the add branch below leaves their
            // visibility unchanged.
            Fragment fragment_settings = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS);
            if (fragment_settings != null) {
                FragmentHelper.showFragment(fMgr, fragment_settings);
            } else {
                Fragment fragment = new SettingsFragment();
                FragmentHelper.addFragment(fMgr, fragment, FragmentHelper.FRAGMENT_SETTINGS);
            }
        }
    }

    /**
     * Switches to the home page, creating it on first use. Because hideAllFragment removes the
     * alarm-set and heart-tip pages, switching here also discards them.
     */
    public static void showFragmentHome(FragmentManager fMgr) {
        if (fMgr != null) {
            Fragment fragment_home = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HOME);
            if (fragment_home == null) {
                // Hide first, because the new page is added visible and should be the only tagged
                // page shown once both queued transactions have run.
                FragmentHelper.hideAllFragment(fMgr);
                Fragment fragment = new HomeFragment();
                FragmentHelper.addFragment(fMgr, fragment, FragmentHelper.FRAGMENT_HOME);
            } else {
                // showFragment calls hideAllFragment again, so this path hides twice; the second
                // pass finds the same pages and leaves the result unchanged.
                FragmentHelper.hideAllFragment(fMgr);
                FragmentHelper.showFragment(fMgr, fragment_home);
            }
        }
    }

    /**
     * Same pattern as showFragmentHome, for the page under FRAGMENT_HEART.
     */
    public static void showFragmentHeart(FragmentManager fMgr) {
        if (fMgr != null) {
            Fragment fragment_heart = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HEART);
            if (fragment_heart == null) {
                FragmentHelper.hideAllFragment(fMgr);
                Fragment fragment = new HeartFragment();
                FragmentHelper.addFragment(fMgr, fragment, FragmentHelper.FRAGMENT_HEART);
            } else {
                FragmentHelper.hideAllFragment(fMgr);
                FragmentHelper.showFragment(fMgr, fragment_heart);
            }
        }
    }

    /**
     * Same pattern as showFragmentHome, for the page under FRAGMENT_SLEEP.
     */
    public static void showFragmentSleep(FragmentManager fMgr) {
        if (fMgr != null) {
            Fragment fragment_sleep = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SLEEP);
            if (fragment_sleep == null) {
                FragmentHelper.hideAllFragment(fMgr);
                Fragment fragment = new SleepFragment();
                FragmentHelper.addFragment(fMgr, fragment, FragmentHelper.FRAGMENT_SLEEP);
            } else {
                FragmentHelper.hideAllFragment(fMgr);
                FragmentHelper.showFragment(fMgr, fragment_sleep);
            }
        }
    }

    /**
     * Returns to the settings area while keeping an open sub-page in front. Each attached sub-page
     * goes through showFragment, which first hides every tagged page, so sub-pages never stack:
     * the last one found in this order ends up visible. For example, with the goal and battery
     * pages both attached, goal is shown, then hidden again by battery's hideAllFragment, leaving
     * battery visible. The settings page itself is shown or created only when no sub-page is
     * attached.
     */
    public static void showFragmentSettings(FragmentManager fMgr) {
        if (fMgr != null) {
            Fragment fragment_portrait = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_PORTRAIT);
            if (fragment_portrait != null) {
                FragmentHelper.showFragment(fMgr, fragment_portrait);
            }
            Fragment fragment_goal = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_GOAL);
            if (fragment_goal != null) {
                FragmentHelper.showFragment(fMgr, fragment_goal);
            }
            Fragment fragment_bound = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND);
            if (fragment_bound != null) {
                FragmentHelper.showFragment(fMgr, fragment_bound);
            }
            Fragment fragment_bound_scan = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN);
            if (fragment_bound_scan != null) {
                FragmentHelper.showFragment(fMgr, fragment_bound_scan);
            }
            Fragment fragment_bound_scan_0509 = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN_0509);
            if (fragment_bound_scan_0509 != null) {
                FragmentHelper.showFragment(fMgr, fragment_bound_scan_0509);
            }
            Fragment fragment_bound_help = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_HELP);
            if (fragment_bound_help != null) {
                FragmentHelper.showFragment(fMgr, fragment_bound_help);
            }
            Fragment fragment_battery = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BATTERY);
            if (fragment_battery != null) {
                FragmentHelper.showFragment(fMgr, fragment_battery);
            }
            Fragment fragment_about = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ABOUT);
            if (fragment_about != null) {
                FragmentHelper.showFragment(fMgr, fragment_about);
            }
            Fragment fragment_profile = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_PROFILE);
            if (fragment_profile != null) {
                FragmentHelper.showFragment(fMgr, fragment_profile);
            }
            Fragment fragment_call = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_CALL);
            if (fragment_call != null) {
                FragmentHelper.showFragment(fMgr, fragment_call);
            }
            Fragment fragment_alarm_set = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM_SET);
            if (fragment_alarm_set != null) {
                FragmentHelper.showFragment(fMgr, fragment_alarm_set);
            }
            Fragment fragment_alarm = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM);
            if (fragment_alarm != null) {
                FragmentHelper.showFragment(fMgr, fragment_alarm);
            }
            Fragment fragment_alarm_repaat = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM_REPEAT);
            if (fragment_alarm_repaat != null) {
                FragmentHelper.showFragment(fMgr, fragment_alarm_repaat);
            }
            // The cast requires that only a DayTimeFragment is ever added under this tag. A
            // day-time page that returns to settings is shown like the other sub-pages; one that
            // returns elsewhere is removed and the local set to null, so it does not block the
            // fallback to settings below.
            DayTimeFragment fragment_day_time = (DayTimeFragment) fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_DAY_TIME);
            if (fragment_day_time != null && fragment_day_time.isBackSetting()){
                FragmentHelper.showFragment(fMgr, fragment_day_time);
            }else if( fragment_day_time != null && !fragment_day_time.isBackSetting()){
                FragmentHelper.removeFragment(fMgr,fragment_day_time);
                fragment_day_time = null;
            }
            Fragment fragment_background_scan = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BACKGROUND_SCAN);
            if (fragment_background_scan != null) {
                FragmentHelper.showFragment(fMgr,fragment_background_scan);
            }
            Fragment fragment_touch_vibration = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_TOUCH_VIBRATION);
            if (fragment_touch_vibration != null) {
                FragmentHelper.showFragment(fMgr,fragment_touch_vibration);
            }
            Fragment fragment_language = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_LANGUAGE);
            if (fragment_language != null) {
                FragmentHelper.showFragment(fMgr,fragment_language);
            }

            Fragment fragment_heart = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_HEART);
            if (fragment_heart != null) {
                FragmentHelper.showFragment(fMgr,fragment_heart);
            }
            Fragment fragment_blood = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BLOOD);
            if (fragment_blood != null) {
                FragmentHelper.showFragment(fMgr,fragment_blood);
            }
            Fragment fragment_notify = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_NOTIFICATION);
            if (fragment_notify != null) {
                FragmentHelper.showFragment(fMgr,fragment_notify);
            }
            Fragment fragment_lost_mode = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_LOST_MODE);
            if (fragment_lost_mode != null) {
                FragmentHelper.showFragment(fMgr,fragment_lost_mode);
            }

            // Every local, including day_time after the clearing above, must be null for the
            // settings page to appear. A new sub-page tag has to be added both to the lookups
            // above and to this condition, otherwise settings would be shown over it, because
            // showFragment hides the sub-page again.
            if (fragment_portrait == null && fragment_goal == null && fragment_bound == null && fragment_bound_scan == null && fragment_bound_help == null && fragment_battery == null && fragment_about == null && fragment_profile == null && fragment_call == null && fragment_alarm == null && fragment_alarm_set == null && fragment_alarm_repaat == null && fragment_day_time == null && fragment_background_scan == null && fragment_touch_vibration == null && fragment_bound_scan_0509 == null && fragment_language == null&& fragment_heart==null&& fragment_blood ==null && fragment_notify == null && fragment_lost_mode == null) {
                Fragment fragment_settings = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS);
                if (fragment_settings == null) {
                    // A new settings page is added visible, so the other pages are hidden first;
                    // the else branch relies on showFragment to hide them.
                    FragmentHelper.hideAllFragment(fMgr);
                    Fragment fragment = new SettingsFragment();
                    FragmentHelper.addFragment(fMgr, fragment, FragmentHelper.FRAGMENT_SETTINGS);
                } else {
                    FragmentHelper.showFragment(fMgr, fragment_settings);
                }
            }

        }
    }

    /**
     * Builds one transaction that hides every attached tagged page, then commits it. Two tags are
     * handled differently: the alarm-set page is removed in this same transaction, and the
     * heart-tip page is removed through removeFragment. Tags with no attached fragment are
     * skipped, so with nothing attached an empty transaction is committed. fMgr must not be null.
     */
    public static void hideAllFragment(FragmentManager fMgr) {
        FragmentTransaction ft = fMgr.beginTransaction();
        Fragment fragment_home = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HOME);
        if (fragment_home != null) {
            ft.hide(fragment_home);
        }
        Fragment fragment_heart = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HEART);
        if (fragment_heart != null) {
            ft.hide(fragment_heart);
        }
        Fragment fragment_sleep = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SLEEP);
        if (fragment_sleep != null) {
            ft.hide(fragment_sleep);
        }
        Fragment fragment_settings = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS);
        if (fragment_settings != null) {
            ft.hide(fragment_settings);
        }
        Fragment fragment_portrait = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_PORTRAIT);
        if (fragment_portrait != null) {
            ft.hide(fragment_portrait);
        }
        Fragment fragment_goal = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_GOAL);
        if (fragment_goal != null) {
            ft.hide(fragment_goal);
        }
        Fragment fragment_lost_mode = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_LOST_MODE);
        if (fragment_lost_mode != null) {
            ft.hide(fragment_lost_mode);
        }
        Fragment fragment_bound = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND);
        if (fragment_bound != null) {
            ft.hide(fragment_bound);
        }
        Fragment fragment_bound_scan = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN);
        if (fragment_bound_scan != null) {
            ft.hide(fragment_bound_scan);
        }
        Fragment fragment_bound_scan_0509 = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN_0509);
        if (fragment_bound_scan_0509 != null) {
            ft.hide(fragment_bound_scan_0509);
        }
        Fragment fragment_bound_help = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_HELP);
        if (fragment_bound_help != null) {
            ft.hide(fragment_bound_help);
        }
        Fragment fragment_battery = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BATTERY);
        if (fragment_battery != null) {
            ft.hide(fragment_battery);
        }
        Fragment fragment_about = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ABOUT);
        if (fragment_about != null) {
            ft.hide(fragment_about);
        }
        Fragment fragment_profile = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_PROFILE);
        if (fragment_profile != null) {
            ft.hide(fragment_profile);
        }
        Fragment fragment_call = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_CALL);
        if (fragment_call != null) {
            ft.hide(fragment_call);
        }

        Fragment fragment_alarm_set = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM_SET);
        if (fragment_alarm_set != null) {
            // Removed rather than hidden, so the next visit to this page builds a fresh fragment.
            ft.remove(fragment_alarm_set);
        }

        Fragment fragment_alarm = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM);
        if (fragment_alarm != null) {
            ft.hide(fragment_alarm);
        }

        Fragment fragment_alarm_repeat = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM_REPEAT);
        if (fragment_alarm_repeat != null) {
            ft.hide(fragment_alarm_repeat);
        }

        Fragment fragment_day_time = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_DAY_TIME);
        if (fragment_day_time != null) {
            ft.hide(fragment_day_time);
        }
        Fragment fragment_background_scan = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BACKGROUND_SCAN);
        if (fragment_background_scan != null) {
            ft.hide(fragment_background_scan);
        }

        Fragment fragment_touch_vibration = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_TOUCH_VIBRATION);
        if (fragment_touch_vibration != null) {
            ft.hide(fragment_touch_vibration);
        }

        Fragment fragment_language = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_LANGUAGE);
        if (fragment_language != null) {
            ft.hide(fragment_language);
        }

        Fragment fragment_settings_heart = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_HEART);
        if (fragment_settings_heart != null) {
            ft.hide(fragment_settings_heart);
        }

        Fragment fragment_heart_tip = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HEART_TIP);
        if (fragment_heart_tip != null) {
            // This removal commits straight away in its own transaction, so it is queued ahead of
            // the hide transaction still being built here.
            FragmentHelper.removeFragment(fMgr, fragment_heart_tip);
        }
        Fragment fragment_blood = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BLOOD);
        if (fragment_blood != null) {
            ft.hide(fragment_blood);
        }
        Fragment fragment_notification = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_NOTIFICATION);
        if (fragment_notification != null) {
            ft.hide(fragment_notification);
        }

        // commitAllowingStateLoss lets this run even after the activity has saved its state, at
        // the cost that the change may be lost if the activity is later restored from that saved
        // state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Detaches the tagged pages in one transaction and, unlike the other helpers, commits it
     * synchronously, so once this returns findFragmentByTag no longer finds them and callers can
     * add fresh pages at once. The language page is only hidden here, so it stays attached, and
     * the heart-tip page goes through its own queued removeFragment transaction rather than the
     * synchronous one. fMgr must not be null.
     */
    public static void choose_Device_and_Remove_Fragments(FragmentManager fMgr) {
        FragmentTransaction ft = fMgr.beginTransaction();
        Fragment fragment_home = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HOME);
        if (fragment_home != null) {
            ft.remove(fragment_home);
        }
        Fragment fragment_heart = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HEART);
        if (fragment_heart != null) {
            ft.remove(fragment_heart);
        }
        Fragment fragment_sleep = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SLEEP);
        if (fragment_sleep != null) {
            ft.remove(fragment_sleep);
        }
        Fragment fragment_settings = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS);
        if (fragment_settings != null) {
            ft.remove(fragment_settings);
        }
        Fragment fragment_portrait = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_PORTRAIT);
        if (fragment_portrait != null) {
            ft.remove(fragment_portrait);
        }
        Fragment fragment_goal = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_GOAL);
        if (fragment_goal != null) {
            ft.remove(fragment_goal);
        }
        Fragment fragment_lost_mode = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_LOST_MODE);
        if (fragment_lost_mode != null) {
            ft.remove(fragment_lost_mode);
        }
        Fragment fragment_bound = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND);
        if (fragment_bound != null) {
            ft.remove(fragment_bound);
        }
        Fragment fragment_bound_scan = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN);
        if (fragment_bound_scan != null) {
            ft.remove(fragment_bound_scan);
        }
        Fragment fragment_bound_scan_0509 = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN_0509);
        if (fragment_bound_scan_0509 != null) {
            ft.remove(fragment_bound_scan_0509);
        }
        Fragment fragment_bound_help = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_HELP);
        if (fragment_bound_help != null) {
            ft.remove(fragment_bound_help);
        }
        Fragment fragment_battery = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BATTERY);
        if (fragment_battery != null) {
            ft.remove(fragment_battery);
        }
        Fragment fragment_about = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ABOUT);
        if (fragment_about != null) {
            ft.remove(fragment_about);
        }
        Fragment fragment_profile = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_PROFILE);
        if (fragment_profile != null) {
            ft.remove(fragment_profile);
        }
        Fragment fragment_call = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_CALL);
        if (fragment_call != null) {
            ft.remove(fragment_call);
        }

        Fragment fragment_alarm_set = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM_SET);
        if (fragment_alarm_set != null) {
            ft.remove(fragment_alarm_set);
        }

        Fragment fragment_alarm = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM);
        if (fragment_alarm != null) {
            ft.remove(fragment_alarm);
        }

        Fragment fragment_alarm_repeat = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM_REPEAT);
        if (fragment_alarm_repeat != null) {
            ft.remove(fragment_alarm_repeat);
        }

        Fragment fragment_day_time = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_DAY_TIME);
        if (fragment_day_time != null) {
            ft.remove(fragment_day_time);
        }

        Fragment fragment_background_scan = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BACKGROUND_SCAN);
        if (fragment_background_scan != null) {
            ft.remove(fragment_background_scan);
        }
        Fragment fragment_touch_vibration = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_TOUCH_VIBRATION);
        if (fragment_touch_vibration != null) {
            ft.remove(fragment_touch_vibration);
        }

        Fragment fragment_language = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_LANGUAGE);
        if (fragment_language != null) {
            ft.hide(fragment_language);
        }

        Fragment fragment_settings_heart = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_HEART);
        if (fragment_settings_heart != null) {
            ft.remove(fragment_settings_heart);
        }

        Fragment fragment_heart_tip = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HEART_TIP);
        if (fragment_heart_tip != null) {
            FragmentHelper.removeFragment(fMgr, fragment_heart_tip);
        }
        Fragment fragment_blood = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BLOOD);
        if (fragment_blood != null) {
            ft.remove(fragment_blood);
        }
        Fragment fragment_notification = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_NOTIFICATION);
        if (fragment_notification != null) {
            ft.remove(fragment_notification);
        }
        // commitNowAllowingStateLoss runs the transaction before returning instead of queuing it;
        // such a transaction may not be added to the back stack, and this one is not.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Removes every tagged page, the language page included, in one transaction committed
     * asynchronously, so the fragments can still be found by tag until the main thread runs it.
     * The heart-tip page again uses its own removeFragment transaction, queued ahead of this one.
     */
    public static void removeAllFragment(FragmentManager fMgr) {
        FragmentTransaction ft = fMgr.beginTransaction();
        Fragment fragment_home = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HOME);
        if (fragment_home != null) {
            ft.remove(fragment_home);
        }
        Fragment fragment_heart = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HEART);
        if (fragment_heart != null) {
            ft.remove(fragment_heart);
        }
        Fragment fragment_sleep = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SLEEP);
        if (fragment_sleep != null) {
            ft.remove(fragment_sleep);
        }
        Fragment fragment_settings = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS);
        if (fragment_settings != null) {
            ft.remove(fragment_settings);
        }
        Fragment fragment_portrait = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_PORTRAIT);
        if (fragment_portrait != null) {
            ft.remove(fragment_portrait);
        }
        Fragment fragment_goal = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_GOAL);
        if (fragment_goal != null) {
            ft.remove(fragment_goal);
        }
        Fragment fragment_lost_mode = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_LOST_MODE);
        if (fragment_lost_mode != null) {
            ft.remove(fragment_lost_mode);
        }
        Fragment fragment_bound = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND);
        if (fragment_bound != null) {
            ft.remove(fragment_bound);
        }
        Fragment fragment_bound_scan = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN);
        if (fragment_bound_scan != null) {
            ft.remove(fragment_bound_scan);
        }
        Fragment fragment_bound_scan_0509 = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN_0509);
        if (fragment_bound_scan_0509 != null) {
            ft.remove(fragment_bound_scan_0509);
        }
        Fragment fragment_bound_help = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BOUND_HELP);
        if (fragment_bound_help != null) {
            ft.remove(fragment_bound_help);
        }
        Fragment fragment_battery = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BATTERY);
        if (fragment_battery != null) {
            ft.remove(fragment_battery);
        }
        Fragment fragment_about = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ABOUT);
        if (fragment_about != null) {
            ft.remove(fragment_about);
        }
        Fragment fragment_profile = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_PROFILE);
        if (fragment_profile != null) {
            ft.remove(fragment_profile);
        }
        Fragment fragment_call = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_CALL);
        if (fragment_call != null) {
            ft.remove(fragment_call);
        }

        Fragment fragment_alarm_set = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM_SET);
        if (fragment_alarm_set != null) {
            ft.remove(fragment_alarm_set);
        }

        Fragment fragment_alarm = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM);
        if (fragment_alarm != null) {
            ft.remove(fragment_alarm);
        }

        Fragment fragment_alarm_repeat = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_ALARM_REPEAT);
        if (fragment_alarm_repeat != null) {
            ft.remove(fragment_alarm_repeat);
        }

        Fragment fragment_day_time = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_DAY_TIME);
        if (fragment_day_time != null) {
            ft.remove(fragment_day_time);
        }

        Fragment fragment_background_scan = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BACKGROUND_SCAN);
        if (fragment_background_scan != null) {
            ft.remove(fragment_background_scan);
        }
        Fragment fragment_touch_vibration = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_TOUCH_VIBRATION);
        if (fragment_touch_vibration != null) {
            ft.remove(fragment_touch_vibration);
        }

        Fragment fragment_language = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_LANGUAGE);
        if (fragment_language != null) {
            ft.remove(fragment_language);
        }

        Fragment fragment_settings_heart = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_HEART);
        if (fragment_settings_heart != null) {
            ft.remove(fragment_settings_heart);
        }

        Fragment fragment_heart_tip = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HEART_TIP);
        if (fragment_heart_tip != null) {
            FragmentHelper.removeFragment(fMgr, fragment_heart_tip);
        }
        Fragment fragment_blood = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_BLOOD);
        if (fragment_blood != null) {
            ft.remove(fragment_blood);
        }
        Fragment fragment_notification = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS_NOTIFICATION);
        if (fragment_notification != null) {
            ft.remove(fragment_notification);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Removes the given fragment and returns to the sleep page, showing an existing one through
     * showFragment, which hides all other tagged pages, or adding a new SleepFragment. The manager
     * is taken from the fragment itself, so the fragment must still be attached; a detached
     * fragment has no manager and the calls that follow would throw.
     */
    public static void actionBackSleep(Fragment fragment_remove, String tag) {
        FragmentManager fMgr = fragment_remove.getFragmentManager();
        fMgr.findFragmentByTag(tag);
        // The removal is queued before the target page is shown, so the two transactions run in
        // that order.
        FragmentHelper.removeFragment(fMgr, fragment_remove);
        Fragment fragment_settings = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SLEEP);
        if (fragment_settings != null) {
            FragmentHelper.showFragment(fMgr, fragment_settings);
        } else {
            Fragment fragment_settings1 = new SleepFragment();
            FragmentHelper.addFragment(fMgr, fragment_settings1, FragmentHelper.FRAGMENT_SLEEP);
        }
    }

    /**
     * Same sequence as actionBackSleep, returning to the page under FRAGMENT_SETTINGS, or to a new
     * SettingsFragment if none is attached.
     */
    public static void actionBackSettings(Fragment fragment_remove, String tag) {
        FragmentManager fMgr = fragment_remove.getFragmentManager();
        fMgr.findFragmentByTag(tag);
        FragmentHelper.removeFragment(fMgr, fragment_remove);
        Fragment fragment_settings = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS);
        if (fragment_settings != null) {
            FragmentHelper.showFragment(fMgr, fragment_settings);
        } else {
            Fragment fragment_settings1 = new SettingsFragment();
            FragmentHelper.addFragment(fMgr, fragment_settings1, FragmentHelper.FRAGMENT_SETTINGS);
        }
    }

    /**
     * Same sequence as actionBackSleep, returning to the page under FRAGMENT_HEART, or to a new
     * HeartFragment if none is attached.
     */
    public static void actionBackHeart(Fragment fragment_remove, String tag) {
        FragmentManager fMgr = fragment_remove.getFragmentManager();
        fMgr.findFragmentByTag(tag);
        FragmentHelper.removeFragment(fMgr, fragment_remove);
        Fragment fragment_heart = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HEART);
        if (fragment_heart != null) {
            FragmentHelper.showFragment(fMgr, fragment_heart);
        } else {
            Fragment fragment_settings1 = new HeartFragment();
            FragmentHelper.addFragment(fMgr, fragment_settings1, FragmentHelper.FRAGMENT_HEART);
        }
    }

    /**
     * Removes the given fragment and returns to settings. Unlike actionBackSettings, it shows an
     * existing settings page directly, without hideAllFragment, so every other tagged page keeps
     * its current visibility. If the tag lookup finds nothing, the given fragment is used as the
     * lookup result.
     */
    public static void actionBackSettingsFromScan(Fragment fragment_remove, String tag) {
        FragmentManager fMgr = fragment_remove.getFragmentManager();
        Fragment fragment = null;
        fragment = fMgr.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = fragment_remove;
        }
        // Always fragment_remove is removed, not the fragment found by tag; when the tag names a
        // different page, that page stays attached.
        FragmentHelper.removeFragment(fMgr, fragment_remove);
        Fragment fragment_settings = fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS);
        if (fragment_settings != null) {
            FragmentTransaction ft = fMgr.beginTransaction();
            if (fragment != null) {
                ft.show(fragment_settings);
                ft.commitAllowingStateLoss();
            }
        } else {
            // Without an existing settings page a new one is added visible, and other pages are
            // left as they are.
            Fragment fragment_settings1 = new SettingsFragment();
            FragmentHelper.addFragment(fMgr, fragment_settings1, FragmentHelper.FRAGMENT_SETTINGS);
        }
    }

    /**
     * Adds the fragment, visible, into R.id.layout_content under the tag. Every tagged page shares
     * that container, so pages are kept from overlapping only by hiding. It neither checks whether
     * the tag is already in use nor hides other pages; callers look the tag up first and hide the
     * rest themselves. A null manager or a null fragment makes it do nothing.
     */
    public static void addFragment(FragmentManager fMgr, Fragment fragment, String fragmentTag) {
        if (fMgr != null) {
            FragmentTransaction ft = fMgr.beginTransaction();
            if (fragment != null) {
                ft.add(R.id.layout_content, fragment, fragmentTag);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes one fragment in its own queued transaction and logs under the tag "language" each
     * time. A null fragment does nothing; otherwise fMgr must not be null.
     */
    public static void removeFragment(FragmentManager fMgr, Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = fMgr.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
            Log.i("language", "******** fragemnt remove ok ");
        }
    }

    /**
     * Shows exactly one page. hideAllFragment is committed first and the show second, and queued
     * transactions run in order, so the given fragment ends as the only visible tagged page. It
     * also has hideAllFragment's side effects, so each call removes the alarm-set and heart-tip
     * pages. With a null fragment everything is hidden and nothing is shown.
     */
    public static void showFragment(FragmentManager fMgr, Fragment fragment) {
        FragmentHelper.hideAllFragment(fMgr);
        FragmentTransaction ft = fMgr.beginTransaction();
        if (fragment != null) {
            ft.show(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Hides only the settings page and leaves the others as they are; the cast requires that the
     * tag holds a SettingsFragment.
     */
    public static void hideSettingFragment(FragmentManager fMgr) {
        SettingsFragment fragment_settings = (SettingsFragment) fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS);
        if (fragment_settings != null) {
            FragmentTransaction ft = fMgr.beginTransaction();
            ft.hide(fragment_settings);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Hides only the heart page and leaves the others as they are; the cast requires that the tag
     * holds a HeartFragment.
     */
    public static void hideHeartFragment(FragmentManager fMgr) {
        HeartFragment fragment_heart = (HeartFragment) fMgr.findFragmentByTag(FragmentHelper.FRAGMENT_HEART);
        if (fragment_heart != null) {
            FragmentTransaction ft = fMgr.beginTransaction();
            ft.hide(fragment_heart);
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * Reuses the fragment already under the tag and shows it with every other page hidden, or else
     * adds the given instance. The passed fragment is ignored when the tag is already in use, and
     * the add branch hides no other page.
     */
    public static void showFragment(FragmentManager fMgr, Fragment fragment, String fragmentTag) {
        Fragment fragmentTemp = fMgr.findFragmentByTag(fragmentTag);
        if (fragmentTemp != null) {
            FragmentHelper.showFragment(fMgr, fragmentTemp);
        } else {
            FragmentHelper.addFragment(fMgr, fragment, fragmentTag);
        }
    }

    /**
     * Hides the page under the tag in its own transaction; a tag with nothing attached does
     * nothing.
     */
    public static void hideFragment(FragmentManager fMgr, String fragmentTag) {
        Fragment fragment = fMgr.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            FragmentTransaction ft = fMgr.beginTransaction();
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Removes the given fragment, if any, in a queued transaction, then announces the removal to
     * broadcast receivers.
     */
    public static void removeSettingsFragment(Context context,FragmentManager fMgr, Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = fMgr.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
        // Sent every time, even when fragment was null and nothing was removed, and without
        // waiting for the queued removal to run, so receivers may see the fragment still attached.
        context.sendBroadcast(new Intent("ACTION_REMOVE_SETTINGS_FRAGMENT_OK"));
    }
}
