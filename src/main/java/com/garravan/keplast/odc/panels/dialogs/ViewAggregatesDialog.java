/*
 * Lets the user hide single aggregates and collapse aggregate sets of the graph panel. Edits go
 * into a private AggregateViewSettings snapshot, not into the aggregates themselves. The
 * constructor gathers the aggregates with safety-relevant actions, then builds a scrollable
 * container: GraphBuilder draws the header, a hide toggle sits under each aggregate and a framed
 * collapse toggle sits under each set. The toggle listeners call setVisible and setCollapsed,
 * which update the snapshot and re-sync the buttons. Pressing option 0 compares the snapshot with
 * the live state and applies it, and every accepted option restores the panel's handler.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvToggleButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.widgets.KvsToggleButton;
import com.garravan.keplast.odc.AggregateImageProvider;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.AggregateSet;
import com.garravan.keplast.odc.model.core.AggregateSetEnumeration;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.sequence.IViewSettings;
import com.garravan.keplast.odc.panels.sequence.builder.GraphBuilder;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.odc.utils.Set;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

public class ViewAggregatesDialog extends KvDialog {

  /**
   * Gap in pixels between an aggregate's header and its hide button, and between the button rows.
   */
  private static final int INDENT = 6;
  private static final int BUTTON_WIDTH  = 40;
  private static final int BUTTON_HEIGHT = 40;

  private IGraphPanel graphPanel;
  private AggregateViewSettings settings;
  /**
   * Hide toggle for each aggregate, keyed by the Aggregate and read back through getVisibleButton.
   */
  private Hashtable visibleButtons;
  /**
   * Collapse toggle for each AggregateSet, keyed by the set.
   */
  private Hashtable collapseButtons;
  /**
   * Aggregates whose hide button stays disabled and which updateButtons never touches.
   */
  private Set aggregatesWithSafetyRelevantActions;

  public ViewAggregatesDialog(IGraphPanel graphPanel) {
    super(1,
          graphPanel.getMessageProvider().getString("ViewAggregatesDialog.Title"),
          true);

    this.graphPanel = graphPanel;
    // The settings and the safety set must exist before buildUI runs, because buildButtons and
    // updateButtons read both.
    settings = new AggregateViewSettings(graphPanel.getAggregates());
    aggregatesWithSafetyRelevantActions = extractAggregates();
    buildUI();
    setDialogInfoInterface(new KvDialogInfoInterface() {
      public boolean getPressedOption(int button) {
        boolean result = true;
        // Only option 0 applies the edits; any other option skips them but still restores the
        // handler, because result stays true.
        if(button == 0) {
          result = okPressed();
        }
        if(result) {
          restoreGraph();
        }
        return result;
      }
    });
  }

  protected void restoreGraph() {
    HandlerSupport.restoreHandler(graphPanel);
  }

  private Set extractAggregates() {
    Set set = new Set();
    Aggregate[] aggregates = graphPanel.getAggregates();
    for(int i = 0; i < aggregates.length; i++) {
      Aggregate aggregate = aggregates[i];
      if(aggregate.hasSafetyRelevantAction()) {
        set.add(aggregate);
      }
    }
    return set;
  }

  protected void buildUI() {
    PartContainer container = new PartContainer();
    container.setShowSelection(false);
    container.setSelectionChangeable(false);

    // The header layout supplies the aggregate and track bounds that the buttons are placed
    // against.
    LayoutManager manager = buildHeader(container);
    buildButtons(container, manager);

    KvScrollPanel scrollPanel = new KvScrollPanel(container);
    scrollPanel.showScrollbars(true);
    getContent().add(scrollPanel);
    pack();

    final int BORDER_WIDTH = 32;
    // One scroll unit moves by one aggregate's total width, and one block moves by the dialog
    // width less the border allowance.
    scrollPanel.getHScrollbar().setUnitIncrement(manager.getAggregateTotalWidth());
    scrollPanel.getHScrollbar().setBlockIncrement(getSize().width - BORDER_WIDTH);

    // When the content is wider than the dialog minus the border allowance, a horizontal scrollbar
    // appears, so the dialog grows by the scrollbar's height to make room for it.
    if(getSize().width < container.getPreferredSize().width + BORDER_WIDTH) {
      int height = scrollPanel.getHScrollbar().getPreferredSize().height;
      Dimension size = getSize();
      size.height += height;
      setSize(size);
    }
  }

  protected LayoutManager buildHeader(PartContainer container) {
    GraphBuilder builder = new GraphBuilder(new AggregateImageProvider());

    // The header works on a clone, so resetting the width and scaling here does not change the
    // panel's own view settings object.
    IViewSettings viewSettings = (IViewSettings)graphPanel.getViewSettings().clone();
    viewSettings.setAggregateWidth(viewSettings.getDefaultAggregateWidth());
    viewSettings.setHorizontalScaling(0);
    builder.setViewSettings(viewSettings);
    builder.setAggregates(graphPanel.getAggregates());
    builder.setAggregatePanel(container);
    builder.setMessageProvider(graphPanel.getMessageProvider());
    builder.setCoreMessageProvider(graphPanel.getCoreMessageProvider());
    builder.setSequence((Sequence)graphPanel.getGraph().getRoot());
    builder.setSequencePanelSize(100, 100, 20);
    return builder.buildAggregates();
  }

  protected void buildButtons(PartContainer container, LayoutManager manager) {
    visibleButtons = new Hashtable();
    collapseButtons = new Hashtable();

    // Base container height of 98, grown by BUTTON_HEIGHT + INDENT = 46 to 144 when any aggregate
    // set exists; it overrides the preferred height at the end.
    int buttonHeight = 98;
    Aggregate[] aggregates = graphPanel.getAggregates();
    int topDelta = INDENT;

    for(int i = 0; i < aggregates.length; i++) {
      Aggregate aggregate = aggregates[i];
      Rectangle bounds = manager.getBounds(aggregate);
      // Centres the 40-pixel button under the aggregate: a header at x 200 with width 100 gives
      // left 230.
      int left = bounds.x + (bounds.width - BUTTON_WIDTH) / 2;
      int top = bounds.y + bounds.height + topDelta;
      KvsToggleButton button = new KvsToggleButton();
      button.setIconName(IODCEditorImages.HIDE_AGGREGATE_BUTTON);
      button.setBounds(new Rectangle(left, top, BUTTON_WIDTH, BUTTON_HEIGHT));
      // Safety-relevant or read-only aggregates get a button that stays disabled, since
      // updateButtons skips them.
      button.setEnabled(!aggregatesWithSafetyRelevantActions.contains(aggregate) &&
                        !aggregate.hasReadOnlyActions());
      // A pressed button means hidden, matching SetVisibleListener.
      button.setState(!aggregate.isVisible());
      button.addItemListener(new SetVisibleListener(aggregate));
      container.add(button);
      visibleButtons.put(aggregate, button);
    }
    // Moves the collapse row below the hide row: 6 + 40 + 6 = 52 pixels under the header.
    topDelta += BUTTON_HEIGHT + INDENT;

    AggregateSetEnumeration it = new AggregateSetEnumeration(aggregates);
    boolean hasAggregateSets = it.hasMoreElements();
    if(hasAggregateSets) {
      buttonHeight += BUTTON_HEIGHT + INDENT;
    }
    while(it.hasMoreElements()) {
      AggregateSet set = it.nextAggregateSet();
      Rectangle bounds = getBounds(manager, set);
      int left = bounds.x + (bounds.width - BUTTON_WIDTH) / 2;
      int top = bounds.y + bounds.height + topDelta;
      KvsToggleButton button = new KvsToggleButton();
      button.setIconName(IODCEditorImages.COLLAPSE_AGGREGATES_BUTTON);
      button.setState(set.isCollapsed());
      button.setBounds(new Rectangle(left, top, BUTTON_WIDTH, BUTTON_HEIGHT));
      button.addItemListener(new SetCollapseListener(set));
      container.add(button);

      // Frame around the set's tracks; paint fills 2-pixel strips on the left, right and bottom
      // edges in the track header colour.
      KvPanel panelBorder = new KvPanel() {
        public void paint(Graphics g) {
          super.paint(g);
          Rectangle bounds = getBounds();
          g.setColor(IColors.TRACK_HEADER);
          g.fillRect(0, 0, 2, bounds.height);
          g.fillRect(bounds.width - 2, 0, 2, bounds.height);
          g.fillRect(0, bounds.height - 2, bounds.width, bounds.height);
        }
      };
      panelBorder.setBounds(bounds.x, bounds.y, bounds.width,
                            top + BUTTON_HEIGHT + INDENT);
      container.add(panelBorder);

      collapseButtons.put(set, button);
    }

    // A second pass re-syncs every unlocked hide button with the settings, which disables the
    // buttons of aggregates in collapsed sets.
    for(int i = 0; i < aggregates.length; i++) {
      Aggregate aggregate = aggregates[i];
      updateButtons(aggregate);
    }

    Dimension size = container.getPreferredSize();
    size.height = buttonHeight;
    container.setPreferredSize(size);
  }

  /**
   * Covers the tracks of all aggregates in the set, using inclusive right edges: tracks at 10 with
   * width 50 and at 60 with width 40 give x 10 and width 90. The vertical extent comes from the
   * first aggregate, so the set must not be empty.
   */
  private Rectangle getBounds(LayoutManager manager, AggregateSet set) {
    Aggregate[] aggregates = set.getAggregates();
    Aggregate aggregate = aggregates[0];
    int left = manager.getTrackLeft(aggregate);
    int right = left + manager.getTrackWidth(aggregate) - 1;
    for(int i = 1; i < aggregates.length; i++) {
      int l = manager.getTrackLeft(aggregates[i]);
      int r = l + manager.getTrackWidth(aggregates[i]) - 1;
      left = Math.min(left, l);
      right = Math.max(right, r);
    }
    int top = manager.getBounds(aggregate).y;
    int height = manager.getBounds(aggregate).height;

    return new Rectangle(left, top, right - left + 1, height);
  }

  protected boolean okPressed() {
    // Built from the aggregates' current state, so equal settings mean nothing was edited and the
    // graph is left untouched.
    AggregateViewSettings oldSettings = new AggregateViewSettings(graphPanel.getAggregates());
    if(oldSettings.equals(settings)) {
      return true;
    }
    // Enablement changes go through the command stack as one command that holds both the new and
    // the old settings; changes to visibility or collapse alone are applied directly and the graph
    // is laid out again.
    if(settings.hasEnablementChanged(oldSettings)) {
      graphPanel.getCommandStack().execute(
        new ApplyAggregateViewSettingsCommand(graphPanel, settings, oldSettings));
    } else {
      settings.apply();
      graphPanel.layoutGraph(true);
    }
    return true;
  }

  protected KvToggleButton getVisibleButton(Aggregate aggregate) {
    return (KvToggleButton)visibleButtons.get(aggregate);
  }

  private void updateButtons(Aggregate aggregate) {
    // Buttons of locked aggregates keep the state set when they were built.
    if(aggregatesWithSafetyRelevantActions.contains(aggregate) ||
       aggregate.hasReadOnlyActions()) {
      return;
    }
    KvToggleButton button = getVisibleButton(aggregate);
    // An aggregate in a collapsed set cannot be hidden on its own, so its button is disabled.
    button.setEnabled(!settings.isCollapsed(aggregate));
    button.setState(!settings.isVisible(aggregate));
    button.repaint();
  }

  protected void setCollapsed(AggregateSet set, boolean collapsed) {
    settings.setCollapsed(set, collapsed);
    Aggregate[] aggregates = set.getAggregates();
    for(int i = 0; i < aggregates.length; i++) {
      Aggregate aggregate = aggregates[i];
      // Collapsing forces each member visible, so a collapsed set never holds hidden members;
      // expanding keeps their current visibility.
      if(collapsed) {
        settings.setVisible(aggregate, true);
      }
      updateButtons(aggregate);
    }
  }

  protected void setVisible(Aggregate aggregate, boolean visible) {
    settings.setVisible(aggregate, visible);
    // Hiding also clears enablement, while setEnabled forces visibility on, so these methods never
    // leave an aggregate hidden but enabled.
    if(!visible) {
      settings.setEnabled(aggregate, false);
    }
    updateButtons(aggregate);
  }

  protected void setEnabled(Aggregate aggregate, boolean enabled) {
    settings.setEnabled(aggregate, enabled);
    if(enabled) {
      settings.setVisible(aggregate, true);
    }
    updateButtons(aggregate);
  }

  private class SetVisibleListener implements ItemListener {
    private Aggregate aggregate;

    public SetVisibleListener(Aggregate aggregate) {
      this.aggregate = aggregate;
    }

    public void itemStateChanged(ItemEvent e) {
      // a pressed button means "hidden"
      setVisible(aggregate, e.getStateChange() == ItemEvent.DESELECTED);
    }
  }

  private class SetCollapseListener implements ItemListener {
    private AggregateSet set;

    public SetCollapseListener(AggregateSet set) {
      this.set = set;
    }

    public void itemStateChanged(ItemEvent e) {
      // A pressed collapse button means the set is collapsed.
      setCollapsed(set, e.getStateChange() == ItemEvent.SELECTED);
    }
  }
}
