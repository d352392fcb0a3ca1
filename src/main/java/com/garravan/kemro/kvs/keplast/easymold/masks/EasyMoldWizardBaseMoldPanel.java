/*
 * Builds the wizard step where the operator enters base mold data: the maximum and mean thickness,
 * the ingate thickness, the sprue diameter and three flags. Each widget is bound by name to a
 * variable under EasyMold.sv_EasyMold_Inputs. The constructor runs jbInit, which sets the texts
 * and bindings, registers two change listeners that switch the ingate and diameter fields between
 * editable and read-only, and builds the layout. resetState writes defaults back to the same
 * variables, getIsHotrunner reads one flag back, and changeLocale fetches the visible texts again
 * from textBundle.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.LabelWithLeftSpace;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KCheckBoxText;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 *  EasyMoldWizardBaseMoldPanel
 *  
 */
public class EasyMoldWizardBaseMoldPanel extends AbsEMWizardPanel {

	// fields
    private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
	private KBorderPanelSmall brdpanelMold = new KBorderPanelSmall();
	private KBorderPanelSmall brdpanelNote = new KBorderPanelSmall();
	private KvTextAreaStd textareaNote = new KvTextAreaStd();
	private KvPanel panelMoldThick = new KvPanel();
	private KvPanel panelNorth = new KvPanel();
	private KNumFieldText numfieldMoldThickMean = new KNumFieldText();
	private KNumFieldText numfieldMoldThickMax = new KNumFieldText();
	private KNumFieldText numfieldIngate = new KNumFieldText();
	private KNumFieldText numfieldDiameter = new KNumFieldText();
	private KCheckBoxText checkBoxUseThick = new KCheckBoxText();
	private KCheckBoxText checkBoxUseSprue = new KCheckBoxText();
	private KCheckBoxText checkBoxIsHotrunner = new KCheckBoxText();
	private LabelWithLeftSpace labelMoldThickness =  new LabelWithLeftSpace();



// Methods
  
	/****************************************************************************
	* Construktor will create the Base-Mold-Settings Panel
	*****************************************************************************/
	public EasyMoldWizardBaseMoldPanel() {
 		// A failure in jbInit is logged and printed but not rethrown, so the panel still exists
 		// with whatever was set up before the exception.
 		try {
            jbInit();
 		} 
 		catch(Exception e) {
	   		CAT.error(e.toString());
	   		e.printStackTrace();
 		}
	}



	/****************************************************************************
	* Builds the widgets and the layout of the panel.
	*****************************************************************************/
	private void jbInit() throws Exception {
		//Labels and Texts from Resourcebundle
		sStepTitleKey = "lEMTextPhase13General";
		// Same help id that createMenuActions passes to the help menu action.
		helpId = "easymold.phase1_mold_settings";
		brdpanelMold.setTitleString(textBundle.getString("lEMTextMoldInput"));
		brdpanelNote.setTitleString(textBundle.getString("lEMTextNote"));

		// Create Panel-Layout
   	KvsGridLayout gridLayout1 = new KvsGridLayout(2,2);
		gridLayout1.setVgap(2);
		// Seven components are added to this 4-by-2 layout later, so one of the eight cells stays
		// empty.
		brdpanelMold.setLayout(new KvsGridLayout(4,2));

		// Thickness-Ragne
		labelMoldThickness.setText(textBundle.getString("lEMTextThickness"));
		labelMoldThickness.setJustification(32);
		panelMoldThick.setLayout(new KvsGridLayout(1,2));
		// The max field is added first and the mean field second, which puts max before mean in
		// the 1-by-2 grid.
		panelMoldThick.add(numfieldMoldThickMax, BorderLayout.WEST);
		panelMoldThick.add(numfieldMoldThickMean, BorderLayout.EAST);
		
		checkBoxUseThick.setVariable("EasyMold.sv_EasyMold_Inputs.UseThickness"); 

		// is Sprue used ==> Ingate-/Sprue-Diameter is editable
		checkBoxUseSprue.setVariable( "EasyMold.sv_EasyMold_Inputs.UseSprue");

		checkBoxIsHotrunner.setVariable("EasyMold.sv_EasyMold_Inputs.IsHotrunner");

		numfieldIngate.setVariable("EasyMold.sv_EasyMold_Inputs.IngateThickness");
		numfieldIngate.setJustificationText(33);
		// The ingate and diameter fields start read-only. Only the listeners below, or
		// SetEditableIngate and SetEditableSprue, make them editable.
		numfieldIngate.setEditable(false);
		numfieldDiameter.setVariable("EasyMold.sv_EasyMold_Inputs.DiameterSprue");
		numfieldDiameter.setJustificationText(33);
		numfieldDiameter.setEditable(false); 
		numfieldMoldThickMean.setVariable( "EasyMold.sv_EasyMold_Inputs.MeanThickness");	
		numfieldMoldThickMean.setJustificationText(33);
		numfieldMoldThickMax.setVariable("EasyMold.sv_EasyMold_Inputs.MaxThickness");	
		numfieldMoldThickMax.setJustificationText(33);

		// Set ActionPanel properties
		actionPanel.setActionText("\n"+ textBundle.getString("lEMTextSelectMoldData")); 
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
		actionPanel.enableButton(true);
		
		// The note starts empty, and its panel is hidden below, so no note section is shown by
		// default.
		textareaNote.setText("");
		textareaNote.setEditable(false);
		ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper( textareaNote);
		csw2.setInnerInsets(10,10,10,10);
		

		brdpanelNote.setVisible(false);

		
		// Ingate / Sprue fields become editable according to the PLC flags
		HmiVariableService.registerVariable("EasyMold.sv_EasyMold_Inputs.UseThickness", 
			new ValueChangedListener(){
				// Only events whose reason is 0 are handled. The flag is read fresh through
				// hmiService rather than taken from the event. The ingate field's editability then
				// follows the UseThickness value. Any exception is swallowed, which leaves the
				// field as it was.
				public void valueChanged(ValueChangedEvent e){
					if(e.getReason() != 0)
						return;
					else {
						try {
							KVariable kVar = hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.UseThickness");
							hmiService.readValue(kVar);
							boolean set = kVar.getBooleanValue();
							numfieldIngate.setEditable(set);
							numfieldIngate.repaint();
						}
						catch(Exception e1) {
						};
						
					}
				}
		});
		
		HmiVariableService.registerVariable("EasyMold.sv_EasyMold_Inputs.UseSprue", 
			new ValueChangedListener(){
				// Same pattern as the listener above: on a reason-0 event, the UseSprue flag is
				// re-read and decides whether the diameter field is editable. Failures are
				// ignored.
				public void valueChanged(ValueChangedEvent e){
					if(e.getReason() != 0)
						return;
					else {
						try {
							KVariable kVar = hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.UseSprue");
							hmiService.readValue(kVar);
							boolean set = kVar.getBooleanValue();
							numfieldDiameter.setEditable(set);
							numfieldDiameter.repaint();
						}
						catch(Exception e1) {
						};
					}
				}
		});


		// The add order decides the grid cells: the thickness label with the max/mean pair, the
		// UseThickness box with the ingate field, the UseSprue box with the diameter field, and
		// the hotrunner box alone.
		brdpanelMold.add(labelMoldThickness);
		brdpanelMold.add(panelMoldThick);
   	brdpanelMold.add(checkBoxUseThick);
   	brdpanelMold.add( numfieldIngate);
   	brdpanelMold.add( checkBoxUseSprue);
   	brdpanelMold.add(numfieldDiameter);
   	brdpanelMold.add( checkBoxIsHotrunner);

		// Create EasyMolds Panel-Layout
		panelNorth.add(actionPanel, BorderLayout.SOUTH);
		// The mold inputs sit above the action panel inside panelNorth. That stack goes at the top
		// of this panel, and the hidden note panel goes at the bottom.
		panelNorth.add(brdpanelMold, BorderLayout.NORTH);
		this.add(panelNorth, BorderLayout.NORTH);


		brdpanelNote.add(csw2);
		this.add( brdpanelNote, BorderLayout.SOUTH);
	}

