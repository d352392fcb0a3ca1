/* Stands in for the host's HmiIOService: the PLC's hardware catalog, from the PLC settings. Each item is a line
 * "catalog.PATH = NODETYPE KIND [VALUE]" (a ':' of the path written "\:"), KIND one of node, hardware (VALUE: serial
 * number), string, sint32, digital and analog (VALUE: the mapped variable), axis (VALUE: the device name); "[A-B]" in
 * PATH makes one item per number, which replaces '#' in VALUE; ${persistence} in VALUE is the persistence folder.
 * Forcing an input (writeIOItem of a forced endpoint) writes the forced value to its variable; lifting the force gives
 * the variable back its value from before. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.catalog.AbstractDeviceInfo;
import com.garravan.kemro.plc.catalog.KCatAnalogData;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.AbstractTreeSort;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class HmiIOService {
	private static HmiIOService service;
	private final Hashtable items = new Hashtable();
	private final Vector paths = new Vector();
	private final Hashtable unforced = new Hashtable();

	private HmiIOService() {
		Properties s = SvNetworkClient.getSettings();
		String pers = HmiSystemService.getService().getPersitencePath();
		for (Enumeration e = s.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (!key.startsWith("catalog.")) {
				continue;
			}
			String path = key.substring(8);
			String value = s.getProperty(key).trim().replace("${persistence}", pers);
			int open = path.indexOf('[');
			if (open >= 0 && path.indexOf('-', open) > 0 && path.indexOf(']', open) > 0) {
				int dash = path.indexOf('-', open), close = path.indexOf(']', open);
				int from = Integer.parseInt(path.substring(open + 1, dash).trim()), to = Integer.parseInt(path.substring(dash + 1, close).trim());
				for (int i = from; i <= to; i++) {
					add(path.substring(0, open) + i + path.substring(close + 1), value.replace("#", String.valueOf(i)));
				}
			} else {
				add(path, value);
			}
		}
		new AbstractTreeSort() {
			protected boolean compare(Object a, Object b) {
				return naturalLess((String) a, (String) b);
			}
		}.sort(paths);
	}

	/** Orders "DI:2" before "DI:10". */
	private static boolean naturalLess(String a, String b) {
		int i = 0, j = 0;
		while (i < a.length() && j < b.length()) {
			if (Character.isDigit(a.charAt(i)) && Character.isDigit(b.charAt(j))) {
				int i2 = i, j2 = j;
				while (i2 < a.length() && Character.isDigit(a.charAt(i2))) {
					i2++;
				}
				while (j2 < b.length() && Character.isDigit(b.charAt(j2))) {
					j2++;
				}
				long x = Long.parseLong(a.substring(i, i2)), y = Long.parseLong(b.substring(j, j2));
				if (x != y) {
					return x < y;
				}
				i = i2;
				j = j2;
			} else {
				if (a.charAt(i) != b.charAt(j)) {
					return a.charAt(i) < b.charAt(j);
				}
				i++;
				j++;
			}
		}
		return a.length() - i < b.length() - j;
	}

	private void add(String path, String value) {
		String[] p = value.split("\\s+", 3);
		int type = Integer.parseInt(p[0]);
		String kind = p.length > 1 ? p[1] : "node";
		String arg = p.length > 2 ? p[2] : null;
		KCatBaseObj o;
		if (kind.equals("hardware")) {
			o = new KCatHardwareObj(path, type, arg);
		} else if (kind.equals("string")) {
			o = new KCatStringObj(path, type, arg == null ? "" : arg);
		} else if (kind.equals("sint32")) {
			o = new KCatSInt32Obj(path, type, Integer.parseInt(arg));
		} else if (kind.equals("digital")) {
			o = new KCatDigData(path, type, arg);
		} else if (kind.equals("analog")) {
			o = new KCatAnalogData(path, type, arg);
		} else if (kind.equals("axis")) {
			o = new KCatAxisObj(path, type, arg);
		} else {
			o = new KCatBaseObj(path, type, null);
		}
		items.put(path, o);
		paths.addElement(path);
	}

	public static synchronized HmiIOService getService() {
		if (service == null) {
			service = new HmiIOService();
		}
		return service;
	}

	public KCatBaseObj getIOItem(int node, String path) throws NetworkException, IOException {
		KCatBaseObj o = (KCatBaseObj) items.get(path);
		if (o == null) {
			throw new NetworkException("no catalog item " + path, NetworkException.NOT_FOUND);
		}
		return o;
	}

	/** The IO item mapped to a variable (or device) name. */
	public KCatBaseObj getMappedIOItem(int node, String name) throws NetworkException, IOException {
		for (int i = 0; i < paths.size(); i++) {
			KCatBaseObj o = (KCatBaseObj) items.get(paths.elementAt(i));
			if ((o instanceof com.garravan.kemro.plc.catalog.KCatIOBaseObj || o instanceof KCatAxisObj) && o.getLongName().equals(name)) {
				return o;
			}
		}
		throw new NetworkException("no catalog item mapped to " + name, NetworkException.NOT_FOUND);
	}

	/** The tree below path with the items of the given node types and the nodes on the way to them. */
	public KCatBaseObjTree getItemTree(int node, String path, int[] types) throws NetworkException, IOException {
		return tree(path, types);
	}

	private KCatBaseObjTree tree(String path, int[] types) {
		Vector childPaths = new Vector();
		for (int i = 0; i < paths.size(); i++) {
			String p = (String) paths.elementAt(i);
			if (p.startsWith(path + ".")) {
				int dot = p.indexOf('.', path.length() + 1);
				String c = dot < 0 ? p : p.substring(0, dot);
				if (!childPaths.contains(c)) {
					childPaths.addElement(c);
				}
			}
		}
		Vector children = new Vector();
		for (int i = 0; i < childPaths.size(); i++) {
			String c = (String) childPaths.elementAt(i);
			KCatBaseObjTree t = tree(c, types);
			KCatBaseObj o = (KCatBaseObj) items.get(c);
			boolean match = false;
			for (int k = 0; o != null && k < types.length; k++) {
				match |= o.getNodeInfo().getType() == types[k];
			}
			if (match || t.getChildren().length > 0) {
				children.addElement(t);
			}
		}
		KCatBaseObjTree[] a = new KCatBaseObjTree[children.size()];
		children.copyInto(a);
		return new KCatBaseObjTree((KCatBaseObj) items.get(path), a);
	}

	/** Writes an item: a text to the catalog, the force of an endpoint to its variable. */
	public void writeIOItem(KCatBaseObj item) throws NetworkException, IOException {
		if (item instanceof KCatStringObj) {
			items.put(item.getFullPath(), item);
			return;
		}
		if (!(item instanceof KCatEndpoint)) {
			throw new NetworkException(item.getFullPath() + " cannot be written", 1);
		}
		KCatEndpoint e = (KCatEndpoint) item;
		try {
			KVariable v = HmiVariableService.getService().getTempVariable(e.getLongName(), false);
			if (e.isForceActive()) {
				if (!unforced.containsKey(e.getFullPath())) {
					unforced.put(e.getFullPath(), v.getValue());
				}
				HmiVariableService.getService().writeValue(v, e.getForceValue());
			} else if (unforced.containsKey(e.getFullPath())) {
				HmiVariableService.getService().writeValue(v, unforced.remove(e.getFullPath()));
			}
		} catch (NetworkException x) {
			throw x;
		} catch (IOException x) {
			throw x;
		} catch (Exception x) {
			throw new NetworkException(e.getFullPath() + ": " + x.getMessage(), 1);
		}
	}

	public AbstractDeviceInfo getDeviceInfo(KCatHardwareObj hardware) throws NetworkException, IOException {
		return new AbstractDeviceInfo(hardware);
	}
}
