/*
 * Builds ControlMetaModel instances from per-type definitions held in controller variables at
 * indices 1 to 199, read through IOSupport with the condition or loop accessor chosen by kind. For
 * each selectable index it reads the text and icon keys, the visibility flags, the default
 * operator, the operand groups and the default operands. An operand group names an XML file under
 * the persistence path whose VAR elements list variable names. Most read failures are caught and
 * replaced by defaults, so a partial configuration still yields a model. Operator choices are
 * fixed lists per type code, and the resource bundle is chosen by kind and locale.
 */
package com.garravan.keplast.odc.model.io;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.ChoiceValue;
import com.garravan.keplast.odc.model.core.ControlKind;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.LocalizedChoiceValue;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.sun.xml.tree.XmlDocument;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.NodeList;

public class ControlMetaModelFactory {

    private ControlKind kind;

    ControlMetaModelFactory(ControlKind kind) {
        this.kind = kind;
    }

    /**
     * Order matters: types must exist before createMap runs. The bundle uses the JVM default
     * locale until ControlMetaModel.changeLocale replaces it.
     */
    static ControlMetaModel create(IMessageProvider messageProvider, ControlKind kind) {
        ControlMetaModelFactory factory = new ControlMetaModelFactory(kind);
        ResourceBundle bundle = createBundle(kind, Locale.getDefault());
        ControlMetaModel.TypeEntry[] types = factory.extractTypes(messageProvider);
        Hashtable typeNameToEntryMap = factory.createMap(types);
        return new ControlMetaModel(bundle, types, typeNameToEntryMap, createOperatorLabelProvider(
                messageProvider, 14), createOperatorLabelProvider(
                messageProvider, 3), createOperatorLabelProvider(
                messageProvider, 9));
    }

    /**
     * Builds fixed operator lists keyed by integer codes. Type 14 gives codes 0 and 1, type 3
     * gives 0 through 6 with 6 localized, and type 9 gives 2 through 5. A code has the same symbol
     * in every list, and any other type yields an empty array.
     */
    private static IChoiceValue[] createOperatorLabelProvider(IMessageProvider messageProvider,
            int type) {
        Vector list = new Vector();
        if (type == 14) {
            list.addElement(new ChoiceValue(new Integer(0), "="));
            list.addElement(new ChoiceValue(new Integer(1), "<>"));
        } else if (type == 3) {
            list.addElement(new ChoiceValue(new Integer(0), "="));
            list.addElement(new ChoiceValue(new Integer(1), "<>"));
            list.addElement(new ChoiceValue(new Integer(2), "<"));
            list.addElement(new ChoiceValue(new Integer(3), "<="));
            list.addElement(new ChoiceValue(new Integer(4), ">"));
            list.addElement(new ChoiceValue(new Integer(5), ">="));
            list.addElement(new LocalizedChoiceValue(new Integer(6), messageProvider,
                    "ListEntry.Modulo"));
        } else if (type == 9) {
            list.addElement(new ChoiceValue(new Integer(2), "<"));
            list.addElement(new ChoiceValue(new Integer(3), "<="));
            list.addElement(new ChoiceValue(new Integer(4), ">"));
            list.addElement(new ChoiceValue(new Integer(5), ">="));
        }
        IChoiceValue[] result = new IChoiceValue[list.size()];
        list.copyInto(result);
        return result;
    }

    /**
     * CONDITION uses the conditions bundle and every other kind the loop bundle. A missing bundle
     * is logged and returns null, which ControlMetaModel treats as no translation.
     */
    static ResourceBundle createBundle(ControlKind kind, Locale locale) {
        String baseName;
        if (kind == ControlKind.CONDITION) {
            baseName = "ODC1.hmi.text.conditions";
        } else {
            baseName = "ODC1.hmi.text.loopConditions";
        }
        try {
            return ResourceBundle.getBundle(baseName, locale);
        } catch (MissingResourceException e) {
            LOG.error("Missing resource bundle '" + baseName + "'!");
            return null;
        }
    }

