package com.garravan.keplast.widgets.baselayout;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.OverlayLayout;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.header.KPMaskHeader;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.kvs.widgets.KvsDateTimeLabel;
import com.garravan.kemro.kvs.widgets.KvsHeader;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.kvs.widgets.KvsSymbolDisplay;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.simulation.Simulation;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.keplast.widgets.AlarmDisplayPlast;
import com.garravan.keplast.widgets.Separator;

import java.awt.BorderLayout;
import java.awt.Image;
import java.beans.Beans;

/**
 * This panel shows the header information of a mask. It contains mainly the title and different status information.
 */
public class DefaultPlastHeaderPanel extends KvPanel implements ValueChangedListener {

    private static final long serialVersionUID = 1L;
    
    private KvsLabel labelUserName=new KLabelTip();
    private KvsLabel labelUserLevel=new KLabelTip();
    // Maskentitel
    private KvsHeader maskHeaderLabel = null;

    // Kundenlogo
    private KvsBitmap bmpOEMLogo = new KvsBitmap();

    // Betriebsart
    private KvsSymbolDisplay symbolOperationMode = new KvsSymbolDisplay();
    private KvsBitmap bmpSimulationMode = new KvsBitmap();

    private KvsSymbolDisplay symbolState1 = new KvsSymbolDisplay();
    private KvsSymbolDisplay symbolState2 = new KvsSymbolDisplay();
    private KvsSymbolDisplay symbolState3 = new KvsSymbolDisplay();
    private KvsSymbolDisplay symbolState4 = new KvsSymbolDisplay();
    private KvsSymbolDisplay symbolState5 = new KvsSymbolDisplay();
    private KvsSymbolDisplay symbolState6 = new KvsSymbolDisplay();

    private AlarmDisplayPlast alarmDisplay = null;

    /**
     * This default is bound when the panel is built, unless it is running in the designer.
     */
    private String sVariableOperationMode = "system.sv_OperationMode";
    
    /**
     * These two fields stay null in the designer and when the variable lookup fails.
     */
    private KVariable kvarSimulate=null;
    private KVariable kvarExhibitionMode=null;

    /**
     * The constructor for the <BR>
     * <UL>
     * <LI>Mask Title,
     * <LI>Image for OEM Logo
     * </UL>
     * <BR>
     */
    public DefaultPlastHeaderPanel() {
        super();

        KvTitledBorder kbrdr = new KvTitledBorder();
        kbrdr.setTitle(null);
        kbrdr.setInnerInsets(6, 0, 6, 0);
        kbrdr.setOuterInsets(0, 0, 0, 0);
        // Only two of the four sides get a border line. The insets above apply to those same
        // edges.
        kbrdr.setSides(true, false, true, false);
        this.setBorder(kbrdr);


        
        //Create the main content panel (the right part of the header panel).
        //This part is the part containing the customer logo and later some controller specific information.
        this.add(this.createMainContentPanel(),BorderLayout.EAST);

        //Create the panel that shows the title of the mask.
        this.add(createMaskTitlePanel(),BorderLayout.CENTER);

        // The panel height is 54. The inner insets of 6 at two edges leave 42 for content.
        this.setPreferredSize(800, 54);
    }

    // ================================================================================
    /**
     * Instantiates the label for the mask title.
     * @return A panel which will be put into the <code>BorderLayout.CENTER</code> part of this class.
     */
    private KvPanel createMaskTitlePanel()
    {
        // This assigns the field that getMaskHeaderLabel returns. The returned header is added
        // directly as the center component.
        maskHeaderLabel = new KPMaskHeader(2);
        maskHeaderLabel.setForeground(IPlastColors.COL_FONT);
        maskHeaderLabel.setJustification(32);
        maskHeaderLabel.setShowIcon(false);
        return maskHeaderLabel;
    }

