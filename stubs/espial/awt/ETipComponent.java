// Stands in for the host toolkit's ETipComponent: a component that keeps a tool tip text.
package espial.awt;

public class ETipComponent extends EComponent {

    private String toolTipText;
    private Object tip;

    public void setToolTipText(String text) {
        toolTipText = text;
    }

    /** A tip whose text (its toString) is taken each time the tool tip text is asked for. */
    public void setTip(Object tip) {
        this.tip = tip;
    }

    public String getToolTipText() {
        return tip != null ? tip.toString() : toolTipText;
    }
}
