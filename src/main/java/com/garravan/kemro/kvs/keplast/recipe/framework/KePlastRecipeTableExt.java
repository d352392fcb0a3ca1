/*
 * Shows recipe files in a table with a mold ID column ahead of the file name, date, size and
 * comment columns, and turns the selected rows back into XML file names. createModelAndSorter
 * installs the extended model and its sorter, setColumnNames adds the localized mold ID header,
 * and changeLocale pushes all five headers to the widget. setSelection rebuilds the selection from
 * the selected rows, using getIDColumnValue to read the mold ID cell whether it holds an
 * IDTextItem or a plain String.
 */
package com.garravan.kemro.kvs.keplast.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTable;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTableModel;
import com.garravan.util.MultiResourceBundle;

import espial.datasource.table.TableDataSource;

import java.util.Locale;

/**
 * Implements functions necessary for KePlast recipe tables.
 */
public class KePlastRecipeTableExt extends KvsRecipeTable {

  /**
   * Constructor.
   * @throws Exception some exception
   */
  public KePlastRecipeTableExt() throws Exception {
    super();
  }

  /**
   * @see KvsRecipeTable#createModelAndSorter()
   */
  protected void createModelAndSorter() {
    // The model is created first because the sorter is built around it.
    dataModel = new KePlastRecipeTableModelExt();
    sorter = new KePlastTableSorterExt(dataModel);
  }

  /**
   * @see KvsRecipeTable#changeLocale(Locale)
   */
  public void changeLocale(Locale locale) {
    // Header names are refreshed before they are read below, so the array holds the current
    // locale's texts.
    setColumnNames();

    KePlastRecipeTableModelExt dataModelExt = (KePlastRecipeTableModelExt) dataModel;
    // Entries follow the model's column order 0 to 4: mold ID, file name, date, size, comment.
    String[] s = {
        ((KvsRecipeTableModel) dataModelExt).getColumnName(dataModelExt.COLUMN_MOLD_ID),
        dataModelExt.getColumnName(dataModelExt.COLUMN_FILENAME),
        dataModelExt.getColumnName(dataModelExt.COLUMN_FILEDATE),
        dataModelExt.getColumnName(dataModelExt.COLUMN_FILESIZE),
        dataModelExt.getColumnName(dataModelExt.COLUMN_FILECOMMENT)
    };

    table.setHeaderValue(s);
  }

  /**
   * @see KvsRecipeTable#setSelection(com.garravan.kemro.kv.widgets.table.KvTable)
   */
  protected void setSelection(KvTable lsm) {
    try {
      // With no selected row (-1), the previous selection is left as it was.
      if (lsm.getSelectedRow() > -1) {
        selection.removeAllElements();

        Object[] obj = lsm.getSelectedObjects();

        KePlastRecipeTableModelExt dataModelExt = (KePlastRecipeTableModelExt)dataModel;

        for (int i = 0; i < obj.length; i++) {
          // Each selected object is a row array; indexOf maps it back to its row index, which is
          // then used to read the sorter.
          int idx = ((TableDataSource) table.getModel()).indexOf((Object[]) obj[i]);
          // For example, file name "Part" with mold ID "42" becomes "Part.xml", then
          // "ID_42_Part.xml" below; an empty or null mold ID leaves "Part.xml".
          String selectedFileName = sorter.getValueAt(idx, dataModelExt.COLUMN_FILENAME) + ".xml";
          String moldID = getIDColumnValue(idx, dataModelExt.COLUMN_MOLD_ID);
          if (moldID != null && moldID.length() > 0) {
            selectedFileName = "ID_" + moldID + "_" + selectedFileName;
          }
          selection.addElement(selectedFileName);
        }
      }
    } catch (Exception ex) {
      // Any failure is only logged at debug level, so the selection may hold just the rows handled
      // before the error.
      Category.getInstance(getClass().getName()).debug(null, ex);
    }
  }

  /**
   * @see KvsRecipeTable#setColumnNames()
   */
  protected void setColumnNames() {
    super.setColumnNames();

    KePlastRecipeTableModelExt dataModelExt = (KePlastRecipeTableModelExt) dataModel;

    dataModel.setColumnName(dataModelExt.COLUMN_MOLD_ID,  MultiResourceBundle.getStringResource(RESOURCE, "RecipeTable.COLUMN_MOLD_ID"));
  }

  /**
   * Provides access to column entries which are of type {@link IDTextItem}.
   * @param rowIdx row to be checked
   * @param colIdx column to be checked
   * @return the value of the IDTextItem or null
   */
  protected String getIDColumnValue(int rowIdx, int colIdx) {
    // Values of any other type, including null, give a null result.
    Object tmpValue = sorter.getValueAt(rowIdx, colIdx);
    String colValue = null;

    if (tmpValue instanceof IDTextItem) {
      colValue = ((IDTextItem)tmpValue).getName();
    } else if (tmpValue instanceof String) {
      colValue = (String)tmpValue;
    }

    return colValue;
  }


}
