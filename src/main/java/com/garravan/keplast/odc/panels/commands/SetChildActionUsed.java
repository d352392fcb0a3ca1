/*
 * Marks the child actions of graph nodes as used or unused through an undoable command. The append
 * methods collect child actions with ChildActionExtractor, a visitor that takes each supported
 * node's action when it is an IChildAction. They then attach a SetChildActionUsed step to the
 * given command, plus one ClearStatefulActionCommand for each stateful child when marking unused.
 * If no child actions are found, the given command is returned unchanged. hasChildAction and
 * getChildAction run the same visitor on a single node.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.IStatefulAction;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.utils.Set;

import java.util.Vector;

/**
 * Sets the used attribute of one or more child actions
 */
public class SetChildActionUsed extends Command {
    /**
     * undo writes !used to every action rather than each action's earlier value.
     */
    private IChildAction[] actions;
    private boolean        used;
    
    private SetChildActionUsed(IChildAction[] actions, boolean used) {
        this.actions = actions;
        this.used = used;
    }
    
    public void execute() {
        for (int i = 0; i < actions.length; i++)
            actions[i].setUsed(used);
    }
    
    public void undo() {
        for (int i = 0; i < actions.length; i++)
            actions[i].setUsed(!used);
    }
    
    /**
     * Wraps the single node in a one-element array and uses the array form.
     */
    public static ICommand append(ICommand command, Node node, boolean used) {
        Node[] array = new Node[1];
        array[0] = node;
        return append(command, array, used);
    }
    
    public static ICommand append(ICommand command, Set nodes, boolean used) {
        return append(command, GraphSupport.toNodeArray(nodes), used);
    }
    
    /**
     * Appends a command setting the used attribute of the child actions of the nodes.
     * If they become unused, a command to reset each child that is IStatefulAction is appended too.
     */  
    public static ICommand append(ICommand command, Node[] nodes, boolean used) {
        IChildAction[] actions = extractChildActions(nodes);
        // A null result means no child actions were found, so the given command comes back as it
        // was.
        if (actions == null)
            return command;
        else {
            // The graph is taken from the first node and used for every appended step.
            Graph graph = nodes[0].getGraph();
            ICommand compoundCommand = GraphCompoundCommand.append(graph, command, new SetChildActionUsed(actions, used));
            // Clearing steps are added only when marking unused. They follow the set-used step, in
            // the order of the actions.
            if (used == false)
                compoundCommand = appendClearStatefulActionCommands(graph, compoundCommand, actions);
            return compoundCommand;
        }
    }

    private static ICommand appendClearStatefulActionCommands(Graph graph, ICommand command, IChildAction[] actions) {
        for (int i = 0; i < actions.length; i++) {
            IChildAction action = actions[i];
            // Only stateful children get a clearing step; three children with one stateful among
            // them give one ClearStatefulActionCommand.
            if (action instanceof IStatefulAction) {
                IStatefulAction controlAction = (IStatefulAction) action;
                command = GraphCompoundCommand.append(graph, command, new ClearStatefulActionCommand(controlAction));
            }
        }
        return command;
    }

    public static boolean hasChildAction(Node node) {
        ChildActionExtractor extractor = new ChildActionExtractor();
        // Any exception from accept is rethrown as an unchecked IllegalStateException without the
        // original cause.
        try {
            node.accept(extractor);
        }
        catch (Exception e) {
            throw new IllegalStateException("ChildActionExtractor should not throw an exception!");
        }
    
        return extractor.hasChildren();
    }

    public static IChildAction getChildAction(Node node) {
        ChildActionExtractor extractor = new ChildActionExtractor();
        try {
            node.accept(extractor);
        }
        catch (Exception e) {
            throw new IllegalStateException("ChildActionExtractor should not throw an exception!");
        }

        // Only the first collected child action is returned.
        if (!extractor.hasChildren())
            return null;
        else
            return extractor.getChildren()[0];
    }

    private static IChildAction[] extractChildActions(Node[] nodes) {
        ChildActionExtractor extractor = new ChildActionExtractor();
        try {
            // One extractor is shared across all nodes, so children build up in node order; nodes
            // [a, b] with actions ca and cb give [ca, cb].
            for (int i = 0; i < nodes.length; i++) {
                Node node = nodes[i];
                node.accept(extractor);
            }
        }
        catch (Exception e) {
            throw new IllegalStateException("ChildActionExtractor should not throw an exception!");
        }
        return extractor.getChildren();
    }
    
    
    /**
     * Collects the child actions of the visited nodes
     */
    static class ChildActionExtractor extends NodeVisitor {
        /**
         * Holds the collected child actions in visit order.
         */
        private Vector children;
        
        public ChildActionExtractor() {
            children = new Vector();
        }
        
        /**
         * Helper method for children
         */
        private void addChild(IAction action) {
            // Actions that are not IChildAction are skipped, and so is null, since instanceof is
            // false for null.
            if (action instanceof IChildAction)
                children.addElement(action);
        }

        /**
         * Each visit adds the node's own action through addChild when it is a child action.
         */
        public boolean visit(BranchBegin node) throws Exception {
            addChild(node.getControlAction());
            return true;
        }

        public boolean visit(GroupBegin node) throws Exception {
            addChild(node.getGroupAction());
            return true;
        }

        public boolean visit(DurationNode node) throws Exception {
            addChild(node.getDurationAction());
            return true;
        }

        public boolean visit(EventNode node) throws Exception {
            addChild(node.getEventAction());
            return true;
        }

        public boolean visit(MovementNode node) throws Exception {
            addChild(node.getMovementAction());
            return true;
        }

        public boolean visit(ShakeNode node) throws Exception {
            addChild(node.getShakeAction());
            return true;
        }

        public boolean visit(CombinedPlastNode node) throws Exception {
            addChild(node.getCombinedPlastAction());
            return true;
        }
        
        public boolean visit(MoveAndDurationNode node) throws Exception {
            addChild(node.getMoveAndDurationAction());
            return true;
        }
        
        public boolean visit(StartWaitStopNode node) throws Exception {
            addChild(node.getStartWaitStopAction());
            return true;
        }

        boolean hasChildren() {
            return children.size() > 0 ? true : false;
        }
        
        /**
         * Returns null rather than an empty array when nothing was collected, and the callers test
         * for null.
         */
        IChildAction[] getChildren() {
            if (children.size() == 0)
                return null;
            else {
                IChildAction[] result = new IChildAction[children.size()];
                children.copyInto(result);
                return result;
            }
        }
    }

}
