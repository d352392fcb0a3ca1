/*
 * Builds the phase-one start-charge step: an action panel with an enabled Start button, and a note
 * panel whose read-only text describes the automatic charge. The constructor runs jbInit,
 * changeLocale fetches the same texts again from textBundle, and createMenuActions leaves only
 * help and end active.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 *  EasyMoldWizardChargeStartPanel
 *
 */
public class EasyMoldWizardChargeStartPanel extends AbsEMWizardPanel {

  // Panels
  private EasyMoldActionPanel actionPanel= new EasyMoldActionPanel();
  private KBorderPanelSmall borderpanelNotice= new KBorderPanelSmall();
  private KvTextAreaStd textAreaNote = new KvTextAreaStd();

	// Methods
  
	/****************************************************************************
	* Construktor will create the charge start Panel 
	*****************************************************************************/
	public EasyMoldWizardChargeStartPanel() {
 		// A failure in jbInit is logged and printed, not rethrown.
 		try {
   			jbInit();
 		}	catch(Exception e)
		{
			CAT.error(e.toString());
     		e.printStackTrace();
		}    
	}

	/*****************************************************************************
	* Builds the widgets and the layout of the panel.
	*****************************************************************************/
	private void jbInit() throws Exception {
			//Titles and Texts from Resource
			sStepTitleKey = "lEMTextPhase1StartCharge";

			// Same help id as the help action in createMenuActions.
			helpId = "easymold.phase1_charge";
			// ActionPanel properties		  
			actionPanel.setActionText( textBundle.getString("lEMTextStartCharge") );
			actionPanel.setImage(emwBmp);
			actionPanel.setButtonText( textBundle.getString("lEMTextButtonStart"));
			// The Start button is enabled from the start, unlike the Next button on the manual
			// charge step.
			actionPanel.enableButton(true);
			
			borderpanelNotice.setTitleString( textBundle.getString("lEMTextNote"));
    	borderpanelNotice.setInnerInsets(5,5,5,5);
			// The text area is wrapped and added before its lines and text are set, so it is
			// configured after it is already placed in the panel.
			borderpanelNotice.add( new ComponentSpaceWrapper( textAreaNote), BorderLayout.NORTH);

			textAreaNote.setPreferredLines(5);
			textAreaNote.setText(textBundle.getString("lEMTextAutoCharge"));
			textAreaNote.setEditable(false);
			// The action panel goes at the top and the note panel at the bottom.
			this.add(actionPanel, BorderLayout.NORTH);
			this.add(borderpanelNotice, BorderLayout.SOUTH);
	}

	/****************************************************************************
	* Change Locale / change text in fields
	*****************************************************************************/
	public void changeLocale(Locale locale){
		// The locale argument is not read. If a lookup throws, a warning is logged and the texts
		// after it stay as they were.
		try	{
			actionPanel.setActionText( textBundle.getString("lEMTextStartCharge") );
			actionPanel.setButtonText( textBundle.getString("lEMTextButtonStart"));

			borderpanelNotice.setTitleString( textBundle.getString("lEMTextNote"));
			textAreaNote.setText(textBundle.getString("lEMTextAutoCharge"));

			} catch( Exception e ) {
					CAT.warn( e.getLocalizedMessage());
			}
	}


	/****************************************************************************
	* Set the menu
	*****************************************************************************/
	protected void createMenuActions() {
		// Six slots: help, four disabled entries and end, so there is no way back to the previous
		// step from this menu.
		menuActions = new MenuAction[6];
		menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase1_charge");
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
