package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.ControlChildAction;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.Property;
import com.garravan.keplast.odc.model.io.ControlElement;
import com.garravan.keplast.odc.model.io.ControlMetaModel;
import com.garravan.keplast.odc.model.io.ControlMetaModel.IOperand;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.util.Vector;

/**
 * <p>ControlTypeProperty is a property for the type of a control node.</p>
 * 
 * @see ControlElement
 * @see ControlMetaModel
 * @see IChoiceProperty
 */
public class ControlTypeProperty extends Property implements IListProperty {
	/**
	 * This inner class is a choice value for a control type.
	 * 
	 * <p>Instances of this class are used as choices in a 
	 * {@link ControlTypeProperty}.</p>
	 * 
	 */
	private class TypeChoiceValue implements IChoiceValue {
		private final IMessageProvider messageProvider;
		private final ControlMetaModel metaModel;
		private final String typeName;
		private final boolean exclusive;
		
		/**
		 * Creates a typed choice value.
		 * 
		 * @param messageProvider message provider
		 * @param metaModel meta model
		 * @param typeName type
		 */
		public TypeChoiceValue(IMessageProvider messageProvider, 
				ControlMetaModel metaModel, String typeName) {
			this.messageProvider = messageProvider;
			this.metaModel = metaModel;
			this.typeName = typeName;
			// Only the type named "TxtAutoCycleLoop" is exclusive, so it can never become the
			// default choice.
			exclusive = "TxtAutoCycleLoop".equals(typeName);
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#getDisplayName()
		 */
		public String getDisplayName() {
			return metaModel.getTranslatedTypeName(typeName);
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#getValue()
		 */
		public Object getValue() {
			return typeName;
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#isExclusive()
		 */
		public boolean isExclusive() {
			return exclusive;
		}
		
		private IProperty[] properties;
		
		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#getProperties()
		 */
		public IProperty[] getProperties() {
			// Built lazily once and cached; later calls return the same array.
			if (properties == null) {
				properties = createProperties();
			}
			return properties;
		}
		
		private IProperty[] createProperties() {
			// Only a non-empty operand list yields a first-operand property; otherwise the type
			// carries no sub-properties.
			IOperand[] firstOperands = metaModel.getFirstOperandLabelProvider(
					typeName);
			if (firstOperands.length > 0) {
				Property property = new ListProperty(
						data.variable1,
						createFirstOperands(firstOperands));
				property.setDisplayNameVisible(false);
				property.setVisible(metaModel.isFirstOperandVisible(typeName));
				return new IProperty[] { property };
			}
			return IProperty.EMPTY_ARRAY;
		}
		
		private IChoiceValue[] createFirstOperands(IOperand [] firstOperands) {
			IChoiceValue [] choices = new IChoiceValue[firstOperands.length];
			for (int i = 0; i < choices.length; i++) {
				choices[i] = new FirstOperandChoiceValue(firstOperands[i]);
			}
			return choices;
		}
		
		private IProperty[] booleanProperties;
		private IProperty[] integerProperties;
		private IProperty[] realProperties;
		
		/**
		 * Returns a list of data type specific properties for the given type.
		 * 
		 * @param iecType IEC type identifier
		 * @return list of properties
		 */
		public IProperty[] getDataTypeSpecificProperties(int iecType) {
			// One cached array per IEC type code (14, 9, 3); any other code gets the shared empty
			// array and nothing is cached.
			switch (iecType) {
			case 14: // boolean
				if (booleanProperties == null) {
					booleanProperties = createDataTypeSpecificProperties(
							iecType);
				}
				return booleanProperties;
			case 9: // real
				if (realProperties == null) {
					realProperties = createDataTypeSpecificProperties(iecType);
				}
				return realProperties;
			case 3: // integer
				if (integerProperties == null) {
					integerProperties = createDataTypeSpecificProperties(
							iecType);
				}
				return integerProperties;
			default:
				return IProperty.EMPTY_ARRAY;
			}
		}
		
		/**
		 * This inner class is a special choice value for 
		 * {@link ControlMetaModel.IOperand}.
		 * <p>Instances of this class are used as choices in a 
		 * {@link ControlTypeProperty}.</p>
		 */
		private class FirstOperandChoiceValue implements IChoiceValue {
			private ControlMetaModel.IOperand operand;
			
			/**
			 * Creates a typed choice value.
			 * 
			 * @param oprand operand
			 */
			FirstOperandChoiceValue(ControlMetaModel.IOperand oprand) {
				operand = oprand;
			}
			
			/**
			 * {@inheritDoc}
			 * 
			 * @see com.garravan.keplast.odc.model.core.IChoiceValue#getDisplayName()
			 */
			public String getDisplayName() {
				return operand.getDisplayName();
			}
			
			/**
			 * {@inheritDoc}
			 * 
			 * @see com.garravan.keplast.odc.model.core.IChoiceValue#getValue()
			 */
			public Object getValue() {
				return operand.getName();
			}
			
			/**
			 * {@inheritDoc}
			 * 
			 * @see com.garravan.keplast.odc.model.core.IChoiceValue#isExclusive()
			 */
			public boolean isExclusive() {
				return false;
			}
			
			/**
			 * Returns a list of data type specific properties for the given 
			 * type.
			 * 
			 * @return list of properties
			 */
			public IProperty[] getProperties() {
				// Sub-properties depend on the operand's IEC type, so operands of the same type
				// share one cached array.
				return getDataTypeSpecificProperties(operand.getIecType());
			}
		}
		
		private IProperty[] createDataTypeSpecificProperties(int iecType) {
			Vector list = new Vector();
			IChoiceValue [] operators = 
				metaModel.getOperatorLabelProvider(iecType);
			if (operators.length > 0) {
				ListProperty listProperty =
					new ListProperty(data.operator, operators);
				// May pass null when the meta model's default operator is not among the choices.
				listProperty.setDefaultChoice(findOperator(
						listProperty, operators, 
						metaModel.getDefaultOperator(typeName)));
				Property property = listProperty;
				property.setDisplayNameVisible(false);
				property.setVisible(metaModel.isOperatorVisible(typeName));
				list.addElement(property);
			}
			IOperand [] secondOperands = metaModel.getSecondOperandLabelProvider(typeName, iecType);
			// With a second-operand list, the number entry becomes one choice within it; without
			// one, the number variable is shown as a plain property if the type allows it.
			if (secondOperands.length > 0) {
				Property property = new ListProperty(data.variable2, 
						appendNumberProperty(secondOperands, iecType));
				property.setDisplayNameVisible(false);
				property.setVisible(metaModel.isSecondOperandVisible(typeName));
				list.addElement(property);
			}
			else {
				KVariable secondOperand = getSecondOperand(iecType);
				if (secondOperand != null) {
					list.addElement(new Property(secondOperand));
				}
			}
			IProperty [] result = new IProperty[list.size()];
			list.copyInto(result);
			return result;
		}
		
		private IChoiceValue findOperator(ListProperty property,
				IChoiceValue [] operators, int defaultOperator) {
			// The default operator is matched as an Integer against each choice's value.
			int index = property.indexOfChoiceValue(
					new Integer(defaultOperator));
			if (index >= 0) {
				return operators[index];
			}
			return null;
		}
		
		/**
		 * Only integer (3) and real (9) can get a number field; for any other type this returns
		 * null.
		 */
		private KVariable getSecondOperand(int iecType) {
			switch (iecType) {
			case 3: // integer
				if (metaModel.showIntegerNumberField(typeName)) {
					return data.intValue;
				}
				return null;
			case 9: // real
				if (metaModel.showRealNumberField(typeName)) {
					return data.realValue;
				}
				return null;
			default:
				return null;
			}
		}
		
		/**
		 * The number entry, when present, goes first. Example: 2 operands plus a number variable
		 * give 3 choices, number at index 0, operands at 1 and 2.
		 */
		private IChoiceValue[] appendNumberProperty(
				IOperand [] operands, int iecType) {
			KVariable variable = getSecondOperand(iecType);
			int size = operands.length;
			if (variable != null) {
				size++;
			}
			IChoiceValue [] result = new IChoiceValue[size];
			int offset = 0;
			if (variable != null) {
				result[0] = new NumberChoiceValue(variable, messageProvider);
				offset = 1;
			}
			for (int i = 0; i < operands.length; i++) {
				result[offset + i] = new OperandChoiceValue(operands[i]);
			}
			return result;
		}
	}
	
	private static class OperandChoiceValue implements IChoiceValue {
		private final IOperand operand;
		
		OperandChoiceValue(IOperand operand) {
			this.operand = operand;
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#getDisplayName()
		 */
		public String getDisplayName() {
			return operand.getDisplayName();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#getValue()
		 */
		public Object getValue() {
			return operand.getName();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#isExclusive()
		 */
		public boolean isExclusive() {
			return false;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#getProperties()
		 */
		public IProperty[] getProperties() {
			return IProperty.EMPTY_ARRAY;
		}
	}
	
	private static class NumberChoiceValue implements IChoiceValue {
		private final IProperty[] properties;
		private final IMessageProvider messageProvider;
		
		NumberChoiceValue(KVariable intValue, 
				IMessageProvider messageProvider) {
			properties = new IProperty[] { new Property(intValue) };
			this.messageProvider = messageProvider;
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#getDisplayName()
		 */
		public String getDisplayName() {
			return messageProvider.getString("ListEntry.Number");
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#getValue()
		 */
		public Object getValue() {
			// The number choice's value is always the empty string.
			return "";
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * @see com.garravan.keplast.odc.model.core.IChoiceValue#isExclusive()
		 */
		public boolean isExclusive() {
			return false;
		}
		
		public IProperty[] getProperties() {
			return properties;
		}
	}
	
	private ControlElement.InstanceData data;
	private final ControlMetaModel metaModel;
	private IChoiceValue [] choices;
	private IChoiceValue defaultChoice;
	private final ControlChildAction child;
	
	/**
	 * Creates a typed property.
	 * 
	 * @param child condition
	 * @param data variables
	 * @param metaModel meta model
	 * @param messageProvider message provider
	 */
	public ControlTypeProperty(ControlChildAction child, 
			ControlElement.InstanceData data, ControlMetaModel metaModel, 
			IMessageProvider messageProvider) {
		super(data.text);
		this.child = child;
		this.data = data;
		this.metaModel = metaModel;
		choices = createChoices(messageProvider);
		// Must run after createChoices, because it scans the finished choices array.
		defaultChoice = extractDefaultChoice();
	}
	
	/**
	 * Sets a default choice.
	 * 
	 * @param choice default choice
	 */
	public void setDefaultChoice(IChoiceValue choice) {
		defaultChoice = choice;
	}
	
	/**
	 * Returns either the default choice's value or the first choice's value.
	 * @return object
	 */
	public Object getDefaultValue() {
		// Falls back from the default choice to the first choice, then to the base default when no
		// types exist.
		if (defaultChoice != null) {
			return defaultChoice.getValue();
		}
		if (choices.length > 0) {
			return choices[0].getValue();
		}
		return super.getDefaultValue();
	}
	
	private IChoiceValue[] createChoices(IMessageProvider messageProvider) {
		Vector list = new Vector();
		int size = metaModel.getTypeCount();
		for (int i = 0; i < size; i++) {
			IChoiceValue choice = new TypeChoiceValue(messageProvider, 
					metaModel, metaModel.getTypeName(i));
			list.addElement(choice);
		}
		IChoiceValue [] result = new IChoiceValue[list.size()];
		list.copyInto(result);
		return result;
	}
	
	private IChoiceValue extractDefaultChoice() {
		// Picks the first non-exclusive type; null when every type is exclusive.
		for (int i = 0; i < choices.length; i++) {
			IChoiceValue choice = choices[i];
			if (!choice.isExclusive()) {
				return choice;
			}
		}
		return null;
	}
	
	/**
	 * Sets a value.
	 * 
	 * @param value type
	 * @see com.garravan.keplast.odc.model.core.Property#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		super.setValue(value);
		if (value != null) {
			child.setType(value.toString());
		}
		else {
			child.setType("");
		}
		// The icon is looked up by the choice's position, so choice order must match the meta
		// model's type order.
		int iconIndex = indexOfChoiceValue(value);
		String icon = "";
		if (iconIndex >= 0) 
			icon= metaModel.getIcon(iconIndex);
		try {
			data.icon.setValue(icon);
			HmiVariableService.getService().writeValue(data.icon, icon);
			// When the value matches no choice, iconIndex is -1 and the lookups below can throw;
			// the catch logs only "Error setting icon".
			if (data.variable2 != null) {
				String typeName = metaModel.getTypeName(iconIndex);
				IOperand[] firstOperands = metaModel
						.getFirstOperandLabelProvider(typeName);
				// Takes the first operand's IEC type; an empty operand list throws here and lands
				// in the catch.
				int iecType = firstOperands[0].getIecType();
			  IOperand[] secondOperand = metaModel.getSecondOperandLabelProvider(typeName, iecType);
				if (secondOperand.length == 0) {
					HmiVariableService.getService().writeValue(data.variable2, "");
				}
				else {
					String svName = secondOperand[0].getName();
					HmiVariableService.getService().writeValue(data.variable2, svName);
				}
			}
		} catch (Exception e) {
			LOG.error("Error setting icon");
		}
	}
	
	/**
	 * Returns a list of choice values for this property.
	 * 
	 * @see IListProperty#getChoiceValues()
	 */
	public IChoiceValue[] getChoiceValues() {
		return choices;
	}
	
	/**
	 * Returns the choice value that matches the given value.
	 * 
	 * @param value value
	 * @return choice value
	 */
	public IChoiceValue findChoiceValue(Object value) {
		int index = indexOfChoiceValue(value);
		if (index >= 0) {
			return choices[index];
		}
		return null;
	}
	
	/**
	 * Returns the index of the choice value that matches the given value.
	 * 
	 * @param value value
	 * @return index of the choice value in the choice array, -1 otherwise
	 */
	public int indexOfChoiceValue(Object value) {
		for (int i = 0; i < choices.length; i++) {
			// Compares with equals on the choice value, so the value's type must match exactly.
			if (choices[i].getValue().equals(value)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.garravan.keplast.odc.model.core.IProperty#accept(com.garravan.keplast.odc.model.core.IPropertyVisitor)
	 */
	public void accept(IPropertyVisitor visitor) {
		visitor.visit(this);
	}
}
