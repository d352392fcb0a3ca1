/*
 * Builds and queues a print job for a flow graph panel. The page carries a header and footer, and
 * the panel is drawn scaled to fit the printable width. When the configuration asks for
 * properties, a per-node listing follows after a page break, in two columns: property table, start
 * condition, check positions and safety table. The constructor decides once which visible nodes
 * have anything to list. setNodeNumbers has to be called before print in that case, because the
 * listing and the cross-references to other nodes read that numbering. One PropertyCollector
 * visits each node in turn, turns its properties into name/value rows, and is emptied after each
 * table is written.
 */
package com.garravan.keplast.odc.panels.flow;

import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.KStyleSheet;
import com.garravan.kemro.kvs.print.PrintJobManager;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.debug.safety.ODCSafetyElement;
import com.garravan.keplast.odc.debug.safety.ODCSafetyReader;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.ISelectListProperty;
import com.garravan.keplast.odc.model.core.IStringProperty;
import com.garravan.keplast.odc.model.core.ITextDisplayProperty;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionSetEnumeration;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.PrintConfiguration;
import com.garravan.keplast.odc.panels.flow.layout.NodeNumbers;
import com.garravan.keplast.odc.panels.properties.PropertyDialogTitleProvider;
import com.garravan.keplast.odc.panels.properties.PropertyExtractor;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.odc.utils.Set;
import com.garravan.util.Config;
import com.garravan.util.UserManager;

import inetsoft.report.Margin;
import inetsoft.report.lens.DefaultTableLens;

import java.awt.Component;
import java.text.DecimalFormat;
import java.util.Vector;

public class FlowGraphPrintSupport {
    private final IGraphPanel graphPanel;

    private final PrintConfiguration configuration;

    /**
     * Filled once by the constructor and never changed afterwards; it stays empty when the
     * configuration does not ask for properties.
     */
    private final Set/*Node*/ nodesHavingProperties;

    private final PropertyDialogTitleProvider provider;

    /**
     * Selects which nodes the property listing prints, and supplies the numbers appended to names
     * of referenced nodes; it is null until setNodeNumbers is called.
     */
    private NodeNumbers nodeNumbers;

    /**
     * The pattern always shows exactly one decimal digit, so 3 prints as "3.0" and 12.34 prints as
     * "12.3".
     */
    private DecimalFormat positionFormatter;

    public FlowGraphPrintSupport(IGraphPanel graphPanel, PrintConfiguration configuration) {
        this.graphPanel = graphPanel;
        this.configuration = configuration;
        // This runs after graphPanel and configuration are assigned, because the set is computed
        // from both of them.
        this.nodesHavingProperties = createNodesHavingPropertiesSet();
        this.provider = new PropertyDialogTitleProvider(graphPanel.getMessageProvider(), graphPanel.getCoreMessageProvider());
        //create a rounding format
        //used for doubles like position values
        positionFormatter = new DecimalFormat("0.0");
    }

    /**
     * Walks the nodes in topological order and keeps only those that are not hidden and for which
     * hasProperties is true.
     */
    private Set createNodesHavingPropertiesSet() {
        Set nodes = new Set();
        if (!configuration.getPrintProperties())
            return nodes;
        Node nodesArray[] = graphPanel.getGraph().getTopologicallyOrderedNodes();
        for (int i = 0; i < nodesArray.length; ++i) {
            Node node = nodesArray[i];
            if (!node.isHidden()) {
                if (hasProperties(node))
                    nodes.add(node);
            }
        }
        return nodes;
    }

    public Set getNodesHavingProperties() {
        return nodesHavingProperties;
    }

    public void setNodeNumbers(NodeNumbers nodeNumbers) {
        this.nodeNumbers = nodeNumbers;
    }

