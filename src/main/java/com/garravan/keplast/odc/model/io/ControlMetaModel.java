/*
 * Holds, per control kind, the selectable condition or loop types and the operand and operator
 * choices each type offers. ControlMetaModelFactory builds each instance from controller
 * variables. getMetaModel keeps one instance for CONDITION and one for every other kind in static
 * fields, and creates each lazily on first request. Callers get a type name by index through
 * getTypeName, then query per-type properties by that name through the name-to-entry map.
 * changeLocale swaps only the resource bundle used by getTranslatedTypeName; type entries and
 * operator arrays stay as they were built.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.odc.model.core.ControlKind;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class ControlMetaModel {

    /**
     * Operand choice in a selection list: a name used as the stored value, a display name, and an
     * IEC type code that getSecondOperandLabelProvider filters on.
     */
    public interface IOperand {

        /**
         * Shared zero-length array returned when no operands can be offered.
         */
        IOperand[] EMPTY_LIST = new IOperand[0];

        int getIecType();

        String getDisplayName();

        String getName();
    }

    /**
     * Per-type settings; the fields are package-visible and the factory writes them directly after
     * construction.
     */
    static class TypeEntry {

        /**
         * Type name; also the key into typeNameToEntryMap and into the resource bundle for
         * translation.
         */
        String type;

        String icon;

        boolean isFirstOperandVisible;

        boolean isOperatorVisible;

        boolean isSecondOperandVisible;

        String defaultFirstOperand;

        /**
         * Operator code read from the controller; -1 when that read failed.
         */
        int defaultOperator;

        String defaultSecondOperand;

        /**
         * Operands offered for the first operand. When the configured group yields none, the
         * factory puts in a one-element list built from the default operand.
         */
        IOperand[] firstOperandLabelProvider;

        IOperand[] secondOperandLabelProvider;

        boolean showRealNumberField;

        boolean showIntegerNumberField;

        public TypeEntry(String type, String icon) {
            this.type = type;
            this.icon = icon;
        }
    }

    public abstract static class BaseOperand implements IOperand {

        private final String name;

        private final int iecType;

        public BaseOperand(String name, int iecType) {
            this.name = name;
            this.iecType = iecType;
        }

        public int getIecType() {
            return iecType;
        }

        public abstract String getDisplayName();

        public String getName() {
            return name;
        }
    }

    /**
     * Operand whose display text is looked up through the message provider on every call, so it
     * follows the provider's current language.
     */
    public static class TranslatableOperand extends BaseOperand {

        private final IMessageProvider messageProvider;

        private final String displayNameKey;

        public TranslatableOperand(IMessageProvider messageProvider, String displayNameKey,
                String name, int iecType) {
            super(name, iecType);
            this.messageProvider = messageProvider;
            this.displayNameKey = displayNameKey;
        }

        public String getDisplayName() {
            return messageProvider.getString(displayNameKey);
        }
    }

    /**
     * Operand backed by a controller variable. Display name and name come from casting the
     * variable to SysVarTextObject, so a variable of any other type makes these calls throw
     * ClassCastException.
     */
    public static class KVariableOperand implements IOperand {

        private final KVariable variable;

        KVariableOperand(KVariable variable) {
            this.variable = variable;
        }

        public int getIecType() {
            return variable.getIecType();
        }

        public String getDisplayName() {
            return ((SysVarTextObject) variable).getKurzText();
        }

        public String getName() {
            return ((SysVarTextObject) variable).getName();
        }
    }

    private ResourceBundle bundle;

    private TypeEntry[] types;

    /**
     * Maps type name to TypeEntry; when two entries share a name, the factory's map keeps the
     * later one.
     */
    private Hashtable typeNameToEntryMap;

    private IChoiceValue[] booleanOperators;

    private IChoiceValue[] integerOperators;

    private IChoiceValue[] realOperators;

    /**
     * Cached instance for ControlKind.CONDITION; loopMetaModel serves every other kind.
     */
    private static ControlMetaModel conditionMetaModel;

    private static ControlMetaModel loopMetaModel;

    public ControlMetaModel(ResourceBundle bundle, TypeEntry[] types, Hashtable typeNameToEntryMap,
            IChoiceValue[] booleanOperators, IChoiceValue[] integerOperators,
            IChoiceValue[] realOperators) {
        this.bundle = bundle;
        this.types = types;
        this.typeNameToEntryMap = typeNameToEntryMap;
        this.booleanOperators = booleanOperators;
        this.integerOperators = integerOperators;
        this.realOperators = realOperators;
    }

    /**
     * Reloads the bundle only for models already created; a model built later uses
     * Locale.getDefault(). If the bundle is missing, the bundle becomes null and translations fall
     * back to the raw type names.
     */
    public static void changeLocale(Locale locale) {
        if (conditionMetaModel != null) {
            conditionMetaModel.updateBundle(ControlKind.CONDITION, locale);
        }
        if (loopMetaModel != null) {
            loopMetaModel.updateBundle(ControlKind.LOOP, locale);
        }
    }

    /**
     * Synchronized so that concurrent first calls build one instance per kind. messageProvider is
     * used only on first creation; later calls return the cached model whatever provider they
     * pass.
     */
    public static synchronized ControlMetaModel getMetaModel(IMessageProvider messageProvider,
            ControlKind kind) {
        if (kind == ControlKind.CONDITION) {
            if (conditionMetaModel == null) {
                conditionMetaModel = ControlMetaModelFactory.create(messageProvider, kind);
            }
            return conditionMetaModel;
        } else {
            if (loopMetaModel == null) {
                loopMetaModel = ControlMetaModelFactory.create(messageProvider, kind);
            }
            return loopMetaModel;
        }
    }

    private void updateBundle(ControlKind kind, Locale locale) {
        bundle = ControlMetaModelFactory.createBundle(kind, locale);
    }

    public int getTypeCount() {
        return types.length;
    }

    /**
     * An out-of-range index yields an empty string rather than throwing; getIcon behaves the same
     * way.
     */
    public String getTypeName(int index) {
        if (!isValidTypeIndex(index)) {
            return "";
        }
        return types[index].type;
    }

    private boolean isValidTypeIndex(int index) {
        if (index < 0 || index >= types.length) {
            return false;
        }
        return true;
    }

    /**
     * Falls back to the untranslated name both when no bundle is loaded and when the key is
     * absent; for example, a type "X" missing from the bundle is shown as "X".
     */
    public String getTranslatedTypeName(String typeName) {
        if (bundle == null) {
            return typeName;
        }
        try {
            return bundle.getString(typeName);
        } catch (MissingResourceException e) {
            return typeName;
        }
    }

    public String getIcon(int index) {
        if (!isValidTypeIndex(index)) {
            return "";
        }
        return types[index].icon;
    }

    /**
     * An unknown type name gives false here; the other per-type getters give "", null or -1
     * instead.
     */
    public boolean isFirstOperandVisible(String typeName) {
        TypeEntry entry = findTypeEntry(typeName);
        if (entry == null) {
            return false;
        }
        return entry.isFirstOperandVisible;
    }

    public boolean isSecondOperandVisible(String typeName) {
        TypeEntry entry = findTypeEntry(typeName);
        if (entry == null) {
            return false;
        }
        return entry.isSecondOperandVisible;
    }

    public boolean isOperatorVisible(String typeName) {
        TypeEntry entry = findTypeEntry(typeName);
        if (entry == null) {
            return false;
        }
        return entry.isOperatorVisible;
    }

    public String getDefaultFirstOperand(String typeName) {
        TypeEntry entry = findTypeEntry(typeName);
        if (entry == null) {
            return "";
        }
        return entry.defaultFirstOperand;
    }

    public String getDefaultSecondOperand(String typeName) {
        TypeEntry entry = findTypeEntry(typeName);
        if (entry == null) {
            return "";
        }
        return entry.defaultSecondOperand;
    }

    public IOperand[] getFirstOperandLabelProvider(String typeName) {
        TypeEntry entry = findTypeEntry(typeName);
        if (entry == null) {
            return null;
        }
        return entry.firstOperandLabelProvider;
    }

    /**
     * Keeps only operands whose IEC type equals iecType, in their original order; entries of types
     * 3, 9, 3 with iecType 3 yield the first and third. An unknown type name returns null, not an
     * empty array.
     */
    public IOperand[] getSecondOperandLabelProvider(String typeName, int iecType) {
        TypeEntry entry = findTypeEntry(typeName);
        if (entry == null) {
            return null;
        }
        IOperand[] operands = entry.secondOperandLabelProvider;
        // filter by iecType
        Vector selectedOperands = new Vector(entry.secondOperandLabelProvider.length);
        for (int i = 0; i < operands.length; i++) {
            IOperand operand = operands[i];
            if (operand.getIecType() == iecType) {
                selectedOperands.addElement(operand);
            }
        }
        IOperand[] result = new IOperand[selectedOperands.size()];
        selectedOperands.copyInto(result);
        return result;
    }

    /**
     * Selects the operator set built by the factory: 14 gives booleanOperators, 3 gives
     * integerOperators and 9 gives realOperators. Any other code gets a fresh empty array.
     */
    public IChoiceValue[] getOperatorLabelProvider(int iecType) {
        switch (iecType) {
        case 14:
            return booleanOperators;
        case 3:
            return integerOperators;
        case 9:
            return realOperators;
        default:
            return new IChoiceValue[0];
        }
    }

    public int getDefaultOperator(String typeName) {
        TypeEntry entry = findTypeEntry(typeName);
        if (entry == null) {
            return -1;
        }
        return entry.defaultOperator;
    }

    public boolean showRealNumberField(String typeName) {
        TypeEntry entry = findTypeEntry(typeName);
        if (entry == null) {
            return false;
        }
        return entry.showRealNumberField;
    }

    public boolean showIntegerNumberField(String typeName) {
        TypeEntry entry = findTypeEntry(typeName);
        if (entry == null) {
            return false;
        }
        return entry.showIntegerNumberField;
    }

    /**
     * Returns null for a name that is not in the map; every per-type getter checks for that.
     */
    private TypeEntry findTypeEntry(String typeName) {
        return (TypeEntry) typeNameToEntryMap.get(typeName);
    }
}
