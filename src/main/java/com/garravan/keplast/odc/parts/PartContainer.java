/*
 * A panel with no layout manager that holds parts in two ways: as ordinary AWT children, or as
 * lightweight components that it hit-tests and paints itself. Every IPart added either way is
 * recorded in a list and in a map from its model object to the part. A mouse press on the panel or
 * on a child part goes to the choose-area handler when that handler is enabled. Otherwise it goes
 * to the selection logic, which asks the part-pressed listeners before and after changing the
 * selection. The selection is an array of parts, and each change repaints the panel and notifies
 * the selection listeners. Painting draws lightweight components first, then the overpaint, the
 * selection marks and finally the top layer.
 */
package com.garravan.keplast.odc.parts;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.model.io.ICollapseable;
import com.garravan.keplast.odc.panels.SelectionMode;
import com.garravan.keplast.odc.utils.ListenerList;
import com.garravan.keplast.odc.utils.Set;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

public class PartContainer extends KvPanel {

  private final static Category LOG = Category.getInstance(PartContainer.class.getName());

  /**
   * Sentinel passed as the add constraints; addImpl compares it by identity and keeps such
   * components out of the AWT child list.
   */
  public static final Object LIGTHWEIGHT = new Object();

  /**
   * Never real AWT children, so they get no native mouse events; presses reach them only through
   * findLightweightPart.
   */
  private Vector lightweightComponents; //<Component>
  /**
   * Holds every IPart added by either path, in insertion order.
   */
  private Vector parts; //<IPart>
  /**
   * Keyed by part.getModel(); a second part with the same model replaces the earlier entry, and
   * removing either part drops the key.
   */
  private Hashtable modelToPartMap;
  /**
   * Null means nothing is selected.
   */
  private IPart[] selection;
  /**
   * Components painted over everything else; the choose-area handler puts its markers here. They
   * are not AWT children.
   */
  private Vector topLayer; // <Component>
  /**
   * SINGLE replaces the selection on each press; any other value toggles parts in and out.
   */
  private SelectionMode selectionMode;

  private ListenerList selectionListeners; //<IPartContainerSelectionListener>
  private ListenerList partPressedListeners; //<IPartPressedListener>

  /**
   * area listeners
   */
  private ListenerList areaListeners; //<IPartContainerAreaListener>

  /**
   * Attached only to non-lightweight IPart children, whose events carry coordinates relative to
   * the child.
   */
  private MouseListener partSelectionListener;
  private MouseMotionListener partMotionListener;

  /**
   * When false, presses neither change the selection nor reach the part-pressed listeners;
   * choose-area handling still runs.
   */
  protected boolean bSelectionChangeable;

  /**
   * glass panel for monitor part
   */
  private KvPanel panelMonitorGlass = null;

  /**
   * show selection marks
   */
  private boolean showSelection;

  /**
   * The overpaint provider.
   */
  private IPartContainerOverpaintProvider overpaintProvider;

  /**
   * The choose area handler.
   */
  protected PartContainerChooseAreaHandler chooseAreaHandler;

