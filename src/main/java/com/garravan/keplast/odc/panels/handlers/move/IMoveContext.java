/*
 * Gives move actions the block to move, its node closure and group flag.
 */
package com.garravan.keplast.odc.panels.handlers.move;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.utils.Set;

interface IMoveContext
{
	Block getBlockToMove();
	Set getClosure();
	boolean containsGroup();
}
