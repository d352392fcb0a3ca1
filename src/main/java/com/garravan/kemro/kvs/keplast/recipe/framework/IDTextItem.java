/*
 * Text item that applies the same fixed justification in both constructors.
 */
package com.garravan.kemro.kvs.keplast.recipe.framework;

import espial.awt.item.TextItem;

public class IDTextItem extends TextItem {
	public IDTextItem() {
		this.setJustification(34);
	}

	public IDTextItem(String text) {
		super(text);
		this.setJustification(34);
	}
}
