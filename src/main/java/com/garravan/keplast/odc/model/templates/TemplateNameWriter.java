/*
 * Walks the nodes between a group begin and its group end in topological order and appends, for
 * each node's aggregate super type and action type, one translation element mapping that key to
 * the aggregate's or action's name. A Hashtable of written keys keeps each key to its first
 * occurrence. Nodes lacking an action or aggregate, and control or group actions, are skipped.
 */
package com.garravan.keplast.odc.model.templates;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IControlAction;
import com.garravan.keplast.odc.model.core.IGroupAction;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.traversal.NodeCollector;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a translation element for each action type and aggregate super type used inside a group,
 * with the action's or aggregate's name as value, so a validator can name what is missing.
 */
public class TemplateNameWriter {

    public static void append(Document document, Element parent, GroupBegin group) {
        Hashtable written = new Hashtable();
        Node[] nodes = NodeCollector.getTopologicallyOrderedNodes(group, group.getGroupEnd());
        for (int i = 0; i < nodes.length; i++) {
            IAction action = nodes[i].getAction();
            Aggregate aggregate = nodes[i].getAggregate();
            if (action == null || aggregate == null || action instanceof IControlAction || action instanceof IGroupAction) {
                continue;
            }
            appendTranslation(document, parent, written, TemplateUtils.getSuperType(aggregate), aggregate.getName());
            appendTranslation(document, parent, written, TemplateUtils.getType(action), action.getName());
        }
    }

    private static void appendTranslation(Document document, Element parent, Hashtable written, String key, String value) {
        // A null name writes nothing and leaves the key free, so a later node with a name for the
        // same key can still write it; a key already seen keeps its first value.
        if (value == null || written.containsKey(key)) {
            return;
        }
        written.put(key, value);
        Element element = document.createElement("translation");
        element.setAttribute("key", key);
        element.setAttribute("value", value);
        parent.appendChild(element);
    }
}
