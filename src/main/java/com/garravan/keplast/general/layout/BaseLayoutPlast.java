/*
 * Places components on the container in a border-like arrangement: a fixed-height header at the
 * top, a south component and a row of south buttons along the bottom, west and east components,
 * west and east button columns stacked upward from the bottom strip, an info strip under the
 * header, and a center that fills what is left. addLayoutComponent sorts each component into one
 * slot by its constraint string and, for buttons, keeps running preferred and maximum button
 * sizes. layoutContainer then derives every size from the container size, those limits and the
 * fixed header/bottom height, and sets all bounds. The east width computed from the south row is
 * stored in a field and reused for east buttons, the east component and the space left for the
 * center. The preferred and minimum size queries throw UnsupportedOperationException, so the
 * container's size must be set by other means.
 */
package com.garravan.keplast.general.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Mit diesem LayoutManager wird ein BorderLayout mit zusätzlichen Positionen für Buttons in der Süd-, West- und
 * Oststelle simuliert.
 * Derzeit kann es nur eine Componente und beliebig viele Buttons in jeder Position geben.
 * Eine sichtbare Info-Componente wird unterhalb der Nordstelle angezeigt.
 */
public class BaseLayoutPlast
    implements LayoutManager
{
    public final static String CENTER = "Center";

    public final static String NORTH = "North";

    public final static String SOUTH = "South";

    public final static String EAST = "East";

    public final static String WEST = "West";

    /**
     * Of the three button constraints only this one is public; the east and west button strings
     * are reached only as the literals "But_East" and "But_West".
     */
    public final static String BUTTON_SOUTH = "But_South";

    private final static String BUTTON_EAST = "But_East";

    private final static String BUTTON_WEST = "But_West";

    public final static String INFO = "Info";

    /**
     * Each single slot holds one reference; adding to an occupied slot replaces it without
     * removing the old component from the container.
     */
    Component centerComp;

    Component southComp;

    Component northComp;

    Component eastComp;

    Component westComp;

    Component infoComp;

    /**
     * Button lists are created on the first add with that constraint; null means no button of that
     * side was ever added, while an empty vector means all were removed again.
     */
    Vector buttonsSouth;

    Vector buttonsEast;

    Vector buttonsWest;

    /**
     * Largest preferred height among south buttons and largest preferred width among west and east
     * buttons; used only when a computed size comes out zero, and never lowered on removal.
     */
    int prefBtnWidth;

    int prefBtnHeight;

    /**
     * Smallest nonzero maximum size among added buttons; starting at 65535 lets the first button's
     * maximum replace it.
     */
    int maxBtnWidth = 65535;

    int maxBtnHeight = 65535;

    /**
     * Set by layoutContainer and kept between calls; iEastWidth is read again on a later layout
     * even when no south buttons exist to recompute it.
     */
    int iSouthButtonWidth;

    int iEastWidth;

    int iHeaderAndBottomHeight;

    /**
     * Generiert ein neues BaseLayoutPlast mit Standardgröße für Nord- und Südheight.
     */
    public BaseLayoutPlast()
    {
        this(40);
    }

    /**
     * Generiert ein neues BaseLayoutPlast mit gegebener Größe für Nord-, und Südheight.
     *
     * @param i Höhe für Nord- und Südstelle
     */
    public BaseLayoutPlast(int i)
    {
        // The same height is used for the north header and for the bottom button strip.
        iHeaderAndBottomHeight = i;
    }

    /**
     * Fügt eine Componente an der gegebenen Stelle hinzu.
     *
     * @param name muss "Center", "North", "East" "South", "West", "But_West", "But_South", "But_East" oder "Info" sein.
     * Null oder "" als Parameter wirddas Centerlayout verwendet
     * @param comp die Componente als die anzuzeigende Componente.
     */
    public void addLayoutComponent(String name, Component comp)
    {
        // Defaulteintrag bei nicht gefülltem String
        if (name == null || name.equals(""))
            name = CENTER;

        if (CENTER.equals(name))
        {
            centerComp = comp;
        }
        else if (SOUTH.equals(name))
        {
            southComp = comp;
        }
        else if (NORTH.equals(name))
        {
            northComp = comp;
        }
        else if (EAST.equals(name))
        {
            eastComp = comp;
        }
        else if (WEST.equals(name))
        {
            westComp = comp;
        }
        else if (BUTTON_SOUTH.equals(name))
        {
            if (buttonsSouth == null)
                buttonsSouth = new Vector(10);
            prefBtnHeight = Math.max(prefBtnHeight, comp.getPreferredSize().height);
            // A maximum height of 0 is treated as no limit and is skipped.
            if (comp.getMaximumSize().height != 0)
                maxBtnHeight = Math.min(maxBtnHeight, comp.getMaximumSize().height);
            buttonsSouth.addElement(comp);
        }
        else if (BUTTON_WEST.equals(name))
        {
            if (buttonsWest == null)
                buttonsWest = new Vector(10);
            prefBtnWidth = Math.max(prefBtnWidth, comp.getPreferredSize().width);
            if (comp.getMaximumSize().width != 0)
                maxBtnWidth = Math.min(maxBtnWidth, comp.getMaximumSize().width);
            buttonsWest.addElement(comp);
        }
        else if (BUTTON_EAST.equals(name))
        {
            if (buttonsEast == null)
                buttonsEast = new Vector(10);
            prefBtnWidth = Math.max(prefBtnWidth, comp.getPreferredSize().width);
            if (comp.getMaximumSize().width != 0)
                maxBtnWidth = Math.min(maxBtnWidth, comp.getMaximumSize().width);
            buttonsEast.addElement(comp);
        }
        else if (INFO.equals(name))
        {
            infoComp = comp;
        }
        else
        {
            // Any constraint other than the nine listed strings is rejected, so a misspelt
            // constraint fails at add time rather than being ignored.
            throw new IllegalArgumentException("Cannot add to layout: unknown constraint: " + name);
        }
    }

    /**
     * Entfernt die spezifizierte Componente vom Layout
     *
     * @param comp die zu entfernende Componente.
     */
    public void removeLayoutComponent(Component comp)
    {
        boolean bRemoved = false;
        if (centerComp == comp)
        {
            bRemoved = true;
            centerComp = null;
        }
        else if (eastComp == comp)
        {
            bRemoved = true;
            eastComp = null;
        }
        else if (westComp == comp)
        {
            bRemoved = true;
            westComp = null;
        }
        else if (southComp == comp)
        {
            bRemoved = true;
            southComp = null;
        }
        else if (northComp == comp)
        {
            bRemoved = true;
            northComp = null;
        }
        else if (infoComp == comp)
        {
            infoComp = null;
        }

        // The button lists are searched only if no single slot matched, stopping at the first list
        // that held the component; the button size limits are not recalculated.
        if (!bRemoved && buttonsSouth != null)
        {
            bRemoved = buttonsSouth.removeElement(comp);
        }
        if (!bRemoved && buttonsEast != null)
        {
            bRemoved = buttonsEast.removeElement(comp);
        }
        if (!bRemoved && buttonsWest != null)
        {
            bRemoved = buttonsWest.removeElement(comp);
        }
    }

    public Dimension preferredLayoutSize(Container target)
    {
        throw new UnsupportedOperationException("Method preferredLayoutSize() not yet implemented.");
    }

    public Dimension minimumLayoutSize(Container target)
    {
        throw new UnsupportedOperationException("Method minimumLayoutSize() not yet implemented.");
    }

    public void layoutContainer(Container target)
    {
        int iNorthHeight = 0;

        int iSouthWidth = 0;
        int iSouthHeight = 0;

        int iEastHeight = 0;
        int iEastWidth = 0;

        int iWestHeight = 0;
        int iWestWidth = 0;

        float fBtnHeight = 0.0f;
        float fBtnWidth = 0.0f;

        int iWestSumBtnHeight = 0;
        int iEastSumBtnHeight = 0;

        int iInfoHeight = 0;
        // Stays 0 throughout this method, so every gap term in the formulas below adds nothing.
        int iInsetsGap = 0;

        if (westComp != null)
            iWestHeight = westComp.getPreferredSize().height;

        if (eastComp != null)
            iEastHeight = eastComp.getPreferredSize().height;

        // The header gets the fixed height, not the north component's preferred height.
        if (northComp != null)
            iNorthHeight = iHeaderAndBottomHeight;

        if (southComp != null)
        {
            iSouthHeight = southComp.getPreferredSize().height;
            iSouthWidth = southComp.getPreferredSize().width;
        }

        if ((infoComp != null) && (infoComp.isVisible()))
        {
            // The info strip gets whatever height the container has above 600; at a height of 750
            // it is 150 high, and at 600 or less it is 0.
            iInfoHeight = target.getSize().height - 600;
            if (iInfoHeight < 0)
            {
                iInfoHeight = 0;
            }
        }

        // Each side column shares the height left below the header and its side component among
        // its buttons plus one; height 600, header 40, west component 160 and 3 buttons give 400 /
        // 4 = 100.
        if (buttonsWest != null && buttonsWest.size() != 0)
            fBtnHeight = (target.getSize().height - iNorthHeight - iWestHeight - (iInsetsGap * buttonsWest.size())) / (buttonsWest.size() + 1);

        if (buttonsEast != null && buttonsEast.size() != 0)
        {
            float fTmpHeight = (target.getSize().height - iNorthHeight - iEastHeight - (iInsetsGap * buttonsEast.size())) / (buttonsEast.size() + 1);

            // With buttons on both sides the smaller height is used, so both columns have equal
            // button heights.
            if (buttonsWest == null)
                fBtnHeight = fTmpHeight;
            else
                fBtnHeight = Math.min(fBtnHeight, fTmpHeight);
        }

        // If no side buttons produced a height, the largest preferred button height is used, and
        // either result is then capped by the maximum.
        if (fBtnHeight == 0)
            fBtnHeight = prefBtnHeight;

        if (maxBtnHeight != 0)
            fBtnHeight = Math.min(fBtnHeight, maxBtnHeight);

        // The total column height is where stacking starts, measured up from the bottom strip.
        if (buttonsWest != null)
            iWestSumBtnHeight = (int)(((float)fBtnHeight + iInsetsGap) * buttonsWest.size());

        if (buttonsEast != null)
            iEastSumBtnHeight = (int)(((float)fBtnHeight + iInsetsGap) * buttonsEast.size());

        if (buttonsSouth != null)
        {
            // With south buttons the bottom strip takes the fixed height, and the container width
            // is split evenly over the buttons plus the south component if one is present.
            iSouthHeight = iHeaderAndBottomHeight;

            int iNComps = buttonsSouth.size();
            if (southComp != null)
                iNComps += 1;

            // Width 800 with 3 buttons and no south component gives 266.67; with a south component
            // there are 4 cells of 200.
            fBtnWidth = ((float)target.getSize().width - (iNComps * iInsetsGap)) / (float)iNComps;

            if (southComp == null)
            {
                iSouthButtonWidth = (int)Math.floor(fBtnWidth);
                // Without a south component the width is floored and the remainder goes to the
                // east width: 800 - 3 * 266 + 266 = 268.
                this.iEastWidth = target.getSize().width - (buttonsSouth.size() * iInsetsGap) - (buttonsSouth.size() * iSouthButtonWidth) + iSouthButtonWidth;
            }
            else
            {
                iSouthButtonWidth = Math.round(fBtnWidth);
                // With a south component the rounded cell width is used and the south component
                // gets the rest: 800 - 3 * 200 = 200.
                this.iEastWidth = target.getSize().width - (buttonsSouth.size() * iInsetsGap) - (buttonsSouth.size() * iSouthButtonWidth);
            }
            // The south component is as wide as the east column, so it sits in the bottom right
            // corner under that column.
            iSouthWidth = this.iEastWidth;
        }

        if (fBtnWidth == 0)
            fBtnWidth = prefBtnWidth;

        if (maxBtnWidth != 0)
            fBtnWidth = Math.min(iSouthButtonWidth, maxBtnWidth);

        if (buttonsWest != null)
            iWestWidth = (int)fBtnWidth;

        // The east column width comes from the south row calculation, current or from an earlier
        // layout, so east buttons line up above the last south cell.
        if ((buttonsEast != null) || (eastComp != null))
            iEastWidth = this.iEastWidth;

        // --- einzel Componente ---
        if (northComp != null)
            northComp.setBounds(0, 0, target.getSize().width, iNorthHeight);

        // The south component is right-aligned in the bottom strip.
        if (southComp != null)
            southComp.setBounds(target.getSize().width - iSouthWidth, target.getSize().height - iSouthHeight,
                iSouthWidth, iSouthHeight);

        if (westComp != null)
        {
            // Without west buttons the west component keeps its preferred width; otherwise it
            // matches the button column.
            if (buttonsWest == null)
                iWestWidth = westComp.getPreferredSize().width;

            westComp.setBounds(0, iNorthHeight, iWestWidth, westComp.getPreferredSize().height);
        }

        // --- Button liste ---
        if (buttonsWest != null)
        {
            float fHeightDif = 0.0f;
            Enumeration e = buttonsWest.elements();
            int y = 0;

            while (e.hasMoreElements())
            {
                Component btn = (Component)e.nextElement();
                // Fractions are carried to the next button, so three buttons of 33.5 become 33, 34
                // and 33 and together fill 100 instead of 99.
                int iBtnHeight = (int)(fBtnHeight + fHeightDif);
                fHeightDif = fBtnHeight + fHeightDif - iBtnHeight;

                // West buttons take the south button width rather than iWestWidth.
                btn.setBounds(0, (target.getSize().height - iSouthHeight) - iWestSumBtnHeight + y,
                    iSouthButtonWidth, iBtnHeight);

                y += iBtnHeight + iInsetsGap;
            }
        }

        if (buttonsEast != null)
        {
            float fHeightDif = 0.0f;
            Enumeration e = buttonsEast.elements();
            int y = 0;

            while (e.hasMoreElements())
            {
                Component btn = (Component)e.nextElement();
                int iBtnHeight = (int)(fBtnHeight + fHeightDif);
                fHeightDif = fBtnHeight + fHeightDif - iBtnHeight;

                btn.setBounds((target.getSize().width - iEastWidth),
                    (target.getSize().height - iSouthHeight - iEastSumBtnHeight) + y, iEastWidth,
                    iBtnHeight);

                y += iBtnHeight + iInsetsGap;
            }
        }

        if (eastComp != null)
        {
            // Without east buttons the east component reaches from the header down to the bottom
            // strip; otherwise it keeps its preferred height.
            if (buttonsEast == null)
                iEastHeight = target.getSize().height - iNorthHeight - iSouthHeight - iInsetsGap -
                    iInsetsGap;

            eastComp.setBounds(target.getSize().width - iEastWidth, iNorthHeight, iEastWidth, iEastHeight);
        }

        if (buttonsSouth != null)
        {
            Enumeration e = buttonsSouth.elements();
            int x = 0;
            Component btn = null;
            while (e.hasMoreElements())
            {
                btn = (Component)e.nextElement();
                btn.setBounds(x, target.getSize().height - iHeaderAndBottomHeight, iSouthButtonWidth,
                    iHeaderAndBottomHeight);

                x += iSouthButtonWidth + iInsetsGap;
            }
            // Without a south component the last button is widened to the east width so the row
            // spans the whole width; in the 800 example it becomes 268.
            if ((southComp == null) && (btn != null))
            {
                Rectangle bnds = btn.getBounds();
                bnds.width = this.iEastWidth;
                btn.setBounds(bnds);
            }
        }

        if ((infoComp != null) && (infoComp.isVisible()))
        {
            // The info strip sits right under the header, and the header height is then raised so
            // the center starts below the strip.
            infoComp.setBounds(0, (iNorthHeight), target.getSize().width - iEastWidth - iWestWidth,
                iInfoHeight);
            
            iNorthHeight += iInfoHeight;
        }

        // The center takes the area between the west and east columns and between the raised
        // header and the bottom strip.
        if (centerComp != null)
            centerComp.setBounds(iWestWidth, iNorthHeight,
                target.getSize().width - iEastWidth - iWestWidth,
                target.getSize().height - iSouthHeight - iNorthHeight);
    }

}
