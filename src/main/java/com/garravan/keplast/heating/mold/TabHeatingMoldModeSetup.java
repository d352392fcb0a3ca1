package com.garravan.keplast.heating.mold;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * Tab panel for 6 heating zone panels. Includes a header line for naming conventions.
 * 
 */
public class TabHeatingMoldModeSetup extends KTabPanel {
  
  /** Logger category, shared with the settings mask */
  protected static final Category CAT = Category.getInstance(AbsHeatingMoldSettingsMask.class.getName());

  /** Resource bundle for text strings. */
  public static String sRESOURCE_BUNDLE = AbsHeatingMoldSettingsMask.sRESOURCE_BUNDLE;

  protected KPResourceBundle         textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

  // Layout attributes
  private final static int iLAYOUT_COLUMNS = 2; // Number of columns in layout
  private final static int iLAYOUT_LINES = 4; // Header line plus zone lines

  public final static int iMAX_ZONES_ON_TAB = 6;
  
  // Header labels
  private ModeSensorHeader[]          headers;
 
  // Layout components
  private KvsGridLayout     layoutMain = new KvsGridLayout(iLAYOUT_LINES, iLAYOUT_COLUMNS);
  
  // Panels
  private KvPanel                  panelMain = new KvPanel();

  /**
   * Shows the zones iStartIndex..iEndIndex inclusive. Up to 6 fit; extra zones are not shown.
   */
  public TabHeatingMoldModeSetup(String sDeviceName, int iStartIndex, int iEndIndex) {
    super();
    // Get tab title
    if (iStartIndex == iEndIndex) {
      sTabTitle = String.valueOf(iStartIndex);
    }
    else {
      sTabTitle = iStartIndex + " - " + iEndIndex;
    }
    this.add(panelMain, BorderLayout.NORTH);
    layoutMain.setHgap(3);
    panelMain.setLayout(layoutMain);
    
    // Header line
    int iTotalHeaders = 2;
    // Three zones or fewer fit in the left column, so only one header is shown and the right
    // header cell gets an empty panel.
    if (iEndIndex - iStartIndex < 3) {
      iTotalHeaders -= 1;
    }
    headers = new ModeSensorHeader[iTotalHeaders];
    for (int i = 0; i < headers.length; i++) {     
      headers[i] = new ModeSensorHeader();
      headers[i].updateHeader(textBundle);
      panelMain.add(headers[i]);
    }
    // Fill with empty panels
    for (int i = headers.length; i < iLAYOUT_COLUMNS; i++) {
      panelMain.add(new KvPanel());
    }

    // Fill components
    int iIndex = iStartIndex;    
    int iLine = iStartIndex;
    // Cells are added row by row, two per row, but zones run down the columns. The left column
    // holds start..start+2 and the right holds start+3..start+5. For start 1 and end 4 the order
    // is 1, 4, 2, placeholder, 3, placeholder.
    for (int i = 0; i < iMAX_ZONES_ON_TAB; i++) {
      if (iIndex <= iEndIndex) {
        panelMain.add(new ModeSensorPanel(sDeviceName, iIndex));
      }
      else {
        // Add empty placeholder
        panelMain.add(new ELabel());
      }
      // After the right column, the next row starts at the next left-column zone. Otherwise it
      // jumps by the 3 zone rows (iLAYOUT_LINES minus the header) to the right-column zone.
      if (((i + 1) % iLAYOUT_COLUMNS) == 0) {
        iLine++;
        iIndex = iLine;
      } else {
        iIndex = iIndex + iLAYOUT_LINES - 1;
      }
    }
  }
  
  
  /**
   * Changes the text for this tab panel.
   */
  public void changeLocale(Locale locale) {
    // If loading the bundle fails, the warning is logged and the headers keep their previous
    // texts.
    try {
      textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
      for (int i = 0; i < headers.length; i++) {
        headers[i].updateHeader(textBundle);
      }
    }
    catch (Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
    }
  }

  /**
   * Returns the help id node of this tab.
   */
  public String getHelpIDNode() {
    return "hotrunner";
  }
}
