/*
 * Runs a first-launch guide in a ViewPager of eight pages: three locale-specific pictures, then
 * gender, height and weight, age and step goal, a sleep window, and a final page. Pickers write
 * into activity fields. The adapter pushes those fields back into the pickers whenever a page is
 * instantiated, so values survive onResume rebuilding every view. onResume must call initUI before
 * initData, and onPause records the page and detaches the adapter. Finishing the sleep page checks
 * that end is after begin, stores a Profile, a Goal and a DayTime for each type in
 * DeviceHelper.ARRAY_DEVICE_TYPE, then opens MainActivity.
 */
package com.selmemex.smart_movement.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.Goal;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.ClearImageViewMem;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.lsp.RulerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class GuideActivity extends Activity
{
	// 引导页
	private ViewPager viewPager;
	/**
	 * Rebuilt on every onResume by initUI, together with all page views.
	 */
	private GuidePageAdapter adapter;
	// 记录引导,定时器用
	private Timer timer;
	/** 记录要显示的图片id */
	private int[] imageResource;
	/** 页面指示圆点 */
	private ImageView[] iv_cicles;
	/**
	 * The three indicator dots, one per picture page; setChooseCircle walks them through
	 * iv_cicles.
	 */
	private ImageView iv_circle_1;
	private ImageView iv_circle_2;
	private ImageView iv_circle_3;
	/** 引导页的各个页面 */
	private ArrayList<View> pageViews;
	/**
	 * Holds the dots; hidden once the pager reaches a profile page.
	 */
	private LinearLayout ll_circle;

	/**
	 * Answers collected from the pages, seeded from ProfileHelper defaults; they outlive view
	 * rebuilds because they are plain fields.
	 */
	private int gender = ProfileHelper.DEFAULT_GENDER;
	private float weight = (float) ProfileHelper.DEFAULT_WEIGHT;
	private int height = (int) ProfileHelper.DEFAULT_HEIGHT;
	private int age = ProfileHelper.DEFAULT_AGE;
	private int goal = ProfileHelper.DEF_GOAL_STEP;
	/**
	 * 0 and 24 cover the whole day; hourEnd is one past the end wheel index, and actionClickOver
	 * needs hourEnd > hourBegin.
	 */
	private int hourBegin = 0;
	private int hourEnd = 24;

	/**
	 * Labels behind the wheels; listeners parse the label at the current index back into an int.
	 */
	private String[] heights;
	private String[] ages;
	private String[] goals;

	private boolean isGo2Main = true;

	private RulerView rv_weight;
	/**
	 * While a finger is down on the weight ruler, the pager is told not to intercept, so
	 * horizontal ruler drags do not turn the page; ACTION_UP lets it intercept again. Returning
	 * false leaves the event for the ruler itself.
	 */
	private View.OnTouchListener rulerTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				viewPager.requestDisallowInterceptTouchEvent(false);
			} else
			{
				viewPager.requestDisallowInterceptTouchEvent(true);
			}

			return false;
		}
	};
	private TextView text_label_daytime;
	private TextView text_date_time_begin;
	private TextView text_date_time_end;
	private TextView text_note;
	private TextView text_begin_label;
	private TextView text_end_label;
	private WheelView wheel_hour_begin;
	private WheelView wheel_hour_end;
	private WheelView wheel_minute_begin;
	private WheelView wheel_minute_end;
	/**
	 * 24 labels each, filled by getHourBeginStrings and getHourEndStrings before the hour wheels
	 * read them.
	 */
	private String[] ARRAY_HOUR_BEGIN = null;
	private String[] ARRAY_HOUR_END = null;

	private ArrayWheelAdapter<String> adapter_hour_begin;
	private ArrayWheelAdapter<String> adapter_hour_end;
	private RadioButton rb_male;
	private RadioButton rb_female;

	private WheelView wv_age;
	private WheelView wv_goal;
	private WheelView wv_height;

	private TextView tv_gender_next;
	private TextView tv_gender_tittle;
	private TextView tv_h_and_w_last;
	private TextView tv_h_and_w_next;
	private TextView tv_age_last;
	private TextView tv_age_next;
	private TextView tv_sleep_time_last;

	private TextView tv_sleep_time_over;
	private TextView tv_weight;
	private TextView tv_height;
	private TextView tv_age;
	private TextView tv_goal;

	/**
	 * Taken from the system time setting in initUI; picks 24-hour labels or AM/PM labels.
	 */
	private boolean is24;

	/**
	 * Only the layout is set here; pages and pager are built in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
	}

	/**
	 * Picks the picture set for pages 0-2, which instantiateItem loads by position.
	 * Traditional-Chinese regions are tested before isCn, so a zh language with country TW gets
	 * the tw set rather than cn. Any locale that matches nothing falls back to the en set.
	 */
	private void initData()
	{
		if (isTraditional())
		{
			imageResource = new int[] { R.drawable.guide_one_tw, R.drawable.guide_two_tw, R.drawable.guide_three_tw };
		} else if (isCn())
		{
			imageResource = new int[] { R.drawable.guide_one_cn, R.drawable.guide_two_cn, R.drawable.guide_three_cn };
		} else if (isThatLanguage("de") || isThatLanguage("DE"))
		{
			imageResource = new int[] { R.drawable.guide_one_de, R.drawable.guide_two_de, R.drawable.guide_three_de };
		} else if (isThatLanguage("fr") || isThatLanguage("FR"))
		{
			imageResource = new int[] { R.drawable.guide_one_fr, R.drawable.guide_two_fr, R.drawable.guide_three_fr };
		} else if (isThatLanguage("es") || isThatLanguage("ES"))
		{
			imageResource = new int[] { R.drawable.guide_one_es, R.drawable.guide_two_es, R.drawable.guide_three_es };
		} else if (isThatLanguage("it") || isThatLanguage("IT"))
		{
			imageResource = new int[] { R.drawable.guide_one_it, R.drawable.guide_two_it, R.drawable.guide_three_it };
		} else if (isThatLanguage("ja") || isThatLanguage("JA"))
		{
			imageResource = new int[] { R.drawable.guide_one_jp, R.drawable.guide_two_jp, R.drawable.guide_three_jp };
		} else
		{
			imageResource = new int[] { R.drawable.guide_one_en, R.drawable.guide_two_en, R.drawable.guide_three_en };
		}

	}

	/**
	 * 返回当前语言环境是否为中文
	 * 
	 * @return
	 */
	private boolean isCn()
	{
		Resources resources = this.getResources();
		Configuration configuration = resources.getConfiguration();
		// Substring test on the default locale's language code, so any code containing "zh" or
		// "cn" counts.
		String language = Locale.getDefault().getLanguage();
		if (language.contains("cn") || language.contains("CN") || language.contains("zh") || language.contains("ZH"))
			return true;
		else
			return false;
	}

	/**
	 * 返回当前语言环境为哪个国家/地区
	 * 
	 * @return
	 */
	private boolean isThatLanguage(String expLanguage)
	{
		Resources resources = this.getResources();
		Configuration configuration = resources.getConfiguration();
		// Reads the configuration locale, not Locale.getDefault() as the other two checks do.
		// contains matches anywhere in the code, not only an exact match.
		String language = configuration.locale.getLanguage();
		if (language.contains(expLanguage))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * 返回繁体中文
	 */
	private boolean isTraditional()
	{
		Locale mLanguage = Locale.getDefault();
		// Tests the country code, so any language with country TW, HK or MO counts.
		String language = mLanguage.getCountry();

		if (language.contains("TW") || language.contains("HK") || language.contains("MO"))
		{

			return true;

		}
		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Detaching the adapter lets the pager drop its pages before the list is cleared; the
		// timer is cancelled so it cannot open MainActivity after this point.
		viewPager.setAdapter(null);
		if (pageViews != null)
		{
			pageViews.clear();
		}
		imageResource = null;
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		Glide.get(this).clearMemory();

	}

	/**
	 * Builds the pages in adapter order: 0-2 pictures, 3 gender, 4 height and weight, 5 age and
	 * goal, 6 sleep window, 7 final. The adapter's position checks depend on this order. The three
	 * picture pages are separate inflations of one layout; their images are set later by
	 * instantiateItem.
	 */
	private void initMultApp()
	{
		LayoutInflater mLi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_guide_page1 = mLi.inflate(R.layout.view_guide_page1_smart_sh09, new LinearLayout(this), false);
		View view_guide_page2 = mLi.inflate(R.layout.view_guide_page1_smart_sh09, new LinearLayout(this), false);
		View view_guide_page3 = mLi.inflate(R.layout.view_guide_page1_smart_sh09, new LinearLayout(this), false);
		// These helpers also assign the picker and button fields that the listeners and adapter
		// use.
		View view_guide_page4 = initGenderView();
		View view_guide_page5 = initHeightAndWeightView();
		View view_guide_page6 = initAgeView();
		View view_guide_page7 = initSleepTimeView();
		View view_guide_page8 = mLi.inflate(R.layout.view_guide_page4, new LinearLayout(this), false);
		pageViews = new ArrayList<View>();
		pageViews.add(view_guide_page1);
		pageViews.add(view_guide_page2);
		pageViews.add(view_guide_page3);
		pageViews.add(view_guide_page4);
		pageViews.add(view_guide_page5);
		pageViews.add(view_guide_page6);
		pageViews.add(view_guide_page7);
		pageViews.add(view_guide_page8);
	}

	/**
	 * 初始化睡眠时间
	 * 
	 * @return
	 */
	private View initSleepTimeView()
	{
		// The label arrays must exist before the adapters are built below.
		getHourBeginStrings();
		getHourEndStrings();

		LayoutInflater mLi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View sleepTimeView = mLi.inflate(R.layout.view_guide_sleeptime, new LinearLayout(this), false);

		// 实例化
		wheel_hour_begin = (WheelView) sleepTimeView.findViewById(R.id.wheel_hour_begin);
		wheel_hour_end = (WheelView) sleepTimeView.findViewById(R.id.wheel_hour_end);
		text_label_daytime = (TextView) sleepTimeView.findViewById(R.id.text_label_daytime);
		text_date_time_begin = (TextView) sleepTimeView.findViewById(R.id.text_date_time_begin);
		text_date_time_end = (TextView) sleepTimeView.findViewById(R.id.text_date_time_end);
		text_note = (TextView) sleepTimeView.findViewById(R.id.text_note);
		text_begin_label = (TextView) sleepTimeView.findViewById(R.id.text_begin_label);
		text_end_label = (TextView) sleepTimeView.findViewById(R.id.text_end_label);

		tv_sleep_time_last = (TextView) sleepTimeView.findViewById(R.id.tv_sleep_time_last);
		tv_sleep_time_over = (TextView) sleepTimeView.findViewById(R.id.tv_sleep_time_over);

		// 字体
		text_label_daytime.setTypeface(MyApp.getIntance().face);
		text_date_time_begin.setTypeface(MyApp.getIntance().face);
		text_date_time_end.setTypeface(MyApp.getIntance().face);
		text_note.setTypeface(MyApp.getIntance().face);
		text_begin_label.setTypeface(MyApp.getIntance().face);
		text_end_label.setTypeface(MyApp.getIntance().face);

		tv_sleep_time_last.setTypeface(MyApp.getIntance().face);
		tv_sleep_time_over.setTypeface(MyApp.getIntance().face);
		// 点击事件
		tv_sleep_time_last.setOnClickListener(btClickListener);
		tv_sleep_time_over.setOnClickListener(btClickListener);

		adapter_hour_begin = new ArrayWheelAdapter<String>(this, ARRAY_HOUR_BEGIN);
		wheel_hour_begin.setViewAdapter(adapter_hour_begin);
		wheel_hour_begin.setUint(getString(R.string.Me_H));
		wheel_hour_begin.setValueTextColor(this.getResources().getColor(R.color.sm_new_top_bottom_font));
		wheel_hour_begin.setTypeFace(MyApp.getIntance().face);
		// Wheel size is four fifths of the density value from ChartHelper.
		wheel_hour_begin.setSize(ChartHelper.getDensityDpi(this) * 4 / 5);
		wheel_hour_begin.addScrollingListener(new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{

			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				int currentItem = wheel.getCurrentItem();
				// hourBegin equals the item index. In 12-hour mode, items 0-11 get the AM unit,
				// and items 12-23 get PM. The text goes to text_date_time_end, the same
				// pairing initDaytime uses.
				hourBegin = wheel.getCurrentItem();
				if (is24)
				{
					wheel.setUint(getString(R.string.Me_H));
					text_date_time_end.setText(ARRAY_HOUR_BEGIN[wheel.getCurrentItem()] + ":00");
					text_date_time_end.invalidate();
				} else
				{
					if (currentItem < 12)
					{
						wheel.setUint(getResources().getString(R.string.Movement_AM));
						text_date_time_end
								.setText(ARRAY_HOUR_BEGIN[wheel.getCurrentItem()] + ":00" + getString(R.string.Movement_AM));
					} else
					{
						wheel.setUint(getString(R.string.Movement_PM));
						text_date_time_end
								.setText(ARRAY_HOUR_BEGIN[wheel.getCurrentItem()] + ":00" + getString(R.string.Movement_PM));
					}
				}
			}

		});

		adapter_hour_end = new ArrayWheelAdapter<String>(this, ARRAY_HOUR_END);
		wheel_hour_end.setViewAdapter(adapter_hour_end);
		wheel_hour_end.setUint(getString(R.string.Me_H));
		wheel_hour_end.setValueTextColor(this.getResources().getColor(R.color.sm_new_top_bottom_font));
		wheel_hour_end.setTypeFace(MyApp.getIntance().face);
		wheel_hour_end.setSize(ChartHelper.getDensityDpi(this) * 4 / 5);
		wheel_hour_end.addScrollingListener(new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{

			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				int currentItem = wheel.getCurrentItem();
				// End item i stands for hour i+1, so item 23 gives hourEnd 24. In 12-hour mode,
				// items 0-10 (hours 1-11) and item 23 (hour 24) get AM, and items 11-22 get PM.
				hourEnd = currentItem + 1;
				if (is24)
				{
					wheel.setUint(getString(R.string.Me_H));
					text_date_time_begin.setText(ARRAY_HOUR_END[wheel.getCurrentItem()] + ":00");
				} else
				{

					if (currentItem >= 11 && currentItem < 23)
					{
						wheel.setUint(getString(R.string.Movement_PM));
						text_date_time_begin
								.setText(ARRAY_HOUR_END[wheel.getCurrentItem()] + ":00" + getString(R.string.Movement_PM));
					} else if (currentItem < 11)
					{
						wheel.setUint(getString(R.string.Movement_AM));
						text_date_time_begin
								.setText(ARRAY_HOUR_END[wheel.getCurrentItem()] + ":00" + getString(R.string.Movement_AM));
					} else if (currentItem == 23)
					{
						wheel.setUint(getString(R.string.Movement_AM));
						text_date_time_begin
								.setText(ARRAY_HOUR_END[wheel.getCurrentItem()] + ":00" + getString(R.string.Movement_AM));
					}
				}
			}
		});

		// Puts the wheels and texts in step with the current hourBegin and hourEnd before the page
		// is returned.
		initDaytime();
		return sleepTimeView;
	}

	/**
	 * 睡眠时间
	 */
	private void initDaytime()
	{
		// Begin index equals the hour, and end index is hourEnd - 1; the defaults 0 and 24 select
		// items 0 and 23.
		wheel_hour_begin.setCurrentItem(hourBegin);
		wheel_hour_end.setCurrentItem(hourEnd - 1);

		if (!is24)
		{
			// Example in 12-hour mode: begin item 13 shows label ARRAY_HOUR_BEGIN[13], which is
			// 01, with PM.
			int currentItem_begin = wheel_hour_begin.getCurrentItem();
			if (currentItem_begin < 12)
			{
				wheel_hour_begin.setUint(getString(R.string.Movement_AM));
				text_date_time_end.setText(ARRAY_HOUR_BEGIN[currentItem_begin] + ":00" + getString(R.string.Movement_AM));
			} else
			{
				wheel_hour_begin.setUint(getString(R.string.Movement_PM));
				text_date_time_end.setText(ARRAY_HOUR_BEGIN[currentItem_begin] + ":00" + getString(R.string.Movement_PM));
			}

			// End item 23 is the hour-24 entry, labelled 12 with AM; items 11-22 cover noon to 11
			// PM.
			int currentItem_end = wheel_hour_end.getCurrentItem();
			if (currentItem_end >= 11 && currentItem_end < 23)
			{
				wheel_hour_end.setUint(getString(R.string.Movement_PM));
				text_date_time_begin.setText(ARRAY_HOUR_END[currentItem_end] + ":00" + getString(R.string.Movement_PM));
			} else if (currentItem_end < 11)
			{
				wheel_hour_end.setUint(getString(R.string.Movement_AM));
				text_date_time_begin.setText(ARRAY_HOUR_END[currentItem_end] + ":00" + getString(R.string.Movement_AM));
			} else if (currentItem_end == 23)
			{
				wheel_hour_end.setUint(getString(R.string.Movement_AM));
				text_date_time_begin.setText(ARRAY_HOUR_END[currentItem_end] + ":00" + getString(R.string.Movement_AM));
			}
		} else
		{
			wheel_hour_begin.setUint(getString(R.string.Me_H));
			wheel_hour_end.setUint(getString(R.string.Me_H));
			// Writes the ints padded like the wheel labels, so the defaults show "00:00" and "24:00".
			text_date_time_end.setText(FormatHelper.df_00.format(hourBegin) + ":00");
			text_date_time_begin.setText(FormatHelper.df_00.format(hourEnd) + ":00");
		}
	}

	// 初始化性别
	private View initGenderView()
	{

		LayoutInflater mLi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_guide_page4 = mLi.inflate(R.layout.view_guide_profile_1, new LinearLayout(this), false);

		tv_gender_next = (TextView) view_guide_page4.findViewById(R.id.tv_gender_next);
		tv_gender_tittle = (TextView) view_guide_page4.findViewById(R.id.tv_gender_tittle);
		rb_male = (RadioButton) view_guide_page4.findViewById(R.id.rb_male);
		rb_female = (RadioButton) view_guide_page4.findViewById(R.id.rb_female);

		tv_gender_next.setTypeface(MyApp.getIntance().face);
		tv_gender_tittle.setTypeface(MyApp.getIntance().face);
		rb_male.setTypeface(MyApp.getIntance().face);
		rb_female.setTypeface(MyApp.getIntance().face);

		rb_male.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_female.setOnCheckedChangeListener(onCheckedChangeListener);
		tv_gender_next.setOnClickListener(btClickListener);

		return view_guide_page4;
	}

	// 初始化身高体重
	private View initHeightAndWeightView()
	{
		LayoutInflater mLi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_guide_page5 = mLi.inflate(R.layout.view_guide_profile_2, new LinearLayout(this), false);

		tv_weight = (TextView) view_guide_page5.findViewById(R.id.tv_weight);
		tv_height = (TextView) view_guide_page5.findViewById(R.id.tv_height);
		tv_h_and_w_last = (TextView) view_guide_page5.findViewById(R.id.tv_h_and_w_last);
		tv_h_and_w_next = (TextView) view_guide_page5.findViewById(R.id.tv_h_and_w_next);

		wv_height = (WheelView) view_guide_page5.findViewById(R.id.wv_height);
		rv_weight = (RulerView) view_guide_page5.findViewById(R.id.rv_weight);
		tv_weight.setTypeface(MyApp.getIntance().face);
		tv_height.setTypeface(MyApp.getIntance().face);
		tv_h_and_w_last.setTypeface(MyApp.getIntance().face);
		tv_h_and_w_next.setTypeface(MyApp.getIntance().face);

		tv_h_and_w_next.setOnClickListener(btClickListener);
		tv_h_and_w_last.setOnClickListener(btClickListener);

		// Labels run from 60 to 249 cm, so index = height - 60; item 115 is 175 cm.
		// instantiateItem later moves the wheel to the stored height.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getApplicationContext(), getHeightStrings());
		wv_height.setViewAdapter(adapter);
		wv_height.setUint("cm");
		wv_height.setValueTextColor(this.getResources().getColor(R.color.sm_new_top_bottom_font));
		wv_height.setTypeFace(MyApp.getIntance().face);
		wv_height.setSize(ChartHelper.getDensityDpi(this) * 4 / 5);
		wv_height.setCurrentItem(115);
		wv_height.addScrollingListener(new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{

			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// Only a finished scroll updates height; the next button also reads the wheel
				// directly.
				height = Integer.parseInt(heights[wheel.getCurrentItem()]);
			}
		});

		rv_weight.setOnTouchListener(rulerTouchListener);
		rv_weight.setOnChooseResulterListener(new RulerView.OnChooseResulterListener()
		{

			@Override
			public void onScrollResult(String result)
			{
			}

			@Override
			public void onEndResult(String result)
			{
				// Only the ruler's end result is kept, parsed from its string; intermediate scroll
				// results are ignored.
				weight = Float.parseFloat(result);
			}
		});

		return view_guide_page5;
	}

	// 初始化年龄
	private View initAgeView()
	{
		LayoutInflater mLi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_guide_page6 = mLi.inflate(R.layout.view_guide_profile_3, new LinearLayout(this), false);

		tv_age_last = (TextView) view_guide_page6.findViewById(R.id.tv_age_last);
		tv_age_next = (TextView) view_guide_page6.findViewById(R.id.tv_age_next);
		tv_age = (TextView) view_guide_page6.findViewById(R.id.tv_age);
		tv_goal = (TextView) view_guide_page6.findViewById(R.id.tv_goal);
		tv_age_last.setTypeface(MyApp.getIntance().face);
		tv_age_next.setTypeface(MyApp.getIntance().face);
		tv_age.setTypeface(MyApp.getIntance().face);
		tv_goal.setTypeface(MyApp.getIntance().face);
		tv_age_last.setOnClickListener(btClickListener);
		tv_age_next.setOnClickListener(btClickListener);

		wv_age = (WheelView) view_guide_page6.findViewById(R.id.wv_age);
		wv_goal = (WheelView) view_guide_page6.findViewById(R.id.wv_goal);

		// Labels run from 5 to 122, so index = age - 5; item 20 is 25.
		ArrayWheelAdapter<String> adapterForAge = new ArrayWheelAdapter<String>(getApplicationContext(), getAgeStrings());
		wv_age.setViewAdapter(adapterForAge);
		wv_age.setUint("");
		wv_age.setValueTextColor(this.getResources().getColor(R.color.sm_new_top_bottom_font));
		wv_age.setTypeFace(MyApp.getIntance().face);
		wv_age.setSize(ChartHelper.getDensityDpi(this) * 4 / 5);
		wv_age.setCurrentItem(20);
		wv_age.addScrollingListener(new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{

			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{

				age = Integer.parseInt(ages[wheel.getCurrentItem()]);
			}
		});

		// Labels run from 2000 to 58000 in steps of 2000; item 4 is 10000.
		ArrayWheelAdapter<String> adapterForGoal = new ArrayWheelAdapter<String>(getApplicationContext(), getGoalStrings());
		wv_goal.setViewAdapter(adapterForGoal);
		wv_goal.setUint("");
		wv_goal.setValueTextColor(this.getResources().getColor(R.color.sm_new_top_bottom_font));
		wv_goal.setTypeFace(MyApp.getIntance().face);
		wv_goal.setSize(ChartHelper.getDensityDpi(this) * 4 / 5);
		wv_goal.setCurrentItem(4);
		wv_goal.addScrollingListener(new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{

			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{

				goal = Integer.parseInt(goals[wheel.getCurrentItem()]);
			}
		});

		return view_guide_page6;
	}

	/**
	 * In 12-hour mode both halves get 00-11, then indices 0 and 12 become 12. For example, index
	 * 15 is 03 and its listener adds PM. In 24-hour mode the labels are 00-23.
	 */
	private String[] getHourBeginStrings()
	{
		ARRAY_HOUR_BEGIN = new String[24];

		if (!is24)
		{
			for (int i = 0; i < ARRAY_HOUR_BEGIN.length / 2; i++)
			{
				ARRAY_HOUR_BEGIN[i] = FormatHelper.df_00.format(i);
				ARRAY_HOUR_BEGIN[ARRAY_HOUR_BEGIN.length / 2 + i] = FormatHelper.df_00.format(i);
			}
			ARRAY_HOUR_BEGIN[0] = "12";
			ARRAY_HOUR_BEGIN[12] = "12";
		} else
		{
			for (int i = 0; i < ARRAY_HOUR_BEGIN.length; i++)
			{
				ARRAY_HOUR_BEGIN[i] = FormatHelper.df_00.format(i);
			}
		}

		return ARRAY_HOUR_BEGIN;
	}

	/**
	 * Each label is one hour past its index. In 12-hour mode both halves read 01-12, so index 11
	 * (noon) and index 23 (hour 24) both show 12. In 24-hour mode they run from 01 to 24.
	 */
	private String[] getHourEndStrings()
	{
		ARRAY_HOUR_END = new String[24];
		if (!is24)
		{
			for (int i = 0; i < ARRAY_HOUR_END.length / 2; i++)
			{
				ARRAY_HOUR_END[i] = FormatHelper.df_00.format(i + 1);
				ARRAY_HOUR_END[ARRAY_HOUR_END.length / 2 + i] = FormatHelper.df_00.format(i + 1);
			}
		} else
		{
			for (int i = 0; i < ARRAY_HOUR_END.length; i++)
			{
				ARRAY_HOUR_END[i] = FormatHelper.df_00.format(i + 1);
			}
		}
		return ARRAY_HOUR_END;
	}

	/**
	 * 190 entries: 60 + 189 = 249 at the last index.
	 */
	private String[] getHeightStrings()
	{
		heights = new String[190];
		for (int i = 0; i < heights.length; i++)
		{
			heights[i] = String.valueOf((i + 60));
		}

		return heights;
	}

	private String[] getAgeStrings()
	{
		// 118 entries: 5 through 122.
		ages = new String[118];
		for (int i = 0; i < ages.length; i++)
		{
			ages[i] = String.valueOf(i + 5);
		}

		return ages;
	}

	private String[] getGoalStrings()
	{
		// 29 entries: 2000 + 28 * 2000 = 58000 at the last index.
		goals = new String[29];
		for (int i = 0; i < goals.length; i++)
		{
			goals[i] = String.valueOf(i * 2000 + 2000);
		}

		return goals;
	}

	/** 单选框选择监听 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switch (buttonView.getId())
			{
				case R.id.rb_male:
					if (isChecked)
					{
						gender = Global.TYPE_GENDER_MALE;
					}
					break;

				case R.id.rb_female:
					if (isChecked)
					{
						gender = Global.TYPE_GENDER_FEMALE;
					}
					break;

				default:
					break;
			}
		}
	};

	/** 按钮点击事件 */
	private View.OnClickListener btClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_gender_next:
					if (rb_female.isChecked())
					{
						gender = Global.TYPE_GENDER_FEMALE;
					} else if (rb_male.isChecked())
					{
						gender = Global.TYPE_GENDER_MALE;
					}
					pagerNext();
					break;
				case R.id.tv_h_and_w_last:
					int currentItem = viewPager.getCurrentItem();
					pagerLast();
					break;
				case R.id.tv_h_and_w_next:
					// Read straight from the wheel, so height matches what is shown even if no
					// scroll has finished.
					height = Integer.parseInt(heights[wv_height.getCurrentItem()]);
					pagerNext();
					break;
				case R.id.tv_age_last:
					pagerLast();
					break;
				case R.id.tv_age_next:
					pagerNext();
					break;
				case R.id.tv_sleep_time_last:
					pagerLast();
					break;
				case R.id.tv_sleep_time_over:
					actionClickOver();
					break;
				default:
					break;
			}
		}
	};

	/** 从资料页起拦截触摸,禁止手势滑动翻页 */
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return viewPager.getCurrentItem() >= 3 ? true : false;
		}
	};

	/**
	 * Page to restore after onResume builds a new adapter.
	 */
	private int pagerCurrentItem = 0;

	@Override
	protected void onPause()
	{
		super.onPause();
		// Saved before the adapter is detached; detaching calls destroyItem for the live pages.
		pagerCurrentItem = viewPager.getCurrentItem();
		viewPager.setAdapter(null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilds every page and the pager; the picker positions come back from the fields
		// through instantiateItem.
		initUI();
		initData();

		viewPager.setCurrentItem(pagerCurrentItem);
	}

	private void pagerNext()
	{
		// Moves without animation; the same holds for pagerLast.
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
	}

	private void pagerLast()
	{
		viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
	}

	/**
	 * Saves only when the window ends after it begins. For example, begin 22 and end 7 shows the
	 * failure toast and saves nothing, while begin 0 and end 24 passes.
	 */
	private void actionClickOver()
	{
		if (hourEnd > hourBegin)
		{
			isGo2Main = false;
			// Shows the last page before the save steps run.
			viewPager.setCurrentItem(pageViews.size() - 1);

			// 保存资料
			Profile profile = new Profile();
			profile.setAge(age);
			// The profile gets a fixed 0-24 window and language English; the picked window goes
			// into saveDaytime instead.
			profile.setDatetimeBegin(0);
			profile.setDatetimeEnd(24);
			profile.setGender(gender);
			profile.setHeight(height);
			profile.setLanguage("English");
			profile.setWeight(weight);
			String name = ProfileHelper.getProfileName();
			profile.setName(name);
			// saveGoal and saveDaytime look up a profile by name and type for its ID, so they run
			// after this insert.
			DatabaseProvider.insertProfile_for_all_type_device(getApplicationContext(), profile);

			// 保存目标
			saveGoal();
			// 保存睡眠时间
			saveDaytime();
			// 引导完成
			guideFinish();
		} else
		{
			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Me_Day_Time_save_fail));
		}
	}

	/**
	 * One DayTime for today, with minutes 0, is inserted under the profile of each device type and
	 * also cached in SleepHelper.
	 */
	private void saveDaytime()
	{
		DayTime dayTime = new DayTime();
		// 设置 date, hourBegin, hourEnd
		Calendar cal_today = CalendarHelper.getToday();

		dayTime.setDate(cal_today);
		dayTime.setHourBegin(hourBegin);
		dayTime.setHourEnd(hourEnd);
		dayTime.setMinuteBegin(0);
		dayTime.setMinuteEnd(0);

		int type;
		for (int i = 0; i < DeviceHelper.ARRAY_DEVICE_TYPE.length; i++)
		{
			type = DeviceHelper.ARRAY_DEVICE_TYPE[i];
			// 获取名字
			String name = ProfileHelper.getProfileName(type);
			// 获取要查询类型的Profile
			Profile profile = DatabaseProvider.queryProfile(getApplicationContext(), name, type);
			// 插入所有的数据库
			DatabaseProvider.insertDayTime(getApplicationContext(), profile.getID(), dayTime, type);
			// 加入容器
			SleepHelper.setLastDayTime(dayTime, type);
		}
	}

	/**
	 * One Goal for today with the chosen step count, and burn and sleep set to 0, is stored for
	 * each device type. ProfileHelper's per-type step goal is updated to match.
	 */
	private void saveGoal()
	{
		Calendar today = CalendarHelper.getToday();
		String name;

		Goal saveGoal = new Goal();
		saveGoal.setDate(today);
		saveGoal.setStep(goal);
		saveGoal.setBurn(0);
		saveGoal.setSleep(0);

		int type;
		for (int i = 0; i < DeviceHelper.ARRAY_DEVICE_TYPE.length; i++)
		{
			type = DeviceHelper.ARRAY_DEVICE_TYPE[i];
			// 获取名字
			name = ProfileHelper.getProfileName(type);
			// 获取要查询类型的Profile
			Profile profile = DatabaseProvider.queryProfile(getApplicationContext(), name, type);
			// 插入所有的数据库
			DatabaseProvider.insertAllGoal(getApplicationContext(), profile.getID(), saveGoal, type);
			// 加入容器,更新ProfileHelper对应的目标值
			ProfileHelper.setGoalStep(goal, type);
		}
	}

	/**
	 * Clears the new-start flag, opens MainActivity and finishes, so Back does not return to the
	 * guide.
	 */
	private void guideFinish()
	{
		SplashHelper.setNewStartApp(false);
		Intent goMain = new Intent(GuideActivity.this, MainActivity.class);
		startActivity(goMain);
		finish();
	};

	/**
	 * After 3000 ms, does the same as guideFinish on the Timer's background thread; onDestroy
	 * cancels it.
	 */
	private void startTimer()
	{
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				SplashHelper.setNewStartApp(false);
				Intent goMain = new Intent(GuideActivity.this, MainActivity.class);
				startActivity(goMain);
				finish();
			}
		}, 3000);
	}

	/**
	 * 初始化UI
	 */
	private void initUI()
	{
		// Must be set before initMultApp, because the sleep page builds its labels from it.
		is24 = DateFormat.is24HourFormat(getApplicationContext());

		initMultApp();

		iv_circle_1 = (ImageView) findViewById(R.id.iv_circle_1);
		iv_circle_2 = (ImageView) findViewById(R.id.iv_circle_2);
		iv_circle_3 = (ImageView) findViewById(R.id.iv_circle_3);
		iv_cicles = new ImageView[] { iv_circle_1, iv_circle_2, iv_circle_3 };
		ll_circle = (LinearLayout) findViewById(R.id.ll_circle);

		viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.setVisibility(View.VISIBLE);
		adapter = new GuidePageAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setOnTouchListener(touchListener);
		// Starts with the first dot selected, matching page 0.
		setChooseCircle(0);
	}

	/**
	 * 设置页面指示圆点
	 * 
	 * @param position
	 */
	private void setChooseCircle(int position)
	{
		for (int i = 0; i < iv_cicles.length; i++)
		{
			if (position == i)
			{
				iv_cicles[i].setImageResource(R.drawable.navigationcircle_select);
			} else
			{
				iv_cicles[i].setImageResource(R.drawable.navigationcircle_unselect);
			}
		}
	}

	/**
	 * 引导页面适配器
	 */
	private class GuidePageAdapter extends PagerAdapter
	{
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			// Picture pages drop their drawable when leaving the pager, and Glide reloads them in
			// instantiateItem.
			if (position < 3)
			{
				ImageView imageView = (ImageView) pageViews.get(position).findViewById(R.id.image_guide);
				imageView.setImageDrawable(null);
				ClearImageViewMem.releaseImageViewResouce(imageView);
			}
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container)
		{

		}

		@Override
		public int getCount()
		{
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			if (position < 3)
			{
				ImageView image_guide = (ImageView) pageViews.get(position).findViewById(R.id.image_guide);
				Glide.with(GuideActivity.this).load(imageResource[position]).centerCrop().into(image_guide);
			} else if (position == 3)
			{
				// Any gender value other than male checks the female button.
				if (gender == Global.TYPE_GENDER_MALE)
				{
					rb_male.setChecked(true);
				} else
				{
					rb_female.setChecked(true);
				}
			} else if (position == 4)
			{
				wv_height.setCurrentItem(height - 60);
				rv_weight.setFirstScale(weight);
			} else if (position == 5)
			{
				wv_age.setCurrentItem(age - 5);
				wv_goal.setCurrentItem((goal - 2000) / 2000);
			} else if (position == 6)
			{
				wheel_hour_end.setCurrentItem(hourEnd - 1);
				wheel_hour_begin.setCurrentItem(hourBegin);
			}

			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{

			// Pages are their own keys, because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void startUpdate(View container)
		{

		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{

		}

		@Override
		public int getItemPosition(Object object)
		{
			// Returns PagerAdapter's default, which keeps pages at their positions.
			System.out.println("super.getItemPosition(object) = " + super.getItemPosition(object));
			return super.getItemPosition(object);
		}
	}

	/** 引导页面切换监听 */
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			// arg0 is the leftmost visible page, so the dots show while any picture page is on
			// screen.
			if (arg0 < 3)
			{
				ll_circle.setVisibility(View.VISIBLE);
				setChooseCircle(arg0);
			} else
			{
				ll_circle.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageSelected(int arg0)
		{
		}
	}
}
