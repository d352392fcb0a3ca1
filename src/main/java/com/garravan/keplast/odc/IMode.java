/*
 * Integer mode ids, where -1 is undefined, 0 monitoring and 1 editing.
 */
package com.garravan.keplast.odc;

public interface IMode {
	int UNDEFINED_MODE = -1;
	int MONITORING_MODE = 0;
	int EDITING_MODE = 1;
}
