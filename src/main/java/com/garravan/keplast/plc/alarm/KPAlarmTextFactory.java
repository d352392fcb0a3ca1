/*
 * Builds an alarm's display text by scanning its pattern for '%' placeholders. %<n>v followed by
 * u, s or l appends the unit, short text or long text of the PLC variable named by parameter n,
 * where n is 1 or 2. %<n>T with n from 1 to 4 appends the subtext for sub id n from the alarm's
 * resource bundle. Text between placeholders is copied, and a placeholder that does not match or
 * whose lookup throws is left as written.
 */
package com.garravan.keplast.plc.alarm;

import com.garravan.kemro.plc.alarm.AbstractAlarm;
import com.garravan.kemro.plc.alarm.AlarmTextFactory;
import com.garravan.kemro.plc.service.HmiAlarmService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class KPAlarmTextFactory implements AlarmTextFactory {
	public KPAlarmTextFactory(){};
	/*
	 * Replaces the placeholders %<n>T and %<n>v<l|s|u> in the alarm text
	 */
	public String createAlarmText(AbstractAlarm alarm) throws MissingResourceException{
		
		StringBuffer textBuffer = new StringBuffer(256);
		String pattern = alarm.createAlarmText(alarm);
		// prevIdx marks the start of text not yet copied; it moves past a placeholder only when
		// that placeholder was replaced.
		int idx = -1, prevIdx = 0;
		while( (idx = pattern.indexOf('%', idx+1)) != -1 ){
			textBuffer.append( pattern.substring(prevIdx, idx));
			prevIdx = idx;
			try{
				char ch = pattern.charAt(idx+1);
				// continue leaves prevIdx at the '%', so the next copy keeps the unmatched
				// placeholder verbatim.
				if ((ch < '0') || (ch > '9')) continue;
				int subId = ch - '0';
				if( subId<1 || subId>4 ) continue;
				ch = pattern.charAt(idx+2);	
				switch(ch) {
					case 'v':
						if( (subId!=1) && (subId!=2) ) continue;
						Object param = alarm.getParam(subId);
						KVariable kVar = HmiVariableService.getService().getVariable(param.toString() );
				        if(kVar != null) {
							char type = pattern.charAt(idx+3);
							switch(type) {
								case 'u':
									KUnit unit = kVar.getUnit();
									if( unit!=null )
										textBuffer.append( unit.getUnitText() );
									// Skips the four chars of %<n>v<t>; e.g. 'Temp %1vu high' with
									// unit text 'C' gives 'Temp C high', and with no unit the
									// placeholder simply vanishes.
									prevIdx+=4;
									break;
								case 's':
									textBuffer.append( ((SysVarTextObject)kVar).getKurzText() );
									prevIdx+=4;
									break;
								case 'l':
									textBuffer.append( ((SysVarTextObject)kVar).getLangText() );
									prevIdx+=4;
									break;
							}
						}
					// An unknown type char or a missing variable ends up here without moving
					// prevIdx, so the placeholder text stays.
					break;
					case 'T':
						int subIdValue = alarm.getSubId(subId);
						
						ResourceBundle res =
						  ResourceBundle.getBundle(HmiAlarmService.getService().getPropertiesFilename(alarm.getSaAlarm()) + "Alarm");
						String alarmName = alarm.getSaAlarm().getName();
						// The prefix up to the first dot is dropped, so an alarm named a.b with
						// sub id value 3 looks up key 'b.S3'.
						int sepId = alarmName.indexOf(".");
						if( sepId!=-1 ) {
							alarmName = alarmName.substring(sepId+1);
						}						
						String replace = res.getString(alarmName + ".S" + subIdValue);
						textBuffer.append(replace);
						prevIdx+=3;
						break;
				}
			}
			catch(Exception ex){ continue; }
		}
		textBuffer.append(pattern.substring(prevIdx));
		return textBuffer.toString();
	}

}
