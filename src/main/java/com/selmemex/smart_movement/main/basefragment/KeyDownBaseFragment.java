/*
 * Abstract fragment that makes itself the host MainActivity's key-down listener while it is
 * attached and visible. It registers on attach and when shown again, passes null when hidden or
 * destroyed, and reloads the app language before each view is created.
 */
package com.selmemex.smart_movement.main.basefragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.main.MainActivity;

public abstract class KeyDownBaseFragment extends Fragment implements KeyDownListener{

    private MainActivity mainActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApp.getIntance().initLanguage();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        mainActivity = (MainActivity)activity;
        mainActivity.setKeyDownListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            mainActivity.setKeyDownListener(null);
        }else{
            mainActivity.setKeyDownListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes null regardless of which listener is currently set, so a listener set later by
        // another fragment is cleared as well.
        mainActivity.setKeyDownListener(null);
    }
}
