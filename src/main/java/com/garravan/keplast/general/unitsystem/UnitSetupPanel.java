/*
 * Builds the unit setup screen, with one transform selector for each group of related units,
 * placed in five configured titled groups plus a catch-all group inside a scroll panel.
 * updatePanel drives it: it merges the absolute and relative unit tables through createMultiMap,
 * sorts the selectors into groups by the configured names and lays them out in initialize, and it
 * rebuilds only when the unit counts change. The selectors array keeps hidden units too, and the
 * other public methods loop over it to reset, store or write unit settings, so updatePanel must
 * run before them.
 */
package com.garravan.keplast.general.unitsystem;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.plc.variable.AbstractUnitPlast;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.PlastUnit;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.general.unitsystem.model.IUnitSettings;
import com.garravan.keplast.utils.VectorMultiMap;
import com.garravan.util.Config;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class UnitSetupPanel extends KvPanel
{

  protected KPResourceBundle textBundle =
    KPResourceBundle.getBundle("com.garravan.keplast.general.unitsystem.text.UnitSetupMask_texts");

  private IUnitSettings unitSettings = null;

  /**
   * Each group config is read once per instance from Config and falls back to an empty string,
   * which yields an empty group.
   */
  private String sGroupConfig1 = Config.getStringProperty("UnitSetupMask.Group1", "");

  private String sGroupConfig2 = Config.getStringProperty("UnitSetupMask.Group2", "");

  private String sGroupConfig3 = Config.getStringProperty("UnitSetupMask.Group3", "");

  private String sGroupConfig4 = Config.getStringProperty("UnitSetupMask.Group4", "");

  private String sGroupConfig5 = Config.getStringProperty("UnitSetupMask.Group5", "");

  private String sGroupConfigOther = Config.getStringProperty("UnitSetupMask.GroupOther", "");

  private String sGroupConfigHidden = Config.getStringProperty("UnitSetupMask.GroupHidden", "");

  /**
   * The "&" delimiter splits each member of a combination such as a&b into its own group name, so
   * the settings name of either member matches the group.
   */
  private GroupStringTokenizer tokGroupString1 = new GroupStringTokenizer(this, sGroupConfig1, "&,");

  private GroupStringTokenizer tokGroupString2 = new GroupStringTokenizer(this, sGroupConfig2, "&,");

  private GroupStringTokenizer tokGroupString3 = new GroupStringTokenizer(this, sGroupConfig3, "&,");

  private GroupStringTokenizer tokGroupString4 = new GroupStringTokenizer(this, sGroupConfig4, "&,");

  private GroupStringTokenizer tokGroupString5 = new GroupStringTokenizer(this, sGroupConfig5, "&,");

  private GroupStringTokenizer tokGroupStringOther = new GroupStringTokenizer(this, sGroupConfigOther, "&,");

  /**
   * The hidden list splits on commas only, so an entry like a&b stays one token and matches only
   * that exact name.
   */
  private GroupStringTokenizer tokGroupStringHidden = new GroupStringTokenizer(this, sGroupConfigHidden, ",");

  private KBox containerGroup1 = new KBox(1);

  private KBox containerGroup2 = new KBox(1);

  private KBox containerGroup3 = new KBox(1);

  private KBox containerGroup4 = new KBox(1);

  private KBox containerGroup5 = new KBox(1);

  private KvPanel containerGroupOther =
    new KvPanel(new KvsGridLayout(0, 2, 8 + 2 * PlastConstants.iGAP_SETUPMASKS, 0));

  private KBorderPanelSmall panelGroup1 = new KBorderPanelSmall();

  private KBorderPanelSmall panelGroup2 = new KBorderPanelSmall();

  private KBorderPanelSmall panelGroup3 = new KBorderPanelSmall();

  private KBorderPanelSmall panelGroup4 = new KBorderPanelSmall();

  private KBorderPanelSmall panelGroup5 = new KBorderPanelSmall();

  private KBorderPanelSmall panelGroupOther = new KBorderPanelSmall();

  private KBox boxTable = new KBox(1);

  /**
   * Each line holds two group panels side by side; initialize puts groups 1–2, 3–4 and 5 into
   * lines one to three.
   */
  private KvPanel panelLine1 = new KvPanel(new KvsGridLayout(1, 2, 2 + 2 * PlastConstants.iGAP_SETUPMASKS, 0));

  private KvPanel panelLine2 = new KvPanel(new KvsGridLayout(1, 2, 2 + 2 * PlastConstants.iGAP_SETUPMASKS, 0));

  private KvPanel panelLine3 = new KvPanel(new KvsGridLayout(1, 2, 2 + 2 * PlastConstants.iGAP_SETUPMASKS, 0));

  private KvPanel panelLineOther = new KvPanel();

  private KvScrollPanel scrollPanel = null;

  private int iUnitCntRelOld;

  /**
   * Starts at -1 so that the first updatePanel sees a change and builds the panel.
   */
  private int iUnitCntAbsOld = -1;

  /**
   * Holds one selector per map entry, hidden entries included, and stays null until the first
   * updatePanel.
   */
  private SubTransformSelector[] selectors = null;

  public UnitSetupPanel(IUnitSettings unitSettings)
  {
    this.unitSettings = unitSettings;
  }

  /**
   * Aktualisiert die einzelnen KU-Einheiten-Gruppen bei geänderter Anzahl der KU-Einheiten.
   */
  public boolean updatePanel()
  {
    // The panel is built at the first call and rebuilt only when the absolute or relative unit
    // count changed since the last rebuild; otherwise only the select lists are reset.
    boolean update = false;
    update =
      (KUnit.getAbsUnitCnt() != iUnitCntAbsOld) || (KUnit.getRelUnitCnt() != iUnitCntRelOld);

    if (update)
    {
      containerGroup1.removeAll();
      containerGroup2.removeAll();
      containerGroup3.removeAll();
      containerGroup4.removeAll();
      containerGroup5.removeAll();
      containerGroupOther.removeAll();
      panelLine1.removeAll();
      panelLine2.removeAll();
      panelLine3.removeAll();
      boxTable.removeAll();
      removeAll();

      Vector group1 = new Vector();
      Vector group2 = new Vector();
      Vector group3 = new Vector();
      Vector group4 = new Vector();
      Vector group5 = new Vector();
      Vector groupOther = new Vector();

      VectorMultiMap map = createMultiMap(PlastUnit.getUnitTableAbs(), PlastUnit.getUnitTableRel());
      int currentID = 0;

      // The array is sized by the entry count, so every entry gets a slot, hidden ones too, and
      // hidden units are still reset, stored and written by the other methods.
      selectors = new SubTransformSelector[map.size()];

      for (Enumeration enumUnits = map.elements(); enumUnits.hasMoreElements();)
      {
        Vector vect = (Vector)enumUnits.nextElement();
        AbstractUnitPlast[] units = new AbstractUnitPlast[vect.size()];
        vect.copyInto(units);
        SubTransformSelector sel = new SubTransformSelector(units);
        selectors[currentID++] = sel;
        // Group membership is decided by the first unit's settings name, and the groups are tested
        // in order, so a name listed in two groups lands in the lower-numbered one.
        String nameCheck = units[0].getSettingsName();

        // Hidden is tested before the groups, so a name listed as hidden stays off screen even
        // when a group lists it as well.
        if (tokGroupStringHidden.contains(nameCheck))
        {
          continue;
        }

        if (tokGroupString1.contains(nameCheck))
        {
          group1.addElement(sel);
        }
        else if (tokGroupString2.contains(nameCheck))
        {
          group2.addElement(sel);
        }
        else if (tokGroupString3.contains(nameCheck))
        {
          group3.addElement(sel);
        }
        else if (tokGroupString4.contains(nameCheck))
        {
          group4.addElement(sel);
        }
        else if (tokGroupString5.contains(nameCheck))
        {
          group5.addElement(sel);
        }
        else
        {
          // Anything unmatched falls into the catch-all group, including every unit when no group
          // is configured.
          groupOther.addElement(sel);
        }
      }// next map entry

      sortAndAddFields(group1, containerGroup1, tokGroupString1);
      sortAndAddFields(group2, containerGroup2, tokGroupString2);
      sortAndAddFields(group3, containerGroup3, tokGroupString3);
      sortAndAddFields(group4, containerGroup4, tokGroupString4);
      sortAndAddFields(group5, containerGroup5, tokGroupString5);
      sortAndAddFields(groupOther, containerGroupOther, tokGroupStringOther);

      // The counts are recorded only after a full rebuild, so the next call compares against the
      // layout now shown.
      iUnitCntAbsOld = KUnit.getAbsUnitCnt();
      iUnitCntRelOld = KUnit.getRelUnitCnt();
      initialize();
      boxTable.validate();
      boxTable.repaint();
    }
    // Runs on every call, rebuilt or not, so afterwards the lists always show the stored settings.
    revokeSelectLists(unitSettings);
    return update;
  }

  /**
   * Aufbau der Maske.
   */
  private void initialize()
  {
    // Titel setzen
    panelGroup1.setTitleString(textBundle.getString("titleGroup1"));
    panelGroup2.setTitleString(textBundle.getString("titleGroup2"));
    panelGroup3.setTitleString(textBundle.getString("titleGroup3"));
    panelGroup4.setTitleString(textBundle.getString("titleGroup4"));
    panelGroup5.setTitleString(textBundle.getString("titleGroup5"));
    panelGroupOther.setTitleString(textBundle.getString("titleGroupOther"));

    // Komponenten in die Gruppen hängen
    panelGroup1.add(containerGroup1, BorderLayout.NORTH);
    panelGroup2.add(containerGroup2, BorderLayout.NORTH);
    panelGroup3.add(containerGroup3, BorderLayout.NORTH);
    panelGroup4.add(containerGroup4, BorderLayout.NORTH);
    panelGroup5.add(containerGroup5, BorderLayout.NORTH);
    panelGroupOther.add(containerGroupOther, BorderLayout.NORTH);

    // Each flag records whether its line holds at least one non-empty group, and lines with none
    // are left out of boxTable. An empty group gets an ELabel in its cell so that the other group
    // of the line keeps its column.
    boolean bLine1 = false;
    boolean bLine2 = false;
    boolean bLine3 = false;

    // Gruppen hinzufügen
    if (containerGroup1.getComponentCount() > 0)
    {
      panelLine1.add(panelGroup1);
      bLine1 = true;
    }
    else
      panelLine1.add(new ELabel());

    if (containerGroup2.getComponentCount() > 0)
    {
      panelLine1.add(panelGroup2);
      bLine1 = true;
    }
    else
      panelLine1.add(new ELabel());

    if (containerGroup3.getComponentCount() > 0)
    {
      panelLine2.add(panelGroup3);
      bLine2 = true;
    }
    else
      panelLine2.add(new ELabel());

    if (containerGroup4.getComponentCount() > 0)
    {
      panelLine2.add(panelGroup4);
      bLine2 = true;
    }
    else
      panelLine2.add(new ELabel());

    if (containerGroup5.getComponentCount() > 0)
    {
      panelLine3.add(panelGroup5);
      bLine3 = true;
    }
    else
      panelLine3.add(new ELabel());

    // Group 5 has no partner, so an ELabel always fills the second cell of line three.
    panelLine3.add(new ELabel());

    // The catch-all group is always shown, even when it holds no selectors.
    panelLineOther.add(panelGroupOther);

    if (bLine1)
    {
      boxTable.add(panelLine1);
      boxTable.add(KBox.createVerticalStrut(PlastConstants.iGAP_SETUPMASKS));
    }

    if (bLine2)
    {
      boxTable.add(panelLine2);
      boxTable.add(KBox.createVerticalStrut(PlastConstants.iGAP_SETUPMASKS));
    }

    if (bLine3)
    {
      boxTable.add(panelLine3);
      boxTable.add(KBox.createVerticalStrut(PlastConstants.iGAP_SETUPMASKS));
    }

    boxTable.add(panelLineOther);

    // A new scroll panel is made on each rebuild; updatePanel's removeAll has already taken the
    // previous one off this panel.
    scrollPanel = new KvScrollPanel(boxTable, false);

    // Panel befüllen
    add(scrollPanel, BorderLayout.CENTER);
  }

  /**
   * Erstellt die Sammelklasse für die Verwaltung aller Einheiten-Gruppen.
   */
  private VectorMultiMap createMultiMap(Hashtable tableAbs, Hashtable tableRel)
  {

    // Only groups 1–5 feed the combination search, and the catch-all and hidden configs do not, so
    // combinations listed only there are not merged. For example, Group1 "a&b" and Group2 "c" give
    // "a&b,c,,,," and the tokenizer skips the empty parts.
    String search =
      new StringBuffer(this.sGroupConfig1).append(",").append(this.sGroupConfig2).append(",").append(
        this.sGroupConfig3).append(",").append(this.sGroupConfig4).append(",").append(
        this.sGroupConfig5).append(",").toString();

    CombinedStringTokenizer tok = new CombinedStringTokenizer(this, search);

    VectorMultiMap unitMap = new VectorMultiMap();

    for (Enumeration absUnits = tableAbs.elements(); absUnits.hasMoreElements();)
    {
      AbstractUnitPlast unit = (AbstractUnitPlast)absUnits.nextElement();
      String keyAbs = unit.getKeyAbs();
      // Units of one configured combination share the key of its first name: with a&b, both a and
      // b map to a. Names that are in no combination keep their own key.
      keyAbs = tok.getCombinationKey(keyAbs);
      // The transform-class key is appended, so combined units stay apart unless their transform
      // classes also match.
      keyAbs =
        new StringBuffer("ZZZ:").append(keyAbs).append(":")
          .append(unit.getKeyTransformClasses())
          .toString();
      unitMap.put(keyAbs, unit);
    }

    // Relative units are keyed through getKeyAbs as well, so absolute and relative units with
    // equal keys end up under the same map key.
    for (Enumeration relUnits = tableRel.elements(); relUnits.hasMoreElements();)
    {
      AbstractUnitPlast unit = (AbstractUnitPlast)relUnits.nextElement();
      String keyAbs = unit.getKeyAbs();
      keyAbs = tok.getCombinationKey(keyAbs);
      keyAbs =
        new StringBuffer("ZZZ:").append(keyAbs).append(":")
          .append(unit.getKeyTransformClasses())
          .toString();
      unitMap.put(keyAbs, unit);
    }

    return unitMap;
  }

  private void sortAndAddFields(
    Vector unsortedFields,
    Container container,
    GroupStringTokenizer tokenizer)
  {
    // Configured names take slots 0..size-1 in the order of the group config; unlisted units, and a
    // further unit of a name whose slot is taken, are appended after them in arrival order.
    int lastElement = tokenizer.size();
    // For example, with tokens A,B,C and selectors arriving with keys C, X, A, C: the first C
    // takes slot 2, X slot 3, A slot 0 and the second C slot 4. The unfilled slot 1 is skipped
    // below, giving A, C, X, C.
    Vector sortedVector = new Vector(lastElement + unsortedFields.size());
    sortedVector.setSize(lastElement);

    for (Enumeration enumeration = unsortedFields.elements(); enumeration.hasMoreElements();)
    {
      SubTransformSelector comp = (SubTransformSelector)enumeration.nextElement();
      int idx = tokenizer.indexOf(comp.getUnitKey0());
      if (idx < 0 || sortedVector.elementAt(idx) != null)
      {
        idx = lastElement++;
      }
      // setSize pads with nulls so that an appended slot exists before setElementAt, which throws
      // for an index past the end.
      if (idx >= sortedVector.size())
      {
        sortedVector.setSize(idx + 1);
      }
      sortedVector.setElementAt(comp, idx);
    }

    for (int i = 0; i < sortedVector.size(); i++)
    {
      Object element = sortedVector.elementAt(i);
      // Null slots are configured names that no selector filled.
      if (element != null)
      {
        container.add((Component)sortedVector.elementAt(i));
      }
    }
  }

  /**
   * Returns the field's array itself, which is null before the first updatePanel.
   */
  public SubTransformSelector[] getUnitSelectors()
  {
    return selectors;
  }

  /**
   * Speichert sämtliche Einheiten-Selektionen
   */
  public void storeSelectionToSettings(IUnitSettings settings)
  {
    // selectors is set only by updatePanel, so this must be called after it.
    for (int i = 0; i < selectors.length; i++)
    {
      selectors[i].storeSelectionToSettings(settings);
    }
  }

  /**
   * Setzt die Einheiten auf die selektierten Transformer und liefert die geänderten KUnits.
   */
  public Vector writeSettingsToUnits(IUnitSettings settings, boolean writeToGlobal)
  {
    // Stays null when updatePanel has not run yet, and callers then get null back.
    Vector changedKUnits = null;

    if (selectors != null)
    {
      changedKUnits = new Vector();

      AbstractUnitPlast[] units = null;
      String sTransformer = null;
      int i, j;
      for (i = 0; i < selectors.length; i++)
      {
        units = selectors[i].getUnits();
        if (units != null)
        {
          for (j = 0; j < units.length; j++)
          {
            // writeToGlobal chooses between the sub and pd transformer setters; the setter's
            // boolean result decides whether the unit's KUnit is reported as changed.
            sTransformer = settings.getTransformerName(units[j]);
            if (writeToGlobal)
            {
              if (units[j].setSubTransformer(sTransformer))
                changedKUnits.addElement(units[j].getKUnitInstance());
            }
            else
            {
              if (units[j].setPdTransformer(sTransformer)) { // Wert wurde geändert
                changedKUnits.addElement(units[j].getKUnitInstance()); // KUnit sammeln
              }
            }
          }
        }
      }
      return changedKUnits;
    }

    return changedKUnits;
  }

  /**
   * Zurücksetzen der Auswahllisten auf die gespeicherten Werte.
   */
  public void revokeSelectLists(IUnitSettings settings)
  {
    // Does nothing before the first updatePanel.
    if (selectors != null)
    {
      for (int i = 0; i < selectors.length; i++)
      {
        selectors[i].resetSelectList(settings);
      }
    }
  }

  /**
   * Ändern der Sprache.
   */
  public void changeLocale(Locale locale)
  {
    // Any exception is swallowed: titles and selectors updated before it keep their new text, and
    // the rest keep the old.
    try
    {
      textBundle =
        KPResourceBundle.getBundle("com.garravan.keplast.general.unitsystem.text.UnitSetupMask_texts");
      panelGroup1.setTitleString(textBundle.getString("titleGroup1"));
      panelGroup2.setTitleString(textBundle.getString("titleGroup2"));
      panelGroup3.setTitleString(textBundle.getString("titleGroup3"));
      panelGroup4.setTitleString(textBundle.getString("titleGroup4"));
      panelGroup5.setTitleString(textBundle.getString("titleGroup5"));
      panelGroupOther.setTitleString(textBundle.getString("titleGroupOther"));
      // Spracheintrag der selector-Klasse
      if (selectors != null)
      {
        for (int i = 0; i < selectors.length; i++)
        {
          selectors[i].updateText();
        }
      }
    }
    catch (Exception ex)
    {}

  }

  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    // breite noch die vscroll dazu...
    dim.width += scrollPanel.getVScrollbar().getPreferredSize().width;
    return dim;
  }

  /**
   * Ordered list of one group's names, split on the given delimiters. contains and indexOf compare
   * by equals, and a name's index gives its display slot in sortAndAddFields; an empty config
   * gives an empty list.
   */
  private static class GroupStringTokenizer extends Vector
  {

    final UnitSetupPanel owner;

    /**
     * Construct a new unit group tokenizer. Unit names are separated by delim.
     */
    public GroupStringTokenizer(UnitSetupPanel panel, String sGroups, String delim)
    {
      super();
      owner = panel;

      StringTokenizer tok = new StringTokenizer(sGroups, delim);

      while (tok.hasMoreTokens())
      {
        addElement(tok.nextToken());
      }
    }

  }

  /**
   * Keeps only the entries that contain "&", each with a trailing "&", and joins them into search
   * so that getCombinationKey can test the whole config first with one indexOf. For example,
   * "a&b,c," gives the entry "a&b&" and the search "a&b&".
   */
  private static class CombinedStringTokenizer extends Vector
  {

    /** Searchstring for matching combinations. */
    protected String search;

    final UnitSetupPanel owner;

    /**
     * Construct a new unit group tokenizer. Unit names are separated by ",".
     */
    public CombinedStringTokenizer(UnitSetupPanel panel, String sGroups)
    {
      super();
      owner = panel;

      search = "";

      StringTokenizer tok = new StringTokenizer(sGroups, ",");

      while (tok.hasMoreTokens())
      {
        String next = tok.nextToken();
        if (next.indexOf("&") >= 0)
        {
          addElement(new StringBuffer(next).append("&").toString());
        }
      }

      Enumeration enumeration = elements();

      StringBuffer buffer = new StringBuffer();

      while (enumeration.hasMoreElements())
      {
        buffer.append(enumeration.nextElement());
      }

      search = buffer.toString();
    }

    /* Combined units (AbstractUnitPlast) are clustered into combined categories: the key of a
     * combination is the first unit name of the matching combination entry.
     */
    public String getCombinationKey(String name)
    {
      // The appended "&" keeps a name from matching a longer name it prefixes; an entry matches only
      // where the name starts it or follows an "&", so it does not match a name it ends either.
      String sName = new StringBuffer(name).append("&").toString();
      // A quick test on the whole config, after which the loop finds the entry that matched. For
      // example, name b gives "b&", which is found inside "a&b&"; that entry contains "&b&", so
      // the key is a.
      if (search.indexOf(sName) >= 0)
      {
        Enumeration elems = elements();
        String entry;
        while (elems.hasMoreElements())
        {
          entry = (String)elems.nextElement();
          if (entry.startsWith(sName) || entry.indexOf("&" + sName) >= 0)
          {
            // The key is the text up to the entry's first "&", which is the combination's first
            // name.
            name = entry.substring(0, entry.indexOf("&"));
            break;
          }
        }
      }

      return name;
    }
  }

}
