// Stands in for the host toolkit's list box: shows the rows of a list data source (items drawn as themselves,
// other data as text), selects none when the selected row is gone, and tells its item listeners of each change
// of selection; a click selects a row.
package espial.awt;

import espial.awt.guidef.ItemSelectorDef;
import espial.awt.item.Item;
import espial.awt.item.TextItem;
import espial.datasource.DataSource;
import espial.datasource.DataSourceListener;
import espial.datasource.list.ListDataSource;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

public class EListBox extends EComponent implements ItemSelectorDef, ItemSelectable, DataSourceListener {

    private ListDataSource model;
    private int selected = -1;

    public EListBox() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setModel(ListDataSource model) {
        if (this.model != null) {
            this.model.removeDataSourceListener(this);
        }
        this.model = model;
        if (model != null) {
            model.addDataSourceListener(this);
        }
        selectRow(-1);
        invalidate();
        repaint();
    }

    public ListDataSource getModel() {
        return model;
    }

    public int getRowCount() {
        return model == null ? 0 : model.getDataCount();
    }

    /** Selects the row (-1: none); a change is told to the item listeners. */
    public void selectRow(int row) {
        if (row < -1 || row >= getRowCount()) {
            row = -1;
        }
        if (row == selected) {
            return;
        }
        selected = row;
        repaint();
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedObject(),
                row < 0 ? ItemEvent.DESELECTED : ItemEvent.SELECTED));
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setSelectedIndex(int index) {
        selectRow(index);
    }

    public Object getSelectedObject() {
        return selected < 0 ? null : model.getData(selected);
    }

    public Object[] getSelectedObjects() {
        return selected < 0 ? null : new Object[] {getSelectedObject()};
    }

    public void contentsChanged(int type, DataSource source) {
        if (selected >= getRowCount()) {
            selectRow(-1);
        }
        invalidate();
        repaint();
    }

    public void dataRemoved(Object data, DataSource source) {
        contentsChanged(DataSource.DATA_REMOVED, source);
    }

    /** The item that shows a datum: the datum itself when it is an item, else its text. */
    public static Item itemFor(Object data) {
        return data instanceof Item ? (Item) data : new TextItem(data == null ? "" : data.toString());
    }

    protected int getRowHeight() {
        int h = getMetrics().getHeight() + 4;
        for (int i = 0; i < getRowCount(); i++) {
            h = Math.max(h, itemFor(model.getData(i)).getPreferredSize(this, false).height);
        }
        return h;
    }

    public Dimension getPreferredSize() {
        int w = 0;
        for (int i = 0; i < getRowCount(); i++) {
            w = Math.max(w, itemFor(model.getData(i)).getPreferredSize(this, false).width);
        }
        return preferredFor(w, getRowHeight() * Math.max(1, getRowCount()));
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
            int row = (e.getY() - getInsets().top) / getRowHeight();
            if (row >= 0 && row < getRowCount()) {
                selectRow(row);
            }
        }
        super.processMouseEvent(e);
    }

    public void paint(Graphics g) {
        super.paint(g);
        Insets in = getInsets();
        int h = getRowHeight(), w = getWidth() - in.left - in.right;
        for (int i = 0; i < getRowCount(); i++) {
            Rectangle r = new Rectangle(in.left, in.top + i * h, w, h);
            Item item = itemFor(model.getData(i));
            if (i == selected && !item.canDrawSelected()) {
                g.setColor(getForeground());
                g.fillRect(r.x, r.y, r.width, r.height);
                g.setColor(getBackground());
            } else {
                g.setColor(getForeground());
            }
            item.drawItem(g, this, r, i == selected);
        }
    }
}
