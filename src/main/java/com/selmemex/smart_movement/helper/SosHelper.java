/*
 * Reports whether location services are switched on, reading the system setting only on API 23 and
 * later.
 */
package com.selmemex.smart_movement.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SosHelper {

    public static boolean checkPositionServiceIsOpen(Context context) {
        boolean result = true;
        // Below API 23 the result is always true. On newer systems, a mode of 0
        // (LOCATION_MODE_OFF) or a missing setting yields false.
        if(Build.VERSION.SDK_INT >= 23){
            try{
                if(Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE)== 0){
                    result = false;
                }
            } catch(Settings.SettingNotFoundException e){
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
