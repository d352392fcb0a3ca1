package com.garravan.keplast.odc;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;
import com.garravan.keplast.general.OperationModeAdmin;

import java.awt.event.ActionEvent;

/**
 * Opens a popup with two buttons that switch the editor mask between editing (mode 1) and
 * monitoring (mode 0), and keeps the button icon in step with the mode.
 */
public class OpenODCEditorPopup implements java.awt.event.ActionListener
{
	/** Handling structure.
	 */
	protected static class Menu 
	{
		/**
		 * Fields hold the popup built most recently, so later mode-change events can refresh its
		 * buttons.
		 */
		public IEditorMask editor;
		public KvPopupMenu popup;
		
		public KvsActionButton editingMode;
		public KvsActionButton monitoringMode;
	}
	
	/** ctor.
	 *
	 * @param "maskId"
	 * @param "frame"
	 * @param "button"
	 */
	public OpenODCEditorPopup(final String maskId, final KvsFrame frame, final KvsMaskChangeButton button)
	{
		this.maskId = maskId;
		this.frame = frame;
		this.button = button;
		
		// Created empty so the fields exist before any popup has been shown; its fields stay null
		// until actionPerformed first runs.
		latestMenu = new Menu();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent e)
	{
		// The mask is looked up on each click rather than cached; if it is not an editor mask, no
		// popup is shown.
		KvMask editorMask = ((KvFrame)frame).getMaskInstance(maskId);				
		if(!(editorMask instanceof IEditorMask))
			return;
		
		IEditorMask editor = (IEditorMask)editorMask;
		
		// The listener is registered only once, on the first editor found; later clicks reuse it
		// even if a different mask instance is returned.
		if(modeChangedListener == null)
		{
			modeChangedListener = new ModeChangedListener();
			editor.addModeChangedListener(modeChangedListener);
		}
		
		latestMenu.editor = editor;
		
		// create the popup menu
		KvPopupMenu menu = new KvPopupMenu(true, true);
		latestMenu.popup = menu;
		menu.setAutoClose(true);
		menu.setMenuOrientation(KvPopupMenu.VERTICAL);
		menu.setPopupOrientation(KvPopupMenu.HORIZONTAL);
		
		// Mode change: EDIT (mode 1 = editing, mode 0 = monitoring)
		int opmode = OperationModeAdmin.getInstance().getOperationMode();
		// Editing is offered only in operation modes 0 and 1; any other mode disables the editing
		// button.
		boolean opmodeOK = opmode == 0
							|| opmode == 1;
		
		boolean bTeachLevelOK = IEditorUserLevels.LEVEL_TEACHMODE<=KvsUserManager.getSharedInstance().getCurrentUser().getUserLevel();

		KvsActionButton editingMode = new KvsActionButton();
		latestMenu.editingMode = editingMode;
		editingMode.addActionListener(new SetEditorModeAction(menu, editor, 1));
		editingMode.setIconName(IODCEditorImages.EDITOR_ICON);
		// Editing needs every condition at once: teach mode allowed by configuration, a suitable
		// operation mode, a user level of at least LEVEL_TEACHMODE, and the editor's consent.
		editingMode.setEnabled(
				(ODCEditorConfiguration.isTeachModeAllowed()
						&& opmodeOK
						&& bTeachLevelOK
						&& editor.canSetMode(1)));
		menu.add(editingMode);
		
		// Mode change: MONITOR
		KvsActionButton monitoringMode = new KvsActionButton();
		latestMenu.monitoringMode = monitoringMode;
		monitoringMode.addActionListener(new SetEditorModeAction(menu, editor, 0));
		monitoringMode.setIconName(IODCEditorImages.MONITOR_ICON);
		monitoringMode.setEnabled(
				(editor.canSetMode(0)));
		menu.add(monitoringMode);
		
		menu.show(button);
	}

	/** update the icon according to the current mode
	 * 
	 * @param "mode"
	 */
	protected void updateIcon(final int mode)
	{
		final String iconName = mode == 1 ? IODCEditorImages.EDITOR_ICON : IODCEditorImages.MONITOR_ICON;
		button.setIconName(iconName);
		button.repaint();
	}
	
	/** update enabled states for both mode-change buttons
	 */
	protected void updateEnabledState()
	{
		// Assumes actionPerformed has already run; before that popup is null. The refresh checks
		// the same configuration, operation mode and user level conditions used when the popup
		// was built.
		if(latestMenu.popup.isShowing()) // only update if visible
		{
			int opmode = OperationModeAdmin.getInstance().getOperationMode();
			latestMenu.editingMode.setEnabled(
					(ODCEditorConfiguration.isTeachModeAllowed()
							&& (opmode == 0 || opmode == 1)
							&& IEditorUserLevels.LEVEL_TEACHMODE<=KvsUserManager.getSharedInstance().getCurrentUser().getUserLevel()
							&& latestMenu.editor.canSetMode(1)));
			latestMenu.monitoringMode.setEnabled(latestMenu.editor.canSetMode(0));
		}
	}
	
	/** event listener for editor mode changes
	 */
	protected final class ModeChangedListener implements IModeChangedListener
	{
		public void modeChanged(int mode) {
			updateIcon(mode);
			updateEnabledState();
		}		
	}
	
	/** closes the popup menu and switches the editor to the given mode
	 */
	protected final class SetEditorModeAction implements java.awt.event.ActionListener
	{
		private final KvPopupMenu menu;
		private final IEditorMask editor;
		private final int mode;
		
		protected SetEditorModeAction(final KvPopupMenu menu, final IEditorMask editor, final int mode)
		{
			this.menu = menu;
			this.editor = editor;
			this.mode = mode;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// The menu closes before the mode switch, so the resulting mode-change event sees a
			// popup that is no longer showing and skips the button refresh.
			menu.close();
			editor.setMode(mode);
		}
	}
		
	private String maskId;
	private KvsFrame frame;
	private KvsMaskChangeButton button;
	private IModeChangedListener modeChangedListener;
	
	private Menu latestMenu;
}
