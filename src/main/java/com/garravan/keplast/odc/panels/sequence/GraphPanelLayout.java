/*
 * Arranges up to seven child components by string constraint: a header strip at the top, a toolbar
 * across the full bottom, a timeline column on the left, an optional view panel on the right, the
 * graph in the remaining centre, a corner piece in the top-left gap, and an overlay covering
 * everything. addLayoutComponent stores each child in the field for its constraint, and
 * removeLayoutComponent clears that field. layoutContainer reads these fields to carve the
 * container's inner area strip by strip. The minimum and maximum sizes are built from the
 * children's preferred sizes, while the preferred size simply echoes the parent's current size.
 */
package com.garravan.keplast.odc.panels.sequence;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

/**
 * Benutzerdefiniertes Layout fuer das Panel, auf dem 
 * ein Grafik-Objekt platziert werden soll.
 */	
public class GraphPanelLayout implements LayoutManager2 {
    public static final String CONST_OVERLAY = "Overlay" ;
    public static final String CONST_LEFT_TOP = "LeftTop" ;
    public static final String CONST_HEADER = "Header" ;
    public static final String CONST_TIME_LINE = "TimeLine" ;
    public static final String CONST_SEQUENCE = "Sequence" ;
    public static final String CONST_TOOL_BAR = "ToolBar" ;
    public static final String CONST_VIEW_PANEL = "ViewPanel" ;

	/**
	 * One slot per constraint, so adding a second component with the same constraint replaces the
	 * first; every size and layout calculation skips a null slot.
	 */
	private Component compOverlay = null ;
	private Component compLeftTop = null ;
	private Component compHeader = null ;
	private Component compTimeline = null ;
	private Component compGraph = null ;
	private Component compToolbar = null ;
	private Component compViewPanel = null ;
	/**
	 * Pixels left free below the header and above the toolbar.
	 */
	private int gap = 1;

    /**
     * Fuegt eine Komponente mit zusaetzlichen Informationen zum Layout hinzu.
     * @param constraints Zusaetzliche Informationen zum Platzieren der Komponente 
     *  im Layout
     */
    public void addLayoutComponent(Component comp, Object constraints) {
		// Constraints are matched with equals against the string constants, so null or any other
		// value throws; the slot update runs under the component's AWT tree lock.
		synchronized (comp.getTreeLock()) {
			if (CONST_HEADER.equals(constraints)) { compHeader = comp; }
			else if (CONST_LEFT_TOP.equals(constraints)) { compLeftTop = comp; }
			else if (CONST_OVERLAY.equals(constraints)) { compOverlay = comp; }
			else if (CONST_SEQUENCE.equals(constraints)) { compGraph = comp; }
			else if (CONST_TIME_LINE.equals(constraints)) { compTimeline = comp; }
			else if (CONST_TOOL_BAR.equals(constraints)) { compToolbar = comp; }
			else if (CONST_VIEW_PANEL.equals(constraints)) { compViewPanel = comp; }
			else {
                throw new IllegalArgumentException(
                        "Cannot add to layout: unknown constraint: " + constraints) ;
            }
		}
	}

    /**
     * Liefert Alignment X.
     */
    public float getLayoutAlignmentX(Container target) {
		// Both alignments are 0, meaning left and top alignment.
		return 0.0f;
	}

    /**
     * Liefert Alignment Y.
     */
    public float getLayoutAlignmentY(Container target) {
		return 0.0f;
	}

    /**
     * Tut nichts; das Layout haelt keine zwischengespeicherten Werte.
     */
    public void invalidateLayout(Container target) {}

    /**
     * Liefert Hoechste Groesse.
     */
    public Dimension maximumLayoutSize(Container parent) {
        // Width starts with the timeline width, is raised to the graph width if that is larger,
        // then adds the timeline and view panel widths, and is finally raised to the toolbar
        // width; with timeline 40, graph 300, view 100 and toolbar 200 this gives 40, 300, 340,
        // 440, 440.
        int w = 0;
        if (compTimeline != null) w += compTimeline.getPreferredSize().width;
        if (compGraph != null) w = Math.max(compGraph.getPreferredSize().width, w);
        if (compTimeline != null) w += compTimeline.getPreferredSize().width;
        if (compViewPanel != null) w += compViewPanel.getPreferredSize().width;
        if (compToolbar != null) w = Math.max(compToolbar.getPreferredSize().width, w);

        // Height is header plus graph, raised to the view panel height only when that panel is
        // visible, plus the toolbar; with 20, 400, 500 and 30 this gives 20, 420, 500, 530.
        int h = 0;
        if (compHeader != null) h = compHeader.getPreferredSize().height;
        if (compGraph != null) h += compGraph.getPreferredSize().height;
        if ((compViewPanel != null) && (compViewPanel.isVisible()))
            h = Math.max(h, compViewPanel.getPreferredSize().height);
        if (compToolbar != null) h += compToolbar.getPreferredSize().height;
            
        return new Dimension(w, h);
	}

    /**
     * Fuegt eine Komponente mit zusaetzlichen Informationen zum Layout hinzu.
     * @param constraint Zusaetzliche Informationen zum Platzieren der Komponente 
     *  im Layout
     */
    public void addLayoutComponent(String constraint, Component comp) {
		// String-first form required by LayoutManager; it only swaps the arguments.
		addLayoutComponent(comp, constraint);
	}

