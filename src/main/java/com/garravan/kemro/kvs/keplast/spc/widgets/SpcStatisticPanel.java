/*
 * Shows statistic rows as two side-by-side tables with a total error count row underneath. The
 * narrow left table lists the item from column 1 of each model row, and the right table shows the
 * model itself with its first two columns hidden. The constructor builds the layout, and setModel
 * binds a data-source model whose change notifications resize the left area and rebuild the
 * labels. Vertical scrolling of the right pane is forwarded to the left pane through
 * adjustmentValueChanged, so both panes show the same rows. updateStatMonLabels sizes the panel to
 * at most the model's maximum row count and trades vertical-scrollbar space with the mask's table
 * panel so their columns line up.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.keplast.spc.SpcGlobalConfig;
import com.garravan.kemro.kvs.keplast.spc.SpcMask;
import com.garravan.kemro.kvs.keplast.spc.model.SpcStatisticModel;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcStatMonItem;
import com.garravan.kemro.kvs.keplast.spc.widgets.scroll.SpcScrollPanel;
import com.garravan.kemro.kvs.keplast.spc.widgets.scroll.SpcScrollPanelBarsInvisible;
import com.garravan.kemro.kvs.keplast.spc.widgets.scroll.SpcScrollPanelHBarInvisible;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.util.MultiResourceBundle;

import espial.datasource.table.TableColumn;

import java.awt.BorderLayout;

//----------------------------------------------------

/**
 * The instance of this class represents a statistic display control for use on masks.
 *
 */

