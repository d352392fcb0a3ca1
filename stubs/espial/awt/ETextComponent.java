// Stands in for the host toolkit's ETextComponent: a one-line text field; a click gives it the keyboard focus and
// typed keys edit the text when it is editable, and its text listeners hear each change of the text.
package espial.awt;

import espial.awt.editor.TextEditorDef;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class ETextComponent extends EComponent implements TextEditorDef {

    private String text = "";
    private boolean editable = true;
    private int columns = 10;
    private TextListener textListener;

    public ETextComponent() {
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (text.equals(this.text)) {
            return;
        }
        this.text = text;
        repaint();
        if (textListener != null) {
            textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setColumns(int columns) {
        this.columns = columns;
        invalidate();
    }

    public int getColumns() {
        return columns;
    }

    public synchronized void addTextListener(TextListener l) {
        textListener = AWTEventMulticaster.add(textListener, l);
    }

    /** The text that typed keys edit and the field shows: its text. */
    protected String getEditText() {
        return text;
    }

    /** Takes the text as edited by a typed key. */
    protected void setEditText(String text) {
        setText(text);
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && editable && isEnabled()) {
            requestFocus();
        }
        super.processMouseEvent(e);
    }

    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_TYPED && editable && isEnabled()) {
            char c = e.getKeyChar();
            String t = getEditText();
            if (c == '\b') {
                if (t.length() > 0) {
                    setEditText(t.substring(0, t.length() - 1));
                }
            } else if (c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127) {
                setEditText(t + c);
            }
        }
        super.processKeyEvent(e);
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getMetrics();
        return preferredFor(columns * fm.charWidth('0') + 4, fm.getHeight() + 4);
    }

    public void paint(Graphics g) {
        super.paint(g);
        Insets in = getInsets();
        FontMetrics fm = g.getFontMetrics();
        int h = getHeight() - in.top - in.bottom;
        g.setColor(getForeground());
        g.drawString(text, in.left + 2, in.top + (h - fm.getHeight()) / 2 + fm.getAscent());
    }
}
