/*
 * Reads the device list to build the available aggregates and the sequence graph, then hands them
 * to the graph panel as one command. run drives load, which fills the fields messageProvider,
 * aggregates, sequenceNames, graph, nodeMatrix and pauseRefresh. end later reads those fields and
 * wraps them in a SetGraphCommand, so load must have run first. When the panel cannot edit
 * advanced nodes, the graph is checked and stripped of its main loop, and ODC aggregates are
 * filtered out; when it can, a main loop block may be added. Read or import failures show an error
 * and fall back to an empty graph.
 */
package com.garravan.keplast.odc.panels.operations;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.commands.ICommandStack;
import com.garravan.keplast.odc.core.ImportSequenceException;
import com.garravan.keplast.odc.core.SequencerException;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.ControlChildAction;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.IControlAction;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.core.IParentAction;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeFactory;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.traversal.NodeTraverser;
import com.garravan.keplast.odc.model.io.DeviceList;
import com.garravan.keplast.odc.model.io.VariableAccessException;
import com.garravan.keplast.odc.model.io.core.AggregateFactory;
import com.garravan.keplast.odc.model.io.core.MovementRangeCalculator;
import com.garravan.keplast.odc.model.io.graph.MetaData;
import com.garravan.keplast.odc.model.io.graph.NodeMatrix;
import com.garravan.keplast.odc.model.io.graph.SequenceImporter;
import com.garravan.keplast.odc.model.io.properties.ControlLabelProperty;
import com.garravan.keplast.odc.model.io.properties.ControlTypeProperty;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.SetGraphCommand;
import com.garravan.keplast.odc.utils.StopWatch;

import java.util.Enumeration;
import java.util.Vector;

public class LoadOperation extends IOOperation {

  private static Category LOG = Category.getInstance(LoadOperation.class.getName());

  private boolean fitToSize;
  private ICoreMessageProvider messageProvider;
  /**
   * Results of load, kept in fields because end consumes them after run returns; graph stays null
   * if load fails before any graph is assigned, and end then installs nothing.
   */
  private Aggregate[] aggregates;
  private String[] sequenceNames;
  private Graph graph;
  private NodeMatrix nodeMatrix;
  /**
   * True while the graph is being built and cleared only after a successful import, so after any
   * read or import failure SetGraphCommand receives true.
   */
  private boolean pauseRefresh;

  public LoadOperation(IGraphPanel graphPanel, boolean fitToSize) {
    super(graphPanel);
    this.fitToSize = fitToSize;
  }

  public String getOperationMessage() {
    return getMessageProvider().getString("LoadOperation.Message");
  }

  /**
   * Any exception escaping load, runtime ones included, is logged and shown as an uncaught-error
   * dialog with the exception message as its argument, so it does not propagate out of run.
   */
  public void run() {

    try {
      load();
    }
    catch (Exception e) {

      LOG.error("Internal error while loading cycle: ", e);

      String title = getGraphPanel().getMessageProvider().getString("LoadOperation.UncaughtError.Title");
      String message = getGraphPanel().getMessageProvider().getString("LoadOperation.UncaughtError.Message", e.getMessage());
      showErrorMessage(title, message);
    }
  }

