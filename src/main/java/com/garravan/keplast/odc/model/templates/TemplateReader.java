package com.garravan.keplast.odc.model.templates;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockAndContext;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.INodeFactory;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.graph.Status;
import com.sun.xml.tree.XmlDocument;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Builds the nodes of a template document written by TemplateWriter: the group with its nested
 * nodes, loops, conditions and parallel branches, their property values, start conditions and
 * check positions. Each child action taken from a parent action is marked used, so a second
 * occurrence gets the next free child.
 */
public class TemplateReader {

    private static final Category LOG = Category.getInstance(TemplateReader.class.getName());

    private final Graph graph;
    private final Status status;
    private final TemplateContext context;
    private final PropertyFinder propertyFinder = new PropertyFinder();
    /** template id of a node to the node built for it */
    private final Hashtable idToNode = new Hashtable();
    /** node and its startCondition or checkPosition element, resolved when all nodes exist */
    private final Vector references = new Vector();

    public TemplateReader(CoreModel coreModel, Graph graph, Status status) {
        this.graph = graph;
        this.status = status;
        this.context = new TemplateContext(coreModel);
    }

    /**
     * Returns null when the document does not fit the current configuration; the reasons are
     * added to the status. The block is inserted silently, since its values come from the template.
     */
    public Block createBlock(XmlDocument document) {
        // Nothing is built when the status holds any message, including one added before this
        // call.
        new TemplateValidator(context).validate(document, status);
        if (!status.isOK()) {
            return null;
        }
        // The group must be a direct child of the root; create fails without it.
        Element group = firstChild(document.getDocumentElement(), "group");
        Block block = create(group);
        // References are kept as (node, element) pairs and resolved only now, so a ref can name a
        // node that appears later in the document.
        for (int i = 0; i < references.size(); i += 2) {
            addReference((Node) references.elementAt(i), (Element) references.elementAt(i + 1));
        }
        return new BlockAndContext(block.getBegin(), block.getEnd(), true);
    }

    /**
     * Searches only direct children and returns null when none has the name.
     */
    private Element firstChild(Element parent, String name) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private INodeFactory getFactory() {
        return graph.getNodeFactory();
    }

    private Block create(Element xml) {
        String name = xml.getNodeName();
        // A parallel element has no action of its own; it only creates the branch pair and fills
        // its paths.
        if ("parallel".equals(name)) {
            BranchBegin begin = getFactory().createBranchPair();
            fillBranches(xml, begin);
            return new Block(begin, begin.getBranchEnd());
        }
        IAction action;
        if ("group".equals(name)) {
            action = context.getGroupAction();
        } else if ("loop".equals(name)) {
            action = context.getLoopAction();
        } else if ("condition".equals(name)) {
            action = context.getConditionAction();
        } else {
            // Plain node elements look up their action by the type attribute.
            action = context.getAction(xml.getAttribute("type"));
        }
        Block block = getFactory().createBlockAndResetPropertiesFor(action, status);
        Node begin = block.getBegin();
        if (begin.getAction() instanceof IChildAction) {
            ((IChildAction) begin.getAction()).setUsed(true);
        }
        for (org.w3c.dom.Node n = xml.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("property".equals(n.getNodeName())) {
                setProperty(begin, (Element) n);
            } else if ("startCondition".equals(n.getNodeName()) || "checkPosition".equals(n.getNodeName())) {
                // Always added as a pair, since the resolving loop reads two entries per step.
                references.addElement(begin);
                references.addElement(n);
            }
        }
        // Only elements with an id can be the target of a start condition or check position.
        if (xml.hasAttribute("id")) {
            idToNode.put(xml.getAttribute("id"), begin);
        }
        if ("group".equals(name)) {
            fill(xml, begin, block.getEnd());
        } else if ("loop".equals(name)) {
            // The loop body is built through the void node that follows the loop begin.
            fillPath(xml, begin, begin.getFirstSuccessor());
        } else if ("condition".equals(name)) {
            // The factory must create a BranchBegin for the condition action, or this cast fails.
            fillBranches(xml, (BranchBegin) begin);
        }
        return block;
    }

