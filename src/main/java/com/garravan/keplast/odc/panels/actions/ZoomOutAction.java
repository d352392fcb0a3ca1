/*
 * Asks the panel to zoom out, offered only while the panel's canZoomOut is true; its icon name
 * comes from IODCEditorImages.ZOOM_OUT.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.panels.IGraphPanel;

public class ZoomOutAction extends GraphPanelAction {

    public ZoomOutAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public String getIconName() {
        return IODCEditorImages.ZOOM_OUT;
    }

    @Override
    public boolean isEnabled() {
        return getGraphPanel().canZoomOut();
    }

    @Override
    public void run() {
        getGraphPanel().zoomOut();
    }
}
