/*
 * Sets up the graph panel for normal editing and registers the edit-mode actions. The action set
 * is filled by fillActionSet, which the Handler constructor calls, and the IDs registered there
 * are what updateToolbar and actionPerformed later look up from the toolbar. activate releases the
 * move and insert buttons, refreshes the toolbar, then enables aggregate and sequence selection,
 * dragging and the properties view. Double clicks on nodes or aggregates open the properties
 * dialog.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.actions.BeginInsertAction;
import com.garravan.keplast.odc.panels.actions.BeginMoveAction;
import com.garravan.keplast.odc.panels.actions.DefineGroupAction;
import com.garravan.keplast.odc.panels.actions.IActionSet;
import com.garravan.keplast.odc.panels.actions.ManageTemplatesAction;
import com.garravan.keplast.odc.panels.actions.OpenChangeCheckPositionAction;
import com.garravan.keplast.odc.panels.actions.OpenChangePartialSequenceAction;
import com.garravan.keplast.odc.panels.actions.OpenChangeStartConditionAction;
import com.garravan.keplast.odc.panels.actions.OpenEditPopupMenuAction;
import com.garravan.keplast.odc.panels.actions.OpenFileMaskAction;
import com.garravan.keplast.odc.panels.actions.OpenFilePopupAction;
import com.garravan.keplast.odc.panels.actions.OpenPropertiesAction;
import com.garravan.keplast.odc.panels.actions.OpenSampelSequenceAction;
import com.garravan.keplast.odc.panels.actions.PrintAction;
import com.garravan.keplast.odc.panels.actions.RedoAction;
import com.garravan.keplast.odc.panels.actions.RemoveNodeAction;
import com.garravan.keplast.odc.panels.actions.SaveAction;
import com.garravan.keplast.odc.panels.actions.SaveTemplateAction;
import com.garravan.keplast.odc.panels.actions.ToggleActiveTimeAction;
import com.garravan.keplast.odc.panels.actions.ToggleBranchColoringAction;
import com.garravan.keplast.odc.panels.actions.ToggleMultiSelectionAction;
import com.garravan.keplast.odc.panels.actions.TogglePathHighlightingAction;
import com.garravan.keplast.odc.panels.actions.ToggleShowIconsAction;
import com.garravan.keplast.odc.panels.actions.ToggleShowTextsAction;
import com.garravan.keplast.odc.panels.actions.UndoAction;
import com.garravan.keplast.odc.parts.IPart;

public class EditHandler extends Handler {

	public EditHandler(IGraphPanel graphPanel) {
		super(graphPanel);
	}
	
	/**
	 * Editing mode can always be left from this handler.
	 */
	public boolean canLeaveEditingMode() {
		return true;
	}
	
	public void activate() {
		
		IGraphPanel graphPanel = getGraphPanel();
		
		// Releasing move and insert before super.activate means the toolbar refresh that follows
		// starts from released buttons; updateToolbar sets a pressed state again only for toggle
		// actions.
		graphPanel.getToolbarActionSet().setPressed("move", false);
		graphPanel.getToolbarActionSet().setPressed("insert", false);
		
		super.activate();
		
		// Clears any aggregate selection, then lets the user change both aggregate and sequence
		// selections.
		graphPanel.setSelectedAggregates(null);
		graphPanel.setShowAggregateSelection(true);
				
		graphPanel.setAggregateSelectionChangeable(true);
		graphPanel.setSequenceSelectionChangeable(true);

		graphPanel.setDragable(true);
		
		graphPanel.activateView("propertiesView");
	}

	public void nodePressed(IPart partNode, int vx, int vy, boolean isDoubleClick) {
		// Only a double click acts; it runs the properties action registered below, and only if
		// that action is enabled.
		if (isDoubleClick) {
			openPropertyDialog();
		}
	}

	public void nodeSelectionChanged(IPart[] partNodes) {
		// Delegates to Handler, which refreshes the toolbar for the new selection.
		super.nodeSelectionChanged(partNodes);
	}
	
	public void aggregatePressed(IPart partAggregate, boolean isDoubleClick) {
		if (isDoubleClick) {
			openPropertyDialog();
		}		
	}
	
	/**
	 * Runs from the Handler constructor before this class's constructor body, so it can rely only
	 * on the graph panel already stored by the base class.
	 */
	protected void fillActionSet(IActionSet actions) {
		IGraphPanel graphPanel = getGraphPanel();
			
		actions.addAction("file", new OpenFilePopupAction(graphPanel));
		actions.addAction("save", new SaveAction(graphPanel));
		
		actions.addAction("openFileMask", new OpenFileMaskAction(graphPanel));
		actions.addAction("defineTemplate", new SaveTemplateAction(graphPanel));
		actions.addAction("manageTemplates", new ManageTemplatesAction(graphPanel));
		actions.addAction("print", new PrintAction(graphPanel));
		
		// The debug flag registers twelve sample actions, IDs sample1 to sample12, each passing
		// its own number.
		if (ODCEditorConfiguration.DEBUG_SHOW_SAMPLES) {
			actions.addAction("sample1", new OpenSampelSequenceAction(graphPanel, 1));
			actions.addAction("sample2", new OpenSampelSequenceAction(graphPanel, 2));
			actions.addAction("sample3", new OpenSampelSequenceAction(graphPanel, 3));
			actions.addAction("sample4", new OpenSampelSequenceAction(graphPanel, 4));
			actions.addAction("sample5", new OpenSampelSequenceAction(graphPanel, 5));
			actions.addAction("sample6", new OpenSampelSequenceAction(graphPanel, 6));
			actions.addAction("sample7", new OpenSampelSequenceAction(graphPanel, 7));
			actions.addAction("sample8", new OpenSampelSequenceAction(graphPanel, 8));
			actions.addAction("sample9", new OpenSampelSequenceAction(graphPanel, 9));
			actions.addAction("sample10", new OpenSampelSequenceAction(graphPanel, 10));
			actions.addAction("sample11", new OpenSampelSequenceAction(graphPanel, 11));
			actions.addAction("sample12", new OpenSampelSequenceAction(graphPanel, 12));
		}
		
		actions.addAction("multiSelection", new ToggleMultiSelectionAction(graphPanel));
		
		actions.addAction("undo", new UndoAction(graphPanel));
		actions.addAction("redo", new RedoAction(graphPanel));
		
		actions.addAction("move", new BeginMoveAction(graphPanel));
		actions.addAction("insert", new BeginInsertAction(graphPanel));
		actions.addAction("remove", new RemoveNodeAction(graphPanel));
		
		actions.addAction("edit", new OpenEditPopupMenuAction(graphPanel));
		
		actions.addAction("properties", new OpenPropertiesAction(graphPanel));

		actions.addAction("defineGroup", new DefineGroupAction(graphPanel));
		
		actions.addAction("partialSequence", new OpenChangePartialSequenceAction(graphPanel));
		actions.addAction("startCondition", new OpenChangeStartConditionAction(graphPanel));
		actions.addAction("checkPosition", new OpenChangeCheckPositionAction(graphPanel));
		
		// Adds the zoom, scaling and view panel actions plus the aggregate and partial sequence
		// views from Handler.
		registerViewActions(actions);
		
		// The same toggle class is registered under two IDs with arguments 1 and 2; the second
		// only when enableColorEveryBranch is set.
		actions.addAction("branchColoringEntireBlock", new ToggleBranchColoringAction(graphPanel, 1));
		
		if (ODCEditorConfiguration.enableColorEveryBranch) {
			actions.addAction("branchColoringEveryBranch", new ToggleBranchColoringAction(graphPanel, 2));
		}
		
		actions.addAction("activePath", new TogglePathHighlightingAction(graphPanel, 1));
		actions.addAction("criticalPath", new TogglePathHighlightingAction(graphPanel, 2));
		
		// The icon and text toggles need both advanced node support and SHOW_NODE_TEXTS_ALLOWED,
		// while activeTime needs only advanced nodes; IDs left unregistered are shown disabled by
		// updateToolbar.
		if (graphPanel.supportsAdvancedNodes()) {
            if (ODCEditorConfiguration.SHOW_NODE_TEXTS_ALLOWED) {
                actions.addAction("showIcon", new ToggleShowIconsAction(graphPanel));
                actions.addAction("showText", new ToggleShowTextsAction(graphPanel));
            }
			actions.addAction("activeTime", new ToggleActiveTimeAction(graphPanel));
		}
	}
}
