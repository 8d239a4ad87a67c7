/*
 * Each seek bar holds an offset from its minimum, so a shown or saved value is MIN + progress and
 * initProfile writes value minus MIN back. Views are bound in initUI, filled from the stored
 * profile in initProfile, and read again only on save. Saving requires a connected BLEService,
 * keeps the stored row's language and time range, and afterwards raises MainActivity's
 * isNeedProfile and isNeedUnit flags.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;
import com.selmemex.smart_movement.service.BLEService;

/**
 * Settings screen for gender, age, height (cm), weight (kg) and the unit shown by the band. Saving
 * updates the profile row, stores the unit and notifies the host activity, which sends the profile
 * and then the unit to the band.
 */
public class ProfileFragment extends KeyDownBaseFragment {

	/** Same ranges as the first-run guide's wheels: ages 5..122, heights 60..249 cm. */
	private static final int MIN_AGE = 5;
	private static final int MAX_AGE = 122;
	private static final int MIN_HEIGHT = 60;
	private static final int MAX_HEIGHT = 249;
	/**
	 * Weight range 20..200 kg, so seek_weight runs 0..180.
	 */
	private static final int MIN_WEIGHT = 20;
	private static final int MAX_WEIGHT = 200;

	private TextView text_age;
	private TextView text_height;
	private TextView text_weight;
	private SeekBar seek_age;
	private SeekBar seek_height;
	private SeekBar seek_weight;
	private RadioButton radio_male;
	private RadioButton radio_female;
	private RadioButton radio_metric;
	private RadioButton radio_imperial;

	/**
	 * Both fields point at the host activity, set in onAttach: mCallback for the update call,
	 * mainActivity for its flags.
	 */
	private OnProfileUpdateListener mCallback;
	private MainActivity mainActivity;

	public interface OnProfileUpdateListener {
		public void onProfileUpdate();
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_save:
				actionClickSave();
				break;
			case R.id.button_back:
				// Back leaves without saving; seek bar and radio changes are dropped.
				FragmentHelper.actionBackSettings(ProfileFragment.this, "FRAGMENT_SETTINGS_PROFILE");
				break;
			default:
				break;
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener myOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.seek_age:
				// fromUser is ignored, so programmatic setProgress also updates the label;
				// progress 25 shows age 30.
				text_age.setText(String.valueOf(MIN_AGE + progress));
				break;
			case R.id.seek_height:
				// Progress 110 shows 170 cm; the weight case works the same way from 20 kg.
				text_height.setText(String.valueOf(MIN_HEIGHT + progress));
				break;
			case R.id.seek_weight:
				text_weight.setText(String.valueOf(MIN_WEIGHT + progress));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_settings_profile, container, false);

		initUI(view);
		// Must follow initUI: setProgress fires the seek bar listener, which writes the value texts.
		initProfile();
		FormatHelper.changeFonts((LinearLayout) view.findViewById(R.id.layout_root), getActivity());

