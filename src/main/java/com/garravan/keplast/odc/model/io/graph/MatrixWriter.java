/*
 * Turns a process graph into a grid of element identifiers: each column is a parallel lane and
 * each row a step down that lane, with a second grid of the same shape holding the graph node
 * behind each node element. write asks a BranchCalculator for the branch of every node and how
 * many columns it spans, then visits the nodes in topological order, and each visit method appends
 * identifiers at the tip of its branch's leftmost column. A stack of ColumnData records which
 * branch owns each column and is pushed at Sequence and BranchBegin and popped at SequenceEnd and
 * BranchEnd, so the graph must pair these nodes properly. The per-column tips in rows, the
 * instance counters in idToCount and the node lists are shared by all visit methods, and the
 * getters give meaningful results only after write has run.
 */
package com.garravan.keplast.odc.model.io.graph;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.graph.BlockKind;
import com.garravan.keplast.odc.model.graph.Branch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchCalculator;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.Graph;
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
import com.garravan.keplast.odc.model.io.ElementIdentifier;
import com.garravan.keplast.odc.model.io.ElementIdentifier2;

import java.util.Hashtable;
import java.util.Vector;

/**
 This class is responsible for creating a matrix from a graph.
 */
public class MatrixWriter implements INodeVisitor
{

    /**
     * Supplies the identifiers for control elements such as parallel, condition, loop and group
     * markers, and tells whether an identifier is a start or end parallel.
     */
    private MetaData metaData;
    private Matrix matrix;
    /**
     * Maps each node to its branch and gives each branch's breadth, the number of columns it
     * occupies; filled at the start of write.
     */
    private BranchCalculator branches;
    /**
     * Top of the column-ownership stack; null until the first Sequence is visited.
     */
    private ColumnData columnData;
    /**
     * rows[i] is the next free row of column i; it is sized by the Sequence's breadth and only
     * ever grows, by addToColumn or alignRows.
     */
    private int[] rows; // Current tip of column
    /**
     * Running instance number per identifier; recreated on every write call, so numbering starts
     * at 1 each time.
     */
    private Hashtable idToCount;
    /**
     * Receives the node once for each start condition element written.
     */
    private Vector startConditionNodes;
    /**
     * Receives the node once per check position, so a node with three check positions appears
     * three times.
     */
    private Vector checkPositionNodes;
    /**
     * Node to the identifier written for it; only nodes handled by addElementForNode are entered.
     */
    private Hashtable nodeToId2Map;
    /**
     * Same coordinates as matrix, but only cells holding a node element get a value; control
     * elements leave it null.
     */
    private Matrix nodeMatrix;
    private static Category LOG
            = Category.getInstance(MatrixWriter.class.getName());

    /**
     * Mutable holder, so a counter stored in idToCount can be incremented in place without putting
     * it again.
     */
    protected static class Count
    {

        int value;
    }

    /**
     * One level of the column stack: which branch owns each column, plus the enclosing level to
     * return to on pop.
     */
    private static class ColumnData
    {

        /**
         * Compared by identity; a branch spanning several columns appears in each of them.
         */
        private Branch[] columns;
        private ColumnData parent;

        public ColumnData(Branch[] aColumns, ColumnData aParent)
        {
            columns = aColumns;
            parent = aParent;
        }

        /**
         * Copies the parent's column owners element by element, so a nested level can reassign
         * columns without changing the parent level.
         */
        public ColumnData(ColumnData aParent)
        {
            this(new Branch[aParent.columns.length], aParent);
            for (int i = 0; i < columns.length; i++)
            {
                columns[i] = aParent.columns[i];
            }
        }

        /**
         * Reassigns only the first column that holds oldBranch; callers repeat it to move several
         * columns. Throws IllegalArgumentException from getColumn when oldBranch is absent.
         */
        public void replace(Branch oldBranch, Branch newBranch)
        {
            int k = getColumn(oldBranch);
            columns[k] = newBranch;
        }

        public ColumnData getParent()
        {
            return parent;
        }

        public int size()
        {
            return columns.length;
        }

