/*
 * Shows one wizard action as a bar with an image on the west and read-only text in the centre. The
 * east side holds either a button that writes CMD_NEXT to EasyMold.sv_iCommand or a read-only
 * number field bound to a PLC variable. Callers fill the bar through setImage, setActionText and
 * setButtonText, and switch the east side with enableButton or enableValue. Unlike EMButtonPanel,
 * it does not listen to the command variable and disables nothing after a click.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvLineBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class EasyMoldActionPanel extends KvPanel {

    KvPanel kvPanelButton = new KvPanel();
    KvPanel kvPanelImage = new KvPanel();
    KvPanel kvPanelText = new KvPanel();
    KvPanel kvPanelValue = new KvPanel();
    private KNumFieldText numfieldActTime = new KNumFieldText();
    private KvsActionButton buttonNext = new KvsActionButton();

    private KvTextAreaStd textareaStart = new KvTextAreaStd();

    private KVariable kvarCommand = null;
    private static HmiVariableService hmiService = HmiVariableService.getService();
    protected static final Category CAT = Category.getInstance(EasyMoldActionPanel.class.getName());


    /**
     * Any exception from building the panel is logged, not thrown. Because the variable lookup is
     * the last step, the layout is complete in that case, but kvarCommand stays null and the
     * button does nothing.
     */
    public EasyMoldActionPanel() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            CAT.error(ex.toString());
        }
    }

    private void jbInit()
        throws Exception {

        KvLineBorder border = new KvLineBorder(IPlastColors.COL_WHITE);
        border.setSides(true, true, true, true);
        this.setLayout(new BorderLayout());
        this.setBorder(border);
        this.setBackground(IPlastColors.COL_PLAST_GREEN);

        textareaStart.setPreferredLines(3);
        textareaStart.setForeground(Color.white);

        kvPanelImage.setPreferredSize(new Dimension(100, 50));
        kvPanelImage.setBackground(IPlastColors.COL_PLAST_GREEN);
        kvPanelText.setBackground(IPlastColors.COL_PLAST_GREEN);

        kvPanelButton.setPreferredSize(new Dimension(150, 50));
        kvPanelButton.setLayout(new BorderLayout());

        buttonNext.setText("");
        buttonNext.setBackground(Color.lightGray);
        buttonNext.addActionListener(new EasyMoldActionPanel_buttonNext_actionAdapter(this));

        ComponentSpaceWrapper cswButton = new ComponentSpaceWrapper(buttonNext);
        cswButton.setInnerInsets(15,15,15,15);

        cswButton.setBackground(IPlastColors.COL_PLAST_GREEN);
        kvPanelButton.add(cswButton,BorderLayout.CENTER);

        kvPanelText.add(textareaStart);
        this.add(kvPanelImage,BorderLayout.WEST);
        this.add(kvPanelText,BorderLayout.CENTER);
        this.add(kvPanelButton,BorderLayout.EAST);

        //Variable
        kvarCommand = hmiService.getVariable("EasyMold.sv_iCommand");

    }

    /**
     * Each click writes CMD_NEXT once. With no command variable or a failed write, nothing changes
     * except a log entry.
     */
    void buttonNext_actionPerformed(ActionEvent e) {
        if (kvarCommand != null) {
            try {
                hmiService.writeValidValue(kvarCommand,new Integer(EMConstants.CMD_NEXT),false);
            }
            catch (Exception ex) {
                CAT.error(ex.toString());
            }
        }
    }

    /**
     * Every call makes the text area read-only again.
     */
    public void setActionText(String text) {
        textareaStart.setText(text);
        textareaStart.setEditable(false);
    }

    public void setImage(KvsBitmap image) {
        kvPanelImage.add(image);
    }

    public void setButtonText(String text) {
        buttonNext.setText(text);
    }

    /**
     * The button is hidden, but its panel stays at a width of 10 instead of being removed, keeping
     * a narrow strip on the east side; enabling restores the width of 150.
     */
    public void enableButton(boolean enable) {

        buttonNext.setVisible(enable);

        if (!enable) {
            kvPanelButton.setPreferredSize(new Dimension(10, 50));
        } else {
            kvPanelButton.setPreferredSize(new Dimension(150, 50));
        }
        this.repaint();
    }

    /**
     * With true, the button panel is taken out and kvPanelValue, holding a read-only number field
     * bound to the named variable, takes the east side. A failed lookup is logged and the field is
     * still added, without a variable. With false, the button panel is removed and added back on
     * the east.
     */
    public void enableValue(boolean enable, String variable) {

        if (enable) {
            kvPanelButton.setPreferredSize(new Dimension(10, 50));

            buttonNext.setVisible(false);
            this.remove(kvPanelButton);
            kvPanelValue.setPreferredSize(new Dimension(150, 50));

            try {
                KVariable kvar = hmiService.getVariable(variable);
                numfieldActTime.setVariable(kvar.getName());
                numfieldActTime.setEditable(false);
                numfieldActTime.setUnitVisible(true);
                numfieldActTime.setText("");
                numfieldActTime.setJustificationText(33);
            }
            catch (Exception ex) {
                CAT.error(ex.toString());
            }

            ComponentSpaceWrapper cswValue = new ComponentSpaceWrapper(numfieldActTime);
            cswValue.setInnerInsets(15,15,15,15);
            cswValue.setBackground(IPlastColors.COL_PLAST_GREEN);
            kvPanelValue.add(cswValue,BorderLayout.CENTER);

            this.add(kvPanelValue,BorderLayout.EAST);
            this.repaint();
        } else {
            this.remove(kvPanelButton);
            // Restores the full button width and shows the button again.
            kvPanelButton.setPreferredSize(new Dimension(150, 50));
            buttonNext.setVisible(true);
            this.add(kvPanelButton,BorderLayout.EAST);
            this.repaint();

        }
    }
}
