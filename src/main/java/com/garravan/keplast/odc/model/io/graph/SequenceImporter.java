/*
 * Builds an editor graph of a sequence from a two-dimensional element array read from the
 * controller. getGraph creates an empty graph with a root sequence, and fillGraph then reads the
 * array and walks it row by row, column by column, passing each cell through decodeElement to
 * helpers that append actions, loops, groups, markers and branch pieces. Each column keeps a
 * cursor in nodes. Parallel elements only mark columns while a row is read, and the branch
 * structure is built once the row ends. Start conditions and check positions are collected during
 * the walk and attached at the end, once every action node can be found by its identifier.
 */
package com.garravan.keplast.odc.model.io.graph;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.core.ImportSequenceException;
import com.garravan.keplast.odc.core.SequencerException;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.IControlAction;
import com.garravan.keplast.odc.model.core.IParentAction;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.Branch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchBeginAcrossLoopTop;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.INodeFactory;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeFactory;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.io.CheckPositionElement;
import com.garravan.keplast.odc.model.io.Device;
import com.garravan.keplast.odc.model.io.Element;
import com.garravan.keplast.odc.model.io.ElementIdentifier;
import com.garravan.keplast.odc.model.io.ElementIdentifier2;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.model.io.NextElement;
import com.garravan.keplast.odc.model.io.NextElementList;
import com.garravan.keplast.odc.model.io.StartConditionElement;
import com.garravan.keplast.odc.model.io.VariableAccessException;
import com.garravan.keplast.odc.model.io.properties.ControlLabelProperty;
import com.garravan.keplast.odc.model.io.properties.ControlTypeProperty;
import com.garravan.keplast.odc.utils.StopWatch;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SequenceImporter
{
	private static Category LOG = Category.getInstance(SequenceImporter.class.getName());
	private static final boolean DEBUG_PRINT_MATRIX = false;

	/**
	 * Maps an ElementIdentifier with a 1-based component index to its action; filled once in the
	 * constructor.
	 */
	private Hashtable idToActionMap;
	private MetaData metaData;
	private INodeFactory factory;

	/**
	 * Per-column cursor: the node after which the next element of that column is appended. Null
	 * means the column currently has no open chain, and appendNode rejects it.
	 */
	private Node[] nodes;

	/**
	 * Kind of the last parallel element seen in the current row, applied and reset to NOT_PARALLEL
	 * after the row ends.
	 */
	int parallelFlag;
	/**
	 * Columns marked by parallel elements in the current row; the row-end handlers clear every
	 * flag they process.
	 */
	boolean[] parallelBranches;

	private BranchBegin mainLoop;
	/**
	 * Count of the main loop's begin element, or -1 when no main loop is open; endLoop compares it
	 * to recognise the main loop's end.
	 */
	private int mainLoopInstance;
	/**
	 * Columns opened by startParallelOpen; their cursors are set to null when the main loop ends.
	 */
	boolean[] parallelBranchesInMainLoop;
	/**
	 * Top of a linked stack of across-loop branch tops, pushed by endParallelOpen and popped by
	 * startParallelOpen.
	 */
	private BranchAcrossLoopEntry branchAcrossLoopStackTop;

	/**
	 * Branches opened by startParallel, keyed by the string of marked column indexes, so the
	 * matching end row must mark the same columns.
	 */
	private Hashtable openBranchMap;
	private Hashtable markerIdentifierToMarkerMap;
	/**
	 * Group end nodes keyed by group count. Entries are never removed, so a later group begin with
	 * the same count replaces the earlier entry.
	 */
	private Hashtable countToGroupEndMap;
	private Vector startConditions;
	private Vector checkPositions;
	/**
	 * Action nodes by their array identifier, used to resolve start conditions and check positions
	 * after the walk.
	 */
	private Hashtable id2ToNodeMap;

	private NodeMatrix nodeMatrix;

	private IControlAction[] conditionActions;

	private static final int NOT_PARALLEL = 0;
	private static final int START_PARALLEL = 1;
	private static final int END_PARALLEL = 2;
	private static final int START_PARALLEL_OPEN = 3;
	private static final int END_PARALLEL_OPEN = 4;

	/**
	 * Key for open partial-sequence markers, equal when both name and count match. The hash adds
	 * the count to the name's hash.
	 */
	private static class MarkerIdentifier
	{
		private String name;
		private int count;


		public MarkerIdentifier(String sequenceName, int count)
		{
			name = sequenceName;
			this.count = count;
		}


		public int hashCode()
		{
			return (name.hashCode() + count);
		}


		public boolean equals(Object object)
		{
			if (!(object instanceof MarkerIdentifier))
			{
				// A non-MarkerIdentifier argument falls back to Object identity and so never
				// equals this key.
				return super.equals(object);
			}
			MarkerIdentifier id = (MarkerIdentifier) object;
			if (count != id.count)
			{
				return false;
			}
			if (!name.equals(id.name))
			{
				return false;
			}
			return true;
		}

	}

	/**
	 * Immutable link of the across-loop stack; each entry points to the one pushed before it.
	 */
	private static class BranchAcrossLoopEntry
	{
		private final BranchAcrossLoopEntry parent;
		private final BranchBegin branchAcrossLoopTop;

		private BranchAcrossLoopEntry(BranchAcrossLoopEntry parent, BranchBegin branchAcrossLoopTop)
		{
			this.parent = parent;
			this.branchAcrossLoopTop = branchAcrossLoopTop;
		}

	}

	/**
	 * Maps, vectors and condition actions are created only here, and getGraph does not clear them.
	 */
	public SequenceImporter(MetaData metaData, Aggregate[] aggregates)
	{
		idToActionMap = createIdToActionMap(aggregates);
		this.metaData = metaData;
		openBranchMap = new Hashtable();
		markerIdentifierToMarkerMap = new Hashtable();
		countToGroupEndMap = new Hashtable();
		startConditions = new Vector();
		checkPositions = new Vector();
		id2ToNodeMap = new Hashtable();
		conditionActions = IOSupport.extractConditionActions(aggregates);
	}


	/**
	 * Each action is keyed by component id, instance plus one, action id and direction, so
	 * instance 0 yields index 1 to match the array's identifiers. A duplicate key keeps the last
	 * action put.
	 */
	private Hashtable createIdToActionMap(Aggregate[] aggregates)
	{
		Hashtable map = new Hashtable();
		for (int i = 0; i < aggregates.length; i++)
		{
			Aggregate aggregate = aggregates[i];
			int componentId = aggregate.getId();
			int componentIndex = aggregate.getInstance() + 1;
			Enumeration it = aggregate.getActions().elements();
			while (it.hasMoreElements())
			{
				IAction action = (IAction) it.nextElement();
				ElementIdentifier id =
					new ElementIdentifier(componentId, componentIndex, action.getId(), action.getDir());
				map.put(id, action);
			}
		}
		return map;
	}


	/**
	 * The factory must be taken from the new graph before fillGraph, since every helper creates
	 * nodes through it. Notifications are paused during the fill and resumed in the finally block
	 * even when the fill throws.
	 */
	public Graph getGraph() throws SequencerException
	{
		Graph graph = createEmptyGraph();
		Sequence sequence = (Sequence) graph.getRoot();

		factory = graph.getNodeFactory();

		try
		{
			graph.pauseNotifications();
			fillGraph(sequence);
		}
		finally
		{
			graph.resumeNotifications();
		}
		return graph;
	}


	/**
	 * Returns the empty NodeMatrix(-1, 0, 0) until fillGraph has run, and afterwards the matrix of
	 * placed action nodes.
	 */
	public NodeMatrix getNodeMatrix()
	{
		return nodeMatrix;
	}


	/**
	 * Also resets nodeMatrix. The root sequence starts linked to its own end, so the first append
	 * in column 0 lands between them.
	 */
	public Graph createEmptyGraph()
	{
		nodeMatrix = new NodeMatrix(-1, 0, 0);

		Graph graph = new Graph();
		graph.setNodeFactory(new NodeFactory(graph));
		Sequence sequence = graph.getNodeFactory().createSequencePair();
		graph.setRoot(sequence);
		sequence.append(sequence.getSequenceEnd());

		return graph;
	}


	private void fillGraph(Sequence sequence) throws SequencerException
	{
		try
		{
			// An array with zero columns or rows, or an init status below 20, is rejected before
			// anything is read.
			int columns = IOSupport.getVariable("ODC1.sv_iUsedColumns", true).getIntValue();
			int rows = IOSupport.getVariable("ODC1.sv_iUsedRows", true).getIntValue();
			int status = IOSupport.getVariable("ODC1.sv_iInitOK", true).getIntValue();
			if (columns == 0 || rows == 0 || status < 20)
			{
				throw new VariableAccessException("ODC 2D array not initialized!");
			}
			int version = IOSupport.getSequenceVersion();
			nodeMatrix = new NodeMatrix(version, columns, rows);
			mainLoopInstance = -1;
			parallelFlag = NOT_PARALLEL;
			parallelBranches = new boolean[columns];
			parallelBranchesInMainLoop = new boolean[columns];

			// Only column 0 starts with a cursor, the root sequence; other columns get one when a
			// parallel start reaches them.
			nodes = new Node[columns];
			nodes[0] = sequence;

			Matrix matrix = readMatrix(rows, columns);
			for (int y = 0; y < rows; y++)
			{
				for (int x = 0; x < columns; x++)
				{
					// Cells left null by readMatrix, including identifiers with component id 100
					// or less, are skipped.
					ElementIdentifier2 id2 = (ElementIdentifier2) matrix.get(x, y);
					if (id2 != null)
					{
						try
						{
							decodeElement(x, y, id2);
						}
						catch (SequencerException e)
						{
							// Row and column are logged 1-based before the exception is rethrown
							// unchanged.
							LOG.error(
								"Unexpected exception decoding the 2D array in row "
									+ (y + 1)
									+ " column "
									+ (x + 1),
								e);
							LOG.error(e.getMessage());
							throw e;
						}
						catch (RuntimeException e)
						{
							LOG.error(
								"Unexpected exception decoding the 2D array in row "
									+ (y + 1)
									+ " column "
									+ (x + 1),
								e);
							LOG.error(e.getMessage());
							throw e;
						}
					}
				}
				try
				{
					// Parallel work waits until the whole row is decoded, so all columns marked in
					// the row join one branch structure. NOT_PARALLEL has no case and leaves the
					// row as is.
					switch (parallelFlag)
					{
						case START_PARALLEL :
							{
								startParallel();
								parallelFlag = NOT_PARALLEL;
								break;
							}
						case END_PARALLEL :
							{
								endParallel();
								parallelFlag = NOT_PARALLEL;
								break;
							}
						case START_PARALLEL_OPEN :
							{
								startParallelOpen();
								parallelFlag = NOT_PARALLEL;
								break;
							}
						case END_PARALLEL_OPEN :
							{
								endParallelOpen();
								parallelFlag = NOT_PARALLEL;
								break;
							}
					}
				}
				catch (RuntimeException e)
				{
					LOG.error("Unexpected exception decoding the 2D array in row " + (y + 1), e);
					throw e;
				}

			}

			// Runs only after every row, because a condition may refer to an action placed in a
			// later cell.
			addStartConditions();
			addCheckPositions();
		}
		catch (VartypeException e)
		{
			throw new VariableAccessException(e);
		}
		catch (VarNotExistException e)
		{
			throw new VariableAccessException(e);
		}
		catch (IOException e)
		{
			throw new VariableAccessException(e);
		}
		catch (NetworkException e)
		{
			throw new VariableAccessException(e);
		}
	}

	private Matrix readMatrix(int rows, int columns)
		throws VartypeException, VarNotExistException, IOException, NetworkException
	{
		StopWatch watch = new StopWatch(
			"SequenceImporter.readMatrix",
			ODCEditorConfiguration.DEBUG_PRINT_TIMES);
		Matrix matrix = new Matrix();
		// The first column is pre-read into a list, and the rest is reached by following element
		// links from position (1,1) in 1-based coordinates.
		NextElementList nextElementList = IOSupport.readFirstColumn(matrix, rows);
		int nextElementListSize = nextElementList.rows();
		NextElement nextElement = new NextElement(1, 1);
		do
		{
			int x = nextElement.x - 1;
			int y = nextElement.y - 1;
			// Column-0 positions covered by the pre-read list take their next link from the list
			// without another read.
			if(x == 0 && y < nextElementListSize)
			{
				nextElementList.get(y, nextElement);
			}
			else
			{
				ElementIdentifier2 id2 = IOSupport.getElementIdentifier3(nextElement);
				// Only identifiers with a component id above 100 are stored in the matrix.
				if (id2.getComponentId() > 100)
				{
					matrix.set(x, y, id2);
				}
			}
		}
		while (!nextElement.isAtEnd());
		watch.stop();
		return matrix;
	}

	/**
	 * The checks run in a fixed order: metadata element kinds first, then the action map, then
	 * partial-sequence begin and end names. An element matching none is logged and skipped, not
	 * thrown.
	 */
	private void decodeElement(int x, int y, ElementIdentifier2 id2) throws SequencerException
	{
		ElementIdentifier id = id2.toElementIdentifier();

		if (metaData.isStartSequence(id))
		{
			// nothing
			return;
		}
		if (metaData.isEndSequence(id))
		{
			// nothing
			return;
		}
		if (metaData.isStartParallel(id))
		{
			// Only the first parallel element of a row adds the placeholder, and only when the
			// cursor is a parallel block begin, so two block begins are never joined directly.
			if (parallelFlag == NOT_PARALLEL)
			{
				addPlaceholderToBranch(x);
			}
			parallelFlag = START_PARALLEL;
			parallelBranches[x] = true;
			return;
		}
		if (metaData.isStartParallelOpen(id))
		{
			if (parallelFlag == NOT_PARALLEL)
			{
				addPlaceholderToBranch(x);
			}
			parallelFlag = START_PARALLEL_OPEN;
			parallelBranches[x] = true;
			return;
		}
		if (metaData.isIfCondition(id))
		{
			// The condition attaches to the enclosing branch begin, and the void node then opens
			// this branch of the if.
			attachIfConditionToBranchBegin(x, id2);
			addVoidNodeToBranch(x);
			return;
		}
		if (metaData.isElseCondition(id))
		{
			addVoidNodeToBranch(x);
			return;
		}
		if (metaData.isEndIfCondition(id))
		{
			// nothing
			return;
		}
		if (metaData.isLoopBegin(id))
		{
			beginLoop(x, y, id2);
			return;
		}
		if (metaData.isLoopEnd(id))
		{
			endLoop(x, y, id2);
			return;
		}
		if (metaData.isGroupBegin(id))
		{
			beginGroup(x, y, id2);
			return;
		}
		if (metaData.isGroupEnd(id))
		{
			endGroup(x, y, id2);
			return;
		}
		if (metaData.isEndParallel(id))
		{
			parallelFlag = END_PARALLEL;
			parallelBranches[x] = true;
			return;
		}
		if (metaData.isEndParallelOpen(id))
		{
			parallelFlag = END_PARALLEL_OPEN;
			parallelBranches[x] = true;
			return;
		}
		if (metaData.isStartCondition(id))
		{
			startConditions.addElement(id2);
			// The placeholder applies only when the cursor is a parallel block begin; the
			// condition itself is resolved later in addStartConditions.
			addPlaceholderToBranch(x);
			return;
		}
		if (metaData.isCheckPosition(id))
		{
			checkPositions.addElement(id2);
			return;
		}
		IAction action = getAction(id);
		if (action != null)
		{
			appendAction(id2, x, y, action);
			return;
		}
		String name = metaData.getStartPartialSequenceName(id);
		if (name != null)
		{
			addMarkerBegin(x, id2, name);
			return;
		}
		name = metaData.getEndSequenceName(id);
		if (name != null)
		{
			addMarkerEnd(x, id2, name);
			return;
		}

		LOG.error("Unknown element " + id2 + " in 2D array!");
	}

	/**
	 * The element's count is a 1-based index into the parent's children; for example, count 2
	 * selects children[1], and count 0 throws.
	 */
	private void beginLoop(int x, int y, ElementIdentifier2 id2) throws SequencerException
	{
		IParentAction parent = (IParentAction) getAction(id2.toElementIdentifier());
		int index = id2.getCount() - 1;
		if (index < 0 || index >= parent.getChildren().length)
		{
			throw new SequencerException("Invalid loop begin count " + id2.getCount());
		}
		IChildAction action = parent.getChildren()[index];
		action.setUsed(true);
		Block block = factory.createBlockFor(action);
		if (block.getBegin().isMainLoop() == true)
		{
			mainLoop = (BranchBegin) block.getBegin();
			mainLoopInstance = id2.getCount();
			setMainLoopPropertiesReadOnly(action);
		}
		Node current = nodes[x];
		Node successor;

		// Inside a branch begin the block becomes a new branch ending at its branch end; otherwise
		// it is inserted before the cursor's first successor.
		if (current instanceof BranchBegin)
		{
			successor = ((BranchBegin) current).getBranchEnd();
		}
		else
		{
			successor = current.getFirstSuccessor();
		}
		current.appendBlock(block.getBegin(), block.getEnd(), successor);
		// The cursor moves inside the loop block, so the following elements of the column are
		// appended within the loop.
		nodes[x] = block.getBegin().getFirstSuccessor();
	}


	private void setMainLoopPropertiesReadOnly(IChildAction action)
	{
		IProperty[] properties = action.getProperties();
		for (int i = 0; i < properties.length; i++)
		{
			IProperty property = properties[i];
			if (property instanceof ControlTypeProperty)
			{
				((ControlTypeProperty) property).setReadOnly(true);
			}
			else if (property instanceof ControlLabelProperty)
			{
				((ControlLabelProperty) property).setReadOnly(true);
			}
		}

	}


	private void endLoop(int x, int y, ElementIdentifier2 id2)
	{
		// For an ordinary loop the cursor moves from its last inner node to that node's first
		// successor, leaving the loop body.
		Node end = nodes[x].getFirstSuccessor();
		if (mainLoopInstance == id2.getCount())
		{
			// Closing the main loop also closes every column opened by startParallelOpen by
			// nulling its cursor.
			end = mainLoop.getBranchEnd();
			mainLoop = null;
			mainLoopInstance = -1;
			for (int i = 0; i < parallelBranchesInMainLoop.length; i++)
			{
				if (parallelBranchesInMainLoop[i])
				{
					parallelBranchesInMainLoop[i] = false;
					nodes[i] = null;
				}
			}
		}
		nodes[x] = end;
	}


	/**
	 * Uses the same 1-based count rule as beginLoop.
	 */
	private void beginGroup(int x, int y, ElementIdentifier2 id2) throws SequencerException
	{
		IParentAction parent = (IParentAction) getAction(id2.toElementIdentifier());
		int index = id2.getCount() - 1;
		if (index < 0 || index >= parent.getChildren().length)
		{
			throw new SequencerException("Invalid group begin count " + id2.getCount());
		}
		IChildAction action = parent.getChildren()[index];
		action.setUsed(true);
		Block block = factory.createBlockFor(action);

		// drop the first successor of the group begin and the first predecessor of the group end
		block.getBegin().getSuccessors().removeElementAt(0);
		block.getEnd().getPredecessors().removeElementAt(0);

		appendNode(x, block.getBegin());
		addTracingData(block.getBegin(), id2, x, y, true);
		// Only the begin is appended now; endGroup appends the stored end when the matching count
		// arrives.
		countToGroupEndMap.put(new Integer(id2.getCount()), block.getEnd());
	}


	private void endGroup(int x, int y, ElementIdentifier2 id2) throws SequencerException
	{
		Node node = (Node) countToGroupEndMap.get(new Integer(id2.getCount()));
		if (node == null)
		{
			throw new SequencerException("Missing group begin for group end with count " + id2.getCount());
		}
		appendNode(x, node);
	}


	/**
	 * Precondition: the cursor is a branch begin or lies inside one that
	 * GraphSupport.findBranchBegin can reach; otherwise the import fails.
	 */
	private void attachIfConditionToBranchBegin(int x, ElementIdentifier2 id2)
		throws ImportSequenceException
	{
		Node previous = nodes[x];
		BranchBegin begin;

		if (previous instanceof BranchBegin)
		{
			begin = (BranchBegin) previous;
		}
		else
		{
			begin = GraphSupport.findBranchBegin(previous);
		}
		if (begin == null)
		{
			throw new ImportSequenceException(
				"Error start parallel element must be in front of if " + "condition element!");
		}
		// A count outside the condition action table sets a null control action.
		begin.setControlAction(allocateConditionAction(id2.getCount()));
	}


	/**
	 * The 1-based count selects the action: count 1 gives conditionActions[0], and count 0 or
	 * beyond the table returns null without marking anything used.
	 */
	private IControlAction allocateConditionAction(int count)
	{
		int index = count - 1;
		if (index < 0 || index >= conditionActions.length)
		{
			return null;
		}
		IControlAction action = conditionActions[index];
		((IChildAction) action).setUsed(true);

		return action;
	}


	private void addVoidNodeToBranch(int x) throws SequencerException
	{
		appendNode(x, factory.createVoidNode());
	}


	private void addPlaceholderToBranch(int x) throws SequencerException
	{
		if (nodes[x].isParallelBlockBegin())
		{
			appendNode(x, factory.createVoidNode());
		}
	}


	private IAction getAction(ElementIdentifier id)
	{
		return (IAction) idToActionMap.get(id);
	}


	/**
	 * Moves the column's cursor to the appended node. A null cursor means the column has no open
	 * chain and fails with the node's simple class name.
	 */
	private void appendNode(int x, Node node) throws SequencerException
	{
		Node predecessor = nodes[x];
		if (predecessor == null)
		{
			throw new ImportSequenceException(
				"Error appending node \""
					+ node.getClass().getName().substring(node.getClass().getName().lastIndexOf(".") + 1)
					+ "\", node has no predecessor!");
		}
		if (predecessor instanceof BranchBegin)
		{
			BranchBegin begin = (BranchBegin) predecessor;
			// After a branch begin the node starts a new branch that ends at the begin's branch
			// end.
			begin.append(node, begin.getBranchEnd());
		}
		else
		{
			predecessor.append(node);
			// A void placeholder is removed once a real node follows it, so placeholders remain
			// only where nothing was appended after them.
			if (predecessor.isVoidNode())
			{
				predecessor.remove();
			}
		}
		nodes[x] = node;
	}


	/**
	 * A parent action is replaced by its child at index count minus one before the node is built;
	 * the node is then placed, traced, appended, and registered for condition lookup and the node
	 * matrix.
	 */
	private void appendAction(ElementIdentifier2 id2, int x, int y, IAction action)
		throws SequencerException
	{
		boolean isChild = false;

		if (action instanceof IParentAction)
		{
			isChild = true;
			IParentAction parent = (IParentAction) action;
			IChildAction childAction = parent.getChildren()[id2.getCount() - 1];
			childAction.setUsed(true);
			action = childAction;
		}
		Node node = factory.createBlockFor(action).getBegin();
		setLocation(node, x, y);
		addTracingData(node, id2, x, y, isChild);
		appendNode(x, node);
		id2ToNodeMap.put(id2, node);
		nodeMatrix.put(x, y, node);
	}


	/**
	 * The step state variable is named from the 1-based column and row. The active-time list puts
	 * the instance variable first when it can be resolved, then the regular one by move number.
	 */
	private void addTracingData(
		Node node,
		ElementIdentifier2 id2,
		int x,
		int y,
		boolean isChild)
	{
		node.setActionStateVarName(
			IOSupport.getSequenceVariableNameInt(x + 1, y + 1) + ".StepState");
		String instanceVariableName = isChild ? getActiveTimeInstanceVariableName(id2) : null;
		String regularVariableName = IOSupport.getActiveTimeVariableName(id2.getMoveNumber());
		String[] list;
		if (instanceVariableName == null)
		{
			list = new String[] { regularVariableName };
		}
		else
		{
			list = new String[] { instanceVariableName, regularVariableName };
		}

		node.setActiveTimeVarNames(list);
	}


	/**
	 * Returns null when metadata has no device or element for the identifier, which leaves only
	 * the regular variable name.
	 */
	private String getActiveTimeInstanceVariableName(ElementIdentifier2 id2)
	{
		Device device = metaData.getDevice(id2.toDeviceIdentifier());
		if (device == null)
		{
			return null;
		}
		Element element = metaData.getElement(id2.toElementIdentifier());
		if (element == null)
		{
			return null;
		}
		return IOSupport.getActiveTimeVariableName(device.index, element.index, id2.getCount());
	}


	/**
	 * The key must be built before the loop clears the flags; for example, marked columns 0, 2 and
	 * 3 give "023".
	 */
	private void startParallel() throws SequencerException
	{
		String key = createParallelBranchKey();
		BranchBegin begin = factory.createBranchPair();
		for (int i = 0; i < parallelBranches.length; i++)
		{
			if (parallelBranches[i])
			{
				parallelBranches[i] = false;
				if (nodes[i] != null)
				{
					// A column that already has a chain records the branch for endParallel and
					// links the begin to its end. A column without a cursor simply starts its
					// chain at the begin.
					openBranchMap.put(key, new Branch(0, null, begin, i));
					appendNode(i, begin);
					begin.append(begin.getBranchEnd());
				}
				else
				{
					nodes[i] = begin;
				}
			}
		}

	}


	private String createParallelBranchKey()
	{
		String key = "";
		for (int i = 0; i < parallelBranches.length; i++)
		{
			if (parallelBranches[i])
			{
				key += i;
			}
		}
		return key;
	}


	/**
	 * Precondition: the end row marks exactly the columns of an earlier start row, or no open
	 * branch matches the key. The marked columns close, and only the recorded column continues,
	 * from the branch end or the single branch.
	 */
	private void endParallel()
	{
		String key = createParallelBranchKey();
		for (int i = 0; i < parallelBranches.length; i++)
		{
			if (parallelBranches[i])
			{
				parallelBranches[i] = false;
				nodes[i] = null;
			}
		}
		Branch branch = (Branch) openBranchMap.remove(key);
		int index = branch.getBranchIndex();
		nodes[index] = eliminateSingleBranch(branch.getBranchBegin());
	}


	/**
	 * With two or more branches the cursor continues at the branch end. With only one, the pair is
	 * cut out and its inner chain is spliced back between the same neighbours.
	 */
	private Node eliminateSingleBranch(BranchBegin begin)
	{
		BranchEnd end = begin.getBranchEnd();
		if (begin.getSuccessors().size() > 1)
		{
			return end;
		}
		Node predecessor = begin.getSinglePredecessor();
		Node successor = end.getSingleSuccessor();

		Node beginNode = begin.getSingleSuccessor();
		Node endNode = end.getSinglePredecessor();

		// The slot indexes are taken before removal so the chain goes back in the same positions
		// as the begin and end.
		int indexInSucc = predecessor.getSuccessors().indexOf(begin);
		int indexInPred = successor.getPredecessors().indexOf(end);

		predecessor.removeBlock(begin, end);
		begin.removeBlock(beginNode, endNode);
		predecessor.appendBlock(
			indexInSucc,
			beginNode,
			indexInPred,
			endNode,
			successor);

		return endNode;
	}


	/**
	 * Precondition: an earlier end-parallel-open row pushed the matching top; the stack is read
	 * last-in, first-out. Marked columns are flagged so that closing the main loop nulls their
	 * cursors.
	 */
	private void startParallelOpen() throws SequencerException
	{
		BranchBegin top = popBranchAcrossLoop();
		BranchBegin bottom = top.getBrachBeginAcrossLoopBottom();
		for (int i = 0; i < parallelBranches.length; i++)
		{
			if (parallelBranches[i])
			{
				parallelBranches[i] = false;
				parallelBranchesInMainLoop[i] = true;
				if (nodes[i] != null)
				{
					appendNode(i, bottom);
					bottom.append(bottom.getBranchEnd());
					// The void placeholder becomes the cursor, so later elements of the column
					// follow the bottom begin.
					Node placeholder = factory.createVoidNode();
					bottom.append(placeholder);
					nodes[i] = placeholder;
				}
				else
				{
					nodes[i] = bottom;
				}
			}
		}
	}


	/**
	 * Precondition: a main loop is open, since the top and bottom pair is created around mainLoop.
	 * Each marked column joins the top's branch end, or adds an empty void branch when it has no
	 * cursor.
	 */
	private void endParallelOpen() throws SequencerException
	{
		BranchBegin top = factory.createTopAndBottomBranchAcrossLoop(mainLoop);
		pushBranchAcrossLoop(top);
		int branchSize = 0;
		for (int i = 0; i < parallelBranches.length; i++)
		{
			if (parallelBranches[i])
			{
				parallelBranches[i] = false;
				branchSize++;
				if (nodes[i] != null)
				{
					mainLoop.append(top);
					appendNode(i, top.getBranchEnd());
				}
				else
				{
					top.append(factory.createVoidNode(), top.getBranchEnd());
				}
			}
		}
		if (top instanceof BranchBeginAcrossLoopTop)
		{
			// Pads an across-loop top with void branches until there is one branch per marked
			// column; for example, 3 marked columns and 1 successor add 2 void branches.
			for (int i = top.getSuccessors().size(); i < branchSize; i++)
			{
				top.append(factory.createVoidNode(), top.getBranchEnd());
			}
		}
	}


	void pushBranchAcrossLoop(BranchBegin top)
	{
		branchAcrossLoopStackTop = new BranchAcrossLoopEntry(branchAcrossLoopStackTop, top);
	}

	BranchBegin popBranchAcrossLoop()
	{
		BranchBegin top = branchAcrossLoopStackTop.branchAcrossLoopTop;
		branchAcrossLoopStackTop = branchAcrossLoopStackTop.parent;
		return top;
	}

	private void addMarkerBegin(int x, ElementIdentifier2 id, String name)
		throws SequencerException
	{
		MarkerBegin node = factory.createMarkerPair(name);
		appendNode(x, node);
		// The begin is stored under name and count until addMarkerEnd consumes it.
		markerIdentifierToMarkerMap.put(new MarkerIdentifier(name, id.getCount()), node);
	}


	private void addMarkerEnd(int x, ElementIdentifier2 id, String name) throws SequencerException
	{
		MarkerIdentifier markerId = new MarkerIdentifier(name, id.getCount());
		// An end without a stored begin is only logged; after use the entry is removed, so the
		// same name and count can open a new marker later.
		MarkerBegin begin = (MarkerBegin) markerIdentifierToMarkerMap.get(markerId);
		if (begin == null)
		{
			LOG.debug("Missing begin marker for sequence " + id);
			return;
		}
		appendNode(x, begin.getMarkerEnd());
		markerIdentifierToMarkerMap.remove(markerId);
	}


	/**
	 * Only action nodes registered by appendAction can be found here.
	 */
	private Node getNode(ElementIdentifier2 id)
	{
		return (Node) id2ToNodeMap.get(id);
	}


	/**
	 * Each recorded element selects its instance data by count minus one. A condition is skipped
	 * with a log message when an identifier has the wrong type, a node is missing, the related
	 * node cannot provide a condition, or the target value cannot be read.
	 */
	private void addStartConditions()
	{
		StartConditionElement startConditionElement = metaData.getStartConditionElement();
		Enumeration it = startConditions.elements();

		while (it.hasMoreElements())
		{
			ElementIdentifier2 id = (ElementIdentifier2) it.nextElement();
			StartConditionElement.InstanceData data =
				startConditionElement.instanceData[id.getCount() - 1];
			Node delayedNode;
			Node relatedNode;

			try
			{
				delayedNode = getNode(data.delayedMovement.toElementIdentifier2());
				relatedNode = getNode(data.relatedMovement.toElementIdentifier2());
			}
			catch (VartypeException e)
			{
				LOG.info(
					"Start condition delayed or related movement raw element"
						+ " identifier field has wrong type. Ignoring start condition!");
				continue;
			}

			if (delayedNode == null)
			{
				LOG.debug(
					"Start condition delayed movement not found: "
						+ data.delayedMovement
						+ ". Ignoring start condition!");
				continue;
			}
			if (relatedNode == null)
			{
				LOG.debug(
					"Start condition related movement not found: "
						+ data.relatedMovement
						+ ". Ignoring start condition!");
				continue;
			}
			if (!(relatedNode instanceof ProvideConditionNode))
			{
				LOG.debug(
					"Start condition related movement must be of type ProvideConditionNode: "
						+ relatedNode
						+ ". Ignoring start condition!");
				continue;
			}
			ProvideConditionNode relatedMovement = (ProvideConditionNode) relatedNode;
			IProvideConditionAction action = relatedMovement.getConditionAction();
			double physicalPosition;
			int position;
			try
			{
				physicalPosition = data.value.getDoubleValue();
				// The related movement's aggregate converts the physical target value into an
				// internal position, and both values are kept in the condition.
				position = action.getAggregate().toPosition(physicalPosition);
			}
			catch (VartypeException e)
			{
				LOG.debug(
					"Start condition: Could not read (target) value from start condition "
						+ id
						+ ". Ignoring start condition!");
				continue;
			}
			StartCondition startCondition = new StartCondition(
				relatedMovement,
				position,
				physicalPosition,
				data.kboolCondition.getBooleanValue());
			delayedNode.setStartCondition(startCondition);
		}
	}


	/**
	 * Follows the same resolution and skip rules as addStartConditions, but a node may collect
	 * several check positions.
	 */
	private void addCheckPositions()
	{
		CheckPositionElement checkPositionElement = metaData.getCheckPositionElement();
		Enumeration it = checkPositions.elements();

		while (it.hasMoreElements())
		{
			ElementIdentifier2 id = (ElementIdentifier2) it.nextElement();
			CheckPositionElement.InstanceData data =
				checkPositionElement.instanceData[id.getCount() - 1];
			Node moveInEndPos;
			Node relatedNode;

			try
			{
				moveInEndPos = getNode(data.moveInEndPos.toElementIdentifier2());
				relatedNode = getNode(data.relatedMovement.toElementIdentifier2());
			}
			catch (VartypeException e)
			{
				LOG.info(
					"Check position movement in end position or related movement raw element"
						+ " identifier field has wrong type. Ignoring start condition!");
				continue;
			}

			if (moveInEndPos == null)
			{
				LOG.debug(
					"Check position move in end pos not found: "
						+ data.moveInEndPos
						+ ". Ignoring check position!");
				continue;
			}
			if (relatedNode == null)
			{
				LOG.debug(
					"Check position related movement not found: "
						+ data.relatedMovement
						+ ". Ignoring check position!");
				continue;
			}
			if (!(relatedNode instanceof ProvideConditionNode))
			{
				LOG.debug(
					"Check position related movement must be of type ProvideConditionNode: "
						+ relatedNode
						+ ". Ignoring check position!");
				continue;
			}
			ProvideConditionNode relatedMovement = (ProvideConditionNode) relatedNode;
			IProvideConditionAction action = relatedMovement.getConditionAction();
			double physicalPosition;
			int position;
			try
			{
				physicalPosition = data.value.getDoubleValue();
				position = action.getAggregate().toPosition(physicalPosition);
			}
			catch (VartypeException e)
			{
				LOG.debug(
					"Check position: Could not read (target) value from start condition "
						+ id
						+ ". Ignoring check position!");
				continue;
			}
			CheckPosition checkPosition =
				new CheckPosition(relatedMovement, position, physicalPosition);
			// An existing set is extended; a new one is created only when the node has none yet.
			CheckPositionSet oldpositions = moveInEndPos.getCheckPositions();
			if (oldpositions == null)
			{
				oldpositions = new CheckPositionSet();
			}
			oldpositions.add(checkPosition);
			moveInEndPos.setCheckPositions(oldpositions);
		}
	}

	/**
	 * Stores the 1-based column and row of the array cell.
	 */
	private void setLocation(Node node, int x, int y)
	{
		node.setOriginalColumn(x + 1);
		node.setOriginalRow(y + 1);
	}

}
