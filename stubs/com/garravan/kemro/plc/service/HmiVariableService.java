/* Stands in for the host's HmiVariableService: the PLC's variables as an in-process store, usable without any start-up
 * call. A variable exists from the first time it is asked for (unless the PLC settings list it, or its function unit,
 * under "absent"); its type comes from the setting "type.NAME", else from the class a caller registers it with, else from
 * the prefix of its last name part (sv_b/b BOOL, r REAL, lr LREAL, i INT, di DINT, ui UINT, udi UDINT, si SINT, l LINT,
 * dw DWORD, w WORD, s STRING, t TIME, dt DATE_AND_TIME, di_/do_ BOOL, others INT); its first value from "value.NAME".
 * What is written is read back, and the variable's listeners hear each change after the write has returned, as the PLC's
 * refresh reports it: on the AWT event thread, in the order written; writeValidValue refuses values outside
 * the plausibility limits ("plaus.NAME=MIN..MAX[;MIN..MAX]", else the range of the type). */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvListGroupItem;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KDate;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KString;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVarGroup;
import com.garravan.kemro.plc.variable.KVarListGroup;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.UnitChangedListener;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VarPlausException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.ibm.log4j.Category;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.Vector;

public class HmiVariableService implements HmiService, LanguageChangedListener {
	private static final Category CAT = Category.getInstance(HmiVariableService.class.getName());
	private static HmiVariableService service;

	private final Hashtable variables = new Hashtable();
	private final SvNetworkClient client = new SvNetworkClient();
	private final Hashtable groups = new Hashtable();
	private final Vector activeGroups = new Vector();
	/** The number of changes queued for the listeners and not yet told. */
	private int lastGroup = 0;
	private String listGroupSorter;
	private final EventListenerList unitListeners = new EventListenerList();

	private HmiVariableService() {
	}

	public static synchronized HmiVariableService getService() {
		if (service == null) {
			service = new HmiVariableService();
			LanguageManager.sharedInstance().addLanguageChangedListener(service);
			SequenceInterpreter.start();
		}
		return service;
	}

	public SvNetworkClient getNetworkClient() {
		return client;
	}

	/** The PLC runs in this process. */
	public String getHostName() {
		return "localhost";
	}

	// ---- variables

	public KVariable getVariable(String name) throws VartypeException, VarNotExistException, IOException, NetworkException {
		checkBounds(name);
		KVariable v = lookup(name, null);
		Vector table = KVariable.popVariablesInMaskTable();
		if (table != null) {
			if (!table.contains(v)) {
				table.addElement(v);
			}
			KVariable.pushVariablesInMaskTable(table);
		}
		return v;
	}

	/** A variable asked for outside of any mask registration. */
	public KVariable getTempVariable(String name, boolean refresh) throws VartypeException, VarNotExistException, IOException, NetworkException {
		checkBounds(name);
		return lookup(name, null);
	}

	/** An index outside the bounds that the settings give an array ("array.NAME=LOWER..UPPER"; for an array of arrays
	 * NAME ends with "[]") names no item of the PLC, as on the PLC. */
	private static void checkBounds(String name) throws NetworkException {
		for (int open = name.indexOf('['), close; open >= 0; open = name.indexOf('[', close)) {
			close = name.indexOf(']', open);
			if (close < 0) {
				return;
			}
			String bounds = SvNetworkClient.getSetting("array.", name.substring(0, open));
			if (bounds != null) {
				int i = Integer.parseInt(name.substring(open + 1, close).trim()), dots = bounds.indexOf("..");
				if (i < Integer.parseInt(bounds.substring(0, dots).trim()) || i > Integer.parseInt(bounds.substring(dots + 2).trim())) {
					throw new NetworkException(name + ": index outside " + bounds, NetworkException.NOT_FOUND);
				}
			}
		}
	}

	public KVariable getTempVariable(String name, SvItem item, boolean refresh) throws VartypeException, VarNotExistException, IOException, NetworkException {
		return lookup(name, null);
	}

