/*
 * Builds a property-editing panel by visiting model properties through the PropertyExtractor base
 * and creating one widget per visible property. Plain properties become a checkbox or numeric
 * field, select-list, list and string properties become list boxes or text widgets, and each
 * choice of a choice property becomes a checkbox. Hidden properties are handed to the listener
 * factory instead of being shown. Values come from getPropertyValue, which reads the container's
 * PropertySet when usePropertySet is on. Widgets go to the panel on top of panelStack, or to the
 * container's root panel when the stack is empty, so beginSubPanel and endSubPanel must be called
 * in pairs.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvAbstractArea;
import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.odc.FlowEditorMask;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IInputLevelProvider;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.ISelectListProperty;
import com.garravan.keplast.odc.model.core.IStringProperty;
import com.garravan.keplast.odc.model.core.ITextDisplayProperty;
import com.garravan.keplast.odc.panels.commands.IInsertNodeCommand;
import com.garravan.keplast.odc.panels.flow.views.ListLabelProvider;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.utils.GridBagHelper;
import com.garravan.keplast.odc.utils.VisibilityTrueInterface;

import espial.awt.EBooleanGroup;
import espial.awt.editor.TextEditorDef;
import espial.awt.guidef.BooleanDef;
import espial.awt.guidef.ComboBoxDef;
import espial.awt.guidef.LabelDef;
import espial.datasource.list.MutableListDataSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Stack;
import java.util.Vector;

/**
 * Shares its PropertyContainer with the caller: it reads the factory, the root panel,
 * modeGraphPanel and usePropertySet from it, and writes propertySet into it.
 */
public class PropertiesDialogBuilder extends PropertyExtractor {

	/**
	 * Labels and units get weight 0 and fields get weight 1, so any extra width in a GridBag row
	 * goes to the input fields.
	 */
	private static float LABEL_WEIGHT = 0.0F;
	private static float FIELD_WEIGHT = 1.0F;
	private static float MULTI_LINE_FIELD_WEIGHT = 1.0F;
	private static float UNIT_WEIGHT = 0.0F;

	/**
	 * Variables whose name starts with this prefix are condition parameters. Their unit text is
	 * taken from a second variable, found through the number between the brackets.
	 */
	private static final String CONDITION_PARAM_PREFIX = "ODC1.sv_ConditionParameter[";

	// attributes
	private PropertyContainer container;
	private IInsertNodeCommand insertCommand;

	// Members for VarVisiChanged signal
	private Vector visibilityChangedListeners = null;

	// Stack of sub panels used to group controls; components are added to the panel on top of the stack.
	private final Stack panelStack;

	// --------------------------------------------------------------------------
	// Constructor / Destructor
	// --------------------------------------------------------------------------

	/**
	 * Constructor
	 * 
	 * @param container
	 *            container
	 */
	public PropertiesDialogBuilder(PropertyContainer container) {
		// The container is kept by reference, so a PropertySet created later in addProperties is
		// visible to the caller.
		this.container = container;
		panelStack = new Stack();
	}

	/**
	 * Get propertySet.
	 * 
	 * @return Returns the propertySet.
	 */
	public PropertySet getPropertySet() {
		// This is null until addProperties creates the set, and it stays null when usePropertySet
		// is off.
		return this.container.propertySet;
	}

	/**
	 * Get factory.
	 * 
	 * @return Returns the property listener factory.
	 */
	private IPropertyListenerFactory getFactory() {
		return this.container.factory;
	}

	// --------------------------------------------------------------------------
	// implements IPropertyVisitor
	// --------------------------------------------------------------------------

	public void addProperties(IProperty[] properties) {
		// The set is created only on the first non-null call while usePropertySet is on, and later
		// calls reuse it. It must exist before super.addProperties visits anything, because
		// getPropertyValue dereferences it.
		if (this.container.usePropertySet && properties != null && this.container.propertySet == null) {
			this.container.propertySet = new PropertySet(properties);
		}

		super.addProperties(properties);
	}

	public void setNodeInsertCommand(IInsertNodeCommand insertCommand) {
		this.insertCommand = insertCommand;
	}

