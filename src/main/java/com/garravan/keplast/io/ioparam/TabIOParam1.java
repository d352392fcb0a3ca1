/*
 * Builds the first IO parameter tab. At the top is a headline row: the DO caption on the left and
 * three labels bound to condition 1's variables on the right. Below it, a box holds one
 * IOParamCondition panel for each of the first three existing outputs. Each panel is created with
 * its output number and given its texts through updateTexte. changeLocale reloads the bundle and
 * reapplies the texts to the tab title, the caption and each condition panel that was created.
 */
package com.garravan.keplast.io.ioparam;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.PlastConstants;

import espial.awt.item.Item;

import java.awt.BorderLayout;
import java.util.Locale;

public class TabIOParam1
    extends KTabPanel {

  private static final Category LOG = Category.getInstance(TabIOParam1.class.getName());

  protected static String sRESOURCE_BUNDLE = IOParamMask.sRESOURCE_BUNDLE;
  protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

  private KvPanel panelContentNorth = new KvPanel();
  private KBox boxHeadline = new KBox(0);
  private KBox boxContent = new KBox(1);
  private KvLabel labelDO = new KvLabel();

  private KShortVarLabelTip labelActivate = new KShortVarLabelTip();
  private KShortVarLabelTip labelHWPath = new KShortVarLabelTip();
  private KShortVarLabelTip labelFunctionality = new KShortVarLabelTip();
  private IOParamCondition[] ioParamCondition;

  private KvPanel panelHeadLine = new KvPanel(new BorderLayout());
  private String sVarNameDO = null;


  private KvTitledBorder border = new KvTitledBorder( (Item) null);

  public TabIOParam1() throws Exception {
    super();
    jbInit();
  }

  private void jbInit() throws Exception {
    sTabTitle = textBundle.getString("lTitleTabIOParam1");
    setDisplayLevel(IPlastUserLevels.LEVEL_PRODUCTION);

    add(panelContentNorth, BorderLayout.NORTH);
    panelContentNorth.setLayout(new BorderLayout(0, PlastConstants.getMASK_CONTENT_GAP() / 2));

    border.setSides(false, false, false, false);
    this.setBorder(border);

    // The column widths come from the shared field and combobox constants, so the headline labels
    // sit above the matching columns of the condition panels.
    labelActivate.setPreferredSize(IPlastConstants.iDEF_COMBOBOX_WIDTH * 3 / 5 + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT / 2);
    labelHWPath.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH * 7 + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT / 2);
    labelFunctionality.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH * 8 / 3 + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT / 2);
    labelDO.setText(textBundle.getString("lParamHeadlineDO"));

    // The headline labels are always bound to condition 1's variables, whichever outputs exist.
    labelActivate.setVariable("IOParam.sv_IOParamConditions[1].bIsUsed");
    labelHWPath.setVariable("IOParam.sv_IOParamConditions[1].sDOHWPath");
    labelFunctionality.setVariable("IOParam.sv_IOParamConditions[1].sDOFunction");

    boxHeadline.add(labelActivate);
    boxHeadline.add(labelHWPath);
    boxHeadline.add(labelFunctionality);

    panelHeadLine.add(labelDO, BorderLayout.WEST);
    panelHeadLine.add(boxHeadline, BorderLayout.EAST);

    panelContentNorth.add(panelHeadLine, BorderLayout.NORTH);

    // Slots stay null when fewer than three outputs exist, which is why changeLocale checks each
    // one.
    ioParamCondition = new IOParamCondition[3];
    int arrayPosition = 0;

    // Scans outputs 1 to 10 and keeps the first three that exist. Each condition gets its output
    // number, not its slot position. For example, if outputs 2, 5, 9 and 10 exist, the conditions
    // are 2, 5 and 9.
    for (int i = 0; i < 10; i++) {
      sVarNameDO = "IOParam.do_Output" + (i + 1);
      if (BaseMachineEquipment.doesVariableExist(sVarNameDO)) {
        ioParamCondition[arrayPosition] = new IOParamCondition( (i + 1));
        ioParamCondition[arrayPosition].updateTexte(textBundle);
        boxContent.add(ioParamCondition[arrayPosition]);
        ++arrayPosition;
        // The loop stops once all three slots are filled, because the array has room for only
        // three.
        if (arrayPosition == 3) {
          break;
        }
      }
    }
    panelContentNorth.add(boxContent, BorderLayout.SOUTH);
  }

  protected void changeLocale(Locale locale) {
    try {
      textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
      sTabTitle = textBundle.getString("lTitleTabIOParam1");
      labelDO.setText(textBundle.getString("lParamHeadlineDO"));
      if (ioParamCondition[0] != null) {
        ioParamCondition[0].updateTexte(textBundle);
      }
      if (ioParamCondition[1] != null) {
        ioParamCondition[1].updateTexte(textBundle);
      }
      if (ioParamCondition[2] != null) {
        ioParamCondition[2].updateTexte(textBundle);
      }
    }
    catch (Exception ex) {
      // Any failure while switching language is logged, and the tab keeps whatever texts were
      // already applied.
      LOG.error("Error during language change!", ex);
    }
  }
}
