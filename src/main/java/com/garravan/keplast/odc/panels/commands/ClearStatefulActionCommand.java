/*
 * Resets a stateful action to its default state by swapping mementos: execute saves the current
 * state for undo, and undo saves the cleared state so a later execute can reapply it.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.core.IMemento;
import com.garravan.keplast.odc.model.core.IStatefulAction;

public class ClearStatefulActionCommand extends Command {
  private IStatefulAction action;

  private IMemento redoState;
  private IMemento undoState;

  public ClearStatefulActionCommand(IStatefulAction action) {
    this.action = action;
    this.redoState = action.createDefaultState();
  }

  public void execute() {
    undoState = action.saveState();
    action.restoreState(redoState);
  }

  public void undo() {
    redoState = action.saveState();
    action.restoreState(undoState);
  }
}
