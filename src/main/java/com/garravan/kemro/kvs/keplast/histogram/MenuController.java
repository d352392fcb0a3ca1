package com.garravan.kemro.kvs.keplast.histogram;

import com.garravan.kemro.kvs.pdp.common.AbstractMenuController;
import com.garravan.kemro.kvs.pdp.common.BasicMask;
import com.garravan.kemro.kvs.pdp.common.ProfileSettings;
import com.garravan.kemro.kvs.pdp.common.SetupDialog;
import com.garravan.kemro.kvs.pdp.common.VisVarModel;
import com.garravan.kemro.kvs.pdp.histogramm.PdhSetupDialog;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.util.MultiResourceBundle;

import java.awt.event.ActionEvent;

/**
 * Implements a MenuController for Histogramm Mask
 */
public class MenuController extends AbstractMenuController {

	/**
	 * Creates a new <code>MenuController</code> instance for mask
	 * <code>histMask</code>
	 * 
	 * @param histMask
	 */
	public MenuController(BasicMask histMask) {
		super(histMask);

		// Binds each menu id from the XML to the cmd method of the same row, which is looked up by
		// name.
		registerMenuListener("config", "cmdConfig");
		registerMenuListener("cmd_fetch", "cmdFetch");
		registerMenuListener("delete", "cmdDelete");
	}

	/**
	 * fetch
	 * 
	 * @param ev
	 */
	public void cmdFetch(ActionEvent ev) {
		((HistogramMask) m_mask).fetchData();
	}

	/**
	 * delete informartion
	 * 
	 * @param ev
	 */
	public void cmdDelete(ActionEvent ev) {
		((HistogramMask) m_mask).delete();
	}

	/**
	 * handle context menu commands from pdp setup dialog in histogram mask
	 * 
	 * @param ev
	 */
	public void cmdConfig(ActionEvent ev) {

		// Opens the setup dialog preset with the current class count. Result 0 means OK: the new
		// count is applied to the mask and sent to the PDP service. Failures are only logged.
		SetupDialog dialog;
		try {
			dialog = new PdhSetupDialog(MultiResourceBundle
					.getStringResource(BASE_NAME, "pdhSetupTitle"));
			((PdhSetupDialog) dialog).setClassCnt(((HistogramMask) m_mask)
					.getClassCnt());
			dialog.startInterrupted(true);
			dialog.showDialog();
			int result = dialog.getValue();
			if (result == 0) { // accept OK, transform data
								// settings
				try {
					((HistogramMask) m_mask).setClassCnt(((PdhSetupDialog) dialog)
							.getClassCnt());
					HmiPdpService.getService().setPdhProfile(((PdhSetupDialog) dialog).getClassCnt());
				} catch (Exception ex) {
					CAT.debug("PDP-Info:", ex);
				}
			}
		} catch (Throwable e) {
			CAT.debug("PDP-Info:", e);
		}

	}

	protected void setProfile(ProfileSettings settings, VisVarModel visVarModel) {
	}

	/**
	 * Handle the locking of Level 1
	 */
	protected void lockLevel1() {
		// At level 1 fetching and deleting stay allowed, but changing the class count is blocked.
		super.lockLevel1();
		enableMenu("cmd_fetch");
		disableMenu("config");
		enableMenu("delete");
	}

	/**
	 * Handle the unlocking of all menuitems
	 */
	protected void unlockAll() {
		super.unlockAll();
		enableMenu("cmd_fetch");
		enableMenu("config");
		enableMenu("delete");
	}

	public void lockAllMenus() {
		super.lockAllMenus();
		disableMenu("cmd_fetch");
		disableMenu("config");
		disableMenu("delete");
	}

	private static String BASE_NAME = "com.garravan.kemro.kvs.pdp.text.pdpMaskTx";
}
