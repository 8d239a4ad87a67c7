// Stand-in for the XCL-Charts library (not served by any registry): formats an axis label.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
	String textFormatter(String value);
}