	/**
	 * Positioniert die Komponenten im Container abhaengig von den 
	 * Layout Beschraenkungen.
	 */
	public void layoutContainer(Container parent) {
        // left, top, right and bottom shrink as strips are taken off, while leftInitial and
        // topInitial keep the inner edges so the corner, timeline and view panel can still be
        // anchored to them.
        Insets insets = parent.getInsets() ;
        Rectangle parentBounds = parent.getBounds() ;
        int left = insets.left ;
        int top = insets.top ;
        int right = parentBounds.width - insets.right ;
        int bottom = parentBounds.height - insets.bottom ;
        int leftInitial = insets.left ;
        int topInitial =  insets.top ;
        int rightFinal = parentBounds.width - insets.right ;
        int bottomFinal = parentBounds.height - insets.bottom ;

        // position content components
        if (compTimeline != null) left += compTimeline.getPreferredSize().width; 
        // The right edge moves in only for a visible view panel, so a hidden panel leaves its
        // width to the header and graph.
        if ((compViewPanel != null) && (compViewPanel.isVisible())) {
            right -= compViewPanel.getPreferredSize().width ;
        }
        // The header spans only between the timeline column and the view panel column, and top
        // then moves down by its height plus the gap.
        if (compHeader != null) {
            Dimension d = compHeader.getPreferredSize();
            compHeader.setSize(right-left, d.height) ;
            compHeader.setBounds(left, top, right-left, d.height);
            top += d.height + gap;
        }
        // The toolbar is placed only when visible and uses the full parent width from x 0,
        // ignoring the side insets.
        if ((compToolbar != null) && (compToolbar.isVisible())) {
            Dimension d = compToolbar.getPreferredSize() ;
            bottom -= d.height ;
            compToolbar.setSize(parentBounds.width, d.height) ;
            compToolbar.setBounds(0, bottom, parentBounds.width, d.height) ;
            bottom -= gap ;
        }
        // The corner fills the space left of the header and above the timeline; with zero insets,
        // timeline width 40 and header height 20 its bounds are (0, 0, 40, 21).
        if (compLeftTop != null) {
            compLeftTop.setSize(left - leftInitial, top-topInitial) ;
            compLeftTop.setBounds(leftInitial, topInitial, left-leftInitial, top-topInitial) ;
        }
        // The timeline runs from below the header down to above the toolbar at its preferred
        // width.
        if (compTimeline != null) {
            Dimension d = compTimeline.getPreferredSize() ;
            compTimeline.setSize(d.width, bottom - top) ;
            compTimeline.setBounds(leftInitial, top, d.width, bottom - top) ;
        }
        if (compGraph != null) {
            compGraph.setSize(right - left, bottom - top) ;
            compGraph.setBounds(left, top, right - left, bottom - top) ;
        }
        // The view panel starts at topInitial, so it runs beside the header as well, down to above
        // the toolbar.
        if (compViewPanel != null) {
            if (compViewPanel.isVisible()) {
                int w = compViewPanel.getPreferredSize().width ;
                int h = bottom - topInitial ;
                compViewPanel.setSize(w, h) ;
                compViewPanel.setBounds(right, topInitial, w, h) ;
            }
        }

        // Position overlay
        if (compOverlay != null) {
            // The overlay is positioned last and covers the whole parent from (0, 0).
            compOverlay.setSize(parentBounds.width, parentBounds.height) ;
            compOverlay.setBounds(0, 0, parentBounds.width, parentBounds.height) ;
        }
 	}

    /**
     * Liefert Mindestgroesse.
     */
    public Dimension minimumLayoutSize(Container parent) {
        // The minimum size uses only the timeline and toolbar widths, the header height and the
        // height of a visible toolbar.
        int w = 0;
        if (compTimeline != null) w = compTimeline.getPreferredSize().width;
        if (compToolbar != null) w = Math.max(compToolbar.getPreferredSize().width, w);

        int h = 0;
        if (compHeader != null) h = compHeader.getPreferredSize().height;
        if ((compToolbar != null) && (compToolbar.isVisible()))
            h += compToolbar.getPreferredSize().height;        
        return new Dimension(w, h);
	}

    /**
     * Liefert Groesse.
     */
    public Dimension preferredLayoutSize(Container parent) {
        // Returning the parent's current size means the layout makes no size request of its own.
        int w = parent.getSize().width ;
        int h = parent.getSize().height ;
        return new Dimension(w, h) ;
	}

    /**
     * Entfernt eine Komponente
     */
    public void removeLayoutComponent(Component comp) {
		// Removal compares by identity and clears only the first matching slot; a component in no
		// slot is ignored.
		synchronized (comp.getTreeLock()) {
			if (comp == compGraph) compGraph = null;
			else if (comp == compHeader) compHeader = null;
			else if (comp == compLeftTop) compLeftTop = null;
			else if (comp == compOverlay) compOverlay = null;
            else if (comp == compTimeline) compTimeline = null;
            else if (comp == compToolbar) compToolbar = null;
            else if (comp == compViewPanel) compViewPanel = null;
		}
	}

}
