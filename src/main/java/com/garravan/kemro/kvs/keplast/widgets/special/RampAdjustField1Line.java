/*
 * A single-row panel with a text label, ten numeric stage fields, an end field and a unit label,
 * where each stage field is bound to one point of a profile structure. setVariableProfile, called
 * directly or through setVariableProfileElement, stores a "<var>.Profile.Points[" prefix and a
 * "].<element>" suffix, binds the stage fields in forward order, and registers the point-count
 * variable with this panel as its listener. valueChanged then shows only as many stage fields as
 * that count gives. In reverted mode it also rebinds the visible fields to the last points, so it
 * relies on the prefix and suffix set earlier.
 */
package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.util.MaskVariableRegisterHelper;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Color;
import java.awt.Dimension;

public class RampAdjustField1Line extends KvPanel implements IKPBeanLayout,ValueChangedListener {

	/**
	 * Number of stage fields in the row; RampAdjustField1LineHeader sizes its numbered labels from
	 * it.
	 */
	public static final int iMAX_RAMPSTAGE = 10;
	/**
	 * Highest point number of the profile; reverted mode counts back from it.
	 */
	public static final int iMAX_PROFILE_STAGES = 20;

	/**
	 * Returned by getPreferredSizeNumfield; its width of 42 matches the column width used in
	 * RampAdjustField1LineHeader.
	 */
	public Dimension dimPrefSizeNumField = new Dimension(42, IPlastConstants.iDEF_FIELD_HEIGHT);

	private KLabelTip textLabel = new KLabelTip("text");
	private KvsNumField numfieldRamps[] = new KvsNumField[iMAX_RAMPSTAGE];
	private KvsNumField numfieldRampEnd = new KvsNumField();
	private KUnitLabelTip unitLabel = new KUnitLabelTip();

	/**
	 * The suffix and the prefix below are kept so that valueChanged can rebuild point names after
	 * setVariableProfile has returned.
	 */
	private String sStructureElement = "";
	private String sVariableName = "";
	/**
	 * Passed back into registerVariable together with each new name.
	 */
	private KVariable kvarNuOfStages;
	/**
	 * When true, setVariableProfile leaves the stage fields unbound, and valueChanged binds them
	 * to the last points of the profile.
	 */
	private boolean bIsReverted = false;
	

	/**
	 * Zwischenspeicher für die Klasse com.garravan.kemro.plc.variable.KNumber.
	 */
	static Class kNumberClass;

	/**
	 * Erzeugt eine RampAdjustField1Line (nicht von unten nach oben gezählt).
	 */
	public RampAdjustField1Line() {
		this(false);
	}

