/*
 * A Vector that holds the component list of one context.
 */
package com.garravan.keplast.widgets.menu;

import java.util.Vector;

public class Context extends Vector{
}
