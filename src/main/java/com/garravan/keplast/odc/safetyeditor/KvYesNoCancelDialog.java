/*
 * Extends the message dialog with an extra No button placed second in its button row. showModal
 * builds and shows a modal instance, and setDialogInfoInterface keeps a local copy of the
 * callback. That copy lets actionPerformed report NO_OPTION for the No button before the inherited
 * handling runs.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * Yes/No/Cancel Dialog.
 */

public class  KvYesNoCancelDialog extends KvMessageDialog
{

  public KvButton buttonNo = null;
  public static final int NO_OPTION = 3;
  
  /**
   * Kept here because actionPerformed reads it; stays null until setDialogInfoInterface is called.
   */
  private KvDialogInfoInterface info = null;

  public KvYesNoCancelDialog   (Object message, int messageType, Image westIcon, int optionType, String title, boolean modal)
  {
    super (message, messageType, westIcon, optionType, title, modal);

    buttonNo = new KvButton();
    // Routes No clicks through this class's actionPerformed.
    buttonNo.addActionListener (this);

    // insert the "No" button behind the first button
    buttonPanel.add (buttonNo, 1);
    buttonNo.setIconName(ISafetyEditorImages.ICON_UNDO);

  }

  public static void showModal(Object message, String title, KvDialogInfoInterface info)
  {
    Image i = null;
    i = KvMessageDialog.loadIcon (3, i);
    KvMessageDialog m = new KvYesNoCancelDialog (message,
                                              3,
                                              i,
                                              10,
                                              title,
                                              true);
    // With no callback, a No click still reaches the inherited handling, but NO_OPTION is not
    // reported.
    if (info!= null)
      m.setDialogInfoInterface(info);

    m.startInterrupted (true);
    if (KvConstants.DEF_DIAG_PACK)
      m.pack();
    m.showDialog();

  }

  public void setDialogInfoInterface(KvDialogInfoInterface i)
  {
    info = i;
    super.setDialogInfoInterface(i);
  } // setDialogInfoInterface

  public void actionPerformed (ActionEvent e)
  {
    if (e.getSource () == buttonNo && info != null)
      info.getPressedOption (NO_OPTION);

    // Runs for every button, including No, after any NO_OPTION report.
    super.actionPerformed (e);
  } // actionPerformed
}
