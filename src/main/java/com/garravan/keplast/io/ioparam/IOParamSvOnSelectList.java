/*
 * Text select list that refills its model through its condition's loadFromXml immediately before
 * each popup opens.
 */
package com.garravan.keplast.io.ioparam;

import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;

class IOParamSvOnSelectList extends KvsTextSelectList
{
  final IOParamCondition condition;
  
  IOParamSvOnSelectList(IOParamCondition condition)
  {
    this.condition = condition;
  }
  
  public void showPopup()
  {
    KvListModelInterface modelON = getModel();
    condition.loadFromXml(modelON);
    super.showPopup();
  }
  

}
