/*
 * Shows one day's step total, calories, distance, goal percentage and an hourly chart on a
 * three-page looping pager, where the pages either side of the current one hold the previous and
 * next day. Touches on the pager and on each page's controls all go to onTouch, which decides
 * between opening the drawer, running a tapped control's action, and changing the day by swiping.
 * When the pager moves, instantiateItem shifts currentDate and reloads the neighbouring pages.
 * Each reload runs through initUI, which rebinds the shared widget fields to one page view, then
 * getDataAndUpdateUI and setStepInformation read the database and fill those widgets. Sharing
 * captures the window as a bitmap, checks the storage permission, and offers a chooser dialog
 * whose entries hand the bitmap to an installed app or SDK.
 */
package com.selmemex.smart_movement.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Goal;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.CalculateHelper;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.ShareHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.main.basefragment.BaseFragment;
import com.selmemex.smart_movement.main.settings.HistoryDataActivity;
import com.selmemex.smart_movement.view.GoalProgressbar;
import com.selmemex.smart_movement.view.LoopViewPager;
import com.selmemex.smart_movement.view.MagicTextView;
import com.selmemex.smart_movement.view.VerticalTextView;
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

/**
 * The fragment is its own touch listener for the pager and for every page control, so a single
 * onTouch dispatches on the view id and keeps the gesture state in fields.
 */
public class HomeFragment extends BaseFragment implements View.OnTouchListener {
    private static String TAG = "HomeFragment";

    /**
     * Written by onHiddenChanged; public and static so other code can test visibility without
     * holding this instance.
     */
    public static boolean isHomeHidden = false;

    /**
     * These widget fields belong to no single page: initUI reassigns them to whichever of the
     * three page views it is given, so any write lands on the page bound last.
     */
    private TextView text_step_default,
            text_kcal_default,
            text_distance_default,
            text_goal,
            text_date,
            text_sync,
            button_date_left,
            button_date_right;
    private VerticalTextView map_step,
            map_cal;
    private ImageView image_share, image_data;
    private RelativeLayout layout_circle, layout_chart_day;

    private GoalProgressbar progress_goal_percent;
    private MagicTextView text_goal_percent, text_distance, text_kals, text_step;

    /**
     * Replaced on every showAwakeDayChart call; the initial dataset and renderer are overwritten
     * before they are drawn.
     */
    private GraphicalView mChartView;
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    private LoopViewPager viewPager;
    /**
     * The three page views, indexed by pager position; filled once by initViewPager(View) and
     * reused for every position.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    /**
     * Hourly rows of the day loaded most recently; getDataAndUpdateUI sets it and
     * showAwakeDayChart reads this field rather than a parameter, so those two must run in that
     * order.
     */
    private List<HistoryHour> history_hour_list;
    /**
     * Chooser created by showShareSelectDialog; each share action dismisses it once the image has
     * been handed off.
     */
    private AlertDialog dialog_share;

    /**
     * currentDate is the day shown on the current page; todayDate is refreshed on resume, on
     * unhide and on a date change, and is the upper bound for moving forward.
     */
    private Calendar currentDate, todayDate;
    private OnHomeUpdateListener mCallback;

    private IWXAPI api;

    /**
     * startX/startY and endX/endY are the pager's touch down and up points; lastItem is the pager
     * item last handled in instantiateItem, so one page change is processed once.
     */
    private int currentItem, startX, endX, startY, endY, lastItem, currentX;

    /**
     * Goal used, and stored, for a date that has no goal row in the database.
     */
    private int goalStep = ProfileHelper.DEF_GOAL_STEP;
    /**
     * -1 means no profile; getDataAndUpdateUI and getCurrentDayHistoryList then skip all database
     * reads.
     */
    private int profileID = -1;

    private View decorView = null;
    /**
     * Window capture made by actionClickShare and shared by every share target.
     */
    private Bitmap bmp;

    private MyApp mApp;
    /**
     * Hour map for the loaded day; setHistoryListData writes database rows into it in place.
     */
    private Map<Calendar, HistoryHour> map;
    /**
     * Share-capable activities keyed by activity class name; the share actions look them up by
     * fixed class names.
     */
    private Map<String, ResolveInfo> mapResolveInfo;

    /**
     * Set when the calendar dialog picks a date while the drawer is closed; the next page change
     * then loads currentDate as it stands instead of shifting it a day, and actionClickDateRight
     * skips its today check.
     */
    private boolean isSetDated = false;
    /**
     * Last position handed to instantiateItem; setStepInformation tests it against 0.
     */
    private int viewPagerPosition = 0;

    /**
     * Direction of the last swipe or arrow while the drawer is closed: right steps back a day,
     * left steps forward. Once either is set, initViewPager(int) stops loading pages.
     */
    private boolean right = false, left = false;
    /**
     * With the drawer closed a control's touch only records its flag; the pager's ACTION_UP runs
     * the action when the finger moved less than 50 px horizontally, and instantiateItem clears
     * all flags so a swipe never fires one later.
     */
    private boolean isTouchSync = false, isTouchDate = false, isTouchDateLeft = false, isTouchDateRight = false,
            isTouchShare = false;

    /**
     * Matched in onRequestPermissionsResult to recognise the storage request made by
     * checkSharePermession.
     */
    private static final int REQUECT_CODE_EXTERNAL_STORAGE = 11111;

    /**
     * callbacks to the host activity.
     */
    public interface OnHomeUpdateListener {

        /**
         * Called each time currentDate is replaced or the page is shown again, so the host can
         * mirror the date.
         */
        public void onDateUpdate(Calendar date);

