/*
 * Shows a boolean PLC variable as a checkbox inside a statistics table cell. The constructor looks
 * the variable up by name and wraps it in an SpcBooleanItem, which paints the box itself and keeps
 * a hidden KvsCheckBox for the variable binding, events and focus. Before each draw, prepareItem
 * reads the variable through HmiVariableService. Incoming events go down through sendEvent to the
 * hidden checkbox. When the checkbox state toggles, itemStateChanged copies it into m_selected and
 * asks the table model to refresh. Most of the inherited value and format setters and getters are
 * overridden to do nothing.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.items;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.config.rtk.vpl2.KvRenderingToolkitVpl2;
import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvBooleanItemInterface;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.KChangeEvent;

import espial.awt.config.RenderingToolkit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;

public class SpcStatMonItemCheckBox extends SpcStatMonItem {

    private static final Category CAT = Category
            .getInstance(SpcStatMonItemCheckBox.class.getName());

    private static HmiVariableService varService = HmiVariableService.getService();

    private SpcBooleanItem checkBoxItem;

    /**
     * When true, the toolkit's standard checkbox renderer is used. When false, which is the
     * default, the item's own drawCheckbox paints the box.
     */
    private static final boolean CHECKBOX_NORMAL = KvTouchUI.getBooleanProperty(
            "spc.statistics.normalCheckbox", false);
    // 0 = left, 1 = right, 2 = center
    private static int alignment = 1;

    public SpcStatMonItemCheckBox(String varName) {
        super();
        // A failed lookup is only logged and construction goes on. prepareItem then returns early
        // while m_variable is null.
        try {
            m_variable = varService.getVariable(varName);
        } catch (Exception e) {
            CAT.error("Couldn't find " + varName, e);
        }
        checkBoxItem = new SpcBooleanItem(this, false);
        checkBoxItem.setVariable(m_variable);
        actItem = checkBoxItem;
        // Moves the box 2 px down when SpcStatMonItem.drawItem builds the content rectangle.
        m_marginTop = 2;
    }

    protected void prepareItem() {
        if (m_variable == null) {
            return;
        }

        // A failed read is ignored, and the value returned by getValue is still handed on.
        try {
            varService.readValue(m_variable);
        } catch (Exception e) {

        }
        ((SpcBooleanItem) actItem).setValue(m_variable.getValue());
    }

    /**
     * These overrides do nothing or return null. The cell's state lives in the variable and in
     * checkBoxItem.
     */
    public void stateChanged(KChangeEvent ce) {

    }

    public Object getIecValue() {

        return null;
    }

    public void setIecValue(Object iecValue) {

    }

    public void setColType(int type) {

    }

    public void setFormat(int format) {

    }

    public void setValue(Object value) {

    }

    public void setName(String name) {

    }

    public Object getValue() {

        return null;
    }

    /**
     * Passes the event through the boolean item to the hidden checkbox, which is where a click
     * toggles the state.
     */
    public void sendEvent(AWTEvent e, int x, int y, int width, int height) {
        checkBoxItem.sendEvent(e, x, y, width, height);
    }

    /**
     * Paints a checkbox inside a table cell. It has no component of its own in the layout, so it
     * keeps a hidden CheckBox that is bound to the variable and receives the cell's events.
     * m_selected mirrors that checkbox's state, and the check mark is drawn from m_selected.
     */
    private static class SpcBooleanItem extends KvAbstractItem implements
            KvBooleanItemInterface, KvConstants {

        boolean m_selected = false;
        CheckBox m_checkBox;
        KvTable m_table;
        Rectangle m_rec;
        Rectangle itemBounds = new Rectangle();
        final SpcStatMonItemCheckBox outer;

        /**
         * The item listens to its own checkbox, so every state change reaches itemStateChanged.
         * The same checkbox serves as the item's focus-management interface.
         */
        public SpcBooleanItem(SpcStatMonItemCheckBox out, boolean checked) {
            super();
            outer = out;
            m_selected = checked;
            m_checkBox = new CheckBox(this);
            setKvFocusManagedItemInterface(m_checkBox);
            ((KvsCheckBox) m_checkBox).setState(checked);
            m_checkBox.addItemListener(this);
            m_rec = new Rectangle();
        }

        public void setVariable(KVariable var) {
            ((KvsCheckBox) m_checkBox).setVariable(var);
        }

        public KVariable getVariable() {
            return ((KvsCheckBox) m_checkBox).getKVariable();
        }

        public Dimension getPreferredSize(Component c, boolean highlight) {
            return new Dimension(KvConstants.DEF_CHK_W, KvConstants.DEF_CHK_H);
        }

        public Dimension getPreferredSize(Component c, boolean highlight, Dimension d) {
            return getPreferredSize(c, highlight);
        }

        /**
         * Remembers the owning KvTable so later state changes can notify its model. The box
         * rectangle m_rec is then derived from r according to the alignment.
         */
        public void drawItem(Graphics gr, Component c, Rectangle r, boolean paintOnly) {

            if (c instanceof KvTable) {
                m_table = (KvTable) c;
            }
            m_rec.x = r.x;
            m_rec.y = r.y;
            m_rec.width = r.width;
            m_rec.height = r.height;
            // The CheckBox.setBounds override also copies r into this item's own bounds. This
            // keeps event hit-testing in line with the painted cell.
            setItemBounds(r);
            m_checkBox.setBounds(r);
            // Right alignment puts a square of side r.height at the right edge. For r = (100, 50,
            // 80, 20) this gives x = 159 - H_TEXT_OFFSET and width 20.
            if (alignment == 1) {
                m_rec.x = m_rec.x + m_rec.width - m_rec.height - (H_TEXT_OFFSET + 1);
                m_rec.width = m_rec.height;
            } else if (alignment == 0) {
                m_rec.x = m_rec.x + H_TEXT_OFFSET;
                m_rec.width = m_rec.height;
            } else if (alignment == 2) {
                // For the same r = (100, 50, 80, 20), centering gives x = 130 and width 50.
                // drawCheckbox sizes the box from r.height only.
                m_rec.x = m_rec.x + (m_rec.width - m_rec.height) / 2;
                m_rec.width = (m_rec.width + m_rec.height) / 2;
            }
            // State value 4 means checked and 0 means unchecked. It is the same bit that
            // drawCheckbox tests.
            if (CHECKBOX_NORMAL) {
                ((RenderingToolkit) KvToolkit.getRenderingToolkit()).getCheckboxRenderer()
                        .drawCheckbox(gr, m_rec, m_selected ? 4L : 0L, m_checkBox);
            } else {
                drawCheckbox(gr, m_rec, m_selected ? 4L : 0L, m_checkBox);
            }
        }

        /**
         * Draws a shadowed square of side r.height. h is the inner size left after the shadow and
         * a 2 px border. A disabled box gets a filled rounded interior.
         */
        private void drawCheckbox(Graphics g, Rectangle r, long state, Component c) {

            boolean enabled = c.isEnabled();
            Color oldCol = g.getColor();

            KvRenderingToolkitVpl2.drawShadowBG(
                    c,
                    g,
                    r.x,
                    r.y,
                    r.height,
                    r.height,
                    enabled ? KvConstants.COL_WIDGET_BORDER
                            : KvConstants.COL_WIDGET_BORDER_DISABLED, KvConstants.CHK_BG, 6);
            int h = r.height - KvConstants.SHADOW_W - 2;

            if (!enabled) {
                g.setColor(KvConstants.COL_BG_DISABLED);
                g.fillRoundRect(r.x + 3, r.y + 3, h - 5, h - 5, 3, 3);
            }

            // bit 4 marks the checked state
            if ((state & 4L) == 4L) {

                g.setColor(enabled ? KvConstants.COL_FG_SELECTED
                        : KvConstants.COL_FG_DISABLED);
                // Each stroke of the check mark is drawn twice, offset by 1 px, plus a filler line
                // between the two passes, so it comes out about 2 px thick.
                int nofLines = 2;

                // The long stroke runs at 45° from upper right to lower left. With r at the origin
                // and h = 14, it goes from (11,4) to (5,10).
                int startX = r.x + h - 3;
                int startY = r.y + 4;
                int endX;
                int endY = r.y + h - 4;

                endX = startX + (startY - endY);
                for (int i = 0; i < nofLines; i++) {

                    g.drawLine(startX, startY, endX, endY);

                    if (i < (nofLines - 1)) {
                        g.drawLine(startX, startY + 1, endX + 1, endY);
                    }
                    startX++;
                    startY++;
                    endX++;
                    endY++;
                }

                // The short stroke starts just above where the long stroke ended and rises 45° to
                // the left. In the h = 14 example, the end values after the first loop give a line
                // from (4,9) to (2,7), which forms the check mark's vertex.
                startX = endX - nofLines - 1;
                startY = endY - nofLines - 1;
                endX = r.x + 2;
                endY = endX + (startY - startX);
                for (int i = 0; i < nofLines; i++) {

                    g.drawLine(startX, startY, endX, endY);

                    if (i < (nofLines - 1)) {
                        g.drawLine(startX + 1, startY, endX + 1, endY);
                    }
                    startX++;
                    startY--;
                    endX++;
                    endY--;
                }
            }
            g.setColor(oldCol);
        }

        /**
         * The stored bounds form a square of side r.height at the cell's origin, whatever the
         * cell's width.
         */
        private void setItemBounds(Rectangle r) {

            itemBounds.x = r.x;
            itemBounds.y = r.y;
            itemBounds.width = r.height;
            itemBounds.height = r.height;
        }

        public Rectangle getItemBounds() {

            return itemBounds;
        }

        public KvAbstractCheckBox getCheckBox() {

            return m_checkBox;
        }

        /**
         * Reports the state that was last copied from the checkbox. setValue below ignores what it
         * is given.
         */
        public Object getValue() {

            return new Boolean(m_selected);
        }

        public void setValue(Object obj) {

        }

        /**
         * Until drawItem has run inside a KvTable, m_table is null and no model is notified. After
         * that, fireContentsChanged lets the table repaint with the new mark.
         */
        public void itemStateChanged(ItemEvent ie) {

            m_selected = m_checkBox.getState();

            if (m_table == null) {
                return;
            }
            KvTableModelInterface model = m_table.getModel();

            if (model instanceof KvAbstractTableModel) {
                ((KvAbstractTableModel) model).fireContentsChanged();
            }
        }

        /**
         * The base item handles the event first, and then the hidden checkbox processes it
         * directly through processEvent.
         */
        public void sendEvent(AWTEvent e, int x, int y, int width, int height) {
            super.sendEvent(e, x, y, width, height);
            m_checkBox.sendEvent(e);
        }

        /**
         * A KvsCheckBox that is never laid out on screen. getBounds reports the owning item's
         * screen position and size. setBounds keeps the item's bounds in step. Focus is a plain
         * flag, and isFocusManagementDisabled always returns true.
         */
        private static class CheckBox extends KvsCheckBox implements KvFocusManagedItemInterface {

            private boolean m_focus;
            final SpcBooleanItem outerItem;

            private CheckBox(SpcBooleanItem out) {
                super();
                outerItem = out;
                m_focus = false;
            }

            public void sendEvent(AWTEvent e) {
                processEvent(e);
            }

            public Rectangle getBounds() {

                return new Rectangle(outerItem.m_screenLocationX + outerItem.m_x,
                        outerItem.m_screenLocationY + outerItem.m_y, outerItem.m_width,
                        outerItem.m_height);
            }

            public void setBounds(Rectangle r) {
                super.setBounds(r);
                outerItem.setBounds(r.x, r.y, r.width, r.height);
            }

            public void assignFocus() {

                // Focus is taken only when the checkbox is enabled, focusable and visible.
                // Otherwise the call leaves m_focus unchanged.
                if (isEnabled() && isFocusingEnabled() && isVisible()) {
                    m_focus = true;
                }
            }

            public void removeFocus() {
                m_focus = false;
            }

            public boolean hasFocus() {
                return m_focus;
            }

            public boolean isFocusManagementDisabled() {
                return true;
            }
        }

        /**
         * The enabled state comes from the checkbox's getVisiController().checkEnabled().
         */
        public boolean isEnabled() {
            return ((KvAbstractCheckBox) m_checkBox).getVisiController().checkEnabled();
        }
    }
}
