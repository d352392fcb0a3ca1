package com.garravan.kemro.kvs.keplast.tig.dataset;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.AbstractVarTextListDataModel;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.LanguageManager;

import java.text.DateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Class DataSetTableModel<br>
 *
 *
 */
public class DataSetTableModel
	extends AbstractVarTextListDataModel
{

	/**
	 * Set only after the super constructor returns, so list changes fired while the superclass is
	 * still being built are ignored.
	 */
	private boolean mInitDone = false;
	public KvDefaultTableModel tableModel = new KvDefaultTableModel ( new String[] { "", "" }, null, new int[]{ 400, 280 });

	/**
	 * standard empty constructor
	 */
	public DataSetTableModel()
	{
		super(	"TIG.sv_TIGHmi.dataSet.bDataSetListChanged", 
				"TIG.sv_TIGHmi.dataSet.iDataSetListLength", 
				"TIG.sv_TIG.dataSet.yDataSetList",
				new String[]{"sName", "dDT"} );
		
		// The flag must be set before this call, otherwise listChanged returns without building
		// the table.
		mInitDone = true;
		listChanged();

	}
	
	/**
	 * Ignores list changes until initialization is done
	 */
	public void listChanged()
	{
		// Field initializers run after the super constructor, so during super construction this
		// flag is still false.
		if ( !mInitDone ) return;
		
		super.listChanged();

	}
	
	/**
	 * Overwritten AbstractVarTextListDataModel.buildModel(Vector[])<br>
	 * Formats a given date and adds to displayed textlist<br>
	 * @param _listOfKVariables
	 */
	protected void buildModel( Vector[] _listOfKVariables )
	{
		
		tableModel.removeAll();
		
		String[] s = null;
		KVariable kVar = null;
		// Every column list is taken to have the same length as the first one; a shorter list
		// throws at elementAt.
		for ( int i = 0; i < _listOfKVariables[0].size(); i++)
		{
			s = new String[ _listOfKVariables.length ];
			
			// go thru each kvar list
			for (int k = 0; k < _listOfKVariables.length; k++)
			{
				kVar = (KVariable)_listOfKVariables[k].elementAt(i);

				// variable containing string value
				if ( k%2 == 0 )
				{
					s[k] = kVar.getStringValue();
				}
				else
				{
					try
					{
						// The format is created per cell from the current language, so a language
						// switch followed by a rebuild shows dates in the new locale.
						DateFormat df = DateFormat.getDateTimeInstance (DateFormat.MEDIUM, DateFormat.MEDIUM, LanguageManager.sharedInstance().getLanguage().getLocale());
						s[k] = df.format(kVar.getDateValue());
					}
					catch (VartypeException ex)
					{
						// On a type error the cell stays null and the row is still added.
						ex.printStackTrace();
					}
				}
			}
			
			tableModel.addRow( s );
		}
		
		// refresh
		((KvAbstractTableModel)tableModel).fireContentsChanged();		
	}
	
	/**
	 * Method checks if the parameter string exists in the table model
	 * @param _s	string to check
	 * @return true if exists, false if not
	 */
	public boolean exists(String _s)
	{
		// go thru table model
		for( int i=0; i<tableModel.getRowCount(); i++ )
		{
			// Compares against the name column only; a null argument throws.
			String tmpRowName = (String)tableModel.getRowAt( i )[0];
			if( _s.equalsIgnoreCase( tmpRowName ))
				return true;
		}
		
		return false;
	}
	
	/**
	 * change language
	 * @param res bundle
	 */
	public void changeLocale( ResourceBundle res )
	{
		((KvAbstractTableModel)tableModel).setTableHeader ( new Object[] { res.getString("DS_COL0"), res.getString("DS_COL1") });
		// Rebuild so the date cells are formatted again for the new language.
		rebuildModel();
	}
	
}
