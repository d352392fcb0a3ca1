/*
 * Combo box for a zone's operation mode. Each time its popup opens, it enables or disables every
 * list item from the owning ZoneConfigPanel's abModeEntryVisible flags, then lets the base class
 * show the popup.
 */
package com.garravan.kemro.kvs.keplast.heating;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;

import espial.datasource.list.ListDataSource;

class ModeSelectList extends KvsTextSelectList {
	
	final ZoneConfigPanel zoneConfigPanel ;

	ModeSelectList(ZoneConfigPanel panel) {
		super();
		zoneConfigPanel = panel ;
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.KvPopupComboListBox#showPopup()
	 */
	public void showPopup() {
		// override the setting for possible items
		KvPopupComboListBox popupComboListBox = (KvPopupComboListBox) this;
		// this regions disable or enable the items through the ComboBox
		KvListModelInterface model = popupComboListBox.getModel();
		// Item i follows flag i, so the model must hold at least as many items as the array has
		// entries. The flags are read fresh on every popup.
		for (int i = 0; i < zoneConfigPanel.abModeEntryVisible.length; i++) {
			((KvIconicItem) ((ListDataSource) model).getData(i))
					.setEnabled(zoneConfigPanel.abModeEntryVisible[i]);

		}
		super.showPopup();
	}

}
