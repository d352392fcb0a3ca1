/*
 * A panel that stacks a name label, a unit label, a vertical analog bar over a shadow box, and a
 * read-only number field, all bound to one variable name. setVariable hands that name to each
 * child, except the name label once setTextLabel has fixed its text. setVariableMaximum registers
 * a second variable, and each value event for it in valueChanged becomes the bar's maximum.
 * setBounds places every child by hand.
 */
package com.garravan.keplast.widgets.special;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsAnalogBar;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Color;
import java.awt.Insets;

/**
 * Anzeige-Einheit(kurz) mit senkrechter Anzeige
 */
public class KVerticalAnalogDisplay extends KvPanel implements ValueChangedListener {

// Private Data
private KvEmptyBorder border = new KvEmptyBorder();

/** Bezeichnung */
private KShortVarLabelTip labelLabel = new KShortVarLabelTip();

/** Einheit */
private KUnitLabelTip unitLabel = new KUnitLabelTip();

/** Anzeige feld(breit) */
private KvsNumField numfieldValue = new KvsNumField();

/** Grafische Anzeige */
private KvsAnalogBar  analogBar = new KvsAnalogBar();

/** Leerfläche */
private ShadowPanel  	panelAnalogBar = new ShadowPanel();

/**
 * Set by setTextLabel so that later setVariable calls leave the fixed label text alone; nothing
 * resets it.
 */
private boolean bTextLabelSet = false;

/**
 * Handle of the maximum variable, handed back to registerVariable on each call together with the
 * new name.
 */
private KVariable kvarMaxValue;
/**
 * Class object loaded by name on the first setVariableMaximum call and reused afterwards.
 */
static Class kNumberClass;

/**
 * CTOR
 * Vorbereitung des Panels
 */
public KVerticalAnalogDisplay()
{
	setBorder(border);
	// With no layout manager, children get position and size only from setBounds.
	setLayout(null);

	// Border Empty
	border.setInnerInsets(0,0,0,0);
	border.setOuterInsets(0,0,0,0);


	// AnalogBar (senkrecht)
	analogBar.setOrientation(1);
	// Only the upper end of the bar follows a variable; the lower end stays at zero.
	analogBar.setMinimumDouble(0);
	analogBar.setPaintLabels(false);
	analogBar.setPaintTicks(false);

	// NumField
    numfieldValue.setEditable(false);

    // NumField
    add(numfieldValue);
	// AnalogBar
	add(analogBar);
	// ShadowPanel
	add(panelAnalogBar);
	// Bezeichnung
	add(labelLabel);
	// Einheit
	add(unitLabel);
}


/** Variable fuer labels, grafisches Anzeigen setzen. ACHTUNG: Textlabel
 *    muss zum Schluss gesetzt werden, sonst geht die Variablensetzung
 *  fuer das Textfeld verloren!
 */
public void setVariable(String sVariableName)
{
	// setTextLabel also clears the label's variable, so the text survives whichever of the two
	// methods runs first.
	if(!bTextLabelSet) {
		labelLabel.setVariable(sVariableName);
	}
	unitLabel.setVariable(sVariableName);
	numfieldValue.setVariable(sVariableName);

	analogBar.setVariable(sVariableName);
}


/** Set the variable name of the analog bars maximum value
 */
public void setVariableMaximum(String sVariableName)
{
	try 
	{
		// A VartypeException is only printed and leaves kvarMaxValue as it was, while a missing
		// class is rethrown as NoClassDefFoundError.
		kvarMaxValue = HmiVariableService.registerVariable(sVariableName, kvarMaxValue, this, kNumberClass != null ? kNumberClass : (kNumberClass = Class.forName("com.garravan.kemro.plc.variable.KNumber")));
	}
	catch (VartypeException vtex)
	{
		vtex.printStackTrace();
	}
	catch (ClassNotFoundException cnfex)
	{
		throw new NoClassDefFoundError(cnfex.getMessage());
	}

}


/**
 * These colors reach the bar only; the shadow box and the number field keep their own.
 */
public void setForegroundAnalogBar( Color color )
{
	analogBar.setForeground(color);
}
public Color getForegroundAnalogBar()
{
	return analogBar.getForeground();
}

public void setBackgroundAnalogBar( Color color )
{
	analogBar.setBackground(color);
}
public Color getBackgroundAnalogBar()
{
	return analogBar.getBackground();
}
	
public void valueChanged( ValueChangedEvent vce )
{
	// Events with any reason other than 0 leave the maximum unchanged.
	if(vce.getReason() != 0) {
		return;
	}
	
	try 
	{
		// If the value cannot be read as a double, the exception is printed and the bar keeps its
		// previous maximum.
		analogBar.setMaximumDouble( vce.getVariable().getDoubleValue() );
	}
	catch (VartypeException vtex)
	{
		vtex.printStackTrace();
	}
	
}

