/*
 * Shared base for graph panel interaction handlers. The constructor stores the panel, creates an
 * ActionSet and fills it through the abstract fillActionSet, so subclass registrations run before
 * the subclass constructor body. Activation, showing, layout completion, selection changes and
 * command stack changes all call updateToolbar. That method copies each registered action's
 * enabled and toggle state onto the toolbar entry with the same ID, and actionPerformed runs the
 * action registered under a clicked ID.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.IHandler;
import com.garravan.keplast.odc.panels.actions.ActionSet;
import com.garravan.keplast.odc.panels.actions.DefaultHorizontalScalingAction;
import com.garravan.keplast.odc.panels.actions.DefaultVerticalScalingAction;
import com.garravan.keplast.odc.panels.actions.FitToHeightAction;
import com.garravan.keplast.odc.panels.actions.FitToSizeAction;
import com.garravan.keplast.odc.panels.actions.FitToWidthAction;
import com.garravan.keplast.odc.panels.actions.IAction;
import com.garravan.keplast.odc.panels.actions.IActionSet;
import com.garravan.keplast.odc.panels.actions.IToggleAction;
import com.garravan.keplast.odc.panels.actions.OpenViewAggregatesAction;
import com.garravan.keplast.odc.panels.actions.OpenViewPartialSequencesAction;
import com.garravan.keplast.odc.panels.actions.OpenViewPopupAction;
import com.garravan.keplast.odc.panels.actions.ToggleViewPanelAction;
import com.garravan.keplast.odc.panels.actions.ZoomAction;
import com.garravan.keplast.odc.panels.actions.ZoomInAction;
import com.garravan.keplast.odc.panels.actions.ZoomOutAction;
import com.garravan.keplast.odc.panels.toolbar.IToolbarActionSet;
import com.garravan.keplast.odc.parts.IPart;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for handler instances
 * 
 */
public abstract class Handler implements IHandler {

	private IGraphPanel graphPanel;
	private IActionSet actionSet;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean keepSelectionOnNextActivation;
	
	public Handler(IGraphPanel graphPanel) {
		// Assigned before fillActionSet runs, so subclass registration code can call
		// getGraphPanel.
		this.graphPanel = graphPanel;
		actionSet = new ActionSet();
		fillActionSet(actionSet);
	}
	
	public void setKeepSelectionOnNextActivation(boolean keep) {
		this.keepSelectionOnNextActivation = keep;
	}
	
	public boolean getKeepSelectionOnNextActivation() {
		return keepSelectionOnNextActivation;
	}
	
	protected IGraphPanel getGraphPanel() {
		return graphPanel;
	}
	
	public void activate() {
		updateToolbar();
	}
	
	public void deactivate() {
	}
	
	public void onShow() {
		updateToolbar();
	}
	
	public void onHide() {
	}
	
	public void graphLayoutCompleted() {
		updateToolbar();
	}
	
	public void aggregatePressed(IPart partAggregate, boolean doubleClick) {
	}
	
	public void nodePressed(IPart partNode, int vx, int vy, boolean doubleClick) {
	}
	
	protected void openPropertyDialog() {
		// Runs the properties action only when a subclass registered it and it is enabled;
		// otherwise nothing happens.
		IAction action = getActionSet().getAction("properties");
		if (action != null && action.isEnabled()) {
			action.run();
		}
	}
	
	protected abstract void fillActionSet(IActionSet actionSet);

	protected IActionSet getActionSet() {
		return actionSet;
	}

	protected void updateToolbar() {
		IToolbarActionSet toolbarActionSet = getGraphPanel().getToolbarActionSet();
		Enumeration e = toolbarActionSet.getIdEnumeration();
        // Holds the IDs put off until the loop ends, kept in the order they were enumerated.
        Vector vWait = new Vector();

		while (e.hasMoreElements()) {
			String id = (String)e.nextElement();
            // "file" and "edit" are updated after all other actions
            if (id.equals("edit") || id.equals("file"))
            {
                vWait.addElement(id);
                continue;
            }
			IAction action = actionSet.getAction(id);

			// A toolbar ID with no registered action is disabled rather than failing.
			toolbarActionSet.setEnabled(id, action != null && action.isEnabled());
			// Pressed state is copied only for toggle actions; other entries keep their current
			// pressed state.
			if (action instanceof IToggleAction) {
				toolbarActionSet.setPressed(id, ((IToggleAction)action).isPressed());
			}
		}
		for (int nIndex = 0; nIndex < vWait.size(); nIndex++)
        {
            String id = (String)vWait.elementAt(nIndex);
            IAction action = actionSet.getAction(id);
            // Deferred entries get only their enabled state, never a pressed state. Example: IDs
            // file, save, edit yield save first, then file and edit.
            toolbarActionSet.setEnabled(id, action != null && action.isEnabled());
        }
	}
	
	public void updateToolbarAction(String id) {
		IToolbarActionSet toolbarActionSet = getGraphPanel().getToolbarActionSet();
		IAction action = actionSet.getAction(id);

		// Refreshes a single toolbar entry by the same rules as updateToolbar, without the
		// deferral of file and edit.
		toolbarActionSet.setEnabled(id, action != null && action.isEnabled());
		if (action instanceof IToggleAction) {
			toolbarActionSet.setPressed(id, ((IToggleAction)action).isPressed());
		}
	}	
	
	public void actionPerformed(String id) {
		IAction action = actionSet.getAction(id);
		
		// The ID must have a registered action, or this throws NullPointerException; isEnabled is
		// not consulted here.
		action.run();
	}
	
	public void nodeSelectionChanged(IPart[] partNodes) {
		updateToolbar();
	}
	
	public void aggregateSelectionChanged(IPart[] partAggregates) {
		updateToolbar();
	}
	
	public void commandStackChanged() {
		updateToolbar();
	}
	
	protected void registerZoomActions(IActionSet actions)
	{
		IGraphPanel graphPanel = getGraphPanel();
		
		// These IDs must match the toolbar's IDs for updateToolbar and actionPerformed to find the
		// actions.
		actions.addAction("view", new OpenViewPopupAction(graphPanel));
		actions.addAction("fitToSize", new FitToSizeAction(graphPanel));
		actions.addAction("zoom", new ZoomAction(graphPanel));
		actions.addAction("zoomIn", new ZoomInAction(graphPanel));
		actions.addAction("zoomOut", new ZoomOutAction(graphPanel));
		actions.addAction("scaleTracksDefault", new DefaultHorizontalScalingAction(graphPanel));
		actions.addAction("scaleTracksFitToWidth", new FitToWidthAction(graphPanel));
		actions.addAction("scaleTimeDefault", new DefaultVerticalScalingAction(graphPanel));
		actions.addAction("scaleTimeFitToHeight", new FitToHeightAction(graphPanel));
		actions.addAction("showViewPanel", new ToggleViewPanelAction(graphPanel));		
	}
	
	protected void registerViewActions(IActionSet actions) {
		// Includes every zoom action, so a handler needs only one of the two register calls.
		registerZoomActions(actions);
		
		IGraphPanel graphPanel = getGraphPanel();
		actions.addAction("viewAggregates", new OpenViewAggregatesAction(graphPanel));
		actions.addAction("viewPartialSequences", new OpenViewPartialSequencesAction(graphPanel));
	}

	public abstract boolean canLeaveEditingMode();
}
