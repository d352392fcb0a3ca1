/*
 * Text select list whose popup rebinds it to the off-mode variable (OnOffConditions[2]) of its
 * condition just before opening.
 */
package com.garravan.keplast.io.ioparam;

import com.garravan.kemro.kvs.widgets.KvsTextSelectList;

import espial.datasource.list.MutableListDataSource;

class IOParamModeOffSelectList extends KvsTextSelectList
{
  final IOParamCondition condition;
  
  IOParamModeOffSelectList(IOParamCondition condition)
  {
    this.condition = condition;
  }
  
  public void showPopup()
  {
    removeVariable();
    setVariable("IOParam.sv_IOParamConditions["+condition.iConditionNumber+"].OnOffConditions[2].Modus");

    if (condition.bShowChangeModeOFF == false)
    {
      MutableListDataSource OFFModel = (MutableListDataSource)this.getModel();
      // When changing the off mode is not allowed, the entry at model index 2 is removed before
      // the list is shown.
      OFFModel.removeData(2);
    }
    super.showPopup();
  }

}
