/*
 * Sets up the graph panel for monitoring: selections stay changeable but dragging is off, the
 * properties view is shown, and view, file and display-toggle actions are registered. The panel's
 * monitor state, when present, is activated on activate and onShow and deactivated on deactivate
 * and onHide, each time before the Handler call. Double clicks on nodes or aggregates open the
 * property dialog.
 */
package com.garravan.keplast.odc.panels.handlers.monitor;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.actions.IActionSet;
import com.garravan.keplast.odc.panels.actions.OpenChangeCheckPositionAction;
import com.garravan.keplast.odc.panels.actions.OpenChangeStartConditionAction;
import com.garravan.keplast.odc.panels.actions.OpenEditPopupMenuAction;
import com.garravan.keplast.odc.panels.actions.OpenFileMaskAction;
import com.garravan.keplast.odc.panels.actions.OpenFilePopupAction;
import com.garravan.keplast.odc.panels.actions.OpenPropertiesAction;
import com.garravan.keplast.odc.panels.actions.OpenSampelSequenceAction;
import com.garravan.keplast.odc.panels.actions.OpenViewPartialSequencesAction;
import com.garravan.keplast.odc.panels.actions.PrintAction;
import com.garravan.keplast.odc.panels.actions.ToggleActiveTimeAction;
import com.garravan.keplast.odc.panels.actions.ToggleBranchColoringAction;
import com.garravan.keplast.odc.panels.actions.TogglePathHighlightingAction;
import com.garravan.keplast.odc.panels.actions.ToggleShowIconsAction;
import com.garravan.keplast.odc.panels.actions.ToggleShowTextsAction;
import com.garravan.keplast.odc.panels.handlers.Handler;
import com.garravan.keplast.odc.parts.IPart;

/**
 * Handler for monitoring.
 */
public class MonitorHandler extends Handler {
	public MonitorHandler(IGraphPanel graphPanel) {
		super(graphPanel);
	}

	public void activate() {
		IGraphPanel panel = getGraphPanel();

		// The keep-selection flag is consumed here, so it spares the current selection for one
		// activation only. Without it, the selected aggregates and sequence nodes are cleared.
		if (getKeepSelectionOnNextActivation()) {
			setKeepSelectionOnNextActivation(false);
		} else {
			panel.setSelectedAggregates(null);
			panel.setSelectedSequenceNodes(null);
		}

		panel.setShowAggregateSelection(true);
		panel.setAggregateSelectionChangeable(true);
		panel.setSequenceSelectionChangeable(true);
		panel.setDragable(false);
		activateMonitorState();
		panel.activateView("propertiesView");
		super.activate();
	}

	public void deactivate() {
		deactivateMonitorState();
		super.deactivate();
	}

	public void onShow() {
		activateMonitorState();
		super.onShow();
	}

	public void onHide() {
		deactivateMonitorState();
		super.onHide();
	}

	/**
	 * The panel may have no monitor state, so both helpers check for null and then do nothing.
	 */
	private void activateMonitorState() {
		if(getGraphPanel().getMonitorState() != null) {
			getGraphPanel().getMonitorState().activate();
		}
	}

	private void deactivateMonitorState() {
        if(getGraphPanel().getMonitorState() != null) {
        	getGraphPanel().getMonitorState().deactivate();
        }
	}

	protected void fillActionSet(IActionSet actionSet) {
		IGraphPanel graphPanel = getGraphPanel();

		registerZoomActions(actionSet);
        actionSet.addAction("file", new OpenFilePopupAction(graphPanel));
        actionSet.addAction("openFileMask", new OpenFileMaskAction(graphPanel));
        actionSet.addAction("print", new PrintAction(graphPanel));
        // Sample sequences 1 to 12 are registered only when the debug sample flag is set, and each
        // key ends in its number.
        if (ODCEditorConfiguration.DEBUG_SHOW_SAMPLES) {
       		actionSet.addAction("sample1", new OpenSampelSequenceAction(graphPanel, 1));
       		actionSet.addAction("sample2", new OpenSampelSequenceAction(graphPanel, 2));
            actionSet.addAction("sample3", new OpenSampelSequenceAction(graphPanel, 3));
            actionSet.addAction("sample4", new OpenSampelSequenceAction(graphPanel, 4));
            actionSet.addAction("sample5", new OpenSampelSequenceAction(graphPanel, 5));
            actionSet.addAction("sample6", new OpenSampelSequenceAction(graphPanel, 6));
            actionSet.addAction("sample7", new OpenSampelSequenceAction(graphPanel, 7));
            actionSet.addAction("sample8", new OpenSampelSequenceAction(graphPanel, 8));
            actionSet.addAction("sample9", new OpenSampelSequenceAction(graphPanel, 9));
            actionSet.addAction("sample10", new OpenSampelSequenceAction(graphPanel, 10));
            actionSet.addAction("sample11", new OpenSampelSequenceAction(graphPanel, 11));
            actionSet.addAction("sample12", new OpenSampelSequenceAction(graphPanel, 12));
        }
        // The properties action is offered only on panels without advanced nodes.
        if (!graphPanel.supportsAdvancedNodes()) {
            actionSet.addAction("properties", new OpenPropertiesAction(graphPanel));
        }
        actionSet.addAction("edit", new OpenEditPopupMenuAction(graphPanel));
        actionSet.addAction("startCondition", new OpenChangeStartConditionAction(graphPanel));
        actionSet.addAction("checkPosition", new OpenChangeCheckPositionAction(graphPanel));
        // Branch coloring mode 1 is always registered. Mode 2 is registered only when the
        // configuration enables coloring every branch.
        actionSet.addAction("branchColoringEntireBlock", new ToggleBranchColoringAction(graphPanel, 1));
        if (ODCEditorConfiguration.enableColorEveryBranch) {
            actionSet.addAction("branchColoringEveryBranch", new ToggleBranchColoringAction(graphPanel, 2));
        }
        // Path highlighting uses mode 1 for the active path and mode 2 for the critical path.
        actionSet.addAction("activePath", new TogglePathHighlightingAction(graphPanel, 1));
        actionSet.addAction("criticalPath", new TogglePathHighlightingAction(graphPanel, 2));
        actionSet.addAction("viewPartialSequences", new OpenViewPartialSequencesAction(graphPanel));
        // With advanced nodes the active-time toggle is always added. The icon and text toggles
        // also need the configuration to allow node texts.
        if (graphPanel.supportsAdvancedNodes()) {
            if (ODCEditorConfiguration.SHOW_NODE_TEXTS_ALLOWED) {
                actionSet.addAction("showIcon", new ToggleShowIconsAction(graphPanel));
                actionSet.addAction("showText", new ToggleShowTextsAction(graphPanel));
            }
            actionSet.addAction("activeTime", new ToggleActiveTimeAction(graphPanel));
        }
	}

	/**
	 * Monitoring puts no condition on leaving editing mode.
	 */
	public boolean canLeaveEditingMode() {
		return true;
	}

	/**
	 * Single presses do nothing. Only the double-click flag is read; the part and position are not
	 * used.
	 */
	public void nodePressed(IPart part, int x, int y, boolean doubleClick) {
        if (doubleClick) {
        	openPropertyDialog();
        }
	}

	/**
	 * Aggregates follow the same double-click rule as nodes.
	 */
	public void aggregatePressed(IPart part, boolean doubleClick) {
		if (doubleClick) {
			openPropertyDialog();
	    }
	}

}
