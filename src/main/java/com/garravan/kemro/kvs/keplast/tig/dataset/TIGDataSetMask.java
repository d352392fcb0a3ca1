/*
 * Builds the data set screen: a table over a DataSetTableModel shown through the given scroll
 * panel, with Load, Save and Save as command buttons from TIGDataSetCommands along the bottom.
 * Selecting a row enables Load, and any change event from the commands enables Save. changeLocale
 * refreshes the column headers and the button texts.
 */
package com.garravan.kemro.kvs.keplast.tig.dataset;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.keplast.tig.TIGButtonPanel;
import com.garravan.kemro.kvs.keplast.tig.command.KvTIGCmdButton;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;

import java.awt.BorderLayout;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class TIGDataSetMask<br>
 *
 */
public class TIGDataSetMask
	extends KvPanel
{
	private static String BASE_NAME= "com.garravan.kemro.kvs.recipe.text.kvsRecipeMaskTx";
	// ui components
	private KvTable table				= null;
	private DataSetTableModel model		= null;
	private TIGDataSetCommands tigCmds	= null;
	private KvTIGCmdButton btnLoad 		= null;
	private KvTIGCmdButton btnSave 		= null;
	private KvTIGCmdButton btnSaveAs 	= null;
	
	private ButtonPanel buttonPanel		= null;

	/**
	 * class constructor
	 */
	public TIGDataSetMask( KvScrollPanel _stp )
	{
		// create table
		table	 = new KvTable();
		
		// create model
		model	 = new DataSetTableModel();
		
		// create commands
		tigCmds  = new TIGDataSetCommands( table, model );
		// Every event is cast to DSChangeEvent, so the commands must fire only that type or this
		// listener throws ClassCastException; Save is enabled whatever the change id.
		tigCmds.addChangedListener( new KChangeListener(){
			public void stateChanged( KChangeEvent _ce )
			{
				DSChangeEvent cE = (DSChangeEvent)_ce;
				// btnSave is only assigned by ButtonPanel further down this constructor, so no
				// change event may arrive before the buttons exist.
				btnSave.setEnabled( true );				
			}
		} );
		
		// setting up table
		table.addTableSelectionListener( new KvTableSelectionListenerInterface()
		{
			// A first index below zero is taken as no selection and disables Load.
			public void valueChanged( KvTableSelectionEvent _slse )
			{
				// enable load button
				btnLoad.setEnabled( ((KvListSelectionEvent)_slse).getFirstIndex() >= 0 ); 
			}
		});
		
		// set model to table
		table.setModel( model.tableModel );
			
		// dependencies
		table.setScrollPane( _stp );
		// The table becomes the scroll panel's view and the scroll panel is added to this panel,
		// so the table is shown only through _stp.
		_stp.setView( table );		
		this.add( _stp );
		
		// create buttons
		buttonPanel = new ButtonPanel( this );
		// ButtonPanel reads owner.tigCmds and fills btnLoad, btnSave and btnSaveAs, so it must be
		// built after the commands exist and before the listeners above can fire.
		this.add( buttonPanel, BorderLayout.SOUTH );
		
	}
	

	/**
	 * Column headers come from the TIGTexts bundle for loc, while the button texts come from the
	 * passed recipeTexts. The three texts are listed in the order the buttons were added: Load,
	 * Save, Save as.
	 */
	public void changeLocale(Locale loc, ResourceBundle recipeTexts)
	{
		ResourceBundle texts = ResourceBundle.getBundle("com.garravan.kemro.kvs.keplast.tig.TIGTexts", loc);
		model.changeLocale( texts );
		buttonPanel.setButtonTexts(new String[]{
			recipeTexts.getString("btnLoad.setText"),
			recipeTexts.getString("btnSave.setText"),
			recipeTexts.getString("btnSaveAs.setText")
		});	
	}

	
	/**
	 * Class ButtonPanel<br>
	 * Provides the panels control buttons.
	 *
	 *
	 */
	private static class ButtonPanel extends TIGButtonPanel
	{
		final TIGDataSetMask owner;
		
		/**
		 * Adds the three command buttons and stores each in the owner's fields. Save and Load
		 * start disabled until a change event or a row selection enables them.
		 */
		public ButtonPanel( TIGDataSetMask owner )
		{
			this.owner = owner;
			
			KvButton btn = null;
			
			// add command buttons
			// 1. Load
			add( (btn = new KvTIGCmdButton( owner.tigCmds.cmdLoad )) );
			owner.btnLoad = (KvTIGCmdButton)btn;
			// 2. Save
			add( (btn = new KvTIGCmdButton( owner.tigCmds.cmdSave )) );
			owner.btnSave = (KvTIGCmdButton)btn;
			// 3. Save as
			add( (btn = new KvTIGCmdButton( owner.tigCmds.cmdSaveAs )) );
			owner.btnSaveAs = (KvTIGCmdButton)btn;
			
			// deactivate at first
			owner.btnSave.setEnabled( false );
			owner.btnLoad.setEnabled( false );
			
			// adding empty buttons
			for ( int i=0; i<3; i++ )
			{
				// Three blank buttons follow the command buttons in the panel.
				btn = new KvButton();
				add( btn );
			}
		}
	}
	
}
