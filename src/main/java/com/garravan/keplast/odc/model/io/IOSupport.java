/*
 * Gives the editor access to the PLC variables that hold its data: device lists, the sequence
 * grid, and the condition, loop and group parameters. Names are read and written through the HMI
 * variable service, and writes of single values go through an IIOService chosen once at class
 * load. The sequence grid is read and written with raw ids, which avoids a name lookup for each
 * cell. The first access to any cell resolves the names of cell (1,1) and of its neighbours,
 * measures the row and column strides from their offsets, and caches derived ids for every other
 * cell in two [row][column] tables. The three property-change counters are loaded when the class
 * loads and are later bumped by the notify methods.
 */
package com.garravan.keplast.odc.model.io;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.rpc.RPCSvId_1;
import com.garravan.kemro.plc.network.rpc.RPCSvMainId_1;
import com.garravan.kemro.plc.network.rpc.RpcSvId1;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.ActionVisitor;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.ControlChildAction;
import com.garravan.keplast.odc.model.core.ControlKind;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.IControlAction;
import com.garravan.keplast.odc.model.core.IParentAction;
import com.garravan.keplast.odc.model.io.graph.Matrix;

import java.io.IOException;
import java.util.Vector;

public class IOSupport {

    private static final Category LOG = Category.getInstance(IOSupport.class.getName());

    public static final boolean LOG_TO_INFO_LOG = false;

    /**
     * Column bound of the id caches; a one-based column above 16 lands outside the cache tables.
     */
    private static final int ODC_ARRAY_MAX_COLUMNS = 16;

    /**
     * Row bound of the id caches; one-based rows run from 1 to 200.
     */
    private static final int ODC_ARRAY_MAX_ROWS = 200;

    /**
     * Number of public fields per sequence cell (component id, index, direction, move id, count),
     * in the order set by the offsets below.
     */
    private static final int ODC_ELEMENT_FIELDS = 5;

    private static final int COMPONENT_ID_OFFSET = 0;

    private static final int COMPONENT_INDEX_OFFSET = 1;

    private static final int DIR_OFFSET = 2;

    private static final int MOVE_ID_OFFSET = 3;

    private static final int COUNT_OFFSET = 4;

    /**
     * The five public fields plus three fields of the internal array (next column, next row, move
     * number), read together for each cell.
     */
    private static final int ODC_ELEMENT_FIELDS_FOR_READING = 8;

    private static final int INTERNAL_NEXT_COLUMN_OFFSET = 5;

    private static final int INTERNAL_NEXT_ROW_OFFSET = 6;

    private static final int INTERNAL_MOVE_NUMBER_OFFSET = 7;

    /**
     * The eight read fields plus four fields of cells (1,2) and (2,1), used only in initItem to
     * measure the strides.
     */
    private static final int ODC_ELEMENT_FIELDS_AND_ADJACENT_FIELDS = 12;

    private static final int COMPONENT_ID_OFFSET_OF_NEXT_ROW = 8;

    private static final int INTERNAL_NEXT_COLUMN_OFFSET_OF_NEXT_ROW = 9;

    private static final int COMPONENT_ID_OFFSET_OF_NEXT_COLUMN = 10;

    private static final int INTERNAL_NEXT_COLUMN_OFFSET_OF_NEXT_COLUMN = 11;

    private static final HmiVariableService hmiService;

    private static final SvNetworkClient networkClient;

    /**
     * Either the buffering or the direct implementation, picked by
     * ODCEditorConfiguration.DEBUG_BUFFERED_IO in the static block.
     */
    private static IIOService ioService;

    /**
     * Cached read ids, indexed [row-1][column-1]; slot [0][0] also acts as the template that
     * createItem copies from.
     */
    private static SvIdArray[][] svIdArrayForReading = new SvIdArray[ODC_ARRAY_MAX_ROWS][ODC_ARRAY_MAX_COLUMNS];

    /**
     * Cached write ids (five fields per cell), filled lazily by getItemIdsForWriting.
     */
    private static SvIdArray[][] svIdArrayForWriting = new SvIdArray[ODC_ARRAY_MAX_ROWS][ODC_ARRAY_MAX_COLUMNS];

    /**
     * IEC types of the five public fields, copied from the first five read types in initItem and
     * passed with every raw write.
     */
    private static int[] odcElementFieldTypesForWriting;

    private static int[] odcElementFieldTypesForReading;

    /**
     * Distance in offset units between two neighbouring rows of the public sequence array,
     * measured in initItem.
     */
    private static int odcArrayElementSize = 0;

    private static int internalODCArrayElementSize = 0;

    /**
     * Number of elements in one column of the public array, so that moving one column moves the
     * offset by this many elements.
     */
    private static int odcArrayFirstDimensionSize = 0;

    private static int internalODCArrayFirstDimensionSize = 0;

    private static final KVariable conditionPropertiesChanged;

    private static final KVariable groupPropertiesChanged;

    private static final KVariable loopPropertiesChanged;

