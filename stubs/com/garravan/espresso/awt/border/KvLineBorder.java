// Stands in for the host framework's KvLineBorder: a one-pixel line border in a colour.
package com.garravan.espresso.awt.border;

import espial.awt.borders.LineBorder;

import java.awt.Color;

public class KvLineBorder extends LineBorder {

    public KvLineBorder() {
    }

    public KvLineBorder(Color color) {
        super(color);
    }
}
