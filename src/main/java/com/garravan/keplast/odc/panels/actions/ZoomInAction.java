/*
 * Asks the panel to zoom in, offered only while the panel's canZoomIn is true; its icon name comes
 * from IODCEditorImages.ZOOM_IN.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.panels.IGraphPanel;

public class ZoomInAction extends GraphPanelAction {

    public ZoomInAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public String getIconName() {
        return IODCEditorImages.ZOOM_IN;
    }

    @Override
    public boolean isEnabled() {
        return getGraphPanel().canZoomIn();
    }

    @Override
    public void run() {
        getGraphPanel().zoomIn();
    }
}
