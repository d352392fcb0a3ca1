package com.garravan.keplast.odc.panels.flow;

import com.garravan.keplast.odc.panels.IMenuCategory;
import com.garravan.keplast.odc.panels.IMenuCategoryChangedListener;

import java.awt.Color;
import java.awt.Image;

/**
 * A fixed category; children never change, so listeners are not stored and dispose has nothing to
 * release.
 */
public class MenuCategory implements IMenuCategory {

  private Image			icon;
  private Color			color;
  private Object[]		children;

  public MenuCategory(Image icon, Color color, Object[] children) {
    this.icon = icon;
    this.color = color;
    this.children = children;
  }

  public Image getIcon() {
    return icon;
  }

  public Color getColor() {
    return color;
  }

  public Object[] getChildren() {
    return children;
  }

  public void dispose() {
    // Nothing to do!
  }

  public void addMenuCategoryChangedListener(IMenuCategoryChangedListener listener) {
    // We do not support changes on our menu category!
  }

  public void removeMenuCategoryChangedListener(IMenuCategoryChangedListener listener) {
    // We do not support changes on our menu category!
  }
}
