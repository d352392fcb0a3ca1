/*
 * Inserts template actions into the graph in two stages. On activation, aggregates are highlighted
 * and selectable. Pressing one either takes its action directly or opens a menu of its actions,
 * and choosing an entry stores that action as the one to insert. If the graph had no visible nodes
 * at activation, the action is appended to the root at once. Otherwise aggregate selection is
 * frozen and node selection is enabled, and selecting nodes opens a menu of position actions that
 * read the stored action back through IInsertContext. Deactivation removes the overpainting and
 * clears the stored action.
 */
package com.garravan.keplast.odc.panels.handlers.insert;

import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.Action;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IBeforeInsertProxy;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.IEventAction;
import com.garravan.keplast.odc.model.core.IParentAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockKind;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.traversal.VisibleNodeDetector;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.MultiSelectionMode;
import com.garravan.keplast.odc.panels.actions.BeginEditAction;
import com.garravan.keplast.odc.panels.actions.IActionSet;
import com.garravan.keplast.odc.panels.actions.ToggleMultiSelectionAction;
import com.garravan.keplast.odc.panels.commands.AppendBlockCommand;
import com.garravan.keplast.odc.panels.handlers.AggregateOverpaintProvider;
import com.garravan.keplast.odc.panels.handlers.HandlerAction;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.handlers.NodeOverpaintProvider;
import com.garravan.keplast.odc.panels.handlers.SelectMultipleNodesHandler;
import com.garravan.keplast.odc.parts.IPart;

import java.util.Vector;

/**
 * An handler which allows to insert nodes from a template. The node to insert
 * is selected with a mouse click on a template. The new node can be inserted
 * in series, parallel or in a branch.
 */
public class InsertHandler extends SelectMultipleNodesHandler implements IInsertContext
{
    /** true if the graph has no visible nodes; the chosen action is then inserted directly */
    protected boolean isEmpty;
    /** the action to insert which is chosen by the template selection */
    private IAction actionToInsert;

