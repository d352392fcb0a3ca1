// Stands in for the host framework's mask: a KvMask with the framework's additions. The PLC variables
// that the mask's widgets register go into the mask's communication group, which is refreshed while
// the mask shows (registered by registerCommGroup when first shown, activated on onShow, deactivated on onHide,
// removed on dispose). A mask may hold sub masks (the menu of its mask change button) and has a menu bar (built
// by the MenuBuilder from the menu of its class in its menu file).
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.menu.DefaultMenuBarBuilder;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.xml.XmlMenuController;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.ibm.log4j.Category;
import java.util.Enumeration;
import java.util.Vector;

public class KvsMask extends KvMask implements UserChangedListener {
	public static Category CAT = Category.getInstance(KvsMask.class.getName());
	protected HmiVariableService hmiService = HmiVariableService.getService();
	protected KvFrame kvsFrame = KvFrame.getInstance();
	/** The communication group of the mask's variables (null until one is added). */
	protected Integer commGroup;
	private final Vector subMasks = new Vector();
	private KvsMask parentMask;
	private MenuBarInterface menuBar;

	public KvsMask() {
		super();
	}

	public Integer getCommGroupId() { return commGroup; }

	/** A new user (for masks that listen to the users): the mask is enabled while the user may edit it. */
	public void userChanged(UserChangedEvent e) { setEnabled(mayInput()); }

	/** A scroll panel for the mask's content (its view, with headers around it). */
	public KvScrollPanel createScrollPane() { return new KvScrollPanel(); }

	/** Adds the variable to the mask's communication group (made on the first call). */
	public void addVariableToCommGroup(KVariable variable) {
		try {
			if (commGroup == null) {
				commGroup = hmiService.addGroup(getID(), new Vector());
				if (isShowing()) hmiService.activateGroup(commGroup);
			}
			hmiService.addVariablesToGroup(commGroup, new KVariable[] { variable });
		} catch (Exception e) {
			CAT.warn("Variable " + variable + " not added to the group of " + getID(), e);
		}
	}

	private boolean commRegistered;

	/** Registers the variables of the mask as its communication group; called when the mask is first shown. */
	protected void registerCommGroup(Vector variablesInMask) {
		try {
			if (commGroup == null) {
				commGroup = hmiService.addGroup(getID(), variablesInMask);
			} else {
				hmiService.addVariablesToGroup(commGroup, variablesInMask);
			}
		} catch (Exception e) {
			CAT.warn("Group of " + getID() + " not registered", e);
		}
	}

	public void onShow() {
		super.onShow();
		if (!commRegistered) {
			commRegistered = true;
			registerCommGroup(commGroup == null ? new Vector() : hmiService.getVariablesInGroup(commGroup));
		}
		if (commGroup != null) {
			try {
				hmiService.activateGroup(commGroup);
			} catch (Exception e) {
				CAT.warn("Group of " + getID() + " not activated", e);
			}
		}
	}

	public void onHide() {
		super.onHide();
		if (commGroup != null) {
			try {
				hmiService.deactivateGroup(commGroup);
			} catch (Exception e) {
				CAT.warn("Group of " + getID() + " not deactivated", e);
			}
		}
	}

	protected void dispose() {
		super.dispose();
		if (commGroup != null) {
			try {
				hmiService.removeGroup(commGroup);
			} catch (Exception e) {
				CAT.warn("Group of " + getID() + " not removed", e);
			}
			commGroup = null;
		}
	}

	public void addSubMask(KvsMask mask) { addSubMask(mask, subMasks.size()); }

	public void addSubMask(KvsMask mask, int pos) {
		if (subMasks.contains(mask)) return;
		subMasks.insertElementAt(mask, Math.max(0, Math.min(pos, subMasks.size())));
		mask.parentMask = this;
	}

	public void removeSubMask(KvsMask mask) {
		if (subMasks.removeElement(mask) && mask.parentMask == this) mask.parentMask = null;
	}

	public Enumeration getSubMasks() { return ((Vector) subMasks.clone()).elements(); }

	/** The class path resource of the mask's menu (null: the menu file of its package). */
	protected String getMenuFile() { return null; }

	/** The mask's menu bar, built from the menu of its class in its menu file. */
	public MenuBarInterface getMenuBar() {
		if (menuBar == null) {
			String file = getMenuFile();
			menuBar = (file == null ? MenuBuilder.getInstance() : new FileMenuBuilder(file)).buildMenu(getClass().getName());
		}
		return menuBar;
	}

	/** Builds the menus of one menu file. */
	private static class FileMenuBuilder extends MenuBuilder {
		FileMenuBuilder(final String file) {
			builder = new DefaultMenuBarBuilder() {
				public String getMenuFileName() { return file; }
			};
			m_xmlprocessor = new XmlMenuController(builder);
		}
	}
}
