// Stands in for the host toolkit's ETipComponent: a component that keeps a tool tip text.
package espial.awt;

public class ETipComponent extends EComponent {

    private String toolTipText;
    private Object tip;

    public void setToolTipText(String text) {
        toolTipText = text;
    }

    /** A tip object, whose text is its toString. */
    public void setTip(Object tip) {
        this.tip = tip;
    }
}
