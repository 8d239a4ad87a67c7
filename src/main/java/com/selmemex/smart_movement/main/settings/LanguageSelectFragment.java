/*
 * Lets the user pick one of eleven language choices or follow the system language, then saves the
 * choice and returns to the settings screen. The radio buttons and the toggle both write the
 * shared languageType field, and setSelectButton redraws the highlight from it, with -1 matching
 * no button. Saving stores the choice through LaguageHelper and notifies the host activity. The
 * fragment then waits for two broadcasts, in either order, before showing a success toast and
 * navigating back. The host activity must implement OnLanguageUpdateListener, which onAttach
 * enforces.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.LaguageHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;

public class LanguageSelectFragment extends KeyDownBaseFragment{

	private int languageType = 0;
	private ToggleButton button_switch;
	/**
	 * 十一个按钮数组
	 */
	private RadioButton[] arrayRadio;	
	
	private RadioButton radio_0;
	private RadioButton radio_1;
	private RadioButton radio_2;
	private RadioButton radio_3;
	private RadioButton radio_4;
	private RadioButton radio_5;
	private RadioButton radio_6;
	private RadioButton radio_7;
	private RadioButton radio_8;
	private RadioButton radio_9;
	private RadioButton radio_10;
	private TextView text_save;
	
	/**
	 * Set by the two broadcasts and reset at each save; the toast and back navigation happen only
	 * once both are true.
	 */
	private boolean isFontOk = false;
	private boolean isSettingsFragmentRemoveOk = false;

	
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver(){

		// Whichever of the two actions arrives second triggers the toast and back navigation; the
		// first only records its flag.
		@Override
		public void onReceive(Context context, Intent intent) {
			
			//字体发生改变
			if(intent.getAction().equals("ACTION_FONT_CHANGED")){
				isFontOk = true;
				if(isFontOk && isSettingsFragmentRemoveOk){
					ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));
					FragmentHelper.actionBackSettings(LanguageSelectFragment.this, "FRAGMENT_SETTINGS_LANGUAGE");
				}
				
			}else if(intent.getAction().equals("ACTION_REMOVE_SETTINGS_FRAGMENT_OK")){
				isSettingsFragmentRemoveOk = true;
				if(isFontOk && isSettingsFragmentRemoveOk){
					ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));
					FragmentHelper.actionBackSettings(LanguageSelectFragment.this, "FRAGMENT_SETTINGS_LANGUAGE");
				}
			}
		}
		
	};
	
	/**
	 * 切换按钮的监听器
	 */
	private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			//跟随系统开关
			case R.id.button_switch:
				// Following the system stores -1, which matches no radio index, so nothing is
				// highlighted; turning it off reloads the stored manual choice so the earlier
				// selection reappears.
				if(isChecked){
					languageType = -1;
				}else{
					languageType = LaguageHelper.getLaguageType();
				}
				setEnabledButton(isChecked);//设置按钮enabled状态
				setSelectButton();//设置按钮状态
				break;
			default:
				break;
			}
		}
	};
	
	/***
	 * 所有按钮的点击监听器
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Each radio id maps to the same index in arrayRadio, so the value assigned here is
			// the index setSelectButton highlights.
			switch (v.getId()) {
			//保存按钮
			case R.id.text_save:
				actionClickSave();
			break;
			//返回按钮
			case R.id.button_back:
				FragmentHelper.actionBackSettings(LanguageSelectFragment.this, "FRAGMENT_SETTINGS_LANGUAGE");
			break;
			//0
			case R.id.radio_0:
				languageType = 0;
				setSelectButton();
			break;
			//1
			case R.id.radio_1:
				languageType = 1;
				setSelectButton();
			break;
			//2
			case R.id.radio_2:
				languageType = 2;
				setSelectButton();
			break;
			//3
			case R.id.radio_3:
				languageType = 3;
				setSelectButton();
			break;
			//4
			case R.id.radio_4:
				languageType = 4;
				setSelectButton();
			break;
			//5
			case R.id.radio_5:
				languageType = 5;
				setSelectButton();
			break;
			//6
			case R.id.radio_6:
				languageType = 6;
				setSelectButton();
			break;
			//7
			case R.id.radio_7:
				languageType = 7;
				setSelectButton();
			break;
			//8
			case R.id.radio_8:
				languageType = 8;
				setSelectButton();
			break;
			//9
			case R.id.radio_9:
				languageType = 9;
				setSelectButton();
			break;
			//10
			case R.id.radio_10:
				languageType = 10;
				setSelectButton();
			break;
			default:
				break;
			}
		}
	};
	
	//保存
	private void actionClickSave(){
		// Flags are cleared first so that broadcasts from an earlier save cannot complete this one
		// on their own. The manual type is stored only when the switch is off, so an earlier
		// manual choice survives while following the system.
		isFontOk = false;
		isSettingsFragmentRemoveOk = false;
		LaguageHelper.setIsSystemLanguage(button_switch.isChecked());
		if(!button_switch.isChecked()){
			LaguageHelper.setLaguageType(languageType);
		}
		
		LaguageHelper.setLanguage(getActivity(), button_switch.isChecked(), languageType);
		
		//回调languageUpdate
		mCallback.onLanguageUpdate();
		
		MyApp.getIntance().initFace(); 
	}
	
	private void initReceiver(){
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_FONT_CHANGED");
		filter.addAction("ACTION_REMOVE_SETTINGS_FRAGMENT_OK");
		// Registered on the host activity, so it has to be paired with the unregisterReceiver call
		// in onDestroy.
		getActivity().registerReceiver(myReceiver, filter);
		
	}
	
	/**
	 * 用于存储该页面对应的语言值
	 */
	private void initValue(){
		// setChecked at the end calls the toggle listener only if the checked state actually
		// changes; when it changes to true, the listener replaces the loaded languageType with -1.
		boolean isSystemLanguage = LaguageHelper.isSystemLanguage();
		setEnabledButton(isSystemLanguage); //设置按钮enabled状态
				
		languageType  = LaguageHelper.getLaguageType();
		setSelectButton();//设置按钮状态
		button_switch.setChecked(isSystemLanguage);

	}
	
	private void initMultApp() {
	}
	
	
	/**
	 * initUI must run before initValue, because initValue reads button_switch and arrayRadio,
	 * which initUI assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);	
		View view = inflater.inflate(R.layout.fragment_settings_language, container, false);
		FormatHelper.changeFonts((RelativeLayout) view.findViewById(R.id.layout_root),getActivity());
		initUI(view);
		initMultApp();
		initValue();
		initReceiver();
		return view;
	}
	
	
	@Override
	public void onDestroy() {
		// Unregisters in onDestroy rather than in onDestroyView, so the receiver stays registered
		// for as long as the fragment instance exists, not only while its view is shown.
		getActivity().unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	
	/**
	 * Wires the back, save and toggle controls to the shared listeners; initButton then fills
	 * arrayRadio, which setSelectButton and setEnabledButton iterate.
	 */
	private void initUI(View view){
		
		//back
		TextView button_back = (TextView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
		
		text_save = (TextView) view.findViewById(R.id.text_save);
		text_save.setOnClickListener(myOnClickListener);

		button_switch = (ToggleButton) view.findViewById(R.id.button_switch);
		button_switch.setOnCheckedChangeListener(myOnCheckedChangeListener);
			
		//初始化11个radioButton
		initButton(view);
		
	}
	
	
	/**
	 * 初始化11个radioButton
	 */
	private void initButton(View view) {
		
		radio_0 = (RadioButton) view.findViewById(R.id.radio_0);
		radio_0.setOnClickListener(myOnClickListener);
		radio_1 = (RadioButton) view.findViewById(R.id.radio_1);
		radio_1.setOnClickListener(myOnClickListener);
		radio_2 = (RadioButton) view.findViewById(R.id.radio_2);
		radio_2.setOnClickListener(myOnClickListener);
		radio_3 = (RadioButton) view.findViewById(R.id.radio_3);
		radio_3.setOnClickListener(myOnClickListener);
		radio_4 = (RadioButton) view.findViewById(R.id.radio_4);
		radio_4.setOnClickListener(myOnClickListener);
		radio_5 = (RadioButton) view.findViewById(R.id.radio_5);
		radio_5.setOnClickListener(myOnClickListener);
		radio_6 = (RadioButton) view.findViewById(R.id.radio_6);
		radio_6.setOnClickListener(myOnClickListener);
		radio_7 = (RadioButton) view.findViewById(R.id.radio_7);
		radio_7.setOnClickListener(myOnClickListener);
		radio_8 = (RadioButton) view.findViewById(R.id.radio_8);
		radio_8.setOnClickListener(myOnClickListener);
		radio_9 = (RadioButton) view.findViewById(R.id.radio_9);
		radio_9.setOnClickListener(myOnClickListener);
		radio_10 = (RadioButton) view.findViewById(R.id.radio_10);
		radio_10.setOnClickListener(myOnClickListener);
		
		// Index i holds radio_i, the order setSelectButton relies on when it compares languageType
		// with the loop index.
		arrayRadio = new RadioButton[11];//并且对应相应的数组
		arrayRadio[0] = radio_0;
		arrayRadio[1] = radio_1;
		arrayRadio[2] = radio_2;
		arrayRadio[3] = radio_3;
		arrayRadio[4] = radio_4;
		arrayRadio[5] = radio_5;
		arrayRadio[6] = radio_6;
		arrayRadio[7] = radio_7;
		arrayRadio[8] = radio_8;
		arrayRadio[9] = radio_9;
		arrayRadio[10] = radio_10;
	}
	
	/**
	 * 设置选择了的radioButton对应的背景与字体颜色
	 */
	private void setSelectButton(){
		// Exactly one button is highlighted when languageType is in 0..10; -1 or any out-of-range
		// value leaves all eleven with the normal text color and no background.
		for (int i = 0; i < arrayRadio.length; i++) {
			if (languageType   == i) {
				arrayRadio[i].setBackgroundResource(R.drawable.background_language_item_on);
				arrayRadio[i].setTextColor(getResources().getColor(R.color.sm_new_top_bottom_font));
				
			}else {
				arrayRadio[i].setTextColor(getResources().getColor(R.color.sm_new_tip_font));
				arrayRadio[i].setBackground(null);
			}
		}
	}
	

	/**
	 * 跟随系统：on-不可点击，off-可点击
	 */
	private void setEnabledButton(boolean is_system_language){
		// Enabled is the inverse of the switch: following the system locks all eleven buttons, so
		// languageType can then change only through the toggle.
		for(int i = 0 ; i < arrayRadio.length ;i++){
			arrayRadio[i].setEnabled(!is_system_language);
		}
	}
	
	// Container Activity must implement this interface
	/**
	 * 当保存好语言值后回调语言更新接口
	 */
    public interface OnLanguageUpdateListener {
        public void onLanguageUpdate();
    } 
    
    /**
     * Set in onAttach and called by actionClickSave after the new language is stored.
     */
    private OnLanguageUpdateListener mCallback;

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // message naming the activity, rather than at the first save.
            mCallback = (OnLanguageUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLanguageUpdateListener");
        }
	}
    
	@Override
	public void onKeyDown() {
		// Hardware back behaves like the on-screen back button and leaves without calling
		// actionClickSave, so an unsaved choice is not stored.
		FragmentHelper.actionBackSettings(LanguageSelectFragment.this, "FRAGMENT_SETTINGS_LANGUAGE");
	}
}
