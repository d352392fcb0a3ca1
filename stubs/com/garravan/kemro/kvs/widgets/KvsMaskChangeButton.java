// Stands in for the host framework's mask change button: a press shows its mask through the frame; with
// the menu open (setOpenMenu) and sub masks on the mask, it also opens a popup menu with a button for
// each sub mask (in the sub menu orientation); a press while it is open closes it.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvMaskChangeButton;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.control.KvsMask;
import java.util.Enumeration;

public class KvsMaskChangeButton extends KvMaskChangeButton {
	private boolean openMenu;
	private int subMenuOrientation = KvPopupMenu.VERTICAL;
	private KvPopupMenu popup;

	public KvsMaskChangeButton() {
		super();
	}

	public void setOpenMenu(boolean open) { openMenu = open; }
	public void setSubMenuOrientation(int orientation) { subMenuOrientation = orientation; }
	public int getSubMenuOrientation() { return subMenuOrientation; }

	protected void fireActionEvent() {
		boolean open = popup != null && popup.getParent() != null;
		if (open) popup.close();
		super.fireActionEvent();
		KvMask m = getMaskInstance();
		if (open || !openMenu || !(m instanceof KvsMask)) return;
		Enumeration subs = ((KvsMask) m).getSubMasks();
		if (!subs.hasMoreElements()) return;
		KvPopupMenu popup = this.popup = new KvPopupMenu(false, true);
		popup.setMenuOrientation(subMenuOrientation);
		popup.setAutoClose(true);
		while (subs.hasMoreElements()) {
			KvsMaskChangeButton b = new KvsMaskChangeButton();
			b.setMaskInstance((KvMask) subs.nextElement());
			b.addActionListener(e -> popup.close());
			popup.addMenuItem(b);
		}
		popup.setPopupOrientation(subMenuOrientation);
		popup.resizeAll(this);
		popup.show(this);
	}
}
