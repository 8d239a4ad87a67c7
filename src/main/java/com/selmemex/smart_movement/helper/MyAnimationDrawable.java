package com.selmemex.smart_movement.helper;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animation-list by hand, one frame at a time, so that the caller learns when it ends.
 */
public class MyAnimationDrawable {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	/**
	 * Reads the items (drawable, duration) of the animation-list resource, runs onStart, shows each
	 * frame on the view for its duration, then runs onComplete. Both runnables may be null.
	 */
	public static void animateRawManuallyFromXML(int resourceId, ImageView imageView, Runnable onStart,
			Runnable onComplete) {
		List<int[]> frames = new ArrayList<int[]>();
		XmlResourceParser parser = imageView.getContext().getResources().getXml(resourceId);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					frames.add(new int[] { parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0),
							parser.getAttributeIntValue(ANDROID_NS, "duration", 0) });
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		if (onStart != null) {
			onStart.run();
		}
		showFrame(new Handler(Looper.getMainLooper()), frames, 0, imageView, onComplete);
	}

	private static void showFrame(final Handler handler, final List<int[]> frames, final int index,
			final ImageView imageView, final Runnable onComplete) {
		if (index >= frames.size()) {
			if (onComplete != null) {
				onComplete.run();
			}
			return;
		}
		imageView.setImageResource(frames.get(index)[0]);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showFrame(handler, frames, index + 1, imageView, onComplete);
			}
		}, frames.get(index)[1]);
	}
}
