// Stands in for the host toolkit's ETipComponent: a component that keeps a tool tip text.
package espial.awt;

public class ETipComponent extends EComponent {

    private String toolTipText;

    public void setToolTipText(String text) {
        toolTipText = text;
    }

    public String getToolTipText() {
        return toolTipText;
    }
}
