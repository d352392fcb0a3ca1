/*
 * Shows one reason group's table model as a single-column table that allows one selected row,
 * placed in the given scroll panel, which is added to this panel. getSelectedIndex reports the
 * selected row, and the mask's button panel passes it on as the reason index.
 */
package com.garravan.kemro.kvs.keplast.tig.standstillreason;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableHeader;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TIGStandStillReasonTab extends KvPanel {
	private KvTable table = null;
	public TIGStandStillReasonTab(KvDefaultTableModel model, KvScrollPanel pane) {
    		table = new KvTable();
		table.setModel(model);
		table.setPreferredWidths(new int[] {-1});		
		table.setMultipleSelect(false);		
		table.addTableSelectionListener(new KvTableSelectionListenerInterface() {
			public void valueChanged(KvTableSelectionEvent e) {
			}
		});

		KvTableHeader header = table.getTableHeader();
		header.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i=((KvTableHeader) e.getSource()).getSelectedHeaderIndex();
				System.out.println("click: " + i);
			}
		});
		
		table.setScrollPane(pane);
		pane.setView(table);
		add(pane);
	
	}
	
	
	/**
	 * The row index refers directly to the group's table model, whose rows are the reasons in the
	 * order they were added.
	 */
	public int getSelectedIndex() {
		return table.getSelectedRow();
	}
}
