/*
 * Builds a panel with an upper and a lower bordered table for one I/O group. Each table lists
 * endpoints that are free or mapped, one row per endpoint: a type:index label, the endpoint's
 * index number field and its variable-name label. The constructor creates both EndPointGroup
 * objects and calls updateTable. updateTable clears every child, sets the titles from the upper
 * group's type, reads the endpoint arrays and counts, and then fills each area with either a
 * headline plus rows or a no-free-endpoints label. changeLocale only swaps texts on the existing
 * components and leaves the rows in place.
 */
package com.garravan.keplast.io.iochange;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.layout.HorizontalRatioLayout;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.keplast.general.IPlastAlignments;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.io.iochange.model.EndPoint;
import com.garravan.keplast.io.iochange.model.EndPointGroup;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Locale;

/**
 * this view of a mask shows the selected i/o group to replace or to insert.
 */
class IOChangeDetailView extends KvPanel {

  private static final long serialVersionUID = 5036782451558656669L;

  /**
   * Replaced by changeLocale; updateTable and the headline builders read from whichever bundle is
   * current.
   */
  protected KPResourceBundle textBundle      = KPResourceBundle.getBundle(IOChangeMask.sRESOURCE_BUNDLE);

  /**
   * Each grid is iENDPOINTS_COUNT + 1 rows by one column, which leaves one row for the headline
   * and one per endpoint row.
   */
  private KBorderPanelSmall  upArea          = new KBorderPanelSmall(new KvsGridLayout(IOChangeConstants.iENDPOINTS_COUNT + 1, 1));
  private KBorderPanelSmall  lowArea         = new KBorderPanelSmall(new KvsGridLayout(IOChangeConstants.iENDPOINTS_COUNT + 1, 1));
  private KLabelTip          labelFreeIOUp   = new KLabelTip();
  private KLabelTip          labelDefectIOUp = new KLabelTip();
  private KLabelTip          labelVarNameUp  = new KLabelTip();
  private KLabelTip          labelFreeIOLow  = new KLabelTip();
  private KLabelTip          labelDefectIOLow = new KLabelTip();
  private KLabelTip          labelVarNameLow = new KLabelTip();

  private EndPointGroup      groupUpper      = null;
  private EndPointGroup      groupLower      = null;

  /**
   * Filled by updateTable; the create*Area loops index entries 0 up to the matching count, so each
   * array needs at least that many entries.
   */
  private EndPoint[]         aEndPointsUp;
  private EndPoint[]         aEndPointsLow;

  /**
   * In the branch choice a count of 0 or -1 both give that area the no-free label when the other
   * area has rows.
   */
  private int                iCntUp;
  private int                iCntLow;

  private KLabelTip labelNoFreeEPsUp = new KLabelTip();
  private KLabelTip labelNoFreeEPsLow = new KLabelTip();

  /**
   * @param sVariableNameTypeGroup
   *          is the name of the cyclic variable array to be displayed
   * @param iTypeIndex
   *          is the index from which on the career begins
   */
  public IOChangeDetailView(String sVariableNameTypeGroup, int iTypeIndex) {

    // A third argument of 0 gives the group for the upper table and 1 the group for the lower
    // table; both use the same variable name and type index.
    groupUpper = new EndPointGroup(sVariableNameTypeGroup, iTypeIndex, 0);
    groupLower = new EndPointGroup(sVariableNameTypeGroup, iTypeIndex, 1);

    updateTable();
  }

