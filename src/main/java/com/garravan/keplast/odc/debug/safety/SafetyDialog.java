/*
 * Modal dialog that lists the safety conditions of one sequence element. The constructor reads the
 * elements through ODCSafetyReader, makes itself their change listener and adds one displayer
 * panel per element in a vertical, scrollable stack. Every variable change repaints the dialog.
 * cleanup unsubscribes all elements.
 */
package com.garravan.keplast.odc.debug.safety;

import com.garravan.espresso.awt.border.KvLineBorder;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.keplast.odc.debug.ODCChangeListener;
import com.garravan.keplast.odc.debug.ODCHelper;
import com.garravan.keplast.odc.debug.sequence.ODCElement;

import java.awt.BorderLayout;
import java.util.Vector;

public class SafetyDialog extends KvDialog implements ODCChangeListener
{
	protected static String sRESOURCE_BUNDLE = "com.garravan.keplast.odc.text.ODCDebugMask_texts";

	protected Vector safetyEntries;

	public SafetyDialog(ODCElement element)
	{
		super(0, "", true);
		KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
		String title = textBundle.getString("lSafetyCondDialogTitle" ) + " "
				+ ODCHelper.getMovementText(element.ComponentId, element.IndexId, element.MoveId);
		this.setTitle(title);
		this.startInterrupted(true);
		KvPanel panel = getContent();
		panel.setLayout(new BorderLayout());

		KvPanel sd = new KvPanel();
		KvPanel borderpanel = new KvPanel();
		borderpanel.add(sd, "North");
		sd.setLayout(new KvVerticalFlowLayout(0, 0, 0, true, false));
		KvScrollPanel scrollpanel = new KvScrollPanel(borderpanel);

		// The reader is handed the element's original column and row, which pick the
		// ODC1.sv_ODCSequenceInt entry.
		safetyEntries = ODCSafetyReader.readSVs(element.iOriginalColumn, element.iOriginalRow);

		for (int i = 0; i < safetyEntries.size(); i++)
		{
			ODCSafetyElement safety = (ODCSafetyElement) safetyEntries.elementAt(i);
			safety.setListener(this);
			ODCSafetyEntryDisplayer displayer = new ODCSafetyEntryDisplayer(safety);
			KvLineBorder lb = new KvLineBorder();
			// The first side flag is true only for the first row; each later row has that one side
			// of its border turned off.
			lb.setSides(i == 0, true, true, true);
			displayer.setBorder(lb);
			sd.add(displayer);
		}

		panel.add(scrollpanel, "Center");
		pack();

	}

	/**
	 * Unsubscribes every element from its variables and clears the list, so a second call finds
	 * null and does nothing.
	 */
	public void cleanup()
	{
		if (safetyEntries != null)
		{
			for (int i = 0; i < safetyEntries.size(); i++)
			{
				ODCSafetyElement safety = (ODCSafetyElement) safetyEntries.elementAt(i);
				safety.removeVariables();
			}
		}
		safetyEntries = null;
	}

	public void stateChanged()
	{
		// Repainting the whole dialog redraws every displayer, so each mark reflects the values
		// just re-read by its element.
		repaint();
	}
}