        /**
         * Reference comparison, matching the identity check in getColumn.
         */
        public boolean contains(int k, Branch branch)
        {
            if (columns[k] == branch)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * Returns the leftmost column of the branch, which is where addElementIntoNodeBranch and
         * addElementForNode place their elements.
         */
        public int getColumn(Branch branch)
        {
            for (int i = 0; i < columns.length; i++)
            {
                if (columns[i] == branch)
                {
                    return i;
                }
            }

            throw new IllegalArgumentException("Branch not in column!");
        }
    }

    public MatrixWriter(MetaData aMetaData)
    {
        metaData = aMetaData;
        matrix = new Matrix();
        branches = new BranchCalculator();
        startConditionNodes = new Vector();
        checkPositionNodes = new Vector();
        nodeToId2Map = new Hashtable();
        nodeMatrix = new Matrix();
    }

    /**
     * Order matters: branches must be computed before visiting, since every visit method looks up
     * its node's branch. The three phases are timed and logged at debug level.
     */
    public Matrix write(Graph graph)
    {

        // Only the counters are reset here; matrix, nodeMatrix, the node lists and the map are
        // created once in the constructor and keep filling on later calls.
        idToCount = new Hashtable();
        long mark = System.currentTimeMillis();
        initializeBranchBreadth(graph);
        LOG.debug(new StringBuffer("BranchCalculator ").append(System.currentTimeMillis() - mark)
                .append(" ms").toString());

        mark = System.currentTimeMillis();
        Node[] topologicallyOrderedNodes = graph.getTopologicallyOrderedNodes();
        LOG.debug(new StringBuffer("NodeCollector ").append(System.currentTimeMillis() - mark)
                .append(" ms").toString());

        mark = System.currentTimeMillis();
        fillMatrix(topologicallyOrderedNodes);
        long el = System.currentTimeMillis() - mark;
        LOG.debug(new StringBuffer("SequenceExporterVisitor ").append(el)
                .append(" ms").toString());
        // Float division, so an empty node array logs NaN rather than throwing.
        LOG.debug(new StringBuffer(String.valueOf((float)el / ((float)topologicallyOrderedNodes.length)))
                .append(" ms/node").toString());

        return matrix;
    }

    /**
     * Copies nodeMatrix cell by cell into a NodeMatrix tagged with id; cells without a node
     * element come through as null.
     */
    public NodeMatrix getNodeMatrix(int id)
    {
        int maxRows = nodeMatrix.getMaxRows();
        int maxColumns = nodeMatrix.getMaxColumns();
        NodeMatrix matrix = new NodeMatrix(id, maxColumns, maxRows);
        for (int row = 0; row < maxRows; row++)
        {
            for (int col = 0; col < maxColumns; col++)
            {
                matrix.put(col, row, (Node)nodeMatrix.get(col, row));
            }
        }
        return matrix;
    }

    /**
     * Returns a new array each call, in the order the start conditions were written.
     */
    public Node[] getStartConditionNodes()
    {
        Node[] result = new Node[startConditionNodes.size()];
        startConditionNodes.copyInto(result);
        return result;
    }

    /**
     * Returns a new array; duplicates stay, one entry per check position written.
     */
    public Node[] getCheckPositionNodes()
    {
        Node[] result = new Node[checkPositionNodes.size()];
        checkPositionNodes.copyInto(result);
        return result;
    }

    /**
     * Hands out the live table, so changes made by the caller show in this writer.
     */
    public Hashtable getNodeToId2Map()
    {
        return nodeToId2Map;
    }

    private void initializeBranchBreadth(Graph graph)
    {
        branches.initialize(graph);
        branches.calculateBreadth();
    }

    /**
     * Visits the nodes in the given order; because a branch's begin precedes its contents and end,
     * the column stack pushes and pops in nesting order.
     */
    private void fillMatrix(Node[] nodes)
    {
        try
        {
            for (int i = 0; i < nodes.length; i++)
            {
                nodes[i].accept(this);
            }
        }
        catch (Exception ex)
        {
            LOG.info("The visitor methods of MatrixWriter should not throw an exception!", ex);
            // Any failure, including a ClassCastException from an action cast, surfaces as
            // IllegalStateException; the original exception only goes to the info log.
            throw new IllegalStateException("The visitor methods of MatrixWriter should not throw an exception!");
        }
    }

