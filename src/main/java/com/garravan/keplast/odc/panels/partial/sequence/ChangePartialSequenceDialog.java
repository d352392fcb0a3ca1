/*
 * Lets the user pick one of the panel's partial sequences from a combo box, see its start and stop
 * times, clear it, and toggle whether its area is shown, then either apply the change or leave to
 * select nodes for it on the graph. The constructor resolves the initial sequence, showDialog
 * builds the widgets and then wires the listeners, and every change of the current sequence goes
 * through setCurrentSequence followed by updateFields. Applying asks PartialSequences for a delta
 * against the panel's sequence names, runs the resulting command on the panel's command stack, and
 * relays out the graph when there is nothing to run.
 */
package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.commands.VoidCommand;
import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.IHandler;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.utils.GridBagHelper;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Manages the definition of partial sequences. Has three states:
 * We can
 * - choose a partial sequence
 * - remove the partial sequence and
 * - assign a partial sequence.
 */
public class ChangePartialSequenceDialog extends KvDialog {
	
	/**
	 * Static, so it is shared by every dialog instance; a dialog opened with no explicit sequence
	 * returns to the last one used, matched against the panel's sequence names.
	 */
	private static String latestSequenceName;
	
	private IGraphPanel graphPanel;
	private PartialSequences sequences;	
	private PartialSequence currentSequence;
	/**
	 * Entries follow the order of getSequenceNames, so a combo index is also an index into that
	 * array.
	 */
	protected KvComboListBox name;
	private KvButton selectButton;
	private KvButton removeButton;
	/**
	 * The two time labels are only created in verbose mode and stay null otherwise, which is why
	 * the setText helper tolerates null.
	 */
	private KvLabel startTime;
	private KvLabel stopTime;
	private KvsCheckBox show;


	public ChangePartialSequenceDialog(IGraphPanel graphPanel, PartialSequences sequences, 
									   PartialSequence current) {
		super(1,
			  graphPanel.getMessageProvider().	
			  getString("ChangePartialSequenceDialog.Title"), true);
		this.graphPanel = graphPanel;
		this.sequences = sequences;
		// Also records the sequence's name in latestSequenceName; getInitialSequence may create a
		// new sequence if none exists for the chosen name.
		setCurrentSequence(getInitialSequence(current, latestSequenceName));
	}

	private void setCurrentSequence(PartialSequence current) {
		currentSequence = current;
		// Requires a non-null marker, since its name is read here.
		latestSequenceName = currentSequence.getMarker().getName();
	}
	
	/**
	 * An explicit sequence wins; otherwise the remembered name is looked up, and a null or unknown
	 * name yields index 0, so the first sequence is used.
	 */
	private PartialSequence getInitialSequence(PartialSequence current, String sName) {
		if (current != null) {
			return current;
		} else {
			int index = 0;
			if (sName != null) {
				index = getIndexForSequenceName(sName);
			}
			return (getPartialSequenceForIndex(index));
		}				
	}
	
	/**
	 * buildUI must run before addListeners because the listeners attach to widgets it creates.
	 */
	public void showDialog() {		
		buildUI();
		addListeners();
		setDialogInfoInterface(new KvDialogInfoInterface() {
			public boolean getPressedOption(int button) {
				// Button 0 applies the changes; any other button only restores the panel's handler
				// and applies nothing; both branches return true.
				if (button == 0) {
					return okPressed();
				} else {
					HandlerSupport.restoreHandler(getGraphPanel());
					return true;
				}
  		    }
		});
		super.showDialog();	
	}
	
	protected IGraphPanel getGraphPanel() {
		return graphPanel;
	}
	
