/*
 * Sets up a small sequencer machine in the simulated PLC store and drives the sequence model the
 * way the editor's load and save steps do. A static initializer picks a temp store directory,
 * declares array bounds in the network client's settings and writes two devices with their
 * movements. The static helpers write and read sequence cells with their next-step links. An
 * instance holds one core model. load must run before save, because load builds the aggregates and
 * metadata that save's writer and exporter use. Cells are five ints in the order of FIELDS.
 */
package com.garravan.keplast.odc;

import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.io.DeviceList;
import com.garravan.keplast.odc.model.io.core.AggregateFactory;
import com.garravan.keplast.odc.model.io.core.MovementRangeCalculator;
import com.garravan.keplast.odc.model.io.graph.Matrix;
import com.garravan.keplast.odc.model.io.graph.MatrixWriter;
import com.garravan.keplast.odc.model.io.graph.MetaData;
import com.garravan.keplast.odc.model.io.graph.SequenceExporter;
import com.garravan.keplast.odc.model.io.graph.SequenceImporter;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.ResourceBundleMessageProvider;
import com.garravan.keplast.test.Screens;

import java.io.File;

/**
 * A small machine in the PLC store: the sequencer device ODC1 (sequence and parallel bounds, start
 * conditions, check positions, two group instances) and the mould (component 200) with its close
 * (move 1, dir 1) and open (move 2, dir 2) movements; loads and saves the sequence as
 * LoadOperation and SaveOperation do.
 */
class OdcMachine {
    /**
     * Devices are 1-based; device builds the full prefix from the index and "].".
     */
    static final String DEVICES = "ODC1.sv_ODCDeviceMovements.Devices[";
    /**
     * Each identifier is component, index, move id, move direction and count, in FIELDS order;
     * START, END, GROUP and GROUP_END are moves 1, 2, 7 and 8 of component 136.
     */
    static final int[] START = { 136, 1, 1, 0, 1 }, END = { 136, 1, 2, 0, 1 }, CLOSE = { 200, 1, 1, 1, 1 },
        OPEN = { 200, 1, 2, 2, 1 }, GROUP = { 136, 1, 7, 0, 1 }, GROUP_END = { 136, 1, 8, 0, 1 };
    /** the group of the mould closing and, beside it, opening, in two columns */
    static final int[][] PARALLEL_GROUP = { { 1, 1, 136, 1, 1, 0, 1 }, { 1, 2, 136, 1, 7, 0, 1 }, { 1, 3, 136, 1, 45, 0, 1 },
        { 2, 3, 136, 1, 45, 0, 2 }, { 2, 4, 200, 1, 2, 2, 1 }, { 2, 5, 136, 1, 46, 0, 2 }, { 1, 4, 200, 1, 1, 1, 1 },
        { 1, 5, 136, 1, 46, 0, 1 }, { 1, 6, 136, 1, 8, 0, 1 }, { 1, 7, 136, 1, 2, 0, 1 } };
    /**
     * The names the five cell ints are written to; a chain entry, as in PARALLEL_GROUP, puts
     * column and row before these five.
     */
    static final String[] FIELDS = { ".iCompId", ".iIndexId", ".iMoveId", ".iMoveDir", ".iCount" };
    /** without a text bundle, so that each text names its key */
    static final IMessageProvider MESSAGES = new ResourceBundleMessageProvider(KPResourceBundle.getBundle("no-texts"));

    /**
     * One model per instance, shared by load and save.
     */
    final CoreModel model = new CoreModel(CoreModel.DEFAULT_GRAPH_FLAGS);
    /**
     * Set by load and read by save, so it is null until load has run.
     */
    MetaData metaData;

