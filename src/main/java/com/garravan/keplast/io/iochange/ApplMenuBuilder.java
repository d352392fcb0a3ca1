/*
 * Sets up a menu builder whose bar builder names a fixed menu XML resource on the classpath, then
 * hands that bar builder to an XmlMenuController.
 */
package com.garravan.keplast.io.iochange;

import com.garravan.kemro.kv.menu.DefaultMenuBarBuilder;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.xml.XmlMenuController;

/**
 * maker control to create a menu
 */
public class ApplMenuBuilder extends MenuBuilder {

  static class ApplMenuBarBuilder extends DefaultMenuBarBuilder {

    final ApplMenuBuilder menuBuilder;

    ApplMenuBarBuilder(ApplMenuBuilder menuBuilder) {
      this.menuBuilder = menuBuilder;
    }

    @Override
    public String getMenuFileName() {
      return "/com/garravan/keplast/io/iochange/menu.xml";
    }
  }

  protected ApplMenuBuilder() {
    // The bar builder must be assigned first, because the controller is constructed with
    // super.builder.
    super.builder = new ApplMenuBarBuilder(this);
    super.m_xmlprocessor = new XmlMenuController(super.builder);
  }
}