  /**
   * Creates a new container.
   */
  public PartContainer() {
    // A null layout means children keep the bounds callers give them, and lightweight bounds are
    // read as container coordinates.
    setLayout(null);

    lightweightComponents = new Vector();
    parts = new Vector();
    modelToPartMap = new Hashtable();

    topLayer = new Vector();
    selectionMode = SelectionMode.SINGLE;
    // Created before the mouse listeners below, which call it.
    this.chooseAreaHandler = new PartContainerChooseAreaHandler(this);

    selectionListeners = new ListenerList(IPartContainerSelectionListener.class);
    areaListeners = new ListenerList(IPartContainerAreaListener.class);
    partPressedListeners = new ListenerList(IPartPressedListener.class);

    // In choose mode the point is converted to container coordinates; otherwise the selection
    // logic gets the event in the child's own coordinates.
    partSelectionListener = new MouseAdapter(){
      public void mousePressed(MouseEvent e) {
        if (chooseAreaHandler.isEnabled()) {
          chooseAreaHandler.mousePressed(getPointInContainer(e));
        }
        else {
          mousePressedInPart((IPart)e.getComponent(), e);
        }
      }

      // Always forwarded; the handler itself ignores releases while disabled.
      public void mouseReleased(MouseEvent e) {
        chooseAreaHandler.mouseReleased(getPointInContainer(e));
      }
    };
    partMotionListener = new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        chooseAreaHandler.mouseDragged(getPointInContainer(e));
      }
    };
    bSelectionChangeable = true;
    showSelection = true;

    installListeners();
  }

  /**
   * get point in container
   */
  protected Point getPointInContainer(MouseEvent event) {
    final Component component = (Component) event.getSource();
    // Example: a child at (40,10) clicked at (5,5) gives (45,15) in the container.
    final int x = component.getBounds().x + event.getX();
    final int y = component.getBounds().y + event.getY();
    return new Point(x, y);
  }

  /**
   * Sets whether to enable the choose area handler.
   *
   * @param choose <code>true</code> if the handler is enabled.
   */
  public void setChooseArea(final boolean choose) {
    // Clearing drops markers from an earlier drag, so the next press sets a fresh start point.
    this.chooseAreaHandler.setEnabled(choose);
    this.chooseAreaHandler.clear();
  }

  /**
   * return glass panel for monitor part
   */
  public KvPanel getGlassPanelMonitor() {
    // Created on first use; nothing here adds it to the container.
    if (panelMonitorGlass == null) {
      // create lazy
      panelMonitorGlass = new KvPanel();
      panelMonitorGlass.setLayout(null);
    }
    return panelMonitorGlass;
  }

  /**
   * Sets the bounds of this panel.
   *
   * @param x the x position.
   * @param y the y position.
   * @param width the width.
   * @param height the height.
   */
  public void setBounds(final int x, final int y, final int width, final int height) {
    super.setBounds(x, y, width, height);
    // Keeps an existing glass panel at the origin and covering the whole panel.
    if (panelMonitorGlass != null) {
      panelMonitorGlass.setBounds(0, 0, width, height);
    }
  }

  /**
   * Area was chosen.
   *
   * @param p1 the first point.
   * @param p2 the second point.
   */
  void areaChosen(final Point p1, final Point p2) {
    // Normalizes the corners: p1=(50,20) and p2=(10,40) give left 10, top 20, right 50, bottom 40.
    final int left = Math.min(p1.x, p2.x);
    final int top = Math.min(p1.y, p2.y);
    final int right = Math.max(p1.x, p2.x);
    final int bottom = Math.max(p1.y, p2.y);
    notifyAreaListeners(left, top, right, bottom);
  }

  /**
   * The provider both picks the parts that get overpainted and limits which parts can be selected
   * in mousePressedInPart; null turns both off.
   */
  public void setOverpaintParts(IPartContainerOverpaintProvider provider) {
    this.overpaintProvider = provider;
    repaint();
  }

  /**
   * Installs listeners
   */
  private void installListeners() {
    // Events on the panel itself are already in container coordinates, so getPoint is used
    // unchanged.
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent event) {
        chooseAreaHandler.mouseDragged(event.getPoint());
      }
    });

    // Handles presses on the panel surface; lightweight parts are found by hit testing because
    // they receive no events of their own.
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent event) {
        if (chooseAreaHandler.isEnabled()) {
          chooseAreaHandler.mousePressed(event.getPoint());
        }
        else {
          if (!bSelectionChangeable) {
            return;
          }

          IPart lwc = findLightweightPart(event);
          if (lwc != null) {
            // Rebuilds the event relative to the part so listeners see the same origin as for real
            // child events: a part at (30,30) clicked at (35,42) yields (5,12).
            int x = event.getX() - lwc.getX();
            int y = event.getY() - lwc.getY();
            MouseEvent partMouseEvent = new MouseEvent(event.getComponent(), event.getID(),
                                                       event.getWhen(), event.getModifiers(), x, y,
                                                       event.getClickCount(), event.isPopupTrigger()
                );
            mousePressedInPart(lwc, partMouseEvent);
          }
          else {
            // No part hit: this clears the selection in SINGLE mode only, because selectPart
            // ignores null in other modes.
            selectPart(null);
          }
        }
      }

      public void mouseReleased(MouseEvent event) {
        chooseAreaHandler.mouseReleased(event.getPoint());
      }
    });
  }

  /**
   * Finds a lightweight part.
   *
   * @param e the mouse event.
   *
   * @return the part.
   */
  final IPart findLightweightPart(final MouseEvent e) {
    // Returns the first hit in insertion order, which is also the component painted on top, since
    // painting runs in reverse.
    int mouse_x = e.getX();
    int mouse_y = e.getY();
    for (int i = 0, m = lightweightComponents.size(); i < m; i++) {
      final Component c = (Component) lightweightComponents.elementAt(i);
      final Rectangle b = c.getBounds();
      // contains expects component-local coordinates; a hit component that is not an IPart is
      // skipped, so a part beneath it can still match.
      if (c.contains(mouse_x - b.x, mouse_y - b.y) && c instanceof IPart) {
        return (IPart) c;
      }
    }
    return null;
  }

  public void addAreaListener(IPartContainerAreaListener listener) {
    areaListeners.addListener(listener);
  }

  public void removeAreaListener(IPartContainerAreaListener listener) {
    areaListeners.removeListener(listener);
  }

  /**
   * Notify the area listeners.
   *
   * @param left the left position.
   * @param top the top position.
   * @param right the right position.
   * @param bottom the bottom position.
   */
  protected void notifyAreaListeners(int left, int top, int right, int bottom) {
    // Each call is guarded so that a RuntimeException from one listener is logged and the
    // remaining listeners still run.
    IPartContainerAreaListener[] list = (IPartContainerAreaListener[]) areaListeners.getListeners();
    for (int i = 0; i < list.length; i++) {
      try {
        list[i].areaChosen(left, top, right, bottom);
      }
      catch (final RuntimeException e) {
        LOG.error("Part container area listener notification failed!", e);
      }
    }
  }

  public void addPartPressedListener(IPartPressedListener listener) {
    partPressedListeners.addListener(listener);
  }

  public void removePartPressedListener(IPartPressedListener listener) {
    partPressedListeners.removeListener(listener);
  }

  /**
   * Notify the part pressed pre selection listeners.
   *
   * @param selectedPart the selected part.
   * @param x the x position.
   * @param y the y position.
   * @param firstClick <b>true</b> if the part was not selected yet.
   * @param doubleClick <b>true</b> if this is a double click.
   *
   * @return <b>true</b> if the part has to be selected
   */
  protected boolean notifyPartPressedPreSelectionListeners(IPart selectedPart, int x, int y,
                                                           boolean firstClick, boolean doubleClick) {
    // Starts true, so with no listeners the press selects; one listener returning false vetoes,
    // while one that throws does not.
    boolean eventMarkedAsHandled = true;

    IPartPressedListener[] list = (IPartPressedListener[]) partPressedListeners.getListeners();
    for (int i = 0; i < list.length; i++) {
      try {
        if (!list[i].partPressedPreSelection(selectedPart, x, y, firstClick, doubleClick)) {
          eventMarkedAsHandled = false;
        }
      }
      catch (final RuntimeException e) {
        LOG.error("Part pressed listener notification failed!", e);
      }
    }

    return eventMarkedAsHandled;
  }

  /**
   * Notify the part pressed post selection listeners.
   *
   * @param selectedPart the selected part.
   * @param x the x position.
   * @param y the y position.
   * @param firstClick <b>true</b> if the part was not selected yet.
   * @param doubleClick <b>true</b> if this is a double click.
   */
  protected void notifyPartPressedPostSelectionListeners(IPart selectedPart, int x, int y,
                                                         boolean firstClick, boolean doubleClick) {
    // Runs only after selectPart, and only if no listener vetoed in the pre-selection pass.
    IPartPressedListener[] list = (IPartPressedListener[]) partPressedListeners.getListeners();
    for (int i = 0; i < list.length; i++) {
      try {
        list[i].partPressedPostSelection(selectedPart, x, y, firstClick, doubleClick);
      }
      catch (final RuntimeException e) {
        LOG.error("Part pressed listener notification failed!", e);
      }
    }
  }

  public void addSelectionListener(IPartContainerSelectionListener listener) {
    selectionListeners.addListener(listener);
  }

  public void removeSelectionListener(IPartContainerSelectionListener listener) {
    selectionListeners.removeListener(listener);
  }

  /**
   * Notify the selection listeners.
   */
  protected void notifySelectionListeners() {
    // Listeners get the container and read getSelection themselves.
    IPartContainerSelectionListener[] list = (IPartContainerSelectionListener[])
      selectionListeners.getListeners();
    for (int i = 0; i < list.length; i++) {
      try {
        list[i].selectionChanged(this);
      }
      catch (final RuntimeException e) {
        LOG.error("Selection listener notification failed!", e);
      }
    }
  }

  /**
   * set selection changeable
   */
  public void setSelectionChangeable(final boolean bFlag) {
    bSelectionChangeable = bFlag;
  }

  /**
   * sets model objects as selection
   *
   * @param objects array of objects
   */
  public void setSelectedObjects(final Object[] objects) {
    // Null or empty input clears the selection; listeners are told only if something was selected
    // before.
    if (objects == null || objects.length == 0) {
      setSelection(null);
      return;
    }

    Vector selection = new Vector();
    for (int i = 0; i < objects.length; i++) {
      // Objects without a registered part are skipped; if none match, the selection is cleared.
      IPart part = findPart(objects[i]);
      if (part == null) {
        continue;
      }
      selection.addElement(part);
    }
    if (selection.size() == 0) {
      setSelection(null);
      return;
    }

    IPart[] sel = new IPart[selection.size()];
    selection.copyInto(sel);
    // Unforced, so listeners hear of it only when the selection actually differs.
    setSelection(sel);
  }

  /**
   * enables/disables selection painting in paint()
   */
  public void setShowSelection(final boolean bFlag) {
    showSelection = bFlag;
    repaint();
  }

  /**
   * get flag for paint selection in paint()
   */
  boolean getShowSelection() {
    return showSelection;
  }

  /**
   * @param object
   *
   * @return the part that is associated with the given data model object
   */
  public IPart findPart(final Object object) {
    // The null guard is needed because Hashtable.get throws NullPointerException on a null key.
    return object == null ? null : (IPart) modelToPartMap.get(object);
  }

  /**
   * Returns the live vector, not a copy.
   */
  public Vector getParts() {
    return parts;
  }

  public Object[] getSelectedObjects() {
    // Nothing selected yields null, not an empty array.
    IPart[] partsel = getSelection();
    if (partsel == null) {
      return null;
    }

    Object[] objects = new Object[partsel.length];
    for (int i = 0; i < partsel.length; i++) {
      objects[i] = partsel[i].getModel();
    }
    return objects;
  }

  public Object[] getSelectedObjects(final Class componentType) {
    IPart[] partsel = getSelection();
    if (partsel == null) {
      return null;
    }

    // Array.newInstance builds an array of the requested type so the caller can cast it; a model
    // of another type throws ArrayStoreException.
    Object[] objects = (Object[]) Array.newInstance(componentType, partsel.length);
    for (int i = 0; i < partsel.length; i++) {
      objects[i] = partsel[i].getModel();
    }
    return objects;
  }

  private void setSelection(final IPart[] sel, final boolean forceNotifications) {
    // Only a changed selection is stored and repainted; forceNotifications lets mouse-driven
    // selection notify listeners even when the same parts are chosen again.
    boolean notifySelectionListeners = !equals(selection, sel);
    if (notifySelectionListeners) {
      selection = sel;
      repaint();
    }

    if (forceNotifications || notifySelectionListeners) {
      notifySelectionListeners();
    }
  }

  /**
   * clears selection without notifications
   */
  public void clearSelectionRAW() {
    // Bypasses the listeners, so anything tracking the selection is not told.
    selection = null;
    repaint();
  }

  public void setSelection(IPart[] sel) {
    setSelection(sel, false);
  }

  /**
   * checks if arrays of selected IParts equals
   */
  private boolean equals(IPart[] s1, IPart[] s2) {
    return new Set(s1).equals(new Set(s2));
  }

  public IPart[] getSelection() {
    // The stored array itself; changing its elements alters the selection without a repaint or
    // notification.
    return selection;
  }

  public SelectionMode getSelectionMode() {
    return selectionMode;
  }

  public void setSelectionMode(SelectionMode newSelectionMode) {
    selectionMode = newSelectionMode;
  }

  public void paint(Graphics g) {
    // Drawn before super.paint, so anything super.paint draws covers the lightweight components.
    paintLightweightComponents(g);
    super.paint(g);

    // The overpaint, then the selection marks, then the top layer, so the choose-area markers stay
    // visible over everything.
    if (overpaintProvider != null) {
      overpaintParts(g);
    }

    if (showSelection) {
      paintSelection(g);
    }
    paintTopLayer(g);
  }

  public void print(Graphics g) {
    // Printing goes through paint so printouts include lightweight components, overlays and
    // selection marks.
    this.paint(g);
  }

  /**
   * paint lightweight components
   */
  private void paintLightweightComponents(Graphics g) {
    // Only components meeting the clip are painted; a null clip paints them all.
    Rectangle clip = g.getClipRect();
    // Reverse order puts the earliest-added component on top, matching findLightweightPart, which
    // hits it first.
    for (int i = lightweightComponents.size() - 1; i >= 0; i--) {
      Component comp = (Component) lightweightComponents.elementAt(i);
      Rectangle cr = comp.getBounds();
      if (comp.isVisible() && (clip == null || cr.intersects(clip))) {
        // A translated, clipped copy lets the component paint at its own origin; disposing it in
        // finally releases it even when paint throws.
        Graphics cg = g.create(cr.x, cr.y, cr.width, cr.height);
        cg.setFont(comp.getFont());
        try {
          comp.paint(cg);
        }
        finally {
          cg.dispose();
        }
      }
    }
  }

  private void overpaintParts(Graphics g) {
    for (int i = parts.size() - 1; i >= 0; i--) {
      IPart part = (IPart) parts.elementAt(i);
      if (overpaintProvider.canOverpaint(part)) {
        // Translates into the part's coordinates and back, so overpaintPart draws relative to the
        // part's corner.
        int x = part.getBounds().x;
        int y = part.getBounds().y;
        g.translate(x, y);
        part.overpaintPart(g);
        g.translate(-x, -y);
      }
    }
  }

  private void paintSelection(Graphics g) {
    if (selection == null) {
      return;
    }
    for (int i = 0; i < selection.length; i++) {
      IPart p = selection[i];
      int x = p.getBounds().x;
      int y = p.getBounds().y;
      // The same translate-and-restore pattern as the overpaint, with the selected parts in
      // selection order.
      g.translate(x, y);
      p.paintSelection(g);
      g.translate(-x, -y);
    }
  }

  private void paintTopLayer(Graphics g) {
    // Insertion order, so markers added later are drawn over earlier ones.
    for (int i = 0, m = topLayer.size(); i < m; i++) {
      Component c = (Component) topLayer.elementAt(i);
      Rectangle b = c.getBounds();
      g.translate(b.x, b.y);
      c.paint(g);
      g.translate(-b.x, -b.y);
    }
  }

  public void addToTopLayer(Component comp) {
    topLayer.addElement(comp);
  }

  public void removeFromTopLayer(Component comp) {
    topLayer.removeElement(comp);
  }

  private void addPart(IPart part) {
    parts.addElement(part);
    modelToPartMap.put(part.getModel(), part);
  }

  protected void addImpl(Component comp, Object constraints, int index) {
    if (constraints != LIGTHWEIGHT) {
      // Normal AWT child; an IPart also gets the shared listeners so presses on it reach the
      // selection logic.
      super.addImpl(comp, constraints, index);

      if (comp instanceof IPart) {
        addPart((IPart) comp);

        comp.addMouseListener(partSelectionListener);
        comp.addMouseMotionListener(partMotionListener);
      }
    }
    else {
      // Not passed to super, so the component has no AWT parent; setLightweightParent gives it a
      // reference back to this container.
      lightweightComponents.addElement(comp);

      if (comp instanceof ILightweightComponent) {
        ((ILightweightComponent) comp).setLightweightParent(this);
      }

      if (comp instanceof IPart) {
        final IPart part = (IPart) comp;
        addPart(part);
      }
    }
  }

  public void remove(Component comp) {
    // super.remove only affects AWT children, so lightweight components are removed from
    // lightweightComponents here. A lightweight IPart is also dropped from parts and the map.
    super.remove(comp);
    lightweightComponents.removeElement(comp);

    if (comp instanceof IPart) {
      removePart((IPart) comp);
    }
  }

  public void remove(int index) {
    // Fetched first because the index no longer refers to it after super.remove.
    Component comp = getComponent(index);

    super.remove(index);

    if (comp instanceof IPart) {
      removePart((IPart) comp);
    }
  }

  private void removePart(IPart p) {
    parts.removeElement(p);
    modelToPartMap.remove(p.getModel());
    // Removing any part clears the whole selection, notifying listeners only if something was
    // selected.
    setSelection(null);
  }

  public void removeAll() {
    super.removeAll();
    // super.removeAll knows nothing of lightweight components, so they are cleared here; the top
    // layer is left as it is.
    lightweightComponents.removeAllElements();
    parts.removeAllElements();
    modelToPartMap.clear();
    setSelection(null);
  }

  protected void mousePressedInPart(IPart p, MouseEvent e) {
    if (bSelectionChangeable == false) {
      return;
    }

    // A part that shows its own selection menu consumes the press entirely.
    if (p instanceof IPartSelectionMenu) {
      if (((IPartSelectionMenu) p).showPartSelectionMenu()) {
        return;
      }
    }

    // disable selection of objects not supporting overpaint
    if (overpaintProvider != null && !overpaintProvider.canOverpaint(p)) {
      return;
    }

    // collapsed parts cannot be selected
    IPart selectedPart = p;
    if (selectedPart != null && selectedPart instanceof ICollapseable &&
        ((ICollapseable) selectedPart).isCollapsed()) {
      return;
    }

    // multiple clicks can count also as single clicks if the part is not selected yet
    boolean firstClick = !inSelection(p);
    // Example: double-clicking an unselected part gives firstClick true and doubleClick false; a
    // second click on a selected part with click count 2 gives doubleClick true.
    boolean doubleClick = firstClick ? false : e.getClickCount() >= 2;

    // Selection and the post-selection notification happen only if no listener vetoed.
    if (notifyPartPressedPreSelectionListeners(selectedPart, e.getX(), e.getY(), firstClick, doubleClick)) {
      selectPart(p);

      notifyPartPressedPostSelectionListeners(selectedPart, e.getX(), e.getY(), firstClick, doubleClick);
    }
  }

  /**
   * @param p IPart
   *
   * @return <code>true</code> if the given part is currently selected
   */
  private boolean inSelection(final IPart p) {
    if (selection == null) {
      return false;
    }

    // Menu parts are matched by their model's registered part, so the part recorded in the map for
    // the same model counts as selected.
    if (p instanceof IPartSelectionMenu) {
      Object o = p.getModel();
      IPart part = findPart(o);

      for (int i = 0; i < selection.length; i++) {
        if (part == selection[i]) {
          return true;
        }
      }
    }
    else {
      for (int i = 0; i < selection.length; i++) {
        if (p == selection[i]) {
          return true;
        }
      }
    }
    return false;
  }

  protected void selectPart(final IPart p) {
    // SINGLE replaces the selection with a forced notification; other modes toggle p and ignore
    // null, so clicking empty space keeps a multi-selection.
    if (selectionMode == SelectionMode.SINGLE) {
      selectSingle(p);
    }
    else {
      if (p != null) {
        toggleSelection(p);
      }
    }
  }

  private void selectSingle(final IPart p) {
    if (p != null) {
      setSelection(new IPart[] {p}, true);
    }
    else {
      setSelection(null, true);
    }
  }

  private void toggleSelection(final IPart p) {
    IPart[] sel = getSelection();

    // null-check
    if (sel == null) {
      // With nothing selected, toggling starts a single-part selection.
      selectSingle(p);
      return;
    }

    // check if selected
    boolean isSelected = false;

    IPart part;
    // A menu part is swapped for the part registered under its model, so the toggle acts on the
    // part stored in the selection.
    if (p instanceof IPartSelectionMenu) {
      Object o = p.getModel();
      part = findPart(o);
    }
    else {
      part = p;
    }

    // toggle selection
    final Vector selection = new Vector(sel.length + 1);

    // Example: with [A,B] selected, toggling B leaves [A], and toggling C gives [A,B,C].
    for (int i = 0; i < sel.length; i++) {
      IPart sp = sel[i];
      if (sp != part) {
        selection.addElement(sp);
      }
      else {
        isSelected = true;
      }
    }

    if (!isSelected) {
      selection.addElement(part);
    }

    IPart[] newSelection = new IPart[selection.size()];
    selection.copyInto(newSelection);

    // Forced, so a mouse toggle always notifies listeners.
    setSelection(newSelection, true);
  }
}
