/*
 * Extends the mold ID recipe table with a robot ID column, giving six columns: mold ID, robot ID,
 * file name, date, size and comment. It installs the matching model and sorter, adds the robot ID
 * header to the inherited names, and builds selected file names as ID_<mold>_<robot>_<name>.xml.
 */
package com.garravan.kemro.kvs.keplast.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.util.MultiResourceBundle;

import espial.datasource.table.TableDataSource;

import java.util.Locale;

/**
 * Returns the file name in the ID_&lt;id&gt;_(&lt;robot id&gt;_)&lt;filename&gt; format.
 */
public class KePlastRecipeTableExt2 extends KePlastRecipeTableExt {

  /**
   * Konstruktor.
   */
  public KePlastRecipeTableExt2() throws Exception {
    super();
  }

  /**
   * @see KePlastRecipeTableExt#createModelAndSorter()
   */
  protected void createModelAndSorter() {
    // This model places robot ID at index 1 and shifts the file columns to indices 2 to 5.
    dataModel = new KePlastRecipeTableModelExt2();
    sorter = new KePlastTableSorterExt2(dataModel);
  }

  /**
   * @see KePlastRecipeTableExt#changeLocale(Locale)
   */
  public void changeLocale(Locale locale) {
    // setColumnNames goes through the superclass first, so both the mold ID and robot ID headers
    // are set before they are read.
    setColumnNames();

    KePlastRecipeTableModelExt2 dataModelExt2 = (KePlastRecipeTableModelExt2) dataModel;
    String[] s = {
        dataModelExt2.getColumnName(dataModelExt2.COLUMN_MOLD_ID),
        dataModelExt2.getColumnName(dataModelExt2.COLUMN_ROBOT_ID),
        dataModelExt2.getColumnName(dataModelExt2.COLUMN_FILENAME),
        dataModelExt2.getColumnName(dataModelExt2.COLUMN_FILEDATE),
        dataModelExt2.getColumnName(dataModelExt2.COLUMN_FILESIZE),
        dataModelExt2.getColumnName(dataModelExt2.COLUMN_FILECOMMENT)
    };

    table.setHeaderValue(s);
  }

  /**
   * @see KePlastRecipeTableExt#setSelection(com.garravan.kemro.kv.widgets.table.KvTable)
   */
  protected void setSelection(KvTable lsm) {
    try {
      if (lsm.getSelectedRow() > -1) {
        selection.removeAllElements();

        Object[] obj = lsm.getSelectedObjects();

        KePlastRecipeTableModelExt2 dataModelExt2 = (KePlastRecipeTableModelExt2)dataModel;

        for (int i = 0; i < obj.length; i++) {
          int idx = ((TableDataSource) table.getModel()).indexOf((Object[]) obj[i]);
          String selectedFileName = sorter.getValueAt(idx, dataModelExt2.COLUMN_FILENAME) + ".xml";
          String moldID = getIDColumnValue(idx, dataModelExt2.COLUMN_MOLD_ID);
          // The robot ID is only used when a mold ID exists. Example: mold "42", robot "R1", name
          // "Part" gives "ID_42_R1_Part.xml"; mold "42" with no robot gives "ID_42_Part.xml"; no
          // mold gives "Part.xml" even if a robot ID is set.
          if (moldID != null && moldID.length() > 0) {
            String robotID = getIDColumnValue(idx, dataModelExt2.COLUMN_ROBOT_ID);
            if (robotID != null && robotID.length() > 0) {
              selectedFileName = robotID + "_" + selectedFileName;
            }
            selectedFileName = "ID_" + moldID + "_" + selectedFileName;
          }
          selection.addElement(selectedFileName);
        }
      }
    } catch (Exception ex) {
      Category.getInstance(getClass().getName()).debug(null, ex);
    }
  }

  /**
   * Set column header names.
   */
  protected void setColumnNames() {
    // The superclass sets the base names and the mold ID header; only the robot ID name is added
    // here.
    super.setColumnNames();

    KePlastRecipeTableModelExt2 dataModelExt2 = (KePlastRecipeTableModelExt2) dataModel;

    dataModel.setColumnName(dataModelExt2.COLUMN_ROBOT_ID,  MultiResourceBundle.getStringResource(RESOURCE, "RecipeTable.COLUMN_ROBOT_ID"));
  }


}
