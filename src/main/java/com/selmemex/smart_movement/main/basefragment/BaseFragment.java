/*
 * Lets a fragment refresh its text after a locale change: once initLocaleBroadcast is called, each
 * "ACTION_LOCALE_CHANGE_OK" broadcast triggers upDateText, which subclasses override, and
 * onDestroy unregisters the receiver.
 */
package com.selmemex.smart_movement.main.basefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{

    public BroadcastReceiver localeBroadcast = null;

    public void initLocaleBroadcast(){
        localeBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("ACTION_LOCALE_CHANGE_OK")) {
                    upDateText();
                }
            }
        };
        // getActivity() is dereferenced here, so call this only while attached; onDestroy
        // unregisters through the same activity.
        getActivity().registerReceiver(localeBroadcast, new IntentFilter("ACTION_LOCALE_CHANGE_OK"));
    }

    public void upDateText() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fragments that never called initLocaleBroadcast skip unregistering, and clearing the
        // field stops a second call from unregistering again.
        if(localeBroadcast!=null){
            getActivity().unregisterReceiver(localeBroadcast);
            localeBroadcast = null;
        }
    }

}
