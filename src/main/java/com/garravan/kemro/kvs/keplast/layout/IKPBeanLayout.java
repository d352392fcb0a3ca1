/*
 * Lets a container supply the field size KPBeanLayout uses by default.
 */
package com.garravan.kemro.kvs.keplast.layout;

import java.awt.Dimension;

public
interface IKPBeanLayout {
    Dimension getPreferredSizeNumfield();
}
