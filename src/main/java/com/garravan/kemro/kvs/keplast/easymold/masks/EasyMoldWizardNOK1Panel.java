/*
 * Displays the wizard step shown when the result is not OK. An action panel at the top shows the
 * image, an error text and a disabled next button. Below it sit a read-only note and four min/max
 * fields bound to PLC variables for melt temperature, mold temperature, injection speed and
 * injection pressure. All labels come from the inherited textBundle, and changeLocale reapplies
 * them. createMenuActions fills the six menu slots with help, four disabled entries and end.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ValueMinMaxTypText;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizardNOK1Panel 
    extends AbsEMWizardPanel 
{
    private EasyMoldActionPanel actionPanel=new EasyMoldActionPanel();
    /**
     * Gaps of 10 in both directions, used by panelSouth to separate the field grid from the spacer
     * panels.
     */
    BorderLayout borderLayout1=new BorderLayout(10,10);
	private KvPanel panelFields=new KvPanel();
	private KvPanel panelNorth=new KvPanel();
	private KvPanel panelSouth=new KvPanel(borderLayout1);
	private KvTextAreaStd textareaSettings=new KvTextAreaStd();

	private ValueMinMaxTypText vmmtMassTemp=new ValueMinMaxTypText();
	private ValueMinMaxTypText vmmtMoldTemp=new ValueMinMaxTypText();
	private ValueMinMaxTypText vmmtInjectSpeed=new ValueMinMaxTypText();
	private ValueMinMaxTypText vmmtInjectPress=new ValueMinMaxTypText();
	
    /**
     * Errors from jbInit are logged and not propagated, so the panel can come up with only part of
     * its contents.
     */
    public EasyMoldWizardNOK1Panel() 
    {
        try
        {
            jbInit();
        } catch (Exception ex) {
            CAT.error(ex.toString());
        }
    }
	
    private void jbInit() throws Exception 
    {
    	// Title
        sStepTitleKey="lEMTextPhase23End";
		helpId="easymold.end_nok1";

		// Fields
		vmmtMassTemp.setText(textBundle.getString("lEMTextMassTemp"));
		// All four fields follow one pattern: min and max bound to PLC variables, both neither
		// editable nor enabled, text justification 33 on both sides and the typical value hidden,
		// so the step only displays the limits.
		vmmtMassTemp.setVariableMin("EasyMold.sv_MinTempMelt");
		vmmtMassTemp.setEditableMin(false);
		vmmtMassTemp.setEnabledMin(false);
		vmmtMassTemp.setJustificationTextMin(33);
		vmmtMassTemp.setVariableMax("EasyMold.sv_MaxTempMelt");
		vmmtMassTemp.setJustificationTextMax(33);
		vmmtMassTemp.setEditableMax(false);
		vmmtMassTemp.setEnabledMax(false);
		vmmtMassTemp.setVisibleTyp(false);

		vmmtMoldTemp.setText(textBundle.getString("lEMTextMoldTemp"));
		vmmtMoldTemp.setVariableMin("EasyMold.sv_MinTempMold");
		vmmtMoldTemp.setEditableMin(false);
		vmmtMoldTemp.setEnabledMin(false);
		vmmtMoldTemp.setJustificationTextMin(33);
		vmmtMoldTemp.setVariableMax("EasyMold.sv_MaxTempMold");
		vmmtMoldTemp.setEditableMax(false);
		vmmtMoldTemp.setEnabledMax(false);
		vmmtMoldTemp.setJustificationTextMax(33);
		vmmtMoldTemp.setVisibleTyp(false);

		vmmtInjectSpeed.setText(textBundle.getString("lEMTextInjSpeed"));
		vmmtInjectSpeed.setVariableMin("EasyMold.sv_MinVelocity");
		vmmtInjectSpeed.setEditableMin(false);
		vmmtInjectSpeed.setEnabledMin(false);
		vmmtInjectSpeed.setJustificationTextMin(33);
		vmmtInjectSpeed.setVariableMax("EasyMold.sv_MaxVelocity");
		vmmtInjectSpeed.setEditableMax(false);
		vmmtInjectSpeed.setEnabledMax(false);
		vmmtInjectSpeed.setJustificationTextMax(33);
		vmmtInjectSpeed.setVisibleTyp(false);

		vmmtInjectPress.setText(textBundle.getString("lEMTextInjPress"));
		vmmtInjectPress.setVariableMin("EasyMold.sv_MinInjectPressure");
		vmmtInjectPress.setEditableMin(false);
		vmmtInjectPress.setEnabledMin(false);
		vmmtInjectPress.setJustificationTextMin(33);
		vmmtInjectPress.setVariableMax("EasyMold.sv_MaxInjectPressure");
		vmmtInjectPress.setEditableMax(false);
		vmmtInjectPress.setEnabledMax(false);
		vmmtInjectPress.setJustificationTextMax(33);
		vmmtInjectPress.setVisibleTyp(false);

		// Five rows: the note first, then the four value fields, matching the add order below.
		panelFields.setLayout(new KvsGridLayout(5,1));

		// Reference Textfield
		textareaSettings.setText(textBundle.getString("lEMTextErrorSettings"));
		textareaSettings.setEditable(false);

		// Wraps the note so it gets an inner margin of 10 on every side inside its grid cell.
		ComponentSpaceWrapper cswNote=new ComponentSpaceWrapper(textareaSettings);
		cswNote.setInnerInsets(10,10,10,10);		
		
		// Action Panel
		actionPanel.setImage(emwBmp);
		actionPanel.setActionText(textBundle.getString("lEMTextError1"));
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext")); 
		// The next button starts disabled.
		actionPanel.enableButton(false);
		
		// Composition
		panelSouth.add(new KvPanel(),BorderLayout.WEST);
		panelSouth.add(new KvPanel(),BorderLayout.SOUTH);
		panelSouth.add(panelFields,BorderLayout.CENTER);

		panelFields.add(cswNote);
		panelFields.add(vmmtMassTemp);
		panelFields.add(vmmtMoldTemp);
		panelFields.add(vmmtInjectSpeed);
		panelFields.add(vmmtInjectPress);

		panelNorth.add(actionPanel,BorderLayout.NORTH);
		panelNorth.add(panelSouth,BorderLayout.SOUTH);
		this.add(panelNorth,BorderLayout.NORTH);
    }
    
    /**
     * Reads the labels from the textBundle held at call time; the step title key and help id are
     * left unchanged.
     */
    public void changeLocale(Locale newLocale) 
    {
		try {
			actionPanel.setActionText(textBundle.getString("lEMTextError1"));
			actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext")); 
			vmmtMassTemp.setText(textBundle.getString("lEMTextMassTemp"));
			vmmtMoldTemp.setText(textBundle.getString("lEMTextMoldTemp"));
			vmmtInjectSpeed.setText(textBundle.getString("lEMTextInjSpeed"));
			vmmtInjectPress.setText(textBundle.getString("lEMTextInjPress"));
			textareaSettings.setText(textBundle.getString("lEMTextErrorSettings"));
		}
		catch (Exception e) {
			CAT.warn(e.getLocalizedMessage());
		}
    }
    
	protected void createMenuActions() 
	{
		// Six entries: index 0 is help for the same id as helpId, indices 1 to 4 are disabled
		// placeholders, and index 5 ends the wizard.
		menuActions=new MenuAction[6];
		menuActions[0] = buttonPanel.getMenuActionHelp("easymold.end_nok1");
		menuActions[1] = buttonPanel.getMenuActionDisabled();
		menuActions[2] = buttonPanel.getMenuActionDisabled();
		menuActions[3] = buttonPanel.getMenuActionDisabled();
		menuActions[4] = buttonPanel.getMenuActionDisabled();
		menuActions[5] = buttonPanel.getMenuActionEnd();
	}

}
