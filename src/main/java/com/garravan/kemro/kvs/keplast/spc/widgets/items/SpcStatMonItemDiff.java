/*
 * Shows the difference max minus min as text in the variable's own format. Both numbers are first
 * turned into strings the way the variable would display them, then commas are swapped for dots so
 * Double.valueOf can parse them, and the difference is formatted back. For example, "12,50" and
 * "10,25" become 12.50 and 10.25, giving 2.25.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.items;

public class SpcStatMonItemDiff extends SpcStatMonItem {

    private Number m_min;
    private Number m_max;

    public SpcStatMonItemDiff(String varName) {
        super(varName);
    }

    protected void prepareItem() {

        if (colType != 3) {
            actItem = textItem;

            String text = null;
            // A format index above -1 is passed to both conversion and formatting. Otherwise the
            // variable's default format is used.
            if (m_format > -1) {
                String val1 = m_variable.convertValueToString(m_max, m_format);
                val1 = val1.replace(',', '.');
                String val2 = m_variable.convertValueToString(m_min, m_format);
                val2 = val2.replace(',', '.');
                Number diff = new Double(Double.valueOf(val1).doubleValue()
                        - Double.valueOf(val2).doubleValue());
                text = m_variable.getFormat().formatValue(diff, null, m_format);
            } else {
                String val1 = m_variable.convertValueToString(m_max);
                val1 = val1.replace(',', '.');
                String val2 = m_variable.convertValueToString(m_min);
                val2 = val2.replace(',', '.');
                Number diff = new Double(Double.valueOf(val1).doubleValue()
                        - Double.valueOf(val2).doubleValue());
                text = m_variable.getFormat().formatValue(diff, null);
            }
            textItem.setName(text);
        }
    }

    public void setDiffValues(Number min, Number max) {
        this.m_max = max;
        this.m_min = min;
    }

    /**
     * Computes the same difference with the default format and converts it back to a PLC value.
     * Text that cannot be parsed throws NumberFormatException.
     */
    public Object getDiffIecValue() {

        String val1 = m_variable.convertValueToString(m_max);
        val1 = val1.replace(',', '.');
        String val2 = m_variable.convertValueToString(m_min);
        val2 = val2.replace(',', '.');
        Number diff = new Double(Double.valueOf(val1).doubleValue()
                - Double.valueOf(val2).doubleValue());
        diff = (Number) m_variable.convertDisplayedValueToPlcValue(diff);
        return diff;
    }
}
