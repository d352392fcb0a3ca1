/* Stands in for the host's NativeSystem: the system clock. */
package com.garravan.kemro.jni;

public class NativeSystem {
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