    /**
     * Creates the main content panel (east part) of this class. This means the following parts:
     * <ul>
     * <li>Separator</li>
     * <li>Alarm Panel</li>
     * <li>Separator</li>
     * <li>Controller specific operation mode panels</li>
     * <li>Separator</li>
     * <li>Time and Login</li>
     * <li>Separator</li>
     * <li>Customer Logo Panel</li>
     * </ul>
     * @return The panel containing all mentioned parts.
     */
    private KvPanel createMainContentPanel()
    {
        // The sections are laid out in the order they are added, separated by vertical lines.
        // Moving an add changes the visible order in the header.
        KBox boxMain = new KBox(0);
        boxMain.add(Separator.createVerticalSeparator());
        boxMain.add(createAlarmIconPanel());
        boxMain.add(Separator.createVerticalSeparator());
        boxMain.add(createOperationModePanel());
        boxMain.add(Separator.createVerticalSeparator());
        boxMain.add(createTimeAndLoginPanel());
        boxMain.add(Separator.createVerticalSeparator());
        boxMain.add(this.createCustomerLogoPanel());

        KvPanel main=new KvPanel();
        // Placing the box in the west of a wrapper keeps it at its preferred width instead of
        // stretching it.
        main.add(boxMain, BorderLayout.WEST);

        return main;
    }

    /**
     * Creates the customer specific logo.
     * @return A panel containing the logo. This panel will be put into the main content panel.
     */
    private KvPanel createCustomerLogoPanel()
    {
        KvPanel panel=new KvPanel();
        // The logo area has a fixed width of 134. The logo image itself can be replaced through
        // setIconOEMLogo or setIconNameOEMLogo.
        panel.setPreferredSize(134,-1);
        bmpOEMLogo.setIconName("images/customerlogo.gif");

        panel.add(bmpOEMLogo);

        return panel;
    }

    /**
     * <p>This panel shows the date, time and the current logged in user with the corresponding user role.
     * This part will be put into the main panel and is mandatory. If the customer does not have any use for
     * this panel, show it but do not have anything in it.</p>
     * <p><b>Note:</b></p>
     * <p>The separator lines at the beginning, the middle and the end of the panel are <i>mandatory</i>!</p>
     * @return The panel containing date, time and login information
     */
    private KvPanel createTimeAndLoginPanel()
    {
        KvPanel panel = new KvPanel();
        // The time and login block has a fixed width of 161. It holds date and time at the top, a
        // separator line in the center and the user row at the bottom.
        panel.setPreferredSize(161,-1);
        KvEmptyBorder eb = new KvEmptyBorder();
        eb.setInnerInsets(0, 2, 0, 0);
        panel.setBorder(eb);

        //---------------------------------------------------------
        // Current date and time
        //---------------------------------------------------------
        KvsDateTimeLabel kvsDateTimeLabel=new KvsDateTimeLabel();
        kvsDateTimeLabel.setDisplayFormat(2);
        kvsDateTimeLabel.setDateTimeFormat(3);
        kvsDateTimeLabel.setForeground(IPlastColors.COL_FONT);
        kvsDateTimeLabel.setPreferredSize(-1, 18);

        panel.add(kvsDateTimeLabel,BorderLayout.NORTH);

        //---------------------------------------------------------
        // Linie unter date/time
        //---------------------------------------------------------
        KvPanel panelSep = new KvPanel();
        panelSep.add(Separator.createHorizontalSeparator(), BorderLayout.CENTER);
        KvEmptyBorder ebSep = new KvEmptyBorder();
        // The inset of 2 on this side keeps the separator line clear of the vertical separator
        // next to the block.
        ebSep.setInnerInsets(0, 0, 0, 2);
        panelSep.setBorder(ebSep);

        panel.add(panelSep,BorderLayout.CENTER);

        //---------------------------------------------------------
        // Benutzer
        //---------------------------------------------------------
        KvPanel panelUser=new KvPanel();
        panelUser.setPreferredSize(-1,18);
        panel.add(panelUser, BorderLayout.SOUTH);
        // Benutzerlevel
        KvPanel panelUserLevel=new KvPanel();
        panelUserLevel.add(labelUserLevel, BorderLayout.EAST);
        // The user level label has a fixed width of 23. The user name in the center takes the rest
        // of the row.
        labelUserLevel.setPreferredSize(23,18);
        panelUserLevel.add(Separator.createVerticalSeparator());
        
        labelUserLevel.setForeground(IPlastColors.COL_FONT);
        labelUserName.setForeground(IPlastColors.COL_FONT);
        labelUserName.setCentered(false);

        panelUser.add(panelUserLevel, BorderLayout.EAST);
        panelUser.add(labelUserName, BorderLayout.CENTER);

        return panel;
    }
    
