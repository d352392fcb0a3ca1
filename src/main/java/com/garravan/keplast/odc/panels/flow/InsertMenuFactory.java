/*
 * Builds the insert menu's categories from numbered configuration groups and the core model's
 * aggregates. init disposes the old categories, indexes the aggregates by name, and turns each
 * group property into a category. It then adds a rest category for aggregates that no group
 * claimed, and hands the categories, the default category and the colours to the InsertMenu.
 * usedAggregates, aggregateToColorMap and newCategories fill up as groups are processed and are
 * never cleared, and InsertMenu.setTo creates a new factory for each call.
 */
package com.garravan.keplast.odc.panels.flow;

import com.garravan.kemro.kvs.util.KvsConfig;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IGroupAction;
import com.garravan.keplast.odc.panels.IMenuCategory;
import com.garravan.keplast.odc.utils.ImageCache;
import com.garravan.keplast.odc.utils.Set;
import com.garravan.keplast.odc.utils.StringUtils;
import com.garravan.util.Config;

import java.awt.Color;
import java.awt.Image;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Ausgangslage ist das CoreModel, bzw. das spezielle ODC-Aggregat.
 * <p>
 * Wir iterieren ueber die Aggregate und fuellen ein Array von Kategorie mit den
 * "child"-Elementen dieser Kategorie. Welche Kategorie(en) es gibt, sagt uns die Konfiguration.
 */
class InsertMenuFactory {

  private CoreModel coreModel;
  /**
   * Keyed by aggregate name; a later aggregate with the same name replaces an earlier one.
   */
  private Hashtable nameToAggregateMap;
  private Vector newCategories = new Vector();
  /**
   * Aggregates already placed, so each aggregate lands in at most one aggregate category.
   */
  private Set usedAggregates = new Set();
  /**
   * Colour for each aggregate, taken from its group; aggregates with no group colour get no entry.
   */
  private Hashtable aggregateToColorMap = new Hashtable();

  public InsertMenuFactory() {
  }

  /**
   * The old categories are disposed first, which lets template categories unregister from their
   * model. The name map must exist before the categories, because appendAggregate looks names up
   * in it. The default category is read back after InsertMenu has dropped empty categories.
   */
  public void init(InsertMenu insertMenu, CoreModel coreModel) {
    dispose(insertMenu.getCategories());
    this.coreModel = coreModel;
    this.nameToAggregateMap = createNameToAggregateMap(coreModel.getAggregates());
    insertMenu.setCategories(createCategories(coreModel.getAggregates()));
    IMenuCategory defaultCategory = selectFirstCategory(insertMenu.getCategories());
    insertMenu.setDefaultCategory(defaultCategory);
    insertMenu.setAggregateToColorMap(aggregateToColorMap);
  }

  private void dispose(IMenuCategory[] categories) {
    if (categories == null) {
      return;
    }
    for (int c = 0; c < categories.length; c++) {
      IMenuCategory category = categories[c];
      category.dispose();
    }
  }

  private Hashtable createNameToAggregateMap(Aggregate[] aggregates) {
    Hashtable map = new Hashtable();
    for (int a = 0; a < aggregates.length; a++) {
      Aggregate aggregate = aggregates[a];
      map.put(aggregate.getName(), aggregate);
    }
    return map;
  }

  /**
   * Groups are read as Group1, Group2 and so on, up to Group100; the first missing number ends the
   * scan. For example, with Group1 = "A;B", Group2 = "_Templates_" and no Group3, two groups are
   * built. The rest category is added only when fewer aggregates were used than the model holds.
   */
  private IMenuCategory[] createCategories(Aggregate[] aggregates) {
    Config config = KvsConfig.getInstance();
    for (int g = 1; g <= 100; g++) {
      Object[] args = new Object[] { new Integer(g) };
      String groupProperties = "ODCObjects.Group{0}";
      // g is at most 100, so the formatted number has no grouping separator and the key becomes,
      // for example, ODCObjects.Group1.
      groupProperties = MessageFormat.format(groupProperties, args);
      String childNamesList = config.getProperty(groupProperties);
      if (childNamesList == null) {
        break;
      }
      String iconProperties = "ODCObjects.Group{0}.Icon";
      iconProperties = MessageFormat.format(iconProperties, args);
      String iconFileName = config.getProperty(iconProperties);
      Image icon = ImageCache.getInstance().getImage(iconFileName);
      String colorProperties = "ODCObjects.Group{0}.Color";
      colorProperties = MessageFormat.format(colorProperties, args);
      // Icon and colour are optional; a missing colour gives null, so the group's aggregates get
      // no colour entry.
      String colorString = config.getProperty(colorProperties);
      Color color = createColor(colorString);
      String[] childNames = StringUtils.split(childNamesList, ";");
      createCategory(childNames, icon, color);
    }
    // Add all aggregates not named in any group as rest category
    if (usedAggregates.size() != aggregates.length) {
      createRestCategory(aggregates);
    }
    IMenuCategory[] categories = new IMenuCategory[newCategories.size()];
    newCategories.copyInto(categories);
    return categories;
  }

