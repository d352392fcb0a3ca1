// Stands in for the host framework's KvDoublelList: two lists side by side with buttons between them that move
// the selected row from the left list to the right one (">") and back ("<"); it lays itself out.
package com.garravan.kemro.kv.widgets.list;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvListBox;
import com.garravan.kemro.kv.widgets.KvPanel;

import espial.datasource.list.MutableListDataSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class KvDoublelList extends KvPanel implements LayoutManager {

    protected KvList m_leftList = new KvListBox();
    protected KvList m_rightList = new KvListBox();
    protected KvPanel m_buttonPanel = new KvPanel(new GridLayout(2, 1, 0, 4));

    public KvDoublelList() {
        super();
        setLayout(this);
        KvButton toRight = new KvButton(">");
        KvButton toLeft = new KvButton("<");
        toRight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(m_leftList, m_rightList);
            }
        });
        toLeft.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(m_rightList, m_leftList);
            }
        });
        m_buttonPanel.add(toRight);
        m_buttonPanel.add(toLeft);
        add(m_leftList.getScrollPanel());
        add(m_buttonPanel);
        add(m_rightList.getScrollPanel());
    }

    private void move(KvList from, KvList to) {
        int i = from.getSelectedIndex();
        if (i < 0 || !(from.getModel() instanceof MutableListDataSource) || !(to.getModel() instanceof MutableListDataSource)) {
            return;
        }
        Object o = from.getModel().getData(i);
        ((MutableListDataSource) from.getModel()).removeData(i);
        ((MutableListDataSource) to.getModel()).addData(o);
    }

    /** Titles the left list. */
    public void setLeftTitle(String title) {
        m_leftList.getScrollPanel().setBorder(new KvTitledBorder(title));
    }

    public void setRightTitle(String title) {
        m_rightList.getScrollPanel().setBorder(new KvTitledBorder(title));
    }

    public void setLeftModel(KvListModelInterface model) {
        m_leftList.setModel(model);
    }

    public void setRightModel(KvListModelInterface model) {
        m_rightList.setModel(model);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension l = m_leftList.getScrollPanel().getPreferredSize(), b = m_buttonPanel.getPreferredSize();
        Insets in = parent.getInsets();
        return new Dimension(2 * l.width + b.width + in.left + in.right, Math.max(l.height, b.height) + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    /** The lists share the width beside the button column. */
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int w = parent.getWidth() - in.left - in.right, h = parent.getHeight() - in.top - in.bottom;
        int bw = m_buttonPanel.getPreferredSize().width, lw = (w - bw) / 2;
        m_leftList.getScrollPanel().setBounds(in.left, in.top, lw, h);
        m_buttonPanel.setBounds(in.left + lw, in.top, bw, h);
        m_rightList.getScrollPanel().setBounds(in.left + lw + bw, in.top, lw, h);
    }
}
