/*
 * Builds the application menu bar from an XML menu description, which the nested bar builder loads
 * from a fixed classpath resource.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.garravan.kemro.kv.menu.DefaultMenuBarBuilder;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.xml.XmlMenuController;

public class ApplMenuBuilder extends MenuBuilder
{

	protected ApplMenuBuilder()
	{
		// The bar builder must exist first, because the XML controller is handed it.
		this.builder = new ApplMenuBarBuilder(this);
		m_xmlprocessor = new XmlMenuController(builder);
	}

	static class ApplMenuBarBuilder extends DefaultMenuBarBuilder
	{
		final ApplMenuBuilder outer;

		ApplMenuBarBuilder(ApplMenuBuilder outer)
		{
			super();
			this.outer = outer;
		}

		public String getMenuFileName()
		{
			return "/com/garravan/kemro/kvs/keplast/spc/menu.xml";
		}
	}
}
