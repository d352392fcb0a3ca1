/* Stands in for the host's LoginStateInterface: the progress display that a login may be handed. */
package com.garravan.util;

public interface LoginStateInterface {
}