    static {
        // A failure to obtain the service is swallowed here, so hmiService may be null.
        HmiVariableService service = null;
        try {
            service = HmiVariableService.getService();
        } catch (Exception e) {
            // do nothing;
        }
        hmiService = service;
        networkClient = hmiService.getNetworkClient();

        if (ODCEditorConfiguration.DEBUG_BUFFERED_IO) {
            ioService = new BufferIOService(hmiService);
        } else {
            ioService = new IOService(hmiService);
        }

        // Loaded with update set, so each counter starts from the PLC's current value; a counter
        // that cannot be loaded stays null.
        conditionPropertiesChanged = getVariableInternal("ODC1.sv_iConditionPropertiesChanged");
        groupPropertiesChanged = getVariableInternal("ODC1.sv_iGroupPropertiesChanged");
        loopPropertiesChanged = getVariableInternal("ODC1.sv_iLoopPropertiesChanged");

    }

    /**
     * @param varName the variable path
     * @return the read variable, or null if it could not be obtained
     */
    static KVariable getVariableInternal(String varName) {
        // Returns null whenever the service is missing or the lookup or read throws, so callers
        // never see an exception from here.
        KVariable kvar = null;
        if (hmiService != null) {
            try {
                kvar = getVariable(varName, true);
            } catch (Exception e) {
                // do nothing
            }

        }

        return kvar;
    }

    /**
     * @return Returns the service.
     */
    public static HmiVariableService getService() {
        return hmiService;
    }

    public static SvNetworkClient getNetworkClient() {
        return networkClient;
    }

    public static void flush() throws Exception {
        ioService.flush();
    }

    public static void writeValue(final KVariable kvar, final Object value, boolean logErrorIfNotValid)
            throws Exception {
        ioService.writeValue(kvar, value, logErrorIfNotValid);
    }

    public static void writeValue(final KVariable kvar, final Object value) throws Exception {
        ioService.writeValue(kvar, value, true);
    }

    public static void writeValidValues(final WriteableObject[] v) throws Exception {
        ioService.writeValidValues(v, true);
    }

    public static KVariable getVariable(String path, boolean update) throws VartypeException, VarNotExistException,
            IOException, NetworkException {
        // With update set, the value is fetched from the PLC before return; otherwise the variable
        // object holds whatever value it had, if any.
        KVariable retVar = hmiService.getVariable(path);
        if (update) {
            hmiService.readValue(retVar);
        }
        return retVar;
    }

    /**
     * The variable path is automatically concattenated due to the device index.
     * 
     * @param deviceIndex the index of the device
     * @param name the name of the variable of the accodring structure (<CODE> "ODC1.sv_ODCDeviceMovements.Devices[<b>deviceNumber</b>]."
     *            </CODE>)
     * @param update if the value of the variable should be updated or not
     * @return the K variable
     * @throws VartypeException if there was a typecast error
     * @throws VarNotExistException if the variable does not exist
     * @throws IOException if there was an error while communicating to the PLC
     * @throws NetworkException if there was an error during variable setup
     */
    public static KVariable getDeviceVariable(int deviceIndex, String name, boolean update) throws VartypeException,
            VarNotExistException, IOException, NetworkException {
        // For example, device 3 and name "sFuName" give
        // "ODC1.sv_ODCDeviceMovements.Devices[3].sFuName".
        return getVariable("ODC1.sv_ODCDeviceMovements.Devices[" + deviceIndex + "]." + name, update);
    }

