/*
 * Text select list whose popup rebinds it to the on-mode variable (OnOffConditions[1]) of its
 * condition just before opening.
 */
package com.garravan.keplast.io.ioparam;

import com.garravan.kemro.kvs.widgets.KvsTextSelectList;

import espial.datasource.list.MutableListDataSource;

class IOParamModeOnSelectList extends KvsTextSelectList
{
  final IOParamCondition condition;
  
  IOParamModeOnSelectList(IOParamCondition condition)
  {
    this.condition = condition;
  }
  
  public void showPopup()
  {
    removeVariable();
    setVariable("IOParam.sv_IOParamConditions["+condition.iConditionNumber+"].OnOffConditions[1].Modus");

    if (condition.bShowChangeModeON == false)
    {
      MutableListDataSource ONModel = (MutableListDataSource)this.getModel();
      // When changing the on mode is not allowed, the entry at model index 2 is removed before the
      // list is shown.
      ONModel.removeData(2);
    }
    super.showPopup();
  }
  
}
