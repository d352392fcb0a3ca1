/*
 * Holds the five EndPoint objects of one device-type and direction pair, and tracks that pair's
 * type name and endpoint count from PLC variables. Paths are built as sGroupPath + iTYPIdx + "]["
 * + iDIRIdx + "].EP[" + n. With type 2, direction 1 and endpoint 3 this gives sGroupPath +
 * "2][1].EP[3", which EndPoint then closes with "].". iCount and sGroupType keep -1 and null until
 * their first change event arrives.
 */
package com.garravan.keplast.io.iochange.model;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KString;
import com.garravan.kemro.plc.variable.KVariable;

public class EndPointGroup implements ValueChangedListener {

  private static HmiVariableService hmiService = HmiVariableService.getService();

  private int iDIRIdx = -1;

  private int iTYPIdx;

  private int iCount = -1;

  private String sGroupType = null;

  private String sGroupPath = null;

  private EndPoint[] aEndPoints = null;

  private KNumber kvarEndpointCount = null;
  private KString kvarStype = null;

  public EndPointGroup(String sGroupPath, int iTYPIdx, int iDIRIdx) {

    this.sGroupPath = sGroupPath + iTYPIdx;
    this.iDIRIdx = iDIRIdx;
    this.iTYPIdx = iTYPIdx;

    // Exactly five endpoints are created, numbered 1 to 5, whatever count the PLC reports in iCnt.
    aEndPoints = new EndPoint[5];
    for (int i = 0; i < aEndPoints.length; i++) {
      aEndPoints[i] = new EndPoint(this.sGroupPath + "][" + iDIRIdx + "].EP[" + (i + 1), this, i + 1);
    }

    try {
      kvarStype = (KString) hmiService.getVariable(this.sGroupPath + "][" + iDIRIdx + "].sType");
      HmiVariableService.registerVariable(kvarStype, null, this, KString.class);
      kvarEndpointCount = (KNumber) hmiService.getVariable(this.sGroupPath + "][" + iDIRIdx + "].iCnt");
      HmiVariableService.registerVariable(kvarEndpointCount, null, this, KNumber.class);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public int getITypIdx() {
    return iTYPIdx;
  }

  public EndPoint[] getEndPoints() {
    return aEndPoints;
  }

  public int getDeviceDirectionIdx() {
    return iDIRIdx;
  }

  public int getDeviceTypeIdx() {
    return iTYPIdx;
  }

  public String getNameGroupType() {
    return sGroupType;
  }

  public int getICount() {
    return iCount;
  }

  /**
   * Unlike EndPoint, this handler does not filter events by reason.
   */
  public void valueChanged(ValueChangedEvent event) {

    KVariable kvar = event.getVariable();

    if (kvar.equals(kvarEndpointCount)) {
      iCount = kvarEndpointCount.getIntValue();
    }
    else if (kvar.equals(kvarStype)) {
      sGroupType = ( (KVariable) kvarStype).getStringValue();
    }
  }
}
