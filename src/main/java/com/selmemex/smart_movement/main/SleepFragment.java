/*
 * Shows one day's sleep summary (deep, light and awake time, a quality rating and a chart) on a
 * three-page looping pager, where swiping or the arrow buttons move the shown date by one day. One
 * set of view fields is shared by all pages: initUI rebinds those fields to whichever page is
 * about to be filled, so every fill runs initUI on the target page before getDataAndUpdateUI
 * writes to it. Data flows from a database query for the day's sleep window, through
 * setHistoryListData (which merges rows into the hour map), into setStepInformation and then
 * showDayChart. Touches on page children only raise flags, and the pager's ACTION_UP decides
 * whether that touch was a tap. Sharing captures the window as a bitmap and offers a dialog of
 * targets.
 */
package com.selmemex.smart_movement.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.CalculateHelper;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.ShareHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.main.basefragment.BaseFragment;
import com.selmemex.smart_movement.main.settings.DayTimeFragment;
import com.selmemex.smart_movement.view.LoopViewPager;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class SleepFragment extends BaseFragment implements View.OnTouchListener {
    private static String TAG = "SleepFragment";

    /**
     * Offset code 1 for a neighbouring page. It is passed as the page argument to updatePage and
     * updateViewPager, and matched in initViewPager; see each of those for the day it selects.
     */
    private final int PAGE_LEFT = 1;

    /**
     * Hour slots for the day being loaded, built by CalendarHelper.getHourMap_sleep.
     * setHistoryListData fills it in place with database rows.
     */
    private Map<Calendar, HistoryHour> map;

    /**
     * WeChat API handle that initWeChat creates and registers. It must exist before shareToWeChat
     * runs.
     */
    private IWXAPI api;

    /**
     * Window capture taken by actionClickShare. It is shared by every share target and recycled by
     * shareToWeChat when WeChat is not installed.
     */
    private Bitmap bmp;

    /**
     * Merged hourly rows of the page that was loaded last. It is replaced on every
     * getDataAndUpdateUI.
     */
    private List<HistoryHour> history_hour_list;

    /**
     * Set when the date picker chooses a day other than the one shown. The next page change then
     * uses currentDate as already set, instead of stepping it by a day.
     */
    private boolean isSetDated = false;
    /**
     * Direction of the last page turn: right means going back a day (minADay) and left means going
     * forward a day. initViewPager fills pages only while both are false, that is, before the
     * first turn.
     */
    private boolean right = false;
    private boolean left = false;
    /**
     * Raised by onTouch when a child is touched, acted on by the pager's ACTION_UP, and cleared in
     * instantiateItem so a touch that led to a page change never fires as a tap.
     */
    private boolean isTouchSync, isTouchDate, isTouchDateLeft,
            isTouchDateRight, isTouchShare;

    /**
     * Replaced by new objects on each showDayChart call. The initial empty instances only keep the
     * fields non-null.
     */
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    private GraphicalView mChartView;

    private RelativeLayout layout_chart_day;

    private TextView button_date_left, button_date_right;

    private ImageView image_share;


    /**
     * Unit labels of the page currently bound by initUI. upDateText and initTextFont rewrite them.
     */
    private TextView text_deep_hour_label, text_deep_minute_label;
    private TextView text_light_hour_label, text_light_minute_label;
    private TextView text_awake_hour_label, text_awake_minute_label;

    private TextView text_deep_default, text_light_default, text_awake_default;
    private TextView text_sleep_label;
    private TextView tv_sleep_tip;
    private TextView text_label_daytime, text_date_time_begin, text_date_time_end, text_date_time_edit;

    /**
     * Day shown on the current page. The date picker mutates it in place, while page turns replace
     * it via CalendarHelper.minADay or addADay.
     */
    private Calendar currentDate;
    /**
     * Today, refreshed in onResume and onHiddenChanged. It is the upper limit for moving forward
     * and for picker selections.
     */
    private Calendar todayDate;
    private TextView text_date, text_deep_hour, text_deep_minute, text_light_hour,
            text_light_minute, text_awake_hour, text_awake_minute;

    /**
     * Quality rating of the bound page. setStepInformation checks the one matching the parsed
     * sleep level.
     */
    private RadioButton radio_bad, radio_normal, radio_well;

    /**
     * The open share dialog. Successful share actions dismiss it.
     */
    private AlertDialog dialog_share;

    /**
     * currentItem is the pager index read in instantiateItem. lastItem is the index at the last
     * handled page change; a difference between the two marks a real page turn, as opposed to a
     * neighbour being created.
     */
    private int currentItem, lastItem;
    private final int PAGE_CURRENT = 0;
    private final int PAGE_RIGHT = 2;

    /**
     * viewList holds the three inflated copies of the sleep page. They are reused in a loop and
     * never removed, because destroyItem does nothing.
     */
    private LoopViewPager viewPager;
    private ArrayList<View> viewList = new ArrayList<View>();

    /**
     * Share targets keyed by activity class name, from ShareHelper.setShareApp. When it is null,
     * the Weibo, Facebook and Twitter actions do nothing.
     */
    private Map<String, ResolveInfo> mapResolveInfo;

    /**
     * -1 means no profile. getDataAndUpdateUI then skips loading, and the page keeps whatever text
     * it had.
     */
    private int profileID = -1;

    /**
     * Pager touch coordinates in pixels: recorded on ACTION_DOWN and ACTION_UP, with currentX
     * taken on ACTION_MOVE.
     */
    private int startX, currentX;
    private int startY, endX, endY;
    private View decorView = null;
    /**
     * Static mirror of the fragment's hidden state, written only in onHiddenChanged.
     */
    public static boolean isHomeHidden = false;

    int count_receive_rssi = 0;

    public SleepFragment() {
    }

    /**
     * Builds the pager before anything else, because viewList is empty until initViewPager
     * inflates the three pages. It then binds the fields to page 0 so they are non-null before the
     * adapter fills any page. todayDate is not set here; onResume sets it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyApp.getIntance().initLanguage();

        View view = inflater.inflate(R.layout.fragment_sleep_viewpager,
                container, false);
        profileID = MainActivity.initProfileID(getActivity());

        // Starts on today. Later changes come only from page turns, the picker or
        // updateSleepFragment.
        currentDate = CalendarHelper.getToday();

        mapResolveInfo = ShareHelper.setShareApp(getActivity());
        initWeChat();
        initViewPager(view);

        initLocaleBroadcast();

        initUI(viewList.get(0));

        return view;
    }

    /**
     * When the fragment is shown again, refreshes today and rebinds the fields to the current
     * page. No data is reloaded here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.i(TAG, "home hidden " + hidden);

        isHomeHidden = hidden;

        if (!hidden) {
            if (!hidden) {
                todayDate = CalendarHelper.getToday();
                initUI(viewList.get(currentItem));
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Refreshes today, then reloads all three pages around the unchanged currentDate;
     * isDateChanged is false, so currentDate is not reset.
     */
    @Override
    public void onResume() {
        super.onResume();

        todayDate = CalendarHelper.getToday();

        initUI(viewList.get(currentItem));
        updateSleepFragment(false, false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "home onDestroy");
    }

    /**
     * Adapter over the three fixed pages. instantiateItem also serves as the page-change hook that
     * steps currentDate and refills the neighbouring pages.
     */
    private PagerAdapter MyPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are their own keys, so the view itself is returned from instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        // Called both when the pager first builds pages and when it needs a neighbour after a
        // turn. Comparing viewPager.getCurrentItem with lastItem tells these cases apart.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Has an effect only before the first turn; see initViewPager.
            initViewPager(position);
            // Pages are never removed, so adding one that is already attached throws
            // IllegalStateException; the catch swallows it.
            try {
                ((LoopViewPager) container).addView(viewList.get(position));
            } catch (Exception e) {
            }

            currentItem = viewPager.getCurrentItem();
            if (currentItem != lastItem) {
                if (position != currentItem) {

                    // The picker already wrote the chosen day into currentDate, so the new current
                    // page is filled with it directly instead of stepping by a day.
                    if (isSetDated) {
                        initUI(viewList.get(currentItem));
                        CalendarHelper.setDateInformation(getActivity(),
                                currentDate, text_date, button_date_right,
                                text_date_time_edit);
                        getDataAndUpdateUI(currentDate, false);
                        isSetDated = false;
                    } else {
                        // A backward turn always subtracts a day. A forward turn adds one only
                        // while currentDate is before today, so currentDate never goes past today.
                        if (right) {
                            currentDate = CalendarHelper.minADay(currentDate);
                        } else if (left) {
                            if (currentDate.before(todayDate)) {
                                currentDate = CalendarHelper
                                        .addADay(currentDate);
                            }
                        }
                    }

                    // refresh the two neighbouring pages around the new current page
                    if (currentItem == 0) {
                        // Example: with currentItem 1 and currentDate the 10th, page 0 gets the
                        // 9th and page 2 gets the 11th. The current page already holds the 10th
                        // from when it was a neighbour.
                        updatePage(2, 1, false);
                        updatePage(1, 2, false);
                    } else if (currentItem == 1) {
                        updatePage(0, 1, false);
                        updatePage(2, 2, false);
                    } else if (currentItem == 2) {
                        updatePage(1, 1, false);
                        updatePage(0, 2, false);
                    }

                    // Recording the index stops later neighbour creations for the same turn from
                    // stepping the date again.
                    lastItem = currentItem;
                }
            }

            // Cleared after every creation, so a child touch that turned into a page change never
            // fires its click.
            isTouchSync = false;
            isTouchDate = false;
            isTouchDateLeft = false;
            isTouchDateRight = false;
            isTouchShare = false;

            return viewList.get(position);
        }

    };

    /**
     * Child views only record which one was touched. The pager case classifies the gesture: a
     * vertical swipe is ignored, near-zero horizontal movement is a tap, and otherwise the
     * movement sets the turn direction. Returning true consumes the event, which blocks forward
     * scrolling once today is shown.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.layout_circle:
                // Only ACTION_DOWN raises the sync flag. The other children raise theirs on any
                // action they receive.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouchSync = true;
                }

                break;
            case R.id.text_date:
                isTouchDate = true;
                break;
            case R.id.button_date_left:
                isTouchDateLeft = true;
                break;
            case R.id.button_date_right:
                isTouchDateRight = true;
                break;
            case R.id.image_share:
                isTouchShare = true;
                break;
            case R.id.viewPager: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = (int) event.getX();
                    startY = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    endX = (int) event.getX();
                    endY = (int) event.getY();
                    // An upward swipe of over 100 px with less than 100 px of sideways drift is
                    // ignored. Example: from (200,600) to (230,450), dy is 150 and dx is 30, so
                    // nothing happens.
                    if (startY - endY > 100 && endX - startX < 100
                            && endX - startX > -100) {

                    } else {
                        // a short horizontal movement counts as a tap on the touched child
                        if (endX - startX < 50 && endX - startX > -50) {

                            // Flags are checked in this fixed order, and only the first raised one
                            // is handled and cleared. A sync tap only clears its flag.
                            if (isTouchSync) {

                                isTouchSync = false;
                            } else if (isTouchDate) {
                                actionClickTextDate();
                                isTouchDate = false;
                            } else if (isTouchDateLeft) {
                                actionClickDateLeft();
                                isTouchDateLeft = false;
                            } else if (isTouchDateRight) {
                                actionClickDateRight();
                                isTouchDateRight = false;
                            } else if (isTouchShare) {
                                checkSharePermession();
                                isTouchShare = false;
                            }

                        } else if (endX > startX) {
                            right = true;
                            left = false;

                        } else {
                            left = true;
                            right = false;

                            // swiping towards the future is blocked once today is shown
                            if (!currentDate
                                    .equals(CalendarHelper.getToday())
                                    && !currentDate.after(CalendarHelper
                                    .getToday())) {
                                // Breaking leads to return false, which lets the pager scroll
                                // because currentDate is before today. The else branch clears the
                                // flags and consumes the event.
                                break;
                            } else {
                                isTouchSync = false;
                                isTouchDate = false;
                                isTouchDateLeft = false;
                                isTouchDateRight = false;
                                isTouchShare = false;
                                return true;
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A leftward drag is consumed while currentDate is today or later, so the
                    // pager cannot start scrolling towards the future.
                    currentX = (int) event.getX();
                    if (currentX < startX) {
                        if (!currentDate
                                .equals(CalendarHelper.getToday())
                                && !currentDate.after(CalendarHelper
                                .getToday()))
                            return false;
                        else
                            return true;
                    } else {
                        return false;
                    }
                }
            }

                break;
        }
        return false;
    }

    /**
     * Fills pager page item with currentDate offset by page: 0 means the same day, 1 the day
     * before, 2 the day after. It starts from a day-formatted Calendar and copies the year and
     * month before the day. Calendar is lenient by default, so an out-of-range day rolls over.
     * Example: currentDate March 1 with page 1 sets day 0, which gives the last day of February.
     */
    private void updatePage(int item, int page, boolean isUpdateBySync) {
        Calendar cal = Calendar.getInstance();
        cal = CalendarHelper.setDayFormat(cal);

        // Binds the shared fields to the target page before setDateInformation and
        // getDataAndUpdateUI write to them.
        initUI(viewList.get(item));
        cal.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));

        switch (page) {
            case 0:
                cal.set(Calendar.DAY_OF_MONTH, currentDate.get(Calendar.DATE));
                break;
            case 1:
                cal.set(Calendar.DAY_OF_MONTH,
                        currentDate.get(Calendar.DATE) - 1);
                break;
            case 2:
                cal.set(Calendar.DAY_OF_MONTH,
                        currentDate.get(Calendar.DATE) + 1);
                break;
        }

        CalendarHelper.setDateInformation(getActivity(), cal, text_date,
                button_date_right, text_date_time_edit);

        getDataAndUpdateUI(cal, isUpdateBySync);
    }

    /**
     * Initial fill used only while no turn has happened, when left and right are both false. The
     * two neighbour cases build their Calendar from Calendar.getInstance() and change only the day
     * of month, so their year and month come from the clock rather than from currentDate.
     */
    private void initViewPager(int position) {
        if (!left && !right) {
            switch (position) {
                case PAGE_CURRENT:
                    initUI(viewList.get(0));

                    CalendarHelper.setDateInformation(getActivity(),
                            currentDate, text_date, button_date_right,
                            text_date_time_edit);
                    getDataAndUpdateUI(currentDate, false);
                    break;
                case PAGE_LEFT:
                    initUI(viewList.get(1));
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DAY_OF_MONTH,
                            currentDate.get(Calendar.DATE) + 1);
                    CalendarHelper.setDateInformation(getActivity(), cal,
                            text_date, button_date_right, text_date_time_edit);
                    getDataAndUpdateUI(cal, false);
                    break;
                case PAGE_RIGHT:
                    initUI(viewList.get(position));
                    Calendar cal2 = Calendar.getInstance();
                    cal2.set(Calendar.DAY_OF_MONTH,
                            currentDate.get(Calendar.DATE) - 1);
                    CalendarHelper.setDateInformation(getActivity(), cal2,
                            text_date, button_date_right, text_date_time_edit);
                    getDataAndUpdateUI(cal2, false);
                    break;

            }
        }
    }

    /**
     * Refills the current page with currentDate and then the two neighbours, using the same index
     * mapping as instantiateItem. Example: with currentItem 2, page 1 gets the day before and page
     * 0 the day after. Afterwards the shared fields stay bound to the last neighbour filled, not
     * to the current page.
     */
    private void updateViewPager(boolean isUpdateBySync) {
        updatePage(currentItem, PAGE_CURRENT, isUpdateBySync);

        if (currentItem == 0) {
            updatePage(2, PAGE_LEFT, isUpdateBySync);
            updatePage(1, PAGE_RIGHT, isUpdateBySync);
        } else if (currentItem == 1) {
            updatePage(0, PAGE_LEFT, isUpdateBySync);
            updatePage(2, PAGE_RIGHT, isUpdateBySync);
        } else if (currentItem == 2) {
            updatePage(1, PAGE_LEFT, isUpdateBySync);
            updatePage(0, PAGE_RIGHT, isUpdateBySync);
        }
    }

    /**
     * Computes the day's sleep totals from the hourly rows and writes them to the bound page.
     * Light and deep minutes are summed, and awake time is the DayTime window length minus the
     * sleep total. The result is split into hours and minutes, and then the chart is drawn.
     */
    private synchronized void setStepInformation(Calendar currentDate,
                                                 List<HistoryHour> history_hour_list, boolean isUpdateBySync) {
        // Without a DayTime, the window is 0 to 24, so awakeHour starts at 0 and awake time is
        // always shown as 0.
        int hourBegin = 0, hourEnd = 24;
        DayTime dayTime = SleepHelper.getDayTime(getActivity(), profileID, currentDate);
        if (dayTime != null) {
            hourBegin = dayTime.getHourBegin();
            hourEnd = dayTime.getHourEnd();
        }

        int deepMinute = 0;
        int lightMinute = 0;
        int deepHour = 0;
        int lightHour = 0;
        int awakeMinute = 0;
        // Example: a DayTime from 8 to 22 gives 24 - 14 = 10 hours, a budget of 600 minutes.
        int awakeHour = 24 - (hourEnd - hourBegin);

        if (history_hour_list != null && history_hour_list.size() > 0) {
            // The loop covers the list up to, but not including, its final entry. Null entries are
            // skipped.
            for (int i = 0; i < history_hour_list.size() - 1; i++) {
                HistoryHour historyHour = history_hour_list.get(i);
                if (historyHour != null) {
                    int sleepMove = historyHour.getSleepGrade();
                    int agreement = historyHour.getAgreement();
                    // New-format rows hold several sub-readings, and each one classed as light or
                    // deep counts 15 minutes. Example: two light readings and one deep add 30
                    // light and 15 deep. Other rows count the whole hour, 60 minutes, by one
                    // pattern.
                    if (agreement == Global.TYPE_AGREEMENT_NEW) {
                        int[] sleep16 = CalculateHelper
                                .calculateSleepMinute(sleepMove);
                        for (int ii = 0; ii < sleep16.length; ii++) {
                            int sleepPattern = ChartHelper.getSleepPattern(
                                    sleep16[ii], agreement);
                            if (sleepPattern == Global.TYPE_SLEEP_LIGHT) {
                                lightMinute += 15;
                            } else if (sleepPattern == Global.TYPE_SLEEP_DEEP) {
                                deepMinute += 15;
                            }
                        }
                    } else {
                        int sleepPattern = ChartHelper.getSleepPattern(
                                sleepMove, agreement);
                        if (sleepPattern == Global.TYPE_SLEEP_LIGHT) {
                            lightMinute += 60;
                        } else if (sleepPattern == Global.TYPE_SLEEP_DEEP) {
                            deepMinute += 60;
                        }
                    }
                }
            }
        }

        // The level comes from the total sleep and the deep minutes. A value matching none of the
        // three constants changes no radio button, so the previous check stays.
        int level = SleepHelper.parserSleepLevel(deepMinute + lightMinute,
                deepMinute);
        if (level == Global.TYPE_SLEEP_BAD) {
            radio_bad.setChecked(true);
        } else if (level == Global.TYPE_SLEEP_NORMAL) {
            radio_normal.setChecked(true);
        } else if (level == Global.TYPE_SLEEP_WELL) {
            radio_well.setChecked(true);
        }

        // Example: a 600-minute budget with 300 light and 150 deep leaves 150 awake, shown as 2 h
        // 30 min. Deep shows 2 h 30 and light 5 h 0.
        awakeMinute = awakeHour * 60 - (lightMinute + deepMinute);
        // Clamped when the recorded sleep exceeds the window, so negative awake time is never
        // shown.
        if (awakeMinute < 0) {
            awakeMinute = 0;
        }
        awakeHour = awakeMinute / 60;
        awakeMinute %= 60;

        deepHour = deepMinute / 60;
        lightHour = lightMinute / 60;
        deepMinute %= 60;
        lightMinute %= 60;

        text_deep_hour.setText(FormatHelper.df_0.format(deepHour));
        text_light_hour.setText(FormatHelper.df_0.format(lightHour));
        text_awake_hour.setText(FormatHelper.df_0.format(awakeHour));
        text_deep_minute.setText(FormatHelper.df_0.format(deepMinute));
        text_light_minute.setText(FormatHelper.df_0.format(lightMinute));
        text_awake_minute.setText(FormatHelper.df_0.format(awakeMinute));

        // The chart gets the full hourly list, not the totals.
        showDayChart(history_hour_list);
    }

    /**
     * Goes back one day by turning the pager one page back. Setting right makes instantiateItem
     * subtract the day. From item 0 it requests index -1, which it leaves to LoopViewPager.
     */
    private void actionClickDateLeft() {
        right = true;
        left = false;
        switch (currentItem) {
            case 0:
                viewPager.setCurrentItem(-1, true);
                break;
            case 1:
                viewPager.setCurrentItem(0, true);
                break;
            case 2:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * Opens a calendar dialog capped at the present moment. On selection it remembers the shown
     * day, writes the chosen day into currentDate in place and clamps it to today. It then turns
     * the pager forward or back with isSetDated set, so instantiateItem fills the new page with
     * that exact day. Picking the day already shown closes the dialog and changes nothing.
     */
    protected void actionClickTextDate() {
        View view = View.inflate(getContext(), R.layout.dialog_date_choose,
                null);
        MaterialCalendarView calendarView = (MaterialCalendarView) view
                .findViewById(R.id.calendarView);
        calendarView.setSelectedDate(currentDate);
        calendarView.state().edit().setMaximumDate(Calendar.getInstance())
                .commit();

        final AlertDialog dateDialog = DialogHelper
                .showAlertDialog_DataChoose(getContext(), view);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {

            @Override
            public void onDateSelected(MaterialCalendarView widget,
                                       CalendarDay date, boolean selected) {

                DialogHelper.cancelDialog(dateDialog);
                int year = date.getYear();
                int monthOfYear = date.getMonth();
                int dayOfMonth = date.getDay();

                // Snapshot of the day shown before the selection, since currentDate itself is
                // about to be overwritten.
                Calendar currentTemp = Calendar.getInstance();
                currentTemp = CalendarHelper.setDayFormat(currentTemp);
                currentTemp.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
                currentTemp
                        .set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
                currentTemp.set(Calendar.DAY_OF_MONTH,
                        currentDate.get(Calendar.DATE));

                currentDate.set(Calendar.DATE, dayOfMonth);
                currentDate.set(Calendar.MONTH, monthOfYear);
                currentDate.set(Calendar.YEAR, year);

                // Clamps a later selection to today, using the todayDate set in onResume.
                if (currentDate.after(todayDate)) {
                    currentDate.set(Calendar.DAY_OF_MONTH,
                            todayDate.get(Calendar.DATE));
                    currentDate.set(Calendar.MONTH,
                            todayDate.get(Calendar.MONTH));
                    currentDate.set(Calendar.YEAR,
                            todayDate.get(Calendar.YEAR));
                }

                // Example: showing the 10th and picking the 12th goes forward with isSetDated,
                // which skips actionClickDateRight's check against today. Picking the 8th goes
                // back.
                if (currentDate.after(currentTemp)) {
                    isSetDated = true;
                    actionClickDateRight();
                } else if (currentDate.before(currentTemp)) {
                    isSetDated = true;
                    actionClickDateLeft();
                }

            }
        });

    }

    /**
     * Goes forward one day by turning the pager one page ahead; left makes instantiateItem add the
     * day. Without isSetDated, the turn happens only while currentDate is before today. Example:
     * when today is shown, a tap on the right button does nothing.
     */
    private void actionClickDateRight() {
        right = false;
        left = true;

        if (isSetDated) {
            switch (currentItem) {
                case 0:
                    viewPager.setCurrentItem(1, true);
                    break;
                case 1:
                    viewPager.setCurrentItem(2, true);
                    break;
                case 2:
                    viewPager.setCurrentItem(3, true);
                    break;
            }
        } else {
            if (!currentDate.equals(todayDate) && !currentDate.after(todayDate)) {
                switch (currentItem) {
                    case 0:
                        viewPager.setCurrentItem(1, true);
                        break;
                    case 1:
                        viewPager.setCurrentItem(2, true);
                        break;
                    case 2:
                        viewPager.setCurrentItem(3, true);
                        break;
                }
            }
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private static final int REQUECT_CODE_EXTERNAL_STORAGE = 11111;

    /**
     * From API 23, writing to external storage needs a runtime grant. If it is missing, the
     * request is made and sharing resumes only in onRequestPermissionsResult. Earlier versions
     * grant it at install, so sharing starts at once.
     */
    private void checkSharePermession() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUECT_CODE_EXTERNAL_STORAGE);
            } else {
                actionClickShare();
            }
        } else {
            actionClickShare();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUECT_CODE_EXTERNAL_STORAGE) {
            // Sharing starts only when the first result is a grant. A denial or an empty result,
            // which happens when the request is interrupted, does nothing.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                actionClickShare();
            }
        }
    }

    /**
     * Captures the whole window, including the pager, into bmp. Destroying the drawing cache first
     * forces a fresh capture instead of an earlier one. The share dialog opens only when the
     * capture succeeded.
     */
    private void actionClickShare() {
        View decorview = getActivity().getWindow().getDecorView();
        decorview.destroyDrawingCache();
        decorview.setDrawingCacheEnabled(true);
        bmp = decorview.getDrawingCache();

        if (bmp != null) {
            showShareSelectDialog();
        }
    }

    /**
     * Builds a transaction id from the type plus the current time in milliseconds, for example
     * "img" followed by the millis. A null type gives the millis alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * shareTo 0 posts to the timeline and 1 to a chat session. Any other value leaves the
     * request's default scene. If the app is missing, the captured bitmap is recycled and the
     * dialog is closed.
     */
    private void shareToWeChat(int shareTo) {

        if (api.isWXAppInstalled()) {
            if (bmp != null) {
                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                // The thumbnail is the capture scaled to 90 by 150 px and sent as bytes, next to
                // the full image object.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 90, 150, true);
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                msg.title = "abc-title";

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;

                switch (shareTo) {
                    case 0:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    case 1:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                }
                // Chat and timeline share the same request; only the scene differs.
                api.sendReq(req);
            }

            // The dialog closes even when there was no bitmap to send.
            DialogHelper.dismissDialog(dialog_share);
        } else {
            ToastHelper.getInstance(getActivity().getApplicationContext())
                    .showToast(getString(R.string.Dialog_No_WeChat));

            if (bmp != null) {
                bmp.recycle();
            }

            DialogHelper.dismissDialog(dialog_share);
        }
    }

    /**
     * Chat session target, scene 1 in shareToWeChat.
     */
    private void actionClickWechatFriend() {
        shareToWeChat(1);
    }

    /**
     * Timeline target, scene 0 in shareToWeChat.
     */
    private void actionClickWechatMoments() {
        shareToWeChat(0);
    }

    /**
     * Looks up the Weibo composer activity in mapResolveInfo by class name and hands bmp to
     * ShareHelper.actionShare_default. A missing entry or activity name shows a toast and leaves
     * the dialog open. When the map is null, nothing happens.
     */
    private void actionClickXinlangWebo() {

        if (mapResolveInfo != null) {

            ResolveInfo resolveInfo = mapResolveInfo
                    .get("com.sina.weibo.composerinde.ComposerDispatchActivity");
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.name;
                if (packageName != null) {
                    ShareHelper.actionShare_default(resolveInfo, getActivity(),
                            bmp, "");

                    DialogHelper.dismissDialog(dialog_share);
                } else {
                    ToastHelper.getInstance(getActivity().getApplicationContext())
                            .showToast(getString(R.string.Dialog_No_Weibo));
                }
            } else {
                ToastHelper.getInstance(getActivity().getApplicationContext())
                        .showToast(getString(R.string.Dialog_No_Weibo));
            }
        }

    }

    /**
     * Listener for the QQ share. Only completion dismisses the share dialog; errors and cancels
     * are only logged, so the dialog stays open.
     */
    private IUiListener mIUiListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            DialogHelper.dismissDialog(dialog_share);
        }

        @Override
        public void onError(UiError uiError) {
            Log.e(TAG, "onError");
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "onCancel");
        }
    };

    /**
     * Shares through the QQ SDK when the QQ client is present. ShareHelper.getImagePath writes bmp
     * to a file named with "sleep", and that path is passed as imageLocalUrl with req_type 5. A
     * new Tencent instance is created on each call.
     */
    private void actionClickZoon() {

        if (ShareHelper.isQQClientAvailable(getContext())) {

            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    getActivity().getApplicationContext());

            final Bundle params = new Bundle();

            params.putInt("req_type", 5);
            params.putString("title",
                    getString(R.string.app_name));

            String imagePath = ShareHelper.getImagePath(getActivity(), bmp,
                    "sleep");

            params.putString("imageLocalUrl", imagePath);

            tencent.shareToQQ(getActivity(), params, mIUiListener);
        } else {
            ToastHelper.getInstance(getActivity().getApplicationContext())
                    .showToast(getString(R.string.Dialog_No_QQ_zone));

        }

    }

    /**
     * Same lookup-and-share pattern as the Weibo action, keyed by the Facebook composer class.
     * Without a match, a toast is shown and the dialog stays.
     */
    private void actionClickFacebook() {

        if (mapResolveInfo != null) {

            ResolveInfo resolveInfo = mapResolveInfo
                    .get("com.facebook.composer.shareintent.ImplicitShareIntentHandler");
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.name;
                if (packageName != null) {
                    ShareHelper.actionShare_default(resolveInfo, getActivity(),
                            bmp, "");

                    DialogHelper.dismissDialog(dialog_share);
                } else {
                    ToastHelper.getInstance(getActivity().getApplicationContext())
                            .showToast(getString(R.string.Dialog_No_Facebook));
                }
            } else {
                ToastHelper.getInstance(getActivity().getApplicationContext())
                        .showToast(getString(R.string.Dialog_No_Facebook));
            }
        }
    }

    /**
     * Same lookup-and-share pattern as the Weibo action, keyed by the Twitter composer class.
     * Without a match, a toast is shown and the dialog stays.
     */
    private void actionClickTwitter() {

        if (mapResolveInfo != null) {

            ResolveInfo resolveInfo = mapResolveInfo
                    .get("com.twitter.android.composer.ComposerActivity");
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.name;
                if (packageName != null) {
                    ShareHelper.actionShare_default(resolveInfo, getActivity(),
                            bmp, "");

                    DialogHelper.dismissDialog(dialog_share);
                } else {
                    ToastHelper.getInstance(getActivity().getApplicationContext())
                            .showToast(getString(R.string.Dialog_No_Twitter));
                }
            } else {
                ToastHelper.getInstance(getActivity().getApplicationContext())

                        .showToast(getString(R.string.Dialog_No_Twitter));
            }
        }

    }

    /**
     * Routes taps in the share dialog to the matching target by view id. Ids not listed are
     * ignored.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.text_wechat_friend:
                    actionClickWechatFriend();
                    break;
                case R.id.text_wechat_moments:
                    actionClickWechatMoments();
                    break;
                case R.id.text_xinlang_webo:
                    actionClickXinlangWebo();
                    break;
                case R.id.text_qq_zoon:
                    actionClickZoon();
                    break;
                case R.id.text_facebook:
                    actionClickFacebook();
                    break;
                case R.id.text_twitter:
                    actionClickTwitter();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * A Chinese locale gets the layout with all six targets. Any other language gets the layout
     * with only Facebook and Twitter wired. The check uses the language code only, so zh_TW and
     * zh_CN both match "zh". Touching outside the dialog closes it.
     */
    private void showShareSelectDialog() {

        if (Locale.getDefault().getLanguage().equals("zh")) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.view_share_select,
                    new LinearLayout(getActivity()), false);

            TextView text_wechat_friend = (TextView) view
                    .findViewById(R.id.text_wechat_friend);
            TextView text_wechat_moments = (TextView) view
                    .findViewById(R.id.text_wechat_moments);
            TextView text_xinlang_webo = (TextView) view
                    .findViewById(R.id.text_xinlang_webo);
            TextView text_qq_zoon = (TextView) view
                    .findViewById(R.id.text_qq_zoon);
            TextView text_facebook = (TextView) view
                    .findViewById(R.id.text_facebook);
            TextView text_twitter = (TextView) view
                    .findViewById(R.id.text_twitter);

            text_wechat_friend.setOnClickListener(myOnClickListener);
            text_wechat_moments.setOnClickListener(myOnClickListener);
            text_xinlang_webo.setOnClickListener(myOnClickListener);
            text_qq_zoon.setOnClickListener(myOnClickListener);
            text_facebook.setOnClickListener(myOnClickListener);
            text_twitter.setOnClickListener(myOnClickListener);

            dialog_share = new AlertDialog.Builder(getActivity()).setView(view)
                    .show();

            dialog_share.setCanceledOnTouchOutside(true);

        } else {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.view_share_select_en,
                    new LinearLayout(getActivity()), false);

            TextView text_facebook = (TextView) view
                    .findViewById(R.id.text_facebook);
            TextView text_twitter = (TextView) view
                    .findViewById(R.id.text_twitter);

            text_facebook.setOnClickListener(myOnClickListener);
            text_twitter.setOnClickListener(myOnClickListener);

            dialog_share = new AlertDialog.Builder(getActivity()).setView(view)
                    .show();

            dialog_share.setCanceledOnTouchOutside(true);
        }

    }

    /**
     * Loads one day into the bound page: the database rows for the day's sleep window, then the
     * hour map (which also writes the begin and end text views), then the merge, then the totals
     * and chart. With no profile (-1), the page is left unchanged.
     */
    private void getDataAndUpdateUI(Calendar currentDate, boolean isUpdateBySync) {

        if (profileID != -1) {
            List<HistoryHour> history_hour_list_database = getCurrentDayHistoryList(currentDate);

            map = CalendarHelper.getHourMap_sleep(getActivity(), profileID, currentDate, text_date_time_end, text_date_time_begin);
            history_hour_list = setHistoryListData(map, history_hour_list_database);

            setStepInformation(currentDate, history_hour_list, isUpdateBySync);
        }

    }

    /**
     * Places each row into the hour map under the slot with the same Calendar and returns one
     * entry per map key. Hours without a row get an empty HistoryHour carrying that key's date.
     * Rows with no matching key are dropped. Matching uses Calendar.equals, which compares the
     * instant and the calendar settings, so a row must match a key exactly. The map is mutated in
     * place. The output order follows the map's key iteration, and a null map or list gives an
     * empty list.
     */
    public static List<HistoryHour> setHistoryListData(
            Map<Calendar, HistoryHour> map,
            List<HistoryHour> historyList) {

        List<HistoryHour> historyHourList = new ArrayList<HistoryHour>();
        if (null == historyList || null == map)
            return historyHourList;

        Set<Calendar> keySet;
        for (HistoryHour history_hour : historyList) {
            Calendar history_datetime = history_hour.getDate();
            if (map.containsKey(history_datetime)) {
                map.put(history_datetime, history_hour);
            }
        }

        keySet = map.keySet();

        for (Calendar key : keySet) {
            HistoryHour history = map.get(key);
            if (history == null) {
                history = new HistoryHour();
                history.setDate(key);
            }

            historyHourList.add(history);
        }

        return historyHourList;
    }

    /**
     * Queries the rows between the begin and end Calendars that CalendarHelper.getSleepTime
     * returns for the day. Those are taken as the first two array elements.
     */
    private List<HistoryHour> getCurrentDayHistoryList(Calendar currentDate) {
        List<HistoryHour> historyHourList_database = null;


        Calendar[] calArray = CalendarHelper.getSleepTime(getActivity(), profileID, currentDate);
        if (profileID != -1) {
            historyHourList_database = DatabaseProvider.queryHistoryHour(getActivity(), profileID, calArray[0], calArray[1]);
        } else {
            historyHourList_database = new ArrayList<HistoryHour>();

        }
        return historyHourList_database;

    }

    /**
     * Rebuilds the chart from scratch on each call: it clears the container, sets the line colour
     * on ChartHelper before the renderer is built, creates a new dataset and renderer from the
     * hourly list, and adds a smoothed cube line chart that fills the container.
     */
    private void showDayChart(List<HistoryHour> historyList_daily) {

        layout_chart_day.removeAllViews();

        ChartHelper.setLineColor(getResources()
                .getColor(R.color.color_click));

        mDataset = ChartHelper.setDataset_chart_day_sleep(getActivity(),
                historyList_daily);
        mRenderer = ChartHelper.setRenderer_chart_today_sleep(getActivity(),
                historyList_daily, MyApp.getIntance().face, 23);
        mChartView = ChartFactory.getCubeLineChartView(getActivity(), mDataset,
                mRenderer, ChartHelper.SMOTHNESS);
        layout_chart_day.addView(mChartView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Creates the WeChat API with signature checking enabled and registers the app ID. This must
     * run before any shareToWeChat call.
     */
    private void initWeChat() {
        String APP_ID = "YOUR_WECHAT_APP_ID";

        api = WXAPIFactory.createWXAPI(getActivity(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Applies the shared application typeface to every view that initUI bound. It must run after
     * binding, since it dereferences each field.
     */
    private void initTextFont() {

        text_date.setTypeface(MyApp.getIntance().face);
        text_light_default.setTypeface(MyApp.getIntance().face);
        text_deep_default.setTypeface(MyApp.getIntance().face);
        text_awake_default.setTypeface(MyApp.getIntance().face);

        text_deep_hour.setTypeface(MyApp.getIntance().face);
        text_deep_minute.setTypeface(MyApp.getIntance().face);
        text_light_hour.setTypeface(MyApp.getIntance().face);
        text_light_minute.setTypeface(MyApp.getIntance().face);
        text_awake_hour.setTypeface(MyApp.getIntance().face);
        text_awake_minute.setTypeface(MyApp.getIntance().face);

        text_deep_hour_label.setTypeface(MyApp.getIntance().face);
        text_deep_minute_label.setTypeface(MyApp.getIntance().face);
        text_light_hour_label.setTypeface(MyApp.getIntance().face);
        text_light_minute_label.setTypeface(MyApp.getIntance().face);
        text_awake_hour_label.setTypeface(MyApp.getIntance().face);
        text_awake_minute_label.setTypeface(MyApp.getIntance().face);

        tv_sleep_tip.setTypeface(MyApp.getIntance().face);

        radio_bad.setTypeface(MyApp.getIntance().face);
        radio_normal.setTypeface(MyApp.getIntance().face);
        radio_well.setTypeface(MyApp.getIntance().face);

        text_sleep_label.setTypeface(MyApp.getIntance().face);

        text_label_daytime.setTypeface(MyApp.getIntance().face);

        text_date_time_begin.setTypeface(MyApp.getIntance().face);
        text_date_time_end.setTypeface(MyApp.getIntance().face);
        text_date_time_edit.setTypeface(MyApp.getIntance().face);

    }

    /**
     * Inflates three copies of the same page layout. The list is cleared first, so a recreated
     * view still holds exactly three pages. Setting the adapter lets the pager start building
     * pages through instantiateItem. The parent is asked not to intercept touches so the pager
     * receives the swipe.
     */
    private void initViewPager(View view) {

        viewPager = (LoopViewPager) view.findViewById(R.id.viewPager);
        LayoutInflater inflater2 = LayoutInflater.from(getActivity());
        View v1 = inflater2.inflate(R.layout.fragment_sleep,
                new LinearLayout(getActivity()), false);
        View v2 = inflater2.inflate(R.layout.fragment_sleep,
                new LinearLayout(getActivity()), false);
        View v3 = inflater2.inflate(R.layout.fragment_sleep,
                new LinearLayout(getActivity()), false);
        viewList.clear();
        viewList.add(v1);
        viewList.add(v2);
        viewList.add(v3);

        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(MyPagerAdapter);
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Rebinds every shared view field to the given page and wires its listeners. Because the
     * fields are shared, whichever page was bound last receives the writes of setStepInformation
     * and setDateInformation. Fonts and label texts are reapplied on each bind.
     */
    private void initUI(View view) {
        text_date = (TextView) view.findViewById(R.id.text_date);
        text_deep_hour = (TextView) view.findViewById(R.id.text_deep_hour);
        text_deep_minute = (TextView) view.findViewById(R.id.text_deep_minute);
        text_light_hour = (TextView) view.findViewById(R.id.text_light_hour);
        text_light_minute = (TextView) view.findViewById(R.id.text_light_minute);
        text_awake_hour = (TextView) view.findViewById(R.id.text_awake_hour);
        text_awake_minute = (TextView) view.findViewById(R.id.text_awake_minute);

        text_deep_hour_label = (TextView) view.findViewById(R.id.text_deep_hour_default);
        text_deep_minute_label = (TextView) view.findViewById(R.id.text_deep_minute_default);
        text_light_hour_label = (TextView) view.findViewById(R.id.text_light_hour_default);
        text_light_minute_label = (TextView) view.findViewById(R.id.text_light_minute_default);
        text_awake_hour_label = (TextView) view.findViewById(R.id.text_awake_hour_default);
        text_awake_minute_label = (TextView) view.findViewById(R.id.text_awake_minute_default);

        radio_bad = (RadioButton) view.findViewById(R.id.radio_bad);
        radio_normal = (RadioButton) view.findViewById(R.id.radio_normal);
        radio_well = (RadioButton) view.findViewById(R.id.radio_well);

        text_deep_default = (TextView) view.findViewById(R.id.text_deep_default);
        text_light_default = (TextView) view.findViewById(R.id.text_light_default);
        text_awake_default = (TextView) view.findViewById(R.id.text_awake_default);
        text_sleep_label = (TextView) view.findViewById(R.id.text_sleep_label);

        button_date_left = (TextView) view.findViewById(R.id.button_date_left);
        button_date_right = (TextView) view.findViewById(R.id.button_date_right);

        image_share = (ImageView) view.findViewById(R.id.image_share);


        text_label_daytime = (TextView) view.findViewById(R.id.text_label_daytime);
        text_date_time_begin = (TextView) view.findViewById(R.id.text_date_time_begin);
        text_date_time_end = (TextView) view.findViewById(R.id.text_date_time_end);
        text_date_time_edit = (TextView) view.findViewById(R.id.text_date_time_edit);

        // Replaces the settings fragment with a DayTimeFragment shown under its tag, so the user
        // can edit the window that setStepInformation reads.
        text_date_time_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                FragmentHelper.hideSettingFragment(fm);
                DayTimeFragment sleepTimeFragment = new DayTimeFragment();
                sleepTimeFragment.setIsBackSetting(false);
                FragmentHelper.showFragment(fm,
                        sleepTimeFragment,
                        "FRAGMENT_SETTINGS_DAY_TIME");
            }
        });

        // These children only raise touch flags in onTouch. The click itself is decided when the
        // pager sees ACTION_UP.
        text_date.setOnTouchListener(this);

        button_date_left.setOnTouchListener(this);

        button_date_right.setOnTouchListener(this);

        image_share.setOnTouchListener(this);


        layout_chart_day = (RelativeLayout) view
                .findViewById(R.id.layout_chart_day);
        tv_sleep_tip = (TextView) view.findViewById(R.id.tv_sleep_tip);

        initTextFont();

        upDateText();

    }

    /**
     * Resets the static labels from resources, so a language change shows on the page currently
     * bound. Other pages pick it up when initUI binds them.
     */
    @Override
    public void upDateText() {

        radio_bad.setText(R.string.Sleep_bad);
        radio_normal.setText(R.string.Sleep_normal);
        radio_well.setText(R.string.Sleep_well);

        text_deep_hour_label.setText(R.string.Sleep_h);
        text_deep_minute_label.setText(R.string.Sleep_mins);
        text_light_hour_label.setText(R.string.Sleep_h);
        text_light_minute_label.setText(R.string.Sleep_mins);
        text_awake_hour_label.setText(R.string.Sleep_h);
        text_awake_minute_label.setText(R.string.Sleep_mins);

        text_deep_default.setText(R.string.Sleep_Deep_Time);
        text_light_default.setText(R.string.Sleep_Light_Time);
        text_awake_default.setText(R.string.Sleep_Awake_Time);
        text_sleep_label.setText(R.string.Sleep);

        tv_sleep_tip.setText(R.string.Sleep_Tips);

        text_label_daytime.setText(getString(R.string.Me_Day_Time));
        text_date_time_edit.setText(getString(R.string.Alarm_Edit));

    }

    /**
     * Public refresh entry. With isDateChanged, both currentDate and todayDate reset to today
     * first. The sync flag is passed down to every updatePage call.
     */
    public void updateSleepFragment(boolean isUpdateBySync, boolean isDateChanged) {
        Log.i(TAG, "update sleep fragment");
        if (isDateChanged) {
            currentDate = CalendarHelper.getToday();
            todayDate = CalendarHelper.getToday();
        }

        updateViewPager(isUpdateBySync);
    }

}
