/* Stands in for the host's HmiMicService: the PLC's fast measuring (MIC) profiles, recorders of the PLC settings
 * ("mic.profile.NAME = TYPE|SAMPLES|INTERVAL_MS|VAR;VAR..."), each sampling its curves' variables from the store every
 * INTERVAL_MS from the start of the program on. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.network.MicCurveData;
import com.garravan.kemro.plc.network.MicProfile;
import com.garravan.kemro.plc.network.MicSvData;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;

import java.awt.Color;
import java.io.IOException;

public class HmiMicService {
	private static HmiMicService service;
	private final HmiPdpService.Recorder[] recorders;

	private HmiMicService() {
		recorders = HmiPdpService.load("mic.profile.");
		for (int i = 0; i < recorders.length; i++) {
			recorders[i].start(true);
		}
	}

	public static synchronized HmiMicService getService() {
		if (service == null) {
			service = new HmiMicService();
		}
		return service;
	}

	private HmiPdpService.Recorder recorder(int id) throws NetworkException {
		if (id < 0 || id >= recorders.length) {
			throw new NetworkException("no MIC profile " + id, NetworkException.NOT_FOUND);
		}
		return recorders[id];
	}

	public String[] getProfiles() throws NetworkException, IOException {
		String[] names = new String[recorders.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = recorders[i].name;
		}
		return names;
	}

	public MicProfile getMicProfile(String name) throws NetworkException, IOException {
		for (int i = 0; i < recorders.length; i++) {
			HmiPdpService.Recorder r = recorders[i];
			if (r.name.equals(name)) {
				MicSvData[] sv = new MicSvData[r.svData.length];
				for (int k = 0; k < sv.length; k++) {
					sv[k] = new MicSvData(r.svData[k].getSvId(), Color.black, 1, 100);
				}
				return new MicProfile(i, name, r.interval, r.sampleCnt, sv);
			}
		}
		throw new NetworkException("no MIC profile " + name, NetworkException.NOT_FOUND);
	}

	/** The number of samples taken so far (the write index). */
	public int getStartIndex(int id, SvId svId) throws NetworkException, IOException {
		HmiPdpService.Recorder r = recorder(id);
		r.index(svId);
		return r.written;
	}

	public MicCurveData getCurve(int id, SvId svId, int start, int count) throws NetworkException, IOException {
		Object[] d = recorder(id).data(svId, start, count).getData();
		double[] y = new double[d.length];
		for (int i = 0; i < y.length; i++) {
			y[i] = d[i] instanceof Number ? ((Number) d[i]).doubleValue() : Boolean.TRUE.equals(d[i]) ? 1 : 0;
		}
		return new MicCurveData(y);
	}

	/** The measure counter and the parameter change count. */
	public int[] getMeasureState(int id) throws NetworkException, IOException {
		return recorder(id).counters();
	}
}
