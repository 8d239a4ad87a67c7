// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk; no registry serves it): an
// image to share, kept as given.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject {
	public Bitmap bitmap;

	public WXImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
