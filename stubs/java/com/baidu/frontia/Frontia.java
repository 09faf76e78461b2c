// Plain stand-in for the Baidu Frontia SDK (not served): hands out the page statistics object.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaStatistics;

public class Frontia {
	private static final FrontiaStatistics STATISTICS = new FrontiaStatistics();

	public static FrontiaStatistics getStatistics() {
		return STATISTICS;
	}
}
