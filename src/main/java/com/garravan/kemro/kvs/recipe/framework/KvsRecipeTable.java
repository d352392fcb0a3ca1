/*
 * Shows the recipe files of a directory in a sortable table panel and tracks which files are
 * selected. A KvsRecipeTableModel supplies the rows, and a TableSorter wraps it, acts as the
 * KvTable's model and sorts on header clicks. Selection events and sorter content changes both
 * rebuild the selection vector of file names that getSelection hands out.
 */
package com.garravan.kemro.kvs.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.util.MultiResourceBundle;

import espial.datasource.DataSource;
import espial.datasource.DataSourceListener;
import espial.datasource.table.TableDataSource;

import java.awt.BorderLayout;
import java.util.Locale;
import java.util.Vector;

 /**
 * Represents Files in a driveroot in a table.
 *
 * Columns:
 *     - Filename
 *     - Filedate
 *     - Filesize
 *     - Comment
 */
public class KvsRecipeTable extends KvPanel
							implements DataSourceListener {

	protected KvTable 						table;
	protected KvsRecipeTableModel 			dataModel;
	protected TableSorter 					sorter;

	BorderLayout 							borderLayout1	= 	new BorderLayout();
	KvScrollPanel 							scrollPane;
	/**
	 * Holds file names with ".xml" appended; getSelection returns this same instance, so its
	 * contents change whenever the selection is rebuilt.
	 */
	protected Vector						selection			=	new Vector();

	protected String 						RESOURCE 			= 	"com.garravan.kemro.kvs.recipe.framework.text.recipeTexts";

	public KvsRecipeTable() throws Exception
	{
		table = new KvTable();
		createModelAndSorter();
		jbInit();
	}

	/**
	 * Overridable hook called from the constructor before jbInit; an override must assign both
	 * dataModel and sorter.
	 */
	protected  void createModelAndSorter()
	{
		dataModel = new KvsRecipeTableModel();
		sorter = new TableSorter(dataModel);
	}

	private void jbInit()
	{
		this.setLayout(borderLayout1);
		sorter.addMouseListenerToHeaderInTable(table);
		// The table shows the sorter's order, so row indexes taken from the table are sorter
		// indexes, not model indexes.
		table.setModel(sorter);

		sorter.addDataSourceListener(this);
		table.addTableSelectionListener(new KvTableSelectionListenerInterface()
			{
				public void valueChanged(KvTableSelectionEvent e)
				{
					KvTable	lsm	=	(KvTable)e.getSource();
					setSelection(lsm);
				}
			});

		scrollPane = table.getScrollPanel();
		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Sets preferred column widths
	 */
	public void setPreferredWidths(int[] colWidth)
	{
		table.setPreferredWidths(colWidth);
	}

	/**
	 * Returns the selection
	 */
	public Vector getSelection() throws Exception
	{
		// An empty selection is reported by throwing NoSelectionException rather than by returning
		// an empty vector.
		if (selection.size() == 0) throw new NoSelectionException();
		return selection;
	}

	/**
	 * Reloads the model, clears the selection and sorts again
	 */
	public void refresh()
	{
		// Rows are reloaded first, then the table selection and the name vector are both cleared
		// so no stale names survive, and the new rows are sorted last.
		dataModel.refresh();
		table.clearSelection();
		selection.removeAllElements();
		sorter.sort(sorter);
	}

	/**
	 * Tries to find searchString adn selects in table.
	 */
	public void find(String searchString) throws Exception
	{
		// find yields -1 for no match; for example, searching for "ABC" with no match throws "ABC
		// not found" and leaves the current selection untouched.
		int i = sorter.find(searchString);
		if (i != -1)
		{
			table.clearSelection();
			table.selectRow(i);
		} else
		{
 	           throw new Exception( searchString + " not found");
 	    };
	}

	/**
	 * Performs all necessary steps to display the table in a different language.
	 * @param locale The new Locale to activate.
	 */
	public void changeLocale(Locale locale)
	{
		// Titles are fetched anew from the bundle RESOURCE first, then handed to the header in
		// filename, date, size, comment order.
		setColumnNames();
		String[] s = {dataModel.getColumnName(dataModel.COLUMN_FILENAME),
					  dataModel.getColumnName(dataModel.COLUMN_FILEDATE),
					  dataModel.getColumnName(dataModel.COLUMN_FILESIZE),
					  dataModel.getColumnName(dataModel.COLUMN_FILECOMMENT)
					};
		table.setHeaderValue(s);
	}

	protected void setColumnNames()
	{
		dataModel.setColumnName(dataModel.COLUMN_FILENAME,
			MultiResourceBundle.getStringResource( RESOURCE, "RecipeTable.COLUMN_FILENAME" )  );
		dataModel.setColumnName(dataModel.COLUMN_FILEDATE,
			MultiResourceBundle.getStringResource( RESOURCE, "RecipeTable.COLUMN_FILEDATE" )  );
		dataModel.setColumnName(dataModel.COLUMN_FILESIZE,
			MultiResourceBundle.getStringResource( RESOURCE, "RecipeTable.COLUMN_FILESIZE" )  );
		dataModel.setColumnName(dataModel.COLUMN_FILECOMMENT,
			MultiResourceBundle.getStringResource( RESOURCE, "RecipeTable.COLUMN_FILECOMMENT" )  );
	}

	/**
     * Depending on the selections this methods sets the members.
     */
    protected void setSelection(KvTable lsm)
	{
		try
		{
			if (lsm.getSelectedRow()>-1)
			{
                selection.removeAllElements();
                Object[] obj;
                obj = (Object[])lsm.getSelectedObjects();

               	for (int i=0; i < obj.length; i++)
               	{
                    int idx = (( TableDataSource )table.getModel() )
                   		.indexOf((Object[])obj[i]);
                   	// The model strips the last four characters of each file name, so they are
                   	// added back here; for example, the row "Mold1" from Mold1.xml becomes
                   	// "Mold1.xml".
                   	selection.addElement( sorter.getValueAt(idx, dataModel.COLUMN_FILENAME) + ".xml");
                }
            }
        } catch (Exception ex)
        {
        	// A failure partway through the loop is only logged at debug level and leaves a partly
        	// filled selection.
        	Category.getInstance(KvsRecipeTable.class.getName()).debug(null, ex);
        }
	}

	public void setDateStyle(int style)
	{
		dataModel.datestyle = style;
		refresh();
	}

	public void contentsChanged(int i, DataSource datasource)
	{
		// Called when the sorter's contents change; the selection is rebuilt because rows may have
		// moved or disappeared.
		setSelection(table);
		validate();
	}

    public void dataRemoved(Object obj, DataSource datasource)
    {
    }

	public void addTableSelectionListener(KvTableSelectionListenerInterface listener)
	{
		table.addTableSelectionListener(listener);
	}

	public void removeTableSelectionListener(KvTableSelectionListenerInterface listener)
	{
		table.removeTableSelectionListener(listener);
	}

	/**
     * Sets the name of the bundle to use
     */
    public void setResourceBundle(String bundleName)
	{
		// Takes effect at the next changeLocale, which rereads the column titles.
		RESOURCE = bundleName;
	}

	/**
     * Gets the table the TableListComponent is using.
     */
	public KvTable getTable()
	{
		return table;
	}

	/**
     * Gets the model the TableListComponent is using.
     */
	public KvsRecipeTableModel getTableModel()
	{
		return dataModel;
	}
}
