/*
 * Shows the help page for pairing a band and returns to the matching scan page when the user
 * leaves it. The back button and the hardware key both go through actionClickBack, which removes
 * this fragment and then shows or adds a scan fragment. The device checks choose the tag and class
 * of that scan fragment. On creation the view is inflated, its text views are looked up and the
 * app typeface is applied to them, in that order.
 */
package com.selmemex.smart_movement.main.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;

public class BoundHelpFragment extends KeyDownBaseFragment {
	private TextView text_help_default;
	private TextView text_default_1;
	private TextView text_default_2;
	private TextView text_default_3;
	private TextView text_default_4;
	private TextView text_default_5;
	private TextView text_default_6;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.fragment_settings_bound_help, container, false);
		initUI(view);
		initTextFont();
		return view;
	}

	/**
	 * Only the back button is wired to this listener, so only its id leads anywhere.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				actionClickBack();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Removes this fragment first, then brings back the scan page it was opened from. A scan
	 * fragment already registered under the chosen tag is shown again, so an existing instance is
	 * reused rather than stacked. A new one is added only when none is found.
	 */
	private void actionClickBack() {
		FragmentManager fMgr = getActivity().getSupportFragmentManager();
		FragmentHelper.removeFragment(fMgr, this);
		// Any of these device checks selects the BoundScanFragment0509 variant under its own tag;
		// every other device falls back to the plain BoundScanFragment tag.
		if(DeviceHelper.isSH05orSH09()
				||DeviceHelper.isSH08()
				||DeviceHelper.isSH06()
				||DeviceHelper.isSH07()
				|| DeviceHelper.isSH09u()
				|| DeviceHelper.isI8()||DeviceHelper.isHMFitness()||DeviceHelper.isI7PLUS()||DeviceHelper.isI10()) {
			Fragment fragment_bound_scan_0509 = fMgr
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
			if (fragment_bound_scan_0509 != null) {
				FragmentHelper.showFragment(fMgr, fragment_bound_scan_0509);
			} else {
				FragmentHelper.addFragment(fMgr, new BoundScanFragment0509(),
						"FRAGMENT_SETTINGS_BOUND_SCAN_0509");
			}
		} else {
			Fragment fragment_bound_scan = fMgr
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
			if (fragment_bound_scan != null) {
				FragmentHelper.showFragment(fMgr, fragment_bound_scan);
			} else {
				FragmentHelper.addFragment(fMgr, new BoundScanFragment(),
						"FRAGMENT_SETTINGS_BOUND_SCAN");
			}
		}
	}

	/**
	 * Must run after initUI, because every field used here is assigned there and would still be
	 * null before it.
	 */
	private void initTextFont() {
		text_help_default.setTypeface(MyApp.getIntance().face);
		text_default_1.setTypeface(MyApp.getIntance().face);
		text_default_2.setTypeface(MyApp.getIntance().face);
		text_default_3.setTypeface(MyApp.getIntance().face);
		text_default_4.setTypeface(MyApp.getIntance().face);
		text_default_5.setTypeface(MyApp.getIntance().face);
		text_default_6.setTypeface(MyApp.getIntance().face);
	}

	private void initUI(View view) {
		TextView button_back = (TextView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);

		text_help_default = (TextView) view.findViewById(R.id.text_help_default);
		// The two label fields are bound to the today and sleep label ids rather than to ids named
		// after the fields.
		text_default_1 = (TextView) view.findViewById(R.id.text_today_label);
		text_default_2 = (TextView) view.findViewById(R.id.text_sleep_label);

		text_default_3 = (TextView) view.findViewById(R.id.text_default_3);
		text_default_4 = (TextView) view.findViewById(R.id.text_default_4);
		text_default_5 = (TextView) view.findViewById(R.id.text_default_5);
		text_default_6 = (TextView) view.findViewById(R.id.text_default_6);
		
	}

	/**
	 * The hardware key takes the same path as the on-screen back button.
	 */
	@Override
	public void onKeyDown() {
		actionClickBack();
	}

}