		return view;
	}

	/**
	 * The host must be a MainActivity that also implements OnProfileUpdateListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
		try {
			mCallback = (OnProfileUpdateListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the host and the interface it lacks.
			throw new ClassCastException(activity.toString()
					+ " must implement OnProfileUpdateListener");
		}
	}

	@Override
	public void onKeyDown() {
		FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_PROFILE");
	}

	protected void actionClickSave() {
		// As on the goal screen, nothing is saved unless the band is connected.
		if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
			// The profile is written before the callback: set_profile reads it back from the database.
			String name = ProfileHelper.getProfileName();
			// With no stored row the profile update is skipped, yet the unit is still stored and
			// the callback still runs.
			Profile temp = DatabaseProvider.queryProfile(getActivity(), name);
			if (temp != null) {
				// A fresh Profile is filled: name, language and the begin/end times come from the
				// stored row, only the four body fields from the screen.
				Profile profile = new Profile();
				profile.setName(name);
				profile.setLanguage(temp.getLanguage());
				profile.setDatetimeBegin(temp.getDatetimeBegin());
				profile.setDatetimeEnd(temp.getDatetimeEnd());
				// Any state other than male checked is saved as female.
				profile.setGender(radio_male.isChecked() ? Global.TYPE_GENDER_MALE : Global.TYPE_GENDER_FEMALE);
				profile.setAge(MIN_AGE + seek_age.getProgress());
				// Saved value is MIN + progress: progress 110 on seek_height saves 170 cm.
				profile.setHeight(MIN_HEIGHT + seek_height.getProgress());
				profile.setWeight(MIN_WEIGHT + seek_weight.getProgress());
				DatabaseProvider.updateProfile(getActivity(), name, profile);
			}
			ProfileHelper.setUnit(radio_imperial.isChecked() ? Global.TYPE_UNIT_IMPERIAL : Global.TYPE_UNIT_METRIC);

			mCallback.onProfileUpdate();

			mainActivity.isNeedProfile = true;
			mainActivity.isNeedUnit = true;
		} else {
			ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(
					getString(R.string.Dialog_Please_connect_to_your_band_firstly));
		}
	}

	/**
	 * Shows the stored profile, or the ProfileHelper defaults when the device has none.
	 */
	private void initProfile() {
		int gender = ProfileHelper.DEFAULT_GENDER;
		int age = ProfileHelper.DEFAULT_AGE;
		// The casts drop any fractional part of the defaults.
		int height = (int) ProfileHelper.DEFAULT_HEIGHT;
		int weight = (int) ProfileHelper.DEFAULT_WEIGHT;
		Profile profile = DatabaseProvider.queryProfile(getActivity(), ProfileHelper.getProfileName());
		if (profile != null) {
			gender = profile.getGender();
			age = profile.getAge();
			// Stored height and weight are rounded: 170.6 becomes 171, then progress 111.
			height = (int) Math.round(profile.getHeight());
			weight = (int) Math.round(profile.getWeight());
		}
		radio_male.setChecked(gender == Global.TYPE_GENDER_MALE);
		// Female is checked for every non-male value, so exactly one of the two gender radios is
		// checked.
		radio_female.setChecked(gender != Global.TYPE_GENDER_MALE);
		// SeekBar clamps progress to 0..max, so a stored age of 3 shows as 5 and one of 130 as
		// 122.
		seek_age.setProgress(age - MIN_AGE);
		seek_height.setProgress(height - MIN_HEIGHT);
		seek_weight.setProgress(weight - MIN_WEIGHT);
		// A unit that is neither constant leaves both unit radios unchecked.
		radio_metric.setChecked(ProfileHelper.getUnit() == Global.TYPE_UNIT_METRIC);
		radio_imperial.setChecked(ProfileHelper.getUnit() == Global.TYPE_UNIT_IMPERIAL);
	}

	private void initUI(View view) {
		TextView text_save = (TextView) view.findViewById(R.id.text_save);
		text_save.setOnClickListener(myOnClickListener);
		TextView button_back = (TextView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);

		text_age = (TextView) view.findViewById(R.id.text_age);
		text_height = (TextView) view.findViewById(R.id.text_height);
		text_weight = (TextView) view.findViewById(R.id.text_weight);
		seek_age = (SeekBar) view.findViewById(R.id.seek_age);
		// setMax must run before initProfile's setProgress: the default max is 100, which would
		// clamp heights above 160 cm.
		seek_age.setMax(MAX_AGE - MIN_AGE);
		seek_age.setOnSeekBarChangeListener(myOnSeekBarChangeListener);
		seek_height = (SeekBar) view.findViewById(R.id.seek_height);
		seek_height.setMax(MAX_HEIGHT - MIN_HEIGHT);
		seek_height.setOnSeekBarChangeListener(myOnSeekBarChangeListener);
		seek_weight = (SeekBar) view.findViewById(R.id.seek_weight);
		seek_weight.setMax(MAX_WEIGHT - MIN_WEIGHT);
		seek_weight.setOnSeekBarChangeListener(myOnSeekBarChangeListener);

		radio_male = (RadioButton) view.findViewById(R.id.radio_male);
		radio_female = (RadioButton) view.findViewById(R.id.radio_female);
		radio_metric = (RadioButton) view.findViewById(R.id.radio_metric);
		radio_imperial = (RadioButton) view.findViewById(R.id.radio_imperial);
	}

}