    /**
     * Scans indices 1 to 199 and keeps index order in the result. An index whose bSelectable is
     * false is skipped, while an empty text key stops the whole scan. An exception while reading
     * one index drops only that index.
     */
    private ControlMetaModel.TypeEntry[] extractTypes(IMessageProvider messageProvider) {
        Vector types = new Vector();
        int index;
        boolean isCondition = kind == ControlKind.CONDITION;
        for (index = 1; index < 200; ++index) {
            try {
                KVariable selectable;
                if (isCondition) {
                    selectable = IOSupport.getConditionMetaModelVariable(index, "bSelectable");
                } else {
                    selectable = IOSupport.getLoopMetaModelVariable(index, "bSelectable");
                }
                if (selectable.getBooleanValue()) {
                    // text key
                    KVariable text;
                    if (isCondition) {
                        text = IOSupport.getConditionMetaModelVariable(index, "sTextKey");
                    } else {
                        text = IOSupport.getLoopMetaModelVariable(index, "sTextKey");
                    }
                    // an empty text key ends the list
                    if (text.getStringValue().length() == 0) {
                        break;
                    }
                    String type = text.getStringValue();
                    // icon key
                    KVariable icon;
                    if (isCondition) {
                        icon = IOSupport.getConditionMetaModelVariable(index, "sIconKey");
                    } else {
                        icon = IOSupport.getLoopMetaModelVariable(index, "sIconKey");
                    }
                    ControlMetaModel.TypeEntry entry = new ControlMetaModel.TypeEntry(type, icon.getStringValue());
                    // Both branches read the same field names; the helpers also pick the condition
                    // or loop accessor from kind.
                    if (isCondition) {
                        entry.isFirstOperandVisible = isVisible(index, "Variable1.bVisible");
                        entry.isOperatorVisible = isVisible(index, "Operator.bVisible");
                        entry.defaultOperator = getDefaultOperator(index, "Operator.Value");
                        entry.isSecondOperandVisible = isVisible(index, "Variable2.bVisible");
                        entry.firstOperandLabelProvider = createOperandLabelProvider(index,
                                "Variable1.sVarGroup");
                        // The default operand is computed after its label provider because it
                        // falls back to the provider's first entry name.
                        entry.defaultFirstOperand = createDefaultOperand(index, "Variable1.sVariable",
                            entry.firstOperandLabelProvider);
                        entry.secondOperandLabelProvider = createOperandLabelProvider(index,
                                "Variable2.sVarGroup");
                        entry.defaultSecondOperand = createDefaultOperand(index, "Variable2.sVariable",
                            entry.secondOperandLabelProvider);
                        entry.showRealNumberField = isVisible(index, "bRealValueVisible");
                        entry.showIntegerNumberField = isVisible(index, "bDintValueVisible");
                    } else {
                        entry.isFirstOperandVisible = isVisible(index, "Variable1.bVisible");
                        entry.isOperatorVisible = isVisible(index, "Operator.bVisible");
                        entry.defaultOperator = getDefaultOperator(index, "Operator.Value");
                        entry.isSecondOperandVisible = isVisible(index, "Variable2.bVisible");
                        entry.firstOperandLabelProvider = createOperandLabelProvider(index,
                                "Variable1.sVarGroup");
                        entry.defaultFirstOperand = createDefaultOperand(index, "Variable1.sVariable",
                            entry.firstOperandLabelProvider);
                        entry.secondOperandLabelProvider = createOperandLabelProvider(index,
                                "Variable2.sVarGroup");
                        entry.defaultSecondOperand = createDefaultOperand(index, "Variable2.sVariable",
                            entry.secondOperandLabelProvider);
                        entry.showRealNumberField = isVisible(index, "bRealValueVisible");
                        entry.showIntegerNumberField = isVisible(index, "bDintValueVisible");
                    }
                    // When a group yields no operands, the list offers just the default operand's
                    // variable. It stays empty only if the default is null or its variable cannot
                    // be resolved.
                    if (entry.firstOperandLabelProvider.length == 0) {
                        entry.firstOperandLabelProvider = createDefaultLabelProvider(entry.defaultFirstOperand);
                    }
                    if (entry.secondOperandLabelProvider.length == 0) {
                        entry.secondOperandLabelProvider = createDefaultLabelProvider(entry.defaultSecondOperand);
                    }
                    types.addElement(entry);
                }
            } catch (Exception e) {
                // ignore
            }
        }
        ControlMetaModel.TypeEntry[] result = new ControlMetaModel.TypeEntry[types.size()];
        types.copyInto(result);
        return result;
    }

