/*
 * Turns a core action into a Block of graph nodes by acting as the action's visitor. createFrom
 * installs the caller's Status, lets the action dispatch to the matching visit method, and
 * collects the block that method stored in result. Simple actions become one node that is both
 * first and last. Control actions become a linked branch begin/end pair with empty paths, groups
 * become a minimized group pair, and templates become a block read from stored XML. The shared
 * IdGenerator supplies node ids, and the graph's notifications are paused while the multi-node
 * blocks are built.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IActionVisitor;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.ICombinedPlastAction;
import com.garravan.keplast.odc.model.core.IControlAction;
import com.garravan.keplast.odc.model.core.IDurationAction;
import com.garravan.keplast.odc.model.core.IEventAction;
import com.garravan.keplast.odc.model.core.IGroupAction;
import com.garravan.keplast.odc.model.core.IMoveAndDurationAction;
import com.garravan.keplast.odc.model.core.IMovementAction;
import com.garravan.keplast.odc.model.core.IParentAction;
import com.garravan.keplast.odc.model.core.IShakeAction;
import com.garravan.keplast.odc.model.core.IStartWaitStopAction;
import com.garravan.keplast.odc.model.core.IStatefulAction;
import com.garravan.keplast.odc.model.core.ITemplateAction;
import com.garravan.keplast.odc.model.templates.Template;
import com.garravan.keplast.odc.model.templates.TemplateReader;
import com.garravan.keplast.odc.model.templates.TemplateStorage;
import com.sun.xml.tree.XmlDocument;

public class NodeCreator implements IActionVisitor {
    private IdGenerator idGenerator;
    private Graph graph;
    private CoreModel coreModel;

    /**
     * Copied from each createFrom call and read by the control-action visit.
     */
    private boolean resetProperties;

    private Status status;
    private Block result;

    /**
     * Only the template visit changes this flag. It switches the flag on for the length of that
     * visit and restores the old value afterwards. setResult and the pair visits copy the flag
     * onto the nodes they create.
     */
    private boolean propertyValidationEnabled;

    public NodeCreator(Graph graph, IdGenerator idGenerator) {
        this.graph = graph;
        this.idGenerator = idGenerator;
    }

    public void setCoreModel(CoreModel coreModel) {
        this.coreModel = coreModel;
    }

    private void setPropertyValidationEnabled(boolean propertyValidationEnabled) {
        this.propertyValidationEnabled = propertyValidationEnabled;
    }

    private int nextId() {
        return idGenerator.nextId();
    }

    /**
     * Hands over the block and clears the field, so a later call never returns a stale block.
     */
    private Block getAndReset() {
        Block result = this.result;
        this.result = null;
        return result;
    }

    /**
     * createFrom
     *
     * @param action           Neue Action zu der ein Node erzeugt werden soll
     * @param resetProperties  Default-Properties setzen (true/false)
     * @param status           Status-Objekt, das Fehlermeldungen aufnimmt
     * @return Block mit ersten und letzten Node dieses Blocks
     */
    public Block createFrom(IAction action, boolean resetProperties, Status status) {
        // A parent action is replaced by its first unused child, so the node is built for that
        // child. If every child is used, IllegalStateException is thrown.
        if (action instanceof IParentAction) {
            IParentAction parent = (IParentAction) action;
            IChildAction child = findUnusedChildAction(parent.getChildren());
            action = child;
        }

        this.resetProperties = resetProperties;
        // The previous status is restored in finally, so a nested or failing call leaves the outer
        // caller's status in place.
        Status oldStatus = this.status;
        this.status = status;
        try {
            action.accept(this);
        } finally {
            this.status = oldStatus;
        }
        // With resetProperties set, a stateful action is returned to its default state after its
        // nodes are built.
        if (resetProperties && action instanceof IStatefulAction) {
            IStatefulAction statefulAction = (IStatefulAction) action;
            statefulAction.restoreState(statefulAction.createDefaultState());
        }
        return getAndReset();
    }

    private IChildAction findUnusedChildAction(IChildAction[] children) {
        for (int i = 0; i < children.length; i++) {
            IChildAction child = children[i];
            if (! child.isUsed()) {
                return child;
            }
        }
        throw new IllegalStateException("Parent action must have a free child action!");
    }

    private void setResult(Node node) {
        node.setPropertyValidationEnabled(propertyValidationEnabled);
        this.result = new Block(node, node);
    }

    public boolean visit(IMovementAction action) {
        setResult(new MovementNode(graph, nextId(), action));
        return false;
    }

    public boolean visit(IDurationAction action) {
        setResult(new DurationNode(graph, nextId(), action));
        return false;
    }

    public boolean visit(IStartWaitStopAction action) {
        setResult(new StartWaitStopNode(graph, nextId(), action));
        return false;
    }

    public boolean visit(IEventAction action) {
        setResult(new EventNode(graph, nextId(), action));
        return false;
    }

    public boolean visit(IShakeAction action) {
        setResult(new ShakeNode(graph, nextId(), action));
        return false;
    }

    public boolean visit(IMoveAndDurationAction action) {
        setResult(new MoveAndDurationNode(graph, nextId(), action));
        return false;
    }

    public boolean visit(ICombinedPlastAction action) {
        setResult(new CombinedPlastNode(graph, nextId(), action));
        return false;
    }

    /**
     * Begin and end are first linked directly. The first append(node, end) replaces that edge with
     * begin, void node, end. The optional second append adds a parallel path of the same shape,
     * because end is no longer a direct successor of begin by then.
     */
    public boolean visit(IControlAction action) {
        try {
            graph.pauseNotifications();
            BranchBegin begin = new BranchBegin(graph, nextId(), action);
            BranchEnd end = new BranchEnd(graph, nextId(), begin);
            begin.setBranchEnd(end);
            begin.append(end);

            begin.setPropertyValidationEnabled(propertyValidationEnabled);

            // One empty path always; a second one unless this is a main loop kept with its properties
            VoidNode node = new VoidNode(graph, nextId());
            begin.append(node, end);
            if (resetProperties || ! action.isMainLoop()) {
                node = new VoidNode(graph, nextId());
                begin.append(node, end);
            }

            this.result = new Block(begin, end);
        } finally {
            graph.silentlyResumeNotifications();
        }
        return false;
    }

    public boolean visit(IGroupAction action) {
        try {
            graph.pauseNotifications();
            GroupBegin begin = new GroupBegin(graph, nextId(), action);
            GroupEnd end = new GroupEnd(graph, nextId(), begin);
            begin.setGroupEnd(end);
            begin.append(end);

            begin.setPropertyValidationEnabled(propertyValidationEnabled);

            // A new group starts minimized, with begin linked straight to end and nothing inside.
            begin.setMinimized(true);
            this.result = new Block(begin, end);
        } finally {
            graph.silentlyResumeNotifications();
        }
        return false;
    }

    /**
     * The action must be a Template, since it is cast for TemplateStorage, and coreModel must
     * already be set for the message lookups. Title and description are put on the status before
     * any message can be added.
     */
    public boolean visit(ITemplateAction action) {
        boolean oldPropertyValidationEnabled = propertyValidationEnabled;
        setPropertyValidationEnabled(true);
        try {
            graph.pauseNotifications();
            this.status.setTitle(coreModel.getMessageProvider().getString("TemplateCreationFailure.DialogTitle"));
            this.status.setDescription(coreModel.getMessageProvider().getString("TemplateCreationFailure.DialogDescription"));
            TemplateStorage storage = new TemplateStorage();
            XmlDocument document = storage.read((Template) action);
            // On a read failure, only the error message is added and result stays unset, so
            // createFrom normally returns null. The finally block still restores the validation
            // flag and resumes notifications.
            if (document == null) {
                this.status.addMessage(coreModel.getMessageProvider().getString("TemplateCreationFailure.ReadError"));
                return false;
            }
            TemplateReader reader = new TemplateReader(this.coreModel, this.graph, this.status);
            this.result = reader.createBlock(document);
        } finally {
            setPropertyValidationEnabled(oldPropertyValidationEnabled);
            graph.silentlyResumeNotifications();
        }
        return false;
    }
}
