/* Stands in for the host's HmiAlarmService: the PLC's pending alarms. An alarm of the PLC settings ("alarm.FU.NAME =
 * VARIABLE|TEXT") is pending while its variable is true; its listeners hear each change, and a shown alarm display is
 * told the current state. Texts for sub ids come from the bundle "alarm.bundle" + "Alarm". */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.alarm.AbstractAlarm;
import com.garravan.kemro.plc.alarm.AlarmChangedListener;
import com.garravan.kemro.plc.alarm.HmiAlarm;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;
import com.ibm.log4j.Category;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class HmiAlarmService extends ComponentAdapter implements ValueChangedListener {
	private static HmiAlarmService service;
	private final Hashtable definitions = new Hashtable();
	private final Vector pending = new Vector();
	private final EventListenerList listeners = new EventListenerList();

	private HmiAlarmService() {
		Properties s = SvNetworkClient.getSettings();
		for (Enumeration e = s.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("alarm.") && !key.equals("alarm.bundle")) {
				String v = s.getProperty(key);
				int bar = v.indexOf('|');
				String var = (bar < 0 ? v : v.substring(0, bar)).trim();
				try {
					KVariable kv = HmiVariableService.registerVariable(var, this);
					definitions.put(kv, new AbstractAlarm.Definition(key.substring(6), bar < 0 ? key.substring(6) : v.substring(bar + 1).trim()));
					update(kv);
				} catch (Exception x) {
					Category.getInstance(HmiAlarmService.class.getName()).error("alarm " + key, x);
				}
			}
		}
	}

	public static synchronized HmiAlarmService getService() {
		if (service == null) {
			service = new HmiAlarmService();
		}
		return service;
	}

	private boolean update(KVariable v) throws Exception {
		AbstractAlarm.Definition d = (AbstractAlarm.Definition) definitions.get(v);
		boolean on = v.getBooleanValue();
		synchronized (this) {
			for (int i = 0; i < pending.size(); i++) {
				if (((HmiAlarm) pending.elementAt(i)).getSaAlarm() == d) {
					if (!on) {
						pending.removeElementAt(i);
						return true;
					}
					return false;
				}
			}
			if (on) {
				pending.addElement(new HmiAlarm(d, new int[0], new Object[0]));
			}
			return on;
		}
	}

	/** An alarm variable changed: the alarm comes or goes. */
	public void valueChanged(ValueChangedEvent e) {
		try {
			if (e.getReason() == 0 && definitions.containsKey(e.getVariable()) && update(e.getVariable())) {
				fireChanged();
			}
		} catch (Exception x) {
			Category.getInstance(HmiAlarmService.class.getName()).error("alarm " + e.getVariable(), x);
		}
	}

	private void fireChanged() {
		KChangeEvent e = new KChangeEvent(this);
		Object[] l = listeners.getListenerList();
		for (int i = 1; i < l.length; i += 2) {
			((AlarmChangedListener) l[i]).stateChanged(e);
		}
	}

	public void addAlarmChangedListener(AlarmChangedListener l) {
		listeners.add(AlarmChangedListener.class, l);
	}

	/** A shown alarm display is told the current state. */
	public void componentShown(ComponentEvent e) {
		if (e.getSource() instanceof AlarmChangedListener) {
			((AlarmChangedListener) e.getSource()).stateChanged(new KChangeEvent(this));
		}
	}

	/** The alarm that came last, null if none is pending. */
	public synchronized HmiAlarm getLatestAlarm() {
		return pending.isEmpty() ? null : (HmiAlarm) pending.lastElement();
	}

	public synchronized HmiAlarm[] readPendingAlarms() {
		HmiAlarm[] a = new HmiAlarm[pending.size()];
		pending.copyInto(a);
		return a;
	}

	/** The base name of the bundle with the alarm texts. */
	public String getPropertiesFilename(AbstractAlarm.Definition alarm) {
		return SvNetworkClient.getSettings().getProperty("alarm.bundle", "plc");
	}
}
