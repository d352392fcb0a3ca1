/*
 * Feeds the whole-machine cycle times into the cycle model. setIdx subscribes this element to four
 * system variables, and valueChanged routes each change by its variable-name suffix to the
 * matching duration setter after dividing by one million. setIdx must run before any values can
 * arrive, because only it registers the listeners. Its index argument is not used, since the
 * prefix is fixed. getMovement supplies the row label from a resource bundle.
 */
package com.garravan.kemro.kvs.keplast.cycletime.model;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.MultiResourceBundle;

import java.io.IOException;

public class WholeCycleModelElement extends CycleModelElement {
  void setIdx( int index ) throws
      VartypeException,
      VarNotExistException, IOException,
      NetworkException {
    HmiVariableService var_service = HmiVariableService.getService();
    // The inherited prefix field is set so that every variable name built below starts with
    // system.
    m_varPrefix = "system";

    // The local reference is reused for each lookup; only the listener registration matters, and
    // no variable is kept.
    KVariable m_Var = var_service.
        getVariable(m_varPrefix + ".sv_dCycleTime");
    m_Var.addListener(this);
    m_Var = var_service.getVariable(m_varPrefix + ".sv_dLastCycleTime");
    m_Var.addListener(this);
    m_Var = var_service.getVariable(m_varPrefix + ".sv_dRefCycleTime");
    m_Var.addListener(this);
    m_Var = var_service.getVariable(m_varPrefix + ".sv_dMaxCycleTime");
    m_Var.addListener(this);
  }

  public void valueChanged(ValueChangedEvent ev) {
    KVariable m_Var = (KVariable) (ev.getSource());
    String name = ( (SysVarTextObject) m_Var).getName();

    try {
      if (name.endsWith(".sv_dCycleTime")) {
        // The raw double is scaled down by one million, so 12,500,000 becomes 12.5.
        setActValueDuration( (float) m_Var.getDoubleValue() / 1000000F);
      } else if (name.endsWith(".sv_dLastCycleTime")) {
        setLastValueDuration( (float) m_Var.getDoubleValue() / 1000000F);
      } else if (name.endsWith(".sv_dRefCycleTime")) {
        setRefValueDuration( (float) m_Var.getDoubleValue() / 1000000F);
      } else if (name.endsWith(".sv_dMaxCycleTime")) {
        setLimitValueDuration( (float) m_Var.getDoubleValue() / 1000000F);
      }
    }
    catch (VartypeException var_ex) {}
  }

  public String getMovement() {
    return MultiResourceBundle.getStringResource(
        "com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx", "wholeCycleLbl");
  }
}
