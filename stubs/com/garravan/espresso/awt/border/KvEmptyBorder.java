// Stands in for the host framework's KvEmptyBorder: empty room around a component's content.
package com.garravan.espresso.awt.border;

import espial.awt.borders.BaseBorder;

public class KvEmptyBorder extends BaseBorder {

    public KvEmptyBorder() {
    }

    public KvEmptyBorder(int top, int left, int bottom, int right) {
        setOuterInsets(top, left, bottom, right);
    }
}
