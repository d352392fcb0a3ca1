// Stands in for the host toolkit's ETextComponent: a one-line text field; typed keys edit the text when it is
// editable, and its text listeners hear each change of the text.
package espial.awt;

import espial.awt.editor.TextEditorDef;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class ETextComponent extends EComponent implements TextEditorDef {

    private String text = "";
    private boolean editable = true;
    private int columns = 10;
    private TextListener textListener;

    public ETextComponent() {
        enableEvents(AWTEvent.KEY_EVENT_MASK);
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

    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_TYPED && editable && isEnabled()) {
            char c = e.getKeyChar();
            if (c == '\b') {
                if (text.length() > 0) {
                    setText(text.substring(0, text.length() - 1));
                }
            } else if (c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127) {
                setText(text + c);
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