	protected void buildUI() {
		IMessageProvider provider = graphPanel.getMessageProvider();
		// Verbose when the panel lacks advanced nodes; only then are the time rows and extra
		// spacer cells added.
		final boolean verbose = !graphPanel.supportsAdvancedNodes();
		
		KvPanel panel = new KvPanel();
		panel.setLayout(new GridBagLayout());
		GridBagHelper helper = new GridBagHelper(panel);
		
		KvLabel label = new KvLabel(
			provider.getString("ChangePartialSequenceDialog.PartialSequence"));
		helper.addLeftAligned(label, 0.25f, false);
		
		name = new KvPopupComboListBox();
		name.setModel(extractSequenceNames());
		// Preselects the current sequence; its marker name falls back to index 0 if it is not
		// among the panel's names.
		name.setSelectedIndex(getIndexForSequenceName(
							   currentSequence.getMarker().getName()));
		helper.addLeftAligned(name, 0.75f, false);
		
		if (verbose) {
			helper.addCentered(new KvLabel(), 0.1f, false);
			helper.addCentered(new KvLabel(), 0.1f, true);
		}
		
		if (verbose) {
			label = new KvLabel(provider.getString("ChangePartialSequenceDialog.StartTime"));
			helper.addLeftAligned(label, 0.25f, false);
			startTime = new KvLabel("");
			startTime.setJustification(7);
			helper.addFilled(startTime, 0.75f, false);
		}
		
		
		selectButton = new KvsButton();
		selectButton.setIconName(IODCEditorImages.SELECT_NODE_BUTTON);
		helper.addCentered(selectButton, 
						   0.1f, 
						   false);
		helper.setInset(selectButton, 2, 2);
		
		removeButton = new KvsButton();
		removeButton.setIconName(IODCEditorImages.REMOVE_START_CONDITION_BUTTON);
		helper.addCentered(removeButton, 
						   0.1f, 
						   true);
		helper.setInset(removeButton, 2, 2);

		
		if (verbose) {
			label = new KvLabel(provider.getString("ChangePartialSequenceDialog.StopTime"));
			helper.addLeftAligned(label, 0.25f, false);
			stopTime = new KvLabel("");
			stopTime.setJustification(7);
			helper.addFilled(stopTime, 0.75f, false);
			
			helper.addCentered(new KvLabel(), 0.1f, false);
			helper.addCentered(new KvLabel(), 0.1f, true);
		}
		
		label = new KvLabel(provider.getString("ChangePartialSequenceDialog.Show"));
		helper.addLeftAligned(label, 0.25f, false);
		
		show = new KvsCheckBox();
		show.setPreferredSize(IPlastConstants.iDEF_CHECKBOX_SIZE, 
							  IPlastConstants.iDEF_CHECKBOX_SIZE);
		helper.addFilled(show, 0.75f, false);
	
		helper.addCentered(new KvLabel(), 0.1f, false);
		helper.addCentered(new KvLabel(), 0.1f, true);
		

		getContent().add(panel);
		// Fields are filled before pack so the label texts are in place when the dialog is sized.
		updateFields();
		pack();
	
	}
	
	/**
	 * Each sequence id is turned into its display name by the core message provider, keeping the
	 * order of getSequenceNames.
	 */
	private KvDefaultListModel extractSequenceNames() {
		String[] sequenceNames = graphPanel.getSequenceNames();
		KvDefaultListModel source = new KvDefaultListModel();
		ICoreMessageProvider provider = graphPanel.getCoreMessageProvider();
		for (int i = 0; i < sequenceNames.length; i++) {
			String id = sequenceNames[i];
			String sName = provider.getPartialSequenceName(id);
			source.addData(sName);
		}
		return source;
	}
	
	/**
	 * When the sequence has no links, remove and show are disabled and the start label reads
	 * NotDefined; the early return is needed because getStartTime would dereference the null begin
	 * link.
	 */
	private void updateFields() {
		boolean isSet = currentSequence.isSet();
		removeButton.setEnabled(isSet);
	
		setEnabled(show, isSet);
		
		if (!isSet) {
			setText(startTime, graphPanel.getMessageProvider().
							   getString("ChangePartialSequenceDialog.NotDefined"));
			setText(stopTime, "");
			repaint();
			return;
		}
		
		setText(startTime, formatTime(currentSequence.getStartTime()));
		setText(stopTime, formatTime(currentSequence.getStopTime()));
		
		// The checkbox reflects the stored show flag only for a set sequence.
		setState(show, currentSequence.showArea());
		
		repaint();
	}

	/**
	 * Converts the discrete time to seconds through DiscreteTime and formats it with the
	 * Time.Seconds message.
	 */
	private String formatTime(int time) {
		float seconds = DiscreteTime.toSeconds(time);
        return graphPanel.getMessageProvider().	getString("Time.Seconds", new Float(seconds));
	}
	/**
	 * Null-tolerant helpers because some widgets exist only in verbose mode.
	 */
	private void setEnabled(Component component, boolean enabled) {
		if (component == null) {
			return;
		}
		component.setEnabled(enabled);
	}
	