  /**
   * Ordnet Bezeichnung, Einheit, Balken und Anzeigefeld untereinander an.
   */
  public void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x,y,width,height);
    Insets iInnerBorder = getInsets();

    // Bereich bestimmen
    int iNettoLot01 = iInnerBorder.top;
    // The +1 makes the span one pixel larger than size minus insets, e.g. width 60 with zero
    // insets gives 61.
    int iNettoLot02 = height -iInnerBorder.bottom +1;
    int iNettoSpa01 = iInnerBorder.left;
    int iNettoSpa02 = width - iInnerBorder.right +1;

    // Bezeichnungsfeld
	int iLineHeight = 22;
    labelLabel.setSize(iNettoSpa02-iNettoSpa01, iLineHeight);
    labelLabel.setBounds(iNettoSpa01, iNettoLot01, iNettoSpa02-iNettoSpa01, iLineHeight);
    iNettoLot01 += iLineHeight;
	// Einheit
	unitLabel.setSize(iNettoSpa02-iNettoSpa01, iLineHeight);
	unitLabel.setBounds(iNettoSpa01, iNettoLot01, iNettoSpa02-iNettoSpa01, iLineHeight);
    // Leaves a 3 pixel gap below the unit label; with zero insets the bar area starts at y 47.
    iNettoLot01 += iLineHeight + 3;

	// Platz fuer das Anzeigefeld unten freihalten
	iNettoLot02 -= IPlastConstants.iDEF_LINE_HEIGHT;

    // Shadow box height is the free height between labels and number field plus the shadow width.
    int iBarHeigth = (iNettoLot02-iNettoLot01) +
                   PlastConstants.iSHADOW_WIDTH;
    int iBarWidth  = 26;
   	// Kasten im Hintergrund fuer 3D-Effekt
  	int iTmpXCoord = (iNettoSpa02-iNettoSpa01-iBarWidth) / 2;
  	panelAnalogBar.setSize(iBarWidth+PlastConstants.iSHADOW_WIDTH,iBarHeigth);
    panelAnalogBar.setBounds(iNettoSpa01+iTmpXCoord+2,
                        iNettoLot01 +1,
                        iBarWidth+PlastConstants.iSHADOW_WIDTH-3,
                        iBarHeigth+3);
    // ShadowPanel paints no background in its lowest iSHADOW_WIDTH+3 pixels, cutting off the extra
    // height added above.
    panelAnalogBar.setClipInsets(0,0,PlastConstants.iSHADOW_WIDTH+3,0);
    // Hauptpanel (Balken)
    final int iPANEL_HIGHER_FACTOR = 8;
    final int iTHREE_TIMES_FACTOR = 3 * iPANEL_HIGHER_FACTOR;
    // The bar starts 8 pixels above the free area and is 24 taller, so it reaches 16 below it,
    // e.g. free height 100 gives a 124 pixel bar.
    iBarHeigth = (iNettoLot02-iNettoLot01) + iTHREE_TIMES_FACTOR;
    analogBar.setSize(iBarWidth+2,iBarHeigth);
    analogBar.setBounds(iNettoSpa01+iTmpXCoord+1,
                        iNettoLot01 - iPANEL_HIGHER_FACTOR,
                        iBarWidth,
                        iBarHeigth);

	// Anzeigefeld breit
	iTmpXCoord = (iNettoSpa02-iNettoSpa01-IPlastConstants.iDEF_FIELD_WIDTH+PlastConstants.iSHADOW_WIDTH) / 2;
	numfieldValue.setSize(IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_LINE_HEIGHT);
    // Adding the shadow width before halving moves the field half a shadow width right of centre;
    // its top is the strip kept free at the bottom.
    numfieldValue.setBounds(iNettoSpa01+iTmpXCoord,
                            iNettoLot02,
                            IPlastConstants.iDEF_FIELD_WIDTH,
                            IPlastConstants.iDEF_LINE_HEIGHT);
  }

/** Setzen des Bezeichnungstextes
 */
 public void setTextLabel(String sText)
 {
	// Detaching the variable first keeps it from replacing the text set next.
	labelLabel.setVariable(null);
	bTextLabelSet = true;
	labelLabel.setText(sText);
  }

  public String getTextLabel()
  {
	return labelLabel.getText();
  }

/** Setzen des Einheitstextes
 */
 public void setTextUnit(String sUnitText)
 {
	unitLabel.setText(sUnitText);
  }

}
