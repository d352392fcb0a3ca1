package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.graph.traversal.ForwardEnumeration;
import com.garravan.keplast.odc.utils.MultiMap;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The branch calculator assigns every node of a graph to a branch and
 * calculates the breadth of all branches in the graph. Branches at the top and
 * bottom of a loop are synchronized to the same breadth.
 * 
 */
public class BranchCalculator
{
    private Hashtable map = new Hashtable();
    private Branch[] branches;

    /**
     * Initializes the branch calculator. After this call the user can retrieve
     * informations about the calculated branches.
     * 
     * @param graph a graph to calculate the branches for.
     */
    public void initialize(Graph graph)
    {
        Node[] nodes = graph.getTopologicallyOrderedNodes();
        initialize(graph.getRoot(), nodes);
    }

    /**
     * Initializes all fields of this branch calculator.
     * <p>
     * The root node is on the main branch. Every following node of the
     * topologically ordered graph is classified by its first predecessor:
     * <ul>
     * <li>if the predecessor is a branch begin node, a new branch is created
     * for the node;</li>
     * <li>if the node is a branch end node, it gets the branch of its branch
     * begin node;</li>
     * <li>otherwise the node gets the branch of its predecessor.</li>
     * </ul>
     * 
     * @param root must be the start node of the graph.
     * @param nodes an ordered version of the graph.
     */
    public void initialize(Node root, Node[] nodes)
    {
        // Clears earlier results so the calculator can be reused on another graph.
        map.clear();

        IdGenerator idGenerator = new IdGenerator();
        Vector tmpBranches = new Vector();

        // create main branch
        Branch mainBranch = new Branch(idGenerator.nextId(), null, null, 0);
        tmpBranches.addElement(mainBranch);
        map.put(root, mainBranch);

        // classify the rest
        for (int i = 1; i < nodes.length; i++)
        {
            Node node = nodes[i];
            Node predecessor = node.getFirstPredecessor();
            Branch branch = null;
            // Each successor of a branch begin opens its own branch, even when that successor is
            // itself a branch end, as in an empty branch.
            if (predecessor instanceof BranchBegin)
            {
                branch = createBranch((BranchBegin) predecessor, node, idGenerator);
                tmpBranches.addElement(branch);
            }
            else
            {
                // A branch end rejoins the branch that holds its begin, not the branch of the last
                // nested path.
                if (node instanceof BranchEnd)
                {
                    BranchEnd end = (BranchEnd) node;
                    branch = getBranch(end.getBranchBegin());
                }
                else
                {
                    branch = getBranch(predecessor);
                    if (branch == null)
                    {
                        throw new IllegalStateException(
                                new StringBuffer("Branch must exist for predecessor node ")
                                        .append(predecessor.getId())
                                        .append(" of node ")
                                        .append(node.getId())
                                        .append("!")
                                        .toString());
                    }
                }
            }
            map.put(node, branch);

            // check positions
            if (node.getCheckPositions() != null)
            {
                // Only the largest number of check positions on any one node counts toward the
                // branch breadth.
                branch.setCheckPositionsCountMax(node.getCheckPositions().size());
            }
        }

        branches = new Branch[tmpBranches.size()];
        tmpBranches.copyInto(branches);
    }

    /**
     * Retrieves an array of all branches.
     * 
     * @return an array of all branches.
     */
    public Branch[] getBranches()
    {
        return branches;
    }

    /**
     * Retrieves the branch of a node.
     * 
     * @param node the node to look up.
     * @return an instance of a branch.
     */
    public Branch getBranch(Node node)
    {
        return (Branch) map.get(node);
    }

    /**
     * Creates a new branch.
     * 
     * @param branchBegin the begin node of the branch.
     * @param child the child node of the branch, the child node should be the
     *            first node of the branch.
     * @param idGenerator id generator to generate the id for the branch.
     * @return a new branch.
     */
    private Branch createBranch(BranchBegin branchBegin, Node child, IdGenerator idGenerator)
    {
        Branch parent = getBranch(branchBegin);
        // The index is the position of this path among the begin's successors, used to keep the
        // branch order stable.
        int index = branchBegin.getSuccessors().indexOf(child);
        if (index < 0)
        {
            throw new IllegalStateException(
                    new StringBuffer("Child node ")
                            .append(child.getId())
                            .append(" must be a successor of BranchBegin node ")
                            .append(branchBegin.getId())
                            .toString());
        }
        return new Branch(idGenerator.nextId(), parent, branchBegin, index);
    }

