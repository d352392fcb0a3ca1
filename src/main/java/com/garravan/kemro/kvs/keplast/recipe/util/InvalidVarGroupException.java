/*
 * Signals an invalid variable group as an UnwrittenVarException built from the message, the
 * constant 2 and an empty array.
 */
package com.garravan.kemro.kvs.keplast.recipe.util;

import com.garravan.kemro.plc.service.UnwrittenVarException;

/**@see com.garravan.kemro.plc.service.UnwrittenVarException*/
public class InvalidVarGroupException extends UnwrittenVarException
{
    public InvalidVarGroupException(String msg)
    {
        super(msg, 2, new String[]{});
    }
}
