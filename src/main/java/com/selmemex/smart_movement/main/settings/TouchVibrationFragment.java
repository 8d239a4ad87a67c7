/*
 * Settings screen for touch vibration: an on/off toggle plus a seek bar choosing the vibration
 * time, both stored through RemindHelper. The host must be a MainActivity that implements
 * OnTouchVibrationUpdateListener, and onAttach checks both. Save stores the values, notifies the
 * host through the callback and sets its isNeedVibration flag. The seek bar's progress is the
 * stored time minus 30.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.RemindHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;
import com.selmemex.smart_movement.view.MySeekBar;

/**
 * 触屏提醒
 */
public class TouchVibrationFragment extends KeyDownBaseFragment {

	private TextView text_save;
	private ToggleButton button_switch;
	private MySeekBar seek_time;
	/**
	 * Host activity, kept so save can set its isNeedVibration flag.
	 */
	private MainActivity mainActivity;
	/**
	 * 给Activity传递数据所用的接口
	 */
	private OnTouchVibrationUpdateListener mCallback;

	/**
	 * 传递数据（触摸震动刷新）
	 */
	public interface OnTouchVibrationUpdateListener {
		public void onTouchVibrationUpdate();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast runs outside the try, so a host that is not a MainActivity throws a plain
		// ClassCastException before the callback check.
		mainActivity = (MainActivity) activity;
		try {
			// 将 activity转换为 Callback，得到实例
			mCallback = (OnTouchVibrationUpdateListener) activity;
		} catch (ClassCastException e) {
			// activity不能实现Callback接口；
			throw new ClassCastException(activity.toString()
					+ " must implement OnTouchVibrationUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_settings_touch_vibration,
				container, false);
		initUI(view);
		
		RelativeLayout layout_root = (RelativeLayout) view.findViewById(R.id.layout_root);
		// Applies the app font to every view under the root layout.
		FormatHelper.changeFonts(layout_root, getActivity());

		initTime();
		return view;
	}

	/**
	 * 点击保存后调用
	 */
	protected void actionClickSave() {
		// 保存
		RemindHelper.setTouchVibrationTime(seek_time.getProgress()+30);
		RemindHelper.setTouchVibration(button_switch.isChecked());

		// Values are stored first, so anything the callback reads from RemindHelper sees the new
		// settings.
		mCallback.onTouchVibrationUpdate();
		mainActivity.isNeedVibration = true;
	}

	/**
	 * 设置振动时间选择相关
	 */
	private void initTime() {
		// Visual setup of the custom seek bar, done before its progress is set.
		seek_time.setTextSize(14);
		seek_time.setTextColor(getResources().getColor(R.color.sm_new_top_bottom_font));
		seek_time.setMyPadding(1, 1, 1, 30);
		seek_time.setImagePadding(2, 1);
		seek_time.setTextPadding(38, 0);
		seek_time.setBitmap(0);
		seek_time.setOnSeekBarChangeListener(new onSeekBarChangeListener());

		int time = RemindHelper.getTouchVibrationTime();
		// Maps the stored time back to progress, e.g. a stored 45 becomes progress 15.
		seek_time.setProgress(time-30);
		seek_time.setIshide(true);
		button_switch.setChecked(RemindHelper.getTouchVibration());
	}

	private void initUI(View view) {
		text_save = (TextView) view.findViewById(R.id.text_save);
		text_save.setOnClickListener(myOnClickListener);
		TextView button_back = (TextView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
		button_switch = (ToggleButton) view.findViewById(R.id.button_switch);
		seek_time = (MySeekBar) view.findViewById(R.id.seek_time);
	}

	/**
	 * 时间滚动监听
	 *
	 */
	private class onSeekBarChangeListener implements OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Re-applies setIshide(true) on every progress change, whether from the user or from
			// code.
			seek_time.setIshide(true);
		}
	}

	/**
	 * 监听点击事件
	 */
	private OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_save:
				actionClickSave();
				break;
			case R.id.button_back:
				FragmentHelper.actionBackSettings(TouchVibrationFragment.this,"FRAGMENT_SETTINGS_TOUCH_VIBRATION");
				break;
			default:
				break;
			}
		}
	};

    /**
     * 返回键
     */
	@Override
	public void onKeyDown() {
		// The hardware back key does the same as the on-screen back button.
		FragmentHelper.actionBackSettings(TouchVibrationFragment.this,"FRAGMENT_SETTINGS_TOUCH_VIBRATION");
	}
}
