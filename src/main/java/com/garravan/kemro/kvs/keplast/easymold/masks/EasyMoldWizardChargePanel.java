/*
 * Builds the phase-one manual charge step. It shows three read-only live values from the injection
 * unit (pressure, velocity and position), an action text whose Next button starts disabled, a
 * confirmation panel with a Yes button, and a note. jbInit looks up each injection variable
 * through hmiService and binds its field to that variable's name. If that block fails, the error
 * is logged and the action, confirmation and note sections are still built. changeLocale fetches
 * the texts again, and createMenuActions leaves only help and end active.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldConfirmPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 *  EasyMoldWizardChargePanel. Screen is used in phase 1 charge of material
 *  
 */
public class EasyMoldWizardChargePanel extends AbsEMWizardPanel {


  // Panels
  private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
  private KBorderPanelSmall borderpanelNotice = new KBorderPanelSmall();
  private KvTextAreaStd textAreaNote = new KvTextAreaStd();
  private KvPanel panelNorth = new KvPanel();
  private KBorderPanelSmall borderPanelActValues= new KBorderPanelSmall();
  private KNumFieldText numfieldActPress = new KNumFieldText();
	private KNumFieldText numfieldActVel = new KNumFieldText();
 	private KNumFieldText numfieldActPos = new KNumFieldText();
  private KvPanel panelActValues = new KvPanel();
  private EasyMoldConfirmPanel confirmPanel = new EasyMoldConfirmPanel();


// Methods
  
	/****************************************************************************
	* Construktor will create the charge Panel
	*****************************************************************************/
	public EasyMoldWizardChargePanel() {
 		// Exceptions from jbInit are logged and printed here, and construction finishes anyway.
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
			//Titles and Texts from Resource
			sStepTitleKey = "lEMTextPhase13Charge";
			helpId = "easymold.phase1_manual_charge"; 
			// A failure in this block, such as a failed lookup or a variable that is not a
			// SysVarTextObject, skips the remaining field bindings. It also skips adding the
			// fields to panelActValues, so that panel can end up partly filled or empty.
			try {
				borderPanelActValues.setTitleString(textBundle.getString( "lEMTextActValues"));

				// actual values of the injection unit
        KVariable kvar = hmiService.getVariable("Injection1.sv_rScrewVelocity");
				// The field is bound through the name of the looked-up variable, not the lookup
				// string itself. It is both non-editable and disabled, so it only displays the
				// value.
				numfieldActVel.setVariable (((SysVarTextObject)kvar).getName());
				numfieldActVel.setEditable(false);
				numfieldActVel.setEnabled(false);
				numfieldActVel.setJustificationText(33);
			
				kvar = hmiService.getVariable("Injection1.sv_rScrewPosition");
				numfieldActPos.setVariable (((SysVarTextObject)kvar).getName());
				numfieldActPos.setEditable(false);
				numfieldActPos.setEnabled(false);
				numfieldActPos.setJustificationText(33);			
      
				kvar = hmiService.getVariable("Injection1.sv_rActPressure");
				numfieldActPress.setVariable (((SysVarTextObject)kvar).getName());
				numfieldActPress.setEditable(false);
				numfieldActPress.setEnabled(false);
				numfieldActPress.setJustificationText(33);			
      
   	   	// One row of three cells, filled in add order: pressure, velocity, position.
   	   	KvsGridLayout gridLayout1 = new KvsGridLayout(1,3);
				panelActValues.setLayout(gridLayout1);
				panelActValues.add(numfieldActPress);
				panelActValues.add(numfieldActVel);
				panelActValues.add(numfieldActPos);
      }catch(Exception e){
   			CAT.error(e.toString());
				e.printStackTrace(System.err);
			}
			// ActionPanel properties
			actionPanel.setActionText( (textBundle.getString("lEMTextCharge")));
			actionPanel.setImage(emwBmp);
			actionPanel.setButtonText( textBundle.getString("lEMTextButtonNext"));
			// The Next button starts disabled, and nothing in this class enables it.
			actionPanel.enableButton(false);

			// note is stored in textfield
			textAreaNote.setText((textBundle.getString("lEMTextChargeNote")));
			textAreaNote.setEditable(false);
      // The note gets six preferred lines, and the text is wrapped with side insets only.
      textAreaNote.setPreferredLines(6);
      borderpanelNotice.setTitleString( textBundle.getString("lEMTextChargeNoteHeader"));

    	ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textAreaNote);
    	cswNote.setInnerInsets(0,10,0,10);
			borderpanelNotice.add(cswNote, BorderLayout.NORTH);
 
			// confirmation by the machine operator
    	confirmPanel.setActionText ( textBundle.getString("lEMTextChargeDone")) ;
    	confirmPanel.setButtonText ( textBundle.getString("lEMTextYes")) ;

			// create panel layout
			borderPanelActValues.add( panelActValues, BorderLayout.NORTH);
   		// Actual values go at the top, the action text in the middle and the confirmation at the
   		// bottom of panelNorth. The note panel fills the bottom of this panel.
   		panelNorth.add( borderPanelActValues, BorderLayout.NORTH);
      panelNorth.add( actionPanel, BorderLayout.CENTER);
   		panelNorth.add( confirmPanel, BorderLayout.SOUTH);
			this.add( panelNorth, BorderLayout.NORTH);
			this.add( borderpanelNotice, BorderLayout.SOUTH);
  }

	/****************************************************************************
	* Change Locale / change text in fields
	*****************************************************************************/
	public void changeLocale(Locale locale)
	{
		// The locale argument is unused. Each text, including the note body, is fetched again from
		// textBundle. The first failing lookup logs a warning and leaves the later texts
		// unchanged.
		try {
			textAreaNote.setText(textBundle.getString("lEMTextChargeNote"));
      borderpanelNotice.setTitleString( textBundle.getString("lEMTextChargeNoteHeader"));

			actionPanel.setActionText( (textBundle.getString("lEMTextCharge")));
			actionPanel.setButtonText( textBundle.getString("lEMTextButtonNext"));

    	confirmPanel.setActionText ( textBundle.getString("lEMTextChargeDone")) ;
    	confirmPanel.setButtonText ( textBundle.getString("lEMTextYes")) ;

			borderPanelActValues.setTitleString(textBundle.getString( "lEMTextActValues"));
   
      
     	} catch( Exception e ) {
				CAT.warn( e.getLocalizedMessage());
     	}
	}

	/****************************************************************************
	* Set the menu
	*****************************************************************************/
	protected void createMenuActions() {
		// Only help and end are active. Unlike the base mold step, the previous slot is disabled
		// here.
		menuActions = new MenuAction[6];
		menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase1_manual_charge");
    menuActions[1] = buttonPanel.getMenuActionDisabled();   
		menuActions[2] = buttonPanel.getMenuActionDisabled();
		menuActions[3] = buttonPanel.getMenuActionDisabled();
		menuActions[4] = buttonPanel.getMenuActionDisabled();
		menuActions[5] = buttonPanel.getMenuActionEnd(); 		
		}


// ************************************************************************************
// End Class
// ************************************************************************************
}