	/**
	 * The locale argument is not read; each text is fetched again from textBundle. If one lookup
	 * throws, a warning is logged and the texts after it keep their old values.
	 */
	public void changeLocale(Locale locale)
	{
		
		try {
			brdpanelMold.setTitleString( textBundle.getString("lEMTextMoldInput"));
			labelMoldThickness.setText(textBundle.getString("lEMTextThickness"));
			actionPanel.setActionText("\n"+ textBundle.getString("lEMTextSelectMoldData") );
			actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
	    brdpanelNote.setTitleString( textBundle.getString("lEMTextNote"));
     	} catch( Exception e ) {
			CAT.warn( e.getLocalizedMessage());
     	}
	}

	protected void createMenuActions() {
		// Six slots: help, three disabled entries, previous and end, in that order.
		menuActions = new MenuAction[6];
		menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase1_mold_settings");
		menuActions[1] = buttonPanel.getMenuActionDisabled();  	
		menuActions[2] = buttonPanel.getMenuActionDisabled(); 
		menuActions[3] = buttonPanel.getMenuActionDisabled(); 
		menuActions[4] = buttonPanel.getMenuActionPrev(); 		
		menuActions[5] = buttonPanel.getMenuActionEnd(); 	
		}


	/*****************************************************************************
	* Sets new values on variables
	*****************************************************************************/
	public void resetState() {
		// Defaults written: all three flags false, ingate 0.1, sprue diameter 0.0, mean and max
		// thickness 0.5. The writes stop at the first exception, and any values written before it
		// stay written.
		try {                 
				KVariable kVar;
				kVar = hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.UseThickness");
				hmiService.writeValue(kVar, new Boolean( false ) );
				kVar = hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.UseSprue");
				hmiService.writeValue(kVar, new Boolean( false ) );
				kVar = hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.IsHotrunner");
				hmiService.writeValue(kVar, new Boolean( false ) );
				kVar= hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.IngateThickness");
				hmiService.writeValue(kVar, new Float( 0.100 ) );
				kVar= hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.DiameterSprue");
				hmiService.writeValue(kVar, new Float( 0.000 ) );
				kVar= hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.MeanThickness");
				hmiService.writeValue(kVar, new Float( 0.500 ) );
				kVar= hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.MaxThickness");
				hmiService.writeValue(kVar, new Float( 0.500 ) );
		} catch ( Exception exc ) {
			CAT.warn( exc.getLocalizedMessage());
		} 
	}

	/*****************************************************************************
	* set the ingate field editable
	*****************************************************************************/
	public void SetEditableIngate(boolean set) {
				// Unlike the listeners, these setters do not call repaint.
				numfieldIngate.setEditable(set);
	}
	/*****************************************************************************
	* set the diameter editable
	*****************************************************************************/
	public void SetEditableSprue(boolean set) {
				numfieldDiameter.setEditable(set);
	}
	
	/**
	 * Returns false whenever the variable cannot be fetched or read, so a failed read looks the
	 * same as "not a hotrunner".
	 */
	public boolean getIsHotrunner() {
		KVariable kVar;
		try {
		   kVar = hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.IsHotrunner");
			 hmiService.readValue(kVar);
			 return kVar.getBooleanValue();
		} catch (Exception e)	{
			return false;
		}
	}


// ************************************************************************************
// End Class
// ************************************************************************************
}
