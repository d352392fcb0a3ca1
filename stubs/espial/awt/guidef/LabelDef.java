// Stands in for the host toolkit's LabelDef: what every label-like widget offers (text, justification, image).
package espial.awt.guidef;

import espial.image.ImageBundle;

import java.awt.Dimension;

public interface LabelDef {

    /** Justification bits: horizontal LEFT, RIGHT, HCENTER; vertical TOP, BOTTOM, VCENTER. */
    int LEFT = 4, RIGHT = 1, HCENTER = 2, TOP = 8, BOTTOM = 16, VCENTER = 32;

    void setText(String text);

    /** An explicit justification ends centering. */
    void setJustification(int justification);

    int getJustification();

    void setCentered(boolean centered);

    void setImageBundle(ImageBundle bundle);

    Dimension getMinimumSize();

    void setEnabled(boolean enabled);
}
