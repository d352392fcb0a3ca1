/*
 * Adds no behavior of its own; everything comes from VectorMultiMap.
 */
package com.garravan.keplast.odc.utils;

import com.garravan.keplast.utils.VectorMultiMap;

public class MultiMap extends VectorMultiMap {

    public MultiMap() {
    }
}
