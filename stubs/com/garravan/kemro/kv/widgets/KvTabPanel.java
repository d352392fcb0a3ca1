// Stands in for the host framework's KvTabPanel: a tab panel (tab heads on top, the selected tab below) that
// hears its own changes of selection (actionPerformed); m_header keeps the head texts in the order the tabs
// were added, and a subclass that removes tabs takes their entries out of it.
package com.garravan.kemro.kv.widgets;

import espial.awt.ETabPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class KvTabPanel extends ETabPanel implements ActionListener {

    protected Vector<String> m_header = new Vector<String>();

    public KvTabPanel() {
        this(1);
    }

    /** A tab panel with its heads at the placement given (the stand-in draws them on top). */
    public KvTabPanel(int tabPlacement) {
        addActionListener(this);
    }

    protected void addImpl(Component tab, Object constraints, int index) {
        String title = constraints instanceof String ? (String) constraints : tab.getName();
        m_header.insertElementAt(title, index < 0 || index > m_header.size() ? m_header.size() : index);
        super.addImpl(tab, constraints, index);
    }

    /** Called on each change of the selected tab: shows it. */
    public void actionPerformed(ActionEvent e) {
        validate();
        repaint();
    }

    public Component getSelectedTabComponent() {
        return getSelectedComponent();
    }

    public void setActivePage(int index) {
        setSelectedIndex(index);
    }

    /** Lays the heads out again for their new texts. */
    public void resizeTabsAfterLanguageChange() {
        invalidate();
        validate();
        repaint();
    }

    public void setTitleAt(int index, String title) {
        super.setTitleAt(index, title);
        if (index < m_header.size()) {
            m_header.setElementAt(title, index);
        }
    }

    /** The selector of the tab heads. */
    public KvTabPanel getTabSelector() {
        return this;
    }

    public int getIndexOfTab(Object tab) {
        for (int i = 0; i < getComponentCount(); i++) {
            if (getComponent(i) == tab) {
                return i;
            }
        }
        return -1;
    }

    public boolean removeTab(Object tab) {
        return removeTabAt(getIndexOfTab(tab));
    }
}
