/* Stands in for the host's KVariable: a variable of the PLC as the HMI sees it, with its value, texts, format, unit,
 * user levels and value-changed listeners. The PLC here is the in-process store of HmiVariableService, so the value held
 * here is the PLC's value. Format, unit, levels and visibility class come from the PLC settings ("format.NAME",
 * "varunit.NAME", "level.NAME", "visibility.NAME"; see the settings file); a visibility plug-in that asks for it is
 * told the variable's function unit. */
package com.garravan.kemro.plc.variable;

import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.VisibilityCtrlInterface;
import com.garravan.util.VisibilityCtrlInterface2;
import com.ibm.log4j.Category;

import java.awt.Image;
import java.util.Date;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class KVariable extends SysVarTextObject implements LanguageChangedListener {
	private static final Category CAT = Category.getInstance(KVariable.class.getName());
	/** The collections of variables asked for while masks register them (see push/popVariablesInMaskTable). */
	private static final Stack maskTables = new Stack();

	private final int iecType;
	private Object value;
	private KFormat format;
	private KUnit unit;
	private int displayLevel;
	private int inputLevel;
	private VisibilityCtrlInterface visibilityClass;
	private final EventListenerList listeners = new EventListenerList();

	protected KVariable(String name, int iecType, Object value) {
		super(name);
		this.iecType = iecType;
		this.value = value;
		format = createFormat();
		String levels = SvNetworkClient.getSetting("level.", name);
		if (levels != null) {
			StringTokenizer tok = new StringTokenizer(levels, ", ");
			displayLevel = Integer.parseInt(tok.nextToken());
			inputLevel = tok.hasMoreTokens() ? Integer.parseInt(tok.nextToken()) : displayLevel;
		}
		String vis = SvNetworkClient.getSetting("visibility.", name);
		if (vis != null) {
			try {
				visibilityClass = (VisibilityCtrlInterface) Class.forName(vis.trim()).newInstance();
				if (visibilityClass instanceof VisibilityCtrlInterface2) {
					((VisibilityCtrlInterface2) visibilityClass).setFunctionUnit(getFunctionUnit());
				}
			} catch (Exception e) {
				CAT.error("cannot create visibility class " + vis + " of " + name, e);
			}
		}
		loadText();
	}

	/** The value as the variable's own Java type; VartypeException if it cannot be one. */
	protected abstract Object coerce(Object v) throws VartypeException;

	/** The format of a type when the settings name none. */
	protected abstract KFormat defaultFormat();

	private KFormat createFormat() {
		String f = SvNetworkClient.getSetting("format.", getName());
		if (f == null) {
			return defaultFormat();
		}
		int colon = f.indexOf(':');
		String kind = colon < 0 ? f.trim() : f.substring(0, colon).trim();
		String arg = colon < 0 ? "" : f.substring(colon + 1).trim();
		String[] list = arg.split("\\|");
		if (kind.equals("number")) {
			int dot = arg.indexOf('.');
			return new KNumberFormat(Integer.parseInt(dot < 0 ? arg : arg.substring(0, dot)), dot < 0 ? 0 : Integer.parseInt(arg.substring(dot + 1)));
		} else if (kind.equals("text")) {
			return new KTextFormat(getName(), list);
		} else if (kind.equals("bool")) {
			return new KBooleanFormat(getName(), list);
		} else if (kind.equals("symbol")) {
			return new KVarSymbolFormat(getName(), list);
		} else if (kind.equals("vartext")) {
			KVariable[] vars = new KVariable[list.length];
			for (int i = 0; i < list.length; i++) {
				try {
					vars[i] = HmiVariableService.getService().getVariable(list[i].trim());
				} catch (Exception e) {
					CAT.error("no text variable " + list[i] + " for " + getName(), e);
					return defaultFormat();
				}
			}
			return new KVarTextFormat(getName(), vars);
		}
		CAT.warn("unknown format " + f + " of " + getName());
		return defaultFormat();
	}

	/** Creates the unit of the settings ("varunit.NAME=ABS[|REL]") through the program's unit class (setting "UnitClass"). */
	private void createUnit(SvNetworkClient client) {
		String names = SvNetworkClient.getSetting("varunit.", getName());
		String abs = null, rel = null;
		if (names != null) {
			int bar = names.indexOf('|');
			abs = (bar < 0 ? names : names.substring(0, bar)).trim();
			rel = bar < 0 ? null : names.substring(bar + 1).trim();
		}
		try {
			String cls = Config.getStringProperty("UnitClass", null);
			KUnit u = cls == null ? new KUnit() : (KUnit) Class.forName(cls).newInstance();
			u.init(getFunctionUnit(), abs, rel, client);
			u.registerVariable(this);
			unit = u;
		} catch (Exception e) {
			CAT.error("cannot create the unit of " + getName(), e);
			unit = new KUnit();
		}
	}

	public static void pushVariablesInMaskTable(Vector table) {
		synchronized (maskTables) {
			maskTables.push(table == null ? new Vector() : table);
		}
	}

	/** The collection on top, null when none is open. */
	public static Vector popVariablesInMaskTable() {
		synchronized (maskTables) {
			return maskTables.isEmpty() ? null : (Vector) maskTables.pop();
		}
	}

	public int getIecType() {
		return iecType;
	}

	public String getDataType() {
		return IecType.toString(iecType);
	}

	public String getFunctionUnit() {
		int dot = getName().indexOf('.');
		return dot < 0 ? getName() : getName().substring(0, dot);
	}

	/** The name without its function unit. */
	public String getShortName() {
		int dot = getName().indexOf('.');
		return dot < 0 ? getName() : getName().substring(dot + 1);
	}

	public SvId getId() {
		try {
			return HmiVariableService.getService().getNetworkClient().getItemId(getName());
		} catch (Exception e) {
			CAT.error("no id for " + getName(), e);
			return null;
		}
	}

	public synchronized Object getValue() {
		return value;
	}

	/** Sets the value held here without telling the listeners; the variable service writes it and tells them. */
	public void setValue(Object v) throws VartypeException {
		Object c = coerce(v);
		synchronized (this) {
			value = c;
		}
	}

	public boolean getBooleanValue() throws VartypeException {
		Object v = getValue();
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue();
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue() != 0;
		}
		throw new VartypeException(getName() + " is no boolean");
	}

	public Number getNumberValue() throws VartypeException {
		Number n = toNumber(getValue());
		if (n == null) {
			throw new VartypeException(getName() + " is no number");
		}
		return n;
	}

	public int getIntValue() throws VartypeException {
		return getNumberValue().intValue();
	}

	public long getLongValue() throws VartypeException {
		return getNumberValue().longValue();
	}

	public double getDoubleValue() throws VartypeException {
		return getNumberValue().doubleValue();
	}

	public Date getDateValue() throws VartypeException {
		Object v = getValue();
		if (v instanceof Date) {
			return (Date) v;
		}
		throw new VartypeException(getName() + " is no date");
	}

	/** The value as shown: in the current unit mode, in the variable's format. */
	public String getStringValue() {
		return convertValueToString(getValue());
	}

	public String getStringValue(DecimalFormat2[] formats) {
		Object v = getValue();
		return format.formatValue(v instanceof Number ? convertPlcValueToDisplayedValue(v) : v, formats, KUnit.getUnitMode());
	}

	public String getStringValue2(DecimalFormat2[] formats) {
		return formats == null ? getStringValue() : getStringValue(formats);
	}

	/** The value as a process data text: in the process data unit of the unit mode, in the given format. */
	public String convertValueToPdString(Object plcValue, DecimalFormat2 format, int unitMode) {
		Number n = toNumber(plcValue);
		return n == null ? String.valueOf(plcValue) : format.format(getUnit().convertIsoToPdValue(n, unitMode).doubleValue());
	}

	/** The image of the value for a symbol format. */
	public Image getSymbolicValue() throws VartypeException {
		if (!(format instanceof KVarSymbolFormat)) {
			throw new VartypeException(getName() + " has no symbol format");
		}
		return ((KVarSymbolFormat) format).getSymbol(getValue());
	}

	public KFormat getFormat() {
		return format;
	}

	/** Sets the format and tells the listeners (reason 3). */
	public void setFormat(KFormat format) {
		this.format = format;
		fireValueChanged(3);
	}

	/** The unit, created when first asked for. */
	public synchronized KUnit getUnit() {
		if (unit == null) {
			createUnit(HmiVariableService.getService().getNetworkClient());
		}
		return unit;
	}

	public int getPreKomma() {
		int mode = KUnit.getUnitMode();
		return mode < 0 || mode > 3 ? format.getPreKomma() : getUnit().calcPreKommas(format.getPreKomma())[mode];
	}

	public int getPostKomma() {
		int mode = KUnit.getUnitMode();
		return mode < 0 || mode > 3 ? format.getPostKomma() : getUnit().calcPostKommas(format.getPostKomma())[mode];
	}

	private DecimalFormat2[] decimalFormats() {
		int[] pre = getUnit().calcPreKommas(format.getPreKomma());
		int[] post = getUnit().calcPostKommas(format.getPostKomma());
		DecimalFormat2[] f = new DecimalFormat2[pre.length];
		for (int i = 0; i < f.length; i++) {
			f[i] = DecimalFormat2.createFormat(pre[i], post[i]);
		}
		return f;
	}

	/** The help id of the variable: the setting "help.NAME", else its text key. */
	public String getHelpId() {
		String id = SvNetworkClient.getSetting("help.", getName());
		return id != null ? id : getTextKey();
	}

	public int getDisplayLevel() {
		return displayLevel;
	}

	public int getInputLevel() {
		return inputLevel;
	}

	public VisibilityCtrlInterface getVisibilityClass() {
		return visibilityClass;
	}

	private static Number toNumber(Object v) {
		if (v instanceof Number) {
			return (Number) v;
		}
		if (v instanceof Boolean) {
			return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
		}
		return v instanceof Date ? (Number) Long.valueOf(((Date) v).getTime()) : null;
	}

	/** The PLC's (ISO) value in the shown unit of the current unit mode; null for a value that is no number. */
	public Number convertPlcValueToDisplayedValue(Object plcValue) {
		return convertPlcValueToDisplayedValue(plcValue, KUnit.getUnitMode());
	}

	public Number convertPlcValueToDisplayedValue(Object plcValue, int unitMode) {
		Number n = toNumber(plcValue);
		return n == null ? n : getUnit().convertIsoToImperial(n, unitMode);
	}

	/** The shown value as the PLC's (ISO) value, in the variable's own type. */
	public Object convertDisplayedValueToPlcValue(Object displayed) {
		Number n = toNumber(displayed);
		if (n == null) {
			return displayed;
		}
		Number iso = getUnit().convertImperialToIso(n, KUnit.getUnitMode());
		try {
			return coerce(iso);
		} catch (VartypeException e) {
			return iso;
		}
	}

	public String convertValueToString(Object plcValue) {
		return convertValueToString(plcValue, KUnit.getUnitMode());
	}

	public String convertValueToString(Object plcValue, int unitMode) {
		if (plcValue instanceof Number && !(format instanceof KTextFormat || format instanceof KVarTextFormat
				|| format instanceof KVarSymbolFormat || format instanceof KBooleanFormat)) {
			return format.formatValue(convertPlcValueToDisplayedValue(plcValue, unitMode), decimalFormats(), unitMode);
		}
		return format.formatValue(plcValue, null, unitMode);
	}

	/** A value as text for an XML file (dates as milliseconds), read back by convertXMLtoValue. */
	public String convertValueToXML(Object v) {
		return v instanceof Date ? String.valueOf(((Date) v).getTime()) : String.valueOf(v);
	}

	/** A value as stored in an XML file (its text) in the variable's type; the text itself if it does not fit. */
	public Object convertXMLtoValue(String text) {
		try {
			return coerce(text);
		} catch (VartypeException e) {
			return text;
		}
	}

	/** The lowest plausible value, in the variable's type; null for a variable without limits. */
	public Object getMinValue() {
		SvPlaus p = HmiVariableService.getService().getPlaus(this);
		try {
			return p == null ? null : coerce(p.getLimit()[0][0]);
		} catch (VartypeException e) {
			return p.getLimit()[0][0];
		}
	}

	/** Checks that a value fits the type and lies inside the plausibility limits. */
	public void checkValue(Object v) throws VarPlausException {
		Object c;
		try {
			c = coerce(v);
		} catch (VartypeException e) {
			throw new VarPlausException(e.getMessage());
		}
		SvPlaus p = HmiVariableService.getService().getPlaus(this);
		Number n = toNumber(c);
		if (p != null && n != null && !p.isPlausible(n.doubleValue())) {
			throw new VarPlausException(getName() + ": " + v + " is outside the plausibility limits");
		}
	}

	/** Adds a listener; it hears each later change (the store needs no refresh registration). */
	public void addListener(ValueChangedListener l) {
		addListenerWithoutRegistration(l);
	}

	/** Adds a listener if the variable is of the given type. */
	public void addListener(ValueChangedListener l, Class type) throws VartypeException {
		if (type != null && !type.isInstance(this)) {
			throw new VartypeException(getName() + " is no " + type.getName());
		}
		addListener(l);
	}

	public void addListenerWithoutRegistration(ValueChangedListener l) {
		listeners.add(ValueChangedListener.class, l);
	}

	public void remove(Class type, ValueChangedListener l) {
		listeners.remove(type, l);
	}

	public void fireValueChanged() {
		fireValueChanged(0);
	}

	/** Tells every listener, on the calling thread (reason 0 a new value, 1 texts, 2 unit, 3 format). */
	public void fireValueChanged(int reason) {
		ValueChangedEvent e = new ValueChangedEvent(this, reason);
		Object[] l = listeners.getListenerList();
		for (int i = 1; i < l.length; i += 2) {
			try {
				((ValueChangedListener) l[i]).valueChanged(e);
			} catch (RuntimeException ex) {
				CAT.error("listener of " + getName() + " failed", ex);
			}
		}
	}

	/** Loads the texts of the new language and tells the listeners (reason 1). */
	public void languageChanged(LanguageChangedEvent e) {
		loadText();
		fireValueChanged(1);
	}

	public String toString() {
		return getName();
	}
}