  private void load() {

    // The watch is restarted before the sequence import and stopped at the end; t1 and t2
    // separately give the wall-clock duration reported to the panel.
    StopWatch watch = new StopWatch("Load aggregate");

    long t1 = System.currentTimeMillis();

    // Don't update UI with graph viewer in single steps
    pauseRefresh = true;

    // Read aggregate list from device
    AggregateFactory aggregateExtractor;
    MetaData metaData;
    try {
      DeviceList deviceList = getDeviceList();
      MovementRangeCalculator ranges = getRanges(deviceList);
      aggregateExtractor = new AggregateFactory(ranges, getGraphPanel().getMessageProvider());
      // The factory visits the device list and collects the aggregates, sequence names and core
      // message provider read out below.
      deviceList.accept(aggregateExtractor);
      metaData = getMetaData(deviceList);
    }
    catch (VariableAccessException e) {

      LOG.error("Error while reading aggregates", e);

      String title = getGraphPanel().getMessageProvider().getString("LoadOperation.LoadAggregateError.Title");
      String message = getGraphPanel().getMessageProvider().getString("LoadOperation.LoadAggregateError.Message");
      showErrorMessage(title, message);

      // On a read failure the panel still gets a usable empty configuration, and the method
      // returns before the import and the duration update.
      createEmptyConfiguration();

      return;
    }

    watch.restart("Load sequence");

    messageProvider = aggregateExtractor.getCoreMessageProvider();
    aggregates = aggregateExtractor.getAggregates();
    sequenceNames = aggregateExtractor.getSequenceNames();

    // build the graph from the sequence meta data
    SequenceImporter importer = new SequenceImporter(metaData, aggregates);
    try {
      // A SequencerException from the import calls is caught below and turned into an empty graph
      // that keeps the same start-condition and check-position elements.
      graph = importer.getGraph();
      // when the GraphPanel does not support the editing advanced nodes and
      // the graph contains ADVANCED nodes, make the graph compatible
      if (!getGraphPanel().supportsAdvancedNodes() && !makeBackwardCompatible(graph)) {
        // Reached only when advanced nodes are unsupported and makeBackwardCompatible returned
        // false; the user then sees an empty graph that cannot be edited.
        graph = importer.createEmptyGraph();
        graph.setReadOnly(true);
      }
      graph.setStartConditionElement(metaData.getStartConditionElement());
      graph.setCheckPositionElement(metaData.getCheckPositionElement());
      nodeMatrix = importer.getNodeMatrix();

      // Sequence update is done.
      pauseRefresh = false;
    }
    catch (SequencerException e) {
      graph = importer.createEmptyGraph();
      graph.setStartConditionElement(metaData.getStartConditionElement());
      graph.setCheckPositionElement(metaData.getCheckPositionElement());
      nodeMatrix = importer.getNodeMatrix();

      LOG.error("Error while reading sequence", e);

      String title = getGraphPanel().getMessageProvider().getString("LoadOperation.LoadSequenceError.Title");
      String message;
      // ImportSequenceException is a subtype of SequencerException that gets its own
      // invalid-sequence text; other subtypes get the generic one.
      if (e instanceof ImportSequenceException)
        message = getGraphPanel().getMessageProvider().getString("LoadOperation.LoadSequenceErrorInvalid.Message");
      else
        message = getGraphPanel().getMessageProvider().getString("LoadOperation.LoadSequenceError.Message");

      showErrorMessage(title, message);

      // The return skips the duration update, but the finally block still runs first.
      return;
    } finally {
        // Runs after both the successful import and the SequencerException fallback, so even an
        // empty graph can receive a main loop; it is skipped on the VariableAccessException path,
        // which returns before this try.
        if(getGraphPanel().supportsAdvancedNodes())
            ensureMainLoopExists();
    }
    watch.stop();

    long t2 = System.currentTimeMillis();
    long duration = t2 - t1;
    // Only successful loads record their duration, e.g. t1 = 1000 and t2 = 1350 store 350 ms.
    getGraphPanel().setLastLoadDuration(duration);
  }

  /**
   * Fills the same fields load would, with a message provider that returns null for every name, no
   * aggregates or sequence names, and a root sequence whose end is appended directly to it, so
   * nothing lies between.
   */
  private void createEmptyConfiguration() {

    messageProvider = new ICoreMessageProvider() {
      public String getPartialSequenceName(String id) { return null; }
      public String getAggregateName(Aggregate aggregate) { return null; }
      public String getActionName(IAction action) { return null; }
    };
    aggregates = new Aggregate[0];
    sequenceNames = new String[0];

    graph = new Graph();
    NodeFactory nodeFactory = new NodeFactory(graph);
    // The node factory is registered on the graph so later code, such as createMainLoop through
    // graph.getNodeFactory(), can create nodes in it.
    graph.setNodeFactory(nodeFactory);
    Sequence root = nodeFactory.createSequencePair();
    root.append(root.getSequenceEnd());
    graph.setRoot(root);

    nodeMatrix = new NodeMatrix(-1, 0, 0);
  }

