/*
 * Builds a DeviceList from PLC variables. getDeviceList reads the device array, then uses one
 * MovementIterator to fetch the per-movement fields of every device in a few bulk reads.
 * decodeElements walks each device's movements in the same order, turning each into a typed
 * Element. Type-specific variables and repeating instance-data entries are then added one variable
 * at a time. The constructor's flag word decides which optional fields are read, and a
 * DeviceListUpdater is handed each element and each combined-plast element as it is built.
 */
package com.garravan.keplast.odc.model.io;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVarListGroup;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.utils.StringUtils;

import java.io.IOException;
import java.util.Vector;

public class DeviceListImporter {

    /**
     * Logger shared by all instances; used for the missing-icon warning and for unexpected
     * instanceable types.
     */
    private static Category LOG = Category.getInstance(DeviceListImporter.class.getName());
    /**
     * Service looked up once when the class loads; it stays null if the lookup throws, because the
     * static block swallows the exception.
     */
    private static final HmiVariableService hmiService;

    /**
     * Flag word passed to CoreModel.isFlagSet; this class tests the masks 1, 2, 4 and 6 to switch
     * optional reads on or off.
     */
    private final int coreModelFlags;
    /**
     * Built from the same flags; it receives elements as they are created and also backs update().
     */
    private final DeviceListUpdater updater;

    static {
        // A local is needed because a static final field must be assigned exactly once, which the
        // try/catch alone cannot guarantee.
        HmiVariableService service = null;
        try {
            service = HmiVariableService.getService();
        } catch (Exception e) {
        }
        hmiService = service;
    }

    /**
     * The updater gets the same flags, so importer and updater agree on which optional fields
     * exist.
     */
    public DeviceListImporter(int coreModelFlags) {
        this.coreModelFlags = coreModelFlags;
        this.updater = new DeviceListUpdater(coreModelFlags);
    }

    /**
     * Delegates to CoreModel with this importer's flags; the mask semantics live there.
     */
    private boolean isFlagSet(int testMask) {
        return CoreModel.isFlagSet(coreModelFlags, testMask);
    }

    /**
     * Delegates to the updater; it does not re-read the device or element structure.
     */
    public void update(DeviceList deviceList) throws VariableAccessException {
        this.updater.update(deviceList);
    }

    /**
     * Reads the per-movement fields of all devices in bulk and steps through them element by element.
     */
    static class MovementIterator {
        /**
         * Each movement owns a block of consecutive slots per value type: 3 ints (type, dir,
         * safety id), or 4 with the optional direction; 3 booleans; and 2 strings (movement icon,
         * instance data variable), or 3 with the optional attachment icon. The *_INDEX constants
         * are offsets inside that block.
         */
        private static final int INT_FIELDS = 3;
        private static final int OPTIONAL_INT_FIELDS = 4;
        private static final int TYPE_INDEX = 0;
        private static final int DIR_INDEX = 1;
        private static final int SAFETY_IDENTIFIER_INDEX = 2;
        private static final int DIRECTION_INDEX = 3;
        private static final int BOOL_FIELDS = 3;
        private static final int READ_ONLY_INDEX = 0;
        private static final int INSTANCEABLE_INDEX = 1;
        private static final int CONTINUOUS_WITHOUT_READY_INDEX = 2;
        private static final int STRING_FIELDS = 2;
        private static final int OPTIONAL_STRING_FIELDS = 3;
        private static final int MOVEMENT_ICON_INDEX = 0;
        private static final int INSTANCE_DATA_VAR_INDEX = 1;
        private static final int ATTACHMENT_ICON_INDEX = 2;

        /**
         * Chooses between the base and optional slot layouts; the getters for the optional slots
         * only hit the current element when this was true.
         */
        private final boolean includeOptionalFields;

        private final int intFields;
        private final int booleanFields;
        private final int stringFields;

        /**
         * Number of movements per device, in the order of the devices array passed to read; it is
         * filled by read.
         */
        private int[] elementCounts;

        /**
         * Start of the current element's block in each value array. The offsets start at 0 and are
         * only moved forward by next(), so elements must be consumed in the order read laid them
         * out.
         */
        private int intOffset;
        private int[] intValues;
        private int booleanOffset;
        private boolean[] booleanValues;
        private int stringOffset;
        private String[] stringValues;


        /**
         * Only the int and string widths differ between the two layouts; the boolean width is 3 in
         * both.
         */
        public MovementIterator(boolean includeOptionalFields) {
            this.includeOptionalFields = includeOptionalFields;
            if (includeOptionalFields) {
                intFields = OPTIONAL_INT_FIELDS;
                booleanFields = BOOL_FIELDS;
                stringFields = OPTIONAL_STRING_FIELDS;
            } else {
                intFields = INT_FIELDS;
                booleanFields = BOOL_FIELDS;
                stringFields = STRING_FIELDS;
            }
        }

