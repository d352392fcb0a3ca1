package com.garravan.kemro.kvs.keplast.tig.dataset;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.keplast.tig.command.DefaultCommand;
import com.garravan.kemro.kvs.recipe.framework.ExceptionListener;
import com.garravan.kemro.kvs.recipe.framework.KvInput;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeListener;
import com.garravan.util.MultiResourceBundle;

/**
 * The data set commands of the TIG host: load the data set selected in the table, save the active
 * data set (the one last loaded or saved) and save under a new name. Each runs the TIG command
 * handshake on a thread of its own and waits for its end; a load holds the mould data state
 * meanwhile. A data set that became active is told to the change listeners (DSChangeEvent).
 */
public class TIGDataSetCommands {
	private static final Category CAT = Category.getInstance(TIGDataSetCommands.class.getName());
	private static final String BASE_NAME = "com.garravan.kemro.kvs.recipe.text.kvsRecipeMaskTx";
	private static final String CMD_VAR = "TIG.sv_TIGHmi.dataSet.";

	private KvTable table;
	private DataSetTableModel model;
	private EventListenerList listenerList = new EventListenerList();

	/** the active data set (null before the first load or save) */
	private String sActDataSet = null;
	/** the data set of the running command */
	private String sCmdDataSet = null;
	/** the save command that the save worker runs */
	private DataSetCommand saveCmd = null;

	/** A TIG command whose handshake a worker runs to its end. */
	static class DataSetCommand extends DefaultCommand {
		DataSetCommand(String cmdVar) {
			super(cmdVar);
		}

		/** Runs the handshake and waits for its end; true when the TIG reports OK. */
		boolean run() throws InterruptedException {
			super.startCommand();
			// Polls every 50 ms until the handshake ends; this blocks the calling thread, so run
			// is called only from the workers.
			while (isCmdRunning()) {
				Thread.sleep(50);
			}
			return commandState == CMD_RET_OK;
		}

		/**
		 * Empty because run reads commandState itself once the handshake has ended.
		 */
		public void commandDone(int commandState) {
		}
	}

	/** Makes the data set of the command the active one when it went well. */
	private ExceptionListener doneListener = new ExceptionListener() {
		public void exceptionOccured(Exception e) {
			if (e != null) {
				CAT.warn("TIG data set command failed for " + sCmdDataSet, e);
				return;
			}
			// Reached only on success; a failed command leaves the previous active data set in
			// place.
			sActDataSet = sCmdDataSet;
			Object[] listeners = listenerList.getListenerList();
			DSChangeEvent ev = new DSChangeEvent(DSChangeEvent.DS_NAME_CHANGED, TIGDataSetCommands.this);
			// The listener list holds class/listener pairs, so the listener is at i + 1. Stepping
			// back by 2 calls the last added listener first.
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				((KChangeListener)listeners[i + 1]).stateChanged(ev);
			}
		}
	};

	DataSetCommand cmdLoad = new DataSetCommand(CMD_VAR + "cmdLoad") {
		public void startCommand() {
			int row = table.getSelectedRow();
			// Without a selected row nothing is started.
			if (row < 0) {
				return;
			}
			// Column 0 of the row holds the data set name.
			sCmdDataSet = (String)model.tableModel.getRowAt(row)[0];
			setCommandParam(sCmdDataSet);
			new TIGDataSetLoadWorker(TIGDataSetCommands.this, doneListener).start();
		}
	};

	DataSetCommand cmdSave = new DataSetCommand(CMD_VAR + "cmdSave") {
		public void startCommand() {
			// Before the first load or save there is no active data set, so save does nothing.
			if (sActDataSet == null) {
				return;
			}
			sCmdDataSet = sActDataSet;
			setCommandParam(sCmdDataSet);
			// recipeSave runs whichever command saveCmd names, so it is set before the worker
			// starts.
			saveCmd = this;
			new TIGDataSetSaveWorker(TIGDataSetCommands.this, doneListener).start();
		}
	};

	DataSetCommand cmdSaveAs = new DataSetCommand(CMD_VAR + "cmdSaveAs") {
		public void startCommand() {
			KvInput input = new TIGNewFileInput(TIGDataSetCommands.this, doneListener);
			input.setDescription(MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.NewInputpanelCaption"));
			input.showKeyboard();
		}
	};

	public TIGDataSetCommands(KvTable table, DataSetTableModel model) {
		this.table = table;
		this.model = model;
	}

	public void addChangedListener(KChangeListener l) {
		listenerList.add(KChangeListener.class, l);
	}

	/**
	 * Saves under the name entered (after asking, over a data set of that name).
	 * @return false for an empty name (the input stays open)
	 */
	boolean newFile(Object newName, ExceptionListener listener) {
		// Null and blank input both end up as an empty name; surrounding blanks are dropped.
		String name = newName == null ? "" : newName.toString().trim();
		if (name.length() == 0) {
			return false;
		}
		if (model.exists(name)) {
			final boolean[] overwrite = new boolean[1];
			KvMessageDialog.showModal(MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.overwritefileDlgText") + " (" + name + ")",
					2, 1, MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.overwritefileDlgCaption"), true,
					new KvDialogInfoInterface() {
						public boolean getPressedOption(int option) {
							// Option 0 means overwrite; any other option keeps the existing data
							// set.
							overwrite[0] = (option == 0);
							return true;
						}
					});
			if (!overwrite[0]) {
				// Declining returns true like a started save, but nothing is saved.
				return true;
			}
		}
		sCmdDataSet = name;
		cmdSaveAs.setCommandParam(name);
		// Switches the save worker to the save-as command with the new name as parameter.
		saveCmd = cmdSaveAs;
		new TIGDataSetSaveWorker(this, listener).start();
		return true;
	}

	/** Has the TIG load the data set; fails when the TIG reports an error. */
	void recipeLoad() throws Exception {
		if (!cmdLoad.run()) {
			// The TIG status is part of the message; finished hands this exception to the
			// listener.
			throw new Exception("TIG could not load data set " + sCmdDataSet + " (status " + cmdLoad.commandState + ")");
		}
	}

	/** Has the TIG save the data set; false when the TIG reports an error. */
	boolean recipeSave() throws Exception {
		return saveCmd.run();
	}
}
