/*
 * Draws a Graph as a top-down box-and-line diagram inside one shared debug Frame. The static set
 * method builds the frame and a scrollable FlowPanel once. Every later call reuses that panel,
 * swaps in a new tooltip provider and lays out the given graph. layoutGraph chains the helpers
 * through two Node-keyed Hashtables: bounds, each node's box, and widths, the horizontal space its
 * subtree needs. Boxes are sized from label font metrics, widths are computed, boxes are
 * positioned, and then all child components are rebuilt as a legend, node boxes and connector
 * lines. The branches field must be filled before any label is built.
 */
package com.garravan.keplast.odc.panels.flow;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.Branch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchCalculator;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.components.Line;
import com.garravan.keplast.odc.panels.components.Rect;
import com.garravan.keplast.odc.panels.tooltips.ToolTipTextProvider;
import com.garravan.keplast.odc.parts.ScrollKvPanelListener;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Wir bekommen einen Graph und sollen ihn schön aufs Zeichenblatt bringen.
 */
public class FlowPanel extends KvPanel {

  /**
   * The legend label fills the strip from y = 0 to TOP, so the first row of nodes starts here.
   */
  private static final int TOP = 20;

  /**
   * Pixels between sibling subtrees; a group of k neighbours gets k - 1 gaps.
   */
  private static final int HORIZONTAL_DISTANCE = 10;

  /**
   * Pixels between a predecessor's bottom edge and its successor's top edge.
   */
  private static final int VERTICAL_DISTANCE = 5;

  /**
   * Created by the first call to set and reused by every later call; set finds the panel again
   * through this frame.
   */
  private static Frame debugFrame;

  /**
   * Replaced on each call to set; getLabel needs it for every node that has an aggregate.
   */
  private ToolTipTextProvider toolTipTextProvider;

  /**
   * Rebuilt at the start of each layout; getLabel reads breadth, branch index and branch id from
   * it for every node, so a Branch must exist for each node.
   */
  private BranchCalculator branches;

  private void setToolTipTextProvider(ToolTipTextProvider toolTipTextProvider) {
    this.toolTipTextProvider = toolTipTextProvider;
  }

  /**
   * The order matters: branches must exist before labels are built, bounds before widths, and both
   * before positions. removeAll drops the previous diagram so a relayout does not stack
   * components. If the panel has no Graphics yet, this throws before changing any components, and
   * set prints the exception.
   */
  private void layoutGraph(Graph graph) {
    branches = new BranchCalculator();
    branches.initialize(graph);
    branches.calculateBreadth();
    // getGraphics returns null while the component is not displayable, and createBounds needs its
    // font metrics.
    Graphics graphics = getGraphics();
    if (graphics == null) {
      throw new IllegalStateException("Graphics must be available!");
    }
    Node[] nodes = graph.getTopologicallyOrderedNodes();
    Hashtable bounds = createBounds(nodes);
    Hashtable widths = createWidths(nodes, bounds);
    layoutNodes(nodes, bounds, widths);
    removeAll();
    addLegend();
    addNodes(nodes, bounds, widths);
    // Lets the parent pick up the new extent so the scroll panel can size its range.
    setPreferredSize(getPreferredSize(bounds));
    getParent().validate();
    getParent().repaint();
  }

  private Rectangle getBounds(Node node, Hashtable bounds) {
    return (Rectangle)bounds.get(node);
  }

  private int getWidth(Node node, Hashtable widths) {
    return ((Integer)widths.get(node)).intValue();
  }

  private Hashtable createBounds(Node[] nodes) {
    Hashtable bounds = new Hashtable();
    for (int n = 0; n < nodes.length; n++) {
      Node node = nodes[n];
      // This text matches the label added in addNodes, so the box fits it; n is the node's
      // position in topological order.
      String label = getLabel(node) + " (" + n + ")";
      int width = getGraphics().getFontMetrics().stringWidth(label);
      int height = getGraphics().getFontMetrics().getHeight();
      // Adds a 2-pixel margin on each side; for example, text 96 wide with font height 14 gives a
      // 100 x 18 box at (0,0), and x and y are set later in layoutNodes.
      Rectangle rectangle = new Rectangle(0, 0, width + 4, height + 4);
      bounds.put(node, rectangle);
    }
    return bounds;
  }