    /**
     * Creates the operation mode symbol, overlaid by the simulation bitmap.
     * @return The panel containing the operation mode display
     */
    private KvPanel createOperationModePanel(){
    	KvPanel panel=new KvPanel();
    	// With OverlayLayout the simulation bitmap and the operation mode symbol share the same
    	// area and are drawn on top of each other.
    	panel.setLayout(new OverlayLayout(panel));
		// The operation mode area has a width of 32. It is wrapped below with a 2-pixel strip at
		// the bottom.
		panel.setPreferredSize(32,-1);
		KvEmptyBorder eb = new KvEmptyBorder();
		eb.setInnerInsets(3,0,0,0);
		panel.setBorder(eb);


    	// At runtime the operation mode symbol is bound to the configured variable. In the
    	// designer it is hidden, and the bitmap shows a manual-mode image as a placeholder.
    	if(!Beans.isDesignTime()) {
    		setVariableOperationMode(sVariableOperationMode);
    		bmpSimulationMode.setIconName(PlastImageLoader
    				.getImageNameInt("system/hmi/images/modeSimulation.gif"));
    	}else{
    		symbolOperationMode.setVisible(false);
    		bmpSimulationMode.setIconName(PlastImageLoader
    				.getImageNameInt("/system/hmi/images/modeManual.gif"));
    	}
    	// The order of these two adds decides how the two widgets are stacked in the overlay.
    	panel.add(bmpSimulationMode);
    	panel.add(symbolOperationMode);
    	// At runtime the bitmap's visibility follows the two simulation variables through
    	// valueChanged. The outer catch handles a failed variable lookup by hiding the bitmap for
    	// good. The inner catch only logs a failed registration, so the bitmap keeps its current
    	// visibility.
    	if(!Beans.isDesignTime()) {
    		try{
    		kvarSimulate=HmiVariableService.getService().getVariable("simulation.sv_bSimulate");
    		kvarExhibitionMode=HmiVariableService.getService().getVariable("simulation.sv_bExhibitionMode");
    		try {
				HmiVariableService.registerVariable(kvarSimulate, null, this, KBoolean.class);
				HmiVariableService.registerVariable(kvarExhibitionMode, null, this, KBoolean.class);
			} catch (Exception e) {
				Simulation.LOG.error("Error in registering variables to SimulationBitmap",e);
			}
    		}catch(Exception e2){
    			bmpSimulationMode.setVisible(false);
    		}
    	}

    	KvPanel panelWrap=new KvPanel();
    	panelWrap.add(panel, BorderLayout.CENTER);
        
    	KvPanel panelBottom = new KvPanel();
    	// This 2 by 2 panel adds a 2-pixel gap below the overlaid symbols.
    	panelBottom.setPreferredSize(2, 2);
    	panelWrap.add(panelBottom,BorderLayout.SOUTH);
    	
    	return panelWrap;
    }
    
