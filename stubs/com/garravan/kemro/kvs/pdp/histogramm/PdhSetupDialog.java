// Stands in for the host framework's histogram setup dialog: the number of classes (3 to 10).
package com.garravan.kemro.kvs.pdp.histogramm;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.pdp.common.SetupDialog;
import com.garravan.util.MultiResourceBundle;
import java.awt.BorderLayout;

public class PdhSetupDialog extends SetupDialog {
	private final KvNumFieldStd classCnt = new KvNumFieldStd();

	public PdhSetupDialog(String title) {
		super(title);
		classCnt.setPostComma(0);
		classCnt.setPlausibilityRanges(new Number[] { new Integer(3), new Integer(10) });
		m_panel.add(new KvLabel(MultiResourceBundle.getStringResource(BASE_NAME, "classCntLabel")), BorderLayout.WEST);
		m_panel.add(classCnt, BorderLayout.CENTER);
		pack();
	}

	public void setClassCnt(int n) { classCnt.setValue(n); }
	public int getClassCnt() { return (int) classCnt.getDoubleValue(); }
}
