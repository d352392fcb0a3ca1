package com.garravan.kemro.kvs.keplast.profile;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import espial.awt.ELabel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.Beans;
import java.util.Locale;

/**
 * Diese Klasse dient als Profil-Kopfzeile eines Profilfensters
 */

public class ProfileStageHeader extends KBox implements IProfileConstants, IProfileColors {
	/** Farbbalken, der in seiner Hintergrundfarbe gezeichnet wird */
	private static class ColorPanel extends KvPanel implements IKPBeanLayout {
		/**
		 * The color bar is sized through getPreferredSizeNumfield, which StageLayout uses for
		 * IKPBeanLayout components.
		 */
		private ColorPanel() {
		}

		public Dimension getPreferredSizeNumfield() {
			// The height is a nominal 2 pixels; the real bar height comes from setPreferredSize
			// plus the border.
			return new Dimension(IPlastConstants.iDEF_FIELD_WIDTH, 2);
		}

		public void paint(Graphics g) {
			Insets ins = getInsets();
			g.setColor(getBackground());
			// Only the area inside the insets is painted, so the empty border acts as a gap around
			// the color bar.
			g.fillRect(ins.left, ins.top, this.getSize().width - ins.left - ins.right,
					this.getSize().height - ins.top - ins.bottom);
		}
	}

	/** Erste Zeile mit Beschriftung */
	private KvPanel firstLine = new KvPanel();
	/** Zweite Zeile mit Einheiten */
	private KvPanel secondLine = new KvPanel();
	/** Dritte Zeile mit Farbbalken */
	private KvPanel thirdLine;
	
	/** Die Beschriftung in der ersten Zeile <b>Stufe</b> */
	protected KLabelTip labelStage = new KLabelTip();
	/** Die Beschriftung in der ersten Zeile <b>Geschwindigkeit</b> */
	protected KShortVarLabelTip labelVel = new KShortVarLabelTip();
	/** Die Beschriftung in der ersten Zeile <b>Position</b> */
	protected KShortVarLabelTip labelPosition = new KShortVarLabelTip();
	/** Die Beschriftung in der ersten Zeile <b>Drucktext</b> */
	protected KShortVarLabelTip labelPressure = new KShortVarLabelTip();
	/** Die Beschriftung in der zweiten Zeile <b>%-Einh&auml;it</b> */
	protected KUnitLabelTip unitPressure = new KUnitLabelTip();
	/** Die Beschriftung in der zweiten Zeile <b>%-Einh&auml;it</b> */
	protected KUnitLabelTip unitVel = new KUnitLabelTip();
	/** Die Beschriftung in der zweiten Zeile <b>%-Einh&auml;it</b> */
	protected KUnitLabelTip unitPosition = new KUnitLabelTip();
	/** Die Beschriftung in der ersten Zeile <b>X-Beschriftung</b> */
	protected KLabelTip labelMark = new KLabelTip();
	/** Die Beschriftung in der zweiten Zeile <b>X-Einh&auml;it</b> */
	protected KLabelTip unitMark = new KLabelTip();

