// Stand-in for the XCL-Charts library (not served by any registry): the chart options the app sets.
package org.xclcharts.renderer;

public class XEnum {
	public enum Direction {
		VERTICAL
	}

	/** TICKMARKS: a tick mark under the centre of each bar. */
	public enum BarCenterStyle {
		TICKMARKS
	}

	public enum DyInfoStyle {
		ROUNDRECT
	}
}
