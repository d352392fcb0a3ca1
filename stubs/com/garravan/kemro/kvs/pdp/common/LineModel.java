// Stands in for the host framework's process data line model: the samples of the curves of the process data graphic.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kvs.chart.KvsDefaultLineModel;

public class LineModel extends KvsDefaultLineModel {
	/** The samples of every curve, by curve index. */
	public synchronized Object[][] getSamplesObj() {
		Object[][] a = new Object[getLineCount()][];
		for (int i = 0; i < a.length; i++) a[i] = getSamples(i);
		return a;
	}
}
