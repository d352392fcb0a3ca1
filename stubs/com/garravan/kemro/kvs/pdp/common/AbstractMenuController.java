// Stands in for the host framework's menu controller of a process data mask: binds the mask's menu
// commands to methods and locks the menus by the user level (below PdGlobalConfig level 1 all,
// up to level 2 the level 1 functions, above nothing).
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.menu.MenuController;
import com.ibm.log4j.Category;

public abstract class AbstractMenuController extends MenuController implements VisiChangedListener {
	protected Category CAT = Category.getInstance(getClass().getName());
	protected BasicMask m_mask;

	public AbstractMenuController(BasicMask mask) {
		super(mask.getMenuBar());
		m_mask = mask;
		KvFrame.getInstance().addVisiChangedListener(this);
	}

	/** Binds a menu command to a method of this controller (taking an ActionEvent). */
	protected void registerMenuListener(String menuCommand, String method) {
		registerMenuListener(this, menuCommand, method);
	}

	public void visibilityChanged(VisibilityChangeEvent e) {
		int level = e.getLevel();
		if (level < m_mask.getGlobalConfig().getLevel1()) lockAllMenus();
		else if (level < m_mask.getGlobalConfig().getLevel2()) lockLevel1();
		else unlockAll();
	}

	protected abstract void setProfile(ProfileSettings settings, VisVarModel visVarModel);

	/** The user may use the level 1 functions only (subclasses enable them). */
	protected void lockLevel1() { }

	/** The user may use every function (subclasses enable them). */
	protected void unlockAll() { }

	/** The user may use no function (subclasses disable them). */
	public void lockAllMenus() { }

	public void dispose() {
		KvFrame.getInstance().removeVisiChangedListener(this);
		super.dispose();
	}
}
