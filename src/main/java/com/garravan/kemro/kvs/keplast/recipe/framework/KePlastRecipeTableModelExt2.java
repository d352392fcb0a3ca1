package com.garravan.kemro.kvs.keplast.recipe.framework;

import com.garravan.kemro.kvs.keplast.recipe.util.FileUtils;

import espial.datasource.table.DefaultTableColumn;

import java.io.File;

/**
 * Implements the data model needed for KePlast recipe tables. Adds the mold ID column and the robot ID column.
 */
public class KePlastRecipeTableModelExt2 extends KePlastRecipeTableModelExt {

  /**
   * Constructor.
   */
  public KePlastRecipeTableModelExt2() {
    this(null);
  }

  /**
   * Constructor.
   * @param loadPath
   */
  public KePlastRecipeTableModelExt2(String loadPath) {
    super(loadPath);

    // Runs after the parent constructor, so all indices shift once more to make room for the robot
    // ID at 1.
    COLUMN_COUNT = 6;
    super.COLUMN_MOLD_ID = 0;
    COLUMN_ROBOT_ID = 1;
    COLUMN_FILENAME = 2;
    COLUMN_FILEDATE = 3;
    COLUMN_FILESIZE = 4;
    COLUMN_FILECOMMENT = 5;

    /**
     * column for ids - column name is empty because name will be set in KePlastRecipeTableExt2
     */
    DefaultTableColumn robotIDCol = new DefaultTableColumn();
    robotIDCol.setHeader("");
    // Inserted after the parent's mold ID column at 0, so it lands at index 1.
    this.insertTableColumn(robotIDCol, COLUMN_ROBOT_ID);

    // Recreated at the new size; the array allocated by the parent constructor is too small for
    // six columns.
    columnNames = new String[COLUMN_COUNT];
  }

  /**
   * @see KePlastRecipeTableModelExt#createRow(File, String)
   */
  protected Object[] createRow(File file, String comment) {
    Object[] row = super.createRow(file, comment);

    String fileName = file.getName().substring(0, file.getName().length() - 4);

    // Overwrites the parent's value, removing the robot ID prefix now that it has its own column.
    row[COLUMN_FILENAME] = FileUtils.getFileNameSuffix(fileName);
    IDTextItem robotIDItem = new IDTextItem(FileUtils.getRobotID(fileName));
    row[COLUMN_ROBOT_ID] = robotIDItem;

    return row;
  }

  public int COLUMN_ROBOT_ID;
}
