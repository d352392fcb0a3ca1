/*
 * Buffers writes to two back ends, the HMI variable service and its network client, and sends them
 * as batches. Only one kind of batch is pending at a time: a write of the other kind flushes it
 * first. For HMI writes, a change of the logging flag or of plain versus valid-value mode also
 * forces a flush. A batch is also flushed once its size reaches the configured buffer size, and
 * writes below that stay buffered until flush is called.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.ODCEditorConfiguration;

import java.util.Vector;

public class BufferIOService implements IIOService {
	private final HmiVariableService hmiService;
	private final SvNetworkClient networkClient;
	private boolean hasPendingHmiVariableServiceOperations;
	private boolean hasPendingNetworkClientOperations;
	private Vector pendingHmiVariableServiceOperations;
	/**
	 * Chooses whether the pending HMI batch is sent through writeValidValues or writeValues. Every
	 * element of one batch shares this mode and enableLogging.
	 */
	private boolean writeValidValues;
	private boolean enableLogging;
	private Vector pendingNetworkClientOperations;
	/**
	 * Counts SvIds across all pending network entries, not the entries themselves. flush sizes its
	 * arrays from this count.
	 */
	private int networkClientSvIdSize;

	public BufferIOService(HmiVariableService hmiService) {
		this.hmiService = hmiService;
		this.networkClient = hmiService.getNetworkClient();
		this.pendingHmiVariableServiceOperations = new Vector();
		this.pendingNetworkClientOperations = new Vector();
	}

	public void flush() throws Exception {
		if (hasPendingHmiVariableServiceOperations) {
			// The flag and buffer are cleared before the write. If the write throws, the batch is
			// dropped rather than kept for a retry.
			hasPendingHmiVariableServiceOperations = false;
			WriteableObject[] elements = new WriteableObject[pendingHmiVariableServiceOperations
					.size()];
			pendingHmiVariableServiceOperations.copyInto(elements);
			pendingHmiVariableServiceOperations.removeAllElements();
			if (writeValidValues) {
				hmiService.writeValidValues(elements, enableLogging);
			} else {
				hmiService.writeValues(elements, enableLogging);
			}
			// Only one branch runs per call. The writers never leave both kinds pending, so
			// returning here loses nothing.
			return;
		}
		if (hasPendingNetworkClientOperations) {
			hasPendingNetworkClientOperations = false;
			SvId[] ids = new SvId[networkClientSvIdSize];
			int[] types = new int[networkClientSvIdSize];
			Object[] values = new Object[networkClientSvIdSize];
			networkClientSvIdSize = 0;
			int size = pendingNetworkClientOperations.size();
			int index = 0;
			for (int i = 0; i < size; i++) {
				IEntry entry = (IEntry) pendingNetworkClientOperations
						.elementAt(i);
				// Each entry copies its items at the running index and returns how many it wrote.
				// For example, one single write followed by a three-element array write fills slot
				// 0, then slots 1 to 3.
				index += entry.appendTo(index, ids, types, values);
			}
			pendingNetworkClientOperations.removeAllElements();
			networkClient.writeValues(ids, types, values);
			return;
		}
	}

	@Override
	public void writeValue(SvId svid, int type, Object value) throws Exception {
		if (hasPendingHmiVariableServiceOperations) {
			flush();
		}
		hasPendingNetworkClientOperations = true;
		pendingNetworkClientOperations.addElement(new SimpleEntry(svid, type,
				value));
		networkClientSvIdSize++;
		// Flushes once the SvId count reaches the configured size. With a size of 100, the
		// hundredth single write sends all 100.
		if (networkClientSvIdSize >= ODCEditorConfiguration.DEBUG_NETWORK_CLIENT_BUFFER_SIZE) {
			flush();
		}
	}

	@Override
	public void writeValues(SvId[] svids, int[] types, Object[] values)
			throws Exception {
		if (hasPendingHmiVariableServiceOperations) {
			flush();
		}
		hasPendingNetworkClientOperations = true;
		pendingNetworkClientOperations.addElement(new ArrayEntry(svids, types,
				values));
		// An array write adds its full length, so one large array can push the count past the size
		// and is still sent whole. The caller's arrays are held, not copied, until flush.
		networkClientSvIdSize += svids.length;
		if (networkClientSvIdSize >= ODCEditorConfiguration.DEBUG_NETWORK_CLIENT_BUFFER_SIZE) {
			flush();
		}
	}

	public void writeValue(KVariable kvariable, Object value, boolean infolog)
			throws Exception {
		if (hasPendingNetworkClientOperations) {
			flush();
		}
		// Flushes a pending HMI batch gathered with a different logging flag or in valid-value
		// mode, so one batch never mixes modes.
		if (hasPendingHmiVariableServiceOperations
				&& ((enableLogging != infolog) || writeValidValues)) {
			flush();
		}
		enableLogging = infolog;
		writeValidValues = false;
		hasPendingHmiVariableServiceOperations = true;
		pendingHmiVariableServiceOperations
				.addElement(new WriteableObject(kvariable, value));
		if (pendingHmiVariableServiceOperations.size() >= ODCEditorConfiguration.DEBUG_HMI_VARIABLE_SERVICE_BUFFER_SIZE) {
			flush();
		}
	}

	public void writeValidValues(WriteableObject[] wo, boolean infolog)
			throws Exception {
		if (hasPendingNetworkClientOperations) {
			flush();
		}
		if (hasPendingHmiVariableServiceOperations
				&& ((enableLogging != infolog) || !writeValidValues)) {
			flush();
		}
		enableLogging = infolog;
		writeValidValues = true;
		hasPendingHmiVariableServiceOperations = true;
		int length = wo.length;
		// All elements are appended before the size check, so the batch can exceed the buffer size
		// by up to the array length.
		for (int i = 0; i < length; i++) {
			pendingHmiVariableServiceOperations.addElement(wo[i]);
		}
		if (pendingHmiVariableServiceOperations.size() >= ODCEditorConfiguration.DEBUG_HMI_VARIABLE_SERVICE_BUFFER_SIZE) {
			flush();
		}
	}

	private static class ArrayEntry implements BufferIOService.IEntry {
		public final SvId[] ids;
		public final int[] types;
		public final Object[] values;

		public ArrayEntry(SvId[] ids, int[] types, Object[] values) {
			this.ids = ids;
			this.types = types;
			this.values = values;
		}

		@Override
		public int appendTo(int index, SvId[] ids, int[] types, Object[] values) {
			int size = this.ids.length;
			System.arraycopy(this.ids, 0, ids, index, size);
			System.arraycopy(this.types, 0, types, index, size);
			System.arraycopy(this.values, 0, values, index, size);
			return size;
		}
	}

	private interface IEntry {
		/**
		 * Writes one entry into the flush arrays starting at index and returns the slot count
		 * used, which flush adds to its index.
		 */
		int appendTo(int index, SvId[] ids, int[] types, Object[] values);
	}

	private static class SimpleEntry implements BufferIOService.IEntry {
		public final SvId id;
		public final int type;
		public final Object value;

		public SimpleEntry(SvId id, int type, Object value) {
			this.id = id;
			this.type = type;
			this.value = value;
		}

		@Override
		public int appendTo(int index, SvId[] ids, int[] types, Object[] values) {
			ids[index] = id;
			types[index] = type;
			values[index] = value;
			return 1;
		}
	}
}
