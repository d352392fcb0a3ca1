/*
 * Static helpers that fetch PLC variables by name or by network id through the shared HMI variable
 * service, and that map names to ids. Each checked failure from the service is rethrown as
 * UncheckedException with the variable name in its message, so callers need no try blocks.
 */
package com.garravan.keplast.widgets.chart.util;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.utils.UncheckedException;

import java.io.IOException;

public class SystemVariables {
	/**
	 * Fetched once at class initialisation and shared by getVariable and createVariableFromId.
	 */
	private static final HmiVariableService service = HmiVariableService.getService();

	public static KVariable getVariable(String varName) {
		try {
			return service.getVariable(varName);
		} catch (VartypeException e) {
			throw new UncheckedException("invalid variable type for '" + varName + "'", e);
		} catch (VarNotExistException e) {
			throw new UncheckedException("variable does not exist '" + varName + "'", e);
		} catch (IOException e) {
			throw new UncheckedException("IOException variable '" + varName + "'", e);
		} catch (NetworkException e) {
			throw new UncheckedException("Network Exception variable '" + varName + "'", e);
		}
	}

	public static KVariable createVariableFromId(SvId id) {
		// Declared before the try so the catch messages can name it; if getItemName itself throws,
		// the message shows null.
		String varName = null;
		try {
			// Two steps: the id is first turned into its item name, then that name is fetched as
			// in getVariable.
			varName = service.getNetworkClient().getItemName(id);
			return service.getVariable(varName);
		} catch (VartypeException e) {
			throw new UncheckedException("invalid variable type for '" + varName + "'", e);
		} catch (VarNotExistException e) {
			throw new UncheckedException("variable does not exist '" + varName + "'", e);
		} catch (IOException e) {
			throw new UncheckedException("IOException variable '" + varName + "'", e);
		} catch (NetworkException e) {
			throw new UncheckedException("Network Exception variable '" + varName + "'", e);
		}
	}

	public static SvId[] getItemIds(String[] names) {
		try {
			return HmiVariableService.getService().getNetworkClient().getItemIds(names);
		} catch (Exception e) {
			throw new UncheckedException("Network Exception", e);
		}
	}
}
