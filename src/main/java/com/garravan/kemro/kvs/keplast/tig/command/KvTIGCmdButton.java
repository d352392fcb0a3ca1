package com.garravan.kemro.kvs.keplast.tig.command;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button für ein TIG-Kommando
 * 
 */
public class KvTIGCmdButton extends KvButton {
  private DefaultCommand cmd = null;

  private boolean bEnabled = true;
  private boolean bCmdActive = false;
  private boolean bRunning = false;

  /**
   * Konstruktor - ohne Text
   */
  public KvTIGCmdButton(DefaultCommand cmd) {
    this(null, cmd);
  }

  /**
   * Konstruktor.
   * @param text String
   * @param cmd DefaultCommand
   */
  public KvTIGCmdButton(String text, DefaultCommand cmd) {
    try {
      if (text != null) {
        setText(text);
      }

      this.cmd = cmd;

      // event-handling for command done
      DefaultCommand.addChangedListener(new KChangeListener() {
        public void stateChanged(KChangeEvent e) {
          DefaultCommand cmd = (DefaultCommand) e.getSource();

          // Compares with the last state this button saw, no matter which command fired, so any
          // command starting disables all buttons.
          if (bRunning != cmd.isCmdRunning()) {
            // running state changed
            bRunning = cmd.isCmdRunning();

            // Only the button that owns the command opens or updates the dialog.
            if (cmd.equals(KvTIGCmdButton.this.cmd)) {
              if (bRunning) {
                // command was started --> show dialog
                TIGCmdDlg.showModal(getText(), cmd.getDialogTextVar());
              }
              else {
                // done --> report result to dialog
                TIGCmdDlg.commandDone(cmd.commandState != DefaultCommand.CMD_RET_OK);
              }
            }
            // Buttons stay disabled while a command runs and are enabled again when it ends.
            setCmdActive(bRunning);
            repaint();
          }
        }
      });

      this.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          KvTIGCmdButton.this.cmd.startCommand();
        }
      });
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Setzt die Aktivität
   * @param bActive boolean
   */
  private void setCmdActive(boolean bActive) {
    bCmdActive = bActive;
    calcEnabled();
  }

  /**
   * Setzt den Enabled-Status
   * @param bEnabled boolean
   */
  public void setEnabled(boolean bEnabled) {
    this.bEnabled = bEnabled;
    calcEnabled();
    repaint();
  }

  /**
   * Berechnet den Enabled-Status
   */
  private void calcEnabled() {
    // Enabled only when the caller allows it and no command is running.
    super.setEnabled(!bCmdActive && bEnabled);
  }
}
