// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk; no registry serves it): the
// share request the app fills in.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
