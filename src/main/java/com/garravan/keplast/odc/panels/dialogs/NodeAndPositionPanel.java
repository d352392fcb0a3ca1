/*
 * Shows one check position of a ChangeCheckPositionDialog as a row with a node label, an editable
 * position field with its unit, and buttons to pick another node or remove the current one. The
 * caller builds the widgets with buildUI, then wires them with addListeners, then refreshes text
 * and enablement with updateFields. Editing the field converts the typed value to the PLC value of
 * the node's target variable and asks the node's aggregate for a position index. The result goes
 * to the owner as a new CheckPosition through replaceConditionWith. Selecting and removing nodes
 * is handed to the owner as well.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.espresso.awt.border.KvLineBorder;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.general.util.SimpleVisiChangedEvent;
import com.garravan.keplast.odc.IEditorUserLevels;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.tooltips.ToolTipTextProvider;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class NodeAndPositionPanel extends KvPanel {
  private ChangeCheckPositionDialog owner;
  private IGraphPanel               graphPanel;
  /**
   * When true, updateFields keeps the select and remove buttons disabled, but the position field
   * stays editable once a check position is set.
   */
  private boolean                   nodeReadOnly;

  private KvLabel                   name;

  private KvButton                  selectButton;
  private KvButton                  removeButton;
  private KvNumFieldStd             position;
  private KvLabel                   unit;

  /**
   * The current check position, or null when no node is assigned; the text listener replaces it on
   * each accepted edit, so the remove button always passes the latest instance.
   */
  private CheckPosition             checkPosition;

  /**
   * Only stores references; no widgets exist until buildUI runs.
   */
  public NodeAndPositionPanel(ChangeCheckPositionDialog owner, CheckPosition checkPosition, IGraphPanel graphPanel, boolean nodeReadOnly) {
    this.owner = owner;
    this.checkPosition = checkPosition;
    this.graphPanel = graphPanel;
    this.nodeReadOnly = nodeReadOnly;
  }

  /**
   * Lays out three grid columns: captions on the left, the name and the position field in the
   * centre, and the button pair above the unit label on the right. Each column has two rows, so
   * the Node row and the Position row line up; components are added in row order, which the grid
   * uses to place them.
   */
  public void buildUI() {
    KvLineBorder border = new KvLineBorder(Color.white);
    border.setSides(false, false, true, false);
    border.setInnerInsets(PlastConstants.iGAP_FIELD, 0, PlastConstants.iGAP_FIELD, 0);

    KvPanel panelLeft = new KvPanel(new KvsGridLayout(2, 1, PlastConstants.iGAP_FIELD, PlastConstants.iGAP_FIELD));
    KvPanel panelCenter = new KvPanel(new KvsGridLayout(2, 1, PlastConstants.iGAP_FIELD, PlastConstants.iGAP_FIELD));
    KvPanel panelRight = new KvPanel(new KvsGridLayout(2, 1, PlastConstants.iGAP_FIELD, PlastConstants.iGAP_FIELD));

    KvPanel panelButtons = new KvPanel(new KvsGridLayout(1, 2, PlastConstants.iGAP_FIELD, PlastConstants.iGAP_FIELD));

    IMessageProvider provider = graphPanel.getMessageProvider();

    KvLabel label = new KvLabel(provider.getString("ChangeNodeAndPositionDialog.Node"));
    label.setJustification(32);
    panelLeft.add(label);

    name = new KvLabel("");
    name.setJustification(32);
    panelCenter.add(name);

    // The anonymous subclass keeps the button's own preferred width but forces the standard line
    // height, so the buttons match the height of the field rows.
    selectButton = new KvsButton() {
      public Dimension getPreferredSize() {
        Dimension dimSize = super.getPreferredSize();
        dimSize.height = IPlastConstants.iDEF_LINE_HEIGHT;
        return dimSize;
      }
    };

    selectButton.setIconName(IODCEditorImages.SELECT_NODE_BUTTON);
    panelButtons.add(selectButton);

    removeButton = new KvsButton() {
      public Dimension getPreferredSize() {
        Dimension dimSize = super.getPreferredSize();
        dimSize.height = IPlastConstants.iDEF_LINE_HEIGHT;
        return dimSize;
      }
    };

    removeButton.setIconName(IODCEditorImages.REMOVE_START_CONDITION_BUTTON);
    panelButtons.add(removeButton);

    label = new KvLabel(provider.getString("ChangeNodeAndPositionDialog.Position"));
    label.setJustification(32);
    panelLeft.add(label);

    position = new KvNumFieldStd();
    position.setEditable(true);
    panelCenter.add(position);

    panelRight.add(panelButtons);
    unit = new KvLabel();
    unit.setJustification(32);
    panelRight.add(unit);

    // Pre-fills the value and unit when a position exists; updateFields overwrites them in both
    // the set and unset cases.
    if (checkPosition != null) {
      position.setValue(checkPosition.getDisplayPosition());
      unit.setText(checkPosition.getUnit());
    }

    KvPanel panelWrap = new KvPanel(new BorderLayout(PlastConstants.iGAP_FIELD, 0));
    panelWrap.add(panelLeft, BorderLayout.WEST);
    panelWrap.add(panelCenter, BorderLayout.CENTER);
    panelWrap.add(panelRight, BorderLayout.EAST);
    panelWrap.setBorder(border);
    add(panelWrap, BorderLayout.NORTH);
  }

  /**
   * Must run after buildUI, because it attaches to selectButton, removeButton and position, which
   * stay null until then.
   */
  public void addListeners() {
    selectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The dialog is closed first, and only then is the owner asked to start node selection.
        owner.close();
        owner.selectNode();
      }
    });

    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Passes the current check position; updateFields enables this button only when that
        // position is not null.
        owner.removeNode(checkPosition);
      }
    });

    position.addTextListener(new TextListener() {
      public void textValueChanged(TextEvent e) {
        KvNumFieldStd field = (KvNumFieldStd) e.getSource();
        // The field holds the value in display units, not PLC units.
        double d = field.getDoubleValue();

        if (checkPosition != null) {
          // Skips the update when the typed value equals the stored physical position, so no new
          // CheckPosition is created for an unchanged value.
          if (checkPosition.getPhysicalPosition() != d) {
            KVariable variable = checkPosition.getNode().getConditionAction().getTargetValue();

            if (variable != null) {
              // Converts from display units to PLC units through the node's target variable;
              // without a variable the displayed value is used as it is.
              d = ((Number) variable.convertDisplayedValueToPlcValue(new Double(d))).doubleValue();
            }

            // The aggregate maps the PLC value to a position index, and the new CheckPosition
            // keeps both the index and the converted value.
            int i = checkPosition.getNode().getAggregate().toPosition(d);
            checkPosition = new CheckPosition(checkPosition.getNode(), i, d);
            owner.replaceConditionWith(checkPosition);
          }
        }
      }
    });
  }

  /**
   * Select needs a writable node and at least one selectable node from the owner, remove needs a
   * writable node and a set position, and the field needs a set position.
   */
  public void updateFields() {
    selectButton.setEnabled(!(this.nodeReadOnly) && owner.getSelectableNodes().size() > 0);

    boolean isSet = checkPosition != null;
    position.setEnabled(isSet);
    removeButton.setEnabled(!(this.nodeReadOnly) && isSet);

    // With no position, shows the no-node text, zeroes the field and clears the unit.
    if (!isSet) {
      name.setText(graphPanel.getMessageProvider().getString("ChangeNodeAndPositionDialog.NoNode"));
      position.setValue(0.0);
      unit.setText("");
      repaint();
    } else {
      ToolTipTextProvider provider = new ToolTipTextProvider(graphPanel.getMessageProvider(), graphPanel
          .getCoreMessageProvider());
      name.setText(provider.getText(checkPosition.getNode()));

      IProvideConditionAction conditionAction = checkPosition.getNode().getConditionAction();
      KVariable variable = conditionAction.getTargetValue();
      // Binds the field to the node's target variable and copies that variable's digit format onto
      // the field, so the field's input format follows the variable.
      position.getVisiController().init(variable);
      position.setInputLevel(IEditorUserLevels.LEVEL_CHECK_CONDITION_VALUE);
      position.setPostComma(variable.getPostKomma());
      position.setPreComma(variable.getPreKomma());

      // The plausibility limits are the aggregate's minimum and maximum physical positions,
      // converted into display units before the field receives them.
      Number[] ranges = new Number[] { new Double(conditionAction.getAggregate().getMinimumPhysicalPosition()),
          new Double(conditionAction.getAggregate().getMaximumPhysicalPosition()) };
      ranges = PositionPlausExtractor.convertRangesToDisplayedValue(ranges, conditionAction.getTargetValue());
      position.setPlausibilityRanges(ranges);
      // Fires a visibility-changed event at the field after its settings have been changed.
      position.visibilityChanged(new SimpleVisiChangedEvent());
    }
  }
}