    /**
     * Brings every column owned by branch to the same row, the deepest tip among them, so parallel
     * lanes start or join on one row. Example: tips 4 and 6 both become 6, or 7 if row 6 already
     * holds a start or end parallel in any column.
     */
    private void alignRows(ColumnData columnData, Branch branch)
    {
        int max = 0;
        int len = columnData.size();
        for (int i = 0; i < len; i++)
        {
            if (columnData.contains(i, branch))
            {
                max = Math.max(max, rows[i]);
            }
        }
        // Moves past rows that already hold a start or end parallel, so a new parallel marker
        // never shares a row with an existing one.
        max = skipBranchRows(max);
        for (int i = 0; i < len; i++)
        {
            if (columnData.contains(i, branch))
            {
                rows[i] = max;
            }
        }
    }

    /**
     * Loops until a row free of parallel markers is found; rows beyond the filled area read as
     * null and end the loop.
     */
    private int skipBranchRows(int row)
    {
        while (rowContainsBranches(row))
        {
            row++;
        }
        return row;
    }

    /**
     * Checks every column known to rows, not just the branch's own, because a parallel marker
     * anywhere in the row blocks it.
     */
    private boolean rowContainsBranches(int row)
    {
        for (int i = 0; i < rows.length; i++)
        {
            ElementIdentifier2 eltId2 = get(i, row);
            if (eltId2 != null)
            {
                ElementIdentifier eltId = eltId2.toElementIdentifier();
                if (metaData.isStartParallel(eltId))
                {
                    return true;
                }

                if (metaData.isEndParallel(eltId))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the element on the position (<i>x</i>, <i>y</i>).
     *
     * @return  the element on the position (<i>x</i>, <i>y</i>) or null,
     *          if no element exists at that position.
     */
    private ElementIdentifier2 get(int x, int y)
    {
        return (ElementIdentifier2)matrix.get(x, y);
    }

    /**
     * Writes at the column's tip and advances it by one; a null node writes only the identifier
     * grid.
     */
    private void addToColumn(int index, ElementIdentifier2 identifier,
                             Node node)
    {
        matrix.set(index, rows[index], identifier);
        // Control elements pass null, which keeps nodeMatrix to real node elements only.
        if (node != null)
        {
            nodeMatrix.set(index, rows[index], node);
        }
        rows[index]++;
    }

    /**
     * Places a node with optional start condition and check positions. With n check positions and
     * aligned tip r: start parallels at row r in columns k..k+n, start condition at r+1 and the
     * node at r+2 in column k, check positions at r+1 in columns k+1..k+n, then end parallels at
     * r+3 or lower after realignment.
     */
    private void addElementForNode(Node node,
                                   ElementIdentifier2 identifier)
    {

        // Insert a startcheckposition and stopcheckpositionelements
        CheckPositionSet checkPositions = node.getCheckPositions();
        // An empty set is treated like no set, so no parallel frame is drawn.
        if (checkPositions != null && checkPositions.size() == 0)
        {
            checkPositions = null;
        }

        Branch branch = branches.getBranch(node);
        int indexInColumnData = columnData.getColumn(branch);

        // The extra columns k+1..k+n line up with the node only when they belong to its branch,
        // since alignRows aligns only columns holding that branch.
        if (checkPositions != null)
        {
            int withCheckPosition = checkPositions.size();
            addStartEndParallel(indexInColumnData, withCheckPosition, branch,
                    metaData.getStartParallel());
        }

        // if there is a start condition
        if (node.getStartCondition() != null)
        {
            // add start condition element to position
            addStartCondition(indexInColumnData, node);
        }

        // The node's own identifier always goes in the branch's leftmost column, after any start
        // condition.
        addToColumn(indexInColumnData, identifier, node);
        nodeToId2Map.put(node, identifier);

        // The end parallel comes after the check positions so that its alignment sees their
        // advanced tips.
        if (checkPositions != null)
        {
            int withCheckPosition = checkPositions.size();
            for (int i = 0; i < withCheckPosition; i++)
            {
                // Check position i goes into the i-th column to the right of the node's column.
                addCheckPosition(indexInColumnData + i + 1, node);
            }

            addStartEndParallel(indexInColumnData, withCheckPosition, branch,
                    metaData.getEndParallel());
        }
    }

    /**
     * Aligns the branch first, then writes the same kind of marker in column k and the n columns
     * right of it, each with its own instance number.
     */
    private void addStartEndParallel(int indexInColumnData,
                                     int withCheckPosition,
                                     Branch branch,
                                     ElementIdentifier identifier)
    {
        alignRows(columnData, branch);
        addToColumn(indexInColumnData, nextElementIdentifier2(identifier), null);
        for (int i = 1; i <= withCheckPosition; i++)
        {
            addToColumn(indexInColumnData + i, nextElementIdentifier2(identifier), null);
        }
    }

    /**
     * The node is listed once per call, matching one check position element per call.
     */
    private void addCheckPosition(int indexInColumnData,
                                  Node node)
    {
        checkPositionNodes.addElement(node);
        ElementIdentifier2 checkPosId = nextElementIdentifier2(metaData.getCheckPosition());
        addToColumn(indexInColumnData, checkPosId, null);
    }

    private void addStartCondition(int indexInColumnData,
                                   Node node)
    {
        startConditionNodes.addElement(node);
        ElementIdentifier2 startCond = nextElementIdentifier2(metaData.getStartCondition());
        addToColumn(indexInColumnData, startCond, null);
    }

    /**
     * Places a control element in the leftmost column of the node's branch with the next counter
     * value for that identifier.
     */
    private void addElementIntoNodeBranch(Node node,
                                          ElementIdentifier asIdentifier)
    {
        Branch branch = branches.getBranch(node);
        int index = columnData.getColumn(branch);
        ElementIdentifier2 identifier = nextElementIdentifier2(asIdentifier);
        addToColumn(index, identifier, null);
    }

    /**
     * Variant for elements whose instance comes from an action, so paired begin and end markers
     * carry the same number instead of a running count.
     */
    private void addElementIntoNodeBranch(Node node,
                                          ElementIdentifier asIdentifier,
                                          int instance)
    {

        Branch branch = branches.getBranch(node);
        int index = columnData.getColumn(branch);
        ElementIdentifier2 identifier = new ElementIdentifier2(
                asIdentifier.getComponentId(), asIdentifier.getComponentIndex(),
                asIdentifier.getMoveId(), asIdentifier.getDir(), instance);
        addToColumn(index, identifier, null);
    }

    /**
     * Copies the identifier's four fields and adds the next running instance for it, starting at
     * 1.
     */
    private ElementIdentifier2 nextElementIdentifier2(ElementIdentifier identifier)
    {
        int instance = nextCount(identifier);
        ElementIdentifier2 ids = new ElementIdentifier2(
                identifier.getComponentId(), identifier.getComponentIndex(),
                identifier.getMoveId(), identifier.getDir(), instance);
        return ids;
    }

    /**
     * Pushes a level whose columns are given explicitly; used once per Sequence.
     */
    private void push(Branch[] aBranches)
    {
        columnData = new ColumnData(aBranches, columnData);
    }

    /**
     * Pushes a copy of the current level, which BranchBegin then reassigns to its child branches.
     */
    private void push()
    {
        columnData = new ColumnData(columnData);
    }

    private void pop()
    {
        columnData = columnData.getParent();
    }

    /**
     * Starts a sequence: all of its breadth's columns belong to its branch, and every tip is reset
     * to row 0.
     */
    public boolean visit(Sequence node)
    {
        Branch branch = branches.getBranch(node);
        Branch[] aBranches = new Branch[branch.getBreadth()];
        // Replaces the tip array, so a nested Sequence would restart row counting from 0.
        rows = new int[branch.getBreadth()];
        for (int i = 0; i < aBranches.length; i++)
        {
            aBranches[i] = branch;
        }
        push(aBranches);
        addElementIntoNodeBranch(node, metaData.getStartSequence());
        return true;
    }

    public boolean visit(SequenceEnd node)
    {
        addElementIntoNodeBranch(node, metaData.getEndSequence());
        pop();
        return true;
    }

    /**
     * Splits a branch into its successors' lanes. The parent's columns are aligned first so every
     * lane starts on the same row, then the pushed level hands out columns left to right.
     */
    public boolean visit(BranchBegin aNode)
    {
        if (aNode.isLoopBegin())
        {
            int instance = getControlInstance(aNode);

            addElementIntoNodeBranch(aNode, metaData.getLoopBegin(), instance);
        }
        Branch branch = branches.getBranch(aNode);
        // Done before push so the alignment uses the parent's ownership, where all columns of the
        // splitting branch are still marked.
        alignRows(columnData, branch);
        push();
        Vector successors = aNode.getSuccessors();
        for (int i = 0; i < successors.size(); i++)
        {
            Node node = (Node)successors.elementAt(i);
            Branch childBranch = branches.getBranch(node);
            // Each replace takes the leftmost remaining parent column, so successors receive
            // consecutive columns. Example: parent owns three columns, successor A has breadth 1
            // and B breadth 2, giving [A, B, B].
            for (int nIndex = childBranch.getBreadth(); nIndex > 0; nIndex--)
            {
                columnData.replace(branch, childBranch);
            }
            // Loop begins and branches crossing a loop top get no start parallel; branches
            // crossing a loop bottom get the open variant.
            if (!aNode.isLoopBegin() && !aNode.isBranchBeginAcrossLoopTop())
            {
                if (aNode.isBranchBeginAcrossLoopBottom())
                {
                    addElementIntoNodeBranch(node, metaData.getStartParallelOpen());
                }
                else
                {
                    addElementIntoNodeBranch(node, metaData.getStartParallel());
                }
            }
            // Only the first two successors get markers, the first an if and the second an else;
            // further successors get none.
            if (aNode.getBlockKind() == BlockKind.CONDITION)
            {

                int instance = getControlInstance(aNode);

                if (i == 0)
                {
                    addElementIntoNodeBranch(node, metaData.getIfCondition(),
                            instance);
                }
                else if (i == 1)
                {
                    addElementIntoNodeBranch(node, metaData.getElseCondition(),
                            instance);
                }
            }
        }
        return true;
    }

    /**
     * Uses the control action's instance plus one, so numbering is 1-based; a control action that
     * is not an IChildAction fails the cast.
     */
    private int getControlInstance(BranchBegin node)
    {

        // get instance
        IChildAction ca = (IChildAction)node.getControlAction();
        int instance = ca.getInstance();

        return instance + 1;
    }

    /**
     * Joins the lanes opened by the matching BranchBegin, then pops back to the enclosing level.
     */
    public boolean visit(BranchEnd aNode)
    {
        boolean isLoop = aNode.getBlockKind() == BlockKind.LOOP;
        Branch branch = branches.getBranch(aNode);
        Vector predecessors = aNode.getPredecessors();

        // Each predecessor lane gets an end-if marker numbered from the begin's control action,
        // matching the if and else markers.
        if (aNode.getBlockKind() == BlockKind.CONDITION)
        {
            for (int i = 0; i < predecessors.size(); i++)
            {
                Node predecessor = (Node)predecessors.elementAt(i);

                BranchBegin begin = aNode.getBranchBegin();

                int instance = getControlInstance(begin);

                addElementIntoNodeBranch(predecessor, metaData.getEndIfCondition(),
                        instance);
            }
        }
        // Aligned in the parent level, where every column of the closing lanes still belongs to
        // the enclosing branch, so all end markers land on one row.
        alignRows(columnData.getParent(), branch);
        if (!isLoop)
        {
            ElementIdentifier identifier = null;
            // Mirror of BranchBegin: crossing a loop top gives the open end variant, crossing a
            // loop bottom gives nothing, otherwise a plain end parallel.
            if (aNode.isBranchEndAcrossLoopTop())
            {
                identifier = metaData.getEndParallelOpen();
            }
            else if (!aNode.isBranchEndAcrossLoopBottom())
            {
                identifier = metaData.getEndParallel();
            }
            if (identifier != null)
            {
                for (int i = 0; i < predecessors.size(); i++)
                {
                    Node predecessor = (Node)predecessors.elementAt(i);
                    addElementIntoNodeBranch(predecessor, identifier);
                }
            }
        }
        // Popped before the loop end so that element is placed using the enclosing level's
        // columns.
        pop();

        // The loop end takes its instance from the matching BranchBegin, the same number the loop
        // begin received.
        if (isLoop)
        {

            BranchBegin begin = aNode.getBranchBegin();
            int instance = getControlInstance(begin);

            addElementIntoNodeBranch(aNode, metaData.getLoopEnd(), instance);
        }

        return true;
    }

    /**
     * Builds the identifier for a node's action within its aggregate.
     */
    private ElementIdentifier2 createElement(IAction action, Aggregate aggregate)
    {
        int compId = aggregate.getId();
        // Aggregate instance is stored 1-based.
        int compIdx = aggregate.getInstance() + 1;

        int moveId = action.getId();
        int dir = action.getDir();
        int anInstance = 0;

        // Child actions carry their own instance, plus one; other actions are numbered by the
        // running counter per identifier.
        if (action instanceof IChildAction)
        {
            anInstance = ((IChildAction)action).getInstance() + 1;
        }
        else
        {
            anInstance = nextCount(new ElementIdentifier(compId, compIdx, moveId, dir));
        }

        return new ElementIdentifier2(compId, compIdx, moveId, dir, anInstance);
    }

    /**
     * Creates a counter on first use, so the first call for an identifier returns 1 and the next
     * returns 2; the Hashtable lookup depends on the identifier's equals and hashCode.
     */
    private int nextCount(ElementIdentifier aIdentifier)
    {
        Count aCount = (Count)idToCount.get(aIdentifier);
        if (aCount == null)
        {
            aCount = new Count();
            idToCount.put(aIdentifier, aCount);
        }
        aCount.value++;
        return aCount.value;
    }

    // group management
    public boolean visit(GroupBegin aNode) throws Exception
    {
        ElementIdentifier identifier = metaData.getGroupBegin();
        // Instance comes from the group action, plus one; GroupEnd reads the same action through
        // its begin, so both markers share the number.
        int actionId = ((IChildAction)aNode.getGroupAction()).getInstance() + 1;

        addElementIntoNodeBranch(aNode, identifier, actionId);

        return true;
    }

    public boolean visit(GroupEnd aNode) throws Exception
    {
        ElementIdentifier identifier = metaData.getGroupEnd();
        // Goes through the begin's group action so begin and end numbers match.
        int actionId = ((IChildAction)aNode.getGroupBegin().getGroupAction()).getInstance() + 1;

        addElementIntoNodeBranch(aNode, identifier, actionId);

        return true;
    }

    public boolean visit(MarkerBegin node)
    {
        addElementIntoNodeBranch(node,
                metaData.getStartPartialSequence(node.getName()));
        return true;
    }

    public boolean visit(MarkerEnd node)
    {
        // Uses the begin marker's name, so both ends of a partial sequence are looked up under the
        // same name.
        addElementIntoNodeBranch(node,
                metaData.getEndPartialSequence(node.getMarkerBegin().getName()));
        return true;
    }

    /**
     * Each action node kind below differs only in which action it passes to createElement.
     */
    public boolean visit(MovementNode node)
    {
        addElementForNode(node,
                createElement(node.getMovementAction(), node.getAggregate()));
        return true;
    }

    public boolean visit(DurationNode node)
    {
        addElementForNode(node,
                createElement(node.getDurationAction(), node.getAggregate()));
        return true;
    }

    public boolean visit(EventNode node)
    {
        addElementForNode(node,
                createElement(node.getEventAction(), node.getAggregate()));
        return true;
    }

    public boolean visit(StartWaitStopNode node)
    {
        addElementForNode(node,
                createElement(node.getStartWaitStopAction(),
                        node.getAggregate()));
        return true;
    }

    public boolean visit(ShakeNode node)
    {
        addElementForNode(node,
                createElement(node.getShakeAction(), node.getAggregate()));
        return true;
    }

    public boolean visit(MoveAndDurationNode node)
    {
        addElementForNode(node,
                createElement(node.getMoveAndDurationAction(),
                        node.getAggregate()));
        return true;
    }

    public boolean visit(CombinedPlastNode node)
    {
        addElementForNode(node,
                createElement(node.getCombinedPlastAction(),
                        node.getAggregate()));
        return true;
    }

    /**
     * Adds nothing to either grid and consumes no row.
     */
    public boolean visit(VoidNode node) throws Exception
    {
        return true;
    }
}
