/*
 * Shows a dialog for heating-mold zones where one temperature set value, one tolerance and,
 * optionally, a mode are entered once and then written to an inclusive range of zones. Zone 1's
 * variables act as the template: they supply units, plausibility limits, decimal format, access
 * levels and the mode text list, and their change events refresh the fields through valueChanged.
 * The static fields keep the last entries, in PLC units, and the zone range across dialog
 * instances, so reopening the dialog shows what was typed before. Pressing option 0 asks for
 * confirmation, and a confirmed press starts a QuickSetApplyWorker. apply reads the fields and
 * sends the writes for all zones in one writeValidValues batch.
 */
package com.garravan.keplast.heating.mold;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsAbstractSelectList;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.util.SimpleVisiChangedEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.Worker;

import espial.datasource.ReadWriteAccess;
import espial.datasource.list.MutableListDataSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class HeatingQuickSetDialog 
extends KvDialog 
implements
KvDialogInfoInterface,
IVariableNamesHeatingMold,
ActionListener,
ValueChangedListener,
TextListener,
ItemListener,
LanguageChangedListener {
    
    /**
     * Shared by every instance; used for warnings whenever a variable lookup, registration, write
     * or text load throws.
     */
    static final Category CAT = Category.getInstance(HeatingQuickSetDialog.class.getName());
    private static HmiVariableService hmiService = HmiVariableService.getService();
    
    /**
     * The bundle is loaded here and loaded again in languageChanged, so labels follow the current
     * language.
     */
    private static String sRESOURCE_BUNDLE = "com.garravan.keplast.heating.mold.text.HeatingQuickSetDialog_texts";
    KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
    
    /**
     * These statics outlive each dialog: they hold the last zone range, mode checkbox state and
     * raw set/tolerance values, and are read back when a new instance initializes.
     */
    private static int INIT_ZONES_FROM = 1; 
    /**
     * 0 means no range is stored yet; the first initialize replaces it with the available zone
     * count.
     */
    private static int INIT_ZONES_TO = 0;
    private static boolean INIT_MODE_ENABLE = false;
    /**
     * Null until the first initialize seeds it from zone 1; afterwards textValueChanged keeps it
     * in PLC units, not display units.
     */
    private static Object RAW_VALUE_SET;
    private static Object RAW_VALUE_TOL;
    
    public HeatingQuickSetDialog() {
        super(1, null, true);
        
        // Routes the dialog's own button presses to getPressedOption. initialize runs before pack
        // so packing uses the finished content's preferred sizes.
        this.setDialogInfoInterface(this);
        initialize();
        this.pack();
    }
    
    private void initialize()
    {
        // Registers this dialog so languageChanged reapplies all label texts when the language
        // switches.
        LanguageManager.sharedInstance().addLanguageChangedListener(this);
        try {
        	
        	try{
        		// If this read throws, iAvailableZones stays 0, which also becomes the upper limit
        		// of the "to" field in updateZoneFields.
        		iAvailableZones = HmiVariableService.getService().getVariable(DEVICE + ".sv_iZonesAvailable").getIntValue();
        		if (INIT_ZONES_TO == 0) INIT_ZONES_TO = iAvailableZones;
        	} catch (Exception ex){
        		CAT.warn(ex.getLocalizedMessage(), ex);
        		ex.printStackTrace();
        	}
        	
        	
        	// Produces "HeatingMold1.sv_ZoneArray[1].DataRetain^.rSetValVis"; zone 1 is the
        	// template for units and limits.
        	String sVarName = getHeatingZoneVariable(1, "].DataRetain^.rSetValVis");
        	kvarSetValueZone1 = hmiService.getVariable(sVarName);
        	
        	// Only the first dialog ever takes the PLC value; later instances keep showing the
        	// operator's previous entry.
        	if(RAW_VALUE_SET == null)
        		RAW_VALUE_SET = kvarSetValueZone1.getValue();
        	
        	// Binds the unit label to the zone-1 variable so the displayed unit matches the
        	// value's conversion.
        	unitVarLabelSetValue.setVariable(sVarName);
        	
        	sVarName = getHeatingZoneVariable(1, "].DataRetain^.rUpperTolVis");
        	kvarTolPosZone1 = hmiService.getVariable(sVarName);
        	
        	if(RAW_VALUE_TOL == null)
        		RAW_VALUE_TOL = kvarTolPosZone1.getValue();
        	
        	unitVarLabelTol.setVariable(sVarName);
       	    
        	sVarName = getHeatingZoneVariable(1, "].DataRetain^.ModeVis");
        	kvarModeZone1 = hmiService.getVariable(sVarName);         
        	
		} catch (Exception ex) {
			CAT.warn(ex.getLocalizedMessage(), ex);
			ex.printStackTrace();
		}
        
        
        
        // Registration makes valueChanged fire for these three variables; that is where limits,
        // format, access levels and the mode list get filled in.
        try {
        	HmiVariableService.registerVariable(kvarSetValueZone1, null, this, KNumber.class);
        	HmiVariableService.registerVariable(kvarTolPosZone1, null, this, KNumber.class);
        	HmiVariableService.registerVariable(kvarModeZone1, null, this, KNumber.class);
        	
        } catch (Exception ex){
        	CAT.warn(ex.getLocalizedMessage(), ex);
    		ex.printStackTrace();
        }
        
        panelQSTempSet.setLayout(new KPBeanLayout());
        ((KPBeanLayout)panelQSTempSet.getLayout()).setUnitWidth(20);
        panelQSTol.setLayout(new KPBeanLayout());
        ((KPBeanLayout)panelQSTol.getLayout()).setUnitWidth(20);
        panelQSMode.setLayout(new BorderLayout());
        panelQSModeSelect.setLayout(flowLayoutMode);
        flowLayoutMode.setAlignment(FlowLayout.RIGHT);
        flowLayoutMode.setHgap(0);
        flowLayoutMode.setVgap(0);
        panelQSZones.setLayout(flowLayoutMain);
        flowLayoutMain.setAlignment(FlowLayout.CENTER);
        flowLayoutMain.setHgap(5);
        flowLayoutMain.setVgap(0);
        
        
        shortVarLableSetValue.setPreferredSize(0,IPlastConstants.iDEF_LINE_HEIGHT );
        shortVarLableSetValue.setCentered(false);
        unitVarLabelSetValue.setCentered(false);
        panelQSTempSet.add(shortVarLableSetValue);
        panelQSTempSet.add(numfieldStdSetValue);
        panelQSTempSet.add(unitVarLabelSetValue);
        
        shortVarLableTol.setPreferredSize(0,IPlastConstants.iDEF_LINE_HEIGHT );
        shortVarLableTol.setCentered(false);
        unitVarLabelTol.setCentered(false);
        panelQSTol.add(shortVarLableTol);
        panelQSTol.add(numfieldStdTol);
        panelQSTol.add(unitVarLabelTol);
        
        
        KvLabel labelRightSpace = new KvLabel(); 
        // The mode list starts empty; valueChanged fills it from the zone-1 mode variable's format
        // text list.
        selectListMode.setPreferredSize(160, IPlastConstants.iDEF_LINE_HEIGHT );
        checkBoxModeSelect.setPreferredSize(IPlastConstants.iDEF_LINE_HEIGHT , IPlastConstants.iDEF_LINE_HEIGHT );
        checkBoxModeSelect.addItemListener(this);
        // Restores the previous checkbox state; updateModeState below then enables or disables the
        // mode list to match it.
        checkBoxModeSelect.setState(INIT_MODE_ENABLE);
        
        panelQSMode.add(shortVarLableMode,BorderLayout.WEST);
        FlowLayout flowLayout1 = new FlowLayout();
        flowLayout1.setHgap(10);
        flowLayout1.setVgap(0);
        labelRightSpace.setPreferredSize(10,IPlastConstants.iDEF_LINE_HEIGHT);
        panelQSModeDummy.setLayout(flowLayout1);
        panelQSModeDummy.add(checkBoxModeSelect);
        panelQSModeDummy.add(selectListMode);
        panelQSModeSelect.add(panelQSModeDummy);
        panelQSModeSelect.add(labelRightSpace);
        panelQSMode.add(panelQSModeSelect,BorderLayout.CENTER);
        
        brdpanelQuickSet.add(panelQSTempSet);
        brdpanelQuickSet.add(panelQSTol);
        brdpanelQuickSet.add(panelQSMode);
        
        panelQSZones.add(shortVarLableZoneFrom);
        panelQSZones.add(numfieldStdZoneFrom);
        panelQSZones.add(shortVarLableZoneTo);
        panelQSZones.add(numfieldStdZoneTo);
        
        // RAW_VALUE_SET is stored in PLC units, so it is converted through the zone-1 variable
        // before being shown.
        numfieldStdSetValue.setValue(kvarSetValueZone1.convertPlcValueToDisplayedValue(RAW_VALUE_SET).doubleValue());
        numfieldStdSetValue.setPreferredSize(IPlastConstants.dimNUMFIELD_SIZE);
        numfieldStdSetValue.setDescription(shortVarLableSetValue.getText());
        numfieldStdTol.setValue(kvarTolPosZone1.convertPlcValueToDisplayedValue(RAW_VALUE_TOL).doubleValue());
        numfieldStdTol.setPreferredSize(IPlastConstants.dimNUMFIELD_SIZE);
        numfieldStdTol.setDescription(shortVarLableTol.getText());
        
        // The visibility controllers follow the zone-1 variables, so both fields share those
        // variables' access rules.
        numfieldStdSetValue.getVisiController().init(kvarSetValueZone1);
        numfieldStdTol.getVisiController().init(kvarTolPosZone1);
        
        // Three rows and one column, one row each for the set value, tolerance and mode panels
        // added above.
        brdpanelQuickSet.setLayout(gridLayoutBrdpanelQuickSet);
        
        
        
        this.getContent().setLayout(new KvVerticalFlowLayout());
        this.getContent().add(brdpanelQuickSet);
        this.getContent().add(panelQSZones);
        
        // Restores the last zone range; the listeners are attached only afterwards, so these
        // initial values are not echoed back through textValueChanged.
        numfieldStdZoneFrom.setValue(INIT_ZONES_FROM);
        numfieldStdZoneTo.setValue(INIT_ZONES_TO);
        
        numfieldStdSetValue.addTextListener(this);
        numfieldStdTol.addTextListener(this);
        numfieldStdZoneFrom.addTextListener(this);
        numfieldStdZoneTo.addTextListener(this);
        
        // Sets the first range limits for the zone fields and copies the range back into the
        // statics.
        updateZoneFields();
        updateModeState();
        
        // evt is not read by languageChanged, so null simply applies the initial texts.
        this.languageChanged(null);
    }



    private final static String DEVICE = "HeatingMold1";
    
    
    
    /**
     * Count of zones on the device as read in initialize; stays 0 if that read fails.
     */
    private int iAvailableZones = 0;
    
    private final static int iQUICKSET_UNIT_WIDTH = 20;
    
    
    private KBorderPanelSmall brdpanelQuickSet = new KBorderPanelSmall();
    private KvPanel panelQSTempSet = new KvPanel();
    private KvPanel panelQSTol = new KvPanel();
    private KvPanel panelQSMode = new KvPanel();
    private KvPanel panelQSModeSelect = new KvPanel();
    private KvPanel panelQSModeDummy = new KvPanel();
    private KvPanel panelQSZones = new KvPanel();
    
    
    private KLabelTip shortVarLableZoneFrom = new KLabelTip();
    private KLabelTip shortVarLableZoneTo = new KLabelTip();
    private KLabelTip shortVarLableSetValue = new KLabelTip();
    private KLabelTip shortVarLableTol = new KLabelTip();
    private KUnitLabelTip unitVarLabelSetValue = new KUnitLabelTip();
    private KUnitLabelTip unitVarLabelTol = new KUnitLabelTip();
    private KLabelTip shortVarLableMode = new KLabelTip();
        
    private KvsTextSelectList selectListMode = new KvsTextSelectList();
    private KvCheckBoxStd checkBoxModeSelect = new KvCheckBoxStd();
    
    
    
    /**
     * One column with three rows, matching the three panels placed in brdpanelQuickSet.
     */
    private KvsGridLayout gridLayoutBrdpanelQuickSet = new KvsGridLayout(3, 1);
    
    
    private FlowLayout flowLayoutMain = new FlowLayout();
    private FlowLayout flowLayoutMode = new FlowLayout();

    
    /**
     * Zone-1 variables used only as a template and event source; apply looks up separate variables
     * for each zone.
     */
    private KVariable kvarSetValueZone1;
    private KVariable kvarTolPosZone1;
	private KVariable kvarModeZone1;
    
    
    /**
     * Fixed preferred size so the "from" field lines up with the other number fields.
     */
    private KvNumFieldStd numfieldStdZoneFrom = new KvNumFieldStd(){
    	public Dimension getPreferredSize(){
    		return IPlastConstants.dimNUMFIELD_SIZE;
    	}
    };
    
    private KvNumFieldStd numfieldStdZoneTo = new QuickSetZoneToNumField(this);
    
    private KvNumFieldStd numfieldStdSetValue = new QuickSetSetValueNumField(this);
    
    private KvNumFieldStd numfieldStdTol = new QuickSetToleranceNumField(this);

	

    
    
    /**
     * Returns true for every option. Only option 0 opens the confirmation box, and only option 0
     * in that box starts the write.
     */
    public boolean getPressedOption(int option)
    {
        if(option == 0){
            
        	// ask for confirmation before writing the values to the selected zones
        	KvMessageDialog.showModal
            (textBundle.getString("lTxtQuickSetApply"),3,10,
                    textBundle.getString("lTxtQuickSetTitle"),true,new KvDialogInfoInterface(){
                        public boolean getPressedOption(int _option){
                            if(_option == 0 )
                                applyAsync();
                            return true;
                        }
                    });
        	
            return true;
        }
        return true;
    }


    
	/**
	 * Set-value and tolerance edits are stored straight away as raw PLC values through the zone-1
	 * conversion, so they survive closing the dialog. Zone edits re-tighten the from/to ranges.
	 */
	public void textValueChanged(TextEvent evt) {
		
		
		if(evt.getSource().equals(numfieldStdSetValue)){

			RAW_VALUE_SET = kvarSetValueZone1.convertDisplayedValueToPlcValue(new Double(numfieldStdSetValue.getDoubleValue()));
		}
		
		else if (evt.getSource().equals(numfieldStdTol)){
			
			RAW_VALUE_TOL = kvarTolPosZone1.convertDisplayedValueToPlcValue(new Double(numfieldStdTol.getDoubleValue()));
			
		}
		
		else if (evt.getSource().equals(numfieldStdZoneFrom) || evt.getSource().equals(numfieldStdZoneTo))
			updateZoneFields();
		
	}
	
	
	
	/**
	 * The mode list is editable only while the checkbox is ticked; the state is saved statically
	 * for the next dialog.
	 */
	private void updateModeState(){
		
		selectListMode.setEnabled(checkBoxModeSelect.getState());
		INIT_MODE_ENABLE = checkBoxModeSelect.getState();
		
	}
	
	
	
	/**
	 * Couples the two fields: "from" is limited to [1, to] and "to" to [from, available]. For
	 * example, with 12 zones, from 3 and to 8, the limits are [1,8] and [3,12]. The values are
	 * then cast to int and stored statically.
	 */
	private void updateZoneFields(){

		updateZoneFieldsPlaus(numfieldStdZoneFrom, 1, numfieldStdZoneTo.getDoubleValue());
		updateZoneFieldsPlaus(numfieldStdZoneTo, numfieldStdZoneFrom.getDoubleValue(), iAvailableZones);
		
		INIT_ZONES_FROM = (int)numfieldStdZoneFrom.getDoubleValue();
		INIT_ZONES_TO = (int)numfieldStdZoneTo.getDoubleValue();
		
	}
	
	
	/**
	 * Zero decimals and three integer digits, so zone numbers are whole numbers of at most three
	 * digits.
	 */
	private void updateZoneFieldsPlaus(KvNumFieldStd field, double min, double max){
		
		field.setPlausibilityRanges( new Number[]{new Double(min), new Double(max)});
		field.setPostComma(0);
		field.setPreComma(3);
		
	}
	
	
	/**
	 * Uses the first plausibility limit pair of the variable, converted to display units. If
	 * reading the limits throws, the old range stays but value, format and access levels are still
	 * set. The shown value comes from rawValue, not from the variable's current value.
	 */
	private void updateFieldsWithVariable(KvNumFieldStd field, KVariable var, Object rawValue){
		
		try {
			Number[] limit = HmiVariableService.getService().getPlaus(var).getLimit()[0];
			
			field.setPlausibilityRanges(new Number[] {
					var.convertPlcValueToDisplayedValue(limit[0]),
					var.convertPlcValueToDisplayedValue(limit[1])
					});
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		field.setValue(var.convertPlcValueToDisplayedValue(rawValue).doubleValue());
		field.setPostComma(var.getPostKomma());
		field.setPreComma(var.getPreKomma());
		
		field.setInputLevel(var.getInputLevel());
        field.setDisplayLevel(var.getDisplayLevel());
        // Fires a visibility event so the field re-evaluates itself with the new input and display
        // levels.
        field.visibilityChanged(new SimpleVisiChangedEvent());
		
        
	}
	
	/**
	 * Example: zone 4 with "].DataRetain^.ModeVis" gives
	 * "HeatingMold1.sv_ZoneArray[4].DataRetain^.ModeVis"; the suffix supplies the closing bracket.
	 */
	private static String getHeatingZoneVariable(int iZone, String sAppendix){
		return new StringBuffer(DEVICE).append(".sv_ZoneArray[").append(iZone).append(sAppendix).toString();
	}
	

	/**
	 * Dispatches on which zone-1 variable changed. Set value and tolerance refresh their fields,
	 * while the mode branch refreshes access levels and rebuilds the mode list.
	 */
	public void valueChanged(ValueChangedEvent evt) {
		
		KVariable evtSourceVar = evt.getVariable();
		
		if(evtSourceVar.equals(kvarSetValueZone1)){
			updateFieldsWithVariable(numfieldStdSetValue, kvarSetValueZone1, RAW_VALUE_SET);
		}
		else if (evtSourceVar.equals(kvarTolPosZone1)){
			updateFieldsWithVariable(numfieldStdTol, kvarTolPosZone1, RAW_VALUE_TOL);
		}
		
		else if (evtSourceVar.equals(kvarModeZone1)){
			
			KvListModelInterface 	textlistModel = 
								((KvPopupComboListBox) selectListMode).getModel();
	
			selectListMode.setInputLevel(kvarModeZone1.getInputLevel());
			checkBoxModeSelect.setInputLevel(kvarModeZone1.getInputLevel());
			
			selectListMode.visibilityChanged  (new SimpleVisiChangedEvent());
			checkBoxModeSelect.visibilityChanged    (new SimpleVisiChangedEvent());
			
			
			((ReadWriteAccess) textlistModel).writeBegin();
			((MutableListDataSource) textlistModel).removeAll();
			
			// The list is rebuilt between writeBegin and writeFinish. Entry i of the format text
			// list stands for mode value i, which is why apply writes the selected index as the
			// mode.
			KFormat kfmt = evtSourceVar.getFormat();
			String[] fmts = kfmt.getTextList();
			
			for(int i=0;i<fmts.length;i++){
			 ((MutableListDataSource) textlistModel).addData(fmts[i]);
			}
			
			((ReadWriteAccess) textlistModel).writeFinish();
			
			// Selects the entry matching zone 1's current mode value; if that value is not an int,
			// the selection is left unchanged.
			try {
	            ((KvsAbstractSelectList) selectListMode).setSelectedIndex(kvarModeZone1.getIntValue());
         
	        } catch (VartypeException e)  {
                e.printStackTrace();
            }

		}
		
	}
	
	
	public void itemStateChanged(ItemEvent evt) {
		
		// Only the mode checkbox is of interest; its toggling enables or disables the mode list.
		if (evt.getItem() == checkBoxModeSelect) 
			updateModeState();
		
	}
	



	
	/**
	 * Writing is handed to a QuickSetApplyWorker for this dialog instead of being done inline in
	 * the button handler.
	 */
	private void applyAsync(){
		Worker w = new QuickSetApplyWorker(this);
		w.start();
	}

	
	// writes set value, tolerances and optionally the mode to every zone of the selected range
	final void apply(){
		
		// Casting truncates the field values; the zone fields are limited to zero decimals, so
		// normally nothing is lost.
		int from = (int) numfieldStdZoneFrom.getDoubleValue();
		int to = (int) numfieldStdZoneTo.getDoubleValue();
		
		double set = numfieldStdSetValue.getDoubleValue();
		double tol = numfieldStdTol.getDoubleValue(); 
		
		boolean useMode = checkBoxModeSelect.isSelected();
		// An index below 0 (no entry selected) prevents any mode write, even with the checkbox
		// ticked.
		int mode = selectListMode.getSelectedIndex();
		
		KVariable kvarSet = null;
	    KVariable kvarPos = null;
	    KVariable kvarNeg = null;
	    KVariable kvarMode = null;
		
		// Collects every zone's writes so they can be sent together in one call after the loop.
		Vector writeableVector = new Vector();
		
		// Inclusive range: from 3 to 5 covers three zones with three or four writes each. If from
		// exceeds to, nothing is queued.
		for(int i = from; i<= to; i++){
			
		   try {
			   	
		    	kvarSet = hmiService.getTempVariable(getHeatingZoneVariable(i,"].DataRetain^.rSetValVis"), null, false);
		    	kvarPos = hmiService.getTempVariable(getHeatingZoneVariable(i,"].DataRetain^.rUpperTolVis"), null, false);
		    	kvarNeg = hmiService.getTempVariable(getHeatingZoneVariable(i,"].DataRetain^.rLowerTolVis"), null, false);
		    	
		    	
				// The one tolerance value goes to both the upper and the lower tolerance of each
				// zone, each converted with that zone's own variable.
				writeableVector.addElement(new WriteableObject(kvarSet,kvarSet.convertDisplayedValueToPlcValue(new Double(set))));
	            writeableVector.addElement(new WriteableObject(kvarPos,kvarPos.convertDisplayedValueToPlcValue(new Double(tol))));
	            writeableVector.addElement(new WriteableObject(kvarNeg,kvarNeg.convertDisplayedValueToPlcValue(new Double(tol))));
		    	
				if(useMode && mode >= 0){
					
		            kvarMode = hmiService.getTempVariable(getHeatingZoneVariable(i,"].DataRetain^.ModeVis"), null, false);
	            
		            writeableVector.addElement(new WriteableObject(kvarMode,new Integer(mode)));
		        }
	            
		    } catch (Exception e){ 
		    	CAT.warn(e.getLocalizedMessage(), e);
		    	e.printStackTrace(); 
		    }
		}
		
		try {
			
			// writeValidValues takes an array, so the queued entries are copied into one of exact
			// size.
			WriteableObject[] writeables = new WriteableObject[writeableVector.size()];
            writeableVector.copyInto(writeables);
            
            hmiService.writeValidValues(writeables);
            
        } catch (Exception e){
        	CAT.warn(e.getLocalizedMessage(), e);
        	e.printStackTrace();  	
        }
        
        
        
		
	}
	

	
	

    
    /**
     * After the base close, this dialog is set again as its own info interface, as in the
     * constructor, so a reused instance still routes button presses to getPressedOption.
     */
    protected void closeDialog()
    {
        super.closeDialog();
        setDialogInfoInterface(this);
    }



	/**
	 * The event is ignored: the bundle is reloaded and every label is set again. If any text fails
	 * to load, the labels after it keep their old text and only a warning is logged.
	 */
	public void languageChanged(LanguageChangedEvent evt) {
		
		try {
            textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
            
            setTitle(textBundle.getString("lTxtQuickSetTitle"));
            brdpanelQuickSet.setTitleString(textBundle.getString("lTxtQuickSetSettings"));
            shortVarLableSetValue.setText(textBundle.getString("lTxtQuickSetTemp"));
            shortVarLableTol.setText(textBundle.getString("lTxtQuickSetTol"));
            shortVarLableMode.setText(textBundle.getString("lTxtQuickSetMode"));
            
            shortVarLableZoneFrom.setText(textBundle.getString("lTxtQuickSetZoneFrom"));
            shortVarLableZoneTo.setText(textBundle.getString("lTxtQuickSetZoneTo"));
            
		} catch ( Exception ex) {
			CAT.warn(ex.getLocalizedMessage());
		}
		
	}

}
