package com.selmemex.smart_movement.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Frees the bitmap an ImageView shows.
 */
public class ClearImageViewMem {

	/**
	 * Recycles the bitmap of the view's BitmapDrawable, if it has one that is not recycled yet.
	 */
	public static void releaseImageViewResouce(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				imageView.setImageDrawable(null);
				bitmap.recycle();
			}
		}
	}
}
