/*
 * Gives template code lookups into the core model: aggregates keyed by TemplateUtils.getSuperType
 * and actions keyed by TemplateUtils.getType. It also gives direct access to the group, loop and
 * condition actions and the message provider. Both maps are built once in the package-private
 * constructor, so later changes to the core model's aggregates do not show up in them.
 */
package com.garravan.keplast.odc.model.templates;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IControlAction;
import com.garravan.keplast.odc.model.core.IGroupAction;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.util.Enumeration;
import java.util.Hashtable;

public class TemplateContext {

    private final CoreModel coreModel;
    private final Hashtable superTypeToAggregateMap;
    private final Hashtable typeToActionMap;

    TemplateContext(CoreModel coreModel) {
        this.coreModel = coreModel;
        superTypeToAggregateMap = createSubTypeToAggregateMap(coreModel);
        typeToActionMap = createTypeToActionMap(coreModel);
    }

    private Hashtable createSubTypeToAggregateMap(CoreModel coreModel) {
        Hashtable map = new Hashtable();
        Aggregate[] aggregates = coreModel.getAggregates();
        for (int i=0; i<aggregates.length; i++) {
            // Hashtable.put replaces earlier entries, so when two aggregates share a super type
            // the later one in the array wins. A null key or aggregate would throw
            // NullPointerException.
            map.put(TemplateUtils.getSuperType(aggregates[i]), aggregates[i]);
        }
        return map;
    }

    private Hashtable createTypeToActionMap(CoreModel coreModel) {
        Hashtable map = new Hashtable();
        Aggregate[] aggregates = coreModel.getAggregates();
        for (int i=0; i<aggregates.length; i++) {
            Enumeration it = aggregates[i].getActions().elements();
            while (it.hasMoreElements()) {
                IAction action = (IAction)it.nextElement();
                // Actions from every aggregate share one map, so an equal type from a later
                // aggregate replaces an earlier one.
                map.put(TemplateUtils.getType(action), action);
            }
        }
        return map;
    }

    public Aggregate getAggregate(String superType) {
        // Returns null for an unknown super type.
        return (Aggregate)superTypeToAggregateMap.get(superType);
    }

    public IAction getAction(String type) {
        return (IAction)typeToActionMap.get(type);
    }

    public IGroupAction getGroupAction() {
        return coreModel.getGroupAction();
    }

    public IControlAction getLoopAction() {
        return coreModel.getLoopAction();
    }

    public IControlAction getConditionAction() {
        return coreModel.getConditionAction();
    }

    public IMessageProvider getMessageProvider() {
        return coreModel.getMessageProvider();
    }
}
