/*
 * A notification settings screen with seven toggles, each allowing or blocking notification
 * forwarding for one messaging app, all gated on whether this app holds notification listener
 * access. On creation it binds the views, reorders the rows for non-Chinese locales and loads each
 * toggle from DeviceHelper. Whenever the screen resumes or is unhidden, it rechecks access. If
 * access is missing it calls NotificationServiceSPHelper.letAllNotificationClose, then reloads the
 * toggles. A tap is saved only while access is held; otherwise the toggle is reset and a dialog
 * links to the system listener settings.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.NotificationServiceSPHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;

public class NotifycationFragment extends KeyDownBaseFragment implements
		View.OnClickListener {
	private static final String TAG = "NotifycationFragment";

	private TextView text_title, text_notify_1, text_notify_2, text_notify_3,
			text_notify_4, text_notify_5, text_notify_6;
	private RelativeLayout layout_notify_1, layout_notify_2, layout_notify_3,
			layout_notify_4, layout_notify_5, layout_notify_6,layout_notify_7;
	private LinearLayout ll_notify;
	private TextView button_back,text_notify_7;
	private ToggleButton button_switch_qq;
	private ToggleButton button_switch_wechat;
	private ToggleButton button_switch_facebook;
	private ToggleButton button_switch_twitter;
	private ToggleButton button_switch_gmail;
	private ToggleButton button_switch_line;
	private ToggleButton button_switch_whatsup;
	private boolean isAccessbilityServiceOn = false;
	/**
	 * Created on first use and kept, so later calls to showAsServiceDialog reuse the same builder
	 * and overwrite its title, message and buttons before show().
	 */
	private AlertDialog.Builder AsServiceDialog;


	/**
	 * Settings.Secure key whose value is a colon-separated list of flattened ComponentNames of the
	 * enabled notification listeners.
	 */
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";//已启用的通知监听服务

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// initView must run before initData, because initData reorders the layouts and reloads the
		// toggles that initView looks up.
		View view = inflater.inflate(R.layout.fragment_setting_notifycation, container, false);
		initView(view);
		initData();
		initFace();
		return view;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// Rechecked on every resume, because the user may have granted or revoked access in the
		// system settings screen opened from the dialog.
		CheckAccessibiityPomission();
		setText();
	}

	/**
	 * Reapplies these two labels each time the screen becomes visible again.
	 */
	private void setText() {
		text_notify_2.setText(getString(R.string.WeChat));
		text_title.setText(getString(R.string.Noty_Push));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.d(TAG, "onHiddenChanged");
		super.onHiddenChanged(hidden);
		// Showing a fragment with a transaction does not call onResume, so the same access check
		// and label refresh repeat here when the fragment is shown.
		if (!hidden) {
			CheckAccessibiityPomission();
			setText();
		}
	}


	//检查通知使用权
	private void CheckAccessibiityPomission() {
		// The toggles are reloaded only after letAllNotificationClose has run when access is
		// missing, so what they show reflects that call.
		boolean isNotificationAccessOn = isNotificationEnabled();
		if (!isNotificationAccessOn) {
			NotificationServiceSPHelper.letAllNotificationClose();
		}
		initCheck();
	}

	private void initFace() {
		text_title.setTypeface(MyApp.getIntance().face);
		text_notify_1.setTypeface(MyApp.getIntance().face);
		text_notify_2.setTypeface(MyApp.getIntance().face);
		text_notify_3.setTypeface(MyApp.getIntance().face);
		text_notify_4.setTypeface(MyApp.getIntance().face);
		text_notify_5.setTypeface(MyApp.getIntance().face);
		text_notify_6.setTypeface(MyApp.getIntance().face);
		text_notify_7.setTypeface(MyApp.getIntance().face);
		button_back.setTypeface(MyApp.getIntance().face);
	}

	private void initData() {
		// Outside Chinese locales the rows are detached and re-added in the order 3, 4, 5, 6, 7,
		// 1, 2. The same view objects are reused, so row 7 keeps the visibility set in initView.
		if (!isCn()) {
			ll_notify.removeAllViews();
			ll_notify.addView(layout_notify_3);
			ll_notify.addView(layout_notify_4);
			ll_notify.addView(layout_notify_5);
			ll_notify.addView(layout_notify_6);
			ll_notify.addView(layout_notify_7);
			ll_notify.addView(layout_notify_1);
			ll_notify.addView(layout_notify_2);
		}
		CheckAccessibiityPomission();

	}

	/**
	 * 判断当前系统设置是否为中文
	 */
	private boolean isCn() {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		// Substring match on the locale's language code: "zh" returns true and "en" returns false.
		String language = config.locale.getLanguage();
		if (language.contains("cn") || language.contains("CN")
				|| language.contains("zh") || language.contains("ZH")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Each key here must match the key onClick writes for the same toggle, or a saved choice would
	 * not show after reloading.
	 */
	private void initCheck() {
		button_switch_qq.setChecked(DeviceHelper.getWhichNotiChoose("AS_IS_CHOOSE_QQ_NOTY"));
		button_switch_wechat.setChecked(DeviceHelper.getWhichNotiChoose("AS_IS_CHOOSE_WECHAT_NOTY"));
		button_switch_facebook.setChecked(DeviceHelper.getWhichNotiChoose("AS_IS_CHOOSE_FACEBOOK_NOTY"));
		button_switch_twitter.setChecked(DeviceHelper.getWhichNotiChoose("AS_IS_CHOOSE_TWITTER_NOTY"));
		button_switch_gmail.setChecked(DeviceHelper.getWhichNotiChoose("AS_IS_CHOOSE_GMAIL_NOTY"));
		button_switch_whatsup.setChecked(DeviceHelper.getWhichNotiChoose("AS_IS_CHOOSE_WHATSUP_NOTY"));
		button_switch_line.setChecked(DeviceHelper.getWhichNotiChoose("AS_IS_CHOOSE_LINE_NOTY"));
	}

	private void initView(View view) {
		//提醒
		text_title = view.findViewById(R.id.text_title);
		text_notify_1 = view.findViewById(R.id.text_notify_1);
		text_notify_2 = view.findViewById(R.id.text_notify_2);
		text_notify_3 = view.findViewById(R.id.text_notify_3);
		text_notify_4 = view.findViewById(R.id.text_notify_4);
		text_notify_5 = view.findViewById(R.id.text_notify_5);
		text_notify_6 = view.findViewById(R.id.text_notify_6);
		text_notify_7 = view.findViewById(R.id.text_notify_7);
		layout_notify_1 = view.findViewById(R.id.layout_notify_1);
		layout_notify_2 = view.findViewById(R.id.layout_notify_2);
		layout_notify_3 = view.findViewById(R.id.layout_notify_3);
		layout_notify_4 = view.findViewById(R.id.layout_notify_4);
		layout_notify_5 = view.findViewById(R.id.layout_notify_5);
		layout_notify_6 = view.findViewById(R.id.layout_notify_6);
		layout_notify_7 = view.findViewById(R.id.layout_notify_7);
		ll_notify = view.findViewById(R.id.ll_notify);

		button_back = view.findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentHelper.actionBackSettings(NotifycationFragment.this, "FRAGMENT_SETTINGS_PROFILE");
			}
		});

		// Row 7 is shown only for the device models these DeviceHelper checks report; otherwise
		// GONE removes it from the layout.
		if(DeviceHelper.isSH09u()||DeviceHelper.isHMFitness()||DeviceHelper.isI7PLUS()||DeviceHelper.isI10()){
			layout_notify_7.setVisibility(View.VISIBLE);
		}else{
			layout_notify_7.setVisibility(View.GONE);
		}

		button_switch_qq = view.findViewById(R.id.button_switch_qq);
		button_switch_wechat = view.findViewById(R.id.button_switch_wechat);
		button_switch_facebook = view.findViewById(R.id.button_switch_facebook);
		button_switch_twitter = view.findViewById(R.id.button_switch_twitter);
		button_switch_gmail = view.findViewById(R.id.button_switch_gmail);
		button_switch_whatsup = view.findViewById(R.id.button_switch_whatsup);
		button_switch_line = view.findViewById(R.id.button_switch_line);
		// All seven toggles share this fragment's onClick, which tells them apart by view id.
		button_switch_qq.setOnClickListener(this);
		button_switch_wechat.setOnClickListener(this);
		button_switch_facebook.setOnClickListener(this);
		button_switch_twitter.setOnClickListener(this);
		button_switch_whatsup.setOnClickListener(this);
		button_switch_gmail.setOnClickListener(this);
		button_switch_line.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick");
		// Access is read at tap time, not from a cached flag, so a change made in system settings
		// applies to the very next tap.
		boolean isNotificationAccessOn = isNotificationEnabled();
		if (isNotificationAccessOn) {
			switch (v.getId()) {
			case R.id.button_switch_qq:// QQ
					// ToggleButton flips its checked state before the click listener runs, so
					// isChecked() here is the value the user just chose.
					DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_QQ_NOTY", button_switch_qq.isChecked());
				break;
			case R.id.button_switch_wechat:// 微信
					DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_WECHAT_NOTY",button_switch_wechat.isChecked());
				break;
			case R.id.button_switch_facebook:// Facebook
					DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_FACEBOOK_NOTY",button_switch_facebook.isChecked());
				break;
			case R.id.button_switch_twitter:// Twitter
					 DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_TWITTER_NOTY",button_switch_twitter.isChecked());
				break;
			case R.id.button_switch_gmail:// Gmail
				DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_GMAIL_NOTY",button_switch_gmail.isChecked());
				break;
			case R.id.button_switch_whatsup:// Whatsup
					DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_WHATSUP_NOTY",button_switch_whatsup.isChecked());
				break;
			case R.id.button_switch_line:// Line
					DeviceHelper.setWhichNotiChoose("AS_IS_CHOOSE_LINE_NOTY",button_switch_line.isChecked());
				break;
			default:
				break;
			}
		} else {
			((ToggleButton) v).setChecked(false);
			// Without access the tap's flip has just been undone, so the toggle shows off and
			// nothing is stored; the dialog explains why and offers the settings screen.
			showAsServiceDialog(getString(R.string.Noty_tip));
		}
	}

	private boolean isNotificationEnabled() {

		// With a setting such as "p.a/.L1:p.b/.L2" the loop parses each entry and returns true on
		// the first one whose package equals ours. Entries that do not parse give null and are
		// skipped, and a null or empty setting returns false.
		String pkgName = getContext().getPackageName();
		final String flat = Settings.Secure.getString(getContext().getContentResolver(),
				ENABLED_NOTIFICATION_LISTENERS);
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void showAsServiceDialog(String content) {
		// Each show() on the builder creates a new dialog, so repeated denied taps can stack
		// dialogs.
		if (AsServiceDialog == null) {
			AsServiceDialog = new AlertDialog.Builder(getContext());
		}
		AsServiceDialog.setTitle(getString(R.string.Dialog_Notice));
		AsServiceDialog.setMessage(content);
		AsServiceDialog.setNegativeButton(getText(R.string.Dialog_Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AsServiceDialog.setPositiveButton(getText(R.string.Dialog_Commit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {//打开通知使用权界面
						// This is the value of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.
						// When the user comes back, onResume runs the access check again and
						// resyncs the toggles.
						Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
						startActivity(intent);
					}
				});
		AsServiceDialog.show();
	}

	@Override
	public void onKeyDown() {
		// Hardware back goes to the same settings target as button_back.
		FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_PROFILE");
	}

}
