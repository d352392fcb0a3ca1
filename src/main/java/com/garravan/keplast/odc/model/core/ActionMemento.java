/*
 * Snapshots and restores the values of a set of action properties. The nested extractor flattens
 * the given properties, expanding each list or choice property into the properties of its selected
 * choice value, and the memento keeps one saved value per flattened property. createDefaultState
 * records default values, saveState records current ones, and restoreState writes the saved values
 * back in the same order.
 */
package com.garravan.keplast.odc.model.core;

import java.util.Vector;

public class ActionMemento implements IMemento {
    private IProperty[] properties;

    /**
     * values[i] belongs to properties[i]; both arrays have the same length.
     */
    private Object[] values;

    public ActionMemento(IProperty[] properties) {
        this.properties = properties;

        values = new Object[properties.length];
    }

    private void saveDefaultState() {
        for (int index = 0; index < properties.length; index += 1) {
            values[index] = properties[index].getDefaultValue();
        }
    }

    private void saveState() {
        for (int index = 0; index < properties.length; index += 1) {
            values[index] = properties[index].getValue();
        }
    }

    /**
     * Writes back in flattened order, so a choice property receives its value before the
     * properties of its choice that follow it.
     */
    private void restoreState() {
        for (int index = 0; index < properties.length; index += 1) {
            properties[index].setValue(values[index]);
        }
    }

    /**
     * Null or empty input gives a null memento rather than an empty one.
     */
    static public IMemento createDefaultState(IProperty[] properties) {
        if ((properties == null) || (properties.length == 0)) {
            return null;
        }

        // The extractor picks nested choices by default value here, so the flattened list matches
        // the default state being stored.
        ActionMementoPropertyExtractor extractor = new ActionMementoPropertyExtractor(
                ActionMementoPropertyExtractor.DEFAULT_VALUES
        );

        ActionMemento memento = new ActionMemento(extractor.extract(properties));
        memento.saveDefaultState();

        return memento;
    }

    static public IMemento saveState(IProperty[] properties) {
        if ((properties == null) || (properties.length == 0)) {
            return null;
        }

        ActionMementoPropertyExtractor extractor = new ActionMementoPropertyExtractor(
                ActionMementoPropertyExtractor.CURRENT_VALUES
        );

        ActionMemento memento = new ActionMemento(extractor.extract(properties));
        memento.saveState();

        return memento;
    }

    /**
     * Anything that is not an ActionMemento, including null, is ignored.
     */
    static public void restoreState(IMemento memento) {
        if (memento instanceof ActionMemento) {
            ((ActionMemento) memento).restoreState();
        }
    }

    static class ActionMementoPropertyExtractor implements IPropertyVisitor {

        static final public int DEFAULT_VALUES = 0;
        static final public int CURRENT_VALUES = 1;

        /**
         * DEFAULT_VALUES or CURRENT_VALUES; decides which value selects the nested choice to
         * expand.
         */
        private final int kind;

        private Vector properties;


        public ActionMementoPropertyExtractor(int kind) {
            this.kind = kind;
            properties = new Vector();
        }

        /**
         * Collects in visit order: for a choice property P whose selected choice holds Q and R,
         * the result is [P, Q, R]. The vector keeps its contents, so a second extract call on the
         * same extractor returns the earlier properties too.
         */
        IProperty[] extract(IProperty[] properties) {
            addProperties(properties);

            IProperty[] result = new IProperty[this.properties.size()];
            this.properties.copyInto(result);

            return result;
        }

        private void addProperties(IProperty[] properties) {
            for (int index = 0; index < properties.length; index += 1) {
                properties[index].accept(this);
            }
        }

        private void addProperty(IProperty property) {
            properties.addElement(property);
        }

        private Object getCurrentValue(IProperty property) {
            if (kind == DEFAULT_VALUES) {
                return property.getDefaultValue();
            } else {
                return property.getValue();
            }
        }

        public void visit(ITextDisplayProperty property) {
            addProperty(property);
        }

        public void visit(IStringProperty property) {
            addProperty(property);
        }

        public void visit(ISelectListProperty property) {
            addProperty(property);
        }

        public void visit(IProperty property) {
            addProperty(property);
        }

        /**
         * Adds the list property itself, then recursively adds the properties of the choice that
         * matches its default or current value; with no matching choice nothing more is added.
         */
        public void visit(IListProperty property) {
            addProperty(property);

            Object value = getCurrentValue(property);
            IChoiceValue choice = property.findChoiceValue(value);
            if (choice == null) {
                return;
            }

            addProperties(choice.getProperties());
        }

        /**
         * Same expansion as for list properties.
         */
        public void visit(IChoiceProperty property) {
            addProperty(property);

            Object value = getCurrentValue(property);
            IChoiceValue choice = property.findChoiceValue(value);
            if (choice == null) {
                return;
            }

            addProperties(choice.getProperties());
        }
    }
}
