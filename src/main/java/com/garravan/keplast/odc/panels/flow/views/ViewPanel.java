/*
 * Stacks several named views in one center panel and shows them one at a time through showView.
 * addView registers each component under a unique ID, adds it to mainPanel and hides it. showView
 * and hideView then switch visibility and track the shown ID in activeView, so a view must be
 * added before it is shown. Under VPL3 a thin separator strip on the left and a spacer at the
 * bottom frame the center.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.layout.OverlayLayout;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.odc.panels.flow.layout.IFlowGraphConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

/**
 * This panel contains different views.
 * The main-view/graph-view is always the center component.
 * 
 */
public class ViewPanel extends KvPanel {

	/**
	 * Maps each view ID to its component; Hashtable rejects null keys and values, so neither the
	 * ID nor the component may be null.
	 */
	private Hashtable viewID2ComponentMap;

	private KvPanel mainPanel;

	/**
	 * ID of the visible view, or null when none is shown; hideView resets it to null.
	 */
	private String activeView;
	
	public ViewPanel() {
		super();
		init();
	}
	
	private void init() {
		viewID2ComponentMap = new Hashtable();
		((Container) this).setLayout(new BorderLayout());
		
		mainPanel = new KvPanel();
		((Container) mainPanel).setLayout(new OverlayLayout(mainPanel));
		((Container) this).add("Center", mainPanel);
		
		if (PlastConstants.isVPL3()){
			KvPanel vlLeft = new KvPanel();
			vlLeft.setPreferredSize(3,0);
			vlLeft.setBackground(IFlowGraphConstants.SEPARATOR_COLOR);
			((Container) this).add("West", vlLeft);

			KvPanel vlStatus = new KvPanel();
			vlStatus.setPreferredSize(0,10);
			((Container) this).add("South", vlStatus);
		}
	}
	
	public void addView(String viewID, Component component) {
		
		if (viewID2ComponentMap.containsKey(viewID)) {
			throw new IllegalArgumentException("Duplicate view ID '" + viewID + "'!");
		}

		viewID2ComponentMap.put(viewID, component);
		((Container) mainPanel).add(component);
		component.setVisible(false);
	}
	
	/**
	 * Show the component of the view with the given view ID. The previously
	 * active view is hidden.
	 * @param	viewID	ID of the view which should be activated
	 */
	public void showView(String viewID) {
		// viewID must not be null because equals is called on it; showing the already active view
		// again does nothing.
		if (viewID.equals(activeView)) {
			return;
		}
		
		if (activeView != null) {
			hideView(activeView);
		}
	
		Component component = getComponentForID(viewID);
		if (component == null) {
			throw new IllegalArgumentException("The view with ID '" + viewID + "' must exist!");
		}
		
		component.setVisible(true);
		
		activeView = viewID;
	}
	
	public void hideView(String viewID) {
		if (!viewID.equals(activeView)) {
			return;
		}
		
		Component component = getComponentForID(viewID);
		if (component == null) {
			throw new IllegalStateException("The view with ID '" + viewID + "' must exist!");
		}
		
		component.setVisible(false);
		
		activeView	= null;
	}
	
	private Component getComponentForID(String viewID) {
		return (Component)viewID2ComponentMap.get(viewID);
	}
}
