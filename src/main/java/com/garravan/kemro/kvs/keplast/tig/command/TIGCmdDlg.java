package com.garravan.kemro.kvs.keplast.tig.command;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.keplast.tig.TIG;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.util.ResourceBundle;

/**
 * Dialog für die Abarbeitung von TIG, Kommando 
 */
public class TIGCmdDlg extends KvMessageDialog {

  private static TIGCmdDlg dlg = null;

  private static KvsTextField msgField = null;

  /**
   * A single shared slot, so only one dialog text variable is refreshed at a time.
   */
  private static KVariable[] kVars = new KVariable[1];

  /**
   * Konstruktor.
   * @param title String
   */
  public TIGCmdDlg(String title) {
    super(null, 1, null, 0, title, true);

    ( (Container) getContent()).add(msgField, BorderLayout.CENTER);
  }

  /**
   * Zeigt Dialog, Textvariable
   * @param title String
   * @param kVarDlgTxt KVariable
   */
  public static void showModal(String title, KVariable kVarDlgTxt) {
    // create kvsTextField to display variable directly
    msgField = new KvsTextField() {
      public void setText(String s) {
        // text starting with '#' holds a text id ('#TextID#') to look up
        if (s.startsWith("#")) {
          // For "#Id#rest" this gives "Id#rest"; the second '#' then cuts it down to "Id".
          String stringID = s.substring(1, s.length());

          try {
            // Without a second '#', indexOf returns -1 and substring throws; the catch then shows
            // the raw text.
            stringID = stringID.substring(0, stringID.indexOf("#"));

            ResourceBundle textB = ResourceBundle.getBundle(TIG.TEXTRESOURCE,
                LanguageManager.sharedInstance().getLanguage().getLocale());
            super.setText(textB.getString(stringID));
          }
          catch (Exception ex) {
            ex.printStackTrace();
            // use new TextID with default text
            super.setText(s); // e.g. '#NewID#New Text'
          }
        }
        else {
          super.setText(s);  // default
        }
      }
      // overwrite setVariable in order to deregister in case of 'null'
      public void setVariable(KVariable kVar) {
        if (null == kVar)  {
          // A null argument unregisters from the variable currently bound instead of binding a new
          // one.
          super.delegator.getKVariable().remove(ValueChangedListener.class, delegator);
        }
        else {
          super.setVariable(kVar);
        }
      }
    };

    msgField.setEditable(false);

    // start refresh in order to receive changes in KVariable
    kVars[0] = kVarDlgTxt;
    try {
      // Refresh has to run so changes to the text variable reach the field while the command is
      // busy.
      HmiVariableService.getService().startRefresh(kVars);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    msgField.setVariable(kVarDlgTxt);
    msgField.setPreferredColumns(25);

    // Each call replaces the static dialog and field; earlier instances are not closed here.
    dlg = new TIGCmdDlg(title);

    // border in the dialog's background color
    msgField.setBorderColor(dlg.getBackground());

    // dlg initialisieren
    dlg.setDialogInfoInterface(new KvDialogInfoInterface() {
      public boolean getPressedOption(int option) {
        // Any pressed option clears the static reference; a later commandDone then does nothing.
        TIGCmdDlg.dispose(); // dlg löschen
        return true;
      }
    });
    dlg.startInterrupted(false);     // non-interrupted

    if (KvConstants.DEF_DIAG_PACK) {
      dlg.pack();
    }

    // show dialog
    dlg.showDialog();
    // dont display button while the command runs
    dlg.okButton.setVisible(false);

  }

  /**
   * Meldet das Ende des Command
   * 
   * @param error
   *            boolean
   */
  public static void commandDone(boolean error) {
    // Does nothing if no dialog is open or it was already closed.
    if (dlg != null) {
      System.out.println("dlg.command done");
      // replace icon only in case of error
      if (error) {
        System.out.println("er");
        Image img = (Image) PlastImageLoader.loadStdIcon("error32.gif");
        KvsLabel iconLab = new KvsLabel(img);
        iconLab.setJustification(32);
        
        // remove icon and set error icon
        dlg.getContent().remove(0);
        dlg.getContent().add(iconLab, BorderLayout.WEST);
        // layout schedule 
        dlg.getContent().doLayout();
      }
      
      // remove variable from this dialog
      msgField.setVariable((KVariable) null);

      try {
        HmiVariableService.getService().stopRefresh(kVars);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      // show button again
      dlg.okButton.setVisible(true);
    }
  }

  /**
   * Schließt den Dialog
   */
  public static void dispose() {
    // A second call without showModal in between throws NullPointerException, since dlg is already
    // null.
    dlg.getContent().remove(msgField);
    dlg = null;
  }

}