	/**
	 * Erzeuge neues Profil-Header-Objekt
	 * 
	 * @param kprofile Das Profil, bei dem der Header verwendet wird
	 */
	public ProfileStageHeader(KProfile kprofile) {
		super();

		// Default-Layout für Horizontal-Zeilen
		firstLine.setLayout(KProfile.getNewTableLayout(0));
		secondLine.setLayout(KProfile.getNewTableLayout(0));

		// With a null profile the labels stay unbound and no custom mark column is added.
		if (kprofile != null) {
			setVariablesToFields(kprofile.sProfileName, kprofile.bIsBackPressureProf);
		}

		// Komponenten auf Zeilen verteilen

		// ERSTE ZEILE ===========
		firstLine.add(labelStage);
		firstLine.add(labelMark);
		// This empty cell matches the custom mark column of the stages, so the header columns stay
		// aligned with the stage rows; the same check follows in the second and third rows.
		if (kprofile != null && kprofile.isShowCustomMarkColumn()) {
		  firstLine.add(new ELabel());
		}
		firstLine.add(labelPressure);
		firstLine.add(labelVel);
		firstLine.add(labelPosition);

		// ZWEITE ZEILE ===========
		secondLine.add(new ELabel());
		secondLine.add(unitMark);
		if (kprofile != null && kprofile.isShowCustomMarkColumn()) {
      secondLine.add(new ELabel());
    }
		secondLine.add(unitPressure);
		secondLine.add(unitVel);
		secondLine.add(unitPosition);

		// DRITTE ZEILE ===========
		thirdLine = new KvPanel(KProfile.getNewTableLayout(1));
		// These two labels fill the stage and mark columns, so the color bars start under the
		// pressure column.
		thirdLine.add(new ELabel());
		thirdLine.add(new ELabel());
		if (kprofile != null && kprofile.isShowCustomMarkColumn()) {
	    thirdLine.add(new ELabel());
	  }

		int topBorder = 0;
		int bottomBorder = 2;
		// The extra right border keeps each bar clear of the shadow area.
		int rightBorder = PlastConstants.iSHADOW_WIDTH + 2;
		int leftBorder = 2;

		KvPanel linePressure = new ColorPanel();
		linePressure.setBackground(COL_PRESSURE);
		linePressure.setBorder(new KvEmptyBorder(topBorder, leftBorder, bottomBorder, rightBorder));
		// The height is 2 plus the vertical border, so 4 with the values above, which leaves a
		// 2-pixel bar.
		linePressure.setPreferredSize(2, 2 + topBorder + bottomBorder);
		thirdLine.add(linePressure);

		KvPanel lineVelocity = new ColorPanel();
		lineVelocity.setBackground(COL_VELOCITY);
		lineVelocity.setBorder(new KvEmptyBorder(topBorder, leftBorder, bottomBorder, rightBorder));
		lineVelocity.setPreferredSize(2, 2 + topBorder + bottomBorder);
		thirdLine.add(lineVelocity);

		KvPanel linePosition = new ColorPanel();
		linePosition.setBackground(COL_POSITION);
		linePosition.setBorder(new KvEmptyBorder(topBorder, leftBorder, bottomBorder, rightBorder));
		linePosition.setPreferredSize(2, 2 + topBorder + bottomBorder);
		thirdLine.add(linePosition);

		add(firstLine);
		add(secondLine);
		add(thirdLine);
	}

	/**
	 * Belegt alle SmallLabels und NumFields,etc. mit den zugeh&ouml;renden
	 * Variablen
	 * 
	 * @param sProfileName (String) Basis-Variablen-Name des Profiles
	 * @param isBackPressureProfile (boolean) Handelt es sich dabei um ein R&uuml;ckdruck-Profil
	 */
	protected void setVariablesToFields(String sProfileName, boolean isBackPressureProfile) {

		// At design time no variable binding is done.
		if (Beans.isDesignTime()) {
			return;
		}

		// A back pressure profile shows rotation and back pressure in place of velocity and
		// pressure; the names all point at point 1 of the profile.
		if (isBackPressureProfile) {
			// String.valueOf turns a null profile name into "null", so this never throws but
			// builds a name that is not the intended one.
			labelVel.setVariable(new StringBuffer(String.valueOf(sProfileName)).append(".Profile.Points[1").append(
					"].rRotation").toString());
			unitVel.setVariable(new StringBuffer(String.valueOf(sProfileName)).append(".Profile.Points[1").append(
					"].rRotation").toString());

			labelPressure.setVariable(new StringBuffer(String.valueOf(sProfileName)).append(".Profile.Points[1").append(
					"].rBackPressure").toString());
			unitPressure.setVariable(new StringBuffer(String.valueOf(sProfileName)).append(".Profile.Points[1").append(
					"].rBackPressure").toString());
		}
		else {
			labelVel.setVariable(new StringBuffer(String.valueOf(sProfileName)).append(".Profile.Points[1").append(
					"].rVelocity").toString());
			unitVel.setVariable(new StringBuffer(String.valueOf(sProfileName)).append(".Profile.Points[1").append(
					"].rVelocity").toString());

			labelPressure.setVariable(new StringBuffer(String.valueOf(sProfileName)).append(".Profile.Points[1").append(
					"].rPressure").toString());
			unitPressure.setVariable(new StringBuffer(String.valueOf(sProfileName)).append(".Profile.Points[1").append(
					"].rPressure").toString());

		}

		labelPosition.setVariable(new StringBuffer(String.valueOf(sProfileName)).append(".Profile.Points[1")
				.append("].rStartPos").toString());
		unitPosition.setVariable(new StringBuffer(String.valueOf(sProfileName)).append(".Profile.Points[1").append(
				"].rStartPos").toString());

	}

	/**
	 * Ändert die Beschriftungen des Headers in neue Landessprache
	 * 
	 * @param locale (Locale) Neue Sprache
	 */
	protected void changeLanguage(Locale locale) {
	}

} // public class ProfileStageHeader extends KBox
