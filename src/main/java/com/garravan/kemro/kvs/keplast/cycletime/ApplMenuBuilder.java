/*
 * Menu builder whose bar builder reads its menu definition from a fixed classpath XML resource,
 * processed by an XmlMenuController.
 */
package com.garravan.kemro.kvs.keplast.cycletime;

import com.garravan.kemro.kv.menu.DefaultMenuBarBuilder;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.xml.XmlMenuController;

public class ApplMenuBuilder extends MenuBuilder {
	static class ApplMenuBarBuilder extends DefaultMenuBarBuilder {
		final ApplMenuBuilder owner;

		ApplMenuBarBuilder(ApplMenuBuilder o) {
			owner = o;
		}

		public String getMenuFileName() {
			return "/com/garravan/kemro/kvs/keplast/cycletime/menu.xml";
		}
	}

	protected ApplMenuBuilder() {
		// The bar builder is set first because the controller is constructed with it.
		super.builder = new ApplMenuBarBuilder(this);
		super.m_xmlprocessor = new XmlMenuController(super.builder);
	}
}
