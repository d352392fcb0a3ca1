// Stands in for the host framework's process data mask: a mask of one profile of the PLC's process data
// service, with its menu (menu file given by the subclass), info line, menu controller and profile
// settings.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.ibm.log4j.Category;
import java.awt.BorderLayout;

public abstract class BasicMask extends KvsMask {
	public static final String BASE_NAME = "com.garravan.kemro.kvs.pdp.text.pdpMaskTx";
	protected static final Category CAT_BASICMASK = Category.getInstance(BasicMask.class.getName());
	protected final String m_menuFile;
	protected boolean m_enableDialog = true;
	protected PdpInfoPanel m_infoPanel;
	protected MenuBarInterface m_menuBar;
	protected AbstractMenuController m_menuController;
	protected HmiPdpService m_service;
	protected ProfileSettings m_settings;

	/** menuFile: the class path resource of the mask's menu (null: the menu file of its package). */
	public BasicMask(String menuFile) {
		super();
		m_menuFile = menuFile;
		setLayout(new BorderLayout());
	}

	public abstract int getProfileType();
	public abstract boolean delete();
	protected abstract PdProfileData readProfile(int pid);
	public abstract void dataChanged(PdDataChangedEvent ev);
	public abstract PdGlobalConfig getGlobalConfig();

	public ProfileSettings createProfileSettings() { return new ProfileSettings(); }
	public AbstractMenuController getMenuController() { return m_menuController; }

	/** The icon of the mask (a file of the host's standard icons). */
	public void setStdIconName(String name) { setIconName(name); }

	/** Finishes building the mask (its completeMask). */
	public void finishMask() { completeMask(); }

	protected String getMenuFile() { return m_menuFile; }

	/** The menu bar of the mask: the one its subclass built, else the menu of its menu file. */
	public MenuBarInterface getMenuBar() {
		if (m_menuBar == null) m_menuBar = super.getMenuBar();
		return m_menuBar;
	}
}
