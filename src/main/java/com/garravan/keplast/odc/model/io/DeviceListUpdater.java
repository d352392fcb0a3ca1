/*
 * Refreshes a DeviceList's values from the PLC in three stages that must run in this order. update
 * first reads each device's initial position and optional max-value variable directly. It then
 * walks the list with itself as the visitor: visitElement and updateCombinedPlast fetch values at
 * once, while the other visit methods only queue KVariables into variablesToRead. After the walk,
 * one IOSupport readValues call fetches every queued variable together. The constructor flags
 * decide, through CoreModel.isFlagSet, whether the element duration is looked up.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.CoreModel;

import java.io.IOException;
import java.util.Vector;

/**
 * Device list updater supporting different types of variable synchronisation.
 * 
 * @see com.garravan.keplast.odc.model.core.CoreModel
 * 
 */
public class DeviceListUpdater implements IDeviceListVisitor {

    /**
     * Flag bits handed in at construction; only mask 1 is tested, in updateElement.
     */
    private final int    coreModelFlags;
    /**
     * Queue for the bulk read at the end of update. addVariableToRead appends to it and nothing in
     * this class removes entries, so a second update on the same instance reads the earlier
     * entries again.
     */
    private Vector       variablesToRead;

    public DeviceListUpdater(int coreModelFlags) {
        this.coreModelFlags = coreModelFlags;

        variablesToRead = new Vector();

    }

    private boolean isFlagSet(int testMask) {
        return CoreModel.isFlagSet(coreModelFlags, testMask);
    }

    /**
     * Bulk update of all PLC variables. This is done with the
     * {@link IOSupport} service using collections of variables. The PLC
     * variable collections are created when traversing the device list.
     * 
     * @param list
     *            the device list to update
     * @throws VariableAccessException
     */
    public void update(DeviceList list) throws VariableAccessException {
        // Device-level reads come first and throw on failure, so a device read error stops update
        // before any element is visited or queued.
        updateDevices(list.getDevices());
        // The traversal calls the visit methods below. visitElement fetches values immediately and
        // may throw, while most of the others only add to variablesToRead.
        list.accept(this);
        try {
            // Single bulk read of everything queued during the traversal; network and I/O failures
            // are both rethrown wrapped in VariableAccessException.
            IOSupport.getService().readValues(variablesToRead);
        }
        catch (NetworkException e) {
            throw new VariableAccessException(e);
        }
        catch (IOException e) {
            throw new VariableAccessException(e);
        }
    }

    /**
     * Reads all initial positions as one int batch and then bulk reads the non-null kvarMaxValue
     * variables. Any exception while building the ids or reading the positions becomes one
     * VariableAccessException with a fixed message.
     */
    private void updateDevices(Device[] devices) throws VariableAccessException {
        int[] initialPositionValues;
        try {
            SvNetworkClient nwClient = IOSupport.getNetworkClient();
            // Initial Position
            SvId[] initialPositionList = new SvId[devices.length];
            // PLC paths are built from the one-based array position, not from device.index: the
            // device at i = 0 maps to Devices[1], and i = 2 maps to Devices[3].
            for (int i = 0; i < devices.length; i++) {
                StringBuffer sb = new StringBuffer("ODC1.sv_ODCDeviceMovements.Devices[");
                sb.append(i + 1).append("]");
                String sDevice = sb.toString();
                // sDevice ends in "]" with no dot, so the suffix starts with the dot separator.
                initialPositionList[i] = nwClient.getItemId(sDevice + ".AddDeviceInfo.InitPosition");
            }
            // The result runs in step with initialPositionList, so value i is stored into
            // devices[i].
            initialPositionValues = IOSupport.readInt(initialPositionList);
        }
        catch (Exception e) {
            throw new VariableAccessException("Error reading initial device position!");
        }
        
        Vector variables = new Vector(devices.length);
        for (int i = 0; i < devices.length; i++) {
            Device device = devices[i];
            device.initialPosition = initialPositionValues[i];
            // Devices without a max-value variable are skipped.
            if (device.kvarMaxValue != null) {
                variables.addElement(device.kvarMaxValue);
            }
        }
        // If no device has a max-value variable, no read is issued at all.
        if (!variables.isEmpty()) {
            try {
				IOSupport.getService().readValues(variables);
			}
			catch (NetworkException e) {
				throw new VariableAccessException("Error reading max device value!");
			}
			catch (IOException e) {
				throw new VariableAccessException("Error reading max device value!");
			}
        }
    }
    
    /**
     * Passes the device's own index rather than its array position.
     */
    public void visitElement(Device device, Element element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        updateElement(device.index, element);
    }

