package com.garravan.kemro.kvs.keplast.recipe.framework;

import com.garravan.kemro.kvs.keplast.recipe.util.FileUtils;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTableModel;
import com.garravan.util.LanguageManager;

import espial.datasource.table.DefaultTableColumn;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Implements the data model needed for KePlast recipe tables. Adds the mold ID column.
 */
public class KePlastRecipeTableModelExt extends KvsRecipeTableModel {

  /**
   * Constructor.
   */
  public KePlastRecipeTableModelExt() {
    this(null);
  }

  /**
   * Constructor.
   * @param loadPath
   */
  public KePlastRecipeTableModelExt(String loadPath) {
    super(loadPath);

    // These indices replace the base layout; the new mold ID column shifts every base column up by
    // one.
    super.COLUMN_COUNT = 5;
    COLUMN_MOLD_ID = 0;
    super.COLUMN_FILENAME = 1;
    super.COLUMN_FILEDATE = 2;
    super.COLUMN_FILESIZE = 3;
    super.COLUMN_FILECOMMENT = 4;

    /**
     * column for ids - column name is empty because name will be set in KePlastRecipeTableExt
     */
    DefaultTableColumn moldIDCol = new DefaultTableColumn();
    // Left blank here; the table sets the real header in setColumnNames.
    moldIDCol.setHeader("");
    this.insertTableColumn(moldIDCol, 0);

    // Sized after COLUMN_COUNT changes so that every column, including mold ID, gets a name slot.
    columnNames = new String[super.COLUMN_COUNT];
  }

  /**
   * @see KvsRecipeTableModel#createRow(File, String)
   */
  protected Object[] createRow(File file, String comment) {
    Object[] row = new Object[super.COLUMN_COUNT];

    // Strips the last four characters, assuming a four-character extension such as ".xml"; a name
    // shorter than four characters throws.
    String fileName = file.getName().substring(0, file.getName().length() - 4);

    IDTextItem moldIDItem = new IDTextItem(FileUtils.getMoldID(fileName));
    row[COLUMN_MOLD_ID] = moldIDItem;

    String robotID = FileUtils.getRobotID(fileName);
    if (robotID != null && robotID.length() > 0) {
      // Without a separate robot ID column, the robot ID stays part of the displayed file name,
      // e.g. "3_part".
      row[super.COLUMN_FILENAME] = robotID + "_" + FileUtils.getFileNameSuffix(fileName);
    } else {
      row[super.COLUMN_FILENAME] = FileUtils.getFileNameSuffix(fileName);
    }

    // set file date
    Date filedate = new Date();
    filedate.setTime(file.lastModified());
    // Stored as a formatted string; the sorter parses it back with the same short style and
    // locale.
    row[super.COLUMN_FILEDATE] = String.valueOf(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, LanguageManager.sharedInstance().getDateLanguage().getLocale()).format(filedate));

    // set file size if the file is not a directory
    if (file.isFile()) {
      row[super.COLUMN_FILESIZE] = Long.toString(file.length());
    } else {
      // Directories get an empty size string, which Long.parseLong in the sorter cannot parse.
      row[super.COLUMN_FILESIZE] = "";
    }

    row[super.COLUMN_FILECOMMENT] = comment;

    return row;
  }

  public int COLUMN_MOLD_ID;
}
