/*
 * Holds the insert menu's categories, its default category and a per-aggregate colour map. setTo
 * fills all three through a new InsertMenuFactory, which calls the package-private setters.
 */
package com.garravan.keplast.odc.panels.flow;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.panels.IInsertMenu;
import com.garravan.keplast.odc.panels.IMenuCategory;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class InsertMenu implements IInsertMenu {

  private IMenuCategory[]	categories;
  private IMenuCategory		defaultCategory;
  private Hashtable		  aggregateToColorMap;

  /**
   * Keeps template categories even when they are empty, because their children are read from the
   * template model at call time. Other categories with no children are dropped, and the original
   * order is kept.
   */
  void setCategories(IMenuCategory[] categories) {
    Vector filledCategories = new Vector();
    // Keep all template categories and all non-empty categories...
    for (int i = 0; i < categories.length; i++) {
      if (categories[i] instanceof TemplateMenuCategory) {
        filledCategories.addElement(categories[i]);
      } else if (categories[i].getChildren().length > 0) {
        filledCategories.addElement(categories[i]);
      }
    }
    IMenuCategory[] returnCategories = new IMenuCategory[filledCategories.size()];
    for (int i = 0; i < filledCategories.size(); i++) {
      returnCategories[i] = (IMenuCategory)filledCategories.elementAt(i);
    }
    this.categories = returnCategories;
  }

  void setDefaultCategory(IMenuCategory defaultCategory) {
    this.defaultCategory = defaultCategory;
  }

  void setAggregateToColorMap(Hashtable aggregateToColorMap) {
    this.aggregateToColorMap = aggregateToColorMap;
  }

  /**
   * Each call uses a fresh factory, which disposes the current categories before replacing all
   * three fields.
   */
  public void setTo(CoreModel coreModel) {
    InsertMenuFactory insertMenuFactory = new InsertMenuFactory();
    insertMenuFactory.init(this, coreModel);
  }

  public IMenuCategory[] getCategories() {
    return categories;
  }

  public IMenuCategory getDefaultCategory() {
    return defaultCategory;
  }

  public Color getProgressBarColor(Aggregate aggregate) {
    // Returns null before the first setTo, for a null aggregate, and for an aggregate with no
    // colour entry, such as one that is only in the rest category.
    if (aggregateToColorMap == null || aggregate == null) {
      return null;
    }
    return (Color)aggregateToColorMap.get(aggregate);
  }

}
