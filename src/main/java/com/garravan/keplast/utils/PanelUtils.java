package com.garravan.keplast.utils;

import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;

/**
 * Statische Klasse PanelUtils
 */

public class PanelUtils {


  
  /**
   * Index 0 holds the panel name and index 1 the catalog path; both stay null if detection fails,
   * and detection is never retried.
   */
  private static String panelData[] = null;

  /**
   * Liefert den Namen des Panels.
   * 
   * @return Name des Panels. 
   */
  public static String getPanelName() {
    if (panelData == null) detectPanel();
    return panelData[0];
  }

  /**
   * Liefert den Pfad des Panels im Katalog.
   * 
   * @return Pfad des Panels im Katalog. Falls die Detektion oder das Lesen des Pfades fehl er schlaegt wird Null geliefert. 
   */
  public static String getPanelHWPath() {
    if (panelData == null) detectPanel();
    return panelData[1];
  }



  /**
   * Ermittelt den Namen und den Pfad der Hardware des Panels im Katalog.
   * Da der Pfad im Rahmen der uebergebenen Parameter zwangslaeu fig komplett
   * zu ermitteln ist, wird in der Methode auch gleich der symbolische Name
   * ermittelt. Ist darueber bereits Information durch frueheren Aufruf
   * der Methode vorhanden, wird gleich returniert. In einem Durchlauf wird
   * in der Onboard-IO-Sektion des Katalogs versucht, ein Panel-Objekt
   * zu finden. Wird ein solches gefunden, wird versucht, dessen Bezeichnung vom Objekt mit
   * Namen deviceID zu ermitteln. Ist das nicht erfolgreich, wird der Name
   * des Objekts selber verwendet.
   */
  private static synchronized void detectPanel() {

    // The array is created before the lookup, so a failed detection still counts as done and later
    // calls return nulls without searching again.
    if (panelData == null) {
      panelData = new String[2];
    } else {
      return;
    }

    // finde den HW-Baum
    HmiIOService hmiIOService = HmiIOService.getService();

    KCatBaseObjTree[] treeObj = null;
    try {
      // Type 335 is the node type that findHWPath matches to recognise the panel.
      treeObj = hmiIOService.getItemTree(0, "IO.ONBOARD",
          new int[] { 335 }).getChildren();
    } catch(Exception ex) {
      ex.printStackTrace();
    }

    if (treeObj != null) {
      String hwPath =  findHWPath("", treeObj);

      if (hwPath != null) {

        // Panel sollte ermittelbar sein
        KCatBaseObj objPanel = null;
        String panelName = null;

        try {
          objPanel = hmiIOService.getIOItem(0, hwPath);
        } catch(Exception ignored) { }

        if (objPanel != null) {

          // read deviceID from catalog
          try {
            KCatBaseObj objDeviceID = hmiIOService.getIOItem(0,
              hwPath + ".deviceID");
            // A missing deviceID item or an item that is not a KCatStringObj is swallowed, and the
            // object name is used instead.
            panelName = ((KCatStringObj) objDeviceID).getValue();
          } catch(Exception ignored) { }

          // use panel name instead
          if (panelName == null) {
            try {
              String objName = objPanel.getName();
              int idx = objName.lastIndexOf(':');
              if (idx >= 0) {
                // Drops everything from the last ':' on; for example "Panel:1" becomes "Panel".
                objName = objName.substring(0, idx);
              }
              panelName = objName;
            } catch(Exception ignored) {}
          }
          panelData[0] = panelName;
          panelData[1] = objPanel.getFullPath();
        }
      }
    }
  }

  private static String findHWPath(String sHW, KCatBaseObjTree[] tree) {
    if (tree == null)
      return null;

    for (int i = 0; i < tree.length; i++) {
      KCatBaseObj data = tree[i].getData();

      if (data == null) continue;

      if (data.getNodeInfo().getType() == 335)
        return data.getFullPath();

      // Searches the branch below this child; if nothing is found there, later siblings are examined.
      String path = findHWPath(sHW, tree[i].getChildren());
      if (path != null)
        return path;

    }

    return null;
  }
}