  /**
   * The node matrix is set even when there is no command stack, but the graph itself is installed
   * only through the stack.
   */
  public void end() {

    if (graph != null) {
      getGraphPanel().setNodeMatrix(nodeMatrix);
      ICommandStack commandStack = getGraphPanel().getCommandStack();
      if (commandStack != null) {
        // Filtering happens here rather than in load, so findODCAggregate during load still sees
        // the ODC aggregates.
        Aggregate[] compatibleAggregates = filterAggregates(aggregates);
        commandStack.execute(
          new SetGraphCommand(getGraphPanel(), messageProvider, compatibleAggregates, sequenceNames, graph, fitToSize, pauseRefresh)
        );
        // Marking saved right after executing makes the freshly loaded graph count as unmodified.
        commandStack.markAsSaved();
      }
    }
    super.end();
  }

  /**
   * Returns the input unchanged when advanced nodes are supported; otherwise drops every ODC
   * aggregate. For example, three aggregates with one ODC give a new array of two, while none ODC
   * returns the very same array instance.
   */
  Aggregate[] filterAggregates(Aggregate[] aggregates) {

    if (getGraphPanel().supportsAdvancedNodes())
      return aggregates;

    Vector compatibleAggregates = new Vector(aggregates.length);
    for (int i = 0; i < aggregates.length; i++) {
      Aggregate aggregate = aggregates[i];
      if (!aggregate.isODC())
        compatibleAggregates.addElement(aggregate);
    }

    if (compatibleAggregates.size() == aggregates.length)
      return aggregates;

    Aggregate[] result = new Aggregate[compatibleAggregates.size()];
    compatibleAggregates.copyInto(result);

    return result;
  }

  /**
   * The first node the checker rejects, or any exception, makes the result false, and load then
   * swaps in an empty read-only graph; only on success is a main loop the checker found removed.
   */
  private boolean makeBackwardCompatible(Graph graph) {

    Node[] nodes = graph.getTopologicallyOrderedNodes();
    BackwardCompatibiltyChecker checker = new BackwardCompatibiltyChecker();
    try {
      for (int i = 0; i < nodes.length; i++) {
        if (!nodes[i].accept(checker)) {
          return false;
        }
      }
    }
    catch (Exception e) {
      return false;
    }

    BranchBegin mainLoop = checker.getMainLoop();
    if (mainLoop != null)
      removeMainLoop(mainLoop);

    return true;
  }

  private void removeMainLoop(BranchBegin mainLoop) {

    // The first successor is read before removal, since it is still needed after the begin is
    // detached.
    Node first = mainLoop.getFirstSuccessor();

    mainLoop.remove();
    mainLoop.getBranchEnd().remove();

    // The branch begin and its matching end are removed, and the node after the begin goes too
    // when it is a void node.
    if (first.isVoidNode())
      first.remove();
  }

  /**
   * Adds an automatic-cycle main loop only when none exists, the DEBUG_ADD_AUTO_CYCLE flag is on
   * and createMainLoop finds an ODC aggregate with a free control child action.
   */
  private void ensureMainLoopExists() {
      if(graphContainsMainLoop()) return;
      if(!ODCEditorConfiguration.DEBUG_ADD_AUTO_CYCLE) return;

      Block mainLoop = createMainLoop();
      if(mainLoop == null) return;

      try {
          // Notifications are paused around the edits and resumed in finally, even if an edit
          // throws.
          graph.pauseNotifications();

          Sequence rootSequence = (Sequence)graph.getRoot();
          // The root is empty when its first successor is already its own sequence end.
          boolean isEmpty = (rootSequence.getFirstSuccessor() == rootSequence.getSequenceEnd());
          if(isEmpty) {
              // Empty root: the whole block, begin to end, is inserted before the sequence end.
              rootSequence.appendBlock(mainLoop.getBegin(), mainLoop.getEnd(), rootSequence.getSequenceEnd());
          } else {
              // Non-empty root: the block's inner first successor is removed and its begin and end
              // are unlinked, then the begin is appended to the root and the end placed before the
              // sequence end, so the existing nodes come between them.
              mainLoop.getBegin().getFirstSuccessor().remove();
              mainLoop.getBegin().getSuccessors().removeAllElements();
              mainLoop.getEnd().getPredecessors().removeAllElements();
              rootSequence.append(mainLoop.getBegin());
              rootSequence.getSequenceEnd().prepend(mainLoop.getEnd());
          }

      } finally {
          graph.resumeNotifications();
      }

  }

