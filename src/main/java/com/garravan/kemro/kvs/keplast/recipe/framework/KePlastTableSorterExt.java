package com.garravan.kemro.kvs.keplast.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTableModel;
import com.garravan.kemro.kvs.recipe.framework.TableSorter;
import com.garravan.util.LanguageManager;

import java.text.DateFormat;
import java.util.Date;

/**
 * Provides a special sorting capability for dates and file sizes used in recipe tables; all other columns are compared as strings.
 */
public class KePlastTableSorterExt extends TableSorter {


  /**
   * Constructor.
   * @param dataModel
   */
  public KePlastTableSorterExt(KvsRecipeTableModel dataModel) {
    super(dataModel);
    CAT = Category.getInstance(this.getClass().getName());
  }

  /**
   * @see TableSorter#compareRowsByColumn(int, int, int)
   */
  public int compareRowsByColumn(int row1, int row2, int column) {
    // check for correct model type
    final KePlastRecipeTableModelExt data;
    // The column indices are read from the model, so another model type cannot be compared and is
    // treated as equal.
    if (model instanceof KePlastRecipeTableModelExt) {
      data = (KePlastRecipeTableModelExt) model;
    } else {
      CAT.error("Comparing rows failed! Model type must be an instance of KePlastRecipeTableModelExt.");
      return 0;
    }

    Object o1 = data.getValueAt(row1, column);
    Object o2 = data.getValueAt(row2, column);

    // If both values are null
    if (o1 == null && o2 == null) {
      return 0;
    } else if (o1 == null) { // Define null less than everything
      return -1;
    } else if (o2 == null) {
      return 1;
    } else {
      // check value datatype
      if (column == data.COLUMN_FILEDATE) {	// compare any dates
        long n1 = 0;
        long n2 = 0;

        try {
          // Parses with the same short format and locale used in createRow; a locale change
          // between formatting and sorting can make parsing fail.
          Date d1 = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, LanguageManager.sharedInstance().getDateLanguage().getLocale()).parse((String) data.getValueAt(row1, column));
          n1 = d1.getTime();
          Date d2 = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, LanguageManager.sharedInstance().getDateLanguage().getLocale()).parse((String) data.getValueAt(row2, column));
          n2 = d2.getTime();
        } catch (Exception ex) {
          // On a parse failure the affected value stays at 0, so it sorts as the earliest date.
          CAT.debug(null, ex);
        }

        if (n1 < n2) {
          return -1;
        } else if (n1 > n2) {
          return 1;
        } else {
          return 0;
        }
      } else if (column == data.COLUMN_FILESIZE) {	// compare any file sizes
        // Throws NumberFormatException for the empty size string given to directories.
        long n1 = Long.parseLong((String) data.getValueAt(row1, column));
        long n2 = Long.parseLong((String) data.getValueAt(row2, column));

        if (n1 < n2) {
          return -1;
        } else if (n1 > n2) {
          return 1;
        } else {
          return 0;
        }
      } else {	// default - compare all other columns as strings
        // IDTextItem cells are compared by their toString() output; the comparison is
        // case-sensitive.
        Object v1 = data.getValueAt(row1, column);
        String s1 = v1.toString();
        Object v2 = data.getValueAt(row2, column);
        String s2 = v2.toString();
        int result = s1.compareTo(s2);
        if (result < 0) {
          return -1;
        } else if (result > 0) {
          return 1;
        } else {
          return 0;
        }
      }
    }
  }

  protected static Category CAT;
}
