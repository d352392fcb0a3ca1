/*
 * Turns the nodes a user picked in the graph into a Selection that describes the closure, the
 * regular block, per-branch blocks and the entire-branch and row flags. getSelection picks one of
 * two paths. If the main loop end is among the picked nodes, the selection is treated as wrapping
 * around the cycle: it is split into a bottom part and a top part, each part is classified on its
 * own, and the results are merged. Otherwise getCoherentSelection runs. It takes the closure,
 * filters it, reduces it to top and bottom nodes, widens those over fully covered branches, and
 * pairs them into blocks. The only shared state is the graph, which is used for closures and
 * topological order.
 */
package com.garravan.keplast.odc.model.graph.selection;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockAndBranch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.traversal.BackwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.ForwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.INodeEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.NodeSelector;
import com.garravan.keplast.odc.panels.MultiSelectionMode;
import com.garravan.keplast.odc.utils.Set;
import com.garravan.keplast.odc.utils.StopWatch;

import java.util.Enumeration;
import java.util.Vector;

public class SelectionClassifier {
	
	/**
	 * Source of closures through NodeSelector and of the topological node order used to find the
	 * bottom part of the main loop.
	 */
	private final Graph graph;
	
	
	public SelectionClassifier(Graph graph, MultiSelectionMode controlMode) {
		this.graph = graph;
	}
	
	/**
	 * A null array is treated as an empty selection so the scans below can iterate without null
	 * checks.
	 */
	public ISelection getSelection(ISelectionFilter filter, Node[] selectedNodes_) {
		if(selectedNodes_ == null) {
			selectedNodes_ = new Node[] {};
		}
		
		BranchEnd mainLoopEnd = findMainLoopEnd(selectedNodes_);
		if(mainLoopEnd != null) {
			return getReverseSelection(filter, selectedNodes_, mainLoopEnd);
		}
		
		else {
			return getCoherentSelection(filter, selectedNodes_);
		}
	}
	
	/**
	 * Returns the first picked node that is a main loop end. The cast assumes that isMainLoopEnd
	 * only holds for BranchEnd nodes.
	 */
	private BranchEnd findMainLoopEnd(Node[] nodes) {
		for (int i = 0; i < nodes.length; i++) {
			Node node = nodes[i];
			if(node.isMainLoopEnd()) {
				return (BranchEnd)node;
			}
		}
		return null;
	}
	
	/**
	 * Handles a selection that wraps around the main loop. The run of picked nodes directly above
	 * the main loop end becomes the bottom part, and the other picked nodes plus the main loop
	 * begin become the top part. For example, with A near the loop start and B just above the end,
	 * both selected together with the end, the bottom is {B, end} and the top is {A, main loop
	 * begin}.
	 */
	private ISelection getReverseSelection(ISelectionFilter filter,
			Node[] selectedNodes, BranchEnd mainLoopEnd) {
		//bottom nodes, User wollte nur die unteren Nodes markieren.
		Set nodesAtBottomOfMainLoop = extractNodesAtBottomOfMainLoop(mainLoopEnd, selectedNodes);
		System.out.println(new StringBuffer("Bottom nodes ").append(nodesAtBottomOfMainLoop));
		// The bottom set always contains mainLoopEnd, so a size of one or less means no picked
		// node sits directly above it, or a picked node lay outside the main loop. In either case
		// the plain coherent path is used.
		if(nodesAtBottomOfMainLoop.size() <= 1) {
			return getCoherentSelection(filter, selectedNodes);
		}

		Set remainingNodeSet = new Set(selectedNodes);
		remainingNodeSet.remove(nodesAtBottomOfMainLoop);
		// Every picked node belongs to the bottom run, so there is nothing to wrap around.
		if(remainingNodeSet.size() == 0) {
			return getCoherentSelection(filter, selectedNodes);
		}
		
		// Adds the main loop begin so the top part's closure reaches from the start of the loop
		// down to the picked top nodes.
		remainingNodeSet.add(mainLoopEnd.getBranchBegin());
		
		Node[] remainingNodes = GraphSupport.toNodeArray(remainingNodeSet);
		
		ISelection topSelection = getCoherentSelection(filter, remainingNodes);
		ISelection bottomSelection = getCoherentSelection(filter, GraphSupport.toNodeArray(nodesAtBottomOfMainLoop));

		// Only the user nodes and the closures are merged. Blocks and branch data from the two
		// parts are not carried into the union.
		Selection selection = createUnion(topSelection, bottomSelection);
		
		BlockAndBranch regularBlockAcrossCycle = extractBlockAcrossCycle(mainLoopEnd.getBranchBegin(), topSelection, bottomSelection);
		selection.setBlockAcrossCycle(regularBlockAcrossCycle);
		
		if(regularBlockAcrossCycle != null) {
			selection.setNestedInsideGroup(GraphPropertyTester.isInsideGroup(regularBlockAcrossCycle.getBegin()));			
		}
		
		return selection;
	}
	