    /**
     * Fills an element by direct lookups rather than by queuing. The duration and target-value
     * lookups pass their exceptions to the caller. The start-delay and condition-reference lookups
     * swallow any exception and leave their field as it was.
     */
    void updateElement(int deviceIndex, Element element) 
    throws VartypeException, VarNotExistException, IOException, NetworkException {

        final int index = element.index;

        // Duration is only refreshed when mask 1 is set in the constructor flags; otherwise
        // element.duration keeps its earlier value.
        if (isFlagSet(1)) {
            element.duration = IOSupport.dereference(IOSupport
                    .getElementVariable(deviceIndex, index,
                            "^pdCalculatedDuration", false));
        }
        try
        {
            // Looked up with the last argument true, unlike the duration and target lookups; a
            // failure here leaves element.startDelay unchanged.
            KVariable startDelay = IOSupport.dereference(IOSupport.getElementVariable(deviceIndex, index, "^pdStartDelaySet", true));
            element.startDelay = startDelay;
        }
        catch( Exception ex )
        {
            
        }
        
        try
        {
            KVariable conditionreference = IOSupport.getElementVariable(deviceIndex, index, "^EditorData.pbReferenceCondition", true);
            // The reference condition is stored as its string value, not as a KVariable.
            element.sConditionReference = conditionreference.getStringValue();
        }
        catch( Exception ex )
        {
            
        }
        
        element.targetValue = IOSupport.dereference(IOSupport
                .getElementVariable(deviceIndex, index, "^prTargetValue", false));

        // dynamic properties
        element.properties = DeviceListImporter.extractProperties(deviceIndex, index);
    }
    
    // for bulk-updating of PLC variables
    void addVariableToRead(KVariable variable) {
        // Null variables are ignored, so callers can pass optional fields without checking them.
        if (variable == null) return;
        variablesToRead.addElement(variable);
    }

    // for bulk-updating of PLC variables
    void addVariableToRead(RawElementIdentifier2 elemId) {
        // A null identifier is skipped; otherwise its component id, component index, move id,
        // direction and count are each passed to addVariableToRead in turn.
        if (elemId == null) return;
        addVariableToRead(elemId.getComponentId());
        addVariableToRead(elemId.getComponentIndex());
        addVariableToRead(elemId.getMoveId());
        addVariableToRead(elemId.getDir());
        addVariableToRead(elemId.getCount());
    }

