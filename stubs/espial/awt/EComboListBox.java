// Stands in for the host toolkit's EComboListBox: a box showing the selected row of its list box; a selected row
// is told to its action listeners, then each change of selection to its item listeners (the list box's event).
package espial.awt;

import espial.awt.guidef.ComboBoxDef;
import espial.awt.item.Item;
import espial.datasource.list.ListDataSource;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class EComboListBox extends EComponent implements ComboBoxDef {

    private static final int ARROW = 14;
    private final EListBox listBox = new EListBox();

    public EComboListBox() {
        listBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                repaint();
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fireActionEvent(getActionCommand());
                }
                fireItemStateChanged(e);
            }
        });
    }

    public EListBox getListBox() {
        return listBox;
    }

    public void setModel(ListDataSource model) {
        listBox.setModel(model);
        invalidate();
        repaint();
    }

    public ListDataSource getModel() {
        return listBox.getModel();
    }

    public int getSelectedIndex() {
        return listBox.getSelectedIndex();
    }

    public void setSelectedIndex(int index) {
        listBox.selectRow(index);
    }

    public Object getSelectedObject() {
        return listBox.getSelectedObject();
    }

    public Dimension getPreferredSize() {
        int w = 0, h = getMetrics().getHeight() + 4;
        ListDataSource m = getModel();
        for (int i = 0; m != null && i < m.getDataCount(); i++) {
            Dimension d = EListBox.itemFor(m.getData(i)).getPreferredSize(this, false);
            w = Math.max(w, d.width);
            h = Math.max(h, d.height);
        }
        return preferredFor(w + ARROW + 4, h);
    }

    public void paint(Graphics g) {
        super.paint(g);
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
        g.setColor(getForeground());
        g.drawRect(in.left, in.top, w - 1, h - 1);
        int ax = in.left + w - ARROW;
        g.drawLine(ax, in.top, ax, in.top + h - 1);
        int cy = in.top + h / 2;
        g.fillPolygon(new int[] {ax + 3, ax + ARROW - 3, ax + ARROW / 2}, new int[] {cy - 2, cy - 2, cy + 3}, 3);
        Item item = getValueAsItem();
        if (item != null) {
            item.drawItem(g, this, new Rectangle(in.left + 1, in.top + 1, w - ARROW - 2, h - 2), false);
        }
    }

    /** The item the box shows: that of the selected row (null: none). */
    protected Item getValueAsItem() {
        Object data = getSelectedObject();
        return data == null ? null : EListBox.itemFor(data);
    }
}
