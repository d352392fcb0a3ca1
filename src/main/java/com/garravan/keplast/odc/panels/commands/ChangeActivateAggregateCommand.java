package com.garravan.keplast.odc.panels.commands;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.io.IOSupport;

/**
 * The user can activate/deactivate the aggregates for the ODC-Sequence.
 *
 */
public class ChangeActivateAggregateCommand extends Command {
  private final static Category LOG = Category.getInstance(ChangeActivateAggregateCommand.class.getName());

  private KBoolean activationFlag;
  private boolean oldState;
  private boolean newState;

  /**
   * Constructor
   *
   * @param activationFlag
   *            PLC flag which indicates if an aggregate is active or not
   * @param newState
   *            new state of the aggregate
   */
  public ChangeActivateAggregateCommand(KBoolean activationFlag, boolean newState) {
    this.activationFlag = activationFlag;
    // The old state is read at construction, not at execute, so undo restores the value seen when
    // the command was built.
    this.oldState = activationFlag.getBooleanValue();
    this.newState = newState;
  }

  /**
   * Executes the command. Writes the new state of the aggregate to the PLC
   */
  public void execute() {
    try {
      // The local PLC variable is updated as well as written through the service, so local reads
      // see the new value at once.
      Object v = new Boolean(this.newState);
      ((KVariable) this.activationFlag).setValue(v);
      HmiVariableService.getService().writeValue(this.activationFlag, v);
    }
    catch (Exception e) {
      LOG.error(e);
    }
    this.refreshProperties();
  }

  /**
   * Undo changing an aggreagte. Writes old state to the PLC
   */
  public void undo() {
    try {
      Object v = new Boolean(this.oldState);
      ((KVariable) this.activationFlag).setValue(v);
      HmiVariableService.getService().writeValue(this.activationFlag, v);
    }
    catch (Exception e) {
      LOG.error(e);
    }
    this.refreshProperties();
  }

  /**
   * After changing state of aggregrates the properties have to be refreshed
   */
  private void refreshProperties() {
    try {
      // Incrementing this counter is what signals the sequence change; only the change of value
      // matters, not the number itself.
      KVariable variable = IOSupport.getVariable("ODC1.sv_iODCSequenceUpdated", false);
      HmiVariableService.getService().writeValue(variable, new Integer(variable.getIntValue() + 1));
    }
    catch (Exception ex) {
      LOG.error(ex);
    }
  }
}
