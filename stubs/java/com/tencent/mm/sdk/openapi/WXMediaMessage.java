// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk; no registry serves it): the
// message a share request carries.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public Object mediaObject;
	public byte[] thumbData;
	public String title;
}
