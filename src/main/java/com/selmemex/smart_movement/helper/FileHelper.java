package com.selmemex.smart_movement.helper;

import com.selmemex.smart_movement.global.Global;

import java.io.File;

/**
 * Folders of the app on external storage, each ending in "/".
 */
public class FileHelper {
	/** Head pictures, one per device type (device name + "head.jpg"). */
	public static final String PATH_PORTRAIT_NEW = Global.PATH_APP + "/PortraitNew/";
	/** Downloaded firmware images. */
	public static final String PATH_IMG = Global.PATH_APP + "/Img/";

	/**
	 * Moves src to dst when src exists; does nothing otherwise.
	 */
	public static void cutFile(String src, String dst) {
		File file = new File(src);
		if (file.exists()) {
			File fileDst = new File(dst);
			newDir(fileDst.getParent());
			file.renameTo(fileDst);
		}
	}

	public static void newDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