	private synchronized KVariable lookup(String name, Class type) throws VarNotExistException, VartypeException {
		if (name == null || name.trim().length() == 0) {
			throw new VarNotExistException("no variable name");
		}
		name = name.trim();
		KVariable v = (KVariable) variables.get(name);
		if (v != null) {
			return v;
		}
		String absent = SvNetworkClient.getSettings().getProperty("absent", "");
		for (StringTokenizer tok = new StringTokenizer(absent, ",; "); tok.hasMoreTokens();) {
			String a = tok.nextToken();
			if (name.equals(a) || name.startsWith(a + ".")) {
				throw new VarNotExistException("the PLC has no variable " + name);
			}
		}
		int t = typeOf(name, type);
		v = t == 14 ? new KBoolean(name) : t == 19 ? (KVariable) new KString(name)
				: t == 12 || t == 13 || t == 15 ? (KVariable) new KDate(name, t) : new KNumber(name, t);
		variables.put(name, v);
		String init = SvNetworkClient.getSetting("value.", name);
		if (init != null) {
			v.setValue(init);
		}
		return v;
	}

	private static int typeOf(String name, Class hint) {
		String set = SvNetworkClient.getSetting("type.", name);
		if (set != null) {
			return IecType.fromString(set);
		}
		String last = name.substring(name.lastIndexOf('.') + 1).replaceAll("\\[.*", "").replace("^", "");
		if (last.startsWith("di_") || last.startsWith("do_")) {
			return 14;
		}
		if (last.startsWith("sv_")) {
			last = last.substring(3);
		}
		int i = 0;
		while (i < last.length() && Character.isLowerCase(last.charAt(i))) {
			i++;
		}
		String p = i < last.length() ? last.substring(0, i) : "";
		if (p.length() > 1 && p.startsWith("p")) {
			p = p.substring(1);
		}
		String[] prefixes = { "b", "x", "r", "lr", "i", "di", "ui", "udi", "si", "usi", "l", "dw", "w", "by", "s", "str", "t", "dt", "tod", "d" };
		int[] types = { 14, 14, 9, 10, 3, 5, 4, 6, 1, 2, 7, 28, 27, 26, 19, 19, 11, 13, 15, 12 };
		int t = 3;
		for (int k = 0; k < prefixes.length; k++) {
			if (prefixes[k].equals(p)) {
				t = types[k];
			}
		}
		if (hint == KBoolean.class && t != 14) {
			return 14;
		}
		if (hint == KString.class && t != 19) {
			return 19;
		}
		if (hint == KDate.class && t != 12 && t != 13 && t != 15) {
			return 13;
		}
		if (hint == KNumber.class && (t == 14 || t == 19 || t == 12 || t == 13 || t == 15)) {
			return 3;
		}
		return t;
	}

	/** The variable of the name, created as the given class if it does not exist yet, listened to by l. */
	public static KVariable registerVariable(String name, KVariable old, ValueChangedListener l, Class type) throws VartypeException {
		KVariable v;
		try {
			v = getService().lookup(name, type);
		} catch (VarNotExistException e) {
			throw new VartypeException(e.getMessage());
		}
		return registerVariable(v, old, l, type);
	}

	public static KVariable registerVariable(String name, ValueChangedListener l, Class type) throws VartypeException {
		return registerVariable(name, null, l, type);
	}

	public static KVariable registerVariable(String name, ValueChangedListener l) throws VartypeException {
		return registerVariable(name, null, l, null);
	}

	/** Moves the listener l from the variable old (if any) to v, which must be of the given class; as the PLC's
	 * registration does, l is told v's current value at once (reason 0). */
	public static KVariable registerVariable(KVariable v, KVariable old, ValueChangedListener l, Class type) throws VartypeException {
		if (type != null && !type.isInstance(v)) {
			throw new VartypeException(v.getName() + " is a " + v.getDataType() + ", no " + type.getName());
		}
		if (old != null && l != null) {
			old.remove(ValueChangedListener.class, l);
		}
		if (l != null) {
			v.addListenerWithoutRegistration(l);
			try {
				l.valueChanged(new ValueChangedEvent(v, 0));
			} catch (RuntimeException e) {
				CAT.error("listener of " + v.getName() + " failed", e);
			}
		}
		return v;
	}

