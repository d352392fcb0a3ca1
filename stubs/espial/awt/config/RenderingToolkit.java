// Stands in for the host toolkit's RenderingToolkit: hands out the renderers that give the widgets their look.
package espial.awt.config;

public interface RenderingToolkit {

    CheckboxRenderer getCheckboxRenderer();

    TableHeaderRenderer getTableHeaderRenderer();
}
