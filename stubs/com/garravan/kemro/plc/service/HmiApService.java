/* Stands in for the host's HmiApService: the PLC's motion protection profiles ("ap.profile.NAME" in the PLC settings, ids
 * by name order): keeps the curves added to a profile with their ideal curve, limits and x step. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.network.ApSvData;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;

import java.io.IOException;
import java.util.Vector;

public class HmiApService {
	private static HmiApService service;
	private final Vector names = SvNetworkClient.getSettingNames("ap.profile.");
	private final Vector curves = new Vector();
	private int activeProfile = -1;

	private HmiApService() {
		for (int i = 0; i < names.size(); i++) {
			curves.addElement(new Vector());
		}
	}

	public static synchronized HmiApService getService() {
		if (service == null) {
			service = new HmiApService();
		}
		return service;
	}

	public String[] getProfiles() throws NetworkException, IOException {
		String[] a = new String[names.size()];
		names.copyInto(a);
		return a;
	}

	public int getProfileId(String name) throws NetworkException, IOException {
		int id = names.indexOf(name);
		if (id < 0) {
			throw new NetworkException("no motion protection profile " + name, NetworkException.NOT_FOUND);
		}
		return id;
	}

	public synchronized void activateProfile(int id) throws NetworkException, IOException {
		curves(id);
		activeProfile = id;
	}

	private Vector curves(int id) throws NetworkException {
		if (id < 0 || id >= curves.size()) {
			throw new NetworkException("no motion protection profile " + id, NetworkException.NOT_FOUND);
		}
		return (Vector) curves.elementAt(id);
	}

	private ApSvData curve(int id, SvId x, SvId y) throws NetworkException {
		Vector c = curves(id);
		for (int i = 0; i < c.size(); i++) {
			ApSvData d = (ApSvData) c.elementAt(i);
			if (d.getX().getSvId().equals(x) && d.getY().getSvId().equals(y)) {
				return d;
			}
		}
		throw new NetworkException("no curve " + x + "/" + y + " in profile " + id, NetworkException.NOT_FOUND);
	}

	public synchronized void addCurve(int id, ApSvData data) throws NetworkException, IOException {
		curves(id).addElement(data);
	}

	public synchronized void removeCurve(int id, SvId x, SvId y) throws NetworkException, IOException {
		curves(id).removeElement(curve(id, x, y));
	}

	/** The (x, y) ids of the profile's curves. */
	public synchronized SvId[][] getCurveIds(int id) throws NetworkException, IOException {
		Vector c = curves(id);
		SvId[][] ids = new SvId[c.size()][];
		for (int i = 0; i < ids.length; i++) {
			ApSvData d = (ApSvData) c.elementAt(i);
			ids[i] = new SvId[] { d.getX().getSvId(), d.getY().getSvId() };
		}
		return ids;
	}

	public synchronized void setIdealCurve(int id, SvId x, SvId y) throws NetworkException, IOException {
		curve(id, x, y).setIdealCurve(true);
	}

	public synchronized void setCurveLimits(int id, SvId x, SvId y, double lower, double upper) throws NetworkException, IOException {
		curve(id, x, y).setLimits(lower, upper);
	}

	public synchronized void setDeltaX(int id, SvId x, SvId y, double deltaX) throws NetworkException, IOException {
		curve(id, x, y).setDeltaX(deltaX);
	}

	public synchronized void calculateLimitCurves(int id, SvId x, SvId y) throws NetworkException, IOException {
		curve(id, x, y).setLimitCurves(true);
	}
}
