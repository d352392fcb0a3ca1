// Stands in for the host framework's KvAbstractNumField: a number field that keeps its value, shows it with
// its count of decimals, and keeps plausibility ranges (pairs min, max); an entered number outside every
// range, or no number, is refused.
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.input.touch.KvPlausibilityVerifier;

import java.util.StringTokenizer;

public abstract class KvAbstractNumField extends KvAbstractField {

    private static final KvPlausibilityVerifier VERIFIER = new KvPlausibilityVerifier();
    private double value;
    private int preComma = 5;
    private int postComma;
    private Number[] ranges;

    protected KvAbstractNumField() {
        setColumns(6);
        setValue(0);
    }

    public void setPreComma(int n) {
        if (n != preComma) {
            preComma = n;
            showValue();
        }
    }

    /** The decimals shown; a change shows the value again with them. */
    public void setPostComma(int n) {
        if (n != postComma) {
            postComma = n;
            showValue();
        }
    }

    private void showValue() {
        setText(new DecimalFormat2(preComma, postComma).format(value));
    }

    public void setValue(double v) {
        value = v;
        showValue();
    }

    public void setValue(float v) {
        setValue((double) v);
    }

    public void setValue(int v) {
        setValue((double) v);
    }

    /** Takes the number the text holds; a text that is no number is shown as it is. */
    public void setValue(String s) {
        try {
            setValue(Double.parseDouble(s.trim().replace(',', '.')));
        } catch (RuntimeException e) {
            setText(s);
        }
    }

    public double getDoubleValue() {
        return value;
    }

    public Number getValue() {
        return Double.valueOf(value);
    }

    public String getStringValue() {
        return getText();
    }

    public void setPlausibilityRanges(Number[] ranges) {
        this.ranges = ranges;
    }

    /** Ranges as text: "min;max[;min;max...]". */
    public void setPlausibilityRangesString(String s) {
        StringTokenizer tok = new StringTokenizer(s, ";");
        Number[] r = new Number[tok.countTokens()];
        for (int i = 0; i < r.length; i++) {
            r[i] = Double.valueOf(tok.nextToken().trim());
        }
        ranges = r;
    }

    public Number[] getPlausibilityRanges() {
        return ranges;
    }

    public boolean isValuePlausible(double v) {
        return VERIFIER.isValuePlausible(Double.valueOf(v), ranges);
    }

    protected Object acceptInput(String text) {
        double v;
        try {
            v = Double.parseDouble(text.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return null;
        }
        if (!isValuePlausible(v)) {
            return null;
        }
        setValue(v);
        return Double.valueOf(v);
    }
}
