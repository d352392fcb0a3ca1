// Stands in for the host framework's KvTreeRendererInterface: the renderer of a tree, which may draw the lines
// between the nodes.
package com.garravan.espresso.awt.config.rtk;

public interface KvTreeRendererInterface {

    void setDrawLines(boolean drawLines);
}