  /**
   * Builds text such as "Name 7 <2> [1, #3]". The first part is the tooltip text plus the node id,
   * or toString when the node has no aggregate, followed by the branch breadth, the branch index
   * and the branch id.
   */
  private String getLabel(Node node) {
    Aggregate aggregate = node.getAggregate();
    Branch branch = branches.getBranch(node);
    int breadth = branch.getBreadth();
    String label = null;
    if (aggregate == null) {
      label = node.toString();
    } else {
      label = toolTipTextProvider.getText(node) + " " + node.getId();
    }
    label += " <" + breadth + ">";
    label += " [" + branch.getBranchIndex() + ", #" + branch.getId() + "]";
    return label;
  }

  /**
   * A node's width is its subtree's width. The first pass runs in reverse topological order, so
   * successors and the matching BranchEnd already have widths: node box 40 with successor widths
   * 50 and 60 gives max(40, 50+60+10) = 120. The second pass runs forward, so predecessors and the
   * matching BranchBegin are final, and it can only widen the first-pass value.
   */
  private Hashtable createWidths(Node[] nodes, Hashtable bounds) {
    Hashtable widths = new Hashtable();
    // process from right-to-left to consider right subtrees
    for (int n = nodes.length - 1; n >= 0; n--) {
      Node node = nodes[n];
      int width = getBounds(node, bounds).width;
      width = Math.max(width, getWidth(node.getSuccessors(), bounds, widths, true));
      if (node instanceof BranchBegin) {
        BranchBegin branchBegin = (BranchBegin)node;
        width = Math.max(width, getWidth(branchBegin.getBranchEnd(), widths));
      }
      widths.put(node, new Integer(width));
    }
    // process from left-to-right to consider vertical branch borders
    for (int n = 0; n < nodes.length; n++) {
      Node node = nodes[n];
      int width = getBounds(node, bounds).width;
      width = Math.max(width, getWidth(node.getPredecessors(), bounds, widths, false));
      if (node instanceof BranchEnd) {
        BranchEnd branchEnd = (BranchEnd)node;
        width = Math.max(width, getWidth(branchEnd.getBranchBegin(), widths));
      }
      width = Math.max(width, getWidth(node, widths));
      widths.put(node, new Integer(width));
    }
    return widths;
  }

  /**
   * @param isNodeBackward
   *          flag, whether the successors are backward cross arcs
   */
  private int getWidth(Vector successors, Hashtable bounds, Hashtable widths, boolean isNodeBackward) {
    int width = 0;
    Enumeration it = successors.elements();
    while (it.hasMoreElements()) {
      Node successor = (Node)it.nextElement();
      if (isNodeBackward) {
        if (successor instanceof BranchEnd) {
          /**
           * Die Startpositionen und der Abstand vom Start bis zum Ende eines
           * Branches müssen immer sowohl von oben also auch von unten unverändert bleiben.
           */
          return 0;
        }
      } else {
        if (successor instanceof BranchBegin) {
          /**
           * Die Start- und die Endpunkte eines Branches müssen immer dieselben bleiben.
           */
          return 0;
        }
      }
      width += getWidth(successor, widths);
    }
    int size = successors.size();
    if (size >= 2) {
      width += HORIZONTAL_DISTANCE * (size - 1);
    }
    return width;
  }