    /**
     * Returns true without reading anything; device-level values come from updateDevices instead.
     */
    public boolean visitAggregate(Device device) 
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        // do nothing
        return true;
    }

    public void visitDuration(Device device, Element element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        // do nothing - already done in visitElement
    }

    /**
     * Queues the function text for every event, then dispatches on the numeric type: 3 goes to the
     * In handler, 4 to Out and 11 to InCfg. Any other type queues only the function text. Each
     * cast needs the element's class to match its type code, or a ClassCastException is thrown.
     */
    public void visitEvent(Device device, EventElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        // common event stuff
        addVariableToRead(element.kvarFunctionText);
        // specific event stuff
        switch (element.type) {
        case 3:
            updateEventElementIn((EventElementIn) element);
            break;
        case 4:
            updateEventElementOut((EventElementOut) element);
            break;
        case 11: 
            updateEventElementInCfg((EventElementInCfg) element);
            break;
        }
    }
    
    /**
     * Queues each instance's condition; a null instanceData array queues nothing beyond the
     * function text.
     */
    private void updateEventElementIn(EventElementIn element) {
        if (element.instanceData == null) return;
        for (int i = 0; i < element.instanceData.length; ++i) {
            EventElementIn.InstanceDataIn instance = (EventElementIn.InstanceDataIn) element.instanceData[i];
            addVariableToRead(instance.kVarCondition);
        }
    }
    
    /**
     * Queues the condition and the digital input of each instance.
     */
    private void updateEventElementInCfg(EventElementInCfg element) {
        if (element.instanceData == null) return;
        for (int i = 0; i < element.instanceData.length; ++i) {
            EventElementInCfg.InstanceDataInCfg instance = (EventElementInCfg.InstanceDataInCfg) element.instanceData[i];
            addVariableToRead(instance.kVarCondition);
            addVariableToRead(instance.kVarDigitalInput);
        }
    }
    
    /**
     * Queues the action and the delay of each instance.
     */
    private void updateEventElementOut(EventElementOut element) {
        if (element.instanceData == null) return;
        for (int i = 0; i < element.instanceData.length; ++i) {
            EventElementOut.InstanceDataOut instance = (EventElementOut.InstanceDataOut) element.instanceData[i];
            addVariableToRead(instance.kVarAction);
            addVariableToRead(instance.kVarDelay);
        }
    }

    /**
     * Queues duration, start delay and target value per instance. These come from the instance
     * data and are separate from the element-level fields set in updateElement.
     */
    public void visitMovement(Device device, MovementElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        if (element.instanceData == null) return;
        for (int i = 0; i < element.instanceData.length; ++i) {
            MovementElement.InstanceData instance = (MovementElement.InstanceData) element.instanceData[i];
            addVariableToRead(instance.duration);
            addVariableToRead(instance.startDelay);
            addVariableToRead(instance.targetValue);
        }
    }

    /**
     * Shake elements have no instance array, so their two variables are queued directly.
     */
    public void visitShake(Device device, ShakeElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        addVariableToRead(element.shakePosition);
        addVariableToRead(element.counter);
    }

    public void visitMoveAndDuration(Device device,
            MoveAndDurationElement element) 
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        addVariableToRead(element.kvarDurationDuration);
        addVariableToRead(element.kvarDurationMove);
    }

    /**
     * Queues the duration and target variables of the three phases, then reads the three delay
     * times at once through updateCombinedPlast.
     */
    public void visitCombinedPlast(Device device, CombinedPlastElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        addVariableToRead(element.durationBefore);
        addVariableToRead(element.targetValueBefore);
        addVariableToRead(element.durationPlast);
        addVariableToRead(element.targetValuePlast);
        addVariableToRead(element.durationAfter);
        addVariableToRead(element.targetValueAfter);
        updateCombinedPlast(element);
    }
    
    /**
     * Builds each delay path from sElementDataName; for example, a name X gives
     * X.DecompBefore.pdDelayTime, which is dereferenced at once. The three lookups fail
     * independently, and a failure sets only that delay to null. A null sElementDataName leaves
     * all three delays untouched.
     */
    void updateCombinedPlast(CombinedPlastElement plast) {
        if (plast.sElementDataName == null) return;
        
        try
        {
            KVariable tempVariable = IOSupport.getVariable(plast.sElementDataName + ".DecompBefore" + ".pdDelayTime", true);
            plast.delayBefore = IOSupport.dereference(tempVariable);
        }
        catch (Exception e)
        {
            plast.delayBefore = null;
        }

        try
        {
            KVariable tempVariable = IOSupport.getVariable(plast.sElementDataName + ".Plast" + ".pdDelayTime", true);
            plast.delayPlast = IOSupport.dereference(tempVariable);
        }
        catch (Exception e)
        {
            plast.delayPlast = null;
        }

        try
        {
            KVariable tempVariable = IOSupport.getVariable(plast.sElementDataName + ".DecompAfter" + ".pdDelayTime", true);
            plast.delayAfter = IOSupport.dereference(tempVariable);
        }
        catch (Exception e)
        {
            plast.delayAfter = null;
        }
    }

    public void visitBranchBound(Device device, Element element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        // no dynamic properties
    }

    public void visitSequenceBound(Device device, Element element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        // no dynamic properties        
    }

	/**
	 * Queues the end-position, related-movement and value variables of every instance.
	 */
	public void visitCheckPosition(Device device, CheckPositionElement element)
	throws VartypeException, VarNotExistException, IOException, NetworkException {
		if (element.instanceData == null) return;
		for (int i = 0; i < element.instanceData.length; ++i) {
			CheckPositionElement.InstanceData instance = (CheckPositionElement.InstanceData) element.instanceData[i];
			addVariableToRead(instance.moveInEndPos );
			addVariableToRead(instance.relatedMovement );
			addVariableToRead(instance.value );
		}
	}
	
    /**
     * Queues four variables per instance, including the boolean condition.
     */
    public void visitStartCondition(Device device, StartConditionElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        if (element.instanceData == null) return;
        for (int i = 0; i < element.instanceData.length; ++i) {
            StartConditionElement.InstanceData instance = (StartConditionElement.InstanceData) element.instanceData[i];
            addVariableToRead(instance.delayedMovement);
            addVariableToRead(instance.relatedMovement);
            addVariableToRead(instance.kboolCondition);
            addVariableToRead(instance.value);
        }
    }

    /**
     * Queues eight variables per instance. visitLoop reuses this method, so loops and
     * if-conditions queue the same set.
     */
    public void visitIfCondition(Device device, ControlElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException 
    {        
        if (element.instanceData == null) return;
        
        for( int i =0; i<element.instanceData.length; ++i )
        {
            ControlElement.InstanceData instance = (ControlElement.InstanceData) element.instanceData[i];
            addVariableToRead(instance.icon);
            addVariableToRead(instance.intValue);
            addVariableToRead(instance.name);
            addVariableToRead(instance.operator);
            addVariableToRead(instance.realValue);
            addVariableToRead(instance.text);
            addVariableToRead(instance.variable1);
            addVariableToRead(instance.variable2);
        }
    }
    
    /**
     * Both callbacks take a ControlElement, so loops share the if-condition handling.
     */
    public void visitLoop(Device device, ControlElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException 
    {        
        visitIfCondition(device, element);  
    }
    
    /**
     * Queues the five display variables of each group instance.
     */
    public void visitGroup(Device device, GroupElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException 
    {
        if (element.instanceData == null) return;
        
        for( int i =0; i<element.instanceData.length; ++i )
        {
            GroupElement.InstanceData instance = (GroupElement.InstanceData) element.instanceData[i];            
            addVariableToRead(instance.description);
            addVariableToRead(instance.displayLevel);
            addVariableToRead(instance.icon);
            addVariableToRead(instance.inputLevel);
            addVariableToRead(instance.name);
        }
    }

    /**
     * Queues one delay-time variable per instance.
     */
    public void visitDelayTimeDuration(Device device, DelayTimeDurationElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        if (element.instanceData == null) return;
        for (int i = 0; i < element.instanceData.length; ++i) {
            DelayTimeDurationElement.InstanceData instance = (DelayTimeDurationElement.InstanceData) element.instanceData[i];
            addVariableToRead(instance.delayTime);
        }
    }
}