  /**
   * A null result from the forward traversal with MainLoopDetector means no main loop. An
   * exception during traversal counts as a loop being present, so ensureMainLoopExists then adds
   * nothing.
   */
  private boolean graphContainsMainLoop() {
      try {
          Node foundNode = NodeTraverser.traverseForward(graph.getRoot(), new MainLoopDetector());
          if(foundNode == null )
              return false;
      } catch(Exception ex){
          return true;
      }
      return true;
  }

  /**
   * Returns null when no ODC aggregate or no free control child action is found.
   */
  private Block createMainLoop() {

      Aggregate odc = findODCAggregate();
      if(odc == null)
          return null;

      ControlChildAction controlChildAction = allocateLoopAction(odc);
      if(controlChildAction == null)
          return null;

     // The allocated child is reset to its default state before its type and label properties are
     // fixed and made read-only.
     controlChildAction.restoreState(controlChildAction.createDefaultState());

     IProperty[] childActionProperties = controlChildAction.getProperties();
     for(int i = 0; i < childActionProperties.length; ++i) {
         IProperty property = childActionProperties[i];
         if(property instanceof ControlTypeProperty) {
             property.setValue("TxtAutoCycleLoop");
             ((ControlTypeProperty)property).setReadOnly(true);
         } else if (property instanceof ControlLabelProperty) {
             property.setValue("AC");
             ((ControlLabelProperty)property).setReadOnly(true);
         }
     }

     return graph.getNodeFactory().createBlockFor(controlChildAction);
  }

  /**
   * Returns the first ODC aggregate in the unfiltered array, or null when there is none or the
   * array is empty.
   */
  private Aggregate findODCAggregate() {

      Aggregate result = null;

      for (int i = 0; i < aggregates.length; i++) {
          Aggregate aggregate = aggregates[i];
          if (aggregate.isODC()) {
              result = aggregate;
              break;
          }
      }
      return result;
  }

  private ControlChildAction allocateLoopAction(Aggregate odc) {

      IParentAction controlGroupAction = null;

      // the control group action has id 5
      for(Enumeration e = odc.getActions().elements(); e.hasMoreElements();) {

          IAction action = (IAction) e.nextElement();
          if(action.getId() == 5) {
              // An id-5 action that is not both a parent and a control action ends the search with
              // null instead of looking further.
              if(action instanceof IParentAction && action instanceof IControlAction) {
                  controlGroupAction = (IParentAction) action;
                  break;
              }

              return null;
          }
      }

      if(controlGroupAction == null)
            return null;

      IChildAction childAction = null;

      int numberOfChildren = controlGroupAction.getChildren().length;
      for(int i = 0; i < numberOfChildren; i++) {
          IChildAction child = controlGroupAction.getChildren()[i];
          // The first unused child is taken; when every child is used the method returns null.
          if(!child.isUsed()) {
              childAction = child;
              break;
          }
      }

      if(childAction == null)
          return null;

      // Marking it used means a later call picks a different child.
      childAction.setUsed(true);

      // Assumes this child is a ControlChildAction; any other type fails with ClassCastException.
      return (ControlChildAction) childAction;

  }

  private static class MainLoopDetector extends NodeVisitor {

      /**
       * False for a branch begin flagged as main loop, true for every other branch begin.
       */
      public boolean visit(BranchBegin branchBegin) throws Exception {

          return branchBegin.isMainLoop() ? false : true;
      }

  }

}
