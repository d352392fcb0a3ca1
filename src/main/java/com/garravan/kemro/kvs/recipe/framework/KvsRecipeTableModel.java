package com.garravan.kemro.kvs.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kvs.control.KServerFile;
import com.garravan.kemro.kvs.keplast.recipe.util.FileUtils;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.util.LanguageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 *	Represents Files in a driveroot in a table.
 *
 *	Columns:
 *		- Filename
 *		- Filedate
 *		- Filesize
 *		- Comment
 */
public class KvsRecipeTableModel extends KvAbstractTableModel {
	/** Log4J category logger */
	private static final Category 		CATEGORY =
							Category.getInstance(KvsRecipeTableModel.class.getName());

	// column numbers
	public int							COLUMN_COUNT		= 4;
	public int							COLUMN_FILENAME	    =  0;
	public int							COLUMN_FILEDATE     =  1;
	public int							COLUMN_FILESIZE	    =  2;
	public int							COLUMN_FILECOMMENT	=  3;

	private String						path;
	private String						sRecipeVarGroupName	=	null;			// filter for allowed files by var group name
	public int							datestyle			=	KvsDateFormat.GERMAN;		// dateformat

	protected String[] columnNames	=	new String[COLUMN_COUNT];			// columnNames
	private	Vector						data				=	new Vector();

	/**
	 *	Constructs an empty KvsRecipeTableModel
	 */
	public KvsRecipeTableModel() {
		this(null);
	}

	/**
	 *	Constructs a KvsRecipeTableModel with the given loadPath
	 */
	public KvsRecipeTableModel(String loadPath) {
		// Four empty header names match COLUMN_COUNT; real names are set later through
		// setColumnName.
		super(new String[] {"", "", "", ""} );
		path = loadPath;
		if (path != null) 	getFilesInLoadPath(path);
	}

	/**
	 *	Gets the number of rows
	 */
	public int getRowCount() {
		return (data.size());
	}

	/**
	 *	Gets the column names
	 */
	public java.lang.String getColumnName(int column) {
		// Out-of-range columns give null instead of throwing, but a negative column is not
		// guarded.
		return (column < columnNames.length)?columnNames[column]:null;
	}

	/**
   	 *	Sets the column names
   	 */
	public void setColumnName(int column, String name)
	{
		if (column < columnNames.length)	columnNames[column]	=	name;
	}

	/**
	 *	Returns the value at row and column
	 */
	public java.lang.Object getValueAt(int row, int column)
	{
		Object[] obj;
		obj = (Object[])data.elementAt(row);
		return obj[column];
	}

	/**
	 *	Needed to be TableDataSource
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
	}

	/**
	 *	Reloads the files of the load path
	 */
	public void refresh()
	{
		getFilesInLoadPath(path);
	}

	/**
	 *	Fill the model with rows holding the recipe files
	 *	of loadPath.
	 */
	private void getFilesInLoadPath(String spath)
	{
		writeBegin();
		try
		{
			// This checks the field path, not the spath argument; both are the same value whenever
			// refresh or the constructor call it.
			if (FileUtils.dirExists(path) == false)
			{
				// A missing directory empties the data without markContentChange, so listeners
				// only learn of it through writeFinish.
				data.removeAllElements();
				return;
			}
			File[]	loadDir	=	FileUtils.getChildren(spath, null);
			// fill data
			data.removeAllElements();
			if (loadDir != null)
			{
				try
				{
					// An exception on one file ends the loop, so the files after it are not
					// listed.
					for ( int i	=	0; i < loadDir.length; i++ )
					{
						File file = loadDir[i];
						StringBuffer sbRecCmt	=	new StringBuffer();
						if (file.isDirectory() == false
							&& isXML(file) == true
							&& isValidRecipe(file, sbRecCmt) == true)
						{
							addRow(createRow(file, sbRecCmt.toString()));
						}
					}
				}
				catch (Exception e)
				{
					CATEGORY.debug(null, e);
				}
			}
		}
		catch (Exception ex)
		{
			CATEGORY.debug(null, ex);
		}
		finally
		{
			writeFinish();
		}
	}

	/**
	 * Creates a row out of a file and the given comment
	 * @param file the file for the row
	 * @param comment arbitrary column of the row
	 * @return Object[] row
	 */
	protected Object[] createRow(File file, String comment)
	{
		Object[] row = new Object[COLUMN_COUNT];
		// filename
		row[COLUMN_FILENAME]	=	file.getName().substring(0, file.getName().length()-4);

		// filedate
		Date filedate = new Date();
		filedate.setTime(FileUtils.lastModified(file));
		// get locale
		Locale dateLocale = LanguageManager.sharedInstance().getDateLanguage().getLocale();
		// The date is formatted with the date language locale from the LanguageManager, not with
		// the datestyle field.
		row[COLUMN_FILEDATE]	=	String.valueOf(DateFormat
									.getDateTimeInstance(DateFormat.SHORT
									, DateFormat.SHORT
									, dateLocale).format(filedate));

		// filesize
		if (file.isFile() || file instanceof KServerFile)
		{
			String fileSize = Long.toString(FileUtils.getLength(file));
			row[COLUMN_FILESIZE] = fileSize;
		}
		else
		{
			row[COLUMN_FILESIZE] = "";
		}

		// comment
		row[COLUMN_FILECOMMENT]	=	comment;

		return row;
	}

