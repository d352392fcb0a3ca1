package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.HorizontalRatioLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastAlignments;
import com.garravan.keplast.general.IPlastConstants;

import espial.awt.ELabel;
import espial.awt.borders.BaseBorder;
import espial.awt.guidef.BooleanDef;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

/**
 * The KRadioButtonGroupText is a combination of several <code>KRadioButtons</code> (group) 
 * and a description text in front of the buttons.<br>
 * The buttontexts are taken from the text list of the variable's format.<br>
 * Radio button with appropriate index will be selected for current value.<br>
 * If a button is pressed the corresponding variable is set to this index.<br>
 * The button texts are updated when the variable changes.
 */

public class KRadioButtonGroupText
    extends   KvPanel
    implements IKPWidgetsConstants
{
    /**
     * Description label in front of the buttons.
     */
    private KShortVarLabelTip  m_labelText;
    /**
     * This border gets a 3-pixel left outer inset in the constructor.
     */
    private KvEmptyBorder      border = new KvEmptyBorder();    
    /**
     * Radio button group of the widget.
     */
    private KvBooleanGroup     m_buttonGroup;
    
    /**
     *  Currently selected Button 
     */
    KRadioButtonStd        m_selectedButton = null;
    
    /**
     * Radio button array; entries without text stay null.
     */
    private KRadioButtonStd[]  m_radioButtons;    
    
    /**
     * the main variable of the widget.
     */
    private String             m_sVariableName;
    
    KVariable                  m_kVar;
    
    /**
     * temporary source of enable-conditions
     */
    private boolean m_bEnabled= true;

    private int                m_iButtonsCount; 
    private int                m_iAllocCount;
    
    
    /**
     * Default constructor. iButtonsCount and iAllocButtons are -1.
     */
    public KRadioButtonGroupText()
    {
        // A value of -1 for both counts means one button per format text and no padding with empty
        // labels.
        this( -1, -1);
    }
    
    /**
     * <p>Constructor which defines the number of allocated components.
     * @param   iAllocButtons
     */
    public KRadioButtonGroupText( int iAllocButtons)
    {
        this( -1, iAllocButtons);
    }    
    
    /**
     * @param   iButtonsCount The count of buttons which be displayed; -1 uses the number of texts.
     * @param   iAllocButtons Number of allocated components; free places are filled with empty labels.
     */
    public KRadioButtonGroupText( int iButtonsCount, int iAllocButtons)
    {
        ((BaseBorder)border).setOuterInsets(0, 3, 0, 0);
        setBorder(border);
        // The layout is given an empty ratio array; children are added later by createLabel and
        // initComp.
        setLayout(new HorizontalRatioLayout(new int[] {}, IPlastAlignments.ALIGN_LLLLLL));
        m_iButtonsCount= iButtonsCount;
        m_iAllocCount=iAllocButtons;
    }
    
      
    /**
     * <p>
     * Insert a label in front of the Radio button row and sets its text.
     * 
     * @param sText    Text to display. visu code is supported.
     * @return         Textlabel
     */
    public KvLabel setLabelText( String sText)
    {
        createLabel();
        m_labelText.setText( sText);
        return m_labelText;
    }
    
    /**
     * <p>
     * Insert a label in front of the Radio button row and sets its variable.
     *
     * @param kVar     Variablename.
     * @return         Labelfield
     * @see #setLabelText    If you want to defined the text without variable
     */
    public KvLabel setLabelTextFromVariable(String kVar)
    {
        createLabel();
        m_labelText.setVariable( kVar);
        return m_labelText;
    }
    /**
     * Creates the Description label
     */
    protected void createLabel()
    {
        // The label is created only once, so calling setLabelText and setLabelTextFromVariable
        // repeatedly reuses the same label.
        if (m_labelText == null)
        {
            m_labelText= new KShortVarLabelTip();
            m_labelText.setJustification(32);
            // The label is inserted at index 0, so it stays in front even if it is created after
            // the buttons.
            add( m_labelText, 0);
        }
    }

       
    /**
     * Returns the variable bound to the radio buttons.
     */
    public KVariable getKVariable()
    {
        return m_kVar;       
    }
    
    public void setVariable(final String sVariable)
    {
        m_sVariableName = sVariable;
        
        try
        {
            // Any failure here is printed and ignored, which leaves m_kVar and the buttons in
            // their previous state.
            m_kVar = HmiVariableService.getService().getVariable(
                                                 m_sVariableName);
            
            // The buttons are built before the listener is registered. Calling this a second time
            // adds a new set of buttons without removing the old ones.
            initComp(m_kVar);
            
            HmiVariableService.registerVariable(
                                          m_sVariableName,
                                          new ValueChangedListener()
            {
                public void valueChanged(ValueChangedEvent e)
                {
                    try
                    {
                        KVariable kvar = (KVariable) ((EventObject) e).getSource();
                        try
                        {
                            // texts are only updated if the value can be read
                            kvar.getStringValue();
                            // These reads act only as a check: if either one throws, the text
                            // update is skipped but the selection update below still runs.
                            kvar.getIntValue();

                            updateButtonTexts();
                        }
                        catch (Exception ex)
                        {}

                        // The integer value is used as the index of the button to select.
                        updateSelection(kvar.getIntValue());
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    
    protected void updateSelection ( int value)
    {
	// The previous button is always cleared first, so at most one button stays selected.
	if ( m_selectedButton != null)
	{
		((BooleanDef)m_selectedButton).setState( false);
	}
	// A value that is negative or too large leaves no button selected; an index whose slot has no
	// text also selects nothing.
	if ( value >= 0 && value < m_radioButtons.length)
	{
		m_selectedButton = m_radioButtons[ value];	
		if ( m_selectedButton != null)
			((BooleanDef)m_selectedButton).setState( true);
	}
	else
	{
		 m_selectedButton = null;
	}
    }
    
    protected void initComp(KVariable kVar)
    {
	    int len;
	String [] texts = kVar.getFormat().getTextList();

	    // A configured count overrides the number of texts. If the count is larger, the extra
	    // slots stay null; if smaller, texts beyond it are ignored.
	    if (m_iButtonsCount > -1)
	    {
	        len= m_iButtonsCount;
	    }
	    else
	    {
	        len= texts.length;
	    }
        m_buttonGroup= new KvBooleanGroup();

	    m_radioButtons = new KRadioButtonStd[len];
	
		// For example, with 5 texts and m_iButtonsCount 3, only buttons 0 to 2 are created.
		int	maxbtn= Math.min(texts.length, len);
	
		for (int i= 0; i < maxbtn; i++)
		{
		    // display only buttons with text
		    if (!texts[i].trim().equals(""))
		    {
	    		m_radioButtons[i] = new KRadioButtonStd();
	    		// The index is stored as the action command; the listener parses it back to get
	    		// the value to write.
	    		m_radioButtons[i].setActionCommand(""+i);
	    		m_radioButtons[i].setText(texts[i]);
	    		m_radioButtons[i].initVisCtrl(kVar);

	    		m_radioButtons[i].addItemListener(new ItemListener()
	    		{
		    		/**
		    		 * Is radio button selected? Write its index to the variable.
		    		 * @param   e
		    		 */
        			public void itemStateChanged(ItemEvent e)
        			{
		    			if (((KRadioButtonStd)e.getSource()).isSelected())
		    			{
                            m_selectedButton = (KRadioButtonStd)e.getSource();
                            try
		    			    {
		    			        int val = Integer.parseInt( m_selectedButton.getActionCommand());
           			            // IEC type 14 is written as a Boolean
           			            if (m_kVar.getIecType() == 14)
           			            {
           			    		    // For IEC type 14 the index is written as a Boolean: 1 gives
           			    		    // true, and any other index gives false.
           			    		    HmiVariableService.getService().writeValue( m_kVar, new Boolean( val == 1 ));
           			            }
           			            else
           			            {
               			            HmiVariableService.getService().writeValue( (KVariable)m_kVar, new Integer( val));
           			            }
                            }
		    			    catch (Exception ex)
			    		    {
			    		        ex.printStackTrace();
			    		    }
		    			}
		    		};
		    	});
	    		m_radioButtons[i].setBooleanGroup(m_buttonGroup);
	    		add(m_radioButtons[i]);
		    }
		}
	
	    // Empty labels pad the panel until it has m_iAllocCount children. Labels and buttons
	    // already added count toward that total.
	    if ((m_iAllocCount > -1)  && (m_iAllocCount > m_iButtonsCount))
	    {
	        for (int i= getComponentCount(); i < m_iAllocCount; i++)
	        {
	            add( new ELabel());
	        }
	    }
    }


    /**
     * Sets the number of buttons.
     * 
     * Hint: call this function BEFORE setVariable
     * 
     * @param   iCount
     */
    public void setButtonsCount( int iCount)
    {
        m_iButtonsCount = iCount;
    }

    /**
     * Sets the number of components allocated for this panel. Free places are
     * filled with empty labels.
     * 
     * Hint: call this function BEFORE setVariable
     * @param   iCount
     */
    public void setAllocatedCompCount( int iCount)
    {
        m_iAllocCount = iCount;
    }    


    void updateButtonTexts()
    {
        // button-texts of the radio buttons have to be updated if the format texts have changed
       
        String [] texts = m_kVar.getFormat().getTextList();
        
        // This assumes the text list is at least as long as the button array; a shorter list
        // throws, which the caller catches.
        for(int i= 0, len= m_radioButtons.length; i < len; i++)
        {
            if (m_radioButtons[i] != null)
            {
				m_radioButtons[i].setText(texts[i]);                
                m_radioButtons[i].invalidate();
                m_radioButtons[i].validate();
            }
        }
    }
    
    public String getVariable()
    {
        return m_sVariableName;
    }
 
    /*
     * Enables or disables a single button; iButton is 1-based.
     */
    public void setEnabled( int iButton, boolean bEnabled)
    {
        // iButton is 1-based. A value of 0 or less throws an array index exception.
        if (iButton <= m_radioButtons.length)
        {
            if (m_radioButtons[ iButton- 1] != null)
            {
                m_radioButtons[ iButton- 1].setEnabled( bEnabled);
            }
        }
    }
        
    public void setPreferredSizeRadioButtons(int width, int height)
    {
        // Like the other bulk setters, this throws if called before setVariable, because
        // m_radioButtons is still null until then.
        for(int i= 0, len= m_radioButtons.length; i < len; i++)
	    {
	        if (m_radioButtons[i] != null)
	        {
	            m_radioButtons[i].setPreferredSize(width, height);
	        }
	    }
    }
    
    public void setFontRadioButtons(Font fnt)
    {
        for(int i= 0, len= m_radioButtons.length; i < len; i++)
	    {
	        if (m_radioButtons[i] != null)
	        {
	            m_radioButtons[i].setFont(fnt);
	        }
	    }
    }
    
    public void setPreferredSizeText(int width, int height)
    {
        if (m_labelText != null)
        {
            m_labelText.setPreferredSize(width, height);
        }
    }

    public void setFontText(Font fnt)
    {
        if (m_labelText != null)
        {
            m_labelText.setFont(fnt);
        }
    }

    public void setEnabled(boolean bEnabled)
    {
        // The stored flag is what isEnabled returns. Buttons created later do not take this state.
        m_bEnabled= bEnabled;
        for(int i= 0, len= m_radioButtons.length; i < len; i++)
	    {
	        if (m_radioButtons[i] != null)
	        {
	            m_radioButtons[i].setEnabled(m_bEnabled);
	        }
	    }
    }    

    /**
     * Returns the configured number of buttons (-1 if taken from the texts). 
     * 
     * @return  configured number of Radiobuttons.
     */
    public int getButtonsCount()
    {
        return m_iButtonsCount;
    }

    /**
     * Returns the state of enable. It is only valid if the setEnabled(boolean bEnabled) has 
     * been called.
     * 
     * @return  status of enabled.
     */
    public boolean isEnabled()
    {
        return m_bEnabled;
    }
    
    /**
     * Returns number of allocated components for this panel
     * @return
     */
    public int getFieldsCount()
    {
        return m_iAllocCount;
    }    

    
    public Dimension getPreferredSize()
    {
        // Only the width follows the children; the height is fixed to the default line height.
        return new Dimension( super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
    }
    /**
     * Returns the text
     */
    public String getLabelText()
    {
        // This throws if no label has been created yet.
        return m_labelText.getText();
    }    
    
} // end of class
