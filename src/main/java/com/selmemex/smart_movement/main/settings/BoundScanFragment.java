/*
 * Shows a scanning animation while the host activity searches for a band, and switches to a
 * failure view with rescan and help buttons when the search is stopped. The activity must
 * implement OnScanUpdateListener; onAttach casts it into mCallback, which later steps use to start
 * and stop the scan. onCreateView builds the view, sets the texts and starts the scan. Hiding the
 * fragment stops the scan with forceStop true, and destroying it stops it with false. The help
 * button hides this page and adds BoundHelpFragment, whose back action later shows this page
 * again.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.SplashHelper;

public class BoundScanFragment extends Fragment {
	/**
	 * Log tag used by onHiddenChanged.
	 */
	private static String TAG = "SettingsBoundScanFragment";

	private ImageView image_scan;
	private TextView text_scan_fail;
	private TextView text_scan_default;
	private Button button_rescan;
	private Button button_help;
	private TextView text_bound_default;
	private TextView text_default_1;

	/**
	 * Fragment manager fetched lazily on the first help click and kept for later clicks.
	 */
	private FragmentManager fMgr;

	// Container Activity must implement this interface
	public interface OnScanUpdateListener {
		public void onScanStartScan();

		public void onScanStopScan(boolean forceStop);
	}

	/**
	 * true shows the scanning image and animation and hides the failure text and buttons; false
	 * clears the animation and shows the failure image, text and buttons. INVISIBLE keeps the
	 * hidden views' layout space, so the layout does not shift between the two states.
	 */
	public void setScanView(boolean showAnim) {
		if (showAnim) {
			image_scan.setBackgroundResource(R.drawable.image_bound_scan);
			Animation scanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scaning_anim);
			image_scan.startAnimation(scanAnimation);
			text_scan_fail.setVisibility(View.INVISIBLE);
			button_rescan.setVisibility(View.INVISIBLE);
			button_help.setVisibility(View.INVISIBLE);
		} else {
			image_scan.clearAnimation();
			image_scan.setBackgroundResource(R.drawable.image_bound_scan_fail);
			text_scan_fail.setVisibility(View.VISIBLE);
			button_rescan.setVisibility(View.VISIBLE);
			button_help.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_bound_scan,
				container, false);
		initUI(view);
		initTextFont();
		initMultApp();
		setScanView(true);
		// mCallback is already set, because onAttach runs before onCreateView.
		mCallback.onScanStartScan();
		SplashHelper.setNewStartDevice(false);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i(TAG, "hidden = " + hidden);
		if (hidden) {
			mCallback.onScanStopScan(true);			
			setScanView(false);
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mCallback.onScanStopScan(false);
		
	}
	
	/**
	 * Host activity cast in onAttach; a host that is not an OnScanUpdateListener fails there with
	 * a ClassCastException naming the activity.
	 */
	private OnScanUpdateListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnScanUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnScanUpdateListener");
		}
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				FragmentHelper.actionBackSettingsFromScan(BoundScanFragment.this,
						"FRAGMENT_SETTINGS_BOUND_SCAN");
				break;
			// Starts the scan first, then restores the scanning animation.
			case R.id.button_rescan:
				mCallback.onScanStartScan();
				setScanView(true);
				break;
			case R.id.button_help:
				actionClickHelp();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The fragment hidden here is looked up by the plain scan tag, so only the instance registered
	 * under that tag is hidden. Hiding it triggers onHiddenChanged(true), which stops the scan and
	 * switches to the failure view before the help page is added. commitAllowingStateLoss lets the
	 * hide go through even after the activity state is saved, but the hide may then be lost on
	 * restore.
	 */
	private void actionClickHelp() {
		if (fMgr == null)
			fMgr = getActivity().getSupportFragmentManager();
		
		final BoundScanFragment fragment_bound_scan = (BoundScanFragment) fMgr.
				findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
		if (fragment_bound_scan != null) {
			FragmentTransaction ft = fMgr.beginTransaction();
			ft.hide(fragment_bound_scan);
			ft.commitAllowingStateLoss();
		}
		
		Fragment fragment_bound_help = new BoundHelpFragment();
		FragmentHelper.addFragment(fMgr, fragment_bound_help,
				"FRAGMENT_SETTINGS_BOUND_HELP");
		
	}
	
	/**
	 * Chooses between the two sets of searching and no-tracker strings, depending on
	 * DeviceHelper.isSmartMovement.
	 */
	private void initMultApp() {
		if(DeviceHelper.isSmartMovement()) {
			text_scan_default.setText(getString(R.string.Bound_Searching_Fitness_Tracker_smart));
			text_scan_fail.setText(getString(R.string.Bound_NO_FITNESS_TRACKER_smart));
		} else {
			text_scan_default.setText(getString(R.string.Bound_Searching_Fitness_Tracker));
			text_scan_fail.setText(getString(R.string.Bound_NO_FITNESS_TRACKER));
		}
	}

	/**
	 * Depends on initUI having assigned every field used here.
	 */
	private void initTextFont() {
		text_bound_default.setTypeface(MyApp.getIntance().face);
		text_scan_default.setTypeface(MyApp.getIntance().face);
		text_default_1.setTypeface(MyApp.getIntance().face);
		text_scan_fail.setTypeface(MyApp.getIntance().face);
		button_rescan.setTypeface(MyApp.getIntance().face);
		button_help.setTypeface(MyApp.getIntance().face);
	}

	private void initUI(View view) {
		TextView button_back = (TextView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);

		image_scan = (ImageView) view.findViewById(R.id.image_scan);
		text_scan_fail = (TextView) view.findViewById(R.id.text_scan_fail);

		button_rescan = (Button) view.findViewById(R.id.button_rescan);
		button_rescan.setOnClickListener(myOnClickListener);

		button_help = (Button) view.findViewById(R.id.button_help);
		button_help.setOnClickListener(myOnClickListener);

		text_bound_default = (TextView) view.findViewById(R.id.text_bound_default);
		text_scan_default = (TextView) view.findViewById(R.id.text_scan_default);
		// text_default_1 is bound to the today label id.
		text_default_1 = (TextView) view.findViewById(R.id.text_today_label);
	}

}
