/*
 * Modal dialog that lets the user activate or deactivate an aggregate through a two-entry list
 * tied to the aggregate's device boolean variable. The constructor looks up that variable,
 * preselects the entry that matches its current value and enables the list only when allowed.
 * Selecting an entry only records its index. Pressing OK issues a ChangeActivateAggregateCommand
 * on the panel's command stack when the chosen state differs. Whenever the dialog may close, the
 * cleaners run and dialogCompleted restores the handler and reselects the aggregate.
 */
package com.garravan.keplast.odc.panels.properties;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.util.SimpleVisiChangedEvent;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.ChangeActivateAggregateCommand;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.parts.AggregatePart;
import com.garravan.keplast.odc.utils.RunnableList;
import com.garravan.keplast.odc.utils.VisibilityTrueInterface;

import espial.datasource.list.MutableListDataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AggregatePropertiesDialog extends KvDialog 
{
	private static final Category LOG = Category.getInstance( AggregatePropertiesDialog.class.getName() );
	
	private AggregatePart part;
	private IGraphPanel graphPanel;
	protected RunnableList cleaners;
	/**
	 * The device variable being edited, looked up in the constructor.
	 */
	private KBoolean kboolActivateDeactivate = null;
	protected KvTextSelectListStd selectList = new KvTextSelectListStd();
	/**
	 * Index last chosen in the list. It stays -1 until the user picks an entry, and OK treats -1
	 * as no change.
	 */
	protected int iSelectedIndex = -1;
	
	
	public AggregatePropertiesDialog(IGraphPanel graphPanel, AggregatePart part) 
	{
		super(1, getTitleForPart(graphPanel, part), true);
		this.graphPanel = graphPanel;
		this.part       = part;
		this.cleaners   = new RunnableList();

		int iAggregateIndex = part.getAggregate().getIndex();
		// The lookup uses the aggregate index plus one, so aggregate index 0 is requested as 1.
		iAggregateIndex++;
		try 
		{
			KVariable kVariable = IOSupport.getDeviceVariable(iAggregateIndex, "pbDeviceActivated", true);
			kboolActivateDeactivate = (KBoolean)IOSupport.dereference(kVariable);
		}
		catch(Exception ex) 
		{
			LOG.error("Could not find variable", ex);
		}
		KvPanel pnlActDeactivate = new KvPanel();
		pnlActDeactivate.setLayout(new KPBeanLayout());
		KLabelTip lblActDeactivate = new KLabelTip(this.graphPanel.getMessageProvider().getString("AggregateProperties.ActDeactivate"));

		KvListModelInterface tmpMdl = new KvDefaultListModel();
		((MutableListDataSource)tmpMdl).addData(this.graphPanel.getMessageProvider().getString("AggregateProperties.Activate"));
		((MutableListDataSource)tmpMdl).addData(this.graphPanel.getMessageProvider().getString("AggregateProperties.Deactivate"));
		selectList.setModel(tmpMdl);

		// Entry 0 stands for activated and entry 1 for deactivated, matching okPressed.
		selectList.setSelectedIndex(kboolActivateDeactivate.getBooleanValue() ? 0 : 1);
		selectList.addActionListener(new SelectListChanged());

		selectList.getVisiController().init(kboolActivateDeactivate);

		if (this.graphPanel.getMode() == 1)
		{
			selectList.setVisibilityCtrlInterface(new VisibilityTrueInterface());
		}
		selectList.setPreferredSize(2*IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);

		// The list is editable only if the aggregate has no safety-relevant action, teach mode is
		// allowed and no action is read-only. Read-only actions can also add a hint panel above
		// the list.
		boolean bRTE = !part.getAggregate().hasSafetyRelevantAction();

		bRTE &= ODCEditorConfiguration.isTeachModeAllowed();

		if(part.getAggregate().hasReadOnlyActions())
		{
			bRTE = false;
			if(ODCEditorConfiguration.SHOW_READ_ONLY_HINTS)
			{
				KvPanel pnlReadOnlyInfo = new KvPanel();
				pnlReadOnlyInfo.setPreferredSize(IPlastConstants.iDEF_LINE_HEIGHT, IPlastConstants.iDEF_LINE_HEIGHT);
				KLabelTip lblReadOnlyInfo = new KLabelTip(graphPanel.getMessageProvider().getString("AggregateProperties.ReadOnlyMessage"));
				lblReadOnlyInfo.setCentered(false);
				pnlReadOnlyInfo.add(lblReadOnlyInfo, java.awt.BorderLayout.NORTH);
				getContent().add(pnlReadOnlyInfo, java.awt.BorderLayout.NORTH);
			}
		}
		selectList.setEnabled(bRTE);
		selectList.visibilityChanged(new SimpleVisiChangedEvent());

		pnlActDeactivate.add(lblActDeactivate);
		pnlActDeactivate.add(selectList);
		getContent().add(pnlActDeactivate, java.awt.BorderLayout.CENTER);
		pack();

		// Option 0 is OK and 1 is cancel. Any other option leaves the dialog closable without
		// running either handler.
		setDialogInfoInterface(new KvDialogInfoInterface() 
		{
			public boolean getPressedOption(int pressedOption) 
			{
				boolean canLeaveDialog = true;

				try 
				{
					if (pressedOption == 0) 
					{
						canLeaveDialog = okPressed();
					}
					else if (1 == pressedOption) 
					{
						canLeaveDialog = cancelPressed();
					}
				}
				finally 
				{
					// This runs in finally, so the cleaners and the completion step also happen
					// when okPressed throws, since canLeaveDialog is still true at that point.
					if(canLeaveDialog) 
					{
						cleaners.run();
						dialogCompleted(pressedOption == 0);
					}
				}
				return(canLeaveDialog);
			}
		});
	}


	protected boolean okPressed()
	{
		if (iSelectedIndex < 0)
		{
			return true;
		}

		// For example, entry 1 gives false, and if the variable is already false nothing is
		// executed.
		boolean newState = iSelectedIndex == 0;
		if (newState == kboolActivateDeactivate.getBooleanValue())
		{
			return true;
		}
		execute(graphPanel, new ChangeActivateAggregateCommand(kboolActivateDeactivate, newState));
		return true;
	}


	protected boolean cancelPressed()
	{
		canceled(graphPanel);
		return(true);
	}


	protected void canceled(IGraphPanel graphPanel)
	{
	}


	protected void dialogCompleted(boolean mainButtonPressed) 
	{
		HandlerSupport.restoreHandler(graphPanel);
		HandlerSupport.selectAggregate(graphPanel, part.getAggregate());
	}


	/**
	 * Routes the command through the panel's command stack. Subclasses can override this.
	 */
	protected void execute(IGraphPanel graphPane, ICommand command)
	{
		graphPane.getCommandStack().execute(command);
	}

	private static String getTitleForPart(IGraphPanel graphPanel, AggregatePart part)
	{
		String sTitle = graphPanel.getCoreMessageProvider().getAggregateName(part.getAggregate());
		return sTitle;
	}

	/**
	 * Only records the index. The variable is not written until OK is pressed.
	 */
	private class SelectListChanged implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			iSelectedIndex = selectList.getSelectedIndex();
		}

	}
}
