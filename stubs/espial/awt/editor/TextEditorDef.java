// Stands in for the host toolkit's TextEditorDef: a text field whose text listeners hear each change of its text.
package espial.awt.editor;

import java.awt.Dimension;
import java.awt.event.TextListener;

public interface TextEditorDef {

    String getText();

    void setText(String text);

    void addTextListener(TextListener l);

    Dimension getMinimumSize();
}
