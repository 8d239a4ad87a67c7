// Stand-in for the phone's camera (a device that can't be had here), a shadow of android.hardware.Camera
// that a test installs with @Config(shadows = PhoneCamera.class): a back camera (id 0, mounted at 90
// degrees) and a front one (id 1, at 270), whose takePicture hands the JPEG callback a real small JPEG
// of a solid frame of the preview size (Robolectric's own camera hands it an empty array).
package com.selmemex.smart_movement.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected static int getNumberOfCameras() {
		return 2;
	}

	@Implementation
	protected static void getCameraInfo(int id, Camera.CameraInfo info) {
		info.facing = id;
		info.orientation = id == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		shutter.onShutter();
		Camera.Size size = getParameters().getPreviewSize();
		Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
		jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
