/*
 * Shows a live camera preview whose shutter can be fired by a connected Bluetooth LE device, and
 * keeps a strip of the photos taken during this session. onCreate builds the views, registers a
 * broadcast receiver for the BLE service's events and attaches an accelerometer listener held in
 * CameraHelper. The SurfaceHolder callback opens the camera when the surface exists, configures it
 * in surfaceChanged and releases it when the surface goes away. BLE events run found device,
 * connect, services discovered, notifications enabled, then camera value 0 written; a key-press
 * packet from the device calls takePicture, and the picture callback saves the image and puts its
 * Uri at the front of uriList. uriList is shared by the gallery adapter, the picture callback,
 * onResume and both gallery listeners.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.BluetoothHelper;
import com.selmemex.smart_movement.helper.CameraHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.ParserHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.service.BLEService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CameraActivity extends Activity {
	private String TAG = "CameraActivity";

	/**
	 * Preview size with the longer side always in width; set in surfaceChanged and reused by the
	 * camera toggle, which gets no size of its own. Being static, the values are shared by every
	 * instance.
	 */
	private static int width, height;
	public int[] MyImageIds;
	private Camera camera;
	private TextView button_back;
	private ToggleButton button_camera_change;
	
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private SensorManager sm;
	
	private Gallery gallery;
	
	/**
	 * Passed to Camera.open, to rotatePicture and to the choice between front and back setup, so
	 * all three must agree.
	 */
	private int cameraType = Camera.CameraInfo.CAMERA_FACING_BACK;	//默认使用后置摄像头
	
	/**
	 * Throttle state for remote presses: a press less than 1200 ms after the previous one is
	 * refused, and last_press_time is updated even for refused presses. With presses at 5000, 6000
	 * and 7000 ms the first is taken, while the next two are refused because each gap is 1000 ms.
	 */
	private long press_time = 0;
	private long last_press_time = 0;
	
	private AlertDialog dialog_connecting;
	private AlertDialog dialog_open_camera;
	/**
	 * Thumbnails are (densityDPI/5)*2 pixels square; at 480 dpi that is 96*2 = 192 px.
	 */
	private int densityDPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		// Read before initUI attaches the adapter, because getView sizes each thumbnail from this
		// value.
		densityDPI=getDensityDpi(this);
		initUI();
		BluetoothHelper.initBluetooth_manual(this);
		initBroadcastReceiver();
		
		// Registered here and unregistered in onDestroy, so the listener is active for the whole
		// lifetime of the activity.
		sm = (SensorManager)getSystemService(SENSOR_SERVICE);  
		//获取重力加速度传感器  
		sm.registerListener(CameraHelper.mySensorEventListener,  
		                sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  
		                SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * Gets the display metrics of the given activity's window and returns only their densityDpi.
	 */
	public static int getDensityDpi(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.densityDpi;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any scan that is still running, because this screen may have started one in
		// beginScanDevice.
		if(MyApp.getIntance().mService != null)
			MyApp.getIntance().mService.scan(false);
		System.out.println("onDestroy");
		// Pairs with the registration in initBroadcastReceiver, which onCreate calls.
		unregisterReceiver(myBLEBroadcastReceiver);
		sm.unregisterListener(CameraHelper.mySensorEventListener);	//注销传感器监听
		// Releases the camera in case surfaceDestroyed has not already done so; the null check
		// stops a second release.
		if (camera != null) {
			camera.stopPreview();
	        camera.release();
	        camera = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Drops entries whose image has gone, for example one deleted in the viewer opened by a
		// gallery tap. After a removal, i is decremented so the element that moved into slot i is
		// still checked: with [a,b,c] and b gone, i goes 1 to 0 to 1, which now holds c.
		for(int i=0;i<uriList.size();i++)
		{
			Uri uri = uriList.get(i);
    		String[] proj = {MediaStore.Images.Media.DATA};  
    		// A content query that returns a cursor with no row counts as gone; when the query
    		// gives no cursor, the Uri path is checked as a plain file.
    		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
    		if (cursor != null) {
	    		if (!cursor.moveToFirst()) {
	    			uriList.remove(i);
	    			i--;
	    		}
	    		cursor.close();
    		} else {
    			File file = new File(uri.getPath());
    			if (!file.exists()) {
    				uriList.remove(i);
    				i--;
    			}
    		}
		}
		ImageAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {	
		// Writes camera value 1 before leaving; the on-screen back button also routes here, so
		// both ways out send it.
		if(MyApp.getIntance().mService != null)
			MyApp.getIntance().mService.write_camera(1);
		super.onBackPressed();
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_back:
					onBackPressed();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 拍照回调接口
	 */
	//实现的PictureCallback接口用来对相机拍的的原始数据进行处理。
	//当一张图片拍摄完成后，执行onPictureTaken()方法，并且将会把拍摄到的原始图片数据传递到这个回调方法中
	private Camera.PictureCallback myPictureCallback = new Camera.PictureCallback() {   
	    @Override   
	    public void onPictureTaken(byte[] data, Camera camera) {   
	        try {
				// The current time in milliseconds becomes the file name.
				String fileName = ""+Calendar.getInstance().getTimeInMillis();
				Bitmap bmp = CameraHelper.compressPicture(data);
				bmp = CameraHelper.rotatePicture(bmp, cameraType);
				Uri uri = CameraHelper.savePicture(CameraActivity.this, bmp, fileName);
				// A null Uri means saving failed, so the list and the gallery stay unchanged.
				if (uri != null) {
					// Reverse, append, reverse puts the new Uri first: [b,a] becomes [a,b], then
					// [a,b,c], then [c,b,a], so the newest photo always leads the strip.
					Collections.reverse(uriList);
					uriList.add(uri);
					Collections.reverse(uriList);
					ImageAdapter.notifyDataSetChanged();
				}
	        } catch (Exception e) {
				e.printStackTrace();
			}
	        // Preview stops after a picture is taken, so it is restarted here, even when saving
	        // threw.
	        camera.startPreview();
	        camera.cancelAutoFocus();
	    }   
	};  
	
	/**
	 * 拍下照片时的回调
	 */
	private Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};
	
	private SurfaceHolder.Callback mySurfaceHolderCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Frees the camera whenever the surface is destroyed; surfaceCreated opens it again
			// when the surface returns.
			if (camera != null) {
				camera.stopPreview();
		        camera.release();
		        camera = null;
			}
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// On failure the activity closes after telling the device camera value 1; finish()
				// does not end this method, so the null check below still guards
				// setPreviewDisplay.
				camera = Camera.open(cameraType);
				
				if(MyApp.getIntance().mService != null)
					MyApp.getIntance().mService.write_camera(0);
				
			} catch (Exception e) {
				DialogHelper.dismissDialog(dialog_open_camera);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Camera_open_fail));
				
				if(MyApp.getIntance().mService != null)
					MyApp.getIntance().mService.write_camera(1);
				
				finish();
			}
			
			System.out.println("摄像头open完成");
			try {
				if(camera != null)
					camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				camera.release();
				camera = null;
			}
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width_temp, int height_temp) {
			// The camera may be null here when opening or binding failed in surfaceCreated.
			if(camera != null) {
				System.out.println("height = " + height_temp + "    width = " + width_temp);
				// Swaps so width holds the larger side: a 1080 x 1920 surface becomes width 1920
				// and height 1080.
				if (width_temp < height_temp) {
					int temp = height_temp;
					height_temp = width_temp;
					width_temp = temp;
				}
				
				width = width_temp;
				height = height_temp;
				if (cameraType == Camera.CameraInfo.CAMERA_FACING_BACK)
					CameraHelper.setBackCamera(CameraActivity.this, camera, width, height);
				else
					CameraHelper.setFrontCamera(CameraActivity.this, camera, width, height);
				// The display is bound again after setup, and preview starts only when that
				// succeeds.
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					camera.release();
					camera = null;
					return;
				}
				camera.startPreview();
				camera.cancelAutoFocus();
			}
		}
	};
	
	//广播接收器
	private BroadcastReceiver myBLEBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Each action matches one registered in initBroadcastReceiver; actions outside this
			// chain are ignored.
			if(action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED")){
				DialogHelper.dismissDialog(dialog_connecting);
			} else if(action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")){
				DialogHelper.dismissDialog(dialog_connecting);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_connect_fail));
			} else if(action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_DISCONNECTED")){
				DialogHelper.dismissDialog(dialog_open_camera);
			} else if(action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND")){
				Bundle bundle = intent.getExtras();  
				BluetoothDevice device = bundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				// Whether to connect is decided in connectToBLEDevice.
				connectToBLEDevice(getApplicationContext(), device, MyApp.getIntance().mService);
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {	//已连接（服务已被发现）
				// After services are found, the opening dialog stays up until the device answers
				// with the set-screen title in handleDataReceive, or a disconnect arrives.
				showOpenCameraModeDialog();
				if(MyApp.getIntance().mService != null)
					MyApp.getIntance().mService.set_notify_true();
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.WRITE_DESCRIPTOR")) {	//发送开命令
				// The descriptor-write event, which follows enabling notifications, is what sends
				// camera value 0 to the device.
				MyApp.getIntance().mService.write_camera(0); 
			} else if (action.equals("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_DATA")) {	//接收命令
				byte[] value = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
				handleDataReceive(value);
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {	//监听手机蓝牙状态
				Log.i(TAG, "bluetooth state change");
				// When Bluetooth turns on, scanning starts; turning it off only logs.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				if (state == BluetoothAdapter.STATE_ON) {
					Log.i(TAG, "bluetooth enable");
					beginScanDevice();
				} else if (state == BluetoothAdapter.STATE_OFF) {
					Log.i(TAG, "bluetooth disable");
				}
			}
		}
	};
	
	/**
	 * Returns without doing anything when the service is null, a link is already connected or
	 * connecting, or the device or its name is null. Otherwise it connects only if the trimmed
	 * name starts with DeviceHelper.getDeviceName() and either no bound address is stored or the
	 * stored address equals this device's. Scanning is stopped before connect is called.
	 */
	public static void connectToBLEDevice(Context context, BluetoothDevice device, BLEService mService) {
		if (mService == null) {
			return;
		}
		if (mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED
				|| mService.getConnectionState() == BluetoothProfile.STATE_CONNECTING) {
			return;
		}
		if (device == null || device.getName() == null) return;

		String name = device.getName();
			if (name != null) {
			name = name.trim();
			if (name.startsWith(DeviceHelper.getDeviceName())) {
				String address = DeviceHelper.getBoundDeviceAddress();
				if (address == null) {
					mService.scan(false);
					mService.connect(device.getAddress(), false);
				} else if (address.equals(device.getAddress())) {
					mService.scan(false);
					mService.connect(device.getAddress(), false);
				}
			}
		}
	}
	
	/**
	 * 接收命令
	 * @param data
	 */
	private void handleDataReceive(byte[] data) {
		// Only packets of exactly 20 bytes are parsed: byte 0 picks the message, and for a key
		// press byte 2 must be 1.
		if (data == null || !(data.length == 20)) {
			return;
		}
		
		int title = ParserHelper.getByteValue(data[0]);
		System.out.println("title value: 0x"+Integer.toHexString(title));
		
		switch (title) {
			case Global.title_receive_set_screen:	// 0xD0
				Log.i(TAG, "receive write set screen back");
				DialogHelper.dismissDialog(dialog_open_camera);
				break;
			case Global.title_receive_press_key:	// 0xD1
				Log.i(TAG, "receive press key back");
				if (ParserHelper.getByteValue(data[2]) == 1) {
					if(camera != null) {
						press_time = System.currentTimeMillis();
						// Uses the throttle described on the press-time fields; a press while the
						// camera is null neither fires nor updates the timestamps.
						if (press_time - last_press_time > 1200) {
							camera.takePicture(myShutterCallback, null, myPictureCallback);
						} else {
							ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Camera_too_frequently));
						}
						last_press_time = press_time;
					}
				}
				break;
		}
	}
	
	/**
	 * Calls mService directly, so the service must already exist. A device already connected only
	 * logs; a disconnected one starts a scan and shows the connecting dialog; the connecting state
	 * does nothing.
	 */
	private void beginScanDevice() {
		int connectState = MyApp.getIntance().mService.getConnectionState();

		if (connectState == BluetoothProfile.STATE_CONNECTED) {
			Log.i(TAG, "connected to device, begin to sync");
		} else if (connectState == BluetoothProfile.STATE_DISCONNECTED) {
			Log.i(TAG, "no connected device, begin to scan");
			MyApp.getIntance().mService.scan(true);
			showConnectingDialog();
		}
	}
	
	/**
	 * 显示正在连接提示框
	 */
	private void showConnectingDialog() {
		// The dialog is created once and shown again on later calls, so repeated calls do not
		// stack dialogs.
		if (dialog_connecting == null) {
			dialog_connecting = DialogHelper.showProgressDialog(this,
								getString(R.string.Dialog_Bluetooth_connecting));
			dialog_connecting.show();
		} else {
			dialog_connecting.show();
		}
	}
	
	/**
	 * 弹出一个提示框启动相机模式
	 */
	private void showOpenCameraModeDialog() {
		if (dialog_open_camera == null) {
			dialog_open_camera = DialogHelper.showProgressDialog(this, getString(R.string.Camera_opening_remote_camera));
			dialog_open_camera.show();
		} else {
			dialog_open_camera.show();
		}
	}
	
	private void initBroadcastReceiver() {
		// The action strings here must match the ones tested in myBLEBroadcastReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED"); 
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");		
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.WRITE_DESCRIPTOR");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_DATA");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(myBLEBroadcastReceiver, intentFilter);
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initUI() {
		// The callback set here drives the whole camera lifecycle through mySurfaceHolderCallback.
		surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(mySurfaceHolderCallback);	//设置SurfaceHolder.Callback监听器
		
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(ImageAdapter);
		gallery.setOnItemClickListener(myGalleryItemListener);
		gallery.setOnItemLongClickListener(myGalleryItemLongListener);
		
		button_back = (TextView) findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
		button_camera_change = (ToggleButton) findViewById(R.id.button_camera_change);
		button_camera_change.setOnCheckedChangeListener(myOnCheckedChangeListener);
		int cameraCount = Camera.getNumberOfCameras(); // get cameras number  
		// With fewer than two cameras the toggle is hidden, since there is nothing to switch to.
		if (cameraCount < 2) {
			button_camera_change.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Items are plain positions into uriList. getView builds a new ImageView and decodes the full
	 * file on every call, then scales it to the thumbnail size computed from densityDPI.
	 */
	private BaseAdapter ImageAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
        	Log.i(TAG, "size of photo wall = " + uriList.size());
            return uriList.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
        	System.out.println("id ==== " + position);
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(CameraActivity.this);
            getContentResolver();
            Bitmap bmp = BitmapFactory.decodeFile(uriList.get(position).getPath());
            Bitmap mBitmap = Bitmap.createScaledBitmap(bmp, (densityDPI/5)*2, (densityDPI/5)*2, true);
            imageView.setImageBitmap(mBitmap);
            System.out.println("densityDPI = " + densityDPI);
            imageView.setLayoutParams(new Gallery.LayoutParams((densityDPI/5)*2, (densityDPI/5)*2));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            return imageView;
        }
    };
    /**
     * Newest first, because myPictureCallback inserts at the front.
     */
    private List<Uri> uriList = new ArrayList<Uri>();
    
    /**
     * Checked means front camera, unchecked means back. The open camera is stopped and released
     * before the other is opened, and setup uses the width and height stored by the last
     * surfaceChanged. A failed open closes the screen the same way surfaceCreated does.
     */
    private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
    	@SuppressWarnings("deprecation")
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
				camera.stopPreview();	//停掉原来摄像头的预览
				camera.release();	//释放资源
				camera = null;	//取消原来摄像头
				try {
					camera = Camera.open(cameraType);
				} catch (RuntimeException e) {
					DialogHelper.dismissDialog(dialog_open_camera);
					ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Camera_open_fail));
					
					if(MyApp.getIntance().mService != null)
						MyApp.getIntance().mService.write_camera(1);
					
					finish();
				}
				if (camera != null) {
					try {
						camera.setPreviewDisplay(surfaceHolder);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 获取摄像头信息
					CameraHelper.setFrontCamera(CameraActivity.this, camera, width, height);
					camera.startPreview();	//开始预览
				}
			} else {
				cameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
				camera.stopPreview();	//停掉原来摄像头的预览
				camera.release();	//释放资源
				camera = null;	//取消原来摄像头
				try {
					camera = Camera.open(cameraType);
				} catch (RuntimeException e) {
					DialogHelper.dismissDialog(dialog_open_camera);
					ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Camera_open_fail));
					
					if(MyApp.getIntance().mService != null)
						MyApp.getIntance().mService.write_camera(1);
					
					finish();
				}
				if (camera != null) {
					try {
						camera.setPreviewDisplay(surfaceHolder);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 获取摄像头信息
					CameraHelper.setBackCamera(CameraActivity.this, camera, width, height);
					camera.startPreview();	//开始预览
				}
			}
		}
	};
	
	private AdapterView.OnItemClickListener myGalleryItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the photo in any app that handles ACTION_VIEW for images, and only if the file
			// still exists.
			File file = new File(uriList.get(position).getPath());
			if (file.exists()) {
				Intent it=new Intent(Intent.ACTION_VIEW);
	             it.setDataAndType(Uri.fromFile(file), "image/*");
	             startActivity(it);
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener myGalleryItemLongListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			final Uri uri = uriList.get(position);
			// Deletion happens only after the user confirms.
			DialogHelper
					.showAlertDialog_2(CameraActivity.this,
							getString(R.string.Camera_Delete),
							getString(R.string.Camera_this_item_will_be_deleted),
							new DialogInterface.OnClickListener() { // 确定按钮点击事件
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									File file = new File(uri.getPath());
									if (file.exists()) {
										// A media-scan broadcast for the deleted path keeps the
										// media store in step; the entry leaves uriList only when
										// the delete succeeds.
										boolean issuccess=file.delete();
										if(issuccess)
										{
											Intent fileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
											fileIntent.setData(Uri.fromFile(file));  
											sendBroadcast(fileIntent);
											uriList.remove(uri);
											ImageAdapter.notifyDataSetChanged();
										}				
									}
								}
							}, null);
			// Returning false reports the long press as not consumed.
			return false;
		}
	};
}
