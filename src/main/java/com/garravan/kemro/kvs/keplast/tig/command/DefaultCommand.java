package com.garravan.kemro.kvs.keplast.tig.command;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;

/**
 * Standard-Handling für ein TIG-Kommando.
 * 
 */
abstract public class DefaultCommand {
  /**
   * Any status other than CMD_RET_OK is reported to the dialog as an error.
   */
  public static final int CMD_RET_OK = 0;
  public static final int CMD_RET_TIMEOUT = 2;
  public static final int CMD_RET_WORKING = -1;

  private KVariable kVarCmdStart = null;
  private KVariable kVarCmdName = null;
  private KVariable kVarCmdText = null;
  private KVariable kVarCmdStatus = null;

  private String cmdParam = null;

  /**
   * One-element array, so commandDone can read the status with the array-based readValues.
   */
  private KVariable[] ykVarRet = new KVariable[1];

  private long time = 0;

  protected boolean mbCmdStart = false;

  private int miStart = 0;

  /**
   * Static list shared by all commands: every listener gets the events of every command and has to
   * check the source itself.
   */
  protected static EventListenerList listenerList = new EventListenerList();

  /** Enthält den Status des letzten Kommandos des Buttons */
  public int commandState = CMD_RET_OK;

  public KVariable getDialogTextVar() {
    return kVarCmdText;
  }

  /**
   * Listener auf iStart; ein gerader Wert meldet das Ende des Kommandos.
   */
  protected ValueChangedListener cmdDoneListener =
                     new ValueChangedListener() {

    public void valueChanged(ValueChangedEvent e) {
      try {
        // Stored even when the value is odd, so the next start counts on from the latest
        // controller value.
        miStart = e.getVariable().getIntValue();

        // Abarbeitung Kommando beendet und das Start-Flag ist gesetzt?
        if (miStart % 2 == 0
            && mbCmdStart
            ) {
          commandDone();
        }
      }
      catch (VartypeException ex) {
        ex.printStackTrace();
      }
    }
  };

  /**
   * Konstruktor.
   */
  public DefaultCommand(String cmdVar) {
    try {
      kVarCmdName = HmiVariableService.getService().getVariable(cmdVar +
          ".sName");
      kVarCmdText = HmiVariableService.getService().getVariable(cmdVar +
          ".sText");
      kVarCmdStatus = HmiVariableService.getService().getVariable(cmdVar +
          ".Status");
      ykVarRet[0] = kVarCmdStatus;

      // Registering iStart here means cmdDoneListener is called for every change of that variable.
      kVarCmdStart = HmiVariableService.registerVariable(cmdVar +
          ".iStart", cmdDoneListener);
     }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Registriert einen KChangeListener für die Kommandos.
   * @param l KChangeListener
   */
  public static void addChangedListener(KChangeListener l) {
    listenerList.add(KChangeListener.class, l);
  }

  /**
   * Entfernt einen KChangeListener
   * @param l KChangeListener
   */
  public static void removeChangedListener(KChangeListener l) {
    listenerList.remove(KChangeListener.class, l);
  }

  /**
   * Destruktor
   */
  public void destroy() {
    // Removes only the iStart listener; the name, text and status variables stay as they are.
    kVarCmdStart.remove(ValueChangedListener.class, cmdDoneListener);
  }

  /**
   * Meldet einen Status weiter
   */
  protected void fireCmdStateChanged(boolean cmdState) {
    // Set before listeners run, so isCmdRunning() already returns the new state inside
    // stateChanged.
    mbCmdStart = cmdState;
    fireCmdStateChanged(this);
  }

  /**
   * Meldet ein Ereignis an alle registrierte Listener
   * @param source DefaultCommand
   */
  protected static void fireCmdStateChanged(DefaultCommand source) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    KChangeEvent e = null;
    // The list holds class/listener pairs, so it steps by two from the last pair; the event is
    // created only once a matching listener is found.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == KChangeListener.class) {
        if (e == null) {
          e = new KChangeEvent(source);
        }
        ( (KChangeListener) listeners[i + 1]).stateChanged(e);
      }
    }
  }

  /**
   * Startet das Kommando.
   * Zunächst wird der Name hineingeschrieben,
   * wenn ein Parameter gesetzt ist.
   */
  public void startCommand() {
    try {
      // Running state is announced first, so the button disables itself and the dialog opens
      // before the controller is written.
      fireCmdStateChanged(true);
      System.out.println("startCommand " + ((SysVarTextObject) kVarCmdStart).getName() +
                         " param " + cmdParam);

      time = System.currentTimeMillis();

      // The name goes out before iStart, so the controller sees the parameter when the start value
      // changes.
      if (cmdParam != null) {
        HmiVariableService.getService().writeValue(kVarCmdName, cmdParam, false);
      }

      // write increased value (avoids that iStart was already reset)
      miStart = (miStart % 2) + miStart + 1;
      HmiVariableService.getService().writeValue(kVarCmdStart, new Integer(miStart),
                                                                       false);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // The command got no status, so the button and the worker see no success.
      commandState = CMD_RET_WORKING;
      fireCmdStateChanged(false);
    }
  }

  /**
   * Setzt den Parameter für das Kommando.
   * @param param String
   */
  public void setCommandParam(String param) {
    cmdParam = param;
  }

  /**
   * Callback der das erfolgreiche oder gescheiterte Abarbeiten
   * des Kommandos signalisiert.
   */
  private void commandDone() {
    try {
      // Stays when the status can't be read, so a failed read shows no success.
      commandState = CMD_RET_WORKING;
      // Refreshes the status from the controller before it is evaluated.
      HmiVariableService.getService().readValues(ykVarRet);

      time = System.currentTimeMillis() - time;
      System.out.println("command done: " +
                         ((SysVarTextObject) kVarCmdStart).getName() +
                         ": status=" + kVarCmdStatus.getIntValue() +
                         " text=" +
                         " time: " + time);
      // Public field; the button reads it when running drops to false, so it must be set before
      // fireCmdStateChanged(false).
      commandState = kVarCmdStatus.getIntValue();
      commandDone(commandState);
      fireCmdStateChanged(false);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      fireCmdStateChanged(false);
    }
  }

  /**
   * Liefert, ob das Kommando gerade läuft.
   * @return boolean
   */
  public boolean isCmdRunning() {
    return mbCmdStart;
  }

  /**
   * Ermöglicht Nachbearbeitung/Dialog, entscheidet über Positiv-/Negativmeldung
   * @param commandState Rückgabe des Kommandos.
   */
  abstract public void commandDone(int commandState);

}
