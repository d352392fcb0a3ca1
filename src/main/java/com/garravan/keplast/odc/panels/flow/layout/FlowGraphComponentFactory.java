/*
 * Builds the AWT component that draws one flow-graph node inside given Bounds, picking the builder
 * by the node's type through visitor dispatch. create stores the bounds and clears result, the
 * node calls back its visit method, and that method puts the built component into result. Markers,
 * void nodes and the undrawn end of a group yield null. Action blocks and group parts are also
 * registered with the ActionStateUpdater for step states and, when active time is shown, with the
 * ActionActiveTimeUpdater. Most builders read viewSettings, so setViewSettings must come before
 * create; otherwise they throw, the exception is swallowed and create returns null.
 */
package com.garravan.keplast.odc.panels.flow.layout;

import com.garravan.keplast.odc.model.core.ActionActiveTimeUpdater;
import com.garravan.keplast.odc.model.core.ActionStateUpdater;
import com.garravan.keplast.odc.model.core.IActionActiveTimeObserver;
import com.garravan.keplast.odc.model.core.IActionStepState;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.MarkerEnd;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;
import com.garravan.keplast.odc.panels.IInsertMenu;
import com.garravan.keplast.odc.panels.components.Line2;
import com.garravan.keplast.odc.panels.components.ParallelLines;
import com.garravan.keplast.odc.panels.flow.parts.ActionPart;
import com.garravan.keplast.odc.panels.flow.parts.ConditionPart;
import com.garravan.keplast.odc.panels.flow.parts.GroupPart;
import com.garravan.keplast.odc.panels.flow.parts.LoopPart;
import com.garravan.keplast.odc.panels.flow.parts.MainLoopPart;
import com.garravan.util.UserManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;

public class FlowGraphComponentFactory implements INodeVisitor {

    private final ActionImageExtractor actionImageExtractor;
    private final ICoreMessageProvider coreMessageProvider;
    private final IInsertMenu insertMenu;
    private final ActionStateUpdater actionStateUpdater;
    private final ActionActiveTimeUpdater actionActiveTimeUpdater;

    /**
     * Decides line widths, block gaps, display mode and whether active time is shown for every
     * component built after it is set.
     */
    private FlowGraphViewSettings viewSettings;
    /**
     * bounds and result are per-call state shared between create and the visit methods, so one
     * factory serves one create call at a time.
     */
    private Bounds bounds;
    private Component result;

    public FlowGraphComponentFactory(ActionImageExtractor actionImageExtractor,
            ICoreMessageProvider coreMessageProvider, IInsertMenu insertMenu,
            ActionStateUpdater actionStateUpdater, ActionActiveTimeUpdater actionActiveTimeUpdater) {
        this.actionImageExtractor = actionImageExtractor;
        this.coreMessageProvider = coreMessageProvider;
        this.insertMenu = insertMenu;
        this.actionStateUpdater = actionStateUpdater;
        this.actionActiveTimeUpdater = actionActiveTimeUpdater;
    }

    public void setViewSettings(FlowGraphViewSettings viewSettings) {
        this.viewSettings = viewSettings;
    }

    public Component create(Node node, Bounds bounds) {
        result = null;
        // Kept in a field because the visit methods receive only the node.
        this.bounds = bounds;
        try {
            node.accept(this);
        }
        catch (Exception e) {
        }
        return (Component)result;
    }

    public boolean visit(Sequence node) throws Exception {
        result = createTriangle(bounds);
        return false;
    }

    public boolean visit(SequenceEnd node) throws Exception {
        result = createTriangle(bounds);
        return false;
    }

    /**
     * Points are in the component's own coordinates: (0,0), (width-1,0) and
     * (bottomAnchorX,height-1), a downward triangle ending at the bottom anchor. Width 40, height
     * 21 including any label, and anchor 20 give (0,0), (39,0) and (20,20).
     */
    private Component createTriangle(Bounds bounds) {
        int[] x = new int[3];
        x[1] = bounds.getWidth() - 1;
        x[2] = bounds.getBottomAnchorX();

        int[] y = new int[3];
        y[2] = bounds.getHeight() - 1;

        Polygon polygon = new Polygon(x, y, 3);
        com.garravan.keplast.odc.panels.components.Polygon polygonComponent =
                new com.garravan.keplast.odc.panels.components.Polygon(polygon);
        polygonComponent.setBackground(IFlowGraphConstants.LINE_COLOR);
        polygonComponent.setForeground(IFlowGraphConstants.LINE_COLOR);
        polygonComponent.setBounds(createRectangle(bounds));
        return polygonComponent;
    }

