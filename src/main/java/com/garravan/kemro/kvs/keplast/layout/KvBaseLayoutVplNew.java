/*
 * Arranges a container as a border layout with button columns: single north, south, east, west and
 * center components, plus button stacks on the west and east sides and a button row along the
 * bottom. addLayoutComponent sorts each component into a slot or a button list by its constraint
 * and keeps running preferred and maximum button sizes. removeLayoutComponent takes a component
 * out again. layoutContainer derives one shared button height from the space below the north and
 * side content, and one bottom button width from the parent width. It then places north, side
 * content, the button stacks, the bottom row and finally the center in what is left, and a pass
 * with bottom buttons also stores that width in PlastConstants.iCOLUMN_WIDTH.
 */
package com.garravan.kemro.kvs.keplast.layout;

import com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Border-like layout with rows of buttons, for the vpl-RenderingToolkit
 */

public class KvBaseLayoutVplNew implements LayoutManager
{

    ////////////////////////////////////////////////////////////////////////////
    // public static final                                                    //
    ////////////////////////////////////////////////////////////////////////////

    public static final String CENTER = "Center";
    /**
     * Constraint names that addLayoutComponent compares with equals; each plain name fills one
     * slot, and adding again under the same name replaces the earlier component.
     */
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST  = "East";
    public static final String WEST  = "West";
    /**
     * The But_ names append to a button list instead of replacing, so any number of buttons can
     * share one name.
     */
    public static final String BUTTON_SOUTH = "But_South";
    public static final String BUTTON_EAST = "But_East";
    public static final String BUTTON_WEST = "But_West";


    ////////////////////////////////////////////////////////////////////////////
    // fields                                                                 //
    ////////////////////////////////////////////////////////////////////////////
    Component centerComp;           // container in the center
    Component southComp;            // container in the south
    Component northComp;            // container in the north
    Component eastComp;             // container in the east
    Component westComp;             // container in the west
    Vector  buttonsSouth;           // Buttons in the south
    Vector  buttonsEast;	         // Buttons in the east
    Vector  buttonsWest;            // Buttons in the west
    /**
     * Largest preferred button height and width seen so far; bottom buttons feed the height and
     * side buttons the width. They only grow, and layoutContainer falls back to them when nothing
     * can be derived from the parent.
     */
    int prefBtnWidth;
    int prefBtnHeight;
    /**
     * Smallest nonzero maximum button height and width seen so far; they start high, min lowers
     * them, and layoutContainer caps the derived button sizes by them.
     */
    int maxBtnWidth = 65535;
    int maxBtnHeight = 65535;


    ////////////////////////////////////////////////////////////////////////////
    // public methods                                                         //
    ////////////////////////////////////////////////////////////////////////////

    public void addLayoutComponent(String name, Component comp)
    {
        // A missing or empty constraint places the component in the center slot.
        if((name == null) || (name.equals("")))
        {
            name = CENTER;
        }

        if(CENTER.equals(name))
        {
            centerComp = comp;
        }
        else if(SOUTH.equals(name))
        {
            southComp = comp;
        }
        else if(NORTH.equals(name))
        {
            northComp = comp;
        }
        else if(EAST.equals(name))
        {
            eastComp = comp;
        }
        else if(WEST.equals(name))
        {
            westComp = comp;
        }
        else if(BUTTON_SOUTH.equals(name))
        {
            if(buttonsSouth==null) {
                buttonsSouth = new Vector(10);
            }
            //Die Höhe des Args wird ermittelt
            prefBtnHeight   = Math.max(prefBtnHeight, comp.getPreferredSize().height);
            // Zero maxima are skipped so they do not override a real cap set by another button.
            if (comp.getMaximumSize().height != 0)
            {
                maxBtnHeight = Math.min(maxBtnHeight, comp.getMaximumSize().height);
            }
            buttonsSouth.addElement(comp);
        }
        else if(BUTTON_WEST.equals(name))
        {
            if(buttonsWest==null) {
                buttonsWest = new Vector(10);
            }
            //Die Breite des Args wird ermittelt
            prefBtnWidth = Math.max(prefBtnWidth, comp.getPreferredSize().width);
            if (comp.getMaximumSize().width != 0)
            {
                maxBtnWidth = Math.min(maxBtnWidth, comp.getMaximumSize().width);
            }
            buttonsWest.addElement(comp);
        }
        else if(BUTTON_EAST.equals(name))
        {
            if(buttonsEast==null) {
                buttonsEast = new Vector(10);
            }
            //Die Breite des Args wird ermittelt
            prefBtnWidth = Math.max(prefBtnWidth, comp.getPreferredSize().width);
            if (comp.getMaximumSize().width != 0)
            {
                maxBtnWidth = Math.min(maxBtnWidth, comp.getMaximumSize().width);
            }
            buttonsEast.addElement(comp);
        }
        else
        {
            // Any other constraint is rejected, so callers must use one of the constants above.
            throw new IllegalArgumentException("Cannot add to layout: unknown constraint: " + name);
        }
    }