    /**
     * Creates a panel for any alarm icons + alarm text. This part will be put into the main panel and is mandatory.
     * If the customer does not have any use for this panel, show it but do not have anything in it.
     * 
     * @return The panel containing alarm icons + alarm text
     */
    private KvPanel createAlarmIconPanel()
    {
        KvPanel panel = new KvPanel();
        
        //---------------------------------------------------------
        // Statusleiste
        //---------------------------------------------------------
        
        KvPanel panelStateSymbol1=new KvPanel();
        KvPanel panelStateSymbol2=new KvPanel();
        KvPanel panelStateSymbol3=new KvPanel();
        KvPanel panelStateSymbol4=new KvPanel();
        KvPanel panelStateSymbol5=new KvPanel();
        KvPanel panelStateSymbol6=new KvPanel();

        // Each slot is 43 by 18, so the six slots take 6 * 43 = 258 in width, plus the five
        // separators between them.
        panelStateSymbol1.setPreferredSize(43,18);
        panelStateSymbol2.setPreferredSize(43,18);
        panelStateSymbol3.setPreferredSize(43,18);
        panelStateSymbol4.setPreferredSize(43,18);
        panelStateSymbol5.setPreferredSize(43,18);
        panelStateSymbol6.setPreferredSize(43,18);
        
//      Symbole
        panelStateSymbol1.add(symbolState1);
        panelStateSymbol2.add(symbolState2);
        panelStateSymbol3.add(symbolState3);
        panelStateSymbol4.add(symbolState4);
        panelStateSymbol5.add(symbolState5);
        panelStateSymbol6.add(symbolState6);
        
//      Defaultmässig Symbole unsichtbar machen
        symbolState1.setVisible(false);
        symbolState2.setVisible(false);
        symbolState3.setVisible(false);
        symbolState4.setVisible(false);
        symbolState5.setVisible(false);
        symbolState6.setVisible(false);
        
        KBox boxStateIcons=new KBox(0);
        boxStateIcons.add(panelStateSymbol1);
        boxStateIcons.add(Separator.createVerticalSeparator());
        boxStateIcons.add(panelStateSymbol2);
        boxStateIcons.add(Separator.createVerticalSeparator());
        boxStateIcons.add(panelStateSymbol3);
        boxStateIcons.add(Separator.createVerticalSeparator());
        boxStateIcons.add(panelStateSymbol4);
        boxStateIcons.add(Separator.createVerticalSeparator());
        boxStateIcons.add(panelStateSymbol5);
        boxStateIcons.add(Separator.createVerticalSeparator());
        boxStateIcons.add(panelStateSymbol6);
        KvPanel panelState=new KvPanel();
        panelState.add(boxStateIcons, BorderLayout.EAST);
        
        panel.add(panelState, BorderLayout.NORTH);
        
        //---------------------------------------------------------
        // Aktive Alarme
        //---------------------------------------------------------
        
        alarmDisplay=new AlarmDisplayPlast();
        // The alarm line has a fixed height of 19 and takes the width the layout gives it.
        alarmDisplay.setPreferredSize(-1, 19);
        panel.add(alarmDisplay, BorderLayout.SOUTH);

        // This placeholder fills the center between the state row in the north and the alarm line
        // in the south.
        KvPanel panelDummyCenter = new KvPanel();
        panelDummyCenter.setPreferredSize(1,1);

        panel.add(panelDummyCenter, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Sets the customer logo.
     */
    public void setIconOEMLogo(Image newImage)
        {
            bmpOEMLogo.setIcon(newImage);
        }

    /**
     * Sets the customer logo using an icon name.
     */
    public void setIconNameOEMLogo(String newIconName)
        {
            bmpOEMLogo.setIconName(newIconName);
        }
    
    /**
     * Returns the mask title.
     */
    public KvsHeader getMaskHeaderLabel()
    {
        return maskHeaderLabel;
    }
    
    /**
     * Returns the label containing the user name.
     */
    public KvsLabel getUserNameLabel()
    {
        return labelUserName;
    }
    
    /**
     * Returns the label containing the user level.
     */
    public KvsLabel getUserLevelLabel()
    {
        return labelUserLevel;
    }
    
    /**
     * Sets the variable for the current operation mode.
     * Sample variable: <code>system.sv_OperationMode</code>
     */
    public void  setVariableOperationMode(String newVariable)
    {
        // The name is stored so getVariableOperationMode can return it, and it is also bound to
        // the symbol. Calls made before createOperationModePanel are replaced by that method's
        // default binding at runtime.
        sVariableOperationMode = newVariable;
        symbolOperationMode.setVariable(newVariable);
    }
    
    /**
     * Returns the variable used for the current operation mode.
     */
    public String getVariableOperationMode()
    {
        return sVariableOperationMode;
    }
    
    /**
     * Sets the variable for the first state.
     */
    public void  setVariableState1(String newVariable)
    {
        symbolState1.setVariable(newVariable);
        // A null variable hides the slot and leaves it empty. Any non-null name makes it visible.
        symbolState1.setVisible(newVariable!=null);
    }

    /**
     * Sets the variable for the second state.
     */
    public void  setVariableState2(String newVariable)
    {
        symbolState2.setVariable(newVariable);
        symbolState2.setVisible(newVariable!=null);
    }
    
    /**
     * Sets the variable for the third state.
     */
    public void  setVariableState3(String newVariable)
    {
        symbolState3.setVariable(newVariable);
        symbolState3.setVisible(newVariable!=null);
    }

    /**
     * Sets the variable for the fourth state.
     */
    public void  setVariableState4(String newVariable)
    {
        symbolState4.setVariable(newVariable);
        symbolState4.setVisible(newVariable!=null);
    }

    /**
     * Sets the variable for the fifth state.
     */
    public void  setVariableState5(String newVariable)
    {
        symbolState5.setVariable(newVariable);
        symbolState5.setVisible(newVariable!=null);
    }

    /**
     * Sets the variable for the sixth state.
     */
    public void  setVariableState6(String newVariable)
    {
        symbolState6.setVariable(newVariable);
        symbolState6.setVisible(newVariable!=null);
    }

    /**
     * Sets the alarm hint text.
     */
    public void  setTextAlarm(String sTextAlarm)
    {
        // The alarm display is created during construction, so this call works only after the
        // constructor has run.
        alarmDisplay.setTextAlarm(sTextAlarm);
    }

    /**
     * Sets the icons displayed in the operation mode widget
     */
    public void setIconOperationMode(Image iconOperationMode) {
        // In the designer the operation mode symbol is hidden, so the icon goes to the visible
        // bitmap. At runtime it goes to the symbol.
        if(Beans.isDesignTime()){
            bmpSimulationMode.setIcon(iconOperationMode);
        }else{
            symbolOperationMode.setIcon(iconOperationMode);
        }
    }
    
    /**
     * Sets the keyed image for state1
     */
    public void setIconState1(Image iconState)
    {
        symbolState1.setIcon(iconState);
        // A null image hides the slot. The visibility set here overrides the one set by the
        // matching variable setter.
        symbolState1.setVisible(iconState != null);
    }

    /**
     * Sets the keyed image for state2
     */
    public void setIconState2(Image iconState)
    {
        symbolState2.setIcon(iconState);
        symbolState2.setVisible(iconState != null);
    }

    /**
     * Sets the keyed image for state3
     */
    public void setIconState3(Image iconState)
    {
        symbolState3.setIcon(iconState);
        symbolState3.setVisible(iconState != null);
    }

    /**
     * Sets the keyed image for state4
     */
    public void setIconState4(Image iconState)
    {
        symbolState4.setIcon(iconState);
        symbolState4.setVisible(iconState != null);
    }

    /**
     * Sets the keyed image for state5
     */
    public void setIconState5(Image iconState)
    {
        symbolState5.setIcon(iconState);
        symbolState5.setVisible(iconState != null);
    }

    /**
     * Sets the keyed image for state6
     */
    public void setIconState6(Image iconState)
    {
        symbolState6.setIcon(iconState);
        symbolState6.setVisible(iconState != null);
    }
    /* (non-Javadoc)
     * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent)
     */
    public void valueChanged(ValueChangedEvent event) {
        // This is called for both registered variables. A read that fails the type check is logged
        // and leaves the bitmap as it was.
        try {
        // The simulation bitmap is shown only while simulation is on and exhibition mode is off.
        // Both variables are read on every event, whichever one changed.
        bmpSimulationMode.setVisible(kvarSimulate.getBooleanValue()&&!kvarExhibitionMode.getBooleanValue());
        // The repaint is skipped while the panel is not on screen, since there is nothing to
        // refresh.
        if(isShowing()){
            repaint();
        }
        } catch (VartypeException e) {
            Simulation.LOG.error("Could not refresh simulation bitmap",e);
        }
        
    }
}
