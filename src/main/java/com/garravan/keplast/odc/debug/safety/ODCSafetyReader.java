/*
 * Builds the list of safety elements for one sequence cell from PLC variables. It reads the device
 * count once and caches it. It then reads each device's 64-bit dependency word together with its
 * component and index ids. Bits 44 to 63 of the word select movements, and bits 24 to 43 select
 * instances of instanceable movements. For each selected dependency it records the variable name
 * that reports the position as reached, plus its move id. Only devices with at least one
 * dependency become ODCSafetyElement objects.
 */
package com.garravan.keplast.odc.debug.safety;

import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.io.IOSupport;

import java.util.Vector;

public class ODCSafetyReader
{
	private static final String ODC1_SV_ODCDEVICE_MOVEMENTS_DEVICES = "ODC1.sv_ODCDeviceMovements.Devices[";
	private static final String SYSTEM_SV_MOVEMENTS_AVAILABLE = "system.sv_MovementsAvailable[";

	private static SvNetworkClient networkClient = HmiVariableService.getService().getNetworkClient();
	/**
	 * Cached in a static field for all later calls; -1 means not read yet.
	 */
	private static int deviceCount = -1;

	private static final int FIRST_MOVEMENTS_INDEX_IN_BIT_ARRAY = 44;
	private static final int MAX_SIZE_BIT_ARRAY = 64;
	private static final int BITARRAY_SECOND_INSTANCES_INDEX_START = 24;
	private static final int BITARRAY_SECOND_INSTANCES_INDEX_END = 33;
	private static final int BITARRAY_FIRST_INSTANCES_INDEX_START = 34;
	private static final int BITARRAY_FIRST_INSTANCES_INDEX_END = 43;

	/**
	 * Read Safety SVs
	 * 
	 * @return Vector of SVs to be displayed
	 */
	public static Vector readSVs(int column, int row)
	{
		return readSVs(column, row, true);
	}