    public void removeLayoutComponent(Component comp)
    {
        // Identity is checked against the five slots first; the button lists are tried only if
        // none matches, in the order south, east, west, and at most one list loses an element. The
        // accumulated button sizes stay unchanged.
        boolean bRemoved = false;
        if(centerComp == comp)
        {
            centerComp = null;
            bRemoved = true;
        }
        else if(eastComp == comp)
        {
            eastComp = null;
            bRemoved = true;
        }
        else if(westComp == comp)
        {
            westComp = null;
             bRemoved = true;
        }
        else if(southComp == comp)
        {
            southComp = null;
            bRemoved = true;
        }
        else if(northComp == comp)
        {
            northComp = null;
            bRemoved = true;
        }

        if (!bRemoved && buttonsSouth != null)
        {
            bRemoved = buttonsSouth.removeElement(comp);
        }

        if (!bRemoved && buttonsEast  != null)
        {
            bRemoved = buttonsEast.removeElement(comp);
        }

        if (!bRemoved && buttonsWest  != null)
        {
            bRemoved = buttonsWest.removeElement(comp);
        }

    }

    public Dimension preferredLayoutSize(Container parent)
    {
    	throw new UnsupportedOperationException("Method preferredLayoutSize() not yet implemented.");
    }

    public Dimension minimumLayoutSize(Container parent)
    {
    	throw new UnsupportedOperationException("Method minimumLayoutSize() not yet implemented.");
    }

