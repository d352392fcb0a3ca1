/*
 * Keeps the current machine operation mode as a singleton and passes each change to registered
 * listeners. On creation it registers the PLC variable named by the OperationModeVariable config
 * key with HmiVariableService, with itself as the value listener, and starts refreshing it. Value
 * callbacks with reason 0 store the new int mode and fire it to the listener list. A listener
 * receives the current mode as soon as it is added. A busy flag drops any fire request that
 * arrives while a notification is already running.
 */
package com.garravan.keplast.general;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.MemoryErrorLogger;

import java.util.EventListener;

/**
 * Class for distributing Operation Mode changes
 * 
 */
public class OperationModeAdmin implements ValueChangedListener {

  protected static final Category CAT = Category.getInstance("OperationModeAdmin");

  /**
   * This is true only while fireOpModeChanged is walking the listeners; a nested call made from a
   * listener returns at once.
   */
  protected boolean opModeChangeActive = false;

  /**
   * One event object is created on the first fire and then reused through setMode for every later
   * fire.
   */
  private OperationModeChangedEvent changeEvent;

  private EventListenerList eventListenerlist;

  //------ Operation modes from variables

  private KVariable kvarOpderationMode = null;

  /**
   * This stays at the int default 0, the OP_MODE_SETUP value, until the first reason-0 change
   * arrives.
   */
  private int iOperationMode;

  private static OperationModeAdmin instance = null;

  /**
   * Constructor for OperationModeAdmin
   */
  private OperationModeAdmin() {

    String sVariableName = Config.getStringProperty("OperationModeVariable", "system.sv_OperationMode");
    try {
      kvarOpderationMode = HmiVariableService.registerVariable(sVariableName, this,
        KNumber.class);
      HmiVariableService.getService().startRefresh(new KVariable[] { kvarOpderationMode });
    }
    catch (Exception ex) {
      // If registration fails, no callbacks can arrive, so getOperationMode keeps returning 0.
      CAT.error("Variable for operation mode not found!", ex);
    }

  }

  public static OperationModeAdmin getInstance() {

    if (instance == null) {
      instance = new OperationModeAdmin();
    }
    return instance;
  }

  public void addListener(OperationModeChangedListener l) {

    add(OperationModeChangedListener.class, l);
    // A new listener is given a fresh event carrying the mode cached at that moment, not the
    // shared changeEvent.
    l.operationModeChanged(new OperationModeChangedEvent(this, iOperationMode));
  }

  public void removeListener(OperationModeChangedListener l) {

    remove(OperationModeChangedListener.class, l);
  }

  private void add(Class t, EventListener l) {

    // The list is created lazily, so it also comes back after removeAllListeners has cleared it.
    if (eventListenerlist == null) {
      eventListenerlist = new EventListenerList();
    }

    eventListenerlist.remove(t, l);
    eventListenerlist.add(t, l);
  }

  public void remove(Class t, EventListener l) {

    if (eventListenerlist != null) {
      eventListenerlist.remove(t, l);
    }
  }

  /**
   * Method which removes all listener
   * 
   */
  public void removeAllListeners() {

    // While the list is null, fireOpModeChanged returns without notifying anyone.
    eventListenerlist = null;
  }

  public void fireOpModeChanged(int iNewOpMode) {

    // Guard against recursive changes
    if (eventListenerlist == null || opModeChangeActive) {
      return;
    }

    opModeChangeActive = true;
    // The index starts at -1 so the error handler can tell whether the loop had reached a listener
    // before the throw.
    int i = -1;
    Object[] list = eventListenerlist.getListenerList();

    try {
      if (changeEvent != null) {
        changeEvent.setMode(iNewOpMode);
      }
      else {
        changeEvent = new OperationModeChangedEvent(this, iNewOpMode);
      }

      // The list holds pairs of listener class and listener and is walked from the last pair back;
      // with three pairs (length 6), i takes the values 4, 2 and 0.
      for (i = list.length - 2; i >= 0; i -= 2) {
        if (list[i] == OperationModeChangedListener.class) {

          ((OperationModeChangedListener) list[i + 1]).operationModeChanged(changeEvent);
        }
      }
    }
    catch (java.lang.OutOfMemoryError me) {
      // The reference held in MemoryErrorLogger.memBuffer is cleared and a garbage collection is
      // requested before the memory error is logged with the thread name.
      MemoryErrorLogger.memBuffer = null;
      System.gc();
      MemoryErrorLogger.logMemError(Thread.currentThread().getName());
    }
    catch (Throwable t) {
      CAT.error("Execption in operation mode changed", t);
      // The bounds check skips naming a listener when the throw happened before the loop, for
      // example in setMode, with i still -1.
      if (i >= 0 && i + 1 < list.length) {
        try {
          CAT.error("Listener that causes exception " + list[i + 1]);
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
    finally {
      // The flag is cleared in finally, so a listener that throws does not block later
      // notifications.
      opModeChangeActive = false;
    }
  }

  public void valueChanged(ValueChangedEvent event) {

    // only a plain value change (reason 0) updates the mode
    switch (event.getReason()) {
    case 0:
      try {
        // If the variable cannot give an int, the previous mode is kept and is still fired to the
        // listeners.
        iOperationMode = event.getVariable().getIntValue();

      }
      catch (VartypeException vte) {
      }
      fireOpModeChanged(iOperationMode);
      return;
    default:
      return;
    }
  }

  /**
   * Returns the operation mode.
   * 
   * @return int
   */
  public int getOperationMode() {

    return iOperationMode;
  }
}