    private Rectangle createRectangle(Bounds bounds) {
        return new Rectangle(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
    }

    public boolean visit(BranchBegin node) throws Exception {
        // Tested as parallel, then condition, then loop; a begin matching none leaves result null.
        if (node.isParallelBlockBegin()) {
            result = createParallelLines(bounds);
        }
        else if (node.isConditionBegin()) {
            result = createConditionBlock(node, bounds);
        }
        else if (node.isLoopBegin()) {
            result = createLoopBlock(node, bounds);
        }
        return false;
    }

    private Component createParallelLines(Bounds bounds) {
        ParallelLines lines = new ParallelLines(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight(),
                viewSettings.getLineWidth(), viewSettings.getParallelLineHeight());
        lines.setForeground(IFlowGraphConstants.LINE_COLOR);
        return lines;
    }

    private Component createConditionBlock(Node node, Bounds bounds) {
        return new ConditionPart(node, createRectangle(bounds));
    }

    private Component createLoopBlock(BranchBegin node, Bounds bounds) {
        // The main loop gets the same part type at both ends, flagged here as the begin.
        if (node.isMainLoop()) {
            return createMainLoopPart(node, bounds, true);
        }
        else {
            return new LoopPart(node, createRectangle(bounds));
        }
    }

    private Component createMainLoopEndBlock(BranchEnd node, Bounds bounds) {
        return createMainLoopPart(node, bounds, false);
    }

    /**
     * visualBounds and selectionBounds start as copies of bounds. When active time is shown, both
     * widen to at least the main-loop minimum width with label. The selection rectangle also grows
     * by the block separation above and below: y 100, height 30 and separation 8 give y 92 and
     * height 46.
     */
    private MainLoopPart createMainLoopPart(Node node, Bounds bounds, boolean isMainLoopBegin) {
        Rectangle visualBounds = createRectangle(bounds);
        Rectangle selectionBounds = createRectangle(bounds);

        if (viewSettings.isActiveTimeVisible()) {
            int width = Math.max(viewSettings.getMainLoopWithLabelMinWidth(), visualBounds.width);

            visualBounds.width = width;
            selectionBounds.width = width;
        }
        selectionBounds.y -= viewSettings.getYSeparationBetweenTwoBlocks();
        selectionBounds.height += 2 * viewSettings.getYSeparationBetweenTwoBlocks();

        MainLoopPart mainLoopPart = new MainLoopPart(node, visualBounds,
                selectionBounds, viewSettings.getMainLoopLineHeight(),
                bounds.getBottomLabelHeight());

        // Only the begin part is registered for active time, so one main loop yields one observer,
        // not two.
        if (isMainLoopBegin && viewSettings.isActiveTimeVisible()) {
            actionActiveTimeUpdater.registerMainLoopPart(mainLoopPart);
        }

        return mainLoopPart;
    }

    public boolean visit(BranchEnd node) throws Exception {
        // The end's shape follows its BranchBegin. isMainLoop is tested before isLoopBegin, so a
        // begin that reports both gets the main-loop end part rather than a line.
        BranchBegin begin = node.getBranchBegin();
        if (begin.isParallelBlockBegin()) {
            result = createParallelLines(bounds);
        }
        else if (begin.isConditionBegin()) {
            result = createHorizontalLine(bounds);
        }
        else if (begin.isMainLoop()) {
            result = createMainLoopEndBlock(node, bounds);
        }
        else if (begin.isLoopBegin()) {
            result = createHorizontalLine(bounds);
        }
        return false;
    }

    /**
     * Runs along the top edge in absolute coordinates, from the bottom anchor to the right edge:
     * left 50, width 80 and anchor 30 give x from 80 to 129 at y equal to top.
     */
    private Component createHorizontalLine(Bounds bounds) {
        int x1 = bounds.getLeft() + bounds.getBottomAnchorX();
        int x2 = bounds.getLeft() + bounds.getWidth() - 1;
        int y = bounds.getTop();

        Line2 component = new Line2(x1, y, x2, y);
        component.setLineWidth(viewSettings.getLineWidth());
        component.setForeground(IFlowGraphConstants.LINE_COLOR);
        component.create();
        return component;
    }

    public boolean visit(MarkerBegin node) throws Exception {
        return false;
    }

    public boolean visit(MarkerEnd node) throws Exception {
        return false;
    }

    public boolean visit(GroupBegin node) throws Exception {
        // A group is drawn once. A minimized group is drawn by its GroupBegin, keeping the label
        // height, and a group that is not minimized is drawn by its GroupEnd with no label; the
        // other end yields null.
        if (!node.isMinimized()) {
            return false;
        }
        Rectangle rect = createRectangle(bounds);
        // The colour is the insert menu's progress-bar colour for the group action's aggregate,
        // the same source action blocks use.
        Color c = insertMenu.getProgressBarColor(node.getGroupAction().getAggregate());
        GroupPart part = new GroupPart(node, c,
                viewSettings.getCategoryIndicatorWidth(), rect, bounds.getBottomLabelHeight());

        updateMinimizable(part, node);
        register(part, part, node);

        result = part;
        return false;
    }

    public boolean visit(GroupEnd node) throws Exception {
        GroupBegin begin = node.getGroupBegin();
        if (begin.isMinimized()) {
            return false;
        }
        Rectangle rect = createRectangle(bounds);
        Color c = insertMenu.getProgressBarColor(begin.getGroupAction().getAggregate());
        GroupPart part = new GroupPart(begin, c, viewSettings.getCategoryIndicatorWidth(),
                rect, 0);
        updateMinimizable(part, begin);
        // The part describes the begin but is registered under the GroupEnd node, so step state
        // and active time follow the end node's variable names.
        register(part, part, node);

        result = part;
        return false;
    }

    private void updateMinimizable(GroupPart part, GroupBegin node) {
        // Whether the group may be minimized depends on the current user's level, read when the
        // part is built.
        int userLevel = UserManager.getSharedInstance().getCurrentUser().getUserLevel();
        part.setMinimizable(node.getGroupAction().isMinimizable(userLevel));
    }

    public boolean visit(MovementNode node) throws Exception {
        result = createActionBlock(node, bounds);
        return false;
    }

    public boolean visit(DurationNode node) throws Exception {
        result = createActionBlock(node, bounds);
        return false;
    }

    public boolean visit(EventNode node) throws Exception {
        result = createActionBlock(node, bounds);
        return false;
    }

    public boolean visit(StartWaitStopNode node) throws Exception {
        result = createActionBlock(node, bounds);
        return false;
    }

    public boolean visit(ShakeNode node) throws Exception {
        result = createActionBlock(node, bounds);
        return false;
    }

    public boolean visit(CombinedPlastNode node) throws Exception {
        result = createActionBlock(node, bounds);
        return false;
    }

    public boolean visit(MoveAndDurationNode node) throws Exception {
        result = createActionBlock(node, bounds);
        return false;
    }

    /**
     * Void nodes, like markers, produce no component, so create returns null for them.
     */
    public boolean visit(VoidNode node) throws Exception {
        return false;
    }

    private Component createActionBlock(Node node, Bounds bounds) {
        Rectangle rect = createRectangle(bounds);
        Image image = null;
        String displayText = null;

        // Mode 1 shows text only, mode 2 shows text and image, and any other value shows the image
        // only. The text is the aggregate name and the action name on two lines; a null name
        // appears as the text null.
        switch (viewSettings.getNodeDisplayMode()) {
            case 1:
                displayText = new StringBuffer(String.valueOf
                        (coreMessageProvider.getAggregateName(node.getAggregate())))
                            .append("\n").append(coreMessageProvider.getActionName(node.getAction())).toString();
                break;
            case 2:
                displayText = new StringBuffer(String.valueOf
                        (coreMessageProvider.getAggregateName(node.getAggregate())))
                            .append("\n").append(coreMessageProvider.getActionName(node.getAction())).toString();
                // falls through: text and image
            default:
                // Reached directly for the image-only modes and by fall-through from case 2.
                image = actionImageExtractor.getImage(node);
                break;
        }
        Color c = insertMenu.getProgressBarColor(node.getAggregate());
        ActionPart part = new ActionPart(node, image, displayText, c,
                viewSettings.getCategoryIndicatorWidth(), rect, bounds.getBottomLabelHeight());

        register(part, part, node);

        return part;
    }

    /**
     * The step state is registered under the node's state variable name whatever the settings;
     * active-time observation is added only while viewSettings shows active time.
     */
    private void register(IActionStepState stepState, IActionActiveTimeObserver activeTimeObserver, Node node) {
        actionStateUpdater.registerPartToState(stepState, node.getActionStateVarName());
        if (viewSettings.isActiveTimeVisible()) {
            actionActiveTimeUpdater.registerObserver(activeTimeObserver, node.getActiveTimeVarNames());
        }
    }

}
