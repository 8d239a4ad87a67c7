// Stand-in for the XCL-Charts library (not served by any registry): one bar series, its values (one per category) and colour.
package org.xclcharts.chart;

import java.util.List;

public class BarData {
	private final List<Double> dataSet;
	private final Integer color;

	/** The key is a legend text; the stand-in draws no legend. */
	public BarData(String key, List<Double> dataSeries, Integer color) {
		this.dataSet = dataSeries;
		this.color = color;
	}

	public List<Double> getDataSet() {
		return dataSet;
	}

	public Integer getColor() {
		return color;
	}
}
