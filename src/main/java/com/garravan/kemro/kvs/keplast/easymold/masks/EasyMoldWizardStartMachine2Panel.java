/*
 * Builds one page of a step-by-step wizard that shows live injection readings and compares old and
 * current values for five process quantities, each bound to an HMI variable. The constructor runs
 * jbInit, which binds each read-only number field to a variable fetched from hmiService and stacks
 * the result into panelNorth. changeLocale reloads every visible text from textBundle.
 * createMenuActions fills the softkey menu. setHighlighted reads the same old and current variable
 * pairs again and shades each row whose two values differ; nothing in this class calls it, so the
 * owner must call it whenever those values may have changed.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Locale;

public class EasyMoldWizardStartMachine2Panel 
	extends 
		AbsEMWizardPanel 
{
    // menu action panel
    private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
    
    private KBorderPanelSmall borderpanelStart = new KBorderPanelSmall();

	/**
	 * Titled frame that holds the single row of live readings built in jbInit.
	 */
	private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall(); 
	private KBorderPanelSmall borderPanelSetValues = new KBorderPanelSmall(); 
    private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();
    
    /**
     * Each row panel holds a label, the old value and the current value in three cells;
     * setHighlighted recolors the whole row panel, not just its field.
     */
    private KvPanel panelPress = new KvPanel();
    private KvPanel panelVel = new KvPanel();
    private KvPanel panelMoldTemp = new KvPanel();
    private KvPanel panelInjTemp = new KvPanel();
    private KvPanel panelPosition = new KvPanel();	
    /**
     * Top-level container and the only component this class adds to itself; it stacks live values,
     * the comparison rows and the action panel.
     */
    private KvPanel panelNorth = new KvPanel();
    private KvPanel panelActValues = new KvPanel();
    private KvPanel panelSetValues = new KvPanel();

    private KvLabel textPressure = new KvLabel();
    private KvLabel textVel = new KvLabel();
    private KvLabel textMoldTemp = new KvLabel();
    private KvLabel textInjTemp = new KvLabel();
    private KvLabel textPosition = new KvLabel();

    private KvTextAreaStd textareaStart = new KvTextAreaStd();
    private KvTextAreaStd textareaNote = new KvTextAreaStd();

    /**
     * Live readings bound to Injection1 variables; they are display-only and are never recolored.
     */
    private KNumFieldText numfieldActPress = new KNumFieldText();
    private KNumFieldText numfieldActVel = new KNumFieldText();
    private KNumFieldText numfieldActPos = new KNumFieldText();
    
    /**
     * Current set values; setHighlighted shades each one when it differs from its Old counterpart
     * below.
     */
    private KNumFieldText numfieldSetActPress = new KNumFieldText();
    private KNumFieldText numfieldSetActVel = new KNumFieldText();
    private KNumFieldText numfieldSetActMoldTemp = new KNumFieldText();
    private KNumFieldText numfieldSetActInjTemp = new KNumFieldText();
    private KNumFieldText numfieldSetActPosition = new KNumFieldText();

    /**
     * Reference values for the comparison in setHighlighted; their colors are never changed.
     */
    private KNumFieldText numfieldSetOldPress = new KNumFieldText();
    private KNumFieldText numfieldSetOldVel = new KNumFieldText();
    private KNumFieldText numfieldSetOldMoldTemp = new KNumFieldText();
    private KNumFieldText numfieldSetOldInjTemp = new KNumFieldText();
    private KNumFieldText numfieldSetOldPosition = new KNumFieldText();

    public EasyMoldWizardStartMachine2Panel() 
    {
        try {
            // Any exception from jbInit is logged and swallowed, so construction never fails, but
            // the page may then be partly built or empty.
            jbInit();
        }
        catch(Exception e){
    		CAT.error(e.toString());
            e.printStackTrace();
        }
    }

    //------------ jbInit
    private void jbInit() throws Exception 
    {
        // These are inherited fields: the text key for the step title and the help topic, which
        // matches the id passed in createMenuActions.
        sStepTitleKey = "lEMTextPhase23Start";
        helpId = "easymold.phase2_inject";

		// Title for ActValues area.
		try{
			// The live-value setup shares one try, so a failed lookup, missing key or failed cast
			// stops the block: later fields stay unbound and the row is only partly filled, while
			// jbInit continues after the catch.
			borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
			KVariable kvar;
			
			// The field binds by the variable's name, taken from the SysVarTextObject; if the
			// lookup returns some other KVariable type, the cast throws and the catch below
			// handles it.
			kvar = hmiService.getVariable("Injection1.sv_rScrewVelocity");
			numfieldActVel.setVariable(((SysVarTextObject)kvar).getName());
			// Turning off both editable and enabled keeps the field display-only, so the operator
			// cannot type into a machine value.
			numfieldActVel.setEditable(false);
			numfieldActVel.setEnabled(false);
			numfieldActVel.setJustificationText(33);
			
			kvar = hmiService.getVariable("Injection1.sv_rScrewPosition");
			numfieldActPos.setVariable(((SysVarTextObject)kvar).getName());
			numfieldActPos.setEditable(false);
			numfieldActPos.setEnabled(false);
			numfieldActPos.setJustificationText(33);
			
			kvar = hmiService.getVariable("Injection1.sv_rActPressure");
			numfieldActPress.setVariable(((SysVarTextObject)kvar).getName());
			numfieldActPress.setEditable(false);
			numfieldActPress.setEnabled(false);
			numfieldActPress.setJustificationText(33);

			// The add order, not the lookup order, sets the cells: pressure first, then velocity,
			// then position.
			panelActValues.setLayout(new KvsGridLayout(1,3));
			panelActValues.add(numfieldActPress);
			panelActValues.add(numfieldActVel);
			panelActValues.add(numfieldActPos);

		}catch(Exception e){
			CAT.error(e.toString());
			e.printStackTrace(System.err);
		}

		borderPanelActValues.add(panelActValues, BorderLayout.NORTH);
 
		// Title for SetValues area.
		try{
			borderPanelSetValues.setTitleString(textBundle.getString("lEMTextSetValues"));
			borderPanelSetValues.setInnerInsets(0,0,0,0);

			KVariable kvar;

			// Each row pairs an Old variable with an Act variable. setHighlighted fetches the same
			// names again, so renaming a variable here means renaming it there too.
			kvar = hmiService.getVariable("EasyMold.sv_OldPressure");
			numfieldSetOldPress.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetOldPress.setEditable(false);
			numfieldSetOldPress.setEnabled(false);
			numfieldSetOldPress.setJustificationText(33);

			kvar = hmiService.getVariable("EasyMold.sv_ActPressure");
			numfieldSetActPress.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetActPress.setEditable(false);
			numfieldSetActPress.setEnabled(false);
			numfieldSetActPress.setJustificationText(33);

			// The label text fills the first cell of the row, followed by the old and then the
			// current value.
			textPressure.setText(textBundle.getString("lEMTextSetValuesPressure"));
			textPressure.setJustification(32);

			panelPress.setLayout(new KvsGridLayout(1,3));
			panelPress.add(textPressure);
			panelPress.add(numfieldSetOldPress);
			panelPress.add(numfieldSetActPress);

			kvar = hmiService.getVariable("EasyMold.sv_OldVelocity");
			numfieldSetOldVel.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetOldVel.setEditable(false);
			numfieldSetOldVel.setEnabled(false);
			numfieldSetOldVel.setJustificationText(33);

			kvar = hmiService.getVariable("EasyMold.sv_ActVelocity");
			numfieldSetActVel.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetActVel.setEditable(false);
			numfieldSetActVel.setEnabled(false);
			numfieldSetActVel.setJustificationText(33);

			textVel.setText(textBundle.getString("lEMTextSetValuesVel"));
			textVel.setJustification(32);

			panelVel.setLayout(new KvsGridLayout(1,3));
			panelVel.add(textVel);
			panelVel.add(numfieldSetOldVel);
			panelVel.add(numfieldSetActVel);

			kvar = hmiService.getVariable("EasyMold.sv_OldMoldTemp");
			numfieldSetOldMoldTemp.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetOldMoldTemp.setEditable(false);
			numfieldSetOldMoldTemp.setEnabled(false);
			numfieldSetOldMoldTemp.setJustificationText(33);

			kvar = hmiService.getVariable("EasyMold.sv_ActMoldTemp");
			numfieldSetActMoldTemp.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetActMoldTemp.setEditable(false);
			numfieldSetActMoldTemp.setEnabled(false);
			numfieldSetActMoldTemp.setJustificationText(33);

			textMoldTemp.setText(textBundle.getString("lEMTextSetValuesMoldTemp"));
			textMoldTemp.setJustification(32);

			panelMoldTemp.setLayout(new KvsGridLayout(1,3));
			panelMoldTemp.add(textMoldTemp);
			panelMoldTemp.add(numfieldSetOldMoldTemp);
			panelMoldTemp.add(numfieldSetActMoldTemp);

			kvar = hmiService.getVariable("EasyMold.sv_OldInjTemp");
			numfieldSetOldInjTemp.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetOldInjTemp.setEditable(false);
			numfieldSetOldInjTemp.setEnabled(false);
			numfieldSetOldInjTemp.setJustificationText(33);

			kvar = hmiService.getVariable("EasyMold.sv_ActInjTemp");
			numfieldSetActInjTemp.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetActInjTemp.setEditable(false);
			numfieldSetActInjTemp.setEnabled(false);
			numfieldSetActInjTemp.setJustificationText(33);

			textInjTemp.setText(textBundle.getString("lEMTextSetValuesInjTemp"));
			textInjTemp.setJustification(32);

			panelInjTemp.setLayout(new KvsGridLayout(1,3));
			panelInjTemp.add(textInjTemp);
			panelInjTemp.add(numfieldSetOldInjTemp);
			panelInjTemp.add(numfieldSetActInjTemp);

			kvar = hmiService.getVariable("EasyMold.sv_OldCOPosition");
			numfieldSetOldPosition.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetOldPosition.setEditable(false);
			numfieldSetOldPosition.setEnabled(false);
			numfieldSetOldPosition.setJustificationText(33);

			kvar = hmiService.getVariable("EasyMold.sv_ActCOPosition");
			numfieldSetActPosition.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetActPosition.setEditable(false);
			numfieldSetActPosition.setEnabled(false);
			numfieldSetActPosition.setJustificationText(33);

			textPosition.setText(textBundle.getString("lEMTextSetValuesPosition"));
			textPosition.setJustification(32);

			panelPosition.setLayout(new KvsGridLayout(1,3));
			panelPosition.add(textPosition);
			panelPosition.add(numfieldSetOldPosition);
			panelPosition.add(numfieldSetActPosition);

			// Five rows stacked in add order: pressure, velocity, mold temperature, injection
			// temperature, position.
			panelSetValues.setLayout(new KvsGridLayout(5,1));
			panelSetValues.add(panelPress);
			panelSetValues.add(panelVel);
			panelSetValues.add(panelMoldTemp);
			panelSetValues.add(panelInjTemp);
			panelSetValues.add(panelPosition);

		}catch(Exception e){
			CAT.error(e.toString());
			e.printStackTrace(System.err);
		}

   		// This lookup sits outside any try, so a missing key throws out of jbInit to the
   		// constructor's catch. The remaining steps, including attaching panelNorth to this panel,
   		// are then skipped.
   		borderpanelStart.setTitleString(textBundle.getString("lEMTextStart2"));
		borderpanelStart.setInnerInsets(0,10,0,10);

		borderPanelActValues.add(panelActValues, BorderLayout.NORTH);	
		borderPanelSetValues.add(panelSetValues, BorderLayout.NORTH);	
    	
    	// The same key also feeds the action panel text below, so one text change updates both
    	// places.
    	textareaStart.setText(textBundle.getString("lEMTextStart1"));
    	textareaStart.setEditable(false);
    	textareaNote.setText(textBundle.getString("lEMTextStartNote"));
    	textareaNote.setPreferredLines(4);
    	textareaNote.setEditable(false);

		// Wraps the note area so its inner insets can be set without changing the text area
		// itself.
		ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
		csw2.setInnerInsets(0, 10, 0, 10);
		
		borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));

        // init menu action panel
        actionPanel.setActionText (
        	new StringBuffer("\n").append(textBundle.getString("lEMTextStart1"))
				.toString());
        // emwBmp is inherited; the image sits beside the action text.
        actionPanel.setImage(emwBmp);
        actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
        // The button starts disabled, and no code in this class enables it.
        actionPanel.enableButton(false);

   		borderpanelNote.add(csw2);
			
		// Stacked top to bottom: live readings, comparison rows, then the action panel.
		panelNorth.add(borderPanelActValues, BorderLayout.NORTH);
		panelNorth.add(borderPanelSetValues, BorderLayout.CENTER);
		panelNorth.add(actionPanel, BorderLayout.SOUTH);

		// Attaching the stack to this panel is the final step, so any earlier exception that
		// escapes leaves the page blank.
		this.add(panelNorth, BorderLayout.NORTH);
    }


    //------------ changeLocale
    public void changeLocale(Locale locale)
    {
			try{
			// The locale argument is not read; every text comes from textBundle, so the bundle
			// must already hold the new language. A single try covers all keys, so a failure
			// partway leaves the later texts in the old language and logs only a warning.
			borderpanelStart.setTitleString(textBundle.getString("lEMTextStart2"));
			textareaStart.setText(textBundle.getString("lEMTextStart1"));

			borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));

			textPressure.setText(textBundle.getString("lEMTextSetValuesPressure"));

			borderPanelSetValues.setTitleString(textBundle.getString("lEMTextSetValues"));
			textVel.setText(textBundle.getString("lEMTextSetValuesVel"));
			textMoldTemp.setText(textBundle.getString("lEMTextSetValuesMoldTemp"));
			textInjTemp.setText(textBundle.getString("lEMTextSetValuesInjTemp"));
			textPosition.setText(textBundle.getString("lEMTextSetValuesPosition"));
			
			// The action text is rebuilt with the same leading newline used in jbInit, so its
			// layout stays the same after a language switch.
			actionPanel.setActionText(
				new StringBuffer("\n")
					.append(textBundle.getString("lEMTextStart1"))
					.toString());
			actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));

			textareaNote.setText(textBundle.getString("lEMTextStartNote"));
			borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
        }
        catch (Exception e) {
        	CAT.warn(e.getLocalizedMessage());
        }
    }

    //------------ createMenuActions 
    protected void createMenuActions()
    {
        
        // Six slots, and each index fixes the position of its softkey.
        menuActions = new MenuAction[6];

        // Same help topic as the helpId assigned in jbInit.
        menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase2_inject");
        
        // Slots 1 to 3 hold disabled placeholders, so those keys show but do nothing.
        menuActions[1] = buttonPanel.getMenuActionDisabled();
        menuActions[2] = buttonPanel.getMenuActionDisabled();
        menuActions[3] = buttonPanel.getMenuActionDisabled();

        // Only backward and end navigation are offered; the array holds no forward action.
        menuActions[4] = buttonPanel.getMenuActionPrev();
		menuActions[5] = buttonPanel.getMenuActionEnd();
		
    }    

	// Highlights each set value that differs from its old value by more than 0.001.
	public void setHighlighted()
	{
		// All five comparisons share one try, so an exception on one row stops the method, and the
		// rows after it keep whatever colors they had before.
		try{
			KVariable kvar;
			double v1, v2;
			
			// Values are read fresh from hmiService on each call; the shading is only as current
			// as the last call.
			kvar = hmiService.getVariable("EasyMold.sv_OldPressure");
			v1 = kvar.getDoubleValue();
		
			kvar = hmiService.getVariable("EasyMold.sv_ActPressure");
			v2 = kvar.getDoubleValue();
		
			// A row counts as changed only when the gap is strictly greater than 0.001. For
			// example, old 100.0 and current 100.0005 gives a gap of 0.0005, so the row stays
			// light; current 100.0015 gives 0.0015, so the row is shaded. If either value is NaN,
			// both comparisons are false and the row stays light.
			if((v1 < v2 - 0.001) || (v1 > v2 + 0.001)){
				// Mid gray with white text is set on both the field and its row panel, so the
				// whole row looks marked.
				numfieldSetActPress.setBackground(IPlastColors.COL_MIDGRAY);
				numfieldSetActPress.setForeground(Color.white);
				panelPress.setBackground(IPlastColors.COL_MIDGRAY);
			}else{
				// The else branch sets the light gray and black colors again, so a row shaded
				// earlier is cleared on a later call once its values agree.
				numfieldSetActPress.setBackground(IPlastColors.COL_LIGHTGRAY);
				numfieldSetActPress.setForeground(Color.black);
				panelPress.setBackground(IPlastColors.COL_LIGHTGRAY);
			}
			// Velocity uses the same tolerance and coloring as pressure.
			kvar = hmiService.getVariable("EasyMold.sv_OldVelocity");
			v1 = kvar.getDoubleValue();
		
			kvar = hmiService.getVariable("EasyMold.sv_ActVelocity");
			v2 = kvar.getDoubleValue();
		
			if((v1 < v2 - 0.001) || (v1 > v2 + 0.001)){
				numfieldSetActVel.setBackground(IPlastColors.COL_MIDGRAY);
				numfieldSetActVel.setForeground(Color.white);
				panelVel.setBackground(IPlastColors.COL_MIDGRAY);
			}else{
				numfieldSetActVel.setBackground(IPlastColors.COL_LIGHTGRAY);
				numfieldSetActVel.setForeground(Color.black);
				panelVel.setBackground(IPlastColors.COL_LIGHTGRAY);
			}
			// Mold temperature uses the same tolerance and coloring.
			kvar = hmiService.getVariable("EasyMold.sv_OldMoldTemp");
			v1 = kvar.getDoubleValue();
		
			kvar = hmiService.getVariable("EasyMold.sv_ActMoldTemp");
			v2 = kvar.getDoubleValue();
		
			if((v1 < v2 - 0.001) || (v1 > v2 + 0.001)){
				numfieldSetActMoldTemp.setBackground(IPlastColors.COL_MIDGRAY);
				numfieldSetActMoldTemp.setForeground(Color.white);
				panelMoldTemp.setBackground(IPlastColors.COL_MIDGRAY);
			}else{
				numfieldSetActMoldTemp.setBackground(IPlastColors.COL_LIGHTGRAY);
				numfieldSetActMoldTemp.setForeground(Color.black);
				panelMoldTemp.setBackground(IPlastColors.COL_LIGHTGRAY);
			}
			// Injection temperature uses the same tolerance and coloring.
			kvar = hmiService.getVariable("EasyMold.sv_OldInjTemp");
			v1 = kvar.getDoubleValue();
		
			kvar = hmiService.getVariable("EasyMold.sv_ActInjTemp");
			v2 = kvar.getDoubleValue();
		
			if((v1 < v2 - 0.001) || (v1 > v2 + 0.001)){
				numfieldSetActInjTemp.setBackground(IPlastColors.COL_MIDGRAY);
				numfieldSetActInjTemp.setForeground(Color.white);
				panelInjTemp.setBackground(IPlastColors.COL_MIDGRAY);
			}else{
				numfieldSetActInjTemp.setBackground(IPlastColors.COL_LIGHTGRAY);
				numfieldSetActInjTemp.setForeground(Color.black);
				panelInjTemp.setBackground(IPlastColors.COL_LIGHTGRAY);
			}

			// Position is the last row compared, so an exception in any earlier row leaves its
			// colors unchanged.
			kvar = hmiService.getVariable("EasyMold.sv_OldCOPosition");
			v1 = kvar.getDoubleValue();
		
			kvar = hmiService.getVariable("EasyMold.sv_ActCOPosition");
			v2 = kvar.getDoubleValue();
		
			if((v1 < v2 - 0.001) || (v1 > v2 + 0.001)){
				numfieldSetActPosition.setBackground(IPlastColors.COL_MIDGRAY);
				numfieldSetActPosition.setForeground(Color.white);
				panelPosition.setBackground(IPlastColors.COL_MIDGRAY);
			}else{
				// Same reset as the other rows; the order of the foreground and background calls
				// makes no difference to the result.
				numfieldSetActPosition.setForeground(Color.black);
				numfieldSetActPosition.setBackground(IPlastColors.COL_LIGHTGRAY);
				panelPosition.setBackground(IPlastColors.COL_LIGHTGRAY);
		}
		
		}
        catch (Exception e) {
        	CAT.warn(e.getLocalizedMessage());
        }
	}   
	
 }
