/*
 * Writes an edited sequence into PLC variables: the start-condition array, the check-position
 * array, each device's activation flag and the two-dimensional matrix of element identifiers,
 * along with its used column and row counts. A caller runs validate first and then save, which
 * fills the arrays in a fixed order and flushes IOSupport at the end. Constructor fields are
 * shared by all steps, and nodeToId2Map turns graph nodes into the identifiers that are written.
 * Most steps have a second variant, chosen by ODCEditorConfiguration.DEBUG_USE_OPTIMIZATION, that
 * gathers WriteableObject entries in a Vector and sends them in one flushWriteableObjects call
 * instead of writing each value on its own.
 */
package com.garravan.keplast.odc.model.io.graph;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionSetEnumeration;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.io.CheckPositionElement;
import com.garravan.keplast.odc.model.io.ElementIdentifier2;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.model.io.StartConditionElement;
import com.garravan.keplast.odc.model.io.VariableAccessException;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.StopWatch;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class SequenceExporter {

	private final Aggregate aggregates[];
	private final MetaData metaData;
	private final Node startConditionNodes[];
	private final Node checkPositionNodes[];
	/**
	 * Raw Hashtable keyed by Node; getElementIdentifier2 casts its values to ElementIdentifier2,
	 * and a node with no entry yields null, which is passed on to setTo as is.
	 */
	private final Hashtable nodeToId2Map;
	/**
	 * Built once and written into every unused start-condition and check-position slot and every
	 * null matrix cell.
	 */
	private final ElementIdentifier2 emptyElement;

	public SequenceExporter(Aggregate aggregates[], MetaData metaData,
			Node startConditionNodes[], Node checkPositionNodes[],
			Hashtable nodeToId2Map) {
		this.aggregates = aggregates;
		this.metaData = metaData;
		this.startConditionNodes = startConditionNodes;
		this.checkPositionNodes = checkPositionNodes;
		this.nodeToId2Map = nodeToId2Map;
		emptyElement = new ElementIdentifier2(100, 1, 1, 1, 0);
	}

	/**
	 * Returns the message for the first check that fails, or null when all fit. The checks run in
	 * this order: matrix, start conditions, check positions. save does not repeat them, so too
	 * many nodes would make the fill loops index past the end of instanceData and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public String validate(IMessageProvider messageProvider, Matrix matrix) {
		if (!fitsInto2DArray(matrix))
			return messageProvider
					.getString("SequenceExporter.Validate.CycleTooLarge");
		else if (!fitStartConditionsInArray())
			return messageProvider
					.getString("SequenceExporter.Validate.TooManyStartConditions");
		else if (!fitCheckPositionsInArray())
			return messageProvider
					.getString("SequenceExporter.Validate.TooManyCheckPositions");
		return null;
	}

	/**
	 * Steps run in this order: start conditions, check positions, device activation, matrix. sw1
	 * is restarted to time each step separately. Any exception is rethrown unchanged.
	 */
	public void save(Matrix matrix) throws Exception {
		StopWatch sw = new StopWatch("save");
		try {
			StopWatch sw1 = new StopWatch("fillStartConditionArray");
			fillStartConditionArray();
			sw1.restart("fillCheckPositionArray");
			fillCheckPositionArray();
			sw1.restart("writeDeviceActivation");
			writeDeviceActivation();
			sw1.restart("write2DArray");
			write2DArray(matrix);
			sw1.stop();
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs even when a step threw, so writes already queued in IOSupport are still
			// flushed.
			IOSupport.flush();
			
			sw.stop();
		}
	}

	/**
	 * Tests capacity by looking up the sequence variable at the matrix's largest column and row.
	 * Any exception from that lookup is taken to mean the matrix does not fit.
	 */
	private boolean fitsInto2DArray(Matrix matrix) {
		int maxColumns = matrix.getMaxColumns();
		int maxRows = matrix.getMaxRows();
		try {
			IOSupport.getSequenceVariable(maxColumns, maxRows, ".iCompId");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private boolean fitStartConditionsInArray() {
		StartConditionElement startConditionElement = metaData
				.getStartConditionElement();
		// Each start-condition node takes one slot, so equal counts fit; for example, 8 nodes fit
		// into 8 slots.
		if (startConditionNodes.length <= startConditionElement.instanceData.length)
			return true;
		return false;
	}

	/**
	 * Node i fills slot i with its own identifier, its provider node's identifier, the physical
	 * position and the reference flag. The remaining slots only get their two movement identifiers
	 * reset to emptyElement; their value and kboolCondition are left untouched.
	 */
	private void fillStartConditionArray() throws Exception {
		
		if (ODCEditorConfiguration.DEBUG_USE_OPTIMIZATION) {
			fillStartConditionArray2();
			return;
		}
		
		StartConditionElement startConditionElement = metaData
				.getStartConditionElement();
		StartConditionElement.InstanceData[] instanceData = startConditionElement.instanceData;
		int index = 0;
		for (int i = 0; i < startConditionNodes.length; i++) {
			Node node = startConditionNodes[i];
			StartCondition startCondition = node.getStartCondition();
			ProvideConditionNode providerNode = startCondition.getNode();
			// After the loop, index equals startConditionNodes.length, so the loop below starts at
			// the first unused slot.
			StartConditionElement.InstanceData instance = instanceData[index++];
			instance.delayedMovement.setTo(getElementIdentifier2(node));
			instance.relatedMovement.setTo(getElementIdentifier2(providerNode));
			instance.value.setValue(startCondition.getPhysicalPosition());
			// Writes the value the variable holds after setValue, read back as a double.
			IOSupport.writeValue(instance.value, new Double(instance.value
					.getDoubleValue()));
			instance.kboolCondition.setValue(startCondition
					.isReferenceUsed());
			IOSupport.writeValue(instance.kboolCondition, new Boolean(
					instance.kboolCondition.getBooleanValue()));
		}
		for (; index < instanceData.length; index++) {
			StartConditionElement.InstanceData instance = instanceData[index];
			instance.delayedMovement.setTo(emptyElement);
			instance.relatedMovement.setTo(emptyElement);
		}
	}
	
	/**
	 * Same filling as fillStartConditionArray, but setTo(buffer, ...) and the WriteableObject
	 * entries are collected in the buffer, and everything is written in the one flush at the end.
	 */
	private void fillStartConditionArray2() throws Exception {
		
		Vector buffer = new Vector();
		StartConditionElement startConditionElement = metaData
				.getStartConditionElement();
		StartConditionElement.InstanceData[] instanceData = startConditionElement.instanceData;
		int index = 0;
		for (int i = 0; i < startConditionNodes.length; i++) {
			Node node = startConditionNodes[i];
			StartCondition startCondition = node.getStartCondition();
			ProvideConditionNode providerNode = startCondition.getNode();
			StartConditionElement.InstanceData instance = instanceData[index++];
			instance.delayedMovement.setTo(buffer, getElementIdentifier2(node));
			instance.relatedMovement.setTo(buffer, getElementIdentifier2(providerNode));
			instance.value.setValue(startCondition.getPhysicalPosition());
			buffer.addElement(new WriteableObject(instance.value, new Double(instance.value
					.getDoubleValue())));
			instance.kboolCondition.setValue(startCondition
					.isReferenceUsed());
			buffer.addElement(new WriteableObject(instance.kboolCondition, new Boolean(
					instance.kboolCondition.getBooleanValue())));
		}
		for (; index < instanceData.length; index++) {
			StartConditionElement.InstanceData instance = instanceData[index];
			instance.delayedMovement.setTo(buffer, emptyElement);
			instance.relatedMovement.setTo(buffer, emptyElement);
		}
		IOSupport.flushWriteableObjects(buffer);
	}

	/**
	 * The node count is checked first as a quick reject. Then every check position of every node
	 * is counted, because each one needs its own slot; for example, nodes with 2, 0 and 4 check
	 * positions need 6 slots.
	 */
	private boolean fitCheckPositionsInArray() {
		CheckPositionElement checkPositionElement = metaData
				.getCheckPositionElement();
		if (checkPositionNodes.length > checkPositionElement.instanceData.length)
			return false;
		int checkPositionCount = 0;
		for (int i = 0; i < checkPositionNodes.length; i++) {
			checkPositionCount += checkPositionNodes[i].getCheckPositions()
					.size();
		}
		if (checkPositionCount <= checkPositionElement.instanceData.length)
			return true;
		return false;
	}

	/**
	 * Flattens all check positions into consecutive slots. Positions of the same node share its
	 * moveInEndPos identifier, and only relatedMovement and value differ. With nodes holding 2 and
	 * 1 positions, slots 0 and 1 belong to the first node, slot 2 to the second, and slots from 3
	 * on are reset.
	 */
	private void fillCheckPositionArray() throws Exception {
		
		if (ODCEditorConfiguration.DEBUG_USE_OPTIMIZATION) {
			fillCheckPositionArray2();
			return;
		}
		
		CheckPositionElement checkPositionElement = metaData
				.getCheckPositionElement();
		CheckPositionElement.InstanceData[] instanceData = checkPositionElement.instanceData;
		int index = 0;
		Node node = null;
		ProvideConditionNode providerNode = null;
		CheckPosition checkPosition = null;
		CheckPositionSetEnumeration checkPositionEnumeration = null;
		CheckPositionElement.InstanceData instance = null;
		for (int i = 0; i < checkPositionNodes.length; i++) {
			node = checkPositionNodes[i];
			checkPositionEnumeration = node.getCheckPositions().elements();
			while (checkPositionEnumeration.hasMoreElements()) {
				checkPosition = checkPositionEnumeration.nextCheckPosition();
				providerNode = checkPosition.getNode();
				instance = instanceData[index++];
				instance.moveInEndPos.setTo(getElementIdentifier2(node));
				instance.relatedMovement.setTo(getElementIdentifier2(providerNode));
				instance.value
						.setValue(checkPosition.getPhysicalPosition());
				IOSupport.writeValue(instance.value, new Double(
						instance.value.getDoubleValue()));
			}
		}
		for (; index < instanceData.length; index++) {
			instance = instanceData[index];
			instance.moveInEndPos.setTo(emptyElement);
			instance.relatedMovement.setTo(emptyElement);
		}
	}
	
	/**
	 * Buffered form of fillCheckPositionArray: the same slot layout, with every write collected
	 * and sent in one flush.
	 */
	private void fillCheckPositionArray2() throws Exception {
		
		Vector buffer = new Vector();
		CheckPositionElement checkPositionElement = metaData
				.getCheckPositionElement();
		CheckPositionElement.InstanceData[] instanceData = checkPositionElement.instanceData;
		int index = 0;
		Node node = null;
		ProvideConditionNode providerNode = null;
		CheckPosition checkPosition = null;
		CheckPositionSetEnumeration checkPositionEnumeration = null;
		CheckPositionElement.InstanceData instance = null;
		for (int i = 0; i < checkPositionNodes.length; i++) {
			node = checkPositionNodes[i];
			checkPositionEnumeration = node.getCheckPositions().elements();
			while (checkPositionEnumeration.hasMoreElements()) {
				checkPosition = checkPositionEnumeration.nextCheckPosition();
				providerNode = checkPosition.getNode();
				instance = instanceData[index++];
				instance.moveInEndPos.setTo(buffer, getElementIdentifier2(node));
				instance.relatedMovement.setTo(buffer, getElementIdentifier2(providerNode));
				instance.value.setValue(checkPosition.getPhysicalPosition());
				buffer.addElement(new WriteableObject(instance.value, new Double(instance.value.getDoubleValue())));
			}
		}
		for (; index < instanceData.length; index++) {
			instance = instanceData[index];
			instance.moveInEndPos.setTo(buffer, emptyElement);
			instance.relatedMovement.setTo(buffer, emptyElement);
		}
		IOSupport.flushWriteableObjects(buffer);
	}

	/**
	 * Lookup in nodeToId2Map; returns null for a node that has no identifier.
	 */
	private ElementIdentifier2 getElementIdentifier2(Node n) {
		return (ElementIdentifier2) nodeToId2Map.get(n);
	}

	/**
	 * The device number is the aggregate index plus one, so index 0 writes device 1. A device
	 * whose variable lookup or dereference throws is skipped silently; only a failing write stops
	 * the loop.
	 */
	private void writeDeviceActivation() throws Exception {
		
		if (ODCEditorConfiguration.DEBUG_USE_OPTIMIZATION) {
			writeDeviceActivation2();
			return;
		}
		
		boolean deviceActivated;
		int realDeviceId;
		KVariable kvar = null;
		Aggregate aggregate = null;
		for (int i = 0; i <= aggregates.length - 1; i++) {
			aggregate = aggregates[i];
			realDeviceId = aggregate.getIndex() + 1;
			deviceActivated = aggregate.isEnabled();
			try {
				kvar = IOSupport.getDeviceVariable(realDeviceId,
						"pbDeviceActivated", true);
				kvar = IOSupport.dereference(kvar);
			} catch (Exception e) {
				// try next variable
				continue;
			}
			IOSupport.writeValue(kvar, new Boolean(deviceActivated));
		}
	}
	
	/**
	 * Buffered form of writeDeviceActivation, skipping the same devices and sending all flags in
	 * one flush.
	 */
	private void writeDeviceActivation2() throws Exception {
		
		Vector buffer = new Vector();
		boolean deviceActivated;
		int realDeviceId;
		KVariable kvar = null;
		Aggregate aggregate = null;
		for (int i = 0; i <= aggregates.length - 1; i++) {
			aggregate = aggregates[i];
			realDeviceId = aggregate.getIndex() + 1;
			deviceActivated = aggregate.isEnabled();
			try {
				kvar = IOSupport.getDeviceVariable(realDeviceId,
						"pbDeviceActivated", true);
				kvar = IOSupport.dereference(kvar);
			} catch (Exception e) {
				// try next variable
				continue;
			}
			buffer.addElement(new WriteableObject(kvar, new Boolean(deviceActivated)));
		}
		IOSupport.flushWriteableObjects(buffer);
	}

	/**
	 * Writes the dimension (number of columns and rows) and the content of the
	 * matrix to the PLC.
	 * <p>
	 * Empty cells within the range given by the larger of the new and the
	 * previously written dimension are written explicitly.
	 */
	private void write2DArray(Matrix matrix) throws VariableAccessException {

		// The old size is read before the new one is written, and the loops then cover the larger
		// of the two. For example, a previous size of 10x4 and a new size of 6x5 gives 10x5 cells,
		// so stale cells beyond the new size are overwritten with emptyElement.
		int cols = matrix.getMaxColumns();
		int rows = matrix.getMaxRows();
		Dimension dim = readSize();
		writeSize(cols, rows);
		// dim is null when the old size could not be read; then only the new size is covered.
		if (dim != null) {
			cols = Math.max(cols, dim.width);
			rows = Math.max(rows, dim.height);
		}

		// The buffered path is used only when optimization is on and the network-client flag is
		// off. Otherwise each cell is written on its own by write, which still picks its own
		// method by the optimization flag.
		if (ODCEditorConfiguration.DEBUG_USE_OPTIMIZATION && 
			!ODCEditorConfiguration.DEBUG_USE_NETWORK_CLIENT_TO_WRITE_2D_ARRAY) {
			write2DArray2(matrix, cols, rows);
			return;
		}

		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				ElementIdentifier2 element = (ElementIdentifier2) matrix.get(col, row);
				if (element == null) {
					// The matrix is zero-based, while the PLC cells are addressed from 1, so
					// column 0, row 0 is written as cell 1,1.
					write(col + 1, row + 1, emptyElement, true);
				} else {
					write(col + 1, row + 1, element, false);
				}
			}
		}
	}
	
	/**
	 * Collects cells row by row and flushes once the buffer holds more than flushSize entries.
	 * That size is checked only after a full row, so a flush can carry up to one row more than the
	 * threshold. The final flush sends what is left, and any exception is wrapped in
	 * VariableAccessException.
	 */
	private void write2DArray2(Matrix matrix, int cols, int rows) 
	throws VariableAccessException {
		
		final int dummySize = 5;
		final int flushSize = dummySize * ODCEditorConfiguration.DEBUG_WRITE_2D_ARRAY_ELEMENT_SIZE;
		Vector buffer = new Vector();
		
		try {
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					ElementIdentifier2 element = (ElementIdentifier2) matrix.get(col, row);
					ElementIdentifier2 elementToWrite = element != null ? element : emptyElement;
					IOSupport.collectElementIdentifierForWriting(buffer, col + 1, row + 1, elementToWrite);
				}
				if (buffer.size() > flushSize) {
					IOSupport.flushWriteableObjects(buffer);
				}
			}
			IOSupport.flushWriteableObjects(buffer);
		} catch (Exception e) {
			throw new VariableAccessException(e);
		}
	}

	/**
	 * Returns null on any failure, such as a missing variable, and write2DArray treats that as
	 * having no previous size.
	 */
	private Dimension readSize() {
		KVariable kvColUsed;
		KVariable kvRowsUsed;
		Dimension result = null;
		try {
			kvColUsed = IOSupport.getVariable("ODC1.sv_iUsedColumns", true);
			kvRowsUsed = IOSupport.getVariable("ODC1.sv_iUsedRows", true);
			result = new Dimension(kvColUsed.getIntValue(), kvRowsUsed
					.getIntValue());
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * Every exception, whatever its type, is wrapped the same way in VariableAccessException.
	 */
	private void writeSize(int cols, int rows) throws VariableAccessException {
		KVariable kvColUsed;
		KVariable kvRowsUsed;
		try {
			kvColUsed = IOSupport.getVariable("ODC1.sv_iUsedColumns", true);
			kvRowsUsed = IOSupport.getVariable("ODC1.sv_iUsedRows", true);
			IOSupport.writeValue(kvColUsed, new Integer(cols), false);
			IOSupport.writeValue(kvRowsUsed, new Integer(rows), false);
		} catch (VartypeException e) {
			throw new VariableAccessException(e);
		} catch (VarNotExistException e) {
			throw new VariableAccessException(e);
		} catch (IOException e) {
			throw new VariableAccessException(e);
		} catch (NetworkException e) {
			throw new VariableAccessException(e);
		} catch (Exception e) {
			throw new VariableAccessException(e);
		}
	}

	/**
	 * isEmpty is used only on the optimized path. The other path resolves the cell's variable name
	 * prefix and writes the element under it, whether the cell is empty or not.
	 */
	private void write(int col, int row, ElementIdentifier2 element,
			boolean isEmpty) throws VariableAccessException {
		try {
			if (ODCEditorConfiguration.DEBUG_USE_OPTIMIZATION) {
				IOSupport.writeElementIdentifier2(col, row, element, isEmpty);
			} else {
				String namePrefix = IOSupport.getSequenceVariableName(col, row);
				IOSupport.writeElementIdentifier(namePrefix, element);
			}
		} catch (Exception e) {
			throw new VariableAccessException(e);
		}
	}
}
