/*
 * Edits the warning side of an SPC monitoring setup pane: each change in the inherited tolerance,
 * limit, activation and action widgets is written to the currently selected SpcListNode, and
 * valueChanged copies a newly selected node back into those widgets. Limits are converted between
 * displayed and PLC units through the node's KVariable, and any limit at or above
 * HmiPdpService.INACTIVE is held at exactly INACTIVE. The last tolerance and standard-deviation
 * choices are kept in static fields, so setDefault applies them on every pane instance and for
 * every node.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kvs.keplast.spc.model.SpcListNode;
import com.garravan.kemro.kvs.pdp.common.ListNode;
import com.garravan.kemro.kvs.widgets.KvsAbstractSelectList;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.KChangeEvent;
import com.garravan.util.MultiResourceBundle;

import espial.awt.EComboListBox;
import espial.awt.guidef.BooleanDef;
import espial.awt.guidef.ComboBoxDef;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pane containing all warning relevant GUI parts.
 */
public class SetupWarnMonitoringPane extends AbstractSetupMonitoringPane
{

  /// set default percentage tolerance limit; static to keep changes for all nodes  
  private static double defaultPercTol = 10;
  /// set default standard deviation tolerance limit; static to keep changes for all nodes  
  private static int defaultStdDevTolIdx = 1;

  /**
   * Constructor.
   * @param propFile resource bundle
   * @param actionVarConfigName action variable configuration name
   */
  public SetupWarnMonitoringPane(String propFile, String actionVarConfigName)
  {
    // The inherited widgets must exist before the listeners below are attached to them.
    super(propFile, actionVarConfigName);
    super.tolInput.addVirtualKeyboardListener(new KvVirtualKeyboardListener()
    {
      public void stateChanged(KChangeEvent e)
      {
        // Only the tolerance value entered through the virtual keyboard is remembered as the new
        // default.
        defaultPercTol = tolInput.getDoubleValue();
      }
    });
    ((ComboBoxDef) super.stdDevListInput).addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Whatever the user picks in the list becomes the index that setDefault selects next time.
        defaultStdDevTolIdx = ((EComboListBox) stdDevListInput).getSelectedIndex();
      }
    });
  }

  /**
   * The warning monitoring activation has changed.
   * @param state activation state
   */
  protected void monActivationChanged(boolean state)
  {
    // The base class handles the widget side first, so the pane reacts even when no node is
    // selected.
    super.monActivationChanged(state);
    SpcListNode node = getSelectedNode();
    if (node == null)
    {
      return;
    }
    node.setWarnMonActive(state);
  }

  /**
   * The warning limit has changed.
   */
  protected void lowerLimitChanged(Object source)
  {
    SpcListNode node = getSelectedNode();
    if (node == null)
    {
      return;
    }
    // The displayed value is converted to PLC units through the node's variable, which needs the
    // SpcListNode to also be a ListNode.
    node.setLowerWarnLimit(((Number) ((ListNode) node).getVariable().convertDisplayedValueToPlcValue(source)).doubleValue());
    // A value above INACTIVE is clamped down to INACTIVE, so every stored value at or above it is
    // exactly INACTIVE, the value valueChanged shows unchanged.
    if (node.getLowerWarnLimit() > HmiPdpService.INACTIVE)
    {
      node.setLowerWarnLimit(HmiPdpService.INACTIVE);
    }
  }

  /**
   * The warning limit has changed.
   */
  protected void upperLimitChanged(Object source)
  {
    SpcListNode node = getSelectedNode();
    if (node == null)
    {
      return;
    }
    // Same conversion and clamping as the lower limit, applied to the upper warning limit.
    node.setUpperWarnLimit(((Number) ((ListNode) node).getVariable().convertDisplayedValueToPlcValue(source)).doubleValue());
    if (node.getUpperWarnLimit() > HmiPdpService.INACTIVE)
    {
      node.setUpperWarnLimit(HmiPdpService.INACTIVE);
    }
  }

  /**
   * The warning action has changed.
   */
  protected void violationActionChanged(Object source)
  {
    SpcListNode node = getSelectedNode();
    if (node == null)
    {
      return;
    }
    // The action is stored as the list's selected index, so the list order must match the action
    // codes that SpcListNode expects.
    node.setWarnAction(((EComboListBox) super.violationActionListInput).getSelectedIndex());
  }

  /**
   * @see
   * com.garravan.kemro.kvs.keplast.spc.widgets.AbstractSetupMonitoringPane#updateLabelTexts()
   */
  protected void updateLabelTexts()
  {
    super.updateLabelTexts();
    super.monBorder.setTitleString(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "warnMonitoring"));
    super.violationActionBorder.setTitleString(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "warnAction"));
  }

  /**
   * Reset the GUI with default values.
   */
  protected void setDefault()
  {
    super.setDefault();
    super.tolInput.setValue(defaultPercTol);

    // The list is rebuilt on each reset; with an offset of 1 the loop adds six entries, from 1 s
    // at index 0 up to 6 s at index 5.
    super.stdDevModel.removeAll();
    super.stdDevOffset = 1;
    for (int i = super.stdDevOffset; i <= 6; i++)
    {
      super.stdDevModel.addData(new StringBuffer(String.valueOf(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "plusMin"))).append(' ').append(i).append(
          " s").toString());
    }
    ((KvComboListBox) super.stdDevListInput).setSelectedIndex(defaultStdDevTolIdx);
  }

  /**
   * You activated an entry, fill GUI from underlying data model.
   * @param e event containing the selection information
   */
  public void valueChanged(KvListSelectionEvent e)
  {
    // The base class runs first, so the early returns below still leave its share of the update
    // done.
    super.valueChanged(e);
    SpcListNode node = getSelectedNode();
    if (node == null)
    {
      return;
    }
    KVariable var = ((ListNode) node).getVariable();
    if (var.getIecType() == 14)
    {
      // For such variables the limit fields, checkbox and action list keep whatever they showed
      // for the previous node.
      return; // keine Grenzwerte für Variablen vom IEC-Typ 14
    }
    // An inactive limit is shown as INACTIVE itself and is not converted, since converting that
    // marker would change it.
    if (node.getLowerWarnLimit() >= HmiPdpService.INACTIVE)
    {
      super.lowerLimitInput.setValue(HmiPdpService.INACTIVE);
    }
    else
    {
      super.lowerLimitInput.setValue(var.convertPlcValueToDisplayedValue(new Double(node.getLowerWarnLimit()))
          .doubleValue());
    }
    if (node.getUpperWarnLimit() >= HmiPdpService.INACTIVE)
    {
      super.upperLimitInput.setValue(HmiPdpService.INACTIVE);
    }
    else
    {
      super.upperLimitInput.setValue(var.convertPlcValueToDisplayedValue(new Double(node.getUpperWarnLimit()))
          .doubleValue());
    }
    boolean state = node.isWarnMonActive();
    ((BooleanDef) super.monCheckBox).setState(state);
    // The limit fields and the action list are enabled or disabled to match the monitoring
    // checkbox.
    setLimitAndActionEnabled(state);
    ((KvsAbstractSelectList) super.violationActionListInput).setSelectedIndex(node.getWarnAction());
    ((Component) super.violationActionListInput).repaint();
  }

}
