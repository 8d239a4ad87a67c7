/*
 * Edits the heart-rate alarm settings: whether the alarm is on, vibration, low and high BPM limits
 * picked on two wheels, an alarm ring, and whether the heart rate is shown. onCreateView applies
 * fonts, binds the views, fills the static BPM arrays and wheel adapters, then loads the stored
 * values from HeartHelper into the switches, wheels and ring label. The ring list is a placeholder
 * entry followed by five system tracks, chosen from a popup list that is built once and reused.
 * Saving writes every value back through HeartHelper, broadcasts a settings-changed intent and
 * calls the host's OnHeartSettingListener; the host must be a MainActivity.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.adapter.RingAdapter;
import com.selmemex.smart_movement.bean.Music;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.HeartHelper;
import com.selmemex.smart_movement.helper.ScreenHelper;
import com.selmemex.smart_movement.helper.WheelHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class HeartSettingFragment extends KeyDownBaseFragment {

    private ToggleButton button_switch_alarm;
    private ToggleButton button_switch_vibration;
    private ToggleButton button_switch_heart_show;
    private ToggleButton button_switch_ring;
    private WheelView wheel_low;
    private WheelView wheel_high;
    private RelativeLayout layout_ring_select;
    private RelativeLayout layout_vibration;
    private RelativeLayout layout_ring;
    private RelativeLayout layout_bpm;
    private RelativeLayout layout_heart_show;
    private TextView text_ring;
    private ImageView image_arrow;
    private ScrollView sv_heart;

    private ListView listView_ring;
    private RingAdapter ringAdapter;
    /**
     * Created on the first showRingSelect call and reused afterwards.
     */
    private PopupWindow mPopupWindow;

    private OnHeartSettingListener mCallback;
    private MainActivity mainActivity;
    /**
     * Position in list_music of the chosen ring. initValue sets it from the saved URL, a tap in
     * the popup changes it, and actionClickSave reads it.
     */
    private int index = 0;
    /**
     * Built in initValue: entry 0 is a placeholder with an empty URL, and entries 1 to 5 are
     * system tracks.
     */
    private ArrayList<Music> list_music;

    /**
     * Static, so every instance shares them; initWheel rebuilds both each time a view is created,
     * and initValue and actionClickSave map wheel positions through them.
     */
    public static String ARRAY_LOW[];
    public static  String[] ARRAY_HIGH;
    private ArrayWheelAdapter<String> adapter_low;
    private ArrayWheelAdapter<String> adapter_high;


    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_save:
                    actionClickSave();
                    break;
                case R.id.layout_ring_select:
                    showRingSelect();
                    break;
                case R.id.button_back:
                    FragmentHelper.actionBackSettings(HeartSettingFragment.this, "FRAGMENT_SETTINGS_HEART");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only the alarm switch changes the layout; the vibration and heart-show switches fall through
     * to default and are read only on save.
     */
    private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.button_switch_alarm:
                    // alarm on or not
                    showSettingLayout(isChecked);
                    break;

                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Only the index and label change here; nothing is stored until save.
            index = position;
            text_ring.setText(list_music.get(position).getTitle());
            if(mPopupWindow != null)
            {
                // Dismissing fires myOnDismissListener, which turns the arrow back down.
                mPopupWindow.dismiss();
            }
        }
    };

    private PopupWindow.OnDismissListener myOnDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {

            // Runs both after an item tap and after an outside touch, so the arrow matches the
            // popup state either way.
            image_arrow.setImageResource(R.drawable.image_heart_allow_down);
        }
    };

    public interface OnHeartSettingListener {
        public void onHeartSettingUpdate();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_settings_heart,
                container, false);
        FormatHelper.changeFonts(
                (RelativeLayout) view.findViewById(R.id.layout_root),
                getActivity());


        // initWheel must come before initValue, which looks up the stored BPM values in ARRAY_LOW
        // and ARRAY_HIGH.
        initUI(view);
        initWheel();
        initValue();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast is outside the try, so a host that is not a MainActivity fails with a plain
        // ClassCastException.
        mainActivity = (MainActivity) activity;
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnHeartSettingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeartSettingListener");
        }
    }

    public void onKeyDown() {
        FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_HEART");
    }


    /**
     * Wheel positions index the same arrays the wheels were built from, e.g. low wheel item 10 was
     * built from 30 + 10 = 40, and that string is parsed back to an int.
     */
    private void actionClickSave() {
        HeartHelper.setIsHeartAlarmOn(button_switch_alarm.isChecked());
        HeartHelper.setIsHeartAlarmVibrationOn(button_switch_vibration.isChecked());
        //save bpm
        HeartHelper.setHeartAlarmValueLow(Integer.parseInt(ARRAY_LOW[wheel_low.getCurrentItem()]));
        HeartHelper.setHeartAlarmValueHigh(Integer.parseInt(ARRAY_HIGH[wheel_high.getCurrentItem()]));

        //save ring
        HeartHelper.setHeartAlarmRingUrl(list_music.get(index).getUrl());
        HeartHelper.setIsHeartShow(button_switch_heart_show.isChecked());

        // The broadcast goes out after every value is written to HeartHelper and before the host
        // callback.
        getActivity().sendBroadcast(new Intent(
                "com.selmemex.smart_movement.ACTION_HEART_SETTING_CHANGED"));
        mCallback.onHeartSettingUpdate();
        mainActivity.isNeedHeart = true;
    }

    private void showRingSelect() {
        // The popup, its list and its adapter are built only once; later calls just show it again
        // below layout_ring_select.
        if (mPopupWindow == null) {
            View popupView = getActivity().getLayoutInflater()
                    .inflate(R.layout.view_heart_ring,
                            new LinearLayout(getActivity()), false);
            // Sized 120 by 500 dip; the last argument makes the window focusable, so it takes the
            // touch focus while open.
            mPopupWindow = new PopupWindow(popupView,
                    ScreenHelper.dip2px(getActivity(), 120),
                    ScreenHelper.dip2px(getActivity(), 500), true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A background drawable is set so that touches outside can dismiss the window.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setAnimationStyle(R.style.AnimTools);
            mPopupWindow.showAsDropDown(layout_ring_select, 0, 0);
            listView_ring = (ListView) popupView.findViewById(R.id.listView_ring);
            // The adapter reads list_music, which initValue has already filled.
            ringAdapter = new RingAdapter(list_music, getActivity());
            listView_ring.setAdapter(ringAdapter);
            listView_ring.setOnItemClickListener(myOnItemClickListener);

            mPopupWindow.setOnDismissListener(myOnDismissListener);
        } else {
            mPopupWindow.showAsDropDown(layout_ring_select, 0, 0);
        }
        // The arrow points up while the popup is open; the dismiss listener points it down again.
        image_arrow.setImageResource(R.drawable.image_heart_allow_up);
    }

    /**
     * Shows the vibration and BPM rows when the alarm is on and hides them when it is off; the
     * ring row is set to GONE in both cases.
     */
    private void showSettingLayout(boolean isShow) {
        if (isShow) {
            layout_vibration.setVisibility(View.VISIBLE);
            layout_ring.setVisibility(View.GONE);
            layout_bpm.setVisibility(View.VISIBLE);
        } else {
            layout_vibration.setVisibility(View.GONE);
            layout_ring.setVisibility(View.GONE);
            layout_bpm.setVisibility(View.GONE);
        }
    }

    private void initWheel() {

        // low BPM wheel
        ARRAY_LOW = new String[31];
        // 31 strings for 30 to 60 BPM, formatted with df_00.
        for (int i = 0; i < ARRAY_LOW.length; i++) {
            ARRAY_LOW[i] = FormatHelper.df_00.format(i + 30);
        }
        // high BPM wheel
        ARRAY_HIGH = new String[131];
        // 131 strings for 120 to 250 BPM, formatted with df_0.
        for (int i = 0; i < ARRAY_HIGH.length; i++) {
            ARRAY_HIGH[i] = FormatHelper.df_0.format(i + 120);
        }
        // getString needs an attached fragment; without one, the unit labels are skipped.
        if (isAdded()) {
            wheel_low.setUint(" " + getString(R.string.Heart_Alarm_BPM));
            wheel_high.setUint("  " + getString(R.string.Heart_Alarm_BPM));
        }
        adapter_low = new ArrayWheelAdapter<String>(getActivity(),
                ARRAY_LOW);
        wheel_low.setViewAdapter(adapter_low);
        wheel_low.setTypeFace(MyApp.getIntance().face);
        // Text size scales with density, e.g. a density of 480 gives 480 * 5 / 6 = 400.
        wheel_low.setSize(ChartHelper.getDensityDpi(getActivity()) * 5
                / 6);
        wheel_low.setValueTextColor(getResources().getColor(
                R.color.sm_new_top_bottom_font));

        // Both wheels share wheelTouchListener, so the scroll view does not take their drags.
        wheel_low.setOnTouchListener(wheelTouchListener);

        adapter_high = new ArrayWheelAdapter<String>(getActivity(),
                ARRAY_HIGH);
        wheel_high.setViewAdapter(adapter_high);

        wheel_high.setTypeFace(MyApp.getIntance().face);
        wheel_high.setSize(ChartHelper.getDensityDpi(getActivity()) * 5
                / 6);
        wheel_high.setValueTextColor(getResources().getColor(
                R.color.sm_new_top_bottom_font));

        wheel_high.setOnTouchListener(wheelTouchListener);
    }

    private void initValue() {

        // Called directly because setChecked below notifies the listener only when the state
        // changes, so a switch that stays unchanged would not set the layout.
        showSettingLayout(HeartHelper.getIsHeartAlarmOn());

        button_switch_alarm.setChecked(HeartHelper.getIsHeartAlarmOn());
        button_switch_vibration.setChecked(HeartHelper.getIsHeartAlarmVibrationOn());

        button_switch_heart_show.setChecked(HeartHelper.getIsHeartShow());

        //BPM setting
        int low = HeartHelper.getHeartAlarmValueLow();
        int high = HeartHelper.getHeartAlarmValueHigh();
        // Moves each wheel to the entry whose text equals the stored value.
        WheelHelper.setWheelCurrentItem(String.valueOf(low), ARRAY_LOW,
                wheel_low);
        WheelHelper.setWheelCurrentItem(String.valueOf(high), ARRAY_HIGH,
                wheel_high);


        //ring
        list_music = new ArrayList<Music>();
        // The placeholder stays at index 0 with an empty URL, so a saved empty URL maps back to
        // it.
        Music musicNull = new Music();
        musicNull.setTitle("无");
        musicNull.setUrl("");
        list_music.add(musicNull);
        ArrayList<Music> list_music_all = HeartHelper.getSystemMusics(getActivity());
        // Takes system tracks 2 to 6, so getSystemMusics must return at least seven entries or get
        // throws IndexOutOfBoundsException.
        for(int i = 2; i < 7; i++)
        {
            list_music.add(list_music_all.get(i));
        }
        String url_save = HeartHelper.getHeartAlarmRingUrl();
        // Titles are replaced: entry 0 keeps the placeholder title and entries 1 to 5 become 音乐1
        // to 音乐5. The index becomes the last entry whose URL matches the saved one, ignoring case;
        // with no match it keeps its previous value.
        for(int i = 0; i < list_music.size(); i++)
        {
            if(i == 0)
            {
                list_music.get(i).setTitle("无");
            }
            else
            {
                list_music.get(i).setTitle("音乐" + i);
            }
            if(url_save != null) {
                String url = list_music.get(i).getUrl();
                if(url.equalsIgnoreCase(url_save))
                {
                    index = i;
                }
            }
            text_ring.setText(list_music.get(index).getTitle());
        }

    }

    private void initUI(View view) {

        TextView button_back = (TextView) view.findViewById(R.id.button_back);
        button_back.setOnClickListener(myOnClickListener);

        TextView text_save = (TextView) view.findViewById(R.id.text_save);
        text_save.setOnClickListener(myOnClickListener);

        layout_ring_select = (RelativeLayout) view
                .findViewById(R.id.layout_ring_select);
        layout_ring_select.setOnClickListener(myOnClickListener);

        layout_vibration = (RelativeLayout) view
                .findViewById(R.id.layout_vibration);
        layout_ring = (RelativeLayout) view.findViewById(R.id.layout_ring);
        layout_bpm = (RelativeLayout) view.findViewById(R.id.layout_bpm);



        button_switch_alarm = (ToggleButton) view
                .findViewById(R.id.button_switch_alarm);
        button_switch_alarm.setOnCheckedChangeListener(myOnCheckedChangeListener);

        button_switch_vibration = (ToggleButton) view
                .findViewById(R.id.button_switch_vibration);
        button_switch_vibration
                .setOnCheckedChangeListener(myOnCheckedChangeListener);

        button_switch_heart_show = (ToggleButton) view
                .findViewById(R.id.button_switch_heart_show);
        button_switch_heart_show.setOnCheckedChangeListener(myOnCheckedChangeListener);

        // The low and high wheels use the layout's wheel_hour and wheel_minute views.
        wheel_low = (WheelView) view.findViewById(R.id.wheel_hour);

        wheel_high = (WheelView) view.findViewById(R.id.wheel_minute);
        text_ring = (TextView) view.findViewById(R.id.text_ring);

        image_arrow = (ImageView) view.findViewById(R.id.image_arrow);

        // Needed by wheelTouchListener to block and release the scroll view's interception.
        sv_heart = (ScrollView) view.findViewById(R.id.sv_heart);
    }

    // Keeps the scroll view from stealing wheel gestures until the finger is lifted
    private View.OnTouchListener wheelTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                sv_heart.requestDisallowInterceptTouchEvent(false);
            }
            else {
                sv_heart.requestDisallowInterceptTouchEvent(true);
            }
            // Returning false leaves each event for the wheel to handle itself.
            return false;
        }
    };

}
