package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.util.SimpleVisiChangedEvent;
import com.garravan.keplast.odc.IEditorUserLevels;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.SetStartConditionCommand;
import com.garravan.keplast.odc.panels.commands.UpdateStartConditionPropertyCommand;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.handlers.select.SelectStartConditionNodeHandler;
import com.garravan.keplast.odc.panels.tooltips.ToolTipTextProvider;
import com.garravan.keplast.odc.utils.GridBagHelper;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.Set;

import espial.awt.EComponent;
import espial.awt.editor.TextEditorDef;
import espial.awt.guidef.BooleanDef;
import espial.awt.guidef.ButtonDef;
import espial.awt.guidef.LabelDef;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * This dialog helps to manage a start condition to a dedicated node of a block.
 */
public class ChangeStartConditionDialog extends KvDialog implements ItemListener
{
    /**	The block where to set/change the start condition (block start). */
    private Block sourceBlock;
    /** Internal condition state. */
    private StartCondition condition;
    /**	Reference to the containing panel. May be used for executing commands or refreshing or anything like that. */
    private IGraphPanel graphPanel;
    /**	If available select buttons should appear otherwise not. */
    private Set selectableNodes;
    /**	True if the node may not be changed. */
    private boolean nodeReadOnly;
    /**	UI Part: Holds the name of the current node. */
    private KvLabel name;
    /**	UI Part: Activates node selection mode. */
    private KvButton selectButton;
    /**	UI Part: Removes/clears node selection. */
    private KvButton removeButton;
    /**	UI Part: Displays the position belonging to the chosen node. */
    private KvNumFieldStd numfieldPosition;
    /**	UI Part: Displays the unit. */
    private KvLabel unit;
    /**	UI Part: Displays the variable name of the reference byte. */
    private KvLabel nameReference;
    /**	UI Part: Displays the description of the reference byte variable. */
    private KvCheckBoxStd chkBoxUseReference;
    /** The start condition reference variable if the reference is used, null otherwise. */
    private String sReferenceVar;

    /**
     * Creates a new ChangeStartConditionDialog.
     * @param parent The parent GraphPanel used for commands and an opportunity of other actions.
     * @param block The block to initialize the start condition dialog.
     * @param condition Start condition to use.
     * @param selectableNodes Possible nodes for start condition selection.
     */
    public ChangeStartConditionDialog(IGraphPanel parent, Block block, StartCondition condition, Set selectableNodes)
    {
        this(parent, block, condition, selectableNodes, parent.getMessageProvider().getString("ChangeStartConditionDialog.Title"), false);
    }

    /**
     * Creates a new ChangeStartConditionDialog.
     * @param parent The parent GraphPanel used for commands and an opportunity of other actions.
     * @param block The block to initialize the start condition dialog.
     * @param condition Start condition to use.
     * @param selectableNodes Possible nodes for start condition selection.
     * @param title The dialogs title to use.
     * @param nodeReadOnly True if dialog may not be used for editing.
     */
    public ChangeStartConditionDialog(IGraphPanel parent, Block block, StartCondition condition, Set selectableNodes, String title, boolean nodeReadOnly)
    {
        // The fields below are assigned after the super call, so nothing in the superclass
        // constructor can rely on them; the UI is only built later in showDialog.
        super(1, title, true);

        this.nodeReadOnly = nodeReadOnly;
        this.graphPanel = parent;
        this.selectableNodes = selectableNodes;
        this.sourceBlock = block;
        this.condition = condition;
    }

    /**
     * Shows the dialog and prepares listeners.
     */
    public void showDialog()
    {
        // The UI must exist before addListeners, which attaches listeners to the buttons and the
        // number field created here.
        buildUI();
        addListeners();

        setDialogInfoInterface(new KvDialogInfoInterface()
        {
            public boolean getPressedOption(int option)
            {
                boolean result = true;
                try
                {
                    // Option 0 is OK; any other option closes without applying, and result stays
                    // true.
                    if (option == 0)
                    {
                        result = okPressed();
                    }
                }
                finally
                {
                    // Runs even if okPressed throws, but only when the dialog is really closing,
                    // so the previous graph panel handler is restored exactly once per completion.
                    if (result)
                    {
                        dialogCompleted((option == 0) ? true : false);
                    }
                }
                return result;
            }
        });
        super.showDialog();
    }