	/** Tells the listeners of v of its value (reason 0) on the event thread, after the changes queued before. */
	private static void tell(final KVariable v) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				v.fireValueChanged(0);
			}
		});
	}

	/** The store's variables as they are now. */
	private synchronized Vector allVariables() {
		return new Vector(variables.values());
	}

	public void removeListener(ValueChangedListener l) {
		Vector all = allVariables();
		for (int i = 0; i < all.size(); i++) {
			((KVariable) all.elementAt(i)).remove(ValueChangedListener.class, l);
		}
	}

	// ---- reading and writing

	/** The value held by a variable of this store is the PLC's value; reading checks that it is one. */
	public void readValue(KVariable v) throws NetworkException, IOException {
		if (variables.get(v.getName()) != v) {
			throw new NetworkException(v.getName() + " is no variable of this PLC", NetworkException.NOT_FOUND);
		}
	}

	public void readValues(KVariable[] vars) throws NetworkException, IOException {
		for (int i = 0; i < vars.length; i++) {
			readValue(vars[i]);
		}
	}

	public void readValues(Vector vars) throws NetworkException, IOException {
		for (int i = 0; i < vars.size(); i++) {
			readValue((KVariable) vars.elementAt(i));
		}
	}

	/** Writes the value; the variable's listeners are told of a change (reason 0) after the write has returned. A write
	 * that leaves the value as it was tells nobody: the PLC's refresh reports changes only. */
	public void writeValue(KVariable v, Object value) throws VartypeException, NetworkException, IOException {
		readValue(v);
		Object old;
		synchronized (v) {
			old = v.getValue();
			v.setValue(value);
		}
		if (!Objects.equals(old, v.getValue())) {
			tell(v);
		}
	}

	/** As writeValue; with infolog the change goes into the info log. */
	public void writeValue(KVariable v, Object value, boolean infolog) throws VartypeException, NetworkException, IOException {
		Object old = v.getValue();
		writeValue(v, value);
		if (infolog) {
			HmiInfologService.getService().writeText(v.getName() + ": " + old + " -> " + v.getValue());
		}
	}

	/** Writes a value that fits the type and the plausibility limits; refuses others with VarPlausException. */
	public void writeValidValue(KVariable v, Object value, boolean infolog) throws VarPlausException, VartypeException, NetworkException, IOException {
		v.checkValue(value);
		writeValue(v, value, infolog);
	}

	public void writeValidValue(WriteableObject w) throws VarPlausException, VartypeException, NetworkException, IOException {
		writeValidValue(w.getVariable(), w.getValue(), false);
	}

	public void writeValidValue(KVariable v, Object value) throws VarPlausException, VartypeException, NetworkException, IOException {
		writeValidValue(v, value, false);
	}

	/** Whether the value of w fits its variable's type and plausibility limits. */
	public boolean plausValue(WriteableObject w) throws NetworkException, IOException {
		readValue(w.getVariable());
		try {
			w.getVariable().checkValue(w.getValue());
			return true;
		} catch (VarPlausException e) {
			return false;
		}
	}

	public boolean[] plausValues(WriteableObject[] w) throws NetworkException, IOException {
		boolean[] ok = new boolean[w.length];
		for (int i = 0; i < w.length; i++) {
			ok[i] = plausValue(w[i]);
		}
		return ok;
	}

	public String getVarName(SvId id) throws NetworkException, IOException {
		return client.getItemName(id);
	}

	/** The catalog path of the IO item mapped to a variable. */
	public String getHWPath(String name) throws NetworkException, IOException {
		return HmiIOService.getService().getMappedIOItem(0, name).getFullPath();
	}

	public void writeValues(WriteableObject[] w, boolean infolog) throws VartypeException, NetworkException, IOException {
		for (int i = 0; i < w.length; i++) {
			writeValue(w[i].getVariable(), w[i].getValue(), infolog);
		}
	}

	public void writeValues(Vector w) throws VartypeException, NetworkException, IOException {
		WriteableObject[] a = new WriteableObject[w.size()];
		w.copyInto(a);
		writeValues(a, false);
	}

	/** Writes all values if every one is valid; else none, with the exception of the first invalid one. */
	public void writeValidValues(WriteableObject[] w, boolean infolog) throws VarPlausException, VartypeException, NetworkException, IOException {
		for (int i = 0; i < w.length; i++) {
			w[i].getVariable().checkValue(w[i].getValue());
		}
		writeValues(w, infolog);
	}

	public void writeValidValues(WriteableObject[] w) throws VarPlausException, VartypeException, NetworkException, IOException {
		writeValidValues(w, false);
	}

	/** The plausibility limits of a variable (in the PLC's unit); null for strings and dates. */
	public SvPlaus getPlaus(KVariable v) {
		String s = SvNetworkClient.getSetting("plaus.", v.getName());
		if (s != null) {
			StringTokenizer tok = new StringTokenizer(s, ";");
			double[] min = new double[tok.countTokens()];
			double[] max = new double[min.length];
			for (int i = 0; i < min.length; i++) {
				String r = tok.nextToken();
				int dots = r.indexOf("..");
				min[i] = Double.parseDouble(r.substring(0, dots).trim());
				max[i] = Double.parseDouble(r.substring(dots + 2).trim());
			}
			return new SvPlaus(min, max);
		}
		double[][] ranges = { { 1, -128, 127 }, { 2, 0, 255 }, { 3, -32768, 32767 }, { 4, 0, 65535 }, { 5, Integer.MIN_VALUE, Integer.MAX_VALUE },
				{ 6, 0, 4294967295.0 }, { 7, Long.MIN_VALUE, Long.MAX_VALUE }, { 8, 0, Long.MAX_VALUE }, { 9, -Float.MAX_VALUE, Float.MAX_VALUE },
				{ 10, -Double.MAX_VALUE, Double.MAX_VALUE }, { 11, 0, 4294967295.0 }, { 14, 0, 1 }, { 26, 0, 255 }, { 27, 0, 65535 },
				{ 28, 0, 4294967295.0 }, { 30, 0, Long.MAX_VALUE } };
		for (int i = 0; i < ranges.length; i++) {
			if (ranges[i][0] == v.getIecType()) {
				return new SvPlaus(new double[] { ranges[i][1] }, new double[] { ranges[i][2] });
			}
		}
		return null;
	}

	public SvId getVarId(String name) throws NetworkException, IOException {
		return client.getItemId(name);
	}

	public SvItem[] getItems(String[] names) throws NetworkException, IOException {
		SvItem[] items = new SvItem[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = client.getAbsItem(names[i]);
		}
		return items;
	}

	// ---- groups

	/** A group of variables; activating it tells the listeners of its variables their current values. */
	public synchronized Integer addGroup(String name, Vector vars) throws NetworkException, IOException {
		Integer id = Integer.valueOf(++lastGroup);
		groups.put(id, new Vector(vars));
		return id;
	}

	public void activateGroup(Integer id) {
		Vector vars;
		synchronized (this) {
			if (!groups.containsKey(id) || activeGroups.contains(id)) {
				return;
			}
			activeGroups.addElement(id);
			vars = new Vector((Vector) groups.get(id));
		}
		startRefresh(vars);
	}

	public synchronized void deactivateGroup(Integer id) {
		activeGroups.removeElement(id);
	}

	public synchronized void removeGroup(Integer id) throws NetworkException, IOException {
		groups.remove(id);
		activeGroups.removeElement(id);
	}

	public void addVariablesToGroup(Integer id, Vector vars) {
		Vector added = new Vector();
		synchronized (this) {
			Vector g = group(id);
			if (g == null) {
				return;
			}
			for (int i = 0; i < vars.size(); i++) {
				if (!g.contains(vars.elementAt(i))) {
					g.addElement(vars.elementAt(i));
					added.addElement(vars.elementAt(i));
				}
			}
			if (!activeGroups.contains(id)) {
				return;
			}
		}
		startRefresh(added);
	}

	public void addVariablesToGroup(Integer id, KVariable[] vars) {
		addVariablesToGroup(id, toVector(vars));
	}

	public synchronized void removeVariablesFromGroup(Integer id, Vector vars) {
		Vector g = group(id);
		for (int i = 0; g != null && i < vars.size(); i++) {
			g.removeElement(vars.elementAt(i));
		}
	}

	public void removeVariablesFromGroup(Integer id, KVariable[] vars) {
		removeVariablesFromGroup(id, toVector(vars));
	}

	public synchronized Vector getVariablesInGroup(Integer id) {
		Vector g = group(id);
		return g == null ? new Vector() : new Vector(g);
	}

	/** The variables of the group; null for an unknown group or none (a null id). */
	private Vector group(Integer id) {
		return id == null ? null : (Vector) groups.get(id);
	}

	private static Vector toVector(KVariable[] vars) {
		Vector v = new Vector();
		for (int i = 0; i < vars.length; i++) {
			v.addElement(vars[i]);
		}
		return v;
	}

	/** Tells the listeners of the variables their current values (reason 0), as the first refresh does. */
	public void startRefresh(Vector vars) {
		for (int i = 0; i < vars.size(); i++) {
			((KVariable) vars.elementAt(i)).fireValueChanged(0);
		}
	}

	public void startRefresh(KVariable[] vars) {
		startRefresh(toVector(vars));
	}

	/** Changes are pushed to the listeners at each write; there is no polling to stop. */
	public void stopRefresh(Vector vars) {
	}

	public void stopRefresh(KVariable[] vars) {
		stopRefresh(toVector(vars));
	}

	/** The variable group of the settings ("vargroup.NAME=VAR;VAR", "[]" in VAR for each index of the array's bounds),
	 * or null. */
	public KVarGroup getVarGroup(String name) {
		String s = SvNetworkClient.getSettings().getProperty("vargroup." + name);
		if (s == null) {
			return null;
		}
		KVarGroup g = new KVarGroup();
		for (StringTokenizer tok = new StringTokenizer(s, ";, "); tok.hasMoreTokens();) {
			addToGroup(g, name, tok.nextToken());
		}
		return g;
	}

	private void addToGroup(KVarGroup g, String group, String n) {
		int i = n.indexOf("[]");
		if (i >= 0) {
			String bounds = SvNetworkClient.getSettings().getProperty("array." + n.substring(0, i).replaceAll("\\[[^\\]]*\\]", "[]"), "1..0");
			int dots = bounds.indexOf("..");
			for (int k = Integer.parseInt(bounds.substring(0, dots).trim()); k <= Integer.parseInt(bounds.substring(dots + 2).trim()); k++) {
				addToGroup(g, group, n.substring(0, i) + "[" + k + "]" + n.substring(i + 2));
			}
			return;
		}
		try {
			g.addElement(lookup(n, null));
		} catch (Exception e) {
			CAT.warn("variable group " + group + ": " + e.getMessage());
		}
	}

	public void setListGroupSorterClass(String className) {
		listGroupSorter = className;
	}

	/** The list group of the settings ("listgroup.NAME=VAR;VAR", order numbers by position), sorted by the sorter class; null if none. */
	public KVarListGroup getListGroup(String name) {
		String s = SvNetworkClient.getSettings().getProperty("listgroup." + name);
		if (s == null) {
			return null;
		}
		Vector items = new Vector();
		StringTokenizer tok = new StringTokenizer(s, ";, ");
		for (int order = 1; tok.hasMoreTokens(); order++) {
			items.addElement(new SvListGroupItem(tok.nextToken(), order));
		}
		if (listGroupSorter != null) {
			try {
				((AbstractTreeSort) Class.forName(listGroupSorter).newInstance()).sort(items);
			} catch (Exception e) {
				CAT.error("cannot sort with " + listGroupSorter, e);
			}
		}
		KVarListGroup g = new KVarListGroup();
		for (int i = 0; i < items.size(); i++) {
			try {
				g.addElement(lookup(((SvItem) items.elementAt(i)).getName(), null));
			} catch (Exception e) {
				CAT.warn("list group " + name + ": " + e.getMessage());
			}
		}
		return g;
	}

	// ---- units and language

	public void addUnitChangedListener(UnitChangedListener l) {
		unitListeners.add(UnitChangedListener.class, l);
	}

	/** Sets the unit mode (0..3; another mode keeps the mode and only refreshes) and tells every variable (reason 2). */
	public void setUnitMode(int mode) {
		if (mode >= 0 && mode <= 3) {
			KUnit.setUnitMode(mode);
		}
		fireUnitChanged(null);
	}

	/** Tells the variables of a unit whose settings changed (reason 2). */
	public void unitChanged(KUnit unit) {
		fireUnitChanged(unit);
	}

	private void fireUnitChanged(KUnit unit) {
		Vector all = allVariables();
		for (int i = 0; i < all.size(); i++) {
			KVariable v = (KVariable) all.elementAt(i);
			if (unit == null || unit.equals(v.getUnit())) {
				v.fireValueChanged(2);
			}
		}
		KChangeEvent e = new KChangeEvent(unit == null ? (Object) this : unit);
		Object[] l = unitListeners.getListenerList();
		for (int i = 1; i < l.length; i += 2) {
			((UnitChangedListener) l[i]).stateChanged(e);
		}
	}

	/** Adds a line "NAME = VALUE" for each variable of the store. */
	void collectValues(Vector lines) {
		Vector all = allVariables();
		for (int i = 0; i < all.size(); i++) {
			KVariable v = (KVariable) all.elementAt(i);
			lines.addElement(v.getName() + " = " + v.getValue());
		}
	}

	/** Tells every variable of the new language. */
	public void languageChanged(LanguageChangedEvent e) {
		Vector all = allVariables();
		for (int i = 0; i < all.size(); i++) {
			((KVariable) all.elementAt(i)).languageChanged(e);
		}
	}
}
