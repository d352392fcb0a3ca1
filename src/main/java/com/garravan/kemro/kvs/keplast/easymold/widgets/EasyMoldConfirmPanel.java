/*
 * Builds a panel with a button column on the west and a read-only text area in the centre.
 * Pressing the button writes the integer 2 to the variable EasyMold.sv_iCommand through the static
 * HmiVariableService. Both constructors run jbInit, which lays out the components and then looks
 * up that variable; any exception there is only logged, so construction always returns. Callers
 * then fill in texts with setActionText and setButtonText, and show or hide the button with
 * enableButton, which also resizes its column.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvLineBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class EasyMoldConfirmPanel extends KvPanel {

    KvPanel kvPanelButton = new KvPanel() ;
    KvPanel kvPanelText   = new KvPanel();
    KvPanel kvPanelValue  = new KvPanel();

    private KvsActionButton buttonNext = new KvsActionButton();
    private KvTextAreaStd textareaStart = new KvTextAreaStd();

    /**
     * Stays null if the lookup finds nothing or jbInit fails before reaching it; the button
     * handler then does nothing.
     */
    private KVariable kvarCommand = null;
    /**
     * Static, so every instance of this panel shares one service reference.
     */
    private static HmiVariableService hmiService =
            HmiVariableService.getService();
    protected final static Category CAT = Category.getInstance(
            EasyMoldConfirmPanel.class.getName());

    /**
     * Inner insets around the button, 15 each by default; they are read only in jbInit, so they
     * must be set before it runs.
     */
    private int inset_top = 15;
    private int inset_left = 15;
    private int inset_bottom = 15;
    private int inset_right = 15;

    public EasyMoldConfirmPanel() {
        try {
            jbInit();
        } catch(Exception ex) {
            this.CAT.error(ex.toString());
        }
    }

    public EasyMoldConfirmPanel(int inset_top, int inset_left, 
    							       int inset_bottom, int inset_right) 
    {
    	// Assigned before jbInit so that the button wrapper gets these values instead of the
    	// defaults.
    	this.inset_top = inset_top;
    	this.inset_left = inset_left;
    	this.inset_bottom = inset_bottom;
    	this.inset_right = inset_right;
    	try {
            jbInit();
        } catch(Exception ex) {
            this.CAT.error(ex.toString());
        }
    }
    private void jbInit() throws Exception 
    {
    	KvLineBorder border = new KvLineBorder(IPlastColors.COL_WHITE);
    	border.setSides(false,false,false,false);  
    	this.setLayout(new BorderLayout());
        this.setBorder(border);
        textareaStart.setPreferredLines(3);
                      
        // buttonNext
        kvPanelButton.setPreferredSize(new Dimension (150,50));
        kvPanelButton.setLayout(new BorderLayout());
        buttonNext.setText("");
        buttonNext.setBackground(Color.lightGray);
        buttonNext.addActionListener(new EasyMoldConfirmPanel_buttonNext_actionAdapter(this));

        ComponentSpaceWrapper cswButton = new ComponentSpaceWrapper(buttonNext);
        cswButton.setInnerInsets(inset_top, inset_left, inset_bottom, inset_right);
        kvPanelButton.add(cswButton,BorderLayout.CENTER);

        kvPanelText.add(textareaStart);
                
        this.add(kvPanelButton, BorderLayout.WEST);
        this.add(kvPanelText, BorderLayout.CENTER);
        kvarCommand = this.hmiService.getVariable("EasyMold.sv_iCommand");
    }

    void buttonNext_actionPerformed(ActionEvent e) 
    {
        if(kvarCommand != null) {
            try {
                // Writes command value 2; a failure is only logged and the press has no other
                // effect.
                this.hmiService.writeValidValue(kvarCommand, new Integer(2),false);
            } catch(Exception ex) {
                this.CAT.error(ex.toString());
            }
        }
    }

    public void setActionText(String text) 
    {
    	// linebreak in front of text
    	textareaStart.setText("\n"+text);
    	// Made read-only on every call, so text set here cannot be edited by the user.
    	textareaStart.setEditable(false);
    }
    
    public void setButtonText(String text) {
    	buttonNext.setText(text);
    }
    /**
     * if button is not enabled shrink panel otherwise expand it
     * @param enable
     */
    public void enableButton(boolean enable)
    {
    	buttonNext.setVisible(enable);
    	if(!enable)
    	{
    		// Hidden button: the column shrinks to 10 px wide but keeps its 50 px height, so the
    		// centre text area gains about 140 px of width.
    		kvPanelButton.setPreferredSize(new Dimension (10,50));
    	}
    	else
    	{
    		kvPanelButton.setPreferredSize(new Dimension (150,50));
    	}
    	repaint();
    }
}
