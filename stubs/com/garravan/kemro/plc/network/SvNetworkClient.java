/* Stands in for the host's SvNetworkClient, the connection to the PLC. The PLC here is in-process: its variables are the
 * store of HmiVariableService, and its data come from one settings file, /plc-stand-in.properties on the class path or
 * the file that the system property plc.settings names. Ids: a variable's base is its name up to the first '[', its offset
 * is FIELDS * (index in the array, DIM per dimension) + the number of its member path, so that offsets of array elements
 * can be computed as the PLC's memory layout allows. */
package com.garravan.kemro.plc.network;

import com.garravan.kemro.plc.network.rpc.RPCSvId_1;
import com.garravan.kemro.plc.network.rpc.RpcSvId1;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.TreeSort;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SvNetworkClient {
	private static final int FIELDS = 1024;
	private static final int DIM = 1000;
	private static Properties settings;

	private final Vector bases = new Vector();
	private final Hashtable fields = new Hashtable();
	private final Hashtable fieldNames = new Hashtable();
	private final Hashtable otherOffsets = new Hashtable();
	private final Hashtable otherNames = new Hashtable();

	/** The PLC's settings (see the settings file for the keys). */
	public static synchronized Properties getSettings() {
		if (settings == null) {
			settings = new Properties();
			String file = System.getProperty("plc.settings");
			try {
				InputStream in = file != null ? new FileInputStream(file) : SvNetworkClient.class.getResourceAsStream("/plc-stand-in.properties");
				if (in != null) {
					try {
						settings.load(in);
					} finally {
						in.close();
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot read the PLC settings " + file, e);
			}
		}
		return settings;
	}

	/** The setting PREFIX + NAME, or else PREFIX + NAME without the contents of its brackets ("a[3].b" as "a[].b"). */
	public static String getSetting(String prefix, String name) {
		String v = getSettings().getProperty(prefix + name);
		return v != null ? v : getSettings().getProperty(prefix + name.replaceAll("\\[[^\\]]*\\]", "[]"));
	}

	/** The rest of each setting key that starts with prefix, sorted. */
	public static Vector getSettingNames(String prefix) {
		Vector names = new Vector();
		for (Enumeration e = getSettings().propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(prefix)) {
				names.addElement(key.substring(prefix.length()));
			}
		}
		TreeSort.sortVector(names);
		return names;
	}

	public synchronized SvId getItemId(String name) throws NetworkException, IOException {
		int open = name.indexOf('[');
		String base = open < 0 ? name : name.substring(0, open);
		int b = bases.indexOf(base);
		if (b < 0) {
			bases.addElement(base);
			b = bases.size() - 1;
		}
		StringBuffer pattern = new StringBuffer();
		Vector index = new Vector();
		for (int i = open < 0 ? name.length() : open; i < name.length(); i++) {
			char c = name.charAt(i);
			pattern.append(c);
			if (c == '[') {
				int close = name.indexOf(']', i);
				StringTokenizer tok = new StringTokenizer(name.substring(i + 1, close), ",");
				while (tok.hasMoreTokens()) {
					index.addElement(Integer.valueOf(tok.nextToken().trim()));
					pattern.append(tok.hasMoreTokens() ? "#," : "#");
				}
				i = close - 1;
			}
		}
		String key = base + pattern;
		Integer f = (Integer) fields.get(key);
		if (f == null) {
			f = Integer.valueOf(fieldNames.size() + 1);
			fields.put(key, f);
			fieldNames.put(b + ":" + f, pattern.toString());
		}
		long offset = f.intValue();
		long linear = 0;
		for (int i = 0; i < index.size(); i++) {
			linear = linear * DIM + ((Integer) index.elementAt(i)).intValue();
		}
		offset += FIELDS * linear;
		if (index.size() > 2 || f.intValue() >= FIELDS) {
			Integer o = (Integer) otherOffsets.get(name);
			if (o == null) {
				o = Integer.valueOf(-1 - otherOffsets.size());
				otherOffsets.put(name, o);
				otherNames.put(b + ":" + o, name);
			}
			offset = o.intValue();
		}
		RPCSvId_1 id = new RPCSvId_1();
		id.mainId.base = b + 1;
		id.mainId.offset = (int) offset;
		id.mainId.type = var(name).getIecType();
		return new RpcSvId1(id);
	}

	public SvId[] getItemIds(String[] names) throws NetworkException, IOException {
		SvId[] ids = new SvId[names.length];
		for (int i = 0; i < names.length; i++) {
			ids[i] = getItemId(names[i]);
		}
		return ids;
	}

	/** The name of the variable an id stands for, also of ids computed from other ids by their offsets. */
	public synchronized String getItemName(SvId svId) throws NetworkException {
		RpcSvId1 id = (RpcSvId1) svId;
		int b = id.getBase() - 1;
		if (b < 0 || b >= bases.size()) {
			throw new NetworkException("unknown id " + id, NetworkException.NOT_FOUND);
		}
		if (id.getOffset() < 0) {
			return (String) otherNames.get(b + ":" + id.getOffset());
		}
		String pattern = (String) fieldNames.get(b + ":" + (id.getOffset() % FIELDS));
		if (pattern == null) {
			throw new NetworkException("unknown id " + id, NetworkException.NOT_FOUND);
		}
		int count = 0;
		for (int i = pattern.indexOf('#'); i >= 0; i = pattern.indexOf('#', i + 1)) {
			count++;
		}
		long linear = id.getOffset() / FIELDS;
		String[] index = new String[count];
		for (int i = count - 1; i >= 0; i--) {
			index[i] = String.valueOf(linear % DIM);
			linear /= DIM;
		}
		StringBuffer name = new StringBuffer((String) bases.elementAt(b));
		for (int i = 0, k = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			name.append(c == '#' ? index[k++] : String.valueOf(c));
		}
		return name.toString();
	}

	private static KVariable var(String name) throws NetworkException {
		try {
			return HmiVariableService.getService().getTempVariable(name, false);
		} catch (NetworkException e) {
			throw e;
		} catch (Exception e) {
			throw new NetworkException(name + ": " + e.getMessage(), NetworkException.NOT_FOUND);
		}
	}

	private KVariable variable(SvId id) throws NetworkException {
		return var(getItemName(id));
	}

	/** Four slots per id: the id, its IEC type, its status (0) and its value. */
	public Object[] readValue(SvId id) throws NetworkException, IOException {
		KVariable v = variable(id);
		return new Object[] { id, Integer.valueOf(v.getIecType()), Integer.valueOf(0), v.getValue() };
	}

	public Object[] readValues(SvId[] ids) throws NetworkException, IOException {
		Object[] values = new Object[ids.length * 4];
		for (int i = 0; i < ids.length; i++) {
			System.arraycopy(readValue(ids[i]), 0, values, i * 4, 4);
		}
		return values;
	}

	public void writeValue(SvId id, int type, Object value) throws NetworkException, IOException {
		try {
			HmiVariableService.getService().writeValue(variable(id), value);
		} catch (NetworkException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new NetworkException(e.getMessage(), 1);
		}
	}

	public void writeValues(SvId[] ids, int[] types, Object[] values) throws NetworkException, IOException {
		for (int i = 0; i < ids.length; i++) {
			writeValue(ids[i], types[i], values[i]);
		}
	}

	/** An array named in the settings ("array.NAME=LOWER..UPPER") or a basic variable. */
	public SvItem getAbsItem(String name) throws NetworkException, IOException {
		String bounds = getSettings().getProperty("array." + name);
		if (bounds != null) {
			int dots = bounds.indexOf("..");
			return new SvArray(name, new int[] { Integer.parseInt(bounds.substring(0, dots).trim()) },
					new int[] { Integer.parseInt(bounds.substring(dots + 2).trim()) });
		}
		return new SvBasic(name, getItemId(name), var(name).getIecType());
	}

	/** The elements of an array named in the settings; none for another variable. */
	public SvItem[] getBranches(String name, int depth) throws NetworkException, IOException {
		SvItem item = getAbsItem(name);
		if (!(item instanceof SvArray)) {
			return new SvItem[0];
		}
		SvArray a = (SvArray) item;
		SvItem[] items = new SvItem[Math.max(0, a.getUpperBound()[0] - a.getLowerBound()[0] + 1)];
		for (int i = 0; i < items.length; i++) {
			items[i] = getAbsItem(name + "[" + (a.getLowerBound()[0] + i) + "]");
		}
		return items;
	}

	/** The unit named in the settings: "unit.NAME=BUNDLE|TRANSFORMCLASSES|MULTIPLIER|DIVISOR", or per function unit "unit.FU.NAME". */
	public SvUnit getUnit(String fu, String unitName) throws NetworkException, IOException {
		String data = getSettings().getProperty("unit." + fu + "." + unitName);
		if (data == null) {
			data = getSettings().getProperty("unit." + unitName);
		}
		if (data == null) {
			return null;
		}
		String[] p = (data + "|||").split("\\|", -1);
		return new SvUnit(unitName, p[0].trim().length() == 0 ? null : p[0].trim(), p[1].trim(),
				p[2].trim().length() == 0 ? 1 : Integer.parseInt(p[2].trim()), p[3].trim().length() == 0 ? 1 : Integer.parseInt(p[3].trim()));
	}
}