    /**
     * Puts the blocks of the child elements one after the other between two linked nodes.
     */
    private void fill(Element xml, Node from, Node to) {
        // Elements of other names, such as property, startCondition or branch, are skipped here.
        Node current = from;
        for (org.w3c.dom.Node n = xml.getFirstChild(); n != null; n = n.getNextSibling()) {
            String name = n.getNodeName();
            if ("node".equals(name) || "group".equals(name) || "loop".equals(name) || "condition".equals(name)
                    || "parallel".equals(name)) {
                Block block = create((Element) n);
                // Each block goes after the previous one and before the end node, so document
                // order becomes path order.
                current.appendBlock(block.getBegin(), block.getEnd(), to);
                current = block.getEnd();
            }
        }
    }

    /**
     * Fills the path through the void node that follows a branch begin; the void node stays only
     * when the path remains empty.
     */
    private void fillPath(Element xml, Node begin, Node voidNode) {
        fill(xml, begin, voidNode);
        // After a block was appended, the void node's first predecessor is that block's end; it is
        // still begin only when nothing was appended.
        if (voidNode.getFirstPredecessor() != begin) {
            voidNode.remove();
        }
    }

    /**
     * The i-th branch element fills the i-th path of the branch begin; missing paths are added.
     */
    private void fillBranches(Element xml, BranchBegin begin) {
        int index = 0;
        for (org.w3c.dom.Node n = xml.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!"branch".equals(n.getNodeName())) {
                continue;
            }
            // A template with more branches than the factory created gets an extra void path for
            // each; for example two paths and three branch elements add a third path. Paths beyond
            // the branch elements stay empty.
            if (index >= begin.getSuccessors().size()) {
                begin.append(getFactory().createVoidNode(), begin.getBranchEnd());
            }
            fillPath((Element) n, begin, begin.getSuccessorAt(index++));
        }
    }

    private void setProperty(Node node, Element xml) {
        String key = xml.getAttribute("key");
        IProperty property = propertyFinder.findProperty(node, key);
        // An unknown key is logged and skipped so the rest of the template still loads.
        if (property == null) {
            LOG.warn("Template property " + key + " not found in " + node);
            return;
        }
        // The writer escaped the value, so it is unescaped before conversion.
        Object value = toPlcValue(property.getVariable(), TemplateUtils.unescapeAttributeValue(xml.getAttribute("value")));
        if (property.getUnitVariable() != null) {
            value = property.getUnitVariable().convertPlcValueToDisplayedValue(value);
        }
        property.setValue(value);
    }

    /**
     * The reverse of KVariable.convertValueToString, which TemplateWriter wrote: a text of the
     * variable's text list stands for its index, a number is shown in the display unit.
     */
    private Object toPlcValue(KVariable variable, String text) {
        String[] texts = variable.getFormat().getTextList();
        // The text list is tried first, so a text found there becomes its index even if it looks
        // like a number.
        for (int i = 0; texts != null && i < texts.length; i++) {
            if (texts[i].equals(text)) {
                return new Integer(i);
            }
        }
        // Parsed in the default locale, so a number written under another locale can read
        // differently; parsing also stops at the first character that is not part of a number.
        if (variable.getValue() instanceof Number) {
            try {
                return variable.convertDisplayedValueToPlcValue(NumberFormat.getInstance().parse(text.trim()));
            } catch (ParseException e) {
                LOG.warn("Invalid template value " + text + " of " + variable);
            }
        }
        // Non-numeric variables, and numbers that failed to parse, get the text unchanged.
        return text;
    }

    private void addReference(Node node, Element xml) {
        // The ref must name the id of a provide condition node in the same document.
        ProvideConditionNode target = (ProvideConditionNode) idToNode.get(xml.getAttribute("ref"));
        // pos is the physical position and is read locale-independently, unlike property values.
        double physicalPosition = Double.parseDouble(xml.getAttribute("pos"));
        // The internal position is taken from the aggregate of the target's condition action.
        int position = target.getConditionAction().getAggregate().toPosition(physicalPosition);
        if ("startCondition".equals(xml.getNodeName())) {
            // Only the type "boolean" sets the flag; any other or missing type leaves it false.
            node.setStartCondition(new StartCondition(target, position, physicalPosition, "boolean".equals(xml.getAttribute("type"))));
        } else {
            node.addCheckPosition(new CheckPosition(target, position, physicalPosition));
        }
    }
}
