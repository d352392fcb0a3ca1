/* Stands in for the host's SysVarTextParser: a plug-in that fills a variable's texts from the text of its key. */
package com.garravan.kemro.plc.variable;

public interface SysVarTextParser {
	void parseAndSetText(SysVarTextObject target, SysVarTextFactory factory, String textKey);
}