    /**
     * Wraps the named variable in a one-element operand list; a null name or any lookup failure
     * gives the shared empty list.
     */
    private ControlMetaModel.IOperand[] createDefaultLabelProvider(String defaultFirstOperand) {
        if (defaultFirstOperand == null) {
            return ControlMetaModel.IOperand.EMPTY_LIST;
        }
        try {
            KVariable variable = IOSupport.getVariable(defaultFirstOperand, false);
            return new ControlMetaModel.IOperand[] {new ControlMetaModel.KVariableOperand(variable)};
        } catch (Exception e) {
            return ControlMetaModel.IOperand.EMPTY_LIST;
        }
    }

    /**
     * Any failure while reading the flag counts as not visible.
     */
    private boolean isVisible(int index, String field) {
        boolean enabled = false;
        try {
            KVariable selected;
            if (kind == ControlKind.CONDITION) {
                selected = IOSupport.getConditionMetaModelVariable(index, field);
            } else {
                selected = IOSupport.getLoopMetaModelVariable(index, field);
            }
            enabled = selected.getBooleanValue();
        } catch (Exception e) {
            // ignore
        }
        return enabled;
    }

    /**
     * -1 marks a failed read, the same value ControlMetaModel returns for an unknown type.
     */
    private int getDefaultOperator(int index, String field) {
        try {
            KVariable value;
            if (kind == ControlKind.CONDITION) {
                value = IOSupport.getConditionMetaModelVariable(index, field);
            } else {
                value = IOSupport.getLoopMetaModelVariable(index, field);
            }
            return value.getIntValue();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads the group name stored in the field and, if it is non-empty, loads that group's
     * variables. Failures are logged and leave an empty or partly filled array.
     */
    private ControlMetaModel.IOperand[] createOperandLabelProvider(int index, String field) {
        Vector list = new Vector();
        try {
            KVariable variable;
            if (kind == ControlKind.CONDITION) {
                variable = IOSupport.getConditionMetaModelVariable(index, field);
            } else {
                variable = IOSupport.getLoopMetaModelVariable(index, field);
            }
            if (variable.getStringValue().length() > 0) {
                readVariables(variable.getStringValue(), list);
            }
        } catch (Exception e) {
            LOG.error("Reading variable group '" + field + "' failed!");
        }
        ControlMetaModel.IOperand[] result = new ControlMetaModel.IOperand[list.size()];
        list.copyInto(result);
        return result;
    }

    /**
     * The path is persistence path + "varmon/" + name + ".xml", and the first child text of each
     * VAR element is a variable name. A failing entry stops the rest of the file, but operands
     * added before it stay in the list.
     */
    private void readVariables(String name, Vector variables) {
        HmiSystemService service = HmiSystemService.getService();
        String path = service.getPersitencePath() + "varmon/" + name + ".xml";
        try {
            XmlDocument document = service.readDataAbsolut(path);
            NodeList list = document.getElementsByTagName("VAR");
            for (int i = 0; i < list.getLength(); i++) {
                String variableName = list.item(i).getFirstChild().getNodeValue();
                KVariable variable = IOSupport.getService().getVariable(variableName);
                variables.addElement(new ControlMetaModel.KVariableOperand(variable));
            }
        } catch (Exception e) {
            LOG.error("Parsing list of variables from " + path + " failed!");
        }
    }

    /**
     * Prefers the name stored in the field; if that is empty or unreadable, it uses the first
     * offered operand's name. For example, an empty field with group A, B gives "A". With no
     * operands it logs at debug level and returns null.
     */
    private String createDefaultOperand(int index, String field, ControlMetaModel.IOperand[] labelProvider) {
        KVariable variable = null;
        try {
            if (kind == ControlKind.CONDITION) {
                variable = IOSupport.getConditionMetaModelVariable(index, field);
            } else {
                variable = IOSupport.getLoopMetaModelVariable(index, field);
            }
            String name = variable.getStringValue();
            if (name.length() > 0) {
                return name;
            }
        } catch(Exception e) {
            // ignore
        }
        if (labelProvider.length > 0) {
            return labelProvider[0].getName();
        } else {
            LOG.debug("Missing default operand " + field + " at index " + index);
            return null;
        }
    }

    /**
     * Later entries with the same type name replace earlier ones.
     */
    private Hashtable createMap(ControlMetaModel.TypeEntry[] types) {
        Hashtable map = new Hashtable();
        for (int i = 0; i < types.length; i++) {
            map.put(types[i].type, types[i]);
        }
        return map;
    }

    /**
     * Static field set during class initialization, before any static method of this class runs,
     * so create can already log.
     */
    private static Category LOG = Category.getInstance(ControlMetaModelFactory.class.getName());
}