    public void layoutContainer(Container parent)
    {
        //Größen bestimmen
        int northHeight = 0;
        int southBtnWidth = 0;
        int southWidth = 0;
        int southHeight = 0;
        int eastHeight = 0;
        int eastWidth = 0;
        int westHeight = 0;
        int westWidth = 0;
        float fBtnHeight = 0;
        float fBtnWidth = 0;
        int westSumBtnHeight = 0;
        int eastSumBtnHeight = 0;

        int gap = KvRenderingToolkitVpl.VPL_BUTTON_GAP;


        // Side, north and south content give their preferred heights; only the south content also
        // keeps its preferred width.
        if (westComp != null){
            westHeight = westComp.getPreferredSize().height;
        }

        if (eastComp != null){
            eastHeight = eastComp.getPreferredSize().height;
        }

        if (northComp != null)   {
            northHeight = northComp.getPreferredSize().height;
        }

        if (southComp != null)   {
            southHeight = southComp.getPreferredSize().height;
            southWidth = southComp.getPreferredSize().width;
        }

        // Each side stack gets the height left under north and that side's content, minus one gap
        // per button, split into n+1 parts; the extra part matches the bottom row, which later
        // gets the same height. With height 600, north 60, west content 200, 4 buttons and a gap
        // of 4: (600-60-200-16)/5 = 64.
        if (buttonsWest != null && buttonsWest.size() != 0)
        {
             fBtnHeight = (parent.getSize().height - northHeight - westHeight - (buttonsWest.size() * gap)) / (buttonsWest.size()+1);
        }

        if (buttonsEast != null && buttonsEast.size() != 0)
        {
            float tmp = (parent.getSize().height - northHeight - eastHeight - (buttonsEast.size() * gap)) / (buttonsEast.size()+1);
            // With buttons on both sides the smaller height wins, so both stacks share one button
            // height.
            if (buttonsWest == null) {
                fBtnHeight =  tmp;
            }
            else { fBtnHeight =  Math.min(fBtnHeight, tmp) ;}
        }

        // With no side stack, or a computed zero, the tallest preferred bottom button height is
        // used.
        if (fBtnHeight == 0)
        {
            fBtnHeight =  prefBtnHeight;
        }

        if (maxBtnHeight != 0)
        {
            fBtnHeight = Math.min(fBtnHeight, maxBtnHeight);
        }

        // Total stack height including one gap per button; 4 buttons of 64 with a gap of 4 give
        // 272, which anchors the stack above the bottom row.
        if (buttonsWest != null) {
            westSumBtnHeight = (int)((fBtnHeight + gap) * buttonsWest.size());
        }

        if (buttonsEast != null) {
            eastSumBtnHeight = (int)((fBtnHeight + gap) * buttonsEast.size());
        }

        // With a bottom row, southHeight becomes the button height, so the south content gets the
        // row height, not its preferred height. The width splits what is left after n+1 gaps and
        // both border insets into n+1 columns: width 800, 7 buttons, gap 4 and insets 2 give
        // (800-32-4)/8 = 95.5, rounded to 96.
        if (buttonsSouth != null) {
            southHeight = (int)fBtnHeight;
            fBtnWidth = (float)(parent.getSize().width - gap * (buttonsSouth.size()+1) - 2 * KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS) / (float)(buttonsSouth.size()+1);
            southBtnWidth = Math.round(fBtnWidth);
            // The field is static, so the most recent layout pass of any instance with bottom
            // buttons sets its value.
            PlastConstants.iCOLUMN_WIDTH = southBtnWidth;
        }


        // Without a bottom row, the widest preferred side button width is used.
        if (fBtnWidth == 0)
        {
            fBtnWidth =  prefBtnWidth;
        }

        if (maxBtnWidth != 0)
        {
            // With no south buttons the preferred fallback above is capped; otherwise the south
            // button width is capped.
            fBtnWidth = Math.min(buttonsSouth != null ? southBtnWidth : fBtnWidth, maxBtnWidth);
        }

        if (buttonsWest != null) {
            westWidth = (int)fBtnWidth;
        }
        // Continuing the example, 800 - 7*(96+4) - 4 = 96, so the east column takes the one column
        // slot the bottom row leaves free.
        if (buttonsEast != null) {
            // East width is whatever horizontal space the south buttons leave over; without south
            // buttons it is the button width.
            eastWidth = (buttonsSouth == null) ? (int)fBtnWidth : parent.getSize().width - (buttonsSouth.size() * (southBtnWidth + gap)) - 2 * KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS;
        }

        //Layoutnanweisungen
        if(northComp != null)
        {
            // North spans the full width at the top, with its preferred height.
            northComp.setBounds(
                0,
                0,
                parent.getSize().width,
                northHeight);
        }
        if (southComp != null)
        {
            // South content sits in the bottom right corner with its preferred width.
            southComp.setBounds(
                parent.getSize().width - southWidth,         //dx
                parent.getSize().height - southHeight, //dy
                southWidth, //w
                southHeight);
        }
        if (eastComp!=null)
        {
            // Without east buttons the column takes the content's preferred width; the content
            // keeps its preferred height and is not stretched.
            if(buttonsEast==null)
            {
                eastWidth = eastComp.getPreferredSize().width;
            }
            eastComp.setBounds(
                parent.getSize().width - eastWidth,
                northHeight,
                eastWidth,
                eastComp.getPreferredSize().height);
        }
        if (westComp!=null)
        {
            if (buttonsWest==null)
            {
                westWidth = westComp.getPreferredSize().width;
            }
            westComp.setBounds(
                0,
                northHeight,
                westWidth,
                westComp.getPreferredSize().height);
        }


        // The stack starts at height - southHeight - westSumBtnHeight and steps down by
        // btnHeight+gap, so the last button ends one gap above the bottom row.
        if (buttonsWest  != null)
        {
            float  heightDif = 0; //Fließkommawert wird bis zum nächsten Button weitergegeben
            int y = 0;
            for(Enumeration e = buttonsWest.elements(); e.hasMoreElements();)
            {
                Component btn;
                btn = (Component) e.nextElement();

                // Truncating the running value and carrying the remainder keeps the sum of the int
                // heights in step with n times fBtnHeight.
                int btnHeight = (int) (fBtnHeight + heightDif);
                heightDif = fBtnHeight + heightDif - btnHeight;

                btn.setBounds(0,                                        //x
                    parent.getSize().height - southHeight - westSumBtnHeight + y ,   //y
                     westWidth,
                     btnHeight);        //height
                 y = y + (btnHeight + gap);
            }
        }

        // Same stacking as on the west side, placed against the right edge with the east width.
        if (buttonsEast  != null)
        {
            float  heightDif = 0; //Fließkommawert wird bis zum nächsten Button weitergegeben
            int y = 0;
            for(Enumeration e = buttonsEast.elements(); e.hasMoreElements();) {
                Component btn;
                btn = (Component) e.nextElement();

                int btnHeight = (int) (fBtnHeight + heightDif);
                heightDif = fBtnHeight + heightDif - btnHeight;

                btn.setBounds(parent.getSize().width-eastWidth,     //x
                    parent.getSize().height - southHeight - eastSumBtnHeight + y ,   //y
                     eastWidth,
                     btnHeight);        //height
                y = y + (btnHeight + gap);
            }
        }

        if(buttonsSouth != null)
        {
            int x = 0;
            // Under the VPL toolkit the row starts just inside the border insets, otherwise at x
            // 0.
            if (KvToolkit.isVpl())
            {
                x = KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS + 1;
            }

            Component btn;
            for(Enumeration e = buttonsSouth.elements(); e.hasMoreElements();) {
                btn = (Component) e.nextElement();

                // Each button sits on the parent's bottom edge with the shared height, and x
                // advances by one width plus one gap.
                btn.setBounds(x,                                        //x
                              parent.getSize().height - (int) fBtnHeight,   //y
                              southBtnWidth,
                              (int)fBtnHeight);         //height
                x = x + southBtnWidth + gap;
            }
        }

        // A side width stays 0 when that side has neither content nor buttons, so the center then
        // reaches that edge.
        if (centerComp != null) {

            // The center fills what is left between the side widths, below north and above the
            // button row; south content shares its row, and a taller one pushes the center up.
            centerComp.setBounds(westWidth,
                                 northHeight,
                                 parent.getSize().width-eastWidth-westWidth,
                                 parent.getSize().height-Math.max((int)fBtnHeight, southHeight)-northHeight);
        }

    }
}