public class SpcStatisticPanel
  extends KvPanel
  implements java.awt.event.AdjustmentListener
{


  // Local class -----------------------------------------------------------------------

  private static class  SpcStatisticTable
    extends KvTable
  {

    private final SpcStatisticPanel owner;

    SpcStatisticTable(SpcStatisticPanel owner)
    {
      super();
      this.owner = owner;
      // Focusing is turned off so this table never takes keyboard focus.
      setFocusingEnabled(false);
    }

    /**
     * Walks the columns from the left, adding up the widths of visible ones, and returns the index
     * of the first column whose right edge lies past the point. For example, with widths {40, 60},
     * both visible, no scroll and point.x 50, the first edge 40 is not past 50 but 100 is, so the
     * result is 1.
     */
    public int columnAtPoint(java.awt.Point point)
    {
      int result = -1;
      int xw = 0;
      // Adds the horizontal scroll offset so the point is measured in content coordinates, and a
      // negative offset counts as 0.
      int x = ((KvScrollPanel)getScrollPanel()).getHScrollbar().getValue();
      if (x < 0) x = 0;
      int xcnt = -1;
      boolean found = false;

      for (int i = 0; i < m_colwidths.length && !found; i ++)
      {
        if (m_visible[i])
        {
          xw += m_colwidths[i];
          xcnt ++;
        }
        else
        {
          // A hidden column still advances the index, so the result stays a model column index,
          // but it adds no width and so cannot be hit.
          xcnt ++;
        }

        if ((point.x + x) < xw)
        {
          result = xcnt;
          found = true;
        }
      }

      // The result stays -1 when the point lies right of every visible column.
      return result;
    }



    /**
     * Mouse motion events are swallowed, so dragging or hovering has no effect on this table.
     */
    protected void processMouseMotionEvent(java.awt.event.MouseEvent e) { }



    protected java.awt.Color getFillColor()
    {
      return KvConstants.COL_BG_CONTROL;
    }

    /**
     * Selection requests are ignored, so rows can never be selected.
     */
    public void setSelectionInterval(int index0, int index1)
    {
    }

  } // END of SpcStatisticTable ----------------------------------------------------------



  // Members ---------------------------------------------------------------------------
  /**
   * The table with the labels (second column of the regarding statistic)
   */
  private KvTable m_labelTable;


  private KvDefaultTableModel m_labelModel;

  /**
   * The scroll panel with the label table
   */
  private SpcScrollPanel m_scrollPaneLeft;

  /**
   * The table with all columns beside the first two.
   */
  private KvTable m_statTable;


  private SpcStatisticModel m_statModel;

  /**
   * The scroll panel with the columns beside the first two.
   */
  private SpcScrollPanel m_scrollPaneRight;

  
  /**
   * Main panel for visualising table: consisting out off m_scrollPaneRight and
   * the left panel (m_scrollPaneLeft with separator).
   */
  private KvPanel m_statMonMainPanel;
  
  /**
   * panel for visualising total error count (label and field)
   */
  private KvPanel m_totalErrCountPanel;
  
  private KvsLabel m_totalErrCountLbl;
  private KvsNumField m_totalErrCountField;
  
  /**
   * Height in pixels of the total error count row; updateStatMonLabels adds it to the panel's
   * preferred height.
   */
  private static final int TOT_ERR_CNT_HEIGHT = 25;
  
  /**
   * Pixel height of one table row, multiplied by the visible row count in updateStatMonLabels to
   * size the scroll panes.
   */
  private int m_tableRowHeight;
  
  /**
   * Combined width of the first two columns that was last applied to the left area; it starts at
   * 0, so the first nonzero width is always applied.
   */
  private int m_scrollPaneLeftWidthOld;

  private SpcMask m_mask;

  // END Members -----------------------------------------------------------------------



  // Constructor -----------------------------------------------------------------------

  public SpcStatisticPanel( SpcMask mask)
  {
    setLayout( new java.awt.BorderLayout() );
    // A 5-pixel empty border at the top separates the panel from whatever sits above it.
    setBorder(new KvEmptyBorder(5, 0, 0, 0)); // top inset
    m_mask = mask;
    
    m_statMonMainPanel = new KvPanel();
    m_statMonMainPanel.setLayout(new BorderLayout());
    m_statMonMainPanel.setBorder(new KvEtchedBorder());
    
    m_statTable = createTable();
    m_scrollPaneRight = new SpcScrollPanelHBarInvisible(false,false,true);
    m_scrollPaneRight.setView(m_statTable);
    m_statTable.setScrollPane(m_scrollPaneRight);
    
    // Calculate rowheight
    m_tableRowHeight = m_statTable.getRowHeight() + m_statTable.getVerticalInset();
    // Because createTable sets the vertical inset to 0, this row height equals the table's own row
    // height.
    m_statMonMainPanel.add(m_scrollPaneRight, BorderLayout.CENTER);
    
    
    m_labelTable = createTable();
    // The left pane is never scrolled directly; adjustmentValueChanged moves it to follow the
    // right pane.
    m_scrollPaneLeft = new SpcScrollPanelBarsInvisible(true,false,true);
    m_scrollPaneLeft.setView(m_labelTable);
    m_labelTable.setScrollPane(m_scrollPaneLeft);

    String [] toolTips = { "" };
    // The label table has one column, which holds the item from column 1 of each statistic row.
    m_labelModel = new KvDefaultTableModel(toolTips);
    m_labelTable.setModel(m_labelModel);
    
    KvPanel leftPanel = new KvPanel(new BorderLayout());
    leftPanel.add(m_scrollPaneLeft,BorderLayout.CENTER);
    leftPanel.add(createSeparator(),BorderLayout.EAST);
    add(leftPanel,BorderLayout.WEST);
    m_statMonMainPanel.add(leftPanel,BorderLayout.WEST);

    // let the scroll panel left be scrolled by the right scroll panel
    ((KvScrollPanel)m_scrollPaneRight).getVScrollbar().addAdjustmentListener(this);
    
    // m_statModel is still null at this point, so this call returns at once; the labels are filled
    // later, after setModel.
    updateStatMonLabels();

    add(m_statMonMainPanel,BorderLayout.CENTER);

    String totalErrCountVarName;
    
    m_totalErrCountPanel = new KvPanel(new BorderLayout());
    // Keeps the current preferred width and fixes the height at TOT_ERR_CNT_HEIGHT.
    m_totalErrCountPanel.setPreferredSize(m_totalErrCountPanel.getPreferredSize().width, TOT_ERR_CNT_HEIGHT);
    m_totalErrCountLbl = new KvsLabel(MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kvs.keplast.spc.text.spcTx", "errorTotal"));
    m_totalErrCountLbl.setJustification(32);
    m_totalErrCountPanel.add(m_totalErrCountLbl,BorderLayout.WEST);
    totalErrCountVarName = ((SpcGlobalConfig)SpcGlobalConfig.getInstance()).getSpcTotalErrCountVarName();
    // The numeric field is created only when the configuration names a variable; otherwise only
    // the label is shown and m_totalErrCountField stays null.
    if (totalErrCountVarName != null)
    {
        m_totalErrCountField = new KvsNumField();
        m_totalErrCountField.setVariable(totalErrCountVarName);
        m_totalErrCountField.setEditable(false);
        m_totalErrCountField.setPreferredColumns(6);   // akt tot err. cnt: 999 999
        m_totalErrCountPanel.add(m_totalErrCountField,BorderLayout.EAST);
    }
    // finally we need a panel which has "m_totalErrCountPanel" indented on the left side (like table)
    KvPanel wrapPanel = new KvPanel(new BorderLayout());
    wrapPanel.setPreferredSize(wrapPanel.getPreferredSize().width, TOT_ERR_CNT_HEIGHT);
    wrapPanel.add(m_totalErrCountPanel, BorderLayout.WEST);
    add(wrapPanel, BorderLayout.SOUTH);
  }


  protected SpcStatisticTable createTable()
  {
    SpcStatisticTable tb = new SpcStatisticTable(this);
    tb.setShowHorizontalLines(false);
    tb.setShowVerticalLines(false);
    // Row height is the font size plus a touch-UI property that defaults to 6, so a 12-point font
    // gives 18 pixels.
    tb.setRowHeight(tb.getFont().getSize() + KvTouchUI.getIntProperty(
        "spc.statistics.rowHeight",6));
    // set the insets to 0
    tb.setHorizontalInset(0);
    tb.setVerticalInset(0);
    return tb;
  }


  protected com.garravan.keplast.widgets.Separator createSeparator()
  {
    com.garravan.keplast.widgets.Separator   sep =
      new com.garravan.keplast.widgets.Separator(1);
      // The separator is one pixel wide, so it draws a thin line between the label area and the
      // statistic columns.
      sep.setPreferredSize(1, 10);
    return sep;
  }


  // END Constructor -----------------------------------------------------------------------



  // Methods -----------------------------------------------------------------------



  public void changeLocale()
  {
    // Rebuilds the label rows as well as the total error text, so that label items can pick up the
    // new locale.
    updateStatMonLabels();
    m_totalErrCountLbl.setText(MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kvs.keplast.spc.text.spcTx", "errorTotal"));
    
  }  // changeLocale(...)



  public void setModel(SpcStatisticModel spcStatisticMonitorModel)
  {
    m_statModel = spcStatisticMonitorModel;
    // The same object must also be a DataSourceImpl for the cast below; each call registers one
    // more listener, and none is ever removed.
    m_statTable.setModel(m_statModel);

    ((espial.datasource.DataSourceImpl)spcStatisticMonitorModel).addDataSourceListener(
      new espial.datasource.DataSourceListener()
    {
        public void dataRemoved(Object item, espial.datasource.DataSource source)
        {
          /*Nothing to do*/
        }

        public void contentsChanged(int contentType, espial.datasource.DataSource source)
        {
          switch (contentType)
          {
            case 268435456:
            case 4:
            {
                int iColCount = m_statTable.getModel().getColumnCount();
                // With fewer than two columns, nothing is hidden or resized.
                if (iColCount < 2)
                {
                    // at least the first two columns are needed
                    return;
                }
                boolean abVisible[] =  m_statTable.getColumnVisible();
                // Columns 0 and 1 are hidden in the right table because the left area takes their
                // place.
                for (int iCol = 0 ; iCol < Math.min(2, abVisible.length) ; iCol++)
                {
                    abVisible[iCol] = false;
                }
                m_statTable.setColumnVisible(abVisible);

                TableColumn aInfo[] = m_statTable.getTableDataSource().getColumnInfo();

                // recalculate the preffered size
                int iWidth = aInfo[0].getPrefWidth() + aInfo[1].getPrefWidth();
                // For example, preferred widths 80 and 120 give 200, and the resize runs only when
                // this differs from the width applied last time.
                if (iWidth != m_scrollPaneLeftWidthOld)
                {
                    // left area takes the width of the first 2 columns
                    m_scrollPaneLeft.setPreferredSize(iWidth, m_scrollPaneLeft.getPreferredSize().height);
                    m_labelTable.setPreferredWidths(new int[]{iWidth});
                    // The total error panel gets the same width so its label lines up with the
                    // label column.
                    m_totalErrCountPanel.setPreferredSize(iWidth, TOT_ERR_CNT_HEIGHT);

                    // Layout is revalidated only while the panel is on screen; otherwise the new
                    // sizes apply at the next layout pass.
                    if (isShowing())
                    {
                        validate();
                    }

                    m_scrollPaneLeftWidthOld = iWidth;
                }
            }
            break;

            // This notification rebuilds the label rows and the panel height from the current
            // model.
            case 99:
            {
                updateStatMonLabels();
            }

          }
        }
    });
  }  // setModel(...)



  /**
   * This is called if the scroll bar state has changed.
   */
  public void adjustmentValueChanged(java.awt.event.AdjustmentEvent e)
  {
    // A value from the right vertical scrollbar moves the left pane to the same row offset with x
    // fixed at 0; a value from any other adjustable is applied as the right pane's horizontal
    // position, keeping its vertical one.
    if (e.getAdjustable() == ((KvScrollPanel)m_scrollPaneRight).getVScrollbar())
        ((KvScrollPanel)m_scrollPaneLeft).setScrollPosition(
                                                                0,
                                                                e.getValue());
    else
      ((KvScrollPanel)m_scrollPaneRight).setScrollPosition(
                                                                    e.getValue(),
                                                                    ((KvScrollPanel)m_scrollPaneRight).getVScrollPosition());
  }



  protected void updateStatMonLabels() 
  {
    // Until setModel is called, there is nothing to show.
    if (m_statModel == null) {
        return;
    }
    // Remove all existing labels
    m_labelModel.removeAll();

    // Filling label area
    for (int nIdx = 0; nIdx < m_statModel.getRowCount(); nIdx++)
    {
      // Element 1 of every model row must be a SpcStatMonItem, or this cast throws.
      SpcStatMonItem pnlParamTextItem = (SpcStatMonItem)m_statModel.getRowAt(nIdx)[1];
      m_labelModel.addRow(new Object[] { pnlParamTextItem });
    }


    // Calculate max visible rows
    int nMaxRows = Math.min(m_statModel.getRowCount(), m_statModel.getMaxNrOfRows());

    // Calculate new height of the seam for the rows
    int nNewHeight     = nMaxRows * m_tableRowHeight;
    // For example, 30 rows with a maximum of 10 and a row height of 18 give 180 pixels; the main
    // panel then asks for 189 and the whole panel for 180 + 25 + 9 = 214.
    int nPnlTableHight = nNewHeight;

    // Set the new height for the regarding areas
    m_scrollPaneRight.setPreferredSize(m_scrollPaneRight.getPreferredSize().width,     nNewHeight);
    m_scrollPaneLeft.setPreferredSize(m_scrollPaneLeft.getPreferredSize().width,    nNewHeight);
    m_statMonMainPanel.setPreferredSize(m_statMonMainPanel.getPreferredSize().width, nPnlTableHight+9);
    setPreferredSize(getPreferredSize().width, nPnlTableHight + TOT_ERR_CNT_HEIGHT + 9);

    // Set y-coord. of scroll to start
    ((KvScrollPanel)m_scrollPaneLeft).setScrollPosition(0, 0);

    // Validating the parent as well lets the surrounding layout take up the new preferred height.
    if (isShowing()) 
    {
      validate();
      getParent().validate();
    }

    // Each side reserves room for the other's vertical scrollbar, so columns stay aligned
    // whichever panel shows one; m_mask must therefore be non-null once a model is set.
    showVSpace(m_mask.getTablePanel().isVScrollbarShowing());
    m_mask.getTablePanel().showVSpace(isVScrollbarShowing());

  }

  /**
   * The space is reserved at the east side of the right pane only.
   */
  public void showVSpace(boolean show) {
    m_scrollPaneRight.showVerticalSpaceEast(show);
  }

  /**
   * Reports whether the right pane's vertical scrollbar is currently showing.
   */
  public boolean isVScrollbarShowing() {
    return ((KvScrollPanel)m_scrollPaneRight).getVScrollbar().isShowing();
  }




  // END Methods -----------------------------------------------------------------------



}  // END of SpcStatisticPanel ----------------------------------------------------------
