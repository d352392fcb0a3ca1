package com.garravan.keplast.odc.model.io.properties;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VarPlausException;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.Property;

/**
 * Property for an enumeration value.
 * 
 */
public class EnumerationProperty extends Property
	implements IChoiceProperty
{
  private static Category LOG = Category.getInstance(EnumerationProperty.class.getName());
  private IChoiceValue[] choices = null;


  private class SimpleChoiceValue implements IChoiceValue {
    private IProperty[] properties = new IProperty[0];
    private int index = 0;

    public SimpleChoiceValue(int idx) {
      index = idx;
    }

    /**
     * the display name needs to get out of the variable.
     *
     * @return display name for the list
     */
    public String getDisplayName() {
      String displayName = null;
      try {
        // A missing or empty entry, or a failed lookup, shows as "_" plus the index, e.g. "_3".
        displayName = getVariable().getFormat().getTextList()[index];
      }
      catch (Exception ex) {
        LOG.warn(ex);
      }
      if (displayName == null || displayName.equals("")) {
        displayName = "_" + index;
      }
      return displayName;
    }

    public IProperty[] getProperties() {
      return properties;
    }

    /**
     * the value is always an int
     * @return Object the index of this choice
     */
    public Object getValue () {
      return new Integer (index);
    }

    public boolean isExclusive() {
      return false;
    }
  }

	public EnumerationProperty(KVariable variable) {
		super(variable);

		// If the format lookup fails, choices stays null and getChoiceValues returns null.
		try {
		  String[] textList = variable.getFormat().getTextList();
      choices = new SimpleChoiceValue[textList.length];
      for (int i=0; i<choices.length; ++i) {
        choices[i] = new SimpleChoiceValue(i);
      }
		}
		catch (Exception ex) {
		  LOG.error(ex);
    }
	}

  /**
   * Returns either the default value or the first choice's value.
   * @return Object choice.getValue()
   */
  public Object getDefaultValue() {
    if (choices == null || choices.length == 0) {
      return super.getDefaultValue();
    }
    return choices[0].getValue();
  }
  
  /**
   * @see com.garravan.keplast.odc.model.core.IChoiceProperty#findChoiceValue(java.lang.Object)
   * @param choice
   * @return choice value
   */
  public IChoiceValue findChoiceValue(Object choice) {
    // The choice is parsed as an int index; a non-numeric or out-of-range value throws, as does a
    // null choices array.
    return choices[Integer.parseInt(choice.toString())];
  }

  public IChoiceValue[] getChoiceValues() {
    return choices;
  }

	public boolean isValid(Object value) {
		KVariable var = getVariable();
		try {
			var.checkValue(value);
			return true;
		} catch (VarPlausException e) {
			return false;
		}
	}

  /**
   * @return value
   */
  public Object getValue () {
    return getVariable().getValue();
  }

  /**
   * get the short text display name
   * @return displayname
   */
  public String getDisplayName() {
    return (((SysVarTextObject)getVariable()).getKurzText());
  }

  /**
   * set the value for the variable
   * @param value
   */
  public void setValue (Object value) {
    // Writes straight to the variable and the HMI service, bypassing the base setValue; on failure
    // the previous local value is restored and the error is only logged.
    KVariable variable = getVariable();
    Object oldValue = variable.getValue();
    try {
      variable.setValue(value);
      HmiVariableService.getService().writeValue(variable, value);
    }
    catch (Exception e) {
      LOG.error(e);
      try {
        variable.setValue(oldValue);
      }
      catch (Exception restoreError) {
        LOG.error(restoreError);
      }
    }
  }

	public void accept(IPropertyVisitor visitor) {
		visitor.visit(this);
	}
}
