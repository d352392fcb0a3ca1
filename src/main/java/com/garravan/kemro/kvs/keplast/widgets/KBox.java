package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.espresso.awt.layout.BoxLayout;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Component;
import javax.swing.Box;

/**
 * Panel that lines its components up in one row (axis 0) or one column (axis 1, the default),
 * each at its preferred size along the axis, with struts as fixed gaps.
 */
public class KBox extends KvPanel {

    public KBox() {
        // Without an axis the box is vertical.
        this(1);
    }

    /** @param axis 0 horizontal, 1 vertical */
    public KBox(int axis) {
        super();
        // This BoxLayout comes from the espresso package, not Swing; the axis is passed on
        // unchanged.
        setLayout(new BoxLayout(this, axis));
    }

    public static KBox createVerticalBox() {
        return new KBox(1);
    }

    /**
     * The strut is a Swing filler of fixed height that keeps a gap between components in a column.
     */
    public static Component createVerticalStrut(int height) {
        return Box.createVerticalStrut(height);
    }

    public static Component createHorizontalStrut(int width) {
        return Box.createHorizontalStrut(width);
    }
}