	/**
	 * The vector is shared with the caller. Created widgets that implement VisiChangedListener are
	 * appended to it, and passing null turns this registration off.
	 */
	public void setVisibilityChangedListeners(Vector visibilityChangedListeners) {
		this.visibilityChangedListeners = visibilityChangedListeners;
	}

	/**
	 * A Runnable that unbinds the given KvsNumField from its variable by setting a null variable
	 * when it runs.
	 */
	static class KVariablePropertyCleaner implements Runnable {
		KvsNumField field;

		public KVariablePropertyCleaner(KvsNumField field) {
			this.field = field;
		}

		public void run() {
			field.setVariable((KVariable) null);
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garravan.keplast.odc.panels.properties.PropertyExtractor#visit(com.garravan.keplast.odc.model.core.IProperty)
	 */
	public void visit(IProperty prop) {
		// A hidden property gets no widget; the factory is told about it instead.
		if (!isVisible(prop)) {
			this.getFactory().addHiddenProperty(prop);
		} else {
			KvNumFieldStd field = null;
			KvCheckBoxStd chkBox = null;
			KVariable kVar = prop.getVariable();
			// KBoolean variables get a checkbox, and their property value is cast to Boolean, so
			// it must be a Boolean here.
			if (kVar instanceof KBoolean) {
				chkBox = new KvCheckBoxStd();
				chkBox.setState((Boolean)this.getPropertyValue(prop));
				this.getFactory().addCheckBoxChangedListener(chkBox, prop);
				initVisibilityController(chkBox, prop, chkBox.getVisiController());

				chkBox.setDescription(prop.getDisplayName());
				chkBox.setPreferredSize(IPlastConstants.iDEF_CHECKBOX_SIZE, IPlastConstants.iDEF_CHECKBOX_SIZE);
				chkBox.setEnabled(!prop.isReadOnly());
			} else {
				field = new KvNumFieldStd();
				Number[] limit = new Double[2];
				try {
					// Reads the current value and the plausibility limits from the HMI service. If
					// anything throws, the trace is printed and the field is built without ranges.
					HmiVariableService.getService().readValue(kVar);

					SvPlaus svPlaus = HmiVariableService.getService().getPlaus(kVar);
					if (svPlaus != null) {
						// Only the first row of the limit table is used: [0][0] as the lower bound
						// and [0][1] as the upper bound, both converted to display units before
						// being set as the field's range.
						Number[][] dummyPlaus = HmiVariableService.getService().getPlaus(kVar).getLimit();

						double lower = kVar.convertPlcValueToDisplayedValue(dummyPlaus[0][0]).doubleValue();
						double higher = kVar.convertPlcValueToDisplayedValue(dummyPlaus[0][1]).doubleValue();

						limit[0] = new Double(lower);
						limit[1] = new Double(higher);

						field.setPlausibilityRanges(limit);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				// The variable must be a SysVarTextObject, or this cast throws. Numeric values are
				// converted to display units, while other values are shown through toString, so
				// the value must not be null.
				if (!((SysVarTextObject) kVar).getName().startsWith(CONDITION_PARAM_PREFIX)) {
					Object value = this.getPropertyValue(prop);
					if (value instanceof Number) {
						value = kVar.convertPlcValueToDisplayedValue(value);
						field.setValue(((Number) value).doubleValue());
					} else {
						field.setValue(value.toString());
					}
				}
				// The digits before and after the decimal point come from the variable's own
				// format.
				field.setPostComma(kVar.getPostKomma());
				field.setPreComma(kVar.getPreKomma());
				// The factory wires the field's edits back to the property. The field is also
				// registered for visibility control before its description, size and enabled state
				// are set.
				this.getFactory().addDoubleFieldChangedListener(field, prop);
				initVisibilityController(field, prop, field.getVisiController());

				field.setDescription(prop.getDisplayName());
				field.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
				field.setEnabled(!prop.isReadOnly());
			}

			// create unitLabel for CPs
			KvLabel unitLabel = null;
			KVariable unitVariable = null;
			String unitName = "";
			// The prefix check requires field != null, so KBoolean checkboxes never go through the
			// condition-parameter unit lookup.
			String variableName = ((SysVarTextObject) kVar).getName();
			if (field != null && variableName.startsWith(CONDITION_PARAM_PREFIX)) {
				// Worked example: for "ODC1.sv_ConditionParameter[3].x" the first "[" and first
				// "]" surround "3", so index is 3. The lookup then reads
				// "ODC1.sv_ConditionParameter[3].sVariable1".
				int indexStart = variableName.indexOf("[");
				int indexEnd = variableName.indexOf("]");
				int index = Integer.parseInt(variableName.substring(indexStart + 1, indexEnd));
				try {
					// The string value of the sVariable1 variable is itself a variable name. That
					// variable's unit text labels the field, and it is stored on the property as
					// its unit variable.
					final KVariable unitVariableString = HmiVariableService.getService().getVariable(
							new StringBuffer(CONDITION_PARAM_PREFIX).append(index).append(
									"].sVariable1").toString());
					HmiVariableService.getService().readValue(unitVariableString);
					unitVariable = HmiVariableService.getService().getVariable(unitVariableString.getStringValue());
					HmiVariableService.getService().readValue(unitVariable);
					unitName = unitVariable.getUnit().getUnitText();
					prop.setUnitVariable(unitVariable);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This field's value is set only here for condition parameters, because the
				// earlier setValue step skips names with this prefix. The value comes from
				// getPropertyValue, is converted to display units, and it must be a Number.
				unitLabel = new KvLabel(unitName);
				double displayValue = kVar.convertPlcValueToDisplayedValue(this.getPropertyValue(prop)).doubleValue();
				field.setValue(displayValue);
			} else {
				unitLabel = createUnitLabel(prop);
			}

			// Label and input share a sub panel that fills the row. After endSubPanel pops it, the
			// unit label goes to the outer panel with last=true and ends the row.
			beginSubPanel();
			addLeftAligned(createLabel(prop), LABEL_WEIGHT, false);
			Component comp = (field != null) ? field : chkBox;
			addRightAligned(comp, FIELD_WEIGHT, false);
			markInvalidValue(comp, prop);
			endSubPanel();
			addLeftAligned(unitLabel, UNIT_WEIGHT, true);
			unitLabel.setCentered(false);
			// A fixed width of 40 that keeps the preferred height lines the unit labels up in one
			// column.
			unitLabel.setPreferredSize(new Dimension(40, unitLabel.getPreferredSize().height));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garravan.keplast.odc.panels.properties.PropertyExtractor#visit(com.garravan.keplast.odc.model.core.ISelectListProperty)
	 */
	public void visit(ISelectListProperty prop) {

		if (!isVisible(prop)) {
			this.getFactory().addHiddenProperty(prop);
		} else {
			final KVariable kVar = prop.getVariable();
			KvTextSelectListStd field = new KvTextSelectListStd();

			// The format's text list fills the model in order, so an item's list index equals its
			// position in the text list.
			String[] format = kVar.getFormat().getTextList();

			KvListModelInterface listModel = new KvDefaultListModel();
			for (int i = 0; i < format.length; i++) {
				((MutableListDataSource) listModel).addData(format[i]);
			}
			field.setModel(listModel);

			// The selection is read straight from the variable, not through getPropertyValue. Its
			// string form must parse as an int: a value of 2 selects the third text, and a
			// non-integer throws NumberFormatException.
			field.setSelectedIndex((Integer.parseInt(((KVariable) kVar).getValue().toString())));
			this.getFactory().addSelectListChangedListener(field, prop);
			initVisibilityController(field, prop, ((KvAbstractSelectListStd) field).getVisiController());

			// First evaluation
			((KvAbstractSelectListStd) field).getVisiController().init(kVar);

			// in graph panel mode 1 the field is always treated as visible
			if (this.container.modeGraphPanel == 1) {
				field.setVisibilityCtrlInterface(new VisibilityTrueInterface());
			}

			// Select lists are twice the default field width, while text and combo fields use
			// three times that width.
			field.setPreferredSize(2 * IPlastConstants.iDEF_FIELD_WIDTH,
					IPlastConstants.iDEF_FIELD_HEIGHT);
			field.setEnabled(!prop.isReadOnly());

			// create unit lable
			KvLabel unitLabel = createUnitLabel(prop);

			beginSubPanel();
			addLeftAligned(createLabel(prop), LABEL_WEIGHT, false);
			addRightAligned(field, FIELD_WEIGHT, false);
			markInvalidValue(field, prop);
			endSubPanel();
			addLeftAligned(unitLabel, UNIT_WEIGHT, true);


			// On every action, the flow editor's selection is cleared and then set back to the
			// same parts, so the panel handles a selection change again. The mask found under that
			// class name must be a FlowEditorMask, or the cast throws.
			field.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					//finidng instance of FlowEditorMask 
					String maskNameFlowEditor = "com.garravan.keplast.odc.FlowEditorMask"; //TODO: de-hard-code
					KvMask mask = KvFrame.getInstance().getMaskInstance(maskNameFlowEditor);
					
					IPart[] selection = ((FlowEditorMask)mask).getPanel().getSelectedSequenceParts();
					((FlowEditorMask)mask).getPanel().setSelectedSequenceParts(new IPart[0]);
					((FlowEditorMask)mask).getPanel().setSelectedSequenceParts(selection);
				}
			});
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garravan.keplast.odc.panels.properties.PropertyExtractor#visit(com.garravan.keplast.odc.model.core.IStringProperty)
	 */
	public void visit(IStringProperty prop) {
		if (!isVisible(prop)) {
			this.getFactory().addHiddenProperty(prop);
		} else {
			// The multiline flag chooses between a text area on its own row and a single-line
			// field laid out like the other property rows.
			if (prop.getMultiline()) {
				addMultilineStringProperty(prop);
			} else {
				addSinglelineStringProperty(prop);
			}
		}
	}

	private void addMultilineStringProperty(IStringProperty prop) {
		// create the textArea
		KvTextAreaStd field = new KvTextAreaStd(true, true);
		// A non-String value is shown through toString, so a null value would throw here.
		final Object value = this.getPropertyValue(prop);
		if (value instanceof String) {
			field.setText((String) value);
		} else {
			field.setText(value.toString());
		}
		this.getFactory().addStringChangedListener(field, prop);
		initVisibilityController(field, prop, field.getVisiController());

		field.setDescription(prop.getDisplayName());
		field.setEnabled(!prop.isReadOnly());
		// The text area is sized by 22 columns and 5 lines instead of by pixels.
		field.setPreferredColumns(22); // PreferredSize just hardcoded
		field.setPreferredLines(5);

		// No sub panel is used here. The label is added with last=true so it fills a row alone,
		// the area starts the next row, and an empty label ends that row.
		addLeftAligned(createLabel(prop), LABEL_WEIGHT, true);
		addRightAligned(field, MULTI_LINE_FIELD_WEIGHT, false);
		markInvalidValue(field, prop);
		addLeftAligned(new KvLabel(), UNIT_WEIGHT, true);
	}

	private void addSinglelineStringProperty(IStringProperty prop) {
		// create the text field
		KvTextFieldStd field = new KvTextFieldStd();
		final Object value = this.getPropertyValue(prop);
		if (value instanceof String) {
			field.setText((String) value);
		} else {
			field.setText(value.toString());
		}
		this.getFactory().addStringChangedListener(field, prop);
		initVisibilityController(field, prop, field.getVisiController());

		field.setDescription(prop.getDisplayName());
		// Single-line text fields are three times the default field width.
		field.setPreferredSize((3 * IPlastConstants.iDEF_FIELD_WIDTH), IPlastConstants.iDEF_FIELD_HEIGHT);
		field.setEnabled(!prop.isReadOnly());

		// create unit lable
		KvLabel unitLabel = createUnitLabel(prop);

		beginSubPanel();
		addLeftAligned(createLabel(prop), LABEL_WEIGHT, false);
		addRightAligned(field, FIELD_WEIGHT, false);
		markInvalidValue(field, prop);
		endSubPanel();
		addLeftAligned(unitLabel, UNIT_WEIGHT, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garravan.keplast.odc.panels.properties.PropertyExtractor#visit(com.garravan.keplast.odc.model.core.ITextDisplayProperty)
	 */
	public void visit(ITextDisplayProperty prop) {
		if (!isVisible(prop)) {
			this.getFactory().addHiddenProperty(prop);
		} else {
			// This is a read-only display: the field is not editable and gets no change listener
			// and no visibility controller, so it is never added to the visibility-changed vector.
			final String displayValue = prop.getTextDisplay();

			KvTextFieldStd field = new KvTextFieldStd();
			field.setText(displayValue);
			field.setEditable(false);
			field.setPreferredSize((3 * IPlastConstants.iDEF_FIELD_WIDTH), IPlastConstants.iDEF_FIELD_HEIGHT);

			// create unit lable
			KvLabel unitLabel = createUnitLabel(prop);

			beginSubPanel();
			addLeftAligned(createLabel(prop), LABEL_WEIGHT, false);
			addRightAligned(field, FIELD_WEIGHT, false);
			markInvalidValue(field, prop);
			endSubPanel();
			addLeftAligned(unitLabel, UNIT_WEIGHT, true);
		}
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garravan.keplast.odc.panels.properties.PropertyExtractor#getPropertyValue(com.garravan.keplast.odc.model.core.IProperty)
	 */
	protected Object getPropertyValue(IProperty prop) {
		// With usePropertySet on, propertySet must already exist (it is created in addProperties),
		// or this throws a NullPointerException.
		if (this.container.usePropertySet) {
			return this.container.propertySet.getValue(prop);
		}
		return prop.getValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garravan.keplast.odc.panels.properties.PropertyExtractor#beginChoiceProperty(com.garravan.keplast.odc.model.core.IChoiceProperty)
	 */
	protected void beginChoiceProperty(IChoiceProperty prop) {
		if (!isVisible(prop)) {
			this.getFactory().addHiddenProperty(prop);
		} else {
			// One KvBooleanGroup per property makes its checkboxes behave as mutually exclusive
			// options. An empty choice array adds nothing, and the row is then left open.
			final KvBooleanGroup booleanGroup = new KvBooleanGroup();
			final IChoiceValue[] choices = prop.getChoiceValues();
			for (int i = 0; i < choices.length; ++i) {
				final IChoiceValue choice = choices[i];
				// A choice counts as selected when its value equals the current property value.
				// equals is called on the choice value, so that value must not be null.
				final boolean selected = choice.getValue().equals(this.getPropertyValue(prop));
				// Only the final checkbox is added with last=true, so all choices share one row
				// and the next property starts a new row.
				final boolean last = i == choices.length - 1;
				addChoice(this.container, prop, choice, booleanGroup, selected, last);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garravan.keplast.odc.panels.properties.PropertyExtractor#endChoiceProperty(com.garravan.keplast.odc.model.core.IChoiceProperty)
	 */
	protected void endChoiceProperty(IChoiceProperty prop) {
		// nothing to do here
	}

	// --------------------------------------------------------------------------

	/**
	 * 
	 * @param container
	 * @param data
	 * @param choice
	 * @param booleanGroup
	 * @param selected
	 * @param last
	 */
	private void addChoice(PropertyContainer container, IChoiceProperty data, IChoiceValue choice, KvBooleanGroup booleanGroup,
			boolean selected, boolean last) {

		KvCheckBox checkBox = new KvCheckBox();
		checkBox.setText(choice.getDisplayName());
		checkBox.setEnabled(!data.isReadOnly());

		// The checkbox joins the group before it is marked as the group's selection.
		checkBox.setBooleanGroup(booleanGroup);
		if (selected) {
			booleanGroup.setSelectedBooleanButton(checkBox);

		}
		checkBox.setPreferredSize(IPlastConstants.iDEF_CHECKBOX_SIZE, IPlastConstants.iDEF_CHECKBOX_SIZE);
		
		// Each choice is centered with weight 1, so the choices split the row width equally.
		addCentered(checkBox, 1.0f, last);

		// The listener gets the group, the box and the choice, so it can tell which choice was
		// picked.
		this.getFactory().addItemListener(booleanGroup, checkBox, data, choice);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garravan.keplast.odc.panels.properties.PropertyExtractor#beginListProperty(com.garravan.keplast.odc.model.core.IListProperty)
	 */
	@Override
	protected void beginListProperty(IListProperty prop) {
		if (!isVisible(prop)) {
			this.getFactory().addHiddenProperty(prop);
		} else {
			createComboBox(this.container, prop);
		}
	}

	@Override
	protected void endListProperty(IListProperty property) {
		// nothing to do here
	}

	// --------------------------------------------------------------------------

	/**
	 * 
	 * @param container
	 * @param prop
	 */
	private void createComboBox(PropertyContainer container, IListProperty prop) {
		KvTextSelectListStd field = new KvTextSelectListStd();

		ListLabelProvider listLabelProvider = new ListLabelProvider();
		final IChoiceValue[] choices = prop.getChoiceValues();
		final IChoiceValue exclusiveChoice = extractExclusiveChoice(choices);
		// Worked example: for choices A, B and X, where X is exclusive, a current value of X gives
		// a list with only X, and a value of A gives A and B. An exclusive choice is therefore
		// listed only while it is the current value.
		if (exclusiveChoice != null && exclusiveChoice.getValue().equals(this.getPropertyValue(prop))) {
			listLabelProvider.add(exclusiveChoice.getValue(), exclusiveChoice.getDisplayName());
		} else {
			for (int i = 0; i < choices.length; ++i) {
				final IChoiceValue choice = choices[i];
				if (!choice.isExclusive()) {
					listLabelProvider.add(choice.getValue(), choice.getDisplayName());
				}
			}
		}

		field.setModel(listLabelProvider);
		// The item is selected by the label that the provider maps the current value to.
		field.setSelectedItem(listLabelProvider.getLabel(this.getPropertyValue(prop)));
		field.setEnabled(!prop.isReadOnly());
		// The field is disabled for read-only properties, wired to the property through the
		// factory, and registered for visibility control.
		this.getFactory().addListChangedListener(field, prop);
		initVisibilityController(field, prop, field.getVisiController());
		field.setPreferredSize(3 * IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);

		// create unit lable
		KvLabel unitLabel = createUnitLabel(prop);

		beginSubPanel();
		addLeftAligned(createLabel(prop), LABEL_WEIGHT, false);
		addRightAligned(field, FIELD_WEIGHT, false);
		markInvalidValue(field, prop);
		endSubPanel();
		addLeftAligned(unitLabel, UNIT_WEIGHT, true);
	}

	/**
	 * 
	 * @param choices
	 * @return
	 */
	private IChoiceValue extractExclusiveChoice(IChoiceValue[] choices) {
		// Returns the first exclusive choice in array order, or null when there is none or the
		// array is empty.
		for (int i = 0; i < choices.length; ++i) {
			final IChoiceValue next = choices[i];
			if (next.isExclusive()) {
				return next;
			}
		}
		return null;
	}

	// --------------------------------------------------------------------------

	/**
	 * 
	 * @param prop
	 * @return
	 */
	private Component createLabel(IProperty prop) {
		// A hidden display name still yields an empty label, so the label cell in the row is kept.
		if (prop.isDisplayNameVisible()) {
			return new KvLabel(prop.getDisplayName());
		} else {
			return new KvLabel();
		}
	}

	/**
	 * @param property
	 * @return
	 */
	private KvLabel createUnitLabel(IProperty property) {
		// A null unit gives an empty label, so every row still has a unit cell that ends it.
		String unit = property.getUnit();
		final KvLabel unitLabel;
		if (unit != null) {
			unitLabel = new KvLabel(unit);
		} else {
			unitLabel = new KvLabel();
		}
		return unitLabel;
	}

	// --------------------------------------------------------------------------

	/**
	 * 
	 * @param component
	 * @param weight
	 * @param last
	 */
	private void addRightAligned(Component component, float weight, boolean last) {
		// The three add helpers differ only in anchor, and none of them stretches the component.
		add(component, GridBagConstraints.EAST, false, weight, last);
	}

	/**
	 * 
	 * @param component
	 * @param weight
	 * @param last
	 */
	private void addLeftAligned(Component component, float weight, boolean last) {
		add(component, GridBagConstraints.WEST, false, weight, last);
	}

	/**
	 * 
	 * @param component
	 * @param weight
	 * @param last
	 */
	private void addCentered(Component component, float weight, boolean last) {
		add(component, GridBagConstraints.CENTER, false, weight, last);
	}

	// --------------------------------------------------------------------------

	/**
	 * 
	 */
	private void beginSubPanel() {
		// The sub panel is added to the current panel with horizontal fill and weight 1. It is
		// then pushed, so later adds go into it until endSubPanel.
		final KvPanel subPanel = new KvPanel();
		subPanel.setLayout(new GridBagLayout());
		add(subPanel, GridBagConstraints.CENTER, true, 1.0f, false);
		this.panelStack.push(subPanel);
	}

	/**
	 * 
	 */
	private void endSubPanel() {
		// Pops back to the enclosing panel; a pop without a matching beginSubPanel throws
		// EmptyStackException.
		this.panelStack.pop();
	}

	/**
	 * 
	 */
	private void markInvalidValue(final Component field, final IProperty prop) {
		// The error marker shows whether the current value, read the same way the widget got it,
		// passes PropertyUtils.isValid.
		PropertyUtils.updateErrorMarker(field, PropertyUtils.isValid(prop, this.getPropertyValue(prop)));
	}
	
	/**
	 * 
	 */
	public void fill() {
		// The helper works on the container's root panel, not on any sub panel.
		GridBagHelper helper = new GridBagHelper(this.container.panel);
		helper.fill();
	}

	// --------------------------------------------------------------------------

	/**
	 * 
	 * @param component
	 * @param anchor
	 * @param fill
	 * @param weight
	 * @param last
	 */
	private void add(final Component component, int anchor, boolean fill, float weight, boolean last) {
		// The constraints start from GridBagConstraints defaults. fill becomes HORIZONTAL only on
		// request, and gridwidth REMAINDER makes the component the last cell of its row.
		final GridBagConstraints constraints = new GridBagConstraints();
		if (fill) {
			constraints.fill = GridBagConstraints.HORIZONTAL;
		}
		constraints.anchor = anchor;
		constraints.weightx = weight;
		if (last) {
			constraints.gridwidth = GridBagConstraints.REMAINDER;
		}
		
		// The constraints and the component both go to the panel on top of the stack, so the
		// layout and the panel that receives the component always match.
		getLayout().setConstraints(component, constraints);
		this.getPanel().add(component);
	}

	private KvPanel getPanel() {
		// An empty stack means no sub panel is open, so components go to the root panel.
		if (this.panelStack.isEmpty()) {
			return this.container.panel;
		}
		return (KvPanel) this.panelStack.peek();
	}

	private GridBagLayout getLayout() {
		// This cast requires every target panel to use a GridBagLayout. beginSubPanel sets one on
		// each sub panel, and the root panel needs one as well.
		return (GridBagLayout) this.getPanel().getLayout();
	}

	// --------------------------------------------------------------------------

	/**
	 * 
	 * @param field
	 * @param prop
	 * @param controller
	 */
	private void initVisibilityController(KvVisibilitySetup field, IProperty prop, VisibilityController controller) {
		// The controller is initialized from the property first. In graph panel mode 1 the field's
		// visibility interface is then replaced so it always counts as visible, and last the field
		// is registered for visibility-change signals.
		initVisibilityController(prop, controller);
		
		if (this.container.modeGraphPanel == 1) {
			field.setVisibilityCtrlInterface(new VisibilityTrueInterface());
		}
		
		this.addElementToVisiChanged(field);
	}

	private void initVisibilityController(IProperty prop, VisibilityController controller) {
		// The controller is bound to the property's variable, gets the input level when the
		// property provides one, and is stored on the property as its current controller.
		controller.init(prop.getVariable());

		if (prop instanceof IInputLevelProvider) {
			int inputLevel = ((IInputLevelProvider) prop).getInputLevel();
			controller.setInputLevel(inputLevel);
		}
		prop.setCurrentVisController(controller);
	}

	/**
	 * 
	 */
	private void addElementToVisiChanged(Object field) {
		// A field is added only when a vector was supplied and the field implements
		// VisiChangedListener, and the vector is not checked for duplicates.
		if ((visibilityChangedListeners != null) && (field instanceof VisiChangedListener)) {
			visibilityChangedListeners.addElement(field);
		}
	}
}
