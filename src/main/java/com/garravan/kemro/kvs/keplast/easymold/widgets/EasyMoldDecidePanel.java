/*
 * Same layout and behaviour as EasyMoldConfirmPanel, but the button's inner insets are fixed at 15
 * on every side and there is only a no-argument constructor. jbInit builds a west button column
 * and a centre text area, then looks up EasyMold.sv_iCommand; the button handler writes 2 to it.
 * Exceptions during construction or writing are logged, not thrown.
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

public class EasyMoldDecidePanel extends KvPanel {

    KvPanel kvPanelButton = new KvPanel() ;
    KvPanel kvPanelText   = new KvPanel();
    KvPanel kvPanelValue  = new KvPanel();

    private KvsActionButton buttonNext = new KvsActionButton();
    private KvTextAreaStd textareaStart = new KvTextAreaStd();

    /**
     * Null until the last step of jbInit succeeds; while it is null, button presses write nothing.
     */
    private KVariable kvarCommand = null;
    private static HmiVariableService hmiService =
            HmiVariableService.getService();
    protected final static Category CAT = Category.getInstance(
            EasyMoldDecidePanel.class.getName());

    public EasyMoldDecidePanel()
    {
        try
        {
        	jbInit();
        }
        catch(Exception ex)
        {
            this.CAT.error(ex.toString());
        }
    }
    /**
     * Order matters at the end: the variable lookup comes last, so a failure in any earlier step
     * leaves kvarCommand null.
     */
    private void jbInit() throws Exception 
    {
    	KvLineBorder border = new KvLineBorder(IPlastColors.COL_WHITE);
    	border.setSides(false, false, false, false);
    	this.setLayout(new BorderLayout());
        this.setBorder(border);
        textareaStart.setPreferredLines(3);
                      
        // buttonNext
        kvPanelButton.setPreferredSize(new Dimension(150, 50));
        kvPanelButton.setLayout(new BorderLayout());
        buttonNext.setText("");
        buttonNext.setBackground(Color.lightGray);
        buttonNext.addActionListener(new EasyMoldDecidePanel_buttonNext_actionAdapter(this));

        ComponentSpaceWrapper cswButton = new ComponentSpaceWrapper(buttonNext);
        // Fixed insets; unlike the confirm panel, no constructor lets callers set them.
        cswButton.setInnerInsets(15, 15, 15, 15);
        kvPanelButton.add(cswButton,BorderLayout.CENTER);

        kvPanelText.add(textareaStart);
                
        this.add(kvPanelButton, BorderLayout.WEST);
        this.add(kvPanelText, BorderLayout.CENTER);
        kvarCommand = this.hmiService.getVariable(
        		"EasyMold.sv_iCommand");
    }

    void buttonNext_actionPerformed(ActionEvent e) 
    {
        if(kvarCommand != null) {
            try {
                // Same command value 2 as the confirm panel, so both buttons send an identical
                // command.
                this.hmiService.writeValidValue(kvarCommand, new Integer(2),
                		false);
            } catch(Exception ex) {
                this.CAT.error(ex.toString());
            }
        }
    }

    /**
     * Prepends a newline, so e.g. "Start" is shown as an empty first line followed by "Start"; the
     * area is also made read-only.
     */
    public void setActionText(String text) 
    {
    	// linebreak in front of text
    	textareaStart.setText("\n"+text);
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
    	// Only the preferred width changes, 150 px when shown versus 10 px when hidden; the height
    	// stays 50.
    	if(!enable)
    	{
    		kvPanelButton.setPreferredSize(new Dimension (10,50));
    	}
    	else
    	{
    		kvPanelButton.setPreferredSize(new Dimension (150,50));
    	}
    	repaint();
    }
}