    /**
     * Calculates the breadth of all branches in the graph.
     */
    public void calculateBreadth()
    {
        MultiMap branchToBranchBeginMap = new MultiMap();
        MultiMap branchBeginToBranchMap = new MultiMap();
        initializeMaps(branchToBranchBeginMap, branchBeginToBranchMap);
        // branches[0] is always the main branch, so recursion from it reaches every branch; loop
        // synchronization must follow because it compares breadths already computed.
        getBreadthForBranch(branchToBranchBeginMap, branchBeginToBranchMap, branches[0]);
        synchronizeBranchesAcrossLoopBoundary(branchBeginToBranchMap);
    }

    /**
     * Initializes the two multimaps.
     * 
     * @param branchToBranchBeginMap the branch -> branch begin nodes mapping.
     * @param branchBeginToBranchMap the branch begin -> branch mapping.
     */
    private void initializeMaps(MultiMap branchToBranchBeginMap, MultiMap branchBeginToBranchMap)
    {
        for (int i = 0; i < branches.length; i++)
        {
            Branch branch = branches[i];
            Branch parent = branch.getParent();
            BranchBegin begin = branch.getBranchBegin();

            if (parent != null)
            {
                Vector children = (Vector) branchToBranchBeginMap.get(parent);
                // Several branches share one begin, so the begin is added to its parent only once;
                // duplicates would count it twice in the breadth.
                if (children == null || !children.contains(begin))
                {
                    branchToBranchBeginMap.put(parent, begin);
                }
            }
            if (begin != null)
            {
                branchBeginToBranchMap.put(begin, branch);
            }
        }
    }

    /**
     * Returns the breadth for a branch.
     * <p>
     * breadth(branch) = max(1 + count(check points), breadth of each nested
     * branch begin node)
     * 
     * @param branchToBranchBeginMap the branch -> branch begin nodes mapping.
     * @param branchBeginToBranchMap the branch begin -> branch mapping.
     * @param branch the branch to get the breadth from.
     * @return the breadth for a branch.
     */
    private int getBreadthForBranch(MultiMap branchToBranchBeginMap, MultiMap branchBeginToBranchMap, Branch branch)
    {
        Vector children = (Vector) branchToBranchBeginMap.get(branch);

        // A branch is at least one column wide plus one per check position; for example 2 check
        // positions and nested begins of breadth 2 and 4 give max(3, 2, 4) = 4.
        int breadth = 1;
        breadth += branch.checkPositionsCountMax();
        if (children != null)
        {
            int size = children.size();
            for (int i = 0; i < size; i++)
            {
                BranchBegin begin = (BranchBegin) children.elementAt(i);
                int n = getBreadthForBranchBegin(branchToBranchBeginMap, branchBeginToBranchMap, begin);
                breadth = Math.max(breadth, n);
            }
        }

        branch.setBreadth(breadth);
        return breadth;

    }

    /**
     * Retrieves the breadth for a branch begin node.
     * <p>
     * get branches of the branch begin node n = sum[breadth] <br>
     * return n.
     * 
     * @param branchToBranchBeginMap the branch -> branch begin nodes mapping.
     * @param branchBeginToBranchMap the branch begin -> branch mapping.
     * @param begin the branch begin node to calculate the breadth of its
     *            branches.
     * @return the breadth for a branch begin node.
     */
    private int getBreadthForBranchBegin(MultiMap branchToBranchBeginMap, MultiMap branchBeginToBranchMap,
            BranchBegin begin)
    {
        Vector children = (Vector) branchBeginToBranchMap.get(begin);
        int size = children.size();
        // The paths of one begin sit side by side, so their breadths add up; for example paths of
        // breadth 1, 2 and 1 give 4.
        int breadth = 0;
        for (int i = 0; i < size; i++)
        {
            Branch branch = (Branch) children.elementAt(i);
            breadth += getBreadthForBranch(branchToBranchBeginMap, branchBeginToBranchMap, branch);
        }
        return breadth;
    }

    /**
     * Synchronizes all branches over all loop boundaries.
     * 
     * @param branchBeginToBranchMap The mapping: branch begin nodes -> branch.
     */
    private void synchronizeBranchesAcrossLoopBoundary(MultiMap branchBeginToBranchMap)
    {

        for (int i = 0; i < branches.length; i++)
        {
            BranchBegin top = findInnerMostBranchAcrossLoopBoundary(branches[i]);
            if (top != null)
            {
                synchronizeBranchesAcrossLoopBoundary(branchBeginToBranchMap, top);
            }
        }
    }

