// Stands in for the host toolkit's Renderer: a painter of widgets that the rendering toolkit hands out, and
// the state flags that its draw methods get.
package espial.awt.config;

public interface Renderer {

    long PRESSED = 2L, SELECTED = 4L, DISABLED = 0x40L;
}
