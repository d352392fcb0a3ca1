package com.garravan.kemro.kvs.recipe.framework;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kvs.keplast.recipe.framework.KePlastTableSorterExt;
import com.garravan.kemro.kvs.keplast.recipe.framework.KePlastTableSorterExt2;

import espial.datasource.DataSource;
import espial.datasource.DataSourceImpl;
import espial.datasource.DataSourceListener;
import espial.datasource.table.DefaultTableColumn;

/**
 *
 *  A implementation of TableMapModel to support KePlast
 */
public class TableMap extends KvAbstractTableModel
					  implements DataSourceListener
{
    /**
     * The wrapped table model.
     */
	public KvAbstractTableModel model;

    /**
     * Creates the map; KePlast sorters get additional leading columns.
     */
	public TableMap()
	{
		super(new String[]{"", "", "", ""} );

		// The subclass checks run in the base constructor; KePlastTableSorterExt gets one extra
		// leading column and KePlastTableSorterExt2 a second one at index 1.
		if (this instanceof KePlastTableSorterExt)
		{
			DefaultTableColumn tc = new DefaultTableColumn();
			tc.setHeader("");
			insertTableColumn(tc, 0);

			if (this instanceof KePlastTableSorterExt2)
			{
				DefaultTableColumn tc2 = new DefaultTableColumn();
				tc2.setHeader("");
				insertTableColumn(tc2, 1);
			}
		}
	}

	/**
     * Gets the Model
     */
	public KvAbstractTableModel getModel()
	{
		return model;
	}

    /**
     * Sets a new model and registers thiss as listener.
     */
    public void setModel(KvAbstractTableModel model)
	{
        this.model = model;
        ((DataSourceImpl)model).addDataSourceListener(this);
	}

	public void addRowAt(Object[] obj, int i)
	{
		model.addRowAt(obj, i);
	}

	public void addRow(Object[] obj)
	{
		model.addRow(obj);
	}

	public void removeRowAt(int i)
	{
		model.removeRowAt(i);
	}

	public void removeAll()
	{
		model.removeAll();
	}

	public int getRowCount()
	{
		// All row access is delegated, so it throws a NullPointerException until setModel has been
		// called.
		return model.getRowCount();
	}

	public Object[] getRowAt(int i)
	{
		return model.getRowAt(i);
	}

	public int indexOf(Object[] obj)
	{
		return model.indexOf(obj);
	}

	/**
     * Needed to supply the table with data
     */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return model.getValueAt(rowIndex, columnIndex);
	}

	/**
     * Forwards the value to the wrapped model
     */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		model.setValueAt(aValue, rowIndex, columnIndex);
	}

	/**
     * Notifies this Model about changed contents.
     */
    public void contentsChanged(int min, DataSource source)
    {
		// Notify the listening ListContentComponents.
		fireContentsChanged();
 	}

    /**
     * Method called when data was removed.
     */
    public void dataRemoved(Object value, DataSource source)
    {
       	fireDataRemovedEvent(value);
    }
}
