/*
 * Binds one endpoint slot of a PLC structure array to two widgets: a label showing a variable's
 * short text and a numeric field holding its index. The constructor resolves the slot's sVarName,
 * iIdx and iIdxOld variables and registers this object for their changes. valueChanged mirrors
 * those variables into the label, the cached iIndex and the field. textValueChanged goes the other
 * way: it re-reads iIdxOld and passes the endpoint and the typed number to IOChangeUtils only when
 * they differ. The free/mapped checks combine iIndex, which is set from change events, with
 * iIndexOld, which is set only when the field is edited.
 */
package com.garravan.keplast.io.iochange.model;

import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KString;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.io.iochange.IOChangeMask;
import com.garravan.keplast.io.iochange.IOChangeUtils;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class EndPoint implements TextListener, ValueChangedListener {

  private static HmiVariableService hmiService = HmiVariableService.getService();

  private String sArrayPath;

  private int iIndex = -1;

  private int iIndexOld = -1;

  private int iEndpointId;

  private EndPointGroup myGroup = null;

  private KvNumFieldStd numfieldIndex = null;

  private KLabelTip labelVarName = null;

  private KString kvarSVarName;

  private KNumber kvarIndex = null;

  private KNumber kvarIndexOld = null;

  public EndPoint(String sArrayPath, EndPointGroup myGroup, int iEndpointId) {

    this.sArrayPath = sArrayPath;
    this.myGroup = myGroup;
    this.iEndpointId = iEndpointId;

    labelVarName = new KLabelTip();
    labelVarName.setPreferredSize(400, IPlastConstants.iDEF_LINE_HEIGHT);
    labelVarName.setJustification(32);

    numfieldIndex = new KvNumFieldStd();
    numfieldIndex.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
    numfieldIndex.setDescription("Numfield");
    numfieldIndex.setPostComma(0);
    numfieldIndex.addTextListener(this);
    // The field accepts -1 to 1000, so -1 can be typed; -1 is the old-index value that
    // isEndPointFree treats as not yet mapped.
    Number[] ranges = {new Integer(-1), new Integer(1000)};
    numfieldIndex.setPlausibilityRanges(ranges);

    // If any lookup or cast fails, the variables after it stay null and unregistered, and the
    // constructor still completes.
    try {
      // sArrayPath ends with an open index such as "...EP[3", so the appended "]" closes it and
      // gives "...EP[3].sVarName".
      kvarSVarName = (KString) hmiService.getVariable(sArrayPath + "].sVarName");
      kvarIndex = (KNumber) hmiService.getVariable(sArrayPath + "].iIdx");
      kvarIndexOld = (KNumber) hmiService.getVariable(sArrayPath + "].iIdxOld");
      HmiVariableService.registerVariable(kvarSVarName, null, this, KString.class);
      HmiVariableService.registerVariable(kvarIndex, null, this, KNumber.class);
      HmiVariableService.registerVariable(kvarIndexOld, null, this, KNumber.class);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public int getIndex() {
    return iIndex;
  }

  public int getIndexOld() {
    return iIndexOld;
  }

  public int getEndpointID() {
    return iEndpointId;
  }

  public String getArrayPath() {
    return sArrayPath;
  }

  public KNumber getKVarIndexOld() {
    return kvarIndexOld;
  }

  public EndPointGroup getEndpointGroup() {
    return myGroup;
  }

  /**
   * Free means a current index is set but no old index exists. For example, iIndex 4 with
   * iIndexOld -1 gives true, and iIndex 4 with iIndexOld 2 gives false.
   */
  public boolean isEndPointFree() {
    if ((iIndex >= 0) && (iIndexOld == -1)) {
      return true;
    }
    else {
      return false;
    }
  }

  public boolean isEndPointMapped() {
    if ((iIndex >= 0) && (iIndexOld >= 0)) {
      return true;
    }
    else {
      return false;
    }
  }

  public KvNumFieldStd getNumfieldIndex() {
    return numfieldIndex;
  }

  public KLabelTip getVarNameLabel() {
    return labelVarName;
  }

  public void valueChanged(ValueChangedEvent event) {

    // Events with any nonzero reason are ignored.
    if (event.getReason() != 0) {
      return;
    }

    KVariable kvar = event.getVariable();

    if ( kvar.equals( kvarSVarName)) {
      String name = kvarSVarName.getStringValue();
      if (!name.equals("")) {
        try {
          // strip all "_DEFECT" suffixes before looking up the short text
          while (name.lastIndexOf("_DEFECT") > 0) {
            name = name.substring(0, name.lastIndexOf("_DEFECT"));
          }
          // If the lookup or cast throws, the label keeps the stripped variable name instead of
          // the short text. An empty name is shown as empty text.
          KVariable kvarTemp = hmiService.getTempVariable(name, false);
          name = ( (SysVarTextObject) kvarTemp).getKurzText();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      labelVarName.setText(name);
      labelVarName.repaint();
    }

    else if (kvar.equals(kvarIndex)) {
      iIndex = kvarIndex.getIntValue();
    }

    else if ( kvar.equals( kvarIndexOld)) {
      String sKvarIndexOld = kvarIndexOld.getStringValue();
      String sIndexNF = numfieldIndex.getStringValue();

      // The values are compared as strings, so the field is set only when its text differs from
      // the PLC value.
      if (!sIndexNF.equals(sKvarIndexOld)) {
        numfieldIndex.setValue(getKVarIndexOld().getStringValue());
      }
    }

  }

  public void textValueChanged(TextEvent e) {
    // Edits are dropped while IOChangeMask reports its data as not valid.
    if (IOChangeMask.isDataValid() == false) {
      return;
    }

    // The field's double is truncated toward zero, so 3.0 becomes 3.
    int iTypedInNumber = (int) numfieldIndex.getDoubleValue();

    try {
      // iIdxOld is read through the service before the comparison, and the result is cached in
      // iIndexOld for the free/mapped checks.
      hmiService.readValue(kvarIndexOld);

      iIndexOld = kvarIndexOld.getIntValue();

      // Typing the value the PLC already holds writes nothing. For example, old 5 with typed 5
      // makes no call.
      if (iIndexOld != iTypedInNumber) {
        IOChangeUtils.getInstance().writeEndpointStruct(this, iTypedInNumber);
      }

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