    /**
     * Creates this handler.
     *
     * @param graphPanel  the panel which uses this handler
     */
    public InsertHandler(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    protected boolean isReverseMultiSelectionModeSupported()
    {
        return false;
    }

    public boolean canLeaveEditingMode()
    {
        return false;
    }

    public IAction getActionToInsert()
    {
        return actionToInsert;
    }

    public void setActionToInsert(IAction actionToInsert)
    {
        this.actionToInsert = actionToInsert;
    }

    // Handler

    public void activate()
    {
        // In this class the empty flag is refreshed only here, before the superclass activates, so
        // it describes the graph as it was at activation.
        updateEmptyFlag();
        super.activate();
        highlightAggregates(true);

        IGraphPanel panel = getGraphPanel();
        panel.setShowAggregateSelection(true);
        panel.setAggregateSelectionChangeable(true);
        // Node selection stays locked until an action is chosen in ChooseAction.run.
        panel.setSequenceSelectionChangeable(false);

        panel.activateView("menuView"); //$NON-NLS-1$
    }

    public void deactivate()
    {
        highlightAggregates(false);
        getGraphPanel().setOverpaintSequenceParts(null);
        // With the action cleared, the position menu stays closed after the next activation until
        // a template is chosen again.
        setActionToInsert(null);
        super.deactivate();
    }

    private void updateEmptyFlag()
    {
        // Visibility is checked from the graph root, so a graph holding only invisible nodes
        // counts as empty.
        isEmpty = !VisibleNodeDetector.hasVisibleNodes(getGraphPanel().getGraph().getRoot());
    }

    protected void highlightAggregates(boolean highlight)
    {
        IGraphPanel panel = getGraphPanel();
        if (highlight)
        {
            // Highlighting works by installing an overpaint provider; passing null removes it.
            panel.setOverpainAggregateParts(new AggregateOverpaintProvider());
        }
        else
        {
            panel.setOverpainAggregateParts(null);
        }
    }

    public void aggregatePressed(IPart part, boolean doubleClick)
    {

        IGraphPanel panel = getGraphPanel();
        // Acts on the panel's aggregate selection rather than on the pressed part, and returns
        // unless exactly one aggregate part is selected.
        IPart[] parts = panel.getSelectedAggregateParts();
        if (parts == null || parts.length != 1)
        {
            return;
        }
        IPart aggregatePart = parts[0];

        Object model = aggregatePart.getModel();
        // A part whose model is an action is inserted directly; any other model is cast to
        // Aggregate and offered as a menu of its actions.
        if (model instanceof IAction)
        {
            insertAction((IAction)model);
        }
        else
        {
            Aggregate aggregate = (Aggregate)model;

            // A disabled, hidden or collapsed aggregate opens no menu.
            if (!canInsertIntoAggregate(aggregate))
            {
                return;
            }

            Vector list = aggregate.getActions();
            Vector vActions = new Vector();
            IAction action = null;
            for (int i = 0; i < list.size(); ++i)
            {
                action = (IAction)list.elementAt(i);
                // read-only movements are only offered if the configuration allows it
                if (ODCEditorConfiguration.SHOW_READ_ONLY_MOVEMENTS || !action.isReadOnly())
                {
                    // Read-only entries that are listed still show as disabled, because
                    // ChooseAction.isEnabled rejects read-only actions.
                    vActions.addElement(new ChooseAction(getGraphPanel(), action));
                }
            }
            com.garravan.keplast.odc.panels.actions.IAction[] actions = new com.garravan.keplast.odc.panels.actions.IAction[vActions.size()];
            vActions.copyInto(actions);
            getGraphPanel().openActionPopupMenu(aggregatePart, actions);
        }
    }

    private void insertAction(IAction action)
    {
        // Uses the same enablement test as the menu entries, so a read-only action, or a parent
        // with no unused child, is ignored without feedback.
        ChooseAction chooseAction = new ChooseAction(getGraphPanel(), action);
        if (chooseAction.isEnabled())
        {
            chooseAction.run();
        }

    }

    private boolean canInsertIntoAggregate(Aggregate aggregate)
    {
        if (aggregate.isEnabled() && aggregate.isVisible() && !aggregate.isCollapsed())
        {
            return true;
        }
        return false;
    }

    // ChooseAction

    private class ChooseAction extends HandlerAction
    {
        private IAction action;

        public ChooseAction(IGraphPanel graphPanel, IAction action)
        {
            super(graphPanel);
            this.action = action;
        }

        public String getName()
        {
            // An event action's own event name wins; a null event name, or any other kind of
            // action, falls back to the core message provider's name.
            String name = null;
            if (action instanceof IEventAction)
            {
                name = ((IEventAction)action).getEventName();
            }
            return name == null ? getGraphPanel().getCoreMessageProvider().getActionName(action) : name;
        }

        public String getIconName()
        {
            // Parent actions get the instance icons, other read-only actions the read-only move
            // icon, and the rest the default icon from HandlerAction.
            if (action instanceof IParentAction)
            {
                if (action.isReadOnly())
                {
                    return IODCEditorImages.MOVE_INSTANCE_READ_ONLY;
                }
                else
                {
                    return IODCEditorImages.MOVE_INSTANCE;
                }
            }
            else
            {
                if (action.isReadOnly()) {
                    return IODCEditorImages.MOVE_READ_ONLY;
                }
                else {
                    return super.getIconName();
                }
            }
        }

        public boolean isEnabled()
        {
            if (action.isReadOnly())
            {
                return false;
            }

            // A parent action can be inserted only while it still has an unused child; any other
            // action that is not read-only is always enabled.
            if (action instanceof IParentAction)
            {
                IParentAction parent = (IParentAction)action;
                return Action.hasUnusedChildAction(parent);
            }
            else
            {
                return true;
            }
        }

        public void run()
        {
            // A proxy first runs its pre-insert step and stops if that returns false. Otherwise an
            // unused child replaces it, so the child becomes the action to insert. This step
            // assumes the proxy is also an IParentAction.
            if (action instanceof IBeforeInsertProxy)
            {
                if (!((IBeforeInsertProxy)action).runBeforeAction(getGraphPanel()))
                {
                    return;
                }

                IChildAction child = findUnusedChildAction(((IParentAction)action).getChildren());
                ((IBeforeInsertProxy)action).modifyChild(child);
                // This reassigns the field, so this entry keeps referring to the child afterwards.
                action = child;
            }

            setActionToInsert(action);

            // An empty graph has no node to select, so the block goes straight under the root.
            if (isEmpty)
            {
                insertNodeInEmptyGraph();
            }
            else
            {
                getGraphPanel().setAggregateSelectionChangeable(false);
                highlightAggregates(false);
                getGraphPanel().setSequenceSelectionChangeable(true);
                getGraphPanel().setOverpaintSequenceParts(new NodeOverpaintProvider());
            }
        }

        private IChildAction findUnusedChildAction(IChildAction[] children)
        {
            // Returns the first unused child in array order, and throws IllegalStateException when
            // every child is used.
            for (int i = 0; i < children.length; i++)
            {
                IChildAction child = children[i];
                if (!child.isUsed())
                {
                    return child;
                }
            }
            throw new IllegalStateException("Parent action must have a free child action!"); //$NON-NLS-1$
        }

        private void insertNodeInEmptyGraph()
        {
            IGraphPanel panel = getGraphPanel();
            IAction act = getActionToInsert();
            // The root node is the append target, since the graph shows nothing else to attach to.
            Node node = panel.getGraph().getRoot();

            // createBlock may return null, which cancels the insert.
            Block block = createBlock(act);
            if (block == null)
            {
                return;
            }
            ICommand cmdAppendNewNode = new AppendBlockCommand(node, block.getBegin(), block.getEnd());
            HandlerSupport.addBlock(panel, block, cmdAppendNewNode);
        }
    }

    // SelectMultipleNodesHandler

    protected void multipleNodesSelected()
    {
        // Passes -1, -1 rather than a click position for a multi-node selection.
        openInsertPositionPopUpMenu(-1, -1);
    }

    @Override
    protected void singleNodeSelected(int x, int y)
    {
        openInsertPositionPopUpMenu(x, y);
    }

    // popup

    private void openInsertPositionPopUpMenu(int x, int y)
    {
        IGraphPanel panel = getGraphPanel();
        // No menu opens when nothing is selected or before a template has been chosen.
        if (panel.getSelection().isEmpty())
        {
            return;
        }
        if (this.getActionToInsert() == null)
        {
            return; // no template chosen yet
        }
        com.garravan.keplast.odc.panels.actions.IAction[] actions = createInsertActions();
        panel.openPopupMenu(actions, x, y);
    }

    private com.garravan.keplast.odc.panels.actions.IAction[] createInsertActions()
    {
        IGraphPanel panel = getGraphPanel();
        // A capacity of 6 covers the longest normal list: before, parallel, after, two condition
        // branches and the start-condition dialog.
        Vector actions = new Vector(6);

        if (panel.getMultiSelectionMode() == MultiSelectionMode.NORMAL)
        {
            // On the main loop's begin the menu has insert-before plus an in-branch insert
            // labelled Position.After on loop branch 0. On its end the menu mirrors this with
            // Position.Before and insert-after.
            if (isMainLoopSelected())
            {
                actions.addElement(new InsertBeforeAction(panel, this));
                actions.addElement(new InsertInBranchAction(panel, "Position.After", BlockKind.LOOP, 0, this)); //$NON-NLS-1$
            }
            else if (isMainLoopEndSelected())
            {
                actions.addElement(new InsertInBranchAction(panel, "Position.Before", BlockKind.LOOP, 0, this)); //$NON-NLS-1$
                actions.addElement(new InsertAfterAction(panel, this));
            }
            else
            {
                actions.addElement(new InsertBeforeAction(panel, this));
                // A block that crosses a cycle gets the across-cycle parallel action instead of
                // the plain one.
                if (isBlockAcrossCycleSelected())
                {
                    actions.addElement(new InsertParallelAcrossCycleAction(panel, this));
                }
                else
                {
                    actions.addElement(new InsertParallelAction(panel, this));
                }
                actions.addElement(new InsertAfterAction(panel, this));
                // A condition gets one entry per branch, index 0 for then and 1 for else, while a
                // loop gets only branch 0.
                if (isConditionSelected())
                {
                    actions.addElement(new InsertInBranchAction(panel, "Position.ThenBranch", BlockKind.CONDITION, 0, this)); //$NON-NLS-1$
                    actions.addElement(new InsertInBranchAction(panel, "Position.ElseBranch", BlockKind.CONDITION, 1, this)); //$NON-NLS-1$
                }
                else if (isLoopSelected())
                {
                    actions.addElement(new InsertInBranchAction(panel, "Position.LoopBranch", BlockKind.LOOP, 0, this)); //$NON-NLS-1$
                }

                actions.addElement(new OpenAddParallelWithStartConditionDialogAction(panel, this));
            }
        }
        else
        {
            // In any other multi-selection mode the only option is parallel insertion across the
            // cycle.
            actions.addElement(new InsertParallelAcrossCycleAction(panel, this));
        }

        com.garravan.keplast.odc.panels.actions.IAction[] result = new com.garravan.keplast.odc.panels.actions.IAction[actions.size()];
        actions.copyInto(result);
        return result;
    }

    /**
     * Fills the accelerator action set of this handler.
     */
    protected void fillActionSet(IActionSet actionSet)
    {
        // Adds the insert and multi-selection accelerators on top of the inherited set, then the
        // view actions.
        super.fillActionSet(actionSet);
        actionSet.addAction("insert", new BeginEditAction(getGraphPanel())); //$NON-NLS-1$
        actionSet.addAction("multiSelection", new ToggleMultiSelectionAction(getGraphPanel())); //$NON-NLS-1$

        // register view actions
        registerViewActions(actionSet);
    }

}
