/*
 * Lays out one row of widgets from the right edge toward the left, so the last child sits
 * rightmost and earlier children fill the space to its left. Each child is classified by type,
 * through instanceof at runtime and through class-name suffix checks at design time. Units get
 * iUnitWidth. Fields get a fixed size once setFieldWidth or setFieldHeight was called; otherwise
 * they take the size the container reports through IKPBeanLayout, and failing that their preferred
 * size. preferredLayoutSize applies the same sizing rules to add up widths, and bUseUnitFieldGap
 * reserves one unit width at the right in both size and layout.
 */
package com.garravan.kemro.kvs.keplast.layout;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.std.KvAbstractNumField;
import com.garravan.kemro.kv.widgets.std.KvAbstractTextField;
import com.garravan.kemro.kv.widgets.std.KvMarkStd;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActValueBar;
import com.garravan.kemro.kvs.widgets.KvsAbstractVarLabel;
import com.garravan.kemro.kvs.widgets.KvsUnitVarLabel;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import espial.awt.ECheckbox;
import espial.awt.ELabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.Beans;

public class KPBeanLayout implements LayoutManager {
    /**
     * This is the gap between neighbouring children, with its default taken from PlastConstants.
     */
    private int hgap = PlastConstants.iGAP_FIELD;

    /**
     * iUnitWidth is the width of a unit slot, and also the size of the right-hand reserve when
     * bUseUnitFieldGap is true.
     */
    private int iUnitWidth = IPlastConstants.iDEF_UNIT_FIELD_WIDTH;
    private int iFieldWidth = IPlastConstants.iDEF_FIELD_WIDTH;
    private int iFieldHeight = IPlastConstants.iDEF_FIELD_HEIGHT;
    private boolean bUseUnitFieldGap= false;

    /**
     * These flags are set only by setFieldWidth and setFieldHeight and are never reset here; while
     * both are false, field sizes come from the container or from the preferred size.
     */
    private boolean bFieldWidthSet = false;
    private boolean bFieldHeightSet = false;

    public KPBeanLayout() {
    }

    public KPBeanLayout(int hgap) {
        setHgap(hgap);
    }

    public KPBeanLayout(boolean bUseUnitFieldGap) {
        this.bUseUnitFieldGap = bUseUnitFieldGap;
    }

    /**
     * Both flags become true, so fields always use these two values.
     */
    public KPBeanLayout(int width, int height){
        setFieldWidth(width);
        setFieldHeight(height);
    }

    public KPBeanLayout(int width, int height, int hgap) {
        setFieldWidth(width);
        setFieldHeight(height);
        setHgap(hgap);
    }

