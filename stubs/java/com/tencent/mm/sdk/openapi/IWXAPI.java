// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk; no registry serves it): the
// app's handle on WeChat, with the members the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