	/**
	 * The first two Selection arguments get the same merged array, so the union's node list is the
	 * picked nodes rather than an extended closure.
	 */
	private Selection createUnion(ISelection topSelection, ISelection bottomSelection) {
		Node[] ctor_userSelectedNodes = union(topSelection.getUserSelectedNodes(), bottomSelection.getUserSelectedNodes());
		Node[] ctor_nodes = ctor_userSelectedNodes;
		Node[] ctor_userSelectedNodesClosure = union(topSelection.getUserSelectedNodesClosure(), bottomSelection.getUserSelectedNodesClosure());
		return new Selection(ctor_userSelectedNodes, ctor_nodes, ctor_userSelectedNodesClosure);
	}
	
	private Node[] union(Node[] array1, Node[] array2) {
		return union(new Set(array1), new Set(array2));
	}
	
	/**
	 * Copies set1 before adding, so neither input set changes; nodes present in both parts appear
	 * once.
	 */
	private Node[] union(Set set1, Set set2) {
		Set unionSet = new Set(set1);
		unionSet.add(set2);
		return GraphSupport.toNodeArray(unionSet);
	}
	
	/**
	 * Finds a block that starts in the bottom part and ends in the top part, crossing the loop's
	 * back edge. Each side is reduced to one node, or to the common parallel block begin or end
	 * when there are several. Both ends must lie on branch index 0 of their enclosing branches.
	 * Those branches must be either both the main loop, or a matching across-loop top and bottom
	 * pair. Any other shape gives null.
	 */
	private BlockAndBranch extractBlockAcrossCycle(BranchBegin mainLoop, ISelection upperSelection, ISelection bottomSelection) {
		Node[] nodes = bottomSelection.getNodes();
		nodes = getClosure(nodes);
		Set closure = new Set(nodes);
		
		// The block's start is the top of the bottom part's closure, which is why top is taken
		// from bottomSelection.
		Node[] topNodes = GraphSupport.getNodesOnTop(bottomSelection.getNodes(), closure);
		BranchBegin topParallelBlock = getBranchBegin(topNodes);
		
		Node top = null;
		
		if(topNodes.length == 1) {
			top = topNodes[0];
		}
		else if (topParallelBlock == null) {
			return null;
		}
		else {
			top = topParallelBlock;
		}
		
		//now bottom part		
		nodes = upperSelection.getUserSelectedNodes();
		
		//remove branchBegin mainLoop
		Set nodeSet = new Set(nodes).remove(mainLoop);

		//include structures of the remaining nodes
		Node[] extendedNodes = GraphSupport.includeStructures(GraphSupport.toNodeArray(nodeSet));
		
		nodes = getClosure(extendedNodes);
		closure = new Set(nodes);
		
		Node[] bottomNodes = GraphSupport.getNodesOnBottom(extendedNodes, closure);
		
		BranchEnd bottomParallelBlock = getBranchEnd(bottomNodes);
		Node bottom = null;
		
		if(bottomNodes.length == 1) {
			bottom = bottomNodes[0];
		}
		
		else if(bottomParallelBlock == null) {		
			return null;
		}
		
		else {
			bottom = bottomParallelBlock;
		}
		
		// The names are crossed. topBranchBegin encloses the block's end, which lies in the top
		// part, and bottomBranchBegin encloses its start, which lies in the bottom part.
		BranchBegin topBranchBegin = GraphSupport.findBranchBegin(bottom);
		BranchBegin bottomBranchBegin = GraphSupport.findBranchBegin(top);
		if(topBranchBegin == null || bottomBranchBegin == null) {
			return null;
		}

		// Only the first branch (index 0) of each enclosing branch begin is accepted for both
		// ends.
		if(GraphSupport.getBranchIndex(topBranchBegin, bottom) != 0) {
			return null;
		}
		
		if(GraphSupport.getBranchIndex(bottomBranchBegin, top) != 0) {
			return null;
		}
		
		if(topBranchBegin.isMainLoop() && bottomBranchBegin.isMainLoop()) {
			// When both ends sit directly in the main loop, no extra branch begin is recorded in
			// the block.
			return new BlockAndBranch(top, bottom, null);
		}
		
		else if(topBranchBegin.isBranchBeginAcrossLoopTop() 
				&& bottomBranchBegin.isBranchBeginAcrossLoopBottom()
				&& bottomBranchBegin.getBranchBeginAcrossLoopTop() == topBranchBegin) {
			return new BlockAndBranch(top, bottom, topBranchBegin);
		}
		
		else {
			return null;
		}
	}
	
