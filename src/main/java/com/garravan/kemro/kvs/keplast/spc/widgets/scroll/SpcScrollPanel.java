/*
 * Scroll panel with two hidden placeholder panels on its south and east edges, which can reserve
 * one scrollbar width of space while the matching bar is not showing. Its scrollbars are
 * SpcScrollbar instances. When the view is a KvTable, they turn horizontal column and page steps
 * into positions on visible column borders, using each column's preferred width. setView records
 * the table that the scrollbar later reads through its panel reference, and updateButtons hides a
 * placeholder once its real bar is showing.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.scroll;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;
import com.garravan.kemro.kv.widgets.table.KvTable;

import espial.awt.EContainer;
import espial.awt.guidef.AdjustableDef;
import espial.datasource.table.TableColumn;
import espial.datasource.table.TableDataSource;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingConstants;

/**
 * Class SpcScrollPanel
 *
 */
public class SpcScrollPanel extends KvScrollPanel {

	//----------------------------------------------------------------------------------
	// Instance members
	//----------------------------------------------------------------------------------
	
	protected KvPanel spacePanelHSouth;
	protected KvPanel spacePanelVEast;
	
	protected boolean disableHScroll = false;
	protected boolean disableVScroll = false;
	protected boolean disableHeader = false;
	
	protected KvTable viewTable;
	
	//----------------------------------------------------------------------------------
	// Constructor 
	//----------------------------------------------------------------------------------
	public SpcScrollPanel()
	{
		this(false, false, false);
	}

	public SpcScrollPanel(boolean disableHScroll,boolean disableVScroll, boolean disableHeader) 
	{
		super();
		this.disableHScroll = disableHScroll;
		this.disableVScroll = disableVScroll;
		this.setBackground(null);
		
		spacePanelHSouth = new KvPanel();
		spacePanelHSouth.setVisible(false);
		addHeader(spacePanelHSouth, "South");
		
		spacePanelVEast = new KvPanel();
		spacePanelVEast.setVisible(false);
		addHeader(spacePanelVEast, "East");
		
		// Set only after both placeholders are added, so addHeader still accepts them; the flag
		// blocks only later headers.
		this.disableHeader = disableHeader;
	}
	
	//----------------------------------------------------------------------------------
	// Instance methods
	//----------------------------------------------------------------------------------
	protected boolean spacePanelHSouthVisibleOld = false;
	/**
	 * Last applied placeholder states. showDummySpace returns early when the new state equals
	 * these, which skips validate.
	 */
	protected boolean spacePanelVEastVisibleOld = false; 
	
	public void showHorizontalSpaceSouth(boolean value)
	{
		showDummySpace(value, SwingConstants.HORIZONTAL);
	}
	
	public void showVerticalSpaceEast(boolean value)
	{
		showDummySpace(value, SwingConstants.VERTICAL);
	}
		
	protected void showDummySpace(boolean value, int dir)
	{
		if(dir == SwingConstants.HORIZONTAL)
		{
			if(spacePanelHSouth == null || getHScrollbar() == null) return;
			
			boolean showSpace = false;
			// Space is shown only when asked for and the real bar is hidden, so a value of true
			// with the bar showing still yields false.
			if(value && !getHScrollbar().isShowing()) showSpace = true;
			if(showSpace == spacePanelHSouthVisibleOld) return;
			spacePanelHSouth.setVisible(showSpace);
			// Height is SCROLL_BAR_W when shown and 0 when hidden; the width stays at 10.
			spacePanelHSouth.setPreferredSize(10,showSpace ? KvConstants.SCROLL_BAR_W : 0);
			spacePanelHSouthVisibleOld = showSpace;
			validate();
		}
		else
		{
			if(spacePanelVEast == null || getVScrollbar() == null) return;
			
			boolean showSpace = false;
			if(value && !getVScrollbar().isShowing()) showSpace = true;
			
			if(showSpace == spacePanelVEastVisibleOld) return;
			
			spacePanelVEast.setVisible(showSpace);
			spacePanelVEast.setPreferredSize(showSpace ? KvConstants.SCROLL_BAR_W : 0,10);
			spacePanelVEastVisibleOld = showSpace;
			validate();
		}
	}
	
	public void addHeader(Component c, Object region)
	{
		if(disableHeader) return;
		super.addHeader(c,region);
	}
	
	protected KvScrollbar createScrollbar(int dir)
	{
		return new SpcScrollbar(this, dir);
	}
	