        /**
         * Resolves every field of every movement first and then reads each type in one bulk call,
         * instead of making one round trip per field. If the bulk read fails, the exception is
         * printed and passed on as an IOException.
         */
        public void read(SvNetworkClient networkClient, Device[] devices) throws NetworkException, IOException {
            // First round trip: one iNumberOfMovements per device, addressed by the device's own
            // index rather than its array position.
            SvId[] elementCountIds = new SvId[devices.length];
            String[] elementCountStrings = new String[devices.length];
            for (int i = 0; i < devices.length; i++) {
                elementCountStrings[i] = new StringBuffer("ODC1.sv_ODCDeviceMovements.Devices[")
                        .append(devices[i].index).append("].").append("iNumberOfMovements")
                        .toString();
            }
            // The ids come back in the same order as the names, so elementCounts[i] belongs to
            // devices[i].
            elementCountIds = networkClient.getItemIds(elementCountStrings);
            elementCounts = null;
            elementCounts = IOSupport.readInt(elementCountIds);
            // The total sizes the flat arrays. Example: counts 3 and 2 give 5 elements, so with
            // optional fields there are 5*4=20 int slots, 15 boolean slots and 15 string slots.
            int totalElementCount = 0;
            for (int i = 0; i < elementCounts.length; i++) {
                totalElementCount += elementCounts[i];
            }

            // The value arrays allocated here are replaced by the bulk-read results at the end;
            // they only hold data if that read succeeds.
            SvId[] intArray = new SvId[totalElementCount * intFields];
            intValues = new int[totalElementCount * intFields];
            SvId[] booleanArray = new SvId[totalElementCount * booleanFields];
            booleanValues = new boolean[totalElementCount * booleanFields];
            SvId[] stringArray = new SvId[totalElementCount * stringFields];
            stringValues = new String[totalElementCount * stringFields];

            // Running element number across all devices. It starts at -1 because it is incremented
            // before use, so the first element gets block 0.
            int arrayIndex = -1;
            for (int deviceIndex = 0; deviceIndex < devices.length; ++deviceIndex) {
                int count = elementCounts[deviceIndex];
                for (int elementIndex = 0; elementIndex < count; ++elementIndex) {
                    ++arrayIndex;
                    // PLC movement arrays are 1-based, so elementIndex 0 addresses Movements[1].
                    String prefix = new StringBuffer("ODC1.sv_ODCDeviceMovements.Devices[")
                            .append(devices[deviceIndex].index).append("].").append("Movements")
                            .append("[").append(elementIndex + 1).append("].").toString();
                    // Example: with counts 3 and 2 and 4 int fields, the first movement of the
                    // second device has arrayIndex 3, so its ints sit at slots 12..15.
                    int base = (arrayIndex * intFields);

                    intArray[base + TYPE_INDEX] = networkClient.getItemId(new StringBuffer(String
                                    .valueOf(prefix)).append("^EditorData.MovementType")
                            .toString());

                    intArray[base + DIR_INDEX] = networkClient.getItemId(new StringBuffer(String
                                    .valueOf(prefix)).append("^MoveDir").toString());

                    intArray[base + SAFETY_IDENTIFIER_INDEX] = networkClient
                            .getItemId(new StringBuffer(String.valueOf(prefix))
                                    .append("^iSafetyIdentifier").toString());

                    // Without optional fields this slot does not exist in the layout; writing it
                    // would run into the next element's block.
                    if (includeOptionalFields) {
                        intArray[base + DIRECTION_INDEX] = networkClient.getItemId(new StringBuffer(
                                String.valueOf(prefix)).append("^EditorData.Direction").toString());
                    }

                    // The same arrayIndex is rescaled per value type, because each array has its
                    // own block width.
                    base = arrayIndex * booleanFields;

                    booleanArray[base + READ_ONLY_INDEX] = networkClient
                            .getItemId(new StringBuffer(String.valueOf(prefix))
                                    .append("^EditorData.bReadOnly").toString());

                    booleanArray[base + INSTANCEABLE_INDEX] = networkClient
                            .getItemId(new StringBuffer(String.valueOf(prefix))
                                    .append("^bInstanceable").toString());

                    booleanArray[base + CONTINUOUS_WITHOUT_READY_INDEX] = networkClient
                            .getItemId(new StringBuffer(String.valueOf(prefix))
                                    .append("^bContinueWithoutReady").toString());

                    base = arrayIndex * stringFields;

                    stringArray[base + MOVEMENT_ICON_INDEX] = networkClient
                            .getItemId(new StringBuffer(String.valueOf(prefix))
                                    .append("^sIconPath").toString());

                    stringArray[base + INSTANCE_DATA_VAR_INDEX] = networkClient
                            .getItemId(new StringBuffer(String.valueOf(prefix))
                                    .append("^InstanceData.sInstanceDataVar").toString());

                    // As with direction, this slot only exists in the 3-string layout.
                    if (includeOptionalFields) {
                        stringArray[base + ATTACHMENT_ICON_INDEX] = networkClient
                                .getItemId(new StringBuffer(String.valueOf(prefix))
                                        .append("^EditorData.sODCIcon").toString());
                    }
                }
            }

            // Three bulk reads, one per value type; each result array is indexed exactly like the
            // id array built above.
            try {
                intValues = IOSupport.readInt(intArray);
                booleanValues = IOSupport.readBoolean(booleanArray);
                stringValues = IOSupport.readString(stringArray);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException(String.valueOf(e));
            }
        }

