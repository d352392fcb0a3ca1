/* Stands in for the host's HmiPdpService: the PLC's process data recorders. Profiles come from the PLC settings
 * ("pdp.profile.NAME = TYPE|SAMPLES|INTERVAL_MS|VAR;VAR..."; type 2 an SPC recorder, 1 an oscilloscope), ids by name
 * order. A started profile samples its curves' variables from the store: at each change of its counter variable (SPC
 * profiles once installed) or else every INTERVAL_MS; it keeps the last SAMPLES rows, and while its service thread is
 * active its listeners hear each new row, and at each (re)start an event without rows (its new measure number). What is set (measure, curve settings, limits) is kept and answered. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.event.PdChangedListener;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.event.PdProfileChangedEvent;
import com.garravan.kemro.plc.event.PdProfileChangedListener;
import com.garravan.kemro.plc.event.PdStatusChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.PdProfileMeasure;
import com.garravan.kemro.plc.network.PdProfiles;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.PdTriggerProfileMeasure;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SwoProfileMeasure;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;
import com.ibm.log4j.Category;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class HmiPdpService {
	/** The value of a tolerance or warning limit that is switched off: the largest that a limit can hold. */
	public static final double INACTIVE = Float.MAX_VALUE;
	private static final Category CAT = Category.getInstance(HmiPdpService.class.getName());
	private static HmiPdpService service;
	private final Recorder[] recorders;
	private int pdhClassCnt;

	/** A recording profile: its curves' variables (without limits at first), the rows sampled from them and its listeners. */
	static class Recorder implements ValueChangedListener {
		final int id;
		final String name;
		final int type;
		final int sampleCnt;
		final int interval;
		KVariable[] vars;
		PdSvData[] svData;
		PdProfileMeasure measure;
		KVariable counter;
		final Vector rows = new Vector();
		int written;
		int measureNumber;
		int paramChanges;
		int state;
		boolean active;
		Timer timer;
		final EventListenerList listeners = new EventListenerList();

		Recorder(int id, String name, String data, String prefix) {
			this.id = id;
			this.name = name;
			String[] p = (data + "|||").split("\\|", -1);
			type = p[0].trim().length() == 0 ? 1 : Integer.parseInt(p[0].trim());
			sampleCnt = p[1].trim().length() == 0 ? 1000 : Integer.parseInt(p[1].trim());
			interval = p[2].trim().length() == 0 ? 100 : Integer.parseInt(p[2].trim());
			measure = type == 1 ? new SwoProfileMeasure() : new PdProfileMeasure();
			measure.setSampleCnt(sampleCnt);
			Vector v = new Vector();
			for (StringTokenizer tok = new StringTokenizer(p[3], ";, "); tok.hasMoreTokens();) {
				String n = tok.nextToken();
				try {
					v.addElement(HmiVariableService.getService().getTempVariable(n, false));
				} catch (Exception e) {
					CAT.error(prefix + name + ": no variable " + n, e);
				}
			}
			setVariables(v);
		}

		synchronized void setVariables(Vector v) {
			vars = new KVariable[v.size()];
			v.copyInto(vars);
			svData = new PdSvData[vars.length];
			for (int i = 0; i < vars.length; i++) {
				svData[i] = new PdSvData();
				svData[i].setSvId(vars[i].getId());
				svData[i].setIecType(vars[i].getIecType());
				svData[i].setSampleCnt(sampleCnt);
				Double off = new Double(INACTIVE);
				svData[i].setLowerTol(off);
				svData[i].setUpperTol(off);
				svData[i].setLowerWarn(off);
				svData[i].setUpperWarn(off);
			}
			paramChanges++;
		}

		synchronized int index(SvId id) throws NetworkException {
			for (int i = 0; i < svData.length; i++) {
				if (svData[i].getSvId().equals(id)) {
					return i;
				}
			}
			throw new NetworkException(name + " has no curve " + id, NetworkException.NOT_FOUND);
		}

		synchronized void start(boolean delete) {
			if (delete) {
				rows.removeAllElements();
			}
			state = 1;
			measureNumber++;
			if (counter != null) {
				counter.addListener(this);
			} else if (timer == null) {
				timer = new Timer(name, true);
				timer.schedule(new TimerTask() {
					public void run() {
						sample();
					}
				}, interval, interval);
			}
			fire(new PdStatusChangedEvent(Integer.valueOf(state)));
			if (active) {
				PdMessData[] none = new PdMessData[svData.length];
				for (int i = 0; i < none.length; i++) {
					none[i] = new PdMessData(svData[i].getSvId(), svData[i].getIecType(), new Object[0], written, counters());
				}
				fire(new PdDataChangedEvent(none));
			}
		}

		synchronized void stop() {
			state = 0;
			if (counter != null) {
				counter.remove(ValueChangedListener.class, this);
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			fire(new PdStatusChangedEvent(Integer.valueOf(state)));
		}

		/** The counter changed: one sample. */
		public void valueChanged(ValueChangedEvent e) {
			if (e.getReason() == 0) {
				sample();
			}
		}

		void sample() {
			PdMessData[] row;
			synchronized (this) {
				if (state != 1) {
					return;
				}
				Object[] values = new Object[vars.length];
				row = new PdMessData[vars.length];
				for (int i = 0; i < vars.length; i++) {
					values[i] = vars[i].getValue();
					row[i] = new PdMessData(svData[i].getSvId(), svData[i].getIecType(), new Object[] { values[i] }, written, counters());
				}
				rows.addElement(values);
				if (rows.size() > sampleCnt) {
					rows.removeElementAt(0);
				}
				written++;
				if (!active) {
					return;
				}
			}
			fire(new PdDataChangedEvent(row));
		}

		/** Tells the listeners of its kind of an event: new rows, a new state, a changed profile. */
		void fire(KChangeEvent e) {
			Object[] l = listeners.getListenerList();
			for (int i = 0; i < l.length; i += 2) {
				if (l[i] == PdProfileChangedListener.class && e instanceof PdProfileChangedEvent) {
					((PdProfileChangedListener) l[i + 1]).profileChanged((PdProfileChangedEvent) e);
				} else if (l[i] == PdChangedListener.class && e instanceof PdDataChangedEvent) {
					((PdChangedListener) l[i + 1]).dataChanged((PdDataChangedEvent) e);
				} else if (l[i] == PdChangedListener.class && e instanceof PdStatusChangedEvent) {
					((PdChangedListener) l[i + 1]).statusChanged((PdStatusChangedEvent) e);
				}
			}
		}

		int[] counters() {
			return new int[] { measureNumber, paramChanges };
		}

		/** The samples of a curve from start (or the oldest one kept) on, at most count. */
		synchronized PdMessData data(SvId id, int start, int count) throws NetworkException {
			int k = index(id);
			int oldest = written - rows.size();
			int from = Math.max(start, oldest), to = Math.min(start + count, written);
			Object[] d = new Object[Math.max(0, to - from)];
			for (int i = 0; i < d.length; i++) {
				d[i] = ((Object[]) rows.elementAt(from - oldest + i))[k];
			}
			return new PdMessData(id, svData[k].getIecType(), d, from, counters());
		}

		void fireProfile(int type, Object source) {
			fire(new PdProfileChangedEvent(id, type, source));
		}

		synchronized PdProfileData profile() {
			PdProfileData p = new PdProfileData();
			p.setProfileId(id);
			p.setProfileName(name);
			p.setMeasure(measure);
			p.setPdSvData((PdSvData[]) svData.clone());
			p.setSampleCnt(sampleCnt);
			return p;
		}
	}

	/** The recorders of the settings whose keys start with prefix, in name order. */
	static Recorder[] load(String prefix) {
		Vector names = SvNetworkClient.getSettingNames(prefix);
		Recorder[] r = new Recorder[names.size()];
		for (int i = 0; i < r.length; i++) {
			String n = (String) names.elementAt(i);
			r[i] = new Recorder(i, n, SvNetworkClient.getSettings().getProperty(prefix + n), prefix);
		}
		return r;
	}

	private HmiPdpService() {
		recorders = load("pdp.profile.");
	}

	public static synchronized HmiPdpService getService() {
		if (service == null) {
			service = new HmiPdpService();
		}
		return service;
	}

	private Recorder recorder(int id) {
		if (id < 0 || id >= recorders.length) {
			throw new IllegalArgumentException("no recorder profile " + id);
		}
		return recorders[id];
	}

	public PdProfiles getProfiles() throws NetworkException, IOException {
		String[] names = new String[recorders.length];
		int[] types = new int[recorders.length];
		for (int i = 0; i < recorders.length; i++) {
			names[i] = recorders[i].name;
			types[i] = recorders[i].type;
		}
		return new PdProfiles(names, types);
	}

	/** The id of a profile, -1 if there is none of that name. */
	public int getProfileId(String name) throws NetworkException, IOException {
		for (int i = 0; i < recorders.length; i++) {
			if (recorders[i].name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public PdProfileData getPdmProfile(int id) throws NetworkException, IOException {
		return recorder(id).profile();
	}

	public PdProfileData getSwoProfile(int id) throws NetworkException, IOException {
		return recorder(id).profile();
	}

	public PdProfileData getPdpProfile(String name) throws NetworkException, IOException {
		int id = getProfileId(name);
		if (id < 0) {
			throw new NetworkException("no recorder profile " + name, NetworkException.NOT_FOUND);
		}
		return getPdmProfile(id);
	}

	/** Adds curves (of the variables of their ids) at the given positions and tells the listeners (type 0). */
	public void addPdCurves(int profileType, int id, PdSvData[] data, int[] pos) throws NetworkException, IOException {
		Recorder r = recorder(id);
		synchronized (r) {
			Vector vars = new Vector();
			Vector sv = new Vector();
			for (int i = 0; i < r.vars.length; i++) {
				vars.addElement(r.vars[i]);
				sv.addElement(r.svData[i]);
			}
			for (int i = 0; i < data.length; i++) {
				int at = Math.min(Math.max(0, pos[i]), vars.size());
				try {
					vars.insertElementAt(HmiVariableService.getService().getTempVariable(HmiVariableService.getService().getVarName(data[i].getSvId()), false), at);
				} catch (NetworkException e) {
					throw e;
				} catch (Exception e) {
					throw new NetworkException(e.getMessage(), NetworkException.NOT_FOUND);
				}
				sv.insertElementAt(data[i], at);
			}
			r.setVariables(vars);
			sv.copyInto(r.svData);
			r.rows.removeAllElements();
		}
		r.fireProfile(0, r.profile().getPdSvData());
	}

	/** Removes the curves of the ids and tells the listeners (type 0). */
	public void removePdCurves(int id, SvId[] ids) throws NetworkException, IOException {
		Recorder r = recorder(id);
		synchronized (r) {
			Vector vars = new Vector();
			Vector sv = new Vector();
			for (int i = 0; i < r.vars.length; i++) {
				boolean keep = true;
				for (int k = 0; k < ids.length; k++) {
					keep &= !r.svData[i].getSvId().equals(ids[k]);
				}
				if (keep) {
					vars.addElement(r.vars[i]);
					sv.addElement(r.svData[i]);
				}
			}
			r.setVariables(vars);
			sv.copyInto(r.svData);
			r.rows.removeAllElements();
		}
		r.fireProfile(0, r.profile().getPdSvData());
	}

	/** The class count of the histogram. */
	public synchronized void setPdhProfile(int classCnt) throws NetworkException, IOException {
		pdhClassCnt = classCnt;
	}

	public synchronized int getPdhProfile() {
		return pdhClassCnt;
	}

	public void storeScrollFactor(int id, int factor) throws NetworkException, IOException {
		recorder(id).measure.setDispScrollSize(factor);
	}

	public PdSvData[] getPdmCurves(String name, int id) throws NetworkException, IOException {
		return recorder(id).profile().getPdSvData();
	}

	public void setPdMeasure(int id, PdProfileMeasure measure) throws NetworkException, IOException {
		Recorder r = recorder(id);
		r.measure = measure;
		r.fireProfile(1, measure);
	}

	public void setPdTriggerMeasure(int id, PdTriggerProfileMeasure trigger) throws NetworkException, IOException {
		Recorder r = recorder(id);
		if (!(r.measure instanceof SwoProfileMeasure)) {
			throw new NetworkException(r.name + " has no trigger", 1);
		}
		((SwoProfileMeasure) r.measure).setTriggerMeasure(trigger);
		r.fireProfile(1, r.measure);
	}

	/** Makes a profile sample at each change of its production counter; returns its id. */
	public int installSpcPreProfile(String name, String counter) throws NetworkException, IOException {
		int id = getProfileId(name);
		if (id >= 0) {
			try {
				recorder(id).counter = HmiVariableService.getService().getTempVariable(counter, false);
			} catch (Exception e) {
				throw new NetworkException(name + ": no counter " + counter, NetworkException.NOT_FOUND);
			}
		}
		return id;
	}

	public int installSpcPostProfile(String name, String postCounter, String defectCounter, String preCounter) throws NetworkException, IOException {
		return installSpcPreProfile(name, postCounter);
	}

	public void addPdStateChangedListener(int id, PdChangedListener l) throws NetworkException, IOException {
		recorder(id).listeners.add(PdChangedListener.class, l);
	}

	public void addProfileChangedListener(int id, PdProfileChangedListener l) throws NetworkException, IOException {
		recorder(id).listeners.add(PdProfileChangedListener.class, l);
	}

	/** From now on the listeners hear each new row. */
	public void activateServiceThread(int id) {
		recorder(id).active = true;
	}

	public void deactivateServiceThread(int id) {
		recorder(id).active = false;
	}

	public void startService(int id) {
		activateServiceThread(id);
	}

	public void startProfileNoDelete(int mode, int id, boolean delete) throws NetworkException, IOException {
		recorder(id).start(delete);
	}

	/** Starts measuring anew, without the rows of before. */
	public void startProfile(int mode, int id, boolean wait) throws NetworkException, IOException {
		recorder(id).start(true);
	}

	public void stopProfile(int id) throws NetworkException, IOException {
		recorder(id).stop();
	}

	public void deletePdVarData(int id) {
		Recorder r = recorder(id);
		synchronized (r) {
			r.rows.removeAllElements();
			r.written = 0;
		}
	}

	public void resetMeasureCnt(int id) {
		Recorder r = recorder(id);
		synchronized (r) {
			r.measureNumber = 0;
		}
	}

	/** 0 stopped, 1 measuring. */
	public int getMeasureState(int id) throws NetworkException, IOException {
		return recorder(id).state;
	}

	public int getPdMeasStatus(int id) throws NetworkException, IOException {
		return recorder(id).state;
	}

	/** The measure number and the parameter change count. */
	public int[] getPdMeasStatusExt(int id) throws NetworkException, IOException {
		return recorder(id).counters();
	}

	/** The number of rows sampled so far (the write index). */
	public int getPdVarDataIndex(int id, SvId svId) throws NetworkException, IOException {
		Recorder r = recorder(id);
		r.index(svId);
		return r.written;
	}

	public int getPdMaxValueCnt(int id) throws NetworkException, IOException {
		return recorder(id).sampleCnt;
	}

	public PdMessData getPdVarData(int id, SvId svId, int iecType, int start, int count) throws NetworkException, IOException {
		return recorder(id).data(svId, start, count);
	}

	/** Takes the curve settings (by SvId) and tells the profile's listeners (type 2). */
	public void updateVarSettings(int id, PdSvData[] data) {
		Recorder r = recorder(id);
		synchronized (r) {
			for (int i = 0; i < data.length; i++) {
				for (int k = 0; k < r.svData.length; k++) {
					if (r.svData[k].getSvId().equals(data[i].getSvId())) {
						r.svData[k] = data[i];
					}
				}
			}
			r.paramChanges++;
		}
		r.fireProfile(2, r.profile().getPdSvData());
	}

	public void incPartChangeCounts(int id, int type) throws NetworkException, IOException {
		Recorder r = recorder(id);
		synchronized (r) {
			r.paramChanges++;
		}
	}

	public void setPdmVarSetMean(int id, SvId svId, double setMean) throws NetworkException, IOException {
		Recorder r = recorder(id);
		synchronized (r) {
			r.svData[r.index(svId)].setSetMean(new Double(setMean));
		}
	}

	public PdSvData getPdmTolWarnLimits(int id, SvId svId) throws NetworkException, IOException {
		Recorder r = recorder(id);
		synchronized (r) {
			return (PdSvData) r.svData[r.index(svId)].clone();
		}
	}

	public void setPdmTolWarnLimits(int id, SvId svId, int iecType, Object lowerTol, Object upperTol, Object lowerWarn, Object upperWarn)
			throws NetworkException, IOException {
		Recorder r = recorder(id);
		synchronized (r) {
			PdSvData d = r.svData[r.index(svId)];
			d.setLowerTol(lowerTol);
			d.setUpperTol(upperTol);
			d.setLowerWarn(lowerWarn);
			d.setUpperWarn(upperWarn);
		}
	}
}
