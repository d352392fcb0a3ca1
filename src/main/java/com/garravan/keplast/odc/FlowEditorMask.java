/*
 * The editor mask for the flow graph. It plugs a FlowGraphPanel, its own title key and icon,
 * detailed property-change notifications and a default step state of 2 into GraphPanelEditorMask.
 * The mask instance is looked up through KvFrame by class name and cached in a static field. Both
 * visibility controllers are created lazily and bound to ODCFlowEditorMaskProvider rather than to
 * a mask instance.
 */
package com.garravan.keplast.odc;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.keplast.odc.model.io.ControlMetaModel;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.flow.FlowGraphPanel;
import com.garravan.util.VisibilityCtrlInterface;

import java.util.Locale;

/**
 * Die EditorMask für den Flow
 */
public class FlowEditorMask extends GraphPanelEditorMask {
	/**
	 * After a successful lookup, later calls skip KvFrame; a null result is looked up again on the
	 * next call.
	 */
	private static IEditorMask instance = null;
	/**
	 * These are static, so every instance of this mask shares the same controllers.
	 */
	private static VisibilityCtrlInterface visControlEditMode = null;
	private static VisibilityCtrlInterface visControlMonitorMode = null;
	/**
	 * Set only by createGraphPanel, so it stays null until the base class has created the panel.
	 */
	private FlowGraphPanel panel;
	
	/**
	 * Liesert die Instanz der Editormaske
	 * @return die Instanz der Editormaske
	 */
	public static IEditorMask getEditorMaskInstance() {
		if (instance == null) {
			instance = (IEditorMask)KvFrame.getInstance().getMaskInstance(FlowEditorMask.class.getName());
		}
		return instance;
	}
	
	public FlowEditorMask() {
		super();
	}

    /* (non-Javadoc)
	 * @see com.garravan.keplast.odc.IEditorMask#initialize()
	 */
	public void initialize() {
		super.initialize();
		// Runs after super.initialize(), so this icon replaces any icon the base class sets.
		this.setIconName(IODCEditorImages.FLOW_MONITOR_ICON);
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.GraphPanelEditorMask#createGraphPanel()
	 */
	protected IGraphPanel createGraphPanel() {
		// The concrete FlowGraphPanel is kept because the IGraphPanel return type hides it from
		// getPanel callers.
		panel = new FlowGraphPanel(getActionStateUpdater());
		return panel;
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.GraphPanelEditorMask#getTitleID()
	 */
	protected String getTitleID() {
		return "lFlowMaskTitleLong";
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.GraphPanelEditorMask#needDetailedPropertyChangedNotifications()
	 */
	public boolean needDetailedPropertyChangedNotifications() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.GraphPanelEditorMask#getEditModeDefaultStepState()
	 */
	int getEditModeDefaultStepState() {
		return 2;
	}
	
	public VisibilityCtrlInterface getVisControllerMonitoringMode() { 
		if (visControlMonitorMode == null) {
			visControlMonitorMode = new VisControllerMonitorMode(ODCFlowEditorMaskProvider.getInstance());
		}
		return visControlMonitorMode;
	}

	/**
	 * Rückgabe des VisibilityControllers für den Editmode
	 * @return VisibilityController für den Editmode
	 */
	public VisibilityCtrlInterface getVisControllerEditMode() {
		if (visControlEditMode == null) {
			visControlEditMode = new VisControllerEditorMode(ODCFlowEditorMaskProvider.getInstance());
		}
		return visControlEditMode;
	}
	
	/**
	 * After the base class handles the change, the same locale is also passed to ControlMetaModel.
	 */
	protected void changeLocale(Locale locale) {
		super.changeLocale(locale);
		ControlMetaModel.changeLocale(locale);
	}

	/**
	 * Liefert das Panel
	 * @return das Panel der Maske
	 */
	public FlowGraphPanel getPanel() {
	    // Returns null before createGraphPanel has run.
	    return panel;
	}
}
