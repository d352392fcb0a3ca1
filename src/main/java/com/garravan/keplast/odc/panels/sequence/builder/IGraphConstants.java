package com.garravan.keplast.odc.panels.sequence.builder;

/**
 * Constants that are used locally by the graph builders.
 */
interface IGraphConstants
{
	/** For the connection line the delta to the border for a dead time. */
	static final int DEAD_TIME_LINE_X_OFFSET = 4;
	
	/** The width of the border of the name field on the foil panel. */
	static final int BORDER_WIDTH = 3;
}