    public KPBeanLayout(int width, int height,int hgap, boolean bUseUnitFieldGap) {
        setFieldWidth(width);
        setFieldHeight(height);
        setHgap(hgap);
        this.bUseUnitFieldGap = bUseUnitFieldGap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Adds up each visible child's width as layoutContainer would size it and keeps the largest
     * height; hgap is added for every child, visible or not, and the unit reserve is added at the
     * end.
     */
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Component comp;

            if (!target.isVisible()) {
                return dim;
            }

            int nmembers = target.getComponentCount();

            for (int i = 0; i < nmembers; i++) {
                comp = target.getComponent(i);
                // An invisible child adds only the gap, not its size.
                if (comp.isVisible()) {
                    Dimension d = comp.getPreferredSize();
                    if (comp instanceof KvsUnitVarLabel || comp instanceof UnitfieldDummy ||
                            checkInstanceUnitFieldDT(comp)) {
                        d.width = iUnitWidth;
                    } else if (comp instanceof NumfieldDummy) {
                        d.width = iFieldWidth;
                    } else if ((comp instanceof KvAbstractNumField) ||
                        		(comp instanceof KActValueBar) ||
                        		(comp instanceof KvAbstractTextField) ||
                                (checkInstanceNumFieldDT(comp))) {
                        // Only the dimension whose flag is set is overridden; the other keeps its
                        // preferred value.
                        if(bFieldWidthSet || bFieldHeightSet) {
                            if(bFieldWidthSet) {
                                d.width = iFieldWidth;
                            }
                            if(bFieldHeightSet) {
                                d.height = iFieldHeight;
                            }
                        } else {
                            // Take the field size from the container, if it provides one.
                            if(target instanceof IKPBeanLayout){
                                // The container's field size replaces both width and height.
                                d = ((IKPBeanLayout)target).getPreferredSizeNumfield();
                            }
                        }
                    }
                    dim.height = Math.max(dim.height, d.height);
                    dim.width += d.width;
                }
                dim.width += hgap;
            }

            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            // This matches the space layoutContainer leaves free at the right.
            dim.width += bUseUnitFieldGap ? iUnitWidth : 0;

            return dim;
        }
    }

    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    public void layoutContainer(Container target) {
        Insets insets = target.getInsets();
        int ncomponents = target.getComponentCount();
        Component comp;
        Dimension d = target.getSize();
        d.width -= insets.left + insets.right;
        d.height -= insets.top + insets.bottom;

        // iLastxPos is the left edge of the most recently placed child; it starts at the inner
        // width less the unit reserve and decreases from there.
        int iLastxPos = d.width;
        iLastxPos -= bUseUnitFieldGap ? iUnitWidth : 0;
        int iLastyPos = 0; // Startwert

        // lay out from right to left
        for (int i = ncomponents; i > 0; i--) {
            comp = target.getComponent(i - 1);
            // The preferred size is the starting point, and the branches below replace its width
            // or height as needed.
            Dimension compDim = comp.getPreferredSize();

            // vertically centred y coordinate
            iLastyPos = insets.top + (d.height - compDim.height) / 2;

            if (comp instanceof KvsUnitVarLabel || comp instanceof UnitfieldDummy ||
                    checkInstanceUnitFieldDT(comp)) {
                // Units take no gap, so a preceding field sits flush against the unit.
                iLastxPos -= iUnitWidth;
                comp.setBounds(iLastxPos, iLastyPos, iUnitWidth, compDim.height);
            } else {
                if (comp instanceof NumfieldDummy) {
                    // With iLastxPos 300, iFieldWidth 80 and hgap 5, iLastxPos becomes 215 and the
                    // dummy spans x 220 to 300, leaving the gap on its left.
                    iLastxPos = iLastxPos - iFieldWidth - hgap;
                    comp.setBounds(iLastxPos + hgap, iLastyPos, iFieldWidth, compDim.height);
                } else if ((comp instanceof KvAbstractNumField) ||
                        		(comp instanceof KActValueBar) ||
								(comp instanceof KvAbstractTextField) ||
                                    (checkInstanceNumFieldDT(comp))) {

                    // The same override rules apply as in preferredLayoutSize.
                    if(bFieldWidthSet || bFieldHeightSet) {
                        if(bFieldWidthSet) {
                            compDim.width = iFieldWidth;
                        }
                        if(bFieldHeightSet) {
                            compDim.height = iFieldHeight;
                        }
                    } else {
                        // Take the field size from the container, if it provides one.
                        if(target instanceof IKPBeanLayout){
                            compDim = ((IKPBeanLayout)target).getPreferredSizeNumfield();
                        }
                    }

                    iLastxPos = iLastxPos - compDim.width - hgap;
                    comp.setBounds(iLastxPos + hgap, iLastyPos, compDim.width, compDim.height);

                } else if (comp instanceof ECheckbox || comp instanceof KvMarkStd || checkInstanceMarkDT(comp)) {

                    // A mark that is the rightmost child without a unit reserve leaves one unit
                    // width free on its right; a leftmost mark is pinned to insets.left + hgap
                    // without moving iLastxPos.
                    if (i == ncomponents && !bUseUnitFieldGap) {
                        iLastxPos = iLastxPos - compDim.width - iUnitWidth;
                        comp.setBounds(iLastxPos, iLastyPos, compDim.width, compDim.height);
                    } else if (i == 1) {
                        comp.setBounds(insets.left + hgap, iLastyPos, compDim.width, compDim.height);
                    } else {
                        // Anywhere else the mark ends at the current position, and the gap is
                        // taken afterwards.
                        iLastxPos -= compDim.width;
                        comp.setBounds(iLastxPos , iLastyPos, compDim.width, compDim.height);
                        iLastxPos -= hgap;
                    }

                }else if (!(comp instanceof KvsAbstractVarLabel) && !checkInstanceVarLabelDT(comp)) {
                    // Children reaching this branch are neither units, fields, marks nor var
                    // labels. oldLastXPos is the space left of the previous child, used as the
                    // width when the label stretches.
                    int oldLastXPos = iLastxPos - hgap;

                    //left set insets.left, next KvCheck/Mark/RadioButton is insets.left to insets.left + width
                    if (i == 1) {
                        // The leftmost child starts at x = hgap.
                        iLastxPos = 0;
                    }
                    else if(i == 2 && ((comp instanceof KvLabel) || checkInstanceKvLabelDT(comp)) &&
                    		( (target.getComponent(0) instanceof ECheckbox) || (target.getComponent(0) instanceof KvMarkStd) ||
							  checkInstanceMarkDT(target.getComponent(0)) ) )
                    {
                		// A label second from the left, after a leading mark, starts just past
                		// that mark's preferred width.
                		int widthCheck = target.getComponent(0).getPreferredSize().width;
                		iLastxPos = widthCheck + insets.left + hgap;
                    }
                    else {
                        // A right-aligned label ends exactly at the previous child's left edge,
                        // with the gap on its left.
                        iLastxPos = iLastxPos - compDim.width - hgap;
                    }

                    //draw label newly, if width is greater than oldLastXPos or with oldLastXPos if it's the first component on left
                    if (oldLastXPos > compDim.width && ! ( ((comp instanceof KvLabel) || checkInstanceKvLabelDT(comp)) && i == 1)) {
                        // The preferred width is used when it is smaller than oldLastXPos, except
                        // for a leftmost KvLabel, which always stretches; e.g. a previous
                        // iLastxPos of 200 with hgap 5 gives a leftmost label at x 5, width 195,
                        // ending at 200.
                        comp.setBounds(iLastxPos + hgap, iLastyPos, compDim.width, compDim.height);
                    }
                    else {
                        comp.setBounds(iLastxPos + hgap, iLastyPos, oldLastXPos, compDim.height);
                    }

                } else {
                    // A var label that is not leftmost takes its preferred width, unless it
                    // follows a leading mark, in which case it stretches over the space up to the
                    // previous child.
                    if (i > 1) {
                        if(i == 2 && ( (target.getComponent(0) instanceof ECheckbox) || (target.getComponent(0) instanceof KvMarkStd)
                                || checkInstanceMarkDT(target.getComponent(0)) ))
                        {
                        	int widthCheck = target.getComponent(0).getPreferredSize().width;
                            int widthXPos = iLastxPos - widthCheck - 1; //1 for space between badlabel and label
                            iLastxPos = widthCheck + insets.left + hgap;
                            comp.setBounds(iLastxPos + hgap, iLastyPos, widthXPos, compDim.height);
                        }
                        else
                        {
                            iLastxPos = iLastxPos - compDim.width - hgap;
                            comp.setBounds(iLastxPos + hgap, iLastyPos, compDim.width, compDim.height);
                        }
                    } else {
                        // A leftmost var label stretches across the width between insets.left and
                        // iLastxPos.
                        comp.setBounds(insets.left + hgap, iLastyPos, iLastxPos - insets.left, compDim.height);
                    }
                }
            }

            if (Beans.isDesignTime()) {
                // At design time the placed size becomes the preferred size, so later
                // getPreferredSize calls return it.
                comp.setPreferredSize(new Dimension(comp.getBounds().width, comp.getBounds().height));
            }

            comp.setSize(comp.getBounds().width, comp.getBounds().height);
        }
    }

    public int getHgap() {
        return hgap;
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public void setUnitWidth(int width) {
        this.iUnitWidth = width;
    }

    public int getUnitWidth() {
        return this.iUnitWidth;
    }

    /**
     * Also sets bFieldWidthSet, which turns on the fixed field width in both sizing and layout.
     */
    public void setFieldWidth(int width) {
        this.bFieldWidthSet = true;
        this.iFieldWidth = width;
    }

    public int getFieldWidth() {
        return this.iFieldWidth;
    }

    public void setFieldHeight(int height) {
        this.bFieldHeightSet = true;
        this.iFieldHeight = height;
    }

    public int getFieldHeight() {
        return this.iFieldHeight;
    }

    /**
     * Sets both flags, so fields use these values in both dimensions.
     */
    public void setFieldSize(int width, int height){
        setFieldWidth(width);
        setFieldHeight(height);
    }

    /**
     * Affects both preferredLayoutSize and layoutContainer.
     */
    public void setUseUnitFieldGap(boolean bUnitFieldGap){
        this.bUseUnitFieldGap = bUnitFieldGap;
    }

    public boolean isUseUnitFieldGap(){
        return bUseUnitFieldGap;
    }

    /**
     * toString method: creates a String representation of this object
     */
    public String toString() {
        return new StringBuffer(getClass().getName()).append("[").append("hgap=").append(hgap).append("]").toString
                ();
    }

    /**
     * Returns a placeholder that layoutContainer sizes to iFieldWidth, reserving a field slot in
     * the row.
     */
    public static Component getNumfieldDummy() {
        return new NumfieldDummy();
    }

    /**
     * Returns a placeholder sized to iUnitWidth, reserving a unit slot.
     */
    public static Component getUnitfieldDummy() {
        return new UnitfieldDummy();
    }

    protected static class NumfieldDummy extends ELabel {
    }

    protected static class UnitfieldDummy extends ELabel {
    }

    // Check design time (BEANS.isDesignTime()) instance
    private boolean checkInstanceUnitFieldDT(Component comp) { // UnitField

        // Outside design time these name checks always return false, so runtime classification
        // rests on the instanceof tests alone.
        if (Beans.isDesignTime()) {
            String className = comp.getClass().getName();

            // Matching the suffix with its leading dot accepts that simple class name in any
            // package.
            if (className.endsWith(".KvsUnitVarLabel")) {
                return true;
            }
            else if (className.endsWith(".KUnitLabelTip")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Components whose class names match here are sized as value fields, text fields included.
     */
    private boolean checkInstanceNumFieldDT(Component comp) { // NumField

        if (Beans.isDesignTime()) {
            String className = comp.getClass().getName();

            if (className.endsWith(".KvsNumField")) {
                return true;
            }
            else if (className.endsWith(".KvAbstractNumField")) {
                return true;
            }
            else if (className.endsWith(".KvNumFieldStd")) {
                return true;
            }
            else if (className.endsWith(".KActValueBar")) {
                return true;
            }
            else if (className.endsWith(".KPlausNumField")) {
                return true;
            }
            else if (className.endsWith(".KvsTextField")) {
                return true;
            }
            else if (className.endsWith(".KvTextFieldStd")) {
                return true;
            }
            else if (className.endsWith(".KvAbstractTextField")) {
                return true;
            }
            else if (className.endsWith(".NumfieldLayout")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matching components take the mark placement in layoutContainer.
     */
    private boolean checkInstanceMarkDT(Component comp) { // Mark

        if (Beans.isDesignTime()) {
            String className = comp.getClass().getName();

            if (className.endsWith(".KMark")) {
                return true;
            }

            if (className.endsWith(".KImageMark")) {
                return true;
            }

            if (className.endsWith(".KHidingMark")) {
                return true;
            }

            if (className.endsWith(".CalibStateMark")) {
                return true;
            }

            if (className.endsWith(".KvsMark")) {
                return true;
            }

            if (className.endsWith(".KvMarkStd")) {
                return true;
            }

            if (className.endsWith(".KvRadioButton")) {
                return true;
            }

            if (className.endsWith(".KRadioButtonStd")) {
                return true;
            }

            if (className.endsWith(".KvsCheckBox")) {
                return true;
            }

            if (className.endsWith(".KvDialogCheckBox")) {
                return true;
            }

            if (className.endsWith(".KvCheckBoxStd")) {
                return true;
            }

            if (className.endsWith(".KvAbstractCheckBox")) {
                return true;
            }
            
            if (className.endsWith(".KvCheckBox")) {
                return true;
            }
            
            if (className.endsWith(".ECheckbox")) {
                return true;
            }
            
            if (className.endsWith(".KvAbstractDialogCheckBox")) {
                return true;
            }
            
        }

        return false;
    }

    /**
     * Matching components skip the plain-label branch and take the var-label branch; KUnitLabelTip
     * and KvsUnitVarLabel also match the unit check, which layoutContainer tests first.
     */
    private boolean checkInstanceVarLabelDT(Component comp) { // VarLabel

        if (Beans.isDesignTime()) {
            String className = comp.getClass().getName();

            if (className.endsWith(".KShortVarLabelTip")) {
                return true;
            }

            if (className.endsWith(".KLongVarLabelTip")) {
                return true;
            }

            if (className.endsWith(".KvsLongVarLabel")) {
                return true;
            }

            if (className.endsWith(".KvsShortVarLabel")) {
                return true;
            }

            if (className.endsWith(".KvsSymbolDisplay")) {
                return true;
            }

            if (className.endsWith(".KvsTextDisplay")) {
                return true;
            }

            if (className.endsWith(".KUnitLabelTip")) {
                return true;
            }

            if (className.endsWith(".KvsUnitVarLabel")) {
                return true;
            }
            if (className.endsWith(".KvsAbstractVarLabel")) {
                return true;
            }

        }

        return false;
    }

    private boolean checkInstanceKvLabelDT(Component comp) { // KvLabel

        if (Beans.isDesignTime()) {
            String className = comp.getClass().getName();

            if (className.endsWith(".KLabelTip")) {
                return true;
            }

            if (className.endsWith(".KvLabel")) {
                return true;
            }

            if (className.endsWith(".KvsLabel")) {
                return true;
            }

            if (className.endsWith(".KvsDateTimeLabel")) {
                return true;
            }
            
            // At design time, any var label also counts as a KvLabel.
            return checkInstanceVarLabelDT(comp);
        }

        return false;
    }
}
