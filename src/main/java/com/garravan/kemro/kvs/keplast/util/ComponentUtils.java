/*
 * Walks up the AWT parent chain, starting with the component itself, to find the nearest KvMask;
 * it returns null at the top of the chain or on reaching a KvFrame.
 */
package com.garravan.kemro.kvs.keplast.util;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.control.KvsMask;

import java.awt.Component;

public class ComponentUtils
{
  public static KvsMask getParentMask( Component c )
  {
     if ( c == null )
        return null;
     for (;;)
     {
        if ( c instanceof KvMask )
           return (KvsMask) c;
        c = c.getParent();
        if ( c == null )
           return null;
        if ( c instanceof KvFrame )
           return null; //We reached the mainframe and did not find a mask
     }
  }

}