  /**
   * Color.decode accepts decimal, hexadecimal with 0x or #, and octal with a leading 0, such as
   * "#FF8000". A malformed value gives red, and a missing value gives null.
   */
  private Color createColor(String colorString) {
    if (colorString == null) {
      return null;
    }
    try {
      return Color.decode(colorString.trim());
    } catch (NumberFormatException e) {
      return Color.red;
    }
  }

  /**
   * The first "_ControlStructures_" or "_Templates_" marker turns the whole group into that
   * special category, and the group's other names are not listed in it. Without a marker, the
   * named aggregates form a normal category, which can be empty and is then dropped by InsertMenu.
   */
  private void createCategory(String[] childNames, final Image categoryIcon, final Color categoryColor) {
    Vector children = new Vector();
    for (int j = 0; j < childNames.length; j++) {
      String childName = childNames[j];
      if ("_ControlStructures_".equals(childName)) {
        appendControlStructureCategory(categoryIcon, categoryColor);
        return;
      }
      if ("_Templates_".equals(childName)) {
        appendTemplateCategory(categoryIcon, categoryColor);
        return;
      }
      appendAggregate(children, childName, categoryColor);
    }
    appendCategory(categoryIcon, categoryColor, children);
  }

  /**
   * Without an ODC aggregate, no control-structure category is added.
   */
  private void appendControlStructureCategory(Image categoryIcon, Color categoryColor) {
    Aggregate odcAggregate = coreModel.getODCAggregate();
    if (odcAggregate == null) {
      return;
    }
    IAction[] actions = filteredControlActions(odcAggregate.getActions());
    MenuCategory category = new MenuCategory(categoryIcon, categoryColor, actions);
    newCategories.addElement(category);
  }

  /**
   * Returns all actions except group actions.
   */
  IAction[] filteredControlActions(Vector actionsVector) {
    // Keeps the original order; an empty vector gives an empty array.
    Vector tmp = new Vector();
    for (Enumeration actions = actionsVector.elements(); actions.hasMoreElements();) {
      Object object = actions.nextElement();
      if (object instanceof IGroupAction) {
        // Do not show the entry
        continue;
      }
      tmp.addElement(object);
    }
    IAction[] result = new IAction[tmp.size()];
    tmp.copyInto(result);
    return result;
  }

  /**
   * The template category is added even without an ODC aggregate. When that aggregate exists, it
   * is marked used, which keeps it out of the rest category, and it takes the group's colour.
   */
  private void appendTemplateCategory(Image categoryIcon, Color categoryColor) {
    IMenuCategory category = new TemplateMenuCategory(categoryIcon, categoryColor, coreModel.getTemplateModel());
    newCategories.addElement(category);
    Aggregate odcAggregate = coreModel.getODCAggregate();
    if (odcAggregate == null) {
      return;
    }
    usedAggregates.add(odcAggregate);
    setAggregateColor(odcAggregate, categoryColor);
  }

  /**
   * Unknown names are skipped, and so are names already used by an earlier group; the first group
   * that names an aggregate keeps it.
   */
  private void appendAggregate(Vector children, String childName, final Color categoryColor) {
    Aggregate aggregate = (Aggregate)nameToAggregateMap.get(childName);
    if (aggregate == null) {
      // This child does not exist!
      return;
    }
    if (usedAggregates.contains(aggregate)) {
      // This child has already been used!
      return;
    }
    children.addElement(aggregate);
    usedAggregates.add(aggregate);
    setAggregateColor(aggregate, categoryColor);
  }

  private void setAggregateColor(Aggregate aggregate, Color categoryColor) {
    // A null colour creates no entry and leaves any existing one untouched.
    if (categoryColor != null) {
      aggregateToColorMap.put(aggregate, categoryColor);
    }
  }

  private void appendCategory(Image categoryIcon, Color categoryColor, Vector children) {
    Object[] childrenAsContainers = new Object[children.size()];
    children.copyInto(childrenAsContainers);
    MenuCategory category = new MenuCategory(categoryIcon, categoryColor, childrenAsContainers);
    newCategories.addElement(category);
  }

  /**
   * Collects the not-yet-used aggregates in model order under a fixed icon and colour; these
   * aggregates get no entry in aggregateToColorMap.
   */
  private void createRestCategory(Aggregate[] aggregates) {
    Vector children = new Vector();
    for (int a = 0; a < aggregates.length; a++) {
      Aggregate aggregate = aggregates[a];
      if (usedAggregates.contains(aggregate)) {
        // This child has already been used!
        continue;
      }
      children.addElement(aggregate);
      usedAggregates.add(aggregate);
    }
    Image restIcon = ImageCache.getInstance().getImage(IODCEditorImages.REST_MENU_CATEGORY);
    Color restColor = IColors.REST_MENU_CATEGORY_COLOR;
    appendCategory(restIcon, restColor, children);
  }

  private IMenuCategory selectFirstCategory(IMenuCategory[] categories) {
    if (categories.length > 0) {
      return categories[0];
    }
    return null;
  }

}
