// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk; no registry serves it): an
// image to share (nothing is sent, so it is not kept).
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject {
	public WXImageObject(Bitmap bitmap) {
	}
}