    /**
     * Called as command handling dialog has completed.
     * @param okPressed True if the dialog was ended with OK, false if it was cancelled.
     */
    protected void dialogCompleted(boolean okPressed)
    {
        // Reinstates the handler that was active before, undoing any selection handler installed
        // by selectNode.
        HandlerSupport.restoreHandler(getGraphPanel());
    }

    /**
     * Returns the graph panel.
     * @return The graph panel.
     */
    protected IGraphPanel getGraphPanel()
    {
        return graphPanel;
    }

    /**
     * Returns the selectable nodes set.
     * @return The selectable nodes set.
     */
    protected Set getSelectableNodes()
    {
        return selectableNodes;
    }

    /**
     * Returns if the start condition is set.
     * @return True if the start condition is set, false otherwise.
     */
    protected boolean isSet()
    {
        // A null condition means no node is chosen; removeNode sets this state and updateFields
        // then resets the fields.
        if (condition != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the source block.
     * @return The source block.
     */
    protected Block getSourceBlock()
    {
        return sourceBlock;
    }

    /**
     * Returns the new start condition.
     * @return The new start condition.
     */
    protected StartCondition getStartCondition()
    {
        return condition;
    }

    /**
     * Returns the currently used provide condition node.
     * @return The currently used provide condition node.
     */
    protected ProvideConditionNode getNode()
    {
        // Only valid while isSet() is true; with a null condition this throws a
        // NullPointerException.
        return condition.getNode();
    }

    /**
     * Sets the new position.
     * @param physicalPosition The new position.
     */
    protected void setPosition(double physicalPosition)
    {
        // The target variable decides the conversion; without one the displayed value is used as
        // the PLC value unchanged.
        KVariable val = condition.getNode().getConditionAction().getTargetValue();
        if (val != null)
        {
            // Convert to plc value
            physicalPosition = ((Number)val.convertDisplayedValueToPlcValue(new Double(physicalPosition))).doubleValue();
        }
        // The aggregate maps the physical value to its internal position. A new StartCondition is
        // built rather than the old one being changed, so the instance the block still holds stays
        // untouched until apply.
        int position = condition.getNode().getAggregate().toPosition(physicalPosition);
        // The reference flag is taken from sReferenceVar, which only itemStateChanged sets; it
        // stays null until the check box has been toggled.
        condition = new StartCondition(condition.getNode(), position, physicalPosition, this.sReferenceVar != null);
    }

    /**
     * Returns if the start condition has changed.
     * @return True if start condition has changed, false otherwise.
     */
    protected boolean hasChanged()
    {
        Node startNode = sourceBlock.getBegin();
        if (startNode.getStartCondition() == null)
        {
            if (condition != null)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            // Relies on StartCondition.equals, so a condition that was rebuilt but has equal
            // values counts as unchanged and is not applied.
            return (startNode.getStartCondition().equals(condition) == false);
        }
    }

    /**
     * Applies new start condition.
     */
    protected void apply()
    {
        Node startNode = sourceBlock.getBegin();
        ICommand cmd = null; 
        // With selectable nodes the node itself may have changed, so the whole condition is set.
        // Without them only the position and reference properties of the existing condition are
        // updated.
        if (getSelectableNodes() != null)
        {
            cmd = new SetStartConditionCommand(startNode, condition);
        }
        else
        {
            // This path reads condition without a null check, so it assumes a condition exists
            // whenever there are no selectable nodes.
            cmd = new UpdateStartConditionPropertyCommand(condition, startNode, condition.getPhysicalPosition(), condition.isReferenceUsed());
        }
        // Going through the command stack lets the change take part in the panel's command
        // handling.
        getGraphPanel().getCommandStack().execute(cmd);
    }

    /**
     * Starts node selection by installing a selection handler on the graph panel.
     */
    protected void selectNode()
    {
        IGraphPanel panel = getGraphPanel();
        Node startNode = sourceBlock.getBegin();
        // The handler receives the current, possibly edited condition, so edits made in the dialog
        // are carried into the node selection.
        SelectStartConditionNodeHandler handler = new SelectStartConditionNodeHandler(panel, startNode, condition, getSelectableNodes());

        panel.setHandler(handler);
    }

    /**
     * Builds the dialogs UI.
     */
    protected void buildUI()
    {
        IMessageProvider provider = graphPanel.getMessageProvider();
        KvPanel content = new KvPanel();

        content.setLayout(new GridBagLayout());
        GridBagHelper helper = new GridBagHelper(content);
        KvLabel lab = new KvLabel(provider.getString("ChangeNodeAndPositionDialog.Node"));

        helper.addLeftAligned(lab, 0.25f, false);
        this.name = new KvLabel("");
        // The justification constant comes from the widget library and is used as it stands.
        name.setJustification(7);
        helper.addFilled(name, 0.75f, false);
        // selectButton and removeButton are created in the same row; the last add of a row passes
        // true to end the row.
        this.selectButton = new SelectNodeButton(this);
        selectButton.setIconName(IODCEditorImages.SELECT_NODE_BUTTON);
        helper.addCentered(selectButton, 0.1f, false);
        helper.setInset(selectButton, 2, 2);
        this.removeButton = new RemoveNodeButton(this);
        removeButton.setIconName(IODCEditorImages.REMOVE_START_CONDITION_BUTTON);
        helper.addCentered(removeButton, 0.1f, true);
        helper.setInset(removeButton, 2, 2);
        lab = new KvLabel(provider.getString("ChangeNodeAndPositionDialog.Position"));
        helper.addLeftAligned(lab, 0.25f, false);
        numfieldPosition = new KvNumFieldStd();
        helper.addFilled(numfieldPosition, 0.75f, false);
        this.unit = new KvLabel();
        helper.addCentered(unit, 0.1f, false);
        // An empty label fills the fourth column so this row has the same column count as the node
        // row.
        helper.addCentered(new KvLabel(), 0.1f, true);
        // The stored display position and unit are only available when a condition exists;
        // otherwise updateFields fills in defaults.
        if (isSet())
        {
            numfieldPosition.setValue(condition.getDisplayPosition());
            unit.setText(condition.getUnit());
        }
        nameReference = new KvLabel();
        helper.addLeftAligned(nameReference, 0.25f, false);
        chkBoxUseReference = new KvCheckBoxStd();
        helper.addRightAligned(chkBoxUseReference, 0.75f, false);
        getContent().add(content);
        // The listener is registered before updateFields calls setState, so the initial state may
        // also reach itemStateChanged.
        chkBoxUseReference.addItemListener(this);
        updateFields();
        pack();
    }

    private void updateFields()
    {
        // Selecting is only offered when at least one node can be chosen and the dialog is
        // editable.
        selectButton.setEnabled(selectableNodes != null && selectableNodes.size() > 0 && !nodeReadOnly);

        boolean aNodeIsSet = isSet();
        ((KvAbstractField)numfieldPosition).setEnabled(aNodeIsSet);
        // Removing requires a selectable node set as well, because apply can only store a missing
        // condition through SetStartConditionCommand.
        removeButton.setEnabled(selectableNodes != null && aNodeIsSet && !nodeReadOnly);

        // The reference controls are only shown when the node's action defines a reference
        // variable.
        boolean showReference = aNodeIsSet
                && (getNode().getConditionAction().getStartConditionReference() != null);
        ((EComponent)nameReference).setVisible(showReference);
        ((KvAbstractCheckBox)chkBoxUseReference).setVisible(showReference);

        if (!aNodeIsSet)
        {
            // No node selected. Reset Fields and Labels
            name.setText(graphPanel.getMessageProvider().getString("ChangeNodeAndPositionDialog.NoNode"));
            // Clears the field while no node is set, so no stale value stays visible.
            numfieldPosition.setValue(0.0);
            unit.setText("");
            super.repaint();
        }
        else
        {
            ToolTipTextProvider toolTipTextProvider = new ToolTipTextProvider(graphPanel.getMessageProvider(),
                    graphPanel.getCoreMessageProvider());

            name.setText(toolTipTextProvider.getText(getNode()));

            IProvideConditionAction conditionAction = condition.getNode().getConditionAction();
            KVariable target = conditionAction.getTargetValue();
            ((KvAbstractField)numfieldPosition).getVisiController().init(target);
            ((KvAbstractField)numfieldPosition).setInputLevel(IEditorUserLevels.LEVEL_START_CONDITION_VALUE);
            // Decimal places and digit limits come from the target variable, so the input format
            // matches the PLC variable.
            if (target != null)
            {
                numfieldPosition.setPostComma(target.getPostKomma());
                numfieldPosition.setPreComma(target.getPreKomma());
            }
            // The plausibility range is the aggregate's physical min and max, converted to display
            // units before it is applied to the field.
            Number[] positions = new Number[] { new Double(conditionAction.getAggregate()
                    .getMinimumPhysicalPosition()), new Double(conditionAction.getAggregate()
                    .getMaximumPhysicalPosition()) };
            positions = PositionPlausExtractor.convertRangesToDisplayedValue(positions, conditionAction.getTargetValue());
            numfieldPosition.setPlausibilityRanges(positions);
            ((KvAbstractField)numfieldPosition).visibilityChanged(new SimpleVisiChangedEvent());

            if (showReference)
            {
                String refVariable = condition.getNode().getConditionAction().getStartConditionReference();
                try
                {
                    // Shows the variable's short text. If the lookup or the cast fails, the raw
                    // name is shown in quotes instead, for example "abc" becomes "\"abc\"".
                    refVariable = ((SysVarTextObject)IOSupport.getVariable(refVariable, false)).getKurzText();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    refVariable = "\"" + refVariable + "\"";
                }
                nameReference.setText(refVariable);
                chkBoxUseReference.setDescription(refVariable);
                ((KvAbstractCheckBox)chkBoxUseReference).setInputLevel(IEditorUserLevels.LEVEL_START_CONDITION_VALUE);
                chkBoxUseReference.setState(condition.isReferenceUsed());
                ((KvAbstractCheckBox)chkBoxUseReference).visibilityChanged(new SimpleVisiChangedEvent());
                ((KvAbstractField)numfieldPosition).setEnabled(!chkBoxUseReference.getState());
            }

            super.repaint();
        }
    }

    private void addListeners()
    {
        selectButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The modal dialog is closed first so the graph panel can accept the clicks that
                // select a node.
                close();
                selectNode();
            }
        });

        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeNode();
            }
        });
        numfieldPosition.addTextListener(new TextListener()
        {
            public void textValueChanged(TextEvent e)
            {
                KvNumFieldStd num = (KvNumFieldStd)e.getSource();
                // Text changes are ignored while no node is set, because setPosition dereferences
                // the condition.
                if (isSet())
                {
                    setPosition(num.getDoubleValue());
                }
            }
        });
    }

    /**
     * Removes the current node from the start condition.
     */
    protected void removeNode()
    {
        // Only local state is cleared; the block keeps its condition until OK applies the change.
        this.condition = null;
        updateFields();
    }

    /**
     * Handles the OK button pressed.
     * @return Always true.
     */
    protected boolean okPressed()
    {
        if (hasChanged())
        {
            apply();
        }
        // Always returns true, so the dialog closes even when apply did nothing.
        return true;
    }
    
    public void itemStateChanged(ItemEvent e)
    {
        // getNode requires a condition. The check box is only visible when one is set, but
        // removeNode afterwards does not uncheck it.
        boolean bUseRefBit = ((KvCheckBoxStd)e.getSource()).getState();
        if(bUseRefBit)
            this.sReferenceVar = getNode().getConditionAction().getStartConditionReference();
        else
            this.sReferenceVar = null;
        
        // Position and physical position are kept; only the reference flag changes.
        this.condition = new StartCondition(condition.getNode(), condition.getPosition(), condition.getPhysicalPosition(), this.sReferenceVar != null);
        
        ((KvAbstractField)numfieldPosition).setEnabled(!bUseRefBit);
        ((EComponent)((KvAbstractField)numfieldPosition)).repaint();
    }    
}
