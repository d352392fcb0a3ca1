// Stands in for the host framework's analog bar: a progress meter between a minimum and a maximum that
// shows the actual value (set, or the value of a PLC variable that it follows), with optional ticks and
// labels, limits for multi-colour painting and inversion.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.variable.KVariable;
import espial.awt.EProgressMeter;
import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

public class KvsAnalogBar extends EProgressMeter {
	private static final int SCALE = 1000;
	private final VariableBinding binding = new VariableBinding(this, this::showVariable);
	private double min, max = 100, act, tickSpacing = 10;
	private boolean inverted, paintLabels = true, paintTicks = true, multiColor, limitOnly;
	private Color colorUnderLimit1 = Color.green, colorAboveLimit1 = Color.yellow, colorAboveLimit2 = Color.red;
	private Color scaleColor = Color.black;
	private Font scaleFont = new Font("Dialog", Font.PLAIN, 10);

	public KvsAnalogBar() {
		super();
		setMinimum(0);
		setMaximum(SCALE);
	}

	public void setVariable(String name) { binding.set(name); }

	private void showVariable() {
		KVariable v = binding.getKVariable();
		if (v == null) return;
		Number n = v.convertPlcValueToDisplayedValue(v.getValue());
		if (n != null) setActValue(n.doubleValue());
	}

	public void setActValue(double value) { act = value; update(); }
	public double getActValue() { return act; }
	public void setMinimumDouble(double value) { min = value; update(); }
	public double getMinimumDouble() { return min; }
	public void setMaximumDouble(double value) { max = value; update(); }
	public double getMaximumDouble() { return max; }
	public void setInverted(boolean b) { inverted = b; update(); }
	public boolean isInverted() { return inverted; }

	/** The limits of the multi-colour bar: the bar has none of its own, so both are the maximum. */
	public double getLimit1Double() { return max; }
	public double getLimit2Double() { return max; }

	public void setPaintLabels(boolean b) { paintLabels = b; repaint(); }
	public boolean isPaintLabels() { return paintLabels; }
	public void setPaintTicks(boolean b) { paintTicks = b; repaint(); }
	public boolean isPaintTicks() { return paintTicks; }
	public double getTickSpacingDouble() { return tickSpacing; }
	public boolean isMultiColorPaint() { return multiColor; }
	public boolean isLimitOnlyPainted() { return limitOnly; }
	public Color getColorUnderLimit1() { return colorUnderLimit1; }
	public Color getColorAboveLimit1() { return colorAboveLimit1; }
	public Color getColorAboveLimit2() { return colorAboveLimit2; }
	public Color getScaleColor() { return scaleColor; }
	public Font getScaleFont() { return scaleFont; }

	/** A scale value as text, with the decimals of the variable's format. */
	public String formatValue(double value) {
		KVariable v = binding.getKVariable();
		int post = v == null ? 0 : v.getPostKomma();
		StringBuilder p = new StringBuilder("0");
		if (post > 0) p.append('.');
		for (int i = 0; i < post; i++) p.append('0');
		return new DecimalFormat(p.toString()).format(value);
	}

	/** The length of the longest scale label. */
	public int getMaxStringLen() { return Math.max(formatValue(min).length(), formatValue(max).length()); }

	private void update() {
		double span = max - min;
		int v = span == 0 ? 0 : (int) Math.round(Math.max(0, Math.min(1, (act - min) / span)) * SCALE);
		setValue(inverted ? SCALE - v : v);
	}
}
