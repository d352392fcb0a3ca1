/*
 * Menu category whose children are the current templates of a TemplateModel. It registers with the
 * model on construction and forwards every model change to its own listeners as a menu-category
 * change. dispose must be called to unregister it; InsertMenuFactory.init does this for categories
 * it replaces.
 */
package com.garravan.keplast.odc.panels.flow;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.model.templates.ITemplateModelChangedListener;
import com.garravan.keplast.odc.model.templates.TemplateModel;
import com.garravan.keplast.odc.panels.IMenuCategory;
import com.garravan.keplast.odc.panels.IMenuCategoryChangedListener;
import com.garravan.keplast.odc.utils.ListenerList;

import java.awt.Color;
import java.awt.Image;

public class TemplateMenuCategory implements IMenuCategory, ITemplateModelChangedListener {

  private static Category LOG = Category.getInstance(TemplateMenuCategory.class.getName());

  private final Image			  icon;
  private final Color			  color;
  private final TemplateModel	templateModel;
  private final ListenerList	listeners;

  public TemplateMenuCategory(Image icon, Color categoryColor, TemplateModel templateModel) {
    this.icon = icon;
    this.color = categoryColor;
    this.templateModel = templateModel;
    this.listeners = new ListenerList(IMenuCategoryChangedListener.class);
    templateModel.addTemplateModelChangedListener(this);
  }

  public void dispose() {
    templateModel.removeTemplateModelChangedListener(this);
  }

  public Image getIcon() {
    return icon;
  }

  public Color getColor() {
    return color;
  }

  public Object[] getChildren() {
    // Not cached; each call asks the model, so the result follows the latest templates.
    return templateModel.getTemplates();
  }

  public void addMenuCategoryChangedListener(IMenuCategoryChangedListener listener) {
    listeners.addListener(listener);
  }

  public void removeMenuCategoryChangedListener(IMenuCategoryChangedListener listener) {
    listeners.removeListener(listener);
  }

  /*
   * Template model listener...
   */

  public void templateModelChanged(TemplateModel templateModel) {
    notifyListeners();
  }

  /*
   * Interna...
   */

  private void notifyListeners() {
    IMenuCategoryChangedListener[] list = (IMenuCategoryChangedListener[])listeners.getListeners();
    for (int i = 0; i < list.length; i++) {
      try {
        list[i].menuCategoryChanged(this);
      } catch (RuntimeException e) {
        LOG.error("Template menu category changed listener notification failed!", e);
      }
    }
  }
}