        /**
         * Called for a tap on the progress circle.
         */
        public void onHomeStartSync();
    }

    /**
     * Serves the three views in viewList; instantiateItem also acts as the page-change hook that
     * moves currentDate and reloads pages.
     */
    private PagerAdapter MyPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the views themselves, so identity decides the match.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Leaves the view in the container; the same three views are reused, and
            // instantiateItem tolerates re-adding them.
            return;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Recorded before loading so setStepInformation can see which position is being
            // filled.
            viewPagerPosition = position;
            // Loads this position only while neither left nor right has been set, which is the
            // first layout before any swipe or arrow.
            initViewPager(position);
            // Adding a view that already has a parent throws IllegalStateException; the exception
            // is swallowed so a reused page stays where it is.
            try {
                ((LoopViewPager) container).addView(viewList.get(position));
            } catch (Exception e) {
            }

            // Read after the add so the comparison below uses the item the pager now treats as
            // current.
            currentItem = viewPager.getCurrentItem();

            // Only a change of current item moves the date; repeated calls for the same item fall
            // through to clearing the flags.
            if (currentItem != lastItem) {
                // The page being instantiated is a neighbour; the date shifts here and lastItem is
                // updated, so other instantiations for the same change do nothing.
                if (position != currentItem) {
                    // currentDate already holds the dialog's choice, so the new current page is
                    // reloaded with it unchanged.
                    if (isSetDated) {
                        initUI(viewList.get(currentItem));
                        CalendarHelper.setDateInformation(getActivity(), currentDate, text_date, button_date_right);
                        getDataAndUpdateUI(currentDate, false);
                        isSetDated = false;
                    } else {
                        // Finger moved right, so go back one day; going forward below stops at
                        // todayDate.
                        if (right) {
                            currentDate = CalendarHelper.minADay(currentDate);
                        } else if (left) {
                            if (currentDate.before(todayDate)) {
                                currentDate = CalendarHelper.addADay(currentDate);
                            }
                        }
                    }
                    // Neighbours are laid out cyclically: (currentItem + 2) % 3 gets the previous
                    // day and (currentItem + 1) % 3 the next. For example, with item 0 current,
                    // page 2 shows date - 1 and page 1 shows date + 1.
                    if (currentItem == 0) {
                        updatePage(PAGE_RIGHT, PAGE_LEFT, false);
                        updatePage(PAGE_LEFT, PAGE_RIGHT, false);
                    } else if (currentItem == 1) {
                        updatePage(PAGE_CURRENT, PAGE_LEFT, false);
                        updatePage(PAGE_RIGHT, PAGE_RIGHT, false);
                    } else if (currentItem == 2) {
                        updatePage(PAGE_LEFT, PAGE_LEFT, false);
                        updatePage(PAGE_CURRENT, PAGE_RIGHT, false);
                    }
                    lastItem = currentItem;
                }
                // Notifies the host of the new date whenever the current item changed, even if the
                // date was not shifted.
                mCallback.onDateUpdate(currentDate);
            }

            // Clears every pending control flag so a swipe that began on a control does not run
            // its action afterwards.
            isTouchSync = isTouchDate = isTouchDateLeft = isTouchDateRight = isTouchShare = false;

