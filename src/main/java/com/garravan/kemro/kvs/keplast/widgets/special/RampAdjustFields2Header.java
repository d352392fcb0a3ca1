/*
 * Builds a one-line header row of localized captions for the start, mid, end and smooth columns of
 * a ramp adjustment row. At runtime the captions come from GlobalTextMan, and changeLocale reloads
 * them from there. The start, mid and end captions share one width setter, while the smooth
 * caption has its own. The mid and smooth columns can each be hidden.
 */
package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.general.util.GlobalTextMan;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.keplast.general.IPlastConstants;

import espial.awt.ELabel;

import java.beans.Beans;
import java.util.Locale;

public class RampAdjustFields2Header extends KvPanel implements
	IKPWidgetsConstants {
    /**
     * KPBeanLayout places the children in the order they are added, with a 1 pixel horizontal gap.
     */
    protected KPBeanLayout beanLayout = new KPBeanLayout(false);

	private KLabelTip textLabelStart = new KLabelTip();
	private KLabelTip textLabelMid = new KLabelTip();
	private KLabelTip textLabelEnd = new KLabelTip();
	private KLabelTip textLabelSmooth = new KLabelTip();
	
	public RampAdjustFields2Header () {
		setLayout(beanLayout);
		beanLayout.setHgap(1);

		// In a GUI builder (design time) the text manager is not queried; fixed English captions
		// are shown instead.
		textLabelStart.setText(Beans.isDesignTime() ? "Start" : GlobalTextMan.getText("lRampAdjustStart"));
		textLabelMid.setText(Beans.isDesignTime() ? "Mid" : GlobalTextMan.getText("lRampAdjustMid"));
		textLabelEnd.setText(Beans.isDesignTime() ? "End" : GlobalTextMan.getText("lRampAdjustEnd"));
		textLabelSmooth.setText(Beans.isDesignTime() ? "Smooth" : GlobalTextMan.getText("lRampAdjustSmooth"));

		// The default widths of 44 and 76 are set before the panel's preferred size is taken, so
		// that width includes them.
		setFieldWidth(44);
		setFieldWidthSmooth(76);
		
		// An empty label fills the first cell, so the captions start in the second position.
		add(new ELabel());
		add(textLabelStart);
		add(textLabelMid);
		add(textLabelEnd);
		add(textLabelSmooth);

        // set preferred size: width from "getPreferredSize"
        // height: modify in any case
        setPreferredSize(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);			
		}
	
    /** Method to change the language in all widgets of this class/instance.
     *  Shall interact with the central language management class
     */
	public void changeLocale(Locale locale) {
		// The locale argument is not read here; the captions are reloaded through GlobalTextMan
		// lookups by key.
		textLabelStart.setText(GlobalTextMan.getText("lRampAdjustStart"));
		textLabelMid.setText(GlobalTextMan.getText("lRampAdjustMid"));
		textLabelEnd.setText(GlobalTextMan.getText("lRampAdjustEnd"));
		textLabelSmooth.setText(GlobalTextMan.getText("lRampAdjustSmooth"));
		}

	public int getFieldWidth() {
		// Reads only the start caption, since setFieldWidth gives start, mid and end the same
		// width.
		return textLabelStart.getPreferredSize().width;
		}

	public void setFieldWidth(int iFieldWidth) {
	    // Only the width can be configured; the height is always iDEF_FIELD_HEIGHT.
	    textLabelStart.setPreferredSize(iFieldWidth, IPlastConstants.iDEF_FIELD_HEIGHT);
	    textLabelMid.setPreferredSize(iFieldWidth, IPlastConstants.iDEF_FIELD_HEIGHT);
	    textLabelEnd.setPreferredSize(iFieldWidth, IPlastConstants.iDEF_FIELD_HEIGHT);
		}

	public int getFieldWidthSmooth() {
		return textLabelSmooth.getPreferredSize().width;
		}

	public void setFieldWidthSmooth(int iFieldWidthSmooth) {
	    textLabelSmooth.setPreferredSize(iFieldWidthSmooth, IPlastConstants.iDEF_FIELD_HEIGHT);
		}

	public void setVisibleSmooth(boolean bVisibleSmooth) {
		textLabelSmooth.setVisible(bVisibleSmooth);
		}

	public boolean isVisibleSmooth() {
		return textLabelSmooth.isVisible();
		}

	public void setVisibleMid(boolean bVisibleMid) {
		textLabelMid.setVisible(bVisibleMid);
		}

	public boolean isVisibleMid() {
		return textLabelMid.isVisible();
		}
	}