  /**
   * repaints the detail view
   */
  public void updateTable() {

    // Everything is removed first, so repeated calls rebuild the view instead of adding a second
    // copy of each table.
    upArea.removeAll();
    lowArea.removeAll();
    this.removeAll();

    String sTypeUp = groupUpper.getNameGroupType();

    // Titles depend only on the upper group's type: AI gives AI/AO, DI gives DI/DO, and TI gives a
    // TI title with an empty lower title. Any other type keeps the titles already set.
    if (sTypeUp.equals(IOChangeConstants.sAI)) {
      upArea.setTitleString(textBundle.getString("headlineAI"));
      lowArea.setTitleString(textBundle.getString("headlineAO"));
    }
    else if (sTypeUp.equals(IOChangeConstants.sDI)) {
      upArea.setTitleString(textBundle.getString("headlineDI"));
      lowArea.setTitleString(textBundle.getString("headlineDO"));
    }
    else if (sTypeUp.equals(IOChangeConstants.sTI)) {
      upArea.setTitleString(textBundle.getString("headlineTI"));
      lowArea.setTitleString("");  // no lower area title for TI
    }

    upArea.setInnerInsets(0, 10, 10, 10);
    lowArea.setInnerInsets(0, 10, 10, 10);

    // Arrays and counts are reread on each call, so the branches below and the getters follow the
    // groups' current state.
    aEndPointsUp = groupUpper.getEndPoints();
    aEndPointsLow = groupLower.getEndPoints();
    iCntUp = groupUpper.getICount();
    iCntLow = groupLower.getICount();

    labelNoFreeEPsUp.setText(textBundle.getString("lNoFreeEPs"));
    labelNoFreeEPsLow.setText(textBundle.getString("lNoFreeEPs"));

    KvPanel panelUpLow = new KvPanel(new GridLayout(2, 1, 0, PlastConstants.getMASK_CONTENT_GAP())); // combines upper and lower table

    // no free endpoints in upper area, generate lower area
    if (iCntUp == -1 && iCntLow > 0 || iCntLow > 0 && iCntUp == 0) {
      upArea.add(labelNoFreeEPsUp);
      createHeadlineLow();
      createLowArea();
    }
    // no free endpoints in lower area, generate upper area
    else if (iCntLow == -1 && iCntUp > 0 || iCntUp > 0 && iCntLow == 0) {
      lowArea.add(labelNoFreeEPsLow);
      createHeadlineUp();
      createUpArea();
    }
    // no free endpoints in both areas
    else if (iCntLow == 0 && iCntUp == 0 || iCntUp == 0 && iCntLow == -1
      || iCntLow == 0 && iCntUp == -1) {
      upArea.add(labelNoFreeEPsUp);
      lowArea.add(labelNoFreeEPsLow);
      lowArea.setInnerInsets(0, 0, 45, 0);
    }
    else if (iCntLow == -1 && iCntUp == 0 || iCntUp == -1
      && iCntUp == 0) {
      upArea.add(labelNoFreeEPsUp);
      lowArea.add(labelNoFreeEPsLow);
      lowArea.setInnerInsets(0, 0, 45, 0);
    }
    // generate both areas
    else {
      createHeadlineUp();
      createUpArea();
      createHeadlineLow();
      createLowArea();
    }

    // GridLayout fills its cells in add order, so upArea goes in the top cell and lowArea in the
    // bottom one.
    panelUpLow.add(upArea, BorderLayout.NORTH);
    panelUpLow.setBackground(IPlastColors.COL_BG_DESKTOP);

    panelUpLow.add(lowArea, BorderLayout.SOUTH);
    this.add(panelUpLow, BorderLayout.NORTH);

    KvPanel panelMenuGap = new KvPanel();
    panelMenuGap.setBackground(IPlastColors.COL_BG_DESKTOP);
    this.add(panelMenuGap, BorderLayout.CENTER);
    this.validate();
  }

  /**
   * generate headline only for upper layer
   */
  private void createHeadlineUp() {
    // Uses the same ratio array {20, 15, 70} as the rows built in createUpArea, so the headline
    // and the rows share one column split.
    KvPanel panelHeadlineUp = new KvPanel(new HorizontalRatioLayout(new int[] {
      20, 15, 70
    } , IPlastAlignments.ALIGN_LCL)); // KvLabel texts

    labelFreeIOUp.setText(textBundle.getString("headerDetailFreeIO"));
    panelHeadlineUp.add(labelFreeIOUp);
    labelFreeIOUp.setPreferredSize(150, IPlastConstants.iDEF_LINE_HEIGHT);

    labelDefectIOUp.setText(textBundle.getString("headerDetailDefectIO"));
    panelHeadlineUp.add(labelDefectIOUp);
    labelDefectIOUp.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + 10, IPlastConstants.iDEF_FIELD_HEIGHT);

    labelVarNameUp.setText(textBundle.getString("headerDetailVarName"));
    panelHeadlineUp.add(labelVarNameUp);

