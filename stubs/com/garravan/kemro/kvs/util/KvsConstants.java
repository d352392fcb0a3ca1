// Stands in for the host framework's widget constants (analog bar scale spacing).
package com.garravan.kemro.kvs.util;

public interface KvsConstants {
	int TICK_SPACE = 2;
	int TICK_LEN = 5;
}
