/* Stands in for the host's TextTokenizer: the '|'-separated fields of a text, as a Vector. */
package com.garravan.kemro.plc.variable;

import java.util.StringTokenizer;
import java.util.Vector;

class TextTokenizer extends Vector {
	TextTokenizer(String text) {
		StringTokenizer tok = new StringTokenizer(text, "|");
		while (tok.hasMoreTokens()) {
			addElement(tok.nextToken());
		}
	}
}
