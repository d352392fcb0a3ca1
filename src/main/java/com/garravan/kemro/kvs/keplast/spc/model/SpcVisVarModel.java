/*
 * A VisVarModel whose factory hands out SpcVisVarModelElement instances instead of base elements.
 */
package com.garravan.kemro.kvs.keplast.spc.model;

import com.garravan.kemro.kvs.pdp.common.VisVarModel;
import com.garravan.kemro.kvs.pdp.common.VisVarModelElement;

public class SpcVisVarModel extends VisVarModel  {
	

	public VisVarModelElement createModelElement()
	{
		return new SpcVisVarModelElement();
	}

}