    static {
        if (System.getProperty("plc.persistence") == null) {
            File dir = new File(System.getProperty("java.io.tmpdir"), "odc-test-" + System.nanoTime());
            System.setProperty("plc.persistence", dir.getPath());
        }
        // The bounds are declared before the writes below use these indices: the sequence is 1..16
        // by 1..200, and the two group parameters are 1..2.
        String[][] arrays = { { "ODC1.sv_ODCSequence", "1..16" }, { "ODC1.sv_ODCSequence[]", "1..200" },
            { "ODC1.sv_StartConditions", "1..4" }, { "ODC1.sv_CheckPositions", "1..4" }, { "ODC1.sv_GroupParameter", "1..2" } };
        for (int i = 0; i < arrays.length; i++) {
            SvNetworkClient.getSettings().setProperty("array." + arrays[i][0], arrays[i][1]);
        }
        try {
            set("ODC1.sv_ODCDeviceMovements.iCount", 2);
            // type, move id, dir, instance data (or none)
            device(1, 136, "ODC1", new Object[][] { { 7, 1, 0, null }, { 7, 2, 0, null }, { 8, 45, 0, null }, { 8, 46, 0, null },
                { 5, 20, 0, "sv_StartConditions" }, { 6, 21, 0, "sv_CheckPositions" }, { 14, 7, 0, "sv_Groups" }, { 14, 8, 0, null } });
            // The mould's move 1 with direction 1 and move 2 with direction 2 are the ones CLOSE
            // and OPEN name.
            device(2, 200, "Mold1", new Object[][] { { 1, 1, 1, null }, { 1, 2, 2, null } });
            for (int i = 1; i <= 2; i++) {
                set("ODC1.sv_GroupParameter[" + i + "].sName", "Group " + i);
            }
        } catch (Exception e) {
            // A failed write stops class initialization, so every test that uses this class fails.
            throw new IllegalStateException(e);
        }
    }

    static void set(String name, Object value) throws Exception {
        HmiVariableService service = HmiVariableService.getService();
        service.writeValue(service.getVariable(name), value);
        // Settling after each write lets listeners see the value before the next write.
        Screens.settle();
    }

    static Object get(String name) throws Exception {
        return HmiVariableService.getService().getVariable(name).getValue();
    }

    private static void device(int index, int componentId, String fuName, Object[][] movements) throws Exception {
        String device = DEVICES + index + "].";
        set(device + "DeviceId.CompId", componentId);
        set(device + "DeviceId.IndexId", 1);
        set(device + "sFuName", fuName);
        set(device + "iNumberOfMovements", movements.length);
        for (int i = 0; i < movements.length; i++) {
            // Movements are 1-based, hence i + 1.
            String movement = device + "Movements[" + (i + 1) + "].^";
            set(movement + "EditorData.MovementType", movements[i][0]);
            set(movement + "MoveId", movements[i][1]);
            set(movement + "MoveDir", movements[i][2]);
            set(movement + "EditorData.Direction", 1);
            set(movement + "sIconPath", "move.gif");
            // Only movements given an instance variable are marked instanceable: the start
            // conditions, the check positions and the group start.
            if (movements[i][3] != null) {
                set(movement + "bInstanceable", Boolean.TRUE);
                set(movement + "InstanceData.sInstanceDataVar", movements[i][3]);
            }
        }
    }

    /** Writes the cells of the sequence into column 1, each linked to the next, as the PLC keeps them. */
    static void writeSequence(int[][] cells) throws Exception {
        // Example: two cells become { 1, 1, first cell } and { 1, 2, second cell }, which puts
        // them in column 1, rows 1 and 2.
        int[][] chain = new int[cells.length][];
        for (int y = 0; y < cells.length; y++) {
            chain[y] = new int[] { 1, y + 1, cells[y][0], cells[y][1], cells[y][2], cells[y][3], cells[y][4] };
        }
        writeSequence(1, chain);
    }

    /** Writes the cells { column, row, cell } linked in the order given. */
    static void writeSequence(int columns, int[][] chain) throws Exception {
        // The used row count is the highest row in the chain, not its length: the ten entries of
        // PARALLEL_GROUP give 7 rows.
        int rows = 0;
        for (int i = 0; i < chain.length; i++) {
            rows = Math.max(rows, chain[i][1]);
            // The last cell links to column -1, row -1, so it has no next step.
            int[] next = i + 1 < chain.length ? chain[i + 1] : new int[] { -1, -1 };
            writeCell(chain[i][0], chain[i][1], cell(chain[i]), next[0], next[1]);
        }
        set("ODC1.sv_iUsedColumns", columns);
        set("ODC1.sv_iUsedRows", rows);
        set("ODC1.sv_iInitOK", 20);
    }