	/**
	 * Erzeugt eine RampAdjustField1Line.
	 * @param bReverted Bestimmt ob die Rampe von unten nach oben gezählt wird
	 */
	public RampAdjustField1Line(boolean bReverted) {
		super(new KPBeanLayout());
		bIsReverted = bReverted;
		for (int i = 0; i < numfieldRamps.length; i++) {
			numfieldRamps[i] = new KvsNumField();
		}

		// Keeps the width from the layout but fixes the height to the line height.
		setPreferredSize(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
		textLabel.setJustification(32);
		unitLabel.setJustification(32);
		// Children are added in column order: label, ten stages, end, unit.
		add(textLabel);
		add(numfieldRamps[0]);
		add(numfieldRamps[1]);
		add(numfieldRamps[2]);
		add(numfieldRamps[3]);
		add(numfieldRamps[4]);
		add(numfieldRamps[5]);
		add(numfieldRamps[6]);
		add(numfieldRamps[7]);
		add(numfieldRamps[8]);
		add(numfieldRamps[9]);
		add(numfieldRampEnd);
		add(unitLabel);
	}

	/**
	 * Setzt den Variablenamen des Profiles mit dem Elementenamen an.
	 * <br><small>Beispiel-Eingabe: Anlage.Access.Profile.Points[2].lfStartAbs</small>
	 */
	public void setVariableProfileElement(String variable) {
		String sStructElement = null;
		String sVariable = null;
		if (variable != null) {
			// Example: "Anlage.Access.Profile.Points[2].lfStartAbs" gives element "lfStartAbs" and
			// variable "Anlage.Access". Text without ".Profile.Points[" makes indexOf return -1,
			// and substring then throws. Null input passes two nulls on.
			sStructElement = variable.substring(variable.lastIndexOf(".") + 1);
			sVariable = variable.substring(0, variable.indexOf(".Profile.Points["));
		}
		setVariableProfile(sVariable, sStructElement);
	}

	/**
	 * Setzt die Variable und deren Elementenamen der Zieltemperatur
	 * <br><small>Beispiel-Eingabe: Anlage.Access -> Anlage.Access.Profile.Points[n].lfStartAbs</small>
	 */
	public void setVariableProfile(String sVariable, String sStructElement) {
		// A null element or variable ends up as the text "null" inside the built names.
		sStructureElement = new StringBuffer("].").append(sStructElement).toString();
		sVariableName = new StringBuffer(String.valueOf(sVariable)).append(".Profile.Points[").toString();
		if (bIsReverted == false) {
			for (int i = 0; i < numfieldRamps.length; i++) {
				// Points are numbered from 1, so field 0 binds to "...Points[1].lfStartAbs" and
				// field 9 binds to "...Points[10].lfStartAbs".
				numfieldRamps[i].setVariable(new StringBuffer(sVariableName).append(i + 1).append(sStructureElement).toString());
			}
		}
		// The unit label takes its unit from point 1 in both modes.
		unitLabel.setVariable(new StringBuffer(sVariableName).append(1).append(
				sStructureElement).toString());
		setVariableNumberOfPoints(new StringBuffer(String.valueOf(sVariable)).append(".Profile.iNoOfPoints").toString());
	}

	/**
	 * Setzt die Variable für den Stop Ramp 
	 */
	public void setVariableStopRamp(String sVariable) {
		numfieldRampEnd.setVariable(sVariable);
	}

	/**
	 * Setzt die Variable der Anzahl Aufheizschritte.
	 */
	public void setVariableNumberOfPoints(String sVariable) {
		try {
			// The class is looked up by name only once and cached in the static field; a failed
			// lookup becomes a NoClassDefFoundError.
			Class oClass = kNumberClass;
			if (oClass == null) {
				try {
					oClass = Class.forName("com.garravan.kemro.plc.variable.KNumber");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				kNumberClass = oClass;
			}
			// On a VartypeException the trace is printed and kvarNuOfStages keeps its previous
			// value.
			kvarNuOfStages = HmiVariableService.registerVariable(sVariable, kvarNuOfStages, this, oClass);
		} catch (VartypeException ex) {
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * Setzt den Text des Labels.
	 */
	public void setText(String sText) {
		textLabel.setText(sText);
	}
	/**
	 * Liefert den Text.
	 */
	public String getText() {
		return textLabel.getText();
	}

	public Dimension getPreferredSizeNumfield() {
		return dimPrefSizeNumField;
	}

	/**
	 * ValueChanged-Event
	 */
	public void valueChanged(ValueChangedEvent event) {
		KVariable kvar = event.getVariable();
		if (kvar != null) {
			try {
				// A count of 0 or less hides every stage field; a count above 10 shows all ten.
				int actualStages = kvar.getIntValue();
				for (int i = 0; i < numfieldRamps.length; i++) {
					numfieldRamps[i].setVisible(i < actualStages);
					
					if(bIsReverted && (i < actualStages)){
						// Each rebinding is wrapped in beginRegisterToMask and endRegisterToMask
						// on a helper created for this panel.
						MaskVariableRegisterHelper helper = new MaskVariableRegisterHelper(this);
						helper.beginRegisterToMask();
						// Example: 3 stages with 20 points binds fields 0..2 to points 18, 19 and
						// 20, the last points of the profile.
						numfieldRamps[i].setVariable(new StringBuffer(sVariableName).append(iMAX_PROFILE_STAGES-actualStages+i+1).append(sStructureElement).toString());
						helper.endRegisterToMask();
					}
				}
				
			} catch (VartypeException ex) {
				ex.printStackTrace();
			}
			// Repaints only while the panel is on screen.
			if (isShowing()) {
				repaint();
			}
		}
	}

	/**
	 * Setzt den Text der Unit
	 */
	public void setTextUnit(String textUnit) {
		unitLabel.setText(textUnit);
	}

	/**
	 * Setzt Hintergrund des Numfields
	 */
	public void setBackgroundField(Color colorBackground) {
		// One color is applied to the end field and all stage fields; getBackgroundField reads it
		// back from the end field only.
		numfieldRampEnd.setBackground(colorBackground);
		for (int i = 0; i < numfieldRamps.length; i++) {
			numfieldRamps[i].setBackground(colorBackground);
		}
	}

	/**
	 * Liefert Hintergrund des Numfields
	 */
	public Color getBackgroundField() {
		return numfieldRampEnd.getBackground();
	}
}