	/**
	 * Collects the contiguous run of picked nodes directly above the main loop end by walking the
	 * topological order backwards. The work set holds predecessors still reachable through picked
	 * or transparent nodes. Hidden, void, loop-end, condition-end and group-end nodes pass through
	 * to their predecessors, and a group end also pulls in its group begin. The first visible
	 * unpicked node on a path ends that path. Example order X, S1, S2, end with S1 and S2 picked
	 * gives {end, S2, S1}.
	 */
	private Set extractNodesAtBottomOfMainLoop(final BranchEnd mainLoopEnd,
			Node[] selectedNodes) {
		Node[] nodes = graph.getTopologicallyOrderedNodes();
		Set nodeSet = new Set(selectedNodes);
		Set resultSet = new Set();
		resultSet.add(mainLoopEnd);
		Set work = new Set();
		work.addAll(mainLoopEnd.getPredecessors().elements());
		
		boolean inMainLoop = false;		
		for (int i = nodes.length - 1; i >= 0; i--) {
			Node node = nodes[i];

			if(node.isMainLoopEnd()) {				
				inMainLoop = true;
			}
			
			// A picked node outside the main loop means the selection does not wrap cleanly, so an
			// empty set is returned and the caller falls back.
			if(!inMainLoop && nodeSet.contains(node)) {
				return new Set();
			}

			// This test comes after the membership check above, so the main loop begin itself
			// still counts as inside the loop.
			if(node.isMainLoop()) {
				inMainLoop = false;
			}
			
			if(work.contains(node)) {
				if(node.isHidden() || node.isVoidNode() || node.isLoopEnd() || node.isConditionEnd() || node.isGroupEnd()) {
					work.addAll(node.getPredecessors().elements());
					if(node.isGroupEnd()) {
						work.add(((GroupEnd)node).getGroupBegin());
					}
				}				
				else if(nodeSet.contains(node)) {
					resultSet.add(node);
					work.addAll(node.getPredecessors().elements());
				}
			}
		}
		
		return resultSet;
	}
	
