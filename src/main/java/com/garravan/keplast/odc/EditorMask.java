package com.garravan.keplast.odc;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.sequence.GraphPanel;
import com.garravan.util.VisibilityCtrlInterface;

/**
 * Die EditorMask
 */
public class EditorMask extends GraphPanelEditorMask {
	/**
	 * The mask, its two controllers and both buttons are held in static fields, so all EditorMask
	 * objects share them and each is built once on first request.
	 */
	private static IEditorMask instance = null;
	private static VisibilityCtrlInterface visControlEditMode = null;
	private static VisibilityCtrlInterface visControlMonitorMode = null;
	
	/**
	 * Liesert die Instanz der Editormaske
	 * @return die Instanz der Editormaske
	 */
	public static IEditorMask getEditorMaskInstance() {
		// Fetched lazily from the frame by class name; if the frame returns null, the next call
		// tries again.
		if (instance == null) {
			instance = (IEditorMask)KvFrame.getInstance().getMaskInstance(EditorMask.class.getName());
		}
		return instance;
	}
	
    public EditorMask() {
        super();
    }

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.IEditorMask#initialize()
	 */
	public void initialize() {
		super.initialize();
		this.setIconName(IODCEditorImages.MONITOR_ICON);
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.GraphPanelEditorMask#createGraphPanel()
	 */
	protected IGraphPanel createGraphPanel() {
		return new GraphPanel(getActionStateUpdater());
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.GraphPanelEditorMask#getTitleID()
	 */
	protected String getTitleID() {
		return "lMaskTitleLong";
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.GraphPanelEditorMask#needDetailedPropertyChangedNotifications()
	 */
	public boolean needDetailedPropertyChangedNotifications() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.GraphPanelEditorMask#getEditModeDefaultStepState()
	 */
	int getEditModeDefaultStepState() {
		// Step state for edit mode in this mask; the flow mask uses 2.
		return 0;
	}

	public VisibilityCtrlInterface getVisControllerMonitoringMode() { 
		if (visControlMonitorMode == null) {
			// Bound to the ODC mask provider; the flow mask binds to the flow provider instead.
			visControlMonitorMode = new VisControllerMonitorMode(ODCEditorMaskProvider.getInstance());
		}
		return visControlMonitorMode;
	}

	/**
	 * Rückgabe des VisibilityControllers für den Editmode
	 * @return VisibilityController für den Editmode
	 */
	public VisibilityCtrlInterface getVisControllerEditMode() {
		if (visControlEditMode == null) {
			visControlEditMode = new VisControllerEditorMode(ODCEditorMaskProvider.getInstance());
		}
		return visControlEditMode;
	}


	private static KvButton buttonEditMode = null;
	private static KvButton buttonMonitorMode = null;
	
	/**
	 * Rückgabe des Buttons für den Monitoringmode
	 * @return der buttonMonitorMode
	 */
	public static KvButton getButtonMonitoringMode() {
		if (buttonMonitorMode == null) {
			buttonMonitorMode = new EditorButtonMonitorMode(ODCEditorMaskProvider.getInstance());
		}
		return buttonMonitorMode;
	}

	/**
	 * Rückgabe des Buttons für den Editmode
	 * @return der buttonEditMode
	 */
	public static KvButton getButtonEditMode() {
		if (buttonEditMode == null) {
			buttonEditMode = new EditorButtonEditMode(ODCEditorMaskProvider.getInstance());
		}
		return buttonEditMode;
	}
}
