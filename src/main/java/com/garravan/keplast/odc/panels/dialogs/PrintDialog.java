/*
 * Print options dialog with one checkbox that writes straight into the given PrintConfiguration
 * whenever it is toggled. The help button is turned into a printer setup button. actionPerformed
 * records whether OK closed the dialog and forwards setup clicks to the base dialog as though they
 * came from OK. Callers read getOkButtonClicked to learn how the dialog was closed.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.keplast.odc.utils.GridBagHelper;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.util.ImageLoader;

import espial.awt.guidef.BooleanDef;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Dialog to select print properties.
 */

public class PrintDialog extends KvDialog {

    //-------------------------------------------------------------------------
    // Attributes
    //-------------------------------------------------------------------------

    private KvCheckBox printProperties;
    /**
     * Set on every button action; it is true only when the last action came from the OK button, so
     * a setup click leaves it false.
     */
    private boolean bOkButtonClicked;

    //-------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------

    public PrintDialog(final PrintConfiguration configuration, IMessageProvider messageProvider) {
        super(2, messageProvider.getString("PrintDialog.Title"), true);

        KvPanel panel = new KvPanel();
        panel.setLayout(new GridBagLayout());

        GridBagHelper helper = new GridBagHelper(panel);

        // Starts from the configuration's current value, so the checkbox shows the choice already
        // stored.
        printProperties = new KvCheckBoxStd();
        printProperties.setState(configuration.getPrintProperties());
        helper.addLeftAligned(printProperties, 1.0F, false);
        helper.addLeftAligned(new KvLabel(messageProvider.getString("PrintDialog.PrintProperties")), 100.0F, true);

        super.okButton.setImagePosition(7);

        // the help button is reused as the printer setup button
        super.helpButton = getHelpButton();
        super.helpButton.setEnabled(true);
        super.helpButton.setIcon(ImageLoader.loadStdIcon("setup32.gif"));
        super.helpButton.setText(messageProvider.getString("PrintDialog.Setup"));
        super.helpButton.setImagePosition(7);
        // The final enabled state depends on whether the print service offers a configuration
        // dialog, and it replaces the earlier setEnabled(true).
        super.helpButton.setEnabled(PrintService.getService().hasConfigDialog());
        super.cancelButton.setImagePosition(7);

        getContent().add(panel);
        setButtonWidths();
        pack();

        // The listener writes into the configuration at once, so a toggle is kept even if the
        // dialog is then cancelled.
        printProperties.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                configuration.setPrintProperties(((BooleanDef) printProperties).getState());
            }
        });
    }

    /** use it instead of getVisible() to detect the closer */
    public boolean getOkButtonClicked() {
        return bOkButtonClicked;
    }

    /**
     * Always returns true; the user's choice reaches callers through the PrintConfiguration passed
     * to the constructor.
     */
    public boolean getPrintProperties() {
        return true;
    }

    public void actionPerformed(ActionEvent ev) {
        bOkButtonClicked = ev.getSource() == super.okButton;

        ActionEvent parentEvent = ev;
        // A setup click is passed to the base class as an event from okButton, so the base
        // handling for OK runs for it, while bOkButtonClicked was already set to false above.
        if (super.helpButton != null && ev.getSource() == super.helpButton) {
            parentEvent = new ActionEvent(super.okButton, ev.getID(), ev.getActionCommand(), ev.getModifiers());
        }
        super.actionPerformed(parentEvent);
    }
}