	/**
	 * Sets a new loadPath.
	 */
	public void setPath(String loadPath)
	{
		path = loadPath;
	}

	public String getPath()
	{
		return path;
	}

	// ------------------- FormatPatternVarGroup filter part ------------------

	/**
	 * Checks whatever a file is a xml-file.
	 */
	private boolean isXML(File file)
	{
		// The ENGLISH locale keeps lowercasing independent of the default locale, so ".XML" also
		// matches.
		return (file.getName().toLowerCase(java.util.Locale.ENGLISH).endsWith(".xml") == true);
	}

	/**
	 * Set the name of the var group to use for filtering that files.
	 * @param sRecipeVarGroupName instance name of the pattern var group.
	 */
	public void setRecipeVarGroupName(String sRecipeVarGroupName)
	{
		this.sRecipeVarGroupName = sRecipeVarGroupName;
	}

	/**
	 * Get the name of the var group to use for filtering that files.
	 * @return	instance name of the pattern var group.
	 */
	public String getRecipeVarGroupName()
	{
		return sRecipeVarGroupName;
	}

	/**
	 * Checks whether the file contains the recipe var group and collects its comment.
	 * @param file	file where the var group definition has to be contained.
	 * @return	true if a recipe file was detected.
	 */
	private boolean isValidRecipe(File file, StringBuffer cmt)
	{
		// With no var group filter set, every XML file counts as a recipe and gets an empty
		// comment.
		if (sRecipeVarGroupName != null && !sRecipeVarGroupName.equals(""))
		{
			//Common case. Check the file content.
		    BufferedReader buffReader = null;
		    boolean bResult = false;
		    try
		    {
		    	buffReader = FileUtils.createBufferedReader(file);
		      	String line = buffReader.readLine();
		       	// The match is a plain text search for the exact tag with double quotes on one
		       	// line, not an XML parse; other spacing or quoting is not recognized.
		       	String sCompString	=	"<VarGroup Name=\"" + sRecipeVarGroupName + "\">";
		      	while(line != null)
		      	{
		      		if (line.indexOf("<Comment Text=\"") > -1)
		      		{
		      			// Every Comment line found before the var group tag is appended, so
		      			// several comments are joined with no separator.
		      			int idx1 =	line.indexOf("<Comment Text=\"") + "<Comment Text=\"".length();
						int idx2 =	line.indexOf("\" />", idx1);
						if (idx2 >= idx1)
						{
							String	comment	=	line.substring(idx1, idx2);
							cmt.append(comment);
						}
		      		}
					if (line.indexOf(sCompString) > -1)
		       		{
		       			bResult = true;
		       			// Reading stops at the first matching var group line, so comments after it
		       			// are not collected.
		       			break;
		       		}

		       		line = buffReader.readLine();
		       	}
		   	}
		   	catch (FileNotFoundException ex1)
		   	{
		   		CATEGORY.error("Could not find file for var group check: "
		   			+ file.getName());
		   	}
			catch (IOException ex2)
		   	{
		   		CATEGORY.error("Could not read file: " + file.getName());
			}
		   	catch (NetworkException ex2)
		   	{
		   		CATEGORY.error("Could not read file: " + file.getName());
			}

		    // The reader is closed on every path, including after a read error.
		    if (buffReader != null)
		   	{
		   		try
		   		{
		   			buffReader.close();
		   		}
		   		catch (IOException ignore){}
		   	}

       		return bResult;
	    }
	    else
	    {
    		return true;
    	}
    }

	/**
	 * Adds a new Item at the index i.
	 * @param obj	a Object[] to add
	 * @param i		index where the Object sould be added
	 */
	public void addRowAt(Object[] obj, int i)
	{
		data.insertElementAt(obj, i);
		markContentChange();
	}

	/**
	 * Adds a new Item at the end.
	 * @param obj	a Object[] to add
	 */
	public void addRow(Object[] obj)
	{
		data.addElement(obj);
		markContentChange();
	}

	/**
	 * Remove an Item at index i.
	 * @param i the index where the item should be removed.
	 */
	public void removeRowAt(int i)
	{
		data.removeElementAt(i);
		markContentChange();
	}

	/**
	 * Clears the list from all items.
	 */
	public void removeAll()
	{
		data.removeAllElements();
		markContentChange();
	}

	/**
	 * Returns the item at index i.
	 * @return Object[].
	 */
	public Object[] getRowAt(int i)
	{
		return (Object[])data.elementAt(i);
	}

	/**
	 * Returns the index of the item.
	 * @param obj	the item to get the info.
	 */
	public int indexOf(Object[] obj)
	{
		return data.indexOf(obj);
	}
}
