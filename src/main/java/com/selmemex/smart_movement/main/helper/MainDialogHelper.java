/*
 * Static helpers that show the main screen's dialogs: a sync dialog, a progress dialog, an exit
 * choice and an update prompt. The sync and progress helpers take the caller's existing dialog and
 * return it, creating one only when none is passed in. The caller keeps that returned instance
 * between calls. The update prompt sends the user's answer to the app's shared services, a
 * broadcast or VersionHelper, depending on app_or_img.
 */
package com.selmemex.smart_movement.main.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.service.BLEService;

public class MainDialogHelper {

    /**
     * Only the first call, with a null dialog, builds a dialog from the inflated view and sets the
     * key listener. Later calls just show the passed dialog again. The caller must therefore store
     * the returned dialog, or every call builds a new one.
     */
    public static Dialog showSyncDialog(final Context context, Dialog syncDialog, View inflate, String time, DialogInterface.OnKeyListener onKeyListener) {
        if(syncDialog == null){
            syncDialog = new Dialog(context,R.style.new_circle_progress);
            syncDialog.setContentView(inflate);
            syncDialog.setOnKeyListener(onKeyListener);
            syncDialog.setCanceledOnTouchOutside(false);
            syncDialog.show();
        }else{
            syncDialog.show();
        }
        return syncDialog;
    }

    /**
     * If both the context and the dialog are null, nothing is created and null is returned. When
     * an existing dialog is reused, only its message is updated; its key listener and
     * outside-touch setting remain as they were at creation.
     */
    public static ProgressDialog showProgressDialog(Context context, ProgressDialog progressDialog, String message, DialogInterface.OnKeyListener onKeyListener) {
        if(progressDialog == null && context != null){
            progressDialog = DialogHelper.showProgressDialog(context,message);
            progressDialog.setOnKeyListener(onKeyListener);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }else if(progressDialog != null){
            progressDialog.show();
            progressDialog.setMessage(message);
        }
        return progressDialog;
    }

    /**
     * Bottom-aligned dialog with two choices: finish the activity, or send its task to the
     * background while the activity keeps running.
     */
    public static void showExitDialog(final Activity context) {
        String[] ss = new String[]{context.getString(R.string.Dialog_Completely_exit),
                context.getString(R.string.Dialog_Run_in_the_background)};
        final AlertDialog alertDialon = new AlertDialog.Builder(context).create();

        View view = View.inflate(context, R.layout.view_exit, null);
        TextView tv_exit = (TextView) view.findViewById(R.id.tv_exit);
        TextView tv_background = (TextView) view.findViewById(R.id.tv_background);
        tv_exit.setTypeface(MyApp.getIntance().face);
        tv_background.setTypeface(MyApp.getIntance().face);
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialon.dismiss();
                context.finish();
            }
        });

        tv_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nonRoot false, moveTaskToBack only works when this activity is the root of
                // its task; otherwise it returns false and nothing moves.
                context.moveTaskToBack(false);
                alertDialon.dismiss();
            }
        });
        alertDialon.setView(view);
        // create() has already built the window, so its gravity can be set before show() to place
        // the dialog at the bottom of the screen.
        alertDialon.getWindow().setGravity(Gravity.BOTTOM);
        alertDialon.setCanceledOnTouchOutside(true);
        alertDialon.show();

    }

    /**
     * app_or_img picks what accepting does: 0 starts mServiceDownload if it exists, and 1 sends
     * the image-upgrade broadcast, but only if the band is connected. Any other value makes both
     * buttons do nothing.
     */
    public static void showUpdateDialog(final Context context,String versionInfo,final int app_or_img, FragmentManager fMgr
            , final Handler myHandler) {

        DialogHelper.showAlertDialog_3(context,
                context.getString(R.string.About_Detects_new_version),
                versionInfo,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (app_or_img == 0) {
                            if (MyApp.getIntance().mServiceDownload != null) {
                                MyApp.getIntance().mServiceDownload.start();
                            }
                        } else if (app_or_img == 1) {
                            // connection state 2: band connected
                            if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
                                Intent upgradeImage = new Intent("com.selmemex.smart_movement..action_click_update_img_version");
                                context.sendBroadcast(upgradeImage);
                            } else {
                                // An image upgrade cannot start without a connected band, so the
                                // user is told to connect first and no broadcast is sent.
                                Toast.makeText(context, context.getString(R.string.Dialog_Please_connect_to_your_band_firstly), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // When an app update is declined, VersionHelper.checkVersionUpdate is
                        // called with the handler and 1. Declining an image update does nothing.
                        if (app_or_img == 0) {
                            VersionHelper.checkVersionUpdate(context, myHandler, 1);
                        }
                    }
                });
    }
}