	private ISelection getCoherentSelection(ISelectionFilter filter, Node[] userSelectedNodes_) {
		// Each restart closes the previous timed phase and opens a new labelled one. The timing
		// does not affect the result.
		StopWatch stopWatch = new StopWatch("SelectionClassifier.getClosure", ODCEditorConfiguration.DEBUG_PRINT_TIMES);
		Node[] nodes = getClosure(userSelectedNodes_);
		
		stopWatch.restart("SelectionClassifier.userSelectedNodesClosure");
		// Hidden nodes and nodes rejected by the filter are removed, keeping the closure's order.
		Node[] userSelectedNodesClosure = filterNodes(filter, nodes);
		Node[] extendedClosure = userSelectedNodesClosure;
		
        // Structure Group End must eventually be included in the user
        // selection but is not included in the closure.
		stopWatch.restart("SelectionClassifier.includeStructures");
        Node[] users = GraphSupport.includeStructures(userSelectedNodes_);
        // Compares array identity. Only when includeStructures returns a different array is the
        // closure recomputed from the extended set. Otherwise nodes stays the closure of the raw
        // selection.
        if(users != userSelectedNodes_) {
        	stopWatch.restart("SelectionClassifier.getClosure 2");
        	nodes = getClosure(users);
			stopWatch.restart("SelectionClassifier.createUserSelectableNodes 2");
        	extendedClosure = filterNodes(filter, nodes);
        }
        
        stopWatch.restart("SelectionClassifier.newSelection");
		Selection selection = new Selection(extendedClosure, userSelectedNodes_,
		        userSelectedNodesClosure);
		
		// An empty selection keeps only its node arrays. No structure, blocks or branch data are
		// computed.
		if(selection.isEmpty()) {
			return selection;
		}
		
		stopWatch.restart("SelectionClassifier.extractSingleStructure");
		Block structure = extractSingleStructure(userSelectedNodes_);
		selection.setStructure(structure);
		
		stopWatch.restart("SelectionClassifier.getTopAndBottomNodes");
		// Built from the unfiltered closure of the structure-extended selection, so hidden nodes
		// take part in the top/bottom, containment and replacement tests below.
		Set setClosure = new Set(nodes);
		Node[] topNodes = GraphSupport.getNodesOnTop(users, setClosure);
		Node[] bottomNodes = GraphSupport.getNodesOnBottom(users, setClosure);
		
		stopWatch.restart("SelectionClassifier.getBranchBeginAndEnd");
		BranchBegin branchBegin_ = getBranchBegin(topNodes);
		BranchEnd branchEnd_ = getBranchEnd(bottomNodes);
		
		stopWatch.restart("SelectionClassifier.extractRegularBlock");
		// The first attempt uses tryBelowGroup false. Only when that fails is a block that may
		// reach below a group tried, and it is stored separately.
		Block regularBlock = extractRegularBlock(topNodes, bottomNodes, branchBegin_, branchEnd_, false);
		selection.setRegularBlock(regularBlock);

		if(regularBlock != null) {
			selection.setNestedInsideGroup(GraphPropertyTester.isInsideGroup(regularBlock.getBegin()));
			selection.setContainsGroup(containsGroup(setClosure));
			
		}
		else {
			Block regularBlockAcrossGroup = extractRegularBlock(topNodes, bottomNodes, branchBegin_, branchEnd_, true);
			selection.setRegularBlockAcrossGroup(regularBlockAcrossGroup);
		}
		
		stopWatch.restart("SelectionClassifier.createBounds");
		// The isBranchBound queries on these two objects drive the replacement of top and bottom
		// nodes and the entire-branch tests further down.
		BranchBeginBounds branchBeginBounds = new BranchBeginBounds();
		branchBeginBounds.set(topNodes, null);
		BranchEndBounds branchEndBounds = new BranchEndBounds();
		branchEndBounds.set(bottomNodes, null);
		
		//Correct the top nodes and bottom nodes
		//1. Top nodes are replaced with branch begin's branch if all its
		//branches are selected entirely
		boolean underEntireSelectedBranch = branchBegin_ != null && branchBegin_.getBranchEnd() == branchEnd_;
		BranchBegin bbTerminator = underEntireSelectedBranch ? branchBegin_ : null;
		topNodes = replaceNodesAfterEntireBranch(topNodes, bbTerminator, branchBeginBounds, branchEndBounds, setClosure);

		//2. Bottom nodes are replaced with the branch end if all its
		//branches are selected entirely
		BranchEnd beTerminator = underEntireSelectedBranch ? branchEnd_ : null;
		bottomNodes = replaceNodesBeforeEntireBranch(bottomNodes, beTerminator, branchBeginBounds, branchEndBounds, setClosure);
		
		stopWatch.restart("SelectionClassifier.findBlocks");
		// Null when the top and bottom counts differ or some top cannot be paired. The selection
		// is then returned without blocks or branch data.
		Block[] blocks = findBlocks(topNodes, bottomNodes);
		
		if(blocks == null) {
			stopWatch.stop();
			return selection;
		}
		
		stopWatch.restart("SelectionClassifier.getNodesOnTopAndBottom");
		// Tops and bottoms are recomputed from the paired blocks, so the common branch begin and
		// end reflect the final blocks rather than the raw selection.
		topNodes = GraphSupport.getNodesOnTop(GraphSupport.toBeginNodeArray(blocks), setClosure);
		branchBegin_ = getBranchBegin(topNodes);
		
		bottomNodes = GraphSupport.getNodesOnBottom(GraphSupport.toEndNodeArray(blocks), setClosure);
		branchEnd_ = getBranchEnd(bottomNodes);
			
		selection.setBranchBegin(branchBegin_);
		selection.setBranchEnd(branchEnd_);
		selection.setBlocks(blocks);

		stopWatch.restart("SelectionClassifier.isEntireBranch");
		selection.setEntireBranch(isEntireBranch(branchBegin_, branchEnd_, branchBeginBounds, branchEndBounds));

		stopWatch.restart("SelectionClassifier.createBlocksIncludingMarkers");
		// The starts-at-begin and ends-at-end flags are read back from the selection after its
		// branch begin, end and blocks have been set above.
		Block[] blocksWithMarkers = createBlocksIncludingMarkers(blocks, selection.getStartsAtBranchBegin(), selection.getEndsAtBranchEnd());
		selection.setBlocksIncludingMarkers(blocksWithMarkers);
		
		stopWatch.restart("SelectionClassifier.getRowSelection");
		// Row flags for the whole begin or end are only considered when every block is a single
		// node or a complete structure.
		selection.setRowSelection(getRowSelection(blocks));
		if(selection.isRowSelected()) {
			if(isEntireBranchBegin(selection.getBranchBegin(), branchBeginBounds)) {
				selection.setEntireBranchBeginRowSelected(true);
			}
			
			if(isEntireBranchEnd(selection.getBranchEnd(), branchEndBounds)) {
				selection.setEntireBranchEndRowSelected(true);
			}
		}
		
		if(selection.isEntireBranchSelected() || selection.isPartialBranchSelected()) {
			orderBlocksByBranchOrder(selection);
		}
		
		stopWatch.stop();

		return selection;
	}