    upArea.add(panelHeadlineUp);
  }

  /**
   * generate upper layer
   */
  private void createUpArea() { // line wise implementation
    // Only entries 0 to iCntUp - 1 are checked, and a row is added only for endpoints that are
    // free or mapped, so fewer than iCntUp rows can appear.
    for (int k = 0; k < iCntUp; k++) {

      // do not show endpointText when io is not free oder mapped by user
      if (aEndPointsUp[k].isEndPointFree() || aEndPointsUp[k].isEndPointMapped()) {

        // create new line panel with 3 elements
        KvPanel panelRowAll = new KvPanel();
        panelRowAll.setLayout(new HorizontalRatioLayout(new int[] {
          20, 15, 70
        } , IPlastAlignments.ALIGN_LCL));

        // add string displaying free endpoint
        KvsLabel labelFreeEPUp = new KvsLabel();
        labelFreeEPUp.setPreferredSize(150, IPlastConstants.iDEF_FIELD_HEIGHT);
        // The label joins the endpoint's group type, a colon and its index; for example, type AI
        // with index 4 shows AI:4.
        labelFreeEPUp.setText(aEndPointsUp[k].getEndpointGroup().getNameGroupType() + ":"
          + aEndPointsUp[k].getIndex());
        panelRowAll.add(labelFreeEPUp);

        // add index numfield to select the new fitting endpoint
        panelRowAll.add(aEndPointsUp[k].getNumfieldIndex());

        // add last element to display information about mapped endpoint
        panelRowAll.add(aEndPointsUp[k].getVarNameLabel());

        // add this line to table
        upArea.add(panelRowAll);
      }
    }
  }

  /**
   * generate headline for lower layer
   */
  private void createHeadlineLow() {

    // generate headline only for lower layer
    KvPanel panelHeadlineLow = new KvPanel(new HorizontalRatioLayout(new int[] {
      20, 15, 70
    } , IPlastAlignments.ALIGN_LCL));

    labelFreeIOLow.setText(textBundle.getString("headerDetailFreeIO"));
    panelHeadlineLow.add(labelFreeIOLow);
    labelFreeIOLow.setPreferredSize(150, IPlastConstants.iDEF_LINE_HEIGHT);

    labelDefectIOLow.setText(textBundle.getString("headerDetailDefectIO"));
    panelHeadlineLow.add(labelDefectIOLow);
    labelDefectIOLow.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + 10, IPlastConstants.iDEF_FIELD_HEIGHT);

    labelVarNameLow.setText(textBundle.getString("headerDetailVarName"));
    panelHeadlineLow.add(labelVarNameLow);

    lowArea.add(panelHeadlineLow);
  }

  /**
   * generate lower layer
   */
  private void createLowArea() { // line wise implementation
    // Same filtering over the first iCntLow lower endpoints, with the same three cells per row,
    // except that the type:index label uses the line height instead of the field height.
    for (int k = 0; k < iCntLow; k++) {

      // do not show endpointText when io is not free oder mapped by user
      if (aEndPointsLow[k].isEndPointFree() || aEndPointsLow[k].isEndPointMapped()) {

        KvPanel panelRowAllLow = new KvPanel();
        panelRowAllLow.setLayout(new HorizontalRatioLayout(new int[] {
          20, 15, 70
        } , IPlastAlignments.ALIGN_LCL));

        // add free endpoint text
        KvsLabel labelFreeEPLow = new KvsLabel();
        labelFreeEPLow.setPreferredSize(150, IPlastConstants.iDEF_LINE_HEIGHT);
        labelFreeEPLow.setText(aEndPointsLow[k].getEndpointGroup().getNameGroupType()
          + ":" + aEndPointsLow[k].getIndex());
        panelRowAllLow.add(labelFreeEPLow);

        // add field for new index
        panelRowAllLow.add(aEndPointsLow[k].getNumfieldIndex());

        // add last field for x/D -info
        panelRowAllLow.add(aEndPointsLow[k].getVarNameLabel(), BorderLayout.EAST);

        lowArea.add(panelRowAllLow);
      }
    }

  }

  /**
   * Returns the count read in the last updateTable, not a fresh value from the group.
   */
  public int getICounterUp() {
    return iCntUp;
  }

  public int getICounterLow() {
    return iCntLow;
  }

  /**
   * Switches texts to the given locale without rebuilding: it reloads the bundle, then sets
   * titles, headline labels and no-free labels on the existing components. Row labels keep their
   * type:index text, which comes from no bundle.
   */
  protected void changeLocale(Locale locale) {
    textBundle = KPResourceBundle.getBundle(IOChangeMask.sRESOURCE_BUNDLE, locale);

    // set same titles as installed before
    String sTypeUp = groupUpper.getNameGroupType();
    // Same title choice as updateTable, so the titles still match the upper group's type after the
    // switch.
    if (sTypeUp.equals(IOChangeConstants.sAI)) {
      upArea.setTitleString(textBundle.getString("headlineAI"));
      lowArea.setTitleString(textBundle.getString("headlineAO"));
    }
    else if (sTypeUp.equals(IOChangeConstants.sDI)) {
      upArea.setTitleString(textBundle.getString("headlineDI"));
      lowArea.setTitleString(textBundle.getString("headlineDO"));
    }
    else if (sTypeUp.equals(IOChangeConstants.sTI)) {
      upArea.setTitleString(textBundle.getString("headlineTI"));
      lowArea.setTitleString("");
    }

    // The headline labels are fields reused by every rebuild, so setting them here also changes
    // the headlines currently on screen.
    labelFreeIOUp.setText(textBundle.getString("headerDetailFreeIO"));
    labelDefectIOUp.setText(textBundle.getString("headerDetailDefectIO"));
    labelVarNameUp.setText(textBundle.getString("headerDetailVarName"));

    labelFreeIOLow.setText(textBundle.getString("headerDetailFreeIO"));
    labelDefectIOLow.setText(textBundle.getString("headerDetailDefectIO"));
    labelVarNameLow.setText(textBundle.getString("headerDetailVarName"));

    labelNoFreeEPsUp.setText(textBundle.getString("lNoFreeEPs"));
    labelNoFreeEPsLow.setText(textBundle.getString("lNoFreeEPs"));
  }

}
