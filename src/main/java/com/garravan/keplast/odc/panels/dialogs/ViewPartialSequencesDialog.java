/*
 * Lets the user choose at most one partial sequence for the graph panel to show, or none. buildUI
 * fills a scrollable grid with a label and a checkbox-styled radio button for each sequence name,
 * plus a final none row, all in one boolean group. Each button's listener rewrites the shared
 * currentState set. Pressing option 0 compares that set with the view settings' shown set and, if
 * they differ, stores it and lays out the graph again. Every accepted option restores the panel's
 * handler.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvRadioButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.utils.GridBagHelper;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.Set;

import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

public class ViewPartialSequencesDialog extends KvDialog {

  private IGraphPanel graphPanel;
  /**
   * Names picked in the dialog; it starts from the view settings and every button's listener
   * rewrites it.
   */
  private Set currentState;

  public ViewPartialSequencesDialog(IGraphPanel graphPanel) {
    super(1,
          graphPanel.getMessageProvider().getString("ViewPartialSequencesDialog.Title"),
          true);

    this.graphPanel = graphPanel;
    currentState = new Set(graphPanel.getViewSettings().getShownPartialSequences());
    buildUI();
    setDialogInfoInterface(new KvDialogInfoInterface() {
      public boolean getPressedOption(int button) {
        boolean result = true;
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


  protected void buildUI() {
    KvPanel container = new KvPanel();

    fill(container, graphPanel.getSequenceNames());
    
    KvScrollPanel scrollPanel = new KvScrollPanel(container);
    scrollPanel.showScrollbars(true);
    getContent().add(scrollPanel);
    pack();
  }

  private void fill(KvPanel container, String[] sequenceNames) {
    // Names that have a begin marker in the graph; buttons for any other name are disabled.
    Set markers = getDefinedPartialSequences();
    container.setLayout(new GridBagLayout());
    GridBagHelper helper = new GridBagHelper(container);
    KvBooleanGroup group = new KvBooleanGroup();
    // Becomes true once any listed sequence is shown.
    boolean enabled = false;
    for(int i = 0; i < sequenceNames.length; i++) {
      String name = sequenceNames[i];
      boolean shown = graphPanel.getViewSettings().isPartialSequenceShown(name);
      if(shown) {
        enabled = true;
      }
      addButton(helper, group, name, name, shown,
        markers.contains(name));
    }
    // the "none" entry is selected when no partial sequence is shown
    addButton(helper, group, null, null, !enabled, true);
  }

  private void addButton(GridBagHelper helper, KvBooleanGroup group,
                         String name, String id, boolean show, boolean enabled) {
    IMessageProvider provider = graphPanel.getMessageProvider();
    String sequenceName;
    // A null name marks the none row, whose text comes from the dialog's own messages rather than
    // from the core partial sequence names.
    if(name != null) {
      sequenceName = graphPanel.getCoreMessageProvider().getPartialSequenceName(name);
    } else {
      sequenceName = graphPanel.getMessageProvider().getString("PartialSequence.None");
    }
    String text = provider.getString("ViewPartialSequencesDialog.Label", sequenceName);
    KvLabel label = new KvLabel(text);
    helper.addLeftAligned(label, 0.5f, false);
    KvRadioButton enableButton = new KvRadioButton();
    enableButton.setRenderAsCheckbox(true);
    enableButton.setPreferredSize(IPlastConstants.iDEF_CHECKBOX_SIZE,
                                  IPlastConstants.iDEF_CHECKBOX_SIZE);
    enableButton.setBooleanGroup(group);
    enableButton.setState(show);
    enableButton.setEnabled(enabled);
    helper.addCentered(enableButton, 0.1f, true);
    helper.setInset(enableButton, 1, 1);
    // The label and the listener take separate arguments: name picks the display text, and id is
    // the value the listener stores.
    enableButton.addItemListener(new SetShowPartialSequenceListener(currentState, id));
  }

  private Set getDefinedPartialSequences() {
    Set table = new Set();
    MarkerBegin[] markers = graphPanel.getGraph().extractMarkers();
    for(int i = 0; i < markers.length; i++) {
      MarkerBegin marker = markers[i];
      table.add(marker.getName());
    }
    return table;
  }

  private final static class SetShowPartialSequenceListener implements ItemListener {

    private final Set state;
    private final String name;

    SetShowPartialSequenceListener(Set state, String name) {
      this.state = state;
      this.name = name;
    }

    public void itemStateChanged(ItemEvent e) {
      // Clearing first keeps at most one name; a SELECTED event on a named button adds it, and any
      // other event leaves the set empty.
      state.clear();
      if(e.getStateChange() == ItemEvent.SELECTED && name != null) {
        state.add(name);
      }
    }
  }

  protected boolean okPressed() {
    if(hasChanged()) {
      apply();
    }
    return true;
  }

  protected boolean hasChanged() {
    Set previousState = graphPanel.getViewSettings().getShownPartialSequences();
    // Different sizes mean a change; with equal sizes, a previous name missing from currentState
    // also means a change, e.g. {A} against {B}.
    if(previousState.size() != currentState.size()) {
      return true;
    }
    for(Enumeration it = previousState.elements(); it.hasMoreElements(); ) {
      String name = (String)it.nextElement();
      if(!currentState.contains(name)) {
        return true;
      }
    }
    return false;
  }

  protected void apply() {
    // Hands currentState to the view settings, then lays out the graph again so that it reflects
    // the new choice.
    graphPanel.getViewSettings().setShownPartialSequences(currentState);
    graphPanel.layoutGraph(true);
  }
}
