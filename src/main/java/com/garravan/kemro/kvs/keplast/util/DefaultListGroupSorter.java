/*
 * Orders SvListGroupItem objects for AbstractTreeSort by getOrder(); compare answers true only
 * when the first item's order is strictly smaller, so equal orders give false.
 */
package com.garravan.kemro.kvs.keplast.util;

import com.garravan.kemro.plc.network.SvListGroupItem;
import com.garravan.util.AbstractTreeSort;

public class DefaultListGroupSorter
   extends AbstractTreeSort
{

   private SvListGroupItem item1, item2;

   protected boolean compare(Object first, Object second)
   {
      item1 = (SvListGroupItem) first;
      item2 = (SvListGroupItem) second;

      //Sort after order Number
      if (item1.getOrder() < item2.getOrder())
         return true;

      return false;
   }

}
