package com.garravan.kemro.kvs.keplast.recipe.framework;

import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTableModel;

/**
 * Sorter for the table model with the robot ID column.
 */
public class KePlastTableSorterExt2 extends KePlastTableSorterExt {

  /**
   * Constructor.
   * @param dataModel
   */
  public KePlastTableSorterExt2(KvsRecipeTableModel dataModel) {
    // Column indices come from the model, so the parent's comparison also works for the six-column
    // layout.
    super(dataModel);
  }

}
