package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.keplast.recipe.util.DataStateManager;
import com.garravan.kemro.kvs.keplast.tig.TIG;
import com.garravan.kemro.kvs.keplast.tig.dataset.TIGDataSetMask;
import com.garravan.kemro.kvs.recipe.data.MoldDataVarGroupStorage;
import com.garravan.kemro.kvs.recipe.framework.ExceptionListener;
import com.garravan.kemro.kvs.recipe.framework.PathSelectBox;
import com.garravan.kemro.plc.service.AbstractVarGroupStorage;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.util.Worker;

import java.awt.event.ActionEvent;
import java.util.Locale;

/**
 * Recipe mask for the mould data. With a TIG host, its drive list offers the TIG host, whose data
 * sets are shown (TIGDataSetMask) in place of the recipe files while it is selected.
 */
public class RecipeMask extends AbsRecipeMask {

	public static final String sVAR_MOLDDATANAME = "system.sv_sMoldData";
	protected static final String sRESOUCRE = "com.garravan.kemro.kvs.keplast.recipe.text.RecipeMask_texts";

	/** the TIG data sets (null without TIG host) */
	private TIGDataSetMask tigDataSetMask = null;

	/**
	 * A recipe job without the user (auto load, auto save): doRecipeWork runs on a thread of its
	 * own while the data state is mode; then the mask shows the message arg1 (done) or arg2
	 * (failed), and the listener hears the exception (null when done).
	 */
	abstract class AbsRecipeWorker extends Worker {
		/**
		 * finished decides by workEx, not by the return value of construct. A subclass that
		 * returns false without setting workEx gets the done message.
		 */
		protected Exception workEx = null;
		protected String recipeFileName;
		private ExceptionListener listener;
		private int mode;
		private String sKeyDone;
		private String sKeyFailed;
		private DataStateManager dsm = null;

		AbsRecipeWorker(ExceptionListener listener, String fileName, int mode, String arg1, String arg2) {
			this.listener = listener;
			this.recipeFileName = fileName;
			this.mode = mode;
			this.sKeyDone = arg1;
			this.sKeyFailed = arg2;
		}

		public abstract boolean doRecipeWork();

		public Object construct() {
			try {
				dsm = new DataStateManager();
				// If writing the state throws, doRecipeWork never runs. dsm is then left as set,
				// and the state is reset in finished.
				dsm.writeState(mode);
			} catch (Exception ex) {
				workEx = ex;
				return Boolean.FALSE;
			}
			return Boolean.valueOf(doRecipeWork());
		}

		public void finished() {
			if (dsm != null) {
				// The data state is reset before any message is shown, on every outcome.
				dsm.writeState(0);
			}
			if (workEx == null) {
				showInfoMessage(sKeyDone);
			} else {
				showErrorMessage(sKeyFailed);
			}
			if (listener != null) {
				// The listener gets null on success.
				listener.exceptionOccured(workEx);
			}
		}
	}

	public RecipeMask() {
		// The TIG host is offered in the drive list only when a TIG host exists.
		super("MoldData", new PathSelectBox(TIG.getInstance().isTIGExisting()));
		setTitle("Mold Data");
		setDisplayLevel(IPlastUserLevels.LEVEL_PROCESS_EXPERT);
		setIconName(PlastImageLoader.getImageNameInt("com.garravan.kemro.kvs.keplast.recipe.images.iconMoldData.gif"));

		setEnabledSV("system.sv_DataActionsEnable.bMoldDataLoad", buttonLoad);
		setEnabledSV("system.sv_DataActionsEnable.bMoldDataSave", buttonSave);
		// Save and save-as share one enable variable.
		setEnabledSV("system.sv_DataActionsEnable.bMoldDataSave", buttonSaveAs);

		if (TIG.getInstance().isTIGExisting()) {
			tigDataSetMask = new TIGDataSetMask(new KvScrollPanel(null));
			// The "TIG" card exists only with a TIG host. It gets the current user's locale at
			// once.
			panelCard.add(tigDataSetMask, "TIG");
			tigDataSetMask.changeLocale(KvsUserManager.getSharedInstance().getCurrentUser().getLocale(), textBundle.getResBundle());
		}
	}

	protected String getVariableDataName() {
		return sVAR_MOLDDATANAME;
	}

	protected AbstractVarGroupStorage getVarGroupStorage() {
		return new MoldDataVarGroupStorage();
	}

	protected String getResourceBundleName() {
		return sRESOUCRE;
	}

	protected int getDataStateRead() {
		return DataStateManager.DS_MOLDDATA_READ;
	}

	protected int getDataStateWrite() {
		return DataStateManager.DS_MOLDDATA_WRITE;
	}

	/** Shows the TIG data sets while the TIG host is selected, else the recipe files. */
	public void actionPerformedDriveSelect(ActionEvent e) {
		// While the TIG host is selected, the previous index is kept and the recipe path is not
		// switched.
		if (driveSelectList.isTIGHostSelected()) {
			iDriveSelIdxOld = driveSelectList.getSelectedIndex();
			cardLayout.show(panelCard, "TIG");
		} else {
			cardLayout.show(panelCard, "LOC");
			super.actionPerformedDriveSelect(e);
		}
	}

	protected void changeLocale(Locale locale) {
		super.changeLocale(locale);
		// tigDataSetMask is null without a TIG host.
		if (tigDataSetMask != null) {
			tigDataSetMask.changeLocale(locale, textBundle.getResBundle());
		}
	}

	/**
	 * Saves the mould data under the given name on the selected drive, with the comment "auto
	 * saved"; the listener hears the outcome.
	 */
	public void autoSaveRecipeAs(String fileName, ExceptionListener listener) {
		// Runs with the write data state and shows save_ok or save_nok when done.
		new RecipeAutoSaveWorker(this, this, listener, fileName, getDataStateWrite(), "save_ok", "save_nok").start();
	}

	/**
	 * Loads the mould data file of the given name from the selected drive or, with useDefaultPath,
	 * from the first (local) one; the listener hears the outcome.
	 */
	public void autoLoadRecipe(String fileName, boolean useDefaultPath, ExceptionListener listener) {
		// Runs with the read data state and shows load_ok or load_nok when done.
		new RecipeAutoLoadWorker(this, this, listener, fileName, getDataStateRead(), "load_ok", "load_nok", useDefaultPath).start();
	}
}