        /**
         * Valid only after read; deviceIndex is the position in the devices array, not
         * Device.index.
         */
        public int getElementCount(int deviceIndex) {
            return elementCounts[deviceIndex];
        }

        /**
         * Must be called exactly once per consumed element, after its getters, to move all three
         * offsets to the next block together.
         */
        public void next() {
            intOffset += intFields;
            booleanOffset += booleanFields;
            stringOffset += stringFields;
        }

        /**
         * The getters read the block at the current offsets and never move them; repeated calls
         * return the same element.
         */
        public int getType() {
            return intValues[intOffset + TYPE_INDEX];
        }

        public int getDir() {
            return intValues[intOffset + DIR_INDEX];
        }

        /**
         * Reads slot 3, which only belongs to the current element when optional fields were
         * included; otherwise it lands in the next element's block.
         */
        public int getDirection() {
            return intValues[intOffset + DIRECTION_INDEX];
        }

        public int getSafetyIdentifier() {
            return intValues[intOffset + SAFETY_IDENTIFIER_INDEX];
        }

        public boolean getReadOnly() {
            return booleanValues[booleanOffset + READ_ONLY_INDEX];
        }

        public boolean getInstanceable() {
            return booleanValues[booleanOffset + INSTANCEABLE_INDEX];
        }

        public boolean getContinuousWithoutReady() {
            return booleanValues[booleanOffset + CONTINUOUS_WITHOUT_READY_INDEX];
        }

        /**
         * Reads string slot 2, which is only part of the current element's block when optional
         * fields were included.
         */
        public String getAttachmentIcon() {
            return stringValues[stringOffset + ATTACHMENT_ICON_INDEX];
        }

        public String getMovementIcon() {
            return stringValues[stringOffset + MOVEMENT_ICON_INDEX];
        }

        public String getInstanceDataVar() {
            return stringValues[stringOffset + INSTANCE_DATA_VAR_INDEX];
        }
    }

    /**
     * Any failure is rethrown as VariableAccessException: all exceptions from readDeviceList, and
     * the four checked types from the movement read and the decoding. Unchecked exceptions from
     * the later steps pass through unwrapped.
     */
    public DeviceList getDeviceList() throws VariableAccessException {
        // Set on the shared service before anything is read, so list groups fetched during this
        // import use that sorter.
        IOSupport.getService().setListGroupSorterClass("com.garravan.kemro.kvs.keplast.util.DefaultListGroupSorter");

        Device[] devices = null;
        try {
            try {
                devices = IOSupport.readDeviceList();
            } catch (Exception e) {
                throw new VariableAccessException(e);
            }

            // Mask 6 selects the wider layout, in which direction and attachment icon are fetched
            // in bulk.
            boolean includeOptionalFields = isFlagSet(6);
            MovementIterator movementIterator = new MovementIterator(includeOptionalFields);
            // One iterator serves all devices; it must be filled before the loop below consumes it
            // element by element.
            movementIterator.read(hmiService.getNetworkClient(), devices);
            // Devices are processed in array order, the same order read used to lay out the value
            // arrays, so the iterator's offsets line up with each device's elements.
            for (int i = 0; i < devices.length; ++i) {
                int count = movementIterator.getElementCount(i);
                decodeElements(devices[i], count, movementIterator);
            }
        } catch (VartypeException e) {
            throw new VariableAccessException(e);
        } catch (VarNotExistException e) {
            throw new VariableAccessException(e);
        } catch (IOException e) {
            throw new VariableAccessException(e);
        } catch (NetworkException e) {
            throw new VariableAccessException(e);
        }
        // Devices are filled in place: decodeElements sets each device's element array before the
        // list is wrapped.
        return new DeviceList(devices);
    }