    /**
     * Finds the innermost loop boundary.
     * 
     * @param branch The branch to start the search.
     * @return The innermost loop boundary or null, if no loop boundary exist.
     */
    private BranchBegin findInnerMostBranchAcrossLoopBoundary(Branch branch)
    {
        // Only branches opened directly by the main loop are searched for a loop boundary.
        if (branch.isMainBranch())
        {
            return null;
        }
        BranchBegin mainLoop = branch.getBranchBegin();
        if (!mainLoop.isMainLoop())
        {
            return null;
        }
        BranchBegin innerBranchBegin = null;

        ForwardEnumeration it = new ForwardEnumeration(mainLoop);
        // The first node returned is the loop begin itself.
        it.nextNode(); // overstep loop start
        while (it.hasMoreElements())
        {
            Node candidate = it.nextNode();
            // Void nodes and markers are skipped; the last top node before the first real node is
            // kept, so the innermost one of a chain of directly nested top nodes wins.
            if (candidate.isBranchBeginAcrossLoopTop())
            {
                innerBranchBegin = (BranchBegin) candidate;
            }
            else if (!candidate.isVoidNode() && !candidate.isMarker())
            {
                break;
            }
        }
        return innerBranchBegin;
    }

    /**
     * Gives the branches at the top and bottom of a loop the same breadth,
     * working outwards from the given top branch begin node.
     * 
     * @param branchBeginToBranchMap the branch begin -> branch mapping.
     * @param top The first inner most branch with the top marker.
     */
    private void synchronizeBranchesAcrossLoopBoundary(MultiMap branchBeginToBranchMap, BranchBegin top)
    {
        do
        {
            BranchBegin bottom = top.getBrachBeginAcrossLoopBottom();
            Vector topBranches = (Vector) branchBeginToBranchMap.get(top);
            Vector bottomBranches = (Vector) branchBeginToBranchMap.get(bottom);

            boolean topHasChanged = false;
            boolean bottomHasChanged = false;

            int size = topBranches.size();
            for (int i = 0; i < size; i++)
            {
                Branch topBranch = (Branch) topBranches.elementAt(i);
                // Relies on top and bottom having the same number of paths in the same order,
                // pairing them by index.
                Branch bottomBranch = (Branch) bottomBranches.elementAt(i);

                // Each pair is widened to the larger of the two breadths, so both ends of a loop
                // show the same columns.
                if (topBranch.getBreadth() < bottomBranch.getBreadth())
                {
                    topBranch.setBreadth(bottomBranch.getBreadth());
                    topHasChanged = true;
                }
                else if (topBranch.getBreadth() > bottomBranch.getBreadth())
                {
                    bottomBranch.setBreadth(topBranch.getBreadth());
                    bottomHasChanged = true;
                }
            }
            if (topHasChanged)
            {
                propagateBreadthToOuterBranches(branchBeginToBranchMap, topBranches);
            }
            if (bottomHasChanged)
            {
                propagateBreadthToOuterBranches(branchBeginToBranchMap, bottomBranches);
            }

            // Moves outwards to the enclosing top node; stops at the main branch or when the
            // enclosing begin does not cross the loop boundary.
            Branch branch = (Branch) topBranches.elementAt(0);
            Branch parent = branch.getParent();
            if (null == parent || parent.isMainBranch())
            {
                break;
            }

            top = parent.getBranchBegin();
            if (top == null || !top.isBranchBeginAcrossLoopTop())
            {
                break;
            }
        }
        while (true);
    }

    /**
     * Widens the enclosing branches as long as they are narrower than the sum
     * of their nested branches.
     * 
     * @param branchBeginToBranchMap the branch begin -> branch mapping.
     * @param branches the branches of one branch begin node.
     */
    private void propagateBreadthToOuterBranches(MultiMap branchBeginToBranchMap, Vector branches)
    {

        do
        {
            Branch parent = ((Branch) branches.elementAt(0)).getParent();
            if (parent == null)
            {
                break;
            }
            // The parent must be at least as wide as the sum of its nested paths; for example
            // paths of breadth 2 and 3 force a parent of breadth 1 up to 5.
            int breadth = 0;
            for (int i = 0; i < branches.size(); i++)
            {
                Branch nestedBranch = (Branch) branches.elementAt(i);
                breadth += nestedBranch.getBreadth();
            }
            // Stops as soon as a parent is already wide enough, because then nothing further out
            // can change.
            if (parent.getBreadth() >= breadth)
            {
                break;
            }
            parent.setBreadth(breadth);
            if (parent.isMainBranch())
            {
                break;
            }
            branches = (Vector) branchBeginToBranchMap.get(parent.getBranchBegin());
        }
        while (true);
    }
}