	public void setView(Component c)
	{
		if(c instanceof KvTable)
		{
			// Only a KvTable view is recorded, and SpcScrollbar snaps horizontally only while
			// viewTable is non-null.
			viewTable=(KvTable)c;
		}
		super.setView(c);
	}
	
	protected static class SpcScrollbar extends KvScrollbar
	{
		final SpcScrollPanel scrollPanel;
		
		protected static final int SCROLL_COL_RIGHT = 1;
		protected static final int SCROLL_COL_LEFT = 2;
		protected static final int SCROLL_PAGE_LEFT = 3;
		protected static final int SCROLL_PAGE_RIGHT = 4;
		protected static final int SCROLL_TRACK = 5;
		
		public SpcScrollbar(SpcScrollPanel panel, int dir)
		{
			super(dir);
			this.scrollPanel=panel;
		}
		
		public void fireScrolling(int valueCompleteScrolling,int type) 
		{
			//horizontal scrolling of the viewed table snaps to column borders
	
			if(m_dir==SwingConstants.HORIZONTAL && scrollPanel.viewTable!=null)
			{
				TableColumn[] columns=((TableDataSource)scrollPanel.viewTable.getModel()).getColumnInfo();
				// Indexed in step with columns, so hidden columns add no width to any of the sums
				// below.
				boolean[] visible=scrollPanel.viewTable.getColumnVisible();
				
				switch (type)
				{
					case SCROLL_PAGE_LEFT:
					case SCROLL_COL_LEFT:
					{
						// Finds the visible column whose right edge is the first at or beyond
						// m_value; posPrev is that column's left edge. With widths 100, 80 and 120
						// and m_value 150, pos ends at 180 and posPrev at 100, so a column step
						// left goes to 100. A value exactly on an edge, such as 100, selects the
						// column ending there, which gives 0.
						int pos=0;
						int posPrev=0;
						int width;
						
						for(int i=0; i<columns.length; i++)
						{
							if(!visible[i]) continue;
							
							width=columns[i].getPrefWidth();
							
							pos+=width;
							
							if(m_value<=pos)
							{
								posPrev=pos-width;
								
								break;
							}
						}
						
						if(type==SCROLL_COL_LEFT) 
						{
							valueCompleteScrolling=posPrev;
						}	
						else
						{
							// A page step left aims one parent width before that right edge and
							// snaps to the end of the first column past that point. With the
							// widths above, m_value 150 and a parent 120 wide, toLeft is 60 and
							// the result is 100. A toLeft of zero or less gives 0.
							int toLeft=pos-this.getParent().getSize().width;
							
							pos=0;
							
							if(toLeft>0)
							{
								for(int i=0; i<columns.length; i++)
								{
									if(!visible[i]) continue;
								
									width=columns[i].getPrefWidth();
									
									pos+=width;
									
									if(toLeft<pos)
									{
										break;
									}
								}
							}
							valueCompleteScrolling=pos;
						}
						break;
					}
					case SCROLL_PAGE_RIGHT:
					case SCROLL_COL_RIGHT:
					{
						int pos=0;
						int width;
						
						//a page step looks one visible width ahead
						int threshold=m_value;
						if(type==SCROLL_PAGE_RIGHT)
						{
							threshold+=this.getParent().getSize().width;
						}
						
						for(int i=0; i<columns.length; i++)
						{
							if(!visible[i]) continue;
							
							width=columns[i].getPrefWidth();
							
							pos+=width;
							
							// Stops at the first visible column ending past the threshold. A
							// column step goes to that column's right edge, and a page step goes
							// back to its left edge. With widths 100, 80 and 120, m_value 100 and
							// a parent 120 wide, a column step gives 180, and a page step with
							// threshold 220 also gives 180. A threshold beyond all columns leaves
							// pos at the total width.
							if(threshold<pos)
							{
								if(type==SCROLL_PAGE_RIGHT)
								{
									pos-=width;
								}
								
								break;
							}
						}
						
						valueCompleteScrolling=pos;
						break;
					}
				}
					
				
				
			}
			// Every type, snapped or not, reaches the base class with the resulting value, and so
			// do vertical bars.
			super.fireScrolling(valueCompleteScrolling,type);
		}
	}

	protected void updateButtons()
	{
		super.updateButtons();

		// Runs after the base update so that the placeholders give way whenever the real bar is
		// showing.
		if(this.getHScrollbar().isShowing())
		{
			this.showDummySpace(false, SwingConstants.HORIZONTAL);
		}

		if(this.getVScrollbar().isShowing())
		{
			this.showDummySpace(false, SwingConstants.VERTICAL);
		}
	}

}