    /**
     * Consumes exactly count elements from the iterator, so the next device starts at its own
     * block.
     */
    private void decodeElements(Device device, int count, MovementIterator movementIterator)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        final int deviceIndex = device.index;
        Element[] elements = new Element[count];
        // index is 1-based to match the PLC Movements[] numbering used for per-element variables.
        for (int index = 1; index <= count; ++index) {
            Element element = createElement(device, index, movementIterator);
            // Only these type codes need extra variables. The casts match the classes
            // createElement(int) builds for the same codes (2 shake, 3/4/11 events, 9
            // move-and-duration, 10 combined plast); all other types get no extra fields.
            switch (element.type) {
                case 2:
                    addShakeFields(deviceIndex, index, (ShakeElement) element);
                    break;
                case 3:
                case 4:
                case 11:
                    addEventFields(deviceIndex, index, (EventElement) element);
                    break;
                case 9:
                    addMovementAndDurationFields(deviceIndex, index, (MoveAndDurationElement) element);
                    break;
                case 10:
                    addCombinedPlastFields(deviceIndex, index, (CombinedPlastElement) element);
                    break;
            }
            // Array position is index-1, so elements keep PLC order.
            elements[index - 1] = element;
            // Advancing after all reads of this element keeps the next createElement call on the
            // following block.
            movementIterator.next();
        }
        // Replaces the device's element array in one assignment once every element has been built.
        device.element = elements;
    }

    /**
     * Takes the bulk values from the iterator's current element; MoveId, element data and instance
     * data are fetched individually per element.
     */
    private Element createElement(Device device, int index, MovementIterator movementIterator)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        final String fuName = device.fuName;
        final int deviceIndex = device.index;
        // The type is needed first to pick the Element subclass before any fields are set.
        int type = movementIterator.getType();

        Element element = createElement(type);
        element.index = index;
        // MoveId is kept as a variable object, not only its int value; the missing-icon warning
        // later casts it to SysVarTextObject for its text.
        element.moveId = IOSupport.getElementVariable(deviceIndex, index, "^MoveId", true);
        element.id = element.moveId.getIntValue();
        element.dir = movementIterator.getDir();
        element.type = type;

        // When mask 4 is off, direction defaults to 2 instead of reading the iterator slot.
        if (isFlagSet(4)) {
            element.direction = movementIterator.getDirection();
        } else {
            element.direction = 2;
        }

        // The updater sees the element with index, moveId, id, dir, type and direction set; fields
        // assigned below are not yet present at this point.
        updater.updateElement(deviceIndex, element);

        // Element data is optional: any failure leaves sElementDataName null, and the
        // type-specific add*Fields methods then skip their reads.
        try {
            KVariable elemtData = IOSupport.getElementVariable(deviceIndex, index, "^EditorData.sElementData", true);
            String value = elemtData.getStringValue();
            // The name is qualified by the variable's function unit, e.g. unit FU1 and value Data
            // give FU1.Data; a null or empty value leaves it null.
            if (value != null && !value.equals("")) {
                element.sElementDataName = new StringBuffer(String.valueOf(elemtData.getFunctionUnit())).append(".").append(value).toString();
            }
        } catch (Exception e) {
        }

        // Mask 2 controls the attachment icon, which is taken from the iterator's optional string
        // slot.
        if (isFlagSet(2)) {
            element.attachmentIcon = readIconName(fuName, movementIterator.getAttachmentIcon());
        }

        // An empty icon leaves movementIcon unset and only logs a warning for types that expect
        // one.
        String icon = movementIterator.getMovementIcon();
        if (icon.length() > 0) {
            element.movementIcon = icon;
        } else if (IsMovementIconExpected(element.type)){
            LOG.warn("Missing movement icon in FU " + fuName + ": " + element + " \"" + ((SysVarTextObject) element.moveId).getLangText() + "\"");
        }

        element.safetyIdentifier = movementIterator.getSafetyIdentifier();
        element.bReadOnly = movementIterator.getReadOnly();
        // Only instanceable elements get instance data; the reference is the device's function
        // unit name plus the movement's instance data variable name.
        boolean instanceable = movementIterator.getInstanceable();
        if (instanceable) {
            this.addInstanceData(element, new StringBuffer(String.valueOf(fuName)).append(".").append(movementIterator.getInstanceDataVar()).toString());
        }

        element.continuesWithoutReady = movementIterator.getContinuousWithoutReady();
        return element;
    }

    /**
     * Types 5 to 8 are not expected to carry a movement icon, so an empty icon is not reported for
     * them; every other type is.
     */
    private boolean IsMovementIconExpected(int type) {
        switch (type) {
            case 5:
            case 6:
            case 7:
            case 8:
                return false;
        }
        return true;
    }

    /**
     * Maps a PLC type code to its Element subclass; 12 and 13 share ControlElement and keep the
     * code.
     */
    private Element createElement(int type) {
        switch (type) {
            case 1:
                return new MovementElement();
            case 2:
                return new ShakeElement();
            case 3:
                return new EventElementIn();
            case 11:
                return new EventElementInCfg();
            case 4:
                return new EventElementOut();
            case 5:
                return new StartConditionElement();
            case 6:
                return new CheckPositionElement();
            case 12:
            case 13:
                return new ControlElement(type);
            case 14:
                return new GroupElement();
            case 15:
                return new DelayTimeDurationElement();
            case 9:
                return new MoveAndDurationElement();
            case 10:
                return new CombinedPlastElement();
        }
        // Unlisted codes, such as 7 and 8, produce a plain Element, which none of the typed
        // branches elsewhere will cast.
        return new Element();
    }

    /**
     * Reads the element's semicolon-separated list group names, e.g. "A;B" gives two entries, and
     * resolves each through the service. On any failure while reading or splitting it prints the
     * trace and returns null instead of an array.
     */
    static KVarListGroup[] extractProperties(int deviceIndex, int index) {
        KVariable listGroups;
        String groups;
        String[] groupNames;
        try {
            listGroups = IOSupport.getElementVariable(deviceIndex, index, "^EditorData.sLGInstanceProperties", true);
            groups = listGroups.getStringValue();
            groupNames = StringUtils.split(groups, ";");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // One lookup per name, in string order; whatever getListGroup returns for an unknown name
        // is stored as is.
        KVarListGroup[] properties = new KVarListGroup[groupNames.length];
        for (int i = 0; i < groupNames.length; ++i) {
            properties[i] = IOSupport.getService().getListGroup(groupNames[i]);
        }
        return properties;
    }

    /**
     * Reads the hardware endpoint and function text through pointer variables and stores their
     * targets; without element data nothing is read.
     */
    private void addEventFields(int deviceIndex, int index, EventElement event)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        if (event.sElementDataName != null) {
            KVariable tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(event.sElementDataName)).append(".pbHWEndpoint").toString(), true);
            event.kvarHWEndpoint = IOSupport.dereference(tempVariable);
            tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(event.sElementDataName)).append(".psFunctionText").toString(), true);
            event.kvarFunctionText = IOSupport.dereference(tempVariable);
        }
    }

    /**
     * Stores the shake position and counter variables themselves, with no dereferencing.
     */
    private void addShakeFields(int deviceIndex, int index, ShakeElement shake)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        if (shake.sElementDataName != null) {
            shake.shakePosition = IOSupport.getVariable(new StringBuffer(String.valueOf(shake.sElementDataName)).append(".rShakePosition").toString(), true);
            shake.counter = IOSupport.getVariable(new StringBuffer(String.valueOf(shake.sElementDataName)).append(".iShakeCounter").toString(), true);
        }
    }

    /**
     * The two durations are optional: any failure leaves them null. The icon reads are required,
     * so their exceptions propagate to the caller.
     */
    private void addMovementAndDurationFields(int deviceIndex, int index, MoveAndDurationElement moveAndDuration)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        if (moveAndDuration.sElementDataName != null) {
            KVariable tempVariable = null;
            try {
                tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(moveAndDuration.sElementDataName)).append(".pdInjectDuration").toString(), true);
                moveAndDuration.kvarDurationMove = IOSupport.dereference(tempVariable);
            } catch (Exception e) {
                moveAndDuration.kvarDurationMove = null;
            }
            try {
                tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(moveAndDuration.sElementDataName)).append(".pdHoldDuration").toString(), true);
                moveAndDuration.kvarDurationDuration = IOSupport.dereference(tempVariable);
            } catch (Exception e) {
                moveAndDuration.kvarDurationDuration = null;
            }
            // Each icon is resolved against the function unit of the variable that holds it, not
            // the device's unit.
            tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(moveAndDuration.sElementDataName)).append(".sODCInjectIcon").toString(), true);
            moveAndDuration.sIconPathMove = readIconName(tempVariable.getFunctionUnit(), tempVariable);
            tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(moveAndDuration.sElementDataName)).append(".sODCHoldIcon").toString(), true);
            moveAndDuration.sIconPathTime = readIconName(tempVariable.getFunctionUnit(), tempVariable);
        }
    }

    /**
     * Fills the three phases (DecompBefore, Plast, DecompAfter) of a combined plast element;
     * returns early when no element data name was found.
     */
    private void addCombinedPlastFields(int deviceIndex, int index, CombinedPlastElement plast)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        if (plast.sElementDataName == null) {
            return;
        }
        // Durations are only read under mask 1; target values below are always read.
        if (isFlagSet(1)) {
            KVariable tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(plast.sElementDataName)).append(".DecompBefore").append(".pdDuration").toString(), true);
            plast.durationBefore = IOSupport.dereference(tempVariable);
            tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(plast.sElementDataName)).append(".DecompAfter").append(".pdDuration").toString(), true);
            plast.durationAfter = IOSupport.dereference(tempVariable);
            tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(plast.sElementDataName)).append(".Plast").append(".pdDuration").toString(), true);
            plast.durationPlast = IOSupport.dereference(tempVariable);
        }
        KVariable tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(plast.sElementDataName)).append(".DecompBefore").append(".prTargetValue").toString(), true);
        plast.targetValueBefore = IOSupport.dereference(tempVariable);
        tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(plast.sElementDataName)).append(".Plast").append(".prTargetValue").toString(), true);
        plast.targetValuePlast = IOSupport.dereference(tempVariable);
        tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(plast.sElementDataName)).append(".DecompAfter").append(".prTargetValue").toString(), true);
        plast.targetValueAfter = IOSupport.dereference(tempVariable);
        // Phase icons are only read under mask 2, the same mask that gates the attachment icon.
        if (isFlagSet(2)) {
            tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(plast.sElementDataName)).append(".DecompBefore").append(".sODCIcon").toString(), true);
            plast.sIconPathBefore = readIconName(tempVariable.getFunctionUnit(), tempVariable);
            tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(plast.sElementDataName)).append(".Plast").append(".sODCIcon").toString(), true);
            plast.sIconPathPlast = readIconName(tempVariable.getFunctionUnit(), tempVariable);
            tempVariable = IOSupport.getVariable(new StringBuffer(String.valueOf(plast.sElementDataName)).append(".DecompAfter").append(".sODCIcon").toString(), true);
            plast.sIconPathAfter = readIconName(tempVariable.getFunctionUnit(), tempVariable);
        }
        // Called last so the updater sees every field set above.
        updater.updateCombinedPlast(plast);
    }

    /**
     * Dispatches on the type code; the casts match createElement(int). Codes without a reader,
     * such as 2, 9 and 10, are logged and get no instance data.
     */
    private void addInstanceData(Element element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        switch (element.type) {
            case 1:
                this.addMovementInstanceData((MovementElement) element, ref);
                break;
            case 5:
                this.addStartConditionInstanceData((StartConditionElement) element, ref);
                break;
            case 6:
                this.addCheckPositionInstanceData((CheckPositionElement) element, ref);
                break;
            case 3:
                this.addEventInstanceDataIn((EventElementIn) element, ref);
                break;
            case 11:
                this.addEventInstanceDataInCfg((EventElementInCfg) element, ref);
                break;
            case 4:
                this.addEventInstanceDataOut((EventElementOut) element, ref);
                break;
            case 12:
                this.addIfInstanceData((ControlElement) element, ref);
                break;
            case 13:
                this.addLoopInstanceData((ControlElement) element, ref);
                break;
            case 14:
                this.addGroupInstanceData((GroupElement) element, ref);
                break;
            case 15:
                this.addDelayTimeDurationInstanceData((DelayTimeDurationElement) element, ref);
                break;
            default:
                LOG.error(new StringBuffer("Unexpected instanceable element of type ").append(element.type).toString());
        }
    }

    /**
     * Entries live at ref[1], ref[2] and so on. No PLC count is used: the list ends at the first
     * index whose variable lookup throws NetworkException.
     */
    private void addEventInstanceDataIn(EventElementIn element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        Vector instanceData = new Vector();
        int i = 1;
        // Entries are read until an index no longer resolves, which ends with a NetworkException.
        try {
            while (true) {
                EventElementIn.InstanceDataIn data = new EventElementIn.InstanceDataIn();
                data.kVarCondition = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".Condition").toString(),
                        true);
                instanceData.addElement(data);
                ++i;
            }
        } catch (NetworkException e) {
            // Only fully read entries are kept; zero entries give an empty array. Other exception
            // types propagate and leave instanceData unset.
            element.instanceData = new EventElementIn.InstanceDataIn[instanceData.size()];
            instanceData.copyInto(element.instanceData);
            return;
        }
    }

    /**
     * Same end-at-NetworkException scan; a failure on the second variable of an entry also ends
     * the list and drops that partial entry.
     */
    private void addEventInstanceDataInCfg(EventElementInCfg element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        Vector instanceData = new Vector();
        int i = 1;
        try {
            while (true) {
                EventElementInCfg.InstanceDataInCfg data = new EventElementInCfg.InstanceDataInCfg();
                data.kVarCondition = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".Condition").toString(),
                        true);
                data.kVarDigitalInput = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".sDigitalInput").toString(), true);
                instanceData.addElement(data);
                ++i;
            }
        } catch (NetworkException e) {
            element.instanceData = new EventElementInCfg.InstanceDataInCfg[instanceData.size()];
            instanceData.copyInto(element.instanceData);
            return;
        }
    }

    /**
     * Same scan, reading an action and a delay per entry.
     */
    private void addEventInstanceDataOut(EventElementOut element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        Vector instanceData = new Vector();
        int i = 1;
        try {
            while (true) {
                EventElementOut.InstanceDataOut data = new EventElementOut.InstanceDataOut();
                data.kVarAction = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".Action").toString(), true);
                data.kVarDelay = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".dDelay").toString(), true);
                instanceData.addElement(data);
                ++i;
            }
        } catch (NetworkException e) {
            element.instanceData = new EventElementOut.InstanceDataOut[instanceData.size()];
            instanceData.copyInto(element.instanceData);
            return;
        }
    }

    /**
     * Same scan; each entry holds target value, optional duration and start delay variables.
     */
    private void addMovementInstanceData(MovementElement element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        Vector instanceData = new Vector();
        int i = 1;
        try {
            while (true) {
                MovementElement.InstanceData data = new MovementElement.InstanceData();
                data.targetValue = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".rTargetValue").toString(), true);
                // The duration is only looked up under mask 1, so with that flag off a missing
                // duration cannot end the scan.
                if (isFlagSet(1)) {
                    data.duration = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".dCalculatedDuration").toString(),
                            true);
                }
                data.startDelay = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".dDelay").toString(), true);
                instanceData.addElement(data);
                ++i;
            }
        } catch (NetworkException e) {
            element.instanceData = new MovementElement.InstanceData[instanceData.size()];
            instanceData.copyInto(element.instanceData);
            return;
        }
    }

    /**
     * Same scan with a single delay variable per entry.
     */
    private void addDelayTimeDurationInstanceData(DelayTimeDurationElement element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        Vector instanceData = new Vector();
        int i = 1;
        try {
            while (true) {
                DelayTimeDurationElement.InstanceData data = new DelayTimeDurationElement.InstanceData();
                data.delayTime = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".dDelay").toString(), true);
                instanceData.addElement(data);
                ++i;
            }
        } catch (NetworkException e) {
            element.instanceData = new DelayTimeDurationElement.InstanceData[instanceData.size()];
            instanceData.copyInto(element.instanceData);
            return;
        }
    }

    /**
     * Besides the entries, the element keeps ref itself, set before the scan so it is present even
     * when no entries are found.
     */
    private void addCheckPositionInstanceData(CheckPositionElement element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        element.instanceDataRef = ref;
        Vector instanceData = new Vector();
        int i = 1;
        try {
            while (true) {
                CheckPositionElement.InstanceData data = new CheckPositionElement.InstanceData();
                data.moveInEndPos = IOSupport.getRawElementIdentifier(ref, i, "MoveInEndPos");

                data.relatedMovement = IOSupport.getRawElementIdentifier(ref, i, "RelatedMovement");

                data.value = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".rValue").toString(), true);
                instanceData.addElement(data);
                ++i;
            }
        } catch (NetworkException e) {
            element.instanceData = new CheckPositionElement.InstanceData[instanceData.size()];
            instanceData.copyInto(element.instanceData);
            return;
        }
    }

    /**
     * Like the check-position reader, it stores ref before scanning; each entry also gets a start
     * condition flag.
     */
    private void addStartConditionInstanceData(StartConditionElement element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        element.instanceDataRef = ref;
        Vector instanceData = new Vector();
        int i = 1;
        try {
            while (true) {
                StartConditionElement.InstanceData data = new StartConditionElement.InstanceData();
                data.delayedMovement = IOSupport.getRawElementIdentifier(ref, i, "DelayedMovement");

                data.relatedMovement = IOSupport.getRawElementIdentifier(ref, i, "RelatedMovement");

                data.value = IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".rValue").toString(), true);
                // The cast assumes the service returns a KBoolean here; a ClassCastException is
                // not caught by the scan and propagates.
                data.kboolCondition = (KBoolean) IOSupport.getVariable(new StringBuffer(String.valueOf(ref)).append("[").append(i).append("]").append(".bStartCondition").toString(), true);
                instanceData.addElement(data);
                ++i;
            }
        } catch (NetworkException e) {
            element.instanceData = new StartConditionElement.InstanceData[instanceData.size()];
            instanceData.copyInto(element.instanceData);
            return;
        }
    }

    /**
     * The condition variables are addressed only by the entry number i through IOSupport; ref is
     * not used in this reader.
     */
    private void addIfInstanceData(ControlElement element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        Vector instanceData = new Vector();
        int i = 1;
        try {
            while (true) {
                ControlElement.InstanceData data = new ControlElement.InstanceData();
                data.name = IOSupport.getConditionVariable(i, "sName");
                data.text = IOSupport.getConditionVariable(i, "sTextKey");
                data.icon = IOSupport.getConditionVariable(i, "sIconKey");
                data.variable1 = IOSupport.getConditionVariable(i, "sVariable1");
                data.operator = IOSupport.getConditionVariable(i, "CompareOperator");
                data.variable2 = IOSupport.getConditionVariable(i, "sVariable2");
                data.intValue = IOSupport.getConditionVariable(i, "iValue");
                data.realValue = IOSupport.getConditionVariable(i, "rValue");
                // Values are read per entry in one call; a NetworkException from that read also
                // ends the scan and drops the entry.
                readVariableValues(data);
                instanceData.addElement(data);
                ++i;
            }
        } catch (NetworkException e) {
            element.instanceData = new ControlElement.InstanceData[instanceData.size()];
            instanceData.copyInto(element.instanceData);
            return;
        }
    }

    /**
     * Batches the eight variables of one control entry into a single readValues call instead of
     * one read per variable.
     */
    private void readVariableValues(ControlElement.InstanceData data)
            throws NetworkException, IOException {
        KVariable[] variables = new KVariable[] {
                data.name, data.text, data.icon,
                data.variable1, data.operator, data.variable2, data.intValue,
                data.realValue };

        IOSupport.getService().readValues(variables);
    }

    /**
     * Same as the condition reader but through IOSupport.getLoopVariable; ref is not used either.
     */
    private void addLoopInstanceData(ControlElement element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        Vector instanceData = new Vector();
        int i = 1;
        try {
            while (true) {
                ControlElement.InstanceData data = new ControlElement.InstanceData();
                data.name = IOSupport.getLoopVariable(i, "sName");
                data.text = IOSupport.getLoopVariable(i, "sTextKey");
                data.icon = IOSupport.getLoopVariable(i, "sIconKey");
                data.variable1 = IOSupport.getLoopVariable(i, "sVariable1");
                data.operator = IOSupport.getLoopVariable(i, "CompareOperator");
                data.variable2 = IOSupport.getLoopVariable(i, "sVariable2");
                data.intValue = IOSupport.getLoopVariable(i, "iValue");
                data.realValue = IOSupport.getLoopVariable(i, "rValue");
                readVariableValues(data);
                instanceData.addElement(data);
                ++i;
            }
        } catch (NetworkException e) {
            element.instanceData = new ControlElement.InstanceData[instanceData.size()];
            instanceData.copyInto(element.instanceData);
            return;
        }
    }

    /**
     * Same scan through IOSupport.getGroupVariable by entry number; each entry's five values are
     * read in one batch.
     */
    private void addGroupInstanceData(GroupElement element, String ref)
            throws VartypeException, VarNotExistException, IOException {
        Vector instanceData = new Vector();
        int i = 1;
        try {
            while (true) {
                GroupElement.InstanceData data = new GroupElement.InstanceData();
                data.name = IOSupport.getGroupVariable(i, "sName");
                data.description = IOSupport.getGroupVariable(i, "sDescription");
                data.icon = IOSupport.getGroupVariable(i, "sIcon");
                data.displayLevel = IOSupport.getGroupVariable(i, "iDisplayLevel");
                data.inputLevel = IOSupport.getGroupVariable(i, "iInputLevel");
                readVariableValues(data);
                instanceData.addElement(data);
                ++i;
            }
        } catch (NetworkException e) {
            element.instanceData = new GroupElement.InstanceData[instanceData.size()];
            instanceData.copyInto(element.instanceData);
            return;
        }
    }

    /**
     * Overload for group entries: batches their five variables into one readValues call.
     */
    private void readVariableValues(GroupElement.InstanceData data)
            throws NetworkException, IOException {
        KVariable[] variables = new KVariable[] {
                data.name, data.description, data.icon, data.displayLevel, data.inputLevel
        };
        IOSupport.getService().readValues(variables);
    }

    /**
     * Takes the string value of the variable and applies the same resolution rules as the string
     * overload.
     */
    private String readIconName(String fuName, KVariable icon) {
        return readIconName(fuName, icon.getStringValue());
    }

    /**
     * Returns null for null and for empty names, so callers never store an empty icon path.
     */
    private String readIconName(String fuName, String iconName) {
        if (iconName == null) {
            return null;
        }
        if (iconName.length() > 0) {
            // paths starting with a separator are relative to the function unit
            if (iconName.startsWith("\\") || iconName.startsWith("/")) {
                // Plain concatenation with no separator added, e.g. unit FU1 and /img/a.png give
                // FU1/img/a.png; any other non-empty name is returned unchanged.
                return new StringBuffer(String.valueOf(fuName)).append(iconName).toString();
            }
            return iconName;
        }
        return null;
    }
}