	/**
	 * A fresh NodeSelector is used on each call, so nothing is cached between closures.
	 */
	private Node[] getClosure(Node[] initialSelection) {
		NodeSelector sel = new NodeSelector();
        Node[] nodes = sel.getClosure(graph, initialSelection);
		return nodes;
	}

	/**
	 * Looks at every closure node, hidden ones included, and reports whether any of them is a
	 * group begin.
	 */
	private boolean containsGroup(Set setClosure) {
		for(Enumeration it = setClosure.elements(); it.hasMoreElements(); ) {
			Node n = (Node)it.nextElement();
			if(n.isGroupBegin()) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * A structure is reported only for a selection of exactly one node that is a loop, condition
	 * or group begin. It spans that begin up to its matching end.
	 */
	private Block extractSingleStructure(Node[] nodes) {
		if(nodes == null || nodes.length != 1) {
			return null;
		}
		else {
			Node node = nodes[0];
			if(node.isLoopBegin() || node.isConditionBegin()) {
				BranchBegin branchBegin = (BranchBegin)node;
				return new Block(branchBegin, branchBegin.getBranchEnd());
			}
			else if(node.isGroupBegin()) {
				GroupBegin groupBegin = (GroupBegin)node;
				return new Block(groupBegin, groupBegin.getGroupEnd());
			}
			else {
				return null;
			}
		}
	}

	/**
	 * Null passes through. The result keeps input order and is copied into a shorter array only
	 * when something was rejected; for example, 5 nodes with 2 hidden give a new array of 3.
	 */
	private Node[] filterNodes(ISelectionFilter filter, Node[] nodes) {
		if(nodes == null) {
			return null;
		}
		
		Node[] result = new Node[nodes.length];
		int j = 0;
		for(int i = 0; i < nodes.length; ++i) {
			Node node = nodes[i];
			if(isCandidate(node) && filter.accept(node)) {
				result[j++] = node;
			}
		}
		
		if(j == result.length) {
			return result;
		}
		else {
			Node[] trimmed = new Node[j];
			System.arraycopy(result, 0, trimmed, 0, j);
			return trimmed;
		}
	}
	
	private boolean isCandidate(Node node) {
		return !node.isHidden();
	}
	
	/**
	 * Climbs each top node up through enclosing parallel block begins while
	 * getTopForNodeAfterEntireBranch yields one, stopping before the terminator. Several tops
	 * under the same begin collapse into one entry through the set. The original array is returned
	 * when nothing was lifted; otherwise the order comes from the set.
	 */
	private Node[] replaceNodesAfterEntireBranch(Node[] topNodes, BranchBegin terminator, BranchBeginBounds branchBeginBounds, BranchEndBounds branchEndBounds, Set setNodes) {
		boolean changed = false;
		
		Set setTopNodes = new Set();
		for (int i = 0; i < topNodes.length; i++) {
			Node node =  topNodes[i];
			Node top = getTopForNodeAfterEntireBranch(node, branchBeginBounds, branchEndBounds, setNodes);
			while(top != null && top != terminator) {
				changed = true;
				node = top;
				top = getTopForNodeAfterEntireBranch(node, branchBeginBounds, branchEndBounds, setNodes);
			}
			
			setTopNodes.add(node);
		}
		
		if(changed) {
			return GraphSupport.toNodeArray(setTopNodes);
		}
		else {
			return topNodes;
		}
	}
	
	/**
	 * An enclosing begin replaces the node only when that begin is a bound, and either its end is
	 * also a bound or its end lies inside the selection's closure.
	 */
	private Node getTopForNodeAfterEntireBranch(Node node, BranchBeginBounds branchBeginBounds, BranchEndBounds branchEndBounds, Set setNodes) {
		BranchBegin branchBegin = GraphSupport.getParallelBlockBegin(node);
		if(branchBegin == null) {
			return null;
		}
		else if(!branchBeginBounds.isBranchBound(branchBegin)) {
			return null;
		}
		else if(branchEndBounds.isBranchBound(branchBegin.getBranchEnd())) {
			return branchBegin;
		}
		else if(!setNodes.contains(branchBegin.getBranchEnd())){
			return null;
		}
		else {
			return branchBegin;
		}
	}
	
	/**
	 * Mirror of replaceNodesAfterEntireBranch for bottom nodes: each is lowered to enclosing
	 * branch ends until none qualifies or the terminator is reached.
	 */
	private Node[] replaceNodesBeforeEntireBranch(Node[] bottomNodes, BranchEnd terminator, BranchBeginBounds branchBeginBounds, BranchEndBounds branchEndBounds, Set setNodes) {
		boolean changed = false;
		
		Set setBottomNodes = new Set();
		for (int i = 0; i < bottomNodes.length; i++) {
			Node node =  bottomNodes[i];
			Node bottom = getBottomForNodeBeforeEntireBranch(node, branchBeginBounds, branchEndBounds, setNodes);
			while(bottom != null && bottom != terminator) {
				changed = true;
				node = bottom;
				bottom = getBottomForNodeBeforeEntireBranch(node, branchBeginBounds, branchEndBounds, setNodes);
			}
			
			setBottomNodes.add(node);
		}

		if(changed) {
			return GraphSupport.toNodeArray(setBottomNodes);
		}
		else {
			return bottomNodes;
		}
	}
	
	/**
	 * An enclosing end replaces the node only when it is a bound, and either its begin is also a
	 * bound or its begin lies in the closure.
	 */
	private Node getBottomForNodeBeforeEntireBranch(Node node, BranchBeginBounds branchBeginBounds, BranchEndBounds branchEndBounds, Set setNodes) {
		BranchEnd branchEnd = GraphSupport.getParallelBlockEnd(node);
		if(branchEnd == null) {
			return null;
		}
		else if(!branchEndBounds.isBranchBound(branchEnd)) {
			return null;
		}
		else if(branchBeginBounds.isBranchBound(branchEnd.getBranchBegin())) {
			return branchEnd;
		}
		else if(!setNodes.contains(branchEnd.getBranchBegin())){
			return null;
		}
		else {
			return branchEnd;
		}
	}
	
	/**
	 * The top is the single top node, or the common branch begin when there are several; the
	 * bottom is chosen the same way. A missing common begin or end gives null, and
	 * GraphPropertyTester decides whether top to bottom forms a regular block.
	 */
	private Block extractRegularBlock(Node[] topNodes, Node[] bottomNodes, BranchBegin branchBegin_, BranchEnd branchEnd_, boolean tryBelowGroup) {
		Node top = null;
		
		if(topNodes.length == 1) {
			top = topNodes[0];
		}
		else if (branchBegin_ == null) {
			return null;
		}
		else {
			top = branchBegin_;
		}
		
		Node bottom = null;
		
		if(bottomNodes.length == 1) {
			bottom = bottomNodes[0];
		}
		else if(branchEnd_ == null) {		
			return null;
		}
		else {
			bottom = branchEnd_;
		}
		
		if(!GraphPropertyTester.isRegularBlock(top, bottom, tryBelowGroup)) {
			return null;
		}
		else {
			return new Block(top, bottom);
		}
	}
	
	/**
	 * Pairs each top node, in order, with the first unused bottom node that GraphSupport.getBlock
	 * accepts. The pairing is greedy and each bottom is used once, so the result follows topNodes
	 * order. If any top is left unpaired, the whole result is null.
	 */
	private Block[] findBlocks(Node[] topNodes, Node[] bottomNodes) {
		if(topNodes.length != bottomNodes.length) {
			return null;
		}
		
		boolean[] usedBottomNodes = new boolean[bottomNodes.length];
		Block[] blocks = new Block[topNodes.length];
		
		for (int i = 0; i < blocks.length; i++) {
			Node top = topNodes[i];
			Block selection = findBlock(top, bottomNodes, usedBottomNodes);
			if(selection == null) {
				return null;
			}
			else {
				blocks[i] = selection;
			}
		}
		
		return blocks;
	}
	
	private Block findBlock(Node top, Node[] bottomNodes, boolean[] usedBottomNodes) {
		for(int j = 0; j < bottomNodes.length; ++j) {
			if(usedBottomNodes[j]) {
				continue;
			}
			
			Node bottom = bottomNodes[j];
			Block selection = GraphSupport.getBlock(top, bottom);
			if(selection != null) {
				usedBottomNodes[j] = true;
				return selection;
			}
		}
		
		return null;
	}
	
	/**
	 * True when every block is a row. An empty array also gives true.
	 */
	private boolean getRowSelection(Block[] blocks) {
		for (int i = 0; i < blocks.length; i++) {
			Block block = blocks[i];
			if(!isRow(block)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * A block is a row when it is one node, or when it runs from a branch or group begin exactly
	 * to that begin's own end.
	 */
	private boolean isRow(Block block) {
		if(block.getBegin() == block.getEnd()) {
			return true;
		}
		else if(block.getBegin() instanceof BranchBegin) {
			BranchBegin bb = (BranchBegin)block.getBegin();
			if(bb.getBranchEnd() == block.getEnd()) {
				return true;
			}
			else {
				return false;
			}
		}
		else if(block.getBegin().isGroupBegin()) {
			if(((GroupBegin)(block.getBegin())).getGroupEnd() == block.getEnd()) {
				return true;
			}
			else {
				return false;
			}
		}
		
		else {
			return false;
		}
	}

	/**
	 * Reads topNodes[0] without a length check, so callers must pass at least one node. The
	 * enclosing begins of all nodes are folded pairwise into their nearest shared ancestor, and
	 * any node without an enclosing begin gives null.
	 */
	private BranchBegin getBranchBegin(Node[] topNodes) {
		BranchBegin bb = GraphSupport.getParallelBlockBegin(topNodes[0]);
		if(bb == null) {
			return null;
		}
		
		for (int i = 1; i < topNodes.length; i++) {
			BranchBegin bb2 = GraphSupport.getParallelBlockBegin(topNodes[i]);
			
			if(bb2 == null) {
				return null;
			}
			
			bb = getCommonBranchBegin(bb, bb2);
			if(bb == null) {
				return null;
			}
		}
		
		return bb;
	}

	/**
	 * Each chain starts at the begin itself and walks outward. The first element of bb1's chain
	 * that is also in bb2's chain is the innermost shared begin; for example, chains [b1, P, R]
	 * and [b2, P, R] give P.
	 */
	private BranchBegin getCommonBranchBegin(BranchBegin bb1, BranchBegin bb2) {
		if(bb1 == bb2) {
			return bb1;
		}
		
		else {
			Vector branchBegins1 = getBranchBegins(bb1);
			Vector branchBegins2 = getBranchBegins(bb2);
			
			return (BranchBegin)getCommonNode(branchBegins1, branchBegins2);
		}
	}

	private Vector getBranchBegins(BranchBegin bb) {
		Vector result = new Vector();
		do {
			result.addElement(bb);
			bb = GraphSupport.getParallelBlockBegin(bb);
		} while(bb != null);
		
		return result;
	}
	
	/**
	 * Compares by identity and takes O(size1 × size2) steps. Order matters: the earliest match in
	 * nodes1 wins.
	 */
	private Object getCommonNode(Vector nodes1, Vector nodes2) {
		int size1 = nodes1.size();
		int size2 = nodes2.size();
		
		for (int i = 0; i < size1; i++) {
			Object o1 = nodes1.elementAt(i);
			
			for (int j = 0; j < size2; j++) {
				if(o1 == nodes2.elementAt(j)) {
					return o1;
				}
			}
		}
		
		return null;
	}

	/**
	 * Unlike getBranchBegin, this handles null or empty input by returning null.
	 */
	private BranchEnd getBranchEnd(Node[] bottomNodes) {
		if(bottomNodes == null || bottomNodes.length == 0) {
			return null;
		}
		
		BranchEnd be = GraphSupport.getParallelBlockEnd(bottomNodes[0]);
		if(be == null) {
			return null;
		}
		
		for (int i = 1; i < bottomNodes.length; i++) {
			BranchEnd be2 = GraphSupport.getParallelBlockEnd(bottomNodes[i]);
			if(be2 == null) {
				return null;
			}
			
			be = getCommonBranchEnd(be, be2);
			if(be == null) {
				return null;
			}
		}
		
		return be;
	}

	private BranchEnd getCommonBranchEnd(BranchEnd be1, BranchEnd be2) {
		if(be1 == be2) {
			return be1;
		}
		
		else {
			Vector branchEnds1 = getBranchEnds(be1);
			Vector branchEnds2 = getBranchEnds(be2);
			
			return (BranchEnd)getCommonNode(branchEnds1, branchEnds2);
		}
	}

	private Vector getBranchEnds(BranchEnd be) {
		Vector result = new Vector();
		do {
			result.addElement(be);
			be = GraphSupport.getParallelBlockEnd(be);
		} while(be != null);
		
		return result;
	}
	
	/**
	 * A begin and end that both belong to the across-loop-bottom kind are never an entire branch.
	 * Otherwise they must match each other and both be bounds.
	 */
	private boolean isEntireBranch(BranchBegin branchBegin, BranchEnd branchEnd, BranchBeginBounds branchBeginBounds, BranchEndBounds branchEndBounds) {
		if(branchBegin == null) {
			return false;
		}
		else if(branchBegin.isBranchBeginAcrossLoopBottom() && branchEnd != null && branchEnd.isBranchEndAcrossLoopBottom()) {
			return false;
		}
		
		else if(branchBegin.getBranchEnd() != branchEnd) {
			return false;
		}
		else if(!isEntireBranchBegin(branchBegin, branchBeginBounds)) {
			return false;
		}
		else if(!isEntireBranchEnd(branchEnd, branchEndBounds)) {
			return false;
		}
		else {
			return true;
		}
	}
	
	private boolean isEntireBranchBegin(BranchBegin branchBegin, BranchBeginBounds branchBeginBounds) {
		if(branchBegin == null) {
			return false;
		}
		else {
			return branchBeginBounds.isBranchBound(branchBegin);
		}
	}
	
	private boolean isEntireBranchEnd(BranchEnd branchEnd, BranchEndBounds branchEndBounds) {
		if(branchEnd == null) {
			return false;
		}
		else {
			return branchEndBounds.isBranchBound(branchEnd);
		}
	}
	
	/**
	 * When the selection starts at its branch begin, each block's begin is pushed backward over
	 * adjacent marker nodes. When it ends at its branch end, each block's end is pushed forward
	 * over them.
	 */
	private Block[] createBlocksIncludingMarkers(Block[] blocks, boolean startsAtBranchBegin, boolean endsAtBranchEnd) {
		Block[] result = new Block[blocks.length];

		for(int i = 0; i < result.length; i++) {
			Block block = blocks[i];
			
			Node begin = block.getBegin();
			Node end = block.getEnd();
			
			if(startsAtBranchBegin) {
				begin = getLastMarker(new BackwardEnumeration(begin));
			}
			
			if(endsAtBranchEnd) {
				end = getLastMarker(new ForwardEnumeration(end));
			}
			
			result[i] = new Block(begin, end);
		}
		
		return result;
	}

	/**
	 * Keeps the first node returned by the enumeration and moves to each following node only while
	 * it is a marker. The walk stops at the first non-marker.
	 */
	private Node getLastMarker(INodeEnumeration it) {
		Node n = it.nextNode();
		while(it.hasMoreElements()) {
			Node next = it.nextNode();
			if(next.isMarker()) {
				n = next;
			}
			else {
				break;
			}
		}
		
		return n;
	}
	
	/**
	 * Sorts both block arrays in lockstep into the order of the branch begin's successors, so
	 * index i names the same block in each. Blocks are matched by the begin of their
	 * marker-extended version. If some block starts at no successor, blockIndex falls short and an
	 * IllegalStateException is thrown.
	 */
	private void orderBlocksByBranchOrder(Selection selection) {
		Block[] blocksWithMarkers = selection.getBlocksIncludingMarkers();
		Block[] blocks = selection.getBlocks();
		
		// A single block needs no reordering and skips the successor check.
		if(blocksWithMarkers.length == 1) {
			return;
		}
		
		int blockIndex = 0;
		BranchBegin branchBegin = selection.getBranchBegin();
		for(Enumeration it = branchBegin.getSuccessors().elements(); it.hasMoreElements();) {
			Node succ = (Node)it.nextElement();
			for(int k = 0; k < blocksWithMarkers.length; ++k) {
				if(blocksWithMarkers[k].getBegin() == succ) {
					swapBlocks(blocksWithMarkers, blockIndex, k);
					swapBlocks(blocks, blockIndex, k);
					++blockIndex;
					break;
				}
			}
		}
		
		if(blockIndex != blocksWithMarkers.length) {
			throw new IllegalStateException("All blocks should belong to the same BranchBegin node!");
		}
	}
	
	/**
	 * Swapping an index with itself is skipped.
	 */
	private void swapBlocks(Block[] blocks, int i, int j) {
		if(i == j) {
			return;
		}
		
		Block temp = blocks[i];
		blocks[i] = blocks[j];
		blocks[j] = temp;
	}

}
