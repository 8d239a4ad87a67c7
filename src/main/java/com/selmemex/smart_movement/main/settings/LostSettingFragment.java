/*
 * Loads both toggles from HeartHelper when the view is built. Save, the back button and the back
 * key all return to settings through FragmentHelper with the same tag, but only save writes the
 * toggles and broadcasts first.
 */
package com.selmemex.smart_movement.main.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.HeartHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;

/**
 * 防丢模式: whether the band and whether the phone alert when they lose each other. Saving stores
 * both switches and tells MainActivity, which stops the alerts that were turned off.
 */
public class LostSettingFragment extends KeyDownBaseFragment {

	private ToggleButton button_bound_mode;
	private ToggleButton button_phone_mode;

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_save:
				actionClickSave();
				break;
			case R.id.button_back:
				// Back leaves without storing, so unsaved toggle changes are dropped.
				FragmentHelper.actionBackSettings(LostSettingFragment.this, "FRAGMENT_SETTINGS_LOST_MODE");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without attaching; the returned view is added to container by the fragment
		// manager.
		View view = inflater.inflate(R.layout.fragment_settings_lost_mode, container, false);

		TextView text_save = (TextView) view.findViewById(R.id.text_save);
		text_save.setOnClickListener(myOnClickListener);
		TextView button_back = (TextView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
		button_bound_mode = (ToggleButton) view.findViewById(R.id.button_bound_mode);
		button_phone_mode = (ToggleButton) view.findViewById(R.id.button_phone_mode);
		// The toggles are read again each time the view is created, so they show the last saved
		// state.
		button_bound_mode.setChecked(HeartHelper.getIsBoundModeOn());
		button_phone_mode.setChecked(HeartHelper.getIsPhoneModeOn());

		FormatHelper.changeFonts((LinearLayout) view.findViewById(R.id.layout_root), getActivity());
		return view;
	}

	/**
	 * 点击保存后调用
	 */
	private void actionClickSave() {
		HeartHelper.setIsBoundModeOn(button_bound_mode.isChecked());
		HeartHelper.setIsPhoneModeOn(button_phone_mode.isChecked());
		// Both flags are stored before the broadcast, so a receiver that reads them through
		// HeartHelper sees the new values.
		getActivity().sendBroadcast(new Intent(Global.ACTION_SET_LOST_MODE_SUCCESS));
		FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_LOST_MODE");
	}

	/**
	 * 返回键
	 */
	@Override
	public void onKeyDown() {
		// The hardware back key behaves like the back button: nothing is stored.
		FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_LOST_MODE");
	}
}
