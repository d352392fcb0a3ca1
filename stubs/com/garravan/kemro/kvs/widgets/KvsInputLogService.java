// Stands in for the host framework's input log: writes the value a user entered into a variable as an
// entry of the PLC's info log.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.network.ILogEntryUserMessage;
import com.garravan.kemro.plc.service.HmiInfologService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

public class KvsInputLogService {
	public static void writeLog(KVariable variable) {
		ILogEntryUserMessage entry = new ILogEntryUserMessage();
		String name = variable instanceof SysVarTextObject ? ((SysVarTextObject) variable).getName() : String.valueOf(variable);
		entry.setMessage("Input " + name + " = " + variable.getValue());
		HmiInfologService.getService().writeEntry(entry);
	}
}
