package com.garravan.kemro.kvs.keplast.profile.layout;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.profile.ProfileStageHeader;
import com.garravan.kemro.kvs.widgets.KvsAbstractVarLabel;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A layout manager that lays out the profile stage components.
 */
public class StageLayout implements LayoutManager {
	// Horizontaler Abstand zwischen den Komponenten
	static private int iHGAP = PlastConstants.iGAP_FIELD;

	/**
	 * Add the specified component to the layout.
	 * 
	 * @param name
	 *          the component name
	 * @param comp
	 *          the component to be added
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * Remove the specified component from the layout.
	 * 
	 * @param comp
	 *          the component to be removed
	 */
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Determine the preferred size of the container argument using this
	 * StageLayout layout manager.
	 * 
	 * @param target
	 *          the container in which to do the layout
	 * @see java.awt.Container#getPreferredSize
	 */
	public Dimension preferredLayoutSize(Container target) {
		// The tree lock keeps the component list stable while it is measured.
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);

			// A hidden container reports 0 x 0 with no insets.
			if (!target.isVisible()) {
				return dim;
			}

			int nmembers = target.getComponentCount();

			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Dimension d = m.getPreferredSize();
					dim.height = Math.max(dim.height, d.height);
					dim.width += d.width;
				}
				// Diese Zeile bitt nicht entfernen, auch wenn sie suspekt ocillert.
				dim.width += 2 * iHGAP;
			}
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;
			return dim;
		}
	}

	/**
	 * Determine the minimum size of the container argument using this
	 * StageLayout layout manager.
	 * 
	 * @param target
	 *          the container in which to do the layout
	 * @see java.awt.Container#doLayout
	 */
	public Dimension minimumLayoutSize(Container target) {
		// The minimum is the preferred size, so the container never asks for less.
		return preferredLayoutSize(target);
	}

	/**
	 * Lays out the specified container using this layout.
	 * <p>
	 * This method will actually reshape the components in the specified container
	 * in order to match the layout.
	 * 
	 * @param target
	 *          the component being laid out
	 * @see java.awt.Container#doLayout
	 */
	public void layoutContainer(Container target) {
		Insets insets = target.getInsets();
		int ncomponents = target.getComponentCount();
		Dimension d = target.getSize();
		d.width -= insets.left + insets.right;
		d.height -= insets.top + insets.bottom;

		// The width is split into three field columns and a label column; at a width of 400,
		// fieldSpace is 95 and the label gets 115 minus the unit width.
		int fieldSpace = d.width / 4 - 5;
		// There is a doubled semicolon at the end of this line.
		int iLabelSize = d.width - (3 * fieldSpace) - IPlastConstants.iDEF_UNIT_FIELD_WIDTH;;
		

		int iLastxPos = 0, iLastyPos = 0;

		for (int i = 0; i < ncomponents; i++) {
			Component comp = target.getComponent(i);
			Dimension compDim =null;

			/**
			 * Falls die Komponente die Methode getPreferredSizeNumfield()
			 * implementiert, so wird diese verwendet
			 */
			if(comp instanceof IKPBeanLayout) {
				compDim = ((IKPBeanLayout)comp).getPreferredSizeNumfield();
			} 
			else {
				compDim = comp.getPreferredSize();
			}
			
			/**
			 * Falls eine negative Höhe zurückgegeben wird, erstreckt sich das 
			 * Objekt über die gesamte Höhe des Containers.
			 */
			if( compDim.height < 0) {
				compDim.height = d.height;
			}
			// Each component is centered vertically.
			iLastyPos = insets.top + (d.height - compDim.height) / 2;
			
 			// Fields and panels, including the header color bars, are right-aligned in their
 			// column.
 			if( (comp instanceof KvsNumField) || (comp instanceof KvPanel)) {
				comp.setBounds(iLastxPos + fieldSpace - compDim.width, iLastyPos, compDim.width, compDim.height);
				iLastxPos += fieldSpace;
			} else if( (comp instanceof KvsBitmap) ) {
				// A leading bitmap skips the label column.
				if( i==0) {
					iLastxPos = iLabelSize;
				}
				comp.setBounds(iLastxPos + ((fieldSpace - IPlastConstants.iDEF_FIELD_WIDTH) /2), iLastyPos, fieldSpace, compDim.height);
				iLastxPos += fieldSpace;
			} else if( (comp instanceof KvLabel) || (comp instanceof KvsAbstractVarLabel)) {
				if( i==0) {
					iLastxPos = iLabelSize;
					comp.setBounds(insets.left, iLastyPos, iLabelSize - insets.left, compDim.height);
				} else if(target.getParent() instanceof ProfileStageHeader) {
					comp.setBounds(iLastxPos + ((fieldSpace - IPlastConstants.iDEF_FIELD_WIDTH) /2), iLastyPos, fieldSpace, compDim.height);
					iLastxPos += fieldSpace;
				} else {
					comp.setBounds(iLastxPos + fieldSpace - IPlastConstants.iDEF_FIELD_WIDTH, iLastyPos, IPlastConstants.iDEF_FIELD_WIDTH, compDim.height);
					iLastxPos += fieldSpace;
				}				
			} else {
				comp.setBounds(iLastxPos + iHGAP, iLastyPos, compDim.width, compDim.height);
				// Any other component moves the cursor by its width minus twice the gap.
				iLastxPos = iLastxPos + compDim.width - (2 * iHGAP);
			}
		} // for( loop...)

	} // layoutContainer(..)

	/**
	 * Get the int representing the horizontal gap between stages. The horizontal
	 * gap represents the space between stages.
	 * 
	 * @return the gap between stages
	 */
	public int getHgap() {
		return iHGAP;
	} // getHgap()

	/**
	 * Set the horizontal between stages from the specified int. The horizontal
	 * gap represents the space between stages.
	 * 
	 * @param hgap
	 *          the gap between stages
	 */
	public void setHgap(int hgap) {
		// The gap is static, so setting it changes every StageLayout instance.
		iHGAP = hgap;
	} // setGap()

	// End of get/set methods.

	/**
	 * Return a string representing this layout manager's values.
	 * 
	 * @return this layout manager's values, as a string
	 */
	public String toString() {
		return getClass().getName() + "[hgap=" + iHGAP + "]";
	}
} // public class StageLayout implements LayoutManager
