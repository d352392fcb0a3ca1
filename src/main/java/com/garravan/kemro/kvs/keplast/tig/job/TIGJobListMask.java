package com.garravan.kemro.kvs.keplast.tig.job;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.keplast.tig.TIGButtonPanel;
import com.garravan.kemro.kvs.keplast.tig.command.DefaultCommand;
import com.garravan.kemro.kvs.keplast.tig.command.KvTIGCmdButton;
import com.garravan.keplast.widgets.KTabPanelPlast;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

/**
 * Job list tab: the jobs of the TIG host (DataModel). Load job has the TIG load the selected job
 * (TIG command handshake); when it went well, the first tab (the job data) is shown.
 */
public class TIGJobListMask extends KvPanel {

	private KvTable table = new KvTable();
	private DataModel model = new DataModel();
	private KTabPanelPlast tabPanel;
	private ButtonPanel buttonPanel;
	private KvTIGCmdButton buttonLoad;

	/** Load job and five empty buttons. */
	private static class ButtonPanel extends TIGButtonPanel {
		public ButtonPanel(TIGJobListMask owner) {
			// buttonLoad is assigned only here; the table's selection listener uses it. Load
			// starts disabled until a row is selected.
			add(owner.buttonLoad = new KvTIGCmdButton(owner.cmdLoadJob));
			owner.buttonLoad.setEnabled(false);
			// Five blank buttons fill the remaining slots, so Load is the first of six.
			for (int i = 1; i < 6; i++) {
				add(new KvButton());
			}
		}
	}

	/** the job ID of the selected row goes to the TIG as the command's parameter */
	DefaultCommand cmdLoadJob = new DefaultCommand("TIG.sv_TIGHmi.job.cmdLoadJob") {
		public void startCommand() {
			int row = table.getSelectedRow();
			// Without a selected row no handshake is started.
			if (row >= 0) {
				setCommandParam(model.getJobID(row));
				super.startCommand();
			}
		}

		public void commandDone(int commandState) {
			// Only an OK result switches to the first tab; any other state leaves the job list
			// shown.
			if (commandState == CMD_RET_OK) {
				tabPanel.setSelectedIndex(0);
			}
		}
	};

	public TIGJobListMask(KTabPanelPlast tabPanel) {
		this.tabPanel = tabPanel;

		table.setModel(model.tableModel);
		// Single selection, so getSelectedRow names the one job to load.
		table.setMultipleSelect(false);
		table.addTableSelectionListener(new KvTableSelectionListenerInterface() {
			public void valueChanged(KvTableSelectionEvent e) {
				// Load is enabled exactly while a row is selected.
				buttonLoad.setEnabled(table.getSelectedRow() >= 0);
			}
		});
		KvScrollPanel pane = new KvScrollPanel(null);
		table.setScrollPane(pane);
		pane.setView(table);
		add(pane);

		add(buttonPanel = new ButtonPanel(this), BorderLayout.SOUTH);
	}

	public void changeLocale(ResourceBundle res) {
		model.changeLocale(res);
		// Only the Load button gets a text; the five others stay blank.
		buttonPanel.setButtonTexts(new String[] {res.getString("JOBLIST_BTNLOAD")});
	}
}
