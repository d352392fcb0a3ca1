/*
 * A panel with a titled border that acts as its own layout manager. It places an inner content
 * panel inside the border insets. Once a right-hand variable is set, it also places a numeric
 * field along the top edge. The add, remove and layout methods are forwarded to the content panel,
 * so children land there. The content panel and the numeric field skip those overrides by going
 * through addImpl. Preferred and minimum size are both the content panel's preferred size plus
 * this panel's insets.
 */
package com.garravan.kemro.kvs.keplast.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.general.IPlastColors;

import espial.awt.borders.BaseBorder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class KTitledPanel extends KvPanel implements LayoutManager
{

	protected KNumFieldText shortValueLabelRight;

	protected KvPanel m_ContentPane = new KvPanel();

	protected String m_sVariableNameRight;

	private KvTitledBorder border = new KvTitledBorder();

	private static Category CAT = Category.getInstance(KTitledPanel.class.getName());

	public KTitledPanel()
	{
		super();

		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			CAT.error(null, ex);
		}
	}

	private void jbInit() throws Exception
	{            
	    // addImpl is used because the overridden add methods would put the content panel into
	    // itself.
	    addImpl(m_ContentPane, null, -1);

	    ((BaseBorder)border).setOuterInsets(0,0,0,0);
	    setBackground(IPlastColors.COL_BG_PANEL);
		setBorder(border);
        // The overridden setLayout would pass this panel on to the content panel, so super is
        // called to install it here.
        super.setLayout(this);


	}
    
    public void setBorder(BaseBorder base)
    {
        
    }

	public void setTextBorder(String value)
	{
		border.setTitleString(value);
	}

	public String getTextBorder()
	{
		return border.getTitleString();
	}

	private void setVariableR(String newVariableRight) throws Exception
	{
		// The field is created and added once; later calls reuse it and only rebind the variable.
		if (shortValueLabelRight == null)
		{
			shortValueLabelRight = new KNumFieldText();
			super.addImpl(shortValueLabelRight, null, -1);
		}

		shortValueLabelRight.getTextLabel().setForeground(IPlastColors.COL_FONT);
		shortValueLabelRight.setVariable(newVariableRight);

		shortValueLabelRight.setPreferredColumns(6);
		shortValueLabelRight.setPreferredSizeNumField(new Dimension(54, 21));
	}

	public void setVariableRight(String newVariable) throws Exception
	{
		m_sVariableNameRight = newVariable;
		setVariableR(newVariable);
	}

	public KNumFieldText getNumfieldRight()
	{
		return this.shortValueLabelRight;
	}
	public String getVariableRight()
	{
		return m_sVariableNameRight;
	}

	public Component add(Component comp)
	{
		return m_ContentPane.add(comp);
	}

	public Component add(String name, Component comp)
	{
		return m_ContentPane.add(name, comp);
	}

	public Component add(Component comp, int index)
	{
		return m_ContentPane.add(comp, index);
	}

	public Container getContentPane()
	{
		return m_ContentPane;
	}

	public void add(Component comp, Object constraints) 
	{
		try
		{
			m_ContentPane.add(comp,constraints);
		}
		catch (Exception ex)
		{
		}
	}

	public void add(Component comp, Object constraints, int index) 
	{
		m_ContentPane.add(comp,constraints, index);
	}

	public void remove(int index)
	{
		m_ContentPane.remove(index);
	}

	public void remove(Component comp)
	{
		m_ContentPane.remove(comp);
	}

	public void removeAll()
	{
		m_ContentPane.removeAll();
	}

	public LayoutManager getLayout()
	{
		return m_ContentPane.getLayout();
	}

	public void setLayout(LayoutManager mgr)
	{
		// Field initializers run after super(), so a setLayout call during the superclass
		// constructor sees null here.
		if (m_ContentPane != null)
		{
			m_ContentPane.setLayout(mgr);
		}
	}

	/**
	 * Not used
	 */
	public void addLayoutComponent(String name, Component comp){}

	/**
	 * Not used
	 */
	public void removeLayoutComponent(Component comp){}

	public Dimension preferredLayoutSize(Container target)
	{
		synchronized (target.getTreeLock())
		{
			Dimension dim = new Dimension(0, 0);

			// An invisible panel reports 0x0 and takes no space in its parent.
			if (!target.isVisible())
			{
				return dim;
			}

			// Invalidating first makes the content panel recompute its preferred size instead of
			// returning a cached one.
			m_ContentPane.invalidate();
			dim = m_ContentPane.getPreferredSize();

			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;
			return dim;
		}
	}

	public Dimension minimumLayoutSize(Container target)
	{
		return preferredLayoutSize(target);
	}

	public void layoutContainer(Container target)
	{
		Insets insets = target.getInsets();
	
		Dimension d=target.getSize();
		
		d.width-=insets.left + insets.right ;
		// For a 300x100 panel with insets of 5 on every side: width 290, height 100-(10-2)=92. The
		// content panel then gets bounds (7,6,288,92).
		d.height-=(insets.top + insets.bottom      - 2);
        
	    m_ContentPane.setBounds(insets.left +2 , insets.top + 1 , d.width - 2, d.height);
	    
    if (shortValueLabelRight != null)
		{
			shortValueLabelRight.setPreferredSizeNumField(new Dimension(54, 21));
			Dimension dim = shortValueLabelRight.getPreferredSize();
			// The field is a fixed 203 wide, with its right edge 4 px in from this panel's right
			// edge at y=-1. At width 300, x is 93.
			shortValueLabelRight.setBounds(getSize().width - 207 , -1,  203 , dim.height);
		}
	}
}
