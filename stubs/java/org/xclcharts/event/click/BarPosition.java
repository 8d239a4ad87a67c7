// Stand-in for the XCL-Charts library (not served by any registry): where one bar segment was drawn: its series (data id), its category (child id) and its rectangle.
package org.xclcharts.event.click;

import android.graphics.RectF;

public class BarPosition {
	private final int dataID;
	private final int dataChildID;
	private final RectF rectF;

	public BarPosition(int dataID, int dataChildID, RectF rectF) {
		this.dataID = dataID;
		this.dataChildID = dataChildID;
		this.rectF = rectF;
	}

	public int getDataID() {
		return dataID;
	}

	public int getDataChildID() {
		return dataChildID;
	}

	public RectF getRectF() {
		return rectF;
	}
}
