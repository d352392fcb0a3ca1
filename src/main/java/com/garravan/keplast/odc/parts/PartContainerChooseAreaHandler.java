package com.garravan.keplast.odc.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.panels.components.Cross;
import com.garravan.keplast.odc.panels.components.Rect;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The class <code>PartContainerChooseAreaHandler</code> lets the user choose a
 * rectangular area in a part container.
 *
 */
public class PartContainerChooseAreaHandler {

  /**
   * The container containing the components.
   */
  private PartContainer container;

  /**
   * <b>true</b> if this handler is enabled.
   */
  private boolean enabled;

  /**
   * The start point.
   */
  private Point startPoint;

  /**
   * The end point.
   */
  private Point endPoint;

  /**
   * The start pointer.
   */
  private Component start;

  /**
   * The end pointer.
   */
  private Component end;

  /**
   * The area;
   */
  private Component area;

  /**
   * Creates a new area chooser.
   *
   * @param container the container and parent of this handler.
   */
  public PartContainerChooseAreaHandler(PartContainer container) {
    this.container = container;
  }

  /**
   * Sets whether to enable this chooser.
   *
   * @param enabled <b>true</b> to enable this chooser.
   */
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Test if this handler is enabled.
   *
   * @return <b>true</b> if enabled.
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * Handles mouse pressed events.
   *
   * @param p the point.
   */
  void mousePressed(final Point p) {
    // When disabled, every event is ignored and partial state is kept until clear() is called.
    if (!enabled) {
      return;
    }
    // The first press sets the anchor. Later presses move the end point against that same anchor
    // until clear().
    if (startPoint == null) {
      setStartPoint(p);
    }
    else {
      updateArea(p);
    }
  }

  /**
   * Handles mouse dragged events.
   *
   * @param p the point.
   */
  void mouseDragged(final Point p) {
    if (!enabled) {
      return;
    }
    updateArea(p);
  }

  /**
   * Handles mouse released events.
   *
   * @param p the point.
   */
  void mouseReleased(final Point p) {
    if (!enabled) {
      return;
    }
    // A press alone does not report an area. At least one drag or second press must have set an
    // end point first.
    if (endPoint != null) {
      updateArea(p);
      // Reported on every qualifying release. State is not reset, so a further drag extends the
      // same area.
      container.areaChosen(this.startPoint, this.endPoint);
    }
  }

  /**
   * Sets the start point (first pointer).
   *
   * @param position the position.
   */
  private void setStartPoint(final Point position) {
    startPoint = position;
    start = createPointer(position);
  }

  /**
   * Create a pointer component.
   *
   * @param position the position.
   *
   * @return the component
   */
  private Component createPointer(final Point position) {
    final int size = 16;
    final int rectWidth = size;
    final int rectHeight = size;
    // Marker is centered on the point. For example, for (100,50) with size 16 the bounds are
    // (92,42,16,16).
    final Rectangle rect = new Rectangle(position.x - rectWidth / 2,
                                         position.y - rectHeight / 2,
                                         rectWidth, rectHeight
        );
    final Component component = new Cross(true);
    component.setBounds(rect);
    component.setForeground(IColors.SELECTION);
    // Markers live in the container's top layer and are painted over all parts.
    container.addToTopLayer(component);
    container.repaint();
    return component;
  }

  /**
   * Sets the end point.
   *
   * @param p the point.
   */
  private void setEndPoint(final Point p) {
    if (end != null) {
      // Only one end marker exists at a time. The previous one is removed before the new one is
      // created.
      container.removeFromTopLayer(end);
    }
    endPoint = p;
    end = createPointer(p);
  }

  /**
   * Updates the choose area.
   *
   * @param position the position.
   */
  private void updateArea(final Point position) {
    // Sets endPoint first, because the rectangle below reads it. A non-null startPoint is
    // required.
    setEndPoint(position);
    if (area != null) {
      container.removeFromTopLayer(area);
    }

    final int x = Math.min(startPoint.x, endPoint.x);
    final int y = Math.min(startPoint.y, endPoint.y);
    // Plus one makes the rectangle include both end pixels. For example, x 10 to 14 gives width 5,
    // and equal points give 1x1.
    final int width = Math.abs(startPoint.x - endPoint.x) + 1;
    final int height = Math.abs(startPoint.y - endPoint.y) + 1;
    final Rectangle rect = new Rectangle(x, y, width, height);
    area = new Rect();
    area.setForeground(IColors.SELECTION);
    area.setBounds(rect);
    container.addToTopLayer(area);
    container.repaint();
  }

  /**
   * Clears the area handler.
   */
  public void clear() {
    // Resets all state and removes every marker, so the next press starts a new area.
    startPoint = null;
    endPoint = null;
    if (start != null) {
      container.removeFromTopLayer(start);
      start = null;
    }
    if (end != null) {
      container.removeFromTopLayer(end);
      end = null;
    }
    if (area != null) {
      container.removeFromTopLayer(area);
      area = null;
    }
    container.repaint();
  }

}