	/**
	 * Read Safety SVs; enableNotifications is not evaluated.
	 */
	public static Vector readSVs(int column, int row, boolean enableNotifications)
	{
		// If this read fails, deviceCount stays -1, an empty vector is returned and the read is
		// tried again on the next call.
		if (deviceCount == -1)
		{
			try
			{
				deviceCount = IOSupport.readInt(networkClient.getItemId("ODC1.sv_ODCDeviceMovements.iCount"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return new Vector();
			}
		}

		String safetySVs_template = "ODC1.sv_ODCSequenceInt[" + column + "][" + row + "].SafetyArray[";
		Vector safetyVector = new Vector();
		
		// Two slots per device: the CompId at even indexes and the IndexId at odd indexes, read
		// back in the same order below.
		String[] varsStrings = new String[deviceCount*2];
		SvId[] varsSvIds = new SvId[deviceCount*2];
		int[] varsValues = new int[deviceCount*2];
		
		SvId[] bitArraySvIds = new SvId[deviceCount];
		String[] bitArrayStrings = new String[deviceCount];
		long[] bitArrayValues = new long[deviceCount];
		
		String moveNumberString = "ODC1.sv_ODCSequenceInt[" + column + "]" + "[" + row + "].iMoveNumber";
		int safetyIdentifier = -1;
		
		try {
			int moveNumber = IOSupport.readInt(networkClient.getItemId(moveNumberString));
			safetyIdentifier = IOSupport.readInt(networkClient.getItemId(SYSTEM_SV_MOVEMENTS_AVAILABLE + moveNumber + "].pMovementData^" + ".iSafetyIdentifier"));
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// A failed read leaves the identifier at -1, so the cell is treated as having no safety
		// condition.
		if (safetyIdentifier <= 0)	{
			return safetyVector;
		}

		int index = 0;
		for (int i = 1; i <= deviceCount; i++)
		{
			bitArrayStrings[i-1] = safetySVs_template + i + "].Dependency";
			varsStrings[index] = ODC1_SV_ODCDEVICE_MOVEMENTS_DEVICES + i + "].DeviceId.CompId";			
			index++;
			varsStrings[index]  = ODC1_SV_ODCDEVICE_MOVEMENTS_DEVICES + i + "].DeviceId.IndexId";
			index++;
		}
		try
		{
			// If this batch read fails, the arrays keep their zeros. No bits are set then, every
			// device is skipped, and the result is empty.
			bitArraySvIds = networkClient.getItemIds(bitArrayStrings);
			bitArrayValues = IOSupport.readLong(bitArraySvIds);
			varsSvIds = networkClient.getItemIds(varsStrings);
			varsValues = IOSupport.readInt(varsSvIds);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		index = 0;
		for (int i = 1; i <= deviceCount; i++)
		{
			try
			{
				Vector posReachedVariablesStrings = new Vector();
				ODCSafetyElement safety = new ODCSafetyElement();
				
				safety.componentId = varsValues[index];
				index++;
				safety.indexId = varsValues[index];
				index++;

				Vector moveIdVector = new Vector();
				Vector instanceNumbers = new Vector();
				boolean bVal;

				long lValue = bitArrayValues[i-1];
				// After the shift, bit 0 of lValue is bit 44 of the dependency word, so the loop
				// below tests bits 44 to 63 in turn.
				lValue >>= FIRST_MOVEMENTS_INDEX_IN_BIT_ARRAY;

				// read movements from back
				for (int j = FIRST_MOVEMENTS_INDEX_IN_BIT_ARRAY; j < MAX_SIZE_BIT_ARRAY; j++)
				{
					bVal = ((lValue & 0x0001L) != 0);
					lValue >>= 1;

					if (bVal)
					{
						// The bit order is reversed: bit 63 gives Movements[1], and bit 44 gives
						// Movements[20].
						int movNumInDevice = MAX_SIZE_BIT_ARRAY-j;

						String varName_template = ODC1_SV_ODCDEVICE_MOVEMENTS_DEVICES + i + "].Movements[" + movNumInDevice + "]";

						String varMoveId = ODC1_SV_ODCDEVICE_MOVEMENTS_DEVICES+ i + "].Movements[" + movNumInDevice + "]" + "^.MoveId";

						String instanceInfo = varName_template + "^.bInstanceable";
						KVariable bInstanceable = HmiVariableService.getService().getVariable(instanceInfo);
						
						HmiVariableService.getService().readValue(bInstanceable);
						boolean isInstanceable = bInstanceable.getBooleanValue();
						if (isInstanceable)
						{
							String firstInstanceableMov = ODC1_SV_ODCDEVICE_MOVEMENTS_DEVICES + i + "].InstanceableMovements[1]";
							KVariable kVar_firstInstanceableMov = HmiVariableService.getService().getVariable(firstInstanceableMov);
							HmiVariableService.getService().readValue(kVar_firstInstanceableMov);
							int firstInstanceableMovValue = kVar_firstInstanceableMov.getIntValue();

							int leftBoundary;
							int rightBoundary;

							// The movement named by InstanceableMovements[1] takes its instance
							// bits from 34 to 43; any other instanceable movement uses bits 24 to
							// 33.
							if (firstInstanceableMovValue == movNumInDevice)
							{
								leftBoundary = BITARRAY_FIRST_INSTANCES_INDEX_START;
								rightBoundary = BITARRAY_FIRST_INSTANCES_INDEX_END;
							}
							else
							{
								leftBoundary = BITARRAY_SECOND_INSTANCES_INDEX_START;
								rightBoundary = BITARRAY_SECOND_INSTANCES_INDEX_END;
							}

							long lValue2 = bitArrayValues[i-1];
							lValue2 >>= leftBoundary;
							// Instances count down as the bit index rises: with bits 34 to 43, bit
							// 34 is instance 10 and bit 43 is instance 1.
							int instance = 10;
							for (int k = leftBoundary; k <= rightBoundary; k++)
							{
								boolean bVal2 = ((lValue2 & 0x0001L) != 0);
								lValue2 >>= 1;

								if (bVal2)
								{
									String var_name2 = varName_template + "^.InstanceData.pPosReachedArray^[" + instance + "]";
									posReachedVariablesStrings.addElement(var_name2);

									// The move id is read once per selected instance, so
									// moveIdVector and instanceNumbers get one entry each for
									// every instance.
									moveIdVector.addElement(new Integer(IOSupport.readInt(networkClient.getItemId(varMoveId))));
									instanceNumbers.addElement(new Integer(instance));
								}
								instance--;
							}
						}
						else
						{
							String varName = varName_template + "^.pbPosReached^";
							posReachedVariablesStrings.addElement(varName);

							moveIdVector.addElement(new Integer(IOSupport.readInt(networkClient.getItemId(varMoveId))));
						}
					}
				}

				// Devices with no selected movement produce no element; an exception anywhere in
				// this device's block also skips only this device.
				if (moveIdVector.isEmpty())
				{
					continue;
				}

				safety.setPosReachedVariables(posReachedVariablesStrings);

				safety.setMoveId(moveIdVector);
				safety.setInstanceNumbers(instanceNumbers);

				safetyVector.addElement(safety);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return safetyVector;

	}

}