    /**
     * The variable path is automatically concattenated due to the device index.
     * 
     * @param deviceIndex the index of the device
     * @param elementIndex index of the element
     * @param name the name of the variable of the accodring structure (<CODE> "ODC1.sv_ODCDeviceMovements.Devices[<b>deviceNumber</b>]."
     *            </CODE>)
     * @param update if the value of the variable should be updated or not
     * @return the K variable
     * @throws VartypeException if there was a typecast error
     * @throws VarNotExistException if the variable does not exist
     * @throws IOException if there was an error while communicating to the PLC
     * @throws NetworkException if there was an error during variable setup
     */
    public static KVariable getElementVariable(int deviceIndex, int elementIndex, String name, boolean update)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        return getVariable("ODC1.sv_ODCDeviceMovements.Devices[" + deviceIndex + "].Movements[" + elementIndex + "]."
                + name, update);
    }

    /**
     * @param moveNumber the movement number
     * @return the path of the active time variable of the movement
     */
    public static String getActiveTimeVariableName(int moveNumber) {
        // For example, move number 4 gives
        // "system.sv_MovementsAvailable[4].pMovementData^.pdActiveTimeAct^".
        StringBuffer sb = new StringBuffer();
        sb.append("system.sv_MovementsAvailable[");
        sb.append(moveNumber);
        sb.append("].pMovementData^.pdActiveTimeAct^");

        return sb.toString();
    }

    /**
     * Builds the path of one entry in a movement's active time array; device 2, movement 5, count
     * 1 give
     * "ODC1.sv_ODCDeviceMovements.Devices[2].Movements[5].^InstanceData.pActiveTimeArray^[1]".
     */
    public static String getActiveTimeVariableName(int deviceIndex, int movementIndex, int count) {
        StringBuffer sb = new StringBuffer();
        sb.append("ODC1.sv_ODCDeviceMovements.Devices[");
        sb.append(deviceIndex);
        sb.append("].Movements[");
        sb.append(movementIndex);
        sb.append("].^InstanceData.pActiveTimeArray^[");
        sb.append(count);
        sb.append("]");

        return sb.toString();
    }

    /**
     * Reads the variable path stored in the given reference variable and returns the referenced variable.
     * 
     * @param kvar the reference variable
     * @return the referenced variable, or null on a network error
     * @throws VartypeException
     * @throws VarNotExistException
     * @throws IOException
     */
    public static KVariable dereference(KVariable kvar) throws VartypeException, VarNotExistException, IOException {
        // Only a NetworkException becomes null; type, existence and I/O errors from the resolve
        // step or the lookup still propagate.
        try {
            return getVariable(resolve(kvar), true);
        } catch (NetworkException e) {
            return null;
        }
    }

    /**
     * Reads the reference variable afresh and returns its string value, which dereference uses as
     * the path of the target variable.
     */
    public static String resolve(KVariable kvar) throws NetworkException, IOException {
        hmiService.readValue(kvar);
        return kvar.getStringValue();
    }

    /**
     * Builds the key "componentId componentIndex dir", for example "105 2 1", and interns it so
     * that equal keys are the same String instance.
     */
    public static String getSequenceName(Device d1, Element e2) {
        StringBuffer sb = new StringBuffer();
        sb.append(d1.componentId);
        sb.append(" ");
        sb.append(d1.componentIndex);
        sb.append(" ");
        sb.append(e2.dir);

        return sb.toString().intern();
    }

    public static String getSequenceName(int componentId, int componentIndex, int dir) {
        StringBuffer sb = new StringBuffer();
        sb.append(componentId);
        sb.append(" ");
        sb.append(componentIndex);
        sb.append(" ");
        sb.append(dir);

        return sb.toString().intern();
    }

    /**
     * The field name is appended directly after the index brackets, so it must begin with a dot,
     * as in ".iCount".
     */
    public static KVariable getSequenceVariable(int x, int y, String name) throws VartypeException,
            VarNotExistException, IOException, NetworkException {
        return getVariable(getSequenceVariableName(x, y) + name, true);
    }

    /**
     * For example, (3, 7) gives "ODC1.sv_ODCSequence[3][7]"; both indices are one-based, as
     * initItem uses (1,1) for the first cell.
     */
    public static String getSequenceVariableName(int x, int y) {
        StringBuffer sb = new StringBuffer();
        sb.append("ODC1.sv_ODCSequence");
        sb.append("[");
        sb.append(x);
        sb.append("]");
        sb.append("[");
        sb.append(y);
        sb.append("]".intern());
        return sb.toString();
    }

    /**
     * Same layout as getSequenceVariableName but for the internal array, which holds the next-step
     * position and the move number.
     */
    public static String getSequenceVariableNameInt(int x, int y) {
        StringBuffer sb = new StringBuffer();
        sb.append("ODC1.sv_ODCSequenceInt");
        sb.append("[");
        sb.append(x);
        sb.append("]");
        sb.append("[");
        sb.append(y);
        sb.append("]".intern());
        return sb.toString();
    }

    /**
     * Reads the element at the position of the given next element and moves the position to the following element.
     * 
     * @param nextElement
     * @return
     * @throws IOException
     * @throws NetworkException
     */
    public static ElementIdentifier3 getElementIdentifier3(NextElement nextElement) throws VartypeException,
            VarNotExistException, IOException, NetworkException {

        // Uses the cached raw ids, so the whole cell comes back in one network read; nextElement
        // is changed in place.
        SvId[] ids = getItemIdsForReading(nextElement.x, nextElement.y);

        int[] values = readInt(ids);

        nextElement.x = values[INTERNAL_NEXT_COLUMN_OFFSET];
        nextElement.y = values[INTERNAL_NEXT_ROW_OFFSET];

        // Arguments follow the field offsets: component id, index, move id (offset 3), direction
        // (offset 2), count and move number (offset 7).
        ElementIdentifier3 element = new ElementIdentifier3(values[0], values[1], values[3], values[2], values[4],
                values[7]);

        return element;
    }

    /**
     * 
     * @param matrix
     * @param height
     * @return
     * @throws IOException
     * @throws NetworkException
     */
    public static NextElementList readFirstColumn(Matrix matrix, int height) throws NetworkException, IOException {
        // Collects the eight ids of every cell in column 1 so that the whole column is fetched in
        // a single readValues call.
        Vector v = new Vector(ODC_ELEMENT_FIELDS_FOR_READING * height);

        for (int i = 1; i <= height; i++) {
            SvId[] ids = getItemIdsForReading(1, i);
            for (int j = 0; j < ids.length; j++) {
                v.addElement(ids[j]);
            }
        }

        SvId[] svIdsForReading = new SvId[v.size()];
        v.copyInto(svIdsForReading);

        int[] values = readInt(svIdsForReading);

        NextElementList nextElementList = new NextElementList(height);

        // Each row takes eight consecutive values, so row i begins at idx = 8 * i; row 2, for
        // example, begins at 16.
        for (int i = 0, idx = 0; i < height; i++, idx += ODC_ELEMENT_FIELDS_FOR_READING) {
            // Records where each row's chain of elements continues, which the caller can then
            // follow with getElementIdentifier3.
            nextElementList.set(i, values[idx + INTERNAL_NEXT_COLUMN_OFFSET], values[idx + INTERNAL_NEXT_ROW_OFFSET]);
            ElementIdentifier3 element3 = new ElementIdentifier3(values[idx + 0], values[idx + 1], values[idx + 3],
                    values[idx + 2], values[idx + 4], values[idx + 7]);

            // writeElementIdentifier2 marks an empty cell with component id 100, so only ids above
            // 100 are placed into the matrix, at column 0 and row i.
            if (element3.getComponentId() > 100) {
                matrix.set(0, i, element3);
            }
        }

        return nextElementList;
    }

    /**
     * @param x one based column
     * @param y one based row
     * @return
     */
    private static SvId[] getItemIdsForReading(int x, int y) {

        // Converts to zero-based indices; columns above 16 or rows above 200 fall outside the
        // cache table and throw ArrayIndexOutOfBoundsException.
        x -= 1;
        y -= 1;

        SvIdArray element = svIdArrayForReading[y][x];

        if (element == null) {
            element = createItem(x, y, ODC_ELEMENT_FIELDS_FOR_READING);
            svIdArrayForReading[y][x] = element;
        }

        return element.getSvIdArray();
    }

    /**
     * @param x zero based column
     * @param y zero based row
     * @param fieldCount
     */
    private static SvIdArray createItem(int x, int y, int fieldCount) {
        // The first request for any cell, for reading or writing, triggers the name lookup that
        // fills the template at [0][0] and the stride fields.
        if (svIdArrayForReading[0][0] == null) {
            // initialization step
            initItem();
        }

        SvId[] baseIDs = svIdArrayForReading[0][0].getSvIdArray();
        SvId[] ret = new SvId[fieldCount];

        for (int i = 0; i < fieldCount; i++) {
            int sizeOfStruct;
            int sizeOfDimension;

            // The first five fields live in the public array and the rest in the internal array,
            // which can have a different element size and column length.
            if (i < ODC_ELEMENT_FIELDS) {
                sizeOfStruct = odcArrayElementSize;
                sizeOfDimension = odcArrayFirstDimensionSize;
            } else {
                sizeOfStruct = internalODCArrayElementSize;
                sizeOfDimension = internalODCArrayFirstDimensionSize;
            }

            // Each field keeps the base, type and dereference offsets of the same field in cell
            // (1,1), and only its main offset is shifted to the target cell.
            RPCSvId_1 copyOfRPCSvId_1 = getCopyOfRPCSvId_1((RpcSvId1) baseIDs[i], x, y, sizeOfStruct, sizeOfDimension);
            ret[i] = new RpcSvId1(copyOfRPCSvId_1);
        }

        return new SvIdArray(ret);
    }

    private static void initItem() {
        // Slots 0 to 7 are the read fields of cell (1,1) in offset order; slots 8 to 11 exist only
        // to measure how far the next row and the next column lie.
        String[] names = new String[ODC_ELEMENT_FIELDS_AND_ADJACENT_FIELDS];
        String prefix = getSequenceVariableName(1, 1);
        names[0] = prefix + ".iCompId";
        names[1] = prefix + ".iIndexId";
        // Direction takes slot 2 and move id slot 3 to match DIR_OFFSET and MOVE_ID_OFFSET, even
        // though the assignments appear in a different order.
        names[3] = prefix + ".iMoveId";
        names[2] = prefix + ".iMoveDir";
        names[4] = prefix + ".iCount";

        prefix = getSequenceVariableNameInt(1, 1);
        names[5] = prefix + ".PosNextStep.iColumn";
        names[6] = prefix + ".PosNextStep.iRow";
        names[7] = prefix + ".iMoveNumber";

        prefix = getSequenceVariableName(1, 2);
        names[COMPONENT_ID_OFFSET_OF_NEXT_ROW] = prefix + ".iCompId";

        prefix = getSequenceVariableNameInt(1, 2);
        names[INTERNAL_NEXT_COLUMN_OFFSET_OF_NEXT_ROW] = prefix + ".PosNextStep.iColumn";

        prefix = getSequenceVariableName(2, 1);
        names[COMPONENT_ID_OFFSET_OF_NEXT_COLUMN] = prefix + ".iCompId";

        prefix = getSequenceVariableNameInt(2, 1);
        names[INTERNAL_NEXT_COLUMN_OFFSET_OF_NEXT_COLUMN] = prefix + ".PosNextStep.iColumn";

        try {
            // Resolves all twelve names in one call; any failure here is logged below and leaves
            // the template and sizes unset.
            SvItem[] svItems = HmiVariableService.getService().getItems(names);

            odcElementFieldTypesForReading = new int[ODC_ELEMENT_FIELDS_FOR_READING];

            SvId[] ids = new SvId[ODC_ELEMENT_FIELDS_FOR_READING];
            for (int i = 0; i < ODC_ELEMENT_FIELDS_FOR_READING; i++) {
                ids[i] = ((SvBasic) svItems[i]).getId();
                odcElementFieldTypesForReading[i] = ((SvBasic) svItems[i]).getIecType();
            }

            // The write field types are the first five read types, since writes touch only the
            // public fields.
            odcElementFieldTypesForWriting = new int[ODC_ELEMENT_FIELDS];
            for (int i = 0; i < ODC_ELEMENT_FIELDS; i++) {
                odcElementFieldTypesForWriting[i] = odcElementFieldTypesForReading[i];
            }

            SvIdArray svIdArray = new SvIdArray(ids);

            svIdArrayForReading[0][0] = svIdArray;

            // Row stride: the component id offset in cell (1,2) minus that in cell (1,1). With a
            // 20-unit element, cell (1,2) sits 20 units after (1,1).
            odcArrayElementSize = getOffsetDelta(svItems[COMPONENT_ID_OFFSET_OF_NEXT_ROW], svItems[COMPONENT_ID_OFFSET]);
            internalODCArrayElementSize = getOffsetDelta(svItems[INTERNAL_NEXT_COLUMN_OFFSET_OF_NEXT_ROW],
                    svItems[INTERNAL_NEXT_COLUMN_OFFSET]);

            // Column length in elements: the column offset delta divided by the row stride. A
            // delta of 4000 with a 20-unit element gives 200.
            odcArrayFirstDimensionSize = (getOffsetDelta(svItems[COMPONENT_ID_OFFSET_OF_NEXT_COLUMN], svItems[COMPONENT_ID_OFFSET]))
                    / odcArrayElementSize;
            internalODCArrayFirstDimensionSize = (getOffsetDelta(svItems[INTERNAL_NEXT_COLUMN_OFFSET_OF_NEXT_COLUMN],
                    svItems[INTERNAL_NEXT_COLUMN_OFFSET])) / internalODCArrayElementSize;
        } catch (Exception ex) {
            LOG.error(ex);
        }
    }

    /**
     * @param svItem1
     * @param svItem2
     * @return the offset of the first item minus the offset of the second item
     */
    private static int getOffsetDelta(SvItem svItem1, SvItem svItem2) {

        // Both items must carry SvBasic ids of type RpcSvId1; any other kind throws
        // ClassCastException.
        RpcSvId1 id1 = (RpcSvId1) ((SvBasic) svItem1).getId();
        RpcSvId1 id2 = (RpcSvId1) ((SvBasic) svItem2).getId();

        return (id1.getOffset() - id2.getOffset());
    }

    /**
     * @param x one based column
     * @param y one based row
     * @return
     */
    private static SvId[] getItemIdsForWriting(int x, int y) {
        // Same indexing and bounds as getItemIdsForReading, but the cached ids cover only the five
        // public fields.
        x -= 1;
        y -= 1;

        SvIdArray element = svIdArrayForWriting[y][x];

        if (element == null) {
            // createItem reuses the read template at [0][0], so the write ids point at the same
            // addresses as the first five read ids.
            element = createItem(x, y, ODC_ELEMENT_FIELDS);
            svIdArrayForWriting[y][x] = element;
        }

        return element.getSvIdArray();
    }

    /**
     * The read result holds four entries per id; the value is the fourth one.
     * 
     * @param svIds
     * @return
     * @throws NetworkException
     * @throws IOException
     */
    public static int[] readInt(SvId[] svIds) throws NetworkException, IOException {
        int[] retValues = new int[svIds.length];

        // A value that is not an Integer makes the cast throw ClassCastException; the sibling
        // readers below have the same rule for their own types.
        Object[] values = networkClient.readValues(svIds);
        for (int i = 0; i < svIds.length; i++) {
            retValues[i] = ((Integer) values[i * 4 + 3]).intValue();
        }

        return retValues;
    }

    /**
     * @param svIds
     * @return
     * @throws NetworkException
     * @throws IOException
     */
    public static double[] readDouble(SvId[] svIds) throws NetworkException, IOException {
        // Returns one double per id, taken from the fourth of the four entries the client returns
        // for each id.
        double[] retValues = new double[svIds.length];

        Object[] values = networkClient.readValues(svIds);
        for (int i = 0; i < svIds.length; i++) {
            retValues[i] = ((Double) values[i * 4 + 3]).doubleValue();
        }

        return retValues;
    }

    /**
     * @param svIds
     * @return
     * @throws NetworkException
     * @throws IOException
     */
    public static long[] readLong(SvId[] svIds) throws NetworkException, IOException {
        // Returns one long per id; the PLC value must arrive as a Long.
        long[] retValues = new long[svIds.length];

        Object[] values = networkClient.readValues(svIds);
        for (int i = 0; i < svIds.length; i++) {
            retValues[i] = ((Long) values[i * 4 + 3]).longValue();
        }

        return retValues;
    }

    /**
     * @param svIds
     * @return
     * @throws Exception
     */
    public static String[] readString(SvId[] svIds) throws Exception {
        // Returns one string per id; a non-string value throws ClassCastException.
        String[] retValues = new String[svIds.length];

        Object[] values = networkClient.readValues(svIds);
        for (int i = 0; i < svIds.length; i++) {
            retValues[i] = (String) values[i * 4 + 3];
        }

        return retValues;
    }

    /**
     * @param svIds
     * @return
     * @throws Exception
     */
    public static boolean[] readBoolean(SvId[] svIds) throws Exception {
        // Returns one boolean per id; the PLC value must arrive as a Boolean.
        boolean[] retValues = new boolean[svIds.length];

        Object[] values = networkClient.readValues(svIds);
        for (int i = 0; i < svIds.length; i++) {
            retValues[i] = ((Boolean) values[i * 4 + 3]).booleanValue();
        }

        return retValues;
    }

    /**
     * @param svId
     * @return
     * @throws Exception
     */
    public static int readInt(SvId svId) throws Exception {
        // Reads a single id; the value sits at index 3 of the returned entries, as in the array
        // readers.
        Object[] values = networkClient.readValue(svId);
        int ret = ((Integer) values[3]).intValue();

        return ret;
    }

    /**
     * @return
     * @throws Exception
     */
    public static Device[] readDeviceList() throws Exception {
        // The device count is read first because it fixes how many names the batch lookup below
        // needs.
        SvId svId_DeviceCount = networkClient.getItemId("ODC1.sv_ODCDeviceMovements.iCount");

        int count = -1;

        try {
            count = readInt(svId_DeviceCount);
        } catch (Exception ex) {
            LOG.error(ex);
        }
        // Five names per device, in the order component id, index id, function name, direction and
        // initial position.
        String[] svIdNameArray = new String[count * 5];
        Device[] devices = new Device[count];

        int i = 0;
        // PLC device indices are one-based, so device n is stored at devices[n - 1].
        for (int n = 1; n <= count; n++) {
            StringBuffer sb = new StringBuffer();
            sb.append("ODC1.sv_ODCDeviceMovements.Devices[");
            sb.append(n);
            sb.append("].");
            String variableRoot = sb.toString();

            sb = new StringBuffer(variableRoot);
            sb.append("DeviceId.CompId");
            svIdNameArray[i++] = sb.toString();

            sb = new StringBuffer(variableRoot);
            sb.append("DeviceId.IndexId");
            svIdNameArray[i++] = sb.toString();

            sb = new StringBuffer(variableRoot);
            sb.append("sFuName");
            svIdNameArray[i++] = sb.toString();

            sb = new StringBuffer(variableRoot);
            sb.append("AddDeviceInfo.Direction");
            svIdNameArray[i++] = sb.toString();

            sb = new StringBuffer(variableRoot);
            sb.append("AddDeviceInfo.InitPosition");
            svIdNameArray[i++] = sb.toString();
        }

        SvId[] svIdArray = networkClient.getItemIds(svIdNameArray);

        // Each id yields four entries, so one device takes 20 entries and its five values sit at
        // offsets 3, 7, 11, 15 and 19.
        Object[] values = networkClient.readValues(svIdArray);
        i = 0;

        for (int n = 0; n < count; n++) {

            Device device = new Device();

            device.index = n + 1;
            device.componentId = ((Integer) values[i + 3]).intValue();
            device.componentIndex = ((Integer) values[i + 7]).intValue();
            device.fuName = (String) values[i + 11];
            device.direction = ((Integer) values[i + 15]).intValue();
            device.initialPosition = ((Integer) values[i + 19]).intValue();

            try {
                // The max value field holds the path of another variable, which dereference
                // follows; any failure leaves kvarMaxValue null and the device is still returned.
                KVariable kvar = getDeviceVariable(device.index, "AddDeviceInfo.prMaxValue", true);
                device.kvarMaxValue = dereference(kvar);
            } catch (Exception e) {
                device.kvarMaxValue = null;
            }

            devices[n] = device;
            i += 20;
        }

        return devices;
    }

    /**
     * @param root
     * @param elementIndex
     * @param fieldMoveArray
     * @return
     * @throws IOException
     * @throws NetworkException
     * @throws VarNotExistException
     * @throws VartypeException
     */
    public static RawElementIdentifier2 getRawElementIdentifier(String root, int elementIndex, String fieldMoveArray)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        // For example, root "R", element 2 and field "Move" give the prefix "R[2].Move".
        String prefix = root + "[" + elementIndex + "]." + fieldMoveArray;
        KVariable kvarComponentId = hmiService.getVariable(prefix + ".iCompId");
        KVariable kvarComponentIndex = hmiService.getVariable(prefix + ".iIndexId");
        KVariable kvarDir = hmiService.getVariable(prefix + ".iMoveDir");
        KVariable kvarMoveId = hmiService.getVariable(prefix + ".iMoveId");
        KVariable kvarCount = hmiService.getVariable(prefix + ".iCount");

        KVariable[] kvar = { kvarComponentId, kvarComponentIndex, kvarDir, kvarMoveId, kvarCount };

        // All five fields are read in one call, so the returned identifier holds the current PLC
        // values.
        hmiService.readValues(kvar);

        return new RawElementIdentifier2(kvarComponentId, kvarComponentIndex, kvarMoveId, kvarDir, kvarCount);
    }

    /**
     * @param prefix
     * @param e
     * @throws Exception
     */
    public static void writeElementIdentifier(String prefix, ElementIdentifier2 e) throws Exception {
        KVariable kvarComp = hmiService.getVariable(prefix + ".iCompId");
        KVariable kvarCompIndex = hmiService.getVariable(prefix + ".iIndexId");
        KVariable kvarDir = hmiService.getVariable(prefix + ".iMoveDir");
        KVariable kvarMoveId = hmiService.getVariable(prefix + ".iMoveId");
        KVariable kvarCount = hmiService.getVariable(prefix + ".iCount");

        WriteableObject[] v = {

        new WriteableObject(kvarComp, new Integer(e.getComponentId())),
                new WriteableObject(kvarCompIndex, new Integer(e.getComponentIndex())),
                new WriteableObject(kvarMoveId, new Integer(e.getMoveId())),
                new WriteableObject(kvarDir, new Integer(e.getDir())),
                new WriteableObject(kvarCount, new Integer(e.getCount())), };

        // Goes through ioService, so with buffered I/O the writes may reach the PLC only after
        // flush.
        ioService.writeValidValues(v, false);
    }

    public static void collectElementIdentifierForWriting(Vector queue, int x, int y, ElementIdentifier2 e)
            throws Exception {
        // Only queues the five writes for the cell at (x, y); nothing is sent until
        // flushWriteableObjects is called with the same vector.
        String prefix = getSequenceVariableName(x, y);

        KVariable kvarComp = hmiService.getVariable(prefix + ".iCompId");
        KVariable kvarCompIndex = hmiService.getVariable(prefix + ".iIndexId");
        KVariable kvarDir = hmiService.getVariable(prefix + ".iMoveDir");
        KVariable kvarMoveId = hmiService.getVariable(prefix + ".iMoveId");
        KVariable kvarCount = hmiService.getVariable(prefix + ".iCount");

        queue.addElement(new WriteableObject(kvarComp, new Integer(e.getComponentId())));
        queue.addElement(new WriteableObject(kvarCompIndex, new Integer(e.getComponentIndex())));
        queue.addElement(new WriteableObject(kvarMoveId, new Integer(e.getMoveId())));
        queue.addElement(new WriteableObject(kvarDir, new Integer(e.getDir())));
        queue.addElement(new WriteableObject(kvarCount, new Integer(e.getCount())));
    }

    /**
     * Nothing is sent for an empty buffer.
     */
    public static void flushWriteableObjects(Vector buffer) throws Exception {
        if (buffer.isEmpty()) {
            return;
        }
        WriteableObject[] v = new WriteableObject[buffer.size()];
        buffer.copyInto(v);

        // Writes go straight to hmiService rather than ioService, so they are not held back by the
        // buffered service.
        hmiService.writeValidValues(v, false);

        // The buffer is cleared only after the write returns; if the write throws, the queued
        // objects stay in the vector.
        buffer.removeAllElements();
    }

    /**
     * @param x
     * @param y
     * @param e
     * @param emptyElement
     * @throws Exception
     */
    public static void writeElementIdentifier2(int x, int y, ElementIdentifier2 e, boolean emptyElement)
            throws Exception {
        SvId[] svIds = getItemIdsForWriting(x, y);

        // For an empty cell only the component id is overwritten, with the value 100 that
        // readFirstColumn treats as no element; e is not read in this branch.
        if (emptyElement) {
            ioService.writeValue(svIds[COMPONENT_ID_OFFSET], odcElementFieldTypesForWriting[COMPONENT_ID_OFFSET],
                    new Integer(100));
        } else {

            // Values are placed by field offset so that they line up with the ids and types from
            // the cached write array.
            Object[] values = new Object[ODC_ELEMENT_FIELDS];
            values[COMPONENT_ID_OFFSET] = new Integer(e.getComponentId());
            values[COMPONENT_INDEX_OFFSET] = new Integer(e.getComponentIndex());
            values[MOVE_ID_OFFSET] = new Integer(e.getMoveId());
            values[DIR_OFFSET] = new Integer(e.getDir());
            values[COUNT_OFFSET] = new Integer(e.getCount());
            ioService.writeValues(svIds, odcElementFieldTypesForWriting, values);
        }
    }

    /**
     * @param oneBasedConditionIndex
     * @param fieldName
     * @return
     * @throws Exception
     */
    public static KVariable getConditionMetaModelVariable(int oneBasedConditionIndex, String fieldName)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        StringBuffer name = new StringBuffer();
        name.append("ODC1.sv_AvailableConditions[");
        name.append(oneBasedConditionIndex);
        name.append("].");
        name.append(fieldName);

        // The variable is only looked up, not read, so its value must be fetched before use; the
        // same holds for the getters below.
        return hmiService.getVariable(name.toString());
    }

    /**
     * @param oneBasedConditionIndex
     * @param fieldName
     * @return
     * @throws Exception
     */
    public static KVariable getConditionVariable(int oneBasedConditionIndex, String fieldName) throws VartypeException,
            VarNotExistException, IOException, NetworkException {
        StringBuffer name = new StringBuffer();
        name.append("ODC1.sv_ConditionParameter[");
        name.append(oneBasedConditionIndex);
        name.append("].");
        name.append(fieldName);

        return hmiService.getVariable(name.toString());
    }

    /**
     * @param oneBasedLoopIndex
     * @param fieldName
     * @return
     * @throws Exception
     */
    public static KVariable getLoopMetaModelVariable(int oneBasedLoopIndex, String fieldName) throws VartypeException,
            VarNotExistException, IOException, NetworkException {
        StringBuffer name = new StringBuffer();
        name.append("ODC1.sv_AvailableLoopConditions[");
        name.append(oneBasedLoopIndex);
        name.append("].");
        name.append(fieldName);

        return hmiService.getVariable(name.toString());
    }

    /**
     * @param oneBasedLoopIndex
     * @param fieldName
     * @return
     * @throws Exception
     */
    public static KVariable getLoopVariable(int oneBasedLoopIndex, String fieldName) throws VartypeException,
            VarNotExistException, IOException, NetworkException {
        StringBuffer name = new StringBuffer();
        name.append("ODC1.sv_LoopParameter[");
        name.append(oneBasedLoopIndex);
        name.append("].");
        name.append(fieldName);

        return hmiService.getVariable(name.toString());
    }

    /**
     * @param oneBasedLoopIndex
     * @param fieldName
     * @param value
     * @throws Exception
     */
    public static void writeLoopVariable(int oneBasedLoopIndex, String fieldName, Object value) throws Exception {
        KVariable kvar = getLoopVariable(oneBasedLoopIndex, fieldName);

        // Writes directly through hmiService with logErrorIfNotValid set to false, bypassing
        // ioService.
        hmiService.writeValidValue(kvar, value, false);
    }

    /**
     * @param oneBasedGroupIndex
     * @param fieldName
     * @return
     * @throws Exception
     */
    public static KVariable getGroupVariable(int oneBasedGroupIndex, String fieldName) throws VartypeException,
            VarNotExistException, IOException, NetworkException {
        StringBuffer name = new StringBuffer();
        name.append("ODC1.sv_GroupParameter[");
        name.append(oneBasedGroupIndex);
        name.append("].");
        name.append(fieldName);

        return hmiService.getVariable(name.toString());
    }

    /**
     * @param oneBasedGroupIndex
     * @param fieldName
     * @param value
     * @throws Exception
     */
    public static void writeGroupVariable(int oneBasedGroupIndex, String fieldName, Object value) throws Exception {
        KVariable kvar = getGroupVariable(oneBasedGroupIndex, fieldName);

        hmiService.writeValidValue(kvar, value, false);
    }

    public static int getSequenceVersion() {
        try {
            // Returns -1 on any failure, including a missing variable or a network error.
            return getVariable("ODC1.sv_iODCSequenceUpdated", true).getIntValue();
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getPropertiesChangedCounter() {
        try {
            return getVariable("system.sv_iEditorPropertiesChanged", true).getIntValue();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * @throws Exception
     */
    public static void setActiveEditorsCounter(int counter) throws Exception {
        // Read first with update set, then overwritten with the given counter through hmiService.
        KVariable kvar = getVariable("ODC1.sv_iActiveEditors", true);

        hmiService.writeValue(kvar, new Integer(counter), false);
    }

    /**
     * @param aggregates
     * @return
     */
    public static ControlChildAction[] extractConditionActions(Aggregate[] aggregates) {

        // Collects in order of aggregate, then action, then child; an empty aggregate array gives
        // an empty result.
        final Vector actions = new Vector();

        for (int i = 0; i < aggregates.length; i++) {
            Aggregate aggregate = aggregates[i];
            for (int j = 0; j < aggregate.getActions().size(); j++) {
                IAction action = (IAction) aggregate.getActions().elementAt(j);
                action.accept(new ActionVisitor() {
                    public boolean visit(IControlAction controlAction) {
                        // Returns true in every case, skipping control actions that are not
                        // conditions or that have no children.
                        if (controlAction.getControlKind() != ControlKind.CONDITION) {
                            return true;
                        }
                        if (!(controlAction instanceof IParentAction)) {
                            return true;
                        }

                        IParentAction parentAction = (IParentAction) controlAction;
                        for (int k = 0; k < parentAction.getChildren().length; k++) {
                            IChildAction child = parentAction.getChildren()[k];
                            if (child instanceof ControlChildAction) {
                                actions.addElement(child);
                            }
                        }
                        return true;
                    }
                });
            }
        }

        ControlChildAction[] ret = new ControlChildAction[actions.size()];
        actions.copyInto(ret);

        return ret;
    }

    public static void notifyConditionProperitesChanged() {
        notifyPropertyChanged(conditionPropertiesChanged);
    }

    public static void notifyLoopProperitesChanged() {
        notifyPropertyChanged(loopPropertiesChanged);
    }

    public static void notifyGroupProperitesChanged() {
        notifyPropertyChanged(groupPropertiesChanged);
    }

    /**
     * 
     * @param kvar
     */
    static void notifyPropertyChanged(KVariable kvar) {
        try {
            // Increments the value already held by the variable object, with no fresh read here;
            // an exception, including one from a null counter, is only logged.
            int value = kvar.getIntValue();
            hmiService.writeValue(kvar, new Integer(value + 1), false);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    /**
     * @param svId_1Input
     * @param x
     * @param y
     * @param sizeOfStruct
     * @param sizeOfDimension
     * @return
     */
    public static RPCSvId_1 getCopyOfRPCSvId_1(RpcSvId1 svId_1Input, int x, int y, int sizeOfStruct, int sizeOfDimension) {

        // Builds a new id and leaves the input id unchanged apart from the dereference offsets it
        // copies.
        RPCSvId_1 svId_1 = new RPCSvId_1();

        RPCSvId_1.INT_NULLARRAY = new int[0];
        if (svId_1Input.getDerefOffset().length != 0) {
            for (int i = 0; i < svId_1Input.getDerefOffset().length; i++) {
                svId_1.derefOffset[i] = svId_1Input.getDerefOffset()[i];
            }
        } else {
            svId_1.derefOffset = new int[0];
        }

        RPCSvMainId_1 mainId = new RPCSvMainId_1();
        mainId.base = svId_1Input.getBase();
        mainId.offset = svId_1Input.getOffset();

        // Moves the offset to cell (x, y) in the column-major array. With an element size of 20, a
        // column length of 200, x = 1 and y = 3, it adds 20 * (200 + 3) = 4060.
        mainId.offset += (sizeOfStruct * ((x * sizeOfDimension) + y));
        mainId.type = svId_1Input.getType();

        svId_1.mainId = mainId;

        return svId_1;
    }

}