    static int[] cell(int[] chainEntry) {
        int[] cell = new int[FIELDS.length];
        // Skips column and row, the first two ints, and keeps the five cell fields.
        System.arraycopy(chainEntry, 2, cell, 0, cell.length);
        return cell;
    }

    static void writeCell(int x, int y, int[] cell, int nextColumn, int nextRow) throws Exception {
        for (int f = 0; f < FIELDS.length; f++) {
            set("ODC1.sv_ODCSequence[" + x + "][" + y + "]" + FIELDS[f], cell[f]);
        }
        set("ODC1.sv_ODCSequenceInt[" + x + "][" + y + "].PosNextStep.iColumn", nextColumn);
        set("ODC1.sv_ODCSequenceInt[" + x + "][" + y + "].PosNextStep.iRow", nextRow);
    }

    static int[] readCell(int x, int y) throws Exception {
        return read("ODC1.sv_ODCSequence[" + x + "][" + y + "]");
    }

    /** The fields of a cell or movement identifier. */
    static int[] read(String prefix) throws Exception {
        int[] cell = new int[FIELDS.length];
        for (int f = 0; f < FIELDS.length; f++) {
            // Each value is read as a Number and narrowed to int, whatever numeric type the store
            // holds.
            cell[f] = ((Number) get(prefix + FIELDS[f])).intValue();
        }
        return cell;
    }

    /** Reads the aggregates and the sequence graph as LoadOperation does. */
    Graph load() throws Exception {
        model.setMessageProvider(MESSAGES);
        DeviceList deviceList = model.getDeviceList();
        // The movement ranges are computed first, because the aggregate factory is built from
        // them; the metadata and the importer then work on the finished aggregates.
        MovementRangeCalculator ranges = new MovementRangeCalculator();
        deviceList.accept(ranges);
        AggregateFactory factory = new AggregateFactory(ranges, MESSAGES);
        deviceList.accept(factory);
        metaData = model.getMetaData(deviceList);
        model.setAggregates(factory.getAggregates());
        Graph graph = new SequenceImporter(metaData, factory.getAggregates()).getGraph();
        // Ties the node factory to this model, so nodes that tests create later belong to it.
        graph.getNodeFactory().setCoreModel(model);
        return graph;
    }

    /** Writes the graph as SaveOperation does; returns the validation message, null when it was written. */
    String save(Graph graph) throws Exception {
        MatrixWriter writer = new MatrixWriter(metaData);
        // write must run before the exporter is built, because it fills the start condition, check
        // position and node-to-id maps the exporter takes.
        Matrix matrix = writer.write(graph);
        SequenceExporter exporter = new SequenceExporter(model.getAggregates(), metaData, writer.getStartConditionNodes(),
            writer.getCheckPositionNodes(), writer.getNodeToId2Map());
        String message = exporter.validate(MESSAGES, matrix);
        if (message == null) {
            // Nothing reaches the PLC when validation returns a message.
            exporter.save(matrix);
        }
        return message;
    }

    /** The nodes from the root on along first successors, as "Class name" (action name for actions). */
    static String path(Node from, Node to) {
        StringBuffer path = new StringBuffer();
        // Follows first successors until to has been added or a node has none; with a null to it
        // walks to the end of the chain.
        for (Node node = from; node != null; node = node == to ? null : node.getFirstSuccessor()) {
            String name = node.getClass().getName();
            path.append(path.length() > 0 ? " " : "").append(name.substring(name.lastIndexOf('.') + 1));
            // Only nodes with both an action and an aggregate get the action id, so a node of
            // class X with action id 7 prints as X:7.
            if (node.getAction() != null && node.getAggregate() != null) {
                path.append(':').append(node.getAction().getId());
            }
        }
        return path.toString();
    }
}
