/*
 * Modal dialog that edits the check positions of one node on a copy of its CheckPositionSet. Each
 * position gets a NodeAndPositionPanel, plus one empty panel while the count stays below a limit.
 * The panels call back through replaceConditionWith and removeNode. On OK, the dialog compares the
 * copy with the node's current set and, if they differ, runs SetCheckPositionCommand when
 * selectable nodes were given, or UpdateCheckConditionPropertyCommand otherwise, through the
 * panel's command stack. Every close restores the graph panel's earlier handler, which selectNode
 * may have replaced.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.CheckPositionSetEnumeration;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.SetCheckPositionCommand;
import com.garravan.keplast.odc.panels.commands.UpdateCheckConditionPropertyCommand;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.handlers.select.SelectCheckPositionNodeHandler;
import com.garravan.keplast.odc.utils.Set;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

public class ChangeCheckPositionDialog extends KvDialog {
    private static final int MAX_CHECKCONDITION_NODES = 3;
    private IGraphPanel graphPanel;
    private com.garravan.keplast.odc.utils.Set selectableNodes;
    private boolean nodeReadOnly;
    
    private Vector vectNodePanels = new Vector();
    private KvPanel panelNodePanels;
    
    private Node node;
    
    private CheckPositionSet checkPositions;
    
    private int nodeLimit;

    public ChangeCheckPositionDialog( IGraphPanel graphPanel, Node node, CheckPositionSet checkPositions, 
            com.garravan.keplast.odc.utils.Set selectableNodes, boolean nodeReadOnly) {
		super(1, graphPanel.getMessageProvider().getString("ChangeCheckPositionDialog.Title"), true); //$NON-NLS-1$
        this.nodeReadOnly = nodeReadOnly;
		this.graphPanel = graphPanel;
        this.selectableNodes = selectableNodes;
		this.node = node;
        if (checkPositions != null) {
            // Edits go to a clone so the node keeps its positions until OK, and hasChanged can
            // compare the copy with the original.
            this.checkPositions = (CheckPositionSet) checkPositions.clone();
        } else {
            this.checkPositions = new CheckPositionSet();
        }
        // Anzahl der Positions-Panels begrenzen
        if(selectableNodes == null){
            // Without selectable nodes, the limit is the number of existing positions (at least
            // 1), so an empty panel appears only for an empty set. With selectable nodes, the
            // limit is their count capped at three: 5 selectable give 3 panels, 2 give 2.
            nodeLimit = this.checkPositions.size();
            if (nodeLimit == 0) nodeLimit = 1;
        } else {
            nodeLimit = selectableNodes.size();
            if (nodeLimit > MAX_CHECKCONDITION_NODES) nodeLimit = MAX_CHECKCONDITION_NODES;
        }
	}
	
	public void showDialog() {		
		buildUI();
        setDialogInfoInterface(new KvDialogInfoInterface() {
            public boolean getPressedOption(int optionFromWM) {
                // Options other than 0 close at once; for option 0, okPressed decides. The finally
                // block runs dialogCompleted even if okPressed throws, because close is still true
                // then.
                boolean close = true;
                try{
                    if (optionFromWM == 0) {
                        close = okPressed();
                    }
                } finally {
                    if (close) {
                        dialogCompleted(optionFromWM == 0);
                    }
                }
                return close;
            }
        });
		super.showDialog();
	}
	
	/**
	 * Aktiviert den Handler zur Auswahl eines Nodes im Graphen
	 */
	protected void selectNode() {
		IGraphPanel graphPanel = getGraphPanel();
		graphPanel.setHandler(
			new SelectCheckPositionNodeHandler(graphPanel, this.node, this.checkPositions, this.getSelectableNodes()));
	}
	
	protected void apply() {
        // Befehl zusammenbauen
		ICommand command = null;
        // Whether selectable nodes were passed decides the command: setting positions versus
        // updating the check-condition property.
        if (this.getSelectableNodes() != null) {
            command = new SetCheckPositionCommand(this.node, this.checkPositions);
        } else {
            command = new UpdateCheckConditionPropertyCommand(this.node, this.checkPositions);
        }
		getGraphPanel().getCommandStack().execute(command);
	}
	
	/**
	 * Wird aufgerufen, wenn der Dialog geschlossen wird.
	 * In diesem Fall wird der Handler rückgängig gemacht.
	 */
	protected void dialogCompleted(boolean apply) {
		// Runs for OK and cancel alike, so the node selection handler never outlives the dialog.
		HandlerSupport.restoreHandler(getGraphPanel());
	}
    
	protected IGraphPanel getGraphPanel() {
		return graphPanel;
	}
    
    protected com.garravan.keplast.odc.utils.Set getSelectableNodes() {
        return this.selectableNodes;
    }

    protected void buildUI() {
        // The panel list is rebuilt from the current copy on every call, so removeNode can call
        // this again after a removal.
        this.vectNodePanels.removeAllElements();
        if( this.checkPositions != null ) {
	        CheckPositionSetEnumeration en = this.checkPositions.elements();
	        while (en.hasMoreElements()) {
                this.vectNodePanels.addElement(new NodeAndPositionPanel(this, en.nextCheckPosition(), this.graphPanel, nodeReadOnly));
	        }
	        
        }
        // Leeres Panel für eine weitere Position, solange das Limit nicht erreicht ist
        if ( this.vectNodePanels.size() < this.nodeLimit ) {
            this.vectNodePanels.addElement(new NodeAndPositionPanel(this, null, this.graphPanel, nodeReadOnly));
        }
                
        // The container panel is added to the content only once and then emptied and refilled on
        // each rebuild.
        if( this.panelNodePanels == null ) {
			this.panelNodePanels = new KvPanel();
            ((Container)this.getContent()).add(this.panelNodePanels);
		}
		
		this.panelNodePanels.removeAll();
		this.panelNodePanels.setLayout(new KvsGridLayout(this.vectNodePanels.size(), 1));

		Enumeration en = this.vectNodePanels.elements();
        while (en.hasMoreElements()) {
			NodeAndPositionPanel panel = (NodeAndPositionPanel)en.nextElement();
	        panel.buildUI();
			this.panelNodePanels.add(panel);
        }
        updateFields();

        this.pack();
        
        // Listeners go onto the panel objects just created, since every rebuild replaces them.
        addListeners();
    }

    private void updateFields() {
        Enumeration en = this.vectNodePanels.elements();
        while (en.hasMoreElements()) {
            NodeAndPositionPanel panel = (NodeAndPositionPanel)en.nextElement();
            panel.updateFields();
        }
        repaint();
    }

    private void addListeners() {
		Enumeration en = this.vectNodePanels.elements();
        while (en.hasMoreElements()) {
            NodeAndPositionPanel panel = (NodeAndPositionPanel)en.nextElement();
            panel.addListeners();
        }
    }
    
    protected void replaceConditionWith(CheckPosition checkPos){
        if(this.checkPositions != null){
            // Adds only to the copy; the panels are not rebuilt here.
            this.checkPositions.add(checkPos);
        }
    }
    
    protected void removeNode(CheckPosition checkpos){
        if(checkpos != null){
            if(this.checkPositions != null){
                this.checkPositions.remove(checkpos);
            }
        }
        
        // Rebuilds and shows the dialog again so the panel count matches the reduced set.
        this.buildUI();
        super.showDialog();
    }
    
	protected boolean okPressed() {
        if (hasChanged())
            apply();
        return true;
	}

    protected boolean hasChanged() {
        // An empty copy against a node without positions counts as unchanged, so OK issues no
        // command.
        if (checkPositions.size() == 0 && node.getCheckPositions() == null)
            return false;
        return (checkPositions.equals(node.getCheckPositions()) == false);
    }
    

}