            return viewList.get(position);
        }
    };
    /**
     * These values are used both as indexes into viewList and as the date offset selector in
     * updatePage.
     */
    private final int PAGE_CURRENT = 0, PAGE_LEFT = 1, PAGE_RIGHT = 2;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Language is set up before inflation and before any getString call below.
        MyApp.getIntance().initLanguage();
        View view = inflater.inflate(R.layout.fragment_home_viewpager, container, false);

        // Resolved before anything loads data, since every load checks profileID against -1.
        profileID = MainActivity.initProfileID(getActivity());

        currentDate = CalendarHelper.getToday();
        // mCallback was assigned in onAttach, which the fragment lifecycle runs before
        // onCreateView.
        mCallback.onDateUpdate(currentDate);

        // Share targets are collected once per view creation and reused by the share actions.
        mapResolveInfo = ShareHelper.setShareApp(getActivity());
        mApp = (MyApp) getActivity().getApplication();

        initLocaleBroadcast();

        initWeChat();

        initViewPager(view);
        // Binds the widget fields to the first page so later updates have targets before the pager
        // lays out.
        initUI(viewList.get(0));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the loaded rows when the fragment is destroyed.
        history_hour_list = null;
    }

    /**
     * <p>
     * change UI language
     */
    @Override
    public void upDateText() {
        // Labels are set on the page bound by the last initUI call; initUI calls this, so every
        // page that is bound gets labels in the current language.
        Log.i("mainactivity", "home upDateText");
        text_kcal_default.setText(R.string.Movement_Kcal);
        text_step_default.setText(R.string.Movement_Steps);
        text_distance_default.setText(getString(R.string.Movement_Km));
        map_step.setText(getString(R.string.Movement_Steps));
        map_cal.setText(getString(R.string.Movement_Calories));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHomeHidden = hidden;
        // When shown again, today is recomputed, the host gets the date, and the current page is
        // rebound and its distance redone for the unit setting.
        if (!hidden && !isHomeHidden) {
            todayDate = CalendarHelper.getToday();
            mCallback.onDateUpdate(currentDate);
            initUI(viewList.get(currentItem));
            changeUint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "HOME ONRESUME");
        // todayDate is refreshed first because the reload and the forward-step checks compare
        // against it.
        todayDate = CalendarHelper.getToday();
        initUI(viewList.get(currentItem));
        // Reloads the current page and both neighbours without the sync-style values.
        updateHomeFragment(false, false);
    }

    /**
     * Recomputes distance from the step count already shown on the bound page, so a unit change
     * needs no database read; empty step text gives a distance of 0.
     */
    private void changeUint() {
        double distance = 0;
        int uint = ProfileHelper.getUnit();
        if (!text_step.getText().toString().trim().equals("")) {
            distance = CalculateHelper.calculateDistance(getActivity(),
                    Integer.parseInt(text_step.getText().toString()), uint);
        }
        text_distance.setText(FormatHelper.df_0_00().format(distance));
        if (uint == Global.TYPE_UNIT_IMPERIAL) {
            text_distance_default.setText(getString(R.string.Movement_mile));
        } else {
            text_distance_default.setText(getString(R.string.Movement_Km));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Any exception while handling a touch is printed and the method returns false.
        try {
            // When the drawer is open, the date and share controls act on their first touch event;
            // when it is closed they only mark themselves and wait for the pager's ACTION_UP.
            SlidingDrawer slidingdrawer = mApp.getSlidingDrawer();
            boolean slidingFlag = slidingdrawer.isOpened();
            switch (v.getId()) {
                case R.id.layout_circle:

                    // Only ACTION_DOWN marks the circle; sync itself starts from the pager's tap
                    // branch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isTouchSync = true;
                    }

                    break;
                case R.id.button_date_left:
                    // The flag is set for any action on this control, not only ACTION_DOWN.
                    isTouchDateLeft = true;
                    if (slidingFlag) {
                        actionClickDateLeft();
                        isTouchDateLeft = false;
                    }
                    break;
                case R.id.text_date:
                    isTouchDate = true;
                    if (slidingFlag) {
                        actionClickTextDate();
                        isTouchDate = false;
                    }
                    break;
                case R.id.button_date_right:
                    isTouchDateRight = true;
                    if (slidingFlag) {
                        actionClickDateRight();
                        isTouchDateRight = false;
                    }
                    break;
                case R.id.image_share:
                    isTouchShare = true;
                    if (slidingFlag) {
                        checkSharePermession();
                        isTouchShare = false;
                    }
                    break;
                // Pager gestures: an upward swipe, a tap, or a horizontal swipe.
                case R.id.viewPager:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startX = (int) event.getX();
                        startY = (int) event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {

                        endX = (int) event.getX();
                        endY = (int) event.getY();
                        // Upward swipe test: moved up more than 100 px while drifting under 200 px
                        // sideways. For example, down at (300, 800) and up at (350, 650) gives 150
                        // up and 50 across, so the drawer opens if it is closed.
                        if ((startY - endY) > 100
                                && (endX - startX) < 200 && (endX - startX) > -200) {
                            if (!slidingFlag)
                                slidingdrawer.animateOpen();
                        } else if ((endX - startX < 50) && (endX - startX) > -50) {
                            if (isTouchSync) {
                                mCallback.onHomeStartSync();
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
                        } else {

                            // A longer horizontal move is a swipe; moving right means an earlier
                            // day.
                            if (endX > startX) {
                                right = true;
                                left = false;
                            } else {
                                left = true;
                                right = false;
                                // Moving forward from today or later is refused: the flags are
                                // cleared and true is returned, so the pager's own onTouchEvent
                                // does not receive this event.
                                if (currentDate.equals(CalendarHelper.getToday())
                                        || currentDate.after(CalendarHelper.getToday())) {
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
                        // Returning true consumes the move so the pager cannot scroll: always
                        // while the drawer is open, and when dragging towards the next day from
                        // today or later; false lets the pager scroll.
                        currentX = (int) event.getX();

                        if (slidingFlag) {
                            return true;
                        } else {
                            if (currentX < startX) {
                                if (currentDate.equals(CalendarHelper.getToday())
                                        || currentDate.after(CalendarHelper.getToday())) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // False leaves the event to the view's own handling.
        return false;
    }

    /**
     * The host activity must implement OnHomeUpdateListener; a cast failure is rethrown with a
     * message naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            mCallback = (OnHomeUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHomeUpdateListener");
        }
        super.onAttach(activity);
    }

    // update the given page to show the current date shifted by the given offset
    private void updatePage(int page, int modify, boolean isUpdateBySync) {
        // A fresh instance is day-formatted, then given currentDate's year and month and a day of
        // month shifted by modify. Calendar is lenient by default, so a day of 0 becomes the
        // previous month's last day; for example, 1 March with PAGE_LEFT yields the last day of
        // February.
        Calendar cal = Calendar.getInstance();
        cal = CalendarHelper.setDayFormat(cal);
        // Binding comes first so the date label and values below are written into this page's
        // widgets.
        initUI(viewList.get(page));
        cal.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
        switch (modify) {
            case PAGE_CURRENT:
                cal.set(Calendar.DATE, currentDate.get(Calendar.DATE));
                break;
            case PAGE_LEFT:
                cal.set(Calendar.DATE, currentDate.get(Calendar.DATE) - 1);
                break;
            case PAGE_RIGHT:
                cal.set(Calendar.DATE, currentDate.get(Calendar.DATE) + 1);
                break;
        }
        CalendarHelper.setDateInformation(getActivity(), cal, text_date, button_date_right);
        getDataAndUpdateUI(cal, isUpdateBySync);
    }

    /**
     * Fills a page during the first layout: position 0 with currentDate, 1 with the next day and 2
     * with the previous day, which is the same cyclic layout instantiateItem keeps for currentItem
     * 0.
     */
    private void initViewPager(int position) {

        if (left || right) {
            // do nothing
        } else {
            switch (position) {
                case 0:
                    initUI(viewList.get(0));
                    CalendarHelper.setDateInformation(getActivity(), currentDate, text_date, button_date_right);
                    getDataAndUpdateUI(currentDate, false);
                    break;
                case 1:
                    initUI(viewList.get(1));
                    // Starts from an instance for now and changes only its day of month, relative
                    // to currentDate's day.
                    Calendar calFuture = Calendar.getInstance();
                    calFuture.set(Calendar.DATE, currentDate.get(Calendar.DATE) + 1);
                    CalendarHelper.setDateInformation(getActivity(), calFuture, text_date, button_date_right);
                    getDataAndUpdateUI(calFuture, false);
                    break;
                case 2:
                    initUI(viewList.get(position));
                    Calendar calPast = Calendar.getInstance();
                    calPast.set(Calendar.DATE, currentDate.get(Calendar.DATE) - 1);
                    CalendarHelper.setDateInformation(getActivity(), calPast, text_date, button_date_right);
                    getDataAndUpdateUI(calPast, false);
                    break;
            }

        }
    }

    /**
     * <p>
     * update the current page and both neighbour pages
     */
    private void updateViewPager(boolean isUpdateBySync) {
        // The current page is reloaded for currentDate before its neighbours, so the widget fields
        // end up bound to the last neighbour updated.
        updatePage(currentItem, PAGE_CURRENT, isUpdateBySync);
        if (currentItem == 0) {
            updatePage(PAGE_RIGHT, PAGE_LEFT, isUpdateBySync);
            updatePage(PAGE_LEFT, PAGE_RIGHT, isUpdateBySync);
        } else if (currentItem == 1) {
            updatePage(PAGE_CURRENT, PAGE_LEFT, isUpdateBySync);
            updatePage(PAGE_RIGHT, PAGE_RIGHT, isUpdateBySync);
        } else if (currentItem == 2) {
            updatePage(PAGE_LEFT, PAGE_LEFT, isUpdateBySync);
            updatePage(PAGE_CURRENT, PAGE_RIGHT, isUpdateBySync);
        }
    }

    /**
     * Sums the day's hourly steps, skipping null rows and counts of 0 or less, then resolves the
     * goal, derives percentage and distance, fills the bound page and redraws its chart.
     */
    private synchronized void setStepInformation(Calendar currentDate, List<HistoryHour> history_hour_list,
                                                 boolean isUpdateBySync) {
        int step = 0, currentGoal, percent = 0;

        if (history_hour_list != null && history_hour_list.size() > 0) {
            for (HistoryHour historyHour : history_hour_list) {

                if (null != historyHour) {
                    int stepHour = historyHour.getStep();
                    if (stepHour > 0) {
                        step += historyHour.getStep();
                    }
                }
            }
        }

        // get current goal step
        if (profileID != -1) {
            // A stored goal for this date takes priority; when none exists, goalStep is used and
            // written, so the next query for the date finds a row.
            Goal goal = DatabaseProvider.queryGoal(getActivity(), profileID, currentDate);
            if (goal != null) {
                currentGoal = goal.getStep();
            } else {
                currentGoal = goalStep;

                // insert default goal
                Goal defaultGoal = new Goal();
                defaultGoal.setDate(currentDate);
                defaultGoal.setStep(currentGoal);
                defaultGoal.setBurn(0);
                defaultGoal.setSleep(0);
                DatabaseProvider.insertGoal(getActivity(), profileID, defaultGoal);
            }
        } else {
            currentGoal = ProfileHelper.DEF_GOAL_STEP;
        }

        // caculate goal step percent
        if (currentGoal != 0) {
            // Integer percentage, truncated: 7,500 steps against a 10,000 goal gives 75. A goal of
            // 0 leaves it at 0, and values over 999 are capped, so 120,000 steps against 10,000
            // shows 999.
            percent = step * 100 / currentGoal;
        }
        if (percent > 999) {
            percent = 999;
        }
        text_goal.setText(getString(R.string.Movement_goal) + " " + String.valueOf(currentGoal));

        // caculate distance
        int uint = ProfileHelper.getUnit();
        double distance = CalculateHelper.calculateDistance(getActivity(), step, uint);

        if (uint == Global.TYPE_UNIT_IMPERIAL) {
            text_distance_default.setText(getString(R.string.Movement_mile));
        } else {
            text_distance_default.setText(getString(R.string.Movement_Km));
        }

        // set string
        if (currentDate.equals(CalendarHelper.getToday())) {
            if (isUpdateBySync) {
                // set value
                text_kals.setValue(0, (int) CalculateHelper.calculateBurn(getActivity(), step));
                text_distance.setValue(0, distance);
                text_step.setValue(0, step);
                text_goal_percent.setValue(0, Integer.parseInt(FormatHelper.df_0.format(percent)));
                progress_goal_percent.setProgress(0, Integer.parseInt(FormatHelper.df_0.format(percent)));
            } else if (viewPagerPosition == 0 && !right && !left) {
                text_kals.setText(String.valueOf((int) CalculateHelper.calculateBurn(getActivity(), step)));
                text_distance.setText(FormatHelper.df_0_00().format(distance));
                text_step.setValue(step, step);
                text_goal_percent.setValue(Integer.parseInt(FormatHelper.df_0.format(percent)), Integer.parseInt(FormatHelper.df_0.format(percent)));
                progress_goal_percent.setEverProgress(Integer.parseInt(FormatHelper.df_0.format(percent)), Integer.parseInt(FormatHelper.df_0.format(percent)));
            } else {
                text_kals.setText(String.valueOf((int) CalculateHelper.calculateBurn(getActivity(), step)));
                text_distance.setText(FormatHelper.df_0_00().format(distance));
                text_step.setValue(step, step);
                text_goal_percent.setValue(Integer.parseInt(FormatHelper.df_0.format(percent)), Integer.parseInt(FormatHelper.df_0.format(percent)));
                progress_goal_percent.setEverProgress(Integer.parseInt(FormatHelper.df_0.format(percent)), Integer.parseInt(FormatHelper.df_0.format(percent)));
            }
        } else {
            text_kals.setText(String.valueOf((int) CalculateHelper.calculateBurn(getActivity(), step)));
            text_distance.setText(FormatHelper.df_0_00().format(distance));
            text_step.setValue(step, step);
            text_goal_percent.setValue(Integer.parseInt(FormatHelper.df_0.format(percent)), Integer.parseInt(FormatHelper.df_0.format(percent)));
            progress_goal_percent.setEverProgress(Integer.parseInt(FormatHelper.df_0.format(percent)), Integer.parseInt(FormatHelper.df_0.format(percent)));
        }

        // initiate chart view
        showAwakeDayChart(currentDate);
    }

    /**
     * <p>
     * if slidedrawer is oponed, the date will minus one day. if slidedrawer is not oponed, show viewpage
     * past day.
     */
    private void actionClickDateLeft() {
        SlidingDrawer slidingdrawer = mApp.getSlidingDrawer();
        boolean isOpened = slidingdrawer.isOpened();
        // With the drawer open, only the date and its label on the bound page change here; with it
        // closed, the pager is moved and instantiateItem does the shift and reload.
        if (isOpened) {
            currentDate = CalendarHelper.minADay(currentDate);
            mCallback.onDateUpdate(currentDate);
            initUI(viewList.get(currentItem));
            // A day-formatted copy of currentDate is passed for the label, so setDateInformation
            // receives a separate instance.
            Calendar cal = Calendar.getInstance();
            cal = CalendarHelper.setDayFormat(cal);
            cal.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
            cal.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
            cal.set(Calendar.DATE, currentDate.get(Calendar.DATE));
            CalendarHelper.setDateInformation(getActivity(), cal, text_date, button_date_right);
        } else {
            // Marks the move as backwards before the pager changes, because instantiateItem reads
            // right to subtract a day.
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

    }

    protected void actionClickTextDate() {
        // Opens a calendar dialog preset to currentDate, with no date later than now selectable.
        View view = View.inflate(getContext(), R.layout.dialog_date_choose, null);
        MaterialCalendarView calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        calendarView.setSelectedDate(currentDate);
        calendarView.state().edit().setMaximumDate(Calendar.getInstance()).commit();

        final AlertDialog dateDialog = DialogHelper.showAlertDialog_DataChoose(getContext(), view);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {

            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                DialogHelper.cancelDialog(dateDialog);
                int year = date.getYear();
                int monthOfYear = date.getMonth();
                int dayOfMonth = date.getDay();
                // currentTemp keeps the old date so the pick can be compared against it after
                // currentDate is changed in place.
                Calendar currentTemp = Calendar.getInstance();
                currentTemp = CalendarHelper.setDayFormat(currentTemp);
                currentTemp.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
                currentTemp.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
                currentTemp.set(Calendar.DATE, currentDate.get(Calendar.DATE));

                // The picked month is passed to Calendar.MONTH without adjustment.
                currentDate.set(Calendar.DATE, dayOfMonth);
                currentDate.set(Calendar.MONTH, monthOfYear);
                currentDate.set(Calendar.YEAR, year);

                // A date later than todayDate is clamped back to todayDate.
                if (currentDate.after(todayDate)) {
                    currentDate.set(Calendar.DATE, todayDate.get(Calendar.DATE));
                    currentDate.set(Calendar.MONTH, todayDate.get(Calendar.MONTH));
                    currentDate.set(Calendar.YEAR, todayDate.get(Calendar.YEAR));
                }

                SlidingDrawer slidingdrawer = mApp.getSlidingDrawer();
                // Drawer open: the host is told and all three pages are reloaded. Drawer closed:
                // the pager is moved one page towards the new date with isSetDated set, so
                // instantiateItem loads the picked date instead of shifting by one; picking the
                // same day does nothing.
                if (slidingdrawer.isOpened()) {
                    mCallback.onDateUpdate(currentDate);
                    updateViewPager(false);
                } else {
                    if (currentDate.after(currentTemp)) {
                        isSetDated = true;
                        actionClickDateRight();
                    } else if (currentDate.before(currentTemp)) {
                        isSetDated = true;
                        actionClickDateLeft();
                    }
                }
            }
        });
    }

    private void actionClickDateRight() {
        SlidingDrawer slidingdrawer = mApp.getSlidingDrawer();
        // With the drawer open, the date advances only while it is before todayDate, and only the
        // bound page's label is redrawn here.
        if (slidingdrawer.isOpened()) {

            if (currentDate.before(todayDate)) {
                currentDate = CalendarHelper.addADay(currentDate);
                mCallback.onDateUpdate(currentDate);
                initUI(viewList.get(currentItem));
                Calendar cal = Calendar.getInstance();
                cal = CalendarHelper.setDayFormat(cal);
                cal.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
                cal.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
                cal.set(Calendar.DATE, currentDate.get(Calendar.DATE));
                CalendarHelper.setDateInformation(getActivity(), cal, text_date, button_date_right);
            }
        } else {
            // Marks the move as forward, which instantiateItem applies only while currentDate is
            // before todayDate.
            right = false;
            left = true;
            // A date picked in the dialog is already clamped to today, so the today check below is
            // skipped.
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
                // From today or later the pager is not moved.
                if (currentDate.equals(todayDate) || currentDate.after(todayDate)) {

                } else {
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

    }

    /**
     * share this current activity background to app with checking the SD Card permission
     */
    private void checkSharePermession() {
        // From API 23 the storage permission must be granted at run time; the share then continues
        // from onRequestPermissionsResult, and on older versions it proceeds directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.
                    WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUECT_CODE_EXTERNAL_STORAGE);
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
            // One permission was requested, so only the first result is checked; a denial leaves
            // nothing shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                actionClickShare();
            }
        }
    }

    private void actionClickShare() {

        // Captures the whole window. The old drawing cache is destroyed first so a new capture is
        // built instead of reusing an earlier one, and when getDrawingCache returns null no
        // chooser is shown.
        View decorview = getActivity().getWindow().getDecorView();
        decorview.destroyDrawingCache();
        decorview.setDrawingCacheEnabled(true);
        bmp = decorview.getDrawingCache();

        if (bmp != null) showShareSelectDialog();
    }

    /**
     * Thumbnail height in pixels for the image-share message.
     */
    private static final int THUMB_SIZE = 150;

    private String buildTransaction(final String type) {
        // Transaction tag made of the type followed by the current time in milliseconds, or the
        // time alone when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareToWeChat(int shareTo) {
        // shareTo 0 posts to the timeline scene and 1 to a chat session; other values leave the
        // request's default scene. When the app is not installed, a toast appears and the chooser
        // stays open.
        if (api.isWXAppInstalled()) {

            if (bmp != null) {
                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // thumbnail
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 90, THUMB_SIZE, true);
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                msg.title = "abc-title";
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                switch (shareTo) {
                    case 0:// friend circle
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;

                    case 1:// friend list
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        break;

                }
                api.sendReq(req);
            }
            // The chooser is dismissed even when bmp is null and nothing was sent.
            DialogHelper.dismissDialog(dialog_share);
        } else {
            ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_No_WeChat));
        }
    }

    private void actionClickWechatFriend() {
        shareToWeChat(1);
    }

    private void actionClickWechatMoments() {
        shareToWeChat(0);
    }

    private void actionClickXinlangWebo() {
        // Looks up the target activity by class name; a missing entry or a null class name shows a
        // toast, and a null map does nothing at all.
        if (mapResolveInfo != null) {
            ResolveInfo resolveInfo = mapResolveInfo.get("com.sina.weibo.composerinde.ComposerDispatchActivity");
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.name;
                if (packageName != null) {
                    ShareHelper.actionShare_default(resolveInfo, getActivity(), bmp, "");
                    DialogHelper.dismissDialog(dialog_share);
                } else {
                    ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_No_Weibo));
                }
            } else {
                ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_No_Weibo));
            }

        }
    }

    /**
     * <p>
     * QQSpace service
     */
    private IUiListener mIUiListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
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

    private void actionClickZoon() {
        // The bitmap is first written to a local file through ShareHelper under the tag "home",
        // and that path is passed to the SDK. The chooser is closed later by
        // mIUiListener.onComplete.
        if (ShareHelper.isQQClientAvailable(getContext())) {
            // qq open sdk
            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
            final Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("title", getString(R.string.app_name));
            // local path of the shared image
            params.putString("imageLocalUrl", ShareHelper.getImagePath(getActivity(), bmp, "home"));
            tencent.shareToQQ(getActivity(), params, mIUiListener);
        } else {
            ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_No_QQ_zone));
        }
    }

    private void actionClickFacebook() {

        // Follows the same lookup as actionClickXinlangWebo, with a different activity class name
        // and toast text.
        if (mapResolveInfo != null) {
            ResolveInfo resolveInfo = mapResolveInfo.get("com.facebook.composer.shareintent.ImplicitShareIntentHandler");
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.name;
                if (packageName != null) {
                    ShareHelper.actionShare_default(resolveInfo, getActivity(), bmp, "");
                    DialogHelper.dismissDialog(dialog_share);
                } else {
                    ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_No_Facebook));
                }
            } else {
                ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_No_Facebook));
            }
        }

    }

    private void actionClickTwitter() {
        // Follows the same lookup as actionClickXinlangWebo, with a different activity class name
        // and toast text.
        if (mapResolveInfo != null) {
            ResolveInfo resolveInfo = mapResolveInfo.get("com.twitter.android.composer.ComposerActivity");
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.name;
                if (packageName != null) {
                    ShareHelper.actionShare_default(resolveInfo, getActivity(), bmp, "");
                    DialogHelper.dismissDialog(dialog_share);
                } else {
                    ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_No_Twitter));
                }
            } else {
                ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_No_Twitter));
            }
        }
    }

    private void showShareSelectDialog() {
        // A device language of "zh" gets the six-target layout; any other language gets the layout
        // with only the two targets bound below. Either dialog can be dismissed by touching
        // outside it.
        if (Locale.getDefault().getLanguage().equals("zh")) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // A throwaway LinearLayout serves as the parent so layout params resolve while
            // attachToRoot stays false.
            View view = inflater.inflate(R.layout.view_share_select, new LinearLayout(getActivity()), false);
            TextView text_wechat_friend = (TextView) view.findViewById(R.id.text_wechat_friend);
            TextView text_wechat_moments = (TextView) view.findViewById(R.id.text_wechat_moments);
            TextView text_xinlang_webo = (TextView) view.findViewById(R.id.text_xinlang_webo);
            TextView text_qq_zoon = (TextView) view.findViewById(R.id.text_qq_zoon);
            TextView text_facebook = (TextView) view.findViewById(R.id.text_facebook);
            TextView text_twitter = (TextView) view.findViewById(R.id.text_twitter);
            text_wechat_friend.setOnClickListener(myOnClickListener);
            text_wechat_moments.setOnClickListener(myOnClickListener);
            text_xinlang_webo.setOnClickListener(myOnClickListener);
            text_qq_zoon.setOnClickListener(myOnClickListener);
            text_facebook.setOnClickListener(myOnClickListener);
            text_twitter.setOnClickListener(myOnClickListener);

            dialog_share = new AlertDialog.Builder(getActivity()).setView(view).show();
            dialog_share.setCanceledOnTouchOutside(true);

        } else {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.view_share_select_en, new LinearLayout(getActivity()), false);
            TextView text_facebook = (TextView) view.findViewById(R.id.text_facebook);
            TextView text_twitter = (TextView) view.findViewById(R.id.text_twitter);
            text_facebook.setOnClickListener(myOnClickListener);
            text_twitter.setOnClickListener(myOnClickListener);

            dialog_share = new AlertDialog.Builder(getActivity()).setView(view).show();
            dialog_share.setCanceledOnTouchOutside(true);

        }

    }

    /**
     * One listener serves every chooser entry and dispatches on the tapped view's id.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_wechat_friend: // wechat friend list
                    actionClickWechatFriend();
                    break;
                case R.id.text_wechat_moments: // wechat friend circle
                    actionClickWechatMoments();
                    break;
                case R.id.text_xinlang_webo: // sina webo
                    actionClickXinlangWebo();
                    break;
                case R.id.text_qq_zoon: // QQ space
                    actionClickZoon();
                    break;
                case R.id.text_facebook: // facebook
                    actionClickFacebook();
                    break;
                case R.id.text_twitter: // twitter
                    actionClickTwitter();
                    break;
            }
        }
    };

    /**
     * <p>
     * get history from db, then update UI information.
     */
    private void getDataAndUpdateUI(Calendar currentDate, boolean isUpdateBySync) {
        // Without a profile nothing is loaded, and the bound page keeps whatever it showed before.
        // When DeviceHelper.isI7PLUS() is true the database rows are used as they are; otherwise
        // they are merged into the day's hour map so every hour slot has an entry.
        if (profileID != -1) {
            List<HistoryHour> history_hour_list_database = getCurrentDayHistoryList(currentDate);
            if (DeviceHelper.isI7PLUS()) {
                history_hour_list = history_hour_list_database;
            } else {
                map = CalendarHelper.getHourMap_activity(getActivity(), currentDate);
                history_hour_list = setHistoryListData(map, history_hour_list_database);
            }
            setStepInformation(currentDate, history_hour_list, isUpdateBySync);
        }
    }

    /**
     * <p>
     * put db's history into the hour map by Calendar, and fill the hours without history with empty entries.
     *
     * @return history_hour_list
     */
    public static List<HistoryHour> setHistoryListData(Map<Calendar, HistoryHour> map, List<HistoryHour> historyList) {
        List<HistoryHour> historyHourList = new ArrayList<HistoryHour>();

        if (historyList != null && map != null) {

            for (HistoryHour history_hour : historyList) {
                Calendar history_datetime = history_hour.getDate();
                if (map.containsKey(history_datetime)) {
                    map.put(history_datetime, history_hour);

                }
            }
            Set<Calendar> keySet = map.keySet();
            for (Calendar key : keySet) {
                HistoryHour history = map.get(key);
                if (history == null) {
                    history = new HistoryHour();
                    history.setDate(key);
                }
                historyHourList.add(history);
            }
        }

        return historyHourList;
    }

    private List<HistoryHour> getCurrentDayHistoryList(Calendar currentDate) {
        List<HistoryHour> result;
        // Index 0 and 1 are the start and end of the queried range for the given day.
        Calendar[] calArray = CalendarHelper.getTodayToTomorrow(currentDate);
        //if login
        if (profileID != -1) {
            result = DatabaseProvider.queryHistoryHour(getActivity(), profileID,
                    calArray[0], calArray[1]);
        } else {
            result = new ArrayList<HistoryHour>();
        }

        return result;
    }

    private void showAwakeDayChart(Calendar currentDate) {
        // The previous chart is removed first, so each call leaves exactly one chart in the
        // layout.
        layout_chart_day.removeAllViews();
        ChartHelper.setLineColor(getResources().getColor(R.color.color_click));
        mDataset = ChartHelper.setDataset_chart_progress_day_awake(getActivity(), history_hour_list);
        // The last index of history_hour_list is passed along with the date.
        mRenderer = ChartHelper.setRenderer_chart_today(getActivity(), history_hour_list,
                MyApp.getIntance().face, history_hour_list.size() - 1, currentDate);
        mChartView = ChartFactory.getCubeLineChartView(getActivity(), mDataset, mRenderer,
                ChartHelper.SMOTHNESS);
        //deal with vertical text
        String text_step = map_step.getText().toString();
        // The step label's length is measured in bytes of the default charset, UTF-8 on Android. A
        // single CJK character is 3 bytes and stays at 0 degrees, while "Steps" is 5 bytes and is
        // rotated to -90 like the calorie label.
        if (text_step.getBytes().length > 3) {
            map_step.setDegrees(-90);
            map_cal.setDegrees(-90);
        } else {
            map_cal.setDegrees(-90);
            map_step.setDegrees(0);
        }

        layout_chart_day.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * <p>
     * init wechat service
     */
    private void initWeChat() {

        // The API object is created and registered once per view creation; shareToWeChat relies on
        // it afterwards.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * <p>
     * init Font
     */
    private void initTextFont() {
        // Labels use face and numeric widgets use face_number; initUI runs this on every bind, so
        // each page gets both fonts.
        text_date.setTypeface(MyApp.getIntance().face);
        text_kcal_default.setTypeface(MyApp.getIntance().face);

        text_step.setTypeface(MyApp.getIntance().face_number);
        text_distance.setTypeface(MyApp.getIntance().face_number);
        text_goal_percent.setTypeface(MyApp.getIntance().face_number);
        text_kals.setTypeface(MyApp.getIntance().face_number);

        text_goal.setTypeface(MyApp.getIntance().face);
        text_step_default.setTypeface(MyApp.getIntance().face);
        text_distance_default.setTypeface(MyApp.getIntance().face);

    }

    /**
     * <p>
     * init viewpager and set views
     */
    private void initViewPager(View view) {
        // Three identical pages are inflated from one layout. The list is cleared first so a
        // recreated view does not add a second set.
        viewPager = (LoopViewPager) view.findViewById(R.id.viewPager);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view1 = inflater.inflate(R.layout.fragment_home, new LinearLayout(getActivity()), false);
        View view2 = inflater.inflate(R.layout.fragment_home, new LinearLayout(getActivity()), false);
        View view3 = inflater.inflate(R.layout.fragment_home, new LinearLayout(getActivity()), false);

        viewList.clear();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        // The fragment's onTouch receives the pager's gestures, including swipe vetoes and tap
        // confirmation.
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(MyPagerAdapter);

        // Asks the parent not to intercept touch events, so the pager's own listener sees the
        // gestures.
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * <p>
     * first get view(PAGE_LEFT,PAGE_RIGHT,PAGE_CURRENT) then find view to initUI
     */
    private void initUI(View view) {
        // Every widget field is rebound to this page view and its listeners are registered again,
        // so all later writes go to this page until the next initUI call.
        text_goal_percent = (MagicTextView) view.findViewById(R.id.text_goal_percent);
        text_step = (MagicTextView) view.findViewById(R.id.text_step);
        text_kals = (MagicTextView) view.findViewById(R.id.text_kcal);
        text_goal = (TextView) view.findViewById(R.id.text_goal);

        text_date = (TextView) view.findViewById(R.id.text_date);

        text_distance = (MagicTextView) view.findViewById(R.id.text_distance);
        text_distance.setFnum(FormatHelper.df_0_00());
        text_step_default = (TextView) view.findViewById(R.id.text_step_defalut);
        text_kcal_default = (TextView) view.findViewById(R.id.text_kcal_default);
        text_distance_default = (TextView) view.findViewById(R.id.text_distance_default);

        button_date_left = (TextView) view.findViewById(R.id.button_date_left);
        button_date_right = (TextView) view.findViewById(R.id.button_date_right);

        progress_goal_percent = (GoalProgressbar) view.findViewById(R.id.progress_goal_percent);
        // progress bar animator
        int[] color = {getResources().getColor(R.color.sm_new_circle), getResources().getColor(R.color.sm_new_circle)};
        progress_goal_percent.setProgressColor(color);
        progress_goal_percent.setSmallBgColor(getResources().getColor(R.color.sm_new_tip_font));
        progress_goal_percent.setShowSmallBg(true);
        // Click and touch areas(just press circle)
        image_share = (ImageView) view.findViewById(R.id.image_share);
        layout_circle = (RelativeLayout) view.findViewById(R.id.layout_circle);
        layout_circle.setOnTouchListener(this);
        text_date.setOnTouchListener(this);
        button_date_left.setOnTouchListener(this);
        button_date_right.setOnTouchListener(this);
        image_share.setOnTouchListener(this);

        // chart
        layout_chart_day = (RelativeLayout) view.findViewById(R.id.layout_chart_day);
        map_step = (VerticalTextView) view.findViewById(R.id.map_step);
        map_cal = (VerticalTextView) view.findViewById(R.id.map_cal);
        text_sync = (TextView) view.findViewById(R.id.text_sync);

        image_data = (ImageView) view.findViewById(R.id.image_data);
        // The data icon opens the history screen without passing any extra data.
        image_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        HistoryDataActivity.class);
                startActivity(intent);
            }
        });

        // init view ui
        upDateText();
        initTextFont();
    }

    public void updateHomeFragment(boolean isUpdateBySync, boolean isDateChanged) {
        Log.i(TAG, "update home fragment");
        // When the date has changed, both currentDate and todayDate are reset to today before the
        // reload.
        if (isDateChanged) {
            this.currentDate = CalendarHelper.getToday();
            todayDate = CalendarHelper.getToday();
        }
        // Reloads the current page and both neighbours for the resulting currentDate.
        updateViewPager(isUpdateBySync);
    }

    public void updateHomeFragmentByBand(boolean isUpdateBySync) {
        // Reloads only the current page for currentDate; the neighbouring pages keep their earlier
        // values.
        updatePage(currentItem, PAGE_CURRENT, isUpdateBySync);
    }
}