	private void setState(KvsCheckBox checkBox, boolean state) {
		if (checkBox == null) {
			return;
		}
		checkBox.setState(state);
	}
	
	private void setText(KvLabel label, String text) {
		if (label == null) {
			return;
		}
		label.setText(text);		
	}
	
	private void addListeners() {
		// Changing the combo switches the current sequence at once, which may create a new
		// sequence for that name.
		name.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectSequence(name.getSelectedIndex());
			}
		});
		
		// Closes the dialog, then commits the changes and hands the graph to a handler for picking
		// nodes.
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                close();
                selectSequence();
            }
        });
		
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removePartialSequence();
			}
		});		
		
		// Guards against a missing checkbox, like the other null-tolerant helpers.
		if (show != null) {
			show.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					setShowArea(e.getStateChange() == ItemEvent.SELECTED);
				}
			});
		}
	}

	

	protected void selectSequence(int index) {
		setCurrentSequence(getPartialSequenceForIndex(index));
		updateFields();		
	}

	/**
	 * Returns the existing sequence for the name or creates one, so merely browsing the combo can
	 * add sequences; the index must be within getSequenceNames, otherwise an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private PartialSequence getPartialSequenceForIndex(int index) {
		String sName = getSequenceNameForIndex(index);
		if (sequences.hasPartialSequence(sName)) {
			return sequences.getPartialSequence(sName);			
		} else {
			return sequences.createPartialSequence(sName);
		}			
	}
		
	private String getSequenceNameForIndex(int index) {
		String[] names = graphPanel.getSequenceNames();
		return names[index];		
	}
	
	/**
	 * sName must be non-null; a name that is not found maps to 0 rather than an error.
	 */
	private int getIndexForSequenceName(String sName) {		
		String[] names = graphPanel.getSequenceNames();
		for (int i = 0; i < names.length; i++) {
			if (sName.equals(names[i])) {
				return i;
			}
		}
		return 0;
	}
	
	protected void setShowArea(boolean show) {
		// hideAll runs before the current flag is set, so the current sequence's new value is the
		// last one written.
		sequences.hideAll();
		currentSequence.setShowArea(show);		
	}
	
	protected void removePartialSequence() {		
		// Only clears the links locally; the graph changes when apply or selectSequence computes
		// the delta.
		currentSequence.unset();
		updateFields();
	}

	protected boolean okPressed() {		
		apply();
		return true;
	}
	
	
	/**
	 * Order matters: view settings are stored before the delta is computed, and when there is no
	 * delta a VoidCommand is still executed, so the stack always gets an entry for the undo that
	 * OpenDialogAction.run performs when the dialog reopens.
	 */
	protected void selectSequence() {
		closeDialog();
		sequences.setChangedViewSettings(graphPanel.getViewSettings());
		ICommand command = getCommand();
		if (command == null) {
			command = new VoidCommand();
			graphPanel.layoutGraph(true);	
		}
		IGraphPanel panel = getGraphPanel();
		panel.getCommandStack().execute(command);		
		// The new handler receives the current sequence so nodes picked on the graph can be
		// assigned to it.
		IHandler handler = new SelectPartialSequenceHandler(panel, sequences, currentSequence);
		getGraphPanel().setHandler(handler);
	}
	
	private ICommand getCommand() {
		// A fresh factory per call, so the command holds only this delta; it is null when
		// computeDelta reports no change.
		ChangePartialSequencesFactory factory = new ChangePartialSequencesFactory();
		sequences.computeDelta(getGraphPanel().getSequenceNames(), 
												factory);		
		ICommand command = factory.getCommand();		
		return command;		
	}

	protected void apply() {
		sequences.setChangedViewSettings(graphPanel.getViewSettings());
		ICommand command = getCommand();
		// Unlike selectSequence, no VoidCommand is pushed here when nothing changed; the graph is
		// only laid out again.
		if (command != null) {
			getGraphPanel().getCommandStack().execute(command);		
		} else {
			graphPanel.layoutGraph(true);	
		}
		HandlerSupport.restoreHandler(getGraphPanel());			
	}

}
