package com.selmemex.smart_movement.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;

import com.selmemex.smart_movement.global.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Camera set-up and photo handling for the remote camera screen. cameraType is used as the camera
 * id, as CameraActivity opens it (Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT).
 */
public class CameraHelper {
	/** Longest side of a saved photo, in px. */
	private static final int MAX_SIDE = 1600;

	/** How far the phone is turned clockwise from upright: 0, 90, 180 or 270. */
	private static int deviceOrientation = 0;

	/** Follows gravity, so that a photo taken with the phone turned is saved upright. */
	public static SensorEventListener mySensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			if (Math.abs(x) > Math.abs(y)) {
				deviceOrientation = x > 0 ? 270 : 90;
			} else {
				deviceOrientation = y > 0 ? 0 : 180;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/** Decodes the JPEG from the camera, scaled down so that its longest side is at most MAX_SIDE. */
	public static Bitmap compressPicture(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** Turns the sensor-oriented picture upright for the way the phone is held. */
	public static Bitmap rotatePicture(Bitmap bmp, int cameraType) {
		int sensor = getCameraInfo(cameraType).orientation;
		int degrees;
		if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			degrees = (sensor - deviceOrientation + 360) % 360;
		} else {
			degrees = (sensor + deviceOrientation) % 360;
		}
		if (degrees == 0) {
			return bmp;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		if (rotated != bmp) {
			bmp.recycle();
		}
		return rotated;
	}

	/**
	 * Saves the photo as "Smart Movement/Camera/<fileName>.jpg", tells the media scanner, and returns
	 * its file:// Uri (null if it could not be written).
	 */
	public static Uri savePicture(Activity activity, Bitmap bmp, String fileName) {
		File dir = new File(Global.PATH_APP, "Camera");
		dir.mkdirs();
		File file = new File(dir, fileName + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Uri uri = Uri.fromFile(file);
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		return uri;
	}

	public static void setBackCamera(Activity activity, Camera camera, int width, int height) {
		setCamera(activity, camera, Camera.CameraInfo.CAMERA_FACING_BACK, width, height);
	}

	public static void setFrontCamera(Activity activity, Camera camera, int width, int height) {
		setCamera(activity, camera, Camera.CameraInfo.CAMERA_FACING_FRONT, width, height);
	}

	/**
	 * Preview and picture sizes nearest the surface (width is its longer side), JPEG pictures,
	 * continuous focus where offered, and the preview turned for the screen.
	 */
	private static void setCamera(Activity activity, Camera camera, int cameraType, int width, int height) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size preview = getNearestSize(parameters.getSupportedPreviewSizes(), width, height);
		if (preview != null) {
			parameters.setPreviewSize(preview.width, preview.height);
		}
		Camera.Size picture = getNearestSize(parameters.getSupportedPictureSizes(), width, height);
		if (picture != null) {
			parameters.setPictureSize(picture.width, picture.height);
		}
		parameters.setPictureFormat(ImageFormat.JPEG);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);

		int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
		int sensor = getCameraInfo(cameraType).orientation;
		if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			camera.setDisplayOrientation((360 - (sensor + degrees) % 360) % 360);
		} else {
			camera.setDisplayOrientation((sensor - degrees + 360) % 360);
		}
	}

	/** The size with the nearest aspect ratio, and among those the nearest width. */
	private static Camera.Size getNearestSize(List<Camera.Size> sizes, int width, int height) {
		if (sizes == null || height <= 0) {
			return null;
		}
		float ratio = width / (float) height;
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			if (best == null) {
				best = size;
				continue;
			}
			float diff = Math.abs(size.width / (float) size.height - ratio);
			float bestDiff = Math.abs(best.width / (float) best.height - ratio);
			if (diff < bestDiff - 0.01f
					|| (Math.abs(diff - bestDiff) <= 0.01f && Math.abs(size.width - width) < Math.abs(best.width - width))) {
				best = size;
			}
		}
		return best;
	}

	/** The camera's info (facing, mounting orientation). */
	private static Camera.CameraInfo getCameraInfo(int cameraType) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraType, info);
		return info;
	}
}
