package com.garravan.keplast.io.ioparam;

import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;

/**
 * Same as IOParamSvOnSelectList; the list is reloaded from XML each time before the popup opens.
 */
class IOParamSvOffSelectList extends KvsTextSelectList
{
  final IOParamCondition condition;
  
  IOParamSvOffSelectList(IOParamCondition condition)
  {
    this.condition = condition;
  }
  
  public void showPopup()
  {
    KvListModelInterface modelOFF = getModel();
    // The model is refilled on every open, so the list shows the XML content of that moment.
    condition.loadFromXml(modelOFF);
    super.showPopup();
  }
  

}