  /**
   * Runs in topological order, so every predecessor already has its y and x. Each node sets its
   * own y and then lays its successors out left to right from its own x, one successor width plus
   * a gap at a time; root nodes keep x = 0. The second loop centres each box within its subtree
   * width, for example x += (120 - 40) / 2 = 40.
   */
  private void layoutNodes(Node[] nodes, Hashtable bounds, Hashtable widths) {
    for (int n = 0; n < nodes.length; n++) {
      Node node = nodes[n];
      Rectangle rectangle = getBounds(node, bounds);
      int top = getTop(node, bounds);
      rectangle.y = top;
      int left = rectangle.x;
      if (node instanceof BranchBegin) {
        BranchBegin branchBegin = (BranchBegin)node;
        int successorWidth = getSuccessorWidth(branchBegin, bounds, widths);
        // Centres the children under a wider begin node: a width of 200 with successors 50 and 60
        // gives 50 + 60 + 10 = 120, so left moves by 40.
        left += (getWidth(node, widths) - successorWidth) / 2;
      }
      Enumeration it = node.getSuccessors().elements();
      while (it.hasMoreElements()) {
        Node successor = (Node)it.nextElement();
        Rectangle successorRect = getBounds(successor, bounds);
        if (successor instanceof BranchEnd) {
          BranchEnd branchEnd = (BranchEnd)successor;
          BranchBegin branchBegin = branchEnd.getBranchBegin();
          // A branch end shares its begin's column instead of taking a sibling slot, and it does
          // not advance left.
          successorRect.x = getBounds(branchBegin, bounds).x;
        } else {
          successorRect.x = left;
          left += HORIZONTAL_DISTANCE;
          left += getWidth(successor, widths);
        }
      }
    }
    for (int n = 0; n < nodes.length; n++) {
      Node node = nodes[n];
      Rectangle rectangle = getBounds(node, bounds);
      rectangle.x += (getWidth(node, widths) - rectangle.width) / 2;
    }
  }

  /**
   * Returns at least TOP, otherwise the bottom of the lowest predecessor plus the gap: a
   * predecessor at y = 20 with height 18 gives 43. This depends on predecessors being placed
   * earlier.
   */
  int getTop(Node node, Hashtable bounds) {
    int top = TOP;
    Enumeration it = node.getPredecessors().elements();
    while (it.hasMoreElements()) {
      Node predecessor = (Node)it.nextElement();
      Rectangle rectangle = getBounds(predecessor, bounds);
      top = Math.max(top, rectangle.y + rectangle.height + VERTICAL_DISTANCE);
    }
    return top;
  }

  /**
   * Sums all successor widths plus 10 per gap, and does not stop at branch nodes; for successors
   * 50 and 60 it returns 120.
   */
  private int getSuccessorWidth(BranchBegin branchBegin, Hashtable bounds, Hashtable widths) {
    int width = 0;
    int size = 0;
    Enumeration it = branchBegin.getSuccessors().elements();
    while (it.hasMoreElements()) {
      Node successor = (Node)it.nextElement();
      width += getWidth(successor, widths);
      size++;
    }
    if (size >= 2) {
      width += (size - 1) * 10;
    }
    return width;
  }

  private void addLegend() {
    KvLabel label = new KvLabel("Legend: Node name id <breadth> [branchIndex, #branchId] (visit order)");
    label.setForeground(IColors.DEBUG_BLACK);
    label.setCentered(false);
    // A 600-pixel-wide strip above the first node row.
    label.setBounds(new Rectangle(0, 0, 600, TOP));
    add(label);
  }

  /**
   * Each node gets a frame, a white label and a coloured background panel, all with the same
   * bounds. Connectors are added only after every box exists, because each line needs the final
   * positions of both ends.
   */
  private void addNodes(Node[] nodes, Hashtable bounds, Hashtable widths) {
    for (int n = 0; n < nodes.length; n++) {
      Node node = nodes[n];
      Rectangle rectangle = (Rectangle)bounds.get(node);
      Rect rect = new Rect();
      rect.setBounds(rectangle);
      add(rect);
      KvLabel label = new KvLabel(getLabel(node) + " (" + n + ")");
      label.setForeground(IColors.DEBUG_WHITE);
      label.setBounds(rectangle);
      add(label);
      KvPanel background = new KvPanel();
      background.setBackground(IColors.ODC_MAIN_ELEMENTS);
      background.setBounds(rectangle);
      add(background);
    }
    for (int n = 0; n < nodes.length; n++) {
      Node node = nodes[n];
      addConnector(node, node.getSuccessors(), bounds, widths);
    }
  }

