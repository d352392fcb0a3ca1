// Stands in for the host framework's report sheet on top of the report library's ReportSheet.
package com.garravan.kemro.kvs.print;

import inetsoft.report.ReportSheet;
import inetsoft.report.TableLens;
import java.util.Iterator;

public class KStyleSheet extends ReportSheet {
	/** True when the rows of the sheet's tables fill a page of the job. */
	public boolean chechFlowReadyForPrint(KPrintJob job) {
		int rows = 0;
		for (Iterator i = elements.iterator(); i.hasNext();) {
			Object e = i.next();
			if (e instanceof TableLens) rows += ((TableLens) e).getRowCount();
		}
		return rows >= job.getLinesPerPage();
	}
}
