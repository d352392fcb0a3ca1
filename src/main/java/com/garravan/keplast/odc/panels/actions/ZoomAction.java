/*
 * Puts the panel into zoom-area selection, offered only while the panel says an area can be
 * chosen; its icon name comes from IODCEditorImages.ZOOM.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.panels.IGraphPanel;

public class ZoomAction extends GraphPanelAction {

    public ZoomAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public String getIconName() {
        return IODCEditorImages.ZOOM;
    }

    @Override
    public boolean isEnabled() {
        return getGraphPanel().canChooseZoomArea();
    }

    @Override
    public void run() {
        getGraphPanel().setChooseZoomArea(true);
    }
}
