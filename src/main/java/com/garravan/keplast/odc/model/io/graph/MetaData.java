/*
 * Collects graph metadata while a device list is walked. The DeviceListVisitor callbacks record
 * each aggregate by component id and index, and capture the identifiers of special elements:
 * sequence bounds, parallel branches, if/else, loop and group markers, the start condition and the
 * check position. Sequence bounds arrive one at a time and are paired by name, and the lower
 * element id becomes the start. After the walk, the is... methods let graph code classify an
 * ElementIdentifier. getElement resolves identifiers through a map built lazily from the recorded
 * devices, so lookups must come after the visit.
 */
package com.garravan.keplast.odc.model.io.graph;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.io.CheckPositionElement;
import com.garravan.keplast.odc.model.io.ControlElement;
import com.garravan.keplast.odc.model.io.Device;
import com.garravan.keplast.odc.model.io.DeviceIdentifier;
import com.garravan.keplast.odc.model.io.DeviceListVisitor;
import com.garravan.keplast.odc.model.io.Element;
import com.garravan.keplast.odc.model.io.ElementIdentifier;
import com.garravan.keplast.odc.model.io.GroupElement;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.model.io.StartConditionElement;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class MetaData extends DeviceListVisitor {
	/**
	 * Holds the first bound seen for each sequence name until its partner arrives in
	 * visitSequenceBound; entries are keyed by the name IOSupport computes.
	 */
	private final Hashtable sequenceNameToElementMap = new Hashtable();

	private ElementIdentifier startSequence;

	private ElementIdentifier endSequence;

	private ElementIdentifier startParallel;

	private ElementIdentifier endParallel;

	private ElementIdentifier startParallelOpen;

	private ElementIdentifier endParallelOpen;

	/**
	 * This and the next three maps are written together for each non-ODC sequence pair: start and
	 * end identifiers map to the sequence name, and the name maps back to each identifier.
	 */
	private final Hashtable idToStartPartialSequenceName = new Hashtable();

	private final Hashtable idToEndPartialSequenceName = new Hashtable();

	private final Hashtable startPartialSequenceNameToId = new Hashtable();

	private final Hashtable endPartialSequenceNameToId = new Hashtable();

	private ElementIdentifier startConditionID;

	private StartConditionElement startConditionElement;

	private ElementIdentifier checkPositionID;

	private CheckPositionElement checkPositionElement;

	private ElementIdentifier ifConditionID;

	private ElementIdentifier elseConditionID;

	private ElementIdentifier endIfConditionID;

	private ElementIdentifier loopBeginID;

	private ElementIdentifier loopEndID;

	private ElementIdentifier groupBeginID;

	private ElementIdentifier groupEndID;

	/**
	 * Filled by visitAggregate and keyed by a DeviceIdentifier built from component id and index;
	 * it feeds both getDevice overloads and the element map.
	 */
	private final Hashtable componentIdToDeviceMap = new Hashtable();

	/**
	 * Stays null until the first getElement call builds it.
	 */
	private Hashtable identifierToElementMap;

	public MetaData() {
	}

	public ElementIdentifier getStartSequence() {
		return startSequence;
	}

	/**
	 * Calls equals on the stored field, so unlike isStartParallelOpen it needs an ODC sequence
	 * pair to have been recorded first; isEndSequence, isStartParallel and isEndParallel behave
	 * the same way on their own fields.
	 */
	public boolean isStartSequence(ElementIdentifier id) {
		return startSequence.equals(id);
	}

	public ElementIdentifier getEndSequence() {
		return endSequence;
	}

	public boolean isEndSequence(ElementIdentifier id) {
		return endSequence.equals(id);
	}

	public ElementIdentifier getStartParallel() {
		return startParallel;
	}

	public boolean isStartParallel(ElementIdentifier id) {
		return startParallel.equals(id);
	}

	public ElementIdentifier getEndParallel() {
		return endParallel;
	}

	public boolean isEndParallel(ElementIdentifier id) {
		return endParallel.equals(id);
	}
	
	public ElementIdentifier getStartParallelOpen() {
		return startParallelOpen;
	}

	/**
	 * Checks the field for null first, so it returns false when no element with id 9 was visited.
	 */
	public boolean isStartParallelOpen(ElementIdentifier id) {
		if(startParallelOpen != null) {
			if(startParallelOpen.equals(id)) {
				return true;
			}
		}
		
		return false;
	}

	public ElementIdentifier getEndParallelOpen() {
		return endParallelOpen;
	}

	public boolean isEndParallelOpen(ElementIdentifier id) {
		if(endParallelOpen != null) {
			if(endParallelOpen.equals(id)) {
				return true;
			}
		}
		
		return false;
	}

	public String getStartPartialSequenceName(ElementIdentifier id) {
		return (String) idToStartPartialSequenceName.get(id);
	}

	public ElementIdentifier getStartPartialSequence(String name) {
		return (ElementIdentifier) startPartialSequenceNameToId.get(name);
	}

	/**
	 * Reads idToEndPartialSequenceName, so only end bounds from non-ODC devices yield a name; any
	 * other identifier gives null.
	 */
	public String getEndSequenceName(ElementIdentifier id) {
		return (String) idToEndPartialSequenceName.get(id);
	}

	public ElementIdentifier getEndPartialSequence(String name) {
		return (ElementIdentifier) endPartialSequenceNameToId.get(name);
	}

	/**
	 * The argument is the receiver of equals, so it must be non-null; the same holds for every
	 * is... check from here to isGroupEnd.
	 */
	public boolean isStartCondition(ElementIdentifier id) {
		return id.equals(startConditionID);
	}

	public ElementIdentifier getStartCondition() {
		return startConditionID;
	}

	public StartConditionElement getStartConditionElement() {
		return startConditionElement;
	}

	public boolean isCheckPosition(ElementIdentifier id) {
		return id.equals(checkPositionID);
	}

	public ElementIdentifier getCheckPosition() {
		return checkPositionID;
	}

	public CheckPositionElement getCheckPositionElement() {
		return checkPositionElement;
	}

	public Device getDevice(DeviceIdentifier id) {
		return (Device) componentIdToDeviceMap.get(id);
	}

	public boolean isIfCondition(ElementIdentifier id) {
		return id.equals(ifConditionID);
	}

	public ElementIdentifier getIfCondition() {
		return ifConditionID;
	}

	public boolean isElseCondition(ElementIdentifier id) {
		return id.equals(elseConditionID);
	}

	public ElementIdentifier getElseCondition() {
		return elseConditionID;
	}

	public boolean isEndIfCondition(ElementIdentifier id) {
		return id.equals(endIfConditionID);
	}

	public ElementIdentifier getEndIfCondition() {
		return endIfConditionID;
	}

	public boolean isLoopBegin(ElementIdentifier id) {
		return id.equals(loopBeginID);
	}

	public ElementIdentifier getLoopBegin() {
		return loopBeginID;
	}

	public boolean isLoopEnd(ElementIdentifier id) {
		return id.equals(loopEndID);
	}

	public ElementIdentifier getLoopEnd() {
		return loopEndID;
	}
	
	public boolean isGroupBegin(ElementIdentifier id) {
		return id.equals(groupBeginID);
	}

	public ElementIdentifier getGroupBegin() {
		return groupBeginID;
	}

	public boolean isGroupEnd(ElementIdentifier id) {
		return id.equals(groupEndID);
	}

	public ElementIdentifier getGroupEnd() {
		return groupEndID;
	}
	
	/**
	 * Aggregate instances are offset by one against the stored component index: an aggregate with
	 * instance 0 finds the device visited with componentIndex 1.
	 */
	public Device getDevice(Aggregate aggregate) {
		DeviceIdentifier id = new DeviceIdentifier(aggregate.getId(),
				aggregate.getInstance() + 1);
		return getDevice(id);
	}
	
	/**
	 * The map is built once from the devices recorded so far, so devices visited after the first
	 * call are not found here.
	 */
	public Element getElement(ElementIdentifier identifier) {
		if(identifierToElementMap == null) {
			identifierToElementMap = createIdentifierToElementMap();
		}
		
		return (Element)identifierToElementMap.get(identifier);
	}
	
	private Hashtable createIdentifierToElementMap() {
		Hashtable map = new Hashtable();
		
		Enumeration it = componentIdToDeviceMap.elements();
		while (it.hasMoreElements()) {
			Device device = (Device) it.nextElement();
			Element elements[] = device.element;
			// Devices without an element array add nothing to the map.
			if (elements == null) {
				continue;
			}

			for (int i = 0; i < elements.length; i++) {
				Element element = elements[i];
				// The key is built the same way as in the visit methods: component id and index
				// from the device, id and dir from the element.
				ElementIdentifier identifier = new ElementIdentifier(device.componentId, device.componentIndex, element.id, element.dir);
				map.put(identifier, element);
			}
		}
		
		return map;
	}

	/**
	 * Registers every visited aggregate before delegating, so getDevice and getElement can reach
	 * it; the superclass result is passed back unchanged.
	 */
	public boolean visitAggregate(Device device) throws VartypeException,
			VarNotExistException, IOException, NetworkException {
		DeviceIdentifier id = new DeviceIdentifier(device.componentId,
				device.componentIndex);
		componentIdToDeviceMap.put(id, device);
		return super.visitAggregate(device);
	}

	public void visitBranchBound(Device device, Element element)
			throws VartypeException, VarNotExistException, IOException,
			NetworkException {
		// Only element ids 9, 10, 45 and 46 are recorded, and other branch bounds are ignored; a
		// later match overwrites an earlier one.
		switch (element.id) {
		case 9:
			startParallelOpen = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
			break;
		case 10:
			endParallelOpen = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
			break;
		case 45:
			startParallel = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
			break;
		case 46:
			endParallel = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
			break;
		}
	}

	/**
	 * The first bound with a given name is parked in sequenceNameToElementMap, and the second
	 * bound with that name completes the pair.
	 */
	public void visitSequenceBound(Device device, Element element)
			throws VartypeException, VarNotExistException, IOException,
			NetworkException {
		String name = IOSupport.getSequenceName(device, element);
		Element e = (Element) sequenceNameToElementMap.get(name);
		if (e == null) {
			sequenceNameToElementMap.put(name, element);
			return;
		}
		// Both identifiers take their component id and index from the current device.
		ElementIdentifier startId = new ElementIdentifier(device.componentId,
				device.componentIndex, e.id, e.dir);
		ElementIdentifier endId = new ElementIdentifier(device.componentId,
				device.componentIndex, element.id, element.dir);
		// The smaller element id becomes the start: if ids 12 and then 11 arrive, startId ends up
		// with id 11 and endId with 12.
		if (e.id > element.id) {
			ElementIdentifier id = startId;
			startId = endId;
			endId = id;
		}

		// An ODC device supplies the single overall sequence; any other device adds a named
		// partial sequence to the four maps.
		if (device.isODC()) {
			startSequence = startId;
			endSequence = endId;
		} else {
			idToStartPartialSequenceName.put(startId, name);
			idToEndPartialSequenceName.put(endId, name);
			startPartialSequenceNameToId.put(name, startId);
			endPartialSequenceNameToId.put(name, endId);
		}
	}

	/**
	 * A later start condition replaces an earlier one; the identifier and the element are stored
	 * together, so both getters describe the same element.
	 */
	public void visitStartCondition(Device device, StartConditionElement element)
			throws VartypeException, VarNotExistException, IOException,
			NetworkException {
		startConditionID = new ElementIdentifier(device.componentId,
				device.componentIndex, element.id, element.dir);
		startConditionElement = element;
	}

	public void visitCheckPosition(Device device, CheckPositionElement element)
			throws VartypeException, VarNotExistException, IOException,
			NetworkException {
		// As with the start condition, the last visited check position wins and its identifier and
		// element stay paired.
		checkPositionID = new ElementIdentifier(device.componentId,
				device.componentIndex, element.id, element.dir);
		checkPositionElement = element;
	}

	public void visitIfCondition(Device device, ControlElement element)
			throws VartypeException, VarNotExistException, IOException,
			NetworkException {
		// Ids 2, 3 and 4 fill the if, else and end-if slots; any other id leaves them untouched.
		switch (element.id) {
		case 2:
			ifConditionID = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
			break;
		case 3:
			elseConditionID = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
			break;
		case 4:
			endIfConditionID = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
			break;
		}
	}

	public void visitLoop(Device device, ControlElement element)
			throws VartypeException, VarNotExistException, IOException,
			NetworkException {
		// Ids 5 and 6 set loop begin and end; other ids change nothing.
		if (element.id == 5) {
			loopBeginID = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
		} else if (element.id == 6) {
			loopEndID = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
		}
	}
	
	public void visitGroup(Device device, GroupElement element)
			throws VartypeException, VarNotExistException, IOException,
			NetworkException {
		// Ids 7 and 8 set group begin and end; other ids change nothing.
		if (element.id == 7) {
			groupBeginID = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
		} else if (element.id == 8) {
			groupEndID = new ElementIdentifier(device.componentId,
					device.componentIndex, element.id, element.dir);
		}
	}

}