  /**
   * Lines run from centre to centre. Out of a BranchBegin the route goes down to 2 pixels below
   * the begin's box, across to the successor's column, then down; into a BranchEnd it turns 2
   * pixels above the end's box. For a begin box (100,20,40,18) with centre (120,29) and a
   * successor centre (60,52), the segments are (120,29)-(120,40), (120,40)-(60,40) and
   * (60,40)-(60,52).
   */
  private void addConnector(Node node, Vector successors, Hashtable bounds, Hashtable widths) {
    Rectangle rectangle = getBounds(node, bounds);
    Point center = getCenter(rectangle);
    Enumeration it = successors.elements();
    while (it.hasMoreElements()) {
      Node successor = (Node)it.nextElement();
      Rectangle successorRect = getBounds(successor, bounds);
      Point successorCenter = getCenter(successorRect);
      if (node instanceof BranchBegin) {
        Point sp = new Point(center.x, rectangle.y + rectangle.height + 2);
        addLine(center.x, center.y, sp.x, sp.y);
        addLine(sp.x, sp.y, successorCenter.x, sp.y);
        addLine(successorCenter.x, sp.y, successorCenter.x, successorCenter.y);
      } else if (successor instanceof BranchEnd) {
        Point sp = new Point(center.x, successorRect.y - 2);
        addLine(center.x, center.y, sp.x, sp.y);
        addLine(sp.x, sp.y, successorCenter.x, sp.y);
        addLine(successorCenter.x, sp.y, successorCenter.x, successorCenter.y);
      } else {
        addLine(center.x, center.y, successorCenter.x, successorCenter.y);
      }
    }
  }

  private void addLine(int x1, int y1, int x2, int y2) {
    // Each segment is its own 1-pixel Line component, and create is called before it is added.
    Line line = new Line(x1, y1, x2, y2);
    line.setLineWidth(1.0f);
    line.create();
    add(line);
  }

  private Point getCenter(Rectangle rectangle) {
    int x = rectangle.x + rectangle.width / 2;
    int y = rectangle.y + rectangle.height / 2;
    return new Point(x, y);
  }

  /**
   * The start rectangle at the origin has zero size, not negative size, so the union keeps (0,0)
   * and the result reaches the right and bottom edges of the farthest box.
   */
  private Dimension getPreferredSize(Hashtable bounds) {
    Rectangle total = new Rectangle();
    Enumeration it = bounds.elements();
    while (it.hasMoreElements()) {
      Rectangle rect = (Rectangle)it.nextElement();
      total.add(rect);
    }
    return total.getSize();
  }

  /**
   * Set the graph on the test functionality to have feedback on our layout.
   */
  public static void set(ToolTipTextProvider toolTipTextProvider, Graph graph) {
    // Only the first call builds the frame; the panel is then empty, so pack sizes the frame to an
    // empty view.
    if (debugFrame == null) {
      debugFrame = new Frame();
      debugFrame.setTitle("Flow Graph");
      FlowPanel panel = new FlowPanel();
      // A null layout makes the children keep the absolute bounds set by the layout code.
      panel.setLayout(null);
      KvScrollPanel viewPort = new KvScrollPanel(panel);
      ScrollKvPanelListener listener = new ScrollKvPanelListener(viewPort);
      // The one listener receives both press and drag events from the panel and acts on the scroll
      // panel.
      panel.addMouseListener(listener);
      panel.addMouseMotionListener(listener);
      debugFrame.add(viewPort);
      debugFrame.pack();
      debugFrame.setVisible(true);
    }
    // This works because the scroll panel is the only component added to the frame.
    KvScrollPanel viewPort = (KvScrollPanel)debugFrame.getComponent(0);
    FlowPanel panel = (FlowPanel)viewPort.getView();
    panel.setToolTipTextProvider(toolTipTextProvider);
    panel.setLayout(null);
    try {
      panel.layoutGraph(graph);
    } catch (RuntimeException e) {
      e.printStackTrace(System.err);
    }
  }
}
