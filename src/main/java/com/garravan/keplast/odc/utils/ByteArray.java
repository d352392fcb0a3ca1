/*
 * Collects byte arrays in order and joins them on demand; size keeps the running total, so toArray
 * allocates once and copies each chunk at its offset. Chunks are stored by reference, not copied
 * on append.
 */
package com.garravan.keplast.odc.utils;

import java.util.Enumeration;
import java.util.Vector;

public class ByteArray {
 
    private Vector byteArrays = new Vector();
    private int size;

    public void append(byte[] array) {
        size += array.length;
        byteArrays.addElement(array);
    }

    public byte[] toArray() {
        byte[] array = new byte[size];
        int offset = 0;

        Enumeration it = byteArrays.elements();

        while (it.hasMoreElements()) {
            byte[] arrayPart = (byte[])it.nextElement();
            int n = arrayPart.length;
            System.arraycopy(arrayPart, 0, array, offset, n);
            offset += n;
        }

        return array;
    }
}
