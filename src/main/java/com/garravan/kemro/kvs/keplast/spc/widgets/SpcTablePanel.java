/*
 * Shows one SPC table model in two side-by-side tables: a fixed left table that keeps columns 0
 * and 1 (number and date) and a scrolling right table with the remaining columns. A selection in
 * either table is mirrored into the other, and the right pane's vertical scrollbar also drives the
 * left pane so rows stay aligned. Model change events scroll to the newest row unless the mask is
 * on hold, split column visibility between the tables, balance scrollbar space with the mask's
 * statistic panel and switch the "delete" menu. setModel must run before stateChanged, which
 * rebuilds the headers with unit texts when the unit mode changes.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.keplast.spc.SpcMask;
import com.garravan.kemro.kvs.keplast.spc.model.SpcTableModel;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcTableItem;
import com.garravan.kemro.kvs.keplast.spc.widgets.scroll.SpcScrollPanel;
import com.garravan.kemro.kvs.keplast.spc.widgets.scroll.SpcScrollPanelBarsInvisible;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.widgets.KvsToolTipTable;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.UnitChangedListener;
import com.garravan.keplast.widgets.Separator;
import com.garravan.util.KChangeEvent;

import espial.datasource.DataSource;
import espial.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Locale;
import java.util.Vector;

public class SpcTablePanel extends KvPanel implements UnitChangedListener
{

    public static final Font TABLE_HEADER_FONT = KvConstants.FONT11;
    /**
     * Used as the horizontal cell inset of both tables.
     */
    public static final int H_GAP = 5;

    /**
     * Used as the second size argument of the separator between the two tables.
     */
    public static final int ROW_GAP = 10;

    private static Category CAT = Category.getInstance(SpcTablePanel.class.getName());

    private KvsToolTipTable m_tableLeft;
    SpcScrollPanelBarsInvisible m_scrollPaneLeft;
    private KvsToolTipTable m_tableRight;
    SpcScrollPanel m_scrollPaneRight;
    private SpcMask m_mask;
    private SpcTableModel m_model;
    /**
     * Last vertical scrollbar state seen, so the statistic panel is adjusted only when that state
     * flips.
     */
    private boolean m_oldVScrollbarShowing = false;
    /**
     * Set while one table selects a row in the other, so the other table's listener does not
     * mirror the selection back again.
     */
    private boolean m_lockSelect = false;
    
	public SpcTablePanel(SpcMask mask)
    {
		  super();
		
          setLayout(new BorderLayout());
          setBorder(new KvEtchedBorder());
		
          m_mask = mask;

          m_tableRight = createTable();
          m_scrollPaneRight = new SpcScrollPanel();
          m_scrollPaneRight.setView(m_tableRight);        
          m_tableRight.setScrollPane(m_scrollPaneRight);
          
          // m_tableLeft is still null at this point; the listener reads it only when a selection
          // event arrives, which has to come after the left table is created below.
          m_tableRight.addTableSelectionListener(new KvTableSelectionListenerInterface()
          {
              public void valueChanged(KvTableSelectionEvent e)
              {
            	  int idx = ((KvListSelectionEvent) e).getFirstIndex();
                  // An index outside the left table's rows, such as -1 after the selection is
                  // cleared, clears the left selection; this branch runs even while the lock is
                  // set.
                  if(idx >= 0 && idx < m_tableLeft.getModel().getRowCount())
                  {
                      if (!m_lockSelect)
                      {
                          m_lockSelect = true;
                          m_tableLeft.selectRow(idx);
                          m_lockSelect = false;
                      }
                  }
                  else
                  {
                      m_tableLeft.deselectAllRows();
                  }
              }
          });
          
          m_tableLeft = createTable();
          m_scrollPaneLeft = new SpcScrollPanelBarsInvisible(true, false, false);
          m_scrollPaneLeft.setView(m_tableLeft);
          m_tableLeft.setScrollPane(m_scrollPaneLeft);
          
          m_tableLeft.addTableSelectionListener(new KvTableSelectionListenerInterface()
          {
              public void valueChanged(KvTableSelectionEvent e)
              {
                  int idx = ((KvListSelectionEvent) e).getFirstIndex();
                  if(idx >= 0 && idx < m_tableRight.getModel().getRowCount())
                  {
                      if (!m_lockSelect)
                      {
                          m_lockSelect = true;
                          m_tableRight.selectRow(idx);
                          m_lockSelect = false;
                      }
                  }
                  else
                  {
                      m_tableRight.deselectAllRows();
                  }
              }
          });

          // The left pane listens to the right pane's vertical scrollbar, so scrolling the right
          // table also scrolls the left one, which shows no bars of its own.
          m_scrollPaneRight.getVScrollbar().addAdjustmentListener(m_scrollPaneLeft);
          
          KvPanel panelLeft = new KvPanel(new BorderLayout());
          panelLeft.add(m_scrollPaneLeft, BorderLayout.CENTER);
          panelLeft.add(createSeparator(), BorderLayout.EAST);
          
          add(panelLeft, BorderLayout.WEST);
          add(m_scrollPaneRight, BorderLayout.CENTER);
          
        
          addComponentListener(new ComponentAdapter()
          {
        	  // Platz fuer die horizontale Scrollbar links an die rechte Tabelle anpassen.
        	  public void componentResized(ComponentEvent e)
          	  {
        		  m_scrollPaneLeft.showHorizontalSpaceSouth(m_scrollPaneRight.getHScrollbar().isShowing());
          	  }
          });
	}
    
    /**
     * Row height is the table font size plus the touch property "spc.table.rowHeight", which
     * defaults to 0: with a 12 pt font and a property of 10 the rows are 22 high, and without the
     * property they are 12.
     */
    protected KvsToolTipTable createTable()
    {
    	KvsToolTipTable table = new KvsToolTipTable();
		table.enableCellTooltip(true);
        table.getTableHeader().setFont(TABLE_HEADER_FONT);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        
        // Erhoehe fuer Touchscreens die Zeilenoehe.
        table.setRowHeight(table.getFont().getSize() + KvTouchUI.getIntProperty("spc.table.rowHeight", 0));
        table.setHorizontalInset(H_GAP);
        table.setVerticalInset(0);
        return table;
    }

    /**
     * Placed on the east side of the left pane as a divider between the two tables.
     */
    protected Separator createSeparator()
    {
        Separator separator = new Separator(1);
        separator.setPreferredSize(1, ROW_GAP);
        return separator;
    }
    
    public void setModel(SpcTableModel model)
    {
        // Both tables share this one model, so their row indexes match and selections can be
        // mirrored by index.
        m_model = model;
        m_tableLeft.setModel(m_model);
        m_tableRight.setModel(m_model);

        m_model.addDataSourceListener(new DataSourceListener() {
                public void contentsChanged(int type, DataSource ds) {
                	// Unless the mask is on hold, type 1 scrolls both panes down to the row count,
                	// keeping the right pane's current horizontal position and the left pane at 0.
                	if(!m_mask.isHold() && type == 1)
            		{
                    	int x = m_tableRight.getScrollPanel().getHScrollPosition();
                		int y = m_model.getRowCount();
                		m_scrollPaneRight.setScrollPosition(x, y);
                		m_scrollPaneLeft.setScrollPosition(0, y);
            		}
                    else if(type == 268435456 || type == 4)
                    {
                    	// Markierung aller Spalten, die nicht Nummer und Datum sind, als 'nicht sichtbar'.
                    	boolean [] tableColVisible = m_tableLeft.getColumnVisible();
                        // Columns from index 2 on are hidden in the left table, and the flags for
                        // columns 0 and 1 are kept as returned.
                        for (int colIdx = 2; colIdx < tableColVisible.length; colIdx++)
                        {
                        	tableColVisible [colIdx] = false;
                        }
                        m_tableLeft.setColumnVisible(tableColVisible);
             
                        // Markierung Nummer und Datum, die beide nicht im rechten Table sind, als 'nicht sichtbar'.
                    	tableColVisible = m_tableRight.getColumnVisible();
                        // The Math.min bound keeps short tables in range: a table with one column
                        // has only index 0 hidden.
                        for (int colIdx = 0; colIdx < Math.min(2, tableColVisible.length) ; colIdx++)
                        {
                        	tableColVisible [colIdx] = false;
                        }
                        m_tableRight.setColumnVisible(tableColVisible);
                        
                        // Layout is revalidated only while the panel is on screen.
                        if (isShowing())
                        {
                        	m_scrollPaneRight.validate();
                        	
                        	// Die HScrollbar kann sich durch setColumnVisible veraendert haben,
                        	// daher muss auch die Parent-GUI validiert werden.
                        	m_scrollPaneRight.getParent().validate();
                        	
                        	m_scrollPaneLeft.showHorizontalSpaceSouth(m_scrollPaneRight.getHScrollbar().isShowing());
                        }
                    }
                    // Runs after every event type, not only after the branches above.
                    if (isShowing())
                    {
                        boolean scrollbarVShowing = isVScrollbarShowing();
                	    if (scrollbarVShowing != m_oldVScrollbarShowing)
                	    {
                	    	// The sizes are set crosswise: this panel reserves space when the
                	    	// statistic panel shows a vertical bar, and the statistic panel
                	    	// reserves space when this panel shows one, so both stay the same
                	    	// width.
                	    	showVSpace(m_mask.getStatisticPanel().isVScrollbarShowing());
                	    	m_mask.getStatisticPanel().showVSpace(scrollbarVShowing);
                	    	m_oldVScrollbarShowing = scrollbarVShowing;
                		}
                    }
                    // Delete is enabled only when there are rows and the menu controller is
                    // unlocked; with zero rows it is disabled whatever the lock state.
                    if (m_model.getRowCount() > 0 )
                    {
                    	// Menupunkt 'Loeschen' freigeben
                    	if(m_mask.getMenuController().isUnlocked())
                        {
                    		m_mask.getMenuController().enableMenu("delete");
                        }
                    }
                    else
                    {
                        m_mask.getMenuController().disableMenu("delete");
                    		
                    }
                    
                }
                
                public void dataRemoved(Object obj, DataSource ds) {}
    		});
    }
    
    public void showVSpace(boolean show) 
	{
		m_scrollPaneRight.showVerticalSpaceEast(show);
	}
    
    public boolean isVScrollbarShowing()
	{
		return m_scrollPaneRight.getVScrollbar().isShowing();
	}
    
    /**
     * Lets other components follow the horizontal scrolling of the right table.
     */
    public void addHScrollAdjustmentListener(AdjustmentListener listener)
	{
		m_scrollPaneRight.getHScrollbar().addAdjustmentListener(listener);
	}

    /**
     * Column 0 gets the error icon, and every other column gets "short text;[unit]" from the
     * model's column variable at the same index; for a variable "Temp" with unit "C" the header is
     * "Temp;[C]".
     */
    protected void setTableHeaderTexts(KvTable table)
    {  
    	try
    	{
    		int cnt = table.getModel().getColumnCount();
    		// With no columns yet there is nothing to label, so the headers are left as they are.
    		if(cnt == 0)
    		{	// Data Source noch nicht gesetzt
    			return;
    		}

    		Object [] names = new Object [cnt];
    		names [0] = SpcTableItem.errorIcon;
    		Vector vars = m_model.getColumnVars();
    		KVariable variable = null;
    		for(int i = 1; i < cnt; i++)
    		{
    			variable = (KVariable)vars.elementAt(i);
    			names[i] = new StringBuffer().append
    			(PdGlobalConfig.textGen.getSvShortText(variable, Locale.getDefault(), KUnit.getUnitMode())).
    			append(";[").append(variable.getUnit().getUnitText()).append("]").toString();
    		}
    		table.setHeaderValue(names);
    	}
    	catch (Exception ex)
    	{
    		CAT.debug("Spc-Info:", ex);
    	}
    }
    
    /**
     * Both metrics come from the right table; the two tables are built by the same createTable, so
     * they use the same fonts.
     */
    public FontMetrics getTableFontMetrics()
    {
    	return m_tableRight.getFontMetrics(m_tableRight.getFont());
    }
    
    public FontMetrics getTableHeaderFontMetrics()
    {
    	return m_tableRight.getTableHeader().getFontMetrics(m_tableRight.getTableHeader().getFont());
    }
    
    /**
     * Called on a unit change: headers of both tables are rebuilt, then the model is refired so
     * the cells redraw in the new unit. m_model is used outside any catch here, so setModel must
     * have run before.
     */
    public void stateChanged(KChangeEvent event)
    {
    	setTableHeaderTexts(m_tableLeft);
    	setTableHeaderTexts(m_tableRight);
    	m_model.fireContentsChanged();
    }
    
    /**
     * Only the right table and its header are switched into debug mode.
     */
    public void setDebug(boolean debug)
    {
        m_tableRight.debugTable(debug);
        m_tableRight.getTableHeader().debug(debug);
    }
    
    /**
     * Matches the left pane's bottom space to the right pane's horizontal scrollbar and sets the
     * right pane's east space as requested.
     */
    public void initSpaces(boolean showVSpace)
	{
    	m_scrollPaneLeft.showHorizontalSpaceSouth(m_scrollPaneRight.getHScrollbar().isShowing());
    	showVSpace(showVSpace);
	}
}