    /**
     * Returns without printing when either the printer settings or the "Sequence" job cannot be
     * obtained.
     */
    public void print(PartContainer panel, float scale) {
        // get the sequential print job
        PrintService service = PrintService.getService();
        PrinterSettings settings = service.getPrinterSettings();
        if (settings == null)
            return;
        KPrintJob job = settings.createPrintJob("Sequence");
        if (job == null)
            return;
        KStyleSheet sheet = new KStyleSheet();
        // one centimeter in inches
        final float cm = 0.39370078F;
        // The margins are given in inches, so cm converts them: 1.5 cm on one pair of opposite
        // edges and 1 cm on the other pair.
        sheet.setMargin(new Margin(1.5 * cm, cm, 1.5 * cm, cm));
        sheet.setHeaderFromEdge(1 * cm);
        sheet.setFooterFromEdge(1 * cm);
        // add header and footer
        sheet.setCurrentAlignment(1);
        sheet.setCurrentHeader(256);
        sheet.addHeaderText(getString("FlowGraphPrintSupport.MoldDataLabel")+" "+getMoldDataName());
        sheet.setCurrentAlignment(1);
        sheet.addFooterText(UserManager.getSharedInstance().getCurrentUser().getName());
        sheet.setCurrentAlignment(2);
        sheet.addFooterText("{P}");
        sheet.setCurrentAlignment(4);
        sheet.addFooterText("{D} {T}");
        // add the graph
        sheet.setCurrentAlignment(1);
        // The current painter layout is saved so that only the graph component uses layout 1; it
        // is restored right after addComponent, so the later text keeps the previous layout.
        int lastLayout = sheet.getCurrentPainterLayout();
        sheet.setCurrentPainterLayout(1);
        // The panel's size times scale, divided by 72 units per inch, gives the printed size in
        // inches: for example, 1440 wide at scale 0.5 gives 10 inches.
        float width = (((Component) panel).getSize().width * scale / 72.0f);
        float height = (((Component) panel).getSize().height * scale / 72.0f);
        float maxWidth = (float) (job.getSize().width - sheet.getMargin().left - sheet.getMargin().right);
        // Too-wide output is shrunk by a single factor so the aspect ratio is kept: 10 by 6 inches
        // against a 7.5-inch printable width becomes 7.5 by 4.5. This relies on the job size being
        // in the same inch units as the margins.
        if (width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        sheet.addComponent(panel, width, height);
        sheet.setCurrentPainterLayout(lastLayout);
        sheet.addNewline(1);
        // The property listing starts on a fresh page and is laid out in two columns.
        if (configuration.getPrintProperties()) {
            sheet.addPageBreak();
            sheet.setPageColumns(2);
            printProperties(nodeNumbers, sheet);
        }
        sheet.addText("¶");
        // add the sheet to the print job
        job.setReport(sheet);
        PrintJobManager.getInstance().addJob(job);
    }

    private String getString(String key) {
        return graphPanel.getMessageProvider().getString(key);
    }

    /**
     * The variable name comes from configuration, falling back to the default when it is not set.
     * Any exception while looking up or reading the variable yields null.
     */
    private String getMoldDataName() {
        String name = Config.getStringProperty("MoldDataName","system.sv_sMoldData"); //$NON-NLS-1$ //$NON-NLS-2$//
        try {
            KVariable var = HmiVariableService.getService().getVariable(name);
            return var.getStringValue();
        } catch (Exception e) {
            return null;
        }
    }

    /*******************************************************************************************************************
     * Returns true if this node has either properties, a start condition, check positions or safety entries.
     */
    private boolean hasProperties(Node node) {
        // The cheap flags on the node are checked first. Visiting the properties comes next, and
        // the safety read is done last, only when the node has no visible properties. If the visit
        // throws, the node counts as having nothing, and its safety entries are not checked.
        if (node.hasCheckPositions() || node.hasStartCondition())
            return true;
        final PropertyCollector collector = new PropertyCollector();
        try {
            node.accept(collector);
        } catch (Exception e) {
            return false;
        }
        if (collector.hasProperties()) {
            return true;
        }
        final Vector safetyEntries = getSafetyEntries(node);
        return hasSafetyEntries(safetyEntries);
    }

    /*******************************************************************************************************************
     * Prints the properties of all numbered nodes.
     * 
     * @param nodeNumbers
     *            the numbers of the nodes to print
     * @param sheet
     *            the style sheet the properties are added to
     */
    private void printProperties(NodeNumbers nodeNumbers, KStyleSheet sheet) {
        // A single collector is reused for every node; it relies on being cleared after each
        // node's table is written.
        final PropertyCollector collector = new PropertyCollector();
        final Node[] nodes = graphPanel.getGraph().getTopologicallyOrderedNodes();
        boolean first = true;
        for (int i = 0; i < nodes.length; ++i) {
            Node node = nodes[i];
            // Which nodes are printed is decided by the numbering, not by nodesHavingProperties;
            // the order is still the graph's topological order.
            if (!nodeNumbers.contains(node))
                continue;
            try {
                // An exception here is only printed to the error stream. The node is still listed,
                // along with whatever rows the collector gathered before the failure.
                node.accept(collector);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Puts a blank line between node blocks, but not before the first block.
            if (first)
                first = false;
            else
                sheet.addText("\r\n");
            // Each block begins with a heading such as "3) Inject", built from the node's number
            // and its dialog title.
            sheet.addText(nodeNumbers.get(node)+") "+getDisplayName(node) + "\r\n");
            // Clearing only when rows exist is enough, because an empty collector has nothing to
            // remove.
            if (collector.hasProperties()) {
                collector.addPropertiesToSheet(sheet);
                collector.clear();
            }
            if (node.hasStartCondition()) {
                printStartCondition(sheet, node);
            }
            if (node.hasCheckPositions()) {
                printCheckPositions(sheet, node);
            }
            final Vector safetyEntries = getSafetyEntries(node);
            if (hasSafetyEntries(safetyEntries)) {
                printSafetyEntries(sheet, safetyEntries);
            }
        }
    }

    /*******************************************************************************************************************
     * Returns the name of this node.
     */
    private String getDisplayName(Node node) {
        return provider.getText(node);
    }

    /*******************************************************************************************************************
     * Prints the check positions of this node.
     */
    private void printCheckPositions(KStyleSheet sheet, Node node) {
        // Writes one line per check position: the target's name, its formatted position and its
        // unit. For example, "Ejector (4)", "12.3" and "mm" are passed as the three arguments of
        // the message.
        final CheckPositionSetEnumeration it = node.getCheckPositions().elements();
        while (it.hasMoreElements()) {
            CheckPosition checkPosition = it.nextCheckPosition();
            Node targetNode = checkPosition.getNode();
            String nodeName = getDisplayName(targetNode);
            // A target that is not in the numbering is shown by name only, with no number in
            // brackets.
            if(nodeNumbers.contains(targetNode)) {
                nodeName += " ("+nodeNumbers.get(targetNode)+")";
            }
            // add property to sheet
            sheet.addText(graphPanel.getMessageProvider().getString("FlowGraphPrintSupport.CheckPosition", new Object[] {
                    nodeName, positionFormatter.format(checkPosition.getDisplayPosition()), checkPosition.getUnit() }) + "\r\n");
        }
    }

    /*******************************************************************************************************************
     * Prints the start condition of this node.
     */
    private void printStartCondition(KStyleSheet sheet, Node node) {
        StartCondition startCondition = node.getStartCondition();
        // Formatted in the same way as a check position, but the node has only one start
        // condition, so there is no loop.
        Node targetNode = startCondition.getNode();
        String nodeName = getDisplayName(targetNode);
        if(nodeNumbers.contains(targetNode)) {
            nodeName += " ("+nodeNumbers.get(targetNode)+")";
        }
        // add property to sheet
        sheet.addText(graphPanel.getMessageProvider().getString("FlowGraphPrintSupport.StartCondition", new Object[] {
                nodeName, positionFormatter.format(startCondition.getDisplayPosition()), startCondition.getUnit() }) + "\r\n");
    }

    /**
     * Returns true if the given safety entries are not null and not empty.
     */
    private boolean hasSafetyEntries(Vector safetyEntries) {
        // A null result from getSafetyEntries and an empty vector both mean that there is nothing
        // to print.
        if (safetyEntries != null && !safetyEntries.isEmpty())
            return true;
        return false;
    }

    /**
     * Gets the vector of safety entries of the given node.
     * 
     * @param node
     *            The node whose original column and row locate the module
     * @return The vector of ODCSafetyElements, or null if none are read.
     */
    private Vector getSafetyEntries(Node node) {
        Vector safetyEntries = null;
        // Nothing is read when the panel is in mode 1 or when the node has no original column
        // (-1); in those cases the method returns null.
        if (graphPanel.getMode() != 1 && node.getOriginalColumn() != -1) {
            // read the safety entries of the node
            safetyEntries = ODCSafetyReader.readSVs(node.getOriginalColumn(), node.getOriginalRow(), false);
        }
        return safetyEntries;
    }

    /**
     * Add a safety table to the print sheet.
     * 
     * @param sheet
     *            the style sheet the table should be added to
     * @param safetyEntries
     *            the entries of the safety table
     */
    private void printSafetyEntries(KStyleSheet sheet, Vector safetyEntries) {
        final String safetyTitle = getString("FlowGraphPrintSupport.SafetyConditionsTitle");
        // print the title of the safety block
        sheet.addText(safetyTitle + "\r\n");
        final int entryCount = safetyEntries.size();
        // Builds a table with one row per entry. The first column holds the element's display name
        // and the second its conditions joined by ", ". For example, conditions A, B and C become
        // "A, B, C", and a null condition vector leaves the cell empty.
        DefaultTableLens safetyTableLens = new DefaultTableLens(entryCount, 2);
        // read out all safety variables which should be printed
        for (int i = 0; i < safetyEntries.size(); ++i) {
            ODCSafetyElement elem = (ODCSafetyElement) safetyEntries.elementAt(i);
            safetyTableLens.setObject(i, 0, elem.getDisplayName());
            String condTxtToInsert = ""; //$NON-NLS-1$
            Vector conditionVector = elem.getConditionVector();
            if (conditionVector != null) {
                for (int j = 0; j < conditionVector.size(); ++j) {
                    if (j > 0) // write ","
                        condTxtToInsert += ", "; //$NON-NLS-1$
                    condTxtToInsert += (String) conditionVector.elementAt(j);
                }
            }
            safetyTableLens.setObject(i, 1, condTxtToInsert);
        }
        // generate the linked table
        sheet.setCurrentTableLayout(2);
        sheet.addTable(safetyTableLens);
    }

    /*******************************************************************************************************************
     * A property name with its display value.
     */
    private static class Pair {
        /**
         * Fixed at construction; addPropertiesToSheet uses each Pair as one table row.
         */
        public final String name;
        public final String value;

        public Pair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /*******************************************************************************************************************
     * Extracts the properties of a node for the print.
     */
    private static class PropertyCollector extends PropertyExtractor {
        /**
         * Holds the Pair rows in the order the visitor reports them, until clear is called.
         */
        private final Vector/* <Pair> */list = new Vector();

        public PropertyCollector() {
        }

        /**
         * Each of the simple visit overloads sends the property to add, which formats the value
         * and appends its unit.
         */
        public void visit(ITextDisplayProperty property) {
            add(property);
        }

        public void visit(IStringProperty property) {
            add(property);
        }

        public void visit(ISelectListProperty property) {
            add(property);
        }

        public void visit(IProperty property) {
            add(property);
        }

        /**
         * Passes back the raw property value, which the begin methods look up among the property's
         * choice values.
         */
        protected Object getPropertyValue(IProperty property) {
            return property.getValue();
        }

        /**
         * The end hooks do nothing, because each list or choice property produces its single row
         * in the matching begin method.
         */
        protected void endListProperty(IListProperty property) {
        }

        protected void endChoiceProperty(IChoiceProperty property) {
        }

        /**
         * A list property that is invisible, or whose current value matches none of its choices,
         * adds no row. Otherwise the row shows the choice's display name, without a unit.
         */
        protected void beginListProperty(IListProperty property) {
            if (!property.isVisible())
                return;

            // find and adjust the value
            final IChoiceValue choice = property.findChoiceValue(getPropertyValue(property));
            if (choice == null)
                return;
            list.addElement(new Pair(property.getDisplayName(), choice.getDisplayName()));
        }

        protected void beginChoiceProperty(IChoiceProperty property) {
            if (!property.isVisible())
                return;

            // find and adjust the value
            final IChoiceValue choice = property.findChoiceValue(getPropertyValue(property));
            if (choice == null)
                return;
            list.addElement(new Pair(property.getDisplayName(), choice.getDisplayName()));
        }

        /**
         * Invisible properties are skipped. The value is converted to text by the property's
         * variable and followed by a space and the unit: for example, 25 and "bar" give "25 bar".
         */
        private void add(IProperty property) {
            if (!property.isVisible())
                return;

            // adjust value to variable
            final String displayValue = property.getVariable().convertValueToString(property.getValue());
            list.addElement(new Pair(property.getDisplayName(), displayValue + " " + property.getUnit()));
        }

        /*******************************************************************************************************************
         * Returns true if there are properties.
         */
        public boolean hasProperties() {
            return !list.isEmpty();
        }

        /**
         * Writes every collected row as a two-column table of name and value; it does not empty
         * the list, so the caller clears it afterwards.
         */
        public void addPropertiesToSheet(KStyleSheet sheet) {
            int count = list.size();
            DefaultTableLens lens = new DefaultTableLens(count, 2);
            for (int i = 0; i < count; ++i) {
                Pair pair = (Pair) list.elementAt(i);
                lens.setObject(i, 0, pair.name);
                lens.setObject(i, 1, pair.value);
            }
            sheet.setCurrentTableLayout(2);
            sheet.addTable(lens);
        }

        /**
         * Empties the rows so the same collector can be used for the next node.
         */
        public void clear() {
            list.removeAllElements();
        }
    }

}
