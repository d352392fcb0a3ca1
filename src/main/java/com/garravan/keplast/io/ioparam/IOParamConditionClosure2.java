package com.garravan.keplast.io.ioparam;

import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;

/**
 * Same as IOParamConditionClosure; the list is reloaded from XML each time before the popup opens.
 */
class IOParamConditionClosure2 extends KvsTextSelectList
{
  final IOParamCondition condition;
  
  IOParamConditionClosure2(IOParamCondition condition)
  {
    this.condition = condition;
  }
  
  public void showPopup()
  {
    KvListModelInterface modelOFF = getModel();
    condition.loadFromXml(modelOFF);
    super.showPopup();
  }
  

}
